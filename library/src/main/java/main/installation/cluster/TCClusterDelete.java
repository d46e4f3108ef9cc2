package main.installation.cluster;

import core.utilities.DirFileUtilities;

import java.io.File;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

/**
 * Deletes directories under the installed clusters root. Every delete first checks that the root
 * path contains "cluster".
 */
public class TCClusterDelete {

    /** Common cascading console logger. */
    private CascadingLoggerInterface log;
    
    /** Identifies whether class in debug mode. */
    private static final boolean DEBUG_MODE = false;

	/** Absolute directory file path of locally installed clusters. */
	private String fTCClusterDir;

    ////////////////////////////////////////////////////////////////////////////
    //
    // P U B L I C   C L A S S   M E T H O D S 
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
    * Command line entry point to delete all installed clusters.
    *
    * @param args command line arguments (unused).  
    */
	public static void main(String[] args) {
	    // Create logger.
	    CascadingLoggerInterface logger = new SimpleLogger(TCClusterDelete.class, 2);

        String profile = "MediaSuite";
	    String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";
	    
	    TCClusterDelete clusterDelete = new TCClusterDelete(tcClusterDir, logger);
        logger.notify("Starting...\n");
        // Removes the entire installed clusters directory named above.
        boolean status = clusterDelete.deleteAllClusters();
        logger.notify(String.valueOf(status));
	    logger.notify("Complete");	    
	}

    ////////////////////////////////////////////////////////////////////////////
    //
    // C O N S T R U C T O R S 
    //
    ////////////////////////////////////////////////////////////////////////////
	 
	/**
	* Constructs a TCClusterDelete for the specified installed clusters
	* directory.
	* 
	* @param tcClusterDir Absolute directory file path of locally installed clusters.
	* @param logger Common cascading console logger.
	*/
	public TCClusterDelete(String tcClusterDir, CascadingLoggerInterface logger) {
	    // Setup common cascading console logger.
        this.log = logger.clone(getClass());

	    fTCClusterDir = tcClusterDir;
 	}

    ////////////////////////////////////////////////////////////////////////////
    //
    // P U B L I C   C L A S S   M E T H O D S (Main) 
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
    * Delete all of the installed clusters.
    *
    * @return True when the clusters have been succesfully deleted otherwise false.  
    */
	public boolean deleteAllClusters() {
	    boolean status = false;
        try {

            // Verify destination directory integrity before deleting.
	        String deleteDir = fTCClusterDir;
            // Checks the root path before removing the whole installed tree, including every
            // profile below it.
            if (!verifyClusterDirectoryPathIntegrity()) return false;

            DirFileUtilities.deleteDirectory(new File(deleteDir));
            
            status = true;
        } catch(Exception ex) {
            log.error("Error in deleteAllClusters method:\n" + ex);
        }

        return status;
    }

    /** 
     * Delete existing cluster files and directories.
     */
    public boolean deletePrimaryCluster(String clusterIdentifier) {
        boolean status = false;
        try {
            String deleteDir = fTCClusterDir + "/" + clusterIdentifier;
            // An absent directory returns true, so a first install goes ahead.
            if(!new File(deleteDir).exists()) return true; // Nothing to delete.

            if(!verifyClusterDirectoryIntegrity(deleteDir)) return false;

            DirFileUtilities.deleteDirectory(new File(deleteDir));
            
            status = true;
        } catch(Exception ex) {
            log.error("Error in deletePrimaryCluster method:\n" + ex);
        }
        return status;
    }

    /** 
     * Delete existing cluster files and directories.
     */
    public boolean deleteProfileMainCluster(String profile) {
        boolean status = false;
        try {
            String deleteDir = fTCClusterDir + "/profile/" + profile + "/main"; 
            // Same rule: nothing to delete is success.
            if(!new File(deleteDir).exists()) return true; // Nothing to delete.

            if(!verifyClusterDirectoryIntegrity(deleteDir)) return false;

            DirFileUtilities.deleteDirectory(new File(deleteDir));
            
            status = true;
        } catch(Exception ex) {
            log.error("Error in deleteProfileMainCluster method:\n" + ex);
        }
        return status;
    }

    /** 
     * Delete existing profile app cluster files and directories.
     */
    public boolean deleteProfileAppCluster(String profile, String clusterIdentifier) {
        boolean status = false;
        try {
            String deleteDir = fTCClusterDir + "/profile/" + profile + "/app/" +clusterIdentifier;
            if(!new File(deleteDir).exists()) return true; // Nothing to delete.

            if(!verifyClusterDirectoryIntegrity(deleteDir)) return false;

            DirFileUtilities.deleteDirectory(new File(deleteDir));
            
            status = true;
        } catch(Exception ex) {
            log.error("Error in deleteProfileAppCluster method:\n" + ex);
        }
        return status;
    }

    /** 
     * Delete existing profile lib cluster files and directories.
     */
    public boolean deleteProfileLibCluster(String profile, String clusterIdentifier) {
        boolean status = false;
        try {
            String deleteDir = fTCClusterDir + "/profile/" + profile + "/lib/" +clusterIdentifier;
            if(!new File(deleteDir).exists()) return true; // Nothing to delete.

            if(!verifyClusterDirectoryIntegrity(deleteDir)) return false;

            DirFileUtilities.deleteDirectory(new File(deleteDir));
            
            status = true;
        } catch(Exception ex) {
            log.error("Error in deleteProfileLibCluster method:\n" + ex);
        }
        return status;

    }
    
    /**
    * Verifies that the installed clusters directory path contains "cluster". 
    */
    private boolean verifyClusterDirectoryPathIntegrity() {
        // Case-sensitive substring test anywhere in the root path: "C:/x/cluster" passes,
        // "C:/x/Cluster" fails. A null root throws NullPointerException, which the calling delete
        // methods catch and turn into false.
        if(!fTCClusterDir.contains("cluster")) {
            log.error("Error in verifyClusterDirectoryPathIntegrity method: not a clusters directory\n" + 
                    fTCClusterDir);
           return false;
        }

        return true;
    }

    /**
    * Verifies the specific cluster directory; currently only checks the
    * installed clusters directory path.
    */
    private boolean verifyClusterDirectoryIntegrity(String clusterDir) {
        if(!verifyClusterDirectoryPathIntegrity()) return false;
        
        return true;
    }

}
