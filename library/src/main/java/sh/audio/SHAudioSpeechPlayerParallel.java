/*
 * Turns text messages into spoken audio on a background worker thread and hands that audio to a
 * delivery object for playback. speak() runs on the caller's thread: it publishes the envelope,
 * wakes run(), waits for the audio, plays it through fAudioDelivery, and then waits for the
 * conversion result. run() converts each message with the module, or replays cached audio for
 * short messages it has already heard. It then looks ahead and converts the next queued message
 * early. Incoming samples go through optional SHSonic rate and pitch processing and volume scaling
 * before they are written into the envelope. The flags fCancelPending, fPaused and
 * fMessageAvailable, along with the shared envelopes, coordinate the two threads.
 */
package sh.audio;

import core.utilities.OS;
import core.utilities.StackTrace;
import core.utilities.Stopwatch;

import java.util.Arrays;
import java.util.Set;

import log.common.BasicLogger;
import log.common.CascadingLoggerInterface;

import sh.audio.javasound.SHWindowsTrimThreadAudioDeliveryParallelJavasound;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHAudioSpeechPlayerInterface;
import sh.connections.SHConstants;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHMessageQueuePeekHandlerInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHUpdateParametersHandlerInterface;
import sh.settings.SHEngineParameters;

public class SHAudioSpeechPlayerParallel implements SHAudioSpeechPlayerInterface, SHAudioDataHandlerInterface, Runnable {

	private CascadingLoggerInterface			log;

	private static final boolean				DEBUG_TIMING_MODE						= false;
	private static final float 					MIN_PITCH 								= 0.75f;
	private static final float 					MAX_PITCH 								= 1.33f;
	private static final float 					MIN_RATE 								= 0.2f;
	private static final float 					MAX_RATE 								= 6.0f;
	/**
	 * Only messages shorter than this many characters are stored in the speech cache after
	 * synthesis.
	 */
	private static final int 					MAX_CACHED_MESSAGE_LENGTH 				= 15;		// length in chars of texts cached in audio speech cache
	
	private SHModuleInterface					fModule;
	private SHUpdateParametersHandlerInterface	fUpdateParametersHandler;

	private SHSonic 							fSonic 									= null;
	private boolean 							fUseSonic;
	private boolean 							fUseSonicPitch;
	/**
	 * Chunk size in bytes fed to SHSonic per write; updateAudioLine recomputes it from the sample
	 * rate.
	 */
	private int 								fSonicMaxSampleSize 					= 2048;

	private int 								fAudioSampleRate 						= -1;
	/**
	 * Passed to each envelope before conversion; defaults to 1.00 when the engine sets no valid
	 * ratio.
	 */
	private float 								fTrailingSilenceTrimRatio 				= 1.00f;
	/**
	 * Cleared by speak and set by cancel; it stops sample routing, buffer writes and the worker's
	 * look-ahead step.
	 */
	private boolean 							fCancelPending 							= false;
	private boolean 							fPaused 								= false;
	private SHMessageQueuePeekHandlerInterface 	fMessagePeekHandler;
	private Set<String>							fConnectorEngineSet;
	private boolean 							fDebugMode 								= false;

	private SHAudioDataHandlerInterface 		fAudioDataHandler;

	/**
	 * True while the message being converted is a single character; this enables silence stripping
	 * and char volume normalisation.
	 */
	private boolean 							fSpeakingChar 							= false;
	private float 								fVolume 								= 1.0f;
	private float 								fCharVolume 							= 1.0f;
	private boolean 							fScaleCharVolume 						= false;
	private boolean 							fSilenceDetectionAllowed 				= true;

	private SHAudioSpeechCache 					fAudioSpeechCache;

	private String 								fEngineIdentifier;
	private SHEngineParameters 					fEngineParameters;

	/**
	 * Sonic requested through the common "engine.use.sonic" property; it forces sonic on
	 * regardless of the engine factory setting.
	 */
	private boolean 							fUserUseSonic 							= false;
	
	private boolean 							fClientUseSonic 						= false;
	
