package selbeMex.bundle.service;

/**
 * The TCTTS bundle service interface.
 */
public interface TCTTSServiceInterface {

	/**
	 * Initialize the JSAPI TextToSpeech system.
	 */
	void initializeSystem();

	/**
	 * Initialize the service.
	 */
	void initialize();

	/**
	 * Close the JSAPI TextToSpeech system and the service.
	 */
	void close();

	/**
	 * Set the current programmatic language to be used for speech synthesis.
	 * 
	 * @param aLanguage A two-character ISO-639 string representing the 
	 * programmatic language of speech synthesis desired (null or blank 
	 * string representing any language).
	 */
	void setLanguage(String aLanguage);

	/**
	 * Get all the available engine identifiers.
	 * 
	 * @return String list, each element representing an engine identifier. The 
	 * number of the entries could be changed at run time.
	 */
	String[] getEngineIdentifiers();

	/**
	 * Select a JSAPI TTS.
	 * 
	 * @param aTTSIdentifier
	 *            TTS engine identifier selection.
	 * 
	 * @return True if the operation was successful, false if it fails to
	 *         recover the chosen TTS.
	 */
	boolean selectTTS(String aTTSIdentifier);

	/**
	 * Get the selected engine identifier.
	 * 
	 * @return The selected engine identifier as a string.
	 */
	String getSelectedEngineIdentifier();

	/**
	 * Get all the available active voice identifiers.
	 * 
	 * @return String list, each element representing an active voice
	 *         identifier. The numbers of the entries could be changed at run
	 *         time.
	 */
	String[] getVoiceIdentifiers();

	/**
	 * Set the current programmatic voice to be used for speech synthesis.
	 * 
	 * @param aVoiceIdentifier
	 *            A string representing the name of the desired voice.
	 * 
	 * @return True if the operation was successful.
	 */
	boolean selectVoice(String aVoiceIdentifier);

	/**
	 * Get the selected active voice identifier.
	 * 
	 * @return The selected active voice identifier as a string.
	 */
	String getSelectedVoiceIdentifier();

	/**
	 * Get all the available variants identifiers.
	 * 
	 * @return String list, each element representing a variant identifier.
	 *         The number of the entries could be changed at run time.
	 */
	String[] getVariantIdentifiers();

	/**
	 * Set the variant to be used for speech synthesis.
	 * 
	 * @param aVariantIdentifier
	 *            A string representing the name of the desired variant.
	 * 
	 * @return True if the operation was successful.
	 */
	boolean selectVariant(String aVariantIdentifier);
	
	/**
	 * Get the selected variant identifier.
	 * 
	 * @return The selected variant identifier as a string.
	 */
	String getSelectedVariantIdentifier();

	/**
	 * Gets the punctuations level.
	 * 
	 * @return The punctuation level as a string.
	 */
	String getPunctuationLevel();

	/**
	 * Set the punctuation level.
	 * 
	 * @param aPunctuationLevel
	 *            A String contains the punctuation code. Could be one of these
	 *            strings: "SYNTH_PUNCS_NONE", "SYNTH_PUNCS_ALL",
	 *            'SYNTH_PUNCS_MOST'.
	 * 
	 * @return true if the operation was successful, false if fails to set the
	 *         punctuation.
	 */
	boolean setPunctuationLevel(String aPunctuationLevel);
	
	/**
	 * Gets the capital indicator.
	 * 
	 * @return The character capital indicator as a string.
	 */
	String getCharCapitalIndicator();

	/**
	 * Set the capital character indicator.
	 * 
	 * @param aCharCapitalIndicator
	 *            A string that represent how to say the fact that a character
	 *            is capital. Could be one of these strings: "None",
	 *            "Say Cap. 'x'", "Beep before capital", "Pitch of voice".
	 *            
	 * @return true if the operation was successful, false if fails to set the
	 *         capital indicator.
	 */
	boolean setCharCapitalIndicator(String aCharCapitalIndicator);

	/**
	 * Gets the indicator pitch level.
	 * 
	 * @return The indicator pitch level as float.
	 */
	float getCharCapitalIndicatorPitchLevel();

