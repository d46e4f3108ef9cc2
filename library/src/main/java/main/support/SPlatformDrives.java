package main.support;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the CD drives that hold a disc.
 */
public class SPlatformDrives {

	/**
	 * Windows: the root paths of the CD drives that hold a disc.
	 */
	public static String[] getAvailableCDDrives() {
		List<String> drives = new ArrayList<String>();
		File[] roots = File.listRoots();
		// listRoots may return null, and the result is then an empty array.
		for (int n = 0; roots != null && n < roots.length; n++) {
			String root = roots[n].getPath();
			// GetDriveType is a Windows call, so use this overload only on Windows. A drive counts
			// only if its root lists at least one entry.
			if (Kernel32.INSTANCE.GetDriveType(root) == WinBase.DRIVE_CDROM && isAvailable(roots[n])) {
				drives.add(root);
			}
		}
		return drives.toArray(new String[drives.size()]);
	}

	/**
	 * Other systems: the discs mounted as directories below the parent directory (e.g. /media/user).
	 */
	public static String[] getAvailableCDDrives(String parentDirectory) {
		List<String> drives = new ArrayList<String>();
		// listFiles gives null when the directory is missing or unreadable, and the result is then
		// an empty array.
		File[] mounts = new File(parentDirectory).listFiles();
		for (int n = 0; mounts != null && n < mounts.length; n++) {
			if (mounts[n].isDirectory() && isAvailable(mounts[n])) {
				drives.add(mounts[n].getAbsolutePath());
			}
		}
		return drives.toArray(new String[drives.size()]);
	}

	/**
	 * A drive without a disc, or an empty or unreadable one, lists nothing or null and counts as
	 * unavailable.
	 */
	private static boolean isAvailable(File drive) {
		String[] content = drive.list();
		return content != null && content.length > 0;
	}
}
