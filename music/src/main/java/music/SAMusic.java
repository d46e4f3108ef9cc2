/*
 * Runs the music application. Its constructor gets the player (listener) and library (finder)
 * tasks from bundle services and builds their menus. It then reads the start mode to decide
 * whether to show the library, navigate into it, or load a folder or file straight into the
 * player. Both tasks live in inherited fields, and the later handlers use them. Those handlers
 * resolve the current media group through the BriveFen service and pass info, find, download and
 * plugin requests to it. While help is open, a second listener instance acts as the help viewer
 * and has its own plugin manager. onStop saves state and clears the shared references, so the
 * other handlers need the constructor to have finished and onStop not to have run yet.
 */
package music;

import application.settings.SMenuMusicSettings;

import garneVik.plugin.find.SCombinedCollectionFind;
import garneVik.plugin.find.STPlayerFind;

import core.support.TCBundleConfig;
import core.utilities.StackTrace;

import downloadManager.bundle.service.SDownloadManagerServiceInterface;

import briveFen.bundle.service.SBriveFenServiceInterface;

import global.bundle.service.SGlobalServiceInterface;

import java.io.File;

import listener.bundle.service.SListenerServiceInterface;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;
import main.hub.SAudioControlHub;
import main.kernal.SCommand;
import main.sit.tasks.SHelpConfigApplication;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SContextMenuGeneratorInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.support.SDownloaderInterface;

import media.connections.SAudioPlayerEventsPluginInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;
import media.connections.SGarneVikMediaGroupPluginManagerInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.services.SAudioPlayerPluginServiceInterface;
import media.services.SGarneVikServiceInterface;
import media.sit.tasks.app.SMediaApplication;

import music.bundle.SMusicController;
import music.bundle.SRef;

import org.osgi.framework.BundleContext;

import selbeMex.hub.TCTTSHub;

/**
 * Besides the SMediaApplication callbacks, implements the context-menu generator contract by
 * returning the context menu of a named media group.
 */
public class SAMusic extends SMediaApplication implements SContextMenuGeneratorInterface {

	/**
	 * Clone of the logger passed to the constructor, bound to this class.
	 */
	private CascadingLoggerInterface log;
	
	/**
	 * Creates listener instances for both the main player and the help viewer.
	 */
	private SListenerServiceInterface fListenerService;
	private SBriveFenServiceInterface fBriveFenService;
	private SGlobalServiceInterface fGlobalService;
	/**
	 * Fetched on the first getDownloader call that needs it, then cached.
	 */
	private SDownloadManagerServiceInterface fDownloadManagerService;
	/**
	 * Set only by toggleHelp when help opens, and cleared when help closes, so it is non-null only
	 * while the help viewer exists.
	 */
	private SGarneVikMediaGroupPluginManagerInterface fPlayerMediaGroupPluginManager;
	/**
	 * Holds the plugin most recently obtained by managePlugins.
	 */
	private SAudioPlayerEventsPluginInterface fAudioPlayerEventsPlugin;



