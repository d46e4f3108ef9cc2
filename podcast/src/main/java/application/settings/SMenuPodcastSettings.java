package application.settings;

import core.support.TCBundleConfig;

import extra.model.tree.STreeException;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import media.connections.STFinderInterface;
import media.sit.tasks.ui.STLibraryDirectoryManager;

import selbeMex.hub.TCTTSHub;

/**
 * Handle settings for Podcast panel, Menu
 */
public class SMenuPodcastSettings {
	private CascadingLoggerInterface log;

	private static final String DIRECTORY_TERMINOLOGY = "Folder";

	private TCBundleConfig fBundleConfig;
	private SInterface fInterface;
	private STask fTask;
	private String fUserSettingsBaseDirectory;
	
	public SMenuPodcastSettings(STask task, TCBundleConfig bundleConfig, CascadingLoggerInterface logger) {
		log = logger.clone(SMenuPodcastSettings.class);

		fTask = task;
		fBundleConfig = bundleConfig;
		fInterface = fTask.getInterface();
		// The settings base directory is read once here. Later changes to the temp property are
		// not seen by menu items built from this instance.
		fUserSettingsBaseDirectory = (String)fBundleConfig.getTempProperty("userSettingsBaseDirectory");
	}
	
	/**
	 * Return SMenuList containing SMenuItem for Settings
	 * - NOTE: will return null if the task is not an STFinderInterface or no settings are available
	 * @return the context menu list with a 'Settings' item, or null
	 */
	public SMenuList getSettingsMenuList() {
		SMenuList mnlSettings = new SMenuList(fTask);

		if (!(fTask instanceof STFinderInterface)) {
			// Not appropriate for this Task - no folders 
			return null;
		}

		// Menu line for setting up Podcast, Received Files Folder Location(s)
		SMenuItem mniPodcastReceivedFiles = getPodcastReceivedFilesLocationsMenuItem();
		if (mniPodcastReceivedFiles != null) {
			mnlSettings.add(mniPodcastReceivedFiles);
		}

		// No Settings menu is offered unless at least one settings item was added.
		if (mnlSettings.getSize() == 0) return null;  // No Settings available
		
		// Return list with one Context Item, 'Settings' The Settings Context item has one child list -- mnlSettings;
		// to display the Settings List when selected 
		SMenuList mnlContext = new SMenuList(fTask);
		SMenuItem mniPodcastSettings = new SMenuItem();
		mniPodcastSettings.setCaption("Settings");
		mnlContext.add(mniPodcastSettings);
		// The Settings item has no action of its own and only opens mnlSettings as its child list.
		mniPodcastSettings.setChildMenuList(mnlSettings);
			
		return mnlContext;
	}

	/**
	 * Return a Menu Item to add or remove locations (Podcast Received Files folder) 
	 * @return the menu item
	 */
	private SMenuItem getPodcastReceivedFilesLocationsMenuItem() {
		SMenuItem mniPodcastReceivedFiles = new SMenuItem();
		mniPodcastReceivedFiles.setCaption("Library Podcast, Received Files - add or remove " + DIRECTORY_TERMINOLOGY  + " location");
		
		// Set up Listener for Menu Item, for the Activate event 
		mniPodcastReceivedFiles.addEventListener(new SEventListenerAdapter(mniPodcastReceivedFiles) {
				@Override
				public void activate(final SKeyEvent sKeyEvent) {
					new STaskModalLauncher(new TaskOperation());
				}
				
				// Execute Menu request as a modal task operation
				class TaskOperation extends STaskOperation {
					@Override
					protected void handleTask() {
						try {
							STLibraryDirectoryManager libraryDirectoryManager = new STLibraryDirectoryManager(fInterface, fUserSettingsBaseDirectory,  
									"Podcast", "Podcast, Received Files", 
									"podcast-receivedFiles", true, false,
									log);
							
							// When load fails, only an error is spoken and no location list is
							// shown. A fresh manager is built on every activation, so the
							// locations are reloaded from the settings directory each time.
							if (libraryDirectoryManager.load(true)) {		// Initialize Library Directory Manager
								libraryDirectoryManager.showModal(fTask);	// Display locations List Edit menu wait for return

								// showModal waits for the list editor to close, so this runs only
								// afterwards and reports the control that has focus then. A null
								// control is skipped.
								SControl currentControl = fTask.getCurrentControl();
								if (currentControl != null) STasksInfo.controlShort(currentControl);
								
								TCTTSHub.setSpeak(false);

							} else {
								// Error instantiating Library Directory Manager
								TCTTSHub.speak("Error loading Library Directory Manager");
							}
							
							
						} catch (STreeException ex) {
							// An STreeException is only logged, so the user hears no spoken error
							// on this path.
							log.error("Error in handleTask method in STLibraryDirectoryManager method:\n" + ex);
						}						
					}
				}
		});

		return mniPodcastReceivedFiles;
	}

}
