package listener;

import core.support.TCBundleConfig;

import java.io.File;
import java.util.List;

import main.common.SGlobalInfo;
import main.hub.SAudioControlHub;
import main.hub.SCommandFilterHub;
import main.kernal.SEventObject;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SCOptions;
import main.sit.tasks.ui.SContextMenuGeneratorInterface;
import main.sit.tasks.ui.SOptionsContent;
import main.sit.tasks.ui.STask;
import main.support.SLoginException;
import main.support.SLoginManager;

import media.connections.SBookmarkItemInterface;
import media.connections.SBookmarksException;
import media.connections.SBookmarksInterface;
import media.connections.SCGarneVikControlInterface;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SGarneVikPlugInManagerInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STListenerInterface;
import media.services.SGarneVikServiceInterface;
import media.sit.tasks.app.SMediaApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/** The "Listener" player task. */
public class STListener extends STask implements STListenerInterface {

    private Log log;
    
    /** The system bundle configuration. */
    private TCBundleConfig fBundleConfig;

    /** Load the whole player segment. */
    public final static int ALL = 1;
    /** Only configure the navigation units. */
    public final static int UNITS_ONLY = 2;
    /** Load the player segment unless the source is a stream that is not a local file. */
    public final static int UNITS_IF_NOT_STREAMED = 3;

    /** The bookmarks object. */
    private SBookmarksInterface fBookmarks;

    /** The context menu generator. */
    private SContextMenuGeneratorInterface fContextMenuGenerator;

    /** The combined player plugin manager. */
    private SGarneVikPlugInManagerInterface fGarneVikPlugInManager;

    /** The combined player. */
    private SGarneVikInterface fGarneVik;

    /** The combined player control. */
    private SCGarneVikControl fcpcPlayer;

    /** The bookmarks list control. */
    private SCList flstBookmarks;

    /** The guide options. */
    private SCOptions foptGuideOptions;

    /** The combined player service. */
    private SGarneVikServiceInterface fGarneVikService;

    /**
     * Constructor sets the interface, the bundle configuration, the context menu
     * generator and the combined player service, then starts the task.
     *
     * @param sInterface the interface
     * @param bundleConfig the bundle configuration
     * @param contextMenuGenerator the context menu generator
     * @param garneVikService the combined player service
     */
    public STListener(SInterface sInterface, TCBundleConfig bundleConfig, 
        SContextMenuGeneratorInterface contextMenuGenerator,
        SGarneVikServiceInterface garneVikService) {

        super(sInterface);
        // initialize reads fBundleConfig, fContextMenuGenerator and fGarneVikService.
        fBundleConfig = bundleConfig;

        fContextMenuGenerator = contextMenuGenerator;
        fGarneVikService = garneVikService;

        start();

    }

    /**
     * The method initialize creates and displays the task and its control.
     *
     */
    @Override
    protected void initialize() {

        log = LogFactory.getLog(STListener.class);
        fBookmarks = fGarneVikService.getBookmarks(fBundleConfig);
        fGarneVikPlugInManager = fGarneVikService.getGarneVikPlugInManager(fBundleConfig);

        setCaption("Listener");
        setContext("tListener");
        setVirtualCaption("Main");
        setVirtualContext("tMain");

        // task component
        SGarneVikControlPlatform garneVikControlPlatform = new SGarneVikControlPlatform(fInterface, this, fContextMenuGenerator,
            fBookmarks);
        fcpcPlayer = garneVikControlPlatform.getGarneVikControl();
        SBookmarksControlPlatform bookmarksControlPlatform = new SBookmarksControlPlatform(this, fContextMenuGenerator, fBookmarks);
        flstBookmarks = bookmarksControlPlatform.getBookmarksControl();
        SGuideOptionsControlPlatform guideOptionsControlPlatform = new SGuideOptionsControlPlatform(this);
        foptGuideOptions = guideOptionsControlPlatform.getGuideOptionsControl();

        // controls to be displayed:
        addControl(fcpcPlayer);

        // event listeners to be attached:
        addEventListener(new SEventListenerAdapter(this) {
            public void keyBefore(SKeyEvent keyEvent) {

                // The '>' and '?' key functions stop playback before the key is handled.
                if (keyEvent.function == '>' || keyEvent.function == '?') {
                    stopPlaying("speak");
                }

            }

            /* stop playing when task loses focus */
            public void beforeFocusLost(SEventObject eventObject) {

                stopPlaying("speak");
                // Losing focus stops playback with a spoken "stop" and re-enables automatic
                // speech.
                TCTTSHub.enableAutoSpeak(true);
            }
        });

    }

