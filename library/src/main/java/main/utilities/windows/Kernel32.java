package main.utilities.windows;

import java.util.Arrays;
import java.util.List;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Structure;
import com.sun.jna.win32.StdCallLibrary;

/**
 * The Windows kernel32 battery status call (JNA). On other operating systems INSTANCE reports the
 * battery status as unknown.
 */
public interface Kernel32 extends StdCallLibrary
{
	/**
	 * Fallback object on other systems, so callers need no OS check. It fills the status as
	 * unknown and returns 0, the failure value.
	 */
	public static final Kernel32 INSTANCE = Platform.isWindows() ? Native.load("kernel32", Kernel32.class) : new Kernel32()
	{
		public int GetSystemPowerStatus(SYSTEM_POWER_STATUS result)
		{
			// 255 means unknown for these byte fields, and -1 means unknown seconds.
			result.ACLineStatus = (byte) 255;
			result.BatteryFlag = (byte) 255;
			result.BatteryLifePercent = (byte) 255;
			result.BatteryLifeTime = -1;
			return 0;
		}
	};

	/**
	 * Fills the power status of the system.
	 * @return Non zero on success
	 */
	public int GetSystemPowerStatus(SYSTEM_POWER_STATUS result);

	/**
	 * The SYSTEM_POWER_STATUS structure of the Windows API.
	 */
	public static class SYSTEM_POWER_STATUS extends Structure
	{
		public byte ACLineStatus;
		public byte BatteryFlag;
		public byte BatteryLifePercent;
		public byte SystemStatusFlag;
		public int BatteryLifeTime;
		public int BatteryFullLifeTime;

		@Override
		protected List<String> getFieldOrder()
		{
			// JNA lays out the fields in this order, so it must match the native structure.
			return Arrays.asList("ACLineStatus", "BatteryFlag", "BatteryLifePercent", "SystemStatusFlag", "BatteryLifeTime", "BatteryFullLifeTime");
		}

		/** @return False when the flags say "no system battery" (128) */
		public boolean isSystemBattery()
		{
			// Unknown flags (255) count as having a battery; otherwise a set bit 128 means none.
			return (BatteryFlag & 0xFF) == 255 || (BatteryFlag & 128) == 0;
		}

		/** @return False when the battery status is unknown (255) */
		public boolean isBatteryInformationAvailable()
		{
			return (BatteryFlag & 0xFF) != 255;
		}

		/** @return 0 offline, 1 online, 255 unknown */
		public int getACLineStatus()
		{
			return ACLineStatus & 0xFF;
		}

		public boolean isCharging()
		{
			// Bit 8 is the charging flag, ignored when the flags are unknown (255).
			return (BatteryFlag & 0xFF) != 255 && (BatteryFlag & 8) != 0;
		}

		/** @return The charge in percent, -1 if unknown */
		public int getBatteryLifePercent()
		{
			// & 0xFF turns the signed byte into 0..255, e.g. byte -1 becomes 255 and so gives -1
			// for unknown.
			int percent = BatteryLifePercent & 0xFF;
			return (percent == 255) ? -1 : percent;
		}

		/** @return The remaining seconds, -1 if unknown */
		public int getBatteryLifeTime()
		{
			return BatteryLifeTime;
		}
	}
}
