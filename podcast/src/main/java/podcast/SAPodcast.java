package podcast;

import application.settings.SMenuPodcastSettings;

import garneVik.plugin.find.SCombinedCollectionFind;
import garneVik.plugin.find.STPlayerFind;

import core.support.TCBundleConfig;
import core.support.TCVersion;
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
import media.sit.tasks.app.SMediaApplication;

import org.osgi.framework.BundleContext;

import podcast.bundle.SPodcastController;
import podcast.bundle.SRef;

import selbeMex.hub.TCTTSHub;

/**
 * Podcast application: builds one listener (player) and one finder task, gives both a menu, and
 * picks what to show from the start mode handed over through SApplicationParametersTransfer.
 */
public class SAPodcast extends SMediaApplication implements SContextMenuGeneratorInterface
{		
	private CascadingLoggerInterface	log;
	private SListenerServiceInterface fListenerService;
	private SBriveFenServiceInterface fBriveFenService;
	private SGlobalServiceInterface fGlobalService;
	private SDownloadManagerServiceInterface fDownloadManagerService;
	private SGarneVikMediaGroupPluginManagerInterface fPlayerMediaGroupPluginManager;			//only used for help
	private SAudioPlayerEventsPluginInterface fAudioPlayerEventsPlugin;		//scrobble to last FM

	public SAPodcast(SApplicationControlInterface applicationControl, BundleContext bundleContext, CascadingLoggerInterface logger)
	{
		super(applicationControl, bundleContext);
		
		log = logger.clone(SAPodcast.class);

		fBundleContext = bundleContext;
		
		// Runs before any task is created; it reads the bundle config without a null check of its
		// own, and any exception it meets is logged rather than thrown.
		upgrade();
		
		initialize();

		fInterface = new SInterface(this);
		
		// The interface is published only when a bundle config exists, but the listener and finder
		// below are given SRef.getBundleConfig() either way.
		TCBundleConfig bundleConfig = SRef.getBundleConfig();
		if(bundleConfig != null)
		{
			bundleConfig.setTempProperty("interface", fInterface);
		}
		
		setIdentifier(SApplicationParametersTransfer.getApplicationIdentifier());
		setCaption(SApplicationParametersTransfer.getApplicationName());
		
		//get the global service
		fGlobalService = SPodcastController.getInstance().getGlobalService();
		
		//get the listener service and create the listener
		fListenerService = SPodcastController.getInstance().getListenerService();
		
		ftListener = fListenerService.getNewListenerInstance(fInterface,SRef.getBundleConfig(),this);
		
		//get the finder library service and create the finder
		fBriveFenService = SPodcastController.getInstance().getBriveFenService();
		
		// The finder is built around the listener, so the listener has to exist first.
		ftFinder = fBriveFenService.getNewFinderInstance(fInterface,SRef.getBundleConfig(),ftListener);

		// the finder library service creates a combined player media group plugin manager
		// from the same parameters that were passed into the finder
		fBriveFenService.createNewMediaGroupPluginManagerInstance(bundleConfig,ftListener,ftFinder);

		// Both tasks get their menu before either one is shown.
		configureMainMenu((STask)ftListener);
		configureMainMenu((STask)ftFinder);
		
		String todo = SApplicationParametersTransfer.getStartMode();
		String data = SApplicationParametersTransfer.getSourcePath();
		// The finder is shown once in every start mode, before the application is registered with
		// STasksInfo.
		TCTTSHub.disableSetSpeakAndCancel(true,false);
		ftFinder.show();
		TCTTSHub.disableSetSpeakAndCancel(false,true);
		
		STasksInfo.newApplication(this);
		
		// "player-load" loads the last media only when no source path was given; a given path is
		// refused aloud. "player-add" is always refused. Any other mode, including null, shows the
		// player silently and then either navigates from it ("library-user") or brings the finder
		// back up.
		if((todo != null) &&  todo.equals("player-load"))
		{
			ftListener.show();
			if(data == null)
			{
				ftListener.loadPlayerWithLastMedia();
			}
			else
			{
				TCTTSHub.speakAlways(SApplicationParametersTransfer.getApplicationTaskName() + " does not support file association");
			}	
		}
		else if((todo != null) &&  todo.equals("player-add"))
		{
			TCTTSHub.speakAlways(SApplicationParametersTransfer.getApplicationTaskName() + " does not support added play list");
		}
		else
		{
			TCTTSHub.setSpeak(false);
			ftListener.show();
			TCTTSHub.setSpeak(true);
			
			if((todo != null) &&  todo.equals("library-user"))
			{
				STasksInfo.application(this);
				STasksInfo.task((STask)ftFinder);
				// Queued speech is let finish before navigationFirst starts speaking.
				TCTTSHub.waitForSpeech();
				navigationFirst();
			}
			else
			{
				ftFinder.show();
			}
		}
		
		// Started only after every task has been shown.
		fInterface.start();
	}
	
