package main.installation.cluster;

import core.utilities.DirFileUtilities;
import core.utilities.FileListFilter;
import core.utilities.Stopwatch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

/**
* TCClusterCopyRemote is responsible for directly retrieving the archived 
* cluster archive files from the specified remote URL, extracting to a download
* directory, verifying checksums and finally copying the clusters to a local
* destination directory. The copying of the archive files uses the properties
* of the version file on the remote URL.
*/
public class TCClusterCopyRemote {
    /** Common cascading console logger. */
    private CascadingLoggerInterface log;
    
    /** Identifies whether class in debug mode. */
    private static final boolean DEBUG_MODE = false;

    /** TC clusters deletion helper. */
    private TCClusterDelete fClusterDelete;

    /** Properties for remote inventory TC clusters. */
    private TCClusterPropertiesRemote fClusterProperties;

    /** Archive files checksum for verification that files are extracted correctly. */
    private TCClusterChecksum fClusterChecksum;

    /** Main TC root framework directory parent path. */
    private String fTCFDir;
    
    /** Remote version URL path containing releasable version for cluster files. */
    private String fRemoteVersionURLPath;

    /** Remote URL path of cluster archive files latest version. */
    private String fRemoteClusterURLPath;

    /** TC clusters download and extraction helper. */
    private TCClusterDownload fClusterDownload;

    /** Download extraction absolute directory path. */
    private String fTCDownloadClusterDir;
    
	/** Absolute directory file path of locally installed clusters. */
	private String fTCClusterDir;

    /** Absolute directory file path of user settings. */
    private String fTCUserDir;
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // P U B L I C   C L A S S   M E T H O D S 
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
    * Command line entry point to retrieve the cluster archive files, extract
    * them and verify that they have been downloaded / extracted correctly
    * based on checksum before copying from a download extraction cluster
    * directory to an installation cluster directory.
    *
    * @param args command line arguments (unused).  
    */
	public static void main(String[] args) {
	    // Create logger.
	    CascadingLoggerInterface logger = new SimpleLogger(TCClusterCopyRemote.class, 2);

        String profile = "MediaSuite";

        // Main TC root framework directory parent path.
        String tcfDir = "C:/TC/tcf";
        // Remote version URL path.
        String remoteVersionURLPath = "http://www.releases.example/SpeakOn/" + profile + "/alpha/version";
        // Remote cluster archive files directory path.
        String remoteClusterURLPath = "http://www.releases.example/SpeakOn/" + profile + "/alpha/cluster";
        // Download extraction absolute directory path.
        String tcDownloadClusterDir = "C:/Windows/temp/SpeakOn/" + profile + "/download/cluster";
        // Absolute directory file path of locally installed clusters.
	    String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";
	    // Absolute directory file path of user settings.
	    String tcUserDir = System.getenv("APPDATA") + "/SpeakOn/" + profile + "/user";

	    boolean tcClustersPrimaryUpdateSupported = true;        
	    boolean tcClustersProfileUpdateSupported = true;        
	    
	    // Will retrieve latest cluster archive files remotely from remote directory.
	    TCClusterCopyRemote clusterCopy = new TCClusterCopyRemote(tcfDir, remoteVersionURLPath, remoteClusterURLPath, tcDownloadClusterDir, tcClusterDir, tcUserDir, logger);

        Stopwatch stopwatch = new Stopwatch();
        logger.notify("Starting...\n");
        stopwatch.start();
        boolean status = clusterCopy.copyInventoryClusters(profile, tcClustersPrimaryUpdateSupported, tcClustersProfileUpdateSupported);
        stopwatch.stop();
        logger.notify(String.valueOf(status));
	    logger.notify(stopwatch.toString());
	    logger.notify("Complete");	    
	}

    ////////////////////////////////////////////////////////////////////////////
    //
    // C O N S T R U C T O R S 
    //
    ////////////////////////////////////////////////////////////////////////////
	 
