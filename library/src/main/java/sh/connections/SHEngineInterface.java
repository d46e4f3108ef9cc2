/*
 * Declares an engine with every connector operation except checkEngine. It adds getters for the
 * selected engine, language, voice and variant and for volume, rate and pitch. It also adds an
 * update identifier pair that decides whether an update, given by its int identifier, is accepted.
 */
package sh.connections;

public interface SHEngineInterface {
	
	public boolean initialize();

	public boolean close();

	public String[] getEngineIdentifiers();

	public boolean selectEngine(String engineIdentifier);

	public String getSelectedEngineIdentifier();

	public String[] getVoiceIdentifiers();

	public boolean selectVoice(String voiceIdentifier);

	public String getSelectedVoiceIdentifier();

	public String[] getVariantIdentifiers();

	public boolean selectVariant(String variantIdentifier);

	public String getSelectedVariantIdentifier();

	/**
	 * This has the same signature as the connector's speak: an int message identifier, the text,
	 * and a flag for synchronizing with native code.
	 */
	public boolean speak(int messageIdentifier, String message, boolean synchronizeWithNative);

	public boolean pause();

	public boolean resume();

	public boolean cancel();

	public String getSelectedLanguageCode();

	public boolean selectLanguage(String languageCode);

	public boolean setVolume(float volume);

	public float getVolume();

	public boolean setRate(float rate);

	public float getRate();

	public boolean setPitch(float pitch);

	public float getPitch();

	public String getProperty(String name);

	public boolean setProperty(String name, String value);

	public boolean setEventsListener(SHEventsListenerInterface eventsListener);

	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);

	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers);

	/**
	 * The same pair is declared on SHModuleInterface. Both methods take an int update identifier.
	 */
	public boolean isUpdateAccepted(int updateIdentifier);

	public boolean setUpdateIdentifier(int updateIdentifier);

}
