/*
 * Supplies the EPUB combined collection to whoever asks the collection plug-in services by
 * identifier. iPOJO creates the component with its bundle context, injects the main library and
 * log services, and then calls start. start builds the logger that getCombinedCollection later
 * passes to every new collection, so collections should only be requested after start has run. Any
 * identifier other than the EPUB one gets null, which lets a caller try other plug-ins.
 */
package eBookPlugin.bundle;

import garneVik.plugin.SEpubCollection;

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
 * Combined collection plug-in for eBooks: creates the EPUB collection.
 */
@Component
@Instantiate
@Provides
public class SEBookPluginService implements SGarneVikPluginServiceInterface {

  public SEBookPluginService(BundleContext bundleContext) {
    fBundleContext = bundleContext;
  }

  @Validate
  public void start() {
    // The logger is built here rather than in the constructor because the injected log service is
    // only present once the component is validated; until then log is null, and a collection
    // created earlier would be given that null.
    log = new LinkLogger(new TCBundleLogger(fBundleContext, fLogService), SEBookPluginService.class);
    fMainLibraryService.getWatchdog().record(fBundleContext, "Service started");
    log.info("Service started");
  }

  /**
   * Answers only the "epub" collection identifier, else null.
   */
  public SCombinedCollectionInterface getCombinedCollection(String collectionIdentifier, TCBundleConfig bundleConfig,
      String mediaGroupIdentifier, String mediaTypeIdentifier, String mediaIdentifier, String sourcePath, String name,
      boolean justConstructed) throws SCombinedCollectionException {
    // The constant is on the left, so a null identifier is compared as false and gives null rather
    // than throwing.
    if (SMediaIdentifiers.CPP_EPUB.equals(collectionIdentifier)) {
      return new SEpubCollection(sourcePath, bundleConfig, log);
    }
    // Null means "not mine", not an error; the caller moves on to the next plug-in.
    return null;
  }

  // Private fields

  @ServiceProperty(name = SMediaIdentifiers.CPP_SERVICE, value = SMediaIdentifiers.CPP_SERVICE_EBOOK)
  private String fServiceType;

  @Requires
  private SMainLibraryServiceInterface fMainLibraryService;

  @Requires
  private LogService fLogService;

  private BundleContext fBundleContext;

  /**
   * Passed to each SEpubCollection, so every collection logs under this class's name.
   */
  private CascadingLoggerInterface log;
}
