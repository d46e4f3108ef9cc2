/*
 * Offers podcast feed collections as a combined collection plug-in, marked by the podcast service
 * property. iPOJO injects the main library service and the OSGi log service into the required
 * fields, then calls start. start builds the logger and records the start with the watchdog.
 * getCombinedCollection hands that logger to each feed collection it creates, so the logger must
 * be set by start first.
 */
package podcastPlugin.bundle;

import garneVik.plugin.SPodcastFeedCollection;

import core.support.TCBundleConfig;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.common.SMediaIdentifiers;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.services.SGarneVikPluginServiceInterface;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.ServiceProperty;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * Combined collection plug-in for podcasts: creates the podcast feed collection.
 */
@Component
@Instantiate
@Provides
public class SPodcastPluginService implements SGarneVikPluginServiceInterface {

  /**
   * The bundle context is kept for start, which needs it for the logger and the watchdog record.
   */
  public SPodcastPluginService(BundleContext bundleContext) {
    fBundleContext = bundleContext;
  }

  @Validate
  public void start() {
    log = new LinkLogger(new TCBundleLogger(fBundleContext, fLogService), SPodcastPluginService.class);
    fMainLibraryService.getWatchdog().record(fBundleContext, "Service started");
    log.info("Service started");
  }

  /**
   * Answers only the "Feed" collection identifier, else null. The collection takes the media group for its login
   * directory.
   */
  public SCombinedCollectionInterface getCombinedCollection(String collectionIdentifier, TCBundleConfig bundleConfig,
      String mediaGroupIdentifier, String mediaTypeIdentifier, String mediaIdentifier, String sourcePath, String name,
      boolean justConstructed) throws SCombinedCollectionException {
    // The constant comes first, so a null identifier gives null instead of throwing.
    if (SMediaIdentifiers.CPP_FEED.equals(collectionIdentifier)) {
      return new SPodcastFeedCollection(bundleConfig, mediaGroupIdentifier, sourcePath, log);
    }
    // Null tells the caller that this plug-in has no collection for the identifier.
    return null;
  }

  // Private fields

  @ServiceProperty(name = SMediaIdentifiers.CPP_SERVICE, value = SMediaIdentifiers.CPP_SERVICE_PODCAST)
  private String fServiceType;

  @Requires
  private SMainLibraryServiceInterface fMainLibraryService;

  @Requires
  private LogService fLogService;

  private BundleContext fBundleContext;

  /**
   * Set only in start; null until the component is validated.
   */
  private CascadingLoggerInterface log;
}
