/*
 * Builds a two-level "Settings" context menu for a task. It holds an optional item that opens a
 * modal library folder manager, and a navigation submenu with two mutually exclusive checked items
 * bound to the "publication.loadAuto" bundle property. Choosing a navigation option that changes
 * the property writes it, then closes the task and the application. The constructor captures the
 * task's interface and the user settings base directory, which the folder manager receives when it
 * is opened.
 */
package application.settings;

import core.support.TCBundleConfig;

import extra.model.tree.STreeException;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SApplicationIdentities;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCheckedItemInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.sit.tasks.ui.STLibraryDirectoryManager;

import selbeMex.hub.TCTTSHub;

public class SMenuEvsaTecSettings {

	// externals to navigator
	private CascadingLoggerInterface log;
	private TCBundleConfig fBundleConfig;
	private SInterface fInterface;
	/**
	 * Checked against STFinderInterface and STListenerInterface to decide whether the folder item
	 * is built and where the media group identifier comes from.
	 */
	private STask fTask; // This can be a Finder or a Listener
	private String fUserSettingsBaseDirectory;

	// internals
	private String fDirectoryTerminology = "Folder";

	public SMenuEvsaTecSettings(STask task, TCBundleConfig bundleConfig, CascadingLoggerInterface logger) {
		log = logger.clone(SMenuEvsaTecSettings.class);
		fTask = task;
		fBundleConfig = bundleConfig;
		fInterface = fTask.getInterface();
		// Read once at construction; the cast throws ClassCastException if the temp property holds
		// a non-String value.
		fUserSettingsBaseDirectory = (String)fBundleConfig.getTempProperty("userSettingsBaseDirectory");
	}

	public SMenuList getSettingsMenuList() {
		SMenuList mnlSettings = new SMenuList(fTask);

		// Library Directories
		SMenuItem mniPublicationsLocations = getPublicationsLocationsMenuItem();
		if (mniPublicationsLocations != null) {
			mnlSettings.add(mniPublicationsLocations);
		}

		SMenuList mnlNavigation = getNavigationMenuList();
		if (mnlNavigation != null) {
			SMenuItem mniNavigation = new SMenuItem();
			mniNavigation.setCaption("Publications navigation");
			mnlSettings.add(mniNavigation);
			mniNavigation.setChildMenuList(mnlNavigation);
		}

		// Callers get null instead of an empty Settings menu.
		if (mnlSettings.getSize() == 0) {
			return null;
		}

		// Wraps the settings list under a single "Settings" entry, giving paths such as Settings >
		// Publications navigation > Automatic.
		SMenuList mnlContext = new SMenuList(fTask);
		SMenuItem mniEvsaTecSettings = new SMenuItem();
		mniEvsaTecSettings.setCaption("Settings");
		mnlContext.add(mniEvsaTecSettings);
		mniEvsaTecSettings.setChildMenuList(mnlSettings);

		return mnlContext;
	}

	private SMenuItem getPublicationsLocationsMenuItem() {
		// Tasks that are not finders get no folder item, so their Settings menu holds only the
		// navigation submenu.
		if (!(fTask instanceof STFinderInterface)) {
			return null;
		}
		SMenuItem mniPublicationsLocations = new SMenuItem();
		mniPublicationsLocations.setCaption("Library Text Publications - add or remove " + fDirectoryTerminology +
				" locations");
	
		mniPublicationsLocations.addEventListener(new SEventListenerAdapter(mniPublicationsLocations) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {
				new STaskModalLauncher(new TaskOperation());
			}

			class TaskOperation extends STaskOperation {
				@Override
				protected void handleTask() {

					try {
						String mediaGroupIdentifier = null;

						// The listener branch is tested first, so a task implementing both
						// interfaces supplies its listener identifier.
						if (fTask instanceof STListenerInterface) {
							mediaGroupIdentifier = ((STListenerInterface)fTask).getMediaGroupIdentifier();
						} else if (fTask instanceof STFinderInterface) {
							mediaGroupIdentifier = ((STFinderInterface)fTask).getMediaGroupIdentifier();
						}
						// The underlined form serves as both the folder name argument and the
						// identifier passed to the manager.
						String mediaGroupIdentifierUnderlined = SApplicationIdentities.nameAddUnderline(mediaGroupIdentifier);
						String identifier = mediaGroupIdentifierUnderlined;

						STLibraryDirectoryManager libraryDirectoryManager = new STLibraryDirectoryManager(fInterface,
								fUserSettingsBaseDirectory, mediaGroupIdentifierUnderlined, mediaGroupIdentifier,
								identifier, false, true, log);

						// When loading fails, the modal is never shown and the user only hears the
						// spoken error.
						if (libraryDirectoryManager.load(true)) {
							libraryDirectoryManager.showModal(fTask);

							// Re-announces the control that has focus once the modal dialog
							// returns.
							SControl currentControl = fTask.getCurrentControl();
							if (currentControl != null) {
								STasksInfo.controlShort(currentControl);
							}

							// Ensure that Text Publication Navigator does not talk too
							TCTTSHub.setSpeak(false);

						} else {
							TCTTSHub.speak("Error loading Library Directory Manager");
						}
					} catch (STreeException ex) {
						// Tree errors are only logged; the user gets no spoken feedback.
						log.error(ex.toString());
					}
				}
			}
		});

