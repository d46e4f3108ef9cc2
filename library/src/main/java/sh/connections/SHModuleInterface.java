/*
 * Declares a speech module. It offers initialize and close, a priority setter that can also
 * initialize the engine, and getters for the selected engine, language, voice and variant and for
 * volume, rate and pitch. It speaks envelopes or plain, character and key text, and provides
 * pause, resume, stop and cancel, properties, handlers, timing configuration, direct parameter
 * updates and the update identifier pair.
 */
package sh.connections;

public interface SHModuleInterface {

	public boolean initialize();

	public boolean close();

	public boolean setPriority(int newPriority, boolean initializeEngine);

	public String[] getEngineIdentifiers();

	public String getSelectedEngineIdentifier();

	public String getSelectedLanguageCode();

	public String[] getVoiceIdentifiers();

	public String getSelectedVoiceIdentifier();

	public String[] getVariantIdentifiers();

	public String getSelectedVariantIdentifier();

	public boolean speak(SHMessageEnvelopeInterface messageEnvelope);

	/**
	 * The text overloads take a message identifier and a slowMode flag in place of an envelope.
	 */
	public boolean speak(int messageIdentifier, String message, boolean slowMode);

	public boolean speakChar(int messageIdentifier, String message, boolean slowMode);

	public boolean speakKey(int messageIdentifier, String message, boolean slowMode);

	public boolean pause();

	public boolean resume();

	/**
	 * The module declares both stop and cancel, while the engine interfaces declare only cancel.
	 */
	public boolean stop();

	public boolean cancel();

	/**
	 * Volume, rate and pitch have getters here but no setters in this interface.
	 */
	public float getVolume();

	public float getRate();

	public float getPitch();

	public String getProperty(String name);

	public boolean setProperty(String name, String value);

	public boolean setEventsListener(SHEventsListenerInterface eventsListener);

	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);

	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp, boolean isAudioLine);

	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandler);

	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParametersDirectly);

	public boolean isUpdateAccepted(int updateIdentifier);

	public boolean setUpdateIdentifier(int updateIdentifier);

}
