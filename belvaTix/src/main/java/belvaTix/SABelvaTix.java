/*
 * Runs a radio-directory media application built from two tasks: a player task (ftListener) and a
 * library finder task (ftFinderUnique). Both are created by the constructor, registered with the
 * SMediaGroupPlugInManager singleton and given menus. Before that, initialize() works out the
 * audio format list, authenticates the stored credentials against the OPML server and puts the
 * results into bundle-config temporary properties. User commands first check which task has focus.
 * They then either delegate to the media group for that task, or query SRadioTimeMetaData and OPML
 * endpoints with the guideId of the loaded media or the library node. fUsername and fAudioFormats
 * are set once at startup and reused when building request URLs, and onStop saves player state
 * before dropping every shared reference.
 */
package belvaTix;

import application.settings.SMenuBelvaTixSettings;

import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.utilities.JVM;
import core.utilities.OS;
import core.utilities.StackTrace;

import downloadManager.bundle.service.SDownloadManagerServiceInterface;

import extra.model.tree.STreeException;

import briveFen.STFinderUnique;
import briveFen.STSearch;
import briveFen.connections.STFinderUniqueInterface;

import global.bundle.service.SGlobalServiceInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import listener.bundle.service.SListenerServiceInterface;

import main.common.SGlobalInfo;
import main.hub.SAudioControlHub;
import main.hub.STTSControlHub;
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
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;
import main.support.SDownloaderInterface;
import main.support.SHTTPConnectorException;
import main.support.SLogin;
import main.support.SLoginException;

import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;
import media.connections.SGarneVikMediaGroupPluginManagerInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STListenerInterface;
import media.opml.SOPMLException;
import media.sit.tasks.app.SMediaApplication;

import mediaGroup.SMediaGroupPlugInManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleContext;

import selbeMex.hub.TCTTSHub;

import belvaTix.bundle.SRef;
import belvaTix.bundle.SBelvaTixController;
import belvaTix.opml.SMetaDataResult;
import belvaTix.opml.SRadioTimeMetaData;
import belvaTix.opml.SRadioTimeOPML;

/**
 * Application object for the radio bundle; it also answers context-menu requests by delegating to
 * whichever media group owns the identifier.
 */
public class SABelvaTix extends SMediaApplication implements SContextMenuGeneratorInterface
{
	private Log log;
	/**
	 * Library finder task; besides the player, it is handed to
	 * SMediaGroupPlugInManager.createInstance and STSearch.
	 */
	private STFinderUniqueInterface ftFinderUnique;
	private SListenerServiceInterface fListenerService;
	/**
	 * Non-null only while the help player is open; getMediaGroupContextMenuList falls back to it
	 * when the main plug-in manager does not know a media group.
	 */
	private SGarneVikMediaGroupPluginManagerInterface fPlayerMediaGroupPluginManager;

	private SGlobalServiceInterface fGlobalService;
	/**
	 * Fetched lazily in getDownloader and cached; it stays null until a fetch succeeds, so a
	 * failed fetch is retried on the next call.
	 */
	private SDownloadManagerServiceInterface fDownloadManagerService;

	/**
	 * Read once when the class loads; the configuration property wins, otherwise the HTTPS default
	 * is used. Every request URL built in this class starts with this value.
	 */
	private final static String OPML_BASE_DIRECTORY = TCConfig.getConfigurationProperty("tc.tunein.opml.url") != null ? TCConfig.getConfigurationProperty("tc.tunein.opml.url") : "https://opml.radiotime.com";
	/**
	 * Taken from configuration when present, otherwise a fixed default string; sent as partnerId
	 * on every request and to SRadioTimeMetaData.
	 */
	private final static String PARTNER_ID = TCConfig.getConfigurationProperty("tc.tunein.partner.id") != null ? TCConfig.getConfigurationProperty("tc.tunein.partner.id") : "YOUR_PARTNER_ID";

	/**
	 * Comma-separated list sent as the formats query parameter; on Windows, initialize() may
	 * extend it with the optional formats below.
	 */
	private static final String DEFAULT_AUDIO_FORMATS_WINDOWS = "mp3,wma,wmvoice,wmpro,ogg";
	private static final String DEFAULT_AUDIO_FORMATS_OTHER_OS = "mp3,ogg,hls";
	private static final String AUDIO_FORMAT_REAL = "real";
	private static final String AUDIO_FORMAT_AAC = "aac";
	private static final String AUDIO_FORMAT_HLS = "hls";
	private static final String AUDIO_FORMAT_WMVIDEO = "wmvideo";
	/**
	 * Built by initialize(); it stays null if the bundle config was missing at startup.
	 */
	private String fAudioFormats;

	/**
	 * After initialize() this holds the URL-encoded user name, or "" when the placeholder was
	 * configured or the server rejected the login. infoFirst adds it to requests only when it is
	 * non-empty.
	 */
	private String fUsername = "";
	private String fPassword = "";