	/**
	 * Toggles help. Closing stops the help playback, frees its resources and clears ftHelp and its
	 * plugin manager together. Opening needs a help config and a help source path; without either
	 * it speaks and creates nothing.
	 */
	public void toggleHelp(String context)
	{
		//check if help is loaded
		if(fInterface.containsTask((STask)ftHelp))
		{
			//close it
			ftListener.stopPlaying("speak");
			ftHelp.freeCombinedCollectionResources();
			ftHelp.freeGarneVikResources();
			ftHelp.close();
			ftHelp = null;
			// getMediaGroupContextMenuList reads this manager only while ftHelp is non-null, so
			// the two are set and cleared as a pair.
			fPlayerMediaGroupPluginManager = null;
			
			TCTTSHub.enableAutoSpeak(true);
		}
		else
		{
			String helpsource = null;
			SHelpConfigApplication helpConfiguration = this.getHelpConfig();
			if(helpConfiguration == null)
			{
				log.error("Can't create help config object!");
				TCTTSHub.speak("Problem encountered aborted!");
				return;
			}
			
			helpsource = helpConfiguration.getHelpCollectionSourcePath();
			if(helpsource == null)
			{
				log.error("Can't load help file!");
				TCTTSHub.speak("Can't load help file!");
				return;
			}
			
			//load help
			ftHelp = fListenerService.getNewListenerInstance(fInterface,SRef.getBundleConfig(),this);
			ftHelp.getMenu().setMenuExitType(SMenu.ExitType.TASK);
			ftHelp.setCaption("Help");
			
			boolean playOnStart = true;
			
			//no media group identifier is passed for help
			ftHelp.loadPlayer("Help", null, "file", helpsource, null, playOnStart, false, "playerAndItem", context, "none", false,true);  
			fPlayerMediaGroupPluginManager = fListenerService.getNewMediaGroupPluginManagerInstance(ftHelp);
		}
	}
		
	/**
	 * Re-read on every focus gain, so an edited infoLevel applies without a restart. For example,
	 * " 3 " becomes 3. A missing or blank value leaves the level unchanged, and so does a
	 * non-integer, which is only logged.
	 */
	public void onAfterFocusGained(SCommand command)
	{
		String infoLevelString = SRef.getBundleConfig().getProperty("infoLevel");
		if(infoLevelString != null)
		{
			infoLevelString = infoLevelString.trim();
			if(!infoLevelString.equals(""))
			{
				//try to convert value to integer
				try
				{
					int infoLevel = Integer.parseInt(infoLevelString);
					SGlobalInfo.setInfoLevel(infoLevel);
				}
				catch(NumberFormatException ex)
				{
					log.error("infoLevel formatting error! \n" + ex);
				}
			}
		}
	}
	
	public void onBeforeFocusLost(SCommand command)
	{
		// Only the ';' command function is passed on to the listener.
		if(command.function == ';')
		{
			ftListener.actOnApplicationFocusLost();
		}
	}

