package sh.module;

import core.utilities.StackTrace;

import java.util.HashMap;
import java.util.Map;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHConstants;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHModuleTimestampInterface;
import sh.connections.SHUpdateParametersInterface;
import sh.settings.SHEngineParameters;

/**
 * Wraps one SHEngineInterface as a module. Module-level properties live in fModuleProperties and
 * are checked before the engine. Punctuation and SSML capability flags come from the current
 * engine's properties.
 */
public class SHModuleEngineAdaptor extends SHModuleBase implements SHModuleInterface {

	private SHEngineInterface		fEngine;
	private SHEngineParameters		fEngineParameters;
	private boolean					fInitialized = false;
	private Map<String, String>		fModuleProperties; // Note that properties set here carry on to engine

	// Punctuation and SSML
	private boolean fEngineSupportsPunctuation = false;
	private boolean fEngineSupportsSSML = false;
	/**
	 * Defaults to true, so engine punctuation is set to "none" unless "module.handles.punctuation"
	 * is set to something other than "true".
	 */
	private boolean fModuleHandlesPunctuation = true;

	public SHModuleEngineAdaptor(SHEngineInterface engine, CascadingLoggerInterface logger) {
		log = logger.clone(SHModuleEngineAdaptor.class);
		fEngine = engine;
		fEngineParameters = SHEngineParameters.getInstance(log);
		fModuleProperties = new HashMap<String, String>();
		updateFromEngineProperties();
	} // SHModuleEngineAdaptor

	/**
	 * Any value other than "true" (case-insensitive), including a missing one, means false. This
	 * runs at construction and after every successful engine switch, because each engine reports
	 * its own capabilities.
	 */
	private void updateFromEngineProperties() {
		String property;

		property = getProperty("engine.supports.punctuation", "false");
		fEngineSupportsPunctuation = property.equalsIgnoreCase("true") ? true : false; 

		property = getProperty("engine.supports.ssml", "false");
		fEngineSupportsSSML = property.equalsIgnoreCase("true") ? true : false; 

	} // updateFromEngineProperties

