/*
 * Builds a nested "Settings" menu for an audio book task: one parent item whose child list holds
 * up to three entries. The locations entry is added only when the task implements
 * STFinderInterface, and it opens a modal library directory manager. The other two entries each
 * flip a string property in the shared bundle config between "true" and "false" and speak the new
 * state. Each also reports its checkmark through a small checked-item class that reads the same
 * property. The constructor copies the user settings base directory from the bundle config's temp
 * properties, and that value is later handed to the directory manager.
 */
package application.settings;

import core.support.TCBundleConfig;

import extra.model.tree.STreeException;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SApplicationIdentities;
import main.sit.tasks.app.SApplicationParametersTransfer;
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

public class SMenuAudioBooksSettings {

	private CascadingLoggerInterface log;
	private TCBundleConfig fBundleConfig;
	private SInterface fInterface;
	private STask fTask;
	private String fUserSettingsBaseDirectory;
	// the word used for directories in the menu captions
	private String fDirectoryTerminology = "Folder";

	public SMenuAudioBooksSettings(STask task, TCBundleConfig bundleConfig, CascadingLoggerInterface logger) {
		this.log = logger.clone(SMenuAudioBooksSettings.class);
		this.fTask = task;
		this.fBundleConfig = bundleConfig;
		this.fInterface = fTask.getInterface();
		// The value is read only once, so later changes to this temp property do not reach the
		// directory manager.
		this.fUserSettingsBaseDirectory = (String) (this.fBundleConfig.getTempProperty("userSettingsBaseDirectory"));
	}

	/**
	 * Returns null in two cases: when no application task name is set, or when the child list ends
	 * up empty. Otherwise it returns a one-item list whose "Settings" item carries the built
	 * entries as its child menu.
	 */
	public SMenuList getSettingsMenuList() {
		SMenuList mnlSettings = new SMenuList(fTask);
		String applicationTaskName = SApplicationParametersTransfer.getApplicationTaskName();
		if (applicationTaskName == null) {
			return null;
		}	
		SMenuItem mniBooksLocations = getBooksLocationsMenuItem(); 
		if (mniBooksLocations != null) {
			mnlSettings.add(mniBooksLocations);
		}
		SMenuItem mniPlaySpeech = getPlaySpeechMenuItem();
		if (mniPlaySpeech != null) {
			mnlSettings.add(mniPlaySpeech);
		}
		SMenuItem mniNavigateAndPlay = getNavigateAndPlayMenuItem();
		if (mniNavigateAndPlay != null) {
			mnlSettings.add(mniNavigateAndPlay);
		}
		if (mnlSettings.getSize() == 0) {
			return null;
		}
		SMenuList mnlContext = new SMenuList(fTask);
		final SMenuItem mniAudioBooksSettings = new SMenuItem();
		mniAudioBooksSettings.setCaption("Settings");
		mnlContext.add(mniAudioBooksSettings);
		mniAudioBooksSettings.setChildMenuList(mnlSettings);
		return mnlContext;
	}

