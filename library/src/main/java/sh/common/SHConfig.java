/*
 * Static, process-wide configuration: three base directories, a server properties list and a TTS
 * modules controller service, each set through a public setter or configure method and read
 * through getters. The configure methods build each directory from a parent and a name, using the
 * same normalisation steps in all three private builders. Nothing here is synchronised. Until they
 * are configured, the directory getters return the empty string and the service getter returns
 * null.
 */
package sh.common;

import java.io.File;

import sh.services.SHTTSModulesControllerServiceInterface;
import sh.settings.SHEnhancedPropertiesList;

public class SHConfig {
	// ComponentConfig {
	private static String fSettingsBaseDirectory = "";
	private static String fEnginesBaseDirectory = "";
	private static String fSystemBaseDirectory = "";
	// } ComponentConfig
	
	// EnvironmentConfig {
	private static SHEnhancedPropertiesList fPropertiesList;
	// } EnvironmentConfig
	
	// AppInitialization {
	private static SHTTSModulesControllerServiceInterface fTTSModulesControllerService;
	// } AppInitialization
	
	// ComponentConfig {
	public static String getSettingsBaseDirectory() {
		return fSettingsBaseDirectory;
	}
	
	private static void configureSettingsBaseDirectory(String settingsParentDirectory, String settingsDirectoryName) {
		// Replace settingsParentDirectory value "." with the user's home directory.
		if (settingsParentDirectory.equals(".")) {
			// The appended "/." makes the directory hidden. For example, a home of /home/u with a
			// name of app gives /home/u/.app.
			settingsParentDirectory = System.getProperty("user.home") + "/.";
		}
		else if (!settingsParentDirectory.matches(".+[\\\\\\./]$")) {
			// The regex needs at least one character before a final backslash, dot or slash. So
			// "/opt" gets a separator and ends as "/opt/app", "/opt/" is left as is, and an empty
			// parent becomes "/" followed by the name.
			settingsParentDirectory += "/";
		}
		
		settingsParentDirectory += settingsDirectoryName;
		
		// Make sure that there is no last directory separator.
		settingsParentDirectory = settingsParentDirectory.replaceAll("[\\\\/]$", "");
		
		// Only a leading dot is checked, so "../x" is also resolved, and its ".." segment stays in
		// the result.
		if (settingsParentDirectory.startsWith(".")) {  // Replace "./" prefix with the absolute current directory path.
			settingsParentDirectory = getAbsolutePathFromRelativeToCurrentDirectory(settingsParentDirectory);
		}
		
		fSettingsBaseDirectory = settingsParentDirectory;
	}
	
	public static String getEnginesBaseDirectory() {
		return fEnginesBaseDirectory;
	}
	
	private static void configureEnginesBaseDirectory(String enginesParentDirectory, String enginesDirectoryName) {
		// Same steps as the settings builder: home substitution, the separator check, stripping
		// one trailing separator, and resolving paths that start with a dot.
		if (enginesParentDirectory.equals(".")) {
			enginesParentDirectory = System.getProperty("user.home") + "/.";
		}
		else if (!enginesParentDirectory.matches(".+[\\\\\\./]$")) {
			enginesParentDirectory += "/";
		}
		
		enginesParentDirectory += enginesDirectoryName;
		
		enginesParentDirectory = enginesParentDirectory.replaceAll("[\\\\/]$", "");
		
		if (enginesParentDirectory.startsWith(".")) {
			enginesParentDirectory = getAbsolutePathFromRelativeToCurrentDirectory(enginesParentDirectory);
		}
		
		fEnginesBaseDirectory = enginesParentDirectory;
	}
	
	public static String getSystemBaseDirectory() {
		return fSystemBaseDirectory;
	}
	
	private static void configureSystemBaseDirectory(String systemParentDirectory, String systemDirectoryName) {
		// Same steps as the other two builders; a null parent fails on equals, so callers must
		// pass a string.
		if (systemParentDirectory.equals(".")) {
			systemParentDirectory = System.getProperty("user.home") + "/.";
		}
		else if (!systemParentDirectory.matches(".+[\\\\\\./]$")) {
			systemParentDirectory += "/";
		}
		
		systemParentDirectory += systemDirectoryName;
		
		systemParentDirectory = systemParentDirectory.replaceAll("[\\\\/]$", "");
		
		if (systemParentDirectory.startsWith(".")) {
			systemParentDirectory = getAbsolutePathFromRelativeToCurrentDirectory(systemParentDirectory);
		}
		
		fSystemBaseDirectory = systemParentDirectory;
	}
	
	
	private static String getAbsolutePathFromRelativeToCurrentDirectory(String relativeCurrentDirectory) {
		// getAbsolutePath joins the path to the current directory without normalising it. For
		// example, "./conf" under /srv becomes /srv/./conf, and once backslashes become slashes,
		// removing "/./" yields /srv/conf.
		String absolutePath = new File(relativeCurrentDirectory).getAbsolutePath();
		absolutePath = absolutePath.replace("\\", "/");
		absolutePath = absolutePath.replaceAll("\\/\\.\\/", "/");  // Remove "/./" segments left after resolving against the current directory.
		
		return absolutePath;
	}
	// } ComponentConfig
	
	// EnvironmentConfig {
	public static String getServerProperty(String propertyName) {
		// setServerProperties must run first; until then the list is null and this call fails.
		return fPropertiesList.get(propertyName);
	}
	
	public static void setServerProperties(SHEnhancedPropertiesList propertiesList) {
		fPropertiesList = propertiesList;
	}
	// } EnvironmentConfig
	
	// AppInitialization {
	public static SHTTSModulesControllerServiceInterface getTTSModulesControllerService() {
		return fTTSModulesControllerService;
	}
	
	public static void setTTSModulesControllerService(SHTTSModulesControllerServiceInterface ttsModulesControllerService) {
		fTTSModulesControllerService = ttsModulesControllerService;
	}
	// } AppInitialization
	
	
	public static void configureSettingsLocations(String settingsParentDirectory, String settingsDirectory) {
		// The public configure methods only forward to the private builders; calling one again
		// replaces the stored directory.
		configureSettingsBaseDirectory(settingsParentDirectory, settingsDirectory);
	}
	
	public static void configureEnginesLocations(String enginesParentDirectory, String enginesDirectory) {
		configureEnginesBaseDirectory(enginesParentDirectory, enginesDirectory);
	}
	
	public static void configureSystemLocations(String systemParentDirectory, String systemDirectory) {
		configureSystemBaseDirectory(systemParentDirectory, systemDirectory);
	}
}