		return mniPublicationsLocations;
	}


	private SMenuList getNavigationMenuList() {
		SMenuList mnlConversion = new SMenuList(fTask);

		// Load Automatic
		SMenuItem mniCleanPublication = getNavigationLoadAutomaticMenuItem();
		mnlConversion.add(mniCleanPublication);

		// Load Spine
		SMenuItem mniRestructurePublication = getNavigationLoadSpineMenuItem();
		mnlConversion.add(mniRestructurePublication);

		// Null is returned only if the list is still empty after both adds.
		if (mnlConversion.getSize() > 0) {
			return mnlConversion;
		}

		return null;
	}

	private SMenuItem getNavigationLoadAutomaticMenuItem() {
		SMenuItem mniLoadAutomatic = new SMenuItem();
		mniLoadAutomatic.setCaption("Automatic, Load Table of contents if available, otherwise load Spine");
		mniLoadAutomatic.setCheckedItem(new LoadAutomaticCheckedItem());
		mniLoadAutomatic.addEventListener(new SEventListenerAdapter(mniLoadAutomatic) {
			@Override
			public void activate(SKeyEvent keyEvent) {
				boolean closeApplicationRequired = false;
				// The property is written and the application closed only when the value actually
				// changes; choosing the already-checked option just speaks the confirmation.
				if (!fBundleConfig.isProperty("publication.loadAuto", "true")) {
					fBundleConfig.setProperty("publication.loadAuto", "true");
					closeApplicationRequired = true;
				}
				TCTTSHub.speak("Automatic load, checked");
				if (closeApplicationRequired) {
					STasksInfo.closeTask();
					fTask.closeApplication();
				}
			}
		});
		return mniLoadAutomatic;
	}

	private SMenuItem getNavigationLoadSpineMenuItem() {
		SMenuItem mniLoadSpine = new SMenuItem();
		mniLoadSpine.setCaption("Load Spine always. Use when table of content is incomplete or corrupted");
		mniLoadSpine.setCheckedItem(new LoadSpineCheckedItem());
		mniLoadSpine.addEventListener(new SEventListenerAdapter(mniLoadSpine) {
			@Override
			public void activate(SKeyEvent keyEvent) {
				boolean closeApplicationRequired = false;
				// Any state where isProperty(..., "true") is false already counts as spine mode,
				// so only a "true" value is rewritten to "false".
				if (fBundleConfig.isProperty("publication.loadAuto", "true")) {
					fBundleConfig.setProperty("publication.loadAuto", "false");
					closeApplicationRequired = true;
				}
				TCTTSHub.speak("Load spine always, checked");
				if (closeApplicationRequired) {
					STasksInfo.closeTask();
					fTask.closeApplication();
				}
			}
		});
		return mniLoadSpine;
	}

	/**
	 * The checked state is read live from the bundle property on each query, so it follows changes
	 * made by either menu item.
	 */
	private class LoadAutomaticCheckedItem implements SCheckedItemInterface {
		@Override
		public boolean isChecked() {
			return fBundleConfig.isProperty("publication.loadAuto", "true");
		}
	}

	private class LoadSpineCheckedItem implements SCheckedItemInterface {
		@Override
		public boolean isChecked() {
			// The exact complement of LoadAutomaticCheckedItem, so exactly one of the two
			// navigation items reports checked at any time.
			if (fBundleConfig.isProperty("publication.loadAuto", "true")) {
				return false;
			}
			return true;
		}
	}

}
