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

/**
 * Audio component for speech player when engine audio is streamed
 */

public class OldCacheWithoutSonicSHAudioSpeechPlayerParallel implements
		SHAudioSpeechPlayerInterface, SHAudioDataHandlerInterface, Runnable {

	private CascadingLoggerInterface log;

	private static final boolean DEBUG_TIMING_MODE = false;
	// Min and max value for pitch scaling
	private static final float MIN_PITCH = 0.75f;
	private static final float MAX_PITCH = 1.33f;

	// Min and max value for rate scaling
	private static final float MIN_RATE = 0.2f;
	private static final float MAX_RATE = 6.0f;

	// Max cached message length
	private static final int MAX_CACHED_MESSAGE_LENGTH = 15;

	// Engine module used for synthesis
	private SHModuleInterface fModule;

	// Handler for engine updateParameters method
	private SHUpdateParametersHandlerInterface fUpdateParametersHandler;

	// Sonic used to scale pitch and rate
	private SHSonic fSonic = null;

	// Whether sonic should be used for audio conversion
	private boolean fUseSonic;

	// Whether sonic should be used for pitch processing
	private boolean fUseSonicPitch;

	// Sample rate of current engine
	private int fAudioSampleRate = -1;

	// True if a stop, pause or resume operation has been initiated
	private boolean fCancelPending = false;

	// Whether speech was paused by speech core module
	private boolean fPaused = false;

	// Peek handler for retrieving next message
	private SHMessageQueuePeekHandlerInterface fMessagePeekHandler;

	// Set of connector identifiers this client is interested in
	private Set<String> fConnectorEngineSet;

	// Whether we are running in debugMode
	private boolean fDebugMode = false;

	// Optional audio data handler
	private SHAudioDataHandlerInterface fAudioDataHandler;

	// Whether we are speaking a char
	private boolean fSpeakingChar = false;

	// Playback volume scale
	private float fVolume = 1.0f;

	// Requested volume for char messages
	private float fCharVolume = 1.0f;

	// Whether there is a valid char volume value set
	private boolean fScaleCharVolume = false;

	// Whether silence detection is allowed
	private boolean fSilenceDetectionAllowed = true;

	// Audio speech cache component
	private SHAudioSpeechCache fAudioSpeechCache;

	// Identifier for the current engine
	private String fEngineIdentifier;

	// Parameters including user settings
	private SHEngineParameters fEngineParameters;

	// Whether user is requesting speed control
	private boolean fUserUseSonic = false;

	// Whether client is requesting speed control
	private boolean fClientUseSonic = false;

	// Audio data to sound component
	private SHAudioDeliveryParallelInterface fAudioDelivery;

	// Message for audio data to sound thread
	private SHMessageEnvelopeInterface fMessageEnvelopeAudioDataToSound;

	// Message for text to audio data thread
	private SHMessageEnvelopeInterface fMessageEnvelopeTextToAudioData;

	// Text to audio data conversion thread
	private Thread fTextToAudioDataThread;

	// Whether a message is pending for conversion
	private boolean fMessageAvailable = false;

	// Whether the current conversion has a message waiting in look ahead
	// position
	private boolean fMessageWaitingInQueue = false;

	// Whether a catch up mode message has already been delivered
	private boolean fCatchupModeMessageDelivered = false;

	// Current rate
	private float fRate = 0.0f;

	// Whether reading message peek is enabled
	private boolean fMessagePeekEnabled = true;

	// Debug timing stopwatch
	private Stopwatch fStopwatch;

	// Time audio got delivered to the client
	private long fStopwatchAudioAvailable = -1;

	// Max number of bytes of samples written to sonic at a time
	private int fSonicMaxSampleSize = 2048;

	/**
	 * Constructor for OldCacheWithoutSonicSHAudioSpeechPlayerParallel
	 */
	public OldCacheWithoutSonicSHAudioSpeechPlayerParallel(
			SHUpdateParametersHandlerInterface updateParametersHandler,
			CascadingLoggerInterface logger) {

		log = logger.clone(OldCacheWithoutSonicSHAudioSpeechPlayerParallel.class);

		fUpdateParametersHandler = updateParametersHandler;

		// Create the async audio device
		loadAudioDelivery();

		// Load parameters object
		fEngineParameters = SHEngineParameters.getInstance(logger);

		// Retrieve engine settings for this user
		loadEngineUserProperties();

	}

	private void loadAudioDelivery() {

		try {
			// The previous delivery is closed before it is replaced, so at most one is open at a
			// time.
			if (fAudioDelivery != null) {
				fAudioDelivery.close();
			}
			if (fAudioDataHandler == null) {
				if (OS.isWindows()) {
					fAudioDelivery = new SHWindowsTrimThreadAudioDeliveryParallelJavasound(log);
				} else {
					fAudioDelivery = new SHWindowsTrimThreadAudioDeliveryParallelJavasound(log);
				}
			} else {
				fAudioDelivery = new SHAudioDeliveryParallelAudioHandlerPlugin(fAudioDataHandler, log);
			}

		} catch (Exception ex) {
			log.error("Error in loadAudioLine method:\n" + StackTrace.stackToString(ex));
		}
	}

	/*
	 * Sets the connector engine set In this component.
	 */
	@Override
	public void setConnectorEngineSet(Set<String> connectorEngineSet) {
		fConnectorEngineSet = connectorEngineSet;
	}

	/*
	 * Sets the message peek handler In this component.
	 */
	@Override
	public void setMessagePeekHandler(SHMessageQueuePeekHandlerInterface messagePeekHandler) {
		fMessagePeekHandler = messagePeekHandler;
	}

	/**
	 * Store the engine module and audio speech cache. Always returns true.
	 */
	@Override
	public boolean initialize(SHModuleInterface module, SHAudioSpeechCache audioSpeechCache) {

		fModule = module;
		fAudioSpeechCache = audioSpeechCache;

		return true;
	}

	/**
	 * Conditionally start the text to audio data thread
	 */
	private void ConditionallyStartThread() {

		// Only one conversion thread runs at a time. run clears this reference when it exits, and
		// close clears it too, which allows a restart.
		if (fTextToAudioDataThread != null) {
			return;
		}

		// Start off text to audio data thread

		fTextToAudioDataThread = new Thread(this);
		fTextToAudioDataThread.setName(OldCacheWithoutSonicSHAudioSpeechPlayerParallel.class.getName());
		fTextToAudioDataThread.start();

	}

	@Override
	public boolean close() {

		try {

			if (fTextToAudioDataThread != null) {
				// The interrupt wakes the wait in run, which then ends the thread through
				// InterruptedException.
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
	 * Scale sample's volume
	 * 
	 * @param samples
	 *            the stream of audio bytes to be written to the audio device
	 * 
	 * @return audio bytes with volume scaled
	 */
	private byte[] scaleSamplesVolume(byte[] samples, boolean completeMessage) {

		short sample;
		float volume = fVolume;

		// If speaking char and has char volume then adjust volume according to
		// max sample and requested char volume
		if (fSpeakingChar && fScaleCharVolume && completeMessage) {
			// Scales the message peak to the requested char level. Example: fVolume 1.0,
			// fCharVolume 0.5 and a peak of 16384 give 0.5 * 32767 / 16384, about 1.0, so the
			// audio is nearly unchanged. A peak of 8192 would double it.
			volume *= (fCharVolume * 32767.0) / findMaxValue(samples);
		}

		byte[] newSamples = new byte[samples.length];

		for (int i = 0; i < samples.length; i += 2) {

			// Scale samples according to volume

			sample = (short) ((samples[i] & 0x00ff) | (samples[i + 1] << 8));
			sample = (short) (sample * volume);

			newSamples[i] = (byte) sample;
			newSamples[i + 1] = (byte) (sample >> 8);

		}

		return newSamples;

	}

	/**
	 * Find the maximum sample value of this message through a linear scan
	 */
	private short findMaxValue(byte[] samples) {

		short max = 0;
		short sample;

		for (int i = 0; i < samples.length; i += 2) { // Adjust sample and find
														// max

			sample = (short) ((samples[i] & 0x00ff) | (samples[i + 1] << 8));
			if (sample < 0) {
				sample = (short) -sample;
			}

			if (sample > max) {
				max = sample;
			}

		}

		return max;
	}

	/**
	 * Strips leading silence from the input message
	 */
	private byte[] stripLeadingSilence(byte[] samples) {

		int i;
		for (i = 0; i < samples.length; i += 2) { // Find first sample not equal
													// to zero
			if (samples[i] != 0 || samples[i + 1] != 0) {
				break;
			}
		}

		byte[] newSamples = new byte[samples.length - i];
		System.arraycopy(samples, i, newSamples, 0, samples.length - i);
		return newSamples;

	}

	/**
	 * Strips trailing silence from the input message
	 */
	private byte[] stripTrailingSilence(byte[] samples, short threshold) {

		int n;
		short sample;

		if (samples == null) {
			return new byte[0];
		}

		boolean foundSample = false;
		for (n = samples.length - 2; n >= 0; n -= 2) {

			// Convert sample to short
			sample = (short) ((samples[n] & 0x00ff) | (samples[n + 1] << 8));
			if (sample < 0) {
				sample = (short) -sample;
			}

			if (sample > threshold) {
				foundSample = true;
				break;
			}
		}

		if (!foundSample) {
			return new byte[0]; // Message is all silence
		}

		samples = Arrays.copyOfRange(samples, 0, n);
		return samples;

	}

	/**
	 * Return true if this buffer is silence
	 */
	private boolean isSilence(byte[] samples) {

		for (int i = 0; i < samples.length; i++) {
			if (samples[i] != 0) {
				return false;
			}
		}
		return true;
	}

	private void writeMessageEnvelopeBuffer(byte[] bytes) {

		try {

			if (fCancelPending) {
				// Only non-empty audio is discarded after a cancel. An empty array still goes
				// through because it marks the end of the message.
				if (bytes.length > 0) { // Discard any audio generated after
										// stop
					return;
				}
			}

			fMessageEnvelopeTextToAudioData.putAudio(bytes);

		} catch (Exception ex) {
			log.error("Error in writeBuffer method:\n" + ex);
		}

	}

	/**
	 * Write samples to the message envelope audio buffer
	 */
	private void writeSamplesToAudio(byte[] samples) {

		try {
			if (!fCancelPending) {
				if (fDebugMode) {
					log.notify("Sending " + (samples.length / 2) + " samples to audio system");
				}
				writeMessageEnvelopeBuffer(samples);
			}

			// Keep track of total audio written so far for this message
			fMessageEnvelopeTextToAudioData.setTotalAudioWritten(fMessageEnvelopeTextToAudioData
					.getTotalAudioWritten() + samples.length);

		} catch (Exception ex) {
			log.error("Error in writeSamplesToAudio method:\n" + ex);
		}
	}

	/**
	 * Read the output of sonic object and write to audio
	 */
	private void writeSonicOutput() {

		int available = fSonic.bytesAvailable();
		if (available > 0) {

			byte[] modifiedSamples = new byte[available];
			fSonic.readBytesFromStream(modifiedSamples, available);

			if (fDebugMode) {
				log.notify("Sending " + available + " samples to audio system");
			}

			if (!fCancelPending) {
				writeSamplesToAudio(modifiedSamples);
			} else {
				fSonic.clear();
			}
		}

	}

	/**
	 * Notification of audio samples produced by the engine for the current
	 * message
	 * 
	 * @param samples
	 *            the stream of audio bytes to be written to the audio device
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean processAudio(byte[] samples) {

		synchronized (this) {
			// While paused, the delivery is stopped and the engine callback thread blocks here
			// until resume calls notifyAll. The delivery restarts before audio processing
			// continues.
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

		// If this audio message is speaking only a character then try to strip
		// silence
		if (fSpeakingChar && samples.length > 0) {
			// Only the first buffer that holds sound is trimmed. All-zero buffers before it are
			// dropped whole, and after it detection is switched off so pauses inside the character
			// remain.
			if (fSilenceDetectionAllowed) {
				if (isSilence(samples)) {
					return !fCancelPending;
				}
				samples = stripLeadingSilence(samples);
				fSilenceDetectionAllowed = false;
			}
		}

		// If caching audio speech we want to do it here
		fAudioSpeechCache.addSamplesToSpeechBuf(samples);

		writeScaledSamples(samples, false);

		// Returning false once a cancel is pending tells the engine to stop sending audio.
		return !fCancelPending;

	}

	@Override
	public boolean processAudio(SHMessageEnvelopeInterface messageEnvelope) {
		// Not supported
		return false;
	}

	/**
	 * Write the given scaled samples to either Sonic and subsequently audio
	 * or directly to audio
	 */
	private void writeScaledSamples(byte[] samples, boolean completeMessage) {

		// If the volume is at default and no char volume applies leave samples untouched
		if (fVolume != 1.0f || (fSpeakingChar && fScaleCharVolume && completeMessage)) {
			samples = scaleSamplesVolume(samples, completeMessage);
		}

		if (fUseSonic || fUseSonicPitch) {

			// Write bytes to sonic object in fSonicMaxSampleSize chunks
			int sampleLength = samples.length;
			int sampleFrom = 0;
			int sampleTo = 0;
			byte[] subSample;

			// Samples go to Sonic in chunks of fSonicMaxSampleSize bytes, and Sonic output is
			// drained after each chunk. Example: 10000 bytes at 4410 per chunk go in as 4410, 4410
			// and 1180.
			while (!fCancelPending && sampleTo < sampleLength) {

				sampleTo = sampleFrom + fSonicMaxSampleSize;

				if (sampleTo > sampleLength) {
					sampleTo = sampleLength;
				}

				subSample = Arrays.copyOfRange(samples, sampleFrom, sampleTo);
				fSonic.writeBytesToStream(subSample, subSample.length);
				writeSonicOutput();
				sampleFrom += fSonicMaxSampleSize;

				// A cancel that arrives while a chunk is being processed ends the write at once.
				// cancel clears whatever Sonic still holds.
				if (fCancelPending) {
					return;
				}

			}

		} else {
			if (!fCancelPending) {
				writeSamplesToAudio(samples);
			}

		}
	}

	/**
	 * User requested an immediate cancel operation (stop,pause, resume) so any
	 * (sub)components who support cancelling should cancel here
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean cancel() {

		try {

			// No delivery object loaded
			if (fAudioDelivery == null) {
				return true;
			}

			// Set before the delivery and the engine are cancelled, so audio still arriving in
			// processAudio is discarded.
			fCancelPending = true; // Reset on next speak invocation
			fAudioDelivery.cancel();
			fModule.cancel(); // Used so that engine stops TTS operation

			if (fUseSonic || fUseSonicPitch) {
				fSonic.clear();
			}

			return true;

		} catch (Exception ex) {
			log.error("Error in cancel method:\n" + ex);
			return false;
		}
	}

	/**
	 * Notification that the engine has changed to another engine
	 * 
	 * @param engineIdentifier
	 *            the new engine identifier
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean notifyEngineChanged(String engineIdentifier) {

		fEngineIdentifier = engineIdentifier;

		return updateAudioLine(); // Update audio line with new sample rate

	}

	/**
	 * Update audio line with new sample rate if changed
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean updateAudioLine() {

		try {

			// Returns false until notifyEngineChanged has supplied an engine.
			if (fEngineIdentifier == null) {
				return false; // engineIdentifier has not been set yet
			}

			// Kept so that an existing Sonic is reconfigured only when the rate really changes.
			int oldSampleRate = fAudioSampleRate;

			// Retrieve sample rate
			String sampleRate = fModule.getProperty("engine.sample.rate");
			if (sampleRate == null) {
				return false;
			}
			fAudioSampleRate = Integer.parseInt(sampleRate);

			// Maximum number of bytes written to sonic at a time is a fifth of
			// the sample rate
			fSonicMaxSampleSize = fAudioSampleRate / 5;

			// Keep the size even so that it holds whole 16 bit samples
			if (fSonicMaxSampleSize % 2 != 0) {
				fSonicMaxSampleSize += 1;
			}

			// Decide whether to use sonic
			String property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier,
					"engine.use.sonic");
			boolean useSonic = property != null && property.equals("true");

			// Get whether to use SONIC FOR PITCH handling
			property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier,
					"engine.use.sonic.pitch");
			fUseSonicPitch = property != null && property.equals("true");

			// Get whether char volume is set, only if it's set do we need to do
			// volume scaling
			property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier,
					"engine.char.volume");

			if (property != null) {
				fScaleCharVolume = true;
				fCharVolume = Float.parseFloat(property);
			}

			// User requested use sonic or client requested
			if (fUserUseSonic || fClientUseSonic) {
				useSonic = true;
			}

			// Sonic is created the first time it is needed and is kept afterwards, even when a
			// later engine does not use it.
			if (useSonic || fUseSonicPitch) {
				if (fSonic == null) { // 1 representing mono
					fSonic = new SHSonic(fAudioSampleRate, 1);
				} else if (fAudioSampleRate != oldSampleRate) {
					fSonic.setSampleRate(fAudioSampleRate); // Only set sample
															// rate if it has
															// changed
				}
			}

			fUseSonic = useSonic;
			fAudioDelivery.disableCatchupMode();

			return true;

		} catch (Exception ex) {
			log.error("Error in updateAudioLine method\n" + StackTrace.stackToString(ex));
			return false;
		}
	}

	/**
	 * User requested pausing of system playback
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean pause() {

		fPaused = true;

		return true;
	}

	/**
	 * User requested resuming of system playback
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean resume() {

		fPaused = false;

		synchronized (this) {
			notifyAll();
		}

		return true;
	}

	/* Set the volume property */
	@Override
	public boolean setVolume(float volume) {

		// The client volume is a percentage. 50 becomes a scale of 0.5, and 100 leaves samples
		// untouched.
		fVolume = volume / 100;
		return true;
	}

	/**
	 * Whether this player handles rate control
	 * 
	 * @return true if player supports rate control
	 */
	@Override
	public boolean isPlayerHandlesRate() {
		return fUseSonic;
	}

	/*
	 * Set the rate property
	 * 
	 * @param rate the requested rate
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean setRate(float rate) {

		try {

			// Stored before the checks so that setClientUseSonic can apply it again after Sonic is
			// switched on or off.
			fRate = rate;
			fAudioDelivery.disableCatchupMode();
			// Without Sonic the engine produces the rate itself, so cached audio was made at the
			// old rate and is dropped.
			if (!isPlayerHandlesRate()) {
				fAudioSpeechCache.clearCache(); // Clear cache since speed
												// control has changed
				return true;
			}

			// Range is -100 to 100, want sonic 0.2 to 6.
			if (rate >= 0) {
				// Maps 0..100 onto 1.0..6.0 and -100..0 onto 0.2..1.0. Example: 50 gives 3.5 and
				// -50 gives 0.6.
				rate = 1 + ((rate * (MAX_RATE - 1)) / 100);
			} else {
				rate = 1 + ((rate * (1 - MIN_RATE)) / 100);
			}

			fSonic.setSpeed(rate);

			return true;

		} catch (Exception ex) {
			log.error("Error in setRate method:\n" + StackTrace.stackToString(ex));
			return false;
		}
	}

	/**
	 * Whether this player handles pitch control
	 * 
	 * @return true if player supports pitch control
	 */
	@Override
	public boolean isPlayerHandlesPitch() {

		if (!fUseSonic && !fUseSonicPitch) {
			return false;
		}

		return true;
	}

	/*
	 * Set the pitch property
	 * 
	 * @param pitch the requested pitch
	 * 
	 * @return true if method succeeds
	 */
	@Override
	public boolean setPitch(float pitch) {

		try {

			if (!isPlayerHandlesPitch()) {
				return true;
			}

			// Range is -100 to 100, want sonic 0.75 to 1.33.
			if (pitch >= 0) {
				// Maps 0..100 onto 1.0..1.33 and -100..0 onto 0.75..1.0. Example: 50 gives 1.165
				// and -100 gives 0.75.
				pitch = 1 + ((pitch * (MAX_PITCH - 1)) / 100);
			} else {
				pitch = 1 + ((pitch * (1 - MIN_PITCH)) / 100);
			}

			fSonic.setPitch(pitch);

			return true;

		} catch (Exception ex) {
			log.error("Error in setPitch method:\n" + StackTrace.stackToString(ex));
			return false;
		}
	}

	/**
	 * Notification that client requires explicit use of sonic or not
	 * 
	 * @param mode
	 *            true if sonic scalar should be used
	 * @return true if set was successful
	 */
	@Override
	public boolean setClientUseSonic(boolean mode) {

		if (mode == fClientUseSonic) {
			return true;
		}

		fClientUseSonic = mode;
		fAudioSpeechCache.clearCache();

		// updateAudioLine may create Sonic, so the stored rate is applied again only after it has
		// run.
		if (updateAudioLine()) {
			setRate(fRate);
			return true;
		}
		return false;
	}

	/**
	 * Retrieve the next message in the queue
	 */
	private SHMessageEnvelopeInterface getMessageWaiting() {

		try {

			if (!fMessagePeekEnabled) {
				return null;
			}
			if (fMessagePeekHandler == null) {
				return null;
			}

			return fMessagePeekHandler.peekNextMessage(fConnectorEngineSet);

		} catch (Exception ex) {
			log.error("Error in getMessageWaiting method:\n" + ex);
			return null;
		}
	}

	/**
	 * If catchup mode is in effect then replace the message with a notice
	 * telling the user about it
	 */
	private void conditionallyNotifyCatchMode(SHMessageEnvelopeInterface messageEnvelope) {

		// No delivery object set
		if (fAudioDelivery == null) {
			return;
		}

		if (fAudioDelivery.getCatchupMode()) {

			// Messages that already hold audio, such as look ahead results, are left unchanged.
			if (!messageEnvelope.isEmptyAudio()) {
				return;
			}
			if (messageEnvelope.getMessageType() == SHConstants.MessageType.CHAR) {
				return; // Don't change it for char messages since they're
						// short anyway
			}
			// The notice replaces only one message per catch up episode. The flag resets once
			// catch up mode ends.
			if (!fCatchupModeMessageDelivered) {

				// Deliver catchup mode message
				String message = "MilaVia message: Slow synthesizer response detected.  ";
				messageEnvelope.setMessage(message);
				fCatchupModeMessageDelivered = true;

			}
		} else {
			fCatchupModeMessageDelivered = false; // Reset message
		}

	}

	/**
	 * Notification that message content should be read/spoken to the user.
	 * The message is handed to the text to audio data thread and its audio is
	 * played once available.
	 * 
	 * @return true if the text to audio conversion succeeded
	 */
	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {

		try {

			// Conditionally replace message with catchup mode notice
			conditionallyNotifyCatchMode(messageEnvelope);

			// Conditionally start up text to audio data thread
			ConditionallyStartThread();

			// Cleared before the handoff, so the conversion thread does not discard audio for this
			// new message.
			fCancelPending = false;
			fMessageEnvelopeAudioDataToSound = messageEnvelope; // Hand message
																// to text to
																// audio data
																// thread

			fMessageAvailable = true;

			synchronized (this) {
				notifyAll(); // Notify text to audio data thread
			}

			// Check if we don't hang out too long waiting for the audio to be
			// generated
			if (!messageEnvelope.waitForMessageAudio()) {
				log.error("Timeout in speak method on waiting for audio conversion data");
			}

			// Always try to send data to user, even if audio generation timed
			// out
			if (!audioDataToSound()) {
				return false;
			}

			SHConstants.MessageTextToAudioConversionState conversionState = SHConstants.MessageTextToAudioConversionState.UNKNOWN;
			boolean timeout = true;

			// Wait for max 10 seconds for conversion state to be set
			for (int n = 0; n < 10; n++) {
				conversionState = fMessageEnvelopeAudioDataToSound.getMessageTextToAudioConversionState();
				if (!conversionState.equals(SHConstants.MessageTextToAudioConversionState.UNKNOWN)) {
					timeout = false;
					break;
				}
				Thread.sleep(1000);
			}

			if (timeout) {
				return false;
			}

			return conversionState.equals(SHConstants.MessageTextToAudioConversionState.SUCCESS);

		} catch (Exception ex) {
			log.error("Error in speak method:\n" + ex);
			return false;
		}
	}

	/**
	 * Convert audio data in fMessageEnvelopeAudioDataToSound to sound by
	 * fAudioDelivery
	 */
	private boolean audioDataToSound() {
		// No delivery object loaded
		if (fAudioDelivery == null) {
			return true;
		}

		return fAudioDelivery.playAudioData(fMessageEnvelopeAudioDataToSound);
	}

	/**
	 * Convert text to audio data into fMessageEnvelopeTextToAudioData
	 */
	private boolean textToAudioData() {

		try {

			if (!fUpdateParametersHandler.updateParameters(fMessageEnvelopeTextToAudioData)) {
				log.error("Error in textToAudioData method: updateParameters method failed");
				return false;
			}

			fMessageEnvelopeTextToAudioData.setAudioSampleRate(fAudioSampleRate); // Set
																					// sample
																					// rate
																					// on
																					// message
																					// handler

			fMessagePeekEnabled = true;
			if (fMessageEnvelopeTextToAudioData.getSilenceBeforeMessage() > 0) {
				// With peek disabled, getMessageWaiting returns null, so no look ahead runs after
				// a message that starts with silence.
				fMessagePeekEnabled = false; // Discontinue message look while
												// synthesizing current message
			}

			fMessageEnvelopeTextToAudioData.initializeAudio();
			String message = fMessageEnvelopeTextToAudioData.getMessage();

			debug("Start converting speech to audio data" + message);

			// processAudio appends every engine buffer to the speech buffer, so its position is
			// reset before each message.
			fAudioSpeechCache.resetSpeechBufPos();

			fMessageEnvelopeTextToAudioData.setTotalAudioWritten(0); // No audio
																		// written
																		// so
																		// far
																		// this
																		// message
																		// yet

			fSpeakingChar = (fMessageEnvelopeTextToAudioData.getMessageType() == SHConstants.MessageType.CHAR);
			fSilenceDetectionAllowed = true;

			// Check if message is in cache and process accordingly
			if (fAudioSpeechCache.containsAudioMessage(message)) {
				
				byte[] cachedSpeechSamples = fAudioSpeechCache.getAudioMessage(message);
				
				// Cached audio is a complete message, so completeMessage is true and the char
				// volume is scaled against the peak of the whole message. Live engine audio
				// arrives in pieces through processAudio with completeMessage false and gets no
				// char scaling.
				writeScaledSamples(cachedSpeechSamples, true);
				
				fMessageEnvelopeTextToAudioData.setAudioCacheUsed(true); // Set
																			// cache
																			// helped
																			// message
			} else {

				if (!fModule.speak(fMessageEnvelopeTextToAudioData)) {
					return false;
				}

				// Conditionally add message buffer to cache if message was not
				// stopped by the user
				// and the message is of small enough length (kept small to
				// limit memory consumption)
				if (!fCancelPending && message.length() < MAX_CACHED_MESSAGE_LENGTH) {
					fAudioSpeechCache.addMessageToCache(message);

					if (fSpeakingChar) {

						// If this is a short message and it is a char message
						// then strip trailing silence in message
						byte[] samples = fAudioSpeechCache.getAudioMessage(message);
						// A threshold of 0 treats only exact zero samples as silence. An all-zero
						// message becomes an empty array.
						samples = stripTrailingSilence(samples, (short) 0);

						// Update message in cache
						fAudioSpeechCache.setMessageToCache(message, samples);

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

	/**
	 * Set audio data handler for audio data handler client
	 * 
	 * @param audioDataHandler
	 *            the handler to be registered or null for deregister
	 * 
	 * @return true if set was successful
	 */
	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {

		// The delivery is rebuilt only when switching between having and not having a handler.
		// Replacing one handler with another is ignored.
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

	/** Prints the message when in debug mode */
	private void debug(String message) {

		if (fDebugMode) {
			BasicLogger.notifyPrintln(message);
		}
	}

	/**
	 * Retrieve debug mode and sonic user properties
	 */
	private void loadEngineUserProperties() {

		try {

			// Whether application is to be run in debug mode
			fDebugMode = false;
			String debugModeConnectorIdentifier = fEngineParameters
					.getEngineCommonProperty("engine.debug.mode.connector.identifier");
			if (debugModeConnectorIdentifier == null || debugModeConnectorIdentifier.equals("none")) {
				fDebugMode = false;
			} else {
				// Debug mode is on only for "all" or "multi-native". Any other value leaves it
				// off.
				if (debugModeConnectorIdentifier.equals("all")
						|| debugModeConnectorIdentifier.equals("multi-native")) {
					fDebugMode = true;
				}
			}

			// Decide whether to use sonic
			String value = fEngineParameters.getEngineCommonProperty("engine.use.sonic");
			fUserUseSonic = value != null && value.equals("true");

		} catch (Exception ex) {
			log.error("Error in loadEngineUserProperties method:\n" + ex);
		}
	}

	/**
	 * Entry point for the thread that converts text to audio data for the
	 * current message and, by look ahead, for the next waiting message
	 */
	@Override
	public void run() {

		while (true) {

			try {

				// Wait for message request
				synchronized (this) {
					// speak sets fMessageAvailable after handing over the envelope and then calls
					// notifyAll, so this loop blocks only when no handoff has happened since the
					// flag was last cleared.
					while (!fMessageAvailable) { // Do not wait if message
													// available
						wait();
					}
				}

				fMessageAvailable = false; // Reset message available
				fMessageWaitingInQueue = false; // Reset message waiting

				// Convert speech to audio data for current message
				fMessageEnvelopeTextToAudioData = fMessageEnvelopeAudioDataToSound;

				// Convert user messages if message audio not yet loaded
				if (fMessageEnvelopeTextToAudioData.isEmptyAudio()) {

					boolean status = textToAudioData(); // Check status, write
														// buffer anyway

					if (status) {
						fMessageEnvelopeTextToAudioData
								.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.SUCCESS);
					} else {
						log.error("Engine crash in current conversion , last message sent to engine:\n"
								+ fMessageEnvelopeTextToAudioData.getMessage());
						fAudioSpeechCache.clearCache();
						fMessageEnvelopeTextToAudioData
								.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.FAILURE); // Failure
																																// this
																																// message
					}

					// The empty buffer is the end-of-audio signal that the waiting speak call
					// depends on. writeMessageEnvelopeBuffer lets empty buffers through even while
					// a cancel is pending, so this signal is not dropped by a stop.
					writeMessageEnvelopeBuffer(new byte[0]); // Notify audio data
																// available

					// Return now if say a TTS crash occured , do not look ahead
					if (!status) {
						// Leaving the loop clears fTextToAudioDataThread below, so the next speak
						// call starts a fresh thread through ConditionallyStartThread.
						break;
					}
				}

				// Look ahead: convert the next waiting message
				while (true) {

					if (fCancelPending) {
						break;
					}

					// Look ahead converts at most one waiting message per speak call. A peeked
					// message that already holds audio is left as it is.
					fMessageEnvelopeTextToAudioData = getMessageWaiting();
					if (fMessageEnvelopeTextToAudioData == null) {
						break; // No more messages in queue
					}

					fMessageWaitingInQueue = true; // Signal look ahead has
													// message waiting

					// Convert user messages since we have message audio not yet
					// loaded
					if (fMessageEnvelopeTextToAudioData.isEmptyAudio()) {

						boolean status = textToAudioData(); // Check status,
															// write buffer
															// anyway

						if (status) {
							fMessageEnvelopeTextToAudioData
									.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.SUCCESS);
						} else {
							log.error("Engine crash in look ahead conversion, last message sent to engine:\n"
									+ fMessageEnvelopeTextToAudioData.getMessage());
							fAudioSpeechCache.clearCache(); // To scrub bad audio in
														// cache, if it exists
							fMessageEnvelopeTextToAudioData
									.setMessageTextToAudioConversionState(SHConstants.MessageTextToAudioConversionState.FAILURE); // Failure
																																	// this
																																	// message
						}

						writeMessageEnvelopeBuffer(new byte[0]); // Notify audio data
																	// available

						// Return now if say a TTS crash occured
						if (!status) {
							// Same restart rule as after a failed current conversion: the
							// reference is cleared before the thread ends.
							fTextToAudioDataThread = null; // Allow for restart
							return;
						}

					}

					break; // We're done with look ahead
				}

			} catch (InterruptedException ex) {
				// Thread closed
				return;
			} catch (Exception ex) {
				log.error("Error in run method:\n" + ex);
				// After an unexpected error the end signal is still sent, so speak is not left
				// waiting for audio that will never come.
				writeMessageEnvelopeBuffer(new byte[0]); // Since exiting thread
															// notify
															// audioDataToSound
				break;
			}
		}

		fTextToAudioDataThread = null; // Allow for restart

	}

}