	/**
	 * Set the pitch level of the indicator.
	 * 
	 * @param aCharCapitalIndicatorPitchLevel
	 *            The new pitch level (in %).
	 *            
	 * @return True if the operation was successful.
	 */
	boolean setCharCapitalIndicatorPitchLevel(float aCharCapitalIndicatorPitchLevel);

	/**
	 * Set the time to let pass between 2 speak statements.
	 * 
	 * @param aTime The time in millis.
	 *
	 * @return True if time is in bound.
	 */
	boolean setSilenceBeforeMessage(int aTime);

	/**
	 * Get the engine factory properties.
	 * 
	 * @param anIdentifier
	 *            The TTS engine identifier.
	 * 
	 * @param aProperty
	 *            The property name.
	 * 
	 * @return The property value of the specified property. If the property is
	 *         not found to the factory, return the chosen default value.
	 */
	String getEngineFactoryProperty(String anIdentifier, String aProperty);

	/**
	 * Save the program parameters for next run.
	 * 
	 * @return True if the operation was successful.
	 */
	boolean saveSpeechParameters();

	/**
	 * Speak a message if space SynthesizerModeDesc.NAME matches only one engine and
	 * Only if stop method is not called before.
	 * 
	 * @param aMessage
	 *            The message to be spoken
	 */
	void speak(String aMessage);

	/**
	 * Speak a message always (wether <code>stop()</code> has been called or not).
	 * Note: <code>aMessage</code> will be spoken asynchronously, so a call to 
	 * <code>wait()</code> is necessary.
	 * 
	 * @param aMessage
	 *            The message to be spoken
	 */
	void speakAlways(String aMessage);
	
	/**
	 * Speak a message if space SynthesizerModeDesc.NAME matches only one engine and
	 * Only if stop method is not called before.
	 * 
	 * @param aMessage
	 *            The message to be spoken
	 */
	void speakAsync(String aMessage);

	/**
	 * Speak a message always (wether <code>stop()</code> has been called or not).
	 * Note: <code>aMessage</code> will be spoken asynchronously, so a call to 
	 * <code>wait()</code> is necessary.
	 * 
	 * @param aMessage
	 *            The message to be spoken
	 */
	void speakAsyncAlways(String aMessage);
	
	/**
	 * Waits for the utterance to finish
	 */
	void waitForSpeech();
	
	/**
	 * Used to spell a list of chars.
	 * 
	 * @param aToSpell
	 *            A string consisting of the chars to spell.
	 */
	void speakSpell(String aToSpell);

	/**
	 * Stop speaking if speaking and stop propagating future speech request and
	 * now until the space change.
	 */
	void cancel();

	/**
	 * Tell if a cancel method has been done before, until an enable method.
	 * 
	 * @return True if a cancel method has been called before, until an
	 *         enabling method was called.
	 */
	boolean isCancelled();

	/**
	 * Using the result of this method, calling set method or not becomes not
	 * tricky.
	 * 
	 * @return True if it will speak.
	 */
	boolean getSpeak();

	/**
	 * Using this method, calling set method or not becomes not tricky (avoid
	 * short-circuit condition). If the synthesizer action is previously
	 * disabled with disableSetSpeakAndCancel method, this request will not be
	 * performed, else it will begin propagating future speech request.
	 * 
	 * @param aValue
	 *            True to enable the synth to speak.
	 */
	void setSpeak(boolean aValue);
	
	/**
	 * If the synthesizer action is previously disabled with this
	 * disableSetSpeakAndCancel method, this request will not be performed, if
	 * not, it will stop speaking if it is speaking and begin to drop future
	 * speech request, until setSpeak has a true at its value.
	 */
	void disableSetSpeakAndCancel(boolean aShouldBeLasting);

	/**
	 * Set if configuration should be saved in the configuration file when the
	 * synthesizer action is previously disabled with this disableSetSpeakAndCancel
	 * method, this request will not be performed, if not, it will stop speaking
	 * if it is speaking and begin to drop future speech request, until the
	 * first enabling method is called.
	 */
	void disableSetSpeakAndCancel(boolean aShouldBeLasting, boolean aShouldSave);

	/**
	 * Used to speak a message before disabling set speak, to speech a shutdown
	 * message for example.
	 * 
	 * @param aMessage
	 *            The message to speak.
	 */
	void speakShutdownAndMute(String aMessage);