	/**
	 * The order of steps matters. fInterface must exist before the listener and finder, because
	 * both receive it. The listener must exist before the finder and the plugin manager, which
	 * take it as an argument. Every return path calls fInterface.start().
	 */
	public SAMusic(SApplicationControlInterface applicationControl, 
			BundleContext bundleContext, CascadingLoggerInterface logger) {

		super(applicationControl, bundleContext);

		log = logger.clone(SAMusic.class);

		fBundleContext = bundleContext;

		upgrade();
		initialize();


		// Also published as the "interface" temp property of the bundle config, but only when a
		// config exists.
		fInterface  = new SInterface(this);

		TCBundleConfig bundleConfig = SRef.getBundleConfig();

		if(bundleConfig != null)
			bundleConfig.setTempProperty("interface", fInterface);

		setIdentifier(SApplicationParametersTransfer.getApplicationIdentifier());
		setCaption(SApplicationParametersTransfer.getApplicationName());

		// -----------------------
		// Services
		// -----------------------

		fGlobalService = SMusicController.getInstance().getGlobalService();

		fListenerService = SMusicController.getInstance().getListenerService();

		// The listener gets this application as its last argument. The finder below gets the
		// listener instead.
		ftListener  = fListenerService.getNewListenerInstance(fInterface, SRef.getBundleConfig(), this);

		fBriveFenService = SMusicController.getInstance().getBriveFenService();

		ftFinder  = fBriveFenService.getNewFinderInstance(fInterface, SRef.getBundleConfig(), ftListener);

		// Needs both tasks, so it must come after they are created.
		fBriveFenService.createNewMediaGroupPluginManagerInstance(bundleConfig, ftListener, ftFinder);


		// -----------------------
		// Menus and start mode
		// -----------------------

		configureMainMenu((STask) ftListener);
		configureMainMenu((STask) ftFinder);

		// Recognised modes are "player-load", "player-add" and "library-user". Null or any other
		// value falls through to showing the library.
		String startMode = SApplicationParametersTransfer.getStartMode();
		String sourcePath = SApplicationParametersTransfer.getSourcePath();


		// The finder is shown in every mode, inside a pair of disableSetSpeakAndCancel calls. The
		// show calls further down decide which task ends up in front.
		TCTTSHub.disableSetSpeakAndCancel(true, false);

		ftFinder.show();

		TCTTSHub.disableSetSpeakAndCancel(false, true);


		STasksInfo.newApplication(this);

		if(startMode != null && (startMode.equals("player-load") ||
				startMode.equals("player-add"))) {

			ftListener.show();
			// Without a source path, both player modes fall back to reloading the last media.
			if(sourcePath != null) {

				// The media type stays null and the media group is always "Music".
				String mediaTypeIdentifier = null;
				String mediaGroupIdentifier = "Music";
				boolean addMode = false;

				if(startMode.equals("player-add"))
					addMode = true;

				// "directory" for player-load and "add" for player-add. The value is passed to
				// whichever playlist builder runs.
				String playlistType = "directory";
				if(addMode)
					playlistType = "add";

				String playlistDirectoryPath = sourcePath;

				try {

					// Waits for pending speech before any status message below is spoken.
					TCTTSHub.waitForSpeech();

					SGarneVikServiceInterface garneVikService = 
							SMusicController.getInstance().getGarneVikService();

					// Every failure path here repeats the same recovery: start the interface,
					// re-enable speech, speak the error and return. The start call is needed
					// because the return skips the fInterface.start() at the end of the
					// constructor.
					if(bundleConfig == null) {
						log.error("bundleConfig null");
						fInterface.start();
						TCTTSHub.disableSetSpeakAndCancel(false);
						TCTTSHub.speakAlways("Error: cannot make playlist from folder");
						return;
					}

					String sysAppSettingsBaseDirectory = 
							(String) bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");

					// For example, a base directory "/s" gives "/s/Music/temp".
					String tempPlaylistDirectoryPath = 
							sysAppSettingsBaseDirectory + "/" + mediaGroupIdentifier + "/temp";

					// A directory is always turned into a playlist. A plain file is wrapped in a
					// playlist only in add mode; in load mode sourcePath stays the file itself.
					boolean directory = new File(sourcePath).isDirectory();

					if(directory) {

						TCTTSHub.speakAlways("Searching folder");
						sourcePath = garneVikService.makeDirectoryPlaylist(bundleConfig, 
								playlistDirectoryPath, tempPlaylistDirectoryPath, 
								playlistType, true);
						// Null means the builder produced no playlist.
						if(sourcePath == null) {
							log.error("sourcePath null");
							fInterface.start();
							TCTTSHub.disableSetSpeakAndCancel(false);
							TCTTSHub.speakAlways("Cannot make playlist from folder, probably because " + 
									"supported audio files not found");
							return;
						}
						
					}
					else {

						if(addMode) {
							
							sourcePath = garneVikService.makeFilePlaylist(bundleConfig, 
									playlistDirectoryPath, tempPlaylistDirectoryPath, playlistType);

							if(sourcePath == null) {
								log.error("sourcePath null");
								fInterface.start();
								TCTTSHub.disableSetSpeakAndCancel(false);
								TCTTSHub.speakAlways("Cannot make playlist from folder, probably because " + 
										"supported audio files not found");
								return;
							}
						}
					}

				} catch(Exception ex) {
					// Any exception raised while building the playlist, including a failed cast of
					// the temp property, lands here with the same recovery.
					log.error("Error: cannot make playlist from directory " + playlistDirectoryPath +
							"\n" + ex.toString());
					fInterface.start();
					TCTTSHub.disableSetSpeakAndCancel(false);
					TCTTSHub.speakAlways("Error: cannot make playlist from folder");
					return;
				}


				// Defaults for loading from a local file: no transfer, no item locator, no
				// bookmarks and no history.
				String sourceType = "file";
				String name = new File(sourcePath).getName();
				boolean transfer = false;
				boolean start = true;
				String speakMode = null;
				String itemLocator = null;
				String bookmarksMode = "none";
				boolean justConstructed = false;
				boolean historyMode = false;

				// Add mode passes start=false. It first restores the last media, then appends the
				// new playlist to that collection. Load mode replaces the player's content and
				// starts it.
				if(addMode) {
					start = false;
					ftListener.loadPlayerWithLastMedia();
					ftListener.addToCollection(mediaGroupIdentifier, mediaTypeIdentifier, sourceType,
							sourcePath, name, transfer, start, itemLocator, bookmarksMode, 
							justConstructed);
				}
				else
					ftListener.loadPlayer(mediaGroupIdentifier, mediaTypeIdentifier, sourceType, sourcePath, 
							name, transfer, start, speakMode, itemLocator, bookmarksMode, justConstructed, 
							historyMode);
			}
			else
				ftListener.loadPlayerWithLastMedia();
		}
		else {

			// The listener is shown with speech off, then speech is restored. "library-user" then
			// navigates from the player into the library, and every other mode brings the finder
			// to the front.
			TCTTSHub.setSpeak(false);
			ftListener.show();
			TCTTSHub.setSpeak(true);

			if(startMode != null && startMode.equals("library-user")) {

				// Register the application and the finder task before navigating
				STasksInfo.application(this);

				STasksInfo.task((STask) ftFinder);

				TCTTSHub.waitForSpeech();

				// navigationFirst branches on the current task, and the listener was just shown.
				navigationFirst();
			}
			else {

				ftFinder.show();

			}
		}

		// ----------------------

		fInterface.start();
	}

	
	/**
	 * Toggles help, keyed on whether fInterface still contains the help task. If it does, help is
	 * closed. Otherwise a new listener instance is loaded with the help collection, and
	 * helpContext is passed in the item locator position.
	 */
	public void toggleHelp(String helpContext) {
		
		// Uses a listener instance as the help viewer

		if(fInterface.containsTask((STask) ftHelp)) {
			// Help mode is on, we need to turn it off

			ftListener.stopPlaying("speak");

			// The help viewer's collection and player resources are freed before it closes.
			// Clearing ftHelp and its plugin manager stops getMediaGroupContextMenuList from
			// consulting the help manager.
			ftHelp.freeCombinedCollectionResources();
			ftHelp.freeGarneVikResources();

			ftHelp.close();
			ftHelp = null;
			fPlayerMediaGroupPluginManager = null;
			
			TCTTSHub.enableAutoSpeak(true);
			
			return;
		}

		// Help mode is off, let's start it

		String helpSourcePath = null;

		// If the help config or its collection path is null, the error is spoken and no viewer is
		// created.
		SHelpConfigApplication helpConfigApplication = getHelpConfig();

		if(helpConfigApplication == null) {
			log.error("Can't create help config object!");
			TCTTSHub.speak("Problem encountered aborted!");
			return;
		}

		helpSourcePath = helpConfigApplication.getHelpCollectionSourcePath();

		if(helpSourcePath == null) {
			log.error("Can't load help file!");
			TCTTSHub.speak("Can't load help file!");
			return;
		}

		ftHelp = fListenerService.getNewListenerInstance(fInterface, SRef.getBundleConfig(), this);
		// Uses ExitType.TASK, whereas configureMainMenu gives the main tasks SYSTEM or
		// APPLICATION.
		ftHelp.getMenu().setMenuExitType(SMenu.ExitType.TASK);
		ftHelp.setCaption("Help");

		// Help loads the "Help" media group with transfer on, start off, history on and speak mode
		// "playerAndItem".
		boolean transferState = true;
		boolean start = false;

		String speakMode = "playerAndItem";
		String name = null;
		String bookmarksMode = "none";
		boolean justConstructed = false;
		String mediaTypeIdentifier = null;
		String fileTypeIdentifier = "file";

		boolean historyMode = true;

		ftHelp.loadPlayer("Help", mediaTypeIdentifier, fileTypeIdentifier, helpSourcePath, name,
				transferState, start, speakMode, helpContext, bookmarksMode, justConstructed,
				historyMode);

		// Created from the help instance after it is loaded. getMediaGroupContextMenuList falls
		// back to it.
		fPlayerMediaGroupPluginManager = fListenerService.getNewMediaGroupPluginManagerInstance(ftHelp);

	}
	
	
	/**
	 * Applies the infoLevel bundle property on each focus gain. A missing or blank value leaves
	 * the level unchanged, " 3 " sets level 3, and a non-integer is only logged.
	 */
	public void onAfterFocusGained(SCommand command) {

		String infoLevelString = SRef.getBundleConfig().getProperty("infoLevel");
		if(infoLevelString != null) {
			infoLevelString = infoLevelString.trim();
			if(infoLevelString.equals(""))
				return; 
			try {
				int infoLevel = Integer.parseInt(infoLevelString);
				SGlobalInfo.setInfoLevel(infoLevel);
			} catch(NumberFormatException ex) {
				log.error("infoLevel formatting error! \n" + ex);
			}
		}
	}



