/*
 * Holds one client's speech settings and the callbacks attached to that client. Engine, language,
 * voice, variant, volume, rate and pitch live in an SHUpdateParameters object, and each setter
 * marks a new update on it after storing the value. Free-form properties live in a separate map
 * with a dirty flag, which the consumer reads with isPropertiesUpdateRequired and clears with
 * resetPropertiesUpdateRequired. The timestamp, events listener and audio handler are plain
 * references that are stored without any checks.
 */
package sh.common;

import java.util.HashMap;
import java.util.Map;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHClientParametersInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHModuleTimestampInterface;
import sh.connections.SHUpdateParametersInterface;

public class SHClientParameters implements SHClientParametersInterface {
	private SHUpdateParametersInterface fUpdateParameters;
	private SHModuleTimestampInterface fModuleTimestamp;
	
	private SHEventsListenerInterface fEventsListener;
	private SHAudioDataHandlerInterface fAudioDataHandler;
	
	/**
	 * Keys and values are stored as given; HashMap accepts null for both, and a repeated key
	 * overwrites the old value while still raising the flag.
	 */
	private Map<String, String> fProperties;
	
	private String fClientIdentifierCaption;
	/**
	 * Raised by every setProperty call, even when the value does not change; only
	 * resetPropertiesUpdateRequired lowers it.
	 */
	private boolean fPropertiesUpdateRequired;
	
	
	public SHClientParameters(String clientIdentifierCaption) {
		// The constructor argument identifies the client inside the update parameters, while the
		// caption returned by getClientIdentifierCaption stays "unidentified" until
		// setClientIdentifierCaption is called.
		fClientIdentifierCaption = "unidentified";
		fPropertiesUpdateRequired = false;
		
		fUpdateParameters = new SHUpdateParameters(clientIdentifierCaption);
		
		fProperties = new HashMap<String, String>();
	}
	
	@Override
	public SHUpdateParametersInterface getClonedUpdateParameters() {
		// Hands out the result of getClone rather than the live update parameters object that the
		// setters here write to.
		return fUpdateParameters.getClone();
	}
	
	@Override
	public String getClientIdentifier() {
		return fUpdateParameters.getClientIdentifier();
	}
	
	@Override
	public String getClientIdentifierCaption() {
		return fClientIdentifierCaption;
	}
	
	@Override
	public void setClientIdentifierCaption(String clientIdentifierCaption) {
		fClientIdentifierCaption = clientIdentifierCaption;
	}
	
	@Override
	public SHModuleTimestampInterface getModuleTimestamp() {
		return fModuleTimestamp;
	}
	
	@Override
	public void setModuleTimestamp(SHModuleTimestampInterface moduleTimestamp) {
		fModuleTimestamp = moduleTimestamp;
	}
	
	@Override
	public SHEventsListenerInterface getEventsListener() {
		return fEventsListener;
	}
	
	@Override
	public void setEventsListener(SHEventsListenerInterface eventsListener) {
		fEventsListener = eventsListener;
	}
	
	@Override
	public SHAudioDataHandlerInterface getAudioDataHandler() {
		return fAudioDataHandler;
	}
	
	@Override
	public void setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		fAudioDataHandler = audioDataHandler;
	}
	
	@Override
	public void setEngineIdentifier(String engineIdentifier) {
		fUpdateParameters.setEngineIdentifier(engineIdentifier);
		// The value is stored before the update is marked, so the mark is made with the new value
		// already in place; every setter below repeats this two-step pattern.
		fUpdateParameters.markNewUpdate();
	}
	
	@Override
	public String getEngineIdentifier() {
		return fUpdateParameters.getEngineIdentifier();
	}
	
	@Override
	public void setLanguageCode(String languageCode) {
		fUpdateParameters.setLanguageCode(languageCode);
		fUpdateParameters.markNewUpdate();
	}
	
	@Override
	public String getLanguageCode() {
		return fUpdateParameters.getLanguageCode();
	}
	
	@Override
	public void setVoiceIdentifier(String voiceIdentifier) {
		fUpdateParameters.setVoiceIdentifier(voiceIdentifier);
		fUpdateParameters.markNewUpdate();
	}
	
	@Override
	public String getVoiceIdentifier() {
		return fUpdateParameters.getVoiceIdentifier();
	}
	
	@Override
	public void setVariantIdentifier(String variantIdentifier) {
		fUpdateParameters.setVariantIdentifier(variantIdentifier);
		fUpdateParameters.markNewUpdate();
	}
	
	@Override
	public String getVariantIdentifier() {
		return fUpdateParameters.getVariantIdentifier();
	}
	
	@Override
	public void setVolume(float volume) {
		fUpdateParameters.setVolume(volume);
		fUpdateParameters.markNewUpdate();
	}
	
	@Override
	public float getVolume() {
		return fUpdateParameters.getVolume();
	}
	
	@Override
	public void setRate(float rate) {
		fUpdateParameters.setRate(rate);
		fUpdateParameters.markNewUpdate();
	}
	
	@Override
	public float getRate() {
		return fUpdateParameters.getRate();
	}
	
	@Override
	public void setPitch(float pitch) {
		fUpdateParameters.setPitch(pitch);
		fUpdateParameters.markNewUpdate();
	}
	
	@Override
	public float getPitch() {
		return fUpdateParameters.getPitch();
	}
	
	@Override
	public void setProperty(String key, String value) {
		fProperties.put(key, value);
		fPropertiesUpdateRequired = true;
	}
	
	@Override
	public String getProperty(String key) {
		return fProperties.get(key);
	}
	
	@Override
	public boolean isPropertiesUpdateRequired() {
		return fPropertiesUpdateRequired;
	}
	
	@Override
	public void resetPropertiesUpdateRequired() {
		fPropertiesUpdateRequired = false;
	}
}
