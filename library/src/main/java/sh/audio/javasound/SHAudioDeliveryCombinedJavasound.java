package sh.audio.javasound;

import core.utilities.OS;
import core.utilities.Stopwatch;

import java.util.concurrent.ArrayBlockingQueue;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import log.common.CascadingLoggerInterface;

import sh.audio.SHAudioDeliveryCombinedInterface;
import sh.audio.SHAudioDeliveryException;

/** Implements the audio delivery service using Javasound */

public class SHAudioDeliveryCombinedJavasound
	implements SHAudioDeliveryCombinedInterface, Runnable {
	
  // Log

	private CascadingLoggerInterface log;

	// Constants

  private static final boolean DEBUG_MODE = false;

  /** Minimum audio play length in seconds. Shorter audio is padded with silence before waiting
   * for the line to finish (except on Windows) */

	private static final float MIN_PLAY_LENGTH = 0.6f; 

	// Audio buffer

	private ArrayBlockingQueue<byte[]> fAudioBuffer = new ArrayBlockingQueue<byte[]>(1024, false);

	// Javasound

	private SourceDataLine fLine;
	private BooleanControl fMuteControl;
	private FloatControl fGainControl;

	// Helpers

	private int fAudioSampleRate;    // Audio sample rate
  private int fTotalWritten = 0;   // Audio delivered since start
  private int fSilenceSamples = 0; // Silence for play padding
  private boolean fOSWindows = false;
  private boolean fFlushPending = false;
  private boolean fControlsErrorFlag = false; // Indicates error during obtaining gain and mute controls

  // Audio write and drain control

  /** Audio line buffer size in bytes. Set in the constructor to 50 milliseconds of audio. */

	private int fLineBufSize = 1024;

  /** Write buffer size in bytes. Set in the constructor to a quarter of the line buffer size,
   * rounded up to the next even number. */ 

	private int fMaxWriteSize = 256;

  /** Reused cancel silence buffer, written to the line after a flush */

  private byte[] fCancelSilenceBuf;
	
  /** True when in the loop that writes to the line */

  private boolean fWriting = false;  
  
  // Stopwatch (for debugging)

  private Stopwatch fStopwatch = new Stopwatch();

  /** Constructor */

	public SHAudioDeliveryCombinedJavasound(
	    String engineIdentifier, 
      int sampleRate,
      CascadingLoggerInterface parentLog)
		throws SHAudioDeliveryException {

		try {
			
			// Log

			log = parentLog.clone(SHAudioDeliveryCombinedJavasound.class);
			
			// Initialize variables

			fAudioSampleRate = sampleRate;
			log.notify("Engine identifier: " + engineIdentifier + " Sample rate: " + fAudioSampleRate);

		  // 16-bit mono uses 2 bytes per sample, so this is 50 ms. At 16000 Hz, 16000*2/20 = 1600
		  // bytes. Odd results are rounded up to whole samples, e.g. 22050 Hz gives 2205, then
		  // 2206.
		  fLineBufSize = fAudioSampleRate * 2 / 20;
      if ((fLineBufSize % 2) != 0) // Even line buffer size needed
        fLineBufSize++;

      // This is a quarter of the line buffer, about 12.5 ms: 1600 gives 400 bytes. It is kept even
      // so each write holds whole samples.
      fMaxWriteSize = fLineBufSize / 4; 
      if ((fMaxWriteSize % 2) != 0)
        fMaxWriteSize++;

      // This is 1/160 s of silence. At 16000 Hz it is 200 bytes (100 samples).
      int cancelSilenceBufSize = fAudioSampleRate * 2 / 160;
      if ((cancelSilenceBufSize % 2) != 0)
        cancelSilenceBufSize++;

      fCancelSilenceBuf = new byte[cancelSilenceBufSize];

			// Format to use

			AudioFormat format = new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED, 
					fAudioSampleRate, 
					16, 
					1, 
					2, 
					fAudioSampleRate, 
					false);

			// Select speaker line

			DataLine.Info info = null;
			// The format is signed 16-bit little-endian mono with 2-byte frames. open() builds the
			// same format, and the two must stay in step.
			info = new DataLine.Info(SourceDataLine.class, format);
			fLine = (SourceDataLine) AudioSystem.getLine(info);
			
      // OS used

      fOSWindows = OS.isWindows();
      
			// Launch write thread

      Thread thr = new Thread(this);
      thr.setName(SHAudioDeliveryCombinedJavasound.class.getName());
      // The write thread blocks in take() until write() queues audio.
      thr.start();
			
		} catch (Exception ex) {
			throw new SHAudioDeliveryException(ex.toString());
		}
	}
	
	/** Open the delivery output line */

  @Override
	public void  open() 
	  throws SHAudioDeliveryException {
 
		try {
			
			// Format to use

			AudioFormat format = new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED, 
					fAudioSampleRate, 
					16, 
					1, 
					2, 
					fAudioSampleRate, 
					false);

			// Open the line

			fLine.open(format, fLineBufSize);
			
			// Read controls

      try {
        // If the gain or mute control is missing, the flag is set and setMute and setGain do
        // nothing. open() still succeeds.
        fControlsErrorFlag = false;
		    fGainControl = (FloatControl) fLine.getControl(FloatControl.Type.MASTER_GAIN);
		    fMuteControl = (BooleanControl) fLine.getControl(BooleanControl.Type.MUTE);
      } catch (Exception ex) {
        log.error("Error in obtaining controls in open method:\n" + ex);
        fControlsErrorFlag = true;
        // List all controls available
        log.notify("The controls available for the audio line are:");
        // Listing the controls is only diagnostic, and its failures are ignored.
        try {
          Control controls[] = fLine.getControls();
          for (int i = 0; i < controls.length; i++) {
            log.notify(controls[i].toString());
          }
        } catch (Exception ex2) {
        }
      }

      // Start writing
			
      fLine.start();
		
		} catch (Exception ex) {
			throw new SHAudioDeliveryException(ex.toString());
		}
	}

	/** Close the delivery output line */

  @Override
	public void close() throws SHAudioDeliveryException {
 		try {
			fLine.close();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException(ex.toString());
		}
	}

  /** Start writing (delayed play) */
	
  @Override
	public void start() throws SHAudioDeliveryException {
		fLine.start();  	
	}

  /** Stop writing (pause) */
	
  @Override
	public void stop() throws SHAudioDeliveryException {
 		try {
 			fLine.stop();
 		} catch (Exception ex) {
 			throw new SHAudioDeliveryException(ex.toString());
 		}
	}
	
	/** Write audio to the audio buffer */

  @Override
	public void write(byte[] audio) 
	  throws SHAudioDeliveryException {
		
		try {
			
			// put() blocks while 1024 chunks are queued. An interrupt is logged, not thrown.
			fAudioBuffer.put(audio);

		} catch (Exception ex) {
			log.error("Error in write method:\n" + ex);
		}
	}

  /** Flush pending audio */

  @Override
  public void flush() 
    throws SHAudioDeliveryException {

    // The flag is set before clearing so that playAudio stops after its current piece and drain
    // stops waiting. It stays set until indicateSpeak clears it.
    fFlushPending = true;
    flushBuffer();
    flushLine();
  }
  
  /** Flush audio buffer. This clears the audio buffer, allowing current audio to play. */

  private synchronized void flushBuffer()
    throws SHAudioDeliveryException {

		try {
	    if (!fAudioBuffer.isEmpty())
        fAudioBuffer.clear();
		} catch (Exception ex) {
			throw new SHAudioDeliveryException(ex.toString());
		}
  }
  
  /** Flush the audio line and write a short silence to it. */

  private synchronized void flushLine()
    throws SHAudioDeliveryException {

    try {
      // If available() is below fLineBufSize, unplayed audio remains. The short silence is written
      // after the flush.
      if (fLine.available() < fLineBufSize) { // If not already flushed
        fLine.flush();
        fLine.write(fCancelSilenceBuf, 0, fCancelSilenceBuf.length);
      }
		} catch (Exception ex) {
			throw new SHAudioDeliveryException(ex.toString());
    }
  }

  /** The available space in the line buffer */

	@Override
	public int available() {
    return fLine.available();
	}
	
  @Override
  public void indicateSpeak(String response) {
    // Clearing the flag lets new audio be written and drained again.
    fFlushPending = false;
	}

  @Override
  public void indicateCancel() {
    fSilenceSamples = 0;
    fFlushPending = true;
	}

  @Override
  public void setTotalWritten(int totalWritten) {
    fTotalWritten = totalWritten;
  }

  @Override
  public int getTotalWritten() {
    return fTotalWritten;
  }

  private synchronized void playSilenceIfNeeded() throws SHAudioDeliveryException {
    // Padding applies only to very short audio. Once more than one line buffer has been written
    // (1600 bytes at 16000 Hz), it is skipped.
    if (fTotalWritten > fLineBufSize) 
      return;
      
    // Minimum play length in samples

    int minSampleCount = (int) (MIN_PLAY_LENGTH * 
          fAudioSampleRate);

    if (((minSampleCount * 2) <= fTotalWritten))
      return;

    // Pad with silence up to the minimum play length

    fSilenceSamples = 2 * minSampleCount - fTotalWritten;

    // fSilenceSamples holds a byte count. At 16000 Hz the target is 9600 samples, or 19200 bytes,
    // so after 1000 bytes it is 18200. The cap at available() keeps the write within free space.
    int bufAvailable = fLine.available();

    if (fSilenceSamples > bufAvailable)
      fSilenceSamples = bufAvailable; // Do not write more than the line can take

    byte silence[] = new byte[fSilenceSamples];
    fLine.write(silence, 0, silence.length);
  }

  /** Waits until the line has played the audio. */

  @Override
  public void drain() 
    throws SHAudioDeliveryException {

    try {
      boolean wait;
      // Each of the stages below ends early when a flush is pending, and drain then returns
      // without waiting further.
      do { // Wait for the write thread to write all buffered audio
        if (!fAudioBuffer.isEmpty()) {
          wait = true;
          Thread.sleep(2);
        } else {
          wait = false;
        }
      } while (wait && !fFlushPending);

      if (wait) // Flushing
        return;

      // The queue can be empty while playAudio is still writing the last chunk, so fWriting is
      // waited on too.
      do { // Wait for the write method to write all buffered audio
          if (fWriting) {
            wait = true;
            Thread.sleep(2);
          } else {
            wait = false;
          }
      } while (wait && !fFlushPending);

      if (wait) // Flushing
        return;
      
      // Drain the line on Windows only

      if (fOSWindows) {
        // On Windows, drain() is called only once available() reports an empty line buffer.
        do { // Wait until line buffer is empty
          if (fLine.available() >= fLineBufSize) { 
            fLine.drain();
            break;
          } else {
            Thread.sleep(2);
          }
        } while (!fFlushPending);

      } else { // macOS and other OSs

        // On other systems drain() is never called. Short audio is padded, then the line is polled
        // until it is no longer active or running.
        playSilenceIfNeeded();

        do { // Wait until the line is no longer active or running, without calling drain()
          if ((!fLine.isActive()) || (!fLine.isRunning()))
            break;
          else
            Thread.sleep(2);
        } while (!fFlushPending);
      }

    } catch (Exception ex) {
      // Errors here are logged, not thrown.
      log.error("Error in drain method:\n" + ex);
    }
  }

  /** Set speaker mute on or off */

  @Override
  public void setMute(boolean status) {
    // Calls are ignored when open() could not obtain the controls.
    if (fControlsErrorFlag)
      return;
    fMuteControl.setValue(status);
  }

  /** Set speaker gain (value of the master gain control) */

  @Override
  public void setGain(float gain) {
    if (fControlsErrorFlag)
      return;
    fGainControl.setValue(gain);
  }

  /** Writes audio to the line source buffer in pieces of at most the maximum write size. */

  private void playAudio(byte audio[]) {

    try {
      // Pieces of at most fMaxWriteSize let a flush cut in between writes. For example, 1000 bytes
      // with a 400-byte limit are written as 400, 400 and 200. An empty array writes 0 bytes and
      // ends the loop.
      fWriting = true; // True when in this loop to keep flush and drain waiting

      int length = audio.length;
      int offset = 0;
      int bytesToWrite = fMaxWriteSize; 

      do {
        if (bytesToWrite > length) { // Audio shorter than the write size
          bytesToWrite = length;
        } else if ((length - offset) > fLineBufSize) { 
          bytesToWrite = fLineBufSize;
        } else {
          bytesToWrite = length - offset;
        }

        if (bytesToWrite > fMaxWriteSize)
          bytesToWrite = fMaxWriteSize;

        fLine.write(audio, offset, bytesToWrite);
        offset += bytesToWrite;
        // flushLine discards what the line holds, and the rest of this chunk is dropped.
        if (fFlushPending) {
        flushLine();
        fWriting = false;
          return; // Stop writing when flushing
        }
      } while (offset < length);
      fWriting = false;

	  } catch (Exception ex) {
      log.error("Error in playAudio method:\n" + ex);
      fWriting = false;
    }
  }

  /** The audio write thread method. Waits until audio is written to the audio buffer and then
   * plays it. */

  @Override
  public void run() {

    try {
      while (true) {
        // take() blocks until audio is queued. Any exception, including an interrupt, ends the
        // loop and the thread, and the thread is not restarted.
        byte[] audio = fAudioBuffer.take();
        playAudio(audio);
      }
    } catch (Exception ex) {
      log.error("Error in run method:\n" + ex);
    }

  } // End method

} // End class