	public void onBeforeFocusLost(SCommand command) {

		// Only a command whose function is ';' reaches the listener. Every other command is
		// ignored.
		if(command.function == ';')
			ftListener.actOnApplicationFocusLost();

		return;
	}


	/**
	 * Saves player state before freeing its resources. The finally block clears references even if
	 * saving or freeing throws. It also destroys the shared SCombinedCollectionFind instance that
	 * findSecond obtains.
	 */
	@Override
	public void onStop() {

		try {

			ftListener.saveParametersToDatabaseAndLastPlayed();

			ftListener.freeCombinedCollectionResources();
			ftListener.freeGarneVikResources();

		} finally {

			ftListener = null;
			ftFinder = null;

			fBriveFenService = null;

			SRef.removeReferences();

			SApplicationParametersTransfer.reset();

			SCombinedCollectionFind.destroyInstance();
		}
	}

	/**
	 * The BriveFen service is asked first. The help plugin manager is consulted only while the
	 * help viewer exists, and null comes back if neither knows the identifier.
	 */
	public SMenuList getMediaGroupContextMenuList(String mediaGroupIdentifier,
			SControl control, String sourceType) {

		SMediaGroupInterface mediaGroup;
		mediaGroup = fBriveFenService.getMediaGroup(mediaGroupIdentifier);
		if(mediaGroup == null) {
			if(ftHelp != null) {
				mediaGroup = fPlayerMediaGroupPluginManager.getMediaGroup(mediaGroupIdentifier);
			}
			if(mediaGroup == null)
				return null;
		}
		return mediaGroup.getContextMenuList(control, sourceType);
	}

	
	public boolean isGlobalMenuRequired() {

		return fGlobalService.isGlobalMenuRequired(fBundleContext);
	}

