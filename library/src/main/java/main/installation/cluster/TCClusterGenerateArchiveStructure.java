package main.installation.cluster;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import log.common.CascadingLoggerInterface;

import main.utilities.ArchiveZip;

/**
 * Generate directory to contain cluster update archive files from a local build profile.
 *
 * Create a releases directory structure to download a single archive file for each 
 * cluster below the TCF build directory.
 *
 */
public class TCClusterGenerateArchiveStructure {
	private CascadingLoggerInterface log;

	private boolean fDebugMode = false;
	
	private TCClusterProperties fClusterProperties;
	
    private ArchiveZip fArchiveZip;
	
	private String fTCFDir;
	private String fInstallReleaseDir;
	private String fClusterArchiveDir;
	
	/**
	 * Create TCClusterGenerateArchiveStructure instance and set information.
	 * 
	 * @param tcfDir - TCF base directory
	 * @param installReleaseDir -- install release directory containing the clusters to archive
	 * @param clusterArchiveDir -- directory where to generate archive structure
	 * @param debugMode - if true then log debug information
	 * @param logger - logger instance
	 */
	public TCClusterGenerateArchiveStructure(String tcfDir, String installReleaseDir, String clusterArchiveDir, 
			boolean debugMode, CascadingLoggerInterface logger) {
		
		log = logger.clone(getClass());

		fTCFDir = tcfDir;
		fInstallReleaseDir = installReleaseDir;
		fClusterArchiveDir = clusterArchiveDir;
		
        fArchiveZip = new ArchiveZip();    
		
		// Cluster properties are looked up under the install release directory, the same root that
		// compressCluster reads cluster sources from.
		fClusterProperties = TCClusterProperties.getInstance(fInstallReleaseDir, null, log);
		
		fDebugMode = debugMode;
	}
	
	//------
	// cluster archive structure generation methods
	
