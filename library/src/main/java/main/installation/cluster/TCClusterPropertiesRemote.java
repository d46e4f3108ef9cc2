package main.installation.cluster;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

/**
 * Gets cluster properties from the Product Cluster Library.
 * Requested clusters configuration properties are read either from the cluster directory on the client (locatedClusterDir=true)
 * or from the remote inventory properties (locatedClusterDir=false).
 * 
 */
public class TCClusterPropertiesRemote {
	
	//Logging 
	private CascadingLoggerInterface log;

	/**
	 * Single shared instance created by getInstance.
	 */
	private static TCClusterPropertiesRemote fTCClusterPropertiesRemote = null;
	
	private static final boolean DEBUG_MODE = false;
	private static final boolean REMOTE_MODE = true;
	
	private String fTCFDir;
	private String fRemoteVersionURLPath;
	private String fTCClusterDir;

	//Profile Inventory Properties
	private Properties fProfileInventoryProperties;

	/**
	 * main method used for testing.
	 */	
	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(TCClusterPropertiesRemote.class, 2);
		String profile = "MediaSuite";
		String tcfDir = "C:/TC/tcf";
		String remoteVersionURLPath = "http://www.library-host.example/Library/" + profile + "/alpha/version";
		String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";
		boolean locatedClusterDir = false;
		TCClusterPropertiesRemote clusterProperties = new TCClusterPropertiesRemote(tcfDir, remoteVersionURLPath, tcClusterDir, logger);
		