	private SMenuItem getBooksLocationsMenuItem() {
		// Tasks that are not finders get no locations entry at all, because the caller skips null
		// items.
		if(!(fTask instanceof STFinderInterface)) {
			return null;
		}
		SMenuItem mniBooksLocations = new SMenuItem();
		mniBooksLocations.setCaption("Library Audio Books - add or remove " + this.fDirectoryTerminology + " locations");
		mniBooksLocations.addEventListener(new SEventListenerAdapter(mniBooksLocations) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {
				new STaskModalLauncher(new TaskOperation());
			}
			class TaskOperation extends STaskOperation {
				@Override
				protected void handleTask() {
					try {
						String mediaGroupIdentifier = null;
						// The listener check comes first, so a task implementing both interfaces
						// takes its identifier from STListenerInterface.
						if (fTask instanceof STListenerInterface) {
							mediaGroupIdentifier = ((STListenerInterface) fTask).getMediaGroupIdentifier();
						}
						else if (fTask instanceof STFinderInterface) {
							mediaGroupIdentifier = ((STFinderInterface) fTask).getMediaGroupIdentifier();
						}
						// The underlined name is passed twice, once as the manager's third
						// argument and once as its identifier.
						String mediaGroupIdentifierUnderlined = SApplicationIdentities.nameAddUnderline(mediaGroupIdentifier);
						String identifier = mediaGroupIdentifierUnderlined;
						STLibraryDirectoryManager libraryDirectoryManager = new STLibraryDirectoryManager(fInterface, fUserSettingsBaseDirectory, mediaGroupIdentifierUnderlined, mediaGroupIdentifier, identifier, false, true, log);
						boolean load = libraryDirectoryManager.load(true);
						// The dialog is shown only after a successful load. When it closes, the
						// current control is announced briefly and speech is switched off. If the
						// load fails, an error is spoken instead.
						if (load) {
							libraryDirectoryManager.showModal(fTask);
							SControl currentControl = fTask.getCurrentControl();
							if (currentControl != null) {
								STasksInfo.controlShort(currentControl);
							}
							TCTTSHub.setSpeak(false);
						}
						else {
							TCTTSHub.speak("Error loading Library Directory Manager");
						}
					}
					catch (STreeException ex) {
						log.error(ex.toString());
					}
				}
			}
		});
		return mniBooksLocations;
	}

	private SMenuItem getPlaySpeechMenuItem() {
		SMenuItem mniPlaySpeech = new SMenuItem();
		mniPlaySpeech.setCaption("Speak track information during play");
		mniPlaySpeech.setCheckedItem(new PlaySpeechMuteCheckedItem());
		mniPlaySpeech.addEventListener(new SEventListenerAdapter(mniPlaySpeech) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {
				// Speech is turned on before the announcement so the new state is heard even if it
				// was silenced earlier.
				TCTTSHub.setSpeak(true);
				// Any stored value other than "true" counts as not muted, so activating the item
				// in that state writes "true".
				if (fBundleConfig.isProperty("playSpeechMuteMode", "true")) {
					// the mode is muted, so change to not muted
					fBundleConfig.setProperty("playSpeechMuteMode", "false");
					TCTTSHub.speak("Speak track information during play, checked");
				}
				else {
					// the mode is not muted, so change to muted
					fBundleConfig.setProperty("playSpeechMuteMode", "true");
					TCTTSHub.speak("Speak track information during play, unchecked");
				}
			}
		});
		return mniPlaySpeech;
	}

	/**
	 * Asks the bundle config on every call and keeps no state of its own, so the checkmark follows
	 * each toggle at once.
	 */
	private class PlaySpeechMuteCheckedItem implements SCheckedItemInterface {
		@Override
		public boolean isChecked() {
			// the property 'playSpeechMuteMode' is the inverse to the state we need to report (stored value of true equals false state in the menu item)
			if (fBundleConfig.isProperty("playSpeechMuteMode", "true")) {
				return false;
			}
			return true;
		}
	}

	private SMenuItem getNavigateAndPlayMenuItem() {
		SMenuItem mniNavigateAndPlay = new SMenuItem();
		mniNavigateAndPlay.setCaption("Daisy Navigate and Play");
		mniNavigateAndPlay.setCheckedItem(new NavigateAndPlayCheckedItem());
		mniNavigateAndPlay.addEventListener(new SEventListenerAdapter(mniNavigateAndPlay) {
			@Override
			public void activate(SKeyEvent sKeyEvent) {
				TCTTSHub.setSpeak(true);
				// Unlike the mute flag, this property has the same sense as the checkmark. For
				// example, a stored "true" becomes "false" and the item is spoken as unchecked.
				if (fBundleConfig.isProperty("navigateAndPlayMode", "true")) {
					fBundleConfig.setProperty("navigateAndPlayMode", "false");
					TCTTSHub.speak("Daisy Navigate and Play, unchecked");
				}
				else {
					fBundleConfig.setProperty("navigateAndPlayMode", "true");
					TCTTSHub.speak("Daisy Navigate and Play, checked");
				}
			}
		});
		return mniNavigateAndPlay;
	}

	/**
	 * Checked exactly when navigateAndPlayMode equals "true", matching the toggle's reading of the
	 * same property.
	 */
	private class NavigateAndPlayCheckedItem implements SCheckedItemInterface {
		@Override
		public boolean isChecked() {
			if (fBundleConfig.isProperty("navigateAndPlayMode", "true")) {
				return true;
			}
			return false;
		}
	}

}
