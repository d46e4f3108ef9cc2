/*
 * A media application that builds two tasks, a listener (player) and a finder (library browser),
 * from services supplied by the SEvsaTecController singleton, gives each a menu and shows them
 * according to the START command's mode. Commands for info, find, navigation, downloads and
 * plugins go to the media group of the current task, which the BriveFen service looks up by
 * identifier; a help listener made by toggleHelp is the fallback for context menus. The tasks live
 * in the inherited fields ftListener, ftFinder and ftHelp and are shared by every command method.
 * The constructor must run fully before any command, and onStop clears these references, so
 * commands that use the listener must not run after it.
 */
package evsaTec;

import application.settings.SMenuEvsaTecSettings;

import garneVik.plugin.find.SCombinedCollectionFind;
import garneVik.plugin.find.SFindScopeItem;
import garneVik.plugin.find.STPlayerFind;

import core.support.TCBundleConfig;
import core.utilities.StackTrace;

import downloadManager.bundle.service.SDownloadManagerServiceInterface;

import epub.common.SHTMLSpeechFilter;

import briveFen.bundle.service.SBriveFenServiceInterface;

import global.bundle.service.SGlobalServiceInterface;

import java.util.ArrayList;
import java.util.List;

import listener.bundle.service.SListenerServiceInterface;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;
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
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;
import media.connections.SGarneVikMediaGroupPluginManagerInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.services.SAudioPlayerPluginServiceInterface;
import media.sit.tasks.app.SMediaApplication;

import org.osgi.framework.BundleContext;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

import evsaTec.bundle.SRef;
import evsaTec.bundle.SEvsaTecController;

