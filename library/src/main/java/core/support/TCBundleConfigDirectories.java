/*
 * Records three per-application base directories as temporary properties on the given bundle
 * configuration, each built from a root supplied by TCConfig with the application identifier
 * appended. A missing root stops the process with TCBundleConfigException, and directories set
 * before it stay set.
 */
package core.support;

import core.common.TCConfig;

public class TCBundleConfigDirectories {

  public static void generateApplicationDirectories(TCBundleConfig bundleConfig, String applicationIdentifier) throws TCBundleConfigException {

    // app settings
    String appDataDirectory = TCConfig.getApplicationDataDirectory();
    if (appDataDirectory == null) {
      // Underscores become spaces only in the error message, e.g. "voice_mail" reads "voice mail";
      // the stored paths keep the identifier unchanged, since each replacement happens just before
      // throwing.
      applicationIdentifier = applicationIdentifier.replaceAll("_", " ");
      throw new TCBundleConfigException("appDataDirectory null, can't start " + applicationIdentifier + " application");
    }
    appDataDirectory = appDataDirectory.trim();
    bundleConfig.setTempProperty("appSettingsBaseDirectory", appDataDirectory + "/" + applicationIdentifier);

    // system app settings
    String sysAppDataDirectory = TCConfig.getSystemApplicationDataDirectory();
    if (sysAppDataDirectory == null) {
      applicationIdentifier = applicationIdentifier.replaceAll("_", " ");
      throw new TCBundleConfigException("sysAppDataDirectory null, can't start " + applicationIdentifier + " application");
    }
    sysAppDataDirectory = sysAppDataDirectory.trim();
    bundleConfig.setTempProperty("sysAppSettingsBaseDirectory", sysAppDataDirectory + "/" + applicationIdentifier);

    // user settings
    String userSettingsDirectory = TCConfig.getUserSettingsDirectory();
    if (userSettingsDirectory == null) {
      applicationIdentifier = applicationIdentifier.replaceAll("_", " ");
      throw new TCBundleConfigException("userSettingsDirectory null, can't start " + applicationIdentifier + " application");
    }
    userSettingsDirectory = userSettingsDirectory.trim();
    bundleConfig.setTempProperty("userSettingsBaseDirectory", userSettingsDirectory + "/" + applicationIdentifier);
  }

}
