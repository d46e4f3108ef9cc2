/*
 * Static configuration access for the library: most getters read a framework property through the
 * BundleContext installed by setBundleContext, while the rest read or write JVM system properties
 * and environment variables. Every framework-property getter depends on that context being set
 * first. With no context, plain string getters return null, the profile, caption and image getters
 * return an empty string, and boolean flags return false. The mode and flag checks ignore case,
 * but the installation type must equal "standard" exactly.
 */
package core.common;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public class TCConfig {
	
	/**
	 * Fixed at true, so isApplicationsEndOnFrameworkStartup returns it whatever the configuration
	 * says.
	 */
	private final static boolean APPLICATIONS_END_ON_FRAMEWORK_STARTUP = true;
	
	/**
	 * Shared by every framework-property getter; null until TCCoreLibraryService.start sets it and
	 * again after stop.
	 */
	private static BundleContext fBundleContext = null;
	/**
	 * Not read from configuration; defaults to false and changes only through
	 * setStartedWithResource.
	 */
	private static boolean fStartWithResource = false;

	public static boolean isApplicationsEndOnFrameworkStartup() {
		return APPLICATIONS_END_ON_FRAMEWORK_STARTUP;
	}

	public static boolean isStartedWithResource() {
		return fStartWithResource;
	}

	public static void setStartedWithResource(boolean pValue) {
		fStartWithResource = pValue;
	}

	public static boolean isStandardInstallation() {
		String installType = getConfigurationProperty("tc.installation.type");

		// Case-sensitive: "Standard" gives false, unlike the mode and flag checks below, which
		// lower-case the value first.
		if (installType != null && installType.equals("standard"))
			return true;
		else
			return false;
	}
	public static boolean isMultiApplicationsMode() {
		String runMode = getConfigurationProperty("tc.framework.mode");

		// Lower-casing lets "Multi" or "MULTI" match; a missing property, or no context, gives
		// false.
		if (runMode != null && runMode.toLowerCase().equals("multi"))
			return true;
		else
			return false;
	}
	/**
	 * Reads the same tc.framework.mode key as isMultiApplicationsMode, so at most one of the two
	 * can be true.
	 */
	public static boolean isScriptMode() {
		String runMode = getConfigurationProperty("tc.framework.mode");

		if (runMode != null && runMode.toLowerCase().equals("script"))
			return true;
		else
			return false;
	}
	public static String getStartApplicationBundleSymbolicName() {
		String bundleSymbolicName = getConfigurationProperty("tc.start.application.bundle.symbolicName");

		return bundleSymbolicName;
	}
	public static String getTCProfile() {
		String lProfile = getConfigurationProperty("tc.profile");

		// Null covers both a missing property and an unset context; either way the caller gets an
		// empty string.
		if (lProfile == null)
			return "";
		else
			return lProfile;
	}
	public static String getTCProfileCaption() {
		String lProfileCaption = getConfigurationProperty("tc.profile.caption");

		if (lProfileCaption == null)
			return "";
		else
			return lProfileCaption;
	}
	public static String getFrameImage() {
		String lImage = getConfigurationProperty("tc.frame.image");

		if (lImage == null)
			return "";
		else
			return lImage;
	}
	public static boolean isStartupInternetCheckRequired() {
		String requireInternetCheck = getConfigurationProperty("tc.internet.startup.check");

		// Only the text "true", in any case, enables this; values such as "yes" or "1" give false.
		if (requireInternetCheck != null && requireInternetCheck.toLowerCase().equals("true"))
			return true;
		else
			return false;
	}
	public static boolean isClustersPrimaryUpdateSupported() {
		String clustersProfileUpdateSupported = getConfigurationProperty("tc.clusters.primary.update.supported");

		if (clustersProfileUpdateSupported != null && clustersProfileUpdateSupported.toLowerCase().equals("true"))
			return true;
		else
			return false;
	}
	public static boolean isClustersProfileUpdateSupported() {
		String clustersProfileUpdateSupported = getConfigurationProperty("tc.clusters.profile.update.supported");

		if (clustersProfileUpdateSupported != null && clustersProfileUpdateSupported.toLowerCase().equals("true"))
			return true;
		else
			return false;
	}
	public static boolean isClustersPlugInSupported() {
		String clustersPlugInSupported = getConfigurationProperty("tc.clusters.plugin.supported");

		if (clustersPlugInSupported != null && clustersPlugInSupported.toLowerCase().equals("true"))
			return true;
		else
			return false;
	}
	public static boolean isAudioSupportedByAnyApplication() {
		String audioCheck = getConfigurationProperty("tc.audio.supported");

		if (audioCheck != null && audioCheck.toLowerCase().equals("true"))
			return true;
		else
			return false;
	}
	public static String getProfileDirectory() {
		return getConfigurationProperty("tc.profile.dir");
	}
	public static String getApplicationDataDirectory() {
		return getConfigurationProperty("tc.app.data.dir");
	}
	public static String getSystemApplicationDataDirectory() {
		return getConfigurationProperty("tc.sys.app.data.dir");
	}
	public static String getSystemProfileDataDirectory() {
		return getConfigurationProperty("tc.sys.profile.data.dir");
	}
	public static String getTCDataDirectory() {
		return getConfigurationProperty("tc.data.dir");
	}
	public static String getSystemTCDataDirectory() {
		return getConfigurationProperty("tc.sys.tc.data.dir");
	}
	public static String getBundleDataDirectory() {
		return getConfigurationProperty("tc.bundle.data.dir");
	}
	public static String getSystemBundleDataDirectory() {
		return getConfigurationProperty("tc.sys.bundle.data.dir");
	}
	public static String getUserSettingsDirectory() {
		return getConfigurationProperty("tc.user.settings.dir");
	}
	public static String getClusterDirectory() {
		return getConfigurationProperty("tc.cluster.dir");
	}
	public static String getUpdateDirectory() {
		return getConfigurationProperty("tc.update.dir");
	}
	public static String getUserContentDirectory() {
		return getConfigurationProperty("tc.user.content.dir");
	}
	public static String getCdDirectory() {
		return getConfigurationProperty("tc.cd.dir");
	}
	public static String getOSUserTempDirectory() {
		return getSystemProperty("java.io.tmpdir");
	}
	/**
	 * Arg properties are plain JVM system properties, so they are shared across the whole JVM.
	 */
	public static String getArgProperty(String pKey) {
		return getSystemProperty(pKey);
	}
	public static void setArgProperty(String pKey, String pValue) {
		setSystemProperty(pKey, pValue);
	}
	/**
	 * System.getProperties returns the live properties object, so changes made to it show up in
	 * later getSystemProperty calls.
	 */
	public static Properties getArgProperties() {
		return getSystemProperties();
	}
	public static void setBundleContext (BundleContext bundleContext) {
		fBundleContext = bundleContext;
	}
	public static String getConfigurationProperty(String pKey) {
		
		// Lets the getters run before start or after stop without a NullPointerException.
		if (fBundleContext == null)
			return null;
		
		// Under OSGi, BundleContext.getProperty checks framework properties first and then falls
		// back to system properties.
		return fBundleContext.getProperty(pKey);
	}
	public static String getLineSeparator() {
		return getSystemProperty("line.separator");
	}
	public static String getOSName() {
		return getSystemProperty("os.name");
	}
	public static String getJavaHome() {
		return getSystemProperty("java.home");
	}
	public static String getSystemProperty(String pKey) {
		return System.getProperty(pKey);
	}
	/**
	 * System.getenv returns null for an unset variable.
	 */
	public static String getEnvironmentVariable(String pKey) {
		return System.getenv(pKey);
	}
	public static void setSystemProperty(String pKey, String pValue) {
		System.setProperty(pKey, pValue);
	}
	public static Properties getSystemProperties() {
		return System.getProperties();
	}
}
