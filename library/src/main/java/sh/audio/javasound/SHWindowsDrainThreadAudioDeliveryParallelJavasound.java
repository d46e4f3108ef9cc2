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

/**
 * Java Sound renderer.
 */
public class SHWindowsDrainThreadAudioDeliveryParallelJavasound implements SHAudioDeliveryParallelInterface {
	private CascadingLoggerInterface log;
	private static final boolean DEBUG_TIMING_MODE = false;
	private static final boolean DEBUG_AUDIO_STARVATION_MODE = false;
	private static final boolean DEBUG_PLAY_SILENCE_MODE = false;
	private static final float MIN_PLAY_LENGTH = 0.6F;

	private int fSilenceNeededSamples = 0; // the number of bytes a message should at least play, padded with silence
	private SHAudioMixersJavasound fAudioMixers;
	private SourceDataLine fLine;
	private BooleanControl fMuteControl;
	private FloatControl fGainControl;
	private int fAudioSampleRate;
	private int fOldAudioSampleRate;
	private int fSilenceSamples = 0;

	/** flush request flag */
	private boolean fFlushPending = false;
	/** were there any issues with obtaining the available controls on the line */
	private boolean fControlsErrorFlag = false;

	/** size in bytes of line buffer (one second of audio) */
	private int fLineBufSize = 1024;

	/**
	 * maximum number of bytes to write to line at any time (~ 0.025 seconds of
	 * audio)
	 */
	private int fMaxWriteSize = 256;

	/** this byte buffer is written as silence after the line has been flushed */
	private byte[] fCancelSilenceBuf;
	private boolean fWriting = false;
	private SHMessageEnvelopeInterface fMessageEnvelope;
	private boolean fAudioMessageStarted = false;
	private int fAudioDataStarvationCounter = 0;
	private boolean fPreviousMessageAudioDataStarved = false;
	private boolean fCatchupMode = false;
	private float fCatchupWaitPerChar = 0.0F;

	private boolean fRequiredLineReset = false;

	private Thread fDrainThread; // thread that processes the drain requests
	private boolean fDrainRequired = false; // the variable used for waiting for a drain request

	private String fMessage = ""; // text of the current message
	private boolean fSpeakingChar = false; // true when the current message is a single character

	private int fSamplesChunkCounter = 0; // number of chunks written for the current message
	private int fPreviousSamplesChunkLength = 0; // length of the last sample buffer written
	private boolean fNewMessageArrived = false; // a primitive way of telling the
												// silence code that playAudioData
												// was called

	private Stopwatch fStopwatch;

	/**
	 * Constructor method
	 * 
	 * @param aLog Log to use
	 */
	public SHWindowsDrainThreadAudioDeliveryParallelJavasound(CascadingLoggerInterface aLog) {
		// get a copy of the log
		log = aLog.clone(SHWindowsDrainThreadAudioDeliveryParallelJavasound.class);

		fAudioMixers = new SHAudioMixersJavasound(aLog);

		// start the drain thread
		fDrainThread = new Thread(new DrainThread());
		// Started here and idle until the first drain request.
		fDrainThread.setName(SHWindowsDrainThreadAudioDeliveryParallelJavasound.class.getName());
		fDrainThread.start();
	}// constructor

	private void open() throws SHAudioDeliveryException {
		try {
			calculateAudioParameters();
			openAudioLine();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in open method:\n" + ex);
		}
	}// open method