		logger.notify("Starting...\n");
		String clusterIdentifier = "listener";
		Properties props = clusterProperties.getProfileLibClusterProperties(profile, clusterIdentifier, locatedClusterDir);
		logger.notify(props.getProperty("cluster.caption"));
		logger.notify( "Complete" );
	}

	private TCClusterPropertiesRemote(String tcfDir, String remoteVersionURLPath, String tcClusterDir, CascadingLoggerInterface logger) {
		log = logger.clone(this.getClass());
		fTCFDir = tcfDir;
		fRemoteVersionURLPath = remoteVersionURLPath;
		fTCClusterDir = tcClusterDir;
	}
	
	/**
	 * Only the arguments of the first call are used. Later calls get the same instance even if
	 * they pass other directories or URL. Synchronized so that two first calls cannot create two
	 * instances.
	 */
	public static synchronized TCClusterPropertiesRemote getInstance(String tcfDir, String remoteVersionURLPath, String tcClusterDir, CascadingLoggerInterface logger) {
		if (fTCClusterPropertiesRemote == null)
			fTCClusterPropertiesRemote = new TCClusterPropertiesRemote(tcfDir, remoteVersionURLPath, tcClusterDir, logger);		
		return fTCClusterPropertiesRemote;
	}

	/**
	 * Reads Cluster Properties of a primary cluster.
	 * 
	 * @param profile - name of the product profile, for example, MediaSuite
	 * @param clusterIdentifier
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the local directory, otherwise it will be retrieved from remote location 
	 * @return
	 */
	public Properties getPrimaryClusterProperties(String profile, String clusterIdentifier, boolean locatedClusterDir) {
		try {
			// When the cluster dir is not used, the properties come from the remote inventory.
			// clusterIdentifier selects which inventory keys stand in for the "cluster." keys.
			if (!locatedClusterDir)			//Default location
				return new ClusterPropertiesEmulator(profile, clusterIdentifier);
			String tcBaseDir = fTCClusterDir;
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
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the local directory, otherwise it will be retrieved from remote location 
	 * @return
	 */
	public Properties getProfileMainClusterProperties(String profile, boolean locatedClusterDir) {
		try {
			if (!locatedClusterDir)
				return new ClusterPropertiesEmulator(profile, "main");
			String tcBaseDir = fTCClusterDir;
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
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the local directory, otherwise it will be retrieved from remote location 
	 * @return
	 */
	public Properties getProfileAppClusterProperties(String profile, String clusterIdentifier, boolean locatedClusterDir) {
		try {
			if (!locatedClusterDir)
				return new ClusterPropertiesEmulator(profile, clusterIdentifier);
			String tcBaseDir = fTCClusterDir;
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
	 * @param clusterIdentifier - name of the cluster, for example, listener
	 * @param locatedClusterDir - a flag, if it's true the properties will be retrieved from the local directory, otherwise it will be retrieved from remote location 
	 * @return
	 */
	public Properties getProfileLibClusterProperties(String profile, String clusterIdentifier, boolean locatedClusterDir) {
		try {
			if (!locatedClusterDir)
				return new ClusterPropertiesEmulator(profile, clusterIdentifier);
			String tcBaseDir = fTCClusterDir;
			String clusterDir = tcBaseDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
			return loadClusterProperties (clusterDir);
		} catch (Exception ex) {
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
			props = new Properties(props);	//Re-assign to a new properties with the version props as defaults
			props.load(fis);				
		} finally {
			if (fis != null)
				fis.close();
		}	
		
		return props;		
	}
	
	/**
	 * Reads inventory properties for the specified profile from the remote version location.
	 * @param profile - name of the product profile, for example, MediaSuite
	 * @return props
	 */
	
	public Properties getProfileInventoryProperties(String profile) {		
		InputStream inputStream = null;
		try {
			//If cached
			if (fProfileInventoryProperties != null)
				return fProfileInventoryProperties;
			
			//Create and load inventory properties
			Properties properties = new Properties();
			URL url;
			url = new URL(fRemoteVersionURLPath + "/" + TCUpdateConstants.INVENTORY_PROPERTIES_FILE);
			inputStream = getInputStreamFromURL(url);
			// A null stream from getInputStreamFromURL makes load throw NullPointerException. It
			// is caught below, so the method returns null.
			properties.load( inputStream );
			
			fProfileInventoryProperties = properties;
			return fProfileInventoryProperties;
		} catch (Exception ex) {
			log.error ("Error in getProfileInventoryProperties method:\n" + ex);
			// On failure the cache is cleared, so the next call fetches again.
			fProfileInventoryProperties = null;
			return fProfileInventoryProperties;			
		} finally {
			try {
				// inputStream may be null here; the resulting exception is swallowed on purpose.
				inputStream.close();
			} catch (Exception ex) { }
		}	
	}

	/**
	 * Returns null instead of throwing on any failure.
	 */
	private InputStream getInputStreamFromURL(URL url) {
		try {
			HttpURLConnection connection;
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			// Any non-2xx code is rejected: 404 / 100 = 4.
			if (connection.getResponseCode()/100 != 2) {
				log.error("Server response error");
				return null;
			}
			int contentLength = connection.getContentLength();
			// Also rejects -1, which HttpURLConnection returns when the server sends no content
			// length.
			if (contentLength < 1) {
				log.error("Server content error");
				return null;
			}
			return connection.getInputStream();
		} catch (Exception ex) {
			log.error ("Error in getInputStreamFromURL method:\n" + ex);
			return null;
		}
	}

	//Presents the inventory properties of a cluster under the generic "cluster." keys
	private class ClusterPropertiesEmulator extends Properties {
		private static final long serialVersionUID = 1L;
		private String	fProfile;
		private String  fClusterIdentifier;

		public ClusterPropertiesEmulator(String profile, String clusterIdentifier) {
			fProfile             = profile;
			fClusterIdentifier   = clusterIdentifier;
			// Copies the inventory once at construction. If loading fails, putAll(null) throws
			// NullPointerException, which the calling getter turns into null.
			putAll(getProfileInventoryProperties(fProfile));
		}
		
		@Override
		public String getProperty(String key) {
			//Keys mentioning inventory are not exposed
			if (key.contains("inventory"))
				return null;
			
			// Only getProperty is remapped; get(), keySet() and similar calls see the raw
			// inventory keys.
			if (key.startsWith("cluster."))
				key = key.replace("cluster", fClusterIdentifier);
			return super.getProperty(key);
		}
		
		@Override
		public String getProperty(String key, String defaultValue) {
			//Keys mentioning inventory are not exposed
			if (key.contains("inventory"))
				return null;
			
			if (key.startsWith("cluster."))
				key = key.replace("cluster", fClusterIdentifier);
			return super.getProperty(key, defaultValue);
		}
	}
	
}
