/*
 * Derives a cluster's archive file name from its "cluster.prefix" and "cluster.version"
 * properties.
 */
package main.installation.cluster;

import java.util.Properties;

public class TCClusterUtilities {

	public static String getFullClusterArchiveFileName(String clusterIdentifier,	Properties clusterProps) {
		String prefix = clusterProps.getProperty("cluster.prefix");
		String version = clusterProps.getProperty("cluster.version");
		// Example: prefix "tc", identifier "media" and version "2.1" give "tc-media-2.1.tcc"; a
		// missing property appears as "null".
		String archiveFileName= prefix + "-" + clusterIdentifier + "-" + version + TCUpdateConstants.CLUSTER_ARCHIVE_FILE_EXTENSION;
		return archiveFileName;
	}

}