	@SuppressWarnings("static-access")
	public SABelvaTix(SApplicationControlInterface applicationControl, BundleContext bundleContext)
	{
		// initialize() runs before fInterface exists. It stores opmlBaseDirectory, formats,
		// partnerId and the credentials as temp properties and primes the SRadioTimeMetaData
		// singleton that later methods obtain through getInstance().
		super(applicationControl, bundleContext);

		fBundleContext = bundleContext;
		log = LogFactory.getLog(SABelvaTix.class);

		upgrade();
		initialize();
		fInterface = new SInterface(this);
		TCBundleConfig bundleConfig = SRef.getBundleConfig();
		// The interface is published to the bundle config only when a config exists; the later
		// calls still pass SRef.getBundleConfig() as is.
		if (bundleConfig != null)
			bundleConfig.setTempProperty("interface", fInterface);
						
		setIdentifier("belvaTix");

		setCaption("TuneIn Radio");
		
		// Both services come from the controller singleton. The listener service is kept in a
		// field because toggleHelp creates further player instances from it.
		fGlobalService =  SBelvaTixController.getInstance().getGlobalService();
		fListenerService = SBelvaTixController.getInstance().getListenerService();
		// The same factory call is reused in toggleHelp for the help player.
		ftListener = fListenerService.getNewListenerInstance(fInterface, SRef.getBundleConfig(), (SABelvaTix)this);
		ftFinderUnique = new STFinderUnique (fInterface, SRef.getBundleConfig(), ftListener);
	
		// Must run before any getMediaGroup call, because getMediaGroup resolves identifiers
		// through this singleton; onStop destroys it again.
		SMediaGroupPlugInManager.createInstance(bundleConfig, ftListener, ftFinderUnique);
		
		// Each main task gets its own menu; see configureMainMenu for the exit-type choice.
		configureMainMenu((STask)ftListener);
		configureMainMenu((STask)ftFinderUnique);
	
		// The finder is shown once here, between two disableSetSpeakAndCancel calls that switch
		// that setting on and then off again.
		TCTTSHub.disableSetSpeakAndCancel(true, false);
		ftFinderUnique.show();
		TCTTSHub.disableSetSpeakAndCancel(false, true);
		
		// Registers the application with STasksInfo before any start-mode navigation uses it.
		STasksInfo.newApplication ((SABelvaTix)this);
		
		// "player-load" shows the player and reloads the last media. "library-user" shows the
		// player with speech off and then jumps to the library index through navigationFirst. Any
		// other value, including null, ends with the finder shown.
		String startMode = SApplicationParametersTransfer.getStartMode();
		if (startMode != null && startMode.equals("player-load"))
		{
			ftListener.show(); 
			ftListener.loadPlayerWithLastMedia();
		}
		else
		{
			TCTTSHub.setSpeak(false);
			ftListener.show();
			TCTTSHub.setSpeak(true);
			
			if (startMode != null && startMode.equals("library-user"))
			{
				// STasksInfo is pointed at this application and the finder task, and pending
				// speech is allowed to finish, before navigationFirst announces the index.
				STasksInfo.application((SABelvaTix)this);
				STasksInfo.task((STask)ftFinderUnique);
				TCTTSHub.waitForSpeech();
				this.navigationFirst();
			}
			else ftFinderUnique.show();
		}
		// Started only after both tasks, menus and the plug-in manager are in place.
		fInterface.start();
	}


	/**
	 * Opens or closes the help player, depending on whether fInterface currently contains the help
	 * task.
	 */
	public void toggleHelp(String helpContext)
	{
		if (fInterface.containsTask((STask)ftHelp))
		{
			// Teardown order: stop playback, free the collection and player resources, close the
			// task, then clear both help references so context-menu lookups stop falling back to
			// the help plug-in manager.
			ftListener.stopPlaying("speak");
			ftHelp.freeCombinedCollectionResources();
			ftHelp.freeGarneVikResources();
			ftHelp.close();
			ftHelp = null;
			fPlayerMediaGroupPluginManager = null;
			TCTTSHub.enableAutoSpeak(true);
		}	    

		else
		{
			String helpSourcePath = null;
			SHelpConfigApplication helpConfigApplication = getHelpConfig ();
			// On either failure the method returns with ftHelp unchanged, so the next call tries
			// to open help again.
			if (helpConfigApplication == null)
			{
				log.error("Can't create help config object!");	
				TCTTSHub.speak("Problem encountered aborted!");
				return;
			}
			
			helpSourcePath = helpConfigApplication.getHelpCollectionSourcePath();

			if (helpSourcePath == null)
			{
			    log.error("Can't load help file!");	
			    TCTTSHub.speak("Can't load help file!");
			    return;
			}

			// Help is a second player instance from the same listener service; its menu uses
			// ExitType.TASK, unlike the SYSTEM or APPLICATION types used for the main tasks.
			ftHelp = fListenerService.getNewListenerInstance(fInterface, SRef.getBundleConfig(), (SABelvaTix)this);
			ftHelp.getMenu().setMenuExitType(SMenu.ExitType.TASK);
			ftHelp.setCaption("Help");
			
			// Loads the collection file at the path from SHelpConfigApplication, with helpContext
			// passed through.
			ftHelp.loadPlayer("Help", null, "file", helpSourcePath, null, true, false, "playerAndItem", helpContext, "none", false, true);
			// Kept so getMediaGroupContextMenuList can resolve media groups that belong to the
			// help player.
			fPlayerMediaGroupPluginManager = fListenerService.getNewMediaGroupPluginManagerInstance(ftHelp); 
		}
	}


