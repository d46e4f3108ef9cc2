package downloadManager.downloader;

import core.utilities.Beep;
import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import log.common.CascadingLoggerInterface;

import main.hub.SDelayedMilaVia;
import main.support.SDownload;
import main.support.SInternetCheck;
import main.support.SLoginManager;

import selbeMex.hub.TCTTSHub;

// instance managed by (request) thread safe singleton object
// downloads are initiated on separate threads.
// assumptions:  all downloads are to individual files!
public class SDownloadController {

    //------ begin static

    private CascadingLoggerInterface log;
    private static final int MAX_DOWNLOAD_THREADS = 4;
    private static SDownloadController fDownloadController = null;

    // get instance
    public static synchronized SDownloadController getInstance(CascadingLoggerInterface logger) {
        if (fDownloadController == null) {
            fDownloadController = new SDownloadController(logger);
        }
        return fDownloadController;
    }

    //-------- end static

    //-------- begin instance

    List<SDownloadItem> fDownloadList;
    private Timer fScanTimer;
    private boolean fDownloadsQueuedOrInProgress = false;

    private SDownloadController(CascadingLoggerInterface logger) {
        this.log = logger.clone(SDownloadController.class);
        fDownloadList = new ArrayList<SDownloadItem>();
    }

    public List<SDownloadItem> getDownloadList() {
        return fDownloadList;
    }

    public void clear() {
        fDownloadList.clear();
    }

    public void remove(int index) {
        fDownloadList.remove(index);
    }

    public int getSize() {
        return fDownloadList.size();
    }

    public boolean isRemoteURL(String urlPath) {
        if (!urlPath.toLowerCase().startsWith("http")) {
            log.error("Unsupported protocol for downloading");
            return false;
        }
        return true;
    }

    public URL verifyURL(String urlPath) {
        if (urlPath == null) {
            return null;
        }
        if (isRemoteURL(urlPath) == false) {
            return null;
        }
        URL verifiedUrl = null;
        try {
            verifiedUrl = new URL(urlPath);
        } catch (Exception ex) {
            log.error(ex.toString());
            return null;
        }
        if (verifiedUrl.getFile().length() < 2) {
            log.error("URL does not end with a file name, can not download");
            return null;
        }
        return verifiedUrl;
    }

