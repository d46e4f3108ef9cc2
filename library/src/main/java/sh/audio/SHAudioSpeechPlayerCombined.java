/*
 * Plays speech from one synthesis module through a Javasound combined delivery line, optionally
 * passing the samples through a Sonic stream that changes rate and pitch. speak resets the
 * per-message state, then either replays cached bytes or asks the module to speak; sample chunks
 * that arrive at processAudio are recorded in the speech cache and written out, except for
 * single-character messages, which are written from the cache once synthesis ends. initialize and
 * updateAudioLine must run before speak, since without a line speak returns at once. pause, resume
 * and cancel work through flags read by the processAudio path, and pause blocks that path on this
 * object's monitor until resume wakes it.
 */
package sh.audio;

import core.utilities.StackTrace;

import java.util.Set;

import log.common.BasicLogger;
import log.common.CascadingLoggerInterface;

import sh.audio.javasound.SHAudioDeliveryCombinedJavasound;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHAudioSpeechPlayerInterface;
import sh.connections.SHConstants;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHMessageQueuePeekHandlerInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHUpdateParametersHandlerInterface;
import sh.settings.SHEngineParameters;

public class SHAudioSpeechPlayerCombined implements SHAudioSpeechPlayerInterface, SHAudioDataHandlerInterface {
	private CascadingLoggerInterface log;
	/**
	 * Pitch values from -100 to 100 map linearly onto 0.75 to 1.33, with 0 giving 1.
	 */
	private static final float MIN_PITCH = (float) 0.75;
	private static final float MAX_PITCH = (float) 1.33;
	/**
	 * Rate values from -100 to 100 map linearly onto 0.2 to 6, with 0 giving 1.
	 */
	private static final float MIN_RATE = (float) 0.2;
	private static final float MAX_RATE = 6;
	/**
	 * Only messages shorter than this many characters are stored in the speech cache.
	 */
	private static final int MAX_CACHED_MESSAGE_LENGTH = 15;
	private SHModuleInterface fModule;
	private SHUpdateParametersHandlerInterface fUpdateParametersHandler;
	private SHSonic fSonic = null;
	private boolean fUseSonic;
	private boolean fUseSonicPitch;
	/**
	 * Starts at -1 so the first updateAudioLine always sees a changed rate.
	 */
	private int fSampleRate = -1;
	/**
	 * Set by cancel and cleared at the start and end of speak; while it is set, every write path
	 * drops its samples.
	 */
	private boolean fCancelPending = false;
	private boolean fPaused = false;
	private SHMessageQueuePeekHandlerInterface fMessagePeekHandler;
	private Set<String> fConnectorEngineSet;
	private boolean fDebugMode = false;
	private SHAudioDataHandlerInterface fAudioHandler = null;
	/**
	 * True while the current message is of the character type, which defers playback until the
	 * whole sample buffer is known.
	 */
	private boolean fSpeakingChar = false;
	private float fVolume = (float) 1.0;
	private float fCharVolume = 1;
	private boolean fScaleCharVolume = false;
	private SHAudioSpeechCache fAudioSpeechCache;
	private SHEngineParameters fEngineParameters;
	private boolean fUserUseSonic = false;
	private boolean fClientUseSonic = false;
	private String fEngineIdentifier;
	private SHAudioDeliveryCombinedInterface fAudioDelivery;
	private float fRate = 0;

	public SHAudioSpeechPlayerCombined(SHUpdateParametersHandlerInterface updateParametersHandler, CascadingLoggerInterface logger) {
		this.log = logger.clone(SHAudioSpeechPlayerCombined.class);
		fUpdateParametersHandler = updateParametersHandler;
		fEngineParameters = SHEngineParameters.getInstance(logger);
		// User-level settings are read once here; engine-specific settings are read in
		// updateAudioLine.
		loadEngineUserProperties();
	}	
	
	public void setConnectorEngineSet(Set<String> connectorEngineSet) {
		fConnectorEngineSet = connectorEngineSet;
	}
	
