package sh.connections;

/**
 * The Speech Hub server side client interface
 */
public interface SHServerClientInterface
{
    /**
     * Initializes the client and starts all the services
     *
     * @param serverConfiguration server configuration
     * @return true if successful
     */
    public boolean initialize(String serverConfiguration);

    /**
     * Closes the client and stops all the services
     *
     * @return true if successful
     */
    public boolean close();

    /**
     * Sets the client identifier caption
     *
     * @param caption client identifier caption
     */
    public void setClientIdentifierCaption(String caption);

    /**
     * Sets the client's priority for all engines in the queue or the round-robin mode
     *
     * @param priority client's priority
     * @param sharedPriority all engines shared priority
     * @return true if successful
     */
    public boolean setPriority(int priority, boolean sharedPriority);

    /**
     * Gets available engine identifiers
     *
     * @return engine identifier list; null on error
     */
    public String[] getEngineIdentifiers();

    /**
     * Selects/loads the engine; runs the engine selector service if engineIdentifier is null or empty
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
     * Selects the TTS voice engine voice; runs the voice selector if voiceIdentifier is null or empty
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
     * Selects the TTS voice engine variant; runs the variant selector if variantIdentifier is null or empty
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
     * Requests the engine to speak the provided (black-listed) message
     *
     * @param priority Speech Hub priority
     * @param message message to be spoken
     * @return true if successful
     */
    public boolean speakAsync(int priority, String message);

    /**
     * Requests the engine to speak the provided message character-by-character
     *
     * @param priority Speech Hub priority
     * @param characters character(s) to be spoken
     * @return true if successful
     */
    public boolean speakAsyncChar(int priority, String characters);

    /**
     * Requests the engine to speak the provided keyboard key
     *
     * @param priority Speech Hub priority
     * @param keyName keyboard key name
     * @return true if successful
     */
    public boolean speakAsyncKey(int priority, String keyName);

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
     * Requests messages playing stop (cancel all messages with that priority number and lower)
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
     * Sets engine specific (speaking rate, pitch etc.) property
     *
     * @param name property name
     * @param value property value
     * @return true if successful
     */
    public boolean setProperty(String name, String value);

    /**
     * Sets the engine events listener
     *
     * @param messageEventsListener engine events listener
     * @return true if successful
     */
    public boolean setEventsListener(SHEventsListenerInterface messageEventsListener);

    /**
     * Sets the engine audio data and cursor position handlers
     *
     * @param audioDataHandler audio data and cursor position handlers
     * @return true if successful
     */
    public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);
}