	/**
	* Constructs a TCClusterCopyRemote with the specified remote cluster
	* archive files path directory.
	* 
	* @param tcfDir Main runtime TC root framework directory absolute path. 
	* @param remoteVersionURLPath Remote version URL path containing releasable version for cluster files. 
	* @param remoteClusterURLPath Remote URL path of cluster archive files latest version.
	* @param tcDownloadClusterDir Download extraction absolute directory path.
	* @param tcClusterDir Absolute directory file path of locally installed clusters.
	* @param tcUserDir Absolute directory file path of user settings.
	* @param logger Common cascading console logger.
	*/
	public TCClusterCopyRemote(String tcfDir, String remoteVersionURLPath, String remoteClusterURLPath, String tcDownloadClusterDir, String tcClusterDir, String tcUserDir, CascadingLoggerInterface logger) {
	    // Setup common cascading console logger.
        this.log = logger.clone(getClass());
        
	    fTCFDir = tcfDir;
        fRemoteVersionURLPath = remoteVersionURLPath;
        fRemoteClusterURLPath = remoteClusterURLPath;
        fTCDownloadClusterDir = tcDownloadClusterDir;
	    fTCClusterDir = tcClusterDir;
	    fTCUserDir = tcUserDir;
        fClusterDelete =  new TCClusterDelete(fTCClusterDir, log);
        fClusterProperties = TCClusterPropertiesRemote.getInstance(fTCFDir, fRemoteVersionURLPath, fTCClusterDir, log);
        fClusterChecksum = new TCClusterChecksum(log);
 	}

    ////////////////////////////////////////////////////////////////////////////
    //
    // P U B L I C   C L A S S   M E T H O D S (Main) 
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
    * Entry point to download archives of clusters as required from the
    * remote source URL directory, extracting these to directories, verifying
    * checksums before finally copying to the installed cluster directories.
    *
    * @param profile System profile parent cluster directory to install under.
    * @param tcClustersPrimaryUpdateSupported Whether primary clusters remotely updated.
    * @param tcClustersProfileUpdateSupported Whether profile clusters remotely updated.
    * @return True when the clusters have been succesfully downloaded otherwise false.  
    */
    public boolean copyInventoryClusters(String profile, boolean tcClustersPrimaryUpdateSupported, boolean tcClustersProfileUpdateSupported) {
        // Remote cluster download only required if either primary or profile updated.
        if (!tcClustersPrimaryUpdateSupported && !tcClustersProfileUpdateSupported) return true;
        
        // Verify parameters.
        if (fTCClusterDir == null) {
            log.error("Error in copyRequiredClusters method: tcClusterDir null");
            return false;
        }

        // Perform primary cluster archive files downloading and copying if
        // primary clusters are updated.
        if(tcClustersPrimaryUpdateSupported) {
            if(!copyPrimaryInventoryClusters(profile))  
                return false;
        }
        
        // Perform profile cluster archive files downloading and copying if
        // profile clusters are updated.
        if(tcClustersProfileUpdateSupported) {
            if(!copyProfileMainCluster(profile))  
                return false;
        
            // Copy main cluster data from installed cluster location to profile
            // data location, for entire profile to access.
            if(!copyProfileMainClusterDataToProfileData(profile))  
                return false;

            // Download and copy profile lib clusters and their data.
            if(!copyProfileInventoryLibClusters(profile))  
                return false;
        
            // Download and copy profile app clusters and their data.
            if(!copyProfileInventoryAppClusters(profile))  
                return false;
        }
        
        return true;
    }

