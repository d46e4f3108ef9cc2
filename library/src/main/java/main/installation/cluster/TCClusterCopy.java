/*
 * Installs clusters by copying directories from the tcf source tree into the cluster directory.
 * Every copy first asks TCClusterDelete to clear its target and returns false if that fails.
 * Source and target use the same relative layout: the identifier for primary clusters, then
 * profile/<p>/main, profile/<p>/lib/<id> and profile/<p>/app/<id>. copyInventoryClusters sets the
 * order: primary clusters, the profile's main cluster and its data, lib clusters, then app
 * clusters, stopping at the first step that fails. The clusters to copy come from profile
 * inventory properties supplied by TCClusterProperties, and each cluster's data folder is merged
 * into one shared profile/<p>/data directory.
 */
package main.installation.cluster;

import core.utilities.DirFileUtilities;
import core.utilities.FileListFilter;
import core.utilities.Stopwatch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

public class TCClusterCopy {
	// PRIVATE INSTANCE VARIABLES ////////////////////////////////////////////////////////////////
	private CascadingLoggerInterface log;	
		
	// PRIVATE CONSTANTS /////////////////////////////////////////////////////////////////////////
	private static final boolean DEBUG_MODE = false;
	
	private TCClusterDelete fClusterDelete;
	private TCClusterProperties fClusterProperties;
	
	private String fTCFDir;
	private String fTCClusterDir;
	private String fTCUserDir;

	
	// TEST HARNESS //////////////////////////////////////////////////////////////////////////////	
	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(TCClusterCopy.class, 2);

		String profile = "MediaSuite";
		String tcfDir = "C:/TC/tcf";		
		String tcClusterDir = "C:/TC_System_Data/" + profile + "/cluster";		
		// System.getenv returns null when APPDATA is unset, and string concatenation turns that
		// into the text "null" at the start of the path.
		String tcUserDir = System.getenv("APPDATA") + "/SpeakOn/" + profile + "/user";
		
		boolean copyPrimaryClusters = true;
		boolean copyProfileClusters = true;
		boolean copyProfileMainData = true;
		boolean copyProfileAppLibData = true;
		
		TCClusterCopy clusterCopy = new TCClusterCopy(tcfDir, tcClusterDir, tcUserDir, logger);
		
		Stopwatch stopwatch = new Stopwatch();
		
		logger.notify("Starting...\n");
		
		stopwatch.start();

		// SET FILTERING
		FileListFilter fls = new FileListFilter();
		// These reject names reach only the primary cluster copies; the profile main, lib and app
		// copies pass no filter.
		fls.addRejectFileName("felix.properties");
		fls.addRejectFileName("system.properties");
		fls.addRejectFileName("tc-log.properties");
		
		boolean status = clusterCopy.copyInventoryClusters(profile, copyPrimaryClusters, copyProfileClusters, fls, copyProfileMainData, copyProfileAppLibData);
		
		stopwatch.stop();
		
		logger.notify(String.valueOf(status));
		logger.notify(stopwatch.toString());
		