	/**
	 * Generate cluster structure below archive directory.
	 *    
	 * The following clusters are included:
	 * 
	 * 	    all inventory primary clusters
	 * 	    main profile cluster
	 *      all inventory app clusters
	 *      all inventory lib clusters
	 *     
	 *     generated structure
	 * 
	  	 * cluster archive dir/ 
	  	 * 		primary archive filename_1.2.4.zip 	
	  	 * 		profile
	 		 *		MediaSuite
	         *			app
	         *				archive filename_1.2.4.zip 	
	         *			lib
	         *				archive filename_1.2.4.zip 	
	         *			archive filename_1.2.4.zip 	
	  	 * 
	 * Profile inventory base properties list the clusters to archive:
	 * 
	 * 	cluster.inventory.primary.[n] 
	 * 	cluster.inventory.profile.app.[n] 
	 * 	cluster.inventory.profile.lib.[n] 
	 * 
	 * 
	 * @param profile
	 * @return - success status, true if successfully generated
	 */
	public boolean generateClusterArchiveStructure(String profile) {
			
		// delete the target archive directory if it exists
		
		if(!deleteArchiveDirectory()) {
			// Nothing is generated when the previous archive directory can't be cleared, so
			// archives from an earlier run never mix with new ones.
			return false;
		}
		
		// load profile base properties

		Properties inventoryBaseProps = getProfileInventoryBaseProperties(profile);
		
		// A null here means inventory_base.properties could not be opened or parsed; the cause is
		// already logged.
		if(inventoryBaseProps == null) {
			return false;
		}
		
		
		// compress and generate archive for each primary cluster
		
		if(!compressPrimaryAllClusters(profile, inventoryBaseProps)) {
			// Each group stops the whole run at its first failure, and archives written before the
			// failure are left in place.
			return false;
		}


		// compress and generate archive main profile cluster
		
		if(!compressProfileMainCluster(profile, inventoryBaseProps)) {
			return false;
		}
		

		// compress and generate archive for each inventory app cluster
		
		if(!compressProfileAllAppClusters(profile, inventoryBaseProps)) {
			return false;
		}

		
		// compress and generate archive for each inventory lib cluster
		
		if(!compressProfileAllLibClusters(profile, inventoryBaseProps)) {
			return false;
		}
		
		
		return true;
	}
	
	
	/**
	 * Compress and archive all primary clusters listed in the profile inventory.
	 * 
	 * @param profile
	 * @param inventoryBaseProps
	 * @return
	 */
	private boolean compressPrimaryAllClusters(String profile, Properties inventoryBaseProps) {
		try {
			
			// Only indices 1 to 15 are read, and the list ends at the first missing or empty
			// entry. For example, with entries 1, 2 and 4, entry 4 is never archived.
			for(int n = 1; n <= 15; n++) {
    		
				String clusterIdentifier = inventoryBaseProps.getProperty(
					"cluster.inventory.primary." + String.valueOf(n)
				);
    		
				if((clusterIdentifier == null) || clusterIdentifier.equals("")) {
					break;
				}
    		
				// compress this primary cluster
				boolean status = compressPrimaryCluster(profile, clusterIdentifier);
    		
				if(!status) {
					return false;
				}
			}
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in compressPrimaryAllClusters method:\n" + ex);
			return false;
		}
	}

	
	/**
	 * Compress and archive profile main cluster.
	 * 
	 * @param profile
	 * @param inventoryBaseProps
	 * @return
	 */
	private boolean compressProfileMainCluster(String profile, Properties inventoryBaseProps) {
		try {
			
			// The main cluster is not listed in the inventory; it always uses the fixed identifier
			// "main" under profile/<profile>.
			boolean status = compressProfileMainCluster(profile);
    		
			if(status) {
				return true; 
			}
    		
			return false;
			
		} catch(Exception ex) {
			log.error("Error in compressProfileMainCluster method:\n" + ex);
			return false;
		}
	}
		
	
	/**
	 * Compress and archive all profile app clusters listed in the profile inventory.
	 * 
	 * @param profile
	 * @param inventoryBaseProps
	 * @return
	 */
	private boolean compressProfileAllAppClusters(String profile, Properties inventoryBaseProps) {
		try {
			
			// The same 1 to 15 limit and first-gap stop as for primary clusters apply here.
			for(int n = 1; n <= 15; n++) {
    		
				String clusterIdentifier = inventoryBaseProps.getProperty(
					"cluster.inventory.profile.app." + String.valueOf(n)
				);
    		
				if((clusterIdentifier == null) || clusterIdentifier.equals("")) {
					break;
				}
    		
	    		// compress this app cluster
				boolean status = compressProfileAppCluster(profile, clusterIdentifier);
    		
				if(!status) {
					return false;
				}
			}
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in compressProfileAllAppClusters method:\n" + ex);
			return false;
		}
	}
	
	
	/**
	 * Compress and archive all profile lib clusters listed in the profile inventory.
	 * 
	 * @param profile
	 * @param inventoryBaseProps
	 * @return
	 */
	private boolean compressProfileAllLibClusters(String profile, Properties inventoryBaseProps) {
		try {
			
			// The same 1 to 15 limit and first-gap stop as for primary clusters apply here.
			for(int n = 1; n <= 15; n++) {
    		
				String clusterIdentifier = inventoryBaseProps.getProperty(
					"cluster.inventory.profile.lib." + String.valueOf(n)
				);
    		
				if((clusterIdentifier == null) || clusterIdentifier.equals("")) {
					break;
				}
    		
	    		// compress this lib cluster
				boolean status = compressProfileLibCluster(profile, clusterIdentifier);
    		
				if(!status) {
					return false;
				}
			}
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in compressProfileAllLibClusters method:\n" + ex);
			return false;
		}
	}
	
	
	/**
	 * Compress and generate archive for single given primary cluster below the profile.
	 * 
	 * @param profile
	 * @param clusterIdentifier
	 * @return
	 */
	public boolean compressPrimaryCluster(String profile, String clusterIdentifier) {
		try {
			// Primary clusters sit directly below the release root, so the relative path is empty.
			// Source is <release>/<id> and the archive lands directly in the archive directory.
			String relativeDirPath = "";

			// These properties feed the archive file name built in compressCluster.
			Properties props = fClusterProperties.getPrimaryClusterProperties(profile, clusterIdentifier, false);
			
	    	// compress given cluster below profile
			
			compressCluster(relativeDirPath, clusterIdentifier, props);
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in compressPrimaryCluster method:\n" + ex);
			return false;
		}
	}

	
	/**
	 * Compress and generate archive for profile main cluster.
	 * 
	 * @param profile
	 * @return
	 */
	public boolean compressProfileMainCluster(String profile) {
		try {

			// The leading slash is needed because this path is appended directly to both base
			// directories, giving e.g. <release>/profile/P/main.
			String relativeDirPath = "/profile/" + profile;
		
			Properties props = fClusterProperties.getProfileMainClusterProperties(profile, false);
			
	    	// compress given cluster below profile
			
			compressCluster(relativeDirPath, "main", props);
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in compressProfileMainCluster method:\n" + ex);
			return false;
		}
	}
	
	
	/**
	 * Compress and generate archive for profile app cluster.
	 * 
	 * @param profile
	 * @return
	 */
	public boolean compressProfileAppCluster(String profile, String clusterIdentifier) {
		try {

			// For example, profile "P" and identifier "x" read <release>/profile/P/app/x and write
			// into <archive>/profile/P/app.
			String relativeDirPath = "/profile/" + profile + "/app";
		
			Properties props = fClusterProperties.getProfileAppClusterProperties(profile, clusterIdentifier, false);
			
	    	// compress given cluster below profile
			
			compressCluster(relativeDirPath, clusterIdentifier, props);
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in compressProfileAppCluster method:\n" + ex);
		
			return false;
		}
	}
	
	
	/**
	 * Compress and generate archive for profile lib cluster.
	 * 
	 * @param profile
	 * @return
	 */
	public boolean compressProfileLibCluster(String profile, String clusterIdentifier) {
		try {
	    	
			String relativeDirPath = "/profile/" + profile + "/lib";
		
			Properties props = fClusterProperties.getProfileLibClusterProperties(profile, clusterIdentifier, false);
			
	    	// compress given cluster below profile
			
			compressCluster(relativeDirPath, clusterIdentifier, props);
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in compressProfileLibCluster method:\n" + ex);
		
			return false;
		}
	}
	
	
	/**
	 * Load profile inventory cluster base properties.
	 * 
	 * @param profile
	 * @return Properties
	 */
	private Properties getProfileInventoryBaseProperties(String profile) {
		try {
			String tcBaseDir = fTCFDir;
			
			String profileDir = tcBaseDir + "/profile/" + profile;
			
			if(fDebugMode) {
				log.notify("Debug in getProfileInventoryProperties method:\nprofile dir: " + profileDir);
			}
			
			// This is the same base file the inventory generator reads from the TCF profile config
			// directory.
			File propertiesFile = new File(profileDir + "/config/inventory_base.properties");
			
			FileInputStream fis = new FileInputStream(propertiesFile);
			
			Properties props = new Properties();
			
			props.load(fis);
			
			fis.close();
			
			return props;
			
		} catch(Exception ex) {
			log.error("Error in getProfileInventoryBaseProperties method:\n" + ex);
			return null;
		}
	}
	
	
	/**
	 * Compress cluster directory below install release directory into an archive
	 * below the cluster archive directory.
	 * 
	 * @param relativeDirPath
	 * @param clusterIdentifier
	 * @param clusterProps
	 */
	private void compressCluster(String relativeDirPath, String clusterIdentifier, Properties clusterProps) throws IOException {
		
		// With release "R", relative path "/profile/P/lib" and id "x", the source is
		// "R/profile/P/lib/x" and the target directory is "<archive>/profile/P/lib".
		String sourceDir = fInstallReleaseDir + relativeDirPath + "/" + clusterIdentifier;
		
		String targetClusterBaseDir = fClusterArchiveDir + relativeDirPath;
		
		File targetClusterBaseDirFile = new File(targetClusterBaseDir);
		
		// mkdirs also creates missing parents, so the first app cluster creates both profile/P and
		// profile/P/app.
		if(!targetClusterBaseDirFile.exists()) {
			targetClusterBaseDirFile.mkdirs();
		}
		
		String archiveFileName = TCClusterUtilities.getFullClusterArchiveFileName(clusterIdentifier, clusterProps);
		
		String targetArchivePath = targetClusterBaseDir + "/" + archiveFileName;
		
        // Any I/O error propagates to the calling compress* method, which logs it and returns
        // false.
        fArchiveZip.compressDirectory(sourceDir, targetArchivePath);
	}
	
	
	/**
	 * Delete the target cluster directory.
	 * 
	 * @return success status, if true then directory has been successfully deleted
	 */
	private boolean deleteArchiveDirectory() {
		try {
		
			// The path must contain "cluster" somewhere before the recursive delete runs. For
			// example, "/build/cluster_archive" passes and "/build" is refused.
			if(!fClusterArchiveDir.contains("cluster")) {
				// verification failed
				log.error("Error in deleteArchiveDirectory method, verification failed");
				return false;
			}
			
			DirFileUtilities.deleteDirectory(new File(fClusterArchiveDir));
			
			
			return true;
			
		} catch(Exception ex) {
			log.error("Error in deleteArchiveDirectory method:\n" + ex);
			return false;
		}
	}
}
