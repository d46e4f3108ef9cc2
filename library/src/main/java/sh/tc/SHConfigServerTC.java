/*
 * Sets up the speech hub's directory locations once. SHConfig is pointed at the read-only settings
 * and engine directories, and the resulting settings base directory is captured. Settings are then
 * repointed at the read-write parent and captured again, and both paths go to the settings
 * directories handler for verification.
 */
package sh.tc;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;
import sh.settings.SHSettingsDirectoriesHandler;

public class SHConfigServerTC
{
	public static final String PROP_TC_SPEECH_HUB_PARENT_DIR_R = "tc.sh.dir";
	public static final String PROP_TC_SPEECH_HUB_PARENT_DIR_RW = "tc.sh.dir.read.write";
	
	public static final String TC_SETTINGS_DIR_NAME_R = "data";
	public static final String TC_SETTINGS_DIR_NAME_RW = "sh";
	public static final String TC_ENGINES_DIR_NAME_R = "";
	
	//----------------------------------------------------------------------------------------
    //	Configure Locations
    //----------------------------------------------------------------------------------------

    private static boolean fConfiguredAlready = false;
	
	public static void configureLocations(String settingsParentDirectoryR, String settingsParentDirectoryRW, String enginesParentDirectoryR, 
										  CascadingLoggerInterface logger)
	{
		if (fConfiguredAlready)
			return;
		
		// The flag is set before any configuration runs, so a later call returns at once even if
		// this one throws partway.
		fConfiguredAlready = true;
		
		//	Configure directory locations
		SHConfig.configureSettingsLocations(settingsParentDirectoryR, TC_SETTINGS_DIR_NAME_R);
		SHConfig.configureEnginesLocations(enginesParentDirectoryR, TC_ENGINES_DIR_NAME_R);
		
		//	Collect the read-only and read-write settings directories
		String settingsBaseDirectoryR = SHConfig.getSettingsBaseDirectory();
		
		// Repointing the settings location is why the read-only base was read first; SHConfig
		// stays configured for read-write afterwards.
		SHConfig.configureSettingsLocations(settingsParentDirectoryRW, TC_SETTINGS_DIR_NAME_RW);
		String settingsBaseDirectoryRW = SHConfig.getSettingsBaseDirectory();
		
		//	Verify the settings directories
		SHSettingsDirectoriesHandler.getInstance(logger).verifySettingsDirectories(settingsBaseDirectoryR, settingsBaseDirectoryRW);
	}
}
