/*
 * Service contract whose one method hands callers the downloader object.
 */
package downloadManager.bundle.service;

import main.support.SDownloaderInterface;

public interface SDownloadManagerServiceInterface {
	public SDownloaderInterface getDownloader();
}