		logger.notify("Complete");
	}

	
	// CONSTRUCTOR ///////////////////////////////////////////////////////////////////////////////
	public TCClusterCopy(String tcfDir, String tcClusterDir, String tcUserDir, CascadingLoggerInterface logger) {
		this.log = logger.clone(getClass());
		
		fTCFDir = tcfDir;
		fTCClusterDir = tcClusterDir;
		fTCUserDir = tcUserDir;

		// Both helpers work on the cluster directory given here; the properties helper is obtained
		// through getInstance rather than constructed.
		fClusterDelete = new TCClusterDelete(fTCClusterDir, log);
		
		fClusterProperties = TCClusterProperties.getInstance(fTCFDir, fTCClusterDir, log);
	}
	

	// PUBLIC INSTANCE METHODS ///////////////////////////////////////////////////////////////////
	public boolean copyInventoryClusters(String profile, boolean copyPrimaryClusters, boolean copyProfileClusters, FileListFilter fileListFilter, boolean copyProfileMainData, boolean copyProfileAppLibData) {
		
		// Nothing to do when both kinds are off, and this returns before the null check on the
		// cluster directory below.
		if(copyPrimaryClusters == false && copyProfileClusters == false) { return true; }
		
		if(fTCClusterDir == null) {
			log.error("Error in copyInventoryClusters method: tcClusterDir null");
			return false;
		}
				
		// COPY PRIMARY CLUSTERS
		if(copyPrimaryClusters == true) {
			if(copyPrimaryInventoryClusters(profile, fileListFilter) == false) { return false; }
		}

		// COPY PROFILE CLUSTERS
		if(copyProfileClusters == true) {
			
			// COPY PROFILE MAIN CLUSTER
			if(copyProfileMainCluster(profile) == false) { return false; }

				// COPY PROFILE MAIN CLUSTER DATA TO PROFILE DATA
				if(copyProfileMainData == true) {
					// Main data lands in the cluster's profile data folder; lib and app data
					// merged afterwards target that same folder.
					if(copyProfileMainClusterDataToProfileData(profile) == false) { return false; }
				}
							
				// COPY PROFILE INVENTORY LIB CLUSTERS
				if(copyProfileInventoryLibClusters(profile, copyProfileAppLibData) == false) { return false; }
				
				// COPY PROFILE INVENTORY APP CLUSTERS
				if(copyProfileInventoryAppClusters(profile, copyProfileAppLibData) == false) { return false; }
		}
		
		// Reached only when every enabled step succeeded.
		return true;
	}
	
	private boolean copyPrimaryInventoryClusters(String profile, FileListFilter fileListFilter) {
		try {
			// GET PROFILE INVENTORY PROPERTIES
			Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);
		
			// COPY PROPERTIES DEFINED PRIMARY CLUSTERS IF REQUIRED
			for(int n=1; n<=100; n++) {
				// Keys are numbered from 1 and read in order. With entries 1, 2 and 4, the missing
				// or empty 3 ends the loop and 4 is never read; at most 100 are read.
				String clusterIdentifier = inventoryProps.getProperty("cluster.inventory.primary." + String.valueOf(n));
				if(clusterIdentifier == null || clusterIdentifier.equals("")) { break; }
				
				// A failed cluster abandons the rest of the list, and clusters copied before it
				// stay in place.
				if(!copyPrimaryCluster(clusterIdentifier, fileListFilter)) { return false; }
			}
			
			return true;
		}
		catch (Exception ex) {
			log.error("Error in copyPrimaryInventoryClusters method:\n" + ex);
		}
		return false;
	}
	
	public boolean primaryClusterExists(String clusterIdentifier) {
		// Checks the target in the cluster directory, not the source in tcf.
		String targetDir = fTCClusterDir + "/" + clusterIdentifier;		
		File targetDirFile = new File(targetDir);
		return targetDirFile.exists();
	}
	
	public boolean copyPrimaryCluster(String clusterIdentifier, FileListFilter fileListFilter) {
		try {		
			// DELETE DIR CONTENTS IF REQUIRED
			if(fClusterDelete.deletePrimaryCluster(clusterIdentifier) == false) { return false; }
			
			String sourceDir = fTCFDir + "/" + clusterIdentifier;
			String targetDir = fTCClusterDir + "/" + clusterIdentifier;		
			
			// The file filter is used only for primary clusters; every other copyDirectory call
			// here passes none.
			DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir), fileListFilter);
			
			return true;
		}
		catch(Exception ex) {
			log.error("Error in copyPrimaryCluster method:\n" + ex);
		}
		return false;
	}
	
	/**
	 * Returns the app cluster identifiers listed in the user's app_used.txt. The first time, it
	 * creates the directory and copies the file from the profile's template.
	 */
	public String[] getProfileUsedAppClusterIdentifiers(String profile) throws FileNotFoundException, IOException {
		if(fTCUserDir == null) {
			throw new IOException("Error in copyProfileClusters method: tcUserDir null");
		}
				
		String appUsedUserDir = fTCUserDir + "/Application_Manager/_General";

		// CREATE REQUIRED DIRECTORY IF NOT EXISTING
		File appUsedUserDirFile = new File(appUsedUserDir);
		if(appUsedUserDirFile.exists() == false) {
			// mkdirs also creates any missing parent directories of the user path.
			appUsedUserDirFile.mkdirs();
		}
			
		String appUsedUserPath = appUsedUserDir + "/" + "app_used" + ".txt";
		File appUsedUserFile = new File(appUsedUserPath);
		
		// CREATE REQUIRED FILE FROM TEMPLATE IF NOT EXISTING
		if(appUsedUserFile.exists() == false) {			
			
			String appUsedTemplatePath = fTCFDir + "/profile/" + profile + "/data/app/Application_Manager/_General/config/" + "app_used" + ".template";
			File appUsedTemplateFile = new File(appUsedTemplatePath);
			
			if(appUsedTemplateFile.exists() == false) {
				// A missing template is thrown rather than returned as false, so callers must
				// catch it.
				throw new FileNotFoundException("Error in copyProfileClusters method: app_used.template not found\n" + appUsedTemplatePath);
			}

			DirFileUtilities.copyFile(appUsedTemplateFile, appUsedUserFile);
		}
		
		String content = DirFileUtilities.fileToString(appUsedUserPath);
		// Splitting on runs of newlines drops blank lines between entries; a "\r" left by Windows
		// line ends is removed by the trim below.
		String[] lines = content.split("[\n]+");

		List<String> clusterIdentifierList = new ArrayList<String>();		
		for(int n=0; n<lines.length; n++) {
			String line = lines[n].trim();
			// Example: "lastFM\n# note\n*radio\n news \n" yields ["lastFM", "news"]; lines
			// starting with # or * are treated as comments.
			if(!line.equals("") && !line.startsWith("#") && !line.startsWith("*")) {
				clusterIdentifierList.add(line);
			}
		}

		return clusterIdentifierList.toArray(new String[0]);
	}
	
	public boolean copyProfileUsedAppClusters(String profile, Properties inventoryProps) {
		try {
			// CHECK IF REQUIRED
			if(inventoryProps.getProperty("cluster.inventory.profile.app.required", "false").equals("true") == false) { return true; }
			
			// GET THE LIST OF APPLICATION CLUSTERS THE PROFILE USES
			String[] clusterIdentifiers = getProfileUsedAppClusterIdentifiers(profile);
		
			for(int n=0; n<clusterIdentifiers.length; n++) {
				// COPY CLUSTER TO PROFILE, THEN ITS DATA TO PROFILE DATA; FAILURES ARE IGNORED
				if(copyProfileAppCluster(profile, clusterIdentifiers[n])) {
					// Data is copied only when the cluster copy succeeded, and the data copy's
					// result is discarded, so this method still returns true after per-cluster
					// failures.
					copyProfileAppClusterDataToProfileData(profile, clusterIdentifiers[n]);
				}
			}
			
			return true;
		}
		catch (Exception ex) {
			log.error("Error in copyProfileUsedAppClusters method:\n" + ex);
		}
		return false;
	}
	
	public boolean profileMainClusterExists(String profile) {
		String targetDir = fTCClusterDir + "/profile/" + profile + "/main";
		File targetDirFile = new File(targetDir);
		return targetDirFile.exists();
	}
	
	public boolean copyProfileMainCluster(String profile) {
		try {
			// DELETE DIR CONTENTS IF REQUIRED
			if(fClusterDelete.deleteProfileMainCluster(profile) == false) { return false; }
			
			String sourceDir = fTCFDir + "/profile/" + profile + "/main";
			String targetDir = fTCClusterDir + "/profile/" + profile + "/main";
			
			// Unlike the primary cluster copy, no file filter is applied here.
			DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir));
			
			return true;
		}
		catch(Exception ex) {
			log.error("Error in copyProfileMainCluster method:\n" + ex);
		}
		return false;
	}
	
	private boolean copyProfileMainClusterDataToProfileData(String profile) {
		try {
			// COPY MAIN CLUSTER DATA TO PROFILE DATA IF IT EXISTS
			String sourceDir = fTCClusterDir + "/profile/" + profile + "/main/data";
			File sourceDirFile = new File(sourceDir);
			// A main cluster without a data folder is not an error.
			if(sourceDirFile.exists() == false) {
				return true;
			}
			
			// The target is under the cluster directory, not the user directory.
			String targetDir = fTCClusterDir + "/profile/" + profile + "/data";
			
			DirFileUtilities.copyDirectory(sourceDirFile, new File(targetDir));
			
			return true;
		}
		catch (Exception ex) {
			log.error("Error in copyProfileMainClusterDataToProfileData method:\n" + ex);
		}
		return false;
	}
		
	private boolean copyProfileInventoryAppClusters(String profile, boolean copyProfileAppData) {
		try {
			// GET PROFILE INVENTORY PROPERTIES
			Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);
	
			// CHECK IF REQUIRED
			if(inventoryProps.getProperty("cluster.inventory.profile.app.required", "false").equals("true") == false) { return true; }
			
			// COPY PROPERTIES DEFINED APPLICATION CLUSTERS IF REQUIRED
			for(int n=1; n<=100; n++) {
				// Same numbered-key rule as the primary list: stop at the first missing or empty
				// entry, at most 100.
				String clusterIdentifier = inventoryProps.getProperty("cluster.inventory.profile.app." + String.valueOf(n));
				if(clusterIdentifier == null || clusterIdentifier.equals("")) { break; }
							
				// COPY CLUSTER TO PROFILE
				if(copyProfileAppCluster(profile, clusterIdentifier) == false) { return false; }
				
				// COPY PROFILE APP CLUSTER DATA TO PROFILE DATA IF REQUIRED
				if(copyProfileAppData == true) { 
					// The flag passed in is copyProfileAppLibData, the same flag that controls lib
					// data.
					if(copyProfileAppClusterDataToProfileData(profile, clusterIdentifier) == false) { return false; }
				}
			}
			
			return true;
		}
		catch(Exception ex) {
			log.error("Error in copyProfileInventoryAppClusters method:\n" + ex);
		}
		return false;
	}
	
	public boolean profileAppClusterExists(String profile, String clusterIdentifier) {
		String targetDir = fTCClusterDir + "/profile/" + profile + "/app/" + clusterIdentifier;
		File targetDirFile = new File(targetDir);
		return targetDirFile.exists();
	}	
	
	public boolean copyProfileAppCluster(String profile, String clusterIdentifier) {
		try {
			// DELETE DIR CONTENTS IF REQUIRED
			if(fClusterDelete.deleteProfileAppCluster(profile, clusterIdentifier) == false) { return false; }

			String sourceDir = fTCFDir + "/profile/" + profile + "/app/" + clusterIdentifier;
			String targetDir = fTCClusterDir + "/profile/" + profile + "/app/" + clusterIdentifier;
		
			DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir));
			
			return true;
		}
		catch(Exception ex) {
			log.error("Error in copyProfileAppCluster method:\n" + ex);
		}
		return false;
	}
	
	public boolean copyProfileAppClusterDataToProfileData(String profile, String clusterIdentifier) {
		try {
			// COPY APPLICATION CLUSTER DATA TO PROFILE DATA IF IT EXISTS
			String sourceDir = fTCClusterDir + "/profile/" + profile + "/app/" + clusterIdentifier + "/data";			
			File sourceDirFile = new File(sourceDir);
			// As with lib and main clusters, a missing data folder counts as success.
			if(sourceDirFile.exists() == false) { return true; }

			String targetDir = fTCClusterDir + "/profile/" + profile + "/data";
		
			DirFileUtilities.copyDirectory(sourceDirFile, new File(targetDir));
			
			return true;
		}
		catch (Exception ex) {
			log.error("Error in copyProfileAppClusterDataToProfileData method:\n" + ex);
		}
		return false;
	}
	
	private boolean copyProfileInventoryLibClusters(String profile, boolean copyProfileLibData) {
		try {
			// GET PROFILE INVENTORY PROPERTIES
			Properties inventoryProps = fClusterProperties.getProfileInventoryProperties(profile);
		
			// CHECK IF REQUIRED
			if(inventoryProps.getProperty("cluster.inventory.profile.lib.required", "false").equals("true") == false) { return true; }
			
			// COPY PROPERTIES DEFINED LIBRARY CLUSTERS IF REQUIRED
			for(int n=1; n<=100; n++) {
				String clusterIdentifier = inventoryProps.getProperty("cluster.inventory.profile.lib." + String.valueOf(n));
				if(clusterIdentifier == null || clusterIdentifier.equals("")) { break; }

				// COPY CLUSTER TO PROFILE
				if(copyProfileLibCluster(profile, clusterIdentifier) == false) { return false; }
	
				// COPY PROFILE LIB CLUSTER DATA TO PROFILE DATA IF REQUIRED
				if(copyProfileLibData == true) {
					// Lib data is merged into profile data before any app data is merged there.
					if(copyProfileLibClusterDataToProfileData(profile, clusterIdentifier) == false) { return false; }
				}
			}
			
			return true;
		}
		catch(Exception ex) {
			log.error("Error in copyProfileInventoryLibClusters method:\n" + ex);
		}
		return false;
	}
	
	public boolean profileLibClusterExists(String profile, String clusterIdentifier) {
		String targetDir = fTCClusterDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
		File targetDirFile = new File(targetDir);
		return targetDirFile.exists();
	}	
	
	public boolean copyProfileLibCluster(String profile, String clusterIdentifier) {
		try {
			// DELETE DIR CONTENTS IF REQUIRED
			if(fClusterDelete.deleteProfileLibCluster(profile, clusterIdentifier) == false) { return false; }
			
			String sourceDir = fTCFDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
			String targetDir = fTCClusterDir + "/profile/" + profile + "/lib/" + clusterIdentifier;
		
			DirFileUtilities.copyDirectory(new File(sourceDir), new File(targetDir));
			
			return true;
		}
		catch(Exception ex) {
			log.error("Error in copyProfileLibCluster method:\n" + ex);
		}
		return false;
	}
	
	public boolean copyProfileLibClusterDataToProfileData(String profile, String clusterIdentifier) {
		try {
			// COPY LIB CLUSTER DATA TO PROFILE DATA IF A DATA FOLDER EXISTS IN THE LIB CLUSTER
			String sourceDir = fTCClusterDir + "/profile/" + profile + "/lib/" + clusterIdentifier + "/data";			
			File sourceDirFile = new File(sourceDir);
			if(sourceDirFile.exists() == false) { return true; }

			String targetDir = fTCClusterDir + "/profile/" + profile + "/data";
		
			DirFileUtilities.copyDirectory(sourceDirFile, new File(targetDir));
			
			return true;
		}
		catch (Exception ex) {
			log.error("Error in copyProfileLibClusterDataToProfileData method:\n" + ex);
		}
		return false;
	}
	
	public boolean copyTCLauncher() {
		try {
			// Copies one jar from the tcf root to the cluster root; copyInventoryClusters never
			// calls this, so callers must run it themselves.
			String sourceTCLauncherPath = fTCFDir + "/" + "TCLauncher.jar";
			String targetTCLauncherPath = fTCClusterDir + "/" + "TCLauncher.jar";
			
			DirFileUtilities.copyFile(new File(sourceTCLauncherPath), new File(targetTCLauncherPath));
			
			return true;
		}
		catch (Exception ex) {
			log.error("Error in copyTCLauncher method:\n" + ex);
		}
		return false;
	}
}
