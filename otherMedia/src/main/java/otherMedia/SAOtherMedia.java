/*
 * Runs a media application on top of SMediaApplication. The constructor gets services from
 * SOtherMediaController, creates a listener task and a finder task, gives each a menu and shows
 * them. For the "player-load" and "player-add" start modes it turns a supplied source path into a
 * playlist and then loads it into the player or adds it to the collection. The other methods
 * answer framework callbacks: help, focus changes, context menus, downloads, scrobbling plugins,
 * info, find and navigation. Most of them find a media group through fBriveFenService using the
 * listener's or the finder's media group identifier. The inherited ftListener, ftFinder, ftHelp,
 * fInterface and fBundleContext are shared by all methods. onStop clears the task references and
 * SRef, so calls that use ftListener or ftFinder expect onStop not to have run yet.
 */
package otherMedia;

import application.settings.SMenuOtherMediaSettings;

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

import org.osgi.framework.BundleContext;

import otherMedia.bundle.SOtherMediaController;
import otherMedia.bundle.SRef;

import selbeMex.hub.TCTTSHub;

/**
 * Also acts as the context menu generator, serving media group context menus through
 * getMediaGroupContextMenuList.
 */
public class SAOtherMedia extends SMediaApplication
	implements SContextMenuGeneratorInterface
{
	/**
	 * Cloned from the constructor's logger for this class and used for every error and notify
	 * message below.
	 */
	private CascadingLoggerInterface log;
	/**
	 * Creates the main listener, the help listener and the help media group plugin manager.
	 */
	private SListenerServiceInterface fListenerService;
	/**
	 * Creates the finder and maps media group identifiers to SMediaGroupInterface objects; onStop
	 * sets it to null, which makes navigationFirst return early.
	 */
	private SBriveFenServiceInterface fBriveFenService;
	private SGlobalServiceInterface fGlobalService;
	/**
	 * Fetched on demand by getDownloader and reused after the first successful lookup.
	 */
	private SDownloadManagerServiceInterface fDownloadManagerService;
	
	/**
	 * Set only while help is open: toggleHelp assigns it after loading the help player and clears
	 * it when help closes.
	 */
	private SGarneVikMediaGroupPluginManagerInterface fPlayerMediaGroupPluginManager;
	/**
	 * Holds the plugin that managePlugins gets from the audio plugin service when the media group
	 * reports scrobbleSupported as "true".
	 */
	private SAudioPlayerEventsPluginInterface fAudioPlayerEventsPlugin;
	
	/**
	 * Constructor 
	 * 
	 * @param application
	 * @param bundleContext
	 * @param logger
	 */
	public SAOtherMedia(SApplicationControlInterface application, BundleContext bundleContext
			,CascadingLoggerInterface logger)
	{
		//
		// SMediaApplication constructor
		//
		super(application,bundleContext);
		
		// Cloned first, so every later step in the constructor can already log errors.
		log=logger.clone(SAOtherMedia.class);

		// isGlobalMenuRequired and configureMainMenu read this, so it must be set before
		// configureMainMenu runs further down.
		fBundleContext=bundleContext;
		
		// Both methods have empty bodies in this class; they run before fInterface exists, so code
		// added to them cannot use it.
		upgrade(); //in case upgrades are implemented
		initialize(); //initialize item

		// create interface
		//
		fInterface=new SInterface(this);

		//
		// publish the interface in the bundle configuration
		//
		TCBundleConfig config=SRef.getBundleConfig();
		
		// When SRef has no bundle config, the interface is not published, and the player-load
		// branch later reports an error instead of building a playlist.
		if(config!=null) {
			config.setTempProperty("interface", fInterface);
		}
		
		//
		// application constructor standard starting code
		//

		//
		// set identifier and caption
		//
		setIdentifier(SApplicationParametersTransfer.getApplicationIdentifier());
		// Identifier and caption come from SApplicationParametersTransfer, which onStop resets.
		setCaption(SApplicationParametersTransfer.getApplicationName());
		
		//
		// acquire services and create tasks contained by this application
		//
		
		// global
		//
		fGlobalService=SOtherMediaController.getInstance().getGlobalService();
		
		//
		// listener
		//
		fListenerService=SOtherMediaController.getInstance().getListenerService();
		// The listener is created before the finder because getNewFinderInstance takes it as an
		// argument, and both then go to the media group plugin manager.
		ftListener=fListenerService.getNewListenerInstance(fInterface, SRef.getBundleConfig(), this);

		fBriveFenService=SOtherMediaController.getInstance().getBriveFenService();
				
		//
		// tFind
		//
		ftFinder=fBriveFenService.getNewFinderInstance(fInterface, SRef.getBundleConfig(), ftListener);
		
		//
		// Media Group Plugin Manager (for tListener and tFinder)
		//
		fBriveFenService.createNewMediaGroupPluginManagerInstance(config, ftListener, ftFinder);
		
		//
		// configure menu
		//
		configureMainMenu((STask)ftListener);
		// Each task gets its own SMenu; the casts need the listener and finder objects to also be
		// STask instances, otherwise a ClassCastException is thrown here.
		configureMainMenu((STask)ftFinder);
		
		//
		// GUI initialization
		//
		String startMode=SApplicationParametersTransfer.getStartMode();
		// Both values are read once here; sourcePath may be replaced below by the path of a
		// generated playlist.
		String sourcePath=SApplicationParametersTransfer.getSourcePath();
		
		//
		// Display finder quickly while we are speaking
		//
		TCTTSHub.disableSetSpeakAndCancel(true, false); //don't stop speech
		
		// The finder is shown between the two disableSetSpeakAndCancel calls; the second call,
		// with (false, true), undoes the first once the finder is on screen.
		ftFinder.show();
		
		TCTTSHub.disableSetSpeakAndCancel(false, true);
		
		//
		// add thisApplication to the application stack
		// display the intial screen for the application
		//
		STasksInfo.newApplication(this);
		
		// For "player-load" and "player-add" the listener is shown and loaded from the source
		// path, or reloaded with its last media when there is no path. Any other mode, null
		// included, shows the listener without speech and ends on the finder or, for
		// "library-user", on navigationFirst.
		if(startMode!=null && (startMode.equals("player-load") || startMode.equals("player-add")))
		{
			ftListener.show();
			
			//
			// immediately play the supplied resource
			//
			if(sourcePath!=null)
			{
				String mediaTypeIdentifier=null;
				// The media type is left null. The group identifier also names the folder for
				// temporary playlists below.
				String mediaGroupIdentifier="Other Media";
				
				boolean doAdd=false;
				
				if(startMode.equals("player-add")) { 
					doAdd=true;
				}
				
				String playListType="directory";
				// "add" or "directory" is passed as is to makeDirectoryPlaylist or
				// makeFilePlaylist.
				if(doAdd) playListType="add";
				
				String playlistDirectoryPath=sourcePath;
				
				try {
					// Waiting here lets speech started while the finder was shown finish before
					// "Searching folder" is spoken.
					TCTTSHub.waitForSpeech();

					//
					// combined player service will work with any PlayableMedia so don't specify mediaGroup here
					//
					SGarneVikServiceInterface combinedPlayersService=SOtherMediaController.getInstance().getGarneVikService();
					
					// This check and the three failure paths below all do the same: start
					// fInterface, re-enable speech, speak an error, then return from the
					// constructor. The rest of this branch and the final fInterface.start() are
					// skipped.
					if(config==null) {
						log.error("bundleConfig null");
						fInterface.start();
						
						
						TCTTSHub.disableSetSpeakAndCancel(false); //start speech
						TCTTSHub.speakAlways("Error: cannot make playlist from folder");
						return;			
					}
					// If the temp property is missing, the concatenation below gives "null/Other
					// Media/temp". A value that is not a String throws ClassCastException, which
					// the catch below handles.
					String sysAppSettingsBaseDirectory=(String)(config.getTempProperty("sysAppSettingsBaseDirectory"));
					// Example: a base directory of "/settings" gives "/settings/Other Media/temp".
					String tempPlaylistDirectoryPath=sysAppSettingsBaseDirectory+"/"+mediaGroupIdentifier+"/"+"temp";
					
					// A directory becomes a playlist in both modes, but a plain file only in
					// "player-add". A plain file under "player-load" keeps its own path as the
					// source.
					File fp=new File(sourcePath);
					
					//
					// generate playlist
					//
					if(fp.isDirectory()) {
						TCTTSHub.speakAlways("Searching folder");
						
						// On success sourcePath is replaced, so the player loads the generated
						// playlist rather than the folder itself.
						String newSource=combinedPlayersService.makeDirectoryPlaylist(config,playlistDirectoryPath, tempPlaylistDirectoryPath, playListType,true); //overwrite
						
						if(newSource!=null)	sourcePath=newSource;
						else
						{
							log.error("sourcePath null");
							fInterface.start();
														
							TCTTSHub.disableSetSpeakAndCancel(false); //start speech
							TCTTSHub.speakAlways("Cannot make playlist from folder, probably because supported audio files not found");
							return;			
						}
				    }
					else if(doAdd)
					{
						// Even a single file is wrapped in a playlist of type "add", so that
						// addToCollection receives a playlist path.
						String newSource=combinedPlayersService.makeFilePlaylist(config,playlistDirectoryPath, tempPlaylistDirectoryPath, playListType);
						
						if(newSource!=null)	sourcePath=newSource;
						else
						{
							log.error("sourcePath null");
							fInterface.start();
														
							TCTTSHub.disableSetSpeakAndCancel(false); //start speech
							TCTTSHub.speakAlways("Cannot make playlist from folder, probably because supported audio files not found");
							return;			
						}
						
					}
				}
				catch(Exception ex) {
					// Any exception while preparing the playlist, including one from
					// waitForSpeech, ends here with the same recovery as the null cases.
					log.error("Error: cannot make playlist from directory "+playlistDirectoryPath+"\n"+ex.toString());
					fInterface.start();
					
					TCTTSHub.disableSetSpeakAndCancel(false); //start speech
					TCTTSHub.speakAlways("Error: cannot make playlist from folder");
					return; 
				}
				
				String mediaSourceType="file";
				File f=new File(sourcePath);
				// java.io.File.getName keeps only the last path element, e.g. "/music/list.m3u"
				// gives "list.m3u".
				String itemName=f.getName();

				boolean doTransferListenerProperties=false;

				// Stays true for "player-load"; the add branch below turns it off so that adding
				// does not start playback.
				boolean doStartMediaImmediately=true;
				
				String doSpeakAs=null;
				String itemIdentifier=null;
				String startPoint="none";
				
				boolean doImmediateObjectIdentificationInMediaGroup=false;
				boolean doImmediateObjectIdentificationInPlayer=false;
				
				if(doAdd) {
					doStartMediaImmediately=false;

					// The last media is restored first, so the new source is added to that
					// collection rather than replacing it.
					ftListener.loadPlayerWithLastMedia();
					ftListener.addToCollection(mediaGroupIdentifier, mediaTypeIdentifier, mediaSourceType
							, sourcePath, itemName, doTransferListenerProperties, doStartMediaImmediately
							, itemIdentifier, startPoint, doImmediateObjectIdentificationInMediaGroup);
				}
				else
				{
					// Only loadPlayer takes doSpeakAs and the player identification flag;
					// addToCollection above has no such parameters.
					ftListener.loadPlayer(mediaGroupIdentifier, mediaTypeIdentifier, mediaSourceType
							, sourcePath, itemName, doTransferListenerProperties, doStartMediaImmediately
							, doSpeakAs, itemIdentifier, startPoint, doImmediateObjectIdentificationInMediaGroup
							, doImmediateObjectIdentificationInPlayer);					
				}
			}
			else {
				//
				// for this application we want the player to load from disk personal settings information
				//
				ftListener.loadPlayerWithLastMedia();
			}
			
		}
		else
		{
			//
			// don't speak this initialization
			//
			TCTTSHub.setSpeak(false);
			
			//
			// Keep speech disabled throughout the ftListener.show() operation
			//
			ftListener.show();
			
			//
			// upon completion re-enable the speech
			//
			TCTTSHub.setSpeak(true);
			
			// navigationFirst runs only after the application and the finder are handed to
			// STasksInfo and pending speech has finished.
			if(startMode!=null && startMode.equals("library-user"))
			{
				STasksInfo.application(this);
				STasksInfo.task((STask)ftFinder);
				
				TCTTSHub.waitForSpeech();

				navigationFirst();
			}
			else
				ftFinder.show();
			
		}
		// Reached on every path that does not return early from the playlist failures above.
		fInterface.start();
	}
	/**
	 * Access to help manual from anywhere in the control structure
	 */
	public void toggleHelp(String item)
	{
		// Works as a toggle: if the help task is registered with the interface it is torn down,
		// otherwise a new help listener is built.
		if(fInterface.containsTask((STask)ftHelp))
		{
			// Playback stops before resources are freed. Clearing ftHelp also stops
			// getMediaGroupContextMenuList from asking the help plugin manager.
			ftListener.stopPlaying("speak");
			
			//
			// free resources
			//
			ftHelp.freeCombinedCollectionResources();
			ftHelp.freeGarneVikResources();

			ftHelp.close();
			ftHelp=null;
			
			//
			// deactivate Help
			//
			fPlayerMediaGroupPluginManager=null;
			
			TCTTSHub.enableAutoSpeak(true);
		}
		else {
			//
			// Header file that causes display of help for this application
			//
			String source=null;
			
			// Both a missing help config and a missing source path log an error, speak it and
			// leave help closed.
			SHelpConfigApplication aHelpConfigApplication=getHelpConfig();
			
			if(aHelpConfigApplication==null) {
				log.error("Can't create help config object!");
				
				TCTTSHub.speak("Problem encountered aborted!");
				
				return;
			}
			
			//
			// we are requesting the source path of the help collection
			//
			source=aHelpConfigApplication.getHelpCollectionSourcePath();
			
			if(source==null) {
				log.error("Can't load help file!");

				TCTTSHub.speak("Can't load help file!");
				return;
			}			
			
			// The help menu exit type is TASK, while configureMainMenu gives the main tasks SYSTEM
			// or APPLICATION.
			ftHelp=fListenerService.getNewListenerInstance(fInterface, SRef.getBundleConfig(), this);
			ftHelp.getMenu().setMenuExitType(SMenu.ExitType.TASK);
			ftHelp.setCaption("Help");

			String mediaGroupIdentifier="Help";
			String mediaTypeIdentifier=null;
			String mediaSourceType="file";
			String mediaSourcePath=source;
			String itemIdentifier=null;
			// The caller's item is passed as the item locator, so it selects the entry opened in
			// the help collection; help loads without starting playback.
			String itemLocator=item;
			String startPoint="none";
			boolean doTransferListenerProperties=true;
			boolean doStartMediaImmediately=false;
			String doSpeakAs="playerAndItem";
			boolean doImmediateObjectIdentificationInMediaGroup=false;
			boolean doImmediateObjectIdentificationInPlayer=true;

			ftHelp.loadPlayer(mediaGroupIdentifier, mediaTypeIdentifier, mediaSourceType,
					mediaSourcePath, itemIdentifier, doTransferListenerProperties, doStartMediaImmediately,
					doSpeakAs, itemLocator, startPoint, doImmediateObjectIdentificationInMediaGroup,
					doImmediateObjectIdentificationInPlayer);
	
			//
			// activate Help
			//
			fPlayerMediaGroupPluginManager=fListenerService.getNewMediaGroupPluginManagerInstance(ftHelp);
		}
	}
	/**
	 * Applies the configured info level when the application gains focus
	 */
	public void onAfterFocusGained(SCommand command)
	{
		
		// The bundle config is used here without a null check, so it must exist whenever focus is
		// gained. Example: " 3 " is trimmed and sets level 3; "abc" logs an error and keeps the
		// old level; empty or missing does nothing.
		String infoString=SRef.getBundleConfig().getProperty("infoLevel");
		if(infoString!=null)
		{
			infoString=infoString.trim();

			if(!infoString.equals("")) {
				
				try{
					int infoLevel=Integer.parseInt(infoString);

					SGlobalInfo.setInfoLevel(infoLevel);
				}
				catch(NumberFormatException ex) {
					log.error("infoLevel formatting error! \n"+ex);
				}
			}
		}
	}
	/**
	 * Notifies the listener when focus is lost through the ';' command
	 */
	public void onBeforeFocusLost(SCommand command)
	{
		// Only the ';' command tells the listener; other commands that lose focus do nothing here.
		if(command.function==';')
			ftListener.actOnApplicationFocusLost();
	}
	/**
	 * Overrides SMediaApplication
	 */
	@Override
	public void onStop()
	{
		// State is saved before resources are freed. The finally block clears references even if
		// saving or freeing throws, and that exception still goes on to the caller.
		try {
			ftListener.saveParametersToDatabaseAndLastPlayed();
			ftListener.freeCombinedCollectionResources();
			ftListener.freeGarneVikResources();
		}
		finally {
			ftListener=null;
			ftFinder=null;
			fBriveFenService=null;
			
			//
			// set all the references in SRef to null
			//
			SRef.removeReferences();
			
			//
			// reset the content of the SApplicationParameterTransfer
			//
			SApplicationParametersTransfer.reset();

			//
			// this applies only to the finder context menu
			//
			SCombinedCollectionFind.destroyInstance();
		}		
	}
	/**
	 * Looks in fBriveFenService first and, only while help is open, in the help plugin manager. An
	 * identifier neither resolves gives null, which means no context menu.
	 */
	public SMenuList getMediaGroupContextMenuList(String mediaGroupIdentifier,SControl control
			,String sourceType) {
		
		SMediaGroupInterface smg=fBriveFenService.getMediaGroup(mediaGroupIdentifier);
		
		if(smg==null && ftHelp!=null) {
			smg=fPlayerMediaGroupPluginManager.getMediaGroup(mediaGroupIdentifier);
		}
		
		if(smg==null) return null;

		return smg.getContextMenuList(control, sourceType);		
	}

	/**
	 * menu configuration API
	 */
	public boolean isGlobalMenuRequired() {
		return fGlobalService.isGlobalMenuRequired(fBundleContext);
	}
	
	/**
	 * With a global menu the exit type is SYSTEM, and the global settings and help lists are
	 * attached when they are not null; otherwise the exit type is APPLICATION and there are no
	 * global lists.
	 */
	private void configureMainMenu(STask task)
	{
		SMenu aMenu=null;
		
		if(fGlobalService.isGlobalMenuRequired(fBundleContext))
		{
			aMenu=new SMenu(fInterface,task,SMenu.ExitType.SYSTEM);
			
			SMenuList globalSettingsContextMenuList=getGlobalSettingsContextMenuList(task);
			
			if(globalSettingsContextMenuList!=null)
				aMenu.setGlobalSettingsMenuList(globalSettingsContextMenuList);
			
			SMenuList globalHelpContextMenuList=getGlobalHelpContextMenuList(task);
			
			if(globalHelpContextMenuList!=null)
				aMenu.setGlobalHelpMenuList(globalHelpContextMenuList);
		}
		else
			aMenu=new SMenu(fInterface, task, SMenu.ExitType.APPLICATION);
		
		// In both branches the menu is set on the task before the application settings list is
		// added.
		task.setMenu(aMenu);
		
		//
		// add applicationSettingsMenuList
		//
		SMenuList applicationSettingsContextMenuList=getApplicationSettingsContextMenuList(task);
		
		if(applicationSettingsContextMenuList!=null)
			aMenu.setApplicationSettingsMenuList(applicationSettingsContextMenuList); 		
	}
	
	/**
	 * Empty hook called from the constructor before fInterface is created.
	 */
	private void upgrade()
	{
		;
	}
	/**
	 * SApplication
	 */
	public SMenuList getGlobalHelpContextMenuList(STask task) {
		// Both global lists are built by fGlobalService from the bundle config SRef holds at call
		// time.
		return fGlobalService.getGlobalHelpContextMenuList(SRef.getBundleConfig(), task);
	}
	/**
	 * SApplication
	 */
	public SMenuList getGlobalSettingsContextMenuList(STask task) {
		return fGlobalService.getGlobalSettingsContextMenuList(SRef.getBundleConfig(), task);
	}
	
	public SMenuList getApplicationSettingsContextMenuList(STask task) {
		// A new settings object is built on each call; configureMainMenu calls this once per task.
		SMenuOtherMediaSettings menuVideoSettings=new SMenuOtherMediaSettings(task, SRef.getBundleConfig(), log); 
		return menuVideoSettings.getSettingsMenuList();
	}
	
	/**
	 * Empty hook called right after upgrade in the constructor.
	 */
	private void initialize()
	{
		;
	}
	/**
	 * download API
	 */
	public SDownloaderInterface getDownloader(STask task) {
		
		// A null task skips the support check. Otherwise the listener's or finder's media group
		// must return exactly "true" for "supported". Any other text is spoken as the reason and
		// null is returned, as it is for a missing group, a missing parameter or another kind of
		// task.
		if(task!=null)
		{
			SMediaGroupInterface smg=null;
			
			if(task instanceof STListenerInterface) {
				smg=fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());	
			}
			else if(task instanceof STFinderInterface) {
				smg=fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
			}
			
			if(smg==null) return null;
			
			String msg=smg.getDownloadParameter("supported", task);
			
			if(msg==null) return null;
			
			if(!msg.equals("true"))
			{
				TCTTSHub.speakAlways(msg);
				
				return null;
			}
		}
		//
		// we have downloads supported
		//
		
		//
		// get the downloaderManagerService
		//
		if(fDownloadManagerService==null)
		{
			// A failed lookup leaves the field null, so the next call tries again.
			fDownloadManagerService=SOtherMediaController.getInstance().getDownloadManagerService();
			
			if(fDownloadManagerService==null) {
				log.error("Can't get Download Manager service");
				return null;
			}
		}
		//
		// get the downloadManager
		//
		return fDownloadManagerService.getDownloader();
	}
	/**
	 * download API
	 */
	public boolean addDownloadToQueue(STask task) {

		// Resolved the same way as in getDownloader, which then repeats its own "supported" check.
		SMediaGroupInterface smg=null;
		
		if(task instanceof STListenerInterface) {
			smg=fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());	
		}
		else if(task instanceof STFinderInterface) {
			smg=fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
		}
		
		if(smg==null) return false;
		
		//
		// get the queue
		//
		SDownloaderInterface downloader=getDownloader(task);
		
		if(downloader==null) return false;
		
		//
		// check if the collection can be downloaded
		//
		String msg=smg.getDownloadParameter("collectionDownloadSupported", task);
		
		// Unlike "supported" in getDownloader, a missing "collectionDownloadSupported" (null) lets
		// the download go ahead; only a value other than "true" blocks it and is spoken.
		if(msg!=null && !msg.equals("true"))
		{
			TCTTSHub.speakAlways(msg);
			return false;
		}
		
		// The remaining parameters are passed as returned, nulls included; the last two arguments
		// are always null here.
		String collectionName=smg.getDownloadParameter("collectionName", task);
		String itemIdentifier=smg.getDownloadParameter("itemName",task);
		
		String remoteURLPath=smg.getDownloadParameter("remoteURLPath",task);
		
		String localDirectory=smg.getDownloadParameter("localDirectory",task);
		String localFileName=smg.getDownloadParameter("localFileName",task);
		
		//
		// add and start download to queue
		//
		return downloader.addAndStartDownload(collectionName, itemIdentifier, 
			remoteURLPath, localDirectory, localFileName, null, null);
	}
	/**
	 * menu configuration API
	 */
	public void managePlugins(String mediaGroupIdentifier) {
		
		// Returns without any change if the group or the player is missing.
		SMediaGroupInterface smg=fBriveFenService.getMediaGroup(mediaGroupIdentifier);
		
		if(smg==null) {
			return;
		}

		SGarneVikInterface playerInterface=ftListener.getGarneVik();
		
		if(playerInterface==null) {
			return;
		}
		
		String reportToScrobbler=smg.getProperty("scrobbleSupported");
		
		// Any value other than "true", or no value, removes the events plugin from the player in
		// the else branch.
		if(reportToScrobbler!=null && reportToScrobbler.equals("true")) {
			
			SAudioPlayerPluginServiceInterface apps=SOtherMediaController.getInstance().getAudioPlayerPluginService();
			
			if(apps==null) {
				log.notify("Optional audio plugin service (for reporting audio player events)not found");
				return;
			}
			
			if(!apps.isAvailable()) {
				log.notify("AudioPluginService not available");
				return;				
			}
				
			fAudioPlayerEventsPlugin=apps.getAudioPlugin(ftListener);
			
			if(fAudioPlayerEventsPlugin!=null) {

				// If initialize fails, the method returns before calling
				// setAudioPlayerEventsPlugin, so the player keeps whatever plugin it had before.
				if(!fAudioPlayerEventsPlugin.initialize()) {
					TCTTSHub.speakAlways("Can not scrobble to Last FM.  Server error");					
					return;
				}
			}
			
			// If getAudioPlugin returned null, null is set here, which has the same effect as the
			// else branch.
			playerInterface.setAudioPlayerEventsPlugin(fAudioPlayerEventsPlugin);
		}
		else
		{
			playerInterface.setAudioPlayerEventsPlugin(null);
		}		
	}
	/**
	 * Media Group Runtime Information Plugin API
	 */
	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier) {

		// Unlike getMediaGroupContextMenuList, this does not fall back to the help plugin manager.
		return fBriveFenService.getMediaGroup(mediaGroupIdentifier);
	}
	/**
	 * Media Group Runtime Information Plugin API
	 */
	public void infoFirst() {
		
		// Works only when the focused task is a listener. The playing state is read before
		// playerBefore, so playerAfter gets the state from before the info call.
		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SMediaGroupInterface mediaGroupInterface=fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		
		if(mediaGroupInterface==null) return;
		
		SGarneVikInterface playerInterface=ftListener.getGarneVik();
		if(playerInterface==null)return;
		
		boolean playingFlag=playerInterface.isPlaying();

		playerBefore(playerInterface);
		mediaGroupInterface.infoFirst();
		playerAfter(playerInterface,playingFlag);
	}
	/**
	 * Media Group Runtime Information Plugin API
	 */
	public void infoSecond() {
		
		// Same steps as infoFirst; only the media group call differs.
		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SMediaGroupInterface mediaGroupInterface=fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		
		if(mediaGroupInterface==null) return;
		
		SGarneVikInterface playerInterface=ftListener.getGarneVik();
		if(playerInterface==null)return;
		
		boolean playingFlag=playerInterface.isPlaying();

		playerBefore(playerInterface);
		mediaGroupInterface.infoSecond();
		playerAfter(playerInterface,playingFlag);
	}
	/**
	 * Media Group Runtime Information Plugin API
	 */
	public void infoThird() {

		// Same steps as infoFirst; only the media group call differs.
		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SMediaGroupInterface mediaGroupInterface=fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		
		if(mediaGroupInterface==null) return;
		
		SGarneVikInterface playerInterface=ftListener.getGarneVik();
		if(playerInterface==null)return;
		
		boolean playingFlag=playerInterface.isPlaying();
		
		playerBefore(playerInterface);
		mediaGroupInterface.infoThird();
		playerAfter(playerInterface,playingFlag);
	}
	/**
	 * Media Group Runtime Information Plugin API
	 */
	public void infoFourth() {
		
		// Same steps as infoFirst; only the media group call differs.
		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		SMediaGroupInterface mediaGroupInterface=fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		
		if(mediaGroupInterface==null) return;
		
		SGarneVikInterface playerInterface=ftListener.getGarneVik();
		if(playerInterface==null)return;
		
		boolean playingFlag=playerInterface.isPlaying();
		
		playerBefore(playerInterface);
		mediaGroupInterface.infoFourth();	
		playerAfter(playerInterface,playingFlag);
	}
	/**
	 * Media Group Runtime Find Plugin API
	 */
	public void findSecond() {

		try {
			// When getPlayerSupportingFind returns null it has already spoken the reason.
			// Exceptions here are logged with their stack trace and not thrown on.
			SGarneVikInterface garneVikInterface=getPlayerSupportingFind();
			
			if(garneVikInterface==null) return;

			SCombinedCollectionFind combinedCollectionFind=SCombinedCollectionFind.getInstance();
			
			// The shared find instance is given the player before it repeats the search; it lasts
			// until onStop destroys it.
			combinedCollectionFind.initializeParameters(garneVikInterface);
			combinedCollectionFind.searchCollectionAgain(garneVikInterface);

			//refresh dashedLink view to point to current item in list
			STasksInfo.controlShort(fInterface.getCurrentControl());
		}
		catch(Exception ex ) {
			log.error("Error in findSecond method:\n"+StackTrace.stackToString(ex));
		}
	}
	/**
	 * Media Group Runtime Find Plugin API
	 */
	public void findThird() {
		
		try
		{
			SGarneVikInterface garneVikInterface=getPlayerSupportingFind();
			
			if(garneVikInterface==null) return;
			
			// Speech is switched on before the modal find task opens with the listener as its
			// argument, and again after it closes.
			TCTTSHub.setSpeak(true);
			
			STPlayerFind tFinedCollectionSubset=new STPlayerFind(fInterface,garneVikInterface);
			
			tFinedCollectionSubset.showModal((STask)ftListener);
			
			//refresh dashedLink view to point to current item in list
			STasksInfo.controlShort(fInterface.getCurrentControl()); 

			TCTTSHub.setSpeak(true);
		}
		catch(Exception ex ) {
			log.error("Error in findThird method:\n"+StackTrace.stackToString(ex));
		}
	}
	/**
	 * Returns the player of the focused listener if its loaded collection supports find, otherwise null
	 */
	private SGarneVikInterface getPlayerSupportingFind() {
		
		// Checks in order: focus on a listener, a loaded player, a combined collection, and
		// "findSupported" equal to "true". Each failure speaks the reason and returns null.
		if(!(fInterface.getCurrentTask() instanceof STListenerInterface)) {
			TCTTSHub.speakAlways("The find feature only works when the focus is on the player and the player is loaded with media");
			return null;
		}
		
		SGarneVikInterface playerInterface=ftListener.getGarneVik();
		
		if(playerInterface==null){
			TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
			return null;
		}
		
		if(playerInterface.isPlaying()) {
			// Playback stops before the collection checks, so a null result can still leave
			// playback stopped.
			ftListener.stopPlaying("speak");
		}
		
		SCombinedCollectionInterface combinedCollectionInterface=playerInterface.getCombinedCollection();
		
		if(combinedCollectionInterface==null) {
			TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
			return null;
		}

		String findSupported=combinedCollectionInterface.getProperty("findSupported");
		
		if(findSupported!=null && findSupported.equals("true")) {

			return playerInterface;
		}
		else {
			TCTTSHub.speakAlways("The find feature is not supported in this media");
			return null;
		}		
	}
	/**
	 * Media Group Runtime Navigation Plugin API
	 */
	public void navigationFirst()
	{
		//
		// checks for valid instantiation of the navigationFirst feature
		//
		if(fInterface==null) return;
		// After onStop, fBriveFenService is null, so navigation does nothing.
		if(fListenerService==null) return;
		if(fBriveFenService==null) return;
		
		// A finder that exists but is closed blocks navigation from any task.
		if(ftFinder!=null && ftFinder.isClosed())
		{
			TCTTSHub.speakAlways("This operation is not applicable to this task");
			return;
		}
		//
		// check if we are in the tListener main menu
		//
		if(fInterface.getCurrentTask() instanceof STListenerInterface)
		{	
			//
			// find out what MediaGroups the Finder has access to?
			//
			SMediaGroupInterface smgi=fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
			
			// If the listener's group identifier is unknown, the finder's own media group is used
			// instead.
			if(smgi==null) {
				smgi=ftFinder.getMediaGroup();
			}
			if(smgi==null) return;
			if(smgi.navigationFirst()) {
				
				// The finder is shown without speech. Then speech returns, the current control is
				// announced, the group identifier is spoken only when the finder level is above 0,
				// and the node info follows.
				TCTTSHub.setSpeak(false);
				
				ftFinder.show();
				
				TCTTSHub.setSpeak(true);
				
				STasksInfo.controlShort(((STask)ftFinder).getCurrentControl());
				
				if(ftFinder.getLevel()>0) { 
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				}
				
				ftFinder.infoNode();
			}
			else
				TCTTSHub.speakAlways("Can not find media directory in the library");
		}
		else if(fInterface.getCurrentTask() instanceof STFinderInterface)
		{
			//
			// find out what MediaGroups the Finder has access to?
			//
			SMediaGroupInterface smgi=ftFinder.getMediaGroup();
			
			if(smgi==null) return;
			
			// Already in the finder, so it is not shown again; only speech, the identifier at
			// levels above 0 and the node info follow.
			if(smgi.navigationFirst()) {
				TCTTSHub.setSpeak(true);
				
				if(ftFinder.getLevel()>0) { 
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				}
				
				ftFinder.infoNode();
			}
			else
				TCTTSHub.speakAlways("Can not find media directory in the library");
		}
		else {
			// Any task that is neither a listener nor a finder ends here.
			TCTTSHub.speakAlways("Feature not available in this task");
		}
	}
	public void errorMessage(String message) {
		// Only logs the message; nothing is spoken.
		log.error("Indirect Error Message from SApplication:\n"+message);	
	}
}
