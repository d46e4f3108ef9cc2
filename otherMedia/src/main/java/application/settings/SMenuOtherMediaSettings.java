/*
 * Builds a context menu whose single "Settings" item opens a submenu of other-media options: a
 * dialog for managing library folder locations, and a checkbox that toggles spoken track
 * information. getSettingsMenuList asks each item builder in turn and keeps the non-null results.
 * The speech toggle and its checked state share the "playSpeechMuteMode" property in
 * fBundleConfig. The folder dialog uses the settings directory that the constructor reads once
 * from the bundle's temporary properties.
 */
package application.settings;

import core.support.TCBundleConfig;

import extra.model.tree.STreeException;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCheckedItemInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import media.connections.STFinderInterface;
import media.sit.tasks.ui.STLibraryDirectoryManager;

import selbeMex.hub.TCTTSHub;

public class SMenuOtherMediaSettings {
	private CascadingLoggerInterface log;
	// instance variables
	private TCBundleConfig fBundleConfig;
	private SInterface fInterface;
	private STask fTask;
	private String fUserSettingsBaseDirectory;
	private String fDirectoryTerminology = "Folder";

	public SMenuOtherMediaSettings(STask task, TCBundleConfig bundleConfig, CascadingLoggerInterface logger) {
		this.log = logger.clone(SMenuOtherMediaSettings.class);
		fTask = task;
		fBundleConfig = bundleConfig;
		fInterface = fTask.getInterface();
		// Read once here, so later changes to the temporary property do not reach the directory
		// manager; a non-String value fails this cast.
		fUserSettingsBaseDirectory = (String) fBundleConfig.getTempProperty("userSettingsBaseDirectory");
	}

	public SMenuList getSettingsMenuList() {
		SMenuList mnlSettings = new SMenuList(fTask);

		SMenuItem mniOtherMediaLocations = getOtherMediaLocationsMenuItem();
		if (mniOtherMediaLocations != null) {
			mnlSettings.add(mniOtherMediaLocations);
		}

		SMenuItem mniPlaySpeech = getPlaySpeechMenuItem();
		if (mniPlaySpeech != null) {
			mnlSettings.add(mniPlaySpeech);
		}

		if (mnlSettings.getSize() == 0) { // if no menu items have been connected to settings list, return null
			return null;
		} else {
			// create menu list for top level context menu
			SMenuList mnlContext = new SMenuList(fTask);

			// The settings items become children of one "Settings" entry, so the caller gets a
			// one-item top-level list.
			SMenuItem mniOtherMediaSettings = new SMenuItem();
			mniOtherMediaSettings.setCaption("Settings");
			mnlContext.add(mniOtherMediaSettings);
			mniOtherMediaSettings.setChildMenuList(mnlSettings);

			return mnlContext;
		}
	}

	private SMenuItem getOtherMediaLocationsMenuItem() {
		// The locations item is offered only for tasks implementing STFinderInterface; otherwise
		// null tells getSettingsMenuList to skip it.
		if (!(fTask instanceof STFinderInterface)) {
			return null;
		}
		SMenuItem mniOtherMediaLocations = new SMenuItem();
		mniOtherMediaLocations.setCaption("Library Other Media - add or remove " + fDirectoryTerminology + " locations");
		mniOtherMediaLocations.addEventListener(new SEventListenerAdapter(mniOtherMediaLocations) {
			public void activate(SKeyEvent sKeyEvent) {
				// The work runs as an STTaskOperation started through STaskModalLauncher, not
				// directly in the key handler.
				new STaskModalLauncher(new TaskOperation());
			}
			class TaskOperation extends STaskOperation {
				protected void handleTask() {
					try {
						String identifier = "other_media";
						STLibraryDirectoryManager libraryDirectoryManager = new STLibraryDirectoryManager(fInterface, fUserSettingsBaseDirectory, "Other_Media", "Other Media", identifier, false, true, log);
						// If load fails, the dialog is not shown and only a spoken error is given.
						if (libraryDirectoryManager.load(true)) {
							libraryDirectoryManager.showModal(fTask);

							// Runs after showModal; the control step is skipped when the task has
							// no current control.
							SControl currentControl = fTask.getCurrentControl();
							if (currentControl != null) {
			  					STasksInfo.controlShort(currentControl);
			  				}

							TCTTSHub.setSpeak(false); // disable speech
						} else {
							TCTTSHub.speak("Error loading Library Directory Manager");
						}
					} catch (STreeException treeException) {
						// A tree error is only logged, with nothing spoken to the user.
						log.error(treeException.toString());
					}
				}
			}
		});
		return mniOtherMediaLocations;
	}

	private SMenuItem getPlaySpeechMenuItem() {
		SMenuItem mniPlaySpeech = new SMenuItem();
		mniPlaySpeech.setCaption("Speak track information during play");
		mniPlaySpeech.setCheckedItem(new PlaySpeechMuteCheckedItem());
		mniPlaySpeech.addEventListener(new SEventListenerAdapter(mniPlaySpeech) {
			public void activate(SKeyEvent sKeyEvent) {
				// enable speech
				TCTTSHub.setSpeak(true);

				// A value of "true" means muted, so it becomes "false" and is announced as
				// checked; any other value, including an unset one, becomes "true".
				if (fBundleConfig.isProperty("playSpeechMuteMode", "true")) {
					fBundleConfig.setProperty("playSpeechMuteMode", "false");
					TCTTSHub.speak("Speak track information during play, checked");
				} else {
					fBundleConfig.setProperty("playSpeechMuteMode", "true");
					TCTTSHub.speak("Speak track information during play, unchecked");
				}
			}
		});

		return mniPlaySpeech;
	}

	// checked when play speech is not muted
	private class PlaySpeechMuteCheckedItem implements SCheckedItemInterface {
		public boolean isChecked() {
			// Shown as checked whenever the mute property does not match "true", so an unset
			// property displays as checked.
			if (fBundleConfig.isProperty("playSpeechMuteMode", "true")) {
				return false;
			}
			return true;
		}
	}
}
