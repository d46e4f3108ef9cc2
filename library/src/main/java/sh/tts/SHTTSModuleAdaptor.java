/*
 * Adapts a text-to-speech module wrapper to the TTS, module and engine interfaces, keeping one
 * client parameters object that is also handed to the wrapper. Nearly every method forwards to the
 * wrapper inside a try block, and on an exception it logs the message and returns a fallback of
 * false, null or -999 instead of throwing. The language, voice, variant, volume, rate and pitch
 * setters only write to the client parameters, and within this class only selectEngine pushes
 * those parameters to the wrapper. Other options go straight to the wrapper as string properties.
 */
package sh.tts;

import log.common.CascadingLoggerInterface;

import sh.common.SHClientParameters;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHClientParametersInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHModuleTimestampInterface;
import sh.connections.SHTTSInterface;
import sh.connections.SHUpdateParametersInterface;
import sh.module.SHModuleTimestamp;
import sh.module.tts.SHModuleTTSWrapper;

/**
 *Wrapping class of the Text-to-Speech module.
 */


public class SHTTSModuleAdaptor implements SHTTSInterface, SHModuleInterface, SHEngineInterface {
	
	/**
	 * Clone of the caller's logger tied to this class, while the wrapper itself receives the
	 * caller's logger unchanged.
	 */
	private CascadingLoggerInterface log;
	
	private SHModuleInterface fModule;
	
	/**
	 * Shared with the wrapper from construction; the setters below change it, and selectEngine
	 * sends a cloned copy of its update parameters.
	 */
	private SHClientParametersInterface fClientParameters;
	
	public SHTTSModuleAdaptor(SHEngineInterface engine, String moduleID, CascadingLoggerInterface logger) {
		
		this.log = logger.clone(SHTTSModuleAdaptor.class);
		fClientParameters = new SHClientParameters(moduleID);
		// Each adaptor gets a fresh timestamp object before the wrapper is built, so the
		// parameters already carry one when the wrapper receives them.
		fClientParameters.setModuleTimestamp(new SHModuleTimestamp());
		fModule = new SHModuleTTSWrapper(engine, fClientParameters, logger);
	}
	