    public String getFileName(URL url) {
        String fileName = url.getFile();
        return fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    public boolean addDownloadItem(String collectionName, String itemName, String sourceURLPath, String localDirectory, String localFileName, boolean speak, String username, String password) {

        if (isRemoteURL(sourceURLPath) == false) {
            if (speak) {
                TCTTSHub.speakAlways("Error, local file cannot be down loaded");
                Beep.beep();
            }
            return false;
        }
        URL sourceURL = verifyURL(sourceURLPath);
        if (sourceURL == null) {
            if (speak) {
                TCTTSHub.speakAlways("Download problem, operation aborted");
            }
            return false;
        }
        if (localFileName == null) {
            localFileName = getFileName(sourceURL);
        }
        String localFilePath = localDirectory + "/" + localFileName;
        boolean downloadFileAlreadyExists = false;
        File localFile = new File(localFilePath);
        if (localFile.exists() == true) {
            downloadFileAlreadyExists = true;
        }
        String status = SDownloadItem.STATUS_NAME_UNDEFINED;
        SDownloadItem itemAddedAlready = getDownloadItemAddedAlready(localDirectory, localFileName);
        if (itemAddedAlready != null) {
            status = itemAddedAlready.getStatus();
        }
        if (downloadFileAlreadyExists == true || status.equals(SDownload.STATUS_NAME_COMPLETE)) {
            if (speak) {
                SDelayedMilaVia.speak(50, "File already downloaded", '\u0001', '\u0001');
            }
            return false;
        }
        if (status.equals(SDownloadItem.STATUS_NAME_TO_DOWNLOAD) || status.equals(SDownload.STATUS_NAME_DOWNLOADING)) {
            if (speak) {
                SDelayedMilaVia.speak(50, "File already downloading", '\u0001', '\u0001');
            }
            return false;
        }
        SDownloadItem downloadItem = new SDownloadItem(collectionName, itemName, sourceURL, localDirectory, localFileName, username, password);
        fDownloadList.add(downloadItem);
        return true;
    }

    private SDownloadItem getDownloadItemAddedAlready(String localDirectory, String localFileName) {
        for (int n = 0; n < this.getSize(); n++) {
            SDownloadItem downloadItem = this.getDownloadItem(n);
            if (downloadItem != null) {
                String itemLocalDirectory = downloadItem.getLocalDirectory();
                if (itemLocalDirectory != null) {
                    String itemLocalFileName = downloadItem.getLocalFileName();
                    if (itemLocalFileName != null) {
                        if (localDirectory.equals(itemLocalDirectory)) {
                            if (localFileName.equals(itemLocalFileName)) {
                                return downloadItem;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public SDownloadItem getDownloadItem(int downloadIndex) {
        if (fDownloadList.size() == 0) {
            log.error("Download list size 0");
            return null;
        }
        return fDownloadList.get(downloadIndex);
    }

    // returns true on success, false on fail
    public boolean addDownloadToItem(int downloadIndex) {
        SDownloadItem downloadItem = fDownloadList.get(downloadIndex);
        if (downloadItem == null) {
            log.error("Download item null");
            return false;
        }
        String localDirectory = downloadItem.getLocalDirectory();
        String localFileName = downloadItem.getLocalFileName();
        URL sourceURL = downloadItem.getRemoteURL();
        SDownload download = new SDownload(sourceURL, localDirectory, localFileName, log);
        downloadItem.setDownload(download);
        return true;
    }

    // returns false if the item is missing or a file can't be deleted
    public boolean deleteLocalFile(int index) {

        SDownloadItem downloadItem = getDownloadItem(index);
        if (downloadItem == null) {
            return false;
        }
        boolean status = true;
        String localDirectory = downloadItem.getLocalDirectory();
        String localFileName = downloadItem.getLocalFileName();
        String localFilePath = localDirectory + "/" + localFileName;
        String partialLocalFilePath = localFilePath + ".partial";
        File partialLocalFile = new File(partialLocalFilePath);
        if (partialLocalFile.exists() == true) {
            if (partialLocalFile.delete() == false) {
                log.error("Can't delete partially downloaded file");
                status = false;
            }
        }
        File localFile = new File(localFilePath);
        if (localFile.exists() == true) {
            if (localFile.delete() == false) {
                log.error("Can't delete downloaded file");
                status = false;
            }
        }
        return status;
    }

    // returns true on success, false on fail
    public boolean startDownload(int downloadIndex) {
        SDownloadItem downloadItem = fDownloadList.get(downloadIndex);
        if (downloadItem == null) {
            log.error("Download item null");
            return false;
        }
        SDownload download = downloadItem.getDownload();
        String localDirectory = downloadItem.getLocalDirectory();

        File localDirectoryFile = new File(localDirectory);
        if (localDirectoryFile.exists() == false) {
            if (localDirectoryFile.mkdirs() == false) {
                log.error("Can not mkdirs localDirectoryFile:\n" + localDirectory);
                return false;
            }
        }
        String localFileName = downloadItem.getLocalFileName();
        File localFile = new File(localDirectory + "/" + localFileName);
        long localFileLength = 0;
        if (localFile.exists() == true) {
            localFileLength = localFile.length();
        }
        download.setDownloadedLength(localFileLength);
        download.start();
        return true;
    }

    // caller must make sure that item exists and download started
    public void cancelDownload(int index) {
        try {
            SDownloadItem downloadItem = getDownloadItem(index);
            SDownload download = downloadItem.getDownload();
            download.cancel();
            Thread.sleep(500);
        } catch (Exception ex) {
            log.error(ex);
        }
    }

    // caller must make sure that item exists and download started
    public void resetDownloadItem(int index) {
        try {
            SDownloadItem downloadItem = getDownloadItem(index);
            downloadItem.setDownload(null);
        } catch (Exception ex) {
            log.error(ex);
        }
    }

    // returns true on success, false on fail
    // assumes that download not in progress
    public boolean addAndStartDownload(String collectionName, String itemName, String sourceURLString, String localDirectory, String localFileName, String username, String password) {
        if (SInternetCheck.getInstance().isConnectedThisSession() == false) {
            TCTTSHub.speakAlways("You are not connected to the internet, cannot download");
            return false;
        }

        if (addDownloadItem(collectionName, itemName, sourceURLString, localDirectory, localFileName, true, username, password) == false) {
            return false;
        }
        fDownloadsQueuedOrInProgress = true;
        startTimer();
        SDelayedMilaVia.speak(50, "Download added to queue", '\u0001', '\u0001');
        return true;
    }

    // returns true if downloads in progress or still queued, false otherwise
    public boolean isDownloadsQueuedOrInProgress() {
        return fDownloadsQueuedOrInProgress;
    }

    public void startTimer() {
        if (fScanTimer != null) {
            fScanTimer.cancel();
        }
        new TimedScan(5000);
    }

    public void stopTimer() {
        if (fScanTimer != null) {
            fScanTimer.cancel();
            fScanTimer = null;
        }
    }

    // returns false if the state file is missing or unreadable, or an item can't be added
    public boolean loadState(String downloadStateDirectory) {
        String stateFilePath = downloadStateDirectory + "/downloadState.txt";
        File stateFile = new File(stateFilePath);
        if (stateFile.exists() == false) {
            return false;
        }
        String content = "";
        try {
            content = DirFileUtilities.fileToString(stateFilePath);
        } catch (IOException ex) {
            log.error(ex);
            return false;
        }
        if (stateFile.delete() == false) {
            log.error("Can't delete download state file");
            return false;
        }
        if (content == null) {
            return false;
        }
        content = content.trim();
        String[] lineContentArray = content.split("\n");
        boolean allItemsAdded = true;
        for (int n = 0; n < lineContentArray.length; n++) {
            if (lineContentArray[n] != null) {
                String[] attributeArray = lineContentArray[n].split("#\\$#");
                if (attributeArray != null && attributeArray.length == 8) {
                    String collectionName = attributeArray[0];
                    if (collectionName != null && collectionName.equals("null")) {
                        collectionName = null;
                    }
                    String itemName = attributeArray[1];
                    if (itemName != null && itemName.equals("null")) {
                        itemName = null;
                    }
                    String sourceURLPath = attributeArray[2];
                    if (sourceURLPath != null && sourceURLPath.equals("null")) {
                        sourceURLPath = null;
                    }
                    String localDirectory = attributeArray[3];
                    if (localDirectory != null && localDirectory.equals("null")) {
                        localDirectory = null;
                    }
                    String localFileName = attributeArray[4];
                    if (localFileName != null && localFileName.equals("null")) {
                        localFileName = null;
                    }
                    String username = attributeArray[6];
                    if (username != null && username.equals("null")) {
                        username = null;
                    }
                    String password = attributeArray[7];
                    if (password != null && password.equals("null")) {
                        password = null;
                    }
                    if (username != null && password != null) {
                        SLoginManager loginManager = SLoginManager.getInstance();
                        try {
                            if (username.toLowerCase().equals("myusername") || password.toLowerCase().equals("mypassword")) {
                                log.error("You must specify a username and password to download media:\n" + collectionName);
                                continue;
                            }
                            loginManager.registerLogin(username, password);
                        } catch (Exception ex) {
                            log.error(ex.toString());
                            continue;
                        }
                    }
                    if (addDownloadItem(collectionName, itemName, sourceURLPath, localDirectory, localFileName, false, username, password) == false) {
                        allItemsAdded = false;
                    }
                }
            }
        }
        if (this.getSize() > 0) {
            fDownloadsQueuedOrInProgress = true;
            this.startTimer();
        }
        return allItemsAdded;
    }

    public boolean saveState(String downloadStateDirectory) {
        File downloadStateDirectoryFile = new File(downloadStateDirectory);
        if (downloadStateDirectoryFile.exists() == false) {
            if (downloadStateDirectoryFile.mkdirs() == false) {
                log.error("Can't create directory: " + downloadStateDirectory);
                return false;
            }
        }
        String content = "";
        for (int n = 0; n < this.getSize(); n++) {
            SDownloadItem downloadItem = this.getDownloadItem(n);
            if (downloadItem != null) {
                String status = downloadItem.getStatus();
                if (status != null && (status.equals(SDownload.STATUS_NAME_DOWNLOADING) || status.equals(SDownloadItem.STATUS_NAME_TO_DOWNLOAD) || status.equals(SDownload.STATUS_NAME_PAUSED))) {
                    String collectionName = downloadItem.getCollectionName();
                    String itemName = downloadItem.getItemName();
                    String sourceURLPath = downloadItem.getRemoteURL().toString();
                    String localDirectory = downloadItem.getLocalDirectory();
                    String localFileName = downloadItem.getLocalFileName();
                    String username = downloadItem.getUsername();
                    String password = downloadItem.getPassword();
                    content += collectionName + "#$#" + itemName + "#$#" + sourceURLPath + "#$#" + localDirectory + "#$#" + localFileName + "#$#" + status + "#$#" + username + "#$#" + password + "\n";
                }
            }
        }
        if (content.equals("")) {
            return false;
        }
        content = content.trim();
        String stateFilePath = downloadStateDirectory + "/downloadState.txt";
        File stateFile = new File(stateFilePath);
        try {
            // the state holds account passwords: only the owner may read or write it
            stateFile.createNewFile();
            stateFile.setReadable(false, false);
            stateFile.setReadable(true, true);
            stateFile.setWritable(false, false);
            stateFile.setWritable(true, true);
            DirFileUtilities.stringToFile(stateFilePath, content);
        } catch (IOException ex) {
            log.error(ex);
            return false;
        }
        return true;
    }

    private class TimedScan {

        public TimedScan(int milisec) {
            fScanTimer = new Timer();
            fScanTimer.schedule(new ScanTask(), milisec);
        }
    }

    private class ScanTask extends TimerTask {

        @Override
        public void run() {
            int waitingCount = 0;
            boolean downloadsComplete = true;
            for (int n = 0; n < SDownloadController.this.getSize(); n++) {
                SDownloadItem downloadItem = SDownloadController.this.getDownloadItem(n);
                if (downloadItem != null) {
                    String status = downloadItem.getStatus();
                    if (status != null) {
                        if (status.equals(SDownloadItem.STATUS_NAME_TO_DOWNLOAD) || status.equals("Paused")) {
                            waitingCount++;
                        }
                        if (status.equals("To download") || status.equals("Paused") || status.equals("Downloading")) {
                            downloadsComplete = false;
                        }
                    }
                }
            }
            if (downloadsComplete) {
                TCTTSHub.speakAlways("Downloads complete");
                SDownloadController.this.fDownloadsQueuedOrInProgress = false;
                return;
            }
            if (waitingCount == 0) {
                SDownloadController.this.startTimer();
                return;
            }
            int downloadingCount = 0;
            for (int index = 0; index < SDownloadController.this.getSize(); index++) {
                SDownloadItem downloadItem = SDownloadController.this.getDownloadItem(index);
                if (downloadItem != null) {
                    String status = downloadItem.getStatus();
                    if (status != null && status.equals(SDownload.STATUS_NAME_DOWNLOADING)) {
                        downloadingCount++;
                    }
                }
            }
            if (downloadingCount < MAX_DOWNLOAD_THREADS) {
                for (int index = 0; index < SDownloadController.this.getSize(); index++) {
                    SDownloadItem downloadItem = SDownloadController.this.getDownloadItem(index);
                    if (downloadItem != null) {
                        String status = downloadItem.getStatus();
                        if (status != null && (status.equals(SDownloadItem.STATUS_NAME_TO_DOWNLOAD) || status.equals(SDownload.STATUS_NAME_PAUSED))) {
                            if (SInternetCheck.getInstance().isConnectedThisSession() == false) {
                                continue;
                            }
                            if (SDownloadController.this.addDownloadToItem(index) == false) {
                                continue;
                            }
                            if (SDownloadController.this.startDownload(index) == false) {
                                continue;
                            }
                        }
                    }
                }
            }
            SDownloadController.this.startTimer();
        }
    }
}
