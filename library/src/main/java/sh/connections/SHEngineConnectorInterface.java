/*
 * Declares the operations a connector offers over its engines. These cover initialize and close,
 * listing and selecting engines, languages, voices and variants, speaking messages identified by
 * an int, pause, resume and cancel, volume, rate and pitch, named properties, and attaching the
 * listener and handlers.
 */
package sh.connections;

public interface SHEngineConnectorInterface {
	
	public boolean initialize();

	public boolean close();

	public String[] getEngineIdentifiers();

	public boolean selectEngine(String engineIdentifier);

	public boolean selectLanguage(String languageCode);

	public String[] getVoiceIdentifiers();

	public boolean selectVoice(String voiceIdentifier);

	public String[] getVariantIdentifiers();

	public boolean selectVariant(String variantIdentifier);

	public boolean speak(int messageIdentifier, String message, boolean synchronizeWithNative);

	public boolean pause();

	public boolean resume();

	public boolean cancel();

	public boolean setVolume(float volume);

	public boolean setRate(float rate);

	public boolean setPitch(float pitch);

	public String getProperty(String name);

	public boolean setProperty(String name, String value);

	public boolean setEventsListener(SHEventsListenerInterface eventsListener);

	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);

	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers);

	/**
	 * This is the only void method here, so an engine check returns no outcome to its caller.
	 */
	public void checkEngine();

}
