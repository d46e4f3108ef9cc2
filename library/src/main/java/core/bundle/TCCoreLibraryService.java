/*
 * An iPOJO component, created at once and published as a TCCoreLibraryServiceInterface service,
 * that hands out a watchdog and the framework shutdown helper. The constructor keeps the
 * BundleContext and stores itself in a static field for getInstance, while iPOJO injects the two
 * required log services. On validation, start gives the context to TCConfig, builds a TCLogReader
 * over the log reader service and records a start entry. On invalidation, stop drops the reader
 * and clears the TCConfig context.
 */
package core.bundle;

import core.TCFrameworkShutdownInterface;
import core.TCWatchdogInterface;
import core.bundle.service.TCCoreLibraryServiceInterface;
import core.common.TCConfig;
import core.internal.TCFrameworkShutdown;
import core.internal.TCWatchdog;

import log.processor.TCLogReader;
import log.tc.TCBasicLogger;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.log.LogService;

@SuppressWarnings("unused")
@Component(immediate = true)
@Instantiate
@Provides
public class TCCoreLibraryService implements TCCoreLibraryServiceInterface {

    protected TCLogReader fLogReader;
    /**
     * Set by each constructor call, so getInstance returns the most recently constructed instance,
     * or null before any exists.
     */
    private static TCCoreLibraryService fTCCoreLibraryService;
    private BundleContext fBundleContext;
    private String fBundleSymbolicName;
    private TCWatchdogInterface fWatchdog;
    @Requires
    private LogReaderService fLogReaderService;
    @Requires
    private LogService fLogService;

    public TCCoreLibraryService(BundleContext bcontext) {
        super();
        fBundleContext = bcontext;
        fTCCoreLibraryService = this;
    }

    public static synchronized TCCoreLibraryService getInstance() {
        return fTCCoreLibraryService;
    }

    public BundleContext getBundleContext() {
        return fBundleContext;
    }

    public LogService getLogService() {
        return fLogService;
    }

    @Override
	public TCWatchdogInterface getWatchdog() {
		// Created on the first request and then reused, so start and every later caller share one
		// watchdog.
		if (fWatchdog == null) {
			fWatchdog = new TCWatchdog(fBundleContext);
		}

		return fWatchdog;
	}
    
    @Override
	public TCFrameworkShutdownInterface getFrameworkShutdown() {
    	
		return TCFrameworkShutdown.getInstance();
	}
    
    public LogReaderService getLogReaderService() {
        return fLogReaderService;
    }

    @Validate
    public void start() {
    	// Must come before anything reads TCConfig framework properties, because those getters
    	// return null while no context is set.
    	TCConfig.setBundleContext(fBundleContext);
    	
        fLogReader = new TCLogReader(fBundleContext, fLogReaderService);

        fBundleSymbolicName = fBundleContext.getBundle().getSymbolicName();

        getWatchdog().record(fBundleSymbolicName, "Service started");
        TCBasicLogger.info(fBundleSymbolicName, "Service started");
    }

    @Invalidate
    public void stop() {
        TCBasicLogger.info(fBundleSymbolicName, "Service stopped");

        fLogReader = null;
        
        // From here on, TCConfig.getConfigurationProperty returns null for every key until a
        // context is set again.
        TCConfig.setBundleContext(null);
    }
}
