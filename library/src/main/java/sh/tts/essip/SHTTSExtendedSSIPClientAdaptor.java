/*
 * Presents a SHConnectorExtendedSSIPClient through the module, TTS and engine interfaces. Most
 * methods forward to the connector; if the connector throws, they log the exception through a
 * logger cloned for this class and return false or null. Setters cache their argument only when
 * the connector returns true, and the matching getters read that cache instead of asking the
 * connector, so they report "undefined" or -997 until a first success. getProperty answers a few
 * keys from the same cache and forwards the rest, and several interface methods are no-ops
 * returning false.
 */
package sh.tts.essip;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHModuleTimestampInterface;
import sh.connections.SHTTSInterface;
import sh.connections.SHUpdateParametersInterface;
import sh.connector.essip.SHConnectorExtendedSSIPClient;

/**
	Adapts an existing TTS connector as a module.
	It implements the following interfaces:
	-SHModuleInterface
	-SHTTSInterface
	-SHEngineInterface
**/
public class SHTTSExtendedSSIPClientAdaptor 
implements SHModuleInterface,	/* declares basic module connectors methods */
		SHTTSInterface,			/* declares tts connector methods */
		SHEngineInterface		/* declares engine methods */
{
	/* connector logging tool */
	private CascadingLoggerInterface log;

	/* the SH module tts connector */
	private SHConnectorExtendedSSIPClient fConnector;

	/* some status */
	private String fSelectedEngineIdentifier = "undefined";
	private String fSetLanguageCode = "undefined";
	private String fSelectedVoiceIdentifier = "undefined";
	private String fSelectedVariantIdentifier = "undefined";
	/**
	 * -997 is what getVolume, getRate and getPitch return until the matching setter succeeds.
	 */
	private float fSetVolume = -997f;
	private float fSetRate = -997f;
	private boolean fSetRateBoostMode = false;
	private float fSetPitch = -997f;
	/**
	 * These three have no initializer: the pitch level starts at 0.0 and the other two at null,
	 * and getProperty reports those values until they are set.
	 */
	private float fSetCharCapitalIndicatorPitchLevel;
	private String fSetPunctuationLevel;
	private String fSetCharCapitalIndicator;
	
		
	/**
	 * The logger is cloned for this class rather than stored, so a null logger throws
	 * NullPointerException here; the connector is stored unchecked.
	 */
	public SHTTSExtendedSSIPClientAdaptor(SHConnectorExtendedSSIPClient connector,
			CascadingLoggerInterface logger)
	{
		/* store objects */
		this.fConnector = connector;

		/* prepare logger */
		this.log = logger.clone(SHTTSExtendedSSIPClientAdaptor.class);
	}


	/* *** SHModuleInterface methods *** */
	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp, boolean masterCancel){
		// Timing configuration is not applied: the arguments are ignored and false is returned.
		return false;
	}

	public boolean initialize() {
		try {
			return this.fConnector.initialize();
		} catch (Exception ex) {
			this.log.error("Error in initialize method:\n" + ex);
		}
		return false;
	}

	@Override
	public boolean close() {
		try {
			return this.fConnector.close();
		} catch (Exception ex) {
			this.log.error("Error in close method:\n" + ex);
		}
		return false;
	}

	/**
	 * Priority is not applied; the arguments are ignored and false is returned.
	 */
	public boolean setPriority(int priorityLevel, boolean selfCancel) {
		/* ignore */
		return false;
	}

	/* *** SHEngineInterface methods *** */
	public String[] getEngineIdentifiers() {
		try {
			// A null result may come from the connector itself or from a caught exception, and
			// callers cannot tell which.
			return this.fConnector.getEngineIdentifiers();
		} catch (Exception ex) {
			this.log.error("Error in getEngineIdentifiers method:\n" + ex);
		}
		return null;
	}
	public boolean selectEngine(String engineIdentifier) {
		try {
			boolean ret = this.fConnector.selectEngine(engineIdentifier);
			// Only a successful selection updates the cached id, so after a failed selectEngine,
			// getSelectedEngineIdentifier still reports the previous engine.
			if (ret) 
				this.fSelectedEngineIdentifier = engineIdentifier;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in selectEngine Priority method:\n" + ex);
		}
		return false;
	}
	public String getSelectedEngineIdentifier() {
		return this.fSelectedEngineIdentifier;
	}


	/* *** SHTTSInterface methods *** */

	public String getSelectedLanguageCode() {
		return this.fSetLanguageCode;
	}

	public boolean selectLanguage(String languageCode) {
		try {
			boolean ret = this.fConnector.selectLanguage(languageCode);
			if (ret) 
				this.fSetLanguageCode = languageCode;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in setLanguage method:\n" + ex);
		}
		return false;
	}

	public String[] getVoiceIdentifiers() {
		try {
			return this.fConnector.getVoiceIdentifiers();
		} catch (Exception ex) {
			this.log.error("Error in getVoiceIdentifiers method:\n" + ex);
		}
		return null;
	}

	public boolean selectVoice(String voiceIdentifier) {
		try {
			boolean ret = this.fConnector.selectVoice(voiceIdentifier);
			if (ret) 
				this.fSelectedVoiceIdentifier = voiceIdentifier;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in selectVoice method:\n" + ex);
		}
		return false;
	}

	public String getSelectedVoiceIdentifier() {
		return this.fSelectedVoiceIdentifier;
	}

	public String[] getVariantIdentifiers() {
		try {
			return this.fConnector.getVariantIdentifiers();
		} catch (Exception ex) {
			this.log.error("Error in getVariantIdentifiers method:\n" + ex);
		}
		return null;
	}

	public boolean selectVariant(String variantIdentifier) {
		try {
			boolean ret = this.fConnector.selectVariant(variantIdentifier);
			if (ret) 
				this.fSelectedVariantIdentifier = variantIdentifier;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in selectVariant method:\n" + ex);
		}
		return false;
	}

	public String getSelectedVariantIdentifier() {
		return this.fSelectedVariantIdentifier;
	}

	/**
	 * Only the overload taking an id, a text and a sync flag reaches the connector; this one
	 * returns false.
	 */
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
		/* ignore */
		return false;
	}

	public boolean speak(int messageIdentifier, String message, boolean speakSync) {
		try {
			return this.fConnector.speak(messageIdentifier,message,speakSync);
		} catch (Exception ex) {
			this.log.error("Error in speak method:\n" + ex);
		}
		return false;
	}

	public boolean speakChar(int messageIdentifier, String message, boolean speakSync) {
		try {
			return this.fConnector.speakChar(messageIdentifier,message,speakSync);
		} catch (Exception ex) {
			this.log.error("Error in speakChar method:\n" + ex);
		}
		return false;
	}

	public boolean speakKey(int messageIdentifier, String message, boolean speakSync) {
		try {
			return this.fConnector.speakKey(messageIdentifier,message,speakSync);
		} catch (Exception ex) {
			this.log.error("Error in speakKey method:\n" + ex);
		}
		return false;
	}

	public boolean speakSpell(int messageIdentifier, String message, boolean speakSync) {
		try {
			// If spelling cannot be enabled, nothing is spoken; the finally block still turns
			// spelling off after success, failure or an exception, so later speak calls are not
			// spelled.
			boolean ret = this.fConnector.setSpelling(true);
			if (!ret) return false;
			return this.fConnector.speak(messageIdentifier,message,speakSync);
		} catch (Exception ex) {
			this.log.error("Error in speakSpell method:\n" + ex);
		} finally {
			this.fConnector.setSpelling(false);
		}
		return false;
	}

	public boolean pause() {
		try {
			return this.fConnector.pause();
		} catch (Exception ex) {
			this.log.error("Error in pause method:\n" + ex);
		}
		return false;
	}

	public boolean resume() {
		try {
			return this.fConnector.resume();
		} catch (Exception ex) {
			this.log.error("Error in resume method:\n" + ex);
		}
		return false;
	}

	/**
	 * stop does nothing; cancel is the call that reaches the connector.
	 */
	public boolean stop() {
		/* ignore */
		return false;
	}

	public boolean cancel() {
		try {
			return this.fConnector.cancel();
		} catch (Exception ex) {
			this.log.error("Error in cancel method:\n" + ex);
		}
		return false;
	}

	public boolean setVolume(float volume) {
		try {
			boolean ret = this.fConnector.setVolume(volume);
			if (ret) 
				this.fSetVolume = volume;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in setVolume method:\n" + ex);
		}
		return false;
	}

	public float getVolume() {
		return this.fSetVolume;
	}

	public boolean setRate(float rate) {
		try {
			boolean ret = this.fConnector.setRate(rate);
			if (ret) 
				this.fSetRate = rate;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in setRate method:\n" + ex);
		}
		return false;
	}

	public float getRate() {
		return this.fSetRate;
	}

	 /**
	  * No getter exists for this mode; the cached value is read back only through
	  * getProperty("engine.use.sonic").
	  */
	 public boolean setRateBoostMode(boolean mode){
			try {
				boolean ret = this.fConnector.setRateBoost(mode);
				if (ret) 
					this.fSetRateBoostMode = mode;
				return ret;
			} catch (Exception ex) {
				this.log.error("Error in setRateBoost method:\n" + ex);
			}
			return false;
	}
	
	public boolean setPitch(float pitch) {
		try {
			boolean ret = this.fConnector.setPitch(pitch);
			if (ret) 
				this.fSetPitch = pitch;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in setPitch method:\n" + ex);
		}
		return false;
	}

	public float getPitch() {
		return this.fSetPitch;
	}

	/**
	 * The cached level is read back only through getProperty("module.punctuation.level").
	 */
	public boolean setPunctuationLevel(String level) {
		try {
			boolean ret = this.fConnector.setPunctuation(level);
			if (ret) 
				this.fSetPunctuationLevel = level;
			return ret;
		} catch (Exception ex) {
			this.log.error("Error in setPunctuationLevel method:\n" + ex);
		}
		return false;
	}

	public boolean setCharCapitalIndicator(String charCapitalIndicator, String arg) {
			try {
			// A null indicator fails without contacting the connector.
			if (charCapitalIndicator==null) return false;
			if (!this.fConnector.setCaptionLetterRecognition(charCapitalIndicator))
				return false;
			// The indicator is cached as soon as the connector accepts it, before the pitch step,
			// so a later failure in that step still leaves it recorded.
			this.fSetCharCapitalIndicator = charCapitalIndicator;
			
			// Only "pitch" with a non-null arg sends a second command: ("pitch", "1.5") sends
			// "pitch", then "pitchLevel=1.5", and caches 1.5.
			if (!charCapitalIndicator.equals("pitch"))
				return true;
			
			if (arg == null)//no pitch values
				return true;

			boolean ret =this.fConnector.setCaptionLetterRecognition("pitchLevel=" + arg);
				
			// The level is parsed and cached whatever ret holds; a non-numeric arg such as "high"
			// throws NumberFormatException after the connector call, and the catch turns that into
			// false.
			this.fSetCharCapitalIndicatorPitchLevel= Float.valueOf(arg);
				return ret;
			
		} catch (Exception ex) {
			this.log.error("Error in setCapitalIndicator method:\n" + ex);
		}
		return false;
	}




	/**
	 * Forwarded without caching, so no getter reports this value.
	 */
	public boolean setSilenceBeforeMessage(int silenceMilliseconds) {
		try {
			return this.fConnector.setSilenceBeforeMessage(silenceMilliseconds);
		} catch (Exception ex) {
			this.log.error("Error in setSilenceBeforeMessage method:\n" + ex);
		}
		return false;
	}

	/**
	 * Values set here are not cached, so for the keys that getProperty answers locally it still
	 * returns what the dedicated setters stored.
	 */
	public boolean setProperty(String key, String value) {
		try {
			return this.fConnector.setProperty(key, value);
		} catch (Exception ex) {
			this.log.error("Error in setProperty method:\n" + ex);
		}
		return false;
	}
	
	
	
	public String getProperty(String key) {
		try {
			// A null key returns null without reaching the connector.
			if (key==null) return null;
			// A key such as "engine.factory::A::B" splits on "::" into three parts and passes A
			// and B to the connector; with fewer parts the index access throws and the catch
			// returns null, and parts after the third are ignored.
			if (key.startsWith("engine.factory")) {
				String[] sa = key.split("::");
				String value = 	this.fConnector.getEngineFactoryProperty(sa[1],sa[2]);
				return value;
			} else if (key.equals("module.punctuation.level")) {
				return this.fSetPunctuationLevel;
			} else if (key.equals("module.char.capital.indicator")) {
				return this.fSetCharCapitalIndicator;
			} else if (key.equals("module.char.capital.indicator.pitch.level")) {
				// Before any pitch level is set, this returns "0.0".
				return Float.toString(this.fSetCharCapitalIndicatorPitchLevel);
			} else if (key.equals("engine.use.sonic")) {
				return this.fSetRateBoostMode?"true":"false";
			}

			// Any key not matched above is forwarded to the connector.
			return this.fConnector.getProperty(key);
		} catch (Exception ex) {
			this.log.error("Error in getProperty method:\n" + ex);
		}
		return null;
	}

	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		try {
			return this.fConnector.setEventsListener(eventsListener);
		} catch (Exception ex) {
			this.log.error("Error in setEventsListener method:\n" + ex);
		}
		return false;
	}

	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler){
		try {
			return this.fConnector.setAudioDataHandler(audioDataHandler);
		} catch (Exception ex) {
			this.log.error("Error in setAudioDataHandler method:\n" + ex);
		}
		return false;
	}

	/**
	 * This method and the three below are no-ops that return false and change no state.
	 */
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers){
		/* ignore */
		return false;
	}

	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParameters){
		/* ignore */
		return false;
	}
	public boolean setUpdateIdentifier(int updateIdentifier){
		/* ignore */
		return false;
	}
	public boolean isUpdateAccepted(int updateIdentifier){
		/* ignore */
		return false;
	}

}