	private SHAudioDeliveryParallelInterface 	fAudioDelivery;
	/**
	 * Envelope handed over by speak, which the worker picks up as its current message.
	 */
	private SHMessageEnvelopeInterface			fMessageEnvelopeAudioDataToSound;
	/**
	 * Envelope the worker is converting right now: either the current message or a look-ahead one
	 * from the queue.
	 */
	private SHMessageEnvelopeInterface			fMessageEnvelopeTextToAudioData;
	private Thread								fTextToAudioDataThread;
	/**
	 * Set by speak and consumed by run; run waits on this object's monitor until it becomes true.
	 */
	private boolean 							fMessageAvailable 						= false;
	private boolean 							fMessageWaitingInQueue 					= false;
	private boolean 							fCatchupModeMessageDelivered 			= false;
	private float 								fRate 									= 0.0f;
	/**
	 * Disabled for a message that has silence before it, so no look-ahead conversion follows that
	 * message.
	 */
	private boolean 							fMessagePeekEnabled 					= true;
	
	private Stopwatch							fStopwatch;
	private long								fStopwatchAudioAvailable 				= -1;



	public SHAudioSpeechPlayerParallel (SHUpdateParametersHandlerInterface updateParametersHandler, CascadingLoggerInterface logger) {
		
		log = logger.clone(SHAudioSpeechPlayerParallel.class);
		fUpdateParametersHandler = updateParametersHandler;
		// The delivery is created before the engine parameters are loaded; loadAudioDelivery
		// depends only on the logger and the data handler.
		loadAudioDelivery();
		fEngineParameters = SHEngineParameters.getInstance(logger);
		loadEngineUserProperties();		
	}

	
	private void loadAudioDelivery() {

		try {
			
			// Any previous delivery is closed first, because setAudioDataHandler calls this method
			// again to swap delivery implementations.
			if (fAudioDelivery != null) {
				fAudioDelivery.close();
			}
						
			// With no external data handler, audio goes through the javasound delivery; otherwise
			// a plugin delivery wraps the handler.
			if (fAudioDataHandler == null) {
				
				if (OS.isWindows())
					fAudioDelivery = new SHWindowsTrimThreadAudioDeliveryParallelJavasound(log);
				else
					fAudioDelivery = new SHWindowsTrimThreadAudioDeliveryParallelJavasound(log);
				
			} else {
				fAudioDelivery = new SHAudioDeliveryParallelAudioHandlerPlugin(fAudioDataHandler, log);
			}
						
		} catch (Exception ex) {
			log.error("Error in loadAudioLine method:\n" + StackTrace.stackToString(ex));
		}
	}
	

	@Override
	public void setConnectorEngineSet(Set<String> connectorEngineSet) {
		fConnectorEngineSet = connectorEngineSet;
	}


	@Override
	public void setMessagePeekHandler(SHMessageQueuePeekHandlerInterface messagePeekHandler) {
		fMessagePeekHandler = messagePeekHandler;
	}


	@Override
	public boolean initialize(SHModuleInterface module, SHAudioSpeechCache audioSpeechCache) { 

		fModule = module;
		fAudioSpeechCache = audioSpeechCache; 
		
		return true;
	}

	
	/**
	 * Starts the worker lazily on the first speak, and again after run has exited and nulled the
	 * field following a failed conversion.
	 */
	private void ConditionallyStartThread() {
		
		if (fTextToAudioDataThread != null)
			return;

		fTextToAudioDataThread = new Thread(this);	
		fTextToAudioDataThread.setName(SHAudioSpeechPlayerParallel.class.getName());
		fTextToAudioDataThread.start();		
	}

	
	@Override
	public boolean close() {

		try {
			
			if (fTextToAudioDataThread != null) {
				// The interrupt makes run's wait throw InterruptedException, which ends the worker
				// loop.
				fTextToAudioDataThread.interrupt();
				fTextToAudioDataThread = null;
			}

			if (fAudioDelivery != null) {
				fAudioDelivery.close();
			}

			return true;
			
		} catch (Exception ex) {
			log.error("Error in method close:\n" + ex);			
			return false;
		}
	}