	// Local Support Functions --------------------------------------

	private void configureMainMenu(STask task)
	{
		// When a global menu is required, the menu exits to SYSTEM and carries the global settings
		// and help lists. Otherwise it exits to APPLICATION. The menu is set on the task before
		// the application settings list is built from that task.
		SMenu menu = null;

		if(fGlobalService.isGlobalMenuRequired(fBundleContext)) {
			menu = new SMenu(fInterface, task, SMenu.ExitType.SYSTEM);

			SMenuList mnlGlobalSettings = getGlobalSettingsContextMenuList(task);
			if(mnlGlobalSettings != null)
				menu.setGlobalSettingsMenuList(mnlGlobalSettings);

			SMenuList mnlGlobalHelp = getGlobalHelpContextMenuList(task);
			if(mnlGlobalHelp != null)
				menu.setGlobalHelpMenuList(mnlGlobalHelp);
		}
		else	
			menu = new SMenu(fInterface, task, SMenu.ExitType.APPLICATION);
		task.setMenu(menu);

		SMenuList mnlApplicationSettings = getApplicationSettingsContextMenuList(task);
		if(mnlApplicationSettings != null)
			menu.setApplicationSettingsMenuList(mnlApplicationSettings);		
	}

	
	public SMenuList getGlobalHelpContextMenuList(STask task)
	{
		// Both global lists come from the global service, using the current bundle config.
		return fGlobalService.getGlobalHelpContextMenuList(SRef.getBundleConfig(), task);
	}

	
	public SMenuList getGlobalSettingsContextMenuList(STask task)
	{
		return fGlobalService.getGlobalSettingsContextMenuList(SRef.getBundleConfig(), task);
	}

	
	public SMenuList getApplicationSettingsContextMenuList(STask task)
	{
		// Builds a fresh settings object on each call.
		SMenuMusicSettings menuMusicSettings = new SMenuMusicSettings(task, SRef.getBundleConfig(), log);
		return menuMusicSettings.getSettingsMenuList();
	}

	
	/**
	 * A null task skips the media group checks and goes straight to the download manager. A task
	 * that is neither listener nor finder yields no media group and gets null.
	 */
	public SDownloaderInterface getDownloader(STask task) {

		if(task != null) {

			SMediaGroupInterface mediaGroup = null;
			if(task instanceof STListenerInterface) {
				mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
			}
			else if(task instanceof STFinderInterface) {
				mediaGroup = fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
			}

			if(mediaGroup == null)
				return null;

			// Null means downloading is not supported, and "true" allows it. Any other value is a
			// message: it is spoken and null is returned.
			String property = mediaGroup.getDownloadParameter("supported", task);
			if(property == null)
				return null;
			else if(!property.equals("true"))
			{
				TCTTSHub.speakAlways(property);
				return null;
			}
		}

		// A failed lookup is not cached, so the next call tries again.
		if(fDownloadManagerService == null) {
			fDownloadManagerService = SMusicController.getInstance().getDownloadManagerService();
			if(fDownloadManagerService == null) {
				log.error("Can't get Download Manager service");
				return null;
			}
		}

		return fDownloadManagerService.getDownloader();
	}