	public void onAfterFocusGained(SCommand command)
	{
		// setup to re-obtain the infoLevel in case it was changed from the prop files
		String infoLevelString = SRef.getBundleConfig().getProperty("infoLevel");
		// A missing or blank property leaves the current level unchanged. " 3 " is trimmed and
		// sets level 3, while "x" is only logged.
		if (infoLevelString != null)
		{
			infoLevelString = infoLevelString.trim();
			if (!infoLevelString.equals("")) 
			{				
				try
				{
					int infoLevel = Integer.parseInt(infoLevelString);
					SGlobalInfo.setInfoLevel(infoLevel);
				}
				catch (NumberFormatException ex)
				{
					log.error("infoLevel formatting error! \n" + ex);
				}				
			}
		}
	}

	public void onBeforeFocusLost(SCommand command)
	{
		// Only a command whose function character is ';' is passed on to the player.
		if (command.function == ';')
		{
			ftListener.actOnApplicationFocusLost();
		}
	}

	@Override
	public void onStop()
	{
		// The finally block clears the references and singletons even if saving or freeing throws;
		// the exception still propagates after that.
		try
		{
			ftListener.saveParametersToDatabaseAndLastPlayed();
			ftListener.freeCombinedCollectionResources();
			ftListener.freeGarneVikResources();
		}
		finally
		{
			ftListener = null;
			SMediaGroupPlugInManager.destroyInstance();
			ftFinderUnique = null;
			SRef.removeReferences();
			SApplicationParametersTransfer.reset();	
		}
	}

	// ************************************************************************************************************
	// ****  Context Menu Generation Section
	// ************************************************************************************************************

	// context menus are delegated to the media group
	public SMenuList getMediaGroupContextMenuList(String mediaGroupIdentifier, 
			SControl control, String sourceType)
	{
		// The main plug-in manager is asked first; the help player's manager is tried only while
		// help is open. The method returns null when neither knows the identifier.
		SMediaGroupInterface mediaGroup = getMediaGroup(mediaGroupIdentifier);
		if (mediaGroup == null && ftHelp != null)
		{
			mediaGroup = fPlayerMediaGroupPluginManager.getMediaGroup(mediaGroupIdentifier);		
		}
		
		if (mediaGroup == null) return null;

		return mediaGroup.getContextMenuList(control, sourceType);
	}	

	public boolean isGlobalMenuRequired()
	{
		return fGlobalService.isGlobalMenuRequired(fBundleContext);
	}

	/**
	 * When the global service requires a global menu, the task gets an ExitType.SYSTEM menu with
	 * the global settings and help lists attached. Otherwise it gets an ExitType.APPLICATION menu.
	 * The application settings list is attached in both cases, after the menu is set on the task.
	 */
	private void configureMainMenu(STask task)
	{
		SMenu menu = null;
		if (fGlobalService.isGlobalMenuRequired(fBundleContext))
		{
			menu = new SMenu(fInterface, task, SMenu.ExitType.SYSTEM);

			SMenuList mnlGlobalSettings = getGlobalSettingsContextMenuList(task);
			if (mnlGlobalSettings != null) menu.setGlobalSettingsMenuList(mnlGlobalSettings);

			SMenuList mnlGlobalHelp = getGlobalHelpContextMenuList(task);
			if (mnlGlobalHelp != null) menu.setGlobalHelpMenuList(mnlGlobalHelp);
		}
		else
		{
			menu = new SMenu(fInterface, task, SMenu.ExitType.APPLICATION);
		}
		
		task.setMenu(menu);

		SMenuList mnlApplicationSettings = getApplicationSettingsContextMenuList(task);
		if (mnlApplicationSettings != null) menu.setApplicationSettingsMenuList(mnlApplicationSettings);
	}

	public SMenuList getGlobalHelpContextMenuList(STask task)
	{
		return fGlobalService.getGlobalHelpContextMenuList(SRef.getBundleConfig(), task);
	}
	
	public SMenuList getGlobalSettingsContextMenuList(STask task)
	{
		return fGlobalService.getGlobalSettingsContextMenuList(SRef.getBundleConfig(), task);
	}

	public SMenuList getApplicationSettingsContextMenuList(STask task)
	{
		// A new settings object is built on every call, bound to the given task.
		SMenuBelvaTixSettings menuRadioTimeSettings = new SMenuBelvaTixSettings(task, SRef.getBundleConfig());	
		return menuRadioTimeSettings.getSettingsMenuList();
	}
	
