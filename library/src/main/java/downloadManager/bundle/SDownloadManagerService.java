/*
 * Runs the download manager as an iPOJO component: when validated it builds the logger, derives a
 * per-bundle state directory and asks the controller from SDownloadController.getInstance to load
 * saved state; when invalidated it saves that state back to the same directory. Callers get a
 * lazily created inner Downloader, which cleans each request's target folder and then passes the
 * request to the same controller. start must run before stop and before any Downloader call,
 * because it sets the logger and directory they use.
 */
package downloadManager.bundle;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;
import core.utilities.OS;

import downloadManager.bundle.service.SDownloadManagerServiceInterface;
import downloadManager.downloader.SDownloadController;
import downloadManager.downloader.STDownloadManager;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.STask;
import main.support.SDownloaderInterface;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

import selbeMex.hub.TCTTSHub;

@Provides

@Component
@Instantiate
public class SDownloadManagerService implements SDownloadManagerServiceInterface {
	
	private CascadingLoggerInterface log;
	
	private BundleContext fBundleContext;
	
	/**
	 * Set in start and reused by stop, so load and save use the same path; it stays null if start
	 * fails before the path is built.
	 */
	private String fDownloadStateDirectory;
	
	@Requires 
	private SMainLibraryServiceInterface fMainLibraryService;
	
	private SDownloaderInterface fDownloader;

	@Requires 
	private LogService fLogService; 
	
	public SDownloadManagerService(BundleContext bundleContext) {
		fBundleContext = bundleContext;
	}
	
	@Override
	public SDownloaderInterface getDownloader() {
		if (fDownloader == null) fDownloader = new Downloader();
		return fDownloader; 
	}
	
	@Validate
	public void start() {
		// Created here rather than in the constructor because it needs the injected LogService.
		log = new LinkLogger(new TCBundleLogger(fBundleContext, fLogService), SDownloadManagerService.class);

		try { 
			String rootSysBundleDataDirectory = TCConfig.getSystemBundleDataDirectory();
			Bundle bundle = fBundleContext.getBundle();
			String bundleSymbolicName = bundle.getSymbolicName();
			// With a data directory "/data" and symbolic name "dl.bundle", this gives
			// "/data/dl.bundle/download".
			fDownloadStateDirectory = rootSysBundleDataDirectory + "/" + bundleSymbolicName + "/download";
			SDownloadController downloadController = SDownloadController.getInstance(log);
			if (downloadController != null) downloadController.loadState(fDownloadStateDirectory);
		} catch (Exception ex) {
			// A failed load is only logged, so the watchdog record and the start message below
			// still happen.
			log.error(ex);
		}

		fMainLibraryService.getWatchdog().record(fBundleContext, "Service started");
		log.info("Service started");
	}

	@Invalidate
	public void stop() { 
		SDownloadController downloadController = SDownloadController.getInstance(log);
		if (downloadController != null) {
			try {
				downloadController.saveState(fDownloadStateDirectory); 
			} catch (Exception ex) {
				log.error(ex);
			}
		}
		
		log.info("Service stopped");
	}
	
	private class Downloader implements SDownloaderInterface {
		
		@Override
		public boolean addAndStartDownload(String collectionName, String itemName, String remoteURLPath, String localDirectory, String localFileName, String username, String password) {
			String tempCollectionName;
		  // With no target folder the user is told by speech and nothing is queued.
		  if (localDirectory == null) {
		  	log.error("localDirectory detected null");
		  	TCTTSHub.speakAlways("Error, cannot determine folder to download into");
		  	return false;
		  }
		  
			localDirectory = DirFileUtilities.getNormalizedAbsolutePath(localDirectory); 
			
		  tempCollectionName = collectionName;
		  if (tempCollectionName != null) {
		  	
		  	tempCollectionName = tempCollectionName.trim();
		  	// Runs of backslash, colon or semicolon become one space, then space runs collapse;
		  	// "My:Songs;; Vol 1" becomes "My Songs Vol 1", or "My_Songs_Vol_1" off Windows.
		  	tempCollectionName = tempCollectionName.replaceAll("[\\\\\\:\\;]+", " "); 
		  	tempCollectionName = tempCollectionName.replaceAll("[ ]+", " ");
		  	if (!OS.isWindows()) tempCollectionName = tempCollectionName.replaceAll(" ", "_");
		  	
		  	localDirectory = localDirectory + "/" + tempCollectionName;
		  }
		
			// Only the folder uses the cleaned name; the raw collection name is passed through
			// unchanged.
			return SDownloadController.getInstance(log).addAndStartDownload(collectionName, itemName, remoteURLPath, localDirectory, localFileName, username, password);
		}
		
		@Override
		public boolean isDownloadsQueuedOrInProgress() {
			return SDownloadController.getInstance(log).isDownloadsQueuedOrInProgress();
		}
		
		@Override
		public STask getDownloadManager(SInterface sInterface) {
			// Each call builds a new task, and each one uses the controller returned by
			// getInstance.
			return new STDownloadManager(sInterface, SDownloadController.getInstance(log), log);
		}
  }
	
}
