package sh.comm;

import core.utilities.StackTrace;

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

/**
 * This class is used to emulate the workflow of a text-to-speech engine on the client. The
 * class executes partially on the client side, and this instance is initiated by the client.
 * All TTS implementations should be repeated for this class, but their connection should be to
 * the corresponding methods in the SHTTSServerCommEmulator class.
 */
public class SHTTSClientCommEmulator implements SHTTSInterface, SHModuleInterface, SHEngineInterface,
SHCommMessageDataHandlerInterface {
	private CascadingLoggerInterface log;
	private SHTTSServerCommEmulator fServer;
	/**
	 * Stays null until setAudioDataHandler is called; speak and cancel skip the client
	 * notification while it is null.
	 */
	private SHClientCommMessageData fClientCommAudioData;

	public SHTTSClientCommEmulator(SHTTSServerCommEmulator server,
			CascadingLoggerInterface logger) {
		// The logger must be non-null because it is cloned here.
		log = logger.clone(SHTTSClientCommEmulator.class);
		// Not null-checked; every forwarding method dereferences it, so a null server fails on
		// first use.
		fServer = server;
	}
	
	/**
	 * Configures timing coordinates for emulating module
	 * 
	 * Note: This method is not implemented.
	 * 
	 * @param moduleTimestamp	Module timestamp coordinator
	 * @param	masterCancel	When true, this method cancels previous requests
	 * @return	false
	 */
	@Override
	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp,
			boolean masterCancel) {
		// Timing is not forwarded; callers always get false and masterCancel has no effect.
		return false;
	}

	@Override
	public boolean initialize() {
		return fServer.initialize();
	}

	@Override
	public boolean close() {
		return fServer.close();
	}

	/**
	 * Not implemented.
	 * 
	 * @param	priorityLevel	A number between 0 and 9 where 9 indicates highest priority
	 * @param	selfCancel	When true, this engine will cancel all its stimulations, when false
	 * 						the master SHEngine instance will cancel all
	 * @return	false
	 */
	@Override
	public boolean setPriority(int priorityLevel, boolean selfCancel) {
		// Priority is not forwarded, so priorityLevel and selfCancel are ignored.
		return false;
	}

	/**
	 * Invokes the engine identifier retrieval method
	 * 
	 * @return	An array of engine identifiers
	 */
	@Override
	public String[] getEngineIdentifiers() {
		try {
			return fServer.getEngineIdentifiers();
			
		} catch (Exception ex) {
			log.error(new StringBuilder("Error in getEngineIdentifiers method:\n").
					append(StackTrace.stackToString(ex)).toString());
			// Any server exception becomes null, so callers must handle null as well as an empty
			// array.
			return null;
		}
	}
		
	/**
	 * Invokes an engine selection method
	 * 
	 * @param	engineIdentifier	The string identifier of the engine to select
	 * @return	true if selection was successful; false otherwise
	 */
	@Override
	public boolean selectEngine(String engineIdentifier) {
		try {
			return fServer.selectEngine(engineIdentifier);
			
		} catch (Exception ex) {
			log.error(new StringBuilder("Error in selectEngine method:\n").
					append(StackTrace.stackToString(ex)).toString());
			// An exception and a rejected selection both give false; only the log tells them
			// apart.
			return false;
		}
	}
	
	@Override
	public String getSelectedEngineIdentifier() {
		// From here on the forwarding methods have no try/catch, so server exceptions reach the
		// caller.
		return fServer.getSelectedEngineIdentifier();
	}

	@Override
	public boolean selectLanguage(String languageCode) {
		return fServer.selectLanguage(languageCode);
	}
	
	@Override
	public String getSelectedLanguageCode() {
		return fServer.getSelectedLanguageCode();
	}
	
	@Override
	public String[] getVoiceIdentifiers() {
		return fServer.getVoiceIdentifiers();
	}
	
	@Override
	public boolean selectVoice(String voiceIdentifier) {
		return fServer.selectVoice(voiceIdentifier);
	}

	@Override
	public String getSelectedVoiceIdentifier() {
		return fServer.getSelectedVoiceIdentifier();
	}

	@Override
	public String[] getVariantIdentifiers() {
		return fServer.getVariantIdentifiers();
	}
	
	@Override
	public boolean selectVariant(String variantIdentifier) {
		return fServer.selectVariant(variantIdentifier);
	}
	
	@Override
	public String getSelectedVariantIdentifier() {
		return fServer.getSelectedVariantIdentifier();
	}
	
	/**
	 * SHMessageEnvelopeInterface based speak methods disabled in implementation.
	 * 
	 * @param	messageEnvelope	SHMessageEnvelopeInterface of the message to be spoken
	 * @return	false
	 */
	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
		// Envelope-based requests are never forwarded to the server and never reach the client
		// handler.
		return false;
	}
	
	/**
	 * Speaks the specified message.
	 * 
	 * Indicates the speak request to the SHClientCommMessageData instance if available.
	 * 
	 * @param messageIdentifier	The unique numeric identifier of the speak request
	 * @param message	The message to be spoken
	 * @param speakSync	true to indicate wait until current speak finished before speaking message,
	 * 					false to indicate cancel current speak and speak message immediately
	 * @return true if speak was successful; false otherwise
	 */
	@Override
	public boolean speak(int messageIdentifier, String message, boolean speakSync) {
		// indicate speak request to client
		if (fClientCommAudioData != null)
			fClientCommAudioData.indicateSpeak(messageIdentifier, message, speakSync);
		
		// The handler hears of the request before the server call and whether or not the server
		// then accepts it. Only this overload notifies it; speakChar, speakKey and speakSpell go
		// straight to the server.
		return fServer.speak(messageIdentifier, message, speakSync);
	}
	
	/**
	 * Spells the character. TTS adaptor does not proscribe a particular method for articulation;
	 * underlying TTS must themselves articulate pitch, for example.
	 * 
	 * @param messageIdentifier	The unique numeric identifier of the speak request
	 * @param message	The character to be spoken
	 * @param speakSync	true to indicate wait until current speak finished before speaking message,
	 * 					false to indicate cancel current speak and speak message immediately
	 * @return true if speak was successful; false otherwise
	 */
	@Override
	public boolean speakChar(int messageIdentifier, String message,
			boolean speakSync) {
		return fServer.speakChar(messageIdentifier, message, speakSync);
	}
	
	/**
	 * Speaks an unrecognized key input.
	 * 
	 * @param messageIdentifier	The unique numeric identifier of the speak request
	 * @param message	The key to be spoken
	 * @param speakSync	true to indicate wait until current speak finished before speaking message,
	 * 					false to indicate cancel current speak and speak message immediately
	 * @return true if speak was successful; false otherwise
	 */
	@Override
	public boolean speakKey(int messageIdentifier, String message,
			boolean speakSync) {
		return fServer.speakKey(messageIdentifier, message, speakSync);
	}
	
	/**
	 * Spells a multi-character string. TTS adaptor does not proscribe a particular method for articulation;
	 * underlying TTS must themselves articulate pitch, for example.
	 * 
	 * @param messageIdentifier	The unique numeric identifier of the speak request
	 * @param message	The string to be spoken
	 * @param speakSync	true to indicate wait until current speak finished before speaking message,
	 * 					false to indicate cancel current speak and speak message immediately
	 * @return true if speak was successful; false otherwise
	 */
	@Override
	public boolean speakSpell(int messageIdentifier, String message,
			boolean speakSync) {
		return fServer.speakSpell(messageIdentifier, message, speakSync);
	}
	
	/**
	 * Pause speech output.
	 * 
	 * @return true if pause was successful; false otherwise
	 */
	@Override
	public boolean pause() {
		return fServer.pause();
	}
	
	/**
	 * Resume speech output.
	 * 
	 * @return true if resume was successful; false otherwise
	 */
	@Override
	public boolean resume() {
		return fServer.resume();
	}	
	
	/**
	 * Stop speech output.
	 * 
	 * @return true if stop was successful; false otherwise
	 */
	@Override
	public boolean stop() {
		// Unlike cancel, stop does not notify the client audio data handler.
		return fServer.stop();
	}
	
	/**
	 * Cancel speech output. Cancel status provided to the SHClientCommMessageData handler
	 * if available.
	 * 
	 * @return true if cancel was successful; false otherwise
	 */
	@Override
	public boolean cancel() {
		// provide special handling of cancel to client
		if (fClientCommAudioData != null)
			fClientCommAudioData.cancel();

		// The client handler is cancelled first and regardless of the server's result, so it can
		// be cleared while the server reports failure.
		return fServer.cancel();
	}
	
	/**
	 * Set speech output volume.
	 * 
	 * @param	volume	The volume value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setVolume(float volume) {
		return fServer.setVolume(volume);
	}
	
	/**
	 * Retrieve speech output volume.
	 * 
	 * @return the volume value
	 */
	@Override
	public float getVolume() {
		return fServer.getVolume();
	}	
	
	/**
	 * Set speech output rate.
	 * 
	 * @param	rate	The rate value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setRate(float rate) {
		return fServer.setRate(rate);
	}
	
	/**
	 * Retrieve speech output rate.
	 * 
	 * @return the rate value
	 */
	@Override
	public float getRate() {
		return fServer.getRate();
	}

	/**
	 * Set speech output rate boost mode.
	 * 
	 * @param	mode	The rate boost mode value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setRateBoostMode(boolean mode) {
		return fServer.setRateBoostMode(mode);
	}

	/**
	 * Set speech output pitch.
	 * 
	 * @param	pitch	The pitch value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setPitch(float pitch) {
		return fServer.setPitch(pitch);
	}
	
	/**
	 * Retrieve speech output pitch.
	 * 
	 * @return the pitch value
	 */
	@Override
	public float getPitch() {
		return fServer.getPitch();
	}

	/**
	 * Set punctuation level.
	 * 
	 * @param	level	The punctuation level to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setPunctuationLevel(String level) {
		return fServer.setPunctuationLevel(level);
	}	
	
	/**
	 * Set character capitalization indicator.
	 * 
	 * @param	charCapitalIndicator	The string to use as a capital indicator
	 * @param	arg	The expression to use in case string/character capitalized
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setCharCapitalIndicator(String charCapitalIndicator, String arg) {
		return fServer.setCharCapitalIndicator(charCapitalIndicator, arg);
	}

	/**
	 * Set silence before message.
	 * 
	 * @param	silenceMilliseconds	The length of silence to add before message output begins.
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setSilenceBeforeMessage(int silenceMilliseconds) {
		return fServer.setSilenceBeforeMessage(silenceMilliseconds);
	}

	/**
	 * Set implementation-specific property.
	 * 
	 * @param	key	The implementation-specific key value specified by a constant
	 * 					of the SHProperties class.
	 * @param	value	The implementation-specific value to set.
	 * @return	true if property setting was successful, false otherwise
	 */
	@Override
	public boolean setProperty(String key, String value) {
		return fServer.setProperty(key, value);
	}

	/**
	 * Get implementation-specific property.
	 * 
	 * @param	key	The implementation-specific key value specified by a constant
	 * 					of the SHProperties class.
	 * @return	The implementation-specific value
	 */
	@Override
	public String getProperty(String key) {
		return fServer.getProperty(key);
	}
	
	/**
	 * Sets the event listener. This is not to be confused with the 
	 * setAudioDataHandler() method. If setAudioDataHandler is used, 
	 * then the eventsListener handler will be internally set by this 
	 * class's built in CommAudioData handler.
	 * 
	 * @param	eventsListener The SHEventsListenerInterface implementing a 
	 * message event handler.
	 * @return	true if mounting this listener was successful; false otherwise
	 */
	@Override
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		// Mounting a listener here detaches the SHClientCommMessageData that setAudioDataHandler
		// installed on the server.
		return fServer.setEventsListener(eventsListener);
	}

	/**
	 * Sets the audio data handler. This is not to be confused with the
	 * setEventsListener method. The audio data handler is managed by 
	 * this class.
	 *
	 * @param	audioDataHandler An SHAudioDataHandlerInterface implementing a
	 * message audio data handler.
	 * @return	true
	 */
	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		// Each call builds a new SHClientCommMessageData and drops any earlier one, so state held
		// by a previous handler is not carried over. The wrapper is built even when
		// audioDataHandler is null.
		fClientCommAudioData = new SHClientCommMessageData(this, audioDataHandler, log);
		// This replaces whatever listener setEventsListener mounted on the server, so server
		// events now reach the client handler instead. A later setEventsListener call swaps it out
		// on the server, but fClientCommAudioData stays set, so speak and cancel keep notifying
		// it.
		fServer.setEventsListener(fClientCommAudioData);
		
		return true;
	}
	
	/**
	 * Sets an SHCustomeHandlersInterface
	 * Note: This method has not yet been implemented.
	 * 
	 * @param	customeHandlers	The SHCustomeHandlersInterface.
	 * @return	false
	 */
	@Override
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers) {
		// Always false; the handlers passed in are not stored or forwarded.
		return false;
	}
	
	/**
	 * Use to update underlying property values using SHUpdateParameters as the store
	 * Note: This method has not yet been implemented.
	 * 
	 * @param	updateParameters	The SHUpdateParametersInterface
	 * @return	false
	 */
	@Override
	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParameters) {
		// Always false; the parameters are not applied.
		return false;
	}
	
	/**
	 * Use to set an identifier to be used to disambiguate parameters previously sent
	 * for the attention of this TTS.
	 * Note: This method has not yet been implemented.
	 * 
	 * @param	updateIdentifier	An int that will be stored to disambiguate parameters
	 * @return	False
	 */
	@Override
	public boolean setUpdateIdentifier(int updateIdentifier) {
		// Always false and the identifier is not stored, so isUpdateAccepted cannot match it.
		return false;
	}
	
	/**
	 * Use to query whether previously sent parameters stored with this identifier have been incorporated
	 * into the settings for this TTS.
	 * Note: This method has not yet been implemented.
	 * 
	 * @param	updateIdentifier	Identifier of the update request 
	 * @return	False
	 */
	@Override
	public boolean isUpdateAccepted(int updateIdentifier) {
		// Always false for any identifier.
		return false;
	}	
	
	/**
	 * This method is used by SHClientCommMessageData to retrieve message data
	 * received from the SHServerCommMessageData instance. The data format includes
	 * both metadata and audio data records - these require external decoding by the
	 * SHClientCommMessageData.
	 * 
	 * @param type	The message data type (metadata or audio) to request
	 * @param identifier	The unique string identifier associated with the metadata
	 * record to retrieve
	 * @return	The message data - metadata string, or audio data string
	 */
	@Override
	public String getMessageData(String type, String identifier) {
		try {
			return fServer.getMessageData(type, identifier);
		} catch (Exception ex) {
			// Only the exception's string form is logged here, without the stack trace the other
			// handlers record.
			log.error(new StringBuilder("Error in getMessageData method:\n").
					append(ex).toString());
			// Null signals failure to SHClientCommMessageData, which must check for it before
			// decoding.
			return null;
		}
	}

}
