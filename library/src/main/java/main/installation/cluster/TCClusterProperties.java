package main.installation.cluster;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

/**
 * Gets cluster properties from the Product Cluster Library.
 */
public class TCClusterProperties {
	
	//Logging 
	private CascadingLoggerInterface log;

	private static final boolean DEBUG_MODE = false;

	/**
	 * Single shared instance created by getInstance.
	 */
	private static TCClusterProperties fTCClusterProperties = null;
	
	private String fTCFDir;
	private String fTCClusterDir;

	//Profile Inventory Properties
	private Properties fProfileInventoryProperties;

	/**
	 * main method used for testing.  
	 */	
	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(TCClusterProperties.class, 2);
		String profile = "MediaSuite";
		String tcfDir = "C:/TC/tcf";
		String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";
		boolean locatedClusterDir = false;
		TCClusterProperties clusterProperties = new TCClusterProperties(tcfDir, tcClusterDir, logger);
		
		logger.notify("Starting...\n");
		String clusterIdentifier = "media";
		Properties props = clusterProperties.getProfileLibClusterProperties(profile, clusterIdentifier, locatedClusterDir);
		logger.notify(props.getProperty("cluster.version"));
		logger.notify( "Complete" );
	}

	private TCClusterProperties(String tcfDir, String tcClusterDir, CascadingLoggerInterface logger) {
		log = logger.clone(this.getClass());
		fTCFDir = tcfDir;
		fTCClusterDir = tcClusterDir;
	}
	
	/**
	 * Only the arguments of the first call are used. Later calls get the same instance even if
	 * they pass other directories. Synchronized so that two first calls cannot create two
	 * instances.
	 */
	public static synchronized TCClusterProperties getInstance(String tcfDir, String tcClusterDir, CascadingLoggerInterface logger) {
		if (fTCClusterProperties == null)
			fTCClusterProperties = new TCClusterProperties(tcfDir, tcClusterDir, logger);		
		return fTCClusterProperties;
	}

	/**
	 * Reads Cluster Properties of a primary cluster.
	 * 
	 * @param profile - name of the product profile, for example, MediaSuite
	 * @param clusterIdentifier - name of the primary cluster
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the cluster directory, otherwise from the TCF directory 
	 * @return
	 */
	public Properties getPrimaryClusterProperties(String profile, String clusterIdentifier, boolean locatedClusterDir) {
		try {
			// locatedClusterDir picks the base directory: the TCF dir by default, the cluster dir
			// when true. The same choice is made in the other getters.
			String tcBaseDir = fTCFDir; 			//Default location
			if (locatedClusterDir)
				tcBaseDir = fTCClusterDir;
			// For example, tcfDir "C:/TC/tcf" and cluster "media" give "C:/TC/tcf/media", and the
			// files are then read from its "config" subdirectory.
			String clusterDir = tcBaseDir + "/" + clusterIdentifier;
			return loadClusterProperties (clusterDir);
		} catch (Exception ex) {
			log.error ("Error in loadPrimaryClusterProperties method:\n" + ex);
			return null;			
		}
	}
	
	/**
	 * Reads Main Cluster Properties of a product profile.
	 * 
	 * @param profile - name of the product profile, for example, MediaSuite
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the cluster directory, otherwise from the TCF directory 
	 * @return
	 */
	public Properties getProfileMainClusterProperties(String profile, boolean locatedClusterDir) {
		try {
			String tcBaseDir = fTCFDir; 			//Default location
			if (locatedClusterDir)
				tcBaseDir = fTCClusterDir;
			String clusterDir = tcBaseDir + "/profile/" + profile + "/main";
			return loadClusterProperties (clusterDir);
		} catch (Exception ex) {
			log.error ("Error in loadProfileMainClusterProperties method:\n" + ex);
			return null;			
		}
	}

	/**
	 * Reads App Cluster Properties of a product profile.
	 * 
	 * @param profile - name of the product profile, for example, MediaSuite
	 * @param clusterIdentifier - name of the cluster
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the cluster directory, otherwise from the TCF directory 
	 * @return
	 */
	public Properties getProfileAppClusterProperties(String profile, String clusterIdentifier, boolean locatedClusterDir) {
		try {
			String tcBaseDir = fTCFDir; 			//Default location
			if (locatedClusterDir)
				tcBaseDir = fTCClusterDir;
			String clusterDir = tcBaseDir + "/profile/" + profile + "/app/" + clusterIdentifier;
			return loadClusterProperties (clusterDir);
		} catch (Exception ex) {
			log.error ("Error in loadProfileAppClusterProperties method:\n" + ex);
			return null;			
		}
	}
	
	/**
	 * Reads Lib Cluster Properties of a product profile.
	 * 
	 * @param profile - name of the product profile, for example, MediaSuite
	 * @param clusterIdentifier - name of the cluster, for example, media
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the cluster directory, otherwise from the TCF directory 
	 * @return
	 */
	public Properties getProfileLibClusterProperties(String profile, String clusterIdentifier, boolean locatedClusterDir) {
		try {
			String tcBaseDir = fTCFDir; 			//Default location
			if (locatedClusterDir)
				tcBaseDir = fTCClusterDir;
			// For example, with the cluster dir base "C:/TC_System_Data/MediaSuite/cluster",
			// profile "MediaSuite" and "media", this gives
			// "C:/TC_System_Data/MediaSuite/cluster/profile/MediaSuite/lib/media".
			String clusterDir = tcBaseDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
			return loadClusterProperties (clusterDir);
		} catch (Exception ex) {
			// Any failure, including a missing properties file, is logged and turned into null, so
			// callers must check for null.
			log.error ("Error in loadProfileLibClusterProperties method:\n" + ex);
			return null;			
		}
	}
	
	/**
	 * Reads cluster properties from the version and cluster properties files in the config directory of the cluster.
	 * 
	 * The version properties are loaded first and become the defaults of a new Properties
	 * into which the cluster properties are loaded.
	 * 
	 * @param clusterDir
	 * @return cluster properties backed by the version properties as defaults
	 * @throws IOException 
	 */
	private Properties loadClusterProperties(String clusterDir) throws IOException {
		File propertiesFile = null;
		FileInputStream fis = null;
		Properties props = null;
		
		try {
			//Load version properties
			propertiesFile = new File(clusterDir + "/config/" + TCUpdateConstants.CLUSTER_VERSION_PROPERTIES_FILE);
			fis = new FileInputStream(propertiesFile);

			props = new Properties();			//New Empty properties to use for version properties
			props.load(fis);
		} finally {
			if (fis != null)
				fis.close();
		}	
			
		try {
			//Load common properties
			propertiesFile = new File(clusterDir + "/config/" + TCUpdateConstants.CLUSTER_PROPERTIES_FILE);
			fis = new FileInputStream(propertiesFile);
			// Keys in cluster.properties override those in the version file. Keys found only in
			// the version file are still returned by getProperty, but not by get() or keySet().
			props = new Properties(props);	//Re-assign to a new properties with the version props as defaults
			props.load(fis);				
		} finally {
			if (fis != null)
				fis.close();
		}	
		
		return props;		
	}
	
	/**
	 * Reads inventory properties for the specified profile.
	 * @param profile - name of the product profile, for example, MediaSuite
	 * @return props
	 */
	public Properties getProfileInventoryProperties(String profile) {		
		try {
			//If cached
			if (fProfileInventoryProperties != null)
				return fProfileInventoryProperties;
			
			//Create and load inventory properties
			String tcBaseDir = fTCFDir;
			String profileDir = tcBaseDir + "/profile/" + profile;			
			File propertiesFile = new File(profileDir + "/config/" + TCUpdateConstants.INVENTORY_PROPERTIES_FILE);
			FileInputStream fis = new FileInputStream(propertiesFile);
			Properties properties = new Properties();
			properties.load(fis);
			fis.close();
			
			fProfileInventoryProperties = properties;
			return fProfileInventoryProperties;
		} catch (Exception ex) {
			log.error ("Error in getProfileInventoryProperties method:\n" + ex);
			// On failure the cache is cleared, so the next call tries to load again.
			fProfileInventoryProperties = null;
			return fProfileInventoryProperties;			
		}
	}
	
	/**
	 * 
	 * @param profile
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the cluster directory, otherwise from the TCF directory 
	 * @return
	 */
	public Properties getProductProperties(String profile, boolean locatedClusterDir) {
		try {
			Properties props;
			FileInputStream fis = null;
			String tcBaseDir = fTCFDir; 			//Default location
			if (locatedClusterDir)
				tcBaseDir = fTCClusterDir;
			// For example, "C:/TC/tcf/profile/MediaSuite/main/config/product_version.properties".
			String productPropertiesPath = tcBaseDir + "/profile/" + profile + "/main/config/" + TCUpdateConstants.PRODUCT_VERSION_PROPERTIES_FILE;
			File propertiesFile = new File(productPropertiesPath);
			props = new Properties();
			
			try {
				fis = new FileInputStream(propertiesFile);
				props.load(fis);				
			} finally {
				if (fis != null)
					fis.close();
			}
			
			return props;
		} catch (Exception ex) {
			log.error ("Error in getProductProperties method:\n" + ex);
			return null;			
		}
	}
	
}