	public void setMessagePeekHandler(SHMessageQueuePeekHandlerInterface messagePeekHandler) {
		fMessagePeekHandler = messagePeekHandler;
	}

	public boolean initialize(SHModuleInterface module, SHAudioSpeechCache audioSpeechCache) {
		fModule = module;
		fAudioSpeechCache = audioSpeechCache;
		return true;
	}

	public boolean close() {
		try {
			if (fAudioDelivery != null) {
				fAudioDelivery.close();
			}
			fAudioDelivery = null;
			return true;
		} catch (Exception ex) {
			log.error("Error in method close:\n" + ex);
			return false;
		}
	}
	
	/**
	 * Samples are 16-bit signed little-endian byte pairs. For a character with scaling on, the
	 * gain becomes fVolume times fCharVolume times 32767 over the peak, so the loudest sample
	 * lands near that fraction of full scale; with fVolume 1, fCharVolume 0.5 and a peak of 16384,
	 * the gain is about 1.0.
	 */
	private byte[] scaleSamples(byte[] samples) {
		float volume = fVolume;
		if (fSpeakingChar && fScaleCharVolume) {
			volume *= (fCharVolume * 32767.0 / (double) findMaxValue(samples));
		}
		byte[] newSamples = new byte[samples.length];
	    // The loop reads two bytes per step, so it expects an even number of bytes.
	    for (int i = 0; i < samples.length; i += 2) {
	    	// convert the byte-pair to a short
	    	short sample = (short) (samples[i] & 0xff | samples[i + 1] << 8);
    	    // adjust the volume of this sample
	      	sample = (short) (sample * volume);
	      	// calculate the byte-pair from the short sample and write it into the current sample
	      	newSamples[i] = (byte) sample;
	      	newSamples[i + 1] = (byte) (sample >> 8);
	    }
	    return newSamples;
	}