	@Override
	public SDownloaderInterface getDownloader(STask task)
	{
		// Only the player and finder task types are resolved; any other task yields no media group
		// and therefore null.
		SMediaGroupInterface mediaGroup = null;
		if (task instanceof STListenerInterface) mediaGroup = getMediaGroup(ftListener.getMediaGroupIdentifier());
		else if (task instanceof STFinderUniqueInterface) mediaGroup = getMediaGroup(ftFinderUnique.getMediaGroupIdentifier());
		if (mediaGroup == null) return null;
		
		// The "supported" parameter works three ways: null returns null silently, "true"
		// continues, and any other string is spoken as the reason and null is returned.
		String property = mediaGroup.getDownloadParameter("supported", task);
		if (property == null) return null;
		if (!property.equals("true"))
		{
			TCTTSHub.speakAlways(property);
			return null;
		}

		if (fDownloadManagerService == null)
		{		
			fDownloadManagerService = SBelvaTixController.getInstance().getDownloadManagerService();
			if (fDownloadManagerService == null)
			{
				log.error("Can't get Download Manager service");
				return null;
			}
		}
		return fDownloadManagerService.getDownloader();
	}
		
	/**
	 * A chain of checks, each of which speaks or logs its reason and returns false on failure. The
	 * focus must not be on the finder, the player must hold a collection with a guideId, the
	 * metadata must call it a "topic" with stream type "download", and a downloader must be
	 * available.
	 */
	public boolean addDownloadToQueue(STask task)
	{
		if (task instanceof STFinderUniqueInterface)
		{
			TCTTSHub.speakAlways
			("You can only download relevant media when the player is loaded and the focus is on the player");
			return false;
		}
			
		SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
		if (combinedCollection == null)
		{
			TCTTSHub.speakAlways("cannot download, no media loaded in the player");
			return false;
		}
		
		String guideId = combinedCollection.getProperty("guideId");
		if (guideId == null)
	    {
			log.error("guideId not found");
			TCTTSHub.speakAlways("Error, cannot find media to download");
            return false;
	    }
		
		SRadioTimeMetaData metaData =  SRadioTimeMetaData.getInstance();
		
		try
		{
		    // Any exception from the metadata lookup is treated as "cannot download" rather than
		    // propagated.
		    if (!metaData.isObjectType(guideId, "topic", true))
		    {
		    	TCTTSHub.speakAlways("This media cannot be down loaded");
			    return false;
		    }
		}
		catch(Exception ex)
		{
			log.error(ex.toString());
			TCTTSHub.speakAlways("Error, this media cannot be down loaded");
            return false;
		}		
	
		// SMetaDataResult separates a failed request (responseValid false, errorMessage set) from
		// a negative answer (status false); text carries the value.
		SMetaDataResult result = metaData.getStreamType(guideId, true);

		if (!result.responseValid)
		{
			log.error(result.errorMessage);
			TCTTSHub.speakAlways("Error, this media cannot be down loaded");
            return false;
		}

	    if (!result.status)
	    {
	    	log.error("Error retrieving streamType");
	    	TCTTSHub.speakAlways("Error: this media cannot be down loaded");
            return false;    	
	    }
		
		String streamType = result.text;
		if (streamType == null || !streamType.equals("download"))
		{
			TCTTSHub.speakAlways("This media cannot be down loaded");
            return false;
		}
		SMediaGroupInterface mediaGroup = null;
		// Only a player task gets a media group here, so any other task ends with false.
		if (task instanceof STListenerInterface) mediaGroup = getMediaGroup(ftListener.getMediaGroupIdentifier());

		if (mediaGroup == null) return false;

		// getDownloader repeats the "supported" check, so a group that does not support downloads
		// stops here.
		SDownloaderInterface downloader = getDownloader(task);
		if (downloader == null) return false;
		
		String property = mediaGroup.getDownloadParameter("collectionDownloadSupported", task);
		// Unlike "supported", a null "collectionDownloadSupported" is allowed; only a non-"true"
		// string blocks the download and is spoken.
		if (property != null && !property.equals("true"))
		{
			TCTTSHub.speakAlways(property);
			return false;
		}
		

		String collectionName = mediaGroup.getDownloadParameter("collectionName", task);
		String itemName = mediaGroup.getDownloadParameter("itemName", task);
		String remoteURLPath = mediaGroup.getDownloadParameter("remoteURLPath", task);
		String localDirectory = mediaGroup.getDownloadParameter("localDirectory", task);
		String localFileName = mediaGroup.getDownloadParameter("localFileName", task);
		// The return value is whatever the downloader reports for queueing and starting; the last
		// two arguments are passed as null.
		return downloader.addAndStartDownload(collectionName, itemName, 
				remoteURLPath, localDirectory, localFileName, null, null);
	}

	// ************************************************************************************************************
	// ****  Code specific to indirect interface over to the Application
	// ************************************************************************************************************
	
	public void errorMessage(String message)
	{
		log.error("Indirect Error Message from SApplication:\n" + message);
	}
	
	private void upgrade()
	{
	}
	
