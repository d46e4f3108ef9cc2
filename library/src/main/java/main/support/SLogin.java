package main.support;

import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;

import java.io.File;

/**
 * Login information (username, password) of an application or a media group directory.
 * <p>
 * The user's file &lt;userSettingsBaseDirectory&gt;[/directory]/login.txt is created from the
 * template &lt;appSettingsBaseDirectory&gt;[/directory]/config/login.template unless it exists;
 * its lines username=... and password=... are read.
 */
public class SLogin {

	private String fUsername = null;
	private String fPassword = null;

	/**
	 * @param bundleConfig - bundle configuration holding the appSettingsBaseDirectory and userSettingsBaseDirectory temp properties
	 * @param directory - media group directory below the settings base directories, null for the base directories
	 * @throws SLoginException - no login template or file, or the file can not be read
	 */
	public SLogin(TCBundleConfig bundleConfig, String directory) throws SLoginException {
		String templatePath = getTemplatePath(bundleConfig, directory);
		String textPath = getTextPath(bundleConfig, directory);

		try {
			// The user's file is created from the template only when it does not exist yet, so
			// edits the user made are kept.
			new SStandardConfig().conditionalTemplateToText(templatePath, textPath);
		} catch (SStandardConfigException ex) {
			throw new SLoginException(ex.toString());
		}

		String content;
		try {
			content = DirFileUtilities.fileToString(textPath);
		} catch (Exception ex) {
			throw new SLoginException("Can not read login file:\n" + textPath + "\n" + ex);
		}

		// Splits on any run of CR and LF characters, so blank lines drop out and both Windows and
		// Unix line ends work.
		String[] lines = content.split("[\r\n]+");
		for (int n = 0; n < lines.length; n++) {
			String line = lines[n].trim();
			if (line.startsWith("#") || !line.contains("=")) continue;
			// The limit of 2 keeps any further '=' in the value, for example "password=a=b" gives
			// "a=b".
			String[] parts = line.split("=", 2);
			// Keys ignore case and surrounding spaces. A later line with the same key overrides an
			// earlier one.
			String key = parts[0].trim().toLowerCase();
			if (key.equals("username")) {
				fUsername = parts[1].trim();
			} else if (key.equals("password")) {
				fPassword = parts[1].trim();
			}
		}
	}

	/**
	 * @return true if a login template or a login file exists for the directory
	 */
	static boolean isLoginDefined(TCBundleConfig bundleConfig, String directory) {
		// Either file is enough, because the constructor can create the text file from the
		// template.
		return new File(getTemplatePath(bundleConfig, directory)).exists() || new File(getTextPath(bundleConfig, directory)).exists();
	}

	private static String getTemplatePath(TCBundleConfig bundleConfig, String directory) {
		return (String) bundleConfig.getTempProperty("appSettingsBaseDirectory") + subDirectory(directory) + "/config/login.template";
	}

	private static String getTextPath(TCBundleConfig bundleConfig, String directory) {
		return (String) bundleConfig.getTempProperty("userSettingsBaseDirectory") + subDirectory(directory) + "/login.txt";
	}

	private static String subDirectory(String directory) {
		// For example, "news" gives ".../news/login.txt", while null uses the base directory
		// itself.
		return (directory == null) ? "" : "/" + directory;
	}

	/**
	 * @return the username, null if the login file holds none
	 */
	public String getUsername() {
		return fUsername;
	}

	/**
	 * @return the password, null if the login file holds none
	 */
	public String getPassword() {
		return fPassword;
	}
}