	private short findMaxValue(byte[] samples) {
		short max = 0;
		for (int i = 0; i < samples.length; i += 2) {
			short sample = (short) (samples[i] & 0xff | samples[i + 1] << 8);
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
	 * Skips zero byte pairs from the front; for bytes 0,0,0,0,5,0 the index stops at 4 and the
	 * result is 5,0.
	 */
	private byte[] stripLeadingSilence(byte[] samples) {
		int i;
		for (i = 0; i < samples.length; i += 2) {
			if (samples[i] != 0 || samples[i + 1] != 0) {
				// break when we get to a non-zero byte-pair
				break;
			}
		}
		byte[] newSamples = new byte[samples.length - i];
		System.arraycopy(samples, i, newSamples, 0, samples.length - i);
		return newSamples;
	}

	/**
	 * Checks every byte, so a single nonzero byte makes the chunk non-silent.
	 */
	private boolean isSilence(byte[] samples) {
		for (int i = 0; i < samples.length; i += 1) {
			if (samples[i] != 0) {
				return false;
			}
		}
		return true;
	}

	private void writeSamplesToAudio(byte[] samples) {
		try {
			// When an external audio handler is set, samples go to it instead of the line, and the
			// cancel and scaling steps are skipped.
			if (fAudioHandler == null) {
				if (!fCancelPending) {
					if (fDebugMode) {
						log.notify("Sending " + (samples.length / 2) + " samples to audio system");
					}
					// Leading silence is cut whenever a character volume is configured for the
					// engine, for all message types; all-zero chunks are left as they are.
					if (fScaleCharVolume && !isSilence(samples)) {
						samples = stripLeadingSilence(samples);
					}
					// The bytes are written unchanged when neither volume nor character scaling
					// would alter them.
					if (fVolume == 1 && (!fSpeakingChar || !fScaleCharVolume)) {
						fAudioDelivery.write(samples);						
					} else {
						byte[] scaledSamples = scaleSamples(samples);
						fAudioDelivery.write(scaledSamples);
					}
				}
			} else {
				fAudioHandler.processAudio(samples);
			}
			// The count grows by the length after stripping, and it grows even when a pending
			// cancel dropped the write.
			fAudioDelivery.setTotalWritten(fAudioDelivery.getTotalWritten() + samples.length);			
		} catch (Exception ex) {
			log.error("Error in writeSamplesToAudio method:\n" + ex);
		}
	}
	
	/**
	 * Reads everything Sonic has ready at this moment; if a cancel is pending the stream is
	 * cleared instead, so no processed audio is left to play later.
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

	public boolean processAudio(byte[] samples) {
		// The chunk goes into the cache buffer before the pause check, so audio produced around a
		// pause is still cached.
		fAudioSpeechCache.addSamplesToSpeechBuf(samples);
		synchronized (this) {
			// While paused, the line is stopped and this thread waits on the monitor until resume
			// calls notifyAll; the loop checks the flag again after each wake-up.
			while (fPaused) {
				try {
					fAudioDelivery.stop();
					this.wait();
					fAudioDelivery.start();
				} catch (Exception ex) {
					log.error("Error in processAudio method:\n" + ex);
				}
			}
		}
		// Character audio is not played here; speak writes it from the cache after synthesis so
		// the whole sound can be trimmed and scaled at once.
		if (!fSpeakingChar) {
			writeSamples(samples);
		}
		// Returns false once a cancel is pending.
		return (!fCancelPending);
	}
	
	public boolean processAudio(SHMessageEnvelopeInterface messageEnvelope) {
		return false;
	}
	
	/**
	 * Samples go through Sonic when either rate or pitch is handled by it, otherwise straight to
	 * the audio write path.
	 */
	private void writeSamples(byte[] samples) {
		// at this point, we're ready to begin writing to audio and we have some samples to send
		// now we must determine if they go straight to audio, or through sonic
		if (fUseSonic || fUseSonicPitch) {
			if (!fCancelPending) {
				fSonic.writeBytesToStream(samples, samples.length);
			}
			// Sonic output is drained even with a cancel pending, so that writeSonicOutput clears
			// the stream.
			writeSonicOutput();
		} else {
			if (!fCancelPending) {
				writeSamplesToAudio(samples);
			}
		}
	}

	public boolean cancel() {
		// cancel the invocation
		try {
			if (fAudioDelivery != null) {
				// The flag is set first so that samples still arriving are dropped while the
				// module and line are being cancelled.
				fCancelPending = true;
				// now we'll do the actual cancel
				fAudioDelivery.indicateCancel();
				fModule.cancel();
				if (fUseSonic || fUseSonicPitch) {
					fSonic.clear();
				}
				fAudioDelivery.flush();
			}
			return true;
		} catch (Exception ex) {
			log.error("Error in cancel method:\n" + ex);
			return false;
		}
	}
	
	public boolean notifyEngineChanged(String engineIdentifier) {
		fEngineIdentifier = engineIdentifier;
		return updateAudioLine();
	}
	
	/**
	 * Reads the sample rate from the module and the Sonic and character-volume settings for the
	 * current engine; a missing sample rate returns false before any setting changes, and a value
	 * that does not parse as a number is logged and returns false.
	 */
	public boolean updateAudioLine() {
		try {
			int oldSampleRate = fSampleRate;
			String sampleRate = fModule.getProperty("engine.sample.rate");
			if (sampleRate == null) {
				return false;
			}
			fSampleRate = Integer.parseInt(sampleRate);
			
			String property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier, "engine.use.sonic");
			boolean useSonic = (property != null) && property.equals("true");
			property = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier, "engine.use.sonic.pitch");
			fUseSonicPitch = (property != null) && property.equals("true");
			String charVolume = fEngineParameters.getEngineFactoryProperty(fEngineIdentifier, "engine.char.volume");
			if (charVolume != null) {
				fScaleCharVolume = true;
				fCharVolume = Float.parseFloat(charVolume);
			}
			
			// A user or client preference for Sonic turns it on even when the engine setting does
			// not ask for it.
			if (fUserUseSonic || fClientUseSonic) {
				useSonic = true;
			}

			// Sonic is created once as a single-channel stream, and later calls only pass it a new
			// sample rate when the rate changed.
			if (useSonic || fUseSonicPitch) {
				if (fSonic == null) {
					fSonic = new SHSonic(fSampleRate, 1);
				} else {
					if (fSampleRate != oldSampleRate) {
						fSonic.setSampleRate(fSampleRate);
					}
				}
			}
			fUseSonic = useSonic;
			
			// The line is rebuilt only when there is none yet or the sample rate changed, for
			// example from 22050 to 16000, closing the old line first.
			if ((fAudioDelivery == null) || (fSampleRate != oldSampleRate)) {
				if (fAudioDelivery != null) {
					fAudioDelivery.close();
				}
				fAudioDelivery = new SHAudioDeliveryCombinedJavasound(fEngineIdentifier, fSampleRate, log);
				fAudioDelivery.open();
			}
			return true;
		} catch (Exception ex) {
			log.error("Error in updateAudioLine method\n" + StackTrace.stackToString(ex)); 
			return false;
		}
	}

