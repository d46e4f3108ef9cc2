package main.support;

import core.utilities.OS;

import main.utilities.windows.WindowsSuspend;

/**
 * Puts the computer to sleep or shuts it down through the operating system.
 */
public class SPlatform {

	/**
	 * @return true if the computer was sent to sleep
	 */
	public static boolean sleep() throws Exception {
		if (OS.isWindows()) {
			return WindowsSuspend.sleep();
		} else if (OS.isMac()) {
			return run("pmset", "sleepnow");
		} else if (OS.isLinux()) {
			return run("systemctl", "suspend");
		}
		// On any other operating system nothing is run and false is returned.
		return false;
	}

	/**
	 * @return true if the shutdown of the computer was started
	 */
	public static boolean shutdown() throws Exception {
		if (OS.isWindows()) {
			// -t 0 starts the shutdown without delay.
			return run("shutdown", "-s", "-t", "0");
		} else if (OS.isMac()) {
			return run("osascript", "-e", "tell app \"System Events\" to shut down");
		} else if (OS.isLinux()) {
			return run("systemctl", "poweroff");
		}
		return false;
	}

	/**
	 * Blocks until the command ends; true only when it exits with code 0.
	 */
	private static boolean run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		return process.waitFor() == 0;
	}
}
