package core.windows.registry;

import core.utilities.OS;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/** Windows registry access through jna-platform; callers reach it only behind their Windows checks */
public class WinRegistry
{
	/**
	 * These are the Windows handle values of the root keys; here they only select the root in
	 * root().
	 */
	public static final int	HKEY_CURRENT_USER	= 0x80000001;
	public static final int	HKEY_LOCAL_MACHINE	= 0x80000002;
	public static final int	HKEY_CLASSES_ROOT	= 0x80000000;

	/** the string value, null when the key or the value is absent (always, where there is no registry) */
	public static String readString(int hkey, String key, String valueName)
	{
		// The OS check comes first, so the native Advapi32 call is never made outside Windows.
		if (!OS.isWindows() || !Advapi32Util.registryValueExists(root(hkey), key, valueName))
		{
			return null;
		}
		return Advapi32Util.registryGetStringValue(root(hkey), key, valueName);
	}

	public static void writeStringValue(int hkey, String key, String valueName, String value)
	{
		// Unlike readString, writing, creating and deleting have no Windows check and call
		// Advapi32 directly.
		Advapi32Util.registrySetStringValue(root(hkey), key, valueName, value);
	}

	public static void createKey(int hkey, String key)
	{
		Advapi32Util.registryCreateKey(root(hkey), key);
	}

	public static void deleteKey(int hkey, String key)
	{
		Advapi32Util.registryDeleteKey(root(hkey), key);
	}

	public static void deleteValue(int hkey, String key, String valueName)
	{
		Advapi32Util.registryDeleteValue(root(hkey), key, valueName);
	}

	private static WinReg.HKEY root(int hkey)
	{
		switch (hkey)
		{
			case HKEY_CLASSES_ROOT:
				return WinReg.HKEY_CLASSES_ROOT;
			case HKEY_LOCAL_MACHINE:
				return WinReg.HKEY_LOCAL_MACHINE;
			// Any other value, including an unknown one, selects HKEY_CURRENT_USER.
			default:
				return WinReg.HKEY_CURRENT_USER;
		}
	}
}
