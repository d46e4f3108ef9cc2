/*
 * Declares the service contract through which callers obtain a watchdog and the framework shutdown
 * helper.
 */
package core.bundle.service;

import core.TCFrameworkShutdownInterface;
import core.TCWatchdogInterface;

public interface TCCoreLibraryServiceInterface {
	
	public TCWatchdogInterface getWatchdog();
	
	public TCFrameworkShutdownInterface getFrameworkShutdown();
}
