/*
 * Builds a "Settings" submenu for a music task with up to two items: one opens a modal manager for
 * library folder locations, and one toggles whether track information is spoken during play. Both
 * items use the task, its interface, the bundle config and the settings base directory captured in
 * the constructor. The toggle writes the "playSpeechMuteMode" property and the checked-item class
 * reads the same property, so the menu tick follows the stored setting.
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

public class SMenuMusicSettings {

	private CascadingLoggerInterface log;

	private TCBundleConfig fBundleConfig;

	private SInterface fInterface;

	private STask fTask;

	private String fUserSettingsBaseDirectory;

	private String fDirectoryTerminology = "Folder";

	public SMenuMusicSettings(STask task, TCBundleConfig bundleConfig, CascadingLoggerInterface logger) {
		log = logger.clone(SMenuMusicSettings.class);

		fTask = task;
		fBundleConfig = bundleConfig;

		fInterface = fTask.getInterface();
		// Read once here and passed later to the library directory manager as its base directory.
		fUserSettingsBaseDirectory = (String) fBundleConfig.getTempProperty("userSettingsBaseDirectory");

	}

	public SMenuList getSettingsMenuList() {

		SMenuList mnlSettings = new SMenuList(fTask); // $menu-list-generate-ok

		SMenuItem mniMusicLocations = getMusicLocationsMenuItem();
		if (mniMusicLocations != null) mnlSettings.add(mniMusicLocations);

		SMenuItem mniPlaySpeech = getPlaySpeechMenuItem();
		if (mniPlaySpeech != null) mnlSettings.add(mniPlaySpeech);

		// Callers must accept null when neither item was added.
		if (mnlSettings.getSize() == 0) return null;

		// Wraps the items under a single "Settings" entry, so the caller gets one top-level item
		// whose child list holds the real settings.
		SMenuList mnlContext = new SMenuList(fTask); // $menu-list-generate-ok
		SMenuItem mniMusicSettings = new SMenuItem();
		mniMusicSettings.setCaption("Settings");
		mnlContext.add(mniMusicSettings);
		mniMusicSettings.setChildMenuList(mnlSettings);

		return mnlContext;
	}

	private SMenuItem getMusicLocationsMenuItem() {
		// Returning null leaves the locations item out for tasks that are not finders.
		if (!(fTask instanceof STFinderInterface)) return null;
		SMenuItem mniMusicLocations = new SMenuItem();
		mniMusicLocations.setCaption("Library Music - add or remove " + fDirectoryTerminology + " locations");
		mniMusicLocations.addEventListener(new SEventListenerAdapter(mniMusicLocations) {
			public void activate(SKeyEvent sKeyEvent) {
				// Activation only starts the modal launcher; the directory work runs in handleTask
				// below.
				new STaskModalLauncher(new TaskOperation());
			}

			class TaskOperation extends STaskOperation {
				protected void handleTask() {
					try {
						String mediaGroupIdentifier = null;
						// The listener check runs first, so a task implementing both interfaces
						// takes the listener's identifier.
						if (fTask instanceof STListenerInterface) {
							mediaGroupIdentifier = ((STListenerInterface) fTask).getMediaGroupIdentifier();
						}
						else if (fTask instanceof STFinderInterface) {
							mediaGroupIdentifier = ((STFinderInterface) fTask).getMediaGroupIdentifier();
						}
						// The underlined form serves as both the manager's name and its title,
						// while the raw identifier is passed alongside it.
						String mediaGroupIdentifierUnderlined = SApplicationIdentities.nameAddUnderline(mediaGroupIdentifier);
						String title = mediaGroupIdentifierUnderlined;

						STLibraryDirectoryManager libraryDirectoryManager = new STLibraryDirectoryManager(fInterface, fUserSettingsBaseDirectory, mediaGroupIdentifierUnderlined, mediaGroupIdentifier, title, false, true, log);
						// The manager is shown only if loading succeeds; otherwise the failure is
						// spoken instead.
						if (libraryDirectoryManager.load(true)) {
							libraryDirectoryManager.showModal(fTask);
							// Once the modal closes, the current control, if any, is announced
							// briefly and then speaking is set off.
							SControl currentControl = fTask.getCurrentControl();
							if (currentControl != null) STasksInfo.controlShort(currentControl);
							TCTTSHub.setSpeak(false);
						}
						else {
							TCTTSHub.speak("Error loading Library Directory Manager");
						}
					}
					catch (STreeException ex) {
						// Tree errors are only logged; the user hears nothing.
						log.error(ex.toString());
					}
				}
			}
		}); // addEventListener(new SEventListenerAdapter()...

		return mniMusicLocations;
	}

  private SMenuItem getPlaySpeechMenuItem() {
    SMenuItem mniPlaySpeech = new SMenuItem();
    mniPlaySpeech.setCaption("Speak track information during play");
    mniPlaySpeech.setCheckedItem(new PlaySpeechMuteCheckedItem());
    mniPlaySpeech.addEventListener(new SEventListenerAdapter(mniPlaySpeech) {
      public void activate(SKeyEvent sKeyEvent) {
        // Speech is enabled first so the confirmation below is heard.
        TCTTSHub.setSpeak(true);
        // Any value other than "true" counts as unmuted: with the property unset, the first
        // activation stores "true" and announces "unchecked".
        if (fBundleConfig.isProperty("playSpeechMuteMode", "true")) {
          fBundleConfig.setProperty("playSpeechMuteMode", "false");
          TCTTSHub.speak("Speak track information during play, checked");
        }
        else {
          fBundleConfig.setProperty("playSpeechMuteMode", "true");
          TCTTSHub.speak("Speak track information during play, unchecked");
        }
      }
    }); // addEventListener(new SEventListenerAdapter()...
    return mniPlaySpeech;
  }

  // Checked while play speech is not muted
  private class PlaySpeechMuteCheckedItem implements SCheckedItemInterface {
    /**
     * Mirrors the toggle: checked unless the property is exactly "true", so an unset property
     * shows as checked.
     */
    public boolean isChecked() {
      if (fBundleConfig.isProperty("playSpeechMuteMode", "true")) {
        return false;
      }
      else {
        return true;
      }
    }
  }

}