	/**
	 * Resolves the media group the same way getDownloader does, and getDownloader checks
	 * "supported" again. Here a null "collectionDownloadSupported" counts as allowed, while any
	 * non-"true" value is spoken as a refusal.
	 */
	public boolean addDownloadToQueue(STask task) {

		SMediaGroupInterface mediaGroup = null;
		if(task instanceof STListenerInterface)
			mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		else if(task instanceof STFinderInterface)
			mediaGroup = fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
		if(mediaGroup == null)
			return false;

		SDownloaderInterface downloader = getDownloader(task);
		if(downloader == null)
			return false;

		String property = mediaGroup.getDownloadParameter("collectionDownloadSupported", task);
		if(property != null && !property.equals("true")) {
			TCTTSHub.speakAlways(property);
			return false;
		}

		String collectionName = mediaGroup.getDownloadParameter("collectionName", task);
		String itemName = mediaGroup.getDownloadParameter("itemName", task);
		String remoteURLPath = mediaGroup.getDownloadParameter("remoteURLPath", task);
		String localDirectory = mediaGroup.getDownloadParameter("localDirectory", task);
		String localFileName = mediaGroup.getDownloadParameter("localFileName", task);

		// The five values come from the media group's download parameters, and the last two
		// arguments are passed as null.
		return downloader.addAndStartDownload(collectionName, itemName, remoteURLPath, localDirectory, 
				localFileName, null, null);
	}

	
	/**
	 * Attaches an audio player events plugin to the player only when the group's
	 * "scrobbleSupported" property is exactly "true". Otherwise it detaches any plugin.
	 */
	public void managePlugins(String identifier) {		

		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(identifier);

		if(mediaGroup == null)
			return;

		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)
			return;

