/*
 * An iPOJO component that is created automatically and published under its service interface, with
 * the log service and the core library service injected as required dependencies. When iPOJO
 * validates it, start builds a linked logger over the bundle context and log service, records a
 * watchdog entry and logs the start. Invalidation only logs, using the logger that start created.
 */
package milaVia.bundle;

import core.bundle.service.TCCoreLibraryServiceInterface;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

import sh.services.SHMilaViaServiceInterface;

@Component
@Instantiate
@Provides
public class SHMilaViaService implements SHMilaViaServiceInterface {
    
    private CascadingLoggerInterface log;
    
    @Requires
    private LogService fLogService;
    
    private BundleContext fBundleContext;
    
    @Requires
    private TCCoreLibraryServiceInterface fCoreLibraryService;
    
    
    /**
     * iPOJO passes the bundle context to this constructor, and it is kept for building the logger
     * and for the watchdog record in start.
     */
    public SHMilaViaService(BundleContext bc) {
        fBundleContext = bc;
    }
    
    @Validate
    public void start() {
        
        log = new LinkLogger( new TCBundleLogger(fBundleContext, fLogService), SHMilaViaService.class );
        
        fCoreLibraryService.getWatchdog().record(fBundleContext, "Service started");
        
        log.info("Service started");
    }
    
    @Invalidate
    public void stop() {
        
        log.info("Service stopped");
    }
}