    /** Loads player settings and last bookmark. */
    public void loadPlayerWithLastMedia() {

        if (!SGlobalInfo
            .getSilentTaskSpeechMode())
            TCTTSHub.speak("Loading last media played");

        fcpcPlayer.setTipLevel("auto");

        fBookmarks.loadIdentifierFromLastPlayed();
        try {
            fBookmarks.openDatabase();
            fBookmarks.loadParametersFromDatabase();

            // if media group identifier is obtained, log in for that media group
            String mediaGroupIdentifier = fBookmarks.getCurrentMediaGroupIdentifier();
            if (mediaGroupIdentifier != null) {

                // Spaces become underscores. The changed identifier is also the one passed to
                // managePlugins below.
                mediaGroupIdentifier = mediaGroupIdentifier.replaceAll(" ", "_");
                try {
                    SLoginManager loginManager = SLoginManager.getInstance();
                    if (loginManager.conditionalLoadLogin(fBundleConfig, mediaGroupIdentifier)) {
                        loginManager.registerLogin();

                    }
                } catch (SLoginException ex) {
                    log.error(ex.toString());
                    // On login failure nothing is loaded. The finally block still closes the
                    // database.
                    return;
                }

            }

            // load player with current identifier
            if (!loadPlayerCombinedCollection(null, null, false, false)) {
                // When nothing loads, audio control is disabled and the user is told.
                SAudioControlHub.disable();
                TCTTSHub.speak("Nothing to play!");
                return;
            }

            final SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
            if (combinedCollection == null) {
                log.error("Combined collection not loaded!");
                return;
            }
            fInterface.getApplication().managePlugins(mediaGroupIdentifier);

            combinedCollection.setSelectedIndex(fBookmarks.getCurrentSegmentIndex());
            String itemLocator = fBookmarks.getItemLocator();
            // An item locator counts as absent when it is null, empty, or the text "null" in any
            // case.
            if ((itemLocator != null) && !itemLocator.equalsIgnoreCase("null") && !itemLocator.equals("")) {
                // When an item locator is present, the selected index is reset to 0 before the
                // item is looked up. This replaces the segment index set just above.
                combinedCollection.setSelectedIndex(0);
                combinedCollection.findItem(itemLocator, false);
            }

            fGarneVik.configureNavigationUnits();

            // Speech is forced on so the player info below is spoken.
            TCTTSHub.setSpeak(true);
            fcpcPlayer.info();
        } catch (SBookmarksException ex) {
            log.error(ex.toString());
            return;
        } finally {
            // Runs on every exit, including the early returns. Close errors are ignored.
            try {
                fBookmarks.closeDatabase();
            } catch (Exception ex2) {
            }
        }

    }

