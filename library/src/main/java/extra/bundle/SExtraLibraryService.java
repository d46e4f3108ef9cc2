/*
 * An iPOJO component that publishes a service returning a fixed identifier. When it validates, it
 * records a start message with the main library service's watchdog and logs it under this bundle's
 * symbolic name. When it invalidates, it logs a stop message.
 */
package extra.bundle;

import extra.bundle.service.SExtraLibraryServiceInterface;

import log.tc.TCBasicLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;

@Component
@Instantiate
@Provides
public class SExtraLibraryService implements SExtraLibraryServiceInterface {
    private BundleContext fBundleContext;

    private String fBundleSymbolicName;

    @Requires private SMainLibraryServiceInterface fMainLibraryService;

    public SExtraLibraryService(BundleContext context) {
        fBundleContext = context;
    }

    @Override
    public String getIdentifier() {
        return "extraLibrary";
    }

    @Validate
    public void start() {
        // The name is kept in a field because stop() logs with it and has no other way to get it.
        fBundleSymbolicName = fBundleContext.getBundle().getSymbolicName();

        // iPOJO injects the @Requires field, so the component only validates once a main library
        // service is bound, and this call cannot find the field unset.
        fMainLibraryService.getWatchdog().record(fBundleSymbolicName, "Service started");

        TCBasicLogger.info(fBundleSymbolicName, "Service started");
    }

    @Invalidate
    public void stop() {
        TCBasicLogger.info(fBundleSymbolicName, "Service stopped");
    }
}