		String scrobbleSupported = mediaGroup.getProperty("scrobbleSupported");

		if(scrobbleSupported != null && scrobbleSupported.equals("true")) {


			SAudioPlayerPluginServiceInterface audioPlayerPluginService = 
					SMusicController.getInstance().getAudioPlayerPluginService();
			// A missing or unavailable plugin service is only logged, and the player's current
			// plugin is left as it was.
			if(audioPlayerPluginService == null) {
				log.notify("Optional audio plugin service (for reporting audio player events)" +
						"not found");
				return;
			} else if(!audioPlayerPluginService.isAvailable()) {
				log.notify("AudioPluginService not available");
				return;
			}

			fAudioPlayerEventsPlugin = audioPlayerPluginService.getAudioPlugin(ftListener);
			// A plugin whose initialize fails is not attached. If getAudioPlugin returns null,
			// null is what gets set on the player.
			if(fAudioPlayerEventsPlugin != null && !fAudioPlayerEventsPlugin.initialize()) {

				TCTTSHub.speakAlways("Can not scrobble to Last FM.  Server error");
				return;
			}
			garneVik.setAudioPlayerEventsPlugin(fAudioPlayerEventsPlugin);
		}
		else
			garneVik.setAudioPlayerEventsPlugin(null);
	}

	
	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier) {

		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(mediaGroupIdentifier);
		return mediaGroup;
	}

	
	/**
	 * Works only while the player task has focus and media is loaded. For audio, the volume is
	 * ramped down around the spoken info and back up afterwards.
	 */
	public void infoFirst() {

		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}

		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		if(mediaGroup == null)
			return;

		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)				
			return;

		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(false);
		mediaGroup.infoFirst();
		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(true);
	}

	
	/**
	 * Same guard and volume ramp as infoFirst, calling the group's infoSecond.
	 */
	public void infoSecond() {

		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}

		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		if(mediaGroup == null)
			return;

		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)				
			return;

		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(false);
		mediaGroup.infoSecond();
		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(true);
	}

	
	/**
	 * Same guard and volume ramp as infoFirst, calling the group's infoThird.
	 */
	public void infoThird() {

		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}

		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		if(mediaGroup == null)
			return;

		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)				
			return;

		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(false);
		mediaGroup.infoThird();
		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(true);
	}

	
	/**
	 * Same guard and volume ramp as infoFirst, calling the group's infoFourth.
	 */
	public void infoFourth() {

		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}

		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		if(mediaGroup == null)
			return;

		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)				
			return;

		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(false);
		mediaGroup.infoFourth();
		if(garneVik.isAudio())
			SAudioControlHub.rampVolume(true);
	}

	
	/**
	 * Reruns the search on the shared SCombinedCollectionFind instance, after re-initialising it
	 * with the current player. Exceptions are logged, not thrown.
	 */
	public void findSecond() {

		try 
		{
			SGarneVikInterface player = getPlayerSupportingFind();
			if(player == null)
				return;

			SCombinedCollectionFind combinedCollectionFind = SCombinedCollectionFind.getInstance();

			combinedCollectionFind.initializeParameters(player);
			combinedCollectionFind.searchCollectionAgain(player);

			STasksInfo.controlShort(fInterface.getCurrentControl());


		} catch(Exception ex) {
			log.error("Error in findSecond method:\n" + StackTrace.stackToString(ex));
		}
	}


	/**
	 * Opens a modal find task over the listener, with speech enabled before and after. Exceptions
	 * are logged, not thrown.
	 */
	public void findThird() {

		try {
			SGarneVikInterface player = getPlayerSupportingFind();
			if(player == null)
				return;

			TCTTSHub.setSpeak(true);
			STPlayerFind tFinedCollectionSubset = new STPlayerFind(fInterface, player);			

			tFinedCollectionSubset.showModal((STask) ftListener);

			STasksInfo.controlShort(fInterface.getCurrentControl());

			TCTTSHub.setSpeak(true);

		} catch(Exception ex) {
			log.error("Error in findThird method:\n" + StackTrace.stackToString(ex));
		}
	}

	
	/**
	 * The checks run in order, and each failure speaks its reason and returns null. A playing
	 * player is stopped before the collection check, so playback stays stopped even if a later
	 * check fails. Find needs "findSupported" to be exactly "true".
	 */
	private SGarneVikInterface getPlayerSupportingFind()
	{
		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("The find feature only works when the focus is on the player and the player is loaded with media");
			return null;
		}

		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null) {
			TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
			return null;				
		}

		if(garneVik.isPlaying())
			ftListener.stopPlaying("speak");				

		SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
		if(combinedCollection == null) {
			TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
			return null;
		}

		String findSupported = combinedCollection.getProperty("findSupported");
		if(findSupported == null || !findSupported.equals("true")) {
			TCTTSHub.speakAlways("The find feature is not supported in this media");
			return null;
		}		

		return garneVik;
	}


	/**
	 * The null guards cover calls made before those fields are set or after they are cleared. A
	 * closed finder refuses the operation.
	 */
	public void navigationFirst() {

		if(fInterface == null)
			return;

		if(fListenerService == null)
			return;

		if(fBriveFenService == null)
			return;

		if(ftFinder != null && ftFinder.isClosed()) {
			TCTTSHub.speakAlways("This operation is not applicable to this task");
			return;
		}

		SMediaGroupInterface mediaGroup;

		// From the player, the listener's media group is tried first, then the finder's. On
		// success the finder is brought forward silently and the current control is announced.
		if(fInterface.getCurrentTask() instanceof STListenerInterface) {

			mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
			if(mediaGroup == null)
				mediaGroup = ftFinder.getMediaGroup();

			if(mediaGroup != null && mediaGroup.navigationFirst()) {

				TCTTSHub.setSpeak(false);
				ftFinder.show();
				TCTTSHub.setSpeak(true);

				STasksInfo.controlShort(((STask) ftFinder).getCurrentControl());

				// The group identifier is spoken only below the top level, where the level is
				// above 0. The node info is spoken either way.
				if(ftFinder.getLevel() > 0)
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				ftFinder.infoNode();
			}				
			else {
				TCTTSHub.speakAlways("Can not find media directory in the library");
				return;
			}
		}
		else if(fInterface.getCurrentTask() instanceof STFinderInterface) {

			// Already in the library, so only the navigation and announcements are repeated, with
			// no task switch.
			mediaGroup = ftFinder.getMediaGroup();
			if(mediaGroup == null)
				return;

			if(mediaGroup.navigationFirst()) {

				TCTTSHub.setSpeak(true);
				if(ftFinder.getLevel() > 0)
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				ftFinder.infoNode();
			}				
			else {
				TCTTSHub.speakAlways("Can not find media directory in the library");
				return;
			}
		}
		else {
			TCTTSHub.speakAlways("Feature not available in this task");
			return;
		}		
	}

		
	/**
	 * Only logs the message.
	 */
	public void errorMessage(String message) {

		log.error("Indirect Error Message from SApplication:\n" + message);
	}

	// Misc --------------------------------------
	private void upgrade() {}

	/**
	 * The constructor calls this right after upgrade, before fInterface is created.
	 */
	private void initialize() {}


}