    /**
     * Gets and loads the combined collection, and loads parameters related to that
     * collection in the combined player.  A combined collection derives from the
     * media group identifier of a media group, the media type identifier of a media
     * type within that media group, and an identifier which specifies a particular
     * member of the set of combined collections of that media type.
     *
     * @param mediaTypeIdentifier the media type identifier
     * @param name the combined collection name
     * @param justConstructed a flag which indicates if the collection was just constructed
     * @param historyMode a flag which indicates if history mode is on or not
     *
     * @return true, if load player combined collection
     */
    private boolean loadPlayerCombinedCollection(String mediaTypeIdentifier, 
        String name, boolean justConstructed, boolean historyMode) {

        // A null or empty source path means there is nothing to load. The current player is left
        // untouched.
        if (fBookmarks.getCurrentSourcePath() == null) {
            return false;
        }
        if (fBookmarks.getCurrentSourcePath().equals("")) {
            return false;
        }

        try {

            // The old item is unloaded before its collection's resources are freed. The field is
            // then cleared, so any failure below leaves no player rather than a stale one.
            if (fGarneVik != null) {
                boolean speakFlag = TCTTSHub.getSpeak(); // before the unload, which turns speech off
                fGarneVik.unloadItem();
                TCTTSHub.setSpeak(speakFlag);
            }
            freeCombinedCollectionResources();
            fGarneVik = null;

            // The flag is reset right after the fetch. Every failure path below resets it again,
            // because an exception from the fetch skips that reset.
            SCommandFilterHub.setIgnoreWaitCommand(true);

            SCombinedCollectionInterface combinedCollection = fGarneVikPlugInManager.getCombinedCollection(
                fBookmarks.getCurrentMediaGroupIdentifier(), 
                mediaTypeIdentifier, fBookmarks.getCurrentIdentifier(), fBookmarks.getCurrentSourcePath(), name,
                justConstructed);
            // From here on the bookmarks carry the path reported by the collection, not the one
            // passed in.
            fBookmarks.setCurrentSourcePath(combinedCollection.getSourcePath());

            SCommandFilterHub.setIgnoreWaitCommand(false);

            SGarneVikControlListenerInterface garneVikListener = new SGarneVikListener(fBundleConfig, fcpcPlayer);
            
            
            boolean streamingNavigationAllowed = false;
            // The cast assumes the application is an SMediaApplication. If it is not, the
            // exception goes to the catch below and the load returns false.
            SMediaGroupInterface mediaGroup = ((SMediaApplication) fInterface.getApplication()).getMediaGroup(fBookmarks
                .getCurrentMediaGroupIdentifier());
            if (mediaGroup != null) { 
                
                // A media group property takes precedence over the collection's own. The
                // collection is consulted only when the group is found and has no such property.
                // Only the exact string "true" allows streaming navigation.
                String property = mediaGroup.getProperty("streamingNavigationAllowed");
                if(property == null){
                    property = combinedCollection.getProperty("streamingNavigationAllowed");
                }
                
                if(property != null){
                    if (property.equals("true")) {
                        streamingNavigationAllowed = true;
                    }
                }
                
            }            
            fGarneVik = fGarneVikService.getGarneVik(combinedCollection, garneVikListener, fBundleConfig,
            		fBookmarks, streamingNavigationAllowed);

            if (fGarneVik == null) {
                SAudioControlHub.disable();
                fcpcPlayer.setMediaGroupIdentifier("");
                fcpcPlayer.setInformation("Nothing to play");
                SCommandFilterHub.setIgnoreWaitCommand(false);
                return false;
            }

            fcpcPlayer.clearNavigationUnits();
            // The bookmarks identifier is taken from the collection before the history reload, so
            // parameters are read for this collection.
            fBookmarks.setCurrentIdentifier(combinedCollection.getIdentifier());

            if (historyMode) {
                fBookmarks.loadParametersFromDatabase();
            }

            bookmarksToList();
            removeControl(flstBookmarks);
            // The bookmarks list is shown only in "all" mode and only when at least one stored
            // bookmark exists.
            if (fBookmarks.getCurrentMode().equals("all") && isBookmarkAvailable()) {
                addControl(flstBookmarks);
            }
            SOptionsContent selector = combinedCollection.getOptionsContent();
            // Removed first so the options control is never added twice. It comes back only when
            // the collection provides content.
            removeControl(foptGuideOptions);
            if (selector != null) {
                foptGuideOptions.setContent(selector);
                addControl(foptGuideOptions);
            }

            fcpcPlayer.setMediaGroupIdentifier(fBookmarks.getCurrentMediaGroupIdentifier());

            String information = fGarneVik.getCombinedCollection().getName();
            // A null collection name becomes an empty caption.
            if (information == null) {
                information = "";
            }
            fcpcPlayer.setInformation(TCTextProcessing.file(information));

            return true;
            
        } catch (Exception ex) {

            log.error(ex);
            fcpcPlayer.setMediaGroupIdentifier("");
            SAudioControlHub.disable();
            fcpcPlayer.setInformation("Nothing to play");
            SCommandFilterHub.setIgnoreWaitCommand(false);
            return false;

        }

    }

    /**
     * The method bookmarksToList converts a list of bookmarks into a list of items
     * for the flstBookmarks list box.
     */
    private void bookmarksToList() {

        // In "none" mode the list is neither cleared nor rebuilt, and no current reading bookmark
        // is appended.
        if (!fBookmarks.getCurrentMode().equals("none")) {
        	try {
        		flstBookmarks.clear();
        		// If loading fails, the exception is only logged and the current reading bookmark
        		// is still appended below. The list then holds just that one entry.
        		List<?> bookmarkList = fBookmarks.loadBookmarksFromDatabase();

        		for (int n = 0; n < bookmarkList.size(); n++) {

        			String caption = "Bookmark ";
        			// Captions count from 1, so the third stored bookmark shows as "Bookmark 3".
        			flstBookmarks.add(caption + String.valueOf(n + 1), bookmarkList.get(n));
        		}
			} catch (SBookmarksException ex) {
				log.error(ex);
			}

            // The current reading bookmark is always appended last, after the stored bookmarks,
            // and the list is left selecting it. isBookmarkAvailable and deleteBookmark both rely
            // on it being the last entry.
            flstBookmarks.add("Current reading bookmark", fGarneVikService.getNewBookmarkItem(0, 0));
            flstBookmarks.setIndex(flstBookmarks.getSize() - 1);
        }
    }

    /**
     * Checks if is a media change required.
     *
     * @param unitMark the unit mark
     *
     * @return true, if is media change required
     */
    public boolean isMediaChangeRequired(String unitMark) {

        if (fGarneVik == null) {
            return false;
        }

        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return false;
        }
        // A change is required when an item is loaded and the unit is anything but "segment", or
        // whenever the collection holds more than one item. A one-item collection at "segment"
        // unit needs none.
        if (!unitMark.equals("segment") && fGarneVik.isItemLoaded()) {
            return true;
        }
        if (combinedCollection.getSize() > 1) {
            return true;
        }

