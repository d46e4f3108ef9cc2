/*
 * Declares the settings of one client. These cover its identifier and caption, its timestamp,
 * event listener and audio handler, its engine, language, voice, variant, volume, rate and pitch,
 * and any named string properties, mostly through paired setters and getters.
 */
package sh.connections;

public interface SHClientParametersInterface {
	
	/**
	 * This is the only accessor for update parameters in this interface, and there is no matching
	 * setter.
	 */
	public SHUpdateParametersInterface getClonedUpdateParameters();

	public String getClientIdentifier();

	public String getClientIdentifierCaption();

	public void setClientIdentifierCaption(String clientIdentifierCaption);

	public SHModuleTimestampInterface getModuleTimestamp();

	public void setModuleTimestamp(SHModuleTimestampInterface moduleTimestamp);

	public SHEventsListenerInterface getEventsListener();

	public void setEventsListener(SHEventsListenerInterface eventsListener);

	public SHAudioDataHandlerInterface getAudioDataHandler();

	public void setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);

	public void setEngineIdentifier(String engineIdentifier);

	public String getEngineIdentifier();

	public void setLanguageCode(String languageCode);

	public String getLanguageCode();

	public void setVoiceIdentifier(String voiceIdentifier);

	public String getVoiceIdentifier();

	public void setVariantIdentifier(String variantIdentifier);

	public String getVariantIdentifier();

	public void setVolume(float volume);

	public float getVolume();

	public void setRate(float rate);

	public float getRate();

	public void setPitch(float pitch);

	public float getPitch();

	public void setProperty(String name, String value);

	public String getProperty(String name);

	/**
	 * The flag is read here and cleared with resetPropertiesUpdateRequired. No method in this
	 * interface raises it directly.
	 */
	public boolean isPropertiesUpdateRequired();

	public void resetPropertiesUpdateRequired();

}