	/**
	 * Cleanup in finally runs even when saving throws. The static references and the transferred
	 * parameters are cleared there too, so the next start begins without them.
	 */
	@Override
	public void onStop()
	{
		try 
		{
			ftListener.saveParametersToDatabaseAndLastPlayed();
			ftListener.freeCombinedCollectionResources();
			ftListener.freeGarneVikResources();
		}
		finally
		{
			ftListener = null;
			ftFinder = null;
			fBriveFenService = null;
			
			SRef.removeReferences();
			SApplicationParametersTransfer.reset();
			
			//destroy any instance of the combined collection find
			SCombinedCollectionFind.destroyInstance();
		}
	}
	
	/********************************************************
	 * return the list of menu items that apply to a specific 
	 * media group when opening its context menu
	 ********************************************************/
	public SMenuList getMediaGroupContextMenuList(String mediaGroupIdentifier,SControl control,String sourceType)  
	{
		//get a reference to the desired media group
		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(mediaGroupIdentifier);
		// The help player's plugin manager is searched only while help is open and the library has
		// no such group. Null means neither has it.
		if((mediaGroup == null) && (ftHelp != null))
		{
			//didn't find the media group in the media group collection
			//thus, check if it is a media group used for help
			mediaGroup = fPlayerMediaGroupPluginManager.getMediaGroup(mediaGroupIdentifier);
		}
		
		if(mediaGroup == null)
		{
			//no media group found
			return null;
		}
		
		return mediaGroup.getContextMenuList(control,sourceType);
	}
	
	/******************************************************/
	/************************ MENU ************************/
	/******************************************************/
	public boolean isGlobalMenuRequired()
	{
		return fGlobalService.isGlobalMenuRequired(fBundleContext);
	}
	
	private void configureMainMenu(STask task)
	{
		SMenu menu = null;
		
		// With a global menu the task exits to the system and carries the global settings and help
		// lists; otherwise it exits to the application.
		if(fGlobalService.isGlobalMenuRequired(fBundleContext))
		{
			menu = new SMenu(fInterface,task,SMenu.ExitType.SYSTEM);
			
			//Global Settings and Global Help Menu Lists
			SMenuList mnlGlobalSettings = getGlobalSettingsContextMenuList(task);
			if(mnlGlobalSettings != null)
				menu.setGlobalSettingsMenuList(mnlGlobalSettings);
				
			SMenuList mnlGlobalHelp = getGlobalHelpContextMenuList(task);
			if(mnlGlobalHelp != null)
				menu.setGlobalHelpMenuList(mnlGlobalHelp);
		}
		else
		{
			menu = new SMenu(fInterface,task,SMenu.ExitType.APPLICATION);
		}
		
		task.setMenu(menu);

		//Application Settings Menu List
		SMenuList mnlApplicationSettings = getApplicationSettingsContextMenuList(task);
		if(mnlApplicationSettings != null)
			menu.setApplicationSettingsMenuList(mnlApplicationSettings);
	}
	
	public SMenuList getGlobalHelpContextMenuList(STask task)
	{
		return fGlobalService.getGlobalHelpContextMenuList(SRef.getBundleConfig(),task);
	}
		
	public SMenuList getGlobalSettingsContextMenuList(STask task)
	{
		return fGlobalService.getGlobalSettingsContextMenuList(SRef.getBundleConfig(),task);
	}
	
	public SMenuList getApplicationSettingsContextMenuList(STask task)
	{
		SMenuPodcastSettings menu = new SMenuPodcastSettings(task,SRef.getBundleConfig(),log);
		return menu.getSettingsMenuList();
	}
	
	
	/******************************************************/
	/******************** Downloader **********************/
	/******************************************************/
	
	/**
	 * return a reference to the download manager
	 */