	@Override
	public boolean initialize() {
		// Stays false if the wrapper throws, so callers can tell a thrown error from a plain false
		// result only through the log.
		boolean success = false;
		try {
			success = fModule.initialize();
		} catch (Exception e) {
			log.error("Error in initialize method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean close() {
		boolean success = false;
		try {
			success = fModule.close();
		} catch (Exception e) {
			log.error("Error in close method:\n" + e);
		}
		return success;
	}
	
	@Override
	public String[] getEngineIdentifiers() {
		// Null when the wrapper throws, so callers must handle a null array.
		String[] engineIds = null;
		try {
			engineIds = fModule.getEngineIdentifiers();
		} catch (Exception e) {
			log.error("Error in getEngineIdentifiers method:\n" + e);
		}
		return engineIds;
	}
	
	@Override
	public boolean selectEngine(String engineId) {
		boolean success = false;
		try {
			// The property call's result is ignored, and success comes only from pushing the
			// cloned update parameters; this is the only place in this class where stored client
			// parameters are sent to the wrapper.
			fModule.setProperty("module.engine.identifier", engineId);
			fClientParameters.setEngineIdentifier(engineId);
			success = fModule.updateParametersDirectly(fClientParameters.getClonedUpdateParameters());
		} catch (Exception e) {
			log.error("Error in selectEngine Priority method:\n" + e);
		}
		return success;
	}
	
	@Override
	public String getSelectedEngineIdentifier() {
		String engineId = null;
		try {
			engineId = fModule.getSelectedEngineIdentifier();
		} catch (Exception e) {
			log.error("Error in getSelectedEngineIdentifier Priority method:\n" + e);
		}
		return engineId;
	}
	
	@Override
	public String getSelectedLanguageCode() {
		String languageCode = null;
		try {
			languageCode = fModule.getSelectedLanguageCode();
		} catch (Exception e) {
			log.error("Error in getLanguage method:\n" + e);
		}
		return languageCode;
	}
	
	@Override
	public boolean selectLanguage(String languageCode) {
		boolean success = false;
		try {
			// Returns true as soon as the value is stored, without consulting the wrapper, so
			// getSelectedLanguageCode may still report the old code until parameters are pushed.
			fClientParameters.setLanguageCode(languageCode);
			success = true;
		} catch (Exception e) {
			log.error("Error in setLanguage method:\n" + e);
		}
		return success;
	}
	
	@Override
	public String[] getVoiceIdentifiers() {
		String[] voiceIdentifiers = null;
		try {
			voiceIdentifiers = fModule.getVoiceIdentifiers();
		} catch (Exception e) {
			log.error("Error in getVoiceIdentifiers method:\n" + e);
		}
		return voiceIdentifiers;
	}
	
	/**Only stored in the client parameters; takes effect after an update.
	 */
	@Override
	public boolean selectVoice(String voiceIdentifier) {
		boolean success = false;
		try {
			fClientParameters.setVoiceIdentifier(voiceIdentifier);
			success = true;
		} catch (Exception e) {
			log.error("Error in selectVoice method:\n" + e);
		}
		return success;
	}
	
	@Override
	public String getSelectedVoiceIdentifier() {
		String voiceIdentifier = null;
		try {
			voiceIdentifier = fModule.getSelectedVoiceIdentifier();
		} catch (Exception e) {
			log.error("Error in getSelectedVoiceIdentifier method:\n" + e);
		}
		return voiceIdentifier;
	}
	
	@Override
	public String[] getVariantIdentifiers() {
		String[] variantIdentifiers = null;
		try {
			variantIdentifiers = fModule.getVariantIdentifiers();
		} catch (Exception e) {
			log.error("Error in getVariantIdentifiers method:\n" + e);
		}
		return variantIdentifiers;
	}
	
	/**Only stored in the client parameters; takes effect after an update.
	 */
	@Override
	public boolean selectVariant(String variantIdentifier) {
		boolean success = false;
		try {
			fClientParameters.setVariantIdentifier(variantIdentifier);
			success = true;
		} catch (Exception e) {
			log.error("Error in selectVariant method:\n" + e);
		}
		return success;
	}
	
	@Override
	public String getSelectedVariantIdentifier() {
		String variantIdentifier= null;
		try {
			variantIdentifier = fModule.getSelectedVariantIdentifier();
		} catch (Exception e) {
			log.error("Error in getSelectedVariantIdentifier method:\n" + e);
		}
		return variantIdentifier;
	}
	
	@Override
	public boolean speak(int messageIdentifier, String message, boolean speakSync) {
		boolean success = false;
		try {
			// Returns the wrapper's result directly, with messageIdentifier and speakSync passed
			// unchanged.
			success = fModule.speak(messageIdentifier, message, speakSync);
		} catch (Exception e) {
			log.error("Error in speak method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean speakChar(int messageIdentifier, String character, boolean speakSync) {
		boolean success = false;
		try {
			success = fModule.speakChar(messageIdentifier, character, speakSync);
		} catch (Exception e) {
			log.error("Error in speakChar method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean speakKey(int messageIdentifier, String key, boolean speakSync) {
		boolean success = false;
		try {
			success = fModule.speakKey(messageIdentifier, key, speakSync);
		} catch (Exception e) {
			log.error("Error in speakKey method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean speakSpell(int messageIdentifier, String text, boolean speakSync) {
		boolean success = false;
		try {
			
			// spelling mode is switched on only for this message
			if( !setProperty("module.spelling.mode", "true") ) {
				return success;
			}
			success = fModule.speak(messageIdentifier, text, speakSync);
			
		} catch (Exception e) {
			log.error("Error in speakSpell method:\n" + e);
		} finally {
			// Runs on every exit, including the early return and an exception from speak, so
			// spelling mode is switched back off after this message; its own result is not
			// checked.
			setProperty("module.spelling.mode", "false");
		}
		return success;
	}
	
	@Override
	public boolean pause() {
		boolean success = false;
		try {
			success = fModule.pause();
		} catch (Exception e) {
			log.error("Error in pause method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean resume() {
		boolean success = false;
		try {
			success = fModule.resume();
		} catch (Exception e) {
			log.error("Error in resume method:\n" + e);
		}
		return success;
	}
	
	/**
	 * Not yet implemented.
	 */
	@Override
	public boolean stop() {
		// Always returns false and leaves the wrapper untouched.
		boolean success = false;
		
		
		
		return success;
	}
	
	@Override
	public boolean cancel() {
		boolean success = false;
		try {
			success = fModule.cancel();
		} catch (Exception e) {
			log.error("Error in cancel method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean setVolume(float volume) {
		boolean success = false;
		try {
			fClientParameters.setVolume(volume);
			success = true;
		} catch (Exception e) {
			log.error("Error in setVolume method:\n" + e);
		}
		return success;
	}
	
	@Override
	public float getVolume() {
		// -999 is returned only when the wrapper throws, and getRate and getPitch use the same
		// fallback.
		float volume = -999;
		try {
			volume = fModule.getVolume();
		} catch (Exception e) {
			log.error("Error in getVolume method:\n" + e);
		}
		return volume;
	}
	
	@Override
	public boolean setRate(float rate) {
		boolean success = false;
		try {
			fClientParameters.setRate(rate);
			success = true;
		} catch (Exception e) {
			log.error("Error in setRate method:\n" + e);
		}
		return success;
	}
	
	@Override
	public float getRate() {
		float rate = -999;
		try {
			rate = fModule.getRate();
		} catch (Exception e) {
			log.error("Error in getRate method:\n" + e);
		}
		return rate;
	}
	
	@Override
	public boolean setRateBoostMode(boolean rateBoostMode) {
		boolean success = false;
		try {
			// The wrapper takes properties as strings, so the flag becomes the literal text true
			// or false.
			String value = rateBoostMode ? "true" : "false";
			success = fModule.setProperty("engine.use.sonic", value);
		} catch (Exception e) {
			log.error("Error in setRateBoost method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean setPitch(float pitch) {
		boolean success = false;
		try {
			fClientParameters.setPitch(pitch);
			success = true;
		} catch (Exception e) {
			log.error("Error in setPitch method:\n" + e);
		}
		return success;
	}
	
	@Override
	public float getPitch() {
		float pitch = -999;
		try {
			pitch = fModule.getPitch();
		} catch (Exception e) {
			log.error("Error in getPitch method:\n" + e);
		}
		return pitch;
	}
	
	@Override
	public boolean setPunctuationLevel(String level) {
		boolean success = false;
		try {
			// The level string is passed on unchecked, null included, so its validity is left to
			// the wrapper.
			success = fModule.setProperty("module.punctuation.level", level);
		} catch (Exception e) {
			log.error("Error in setPunctuationLevel method:\n" + e);
		}
		return success;
	}
	
	@Override
	public boolean setCharCapitalIndicator(String mode, String pitchLevel) {
		boolean success = false;
		try {
			// A null mode fails without touching the wrapper.
			if(mode == null) {
				return success;
			}
			success = fModule.setProperty("module.char.capital.indicator", mode);
			if(!success) {
				return false;
			}
			// The pitch level is sent only for mode pitch with a non-null level: mode pitch with a
			// null level returns true after one property, while mode pitch with a level returns
			// the result of the second setProperty.
			if( !mode.equals("pitch") || pitchLevel == null ) {
				return true;
			}
			success = fModule.setProperty("module.char.capital.indicator.pitch.level", pitchLevel);
		} catch (Exception e) {
			log.error("Error in setCapitalIndicator method:\n" + e);
		}
		return success;
	}


	@Override
	public boolean setSilenceBeforeMessage(int milliseconds) {
		boolean success = false;
		try {
			// Milliseconds are sent as decimal text, so 250 becomes "250", and negative values
			// pass through unchecked.
			success = fModule.setProperty("module.silence.before.message", Integer.toString(milliseconds));
		} catch (Exception e) {
			log.error("Error in setSilenceBeforeMessage method:\n" + e);
		}
		return success;
	}
	
	/**
	 * Generic pass-through that speakSpell also uses; exceptions are logged and reported as false.
	 */
	@Override
	public boolean setProperty(String id, String value) {
		boolean success = false;
		try {
			success = fModule.setProperty(id, value);
		} catch (Exception e) {
			log.error("Error in setProperty method:\n" + e);
		}
		return success;
	}
	
	@Override
	public String getProperty(String id) {
		String value = null;
		try {
			value = fModule.getProperty(id);
		} catch (Exception e) {
			log.error("Error in getProperty method:\n" + e);
		}
		return value;
	}
	
	@Override
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		boolean success = false;
		try {
			// The listener is given straight to the wrapper rather than kept in this class, as is
			// the audio data handler below.
			success = fModule.setEventsListener(eventsListener);
		} catch (Exception e) {
			log.error("Error in setEventsListener method:\n" + e);
		}
		return success;
	}

	@Override
	public boolean setAudioDataHandler(
			SHAudioDataHandlerInterface audioDataHandler) {
		boolean success = false;
		try {
			success = fModule.setAudioDataHandler(audioDataHandler);
		} catch (Exception e) {
			log.error("Error in setAudioDataHandler method:\n" + e);
		}
		return success;
	}

	/**
	 * This method and the remaining engine-interface methods below return false without calling
	 * the wrapper.
	 */
	@Override
	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp, boolean masterCancel) {
		return false;
	}

	@Override
	public boolean isUpdateAccepted(int updateIdentifier) {
		return false;
	}

	@Override
	public boolean setCustomeHandlers(
			SHCustomeHandlersInterface customeHandlers) {
		return false;
	}

	@Override
	public boolean setPriority(int priorityLevel, boolean selfCancel) {
		return false;
	}

	@Override
	public boolean setUpdateIdentifier(int updateIdentifier) {
		return false;
	}

	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
		return false;
	}

	@Override
	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParams) {
		return false;
	}
}
