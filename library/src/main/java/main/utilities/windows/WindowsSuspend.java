/*
 * Suspends a Windows machine to sleep or hibernation by calling the native SetSuspendState through
 * JNA, returning its success flag.
 */
package main.utilities.windows;

import com.sun.jna.Native;
import com.sun.jna.Platform;

public class WindowsSuspend {
    // Binds the native methods below to powrprof.dll, only available on Windows
    static {
        if (Platform.isWindows()) {
            Native.register("powrprof");
        }
    }


    /**
     * The first argument picks hibernation when true and sleep when false.
     */
    private static native boolean SetSuspendState(boolean hibernate, boolean forceCritical, boolean disableWakeEvent);

    public static boolean sleep() {
        return SetSuspendState(false, false, false);
    }

    public static boolean hybernate() {
        return SetSuspendState(true, false, false);
    }
}