	/**
	 * Samples are 16-bit little-endian frames, so the length must be even. For cached char
	 * messages with char volume scaling, the gain is fVolume * fCharVolume * 32767 / peak, so the
	 * loudest sample lands at that fraction of full scale. For example, with fVolume 1,
	 * fCharVolume 0.5 and peak 16383, the gain is about 1.0.
	 */
	private byte[] scaleSamplesVolume(byte[] samples, boolean completeMessage) {
		
		float volume = fVolume;
		if (fSpeakingChar && fScaleCharVolume && completeMessage) {		// normalize cached char audio to the configured char volume
			volume = (float) (volume * (fCharVolume * 32767.0 / findMaxValue(samples)));
		}
		
		byte[] newSamples = new byte[samples.length];

		for (int i=0; i<samples.length; i+=2) {
			// Rebuilds the signed short from the low byte (masked to avoid sign extension) and the
			// high byte.
			short sample = (short) ((samples[i] & 0xff) | (samples[i + 1] << 8));
			sample = (short) (((int) sample * volume));
			newSamples[i] = (byte) sample;
			newSamples[i + 1] = (byte) (sample >> 8);  
		}	

		return newSamples;
	}
	

	/**
	 * Returns the largest absolute 16-bit sample value. It is used as the peak for char volume
	 * normalisation.
	 */
	private short findMaxValue(byte[] samples) {

		short max = 0;

		for (int i=0; i<samples.length; i+=2) {
			short sample = (short) ((samples[i] & 0xff) | (samples[i + 1] << 8));
			if (sample < 0)
				sample = (short)-sample;
			if (sample > max)
				max = sample;
		}	

		return max;
	}

	
	/**
	 * Drops leading frames whose two bytes are both zero and returns a new array; all-zero input
	 * gives an empty array.
	 */
	private byte[] stripLeadingSilence(byte[] samples) {

		int i=0;
		for (; i<samples.length; i+=2) {
			if (samples[i] != 0 || samples[i + 1] != 0)
				break;
		}

		byte[] newSamples = new byte[samples.length - i];
		System.arraycopy(samples, i, newSamples, 0, samples.length - i);

		return newSamples;	
	}
	

	/**
	 * Scans backward for the last frame whose magnitude exceeds threshold and cuts the array at
	 * that frame's offset. Null input, or input with no frame above threshold, yields an empty
	 * array.
	 */
	private byte[] stripTrailingSilence(byte[] samples, short threshold) {
		
		if (samples == null)
			return new byte[0];

		boolean foundSample = false;
		int n;

		for (n=samples.length-2; n>=0; n-=2) {
			short sample = (short) ((samples[n] & 0xff) | (samples[n + 1] << 8));
			if (sample < 0)
				sample = (short)-sample;
			if (sample > threshold) {
				foundSample = true;
				break;
			}
		}

		if (!foundSample)
			return new byte[0];

		samples = Arrays.copyOfRange(samples, 0, n);
		
		return samples;
	}


	/**
	 * Byte-wise check; any non-zero byte means the chunk has sound.
	 */
	private boolean isSilence(byte[] samples) {

		for (int i=0; i<samples.length; i++) {
			if (samples[i] != 0)
				return false;
		}

		return true;
	}
	
	
	private void writeMessageEnvelopeBuffer(byte[] bytes) {

		try {
			// Non-empty writes are dropped after a cancel, but the zero-length write that run
			// issues after each conversion still goes through.
			if (fCancelPending && bytes.length > 0)
				return;
						
			fMessageEnvelopeTextToAudioData.putAudio(bytes);
			
		} catch (Exception ex) {
			log.error("Error in writeBuffer method:\n" + ex);
		}
	}
	
	
	private void writeSamplesToAudio(byte[] samples, boolean completeMessage) {

		try {

			// Freshly synthesized audio is recorded in the cache's speech buffer before volume
			// scaling, so cached audio is stored unscaled. If sonic is active, it is stored after
			// sonic processing.
			if (!completeMessage)
				fAudioSpeechCache.addSamplesToSpeechBuf(samples);

			if (fVolume != 1.0f || (fSpeakingChar && fScaleCharVolume && completeMessage)) {
				samples = scaleSamplesVolume(samples, completeMessage); 
			}

			if (!fCancelPending) 	{

				if (fDebugMode)
					log.notify("Sending "+(samples.length/2)+" samples to audio system");

				writeMessageEnvelopeBuffer(samples);
			}

			// The byte count grows even when a cancel suppressed the write.
			fMessageEnvelopeTextToAudioData.setTotalAudioWritten(fMessageEnvelopeTextToAudioData.getTotalAudioWritten() + samples.length);

		} catch (Exception ex) {
			log.error("Error in writeSamplesToAudio method:\n" + ex);
		}
	}