	@Override
	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp, boolean masterCancel) {
		// Timing is not supported here: nothing is stored and the result is always false.
		return false;
	}

	@Override
	public boolean initialize() {
		// A second call does not re-initialize the engine.
		if (fInitialized) return true;
		fInitialized = fEngine.initialize();
		return fInitialized;
	} // initialize

	@Override
	public boolean close() {
		boolean status;
		status = fEngine.close();
		// A successful close marks the adaptor uninitialized, so the next engine-level setProperty
		// initializes it again. A failed close leaves it marked initialized.
		fInitialized = !status;
		return status;
	} // close

	@Override
	public boolean setPriority(int priorityLevel, boolean selfCancel) {
		return false;
	}

	//////////////////////////////////// Engine Specifications

	@Override
	public String[] getEngineIdentifiers() {
		return fEngine.getEngineIdentifiers();
	} // getEngineIdentifiers

	private boolean selectEngine(String engineIdentifier) {
		// Capability flags are refreshed only on success. After a failed switch they still
		// describe the previous engine.
		boolean status = fEngine.selectEngine(engineIdentifier);
		if (status) {
			updateFromEngineProperties();
		}
		return status;
	} // selectEngine

	@Override
	public String getSelectedEngineIdentifier() {
		return fEngine.getSelectedEngineIdentifier();
	} // getSelectedEngineIdentifier

	@Override
	public String getSelectedLanguageCode() {
		return fEngine.getSelectedLanguageCode();
	} // getSelectedLanguageCode

	///////////////////////////////////////// Voice Specifications 

	@Override
	public String[] getVoiceIdentifiers() {
		return fEngine.getVoiceIdentifiers();
	} // getVoiceIdentifiers

	@Override
	public String getSelectedVoiceIdentifier() {
		return fEngine.getSelectedVoiceIdentifier();
	} // getSelectedVoiceIdentifier

	////////////////////////////////////////Variant Specifications

	@Override
	public String[] getVariantIdentifiers() {
		return fEngine.getVariantIdentifiers();
	} // getVariantIdentifiers 

	@Override
	public String getSelectedVariantIdentifier() {
		return fEngine.getSelectedVariantIdentifier();
	} // getSelectedVariantIdentifier
	
	//////////////////////////////////// Control

	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
		try {
			// Parameters are applied before speaking, and a failure drops the message. An update
			// the engine does not accept counts as success, and the message still plays.
			if (!updateParametersToEngine(messageEnvelope.getUpdateParameters())) {
				return false;
			}
			int messageIdentifier = messageEnvelope.getMessageIdentifier();
			String message = messageEnvelope.getMessage();
			SHConstants.MessageType messageType = messageEnvelope.getMessageType();

			// Engine doesn't handle SSML ==> Strip out all tags
			if (messageType.equals(SHConstants.MessageType.SSML) &&
				!fEngineSupportsSSML) {
				// Tags are stripped before entities are decoded, so a decoded < or > is never
				// taken for a tag. The non-greedy match also removes tags that span newlines. For
				// example, "<s>a &lt; b</s>" becomes "a < b".
				message = message.replaceAll("<(.|\n)+?>", ""); // @0 remove tags
				message = message.replaceAll("\\&gt\\;", ">");  // @1 replace &gt; with >
				message = message.replaceAll("\\&lt\\;", "<");  // @2 replace &lt; with <
			}

			if (messageEnvelope.getMessageSynchronized()) {
				return processSync(messageIdentifier, message, messageType);
			} 
			else {
				return fEngine.speak(messageIdentifier, message, false);
			}
		} catch (Exception ex) {
			log.error("Error in speak method:\n" + ex);
		}
		return false;
	} // speak

	private boolean processSync(int messageIdentifier, String message, SHConstants.MessageType messageType) {
		// An empty synchronized message produces no speech. It waits about 1 ms on this object's
		// monitor, ignores interruption and reports true.
		if (message.length() == 0) {
			// Sync messages with no content are timing messages ==> need to wait
			synchronized(this) {
				try {
					wait(1);
				}
				catch  (InterruptedException e) { }
			}
			return true;
		}
		return fEngine.speak(messageIdentifier, message, true);
	} // processSync

	
	@Override
	public boolean pause() {
		return fEngine.pause();
	} // pause

	@Override
	public boolean resume() {
		return fEngine.resume();
	} // resume

	@Override
	public boolean stop() {
		// stop is not forwarded to the engine and always returns false.
		return false;
	} // stop

	@Override
	public boolean cancel() {
		return fEngine.cancel();
	} // cancel

	//////////////////////////////////// Engine Parameters

	@Override
	public float getVolume() {
		return fEngine.getVolume();
	} // return the volume

	@Override
	public float getRate() {
		return fEngine.getRate();
	} // return the rate

	@Override
	public float getPitch() {
		return fEngine.getPitch();
	} // return the pitch

	@Override
	public String getProperty(String property) {
		if (property == null) return null;
		
		// First look for any properties set here in the module
		if (property.equals("module.client.identifier")) {
			// Only return module values for client id
			return fModuleProperties.get(property);
		}
		
		// Check the Module Properties - note that engine properties can be set
		// at the module level
		String value;
		// For every other key, a value in the module map takes precedence over the engine's.
		value = fModuleProperties.get(property);
		if (value != null) return value;

		// Check the engine props
		value = fEngine.getProperty(property);
        return value;
	} // getProperty

	/**
	 * Null-safe lookup with a fallback, used for the capability flags.
	 */
	private String getProperty(String property, String defaultValue) {
		String value = getProperty(property);
		return (value != null) ? value : defaultValue;
	} // getProperty

	@Override
	public boolean setProperty(String property, String value) {
		// A null key or value is rejected before any state changes.
		if (property == null || value == null) return false;

		// First check if this is a property meant for the module level
		// Save those module specific properties in the module properties
		if (property.equals("module.client.identifier")) {
			// Only this key is stored without initializing the engine.
			fModuleProperties.put(property, value);
			return true;
		}

		// Make sure engine is initialized
		if (!fInitialized) {
			// Every other key forces engine initialization first. If that fails, nothing is stored
			// or forwarded.
			if (!initialize()) return false;
		}

		// Module should always override engine so no engine settings
		if (property.equals("module.handles.punctuation")) {
			// Setting this to false does not change the engine's level. The engine level is only
			// updated by a later "module.punctuation.level".
			fModuleHandlesPunctuation = (value.equalsIgnoreCase("true")) ? true : false;

			// If both engine and module support punctuation, disable it in the engine
			if (fEngineSupportsPunctuation && fModuleHandlesPunctuation) {
				fEngine.setProperty("engine.punctuation.level", "none");
			}

		} else if (property.equalsIgnoreCase("module.punctuation.level")) {		
			// If engine supports the punctuation setup
			if (fEngineSupportsPunctuation) {
				// If the module handles the punctuation, we need to disable it in the engine by setting the level to none
				if (fModuleHandlesPunctuation) {
					fEngine.setProperty("engine.punctuation.level", "none");
				} else {
					// Module doesn't handle the punctuation so pass on the setting like punctuation level none
					fEngine.setProperty("engine.punctuation.level", value);
				}
			}
		}

		// This property is not in the current engines so we handle it in the module. The engine
		// is expected to be handle the raw tags
		else if (property.equals("module.ssml.mode")) {
			// Pass on to the engine if engine supports SSML. Other handling occurs in speak method
			if (fEngineSupportsSSML) {
				// Without engine SSML support the mode is only stored, and speak strips the tags
				// instead.
				fEngine.setProperty("engine.ssml.mode", value);
			}
		}
		
		// Check for any other module properties
		if (property.startsWith("module")) {
			// Every key starting with "module", dotted or not, is stored and reported as true
			// without reaching the engine.
			fModuleProperties.put(property, value);
			return true;
		}
		// we pass any component setting to the engine
		if(property.startsWith("components")) {
			// Keys starting with "components" are both stored here and forwarded, and the engine's
			// result is returned.
			fModuleProperties.put(property, value);
			//engines usually do not know any property that starts with components.*
		}
		// Pass to the engine
		return fEngine.setProperty(property, value);
	} // setProperty

	@Override
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		return fEngine.setEventsListener(eventsListener);
	} // setEventsListener

	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		return fEngine.setAudioDataHandler(audioDataHandler);
	} // setAudioDataHandler

	@Override
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers) {
		return fEngine.setCustomeHandlers(customeHandlers);
	} // setCustomeHandlers

	@Override
	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParameters) {
		return updateParametersToEngine(updateParameters);
	} //  updateParametersDirectly 
	 
	@Override
	public boolean setUpdateIdentifier(int updateIdentifier) {
		return fEngine.setUpdateIdentifier(updateIdentifier);
	} // setUpdateIdentifier 

	@Override
	public boolean isUpdateAccepted(int updateIdentifier) {
		return fEngine.isUpdateAccepted(updateIdentifier);
	} // isUpdateAccepted 

	/**
	 * Synchronized, so parameter sets from speak and updateParametersDirectly are applied to the
	 * engine one at a time.
	 */
	private synchronized boolean updateParametersToEngine(SHUpdateParametersInterface updateParameters) {
		try {
			// Update the engine id must be done
			int updateIdentifier = updateParameters.getUpdateIdentifier();
			// An update identifier the engine rejects means the parameters are skipped, and the
			// call still counts as success.
			if (!isUpdateAccepted(updateIdentifier)) return true;

			String engineIdentifier = updateParameters.getEngineIdentifier();
			// An empty string means "leave unchanged" for engine, language, voice and variant. A
			// null identifier throws, which the catch turns into false.
			if (!engineIdentifier.equals("")) {
				boolean status = selectEngine(engineIdentifier);
				if (!status) {
					// A failed selection disables that engine in the shared parameters and aborts
					// before language and voice are applied.
					fEngineParameters.disableEngine(updateParameters.getEngineIdentifier());
					log.error("Error in updateParametersToEngine method:\nModule: " +
							updateParameters.getEngineIdentifier() +
							" selection failed");
					return false;
				}
			} // engineIdentifier.equals("")

			String languageCode = updateParameters.getLanguageCode();
			if (!languageCode.equals("")) {
				boolean result = fEngine.selectLanguage(languageCode);
				if (!result) {
					log.error("Error in updateParametersToEngine method:\n set language failed");
					return false;
				}
			} // languageCode.equals("")

			String voiceIdentifier = updateParameters.getVoiceIdentifier();
			if (!voiceIdentifier.equals("")) {
				boolean status = fEngine.selectVoice(voiceIdentifier);
				if (!status) {
					log.error("Error in updateParametersToEngine method:\nModule: " +
							updateParameters.getEngineIdentifier() +
							" Voice: " +
							updateParameters.getVoiceIdentifier() +
							" selection failed");
					return false;
				}
			} // voiceIdentifier.equals("")

			String variantIdentifier = updateParameters.getVariantIdentifier();
			if (!variantIdentifier.equals("")) {
				boolean status = fEngine.selectVariant(variantIdentifier);
				if (!status) {
					log.error("Error in updateParametersToEngine method:\nModule: " +
							updateParameters.getEngineIdentifier() +
							" Variant: " +
							updateParameters.getVariantIdentifier() +
							" selection failed");
				}
			} // variantIdentifier.equals("")

			float volume = updateParameters.getVolume();
			// -998 means "leave unchanged". The exact float comparison relies on callers passing
			// that exact value.
			if (volume != -998) {
				fEngine.setVolume(volume);
			}

			float rate = updateParameters.getRate();
			if (rate != -998) {
				fEngine.setRate(rate);
			}

			float pitch = updateParameters.getPitch();
			if (pitch != -998) {
				fEngine.setPitch(pitch);
			}		
			// Only positive identifiers are recorded with the engine after the parameters are
			// applied.
			if (updateIdentifier > 0) {
				setUpdateIdentifier(updateParameters.getUpdateIdentifier());
			}
		} catch (Exception ex) {
			log.error("Error in updateParametersToEngine method:\n" +
					StackTrace.stackToString(ex));
			return false;
		}
		return true;
	} // updateParametersToEngine 


} // SHModuleEngineAdaptor
