/*
 * Declares how to add and start a download from a remote URL into a local directory, report
 * whether downloads are queued or running, and obtain the download manager STask.
 */
package main.support;

import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.STask;

//autodownloading a component
public interface SDownloaderInterface {
	
	public boolean addAndStartDownload( String remoteURL, String localDownloadDirectory, String downloadName, String downloadDescription, String downloadFileName, String group, String filesize );
	
	public boolean isDownloadsQueuedOrInProgress();
	
	public STask getDownloadManager( SInterface interfac );
}