	private void calculateAudioParameters() throws SHAudioDeliveryException {
		// Worked numbers at 22050 Hz: line buffer 44100 bytes (one second), max write 1102 bytes
		// (about 25 ms), minimum play length 26460 bytes (0.6 s), cancel silence 275 rounded up to
		// 276 bytes.
		try {
			// the buffer sizes are derived from the sample rate (16 bit mono, i.e. 2 bytes per sample)
			// and are kept as multiples of two

			// one second of audio
			fLineBufSize = fAudioSampleRate * 2; // 16 bits

			if (fLineBufSize % 2 != 0) {
				fLineBufSize += 1;
			}

			// write at most 1/40 of the line buffer at once
			fMaxWriteSize = fLineBufSize / 40;

			// repeat the check for multiples of two
			if (fMaxWriteSize % 2 != 0) {
				// Sizes stay even because a 16-bit mono frame is 2 bytes, and SourceDataLine.write
				// rejects byte counts that are not whole frames.
				fMaxWriteSize += 1;
			}

			fSilenceNeededSamples = (int) (MIN_PLAY_LENGTH * fAudioSampleRate * 2); // the minimum play length
																					// at 16 bits (2 bytes) per sample

			if (fSilenceNeededSamples % 2 != 0) {
				fSilenceNeededSamples += 1;
			}

			// One hundred sixtieth of a second of silence, e.g. 200 bytes (6.25 ms) at 16000 Hz.
			int cancelSilenceBufSize = fAudioSampleRate * 2 / 160;

			// length must be in multiples of two
			if (cancelSilenceBufSize % 2 != 0) {
				++cancelSilenceBufSize;
			}
			fCancelSilenceBuf = new byte[cancelSilenceBufSize];

		} catch (Exception ex) {
			throw new SHAudioDeliveryException(ex.toString());
		}
	}// calculateAudioParameters