	public SDownloaderInterface getDownloader(STask activeTask)
	{
		if(activeTask != null)
		{
			//determine if downloads are supported for this media group (collection)
			SMediaGroupInterface mediaGroup = null;
			if(activeTask instanceof STListenerInterface)
			{
				mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
			}
			else if(activeTask instanceof STFinderInterface)
			{
				mediaGroup = fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
			}
			
			if(mediaGroup == null)
			{
				return null;
			}

			//check if it's supported - get the supported parameter
			String supported = mediaGroup.getDownloadParameter("supported",activeTask);
			if(supported == null)
			{
				return null;
			}
			
			//check if downloading is supported for this media 
			if(!supported.equals("true"))
			{
				//downloading is not supported - speak error message
				TCTTSHub.speakAlways(supported);  //error message from the collection determining why downloading is not supported
				return null;
			}
		}
		
		// The service is looked up once and cached. If the lookup fails, null is returned and the
		// lookup is tried again on the next call.
		if(fDownloadManagerService == null)
		{
			fDownloadManagerService = SPodcastController.getInstance().getDownloadManagerService();
			if(fDownloadManagerService == null)
			{
				log.error("Can't get Download Manager service");
				return null;
			}
		}
		
		return fDownloadManagerService.getDownloader();
	}

	/**
	 * The "supported" check is repeated inside getDownloader, which speaks its own refusal. Here a
	 * null collectionDownloadSupported is allowed, while any other value but "true" is spoken and
	 * refused.
	 */
	public boolean addDownloadToQueue(STask activeTask)
	{		
		//determine if downloads are supported for this media group (collection)
		SMediaGroupInterface mediaGroup = null;
		if(activeTask instanceof STListenerInterface)
		{
			mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		}
		else if(activeTask instanceof STFinderInterface)
		{
			mediaGroup = fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
		}
		
		if(mediaGroup == null)
		{
			return false;
		}
	
		//download manager
		//check if the download manager is up and running
		SDownloaderInterface downloader = getDownloader(activeTask); 
		if(downloader == null)
		{
			//the reason has already been reported by getDownloader
			return false;
		}
		
		//check if collection download feature is supported for this media 
		String collectionDownloadSupported = mediaGroup.getDownloadParameter("collectionDownloadSupported",activeTask);
		//a null value is accepted
		if(collectionDownloadSupported != null)
		{
			if(!collectionDownloadSupported.equals("true"))
			{
				//not supported
				//speak error message
				TCTTSHub.speakAlways(collectionDownloadSupported);  //error message from the collection determining why downloading is not supported
				return false;
			}					
		}
		
		//get name of the collection 
		String collectionName = mediaGroup.getDownloadParameter("collectionName",activeTask);
		
		//get the name of the item 
		String itemName = mediaGroup.getDownloadParameter("itemName",activeTask);
		
		//get the URL path of the remote file to be downloaded
		String remoteURL = mediaGroup.getDownloadParameter("remoteURLPath",activeTask);
		
		//get the local directory where the file is to be downloaded
		String localDirectoryPath = mediaGroup.getDownloadParameter("localDirectory",activeTask);
		
		//get the local filename 
		String localFileName = mediaGroup.getDownloadParameter("localFileName",activeTask);

		//get the username
		String username = mediaGroup.getDownloadParameter("username",activeTask);
		
		//get the password
		String password = mediaGroup.getDownloadParameter("password",activeTask);
		
		// Only applies when both are given; compared case-insensitively. "myusername" or
		// "mypassword" means no credentials were set, and "error" in either aborts. If either one
		// is null, the download goes ahead.
		if((username != null) && (password != null))
		{
			if(username.toLowerCase().equals("myusername") || password.toLowerCase().equals("mypassword"))
			{
				log.error("You must specify a username and password to download this media");
				TCTTSHub.speakAlways("You must specify a username and password to download this media");
				return false;
			}
			else if(username.toLowerCase().equals("error") || password.toLowerCase().equals("error"))
			{
				TCTTSHub.speakAlways("Download error, operation aborted");
				return false;
			}
		}
						
		//add the download to the queue
		return downloader.addAndStartDownload(collectionName,itemName,remoteURL,localDirectoryPath,localFileName,username,password);
	}
	
	
	/**
	 * Scrobbling is attached only when the media group's "scrobbleSupported" is exactly "true". If
	 * the optional service is missing or unavailable, the player's current plugin is left
	 * unchanged. If initialize fails, nothing is attached. If getAudioPlugin returns null, the
	 * player's plugin is set to null.
	 */
	public void managePlugins(String mediaGroupIdentifier)
	{
		//get a reference to the desired media group
		SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(mediaGroupIdentifier);
		if(mediaGroup == null)
		{
			return;
		}
		
		//get a reference to the combined player
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)
		{
			return;
		}

		
		/**************************************************************************************************************/
		//Scrobble to LastFM
		
