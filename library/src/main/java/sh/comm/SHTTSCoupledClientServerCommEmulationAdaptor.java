package sh.comm;

import core.utilities.StackTrace;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

import sh.common.SHMessageEnvelope;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHModuleTimestampInterface;
import sh.connections.SHTTSInterface;
import sh.connections.SHUpdateParametersInterface;

import java.util.Base64;

/**
 * This class provides an emulation of the workflow of an adaptor that also contains
 * a text-to-speech engine implementation. The class executes partially on the client side
 * and the server side, and this instance is initiated by the client. All TTS implementations
 * should be repeated for this class, but their connection should be to the server side TTS.
 * Additionally, all BASE64 encoding and decoding should be contained within the class, rather
 * than shared with a separate class on the client side.
 */
public class SHTTSCoupledClientServerCommEmulationAdaptor implements SHTTSInterface, SHModuleInterface,
SHEngineInterface {
	private CascadingLoggerInterface log;
	private SHTTSInterface fTTS;
	private SHAudioDataHandlerInterface fClientAudioDataHandler;
	private SHAudioDataHandlerInterface fServerAudioDataHandler;
	/**
	 * The MIME coder splits encoded output into lines of at most 76 characters, and the MIME
	 * decoder ignores those line breaks, so the round trip returns the original bytes.
	 */
	private Base64.Encoder fBASE64Encoder = Base64.getMimeEncoder();
	private Base64.Decoder fBASE64Decoder = Base64.getMimeDecoder();
	private SHMessageEnvelopeInterface fClientMessageEnvelope;

	public SHTTSCoupledClientServerCommEmulationAdaptor(SHTTSInterface tts,
			CascadingLoggerInterface logger) {
		// Each class logs through its own clone of the caller's logger; the inner handler clones
		// this one again.
		log = logger.clone(SHTTSCoupledClientServerCommEmulationAdaptor.class);
		fTTS = tts;

		// attach a server-side/plugin audio data handler to engine
		fServerAudioDataHandler = new ServerAudioDataHandler(log);
		// All engine audio goes to the server-side handler, never straight to the client handler.
		// The client handler is only reached through processAudio(SHMessageEnvelopeInterface)
		// below.
		fTTS.setAudioDataHandler(fServerAudioDataHandler);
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
		return false;
	}

	@Override
	public boolean initialize() {
		return fTTS.initialize();
	}

	@Override
	public boolean close() {
		return fTTS.close();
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
		return false;
	}

	/**
	 * Invokes the engine identifier retrieval method
	 * 
	 * @return	An array of engine identifiers
	 */
	@Override
	public String[] getEngineIdentifiers() {
		// Unlike most delegating methods here, engine exceptions are logged and turned into null
		// instead of propagating to the caller.
		try {
			
			return fTTS.getEngineIdentifiers();
			
		} catch (Exception ex) {
			log.error(new StringBuilder("Error in getEngineIdentifiers method:\n").
					append(StackTrace.stackToString(ex)).toString());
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
		// Engine exceptions are logged and reported as false.
		try {
			return fTTS.selectEngine(engineIdentifier);
			
		} catch (Exception ex) {
			log.error(new StringBuilder("Error in selectEngine method:\n").
					append(StackTrace.stackToString(ex)).toString());
			return false;
		}
	}
	
	@Override
	public String getSelectedEngineIdentifier() {
		return fTTS.getSelectedEngineIdentifier();
	}

	@Override
	public boolean selectLanguage(String languageCode) {
		return fTTS.selectLanguage(languageCode);
	}
	
	@Override
	public String getSelectedLanguageCode() {
		return fTTS.getSelectedLanguageCode();
	}
	
	@Override
	public String[] getVoiceIdentifiers() {
		return fTTS.getVoiceIdentifiers();
	}
	
	@Override
	public boolean selectVoice(String voiceIdentifier) {
		return fTTS.selectVoice(voiceIdentifier);
	}

	@Override
	public String getSelectedVoiceIdentifier() {
		return fTTS.getSelectedVoiceIdentifier();
	}

	@Override
	public String[] getVariantIdentifiers() {
		return fTTS.getVariantIdentifiers();
	}
	
	@Override
	public boolean selectVariant(String variantIdentifier) {
		return fTTS.selectVariant(variantIdentifier);
	}
	
	@Override
	public String getSelectedVariantIdentifier() {
		return fTTS.getSelectedVariantIdentifier();
	}
	
	/**
	 * SHMessageEnvelopeInterface based speak methods disabled in implementation.
	 * 
	 * @param	messageEnvelope	SHMessageEnvelopeInterface of the message to be spoken
	 * @return	false
	 */
	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
		
		return false;
	}

	/**
	 * Speaks the specified message.
	 * 
	 * @param messageIdentifier	The unique numeric identifier of the speak request
	 * @param message	The message to be spoken
	 * @param speakSync	true to indicate wait until current speak finished before speaking message,
	 * 					false to indicate cancel current speak and speak message immediately
	 * @return true if speak was successful; false otherwise
	 */
	@Override
	public boolean speak(int messageIdentifier, String message,
			boolean speakSync) {
		return fTTS.speak(messageIdentifier, message, speakSync);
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
		return fTTS.speakChar(messageIdentifier, message, speakSync);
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
		return fTTS.speakKey(messageIdentifier, message, speakSync);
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
		return fTTS.speakSpell(messageIdentifier, message, speakSync);
	}
	
	/**
	 * Pause speech output.
	 * 
	 * @return true if pause was successful; false otherwise
	 */
	@Override
	public boolean pause() {
		return fTTS.pause();
	}
	
	/**
	 * Resume speech output.
	 * 
	 * @return true if resume was successful; false otherwise
	 */
	@Override
	public boolean resume() {
		return fTTS.resume();
	}
	
	/**
	 * Stop speech output.
	 * 
	 * @return true if stop was successful; false otherwise
	 */
	@Override
	public boolean stop() {
		return fTTS.stop();
	}
	
	/**
	 * Cancel speech output.
	 * 
	 * @return true if cancel was successful; false otherwise
	 */
	@Override
	public boolean cancel() {
		return fTTS.cancel();
	}
	
	/**
	 * Set speech output volume.
	 * 
	 * @param	volume	The volume value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setVolume(float volume) {
		return fTTS.setVolume(volume);
	}
	
	/**
	 * Retrieve speech output volume.
	 * 
	 * @return the volume value
	 */
	@Override
	public float getVolume() {
		return fTTS.getVolume();
	}
	
	/**
	 * Set speech output rate.
	 * 
	 * @param	rate	The rate value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setRate(float rate) {
		return fTTS.setRate(rate);
	}
	
	/**
	 * Retrieve speech output rate.
	 * 
	 * @return the rate value
	 */
	@Override
	public float getRate() {
		return fTTS.getRate();
	}

	/**
	 * Set speech output rate boost mode.
	 * 
	 * @param	mode	The rate boost mode value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setRateBoostMode(boolean mode) {
		return fTTS.setRateBoostMode(mode);
	}

	/**
	 * Set speech output pitch.
	 * 
	 * @param	pitch	The pitch value to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setPitch(float pitch) {
		return fTTS.setPitch(pitch);
	}
	
	/**
	 * Retrieve speech output pitch.
	 * 
	 * @return the pitch value
	 */
	@Override
	public float getPitch() {
		return fTTS.getPitch();
	}

	/**
	 * Set punctuation level.
	 * 
	 * @param	level	The punctuation level to set
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setPunctuationLevel(String level) {
		return fTTS.setPunctuationLevel(level);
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
		return fTTS.setCharCapitalIndicator(charCapitalIndicator, arg);
	}

	/**
	 * Set silence before message.
	 * 
	 * @param	silenceMilliseconds	The length of silence to add before message output begins.
	 * @return	true if setting was successful; false otherwise
	 */
	@Override
	public boolean setSilenceBeforeMessage(int silenceMilliseconds) {
		return fTTS.setSilenceBeforeMessage(silenceMilliseconds);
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
		return fTTS.setProperty(key, value);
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
		return fTTS.getProperty(key);
	}
	
	/**
	 * @param	eventsListener	SHEventsListenerInterface implementation for listener methods
	 * @return	true if mounting this listener was successful; false otherwise
	 */
	@Override
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		return fTTS.setEventsListener(eventsListener);
	}

	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		// The handler is only stored, not passed to the engine, because the engine keeps the
		// server-side handler set in the constructor. This always returns true, including for
		// null.
		fClientAudioDataHandler = audioDataHandler;
		return true;
	}

	@Override
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers) {
		return false;
	}

	@Override
	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParameters) {
		return false;
	}

	@Override
	public boolean setUpdateIdentifier(int updateIdentifier) {
		return false;
	}

	@Override
	public boolean isUpdateAccepted(int updateIdentifier) {
		return false;
	}

	/**
	 * Replaces the shared client envelope on every call and copies the server envelope's
	 * identifier, text and sample rate into it.
	 */
	private void createClientMessageEnvelope(int messageIdentifier,
											String message,
											int sampleRate) {
		// create a client-side message envelope
		fClientMessageEnvelope = new SHMessageEnvelope(messageIdentifier,
											message);
		fClientMessageEnvelope.setAudioSampleRate(sampleRate);
		fClientMessageEnvelope.initializeAudio();
		
	}
	
	/**
	 * Encodes to Base64 and decodes straight back, so the bytes cross a text form as they would
	 * between server and client. An empty array encodes to an empty string and decodes back to an
	 * empty array, so the closing empty chunk survives the round trip.
	 */
	private byte[] base64EncodeDecodeTest(byte[] bytes) throws IOException {
		String encodedString = fBASE64Encoder.encodeToString(bytes);
		
		return fBASE64Decoder.decode(encodedString);
	}
	
	
	/*
	 * Server-side audio data handler that relays message audio through a client
	 * message envelope to the client audio data handler.
	 */
	private class ServerAudioDataHandler implements SHAudioDataHandlerInterface {
		/**
		 * Shadows the outer log field; messages from this handler use the handler's own clone.
		 */
		private CascadingLoggerInterface log;

		public ServerAudioDataHandler(CascadingLoggerInterface logger) {
			log = logger.clone(ServerAudioDataHandler.class);
		}
		
		/**
		 * Raw sample buffers are accepted and dropped; only envelope-based audio is relayed.
		 */
		@Override
		public boolean processAudio(byte[] samples) {
			
			return true;
		}
		
		/**
		 * Updates new audio line characteristics.
		 * 
		 * Note: This method is not implemented.
		 * 
		 * @return  false
		 */
		@Override
		public boolean updateAudioLine(){
			
			return false;
		}
		
		/**
		 * Each call builds a new client envelope, starts one relay thread that fills it, and hands
		 * that envelope to the client handler. If no client handler has been set, the last call
		 * throws, and the method logs the exception and returns false.
		 */
		@Override
		public boolean processAudio(final SHMessageEnvelopeInterface messageEnvelope) {
			try {
				createClientMessageEnvelope(messageEnvelope.getMessageIdentifier(),
						messageEnvelope.getMessage(), messageEnvelope.getAudioSampleRate());
				// A local copy is kept because a later processAudio call replaces
				// fClientMessageEnvelope while this relay thread may still be running.
				final SHMessageEnvelopeInterface clientMessageEnvelope = fClientMessageEnvelope;
				
				// pull message in chunks from server message envelope, simulating buffering
				// and retrieval
				Thread messageAudioDataHandlerThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							byte[] bytes;
							// The loop ends after it forwards a zero-length chunk, so the client
							// envelope receives the same empty end marker the server envelope
							// produced.
							do {
								bytes = messageEnvelope.takeAudio();
								
								// base64 encode, then reconstitute byte array on client/plugin side
								clientMessageEnvelope.putAudio(base64EncodeDecodeTest(bytes));
								
							} while (bytes.length != 0);
						} catch (Exception ex) {
							// A failure ends the relay. Later chunks, including the closing empty
							// one, are not put into the client envelope.
							log.error(new StringBuilder("Error in run method:\n").
									append(ex).toString());
						}
					}
				});
				// The thread starts before the client handler is called, so the handler can
				// consume chunks while they are still being copied.
				messageAudioDataHandlerThread.start();
				
				return fClientAudioDataHandler.processAudio(clientMessageEnvelope);
			} catch (Exception ex) {
				log.error(new StringBuilder("Error in processAudio method:\n").
						append(ex).toString());
			}
			
			return false;
		}
	}

}