	private void openAudioLine() throws SHAudioDeliveryException {
		try {
			AudioFormat audioFormat;
			// prepare the audio format
			audioFormat = new AudioFormat(
					fAudioSampleRate, // sample rate
					16, // bit depth
					1, // channels
					true, // signed
					false); // little endian

			DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);

			Mixer mixer = fAudioMixers.getMixer(SHAudioMixersJavasound.SYSTEM_DEFAULT_MIXER);

			log.notify("Mixer used: " + mixer.getMixerInfo().getName());
			// The line is opened with a one-second buffer; elsewhere available() equal to
			// fLineBufSize is read as "line empty".
			fLine = (SourceDataLine) mixer.getLine(info);

			// try to open the audio line
			fLine.open(audioFormat, fLineBufSize);

			// obtain the controls
			try {
				// reset the flag, it is set again if obtaining the controls fails
				fControlsErrorFlag = false;
				// getControl throws IllegalArgumentException for an unsupported control; the flag
				// then turns setMute and setGain into no-ops.
				fGainControl = (FloatControl) fLine.getControl(FloatControl.Type.MASTER_GAIN);
				fMuteControl = (BooleanControl) fLine.getControl(BooleanControl.Type.MUTE);
			} catch (Exception ex) {
				log.error("Error in obtaining controls in open method:\n" + ex);
				fControlsErrorFlag = true;
				log.notify("The controls available for the audio line are:");
				// log the controls in case of error
				try {
					Control[] controls = fLine.getControls();
					for (int n = 0; n < controls.length; n++) {
						log.notify(controls[n].toString());
					}
				} catch (Exception ex1) {
				}
			}
			// start the audio line
			fLine.start();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in openAudioLine method:\n" + ex);
		}
	}// openAudioLine method

	/**
	 * Method to close the renderer
	 * 
	 * @exception SHAudioDeliveryException An exception occurred.
	 */
	@Override
	public void close() throws SHAudioDeliveryException {
		try {
			if (fLine != null) {
				fLine.close();
			}
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in close method:\n" + ex);
		} finally {
			// Cleared even when close fails, so playAudioData always reopens a fresh line.
			fLine = null; // the line is opened again on the next message
		}
	}// close method

	/**
	 * Method to start the renderer
	 * 
	 * @exception SHAudioDeliveryException An exception occurred.
	 */
	@Override
	public void start() throws SHAudioDeliveryException {
		try {
			// Before the first message there is no line, and the failure comes back as
			// SHAudioDeliveryException.
			fLine.start();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in start method:\n" + ex);
		}
	}// start method

	/**
	 * Method to stop the renderer
	 * 
	 * @exception SHAudioDeliveryException An exception occurred.
	 */
	@Override
	public void stop() throws SHAudioDeliveryException {
		try {
			fLine.stop();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException("Error in stop method:\n" + ex);
		}
	}// stop method

	/**
	 * Method to cause the audio line to flush (i.e. discard) its buffers
	 */
	@Override
	public void flush() {
		try {
			// Set before clearing, so the write, silence, catchup and drain loops see the flush
			// and stop early.
			fFlushPending = true;
			// clear the message buffer and the audio line
			flushBuffer();
			flushLine();
		} catch (Exception ex) {
			log.error("Error in flush method:\n" + ex);
		}
	}// flush method

	/**
	 * Method to clear the message buffer
	 * 
	 * @exception Exception An exception occurred.
	 */
	private synchronized void flushBuffer() throws Exception {
		// The empty chunk put below is what ends the takeAudio loop in playAudioBuffer for the
		// flushed message.
		if (fMessageEnvelope == null) {
			return;
		}
		// discard the pending audio of the envelope
		if (!fMessageEnvelope.isEmptyAudio()) {
			fMessageEnvelope.clearAudio();
		}
		// an empty chunk marks the end of the audio
		fMessageEnvelope.putAudio(new byte[0]);
	}// flushBuffer method

	/**
	 * Method to clear the audio line
	 * 
	 * @exception Exception An exception occurred.
	 */
	private synchronized void flushLine() throws Exception {
		if (fLine == null) {
			return;
		}
		// only flush if the line still holds unplayed data
		if (fLine.available() < fLineBufSize) {
			// An already empty line is neither flushed nor given the cancel silence.
			fLine.flush();
			// write a short silence after the flush
			fLine.write(fCancelSilenceBuf, 0, fCancelSilenceBuf.length);
		}
	}// flushLine method

	/**
	 * Method to disable the catchup mode
	 */
	@Override
	public void disableCatchupMode() {
		fCatchupWaitPerChar = 0;
		fCatchupMode = false;
	}// disableCatchupMode

	@Override
	public boolean getCatchupMode() {
		return (fCatchupMode);
	}// getCatchupMode

	/**
	 * Method to play the audio data of a message envelope
	 *
	 * @param messageEnvelope Message envelope to be played
	 * @return boolean True (Successful). False (Unsuccessful).
	 */
	@Override
	public boolean playAudioData(SHMessageEnvelopeInterface messageEnvelope) {
		try {
			// Set first so that chunked silence still playing for the previous message stops
			// early.
			fNewMessageArrived = true;

			// wait until a pending drain has finished
			synchronized (this) {
				// Re-checked after every wakeup or 5 s timeout; the drain thread clears the flag
				// and notifies when it is done.
				while (fDrainRequired) {
					this.wait(5000);
				}
			}// synchronized

			fSamplesChunkCounter = 0;
			fFlushPending = false;

			fMessageEnvelope = messageEnvelope;
			fMessage = fMessageEnvelope.getMessage();
			fSpeakingChar = fMessageEnvelope.getMessageType() == SHConstants.MessageType.CHAR;

			// wait for the silence requested before the message
			int silenceBeforeMessage = fMessageEnvelope.getSilenceBeforeMessage();
			if (silenceBeforeMessage > 0) {
				Thread.sleep(silenceBeforeMessage);
			}

			fAudioSampleRate = fMessageEnvelope.getAudioSampleRate();

			// fOldAudioSampleRate starts at 0, so the first message always opens a line.
			if (fLine == null || fAudioSampleRate != fOldAudioSampleRate) {
				// a change in audio sample rate requires a change in open lines
				this.close();
				this.open();
				fOldAudioSampleRate = fAudioSampleRate;

				SHUpdateParametersInterface updateParameters = fMessageEnvelope.getUpdateParameters();
				if (updateParameters != null) {
					log.notify(
							"Engine identifier: " + updateParameters.getEngineIdentifier()
									+ " Voice Identifier: " + updateParameters.getVoiceIdentifier()
									+ " Sample rate: " + fAudioSampleRate);
				}
			}

			// in catchup mode we wait for the data before we play
			if (this.waitForAudioData()) { // catchup mode will only return false if flushing has
											// been requested
				playAudioBuffer();
			}

			// reset the line after a starvation to avoid buffer accumulation
			if (fRequiredLineReset) {
				// Reopening discards the audio that built up during starvation; the catchup delay
				// set there stays in force.
				this.close();
				this.open();
				fRequiredLineReset = false;
			}

			// The counter ends a message at 0, 1 or 2, since it is reset when it passes 2; a value
			// of 2 marks this message so the next one resets at its first starvation.
			if (fAudioDataStarvationCounter > 1) {
				fPreviousMessageAudioDataStarved = true;
			} else {
				fPreviousMessageAudioDataStarved = false;
			}

			// Here playAudioData returns before the audio has played; the next call blocks in the
			// wait loop above until the drain thread finishes.
			if (fSpeakingChar || fFlushPending) {
				// when speaking characters or flushing, leave the drain to the drain thread
				// so that the following calls are not blocked
				fDrainRequired = true;

				synchronized (this) {
					this.notifyAll(); // release the drain thread
				}
			} else {
				this.drain();
				fDrainRequired = false;
			}
		} catch (Exception ex) {
			log.error("Error in playAudioData method:\n" + StackTrace.stackToString(ex));
			return (false);
		}
		return (true);
	}// playAudioData method

	/**
	 * Method to wait for audio obtaining based on the catchup mode
	 *
	 * @return boolean True (Done). False (Forced by flush condition occurrence)
	 */
	private boolean waitForAudioData() throws InterruptedException {
		boolean result = true;
		if (fCatchupMode) {
			result = waitForAudioDataPerChar();
		}

		return (result);
	}// waitForAudioData method

	/**
	 * Method to wait for audio data based on the number of characters of the
	 * message
	 *
	 * @return boolean True (Done). False (Forced by flush condition occurrence)
	 */
	private boolean waitForAudioDataPerChar() throws InterruptedException {
		if (fMessageEnvelope.getAudioCacheUsed()) {
			return (true);
		}
		// Example: at 16000 Hz after one catchup step the wait is 16 ms per char, so a 30-char
		// message waits 480 ms and anything over 50 chars waits 800 ms.
		int calculationLength = fMessage.length();

		if (calculationLength > 50) {
			calculationLength = 50;
		}

		int delay = (int) (fCatchupWaitPerChar * calculationLength); // max 50 chars
		while (!fFlushPending) {
			// Only a flush makes this return false; the remainder under 25 ms is slept in one go.
			if (delay < 25) { // sleep in steps of 25 ms so that a flush is noticed
				Thread.sleep(delay);
				return (true); // completed
			} else {
				delay -= 25;
				Thread.sleep(25);
			}
		}// while
		return (false);
	}// waitForAudioDataPerChar method

	/**
	 * Method to wait until the text to audio conversion state of the message is
	 * known
	 *
	 * @return boolean True (Done)
	 */
	private boolean waitForAudioDataComplete() throws InterruptedException {
		if (fMessageEnvelope.getAudioCacheUsed()) {
			return (true);
		}

		while (fMessageEnvelope.getMessageTextToAudioConversionState().equals(
				SHConstants.MessageTextToAudioConversionState.UNKNOWN)) {
			Thread.sleep(50);
		}// while

		return (true);
	}// waitForAudioDataComplete method

	/**
	 * Method to cancel any pending playback and flush the audio line
	 */
	@Override
	public void cancel() {
		fSilenceSamples = 0;
		// do not flush if we are in the middle of a flush
		if (!fFlushPending) {
			this.flush();
		}
	}// cancel method

	/**
	 * Method to play silence if needed
	 */
	private void playSilenceIfNeeded() throws SHAudioDeliveryException {
		// Nothing to pad before the first message.
		if (fMessageEnvelope == null) {
			return;
		}

		// set the flag for a new message to false now that the silence is being handled
		fNewMessageArrived = false;

		// obtain the total length of all the samples that have been played
		int totalWritten = fMessageEnvelope.getTotalAudioWritten();

		// no silence needed if more than the line buffer has already been written
		if (totalWritten > fLineBufSize) {
			return;
		}

		// enough audio has been written, no silence needed
		if (fSilenceNeededSamples <= totalWritten) {
			return;
		}

		// we need to fill up the difference
		fSilenceSamples = fSilenceNeededSamples - totalWritten;

		// Capped to the free space in the line so the silence write does not block.
		int available = fLine.available();
		if (fSilenceSamples > available) {
			fSilenceSamples = available;
		}

		// A message that starved gets its padding in one write, without the pauses below.
		if (fAudioDataStarvationCounter > 0) {
			// after an audio data starvation, write the entire silence at once
			byte[] samples = new byte[fSilenceSamples];
			fLine.write(samples, 0, samples.length);
			return;
		}

		// write the silence chunk by chunk
		int totalDelivered = 0;
		int chunkCounter = 0;
		byte[] samples;

		while (true) {
			totalDelivered += fMaxWriteSize;
			++chunkCounter;

			if (totalDelivered > fSilenceSamples) {
				samples = new byte[totalDelivered - fSilenceSamples];
				fLine.write(samples, 0, samples.length);
				return;
			}// if

			samples = new byte[fMaxWriteSize];
			fLine.write(samples, 0, samples.length);

			// sleep for -as a maximum- 10 x 2 = 20 milliseconds, checking for flushes and new messages
			for (int n = 0; n < 10; n++) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException ex) {
				}// try/catch

				if (fFlushPending) {
					return;
				}
				// A new message skips the remaining pauses while fewer than 9 chunks have gone out
				// and ends the silence after that.
				if (fNewMessageArrived) {
					// a new message arrived: skip the waits for the first chunks, stop afterwards
					if (chunkCounter < 9) {
						break;
					} else {
						return;
					}
				}

			}// for

		}// while

	}// playSilenceIfNeeded method

	/**
	 * Method to drain the audio line
	 */
	@Override
	public void drain() {
		// plays the needed silence and then waits until the line has played its data,
		// a pending flush ends the wait and flushes the line
		try {
			playSilenceIfNeeded();

			// Polled every 2 ms instead of calling the blocking drain right away, so a flush can
			// end the wait; a stopped line does not empty, so the loop then ends only on a flush.
			while (true) {
				if (fLine.available() >= fLineBufSize) {
					// The line is already empty here, so this returns at once.
					fLine.drain(); // blocking call
					return;
				}// if

				Thread.sleep(2);

				if (fFlushPending) {
					flushLine();
					return;
				}
			}// while
		} catch (Exception ex) {
			log.error("Error in drain method:\n" + ex);
		}
	}// drain method

	/**
	 * Method to (un)mute the audio
	 * 
	 * @param status Status - True(Muted)/False(Not Muted)
	 */
	@Override
	public void setMute(boolean status) {
		// if controls are not available, exit immediately
		if (fControlsErrorFlag) {
			return;
		}
		fMuteControl.setValue(status);
	}// setMute method

	/**
	 * Method to set the gain to a certain value
	 * 
	 * @param gain Gain value
	 */
	@Override
	public void setGain(float gain) {
		// if controls are not available, exit immediately
		if (fControlsErrorFlag) {
			return;
		}
		fGainControl.setValue(gain);
	}// setGain method

	/**
	 * Method to write an audio buffer to the line
	 *
	 * @param sample Audio buffer
	 */
	private void playAudioLine(byte[] sample) {
		try {
			fWriting = true;

			int length = sample.length;

			int offset = 0; // offset within sample buffer
			int bufSize = fMaxWriteSize; // the size of the piece of the sample to write

			while (true) {
				// Net effect: each write is the smaller of fMaxWriteSize and the bytes left, e.g.
				// a 2000-byte chunk at 16000 Hz goes out as 800, 800 and 400.
				if (bufSize > length) {
					// the whole sample fits in one write
					bufSize = length;

				} else if (length - offset > fLineBufSize) {
					bufSize = fLineBufSize;

				} else {
					bufSize = length - offset;
				}
				if (bufSize > fMaxWriteSize) {
					bufSize = fMaxWriteSize; // cap the write here, allow for other processes
											// like e.g. flush to happen in between write operations
				}

				// an empty line after the message has started means the audio data is starving
				++fSamplesChunkCounter;
				// The line ran empty after this message had already started writing, so the engine
				// did not supply audio in time.
				if (fLineBufSize == fLine.available() && fAudioMessageStarted) {
					this.processAudioStarvation();
				} // if

				fPreviousSamplesChunkLength = sample.length;

				fLine.write(sample, offset, bufSize); // blocking call

				offset += bufSize; // offset within sample buffer

				fAudioMessageStarted = true;

				// Single-character messages are not cut off mid-write by a flush.
				if (fFlushPending && !fSpeakingChar) {
					flushLine();
					fWriting = false;
					return;
				}

				if (offset >= length) {
					break;
				}// if

			}// while

			fWriting = false;
		} catch (Exception ex) {
			log.error("Error in playAudio method:\n" + ex);
			fWriting = false;
		}
	}// playAudioLine method

	/**
	 * Method to detect and process audio data starvation
	 */
	private void processAudioStarvation() {
		try {
			++fAudioDataStarvationCounter;
			// provide info about the message that has actually caused starvation
			if (fAudioDataStarvationCounter == 1) {
				String printedMessage = fMessage;

				if (printedMessage.length() > 20) {
					printedMessage = printedMessage.substring(0, 19) + "...";
				}
				log.notify("FMAS: " + printedMessage);

				if (fPreviousMessageAudioDataStarved) {
					// A starvation right after a starved message skips straight to the reset
					// below.
					fAudioDataStarvationCounter = 3;
					log.error("Previous message starvation detected, audio line reset triggered");
				}
			}// if

			if (fAudioDataStarvationCounter > 2) {

				fRequiredLineReset = true;
				// switch to catchup mode, or increase its delay if already active
				if (fCatchupWaitPerChar > 0) {
					log.notify("Adding delay to catchup mode");
				} else {
					log.notify("Detected slow engine response , switching to catchup mode");
				}// else

				fAudioDataStarvationCounter = 0;
				// increase the wait per character of the catchup mode
				fCatchupWaitPerChar += (float) ((fAudioSampleRate / 1000));
				fCatchupMode = true;

				// The catchup wait happens here in the middle of the message, before the next
				// chunk is written.
				this.waitForAudioData();
			}
		} catch (Exception ex) {
			log.error("Error in processAudioStarvation method:\n" + ex);
		}
	}// processAudioStarvation

	/**
	 * Method to play a buffer of audio
	 *
	 * @return boolean True (Audio was played). False (No audio or unsuccessful).
	 */
	private boolean playAudioBuffer() {
		try {
			byte[] sample;
			int chunkAudioCounter = 0; // the number of chunks taken from the envelope
			fAudioMessageStarted = false; // set the flag to allow detection of audio data starvation
			fAudioDataStarvationCounter = 0;

			while (true) {
				sample = fMessageEnvelope.takeAudio();
				++chunkAudioCounter;

				// an empty chunk ends the message
				if (sample.length == 0) {
					// Synchronized like flushBuffer, so clearing does not interleave with a flush
					// adding the end marker.
					synchronized (this) {
						fMessageEnvelope.clearAudio();
					}
					break;
				}

				this.playAudioLine(sample);
			}// while

			// The terminating empty chunk is counted too, so more than 1 means at least one real
			// chunk was played.
			return (chunkAudioCounter > 1); // true if any audio has been played
		} catch (Exception ex) {
			log.error("Error in playAudioBuffer method:\n" + ex);
			return (false);
		}
	}

	/**
	 * Method to drain audio data
	 */
	private void drainAudio() {
		try {
			// wait for a drain request
			synchronized (this) {
				// The loop guards against spurious wakeups and notifies meant for playAudioData.
				while (!fDrainRequired) {
					this.wait();
				}
			} // synchronized

			drain();
		} catch (Exception ex) {
			log.error("Error in DrainAudio method:\n" + ex);
		} finally {
			// Cleared even when drain fails; otherwise playAudioData would keep waiting on the
			// flag.
			fDrainRequired = false;
		}

		synchronized (this) {
			this.notifyAll(); // release playAudioData from its wait
		}
	}// drainAudio

	/**
	 * Inner class to process the drain requests
	 */
	private class DrainThread implements Runnable {
		/**
		 * Method to drain audio data
		 */
		@Override
		public void run() {
			// The loop never ends; each pass handles one drain request.
			while (true) {
				drainAudio();
			}// while
		}// run method

	}// class DrainThread
}// class
