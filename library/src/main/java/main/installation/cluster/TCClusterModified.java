package main.installation.cluster;

import core.utilities.DirectoryProcessing;
import core.utilities.FileProcessingInterface;
import core.utilities.StackTrace;

import java.io.File;
import java.io.IOException;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

/**
 * Reviews all cluster files and checks if any file is newer than the cluster_version file. If yes returns true.
 * 
 */
public class TCClusterModified implements FileProcessingInterface {
	
	//Logging 
	private CascadingLoggerInterface log;

	private DirectoryProcessing fDirectoryProcessing;
	/**
	 * Timestamp of the cluster version file, the reference for the check. File.lastModified gives
	 * 0 when the file is missing, so then every file with a timestamp counts as newer.
	 */
	private long fClusterVersionModified;
	private boolean fClusterModifiedSinceLastVersion;
	
	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(TCClusterModified.class, 2);
		try {
			TCClusterModified clusterModified = new TCClusterModified(logger);
			String clusterDir = "C:/TC/tcf/common"; 
			logger.notify("Starting...");
			logger.notify("Cluster modified: " + clusterModified.isClusterModifiedSincePreviousVersion(clusterDir));
			logger.notify("Complete");
		} catch (Exception ex) {
			logger.error(StackTrace.stackToString(ex));
		}		
	}
	
	public TCClusterModified(CascadingLoggerInterface logger) {
		log = logger.clone(this.getClass());
		fDirectoryProcessing = new DirectoryProcessing(this);
	}
		
	/**
	 * Check if the cluster was modified since previous version of this cluster in the install directory
	 * 
	 * @param clusterDir
	 * @return true if the cluster was modified ignoring the two signature and version files
	 */
			
	public boolean isClusterModifiedSincePreviousVersion(String clusterDir) {
		try {
			// Reset on every call because the result is kept in a field and the instance is
			// reused; one instance can run only one check at a time.
			fClusterModifiedSinceLastVersion = false;
			fClusterVersionModified = new File(clusterDir + "/config/" + TCUpdateConstants.CLUSTER_VERSION_PROPERTIES_FILE).lastModified();
			fDirectoryProcessing.processDirectory(new File(clusterDir));
			return fClusterModifiedSinceLastVersion;
		} catch (Exception ex) {
			log.error ("Error in isNewClusterVersion method:\n" + ex);
			return false;			
		}
	}

	/**
	 * Overriden method receiving a File to process.   
	 * This method is part of FileProcessingInterface.
	 * 
	 * This method is called by DirectoryProcessing on each received File.
	 */				
	public boolean processFile(File file) throws IOException {
		String fileName = file.getName();
		
		// The version and signature files are skipped so that rewriting them does not count as a
		// modification of the cluster.
		if (fileName.equals(TCUpdateConstants.CLUSTER_VERSION_PROPERTIES_FILE))
			return true;
		if (fileName.equals(TCUpdateConstants.CLUSTER_SIGNATURE_PROPERTIES_FILE))
			return true;
		
		// Only a strictly newer file counts; an equal timestamp is treated as unmodified. Within
		// one call the flag only ever goes from false to true.
		if (file.lastModified() > fClusterVersionModified) {
			fClusterModifiedSinceLastVersion = true;
			return false; 
		} else {
			return true;
		}
	}
}