	/**
	 * Only sets the flag; playback stops at the next chunk that reaches processAudio.
	 */
	public boolean pause() {
		fPaused = true;
		return true;
	}
	
	public boolean resume() {
		// The flag is cleared before notifyAll so the woken thread's loop check lets it continue.
		fPaused = false;
		synchronized(this) {
			this.notifyAll();
		}
		return true;
	}

	public boolean setVolume(float volume) {
		// Volume is given in percent; 50 becomes a gain of 0.5.
		fVolume = volume / (float) 100.0;
		return true;
	}
	
	public boolean isPlayerHandlesRate() {
		return fUseSonic;
	}
	
	public boolean setRate(float rate) {
		try {
			// The raw value is kept so setClientUseSonic can apply it again after Sonic is
			// switched on or off.
			fRate = rate;
			if (!isPlayerHandlesRate()) {
				// When Sonic does not handle rate, the speech cache is cleared so audio cached
				// before the change is not replayed.
				fAudioSpeechCache.clearCache();
				return true;
			} else {
				if (rate >= 0) {
					// For example, 50 gives 1 + 50 × 5 / 100 = 3.5, and 100 gives 6.
					rate = (float) 1.0 + (rate * (MAX_RATE - (float) 1.0) / (float) 100.0);
				} else {
					// For example, -50 gives 1 - 50 × 0.8 / 100 = 0.6, and -100 gives 0.2.
					rate = (float) 1.0 + (rate * ((float) 1.0 - MIN_RATE) / (float) 100.0);
				}
			}
			fSonic.setSpeed(rate);
			return true;
		} catch (Exception ex) {
			log.error("Error in setRate method:\n" + StackTrace.stackToString(ex));
			return false;
		}
	}
	
	public boolean isPlayerHandlesPitch() {
		if (fUseSonic || fUseSonicPitch) {
			return true;
		}
		return false;
	}
	
	public boolean setPitch(float pitch) {
		try {
			if (!isPlayerHandlesPitch()) {
				return true;
			} else {
				// For example, 50 gives 1 + 50 × 0.33 / 100 = 1.165, and -100 gives 0.75.
				if (pitch >= 0) {
					pitch = (float) 1.0 + (pitch * (MAX_PITCH - (float) 1.0) / (float) 100.0);
				} else {
					pitch = (float) 1.0 + (pitch * ((float) 1.0 - MIN_PITCH) / (float) 100.0);
				}
			}
			fSonic.setPitch(pitch);
			return true;
		} catch (Exception ex) {
			log.error("Error in setPitch method:\n" + StackTrace.stackToString(ex));
			return false;
		}
	}
		