        return false;
    }

    /**
     * Conditionally loads player segment.  ALL always loads the segment, UNITS_ONLY
     * only configures the navigation units, and UNITS_IF_NOT_STREAMED loads the
     * segment unless the source is a stream that is not a local file.
     *
     * @param condition the load condition
     *
     * @return true, if conditional load player segment
     */
    public boolean conditionalLoadPlayerSegment(int condition) {

        // ALL goes straight to loadPlayerSegment. Any value other than ALL or UNITS_ONLY is
        // handled as UNITS_IF_NOT_STREAMED.
        if (condition != STListener.ALL) {

            if (fGarneVik == null) {
                return false;
            }

            SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();

            // UNITS_ONLY needs a player but not a loaded collection.
            if (condition == STListener.UNITS_ONLY) {
                fGarneVik.configureNavigationUnits();
                return true;
            }

            if (combinedCollection == null) {
                log.error("Combined collection not loaded!");
                return false;
            }

            String itemLocator = fBookmarks.getItemLocator();
            if ((itemLocator != null) && !itemLocator.equalsIgnoreCase("null") && !itemLocator.equals("")) {
                combinedCollection.setSelectedIndex(fBookmarks.getCurrentSegmentIndex());
                combinedCollection.findItem(itemLocator, false);
            }

            fGarneVik.determineSource();

            // don't reload player on unloaded streams
            if (fGarneVik.isAudio() && !fGarneVik.isLocalAudioFile()) {
                return true;
            }

        }

        if (!loadPlayerSegment()) {
            // The warning is logged only when a source path exists. With no path the failure is
            // expected.
            if (fBookmarks.getCurrentSourcePath() != null) {
                log.warn("Unable to load media!");
            }
            SAudioControlHub.disable();
            return false;
        }

        return true;
    }

    /**
     * Loads the current player segment.
     *
     * @return true, if load player segment
     */
    public boolean loadPlayerSegment() {

        if (fGarneVik == null) {
            return false;
        }

        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            log.error("Combined collection not loaded!");
            return false;
        }

        try {

            combinedCollection.setSelectedIndex(fBookmarks.getCurrentSegmentIndex());
            String itemLocator = fBookmarks.getItemLocator();
            if ((itemLocator != null) && !itemLocator.equalsIgnoreCase("null") && !itemLocator.equals("")) {
                combinedCollection.findItem(itemLocator, false);
            }

            // Speech is forced on while the media loads. The caller's setting is restored on
            // success and on a load failure.
            boolean speakFlag = TCTTSHub.getSpeak();
            TCTTSHub.setSpeak(true);

            if (!loadMedia(fBookmarks.getCurrentSegmentInnerIndex())) {
                SAudioControlHub.disable();
                fcpcPlayer.setCaption("Nothing to play!");
                TCTTSHub.setSpeak(speakFlag);
                SCommandFilterHub.setIgnoreWaitCommand(false);
                return false;
            }

            TCTTSHub.setSpeak(speakFlag);

            
        } catch (Exception ex) {

            SAudioControlHub.disable();
            fcpcPlayer.setCaption("Nothing to play!");
            log.warn(ex.toString());
            SCommandFilterHub.setIgnoreWaitCommand(false);
            return false;
        }

        // The wait-command filter is cleared on every exit after the player and collection checks.
        SCommandFilterHub.setIgnoreWaitCommand(false);
        return true;
    }

    /**
     * Method to stop audio when task loses focus.
     */
    @Override
    public void actOnApplicationFocusLost() {

        stopPlaying("speak");
        TCTTSHub.setSpeak(true);
        TCTTSHub.enableAutoSpeak(true);
    }

    /**
     * Loads the selected media item of the combined collection into the player.
     *
     * @param position the position
     *
     * @return true, if load media
     */
    private boolean loadMedia(long position) {

        // Audio needs a selected item before loading. Other media go straight to loadItem.
        if (fGarneVik.isAudio()) {
        	SCombinedCollectionItemInterface collectionItem = fGarneVik.getCombinedCollection().getSelectedItem();
            if (collectionItem == null) {
                return false;
            }
        }

        // load collection and start player
        if (!fGarneVik.loadItem(position, true, true)) {
            return false;
        }

        return true;
    }

    /**
     * Method to start audio.
     */
    public void startPlaying() {

        if (fGarneVik == null) {
            return;
        }
        // The player has one toggle for start and stop, so its state is checked first to avoid
        // stopping it.
        if (!fGarneVik.isPlaying()) {
            fGarneVik.toggleStartStop();
        }

    }

    /**
     * Method to stop audio.
     *
     * @param mode the speak mode
     */
    public void stopPlaying(String mode) {

        if (fGarneVik == null) {
            return;
        }
        if (fGarneVik.isPlaying()) {
            boolean speakFlag = TCTTSHub.getSpeak(); // before the toggle, which turns speech off

            fGarneVik.toggleStartStop();

            // Only the "speak" mode announces the stop, with speech forced on for that one word
            // and then restored. Any other mode stops silently.
            if (mode.equals("speak")) {
                TCTTSHub.setSpeak(true);
                TCTTSHub.speak("stop");
                TCTTSHub.setSpeak(speakFlag);
            }
        }

    }

    @Override
    public void loadPlayer(String mediaGroupIdentifier, String mediaTypeIdentifier, String sourceType,
    		String sourcePath, String name, boolean transfer, boolean start, String speakMode, String itemLocator,
    		String bookmarksMode, boolean justConstructed, boolean historyMode) {

        try {

            // The outgoing collection's position and parameters are saved while its fields are
            // still current. indicesToBookmarks reads the player that is still loaded, so this
            // must run before the setters below overwrite the bookmarks state.
            fBookmarks.openDatabase();
            indicesToBookmarks();
            fBookmarks.saveParametersToDatabase();
            fBookmarks.deleteUnusedParametersAndBookmarksFromDatabase();

            fBookmarks.setCurrentMediaGroupIdentifier(mediaGroupIdentifier);
            fBookmarks.setCurrentSourceType(sourceType);
            fBookmarks.setCurrentSourcePath(sourcePath);
            fBookmarks.setItemLocator(itemLocator);
            fBookmarks.setCurrentMode(bookmarksMode);
            // Cleared so the identifier is taken from the newly loaded collection in
            // loadPlayerCombinedCollection.
            fBookmarks.setCurrentIdentifier(null);

            if (transfer) {
                // Speech is off during show() and turned back on right after.
                TCTTSHub.setSpeak(false);

                thisTask().show();

                TCTTSHub.setSpeak(true);
                if (speakMode != null) {
                    // Matches both "player" and "playerAndItem".
                    if (speakMode.startsWith("player")) {

                        STasksInfo.switchTask(this);
                        TCTTSHub.speak("Player");
                    }
                }
            }
            // after show(): the bookmarks list's focus writes the old item's indices back
            fBookmarks.setCurrentSegmentIndex(0);
            fBookmarks.setCurrentSegmentInnerIndex(0);

            if (!loadPlayerCombinedCollection(mediaTypeIdentifier, name, justConstructed, historyMode)) {
                log.warn("Unable to load media combined collection!");
                return;
            }

            configurePlayParameters();

            fInterface.getApplication().managePlugins(mediaGroupIdentifier);

            if (speakMode != null) {
                if (speakMode.equals("playerAndItem")) {
                    if (!fBundleConfig.isProperty("playSpeechMuteMode", "true")) {
                        fcpcPlayer.infoItem(true);
                    }
                }
            }

            // With start false the collection is loaded but no segment is. The item is announced
            // only when the task was transferred.
            if (!start) {
                if (transfer) {
                    fcpcPlayer.infoItem(true);
                }
                return;
            }

            if (!loadPlayerSegment()) {
                log.warn("Unable to load media segment!");
                return;
            }

        } catch (Exception ex) {
            log.error(ex.toString());
        } finally {
            // On every exit, including the early returns, the database is closed, close failures
            // are ignored, and speech ends up on.
            try {
                fBookmarks.closeDatabase();
            } catch (Exception ex2) {
            }

            TCTTSHub.setSpeak(true);
        }
    }

    /** Configure player control to sort, shuffle and repeat based on combined collection settings. */
    private void configurePlayParameters() {

        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return;
        }

        // shuffle
        String shuffleSupported = combinedCollection.getProperty("shuffleSupported");
        // Shuffle and sort each need the collection property to be exactly "true". If supported,
        // an active control mode is pushed into the collection. Otherwise the control mode is
        // switched off.
        if ((shuffleSupported != null) && shuffleSupported.equals("true")) {
            if (fcpcPlayer.getShuffleMode()) {
                combinedCollection.setProperty("shuffle", "true");
            }
        } else {
            fcpcPlayer.setShuffleMode(false);
        }

        // sort
        String sortSupported = combinedCollection.getProperty("sortSupported");
        if ((sortSupported != null) && sortSupported.equals("true")) {
            if (fcpcPlayer.getSortMode()) {
                combinedCollection.setProperty("sort", "true");
            }
        } else {
            fcpcPlayer.setSortMode(false);
        }

        // repeat
        String repeatSupported = combinedCollection.getProperty("repeatSupported");
        // Repeat is only ever switched off here. It is never written into the collection.
        if ((repeatSupported == null) || !repeatSupported.equals("true")) {
            fcpcPlayer.setRepeatMode(false);
        }

    }
    
    @Override
    public void addToCollection(String mediaGroupIdentifier, String mediaTypeIdentifier, 
    		String sourceType, String sourcePath, String name, 
    		boolean transfer, boolean start, String itemLocator, String bookmarksMode, 
    		boolean justConstructed) {
        
        SCombinedCollectionInterface combinedCollection = null;

        if (fGarneVik != null) {
            combinedCollection = fGarneVik.getCombinedCollection();
        }

        // no collection loaded: start a new playlist
        if ((fGarneVik == null) || (combinedCollection == null)) {
            // With no collection loaded, the media starts a new playlist with history mode on.
            loadPlayer(mediaGroupIdentifier, mediaTypeIdentifier, sourceType, sourcePath, name, 
            	transfer, start, "player", itemLocator, bookmarksMode, justConstructed, true);
            TCTTSHub.speakAlways("Media added to new playlist");
            return;
        }

        String addSupported = combinedCollection.getProperty("addSupported");
        // adding is not supported if addSupported does not exist or is false
        if ((addSupported != null) && (!addSupported.equals("false"))) {

            try {

                String sysAppSettingsBaseDirectory = (String) fBundleConfig
                    .getTempProperty("sysAppSettingsBaseDirectory");
                // With base directory "/data" and group "music", the path is "/data/music/temp".
                String tempPlaylistDirectoryPath = sysAppSettingsBaseDirectory + "/" + mediaGroupIdentifier + "/temp";
                File tempPlaylistDirectoryFile = new File(tempPlaylistDirectoryPath);

                if (!tempPlaylistDirectoryFile.exists()) {
                    if (!tempPlaylistDirectoryFile.mkdirs()) {
                        log.error("Can not mkdirs tempPlaylistDirectoryFile");
                        TCTTSHub.speakAlways("Error, can not add to collection");
                        return;
                    }
                }

                // Shuffle and sort are switched off before adding. configurePlayParameters below
                // may turn them back on from the control's modes.
                combinedCollection.setProperty("shuffle", "false");
                combinedCollection.setProperty("sort", "false");

                combinedCollection.add(tempPlaylistDirectoryPath, sourcePath, justConstructed);

                // navigation units must be reconfigured for the extended collection
                fGarneVik.configureNavigationUnits();
                String[] majorUnits = combinedCollection.getUnits();
                if (majorUnits != null) {
                    // Selects the last major unit, so three units give index 2.
                    fcpcPlayer.setNavigationUnitIndex(majorUnits.length - 1);
                }
                configurePlayParameters();

                fcpcPlayer.setInformation(TCTextProcessing.file(combinedCollection.getName()));

                // The collection is saved to its own source path, and the bookmarks then point at
                // the saved collection.
                combinedCollection.save(combinedCollection.getSourcePath());
                fBookmarks.setCurrentSourcePath(combinedCollection.getSourcePath());
                fBookmarks.setCurrentIdentifier(combinedCollection.getIdentifier());

            } catch (SCombinedCollectionException ex) {
                log.error(ex);
                TCTTSHub.speakAlways("Error, can not add to collection");
                return;
            }

            TCTTSHub.speakAlways("Media added");
   
        } else {
            loadPlayer(mediaGroupIdentifier, mediaTypeIdentifier, sourceType, sourcePath, name, 
              transfer, start, "player", itemLocator, bookmarksMode, justConstructed, true);
            TCTTSHub.speakAlways("Media added to new playlist");
        }

    }

    /**
     * Gets the source path.
     *
     * @return the source path
     */
    public String getSourcePath() {

        if (fGarneVik == null) {
            // Returns an empty string, never null, when no player or collection is loaded.
            return "";
        }

        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return "";
        }

        return combinedCollection.getSourcePath();
    }

    /**
     * Frees combined collection resources.
     */
    public void freeCombinedCollectionResources() {

        if (fGarneVik == null) {
            return;
        }

        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return;
        }
        combinedCollection.freeResources();
    }

    /**
     * Frees combined player resources.
     */
    public void freeGarneVikResources() {

        try {

            // The local audio control is cleared even when no player exists. destroyPlayer runs in
            // every case, and its errors are ignored.
            SAudioControlHub.setLocalAudioControl(null);

            if (fGarneVik == null) {
                return;
            }

            fGarneVik.unloadItem();
            fGarneVik.unloadPlayer();
            fGarneVik = null;

        } finally {
            try {
                fGarneVikService.destroyPlayer();
            } catch (Exception ex) {
            }
        }

        // Reached only when a player existed. The early return above skips it.
        TCTTSHub.setSpeak(true);

    }

    /**
     * Close combined player.
     */
    public void closeGarneVik() {

        if (fGarneVik == null) {
            return;
        }

        // The item is unloaded first, then the control is cleared, then the player is unloaded and
        // dropped.
        fGarneVik.unloadItem();

        fcpcPlayer.setMediaGroupIdentifier("");
        SAudioControlHub.disable();
        fcpcPlayer.setInformation("Nothing to play!");

        fGarneVik.unloadPlayer();
        fGarneVik = null;

        try {
            // The reset bookmarks state is what gets recorded as last played.
            fBookmarks.reset();
            fBookmarks.saveIdentifierToLastPlayed();
        } catch (SBookmarksException ex) {
            log.error(ex.toString());
        }

    }

    /**
     * Gets the player control information.
     *
     * @return the player control information
     */
    public String getPlayerControlInformation() {
        return fcpcPlayer.getInformation();
    }

    /**
     * Sets the player control information.
     *
     * @param information the new player control information
     */
    public void setPlayerControlInformation(String information) {
        fcpcPlayer.setInformation(information);
    }

    /**
     * Sets the player control tip level.
     *
     * @param level the new player control tip level
     */
    public void setPlayerControlTipLevel(String level) {
        fcpcPlayer.setTipLevel(level);
    }

    /**
     * Gets a reference to the combined player.
     *
     * @return the combined player
     */
    public SGarneVikInterface getGarneVik() {
        return fGarneVik;
    }

    /**
     * Gets the combined player control.
     *
     * @return the combined player control
     */
    public SCGarneVikControlInterface getGarneVikControl() {
        return fcpcPlayer;
    }
    
    @Override
    public SGarneVikPlugInManagerInterface getGarneVikPlugInManager(TCBundleConfig bundleConfig) {
        return fGarneVikService.getGarneVikPlugInManager(bundleConfig);
    }

    /**
     * Gets the combined collection.
     *
     * @return the combined collection
     */
    public SCombinedCollectionInterface getCombinedCollection() {
        if (fGarneVik != null) {
            return fGarneVik.getCombinedCollection();
        }
        return null;
    }
    
    @Override
    public int getCombinedCollectionSize() {

        if (fGarneVik == null) {
            // Reports 0 when no player or collection is loaded.
            return 0;
        }

        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return 0;
        }

        return combinedCollection.getSize();
    }

    /**
     * Gets the media group identifier.
     *
     * @return the media group identifier
     */
    public String getMediaGroupIdentifier() {

        return fcpcPlayer.getMediaGroupIdentifier();
    }

    /** Move to first media in collection. */
    @Override
    public void moveToFirstMedia() {

        if (fGarneVik == null) {
            return;
        }
        // Runs before the collection check, so the player moves even without a collection.
        fGarneVik.setMajorSegment(0);

        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return;
        }
        String[] majorUnits = combinedCollection.getUnits();
        if (majorUnits != null) {
            fcpcPlayer.setNavigationUnitIndex(majorUnits.length - 1);
        }

    }

    /** Move to current media in collection. */
    @Override
    public void moveToCurrentMedia() {

        if (fGarneVik == null) {
            return;
        }
        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return;
        }
        fGarneVik.setMajorSegment(combinedCollection.getSelectedIndex());
        String[] majorUnits = combinedCollection.getUnits();
        if (majorUnits != null) {
            fcpcPlayer.setNavigationUnitIndex(majorUnits.length - 1);
        }
    }

    /** Move to last media in collection. */
    @Override
    public void moveToLastMedia() {

        if (fGarneVik == null) {
            return;
        }
        SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
        if (combinedCollection == null) {
            return;
        }
        // An empty collection passes -1.
        fGarneVik.setMajorSegment(combinedCollection.getSize() - 1);
        String[] majorUnits = combinedCollection.getUnits();
        if (majorUnits != null) {
            fcpcPlayer.setNavigationUnitIndex(majorUnits.length - 1);
        }
    }

    /** Add current/reading position as a bookmark. */
    public void addBookmark() {

        // With an item loaded, its position is captured. Otherwise the segment is loaded first,
        // which reads the stored indices.
        if ((fGarneVik != null) && fGarneVik.isItemLoaded()) {
            indicesToBookmarks();
        } else {
            conditionalLoadPlayerSegment(STListener.ALL);
        }

        try {
            fBookmarks.openDatabase();
            fBookmarks.saveBookmarkToDatabase();
            bookmarksToList();
            fBookmarks.closeDatabase();

            TCTTSHub.setSpeak(true);
            TCTTSHub.speak("Bookmark added");

        } catch (SBookmarksException ex) {
            log.error(ex);
        }

        // Removed first so the list control is never added twice.
        removeControl(flstBookmarks);
        if (isBookmarkAvailable()) {
            addControl(flstBookmarks);
        }

    }

    /** Delete current bookmark in bookmark list. */
    public void deleteBookmark() {

        conditionalLoadPlayerSegment(STListener.ALL);

        try {
            // The last entry is the current reading bookmark built at position 0, 0, not a stored
            // one, so it is refused here.
            if (flstBookmarks.getIndex() == (flstBookmarks.getSize() - 1)) {
                TCTTSHub.setSpeak(true);
                TCTTSHub.speak("Can't delete current reading bookmark!");
                return;
            }

			SBookmarkItemInterface bookmarkItem = (SBookmarkItemInterface) flstBookmarks.getItemObject();

            // deleteBookmarkFromDatabase takes no arguments, so the bookmark to delete is picked
            // by these current indices, copied from the selected list item.
            fBookmarks.setCurrentSegmentIndex(bookmarkItem.getSegmentIndex());
            fBookmarks.setCurrentSegmentInnerIndex(bookmarkItem.getSegmentInnerIndex());

            fBookmarks.openDatabase();
            fBookmarks.deleteBookmarkFromDatabase();
            bookmarksToList();
            fBookmarks.closeDatabase();

            TCTTSHub.setSpeak(true);
            TCTTSHub.speak("Bookmark deleted");

        } catch (SBookmarksException ex) {
            log.error(ex);
        }

        if (!isBookmarkAvailable()) {
            removeControl(flstBookmarks);
        }

    }

    /** Delete all bookmarks related to a file. */
    public void deleteAllBookmarks() {

        conditionalLoadPlayerSegment(STListener.ALL);

        try {
            fBookmarks.openDatabase();
            fBookmarks.deleteParametersAndBookmarksFromDatabase(fBookmarks.getCurrentIdentifier());
            bookmarksToList();
            fBookmarks.closeDatabase();

            TCTTSHub.setSpeak(true);
            TCTTSHub.speak("All bookmarks deleted");

        } catch (SBookmarksException ex) {
            log.error(ex);
        }

        if (!isBookmarkAvailable()) {
            removeControl(flstBookmarks);
        }

    }

    /**
     * Checks if is bookmark available.
     *
     * @return true, if is bookmark available
     */
    private boolean isBookmarkAvailable() {

        if (flstBookmarks == null) {
            return false;
        }

        // the current reading bookmark is always the last entry of the list
        if (flstBookmarks.getSize() > 1) {
            return true;
        }

        return false;
    }

    /**
     * Method to set segment indices for the bookmarks object from the SGarneVik
     * instance.
     */
    public void indicesToBookmarks() {

        if (fGarneVik == null) {
            return;
        }

        if (!fGarneVik.isItemLoaded()) {
            return;
        }

        String currentMode = fBookmarks.getCurrentMode();
        // In "none" and "noLastPlayed" modes the segment index restarts at 0.
        if (currentMode.equals("none") || currentMode.equals("noLastPlayed")) {
            fBookmarks.setCurrentSegmentIndex(0);
        }

        long segmentInnerIndex = 0;
        // Only "all" mode keeps the inner position. A -1 from the player is stored as 0.
        if (currentMode.equals("all")) {
            segmentInnerIndex = fGarneVik.getSegmentInnerIndex();
            if (segmentInnerIndex == -1) {
                segmentInnerIndex = 0;
            }
        }
        fBookmarks.setCurrentSegmentInnerIndex(segmentInnerIndex);
    }

    /**
     * Delete all file bookmarks.
     *
     * @param sourcePath the media source path
     */
    public void deleteAllFileBookmarks(String sourcePath) {

        try {
            fBookmarks.openCreateDatabase();
            fBookmarks.deleteParametersAndBookmarksFromDatabase(sourcePath);
            fBookmarks.closeDatabase();

        } catch (SBookmarksException ex) {
            log.error(ex.toString());
        }

    }

    /**
     * Stores parameters and bookmarks for current collection.  Parameters refers to
     * current item's inner segment data related to that item and others.  Bookmarks
     * refers to added bookmarks.
     */
    public void saveParametersToDatabaseAndLastPlayed() {

        if (fGarneVik == null) {
            return;
        }
        try {
            SCombinedCollectionInterface combinedCollection = fGarneVik.getCombinedCollection();
            if (combinedCollection != null) {
                // The identifier is refreshed from the collection before saving, because adding to
                // the collection can change it.
                fBookmarks.setCurrentIdentifier(combinedCollection.getIdentifier());
            }
            fBookmarks.openDatabase();
            indicesToBookmarks();
            fBookmarks.saveParametersToDatabase();
            fBookmarks.saveIdentifierToLastPlayed();
            fBookmarks.closeDatabase();
        } catch (SBookmarksException ex) {
            log.error(ex);
        }
    }

}
