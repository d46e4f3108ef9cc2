/*
 * Plays speech audio messages through a Java Sound line, opened as 16-bit, mono, signed,
 * little-endian at each message's sample rate. playAudioData drives each message: it reopens the
 * line when the rate changes, takes byte chunks from the envelope until it gets a zero-length
 * chunk, writes them in small pieces and then drains. If the line buffer runs empty in the middle
 * of a message, the class counts that as starvation, and repeated starvation switches on catchup
 * mode, which waits before later messages. flush and cancel set a pending flag that the wait,
 * write and drain loops poll so they can stop early; the flag clears only when the next message
 * starts.
 */
package sh.audio.javasound;

import core.utilities.StackTrace;
import core.utilities.Stopwatch;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import log.common.CascadingLoggerInterface;

import sh.audio.SHAudioDeliveryException;
import sh.audio.SHAudioDeliveryParallelInterface;
import sh.connections.SHConstants;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHUpdateParametersInterface;

public class SHWindowsSingleThreadAudioDeliveryParallelJavasound implements
		SHAudioDeliveryParallelInterface {
	private CascadingLoggerInterface log;

	private final static boolean DEBUG_TIMING_MODE = false;

	private final static boolean DEBUG_AUDIO_STARVATION_MODE = false;

	private final static boolean DEBUG_DRAIN_MODE = false;

	/**
	 * Minimum playing time in seconds; shorter messages are padded with silence up to this length.
	 */
	private final static float MIN_PLAY_LENGTH = 0.4f;

	/**
	 * Byte count of MIN_PLAY_LENGTH at the current rate, two bytes per mono 16-bit sample.
	 */
	private int fSilenceNeededSamples = 0;

	// Creates the audio mixers, but does not start them ...
	private SHAudioMixersJavasound fAudioMixers;

	// audio line...
	private SourceDataLine fLine;

	// audio controls
	private BooleanControl fMuteControl;
	private FloatControl fGainControl;

	private int fAudioSampleRate;
	/**
	 * Rate the line was last opened with; a different rate in the next envelope forces close and
	 * reopen.
	 */
	private int fOldAudioSampleRate;

	private int fSilenceSamples = 0;

	/**
	 * Set by flush and read by the wait, write and drain loops; only playAudioData clears it, so a
	 * second flush during the same message does nothing.
	 */
	private boolean fFlushPending = false;
	private boolean fControlsErrorFlag = false;
	/**
	 * Line buffer size in bytes, set to one second of audio by calculateAudioParameters.
	 */
	private int fLineBufSize = 1024;

	/**
	 * Largest single write in bytes, 1/40 s, so the flush flag is checked about every 25 ms of
	 * audio.
	 */
	private int fMaxWriteSize = 256;
	/**
	 * Zero bytes written right after a line flush.
	 */
	private byte fCancelSilenceBuf[];
	private SHMessageEnvelopeInterface fMessageEnvelope;

	private boolean fAudioMessageStarted = false;
	/**
	 * Starvation events in the current message; reaching 3 triggers catchup mode.
	 */
	private int fAudioDataStarvationCounter = 0;
	private boolean fPreviousMessageAudioDataStarved = false;
	private boolean fCatchupMode = false;
	/**
	 * Milliseconds of wait added per message character while catchup mode is on.
	 */
	private float fCatchupWaitPerChar = 0.0f;

	// set if the audio line is to be reset ...
	private boolean fRequiredLineReset = false;

	private String fMessage = "";
	private boolean fSpeakingChar = false;

	private int fSamplesChunkCounter = 0;

	private int fPreviousSamplesChunkLength = 0;

	private Stopwatch fStopwatch;

	public SHWindowsSingleThreadAudioDeliveryParallelJavasound(CascadingLoggerInterface logger) {
		// Create logging ...
		log = logger.clone(SHWindowsSingleThreadAudioDeliveryParallelJavasound.class);

		// Create the audio mixers, but does not start them ...
		fAudioMixers = new SHAudioMixersJavasound(logger);
		
	}

	/**
	 * Any failure is wrapped, so callers see only SHAudioDeliveryException.
	 */
	private void open() throws SHAudioDeliveryException {
		try {
			calculateAudioParameters();
			openAudioLine();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in open method:\n" + ex);
		}
	}

	/**
	 * All sizes are in bytes and rounded up to even so that writes stay on 2-byte frame
	 * boundaries.
	 */
	private void calculateAudioParameters() throws SHAudioDeliveryException {
		try {

			// At 22050 Hz this gives 44100 bytes, one second; it is always even because of the
			// factor 2.
			fLineBufSize = (fAudioSampleRate * 2);

			if ((fLineBufSize % 2) != 0) {
				fLineBufSize++;
			}

			// 44100 / 40 = 1102 bytes (integer division), already even.
			fMaxWriteSize = (fLineBufSize / 40);

			if ((fMaxWriteSize % 2) != 0) {
				fMaxWriteSize++;
			}

			// 0.4 * 22050 * 2 = 17640 bytes.
			fSilenceNeededSamples = (int) (MIN_PLAY_LENGTH * fAudioSampleRate * 2);
			if ((fSilenceNeededSamples % 2) != 0) {
				fSilenceNeededSamples++;
			}

			// 44100 / 160 = 275, rounded up to 276 bytes.
			int cancelSilenceBufSize = (fAudioSampleRate * 2) / 160;
			if ((cancelSilenceBufSize % 2) != 0) {
				cancelSilenceBufSize++;
			}

			fCancelSilenceBuf = new byte[cancelSilenceBufSize];
		} catch (Exception ex) {
			throw new SHAudioDeliveryException(ex.toString());
		}
	}

	private void openAudioLine() throws SHAudioDeliveryException {
		try {

			// 16-bit, one channel, signed, little-endian, matching the 2-bytes-per-sample sizes
			// computed earlier.
			AudioFormat audioFormat = new AudioFormat(fAudioSampleRate, 16, 1,
					true, false);

			DataLine.Info info = new DataLine.Info(SourceDataLine.class,
					audioFormat);

			Mixer mixer = fAudioMixers
					.getMixer(SHAudioMixersJavasound.SYSTEM_DEFAULT_MIXER);

			log.notify("Mixer used: " + mixer.getMixerInfo().getName());

			fLine = (SourceDataLine) mixer.getLine(info);

			fLine.open(audioFormat, fLineBufSize);

			try {

				// A missing gain or mute control does not fail the open; the flag turns setMute
				// and setGain into no-ops and the line still starts.
				fControlsErrorFlag = false;
				fGainControl = (FloatControl) fLine
						.getControl(FloatControl.Type.MASTER_GAIN);

				fMuteControl = (BooleanControl) fLine
						.getControl(BooleanControl.Type.MUTE);

			} catch (Exception ex) {
				log.error("Error in obtaining controls in open method:\n" + ex);
				fControlsErrorFlag = true;

				log.notify("The controls available for the audio line are:");
				try {
					Control[] controls = fLine.getControls();
					for (int m = 0; m < controls.length; m++) {
						log.notify(controls[m].toString());
					}
				} catch (Exception e) {
				}
			}
			fLine.start();

		} catch (Exception ex) {
			throw new SHAudioDeliveryException(
					"Error in openAudioLine method:\n" + ex);
		}
	}

	@Override
	public void close() throws SHAudioDeliveryException {
		try {
			if (fLine != null) {
				fLine.close();
			}
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in close method:\n" + ex);
		} finally {
			// fLine is cleared even if close fails, so the next playAudioData reopens the line.
			fLine = null;
		}
	}

	/**
	 * Needs a line opened by playAudioData; with none, the failure is wrapped in
	 * SHAudioDeliveryException.
	 */
	@Override
	public void start() throws SHAudioDeliveryException {
		try {
			fLine.start();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in start method:\n" + ex);
		}
	}

	@Override
	public void stop() throws SHAudioDeliveryException {
		try {
			fLine.stop();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in stop method:\n" + ex);
		}
	}

	@Override
	public void flush() {
		try {
			if (fFlushPending) {
				return;
			}
			fFlushPending = true;
			flushBuffer();
			flushLine();
		} catch (Exception ex) {
			log.error("Error in flush method:\n" + ex);
		}
	}

	/**
	 * Runs on the same monitor as flushLine and the clearAudio call in playAudioBuffer. The empty
	 * array is the end marker that makes playAudioBuffer stop taking chunks.
	 */
	private synchronized void flushBuffer() throws Exception {
		if (fMessageEnvelope == null) {
			return;
		}

		if (!fMessageEnvelope.isEmptyAudio()) {
			fMessageEnvelope.clearAudio();
		}
		fMessageEnvelope.putAudio(new byte[0]);
	}

	/**
	 * Discards queued line data, then writes a short block of silence after the discard.
	 */
	private synchronized void flushLine() throws Exception {
		if (fLine == null) {
			return;
		}

		// Don't flush line if it is empty ...
		if (fLine.available() < fLineBufSize) {
			fLine.flush();
			fLine.write(fCancelSilenceBuf, 0, fCancelSilenceBuf.length);
		}
	}

	@Override
	public void disableCatchupMode() {
		fCatchupWaitPerChar = 0.0f;
		fCatchupMode = false;
	}

	@Override
	public boolean getCatchupMode() {
		return (fCatchupMode);
	}

	/**
	 * Returns false only when an exception is caught. A message with no audio returns true at
	 * once, skipping the line reset and the drain.
	 */
	@Override
	public boolean playAudioData(SHMessageEnvelopeInterface messageEnvelope) {
		try {
			fSamplesChunkCounter = 0;
			fFlushPending = false;

			fMessageEnvelope = messageEnvelope;

			fMessage = fMessageEnvelope.getMessage();

			fSpeakingChar = (fMessageEnvelope.getMessageType() == SHConstants.MessageType.CHAR);

			int silenceBeforeMessage = fMessageEnvelope
					.getSilenceBeforeMessage();

			// silenceBeforeMessage is slept in milliseconds before the line is checked.
			if (silenceBeforeMessage > 0) {
				Thread.sleep(silenceBeforeMessage);
			}

			fAudioSampleRate = fMessageEnvelope.getAudioSampleRate();

			if (fLine == null || (fAudioSampleRate != fOldAudioSampleRate)) {
				close();
				open();
				fOldAudioSampleRate = fAudioSampleRate;
				SHUpdateParametersInterface updateParameters = fMessageEnvelope
						.getUpdateParameters();
				if (updateParameters != null) {
					log.notify("Engine identifier: "
							+ updateParameters.getEngineIdentifier()
							+ " Voice Identifier: "
							+ updateParameters.getVoiceIdentifier()
							+ " Sample rate: " + fAudioSampleRate);
				}
			}

			// Playing of messages might be delayed until an appropriate time.
			if (waitForAudioData()) {
				if (!playAudioBuffer()) {
					return (true);
				}
			}

			// Reset audio line, if necessary for playing the next audio data
			// sample.
			if (fRequiredLineReset) {
				close();
				open();
				fRequiredLineReset = false;
			}

			// Two starvations that did not reach the catchup threshold mark this message, so the
			// first starvation of the next message triggers catchup at once.
			if (fAudioDataStarvationCounter > 1) {
				fPreviousMessageAudioDataStarved = true;
			} else {
				fPreviousMessageAudioDataStarved = false;
			}

			drain();

			return (true);
		} catch (Exception ex) {
			log.error("Error in playAudioData method:\n"
					+ StackTrace.stackToString(ex));
			return (false);
		}
	}

	private boolean waitForAudioData() throws InterruptedException {
		boolean status;

		if (fCatchupMode) {
			status = waitForAudioDataPerChar();
		} else {
			status = true;
		}
		return (status);
	}

	/**
	 * Cached audio is played without waiting. Otherwise the wait is fCatchupWaitPerChar times the
	 * message length, capped at 50 characters.
	 */
	private boolean waitForAudioDataPerChar() throws InterruptedException {
		if (fMessageEnvelope.getAudioCacheUsed()) {
			return (true);
		}

		int calculationLength = fMessage.length();
		if (calculationLength > 50) {
			calculationLength = 50;
		}

		// For example, 22 ms per character and an 80-character message give 22 * 50 = 1100 ms: 44
		// steps of 25 ms, then sleep(0).
		int delay = (int) (fCatchupWaitPerChar * calculationLength);

		// Sleep until delay has expired but wait in 25 msec increments
		// so that sleeping can be interrupted due to a flush

		while (true) {
			// Checked before each 25 ms step; returning false makes playAudioData skip playback of
			// this message.
			if (fFlushPending) {
				return (false);
			}

			if (delay < 25) {
				Thread.sleep(delay);
				break;
			}

			delay -= 25;

			Thread.sleep(25);
		}

		return (true);
	}

	@SuppressWarnings("unused")
	private boolean waitForAudioDataComplete() throws InterruptedException {
		if (fMessageEnvelope.getAudioCacheUsed()) {
			return (true);
		}

		// Wait until audio data for message is converted from text to audio complete ...
		while (fMessageEnvelope.getMessageTextToAudioConversionState().equals(
				SHConstants.MessageTextToAudioConversionState.UNKNOWN)) {
			Thread.sleep(50);
		}
		return (true);
	}

	@Override
	public void cancel() {
		// Clears the padding count before flushing; flush ignores repeats within one message.
		fSilenceSamples = 0;
		flush();
	}

	/**
	 * Pads short messages with zero bytes. At 22050 Hz, with 10000 bytes written, it writes 17640
	 * - 10000 = 7640 bytes, limited to the free space in the line.
	 */
	private void playSilenceIfNeeded() throws SHAudioDeliveryException {
		if (fMessageEnvelope == null) {
			return;
		}
		int totalWritten = fMessageEnvelope.getTotalAudioWritten();
		if (totalWritten > fLineBufSize) {
			return;
		}
		if (fSilenceNeededSamples <= totalWritten) {
			return;
		}
		fSilenceSamples = fSilenceNeededSamples - totalWritten;
		int available = fLine.available();
		if (fSilenceSamples > available) {
			fSilenceSamples = available; // Write max silence!
		}

		byte samples[] = new byte[fSilenceSamples];

		fLine.write(samples, 0, samples.length);

	}

	/**
	 * Same as drain, but it pads a second time and waits 10 ms before draining. When a flush is
	 * pending, it flushes the line only once the free space has grown past its value at entry.
	 */
	private void diagnosticsDrain() {
		try {
			long beforeBuffer = 0;
			int flushThreshold = 0;
			int beforeFlushAvailable = fLine.available();
			int bytesInBuffer = fLineBufSize - beforeFlushAvailable;

			playSilenceIfNeeded();

			while (true) {
				if (fLine.available() >= fLineBufSize) {
					long afterBuffer = System.currentTimeMillis();
					if (afterBuffer - beforeBuffer < 15) {
						playSilenceIfNeeded();
						Thread.sleep(10);
					}
					fLine.drain();
					break;
				} else {
					Thread.sleep(2);
				}
				if (fFlushPending) {
					if (fLine.available() - beforeFlushAvailable > flushThreshold) {
						flushLine();
						break;
					}
				}
			}
		} catch (Exception ex) {
			log.error("Error in drain method:\n" + ex);
		}
	}

	/**
	 * Polls every 2 ms until the line buffer is completely free, then lets the line play out with
	 * drain. A pending flush discards the rest instead.
	 */
	@Override
	public void drain() {
		try {
			playSilenceIfNeeded();
			while (true) {
				if (fLine.available() >= fLineBufSize) {
					fLine.drain();
					break;
				} else {
					Thread.sleep(2);
				}
				if (fFlushPending) {
					flushLine();
					break;
				}
			}
		} catch (Exception ex) {
			log.error("Error in drain method:\n" + ex);
		}
	}

	@Override
	public void setMute(boolean status) {
		if (fControlsErrorFlag) {
			return;
		}
		fMuteControl.setValue(status);
	}

	@Override
	public void setGain(float gain) {
		if (fControlsErrorFlag) {
			return;
		}
		fGainControl.setValue(gain);
	}

	/**
	 * Splits a chunk into writes of at most fMaxWriteSize bytes. For 3000 bytes at 22050 Hz, it
	 * writes 1102, 1102 and 796 bytes.
	 */
	private void playAudioLine(byte sample[]) {
		try {
			int length = sample.length;
			int offset = 0;
			int bufSize = fMaxWriteSize;
			while (true) {
				if (bufSize > length) {
					bufSize = length;
				} else {
					if (length - offset > fLineBufSize) {
						bufSize = fLineBufSize;
					} else {
						bufSize = length - offset;
					}
				}
				if (bufSize > fMaxWriteSize) {
					bufSize = fMaxWriteSize;
				}
				fSamplesChunkCounter++;

				// An empty line buffer after the message started means the
				// audio data arrived too slowly
				if (fLineBufSize == fLine.available()) {
					if (fAudioMessageStarted) {
						processAudioStarvation();
					}
				}

				fPreviousSamplesChunkLength = sample.length;

				fLine.write(sample, offset, bufSize);

				offset += bufSize;
				fAudioMessageStarted = true;
				// Non-char messages stop at once on a flush; a char message writes its whole chunk
				// first.
				if (fFlushPending) {
					if (!fSpeakingChar) {
						flushLine();
						break;
					}
				}
				if (offset >= length) {
					break; // Whole sample written
				}
			} // while (true)
		} catch (Exception ex) {
			log.error("Error in playAudio method:\n" + ex);
		}
	}

	/**
	 * On the first event, logs the message cut to 19 characters plus "...". If the previous
	 * message also starved, the count jumps to 3 so catchup starts at once.
	 */
	private void processAudioStarvation() {
		try {
			fAudioDataStarvationCounter++;
			if (fAudioDataStarvationCounter == 1) {
				String printedMessage = fMessage;

				if (printedMessage.length() > 20) {
					printedMessage = printedMessage.substring(0, 19) + "...";
				}

				log.notify("FMAS: " + printedMessage);

				if (fPreviousMessageAudioDataStarved) {
					fAudioDataStarvationCounter = 3;
					log
							.error("Previous message starvation detected, audio line reset triggered");
				}
			}

			// Threshold for triggering slower speech mode
			if (fAudioDataStarvationCounter > 2) {
				// Message cooked data bytes were starved after the first call
				// to write. Signal required line reset.
				fRequiredLineReset = true;

				if (fCatchupWaitPerChar > 0) {
					log.notify("Adding delay to catchup mode");
				} else {
					log
							.notify("Detected slow engine response , switching to catchup mode");
				}

				fAudioDataStarvationCounter = 0;
				// Integer division: 22050 / 1000 adds 22 ms per character, and each further
				// trigger adds more.
				fCatchupWaitPerChar += (float) (fAudioSampleRate / 1000);
				fCatchupMode = true;
				// Sleeps here, in the middle of the message, for the new per-character delay, and
				// returns early if a flush is pending.
				waitForAudioData();
			}
		} catch (Exception ex) {
			log.error("Error in processAudioStarvation method:\n" + ex);
		}
	}

	/**
	 * Resets the started flag and the starvation count, then plays chunks until the end marker.
	 */
	private boolean playAudioBuffer() {
		try {
			fAudioMessageStarted = false;
			fAudioDataStarvationCounter = 0;
			int chunkAudioCounter = 0;
			while (true) {
				byte sample[] = fMessageEnvelope.takeAudio();
				chunkAudioCounter++;

				if (sample.length == 0) {

					synchronized (this) {
						fMessageEnvelope.clearAudio();
					}

					// A zero-length first chunk means the message had no audio, so false is
					// returned.
					if (chunkAudioCounter > 1) {
						break;
					} else {
						// Look for invalid state: there was no audio data ...
						return (false);
					}
				}

				playAudioLine(sample);
			}
		} catch (Exception ex) {
			log.error("Error in playAudioBuffer method:\n" + ex);
			return (false);
		}
		return (true);
	}
}
