package main.installation.cluster;

import core.utilities.DirFileUtilities;
import core.utilities.Stopwatch;

import java.io.File;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.support.SDownloadObservable;
import main.utilities.ArchiveUnzip;

/**
 * Download and extract the latest TCF cluster archive.
 * 
 */
public class TCClusterDownload implements Observer {
	private CascadingLoggerInterface log;

	private static final boolean DEBUG_MODE = false;
	
	private String fRemoteClusterURLPath;
	private String fTCDownloadClusterDir;
	
	private SDownloadObservable fDownload;
	private float fProgress = 0;
	private boolean fDownloadInProgress = false;
	private boolean fDownloadReturnStatus = false;
	
	
	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(TCClusterDownload.class, 2);
		try {
			// download and extract release
			
			String profile = "MediaSuite";
			
			String remoteClusterURLPath = "http://updates.example/AppSuite/" + profile + "/alpha/cluster";

			String tcDownloadClusterDir = "C:/Windows/temp/AppSuite/" + profile + "/download/cluster";

			
			// instantiate TCClusterDownload
			
			TCClusterDownload clusterDownload = new TCClusterDownload(remoteClusterURLPath, tcDownloadClusterDir, logger);
			
			
			// load remote archive and cluster properties
			
			String tcfDir = "C:/TC/tcf";
			
				// windows location
			String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";

			String remoteVersionURLPath = "http://updates.example/AppSuite/" + profile + "/alpha/version";
			
			TCClusterPropertiesRemote clusterProperties = TCClusterPropertiesRemote.getInstance(tcfDir, remoteVersionURLPath, tcClusterDir, logger);
			
			// get cluster archive properties identifier and cluster properties
			
			String clusterIdentifier = "speech"; 
			
			Properties clusterProps = clusterProperties.getPrimaryClusterProperties(profile, clusterIdentifier, false);
			
			String archiveFileName = TCClusterUtilities.getFullClusterArchiveFileName(clusterIdentifier, clusterProps);
			
			logger.notify("Archive file name: " + archiveFileName);
			
			
			// download remote cluster and extract  
			
			Stopwatch stopwatch = new Stopwatch();
			
			logger.notify("Starting...\n");
			
			stopwatch.start();
			
			String relativeDirPath = "";

			boolean status = clusterDownload.deleteDownloadArchiveCluster(relativeDirPath, archiveFileName);
			
			if(status) {
				status = clusterDownload.deleteDownloadExtractedCluster(relativeDirPath, clusterIdentifier);
			}
			
		   	logger.notify("Cluster deleted: " + status);
		    
			logger.notify("Downloading cluster archive...");
			
		   	status = clusterDownload.download(relativeDirPath, archiveFileName);

		   	if(status) {
		   		logger.notify("Extracting archive...");
		   		
				status = clusterDownload.extractArchive(relativeDirPath, archiveFileName);
		   		
		   		if(status) {
		   			logger.notify("Verify checksum integrity...");
		   			
					TCClusterChecksum clusterChecksum = new TCClusterChecksum(logger);
					
					status = clusterChecksum.verifyClusterFilesChecksum(tcDownloadClusterDir + relativeDirPath + "/" + clusterIdentifier);
		   		}
		   	}
		   	
			stopwatch.stop();

		   	logger.notify("Download and extraction: " + status);
			logger.notify(stopwatch.toString());
			
			logger.notify("Complete");
			
		} catch(Exception ex) {
			logger.error("Error in main method:\n" + ex);
		}
	}
	
	
	/**
	 * Create TCClusterDownload instance and set information.
	 * 
	 * @param remoteClusterURLPath -- remote URL path to download clusters from
	 * @param tcDownloadClusterDir -- local directory to download cluster to
	 * @param logger - logger instance
	 */
	public TCClusterDownload(String remoteClusterURLPath, String tcDownloadClusterDir, CascadingLoggerInterface logger) {
		log = logger.clone(TCClusterDownload.class);

		fRemoteClusterURLPath = remoteClusterURLPath;
		fTCDownloadClusterDir = tcDownloadClusterDir;
		
	}

	
	/**
	 * Download cluster archive and wait until the download has ended.
	 * 
	 * @param relativeDirPath -- relative path to cluster archive below the remote and download cluster dirs
	 * @param archiveFileName
	 * @return true if the download completed
	 */
	public boolean download(String relativeDirPath, String archiveFileName) {
		try {
			fDownloadReturnStatus = false;
			
			if(fDownload != null) {
				fDownload.cancel();
			}
			
    		// ensure that the target directory exists
			
    		String downloadDir = fTCDownloadClusterDir + relativeDirPath;
    	
    		File downloadDirFile = new File(downloadDir);
    	
    		if(!downloadDirFile.exists()) {
    			if(!downloadDirFile.mkdirs()) {
    				log.error("Error creating download directory:\n" + downloadDir);
    				return false;
    			}
    		}
    	
    		// download archive file
    	
    		String downloadURLPath = fRemoteClusterURLPath + relativeDirPath + "/" + archiveFileName;
    	
    		fDownload = new SDownloadObservable(new URL(downloadURLPath), downloadDir, null, log);
    	
    		fDownload.addObserver(this);
        	// set before the start: a quick download may signal its end at once
        	fDownloadInProgress = true;
        	fDownload.start();
        	
        	// wait for download to complete, cancel or exit on error
        	synchronized(this) {
	        	while(fDownloadInProgress) {
	        		wait();
	        	}
        	}
        	
        	return fDownloadReturnStatus;
        	
		} catch(Exception ex) {
			log.error("Error in download method:\n" + ex);
			return false;
		}
	}
  

    @Override
    public void update(Observable o, Object arg) {
        try {
            // track download progress
            float temp = fDownload.getProgress();
            
            if((temp - fProgress) >= 5) {
            	Math.round(temp);
            	fProgress = temp;
            }

            // status 3: complete, 5: error, 4: cancelled
            if (fDownload.getStatus() == 3) {
            	
        		fProgress = 0;

            	fDownloadReturnStatus = true;
            	
            } else if (fDownload.getStatus() == 5) {
            	
                log.error(fDownload.getError());
                
                fDownload.deleteObservers();
                fDownload = null;

        		fProgress = 0;

        		fDownloadReturnStatus = false;
                
        		 // notify end on download exit
            	notifyDownloadEnd();
            	
            	return;
            	
            } else if (fDownload.getStatus() == 4) {
            	
                fDownload.deleteObservers();
                fDownload = null;

        		fProgress = 0;

        		fDownloadReturnStatus = false;

        		// notify end on download exit
        		notifyDownloadEnd();
        		
        		return;
            }
            
            // notify end on download exit
            if (fDownload.getStatus() == 3) {
            	notifyDownloadEnd();
            } 

        } catch(Exception ex) {
			log.error("Error in download method:\n" + ex);
        	notifyDownloadEnd();
		}
    }
    
    
    /**
     * Release wait in download.
     */
    private void notifyDownloadEnd() {
    	synchronized(this) {
    		fDownloadInProgress = false;
    		this.notifyAll();
    	}
    }
  
  
    /**
     * Extract archive.
     * 
     * @param relativeDirPath -- relative path to cluster archive below the download cluster dir
     * @param archiveFileName
     * @return true if the archive was extracted
     */
	public boolean extractArchive(String relativeDirPath, String archiveFileName) {
		
		try {
			ArchiveUnzip archiveUtilities = new ArchiveUnzip();
			
			archiveUtilities.extractAll(fTCDownloadClusterDir + relativeDirPath + "/" + archiveFileName, 
				fTCDownloadClusterDir + relativeDirPath
			);
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in extractArchive method:\n" + ex);
			return false;
		}
	}
	

	/**
	 * Delete local downloaded cluster archive.
	 * 
	 * @return true if the archive is absent or was deleted
	 */
	public boolean deleteDownloadArchiveCluster(String relativeDirPath, String archiveFileName) {
		try {
			File archiveFile = new File(fTCDownloadClusterDir + relativeDirPath + "/" + archiveFileName);
			
			if(!archiveFile.exists()) {
				return true;
			}
			
			return archiveFile.delete();
			
		} catch(Exception ex) {
			log.error("Error in deleteDownloadFile method:\n" + ex);
			return false;
		}
	}
	
	
	/**
	 * Delete local extracted cluster directory.
	 * 
	 * @return success status
	 */
	public boolean deleteDownloadExtractedCluster(String relativeDirPath, String clusterIdentifier) {
		try {
			File downloadExtractedClusterFile = new File( 
				fTCDownloadClusterDir + relativeDirPath + "/" + clusterIdentifier
			);
			
			if(downloadExtractedClusterFile.exists()) {
				// delete full directory structure below local cluster directory
				DirFileUtilities.deleteDirectory(downloadExtractedClusterFile);
			}
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in deleteDownloadExtractedArchiveDir method:\n" + ex);
			return false;
		}
	}
	
	
	/**
	 * Delete local cluster download directory.
	 * 
	 * @return success status
	 */
	public boolean deleteDownloadClusterDir(String relativeDirPath, String archiveFileName) {
		try {
			File downloadClusterDirFile = new File( 
				fTCDownloadClusterDir
			);
			
			if(downloadClusterDirFile.exists()) {
				// delete full directory structure below local cluster directory
				DirFileUtilities.deleteDirectory(downloadClusterDirFile);
			}
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in deleteDownloadClusterDir method:\n" + ex);
			return false;
		}
	}
}
