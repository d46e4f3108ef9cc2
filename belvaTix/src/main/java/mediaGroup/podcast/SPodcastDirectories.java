/*
 * Configures the directory helper for podcasts and picks their download folder. The constructor
 * reads three base directories from the bundle config's temp properties, swaps "TuneIn_Radio" for
 * "Podcast" in each, and makes sure the user's Podcast media directory exists.
 * getLocalDownloadFolder prefers a "DL_" link file in that directory and otherwise falls back to
 * the configured receivedFiles.directory.
 */
package mediaGroup.podcast;

import core.support.TCBundleConfig;

import java.io.File;

import mediaGroup.directories.SMediaGroupDirectories;

import org.apache.commons.logging.LogFactory;

public class SPodcastDirectories extends SMediaGroupDirectories {

	private static final String MEDIA_DIR_NAME = "Podcast";
	private static final String TASK_DIR_NAME = "Podcast";
		
	//--------------------------------------------------------------------------
	public SPodcastDirectories(TCBundleConfig bundleConfig) {
 		    
		log = LogFactory.getLog(SPodcastDirectories.class);

    	fAppSettingsBaseDirectory = (String) bundleConfig.getTempProperty("appSettingsBaseDirectory");
    	// Each property must be non-null, or replaceAll throws NullPointerException. Every
    	// occurrence is replaced, so ".../TuneIn_Radio/x" becomes ".../Podcast/x".
    	fAppSettingsBaseDirectory = fAppSettingsBaseDirectory.replaceAll("TuneIn_Radio", TASK_DIR_NAME);
    	
    	fSysAppSettingsBaseDirectory = (String) bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
    	fSysAppSettingsBaseDirectory = fSysAppSettingsBaseDirectory.replaceAll("TuneIn_Radio", TASK_DIR_NAME);

    	fUserSettingsBaseDirectory = (String) bundleConfig.getTempProperty("userSettingsBaseDirectory");
    	fUserSettingsBaseDirectory = fUserSettingsBaseDirectory.replaceAll("TuneIn_Radio", TASK_DIR_NAME);

    	// For example, a user base of "/u/settings" gives "/u/settings/Podcast".
    	fUserSettingsMediaDirectory = fUserSettingsBaseDirectory + "/" + MEDIA_DIR_NAME;
    	File userSettingsMediaDirectoryFile = new File(fUserSettingsMediaDirectory);
    	if (!userSettingsMediaDirectoryFile.exists()) {
    		if (!userSettingsMediaDirectoryFile.mkdirs()) {	    
    			log.error("Can not mkdirs userSettingsMediaDirectoryFile");
    			// If mkdirs fails, the error is logged but the fields are already set, so
    			// construction still completes.
    			return;
    		}
    	}
	}
	
	//--------------------------------------------------------------------------
	public String getLocalDownloadFolder() { 

    	
		File userSettingsMediaDirectoryFile = new File(fUserSettingsMediaDirectory);
		// listFiles returns null when the directory is missing. getAddedFolder then returns null
		// and the configured default is used.
		File[] folderList = userSettingsMediaDirectoryFile.listFiles();
     	
    	String folder = getAddedFolder("podcast-receivedFiles", folderList);
    	if (folder != null) {
    		return folder;
    	}
    	else {
			// The string names the config file and the key to read from it, separated by "::".
			return getDefaultFolder("***Podcast/config/config.txt::receivedFiles.directory");
		}
	}
    	
}