	/**
	 * Returns at once when the mode is unchanged; otherwise it rebuilds the line settings and
	 * reapplies the stored rate, since rate handling may have moved between Sonic and the engine.
	 */
	public boolean setClientUseSonic(boolean mode) {
		if (mode == fClientUseSonic) {
			return true;
		}
		fClientUseSonic = mode;
		if (updateAudioLine()) {
			setRate(fRate);
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Returns true only when a peek handler is set and it finds a queued message for this
	 * connector's engine set.
	 */
	private boolean speakMessageWaiting() {
		if (fMessagePeekHandler == null) {
			return false;
		} else {
			SHMessageEnvelopeInterface messageEnvelope = fMessagePeekHandler.peekNextMessage(fConnectorEngineSet);
			if (messageEnvelope == null) {
				return false;
			}
		}
		return true;
	}
	
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
		try {
			String message = messageEnvelope.getMessage();
			// Without an open line the message is skipped but reported as handled.
			if (fAudioDelivery == null) {
				return true;
			}
			
			if (!fUpdateParametersHandler.updateParameters(messageEnvelope)) {
				log.error("Error in speak method: updateParameters method failed");
				return false;
			}

			fAudioDelivery.indicateSpeak(message);
			
			debug("Start speaking " + message);
			// Per-message state is reset before any audio is produced: the cache buffer, the
			// cancel flag and the written-byte count.
			fAudioSpeechCache.resetSpeechBufPos();
			fCancelPending = false;
			fAudioDelivery.setTotalWritten(0);
			
			fSpeakingChar = (messageEnvelope.getMessageType() == SHConstants.MessageType.CHAR);
			// Cached bytes are replayed through writeSamples, so Sonic, stripping and volume
			// scaling still apply to them.
			if (fAudioSpeechCache.containsAudioMessage(message)) {
				// write cached samples
				byte[] cachedSpeechSamples = fAudioSpeechCache.getAudioMessage(message);
				writeSamples(cachedSpeechSamples);
			} else {
				// get the speech samples from the speech module
				if (!fModule.speak(messageEnvelope)) {
					return false;
				} else {
					// A message is cached only when it was not cancelled and is short enough; a
					// character is played here, from the freshly cached copy.
					if ((!fCancelPending) && (message.length() < MAX_CACHED_MESSAGE_LENGTH)) {
						fAudioSpeechCache.addMessageToCache(message);
						if (fSpeakingChar) {
							byte[] cachedSpeechSamples = fAudioSpeechCache.getAudioMessage(message);
							writeSamples(cachedSpeechSamples);
						}
					}
				}
			}

			// The line is drained only when no further message is queued, so back-to-back messages
			// play without waiting for the line to empty.
			if (!fCancelPending && !speakMessageWaiting()) {
				fAudioDelivery.drain();
			}
			fCancelPending = false;
			debug("End speaking " + message);
			return true;
		} catch (Exception ex) {
			log.error("Error in speak method:\n" + StackTrace.stackToString(ex));
			return false;
		}
	}
	
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		fAudioHandler = audioDataHandler;
		return true;
	}

	private void debug(String message) {
		if (fDebugMode) {
			BasicLogger.notifyPrintln(message);
		}
	}
	
	private void loadEngineUserProperties() {
		try {
			fDebugMode = false;
			String debugModeConnectorIdentifier = fEngineParameters.getEngineCommonProperty("engine.debug.mode.connector.identifier");
			// Debug output is on only for the values "all" and "multi-native"; any other value
			// leaves it off.
			if ((debugModeConnectorIdentifier == null) || debugModeConnectorIdentifier.equals("none")) {
				fDebugMode = false;
			} else if (debugModeConnectorIdentifier.equals("all") || debugModeConnectorIdentifier.equals("multi-native")) {
				fDebugMode = true;
			}
			
			String property = fEngineParameters.getEngineCommonProperty("engine.use.sonic");
			fUserUseSonic = ((property != null) && property.equals("true"));
		} catch (Exception ex) {
			log.error("Error in loadEngineUserProperties method:\n" + ex);
		}
	}

}