    /**
    * Downloads and copies each primary cluster listed in the profile inventory.
    *
    * @param profile System profile whose inventory lists the primary clusters.
    * @return True when all listed primary clusters have been copied, otherwise false.
    */
    public boolean copyPrimaryInventoryClusters(String profile) {
        boolean status = false;
        try {
            // Load listing of required primary clusters from profile properties.
            Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);
            // Retrieve each profile required primary cluster.
            for(int n = 1; n <= 10; n++) {
                String clusterIdentifier = inventoryProps.getProperty("cluster.inventory.primary." + String.valueOf(n));
                if(clusterIdentifier == null || clusterIdentifier.equals("")) 
                    break;
                // Download and copy primary cluster.
                if(!copyPrimaryCluster(profile, clusterIdentifier))
                    return false;
            }
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyPrimaryInventoryClusters method:\n" + ex);
        }
        
        return status;
    }
	
    /**
    * Answers whether the primary cluster exists.
    *
    * @param clusterIdentifier Primary cluster identifier.
    * @return True when the cluster directory exists, otherwise false.
    */
    public boolean primaryClusterExists(String clusterIdentifier) {
        String targetDir = fTCClusterDir + "/" + clusterIdentifier;
        File targetDirFile = new File(targetDir);
        return targetDirFile.exists();
    }

    /**
    * Creates a named primary cluster by fetching corresponding cluster files from remote directory.
    *
    * @param profile System profile used to look up the cluster properties.
    * @param clusterIdentifier Primary cluster identifier.
    * @return True when the required cluster has been created successfully, otherwise false.
    */
    public boolean copyPrimaryCluster(String profile, String clusterIdentifier) {
        boolean status = false;
        
        try {
            // Load required primary cluster properties from corresponding version file.
            Properties props = fClusterProperties.getPrimaryClusterProperties(profile, clusterIdentifier, false);

            // Fetch the required primary cluster.
            if(!fetchRemoteCluster("", // <relativeDirPath> not required.
            		clusterIdentifier, props)) {
                log.error("Error in copyPrimaryCluster method: remote operation failed");
                return false;
            }

            // Delete local primary cluster directory before copying to ensure
            // cluster integrity.
            if(!fClusterDelete.deletePrimaryCluster(clusterIdentifier)) return false;

            /*
            * Copy primary cluster from download directory to installed clusters
            * directory, excluding these files:
            *
            *   felix.properties
            *   system.properties
            *   tc-log.properties
            */
            String sourceDir = fTCDownloadClusterDir + "/" + clusterIdentifier;
            String targetDir = fTCClusterDir + "/" + clusterIdentifier;
            
            FileListFilter fls = new FileListFilter();
            fls.addRejectFileName("felix.properties");
            fls.addRejectFileName("system.properties");
            fls.addRejectFileName("tc-log.properties");
            DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir), fls);

            status = true;
        } catch(Exception ex) {
            log.error("Error in copyPrimaryCluster method:\n" + ex);
        }
        return status;
    }
    
    /**
    * Answers whether the main profile cluster exists.
    *
    * @param profile System profile relative path under profile cluster directory.
    * @return True when the cluster directory exists, otherwise false.
    */
    public boolean profileMainClusterExists(String profile) {
        String targetDir = fTCClusterDir + "/profile/" + profile + "/main";
        File targetDirFile = new File(targetDir);
        return targetDirFile.exists();
    }
    
    /**
    * Downloads the main cluster files corresponding to a specific profile and
    * copies them to the installed cluster directory.
    *
    * @param profile System profile path and identifier below parent profile cluster directory for required main cluster archive to be downloaded.
    * @return True when the required cluster has been created successfully, otherwise false.
    */
    public boolean copyProfileMainCluster(String profile) {
        boolean status = false;
        
        try {
            // Load required main cluster properties from corresponding
            // profile version file.
            String relativeDirPath = "/profile/" + profile;

            Properties props = fClusterProperties.getProfileMainClusterProperties(profile, false);
            // Fetch the required profile cluster.
            if(!fetchRemoteCluster(relativeDirPath,
                    "main", // Main cluster
                    props)) {
                log.error("Error in copyProfileMainCluster method: remote operation failed");
                return false;
            }

            // Delete cluster directory: /profile/<profile>/main directory.
            if(!fClusterDelete.deleteProfileMainCluster(profile)) return false;
            
            // Copy main profile cluster from download directory to installed
            // profile cluster directory.
            String sourceDir = fTCDownloadClusterDir + relativeDirPath + "/main";
            String targetDir = fTCClusterDir + relativeDirPath + "/main";

            DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir));
            
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileMainCluster method:\n" + ex);
        }
        
        return status;
    }

    /**
     * Transfers profile main cluster data from installed cluster area to the
     * profile data area for access by applications.
     * 
     * @param profile System profile, also identifies path below parents.
     * @return True when the transfer of data is successful otherwise false.
     */
    public boolean copyProfileMainClusterDataToProfileData(String profile) {
        boolean status = false;
        
        try {
        	// Take copy of main cluster data and place into profile data.
            String sourceDir = fTCClusterDir + "/profile/" + profile + "/main/data";
            File sourceDirFile = new File(sourceDir);
	        if(!sourceDirFile.exists()) return true; // No source data to copy.

            String targetDir = fTCClusterDir + "/profile/" + profile + "/data";

            DirFileUtilities.copyDirectory(sourceDirFile, new File(targetDir));
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileMainClusterDataToProfileData method:\n" + ex);
        }
        return status;
    }

    /**
    * Retrieves the cluster identifiers from the app_used listing under the profile user directory.
    *
    * Within the user directory, under Application_Manager/_General the app_used.txt file
    * lists the applications used by the current user, one identifier per line. Only
    * identifiers also listed in the profile inventory are returned.
    *
    * When app_used.txt does not exist then the app_used.template is copied into it.
    */
    public String[] getProfileUsedAppClusterIdentifiers(String profile) throws FileNotFoundException, IOException {
        // Verify parameters.
        if (fTCUserDir == null) {
            throw new IOException("Error in copyProfileClusters method: tcUserDir null");
        }
        
        String appUsedUserDir = fTCUserDir + "/Application_Manager/_General";
        File appUsedUserDirFile = new File(appUsedUserDir);
        if(!appUsedUserDirFile.exists()) appUsedUserDirFile.mkdirs();
        
        // File for display and user tailoring.
        String appUsedUserPath = appUsedUserDir + "/" + "app_used" + ".txt";
        File appUsedUserFile = new File(appUsedUserPath);
        
        if (!appUsedUserFile.exists()) {
            // Copy template app_used into user area.
            String appUsedTemplatePath = fTCFDir + "/profile/" + profile +
                "/data/app/Application_Manager/_General/config/" + "app_used" + ".template";
            File appUsedTemplateFile = new File(appUsedTemplatePath);
            if (!appUsedTemplateFile.exists()) {
                throw new FileNotFoundException("Error in copyProfileClusters method: app_used.template not found\n" +
                        appUsedTemplatePath);
            }
            DirFileUtilities.copyFile(appUsedTemplateFile, appUsedUserFile);
        }
        
        Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);
        if (!inventoryProps.getProperty("cluster.inventory.profile.app.required", "false").equals("true")) {                     
            log.error("Error in getProfileUninstalledAppClusterIdentifiers method: apps not listed in inventory");        
            return new String[0];
        }

        // Create set of app identifiers in inventory.
        Set<String> inventoryClusterIdentifierSet = new HashSet<String>();
        for(int n = 1; n <= 100; n++) {
            String clusterIdentifier = inventoryProps.getProperty("cluster.inventory.profile.app." + String.valueOf(n));
            if(clusterIdentifier == null || clusterIdentifier.equals("")) 
                break;
            inventoryClusterIdentifierSet.add(clusterIdentifier);
        }

        // Load listing of registered application cluster identifiers from
        // user profile app_used.txt, stripping out comments and white space.
        String string = DirFileUtilities.fileToString(appUsedUserPath);
        
        String[] lines = string.split("[\n]+");
        
        // Each line in file represents single cluster identifier.
        List<String> clusterIdentifierList = new ArrayList<String>();
        for(int n = 0; n < lines.length; n++) {
            String line = lines[n];
            line = line.trim();
            if(!line.equals("") && 
                    !line.startsWith("#") && 
                    !line.startsWith("*") &&
                    inventoryClusterIdentifierSet.contains(line)) { /* Only if in inventory. */
                clusterIdentifierList.add(line);
            }
        }

        return clusterIdentifierList.toArray(new String[0]);
    }

    /**
    * Retrieve all used application clusters for the specified profile.
    *
    * @param profile System profile used for downloading required archive, also identifies path below parents.
    * @return True when the required clusters have been processed, otherwise false.
    */
    public boolean copyProfileUsedAppClusters(String profile) {
        boolean status = false;
        
        try {
            Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);          
            if (!inventoryProps.getProperty("cluster.inventory.profile.app.required", "false").equals("true")) {                     
                return true;
            }

            String clusterIdentifiers[] = getProfileUsedAppClusterIdentifiers(profile);

            for(int n = 0; n < clusterIdentifiers.length; n++) {
                if(!copyProfileAppCluster(profile, clusterIdentifiers[n])) 
                    continue;
                // Copy profile app cluster data from installed cluster location to
                // profile data location, for entire profile to access.
                if(!copyProfileAppClusterDataToProfileData(profile, clusterIdentifiers[n])) 
                    continue;
            }
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileUsedAppClusters method:\n" + ex);
        }
        
        return status;
    }

    /**
     * Download all inventory application clusters. Failures of individual
     * app clusters do not stop the remaining ones.
     * 
     * @param profile System profile used for downloading required archive, also identifies path below parents.
     * @return True when the inventory has been processed, otherwise false.
    */
    public boolean copyProfileInventoryAppClusters(String profile) {
        boolean status = false;
        
        try {
            Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);
            if (!inventoryProps.getProperty("cluster.inventory.profile.app.required", "false").equals("true")) {                     
                return true;
            }
            // Retrieve each profile application required cluster.
            for(int n = 1; n <= 10; n++) {
                String clusterIdentifier = inventoryProps.getProperty("cluster.inventory.profile.app." + String.valueOf(n));
                if(clusterIdentifier == null || clusterIdentifier.equals("")) 
                    break;
                // Download and copy profile app cluster.
                copyProfileAppCluster(profile, clusterIdentifier);
                // Copy profile app cluster data from installed cluster location to
                // profile data location, for entire profile to access.
                copyProfileAppClusterDataToProfileData(profile, clusterIdentifier);
            }
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileInventoryAppClusters method:\n" + ex);
        }
        
        return status;
    }
    
    /**
    * Answers whether the profile app cluster exists.
    *
    * @param profile System profile relative path under profile cluster directory.
    * @param clusterIdentifier App identifier, i.e., Application_Manager.
    * @return True when the cluster directory exists, otherwise false.
    */
    public boolean profileAppClusterExists(String profile, String clusterIdentifier) {
        String targetDir = fTCClusterDir + "/profile/" + profile + "/app/" + clusterIdentifier;
        File targetDirFile = new File(targetDir);
        return targetDirFile.exists();
    }

    /**
    * Creates a named profile app cluster.
    *
    * @param profile System profile relative path under profile cluster directory.
    * @param clusterIdentifier App identifier, i.e., Application_Manager.
    * @return True when the required cluster has been created successfully, otherwise false.
    */
    public boolean copyProfileAppCluster(String profile, String clusterIdentifier) {
        boolean status = false;
        
        try {
            // Load required app cluster properties from corresponding profile version file.
            String relativeDirPath = "/profile/" + profile + "/app"; 

            Properties props = fClusterProperties.getProfileAppClusterProperties(profile, clusterIdentifier, false);
            
            // Fetch the required profile cluster.
            if(!fetchRemoteCluster(relativeDirPath, clusterIdentifier, props)) {
                log.error("Error in copyProfileAppCluster method: remote operation failed");
                return false;
            }

            // Delete local profile app cluster directory.
            if(!fClusterDelete.deleteProfileAppCluster(profile, clusterIdentifier)) return false;
            
            // Copy profile app cluster from download directory to installed
            // profile cluster directory.
            String sourceDir = fTCDownloadClusterDir + relativeDirPath + "/" + clusterIdentifier;
            String targetDir = fTCClusterDir + relativeDirPath + "/" + clusterIdentifier;
            
            DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir));

            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileAppCluster method:\n" + ex);
        }
        
        return status;
    }

    /**
     * Transfers profile app cluster data from installed cluster area to the
     * profile data area for access by applications.
     * 
     * @param profile System profile relative path under profile cluster directory.
     * @param clusterIdentifier App identifier, i.e., Application_Manager.
     * @return True when the transfer of data is successful otherwise false.
     */
    public boolean copyProfileAppClusterDataToProfileData(String profile, String clusterIdentifier) {
        boolean status = false;
        
        try {
        	// Take copy of app cluster data and place into profile data.
            String sourceDir = fTCClusterDir + "/profile/" + profile + "/app/" + clusterIdentifier + "/data";
            File sourceDirFile = new File(sourceDir);
	        if(!sourceDirFile.exists()) return true; // No source data to copy.

            String targetDir = fTCClusterDir + "/profile/" + profile + "/data";

            DirFileUtilities.copyDirectory(sourceDirFile, new File(targetDir));
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileAppClusterDataToProfileData method:\n" + ex);
        }

        return status;
    }

    /**
     * Download all inventory profile library clusters and copy their data.
     *
     * @param profile System profile used for downloading required archive, also identifies path below parents.
     * @return True when the required clusters have been created successfully, otherwise false.
    */
    public boolean copyProfileInventoryLibClusters(String profile) {
        boolean status = false;
        
        try {
            Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);
            if (!inventoryProps.getProperty("cluster.inventory.profile.lib.required", "false").equals("true")) {                     
                return true;
            }

            // Retrieve each profile library cluster.
            for(int n = 1; n <= 10; n++) {
                String clusterIdentifier = inventoryProps.getProperty("cluster.inventory.profile.lib." + String.valueOf(n));
                if(clusterIdentifier == null || clusterIdentifier.equals("")) 
                    break;
                // Download and copy profile lib cluster.
                if(!copyProfileLibCluster(profile, clusterIdentifier)) 
                    return false;
                // Copy profile lib cluster data from installed cluster location to
                // profile data location, for entire profile to access.
                if(!copyProfileLibClusterDataToProfileData(profile, clusterIdentifier)) 
                    return false;
            }
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileInventoryLibClusters method:\n" + ex);
        }
        
        return status;
    }
    
    /**
    * Answers whether the profile lib cluster exists.
    *
    * @param profile System profile relative path under profile cluster directory.
    * @param clusterIdentifier Library identifier, i.e., Common_Metadata.
    * @return True when the cluster directory exists, otherwise false.
    */
    public boolean profileLibClusterExists(String profile, String clusterIdentifier) {
        String targetDir = fTCClusterDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
        File targetDirFile = new File(targetDir);
        return targetDirFile.exists();
    }
    
    /**
    * Creates a named profile library cluster.
    *
    * @param profile System profile relative path under profile cluster directory.
    * @param clusterIdentifier Library identifier, i.e., Common_Metadata.
    * @return True when the required cluster has been created successfully, otherwise false.
    */
    public boolean copyProfileLibCluster(String profile, String clusterIdentifier) {
        boolean status = false;
        
        try {
            // Load required profile cluster properties from corresponding version file.
            String relativeDirPath = "/profile/" + profile + "/lib"; 

            Properties props = fClusterProperties.getProfileLibClusterProperties(profile, clusterIdentifier, false);
            
            // Fetch the required profile cluster.
            if(!fetchRemoteCluster(relativeDirPath, clusterIdentifier, props)) {
                log.error("Error in copyProfileLibCluster method: remote operation failed");
                return false;
            }

            // Delete cluster directory: /profile/<profile>/lib/<clusterIdentifier> directory.
            if(!fClusterDelete.deleteProfileLibCluster(profile, clusterIdentifier)) return false;
            
            // Copy profile lib cluster from download directory to installed
            // profile cluster directory.
            String sourceDir = fTCDownloadClusterDir + relativeDirPath + "/" + clusterIdentifier;
            String targetDir = fTCClusterDir + relativeDirPath + "/" + clusterIdentifier;
            
            DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir));

            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileLibCluster method:\n" + ex);
        }
        
        return status;
    }

    /**
     * Transfers profile lib cluster data from installed cluster area to the
     * profile data area for access by applications.
     * 
     * @param profile System profile relative path under profile cluster directory.
     * @param clusterIdentifier Library identifier, i.e., Common_Metadata.
     * @return True when the transfer of data is successful otherwise false.
     */
    public boolean copyProfileLibClusterDataToProfileData(String profile, String clusterIdentifier) {
        boolean status = false;
        
        try {
        	// Take copy of lib cluster data and place into profile data.
            String sourceDir = fTCClusterDir + "/profile/" + profile + "/lib/" + clusterIdentifier + "/data";
            File sourceDirFile = new File(sourceDir);
	        if(!sourceDirFile.exists()) return true; // No source data to copy.

            String targetDir = fTCClusterDir + "/profile/" + profile + "/data";

            DirFileUtilities.copyDirectory(sourceDirFile, new File(targetDir));
            status = true;
        } catch(Exception ex) {
            log.error("Error in copyProfileLibClusterDataToProfileData method:\n" + ex);
        }

        return status;
    }
    
    /////////////////////////////////////////////////////////////////////////
    //
    // P R I V A T E   O P E R A T I O N   M E T H O D S
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
    * Fetch the inventory source cluster archive file, extract it and then
    * verify checksum of the extracted files below the parent download
    * extract location.
    *
    * @param relativeDirPath Relative path below download cluster path to receive fetched cluster files.
    * @param clusterIdentifier Identifier of cluster to be fetched, without path.
    * @param clusterProps Properties corresponding to cluster that is to be downloaded and extracted.
    * @return True when the cluster has been downloaded, extracted and verified, otherwise false.
    */
    private boolean fetchRemoteCluster(String relativeDirPath, String clusterIdentifier, Properties clusterProps) {
        String archiveFileName = TCClusterUtilities.getFullClusterArchiveFileName(clusterIdentifier, clusterProps);

        try {
            fClusterDownload = new TCClusterDownload(fRemoteClusterURLPath, fTCDownloadClusterDir, log);
            
            // Delete download archive and extracted cluster.
            // Removal of extracted cluster performed before copying to ensure cluster integrity.
            if (!fClusterDownload.deleteDownloadArchiveCluster(relativeDirPath, archiveFileName)) return false;
            if (!fClusterDownload.deleteDownloadExtractedCluster(relativeDirPath, clusterIdentifier)) return false;

            // Download archive.
            if(!fClusterDownload.download(relativeDirPath, archiveFileName)) return false;

            // Extract archive.
            if(!fClusterDownload.extractArchive(relativeDirPath, archiveFileName)) return false;

            // Verify that extracted files match checksum.
            if(!fClusterChecksum.verifyClusterFilesChecksum(fTCDownloadClusterDir + relativeDirPath + "/" + clusterIdentifier)) {
                return false;
            }
            
            return true;
        } finally {
            fClusterDownload = null;
        }
    }

}
