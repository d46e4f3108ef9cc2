/*
 * Lets the user pick a speech synthesizer from a spoken list, then keep or undo the change. When
 * the task starts, initialize copies the hub's current engine, voice, variant and speech
 * parameters into the fPrevious fields. Activating a list item switches engines at once through
 * TCTTSHub and reapplies most of those saved parameters, so the user hears the new engine straight
 * away. OK saves whatever the hub holds at that point. Cancel uses the saved copy to reselect the
 * earlier engine, voice and parameters, then closes.
 */
package global.settings;

import core.common.TCConfigProduct;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 *   task for selecting the speech synthesizer
 */
public final class STSynthesizerSettings extends STask {

    /**
     *   log facility
     */
    private CascadingLoggerInterface log;

    /**
     *   messages
     */
	private static final String UNAVAILABLE_CAPTION = " unavailable";
	/**
	 * UNAVAILABLE_MESSAGE begins the text spoken when an engine switch fails. UNAVAILABLE_CAPTION
	 * is added to the caption of a list item whose engine failed to load.
	 */
	private static final String UNAVAILABLE_MESSAGE = "Unavailable due to error, ";

	/**
	 *  list of available TTS engines
	 */
	private SCList flstAvailableEngines;

	/**
	 *    Previous values
	 */
	private String fPreviousSelectedEngineIdentifier;
	/**
	 * These fields are filled once in initialize and not written again anywhere in this class.
	 * Both the engine switch and Cancel read them, so they describe the hub as it was when the
	 * task opened.
	 */
	private String fPreviousSelectedVoiceIdentifier;
	private String fPreviousSelectedVariantIdentifier;
	private float  fPreviousSetVolume = 0;
	private float  fPreviousSetRate = 0;
    private boolean fPreviousSetRateBoostMode;
	private float  fPreviousSetPitch = 0;
	private String fPreviousSetPunctuationLevel;
	private String fPreviousSetCharCapitalIndicator;
	private float  fPreviousSetCharCapitalIndicatorPitchLevel;

	/**
	 *  constructor
	 */
	public STSynthesizerSettings(final SInterface aTaskInterface, final CascadingLoggerInterface logger) {

		// base class constructor
		super(aTaskInterface);

        log = logger.clone(STSynthesizerSettings.class);

		/**
		 *   start initializing
		 */
		start();
	}

