/*
 * Combined player service. iPOJO creates it, injects the main library, library, log and any
 * collection plug-in services, and calls start. start sets up logging and configuration and
 * publishes the instance through getInstance until stop clears it. Most methods are factories that
 * build a new player, bookmarks, plug-in manager, playlist generator or audio support on each call
 * from the configuration passed in. getCombinedCollection hands the request to the plug-ins. Apart
 * from the instance, the only mutable state is the last audio player handed out, which
 * destroyPlayer unloads.
 */
package garneVik.bundle;

import audioPlayer.detector.SAudioPlayerDetector;
import audioPlayer.manager.SAudioPlayerManager;
import audioPlayer.nativePlayer.SNativePlayerWrapper;
import audioPlayer.support.SAudioSupport;

import garneVik.SGarneVik;
import garneVik.bundle.service.SGarneVikLibraryServiceInterface;
import garneVik.plugin.bookmarks.SBookmarkItem;
import garneVik.plugin.bookmarks.SBookmarks;
import garneVik.plugin.manager.SGarneVikPlugInManager;
import garneVik.plugin.playlist.SPlaylistGenerator;

import commons.logging.SLogOSGiTC;

import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.connections.SAudioPlayerInterface;
import media.connections.SBookmarkItemInterface;
import media.connections.SBookmarksInterface;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SGarneVikPlugInManagerInterface;
import media.services.SGarneVikPluginServiceInterface;
import media.services.SGarneVikServiceInterface;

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

/**
 * The combined player service: creates the combined player, bookmarks, play lists and, through the
 * collection plug-in services, the combined collections.
 */
@Component
@Instantiate
@Provides(specifications = SGarneVikServiceInterface.class)
public class SGarneVikService implements SGarneVikServiceInterface {

  /**
   * Static and set only in start, so getInstance returns null before start and after stop; callers
   * must handle that.
   */
  private static SGarneVikService fInstance;

  public SGarneVikService(BundleContext bundleContext) {
    fBundleContext = bundleContext;
  }

  public static SGarneVikService getInstance() {
    return fInstance;
  }

  @Validate
  public void start() {
    SLogOSGiTC.setLogger(new TCBundleLogger(fBundleContext, fLogService));
    // log must be assigned before the configuration load, because the catch below uses it.
    log = LogFactory.getLog(SGarneVikService.class);
    try {
      // A configuration failure is only logged; start goes on and the instance is still published.
      SConfig.setConfiguration(new TCBundleConfig(fBundleContext));
    } catch (TCBundleConfigException ex) {
      log.error("Can't load the bundle configuration: " + ex);
    }
    // Published only after logging and configuration are set up, so a caller of getInstance never
    // sees a half-started service.
    fInstance = this;
    fMainLibraryService.getWatchdog().record(fBundleContext, "Service started");
    log.info("Service started");
  }

  @Invalidate
  public void stop() {
    fInstance = null;
    log.info("Service stopped");
  }

  /**
   * Asks every collection plug-in service in turn; each answers null for identifiers that are not its own.
   */
  public SCombinedCollectionInterface getCombinedCollection(String collectionIdentifier, TCBundleConfig bundleConfig,
      String mediaGroupIdentifier, String mediaTypeIdentifier, String mediaIdentifier, String sourcePath, String name,
      boolean justConstructed) throws SCombinedCollectionException {
    // When the field is null the loop is skipped and the exception below is thrown.
    if (fPluginServices != null) {
      for (SGarneVikPluginServiceInterface pluginService : fPluginServices) {
        SCombinedCollectionInterface collection = pluginService.getCombinedCollection(collectionIdentifier, bundleConfig,
            mediaGroupIdentifier, mediaTypeIdentifier, mediaIdentifier, sourcePath, name, justConstructed);
        // The first plug-in to answer wins, so if two claim the same identifier the array order
        // decides.
        if (collection != null) {
          return collection;
        }
      }
    }
    // Reached when no plug-in answers: identifier "x" and path "/b.epub" give the message No
    // combined collection "x" for /b.epub.
    throw new SCombinedCollectionException("No combined collection \"" + collectionIdentifier + "\" for " + sourcePath);
  }

  public boolean isAudioFormatSupported(TCBundleConfig bundleConfig, String findString) {
    return new SAudioSupport(bundleConfig).isAudioFormatSupported(findString);
  }

  public SAudioPlayerInterface getNewAudioPlayerInstance(SGarneVikInterface garneVik, TCBundleConfig bundleConfig) {
    // Only the most recent player is kept; a second call replaces the field, and destroyPlayer
    // then reaches only the newer one.
    fAudioPlayer = new SNativePlayerWrapper(garneVik, bundleConfig);
    return fAudioPlayer;
  }

  public SGarneVikInterface getGarneVik(SCombinedCollectionInterface combinedCollection,
      SGarneVikControlListenerInterface listener, TCBundleConfig bundleConfig, SBookmarksInterface bookmarks,
      boolean isPlayingRequired) {
    // Each combined player gets its own player manager, while the detector is one shared instance.
    return new SGarneVik(combinedCollection, listener, bundleConfig, bookmarks, isPlayingRequired,
        new SAudioPlayerManager(isPlayingRequired), SAudioPlayerDetector.getInstance());
  }

  public SGarneVikPlugInManagerInterface getGarneVikPlugInManager(TCBundleConfig bundleConfig) {
    return new SGarneVikPlugInManager(bundleConfig);
  }

  public SBookmarksInterface getBookmarks(TCBundleConfig bundleConfig) {
    return new SBookmarks(bundleConfig);
  }

  public SBookmarkItemInterface getNewBookmarkItem(int combinedContentIndex, long startTime) {
    return new SBookmarkItem(combinedContentIndex, startTime);
  }

  public boolean isPlaylistFullySupported(TCBundleConfig bundleConfig, String media) {
    // A new generator is built per call, so nothing is kept between playlist calls.
    return new SPlaylistGenerator(bundleConfig).isPlaylistFullySupported(media);
  }

  public String makeDirectoryPlaylist(TCBundleConfig bundleConfig, String filePath, String playlistName,
      String playlistType, boolean displayProgressGauge) {
    return new SPlaylistGenerator(bundleConfig).makeDirectoryPlaylist(filePath, playlistName, playlistType,
        displayProgressGauge);
  }

  public String makeFilePlaylist(TCBundleConfig bundleConfig, String filePath, String album, String track) {
    return new SPlaylistGenerator(bundleConfig).makeFilePlaylist(filePath, album, track);
  }

  /**
   * Unloads the audio player handed out by getNewAudioPlayerInstance.
   */
  public void destroyPlayer() throws Exception {
    // Clearing the field makes a repeated call do nothing; if unloadPlayer throws, the field stays
    // set and the exception passes to the caller.
    if (fAudioPlayer != null) {
      fAudioPlayer.unloadPlayer();
      fAudioPlayer = null;
    }
  }

  // Private fields

  @Requires(optional = true, filter = "(garneVikPlugin=*)")
  private SGarneVikPluginServiceInterface[] fPluginServices;

  @Requires
  private SMainLibraryServiceInterface fMainLibraryService;

  /**
   * Required, so the component is not validated until this service exists.
   */
  @Requires
  private SGarneVikLibraryServiceInterface fGarneVikLibraryService;

  private SAudioPlayerInterface fAudioPlayer;

  private BundleContext fBundleContext;

  private Log log;

  /**
   * Required as well; start wraps it in the bundle logger that backs log.
   */
  @Requires(optional = false)
  private LogService fLogService;
}
