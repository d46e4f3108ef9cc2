/*
 * Detects Windows or Linux from the os.name system property and, on Windows only, supplies a
 * documents directory and a settings directory; on any other platform both lookups return null.
 */
package utilities;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

public class PlatformDirectories
{
	// //////////////////////////////////////
	// inquire about the OS name
	// //////////////////////////////////////
	private static String getOSName()
	{
		return System.getProperty("os.name");
	}

	// //////////////////////////////////////
	// return true if the OS is Windows
	// //////////////////////////////////////
	public static boolean isWindows()
	{
		// Lowercasing makes the prefix test case-insensitive, so a name beginning "Windows"
		// matches "windows".
		String os = getOSName().toLowerCase();
		if (os.startsWith("windows"))
		{
			return true;
		}
		return false;
	}

	// //////////////////////////////////////
	// return true if the OS is Linux
	// //////////////////////////////////////
	public static boolean isLinux()
	{
		String os = getOSName().toLowerCase();
		if (os.startsWith("linux"))
		{
			return true;
		}
		return false;
	}

	// //////////////////////////////////////
	// get the content data directory
	// //////////////////////////////////////
	public static String getMyDocumentDirectory()
	{
		String contentDirectory = null;
		if (isWindows())
		{
			FileSystemView fsv = FileSystemView.getFileSystemView();
			// Swing's default chooser directory serves as the documents location; if it is null
			// the result stays null.
			File contentDirectoryFile = fsv.getDefaultDirectory();
			if (contentDirectoryFile != null)
				contentDirectory = contentDirectoryFile.getAbsolutePath();
		}

		return contentDirectory;
	}
	
	// //////////////////////////////////////
	// get the application configuration data directory
	// //////////////////////////////////////
	public static String getSettingsDirectory()
	{
		String settingsDirectory = null;
		if (isWindows())
		{
			// getenv returns null when APPDATA is not set, and that null passes straight to the
			// caller.
			settingsDirectory = System.getenv("APPDATA");
		}

		return settingsDirectory;
	}
}
