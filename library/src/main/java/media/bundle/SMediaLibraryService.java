/*
 * iPOJO creates one instance of this component and publishes it as the media library service. That
 * happens once its required main and extra library services are injected. On validation it reads
 * the bundle's symbolic name, records the start with the main service's watchdog and logs it. On
 * invalidation it logs the stop under the same name.
 */
package media.bundle;

import extra.bundle.service.SExtraLibraryServiceInterface;

import log.tc.TCBasicLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.bundle.service.SMediaLibraryServiceInterface;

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
public class SMediaLibraryService implements SMediaLibraryServiceInterface {
	private BundleContext fBundleContext = null;
	/**
	 * Set in start and read again by stop, so the stop message uses the name captured at start.
	 */
	private String fBundleSymbolicName = null;

	@Requires
	private SMainLibraryServiceInterface fMainLibraryService = null;

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "UUF_UNUSED_FIELD", justification = "Used by iPojo")
	@Requires
	private SExtraLibraryServiceInterface fExtrraLibraryService = null;

	public SMediaLibraryService(final BundleContext bc) {
		fBundleContext = bc;
	}

	@Override
	public String getIdentifier() {
		return "mediaLibrary";
	}

	@Validate
	public void start() {
		fBundleSymbolicName = fBundleContext.getBundle().getSymbolicName();

		fMainLibraryService.getWatchdog().record(fBundleContext, "Service started");
		TCBasicLogger.info(fBundleSymbolicName, "Service started");
	}

	@Invalidate
	public void stop() {
		TCBasicLogger.info(fBundleSymbolicName, "Service stopped");
	}
}
