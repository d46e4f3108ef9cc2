/*
 * Wraps a text-to-speech object so that speech requests and playback events can be seen by a
 * server channel. The constructor puts an inner relay listener on the wrapped object.
 * setEventsListener then builds a SHServerCommMessageData tied to the outside listener and
 * registers it as the wrapped object's audio data handler. Speak and cancel calls notify that
 * message data before they delegate, and most other calls pass straight through. getMessageData
 * reads results back from the message data.
 */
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

public class SHTTSServerCommEmulator
		implements SHTTSInterface, SHModuleInterface, SHEngineInterface {
	/**
	 * Logger cloned for this class in the constructor; it is used by the two catch blocks and
	 * handed to each new message data object.
	 */
	private CascadingLoggerInterface log;
	
	private SHTTSInterface fTTS;
	/**
	 * Null until setEventsListener runs, so every speak variant and cancel checks for null, and
	 * calls made before then still reach the wrapped object.
	 */
	private SHServerCommMessageData fServerCommMessageData;
	
	/**
	 * The target the relay forwards to; it is also null until setEventsListener runs.
	 */
	private SHEventsListenerInterface fEventsListener;
	
	
	public SHTTSServerCommEmulator(SHTTSInterface tts, CascadingLoggerInterface log) {
		this.log = log.clone(SHTTSServerCommEmulator.class);
		
		fTTS = tts;
		
		// The relay is registered once, here. Later calls to setEventsListener only change the
		// target that Events forwards to, not what the wrapped object holds.
		SHEventsListenerInterface serverEventsListener = new Events();
		fTTS.setEventsListener(serverEventsListener);
	}
	
	/**
	 * Timing and priority are not passed on: both calls return false without touching the wrapped
	 * object.
	 */
	@Override
	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp, boolean childrenCall) {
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
	
	@Override
	public boolean setPriority(int level, boolean childrenCall) {
		return false;
	}
	
	
	@Override
	public String[] getEngineIdentifiers() {
		// Unlike most delegating methods here, engine listing and engine selection catch any
		// exception, log its stack trace and return null or false, so callers must handle a null
		// array.
		try {
			return fTTS.getEngineIdentifiers();
		} catch (Exception e) {
			log.error("Error in getEngineIdentifiers method:\n" + StackTrace.stackToString(e));
			return null;
		}
	}
	
	@Override
	public boolean selectEngine(String engineIdentifier) {
		try {
			return fTTS.selectEngine(engineIdentifier);
		} catch (Exception e) {
			log.error("Error in selectEngine method:\n" + StackTrace.stackToString(e));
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
	 * Envelope-based requests return false and never reach the wrapped object; only the forms that
	 * take an identifier and text are delegated.
	 */
	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
		return false;
	}
	
	@Override
	public boolean speak(int messageIdentifier, String messageText, boolean speakSync) {
		// The request is recorded in the message data before the wrapped object is asked to speak,
		// so the identifier and text are already held when audio for it starts arriving at the
		// audio handler.
		if (fServerCommMessageData != null) {
			fServerCommMessageData.indicateSpeak(messageIdentifier, messageText, speakSync);
		}
		return 	fTTS.speak(messageIdentifier, messageText, speakSync);
	}
	
	@Override
	public boolean speakChar(int messageIdentifier, String messageText, boolean speakSync) {
		// Character, key and spell requests are all recorded with the same indicateSpeak call and
		// arguments as speak, so the message data cannot tell them apart.
		if (fServerCommMessageData != null) {
			fServerCommMessageData.indicateSpeak(messageIdentifier, messageText, speakSync);
		}
		return 	fTTS.speakChar(messageIdentifier, messageText, speakSync);
	}
	
	@Override
	public boolean speakKey(int messageIdentifier, String messageText, boolean speakSync) {
		if (fServerCommMessageData != null) {
			fServerCommMessageData.indicateSpeak(messageIdentifier, messageText, speakSync);
		}
		return 	fTTS.speakKey(messageIdentifier, messageText, speakSync);
	}
	
	@Override
	public boolean speakSpell(int messageIdentifier, String messageText, boolean speakSync) {
		if (fServerCommMessageData != null) {
			fServerCommMessageData.indicateSpeak(messageIdentifier, messageText, speakSync);
		}
		return 	fTTS.speakSpell(messageIdentifier, messageText, speakSync);
	}
	
	@Override
	public boolean pause() {
		return fTTS.pause();
	}
	
	@Override
	public boolean resume() {
		return fTTS.resume();
	}
	
	@Override
	public boolean stop() {
		return fTTS.stop();
	}
	
	@Override
	public boolean cancel() {
		// The recorded message data is cancelled first, and then the wrapped speech is cancelled;
		// the first step is skipped when no listener has been set.
		if (fServerCommMessageData != null) {
			fServerCommMessageData.cancel();
		}
		return fTTS.cancel();
	}
	
	@Override
	public boolean setVolume(float volume) {
		return fTTS.setVolume(volume);
	}
	
	@Override
	public float getVolume() {
		return fTTS.getVolume();
	}
	
	@Override
	public boolean setRate(float rate) {
		return fTTS.setRate(rate);
	}
	
	@Override
	public float getRate() {
		return fTTS.getRate();
	}
	
	@Override
	public boolean setRateBoostMode(boolean isEnabled) {
		return fTTS.setRateBoostMode(isEnabled);
	}
	
	@Override
	public boolean setPitch(float pitch) {
		return fTTS.setPitch(pitch);
	}
	
	@Override
	public float getPitch() {
		return fTTS.getPitch();
	}
	
	@Override
	public boolean setPunctuationLevel(String punctuationLevel) {
		return fTTS.setPunctuationLevel(punctuationLevel);
	}
	
	@Override
	public boolean setCharCapitalIndicator(String indicatorsText, String punctuationLevel) {
		return fTTS.setCharCapitalIndicator(indicatorsText, punctuationLevel);
	}
	
	@Override
	public boolean setSilenceBeforeMessage(int milliseconds) {
		return fTTS.setSilenceBeforeMessage(milliseconds);
	}
	
	@Override
	public boolean setProperty(String propertyName, String propertyValue) {
		return fTTS.setProperty(propertyName, propertyValue);
	}
	
	@Override
	public String getProperty(String propertyName) {
		return fTTS.getProperty(propertyName);
	}
	
	@Override
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		fEventsListener = eventsListener;
		// Each call builds a fresh message data object and registers it again as the wrapped
		// object's audio handler, dropping what the previous one held. Passing null still creates
		// one, and the relay then forwards nothing.
		fServerCommMessageData = new SHServerCommMessageData(fEventsListener, log);
		fTTS.setAudioDataHandler(fServerCommMessageData);
		return true;
	}
	
	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		return false;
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
	 * Delegates to the message data and is declared to throw InterruptedException.
	 * setEventsListener must be called first, because before that the field is null.
	 */
	public String getMessageData(
			String messageIdentifierCaption, String header) throws InterruptedException {
		return fServerCommMessageData.getMessageData(messageIdentifierCaption, header);
	}
	
	
	/**
	 * Relay registered on the wrapped object. Each callback forwards to the current outside
	 * listener when one is set, so events fired before setEventsListener are dropped.
	 */
	private class Events implements SHEventsListenerInterface {
		@Override
		public void messageBegin(String messageIdentifierCaption, int messageIdentifier) {
			if (fEventsListener != null) {
				fEventsListener.messageBegin(messageIdentifierCaption, messageIdentifier);
			}
		}
		
		@Override
		public void messageEnd(String messageIdentifierCaption, int messageIdentifier) {
			if (fEventsListener != null) {
				fEventsListener.messageEnd(messageIdentifierCaption, messageIdentifier);
			}
		}
		
		@Override
		public void messagePause(String messageIdentifierCaption, int messageIdentifier) {
			if (fEventsListener != null) {
				fEventsListener.messagePause(messageIdentifierCaption, messageIdentifier);
			}
		}
		
		@Override
		public void messageResume(String messageIdentifierCaption, int messageIdentifier) {
			if (fEventsListener != null) {
				fEventsListener.messageResume(messageIdentifierCaption, messageIdentifier);
			}
		}
		
		@Override
		public void messageCancel(String messageIdentifierCaption, int messageIdentifier) {
			if (fEventsListener != null) {
				fEventsListener.messageCancel(messageIdentifierCaption, messageIdentifier);
			}
		}
		
		@Override
		public void messageAudioAvailable(String messageIdentifierCaption, int messageIdentifier) {
			// Audio availability is not forwarded to the listener.
		}
	}
}
