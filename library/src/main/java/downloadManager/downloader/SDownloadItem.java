/*
 * Holds one download's labels, source URL, target directory and file name and optional
 * credentials, plus the SDownload attached once a transfer is set up. Status is derived rather
 * than stored, so detaching the SDownload puts the item back in the waiting state.
 */
package downloadManager.downloader;

import java.net.URL;

import main.support.SDownload;

public class SDownloadItem {
	
	public static String STATUS_NAME_UNDEFINED  = "Undefined";
	public static String STATUS_NAME_TO_DOWNLOAD = "To download";
	
	/**
	 * Null until a transfer is attached for this item, and null again after the item is reset.
	 */
	public SDownload fDownload;
	private String fCollectionName;
	private String fItemName;
	private URL fRemoteURL;
	private String fLocalDirectory;
	private String fLocalFileName;
        private String fUsername;
        private String fPassword;
	
	public SDownloadItem(String collectionName, String itemName, URL sourceURL, String localDirectory, String localFileName, String username, String password) {
		
		fCollectionName = collectionName;
		fItemName = itemName;
		fRemoteURL = sourceURL;
		fLocalDirectory = localDirectory;
		fLocalFileName = localFileName;
                fUsername = username;
                fPassword = password;
	}
	
	public SDownload getDownload() {
		return fDownload;
	}
	
	public void setDownload(SDownload download) {
		fDownload = download;
	}
        
	public String getCollectionName() {
		return fCollectionName;
	}
        
	public String getItemName() {
		return fItemName;
	}
        
	public URL getRemoteURL() {
		return fRemoteURL;
	}
	
	public String getLocalDirectory() {
		return fLocalDirectory;
	}
	
	public String getLocalFileName() {
		return fLocalFileName;
	}
	
	/**
	 * With no SDownload attached this reports "To download", which the scan task treats as
	 * waiting; otherwise the SDownload's own status is passed through.
	 */
	public String getStatus() {
		String status = STATUS_NAME_TO_DOWNLOAD;
		if (fDownload != null) {
			status = fDownload.getStatus();
		}
		return status;
	}

        public String getUsername() {
            return fUsername;
        }
        
        public String getPassword() {
            return fPassword;
        }
                
	/**
	 * Empty while no SDownload is attached; otherwise the value is cast to int before formatting,
	 * so a progress of 42.7 would read "42%".
	 */
	public String getProgress() {
		if (fDownload == null) {
			return "";
		}
		int percentage = (int) fDownload.getProgress();
		return Integer.toString(percentage) + "%";
	}
}
