/*
 * Classifies the operating system from the os.name and os.version properties, which are read once
 * at class load; the version checks compare through VersionComparator.
 */
package core.utilities;

public class OS
{
	/**
	 * With these defaults every name check is false, and a version of "0" falls below every
	 * threshold.
	 */
	private static final String	OS_NAME		= System.getProperty("os.name", "");
	private static final String	OS_VERSION	= System.getProperty("os.version", "0");

	public static String getOS()
	{
		return OS_NAME;
	}

	public static boolean isWindows()
	{
		return OS_NAME.startsWith("Windows");
	}

	public static boolean isLinux()
	{
		return OS_NAME.startsWith("Linux");
	}

	public static boolean isMac()
	{
		return OS_NAME.startsWith("Mac");
	}

	public static boolean isWindowsXP()
	{
		return OS_NAME.equals("Windows XP");
	}

	public static boolean isWindowsVista()
	{
		return OS_NAME.equals("Windows Vista");
	}

	public static boolean isWindows7()
	{
		return OS_NAME.equals("Windows 7");
	}

	public static boolean isWindows10()
	{
		return OS_NAME.equals("Windows 10");
	}

	/** Windows NT version 6.0 is Vista, 6.1 is 7, 6.2 and 6.3 are 8, 10.0 is 10 */
	public static boolean isWindowsVistaAndHigher()
	{
		// compare("6.0", version) <= 0 means the running version is at least 6.0: "10.0" passes
		// because 6 < 10 numerically, while "5.1" fails.
		return isWindows() && VersionComparator.compare("6.0", OS_VERSION) <= 0;
	}

	public static boolean isWindows7AndHigher()
	{
		return isWindows() && VersionComparator.compare("6.1", OS_VERSION) <= 0;
	}

	public static boolean isWindows8AndHigher()
	{
		return isWindows() && VersionComparator.compare("6.2", OS_VERSION) <= 0;
	}

	/** the operating system's own shutdown is offered where a shutdown command exists */
	public static boolean isShutdownSupported()
	{
		// Any of the three name families counts, with no version check.
		return isWindows() || isLinux() || isMac();
	}
}
