/*
 * An iPOJO component that is instantiated automatically and published as the library service
 * identified by "garneVikLibrary". Its start and stop run as the component is validated and
 * invalidated, which records the start with the main library's watchdog and logs both events.
 */
package garneVik.bundle;

import garneVik.bundle.service.SGarneVikLibraryServiceInterface;

import commons.logging.SLogOSGiTC;

import extra.bundle.service.SExtraLibraryServiceInterface;

import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.bundle.service.SMediaLibraryServiceInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

@Component
@Instantiate
@Provides
public class SGarneVikLibraryService implements SGarneVikLibraryServiceInterface {

  /**
   * The framework passes in the bundle context, which is kept for the logger and the watchdog
   * record.
   */
  public SGarneVikLibraryService(BundleContext bundleContext) {
    fBundleContext = bundleContext;
  }

  @Validate
  public void start() {
    // The bundle logger is installed before the Log is obtained, and the Log is then used by both
    // start and stop.
    SLogOSGiTC.setLogger(new TCBundleLogger(fBundleContext, fLogService));
    log = LogFactory.getLog(SGarneVikLibraryService.class);

    fMainLibraryService.getWatchdog().record(fBundleContext, "Service started");
    log.info("Service started");
  }

  @Invalidate
  public void stop() {
    log.info("Service stopped");
  }

  @Override
  public String getIdentifier() {
    return "garneVikLibrary";
  }

  // Private fields
  @Requires
  private SExtraLibraryServiceInterface fExtraLibraryService;
  @Requires
  private SMainLibraryServiceInterface fMainLibraryService;
  @Requires
  private SMediaLibraryServiceInterface fMediaLibraryService;

  private BundleContext fBundleContext;

  private Log log;

  /**
   * This is a mandatory dependency, so the component stays invalid while no LogService is
   * available.
   */
  @Requires(optional = false)
  private LogService fLogService;
}