	/**
	 * With no bundle config it returns at once, leaving fAudioFormats null and the credentials
	 * empty.
	 */
	private void initialize()
	{
		TCBundleConfig bundleConfig = SRef.getBundleConfig();
		if (bundleConfig == null)
		{
			log.error("bundleConfig null");
			return;
		}
		// On Windows, "real" is appended when audio.format.real is "true". "aac" is appended on
		// Windows 8 and higher, otherwise only when audio.format.aac is "true", and "hls" when
		// JavaFX is supported on Windows 7 or higher. On Windows 10 with JavaFX and no real
		// property, this gives "mp3,wma,wmvoice,wmpro,ogg,aac,hls".
		if (OS.isWindows()) 
		{ 
			fAudioFormats = DEFAULT_AUDIO_FORMATS_WINDOWS;
			String real = bundleConfig.getProperty("audio.format."+AUDIO_FORMAT_REAL);
			if (real != null && real.equals("true")) fAudioFormats += ","+AUDIO_FORMAT_REAL;
			
			if (OS.isWindows8AndHigher()) fAudioFormats += ","+AUDIO_FORMAT_AAC;
			else 
			{
				String aac = bundleConfig.getProperty("audio.format."+AUDIO_FORMAT_AAC);
				if (aac != null && aac.equals("true")) fAudioFormats += ","+AUDIO_FORMAT_AAC;			
			}
			
			if (JVM.isJavaFXSupported() && OS.isWindows7AndHigher())
		    {
				fAudioFormats += ","+AUDIO_FORMAT_HLS;
		    }
		}
		else
		{
			fAudioFormats = DEFAULT_AUDIO_FORMATS_OTHER_OS;
		}
		
		try
		{
		    // These temp properties are set before the login so they exist even when
		    // authentication fails or is skipped.
		    bundleConfig.setTempProperty("opmlBaseDirectory", OPML_BASE_DIRECTORY);
			bundleConfig.setTempProperty("formats", fAudioFormats);
			bundleConfig.setTempProperty("partnerId", PARTNER_ID);
		    
			//fetch username and password from bundle configuration
			SLogin radioTimeLogin = new SLogin(bundleConfig, null);
			fUsername = radioTimeLogin.getUsername();
			fPassword = radioTimeLogin.getPassword();

			// The metadata singleton is first set up with an empty user name, so it exists even
			// when one of the early returns below is taken; it is set up again near the end with
			// the final user name.
			SRadioTimeMetaData.getInstance(OPML_BASE_DIRECTORY, PARTNER_ID, fAudioFormats, "");
			
			// A null credential returns before the username and password temp properties are
			// written.
			if (fUsername == null || fPassword == null) 
			{
				log.error("Username or Password null");
				return;
			}
		    // The placeholder values are compared case-insensitively, and either one matching
		    // clears both credentials, which skips authentication below.
		    if (fUsername.toLowerCase().equals("myusername") 
		    	|| fPassword.toLowerCase().equals("mypassword"))
				//No user name or password
			{
				TCTTSHub.speakAlways
				("Username and password are not specified. Without these " +
						" TuneIn Radio services are limited.");
				fUsername = "";
				fPassword = "";
			}
			if (!fUsername.equals("") || !fPassword.equals(""))
			{
				boolean speak = true;
				// Above info level 1 the wait message is spoken here, and false is passed as the
				// speak argument of SRadioTimeOPML.
				if (SGlobalInfo.getInfoLevel() > 1)
				{
					TCTTSHub.speakAlways("Contacting TuneIn Radio server, please wait");
					speak = false;
				}
				// Encoded before being concatenated into the query string; the encoded form is
				// also what is stored and later used by infoFirst. For example, "a b@c" becomes
				// "a+b%40c".
				fUsername = URLEncoder.encode(fUsername, "UTF-8");
				fPassword = URLEncoder.encode(fPassword, "UTF-8");
				
				String sourcePath = OPML_BASE_DIRECTORY + "/Authenticate.ashx?partnerId=" + PARTNER_ID + 
	                "&username=" + fUsername + "&password=" + fPassword;
				try
				{
					//use https secure connection
	                String opmlSecureSourcePath = sourcePath.replaceAll("^http://", "https://");
					SRadioTimeOPML authenticate = new SRadioTimeOPML(opmlSecureSourcePath, true, speak);
					// A rejected login clears both credentials and returns. This skips the second
					// metadata setup and the username and password temp properties.
					if (!authenticate.isOK())
					{
						log.error("Authenticate  error:" +			
								"\nStatus: " + authenticate.getStatus() + 
								"\nFault: " + authenticate.getFault());
						TCTTSHub.speakAlways("Username or password are not correct. Without these " +
								" TuneIn Radio services are limited.");
						fUsername = "";
						fPassword = "";
						return;
					}
				}
				catch(SOPMLException ex)
				{
					log.error("Error in initialize method during authentication:\n"+StackTrace.stackToString(ex));
					TCTTSHub.speakAlways("Communication or server error detected");
				}
				catch(SHTTPConnectorException ex)
				{
					log.error("Error in initialize method during authentication: server error: " + 
							ex.getLogMessage() + " " + ex.getResponseCodeString() + "\n" + StackTrace.stackToString(ex));
					TCTTSHub.speakAlways("Communication or server error detected");
				}
			}
			// The metadata singleton is set up again with the user name that survived
			// authentication, which may be "".
			SRadioTimeMetaData.getInstance(OPML_BASE_DIRECTORY, PARTNER_ID, fAudioFormats, fUsername);
			//these are temporary properties
			bundleConfig.setTempProperty("username", fUsername);
			bundleConfig.setTempProperty("password", fPassword);
		}
		catch(SLoginException ex)
		{
			log.error("Error in initialize method:\n"+ex);
		}
		catch(UnsupportedEncodingException ex)
		{
			log.error("Error in initialize method:\n"+ex);
		}
	}
	