	/**
	 *  initialize method
	 */
	protected void initialize() {

		/**
		 *   save previous engine and voice
		 */
		fPreviousSelectedEngineIdentifier = TCTTSHub.getSelectedEngineIdentifier();
		// Voice and variant are saved along with the engine because Cancel restores all three,
		// while an engine switch sets voice and variant to "default".
		fPreviousSelectedVoiceIdentifier = TCTTSHub.getSelectedVoiceIdentifier();
		fPreviousSelectedVariantIdentifier = TCTTSHub.getSelectedVariantIdentifier();
		fPreviousSetVolume = TCTTSHub.getVolume();
		fPreviousSetRate = TCTTSHub.getRate();
        fPreviousSetRateBoostMode = TCTTSHub.getRateBoost();
		fPreviousSetPitch = TCTTSHub.getPitch();
		fPreviousSetPunctuationLevel = TCTTSHub.getPunctuationLevel();
		fPreviousSetCharCapitalIndicator = TCTTSHub.getCharCapitalIndicator();
		fPreviousSetCharCapitalIndicatorPitchLevel = TCTTSHub.getCharCapitalIndicatorPitchLevel();

		/**
		 *   set title and context
		 */
		setCaption("Synthesizer settings");
		setContext("tSynthesizerSettings");

		/**
		 *   list of available synthesizers
		 */
		flstAvailableEngines = new SCList();
		flstAvailableEngines.setCaption("Available synthesizers");
		flstAvailableEngines.setContext("lstAvailableEngines");
		flstAvailableEngines.setTipLevel("some");
		flstAvailableEngines.setRemoveUnderlines(true);

		/**
		 *   add activate listener
		 */
		flstAvailableEngines.addEventListener(new SEventListenerAdapter(flstAvailableEngines) {

			@Override
			public void activate(SKeyEvent keyEvent) {
				// Exceptions thrown while switching are only logged. The task stays open with
				// whatever engine the hub holds at the moment of failure.
				try {
					/**
					 *   if no engines, done
					 */
					if (flstAvailableEngines.getSize() == 0) {
						// The list is empty when no engine identifiers exist, or when
						// loadEngineList returned early because the identifier array was null.
						TCTTSHub.speak("Engines not available");
						return;
					}

					/**
					 *   get the selected engine name
					 */
					String engineIdentifier = (String) flstAvailableEngines.getItemObject();

					/**
					 *  if the same engine as current selected, tell user and return
					 */
					String currentSelectedEngineIdentifier = TCTTSHub.getSelectedEngineIdentifier();
					// getItemObject returns the identifier that loadEngineList stored with the
					// item. Picking the engine that is already active changes nothing.
					if (engineIdentifier.equals(currentSelectedEngineIdentifier)) {
						TCTTSHub.speak("This synthesizer is already selected");
						return;
					}

					/**
					 *   if engine handle set
					 */
					if (!engineIdentifier.equals("")) {
						// An empty item object marks an engine that failed before (see the else
						// branch below). Such items skip the load attempt and fall through to the
						// unavailable message.
						TCTTSHub.speak("Please wait");

						/**
						 *   if selected the engine successfully
						 */
						if (TCTTSHub.selectTTS(engineIdentifier)) {

							/**
							 *  set default voice
							 */
							if (!TCTTSHub.selectVoice("default")) {
								// If the default voice cannot be chosen, the error is only logged
								// and the new engine stays selected.
								log.error("Error in flstAvailableEngines activate method: could not select default voice");
							}

							/**
							 *   set default variant
							 */
							TCTTSHub.selectVariant("default");

							/**
							 *   set previous speech parameters, pitch reset to 0
							 */
							TCTTSHub.setVolume(fPreviousSetVolume);
							TCTTSHub.setRate(fPreviousSetRate);
                            TCTTSHub.setRateBoostMode(fPreviousSetRateBoostMode);
							// Pitch is set to 0 here rather than restored. Cancel, by contrast,
							// restores the saved pitch.
							TCTTSHub.setPitch(0);
							TCTTSHub.setPunctuationLevel(fPreviousSetPunctuationLevel);
							TCTTSHub.setCharCapitalIndicator(fPreviousSetCharCapitalIndicator);
							TCTTSHub.setCharCapitalIndicatorPitchLevel(fPreviousSetCharCapitalIndicatorPitchLevel);

							/**
							 *   tell user, return
							 */
							TCTTSHub.speak(flstAvailableEngines.getItemCaption() + " synthesizer." + "  To save your settings, select OK from the main menu.  To cancel, select Cancel from the main menu." );
							// Returning here skips the unavailable message at the end of the
							// handler.
							return;
						} else {
							/**
							 *   engine not available, make sure as unavailable
							 */
							flstAvailableEngines.setItemObject("");

							/**
							 *   add unavailable to the caption
							 */
							flstAvailableEngines.setItemCaption(flstAvailableEngines.getItemCaption() + UNAVAILABLE_CAPTION);
						}
					}

					/**
					 *   tell user
					 */
					TCTTSHub.speak(UNAVAILABLE_MESSAGE + "cannot select the synthesizer requested, previous synthesizer maintained");

				} catch (Exception ae1) {
					// Errors are only logged here, so the user hears nothing about them.
					log.error("Error in flstAvailableEngines activate method:\n" + ae1);
				}
			}
		});

		/**
		 *   load engine list
		 */
		loadEngineList();

		/**
		 *   add control
		 */
		addControl(flstAvailableEngines);

		/**
		 *   custom menu
		 */
		SMenuList mnlCustom = new SMenuList(this);

		SMenuItem mniOK = new SMenuItem();
		mniOK.setCaption("OK - end task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
			@Override
			public void activate(SKeyEvent keyEvent) {

				// saveSpeechParameters stores the hub's current state and does not read the
				// fPrevious fields, so OK keeps any switch made in the list. If it throws, close
				// is skipped and the task stays open.
				try {
					/**
					 *  save engine and voice as persistent default
					 */
					TCTTSHub.saveSpeechParameters();

					/**
					 *   close task
					 */
					setReturnValue(true);
					// A return value of true means the settings were accepted. Cancel sets false.
					close();

				} catch (Exception ae1) {
					log.error("Error in mniOK activate method:\n" + ae1);
				}
			}
		});
		mnlCustom.add(mniOK);

		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {

			@Override
			public void activate(SKeyEvent keyEvent) {

				try {
					/**
					 *  restore previous engine and voice
					 */
					String currentEngineIdentifier = TCTTSHub.getSelectedEngineIdentifier();
					String currentVoiceIdentifier = TCTTSHub.getSelectedVoiceIdentifier();
					// Restoration is tried only when the engine or voice identifier differs from
					// the saved one. Otherwise Cancel closes without touching the hub.
					if (!currentEngineIdentifier.equals(fPreviousSelectedEngineIdentifier) ||
                            !currentVoiceIdentifier.equals(fPreviousSelectedVoiceIdentifier)) {

                        TCTTSHub.speak("Cancelled, loading previous synthesizer, please wait");
						// If the earlier engine cannot be reselected, none of the saved voice,
						// variant or parameter values are reapplied.
						if (TCTTSHub.selectTTS(fPreviousSelectedEngineIdentifier)) {

							if (!TCTTSHub.selectVoice(fPreviousSelectedVoiceIdentifier)) {
								log.error("Error in mniCancel activate method: voice selection failed");
							}
							// Unlike the engine switch in the list, this restores the saved
							// variant and pitch instead of defaults.
							TCTTSHub.selectVariant(fPreviousSelectedVariantIdentifier);
							TCTTSHub.setVolume(fPreviousSetVolume);
							TCTTSHub.setRate(fPreviousSetRate);
                            TCTTSHub.setRateBoostMode(fPreviousSetRateBoostMode);
							TCTTSHub.setPitch(fPreviousSetPitch);
							TCTTSHub.setPunctuationLevel(fPreviousSetPunctuationLevel);
							TCTTSHub.setCharCapitalIndicator(fPreviousSetCharCapitalIndicator);
							TCTTSHub.setCharCapitalIndicatorPitchLevel(fPreviousSetCharCapitalIndicatorPitchLevel);

                            String engineCaption = TCTTSHub.getEngineFactoryProperty(fPreviousSelectedEngineIdentifier, "engine.caption");
                            // Identifiers starting with "milavia-" get "Speech Hub " in front of
                            // their caption. loadEngineList applies the same rule, so the spoken
                            // name matches the list entry.
                            if (fPreviousSelectedEngineIdentifier.startsWith("milavia-"))
                            {
                                engineCaption = "Speech Hub " + engineCaption;
                            }
                            TCTTSHub.speak(engineCaption + " is the " + TCConfigProduct.getTCBrandCaption() + " synthesizer, previous settings maintained.");
						}
						else {
							TCTTSHub.speak("Cannot set the synthesizer requested, previous synthesizer  and settings maintained");
						}
					}

					/**
					 *   close task
					 */
					setReturnValue(false);
					// The task closes whether or not restoration worked. Only an exception skips
					// close.
					close();

				} catch (Exception ae1) {
					log.error("Error in mniCancel activate method:\n" + ae1);
				}
			}
		});
		mnlCustom.add(mniCancel);

		/**
		 *  create menu
		 */
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);

		/**
		 *  set menu to custom exit menu list
		 */
		menu.setCustomExitMenuList(mnlCustom);

		/**
		 *   initial index
		 */
		menu.setInitialIndexOffsetFromEnd(-1);

		/**
		 *   add menu
		 */
		setMenu(menu);

		/**
		 *  register cancel as default escape component
		 */
		thisTask().registerDefaultEscapeComponent(mniCancel);
	}

	/**
	 *   load engine list
	 */
	private void loadEngineList() {

		// Adds one list item per engine identifier, with the identifier as the item object and a
		// caption as the label. It then selects the item for the engine that was active when the
		// task opened.
		try {
			/**
			 *   index to select
			 */
			int listIndex = 0;

			/**
			 *   get available engine identifiers
			 */
			String[] engineIdentifiers = TCTTSHub.getEngineIdentifiers();
			// A null array leaves the list empty. The activate handler then reports that engines
			// are not available.
			if (engineIdentifiers == null) {
				log.error("Error in loadEngineList method: engineIdentifiers array null");
				return;
			}

			/**
			 *   loop through the engine identifiers
			 */
			int itemIndex = -1;
			for (int n = 0; n < engineIdentifiers.length; n++) {

				/**
				 *   get the engine identifier
				 */
				String engineIdentifier = engineIdentifiers[n];

				/**
				 *   get the engine caption
				 */
				String engineCaption = TCTextProcessing.removeUnderlines(engineIdentifier);
				// When the engine factory gives no "engine.caption" property, the label stays as
				// the identifier passed through removeUnderlines.
				String tempEngineCaption = TCTTSHub.getEngineFactoryProperty(engineIdentifier, "engine.caption");
				if (tempEngineCaption != null) {
                    if (engineIdentifier.startsWith("milavia-"))
                    {
                        tempEngineCaption = "Speech Hub " + tempEngineCaption;
                    }
					engineCaption = tempEngineCaption;

				}

				/**
				 *   append the list with the name
				 */
				flstAvailableEngines.add(engineCaption,engineIdentifier);

				/**
				 *   if this engine is the selected engine
				 */
				itemIndex++;
				// Every identifier is added, so itemIndex always equals n. For example, with
				// identifiers [a, b, c] and b saved as the earlier engine, listIndex becomes 1. If
				// none match, listIndex stays 0 and the first item is selected.
				if (engineIdentifiers[n].equals(fPreviousSelectedEngineIdentifier)) {
					/**
					 *   set the list index to this index
					 */
					listIndex = itemIndex;
				}
			}

			/**
			 *   set list index to index
			 */
			flstAvailableEngines.setIndex(listIndex);

		}
		catch (Exception ae1) {
			// An exception in the middle of the loop leaves the list partly filled, and no index
			// is set.
			log.error("Error in loadEngineList method:\n" + ae1);
		}
	}
}