	private void writeSonicOutput() {

		// Drains everything SHSonic has produced so far. Output may lag input, so some calls find
		// nothing.
		int available = fSonic.bytesAvailable();

		if (available <= 0) 
			return;

		byte[] modifiedSamples = new byte[available];
		fSonic.readBytesFromStream(modifiedSamples, available);

		if (fDebugMode)
			log.notify("Sending "+available+" samples to audio system");

		if (!fCancelPending) {
			// Sonic output counts as freshly synthesized audio, so it is written with
			// completeMessage false and enters the speech cache.
			writeSamplesToAudio(modifiedSamples, false);
		} else {
			// discard any pending sonic output after a cancel
			fSonic.clear();
		}
	}


	/**
	 * Receives raw samples as an SHAudioDataHandlerInterface callback. The return value is false
	 * once a cancel is pending, which signals the producer to stop.
	 */
	@Override
	public boolean processAudio(byte[] samples) {
		
		synchronized(this) {
			// Blocks while paused. Delivery is stopped before waiting and restarted after resume's
			// notifyAll. The loop re-checks fPaused after each wake-up.
			while (fPaused) {
				try {
					fAudioDelivery.stop();
					wait();
					fAudioDelivery.start();
				} catch (Exception ex) {
					log.error("Error in processAudio method:\n" + ex);
				}
			}			
		}
		
		// For char messages, all-silent chunks before the first sound are discarded. The first
		// audible chunk loses its leading zero frames, and detection is then switched off until
		// textToAudioData resets it for the next message.
		if (fSpeakingChar && samples.length > 0 && fSilenceDetectionAllowed) {
			if (isSilence(samples))
				return !fCancelPending;
			else {
				samples = stripLeadingSilence(samples);
				fSilenceDetectionAllowed = false;
			}
		}
		
		routeSamples(samples, false);

		return !fCancelPending;
	}

	
	@Override
	public boolean processAudio(SHMessageEnvelopeInterface messageEnvelope) {
		return false; 
	} 
	
	
	/**
	 * Complete messages come from the cache and were already sonic-processed before they were
	 * cached, so they bypass SHSonic. Fresh audio is fed to SHSonic in fSonicMaxSampleSize chunks,
	 * and output is drained after each chunk. For example, 10000 bytes at chunk size 4410 go in as
	 * 4410, 4410 and 1180 bytes.
	 */
	private void routeSamples(byte[] samples, boolean completeMessage) {
		
		if ((fUseSonic || fUseSonicPitch) && !completeMessage) {
			
			int sampleLength = samples.length;
			int sampleFrom = 0;
			int sampleTo = 0;

			while (!fCancelPending && sampleTo < sampleLength) 	{

				sampleTo = sampleFrom + fSonicMaxSampleSize;
				if (sampleTo > sampleLength)
					sampleTo = sampleLength;
				
				byte[] subSample = Arrays.copyOfRange(samples, sampleFrom, sampleTo);
				fSonic.writeBytesToStream(subSample, subSample.length);
				writeSonicOutput();
				sampleFrom += fSonicMaxSampleSize;
					
				if (fCancelPending)
					break;
			}
			
		} else if (!fCancelPending) {
			
			writeSamplesToAudio(samples, completeMessage);
		}
	}
	

	@Override
	public boolean cancel() {
				
		try {
			
			if (fAudioDelivery == null)
				return true;

			// The flag is set before the delivery and module are cancelled, so concurrent routing
			// and writes stop dropping data as early as possible.
			fCancelPending = true;
			fAudioDelivery.cancel();
			fModule.cancel();
			
			if (fUseSonic || fUseSonicPitch) {
				// Discards audio still buffered inside SHSonic so it cannot leak into the next
				// message.
				fSonic.clear();
			}
			
			return true;
			
		} catch (Exception ex) {
			log.error("Error in cancel method:\n" + ex);
			return false;
		}
	}


