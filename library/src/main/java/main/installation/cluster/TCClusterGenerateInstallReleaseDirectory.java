package main.installation.cluster;

import core.utilities.DirFileUtilities;
import core.utilities.FileListFilter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import log.common.CascadingLoggerInterface;

/**
 * Generate tcf_cluster_release directory to contain all files and directories for given build.
 * 
 * Using the latest build directory, create a releases directory structure used for 
 * first time installation.
 *
 */
public class TCClusterGenerateInstallReleaseDirectory {
	private CascadingLoggerInterface log;

	private static final String CONFIGURATION_TC_FELIX_STARTUP_REJECT_PROPERTIES_FILE_RELATIVE_PATH = 
			"/config/tc-felix-startup-reject.properties";
	
	private String fTCFDir;
	private String fTCClusterBaseDir; 
	private String fTCClusterDir; 
	
	/**
	 * Create TCClusterGenerateInstallReleaseDirectory instance and set information.
	 * 
	 * @param tcfDir - TCF base directory
	 * @param logger - logger instance
	 */
	public TCClusterGenerateInstallReleaseDirectory(String tcfDir, CascadingLoggerInterface logger) {
		log = logger.clone(getClass());

		fTCFDir = tcfDir;
	}
	
	//------
	// release synch methods
	
	/**
	 * Generate full release directory structure within tcf_cluster_release directory for first installation.
	 *    
	 * The tcf_cluster_base template files are copied first, followed by the TC launcher
	 * and the inventory clusters, skipping bundles listed in the profile reject configuration.
	 * 
	 * @param tcfDir -- directory in which to build install
	 * @param tcInstallDir -- directory in which to create install
	 * @param profile -- profile for which to install this new server
	 * @param copyProfileMainData -- if true then copy data from exiting main directory, else don't do this
	 * @param copyProfileAppLibData -- if true then copy data from exiting app and lib directory, else don't do this
	 * 
	 * @return - success status, true if successfully built and copied full install files
	 */
	public boolean generateInstallReleaseDirectory(String tcfDir, String tcInstallDir, String profile, 
			boolean copyProfileMainData, boolean copyProfileAppLibData) {
		try {
			
			// generate tc_installation directory
			
	   		fTCClusterBaseDir = tcInstallDir + "/" + profile + "/tcf_cluster_base";
	   		
	   		fTCClusterDir = tcInstallDir + "/" + profile + "/tcf_cluster_release";
				
			TCClusterCopy clusterCopy = new TCClusterCopy(tcfDir, fTCClusterDir, null, log);

			
			// delete all remaining clusters in target directory
			
			TCClusterDelete clusterDelete = new TCClusterDelete(fTCClusterDir, log);

			// The target is emptied first so no cluster from an earlier build survives. A failure
			// aborts before anything is copied.
			if(!clusterDelete.deleteAllClusters()) {
				return false;
			}
			
			
			// copy template files
			
			boolean copyPrimaryClusters = true;
			
			boolean copyProfileClusters = true;
			
			// The template goes in first; the launcher and inventory clusters are then copied into
			// the same tree.
			DirFileUtilities.copyDirectory(new File(fTCClusterBaseDir), new File(fTCClusterDir));
			
			if(!clusterCopy.copyTCLauncher()) {
				return false;
			}
			
			
			// copy OSGi framework bundles
			
			FileListFilter fls = getBundleFilter(profile); 
			
			boolean status = clusterCopy.copyInventoryClusters(profile, copyPrimaryClusters, 
					copyProfileClusters, fls, copyProfileMainData, copyProfileAppLibData);
			
			return status;
			
		} catch(Exception ex) {
			log.error("Error in main main method:\n" + ex);
			return false;
		}
	}
		

	/**
	 * Build a filter rejecting the bundles listed in the profile startup reject configuration.
	 * 
	 * @param profile
	 * @return filter, empty if the configuration could not be loaded
	 */
	private FileListFilter getBundleFilter(String profile) {
	    FileListFilter fls = new FileListFilter();
	    
	    String rejectStartupConfigurationFilePath = fTCFDir + "/profile/" + profile + CONFIGURATION_TC_FELIX_STARTUP_REJECT_PROPERTIES_FILE_RELATIVE_PATH;
		File rejectStartupConfigurationFile = new File(rejectStartupConfigurationFilePath);
			
		Properties properties = new Properties();
		
		try {
			// Load reject bundle configuration from file
			FileInputStream fis = new FileInputStream(rejectStartupConfigurationFile);
			
			properties.load(fis);
			
			fis.close();
			
		} catch(Exception ex) {
			log.error("Error loading OSGi framework configuration reject bundle properties from " + 
				rejectStartupConfigurationFilePath + ":\n" + ex);
			// A missing or unreadable reject file gives an empty filter, so nothing is rejected
			// and the install continues.
			return fls;
		}
			
		log.notify("Using development rejectStartupConfigurationFile to reject unwanted bundles");
		
		String value = (String)properties.get("reject.bundle");
		
		// With no reject.bundle key, no bundle is rejected.
		if(value == null) {
			return fls;
		}
			
		// Entries are separated by runs of spaces. For example, "lib/a.jar  x/y/b.jar" rejects
		// a.jar and b.jar.
		String[] bundlesPath = value.split("[ ]+");
		
		for(int n = 0; n < bundlesPath.length; n++) {
			String[] parts = bundlesPath[n].split("/");
			
			// Only the last path segment is kept, so a bundle is rejected by file name wherever it
			// sits.
			String fileName = parts[parts.length - 1].trim();
			
			fls.addRejectFileName(fileName);
		}

		return fls;
	}

}
