package sh.connections;

/**
 * The Speech Hub TTS interface - adaption for HRPC
 */
public interface SHTTSInterface
{
    /**
     * Initializes the TTS and starts all the services
     *
     * @return true if successful
     */
    public boolean initialize();

    /**
     * Closes the TTS and stops all the services
     *
     * @return true if successful
     */
    public boolean close();

    /**
     * Gets available engine identifiers
     *
     * @return engine identifier list; null on error
     */
    public String[] getEngineIdentifiers();

    /**
     * Selects/loads the engine
     *
     * @param engineIdentifier engine's identifier
     * @return true if successful; false when engine `engineIdentifier` hasn't been found on an engine list
     */
    public boolean selectEngine(String engineIdentifier);

    /**
     * Gets the selected engine associated with this thread
     *
     * @return engine identifier (silence identifier for protocol-specific purposes is returned if no engine is selected)
     */
    public String getSelectedEngineIdentifier();

    /**
     * Selects the language based on an engine's list of available language codes
     *
     * @param languageCode language code
     * @return true if successful
     */
    public boolean selectLanguage(String languageCode);

    /**
     * Gets selected language based on an engine's list of available language codes
     *
     * @return two- or three-letter language code
     */
    public String getSelectedLanguageCode();

    /**
     * Gets available voices for a selected language and selected voice engine
     *
     * @return voice identifier list; null on error
     */
    public String[] getVoiceIdentifiers();

    /**
     * Selects the TTS voice engine voice
     *
     * @param voiceIdentifier voice identifier
     * @return true if successful; false when voice engine `voiceIdentifier` hasn't been found on a voice list
     */
    public boolean selectVoice(String voiceIdentifier);

    /**
     * Gets selected voice engine voice
     *
     * @return voice identifier
     */
    public String getSelectedVoiceIdentifier();

    /**
     * Gets available variants for a selected language and selected voice engine
     *
     * @return variant identifier list; null on error
     */
    public String[] getVariantIdentifiers();

    /**
     * Selects the TTS voice engine variant
     *
     * @param variantIdentifier variant identifier
     * @return true if successful; false when voice engine variant `variantIdentifier` hasn't been found on a variant list or variants aren't supported
     */
    public boolean selectVariant(String variantIdentifier);

    /**
     * Gets selected voice engine variant
     *
     * @return variant identifier
     */
    public String getSelectedVariantIdentifier();

    /**
     * Requests the engine to speak the provided message
     *
     * @param timestamp tag used to identify requests in the queue for stop, cancel etc. purposes
     * @param message message to be spoken
     * @param annotated annotation marks the string to be spoken instead of spelled
     * @return true if successful
     */
    public boolean speak(int timestamp, String message, boolean annotated);

    /**
     * Requests the engine to speak the provided message character-by-character
     *
     * @param timestamp tag used to identify requests in the queue for stop, cancel etc. purposes
     * @param characters character(s) to be spoken
     * @param annotated annotation marks the string to be spoken instead of spelled
     * @return true if successful
     */
    public boolean speakChar(int timestamp, String characters, boolean annotated);

    /**
     * Requests the engine to speak the provided keyboard key
     *
     * @param timestamp tag used to identify requests in the queue for stop, cancel etc. purposes
     * @param keyName keyboard key name
     * @param annotated annotation marks the string to be spoken instead of spelled
     * @return true if successful
     */
    public boolean speakKey(int timestamp, String keyName, boolean annotated);

    /**
     * Requests the engine to spell the provided message
     *
     * @param timestamp tag used to identify requests in the queue for stop, cancel etc. purposes
     * @param spellingText text to be spelled
     * @param annotated annotation marks the string to be spoken instead of spelled
     * @return true if successful
     */
    public boolean speakSpell(int timestamp, String spellingText, boolean annotated);

    /**
     * Requests pausing the speech produced by the engine
     *
     * @return true if successful
     */
    public boolean pause();

    /**
     * Requests resuming the speech produced by the engine
     *
     * @return true if successful
     */
    public boolean resume();

    /**
     * Requests immediate speaking stop
     *
     * @return true if successful
     */
    public boolean stop();

    /**
     * Requests cancelling messages with tag lower or equal than `currentTimestamp`
     *
     * @return true if successful
     */
    public boolean cancel();

    /**
     * Sets speaking volume
     *
     * @param volume volume ranging from 0.0 to 1.0; -1 returns volume back to default
     * @return true if successful
     */
    public boolean setVolume(float volume);

    /**
     * Gets speaking volume
     *
     * @return volume; -1 in case of undefined or error
     */
    public float getVolume();

    /**
     * Sets speaking rate
     *
     * @param rate rate ranging from 0.0 to 1.0; -1 returns rate back to default
     * @return true if successful
     */
    public boolean setRate(float rate);

    /**
     * Gets speaking rate
     *
     * @return rate; -1 in case of undefined or error
     */
    public float getRate();

    /**
     * Sets rate boost mode
     *
     * @param mode rate boost mode
     * @return true if successful
     */
    public boolean setRateBoostMode(boolean mode);

    /**
     * Sets speaking pitch
     *
     * @param pitch pitch ranging from 0.0 to 1.0; -1 returns pitch back to default
     * @return true if successful
     */
    public boolean setPitch(float pitch);

    /**
     * Gets speaking pitch
     *
     * @return pitch; -1 in case of undefined or error
     */
    public float getPitch();

    /**
     * Sets punctuation level (punctuation and special signs reading)
     *
     * @param level punctuation level: ALL, SOME, MOST, NONE
     * @return true if successful
     */
    public boolean setPunctuationLevel(String level);

    /**
     * Sets sound keys for capital characters; if empty then a sound key is omitted
     *
     * @param normalState capital lowercase character; if empty then sound key is omitted
     * @param capitalState capital uppercase character; if empty then sound key is omitted
     * @return true if successful
     */
    public boolean setCharCapitalIndicator(String normalState, String capitalState);

    /**
     * Provides silence before the new messages
     *
     * @param length total silence time in milliseconds to be added before every message
     * @return true if successful
     */
    public boolean setSilenceBeforeMessage(int length);

    /**
     * Sets engine specific (speaking rate, pitch etc.) property
     *
     * @param name property name
     * @param value property value
     * @return true if successful
     */
    public boolean setProperty(String name, String value);

    /**
     * Gets current rate, pitch, etc. values
     *
     * @param name property name
     * @return value; null on error
     */
    public String getProperty(String name);

    /**
     * Sets the engine events listener
     *
     * @param eventsListener engine events listener
     * @return true if successful
     */
    public boolean setEventsListener(SHEventsListenerInterface eventsListener);

    /**
     * Sets the engine audio data and cursor position handlers
     *
     * @param audioDataHandler audio data and cursor position handlers
     * @return true if successful
     */
    public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);
}
