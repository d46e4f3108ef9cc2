package global.settings;

import core.common.TCConfigProduct;

import log.common.CascadingLoggerInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCCheckBox;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SCSlider;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * STVoiceSettings provides access to the speech options (voice, variant,
 * volume, rate, rate boost, pitch, punctuation level and capital indication).
 * <p>
 * If the user terminates this task by selecting "Cancel" its initial
 * settings are restored, if the user selects "OK" the speech parameters
 * are saved.
 *
 */
public final class STVoiceSettings extends STask
	{

	// speech logger
	private CascadingLoggerInterface	log;
	
	/**
	 * This is appended to the caption of a list entry whose selection failed.
	 */
	private static final String UNAVAILABLE_CAPTION = " unavailable";
	
	/**
	 * This prefixes every spoken message reporting a failed selection.
	 */
	private static final String UNAVAILABLE_MESSAGE = "Unavailable due to error, ";
	
	
	// the voices list on this task
	private SCList						flstAvailableVoices;
		
	// the variants list on this task
	private SCList						flstAvailableVariants;
		
	// the volume slider on this task
	private SCSlider					fsldVolume;
	
	// the rate slider on this task
	private SCSlider					fsldRate;
	
	// the rate boost mode checkbox on this task
	private SCCheckBox					fchbRateBoostMode;
	
	// the pitch slider on this task
	private SCSlider					fsldPitch;
	
	// the punctuation level list on this task
	private SCList						flstPunctuationLevels;
	
	// the character capital indicator list on this task
	private SCList						flstCharCapitalIndicators;
	
	// the character capital indicator pitch level slider on this task
	private SCSlider					fsldCharCapitalIndicatorPitchLevel;
	
	
	// the current selected engine identifier
	private String						fSelectedEngineIdentifier;
	
	
	// the previous selected voice identifier
	private String						fPreviousSelectedVoiceIdentifier;
	
	// the previous selected variant identifier
	private String						fPreviousSelectedVariantIdentifier;
	
	
	// the volume prior to the task being entered
	private float						fPreviousSetVolume = 0.0f;
	
	// the rate prior to the task being entered
	private float						fPreviousSetRate = 0.0f;
	
	// the rate boost mode prior to the task being entered
	private boolean						fPreviousSetRateBoostMode;
	
	// the pitch prior to the task being entered
	private float						fPreviousSetPitch = 0.0f;
	
	// the punctuation level prior to the task being entered
	private String						fPreviousSetPunctuationLevel;
	
	// the character capital indicator prior to the task being entered
	private String						fPreviousSetCharCapitalIndicator;
	
	// the character capital indicator pitch level prior to the task being entered
	private float						fPreviousSetCharCapitalIndicatorPitchLevel;
	
	
	/**
	 * Creates an instance of this STVoiceSettings.
	 * 
	 * @param sInterface the task interface to use
	 * 
	 * @param logger the speech controller logger to use
	 */
	public STVoiceSettings(SInterface sInterface, CascadingLoggerInterface logger)
		{
		// initialize thisTask
		super(sInterface);
		
		// create log
		log = logger.clone(STVoiceSettings.class);
		
		// start this task
		start();
		}
	
	
	// initialize this task
	protected void initialize()
		{	
		
		
		// store current engine and identifier
		fSelectedEngineIdentifier = TCTTSHub.getSelectedEngineIdentifier();
		// Everything below is snapshotted before any control is built or any list is loaded.
		// Cancel restores from these fields, and voice or variant switches reapply several of
		// them.
		fPreviousSelectedVoiceIdentifier = TCTTSHub.getSelectedVoiceIdentifier();
		fPreviousSelectedVariantIdentifier = TCTTSHub.getSelectedVariantIdentifier();
		
		// store previous speech settings
		fPreviousSetVolume = TCTTSHub.getVolume();
		fPreviousSetRate = TCTTSHub.getRate();
		fPreviousSetRateBoostMode = TCTTSHub.getRateBoost();
		fPreviousSetPitch = TCTTSHub.getPitch();
		fPreviousSetPunctuationLevel = TCTTSHub.getPunctuationLevel();
		fPreviousSetCharCapitalIndicator = TCTTSHub.getCharCapitalIndicator();
		fPreviousSetCharCapitalIndicatorPitchLevel = TCTTSHub.getCharCapitalIndicatorPitchLevel();
		
		// set the task caption and the context
		setCaption("Voice settings");
		setContext("tVoiceSettings");
		
		// create the available voices list control, set caption and context
		flstAvailableVoices = new SCList();
		// The caption falls back to the engine identifier with underlines removed. The
		// "engine.caption" property overrides it. For example, an identifier beginning "milavia-"
		// with caption "X" yields "Speech Hub X available voices".
		String engineCaption = TCTextProcessing.removeUnderlines(fSelectedEngineIdentifier);
		String tempEngineCaption = TCTTSHub.getEngineFactoryProperty(fSelectedEngineIdentifier, "engine.caption");
		
		if (tempEngineCaption != null)
			{
			if (fSelectedEngineIdentifier.startsWith("milavia-"))
				tempEngineCaption = "Speech Hub " + tempEngineCaption;
			
			engineCaption = tempEngineCaption;
			}
		
		flstAvailableVoices.setCaption(engineCaption + " available voices");
		flstAvailableVoices.setContext("lstAvailableVoices");
		flstAvailableVoices.setRemoveUnderlines(true);
		
		// respond to user selecting one of the voices from the list
		flstAvailableVoices.addEventListener(new SEventListenerAdapter(flstAvailableVoices)
			{
			@Override
			public void activate(SKeyEvent keyEvent)
				{
				infoSettings();
				}
				
			@Override
			public void keyAfter(SKeyEvent keyEvent)
				{
				
				// Any exception here, including an interruption of the sleep below, is logged and
				// not rethrown.
				try
					{
					// if no key event return
					if (keyEvent == null)
						{
						return;
						}
					
					// if not the right key event return
					if ((keyEvent.function != '\u00c0')
						&& (keyEvent.function != '\u00c1')
						&& (keyEvent.function != 'V')
						&& (keyEvent.function != 'Z')
						&& (keyEvent.function != 'U'))
						{
						return;
						}
					
					// validate the voice
					if (!validateVoice())
						{
						return;
						}
					
					// An item object of "" marks an entry that failed before. A non-empty object
					// is the engine identifier passed to the hub.
					String voiceIdentifier = (String)flstAvailableVoices.getItemObject();
					
                    if (!voiceIdentifier.equals(""))
                        {
                        
                        // After a successful switch, volume, rate and boost are reapplied from the
                        // values held on entry. Slider changes made earlier in this task are
                        // therefore replaced. Pitch is forced to 0 and the slider is synced so it
                        // does not show a stale value.
                        if (TCTTSHub.selectVoice(voiceIdentifier))
                            {
                            // restore volume, rate and boost
                            TCTTSHub.setVolume(fPreviousSetVolume);
                            TCTTSHub.setRate(fPreviousSetRate);
                            TCTTSHub.setRateBoostMode(fPreviousSetRateBoostMode);
                                                        
                            // reset the pitch to its default
                            TCTTSHub.setPitch(0);
                            
                            // update the pitch slider value
                            fsldPitch.setValue((int)TCTTSHub.getPitch());
                            
                            // set the punctuation and capital indicator for new voice
                            TCTTSHub.setPunctuationLevel(fPreviousSetPunctuationLevel);     
                            TCTTSHub.setCharCapitalIndicator(fPreviousSetCharCapitalIndicator); 
                            TCTTSHub.setCharCapitalIndicatorPitchLevel(fPreviousSetCharCapitalIndicatorPitchLevel);
                            
                            return;
                            }
                        else // there was an error setting the voice
                            {
                            // Clearing the item object marks the entry as failed. Later
                            // activations of it see "" and skip straight to the spoken error
                            // without retrying. Because of that skip, UNAVAILABLE_CAPTION is
                            // appended only once.
                            flstAvailableVoices.setItemObject("");
                            flstAvailableVoices.setItemCaption(flstAvailableVoices.getItemCaption() + UNAVAILABLE_CAPTION);
                            }
                        
                        }

                        // pause before reporting the error
                        Thread.sleep(500);
                        
                        // This is reached both for an entry already marked unavailable and for a
                        // selection that has just failed. In both cases the hub keeps its previous
                        // voice.
                        TCTTSHub.speak(UNAVAILABLE_MESSAGE + "cannot set the voice requested, previous voice maintained");
                    
					}
				catch (Exception ex)
					{
					log.error("Errror in flstAvailableVoices keyAfter method:\n" + ex);
					}

				}

			});
		
		// load the available voices
		loadVoiceList();
		
		// add the voice list to this task
		addControl(flstAvailableVoices);
		
		
		//check for variants support and create variant list control to task
		String supportsVariants = TCTTSHub.getEngineFactoryProperty(fSelectedEngineIdentifier, "engine.supports.variants");
		
		// if engine supports variants
		if ( (supportsVariants != null) && (supportsVariants.equals("true")))
			{
			// create the available variants list control, set caption and context
			flstAvailableVariants = new SCList();
			flstAvailableVariants.setCaption("Available Variants");
			flstAvailableVariants.setContext("lstAvailableVariants");
			flstAvailableVariants.setRemoveUnderlines(true);
			
			// respond to user selecting one of the variants from the list
			flstAvailableVariants.addEventListener(new SEventListenerAdapter(flstAvailableVariants)
				{
				@Override
				public void activate(SKeyEvent keyEvent)
					{
					infoSettings();
					}
					
				@Override
				public void keyAfter(SKeyEvent keyEvent)
					{
					
					try
						{
						// if no key event return
						if (keyEvent == null)
							{
							return;
							}
						
						// if not the right key event return
						if ((keyEvent.function != '\u00c0')
							&& (keyEvent.function != '\u00c1')
							&& (keyEvent.function != 'V')
							&& (keyEvent.function != 'Z')
							&& (keyEvent.function != 'U'))
							{
							return;
							}
						
						// if variant count is zero return
						if (flstAvailableVariants.getSize() == 0)
							{
							// The variant list checks its own size here, whereas the voice list
							// relies on validateVoice.
							TCTTSHub.speak("Variants for the selected synthesizer not available");
							return;
							}
						
						String variantIdentifier = (String)flstAvailableVariants.getItemObject();
						
						if (!variantIdentifier.equals(""))
							{
							
							// Same rule as for voices: entry-time volume, rate, boost, punctuation
							// and capital settings are reapplied, and pitch goes back to 0 with
							// the slider kept in step.
							if (TCTTSHub.selectVariant(variantIdentifier))
								{
								// restore volume, rate and boost
								TCTTSHub.setVolume(fPreviousSetVolume);
								TCTTSHub.setRate(fPreviousSetRate);
								TCTTSHub.setRateBoostMode(fPreviousSetRateBoostMode);
								
								// reset the pitch to its default
								TCTTSHub.setPitch(0);
								
								// update the pitch slider value
								fsldPitch.setValue((int)TCTTSHub.getPitch());
								
								// set the punctuation and capital indicator for new variant
								TCTTSHub.setPunctuationLevel(fPreviousSetPunctuationLevel);     
								TCTTSHub.setCharCapitalIndicator(fPreviousSetCharCapitalIndicator); 
								TCTTSHub.setCharCapitalIndicatorPitchLevel(fPreviousSetCharCapitalIndicatorPitchLevel);
								
								return;
								}
							else // there was an error setting the variant
								{
								flstAvailableVariants.setItemObject("");
								flstAvailableVariants.setItemCaption(flstAvailableVariants.getItemCaption() + UNAVAILABLE_CAPTION);
								}
							
							}
						
						// pause before reporting the error
						Thread.sleep(500);
						
						TCTTSHub.speak(UNAVAILABLE_MESSAGE + "cannot set the voice variant requested, previous variant maintained");
						}
					
					catch (Exception ex)
						{
						log.error("Errror in flstAvailableVariants keyAfter method:\n" + ex);
						}
					}
				});
			
			// load the available variants
			loadVariantList();
			
			// add the variant list to this task
			addControl(flstAvailableVariants);
			}
		
		// create and add the volume slider
		fsldVolume = new SCSlider(100, 10, (int)fPreviousSetVolume, 5);
		fsldVolume.setValueType("%");
		fsldVolume.setCaption("Volume");
		fsldVolume.setContext("sldVolume");
		
		// respond to user moving the slider
		fsldVolume.addEventListener(new SEventListenerAdapter(fsldVolume)
			{
			@Override
			public void activate(SKeyEvent keyEvent)
				{
				infoSettings();
				}
			
			@Override
			public void keyAfter(SKeyEvent keyEvent)
				{
				// validate the event
				if (keyEvent == null)
					{
					return;
					}
				
				// if event is correct
				if ( (keyEvent.function == '\u00c0')
					|| (keyEvent.function == '\u00c1')
					|| (keyEvent.function == '\u00bf')
					|| (keyEvent.function == '\u00be')
					)
					{
					// validate the voice
					if (!validateVoice())
						{
						return;
						}

					// The slider value is passed to the hub as is, and it is spoken back only when
					// the hub accepts it.
					if (TCTTSHub.setVolume(fsldVolume.getValue()) == true)
						{
						fsldVolume.infoValue();
						}
					else
						{
						TCTTSHub.speak("Error, cannot set volume");
						}
					}
				}
			});
		
		addControl(fsldVolume);
		
		
		// create and add the rate slider
		fsldRate = new SCSlider(100, -100, (int)fPreviousSetRate, 5);
		fsldRate.setValueType("%");
		fsldRate.setCaption("Rate");
		fsldRate.setContext("sldRate");
		
		// respond to user moving the slider
		fsldRate.addEventListener(new SEventListenerAdapter(fsldRate)
			{
			@Override
			public void activate(SKeyEvent keyEvent)
				{
				infoSettings();
				}
			
			@Override
			public void keyAfter(SKeyEvent keyEvent)
				{
				// validate the event
				if (keyEvent == null)
					{
					return;
					}
				
				// if event is correct
				if ( (keyEvent.function == '\u00c0')
					|| (keyEvent.function == '\u00c1')
					|| (keyEvent.function == '\u00bf')
					|| (keyEvent.function == '\u00be')
					)
					{
					// validate the voice
					if (!validateVoice())
						{
						return;
						}
					
					if (TCTTSHub.setRate(fsldRate.getValue()) == true)
						{
						fsldRate.infoValue();
						}
					else
						{
						TCTTSHub.speak("Error, cannot set rate");
						}
					}
				}
			});
		
		addControl(fsldRate);
		
		// check for audio data support, if engine does support audio data
		// add boost rate checkbox
		String supportsAudioData = TCTTSHub.getEngineFactoryProperty(fSelectedEngineIdentifier, "engine.supports.audio.data");
		
		// The rate boost checkbox exists only for engines reporting "true" for audio data support;
		// otherwise fchbRateBoostMode stays null.
		if ( (supportsAudioData != null) && (supportsAudioData.equals("true")))
			{
			
			//check for sonic as some engines use sonic library for boosting rate
			
			String engineUseSonicString = TCTTSHub.getEngineFactoryProperty(fSelectedEngineIdentifier, "engine.use.sonic");
			// Only the exact string "true" enables sonic; null or any other value means false.
			final boolean engineUseSonic = (engineUseSonicString != null && engineUseSonicString.equals("true")) ? true : false;
			
			// engineCaption is reassigned above, so the anonymous listener cannot capture it. This
			// final copy exists only so the rate boost listener can name the engine in its
			// message.
			final String finalEngineCaption = engineCaption;
			
			// create the rate boost mode checkbox, set it and respond to changes
			fchbRateBoostMode = new SCCheckBox();
			// A sonic engine shows the box checked even when the stored boost mode is off.
			fchbRateBoostMode.setChecked(fPreviousSetRateBoostMode || engineUseSonic);
			
			fchbRateBoostMode.setCaption("Rate boost");
			fchbRateBoostMode.setContext("chbRateBoostMode");
	
			fchbRateBoostMode.addEventListener(new SEventListenerAdapter(fchbRateBoostMode)
				{
				@Override
				public void activate(SKeyEvent keyEvent)
					{
					// if engine using sonic, it will always be true
					if (engineUseSonic)
						{
						// With sonic the mode is forced on at every activation. The checkbox stays
						// checked from construction and its status is not spoken on this path.
						TCTTSHub.setRateBoostMode(true);
						TCTTSHub.speak("Cannot disable rate boost, " + finalEngineCaption + " use rate boost permanently");
						return;
						}
					
					// if rate checkbox is false.
					if (!fchbRateBoostMode.getChecked())
						{
						// The checkbox is changed only after the hub accepts the new mode, so it
						// always mirrors the hub. A refused change leaves it as it was, and its
						// status is still spoken below.
						if (TCTTSHub.setRateBoostMode(true) == true)
							{
							fchbRateBoostMode.setChecked(true);
							}
						else
							{
							TCTTSHub.speak("Error, cannot set rate boost");
							log.error("Error in fchbRateBoost activate method: can't set boost rate to true");
							}
						}
					else // its true, time to set to false
						{
						if (TCTTSHub.setRateBoostMode(false) == true)
							{
							fchbRateBoostMode.setChecked(false);
							}
						else
							{
							TCTTSHub.speak("Error, cannot set rate boost");
							log.error("Error in fchbRateBoost activate method: can't set boost rate to false" );
							}
						}
					
					fchbRateBoostMode.infoStatus();
					}
				});		
	
			// add rate boost mode checkbox
			addControl(fchbRateBoostMode);
			}
		
		// create and add the pitch slider
		fsldPitch = new SCSlider(100, -100, (int)fPreviousSetPitch, 5);
		// fsldPitch is first assigned here, after the voice and variant listeners that call
		// fsldPitch.setValue were registered. Those listeners run only on user keys, once
		// initialize has finished.
		fsldPitch.setValueType("%");
		fsldPitch.setCaption("Pitch");
		fsldPitch.setContext("sldPitch");
		
		// respond to user moving the slider
		fsldPitch.addEventListener(new SEventListenerAdapter(fsldPitch)
			{
			@Override
			public void activate(SKeyEvent keyEvent)
				{
				infoSettings();
				}
			
			@Override
			public void keyAfter(SKeyEvent keyEvent)
				{
				// validate the event
				if (keyEvent == null)
					{
					return;
					}
				
				// if event is correct
				if ( (keyEvent.function == '\u00c0')
					|| (keyEvent.function == '\u00c1')
					|| (keyEvent.function == '\u00bf')
					|| (keyEvent.function == '\u00be')
					)
					{
					// validate the voice
					if (!validateVoice())
						{
						return;
						}

					boolean outcome = TCTTSHub.setPitch(fsldPitch.getValue());
					if (outcome == true)
						{
						fsldPitch.infoValue();
						}
					else
						{
						TCTTSHub.speak("Error, cannot set pitch");
						}
					}
				}
			});
		
		addControl(fsldPitch);
		
		flstPunctuationLevels = new SCList();
		flstPunctuationLevels.setCaption("Punctuation levels");
		flstPunctuationLevels.setContext("lstPunctuationLevels");
		flstPunctuationLevels.setRemoveUnderlines(true);
		
		// respond to user selecting one of the punctuation levels from the list
		flstPunctuationLevels.addEventListener(new SEventListenerAdapter(flstPunctuationLevels)
			{
			@Override
			public void activate(SKeyEvent keyEvent)
				{
				infoSettings();
				}
				
			@Override
			public void keyAfter(SKeyEvent keyEvent)
				{
				
				try
					{
					// if no key event return
					if (keyEvent == null)
						{
						return;
						}
					
					// if not the right key event return
					if ((keyEvent.function != '\u00c0')
						&& (keyEvent.function != '\u00c1')
						&& (keyEvent.function != 'V')
						&& (keyEvent.function != 'Z')
						&& (keyEvent.function != 'U'))
						{
						return;
						}
					
					// if punctuation level count is zero return
					if (flstPunctuationLevels.getSize() == 0)
						{
						TCTTSHub.speak("Punctuation levels not available operation aborrted");
						log.error("Error in flstPunctuationLevels keyAfter method: list empty");
						return;
						}
					
					String punctuationLevel = (String)flstPunctuationLevels.getItemObject();
					
                    // An object of "" marks a level that failed before, so it goes straight to the
                    // spoken error.
                    if (!punctuationLevel.equals(""))
                        {
                        
                        // Success returns silently; no confirmation is spoken.
                        if (TCTTSHub.setPunctuationLevel(punctuationLevel) == true)
                            return;
                        else // there was an error setting the punctuation level
                            {
                            flstPunctuationLevels.setItemObject("");
                            flstPunctuationLevels.setItemCaption(flstPunctuationLevels.getItemCaption() + UNAVAILABLE_CAPTION);
                            }
                        
                        }

                    // pause before reporting the error
                    Thread.sleep(500);
                    
                    TCTTSHub.speak(UNAVAILABLE_MESSAGE + "cannot set the punctuation level requested, previous settings maintained");
                    
					}
				catch (Exception ex)
					{
					log.error("Errror in flstPunctuationLevels keyAfter method:\n" + ex);
					}
				
				}
			
			});
		
		
		// load the punctuation levels
		loadPunctuationLevelList();
		
		// add the punctuation level list to this task		
		addControl(flstPunctuationLevels);
		
		flstCharCapitalIndicators = new SCList();
		flstCharCapitalIndicators.setCaption("Capital indicator");
		flstCharCapitalIndicators.setContext("lstCharCapitalIndicators");
		flstCharCapitalIndicators.setRemoveUnderlines(true);
		
		// respond to user selecting one of the character capital indicators from the list
		flstCharCapitalIndicators.addEventListener(new SEventListenerAdapter(flstCharCapitalIndicators)
			{
			@Override
			public void activate(SKeyEvent keyEvent)
				{
				infoSettings();
				}
				
			@Override
			public void keyAfter(SKeyEvent keyEvent)
				{
				
				try
					{
					// if no key event return
					if (keyEvent == null)
						{
						return;
						}
					
					// if not the right key event return
					if ((keyEvent.function != '\u00c0')
						&& (keyEvent.function != '\u00c1')
						&& (keyEvent.function != 'V')
						&& (keyEvent.function != 'Z')
						&& (keyEvent.function != 'U'))
						{
						return;
						}
					
					// if no character capital indicators return
					if (flstCharCapitalIndicators.getSize() == 0)
						{
						TCTTSHub.speak("Capital indicators not available operation aborrted");
						log.error("Error in flstCharCapitalIndicators keyAfter method: list empty");
						return;
						}
					
					String charCapitalIndicator = (String)flstCharCapitalIndicators.getItemObject();
					
                    if (!charCapitalIndicator.equals(""))
                        {
                        
                        if (TCTTSHub.setCharCapitalIndicator(charCapitalIndicator) == true)
                            return;
                        else // there was an error setting the capital indicator
                            {
                            flstCharCapitalIndicators.setItemObject("");
                            flstCharCapitalIndicators.setItemCaption(flstCharCapitalIndicators.getItemCaption() + UNAVAILABLE_CAPTION);
                            }
                        
                        }

                    // pause before reporting the error
                    Thread.sleep(500);
                    
                    TCTTSHub.speak(UNAVAILABLE_MESSAGE + "cannot set the capital indicator requested, previous settings maintained");
                    
					}
				catch (Exception ex)
					{
					log.error("Errror in flstCharCapitalIndicators keyAfter method:\n" + ex);
					}

				}

			});
		
		// load the character capital indicators
		loadCharCapitalIndicatorList();
		
		// add the character capital indicator list to this task
		addControl(flstCharCapitalIndicators);
		
		
		// create and add the char capital indicator pitch level slider
		fsldCharCapitalIndicatorPitchLevel = new SCSlider(100, 0, (int)fPreviousSetCharCapitalIndicatorPitchLevel, 5);
		fsldCharCapitalIndicatorPitchLevel.setValueType("%");
		fsldCharCapitalIndicatorPitchLevel.setCaption("Capital indicator pitch");
		fsldCharCapitalIndicatorPitchLevel.setContext("sldCharCapitalIndicatorPitchLevel");
		
		// respond to user moving the slider
		fsldCharCapitalIndicatorPitchLevel.addEventListener(new SEventListenerAdapter(fsldCharCapitalIndicatorPitchLevel)
			{
			@Override
			public void activate(SKeyEvent keyEvent)
				{
				infoSettings();
				}
			
			@Override
			public void keyAfter(SKeyEvent keyEvent)
				{
				// validate the event
				if (keyEvent == null)
					{
					return;
					}
				
				// if event is correct
				if ( (keyEvent.function == '\u00c0')
					|| (keyEvent.function == '\u00c1')
					|| (keyEvent.function == '\u00bf')
					|| (keyEvent.function == '\u00be')
					)
					{
					// validate the voice
					if (!validateVoice())
						{
						return;
						}
					
					// The level can be changed only while the hub's indicator is exactly "pitch".
					// Otherwise the slider is snapped back to the hub's current level, so the
					// rejected move leaves no trace.
					if (!TCTTSHub.getCharCapitalIndicator().equals("pitch"))
                        {
                        TCTTSHub.speak("Disabled, you can only change pitch level if you select capital indicator pitch in the previous control");
                        
                        // reset capital indicator pitch level
                        fsldCharCapitalIndicatorPitchLevel.setValue((int)TCTTSHub.getCharCapitalIndicatorPitchLevel());

                        return;
                        }

					boolean outcome = TCTTSHub.setCharCapitalIndicatorPitchLevel(fsldCharCapitalIndicatorPitchLevel.getValue());
					
					if (outcome == true)
						{
						fsldCharCapitalIndicatorPitchLevel.infoValue();
						}
					else
						{
						TCTTSHub.speak("Error, cannot set capital indicator pitch");
						}
					}
				}
			});
		
		addControl(fsldCharCapitalIndicatorPitchLevel);
		
		// create the menu list, add menu items to it and register the escape component
		SMenuList mnlCustom = new SMenuList(this);
		
		// create and add OK menu item to menu list, repond to OK by saving the
		// speech parameters, setting the return value and ending this task
		SMenuItem mniOK = new SMenuItem();
		mniOK.setCaption("OK - end task");
		
		mniOK.addEventListener(new SEventListenerAdapter(mniOK)
			{
			// OK has been selected
			public void activate(SKeyEvent keyEvent)
				{
                // Settings are saved only on OK; the Cancel path never calls saveSpeechParameters.
                TCTTSHub.saveSpeechParameters();
                
				// set return value and close
				STVoiceSettings.this.setReturnValue(true);
				STVoiceSettings.this.close();
				}
			});
		
		mnlCustom.add(mniOK);
		
		// create and add cancel menu item to menu list, repond to cancel by
		// restoring the initial settings, setting the return value and
		// ending this task
		SMenuItem mniCancel = new SMenuItem();
		mniCancel.setCaption("Cancel - end task");
		
		mniCancel.addEventListener(new SEventListenerAdapter(mniCancel)
			{
			public void activate(SKeyEvent keyEvent)
				{
				
				try
					{
					// restore every changed setting and report when any was restored
					
					boolean updated = false;
					
					String currentSelectedVoiceIdentifier = TCTTSHub.getSelectedVoiceIdentifier();
					// The voice is restored first. If that fails, the return skips every later
					// restore and the announcement. The finally block still closes the task with a
					// false return value.
					if (!currentSelectedVoiceIdentifier.equals(fPreviousSelectedVoiceIdentifier))
						{
						// report that the previous voice cannot be set
						if (!TCTTSHub.selectVoice(fPreviousSelectedVoiceIdentifier))
							{
							TCTTSHub.speak("Cannot set the previous voice, current voice maintained");
							
							// log error
							log.error("Error in mniCancel activate method: Can't load previous voice "
									+ fPreviousSelectedVoiceIdentifier);
							
							return;
							}
						
						updated = true;
						}
					
                    String currentSelectedVariantIdentifier = TCTTSHub.getSelectedVariantIdentifier();
                    if (!currentSelectedVariantIdentifier.equals(fPreviousSelectedVariantIdentifier))
                        {
                        // A failed variant restore is silent: nothing is spoken or logged and
                        // updated stays unchanged. This comparison also runs when the engine
                        // offers no variant list.
                        if (TCTTSHub.selectVariant(fPreviousSelectedVariantIdentifier))
                            updated = true;
                        }
                                        
					float currentSetVolume = TCTTSHub.getVolume();
					// This is an exact float comparison. Both values come from the same hub
					// getter, so an untouched setting compares equal and is not reapplied.
					if (currentSetVolume != fPreviousSetVolume)
                        {
                        if (TCTTSHub.setVolume(fPreviousSetVolume) == true)
						updated = true;
                        }
                    
					float currentSetRate = TCTTSHub.getRate();
					if (currentSetRate != fPreviousSetRate)
                        {
                        if (TCTTSHub.setRate(fPreviousSetRate) == true)
						updated = true;
                        }
                    
					boolean currentSetRateBoostMode = TCTTSHub.getRateBoost();
					if (currentSetRateBoostMode != fPreviousSetRateBoostMode)
                        {
                        if (TCTTSHub.setRateBoostMode(fPreviousSetRateBoostMode) == true)
						updated = true;
                        }
                    
					float currentSetPitch = TCTTSHub.getPitch();
					if (currentSetPitch != fPreviousSetPitch)
                        {
                        if (TCTTSHub.setPitch(fPreviousSetPitch) == true)
						updated = true;
                        }
                    
					String currentSetPunctuationLevel = TCTTSHub.getPunctuationLevel();
					if (!currentSetPunctuationLevel.equals(fPreviousSetPunctuationLevel))
                        {
                        if (TCTTSHub.setPunctuationLevel(fPreviousSetPunctuationLevel) == true)
						updated = true;
                        }
                    
					String currentSetCharCapitalIndicator = TCTTSHub.getCharCapitalIndicator();
					if (!currentSetCharCapitalIndicator.equals(fPreviousSetCharCapitalIndicator))
                        {
                        if (TCTTSHub.setCharCapitalIndicator(fPreviousSetCharCapitalIndicator) == true)
						updated = true;
                        }
                    
					float currentSetCharCapitalIndicatorPitchLevel = TCTTSHub.getCharCapitalIndicatorPitchLevel();
					if (currentSetCharCapitalIndicatorPitchLevel != fPreviousSetCharCapitalIndicatorPitchLevel)
                        {
                        if (TCTTSHub.setCharCapitalIndicatorPitchLevel(fPreviousSetCharCapitalIndicatorPitchLevel) == true)
						updated = true;
                        }
                    
					// The announcement is made only when at least one setting was actually
					// reapplied. It names the voice held on entry, with underlines removed.
					if (updated == true)
						TCTTSHub.speak("Cancelled, " + TCTextProcessing.removeUnderlines(fPreviousSelectedVoiceIdentifier) + " is the " + TCConfigProduct.getTCBrandCaption() + " voice with previous settings maintained.");
						
					}
				catch (Exception ex)
					{
					// Errors during restore are only logged. The finally block still closes the
					// task with a false return value.
					log.error("Error in mniCancel activate method:\n" + ex);
					}
				finally
					{
					// set return value and close
					STVoiceSettings.this.setReturnValue(false);
					STVoiceSettings.this.close();
					}
					
				}
			
			});
		
		mnlCustom.add(mniCancel);
		
		// create the menu and set the exit type to CUSTOM and
		// set the custom exit menu list to the one just created,
		// set initial item to the one before last and register the escape component
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		
		menu.setInitialIndexOffsetFromEnd(-1);
		
		// register the menu
		setMenu(menu);
		
		// register escape component
		thisTask().registerDefaultEscapeComponent(mniCancel);
		
		}
	

	// load the list of voices
	private void loadVoiceList()
		{
		try
			{
			String itemCaption;
			String itemObject;
			int listIndex = 0;
			
			// get the identifiers for the current engine
			String[] voiceIdentifiers = TCTTSHub.getVoiceIdentifiers();
			if (voiceIdentifiers == null)
				{
				log.error("Error in loadVoiceList method: voiceIdentifiers array null");
				return;
				}
			
			
			// This starts at -1 so the first add gives index 0. listIndex defaults to 0, the top
			// entry, when no identifier matches.
			int itemIndex = -1;
			
			// insert a default voice at the top of the list if the first voice is not a default one
			
			String voiceIdentifier = voiceIdentifiers[0];
			
			// The check is case-insensitive. When the first identifier lacks "default", a
			// synthetic "default" entry is inserted whose object is "default", shifting every real
			// voice down by one index.
			if (!voiceIdentifier.toLowerCase().contains ("default"))
				{
				flstAvailableVoices.add("default", "default");
				itemIndex++;
				
				// select the default entry if the first voice is the previous voice
				if (voiceIdentifier.toLowerCase().equalsIgnoreCase(fPreviousSelectedVoiceIdentifier))
					listIndex = itemIndex;
				
				}
			
			// for each voice identifier
			for (int n=0; n < voiceIdentifiers.length; n++)
				{
				
				// get the voice identifier and strip underlines
				voiceIdentifier = voiceIdentifiers[n];
				String voiceCaption = TCTextProcessing.removeUnderlines(voiceIdentifier);
				
				// set the item object and value 
				itemCaption = voiceCaption;
				itemObject = voiceIdentifier;
				
				// add the item to the list
				flstAvailableVoices.add(itemCaption, itemObject);
				itemIndex++;
				
				// if the voice identifier is the previous selected voice identifier
				if (voiceIdentifiers[n].equals(fPreviousSelectedVoiceIdentifier))
					{
					listIndex = itemIndex;
					}
				
				}

			// initally select the item corresponding to the current voice
			flstAvailableVoices.setIndex(listIndex);

			// initialize using the current voice
			voiceIdentifier = (String) flstAvailableVoices.getItemObject();
			// This runs after the snapshot in initialize, so the hub is switched to whichever
			// entry was selected. When the previous voice was not found, that is entry 0, while
			// Cancel still compares against the voice held on entry.
			if (!voiceIdentifier.equals(""))
				TCTTSHub.selectVoice(voiceIdentifier);

			}
		catch (Exception ex)
			{
			log.error("Error in loadVoiceList method:\n" + ex);
			}
		}

	// load the list of variants
	private void loadVariantList()
		{
		try
			{
			String itemCaption;
			String itemObject;
			int listIndex = 0;
			
			// get the identifiers for the current engine
			String[] variantIdentifiers = TCTTSHub.getVariantIdentifiers();
			
			if (variantIdentifiers == null)
				{
				log.error("Error in loadVariantList method: variantIdentifiers array null");
				return;
				}
			
			int itemIndex = -1;
			// Same layout as the voice list: a synthetic "default" entry may come first and shift
			// real variants down by one.
			String variantIdentifier = variantIdentifiers[0];
			
			if (!variantIdentifier.toLowerCase().contains ("default"))
				{
				flstAvailableVariants.add("default", "default");
				itemIndex++;
				
				// select the default entry if the first variant is the previous variant
				if (variantIdentifier.toLowerCase().equalsIgnoreCase(fPreviousSelectedVariantIdentifier))
					listIndex = itemIndex;
				
				}
			
			// for each variant identifier
			for (int n=0; n < variantIdentifiers.length; n++)
				{
				
				// get the variant identifier and strip underlines
				variantIdentifier = variantIdentifiers[n];
				String variantCaption = TCTextProcessing.removeUnderlines(variantIdentifier);
				
				// set the item object and value 
				itemCaption = variantCaption;
				itemObject = variantIdentifier;
				
				// add the item to the list
				flstAvailableVariants.add(itemCaption, itemObject);
				itemIndex++;
				
				// if the variant identifier is the previous selected variant identifier
				if (variantIdentifiers[n].equals(fPreviousSelectedVariantIdentifier))
					{
					listIndex = itemIndex;
					}
				
				}

			// initally select the item corresponding to the current variant
			flstAvailableVariants.setIndex(listIndex);

			// initialize using the current variant
			variantIdentifier = (String) flstAvailableVariants.getItemObject();
			// Like the voice list, this applies the selected entry to the hub during loading,
			// after the entry snapshot was taken.
			if (!variantIdentifier.equals(""))
				TCTTSHub.selectVariant(variantIdentifier);

			}
		catch (Exception ex)
			{
			log.error("Error in loadVariantList method:\n" + ex);
			}
		}
	// load the list of punctuation levels
	private void loadPunctuationLevelList( )
		{
		
		// Order matters. The fallback below selects index 1, which relies on "some" being the
		// second entry added here.
		addPunctuationLevel("none");
		addPunctuationLevel("some");
		addPunctuationLevel("most");
		addPunctuationLevel("all");

		// discover which punctuation level matches the current punctuation
		// level preference
		// start at zero, i.e. no punctuation
		for (int n = 0; n < flstPunctuationLevels.getSize(); n++)
			{
			flstPunctuationLevels.setIndex(n);

			String punctuationLevel = (String) flstPunctuationLevels
					.getItemObject();
			
			// if punctuation level is same as punctuation level
			if (punctuationLevel.equals(fPreviousSetPunctuationLevel))
				{
				return;
				}
			
			}

		// make "some" the initial punctuation level
		flstPunctuationLevels.setIndex(1);

		String punctuationLevel = (String) flstPunctuationLevels
				.getItemObject();
		
		// This fallback is reached only when the stored level matched no entry. It pushes "some"
		// to the hub, while the snapshot still holds the unmatched value that Cancel will try to
		// restore.
		if (!punctuationLevel.equals(""))
            {
        
            TCTTSHub.setPunctuationLevel(punctuationLevel);
            }
		
		}

	// add a punctuation caption and level to the punctuation list
	private void addPunctuationLevel(String punctuationLevel)
		{
		String itemCaption = punctuationLevel;
		String itemObject = punctuationLevel;

		flstPunctuationLevels.add(itemCaption, itemObject);

		}
	
	// load the list of character capital indicators
	private void loadCharCapitalIndicatorList( )
		{
		
		// Order matters. The fallback below selects index 1, which relies on "pitch" being the
		// second entry added here.
		addCharCapitalIndicator("No capital indication", "none");
		addCharCapitalIndicator("Capital with increased pitch", "pitch");
		addCharCapitalIndicator("Say cap before capital", "spell");

		// discover which capital indicator matches the current capital indicator preference
		
		// start at zero, i.e. no capital indicator
		for (int n = 0; n < flstCharCapitalIndicators.getSize(); n++)
			{
			flstCharCapitalIndicators.setIndex(n);

			String charCapitalIndicator = (String) flstCharCapitalIndicators
					.getItemObject();
			
			// if capital indicator is same as capital indicator preference
			if (charCapitalIndicator.equals(fPreviousSetCharCapitalIndicator))
				{
				// On a match the list is left on that entry and the hub is not touched, since it
				// already holds this value.
				return;
				}
			
			}

		// make "pitch" the initial character capital indicator
		flstCharCapitalIndicators.setIndex(1);

		String charCapitalIndicator = (String) flstCharCapitalIndicators
				.getItemObject();
		
		if (!charCapitalIndicator.equals(""))
            {
            
            TCTTSHub.setCharCapitalIndicator(charCapitalIndicator);
            }
		
		}
	
	// add a character capital indicator caption and identifier to the character capital indicator list
	private void addCharCapitalIndicator(String caption, String charCapitalIndicator)
		{
		String itemCaption = caption;
		String itemObject = charCapitalIndicator;

		flstCharCapitalIndicators.add(itemCaption, itemObject);
		}
	
	// validate voice
	private boolean validateVoice()
		{
		
		// if item list is empty
		if (flstAvailableVoices.getSize() == 0)
			{
			// This checks only that the voice list has entries, not that any voice was actually
			// selected.
			TCTTSHub.speak("Voices in English not available");
			return false;
			}
		
		return true;
		}
	
	// info settings
	private void infoSettings()
		{
		// This is spoken whenever any control on this task is activated; only the OK and Cancel
		// menu items end the task.
		TCTTSHub.speak("To save your settings, select OK from the main menu.  To cancel, select Cancel from the main menu.");
		}
	}