	@Override
	public boolean notifyEngineChanged(String engineIdentifier) {	
		fEngineIdentifier = engineIdentifier;
		return updateAudioLine();
	}


	@Override
	public boolean updateAudioLine() { 

		try {
			
			if (fEngineIdentifier == null)
				return false;

			int oldSampleRate = fAudioSampleRate;

			// Without a sample rate from the module, nothing else is updated and false is
			// returned.
			String sampleRate = fModule.getProperty("engine.sample.rate");
			if (sampleRate == null)
				return false;
			
			fAudioSampleRate = Integer.parseInt(sampleRate);
			
			if (fMessageEnvelopeTextToAudioData != null)
				fMessageEnvelopeTextToAudioData.setAudioSampleRate(fAudioSampleRate);

			String property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier, "engine.trailing.silence.trim.ratio");
			
			if (property == null) {
				fTrailingSilenceTrimRatio = 1.00f;
			} else {
				
				try {
					fTrailingSilenceTrimRatio = Float.parseFloat(property);
				} catch (Exception ex) {
					log.error("Error in updateAudioLine method: error converting trailingSilenceTrimRatio to float");
					fTrailingSilenceTrimRatio = 1.00f;
				}
			}

			// NOTE:  CHUNK must be even sample size (ie divisible by 2)
			// chunk size is 1/5 of the sample rate
			fSonicMaxSampleSize =  fAudioSampleRate / 5;
			
			// Rounds an odd chunk up to keep whole 16-bit frames. For example, 11025 Hz gives
			// 11025 / 5 = 2205, which becomes 2206 bytes.
			if (fSonicMaxSampleSize % 2 != 0)
				fSonicMaxSampleSize++;

			property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier, "engine.use.sonic");
			boolean useSonic = (property != null && property.equals("true"));
			
