/*
 * Holds shared file names, relative paths and the archive extension for cluster update code.
 */
package main.installation.cluster;

/**
 * Constants and file names used in TCLauncher Update.
 */
public class TCUpdateConstants {

	public static final String APP_USED_FILE_NAME = "app_used";
	public static final String TASK_ORDER_FILE_NAME = "task_order";

	//TCLauncher Update constants
	public static final String UPDATE_FILE = "update.properties";
	public static final String CLUSTER_ARCHIVE_FILE_EXTENSION = ".tcc";
	public static final String DOWNLOAD_CLUSTER_RELATIVE_DIR = "/download/cluster";
	public static final String DOWNLOAD_INSTALL_RELATIVE_DIR = "/download/install";
	public static final String TC_LAUNCHER_File = "TCLauncher.jar";
	
	//Properties files names
	public static final String CLUSTER_PROPERTIES_FILE = "cluster.properties";
	/**
	 * Loaded as the defaults layer under cluster.properties; its timestamp is the baseline
	 * TCClusterModified checks other files against.
	 */
	public static final String CLUSTER_VERSION_PROPERTIES_FILE = "cluster_version.properties";
	/**
	 * Skipped, with the version file, in TCClusterModified's scan.
	 */
	public static final String CLUSTER_SIGNATURE_PROPERTIES_FILE = "cluster_signature.properties";
	public static final String PRODUCT_VERSION_PROPERTIES_FILE = "product_version.properties";
	/**
	 * Read from a profile's config directory, or by TCClusterPropertiesRemote from the remote
	 * version URL.
	 */
	public static final String INVENTORY_PROPERTIES_FILE = "inventory.properties";
	public static final String INVENTORY_BASE_PROPERTIES_FILE = "inventory_base.properties";

}
