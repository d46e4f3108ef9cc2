/*
 * Loads the application, system and user settings base directories from the bundle's temporary
 * properties into inherited fields. From these it derives a user media directory and creates it on
 * disk if it is absent. getTempFolder resolves the temporary folder through the inherited
 * default-folder lookup.
 */
package mediaGroup.evsaTec;

import core.support.TCBundleConfig;

import java.io.File;

import log.common.CascadingLoggerInterface;

import mediaGroup.directories.SBaseMediaGroupDirectories;

/**
 * 
 * This class holds the values of the base directories.
 *
 */
public class SEvsaTecDirectories extends SBaseMediaGroupDirectories {

	private CascadingLoggerInterface log;
	

	private static final String MEDIA_DIRECTORY_NAME = "Text_Publications" ;

	public SEvsaTecDirectories(TCBundleConfig bundleConfig,  CascadingLoggerInterface logger) {
		this.log = logger.clone(this.getClass());

 
		// The three base paths are read as untyped properties and cast to String.
		fAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("appSettingsBaseDirectory");
		
		fSysAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
				
		fUserSettingsBaseDirectory = (String)bundleConfig.getTempProperty("userSettingsBaseDirectory");

			
		// For example, "/home/u/.app" gives "/home/u/.app/Text_Publications"; a missing property
		// yields a path starting with "null".
		fUserSettingsMediaDirectory = fUserSettingsBaseDirectory + "/" +  MEDIA_DIRECTORY_NAME;
		File userSettingsMediaDirectoryFile = new File( fUserSettingsMediaDirectory);
		if (!userSettingsMediaDirectoryFile.exists()) {
			if (!userSettingsMediaDirectoryFile.mkdirs()) {
				log.error("Can not mkdirs userSettingsMediaDirectoryFile" );
				// The media directory field stays set even when the directory could not be
				// created.
				return;
			}
		}
	}

	/* ********************************************************
	 * Text_Publications/config/config.txt::temp.directory
	 *******************************************************/
	public String getTempFolder()  {
		
		return   getDefaultFolder( "***Text_Publications/config/config.txt::temp.directory");
	}

	/**
	 * Sends messages to this class's own cloned logger.
	 */
	protected void logErrorWrapper(String message) {
		log.error(message);
	}
}