			property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier, "engine.use.sonic.pitch");
			fUseSonicPitch = (property != null && property.equals("true"));
			
			property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier, "engine.char.volume");
			// Char volume normalisation is enabled only when the engine defines
			// "engine.char.volume".
			if (property != null) {
				fScaleCharVolume = true;
				fCharVolume = Float.parseFloat(property);
			}		


			if (fUserUseSonic || fClientUseSonic)
				useSonic = true;

			// SHSonic is created lazily. An existing instance is only given a new sample rate when
			// the rate actually changed.
			if (useSonic || fUseSonicPitch) {

				if (fSonic == null) {
					fSonic = new SHSonic(fAudioSampleRate, 1);
				} else {
					if (fAudioSampleRate != oldSampleRate)
						fSonic.setSampleRate(fAudioSampleRate);					
				}
			}

			// Assigned after SHSonic exists, so isPlayerHandlesRate never reports true without an
			// instance to receive the speed.
			fUseSonic = useSonic; 

			fAudioDelivery.disableCatchupMode();

			return true;
			
		} catch (Exception ex) {
			log.error("Error in updateAudioLine method\n" + StackTrace.stackToString(ex));
			return false;
		}
	}


	@Override
	public boolean pause() {
		// Only sets the flag; playback actually halts when the next chunk reaches processAudio.
		fPaused = true;
		return true;
	}


	@Override
	public boolean resume() {
		
		fPaused = false;
		
		synchronized (this) {
			// Wakes processAudio's pause wait. run's wait also wakes but re-checks
			// fMessageAvailable and goes back to waiting.
			notifyAll();
		}
		
		return true;
	}


	@Override
	public boolean setVolume(float volume) {
		// Converts a percentage into a gain factor, so 50 becomes 0.5.
		fVolume = volume / 100.0f;
		return true;
	}

	
	@Override
	public boolean isPlayerHandlesRate() {
		return fUseSonic;
	}	

	
	@Override
	public boolean setRate(float rate) {
		
		try {
			
			fAudioDelivery.disableCatchupMode();			
			
			if (!isPlayerHandlesRate()) {
				
				// When the engine applies the rate, cached audio was made at the old rate, so a
				// change of rate invalidates the cache.
				if (fRate != rate)
					fAudioSpeechCache.clearCache();		// reset audio speech cache when rate controlled from engine connector

				fRate = rate;
				return true;
			}
	
			fRate = rate;
	
			// Maps -100..100 onto SHSonic speed: 100 gives 6.0 (MAX_RATE), 50 gives 3.5, 0 gives
			// 1.0, and -100 gives 0.2 (MIN_RATE).
			if (rate >= 0.0f)
				rate = 1.0f + 5.0f * rate / 100.0f;
			else
				rate = 1.0f + 0.8f * rate / 100.0f;
			
			fSonic.setSpeed(rate);
	
			return true;			
			
		} catch (Exception ex) {
			log.error("Error in setRate method:\n" + StackTrace.stackToString(ex));
			return false;
		}
	}


	@Override
	public boolean isPlayerHandlesPitch() {
		
		if (!fUseSonic && !fUseSonicPitch)
			return false;
		else
			return true;
	}

	
	@Override
	public boolean setPitch(float pitch) {

		try {
			
			if (!isPlayerHandlesPitch())
				return true;
				
			// Maps -100..100 onto pitch: 100 gives 1.33 (MAX_PITCH), 0 gives 1.0, and -100 gives
			// 0.75 (MIN_PITCH).
			if (pitch >= 0.0f)
				pitch = 1.0f + (MAX_PITCH - 1.0f) * pitch / 100.0f;
			else
				pitch = 1.0f + 0.25f * pitch / 100.0f;
			
			fSonic.setPitch(pitch);
			
			return true;
			
		} catch (Exception ex) {		
			log.error("Error in setPitch method:\n" + StackTrace.stackToString(ex));
			return false;
		}
	}

	
	//-------------------------------------------------------------------------------------
	// Engine Methods
	//-------------------------------------------------------------------------------------

	
	@Override
	public boolean setClientUseSonic(boolean mode) {
		
		// Toggling sonic changes how audio is produced, so the cache is cleared and the sonic
		// setup is rebuilt. setRate then reapplies the stored rate under the new mode.
		if (mode == fClientUseSonic)
			return true;
		
		fClientUseSonic = mode;
		
		fAudioSpeechCache.clearCache();

		if (updateAudioLine()) {
			setRate(fRate);
			return true;
		}
		
		return false;
	}
	
	
	private SHMessageEnvelopeInterface getMessageWaiting() {
		
		try {

			// Returns null when look-ahead is disabled, when no peek handler is set, or when the
			// peek fails.
			if (!fMessagePeekEnabled)
				return null;
			
			if (fMessagePeekHandler == null)
				return null;
			
			SHMessageEnvelopeInterface messageEnvelope = fMessagePeekHandler.peekNextMessage(fConnectorEngineSet);

			return messageEnvelope;
			
		} catch (Exception ex) {
			log.error("Error in getMessageWaiting method:\n" + ex);
			return null;
		}
	}


	/**
	 * In catch-up mode, the first message that is not yet converted and is not a char message gets
	 * its text replaced by a notice. The flag resets once catch-up mode ends, so the notice
	 * appears at most once per catch-up period.
	 */
	private void conditionallyNotifyCatchMode(SHMessageEnvelopeInterface messageEnvelope) {
		
		if (fAudioDelivery == null)
			return;
		
		if (fAudioDelivery.getCatchupMode()) {
			
			if (!messageEnvelope.isEmptyAudio())
				return;

			// do not notify in the case of a char message
			if (messageEnvelope.getMessageType() == SHConstants.MessageType.CHAR)
				return;

			if (!fCatchupModeMessageDelivered) {
				String message = "MilaVia message: Slow synthesizer response detected.  ";
				messageEnvelope.setMessage(message);
				fCatchupModeMessageDelivered = true;
			}

		} else {
			fCatchupModeMessageDelivered = false;
		}
	}	
	
	
	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {

		try {

			conditionallyNotifyCatchMode(messageEnvelope);

			ConditionallyStartThread();

			// The cancel flag is cleared before the worker is woken so the new message is not
			// dropped.
			fCancelPending = false;
			fMessageEnvelopeAudioDataToSound = messageEnvelope;
			fMessageAvailable = true;

			synchronized(this) {
				notifyAll();
			}

			// wait for audio conversion data
			if (!messageEnvelope.waitForMessageAudio()) {
				log.error("Timeout in speak method on waiting for audio conversion data");
			}

			if (!audioDataToSound())
				return false;

			SHConstants.MessageTextToAudioConversionState state = SHConstants.MessageTextToAudioConversionState.UNKNOWN;
			boolean timeout = true;
			// Polls the conversion result up to 10 times, one second apart (about 10 seconds in
			// total). Only SUCCESS makes speak return true.
			for (int n=0; n<10; n++) {
				state = fMessageEnvelopeAudioDataToSound.getMessageTextToAudioConversionState();
				if (!state.equals(SHConstants.MessageTextToAudioConversionState.UNKNOWN)) { 
					timeout = false;
					break;
				}
				Thread.sleep(1000);	// wait a second before checking the conversion state again
			}
			if (timeout)
				return false;

			return state.equals(SHConstants.MessageTextToAudioConversionState.SUCCESS);

		} catch (Exception ex) {
			log.error("Error in speak method:\n" + ex);
			return false;
		}
	}


	private boolean audioDataToSound() {
		
		if (fAudioDelivery == null)
			return true;
		
		return fAudioDelivery.playAudioData(fMessageEnvelopeAudioDataToSound);
	}
	
	
	/**
	 * Runs on the worker thread. It prepares the envelope, then either replays cached audio
	 * (marked as complete, so it skips sonic and re-caching) or has the module synthesize it.
	 * Returns false if the parameter update or synthesis fails, or if an exception occurs.
	 */
	private boolean textToAudioData() {

		try {
			
			if (!fUpdateParametersHandler.updateParameters(fMessageEnvelopeTextToAudioData)) {
				log.error("Error in textToAudioData method: updateParameters method failed");
				return false;
			}
			
			fMessageEnvelopeTextToAudioData.setAudioSampleRate(fAudioSampleRate);
			fMessageEnvelopeTextToAudioData.setTrailingSilenceTrimRatio(fTrailingSilenceTrimRatio);
			fMessagePeekEnabled = true;
			
			// no look-ahead conversion when the message is preceded by silence
			if (fMessageEnvelopeTextToAudioData.getSilenceBeforeMessage() > 0)
				fMessagePeekEnabled = false;
			
			fMessageEnvelopeTextToAudioData.initializeAudio();

			String message = fMessageEnvelopeTextToAudioData.getMessage();
			debug("Start converting speech to audio data" + message);
			
			// Rewinds the cache's speech buffer so it collects only this message's samples, for
			// addMessageToCache below.
			fAudioSpeechCache.resetSpeechBufPos();
			fMessageEnvelopeTextToAudioData.setTotalAudioWritten(0);
			fSpeakingChar = (fMessageEnvelopeTextToAudioData.getMessageType() == SHConstants.MessageType.CHAR);
			fSilenceDetectionAllowed = true;
			
			if (fAudioSpeechCache.containsAudioMessage(message)){
				
				byte[] cachedSpeechSamples = fAudioSpeechCache.getAudioMessage(message);
				routeSamples(cachedSpeechSamples, true);				
				fMessageEnvelopeTextToAudioData.setAudioCacheUsed(true);
					
			} else {
				
				if (!fModule.speak(fMessageEnvelopeTextToAudioData))
					return false;
					
				// After a successful, uncancelled synthesis, short messages are cached from the
				// collected speech buffer. Char entries have trailing zero frames trimmed, since
				// threshold 0 keeps only frames with a non-zero value.
				if (!fCancelPending) {
					
					if (message.length() < MAX_CACHED_MESSAGE_LENGTH) {
						
						fAudioSpeechCache.addMessageToCache(message);
						
						if (fSpeakingChar) {
							
							byte[] samples = fAudioSpeechCache.getAudioMessage(message);
							samples = stripTrailingSilence(samples, (short) 0);
							fAudioSpeechCache.setMessageToCache(message, samples);
						}
					}					
				}
			}
						
			debug("End speak conversion to audio data " + message);
			
			return true;

		} catch (Exception ex) {
			log.error("Error in speak method:\n" + StackTrace.stackToString(ex));
			return false;
		}		
	}
	
	
	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {

		// Only a switch between having a handler and having none reloads the delivery. Replacing
		// one non-null handler with another is ignored.
		if (fAudioDataHandler != null && audioDataHandler != null) {
			return true;
		}

		if (fAudioDataHandler == null && audioDataHandler == null) {
			return true;
		}
				
		fAudioDataHandler = audioDataHandler;
		
		loadAudioDelivery();
		
		return true;
	}

	
	private void debug(String message) {
		if (fDebugMode)
			BasicLogger.notifyPrintln(message);	
	}


	private void loadEngineUserProperties() {

		try {
			
			fDebugMode = false;

			String debugModeConnectorIdentifier = fEngineParameters.getEngineCommonProperty("engine.debug.mode.connector.identifier");
			if (debugModeConnectorIdentifier == null || debugModeConnectorIdentifier.equals("none")) {
				fDebugMode = false;
			} else {
				// Debug output is enabled only when the connector identifier is "all" or
				// "multi-native".
				if (debugModeConnectorIdentifier.equals("all") || debugModeConnectorIdentifier.equals("multi-native"))
					fDebugMode = true;
			}

			String property = fEngineParameters.getEngineCommonProperty("engine.use.sonic");
			fUserUseSonic = (property != null && property.equals("true"));
			
		} catch (Exception ex) {
			log.error("Error in loadEngineUserProperties method:\n" + ex);
		}
	}

	
	//-----------------------------------------------------------------------
	// runnable routines
	//-----------------------------------------------------------------------
	
	@Override
	public void run() {

		// Worker loop. It waits for speak, converts the handed-over message unless it already has
		// audio (for example, from an earlier look-ahead), writes an empty end-of-message buffer,
		// then looks ahead and converts the next queued message. On a failed conversion it clears
		// the cache, nulls the thread field and exits, so the next speak starts a new worker.
		while (true) {

			try {

				// wait for message available
				synchronized(this) {
					while (!fMessageAvailable)
						wait();
				}

				fMessageAvailable = false;
				fMessageWaitingInQueue = false;

				// A message already converted during look-ahead still has audio here, so the
				// conversion step below is skipped for it.
				fMessageEnvelopeTextToAudioData = fMessageEnvelopeAudioDataToSound;

				if (fMessageEnvelopeTextToAudioData.isEmptyAudio()) {

					boolean status = textToAudioData();

					if (status) {
						fMessageEnvelopeTextToAudioData.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.SUCCESS);
					} else {
						log.error("Engine crash in current conversion" + " , last message sent to engine:\n" + fMessageEnvelopeTextToAudioData.getMessage());
						fAudioSpeechCache.clearCache();
						fMessageEnvelopeTextToAudioData.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.FAILURE);	
					}
					
					writeMessageEnvelopeBuffer(new byte[0]);
					
					if (!status) {
						fTextToAudioDataThread = null;
						return;
					}
				} 
				
				if (!fCancelPending) {

					fMessageEnvelopeTextToAudioData = getMessageWaiting();

					if (fMessageEnvelopeTextToAudioData != null) {

						fMessageWaitingInQueue = true;

						if (fMessageEnvelopeTextToAudioData.isEmptyAudio()) {
							
							boolean status = textToAudioData();

							if (status) {
								fMessageEnvelopeTextToAudioData.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.SUCCESS);							
							} else {
								log.error("Engine crash in look ahead conversion, last message sent to engine:\n" + fMessageEnvelopeTextToAudioData.getMessage());
								fAudioSpeechCache.clearCache();
								fMessageEnvelopeTextToAudioData.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.FAILURE);
							}
							
							writeMessageEnvelopeBuffer(new byte[0]);
							
							if (!status) {
								fTextToAudioDataThread = null;
								return;
							}							
						}
					}
				}
			} catch (InterruptedException ie){
				// An interrupt from close ends the worker without touching the thread field, which
				// close has already cleared.
				return;
			} catch (Exception ex) {
				log.error("Error in run method:\n" + ex);
				// Writes an empty buffer on unexpected errors too, so the envelope is not left
				// waiting for its end-of-message write.
				writeMessageEnvelopeBuffer(new byte[0]);
				fTextToAudioDataThread = null;
				return;
			}
		}				
	}	

}