		//check if scrobble is supported
		String supported = mediaGroup.getProperty("scrobbleSupported");
		if((supported != null) && supported.equals("true"))
		{
			//get the audio player plugin service
			SAudioPlayerPluginServiceInterface audioPlayerPluginService = SPodcastController.getInstance().getAudioPlayerPluginService();
			if(audioPlayerPluginService == null)
			{
				log.notify("Optional audio plugin service (for reporting audio player events)not found");
				return;
			}
			else
			{
				if(!audioPlayerPluginService.isAvailable())
				{
					log.notify("AudioPluginService not available");
					return;
				}
				
				//create the Audio Player plugin
				fAudioPlayerEventsPlugin = audioPlayerPluginService.getAudioPlugin(ftListener);
				if(fAudioPlayerEventsPlugin != null)
				{				
					if(!fAudioPlayerEventsPlugin.initialize())
					{
						TCTTSHub.speakAlways("Can not scrobble to Last FM.  Server error");
						return;
					}
				}
								
				//add the audioPlayerPlugin to the player  	
				garneVik.setAudioPlayerEventsPlugin(fAudioPlayerEventsPlugin);
			}
		}
		else
		{
			//if not supported - set plugin to null
			garneVik.setAudioPlayerEventsPlugin(null);
		}
	}
	
	
	/********************************************************/
	/************************ INFO **************************/
	/********************************************************/
	/********************************************************
	 * return a reference to a media group given its identifier
	 ******************************************************** 
	 */
	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier)
	{
		return fBriveFenService.getMediaGroup(mediaGroupIdentifier);
	}

	/**
	 * In the finder, the group's info is given directly. Otherwise the player's group is used, and
	 * for audio the volume is ramped down around the info and back up after it.
	 */
	public void infoFirst()
	{
		SMediaGroupInterface mediaGroup = null;
		
		STask currentTask = fInterface.getCurrentTask();
		if(currentTask instanceof STFinderInterface)
		{
			mediaGroup = fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
			if(mediaGroup == null)
			{
				return;
			}
			mediaGroup.infoFirst();
		}
		else
		{
			mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
			if(mediaGroup == null)
			{
				return;
			}

			SGarneVikInterface garneVik = ftListener.getGarneVik();
			if(garneVik == null)
			{
				return;
			}
			
			if(garneVik.isAudio())
			{
				SAudioControlHub.rampVolume(false);
			}
		
			mediaGroup.infoFirst();
			
			if(garneVik.isAudio())
			{
				SAudioControlHub.rampVolume(true);
			}
		}	
	}	

	/**
	 * Player only. The volume ramps around the info just as in infoFirst; infoThird and infoFourth
	 * follow the same steps.
	 */
	public void infoSecond()
	{
		STask currentTask = fInterface.getCurrentTask();
		if(!(currentTask instanceof STListenerInterface))
		{
			//this function is only available when the listener task is in focus
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SMediaGroupInterface mediaGroup = null;
		mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		if(mediaGroup == null)
		{
			return;
		}

		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)
		{
			return;
		}
	
		if(garneVik.isAudio())
		{
			SAudioControlHub.rampVolume(false);
		}
	
		mediaGroup.infoSecond();
		
		if(garneVik.isAudio())
		{
			SAudioControlHub.rampVolume(true);
		}
	}
	
	public void infoThird()
	{
		STask currentTask = fInterface.getCurrentTask();
		if(!(currentTask instanceof STListenerInterface))
		{
			//this function is only available when the listener task is in focus
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SMediaGroupInterface mediaGroup = null;
		mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		if(mediaGroup == null)
		{
			return;
		}
		
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)
		{
			return;
		}
		
		if(garneVik.isAudio())
		{
			SAudioControlHub.rampVolume(false);
		}
		
		mediaGroup.infoThird();
		
		if(garneVik.isAudio())
		{
			SAudioControlHub.rampVolume(true);
		}
	}
	
	public void infoFourth()
	{
		STask currentTask = fInterface.getCurrentTask();
		if(!(currentTask instanceof STListenerInterface))
		{
			//this function is only available when the listener task is in focus
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SMediaGroupInterface mediaGroup = null;
		mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
		if(mediaGroup == null)
		{
			return;
		}
		
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)
		{
			return;
		}
		
		if(garneVik.isAudio())
		{
			SAudioControlHub.rampVolume(false);
		}
		
		mediaGroup.infoFourth();
		
		if(garneVik.isAudio())
		{
			SAudioControlHub.rampVolume(true);
		}
	}
		
	/********************************************************/
	/******************** FIND *****************************/
	/********************************************************/
	public void findSecond()
	{
		// The find is a single shared instance, so it is pointed at this player before searching
		// again. Errors are logged and never thrown.
		try
		{
			SGarneVikInterface garneVik = getPlayerSupportingFind();
			if(garneVik == null)
			{
				return;
			}
					
			//search again with the find instance for this player
			SCombinedCollectionFind combinedCollectionFind = SCombinedCollectionFind.getInstance();
			
			combinedCollectionFind.initializeParameters(garneVik);
			combinedCollectionFind.searchCollectionAgain(garneVik);
			
			STasksInfo.controlShort(fInterface.getCurrentControl());
		}
		catch (Exception ex)
		{
			log.error("Error in findSecond method:\n" + StackTrace.stackToString(ex));
		}
	}
	
	public void findThird()
	{
		try
		{
			// In the finder, the library is searched. In the player, a modal find is shown over
			// the listener with speech on, and speech is turned off again afterwards.
			if(fInterface.getCurrentTask() instanceof STFinderInterface)
			{
				//local search
				//get mediaGroup associated with this finder
				SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(ftFinder.getMediaGroupIdentifier());
				if(mediaGroup == null)
				{
					return;
				}
				
				//call mediaGroup to search the library with a prompt from the user
				mediaGroup.findInLibrary();
			}
			else
			{
				SGarneVikInterface garneVik = getPlayerSupportingFind();
				if(garneVik == null)
				{
					return;
				}
				
				//turn speaker out routing on
				TCTTSHub.setSpeak(true);
				
				STPlayerFind tFinedCollectionSubset = new STPlayerFind(fInterface,garneVik); 
				tFinedCollectionSubset.showModal((STask)ftListener);
				
				STasksInfo.controlShort(fInterface.getCurrentControl());
				
				//turn speaker out routing off
				TCTTSHub.setSpeak(false);  
			}
	
		}
		catch(Exception ex)
		{
			log.error("Error in findThird method:\n" + StackTrace.stackToString(ex));
		}
	}

	/**
	 * Returns the player only when the listener has focus and is loaded, and its collection's
	 * "findSupported" is exactly "true"; each refusal is spoken. Playback is stopped before the
	 * collection is checked, so a refusal after that point still leaves the player stopped.
	 */
	private SGarneVikInterface getPlayerSupportingFind()
	{
		STask currentTask = fInterface.getCurrentTask();
		if(!(currentTask instanceof STListenerInterface))
		{
			//this function is only available when the listener task is in focus
			TCTTSHub.speakAlways("The find feature only works when the focus is on the player and the player is loaded with media");
			return null;
		}
		
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if(garneVik == null)
		{
			TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
			return null;
		}
		
		if(garneVik.isPlaying())
		{
			ftListener.stopPlaying("speak");
		}
		
		SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
		if(combinedCollection == null)
		{
			TCTTSHub.speakAlways("The find feature only works when the player is loaded with media");
			return null;
		}
		
		String supportFind = combinedCollection.getProperty("findSupported");
		if((supportFind == null) || !supportFind.equals("true"))
		{
			TCTTSHub.speakAlways("The find feature is not supported in this media");
			return null;
		}
		
		return garneVik;
	}

	/********************************************************/
	/***************** Navigation ***************************/
	/********************************************************/
	public void navigationFirst()
	{
		if(fInterface == null)
		{
			return;
		}
		
		if(fListenerService == null)
		{
			return;
		}
		
		if(fBriveFenService == null)
		{
			return;
		}
		
		if(ftFinder !=  null)
		{
			if(ftFinder.isClosed())
			{
				TCTTSHub.speakAlways("This operation is not applicable to this task");
				return;
			}
		}
		
		if(fInterface.getCurrentTask() instanceof STListenerInterface)
		{
			//get a reference to the mediaGroup associated with this player 
			//search that directory in the library to navigate to the data source
			SMediaGroupInterface mediaGroup = fBriveFenService.getMediaGroup(ftListener.getMediaGroupIdentifier());
			// When the player's media group is not in the library, the finder's own media group is
			// used instead.
			if(mediaGroup == null)
			{
				//fall back to the media group used by the finder
				mediaGroup = ftFinder.getMediaGroup();
			}   
			
			//attempt to find the directory in the library
			if((mediaGroup != null) && mediaGroup.navigationFirst())
			{
				//show the finder silently, then turn speaking back on
				TCTTSHub.setSpeak(false);
				// The finder is shown silently so that only its identifier (below the top level)
				// and the current item are heard.
				ftFinder.show();
				TCTTSHub.setSpeak(true);

				STasksInfo.controlShort(((STask)ftFinder).getCurrentControl());

				if(ftFinder.getLevel() > 0)
				{
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				}
				
				//speaks the name of current item
				ftFinder.infoNode();
			}
			else
			{
				TCTTSHub.speakAlways("Can not find media directory in the library");
			}
		}
		else if(fInterface.getCurrentTask() instanceof STFinderInterface)
		{
			SMediaGroupInterface mediaGroup = ftFinder.getMediaGroup();
			if(mediaGroup == null)
			{
				return;
			}
			
			if(mediaGroup.navigationFirst())
			{
				//turn on speaking
				TCTTSHub.setSpeak(true);

				if(ftFinder.getLevel() > 0)
				{
					TCTTSHub.speak(ftFinder.getMediaGroupIdentifier());
				}
				
				//speaks the name of current item
				ftFinder.infoNode();
			}
			else
			{
				TCTTSHub.speakAlways("Can not find media directory in the library");
			}
		}
		else
		{
			TCTTSHub.speakAlways("Feature not available in this task");
		}
	}

	public void errorMessage(String errorMsg)
	{
		log.error("Indirect Error Message from SApplication:\n" + errorMsg);
	}

	private void upgrade()
	{
		try
		{
			TCVersion versionUpgrade = TCVersion.getInstance();
			TCBundleConfig bundleConfig = SRef.getBundleConfig();
			
			String baseDataDirectory = (String)bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
			//upgrading the following files
			String fileSourcePath = baseDataDirectory + "/Podcast/config/config.txt";

			if(!versionUpgrade.isUpgradeRequired("4.2.0.4",baseDataDirectory))
			{
				return;
			}
			
			//check that file exists
			File fileConfig = new File(fileSourcePath);
			if(fileConfig.exists())
			{
				//delete the config file
				if(!fileConfig.delete())
				{
					log.error("Error in upgrade method: could not delete file:\n" + fileSourcePath);  
				}
				else
				{
					//mark upgrade
					versionUpgrade.markUpgrade(baseDataDirectory);
				}
			}
			else
			{
				//mark upgrades
				versionUpgrade.markUpgrade(baseDataDirectory);
			}
		}
		catch(Exception ex)
		{
			log.error("Error in upgrade method:\n" + ex);  
		}		
	}
	
	private void initialize()
	{
	}
}
