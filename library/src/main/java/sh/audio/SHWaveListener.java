package sh.audio;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHMessageEnvelopeInterface;

/** Wave audio listener (writes to a wave file when receives audio data - for testing) */

public class SHWaveListener
  implements SHAudioDataHandlerInterface {

  // Log

  private CascadingLoggerInterface log;

  // Wave

  private SHWave fWave;

	// Constructor

  public SHWaveListener(
      String fileName, 
      int sampleRate, 
      CascadingLoggerInterface parentLog) {

    // The wave gets the parent log, not the clone made for this class.
    log = parentLog.clone(SHWaveListener.class);
    fWave = new SHWave(fileName, sampleRate, parentLog);
	}

  /** The engine processes the audio */

  @Override
  public boolean processAudio(byte bytes[]) {
    try {
      fWave.addData(bytes);
      return true;
    } catch (Exception ex) {
      log.error("Error in processAudio (bytes[]) method:\n" + ex);
      return false;
    }
  }

  /** The UI processes the audio */

  @Override
  public boolean processAudio(SHMessageEnvelopeInterface envelope) {
    byte bytes[];
		try {
      boolean done = false;
      while (!done) {
		    bytes = envelope.takeAudio();
        // Each chunk goes to the byte-array overload. Its false result is not checked, so a failed
        // chunk is logged and the loop goes on.
        processAudio(bytes);
				// An empty array ends the loop. It is still passed on first and adds no data.
				done = (bytes.length == 0);
      }
      return true;
		} catch (Exception ex) {
			log.error("Error in processAudio method:\n" + ex);
		}
    return false;
  }

  /** The UI updates the audio line (not to be used) */

  @Override
  public boolean updateAudioLine() {
    return false;
  }

  /** Save the stored audio */

  public boolean save() {
    return fWave.save();
  }

} // End class
