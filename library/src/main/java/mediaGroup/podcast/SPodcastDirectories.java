/*
 * Builds the podcast-specific settings directories from the bundle's generic ones and fills the
 * fields inherited from SBaseMediaGroupDirectories. It makes sure the user media directory exists
 * and decides the local download folder.
 */
package mediaGroup.podcast;

import core.support.TCBundleConfig;

import java.io.File;

import log.common.CascadingLoggerInterface;

import mediaGroup.directories.SBaseMediaGroupDirectories;

public class SPodcastDirectories extends SBaseMediaGroupDirectories {
    private CascadingLoggerInterface log;

    private static final String MEDIA_DIR_NAME = "Podcast";
    private static final String TASK_DIR_NAME = "Podcast";

    public SPodcastDirectories(TCBundleConfig bundleConfig,
            CascadingLoggerInterface logger) {
        log = logger.clone(getClass());

        // replaceAll replaces every "VI_Services" in the path, so ".../VI_Services/settings"
        // becomes ".../Podcast/settings". A missing property is null and throws here.
        fAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("appSettingsBaseDirectory");
        fAppSettingsBaseDirectory = fAppSettingsBaseDirectory.replaceAll("VI_Services", MEDIA_DIR_NAME);

        fSysAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
        fSysAppSettingsBaseDirectory = fSysAppSettingsBaseDirectory.replaceAll("VI_Services", MEDIA_DIR_NAME);

        fUserSettingsBaseDirectory = (String)bundleConfig.getTempProperty("userSettingsBaseDirectory");
        fUserSettingsBaseDirectory = fUserSettingsBaseDirectory.replaceAll("VI_Services", MEDIA_DIR_NAME);

        // For a user base of ".../Podcast", this gives ".../Podcast/Podcast".
        fUserSettingsMediaDirectory = fUserSettingsBaseDirectory + "/" + TASK_DIR_NAME;

        File userSettingsMediaDirectoryFile = new File(fUserSettingsMediaDirectory);
        if (!userSettingsMediaDirectoryFile.exists()) {
            // A failure is only logged. The object is still built and later lookups run against
            // the missing directory.
            if (!userSettingsMediaDirectoryFile.mkdirs()) {
                log.error("Can not mkdirs userSettingsMediaDirectoryFile");
                return; }
        }
        return;
    }

    public String getLocalDownloadFolder() {
        File userSettingsMediaDirectoryFile = new File(fUserSettingsMediaDirectory);
        // listFiles returns null if the directory is missing or is not a directory.
        File[] fileArray = userSettingsMediaDirectoryFile.listFiles();
        String addedFolder = getAddedFolder("podcast-receivedFiles", fileArray);
        // A folder found by getAddedFolder wins; otherwise the default comes from the config key.
        if (addedFolder != null) {
            return addedFolder;
        }
        return getDefaultFolder("***Podcast/config/config.txt::receivedFiles.directory");
    }

    @Override
    protected void logErrorWrapper(String message) {
        log.error(message);
        return;
    }
}
