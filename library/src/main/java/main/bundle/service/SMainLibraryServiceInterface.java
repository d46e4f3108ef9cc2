package main.bundle.service;

import core.TCFrameworkShutdownInterface;
import core.TCWatchdogInterface;

/**
 * Exposes the interfaces for this library service.
 */
public interface SMainLibraryServiceInterface {
    /**
     * Returns the watchdog service interface.
     */
    public TCWatchdogInterface getWatchdog();
    
    /**
     * Returns the framework shutdown service interface.
     */
    public TCFrameworkShutdownInterface getFrameworkShutdown();
}
