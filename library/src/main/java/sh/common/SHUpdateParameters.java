/*
 * Holds the voice settings a client asks for, namely engine, language, voice, variant, volume,
 * rate and pitch, plus an update identifier that marks whether and how they changed. The static
 * isUpdateRequired checks decide for each setting whether to apply a new value: disabled values
 * are skipped, identifier 0 forces an update, and otherwise only a changed value counts. getClone
 * copies every field including the identifier, and equals compares identifiers only.
 */
package sh.common;

import sh.connections.SHUpdateParametersInterface;

public class SHUpdateParameters implements SHUpdateParametersInterface {
	
	private String fClientIdentifier;
	private String fEngineIdentifier = "default";
	private String fLanguageCode = "en";
	private String fVoiceIdentifier = "default";
	private String fVariantIdentifier = "default";
	private float fVolume = 100.0f;
	private float fRate = 0.0f;
	private float fPitch = 0.0f;
	private int fUpdateIdentifier = 0;

	
	// Empty strings and -998 mark parameters that are left unchanged
	public static SHUpdateParametersInterface getNewDisabledUpdateParameters(String clientIdentifier) {
		SHUpdateParametersInterface updateParameters = new SHUpdateParameters(clientIdentifier);
		updateParameters.setEngineIdentifier("");
		updateParameters.setLanguageCode("");
		updateParameters.setVoiceIdentifier("");
		updateParameters.setVariantIdentifier("");
		updateParameters.setVolume(-998.0f);
		updateParameters.setRate(-998.0f);
		updateParameters.setPitch(-998.0f);
		return updateParameters;
	}

	
	/**
	 * Example: identifier 7 with new 50 and current 50 gives false, and with current 40 gives
	 * true; identifier 0 gives true even when the values match; new -998 gives false whatever the
	 * identifier.
	 */
	public static boolean isUpdateRequired(int updateIdentifier, float updateValue, float currentValue) {
		if (updateValue == -998.0f) return false;
		if (updateIdentifier == 0) return true;
		if (updateValue != currentValue) return true;
		return false;
	}

	/**
	 * Null and empty both mean unchanged; once the new value is real, a null current value always
	 * needs an update.
	 */
	public static boolean isUpdateRequired(int updateIdentifier, String updateValue, String currentValue) {
		if (updateValue == null) return false;
		if (updateValue.equals("")) return false;
		if (updateIdentifier == 0) return true;
		if (currentValue == null) return true;
		if (updateValue.equals(currentValue)) return false;
		return true;
	}
	
	
	public SHUpdateParameters(String clientIdentifier) {
		fClientIdentifier = clientIdentifier;
	}
	
	/**
	 * Private and used only by getClone, so every field including the identifier is copied.
	 */
	private SHUpdateParameters(String clientIdentifier, String engineIdentifier, 
		String languageCode, String voiceIdentifier, String variantIdentifier, 
		float volume, float rate, float pitch, int updateIdentifier) {
		
		fClientIdentifier = clientIdentifier;
		fEngineIdentifier = engineIdentifier;
		fLanguageCode = languageCode;
		fVoiceIdentifier = voiceIdentifier;
		fVariantIdentifier = variantIdentifier;
		fVolume = volume;
		fRate = rate;
		fPitch = pitch;
		fUpdateIdentifier = updateIdentifier;
	}

	
	public String getClientIdentifier() {
		return fClientIdentifier;
	}
	
	public String getEngineIdentifier() {
		return fEngineIdentifier;
	}
	public void setEngineIdentifier(String engineIdentifier) {
		fEngineIdentifier = engineIdentifier;
	}
	
	public String getLanguageCode() {
		return fLanguageCode;
	}
	public void setLanguageCode(String languageCode) {
		fLanguageCode = languageCode;
	}
	
	public String getVoiceIdentifier() {
		return fVoiceIdentifier;
	}
	public void setVoiceIdentifier(String voiceIdentifier) {
		fVoiceIdentifier = voiceIdentifier;
	}
	
	public String getVariantIdentifier() {
		return fVariantIdentifier;
	}
	public void setVariantIdentifier(String variantIdentifier) {
		fVariantIdentifier = variantIdentifier;
	}
	
	public float getVolume() {
		return fVolume;
	}
	public void setVolume(float volume) {
		fVolume = volume;
	}
	
	public float getRate() {
		return fRate;
	}
	public void setRate(float rate) {
		fRate = rate;
	}
	
	public float getPitch() {
		return fPitch;
	}
	public void setPitch(float pitch) {
		fPitch = pitch;
	}
	
	public int getUpdateIdentifier() {
		return fUpdateIdentifier;
	}
	public void markNewUpdate() {
		// Takes a fresh identifier from SHIdentifiers, so these settings no longer compare equal
		// to earlier snapshots.
		fUpdateIdentifier = SHIdentifiers.getNewUpdateIdentifier();
	}	
	public void markInsertUpdate() {
		// Identifier 0 makes isUpdateRequired return true for every setting that is not disabled.
		fUpdateIdentifier = 0;
	}	
	public void markResetUpdate() {
		fUpdateIdentifier = -1;
	}	

	public SHUpdateParametersInterface getClone() {
		return new SHUpdateParameters(
			fClientIdentifier, fEngineIdentifier, fLanguageCode, fVoiceIdentifier,
			fVariantIdentifier, fVolume, fRate, fPitch, fUpdateIdentifier);
	}

	/**
	 * Settings are not compared, so two objects with different volumes but the same identifier are
	 * equal, and a clone equals its source until either one is marked again.
	 */
	public boolean equals(SHUpdateParametersInterface updateParameters) {
		if (updateParameters == null) 
			return false;
		if (fUpdateIdentifier == updateParameters.getUpdateIdentifier()) 
			return true;
		return false;
	}

}