	/**
	 * Used to prevent future speech.
	 */
	void muteFutureSpeak();

	/**
	 * Used to enable or disable synth speaking.
	 * 
	 * @param aValue
	 *            The new enabling value.
	 */
	void autoSetSpeak(boolean aValue);

	/**
	 * This method is used to enable or disable Jaws autoSpeak feature, when
	 * speak service will be requested, this flag will be tested to determine
	 * whether it should execute it or not. If this flag is false, the cancel
	 * method will be called and should be no longer then 4 seconds, an alert
	 * message will be spoken. If this flag is true, speaking will be let go.
	 * Putting this flag to false or true is also needed to give control back to
	 * Jaws if needed (if the application is to be left and no other speech
	 * controller will enable auto speak to true).
	 * 
	 * @param aToggle
	 *            True to enable the auto speak feature.
	 */
	void enableAutoSpeak(boolean aToggle);

	/**
	 * Tell if auto speak is enabled.
	 * 
	 * @return True if AutoSpeak feature is enabled
	 */
	boolean isAutoSpeakEnabled();

	/**
	 * Set the volume of the current voice. The value is bounded between 0 (no
	 * volume) to 100 (the greatest volume available).
	 * 
	 * @param aVolume
	 *            The new volume to use (0 <= value <= 100).
	 * 
	 * @return The value true if the new volume has been set, else false.
	 */
	boolean setVolume(float aVolume);

	/**
	 * Get the volume of the current voice. The value is bounded between 0 (no
	 * volume) to 100 (the greatest volume available). If something goes wrong
	 * unexpected, a Default value is returned which is 100.
	 * 
	 * @return The value of the current volume (0 <= value <= 100).
	 */
	float getVolume();

	/**
	 * Increase the volume for the current voice by 5% increment. If the limit
	 * is reached, the old value is retained and 'maximum' level is spoken.
	 */
	void increaseVolume();

	/**
	 * Decrease the volume for the current voice by 5% decrement. If the limit
	 * is reached, the old value is retained and 'minimum' level is spoken.
	 */
	void reduceVolume();

	/**
	 * Set the rate of the current voice. The maximum is obtain by reading the
	 * configuration and is relative to the current engine selected. If the new
	 * rate is not set, the previous value is retained.
	 * 
	 * @param aNewRate
	 *            The new rate to use.
	 * 
	 * @return The value true if the new rate has been set, else false.
	 */
	boolean setRate(float aNewRate);

	/**
	 * Get the rate of the current voice. If something goes wrong unexpected, a
	 * Default value is returned which is 0.
	 * 
	 * @return The value of the current rate.
	 */
	float getRate();

	/**
	 * Increase the rate for the current voice by an increment. If the limit is
	 * reached, the old value is retained and 'maximum' rate level is spoken.
	 */
	void increaseRate();

	/**
	 * Decrease the rate for the current voice by a decrement. If the limit is
	 * reached, the old value is retained and 'minimum' rate level is spoken.
	 */
	void reduceRate();

	/**
	 * Tell if a rate boost is activated.
	 * 
	 * @return True if a rate boost is activated.
	 */
	boolean getRateBoost();

	/**
	 * Set the rate boost active or not.
	 * 
	 * @param aNewRateBoostMode
	 *            The new rate boost mode desired.
	 * 
	 * @return The value true if the rate boost mode had been set, else false.
	 */
	boolean setRateBoostMode(boolean aNewRateBoostMode);

	/**
	 * Get the pitch of the selected voice. If something goes unexpected, The
	 * minimum pitch authorized with engine currently speaking is returned.
	 * 
	 * @return The value of the pitch.
	 */
	float getPitch();

	/**
	 * Set the pitch concerning the selected voice. If the limit is reached, the
	 * previous pitch value is kept. The method tries to set the pitch from the
	 * synth and get the value received if succeeded. If the pitch were not well
	 * set, the private fPitch field keeps its old value.
	 * 
	 * @param aTryPitch
	 *            The new pitch value desired (50 - 200 for mac, unlimited for
	 *            loquendo (by 50 is used right now)).
	 * 
	 * @return The result of the operation: True if OK, else False.
	 */
	boolean setPitch(float aTryPitch);
}