public class SAEvsaTec extends SMediaApplication implements
		SContextMenuGeneratorInterface {
	private CascadingLoggerInterface log;
	private SListenerServiceInterface fListenerService;
	private SBriveFenServiceInterface fBriveFenService;
	private SGlobalServiceInterface fGlobalService;
	private SDownloadManagerServiceInterface fDownloadManagerService;
	/**
	 * Set only while a help listener exists and cleared again when help closes;
	 * getMediaGroupContextMenuList reads it only when ftHelp is non-null.
	 */
	private SGarneVikMediaGroupPluginManagerInterface fPlayerMediaGroupPluginManager;
	/**
	 * Assigned by managePlugins each time a media group that supports the audio events plugin is
	 * handled.
	 */
	private SAudioPlayerEventsPluginInterface fAudioPlayerEventsPlugin;

	public SAEvsaTec(SApplicationControlInterface applicationControl,
			BundleContext bundleContext, CascadingLoggerInterface logger) {
		// Construct handler object and set the context
		super(applicationControl, bundleContext);
		// Keeps a copy of the caller's logger tied to this class, so entries from this application
		// carry their own source.
		log = logger.clone(SAEvsaTec.class);
		fBundleContext = bundleContext;

		// Initialize
		upgrade();
		// Both run before fInterface exists, so code placed in them can't use the interface, the
		// tasks or the services.
		initialize();

		// Create the application interface
		fInterface = new SInterface(this);

		// Add the interface to bundle properties
		// OSGI remember the object in the config variable list
		TCBundleConfig bundleConfig = SRef.getBundleConfig();
		// When no bundle config is available the interface is not stored as a temporary property,
		// but construction still goes on.
		if (bundleConfig != null) {
			bundleConfig.setTempProperty("interface", fInterface);
		}

		// Set the application identifier
		setIdentifier(SApplicationParametersTransfer.getApplicationIdentifier());

		// Set the application caption
		setCaption(SApplicationParametersTransfer.getApplicationName());

		// Activate required services
		// *** Check for global service
		fGlobalService = SEvsaTecController.getInstance()
				.getGlobalService();

		// *** Check for listener service
		fListenerService = SEvsaTecController.getInstance()
				.getListenerService();
		// The listener must exist before the finder, because getNewFinderInstance takes it as an
		// argument, and the media group plugin manager below needs both of them.
		ftListener = fListenerService
				.getNewListenerInstance(fInterface, SRef.getBundleConfig(),
						this);

		// *** Check for finder library service
		fBriveFenService = SEvsaTecController.getInstance()
				.getBriveFenService();
		ftFinder = fBriveFenService.getNewFinderInstance(fInterface,
				SRef.getBundleConfig(), ftListener);

		// The plugin manager is created only once both tasks exist, since it receives the listener
		// and the finder.
		fBriveFenService.createNewMediaGroupPluginManagerInstance(
				bundleConfig, ftListener, ftFinder);

		// Configure main menu
		configureMainMenu((STask) ftListener);
		// Each task gets its own SMenu, so the settings lists are built twice, once for each task.
		configureMainMenu((STask) ftFinder);

		// Get arguments from START command
		String startMode = SApplicationParametersTransfer.getStartMode();
		String sourcePath = SApplicationParametersTransfer.getSourcePath();

		// Show finder or listener
		TCTTSHub.disableSetSpeakAndCancel(true, false);
		// The finder is shown once between the two disableSetSpeakAndCancel calls, so it already
		// exists as a task before STasksInfo.newApplication registers the application.
		ftFinder.show();
		TCTTSHub.disableSetSpeakAndCancel(false, true);

		// Initialize the tasks info for this application
		STasksInfo.newApplication(this);
		// With "player-load" the listener is shown and the last media is reloaded unless a source
		// path was given. With "player-add" only a refusal is spoken. Any other mode, null
		// included, shows the listener silently and then the finder, so the finder is the task
		// shown last.
		if (startMode != null && startMode.equals("player-load")) {
			ftListener.show();

			// Load the last media unless a file is given in the START command
			if (sourcePath == null) {
				ftListener.loadPlayerWithLastMedia();
			} else {
				// A source path means file association, which is refused by voice, and the
				// listener stays empty.
				TCTTSHub.speakAlways(SApplicationParametersTransfer
						.getApplicationTaskName()
						+ " does not support file association");
			}
		} else if (startMode != null && startMode.equals("player-add")) {
			TCTTSHub.speakAlways(SApplicationParametersTransfer
					.getApplicationTaskName()
					+ " does not support added play list");
		} else {
			TCTTSHub.setSpeak(false);
			ftListener.show();
			TCTTSHub.setSpeak(true);
			ftFinder.show();
		}

		// Start application interface
		fInterface.start();
	}

	/**
	 * Works as a toggle: if the help task is already in the interface it is torn down, otherwise a
	 * new help listener is built.
	 */
	public void toggleHelp(String helpContext) {
		if (fInterface.containsTask((STask) ftHelp)) {
			// Main playback stops with the "speak" mode before the help player's resources are
			// freed.
			ftListener.stopPlaying("speak");
			ftHelp.freeCombinedCollectionResources();
			ftHelp.freeGarneVikResources();
			ftHelp.close();
			ftHelp = null;
			// Once ftHelp is null, context menu lookups stop consulting the help plugin manager.
			fPlayerMediaGroupPluginManager = null;
			TCTTSHub.enableAutoSpeak(true);
		} else {
			// Create the help player
			String helpSourcePath = null;
			SHelpConfigApplication helpConfigApplication = getHelpConfig();
			// If there is no help config or no source path, the error is logged and spoken and no
			// help task is created, so the next toggle tries to build help again.
			if (helpConfigApplication == null) {
				log.error("Can't create help config object!");
				TCTTSHub.speak("Problem encountered aborted!");
				return;
			}

			helpSourcePath = helpConfigApplication.getHelpCollectionSourcePath();

			if (helpSourcePath == null) {
				log.error("Can't load help file!");
				TCTTSHub.speak("Can't load help file!");
				return;
			}

			ftHelp = fListenerService
					.getNewListenerInstance(fInterface, SRef.getBundleConfig(),
							this);
			// Help uses the TASK exit type, unlike the SYSTEM or APPLICATION types that
			// configureMainMenu gives the main tasks.
			ftHelp.getMenu().setMenuExitType(SMenu.ExitType.TASK);
			ftHelp.setCaption("Help");
			// The helpContext argument is passed through so the help collection can open at the
			// caller's topic.
			ftHelp.loadPlayer("Help", null, "file", helpSourcePath, null, true,
					false, "playerAndItem", helpContext, "none", false, true);
			// This manager is tied to the help listener, so media groups inside the help
			// collection can be found for context menus.
			fPlayerMediaGroupPluginManager = fListenerService
					.getNewMediaGroupPluginManagerInstance(ftHelp);
		}
	}

	public void onAfterFocusGained(SCommand incomming) {

		// Set the info level
		String infoLevelString = SRef.getBundleConfig().getProperty("infoLevel");
		// A missing or blank "infoLevel" property leaves the level unchanged. For example, " 3 "
		// is trimmed and parsed to 3, while "abc" throws NumberFormatException, which is logged,
		// and the old level is kept.
		if (infoLevelString != null) {
			infoLevelString = infoLevelString.trim();
			if (!infoLevelString.equals("")) {
				try {
					int infoLevel = Integer.parseInt(infoLevelString);
					SGlobalInfo.setInfoLevel(infoLevel);
				} catch (NumberFormatException ex) {
					log.error("infoLevel formatting error! \n" + ex);
				}
			}
		}
	}

	public void onBeforeFocusLost(SCommand incomming) {
		char vFunction = incomming.function;

		// Only the ';' function code sends focus-lost handling to the listener; any other command
		// is ignored.
		if (vFunction == ';') {
			ftListener.actOnApplicationFocusLost();
		}
	}

	@Override
	public void onStart() {
		// Installed when the application starts; onStop sets the filter back to null.
		TCTextProcessing.setSpeechFilter(new SHTMLSpeechFilter());
	}

	/**
	 * The controller calls this method when the application is being shut down.
	 */
	@Override
	public void onStop() {
		// The finally block clears the references and resets the shared singletons even when
		// saving or freeing resources throws.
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
			// The find singleton is destroyed here, so findSecond gets a fresh instance from
			// getInstance after a restart.
			SCombinedCollectionFind.destroyInstance();
			TCTextProcessing.setSpeechFilter(null);
		}
	}

	// The general context menu controller for text publications
	public SMenuList getMediaGroupContextMenuList(String mediaGroupIdentifier,
			SControl control, String sourceType) {

		// The library is searched first and help second. The result is null when neither knows the
		// identifier, or when help is closed and the library has no match.
		SMediaGroupInterface mediaGroup = fBriveFenService
				.getMediaGroup(mediaGroupIdentifier);
		// If not found in Library, check help
		if (mediaGroup == null) {
			if (ftHelp != null) {
				mediaGroup = fPlayerMediaGroupPluginManager
						.getMediaGroup(mediaGroupIdentifier);
			}
		}

		if (mediaGroup == null) {
			return null;
		} else {
			return mediaGroup.getContextMenuList(control, sourceType);
		}
	}

	// Methods
	public boolean isGlobalMenuRequired() {
		// Delegates to the global service with this bundle's context, the same test
		// configureMainMenu uses to pick a menu type.
		return fGlobalService.isGlobalMenuRequired(fBundleContext);
	}

	private void configureMainMenu(STask pTask) {
		SMenu vMenu = null;

		// Create special main menu for publication centric applications
		if (fGlobalService.isGlobalMenuRequired(fBundleContext)) {
			vMenu = new SMenu(fInterface, pTask, SMenu.ExitType.SYSTEM);

			// Add the system menu items
			SMenuList mnlGlobalSettings = getGlobalSettingsContextMenuList(pTask);
			if (mnlGlobalSettings != null) {
				vMenu.setGlobalSettingsMenuList(mnlGlobalSettings);
			}

			SMenuList mnlGlobalHelp = getGlobalHelpContextMenuList(pTask);
			if (mnlGlobalHelp != null) {
				vMenu.setGlobalHelpMenuList(mnlGlobalHelp);
			}
		} else {
			// Create simple application menu
			vMenu = new SMenu(fInterface, pTask, SMenu.ExitType.APPLICATION);
		}

		// Set the menu
		pTask.setMenu(vMenu);

		// Add application settings list
		SMenuList mnlApplicationSettings = getApplicationSettingsContextMenuList(pTask);
		if (mnlApplicationSettings != null) {
			vMenu.setApplicationSettingsMenuList(mnlApplicationSettings);
		}
	}

	public SMenuList getGlobalHelpContextMenuList(STask pTask) {
		return fGlobalService.getGlobalHelpContextMenuList(
				SRef.getBundleConfig(), pTask);
	}

	public SMenuList getGlobalSettingsContextMenuList(STask pTask) {
		return fGlobalService.getGlobalSettingsContextMenuList(
				SRef.getBundleConfig(), pTask);
	}

	public SMenuList getApplicationSettingsContextMenuList(STask pTask) {
		// A new settings menu object is created on every call, so no settings list is shared
		// between tasks.
		SMenuEvsaTecSettings vMenuPublicationsSettings = new SMenuEvsaTecSettings(
				pTask, SRef.getBundleConfig(), log);
		return vMenuPublicationsSettings.getSettingsMenuList();
	}

	public SDownloaderInterface getDownloader(STask pTask) {
		// Only used for a check of supported, if called with a task (context
		// menu)
		if (pTask != null) {
			SMediaGroupInterface vMediaGroup = null;

			// Only listener and finder tasks have a media group; any other task type leaves it
			// null and gets null back.
			if (pTask instanceof STListenerInterface) {
				vMediaGroup = fBriveFenService
						.getMediaGroup(ftListener.getMediaGroupIdentifier());
			} else if (pTask instanceof STFinderInterface) {
				vMediaGroup = fBriveFenService.getMediaGroup(ftFinder
						.getMediaGroupIdentifier());
			}

			if (vMediaGroup == null) {
				return null;
			}

			String vDownloadSupported = vMediaGroup.getDownloadParameter(
					"supported", pTask);
			// A null "supported" value refuses silently. Any value other than "true" is spoken as
			// the reason for refusing, and null is returned.
			if (vDownloadSupported == null) {
				return null;
			} else if (!vDownloadSupported.equals("true")) {
				TCTTSHub.speakAlways(vDownloadSupported);
				return null;
			}
		}

		// Initialize the download manager service
		if (fDownloadManagerService == null) {
			fDownloadManagerService = SEvsaTecController
					.getInstance().getDownloadManagerService();
			if (fDownloadManagerService == null) {
				log.error("Can't get Download Manager service");
				return null;
			}
		}
		return fDownloadManagerService.getDownloader();
	}

	public boolean addDownloadToQueue(STask pTask) {
		SMediaGroupInterface vMediaGroup = null;

		// The media group is resolved in the same way as in getDownloader, which is then called
		// again and repeats the "supported" check.
		if (pTask instanceof STListenerInterface) {
			vMediaGroup = fBriveFenService.getMediaGroup(ftListener
					.getMediaGroupIdentifier());
		} else if (pTask instanceof STFinderInterface) {
			vMediaGroup = fBriveFenService.getMediaGroup(ftFinder
					.getMediaGroupIdentifier());
		}

		if (vMediaGroup == null) {
			return false;
		}

		SDownloaderInterface vDownloader = getDownloader(pTask);
		if (vDownloader == null) {
			return false;
		}

		String vCollectionDownloadSupported = vMediaGroup
				.getDownloadParameter("collectionDownloadSupported", pTask);
		// Unlike "supported", a null "collectionDownloadSupported" counts as allowed; only a
		// non-null value other than "true" is spoken and refuses.
		if (vCollectionDownloadSupported != null
				&& !vCollectionDownloadSupported.equals("true")) {
			TCTTSHub.speakAlways(vCollectionDownloadSupported);
			return false;
		}

		String vCollectionName = vMediaGroup.getDownloadParameter(
				"collectionName", pTask);
		String vItemName = vMediaGroup.getDownloadParameter("itemName", pTask);
		String vRemoteURLPath = vMediaGroup.getDownloadParameter(
				"remoteURLPath", pTask);
		String vLocalDirectory = vMediaGroup.getDownloadParameter(
				"localDirectory", pTask);
		String vLocalFileName = vMediaGroup.getDownloadParameter(
				"localFileName", pTask);

		// The five parameters come from the media group as they are, and the last two arguments
		// are always null here.
		return vDownloader.addAndStartDownload(vCollectionName, vItemName,
				vRemoteURLPath, vLocalDirectory, vLocalFileName, null, null);
	}

	public void managePlugins(String mediaGroupIdentifier) {
		// Start Audio scrobble if required
		SMediaGroupInterface vMediaGroup = fBriveFenService
				.getMediaGroup(mediaGroupIdentifier);
		// Nothing changes on the player unless both the media group and the listener's player
		// exist.
		if (vMediaGroup == null) {
			return;
		}

		SGarneVikInterface vPlayer = ftListener.getGarneVik();
		if (vPlayer == null) {
			return;
		}

		String vAudioScrobbled = vMediaGroup.getProperty("scrobbleSupported");

		// Only the exact string "true" turns the events plugin on. Any other value, or null,
		// clears the plugin from the player.
		if ((vAudioScrobbled != null) && (vAudioScrobbled.equals("true"))) {
			// Get the audio player plugin service
			SAudioPlayerPluginServiceInterface vTaskPluginService = SEvsaTecController
					.getInstance().getAudioPlayerPluginService();
			// When the service is missing or unavailable, a notice is logged and the player's
			// current plugin is left as it was.
			if (vTaskPluginService == null) {
				log.notify("Optional audio plugin service (for reporting audio player events)not found");
				return;
			}

			// Make sure service is available
			if (!vTaskPluginService.isAvailable()) {
				log.notify("AudioPluginService not available");
				return;
			}

			// Get player plugin
			fAudioPlayerEventsPlugin = vTaskPluginService
					.getAudioPlugin(ftListener);

			if (fAudioPlayerEventsPlugin != null) {
				// If initialization fails, the failure is spoken and the player is not given the
				// new plugin.
				if (!fAudioPlayerEventsPlugin.initialize()) {
					TCTTSHub.speakAlways("Can not scrobble to Last FM.  Server error");
					return;
				}
			}
			// If the service returned no plugin, this passes null and so clears the player's
			// plugin.
			vPlayer.setAudioPlayerEventsPlugin(fAudioPlayerEventsPlugin);
		} else {
			vPlayer.setAudioPlayerEventsPlugin(null);
		}
	}

	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier) {
		return fBriveFenService.getMediaGroup(mediaGroupIdentifier);
	}

	// -----------------------
	// SGarneVikCommands
	// -----------------------

	@Override
	public void infoFirst() {
		// Info is only given while the listener has focus. A missing media group returns silently,
		// and a missing player falls back to the superclass.
		if (fInterface.getCurrentTask() instanceof STListenerInterface) {
			SMediaGroupInterface mediaGroup = fBriveFenService
					.getMediaGroup(ftListener.getMediaGroupIdentifier());
			if (mediaGroup == null) {
				return;
			}

			SGarneVikInterface vPlayer = ftListener.getGarneVik();
			if (vPlayer == null) {
				super.infoFirst();
				return;
			}

			// stop player if playing
			boolean wasPlaying = false;
			// Playback is paused while the media group speaks its information and then resumed,
			// but only if it was playing before.
			if (vPlayer.isPlaying()) {
				wasPlaying = true;
				vPlayer.stop();
			}

			// Give the information
			mediaGroup.infoFirst();

			// restart player if it was playing
			if (wasPlaying) {
				vPlayer.start();
			}
		} else {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
		}
	}

	@Override
	public void infoSecond() {
		// Works like infoFirst, but asks the media group for its second level of information.
		if (fInterface.getCurrentTask() instanceof STListenerInterface) {
			SMediaGroupInterface mediaGroup = fBriveFenService
					.getMediaGroup(ftListener.getMediaGroupIdentifier());
			if (mediaGroup == null) {
				return;
			}

			SGarneVikInterface vPlayer = ftListener.getGarneVik();
			if (vPlayer == null) {
				super.infoSecond();
				return;
			}

			// stop player if playing
			boolean wasPlaying = false;
			if (vPlayer.isPlaying()) {
				wasPlaying = true;
				vPlayer.stop();
			}

			// Give the information
			mediaGroup.infoSecond();

			// restart player if it was playing
			if (wasPlaying) {
				vPlayer.start();
			}
		} else {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
		}
	}

	@Override
	public void infoThird() {
		// Works like infoFirst, but asks the media group for its third level of information.
		if (fInterface.getCurrentTask() instanceof STListenerInterface) {
			SMediaGroupInterface mediaGroup = fBriveFenService
					.getMediaGroup(ftListener.getMediaGroupIdentifier());
			if (mediaGroup == null) {
				return;
			}

			SGarneVikInterface vPlayer = ftListener.getGarneVik();
			if (vPlayer == null) {
				super.infoThird();
				return;
			}

			// stop player if playing
			boolean wasPlaying = false;
			if (vPlayer.isPlaying()) {
				wasPlaying = true;
				vPlayer.stop();
			}

			// Give the information
			mediaGroup.infoThird();

			// restart player if it was playing
			if (wasPlaying) {
				vPlayer.start();
			}
		} else {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
		}
	}

	@Override
	public void infoFourth() {
		// Works like infoFirst, but asks the media group for its fourth level of information.
		if (fInterface.getCurrentTask() instanceof STListenerInterface) {
			SMediaGroupInterface mediaGroup = fBriveFenService
					.getMediaGroup(ftListener.getMediaGroupIdentifier());
			if (mediaGroup == null) {
				return;
			}

			SGarneVikInterface vPlayer = ftListener.getGarneVik();
			if (vPlayer == null) {
				super.infoFourth();
				return;
			}

			// stop player if playing
			boolean wasPlaying = false;
			if (vPlayer.isPlaying()) {
				wasPlaying = true;
				vPlayer.stop();
			}

			// Give the information
			mediaGroup.infoFourth();

			// restart player if it was playing
			if (wasPlaying) {
				vPlayer.start();
			}
		} else {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
		}
	}

	public void findSecond() {
		try {
			SGarneVikInterface garneVik = getPlayerSupportingFind();
			if (garneVik == null) {
				return;
			}

			// The shared find singleton is given the current player's parameters before repeating
			// the last search on that player's collection.
			SCombinedCollectionFind combinedCollectionFind = SCombinedCollectionFind
					.getInstance();
			combinedCollectionFind.initializeParameters(garneVik);

			combinedCollectionFind.searchCollectionAgain(garneVik);

			// Update the tasks information
			STasksInfo.controlShort(fInterface.getCurrentControl());
		} catch (Exception ex) {
			log.error("Error in findSecond method:\n"
					+ StackTrace.stackToString(ex));
		}
	}

	public void findThird() {
		try {
			SGarneVikInterface garneVik = getPlayerSupportingFind();
			if (garneVik == null) {
				return;
			}

			// The scopes "all" and "section" are always offered, and "page" is added only when the
			// selected collection item has a page label.
			List<SFindScopeItem> findScopeList = new ArrayList<SFindScopeItem>();
			SFindScopeItem findScopeItem = new SFindScopeItem(
					"Search segments and levels", "all");
			findScopeList.add(findScopeItem);
			findScopeItem = new SFindScopeItem("Search levels only", "section");
			findScopeList.add(findScopeItem);

			SCombinedCollectionInterface combinedCollection = garneVik
					.getCombinedCollection();
			SCombinedCollectionItemInterface collectionItem = combinedCollection
					.getSelectedItem();
			if (collectionItem != null) {
				String pageLabel = collectionItem.getPageLabel();
				if (pageLabel != null) {
					findScopeItem = new SFindScopeItem(
							"Search for page numbers", "page");
					findScopeList.add(findScopeItem);

				}
			}

			// Speech is on while the modal find dialog runs with the listener task and switched
			// off once it returns.
			TCTTSHub.setSpeak(true);
			STPlayerFind tFinedCollectionSubset = new STPlayerFind(
					fInterface, garneVik, findScopeList);

			tFinedCollectionSubset.showModal((STask) ftListener);

			// Update the tasks information
			STasksInfo.controlShort(fInterface.getCurrentControl());
			TCTTSHub.setSpeak(false);
		} catch (Exception ex) {
			log.error("Error in findThird method:\n"
					+ StackTrace.stackToString(ex));
		}
	}

	private SGarneVikInterface getPlayerSupportingFind() {
		// Returns the player only when the listener has focus, has a player and a collection, and
		// the collection's "findSupported" property is exactly "true". Every other path speaks its
		// reason and returns null.
		if (fInterface.getCurrentTask() instanceof STListenerInterface) {

			// Check and stop player
			SGarneVikInterface pPlayer = ftListener.getGarneVik();
			if (pPlayer == null) {
				TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
				return null;
			}

			// Playback stops before the search, using the listener's "speak" stop mode.
			if (pPlayer.isPlaying()) {
				ftListener.stopPlaying("speak");
			}

			SCombinedCollectionInterface combinedCollection = pPlayer
					.getCombinedCollection();
			if (combinedCollection == null) {
				TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
				return null;
			}
			String findSupported = combinedCollection
					.getProperty("findSupported");
			if ((findSupported != null) && (findSupported.equals("true"))) {
				return pPlayer;
			} else {
				TCTTSHub.speakAlways("The find feature is not supported in this media");
			}
		} else {
			TCTTSHub.speakAlways("The find feature only works when the focus is on the player and the player is loaded with media");
		}
		return null;
	}

	// -----------------------
	// Navigation commands
	// -----------------------

	public void navigationFirst() {
		// Returns silently if the interface or either service is missing, which is the case after
		// onStop has cleared fBriveFenService.
		if (fInterface == null) {
			return;
		}
		if (fListenerService == null) {
			return;
		}
		if (fBriveFenService == null) {
			return;
		}

		if (ftFinder != null) {
			if (ftFinder.isClosed()) {
				TCTTSHub.speakAlways("This operation is not applicable to this task");
				return;
			}
		}

		// From the listener, the media group comes from the library by the listener's identifier,
		// with the finder's current group as fallback.
		if (fInterface.getCurrentTask() instanceof STListenerInterface) {
			SMediaGroupInterface mediaGroup = fBriveFenService
					.getMediaGroup(ftListener.getMediaGroupIdentifier());
			if (mediaGroup == null) {
				mediaGroup = ftFinder.getMediaGroup();
			}
			if (mediaGroup == null) {
				return;
			}

			boolean isNavigatable = mediaGroup.navigationFirst();
			if (isNavigatable) {
				// The finder is brought up silently and the tasks info is updated. Its identifier
				// is spoken only above level 0, and then its node info is given.
				TCTTSHub.setSpeak(false);
				ftFinder.show();
				TCTTSHub.setSpeak(true);
				STasksInfo.controlShort(((STask) ftFinder).getCurrentControl());
				if (ftFinder.getLevel() > 0) {
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				}
				ftFinder.infoNode();
			} else {
				TCTTSHub.speakAlways("Can not find media directory in the library");
			}
		} else if (fInterface.getCurrentTask() instanceof STFinderInterface) {
			// From the finder, the same navigation runs without showing the finder again, since it
			// already has focus.
			SMediaGroupInterface mediaGroup = ftFinder.getMediaGroup();
			if (mediaGroup == null) {
				return;
			}

			boolean isNavigatable = mediaGroup.navigationFirst();
			if (isNavigatable) {
				TCTTSHub.setSpeak(true);
				if (ftFinder.getLevel() > 0) {
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				}
				ftFinder.infoNode();
			} else {
				TCTTSHub.speakAlways("Can not find media directory in the library");
			}
		} else {
			TCTTSHub.speakAlways("Feature not available in this task");
		}
	}

	public void errorMessage(String errorMessage) {
		// Indirect errors are only logged; nothing is spoken to the user.
		log.error("Indirect Error Message from SApplication:\n" + errorMessage);
	}

	private void upgrade() {
	}

	private void initialize() {
	}

}