	/**
	 * Requires SMediaGroupPlugInManager.createInstance to have run, as the constructor does before
	 * any command can arrive.
	 */
	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier)
	{
		return SMediaGroupPlugInManager.getInstance().getMediaGroup(mediaGroupIdentifier);
	}
	
	// ************************************************************************************************************
	// ****  SMediaAplication interface
	// ************************************************************************************************************

	public void infoFirst()
	{
		// Works only with focus on the player. It sends a Describe nowplaying request for the
		// loaded guideId, adding the user name only when one is set.
		if (!(fInterface.getCurrentTask() instanceof STListenerInterface))
		{
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}

		SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
		if (combinedCollection == null) return;
		
		String guideId = combinedCollection.getProperty("guideId");
		String sourcePath = null;
		if (fUsername != null && !fUsername.equals(""))
		{
			sourcePath = OPML_BASE_DIRECTORY + "/Describe.ashx?c=nowplaying" + "&formats=" + fAudioFormats + "&id=" + guideId + 
	        "&partnerId=" + PARTNER_ID + "&username=" + fUsername;
		}
		else sourcePath = OPML_BASE_DIRECTORY + "/Describe.ashx?c=nowplaying" + "&formats=" + fAudioFormats + "&id=" + guideId + 
        "&partnerId=" + PARTNER_ID;

		try
		{
			SRadioTimeOPML describe = new SRadioTimeOPML(sourcePath, false, true);
			if (!describe.isOK())
			{
				log.error("Server error - Describe nowplaying:" +			
						"\nStatus: " + describe.getStatus() +
						"\nFault: " + describe.getFault());
				TCTTSHub.speakAlways("Server error detected");
				return;
			}

			StringBuffer shortInfoBuffer = new StringBuffer();
			
			// The text attribute of each outline is joined, each followed by ".  ", skipping null
			// or empty texts; the result is trimmed.
			for (int n = 0; n < describe.getOutlineSize(); n++)
			{
				String text = describe.getOutlineAttribute(n, "text");
				if (text != null && !text.equals("")) shortInfoBuffer.append(text + ".  ");
			}

			String shortInfo = shortInfoBuffer.toString().trim();
			// The unexpanded text is stored as the last message; the hour and minute expansion
			// below affects only what is spoken.
			STTSControlHub.setLastMessage(shortInfo);

			// spell out hour and minute abbreviations for speech
			if (shortInfo.contains(" remaining"))
			{
				shortInfo = shortInfo.replaceAll(" 1h([ ,])", " 1 hour$1");
				shortInfo = shortInfo.replaceAll("([0-9]{1,2})h([ ,])", "$1 hours$2");
				shortInfo = shortInfo.replaceAll(" 1m ", " 1 minute ");
				shortInfo = shortInfo.replaceAll("1m ", "1 minute ");
				shortInfo = shortInfo.replaceAll("([0-9]{1,2})m ", "$1 minutes ");
			}
			
			//these messages are always spoken
			SAudioControlHub.rampVolume(false);
			TCTTSHub.speakAlways(shortInfo);
			SAudioControlHub.rampVolume(true);
		}
		catch(SOPMLException ex)
		{
			log.error(ex.toString());
			TCTTSHub.speakAlways("Communication or server error detected");
		}
		catch(SHTTPConnectorException ex)
		{
			log.error(ex.toString());
			TCTTSHub.speakAlways("Communication or server error detected");
		}
	}

	public void infoSecond()
	{
		if (!(fInterface.getCurrentTask() instanceof STListenerInterface))
		{
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		// The media group is looked up by the finder's identifier, and the volume ramp is applied
		// only when the player holds audio.
		SMediaGroupInterface mediaGroup = getMediaGroup(ftFinderUnique.getMediaGroupIdentifier());		
		if (mediaGroup == null) return;
		
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) return;
		
		if (garneVik.isAudio()) SAudioControlHub.rampVolume(false);
		mediaGroup.infoSecond();
		if (garneVik.isAudio()) SAudioControlHub.rampVolume(true);
	}

	public void infoThird()
	{
		if (!(fInterface.getCurrentTask() instanceof STListenerInterface))
		{
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) return;

		// Players that do not allow streaming navigation get the live-stream message and no media
		// group call.
		if (!garneVik.isStreamingNavigationAllowed())
		{
			TCTTSHub.speakAlways("Timing or length information is not applicable to live radio streams");
			return;			
		}
		
		SMediaGroupInterface mediaGroup = getMediaGroup(ftListener.getMediaGroupIdentifier()); 
		if (mediaGroup == null) return;

		SAudioControlHub.rampVolume(false);
		mediaGroup.infoThird();
		SAudioControlHub.rampVolume(true);
	}

	public void infoFourth()
	{
		if (!(fInterface.getCurrentTask() instanceof STListenerInterface))
		{
			TCTTSHub.speakAlways("Information is only available when the focus is on the player");
			return;
		}
		
		SMediaGroupInterface mediaGroup = getMediaGroup(ftListener.getMediaGroupIdentifier());
		if (mediaGroup == null) return;

		SAudioControlHub.rampVolume(false);
		mediaGroup.infoFourth();
		SAudioControlHub.rampVolume(true);
	}

	public void findThird()
	{
		// From the player, playback is stopped before the modal search starts; from any other
		// task, playback is left alone.
		if (fInterface.getCurrentTask() instanceof STListenerInterface) //find from the main task
		{
			SGarneVikInterface garneVik = ftListener.getGarneVik();
			if (garneVik != null && garneVik.isPlaying()) ftListener.stopPlaying("speak");
		}
		new STaskModalLauncher(new SearchOperation());
	}


	/**
	 * Runs the search modally over the finder. If focus was on the player afterwards, it switches
	 * to the finder and announces "Library" and the current node; otherwise it repeats the finder
	 * and current control info.
	 */
	private class SearchOperation extends STaskOperation
	{
		public void handleTask()
		{
			TCTTSHub.setSpeak(true);
			STSearch tSearch = new STSearch(fInterface, ftFinderUnique);
			tSearch.showModal((STask)ftFinderUnique);
			if (fInterface.getCurrentTask() instanceof STListenerInterface) //find from the main task
			{
				TCTTSHub.setSpeak(false);
				ftFinderUnique.show();
				TCTTSHub.setSpeak(true);
				TCTTSHub.speak("Library");
				ftFinderUnique.infoNode();
				TCTTSHub.setSpeak(false);
			}
			else
			{
				TCTTSHub.setSpeak(true);
				((STask)ftFinderUnique).info();
				fInterface.getCurrentControl().info();
			}
		}
	}

	public void navigationFirst()
	{

		// These guards matter because the constructor can call this method during the
		// "library-user" start mode.
		if (fInterface == null) return;
		if (fListenerService == null) return;
		if (ftListener == null) return;
		if (ftFinderUnique == null) return;

		STask currentTask = fInterface.getCurrentTask();
		
		if (currentTask == null) return;

		//when in the player task
		if (currentTask instanceof STListenerInterface)
		{
			SMediaGroupInterface mediaGroup = getMediaGroup(ftFinderUnique.getMediaGroupIdentifier());
			if (mediaGroup == null) return;
			
			if (mediaGroup.navigationFirst())
			{
				TCTTSHub.setSpeak(false);
				if (ftFinderUnique == null) return;
				ftFinderUnique.show();
				TCTTSHub.setSpeak(true);
				STasksInfo.controlShort(((STask)ftFinderUnique).getCurrentControl());
				TCTTSHub.speak("Index");
				ftFinderUnique.infoNode();
			}
			else TCTTSHub.speakAlways("cannot find media directory in the library");
		}
		else if (fInterface.getCurrentTask() instanceof STFinderUniqueInterface)
		{
			SMediaGroupInterface mediaGroup = getMediaGroup(ftFinderUnique.getMediaGroupIdentifier());
			if (mediaGroup == null) return;
			
			if (mediaGroup.navigationFirst())
			{
				TCTTSHub.setSpeak(true);
				TCTTSHub.speak("Index");
				if (ftFinderUnique == null) return;
				ftFinderUnique.infoNode();
			}
			else TCTTSHub.speakAlways("cannot find media directory in the library");
		}
		else
		{
			TCTTSHub.speakAlways("Feature not available in this task");
		}
		return;
	}

	// *********************************************************************************************
	public void navigationThird()
	{
		// Closing is allowed only from the player or finder; both STasksInfo and the application
		// are closed.
		STask currentTask = fInterface.getCurrentTask();
		
		if (currentTask instanceof STListenerInterface ||
			currentTask instanceof STFinderUniqueInterface)
		{
			STasksInfo.closeApplication(this);
			close();
		}
		else
		{
			TCTTSHub.speakAlways
			("This feature is only available from the Main task.  " +
					"Select the operation required from the Main menu instead");
		}
	}

	// *********************************************************************************************
	// No 4th navigation feature currently supported for the BelvaTix media group
	
	// *********************************************************************************************

	public void customFirst()
	{
		String guideId = null;
		String station = null;
		
		SControl control = null;
		control = fInterface.getCurrentControl();

		if (control.equals("trcLibrary"))
		{
			try
			{
				guideId = ftFinderUnique.getLastScheduleGuideId();
				station = ftFinderUnique.getLastScheduleStation();

				//fall back to the current library node
				if (guideId == null)
				{
					guideId = (String)ftFinderUnique.getLibraryControl().getCurrentNode().getAttribute("guide_id");
					if (guideId == null)
					{
						TCTTSHub.speakAlways
						("cannot determine station.  Make sure the focus is on a valid station");
						return;
					}
				}
			}//try
			catch(STreeException ex) 
			{
				log.error(ex);
				return;
			}
		}
		else
		{
			SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
			if (combinedCollection == null)
			{
				TCTTSHub.speakAlways
				("cannot determine station.  Player has nothing to play");
				return;
			}	
			guideId = combinedCollection.getProperty("guideId");
			if (guideId == null)
			{
				TCTTSHub.speakAlways
				("cannot determine station. Schedule not supported for stream loaded in the player");
				return;
			}

		}

		SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
		// Support is checked before the name lookup; a failed request and a negative answer give
		// different spoken messages.
		SMetaDataResult result = metaData.isScheduleSupported(guideId, true);
		if (!result.responseValid)
		{
			log.error(result.errorMessage);
			TCTTSHub.speakAlways("Schedule not available for this media");
			return;
		}

		if (!result.status)
		{
			TCTTSHub.speakAlways("Schedule is not available for this station");
			return;
		}

		result = metaData.getName(guideId, true);
		if (!result.responseValid)
		{
			log.error(result.errorMessage);
			TCTTSHub.speakAlways("Error retrieving station  information from TuneIn Radio");
			return;
		}
		if (!result.status)
		{
			log.error("Error retrieving station information");
			TCTTSHub.speakAlways("Error retrieving station information from TuneIn Radio");
			return;  
		}
		// The station name from the metadata replaces any name taken from the finder's last
		// schedule.
		station = result.text;
		
		if (station == null)
		{
			log.error("Station name null");
			TCTTSHub.speakAlways("Error retrieving station  information from TuneIn Radio");
			return;
		}

		// retrieve today's date
		Calendar calendar = new GregorianCalendar();
		NumberFormat formatter = new DecimalFormat("00");
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
		String dateFormat = Integer.toString(year) + formatter.format(month) + formatter.format(dayMonth);
		
		// The schedule is loaded into the finder with the "Today's " caption prefix, before the
		// task switch so the announced node is the schedule.
		ftFinderUnique.stationSchedule(guideId, station, dateFormat, "Today's ");
		if (fInterface.getCurrentTask() instanceof STListenerInterface) //from main task go to library, otherwise parent will choose
		{
			TCTTSHub.setSpeak(false);
			ftFinderUnique.show();
			TCTTSHub.setSpeak(true);
			TCTTSHub.speak("Library");
		}
		// The current node is announced in both cases, then speech is switched off.
		ftFinderUnique.infoNode();
		TCTTSHub.setSpeak(false);
	}
	
	// ************************************************************************************************************
	public void customThird()
	{
		String guideId = null;
		String station = null;
		
		SControl control = null;
		control = fInterface.getCurrentControl();

		if (control.equals("trcLibrary"))
		{
			try
			{
				guideId = ftFinderUnique.getLastScheduleGuideId();
				station = ftFinderUnique.getLastScheduleStation();

				//fall back to the current library node
				if (guideId == null)
				{
					guideId = (String)ftFinderUnique.getLibraryControl().getCurrentNode().getAttribute("guide_id");
					if (guideId == null)
					{
						TCTTSHub.speakAlways
						("cannot determine station.  Make sure the focus is on a valid station");
						return;
					}
				}
			}//try
			catch(STreeException ex) 
			{
				log.error(ex);
				return;
			}
		}
		else
		{
			SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
			if (combinedCollection == null)
			{
				TCTTSHub.speakAlways
				("cannot determine station.  Player has nothing to play");
				return;
			}	
			guideId = combinedCollection.getProperty("guideId");
			if (guideId == null)
			{
				TCTTSHub.speakAlways
				("cannot determine station. On demand shows  not supported for stream loaded in the player");
				return;
			}
		}

		SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance();
		SMetaDataResult result = metaData.isOnDemandShowsSupported(guideId, true);
		if (!result.responseValid)
		{
			log.error(result.errorMessage);
			TCTTSHub.speakAlways("On demand  shows not available for this media");
			return;
		}

		if (!result.status)
		{
			TCTTSHub.speakAlways("On demand shows not available for this station");
			return;
		}

		result = metaData.getName(guideId, true);
		if (!result.responseValid)
		{
			log.error(result.errorMessage);
			TCTTSHub.speakAlways("Error retrieving station  information from TuneIn Radio");

			return;
		}

		if (!result.status)
		{
			log.error("Error retrieving station information");
			TCTTSHub.speakAlways("Error retrieving station information from TuneIn Radio");
			return;  
		}
		station = result.text;
		
		if (station == null)
		{
			log.error("Station name null");
			TCTTSHub.speakAlways("Error retrieving station  information from TuneIn Radio");
			return;
		}

		// The shows are loaded into the finder before any switch from the player, so infoNode
		// announces the new content.
		ftFinderUnique.stationOnDemandShows(guideId, station);
		if (fInterface.getCurrentTask() instanceof STListenerInterface) //from main task go to library, otherwise parent will choose
		{
			TCTTSHub.setSpeak(false);
			ftFinderUnique.show();
			TCTTSHub.setSpeak(true);
			TCTTSHub.speak("Library");
		}
		ftFinderUnique.infoNode();
		TCTTSHub.setSpeak(false);
	}
}
