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
 * Plays message audio on a Java Sound line and pads short messages with silence. A background
 * thread flushes the line once only trailing silence is left, which cuts long silences short.
 * playAudioData() writes and drains the audio, while cancel() and the trim thread stop it by
 * raising fFlushPending.
 */
public class SHWindowsTrimThreadAudioDeliveryParallelJavasound implements SHAudioDeliveryParallelInterface, Runnable {
	
	private CascadingLoggerInterface log;
	
    // For debugging purpose, set to true to see timestamps for message start and end
    private static final boolean DEBUG_TIMING_MODE = false;
    
    // For debugging purpose, set to true to see details about audio starvation and associated actions
    private static final boolean DEBUG_AUDIO_STARVATION_MODE = false;
    
    // For debugging purpose, set to true to see details about internal thread trim mechanisms
    private static final boolean DEBUG_TRIM_MODE = false;
    
    // Minimum amount of audio, in seconds, to play for any message
    private static final float MIN_PLAY_LENGTH = 1.0f;   
    
    // Number of samples to give as silence needed at the end of a message
    private int fSilenceNeededSamples = 0;
    
    // For playing audio directly only
    private SHAudioMixersJavasound fAudioMixers;
    private SourceDataLine fLine;
    private BooleanControl fMuteControl;
    private FloatControl fGainControl;
    private int fAudioSampleRate;
    
    private float fTrailingSilenceTrimRatio;
    
    // Keeps the sample rate of the last playback to avoid creating a 
    // new line
    private int fOldAudioSampleRate;
    
    // Counter to hold number of silence samples added
    private int fSilenceSamples = 0;
    
    // Flush is pending flag
    private boolean fFlushPending = false;
    
    // Flag to let us know when playback was flushed before completing
    // current message
    private boolean fLineFlushed = false;
    
    // Flag indicating a problem occurred in obtaining the controls
    private boolean fControlsErrorFlag = false;
    
    // Full buffer size that can be played
    private int fLineBufSize = 1024;
    
    // Maximum size of each segment
    private int fMaxWriteSize = 256;
    
    // Silence written after a flush to cancel the audio line
    private byte[] fCancelSilenceBuf;
    
    // For referencing the current message and its audio
    private SHMessageEnvelopeInterface fMessageEnvelope;
    
    // Flag which gets enabled once message started
    private boolean fAudioMessageStarted = false;
    
    // Trap counter for audio starvation which is when missing audio is detected during real-time playback
    private int fAudioDataStarvationCounter = 0;
        
    // Flag to track audio data starvation on previous message
    private boolean fPreviousMessageAudioDataStarved = false;
    
    // Catchup mode which is enabled when audio starvation persists
    private boolean fCatchupMode = false;
    
    // Milliseconds per character wait required to catch up after an audio starvation
    // detection during real-time playback
    private float fCatchupWaitPerChar = 0f;
    
    // A flag set when the audio line must be reset between playing messages
    private boolean fRequiredLineReset = false;
    
    // For referencing updated messages
    private String fMessage = "";
    
    // Flag to indicate message is a character
    private boolean fSpeakingChar = false;
    
    // Counter of chunks of samples written for the current message
    private int fSamplesChunkCounter = 0;
    
    // Size of the previous samples chunk
    private int fPreviousSamplesChunkLength = 0;
    
    // Counter of trailing silence bytes written at the end of the audio
    private int fTrailingSilenceBytes = 0;
    
    // Same as trailing silence bytes above, but adjusted to account for any trim
    // which might occur on the actual samples to be played, as determined
    // by the fTrailingSilenceTrimRatio
    private int fAdjustedTrailingSilenceBytes = 0;
    
    // Playing bytes at the time prior to any trailing silence samples detected
    // this buffer playback.  Note that this value is updated to
    // include adjusted trailing silence, based on the trailing silence trim ratio
    private int fPlayingBytesBeforeSilence = 0;
    
    // Thread which removes excess trailing silence by flushing the line
    private Thread fTrimSilenceThread;
    
    // Flag telling the trim silence monitoring thread that it should take action
    // when the timestamp below expires
    private boolean fTrimSilenceRequired = false;
    
    // Timestamp after which trailing silence is trimmed
    private long fTimeTrimSilenceTimestamp = 0;
    
    // Offset in milliseconds used to compute the trim silence timestamp
    private int fTimeTrimSilenceOffset = 0;
    
    // Time trim silence conversion factor
    private float fTrimSilenceFactor = 0;
    
    private Stopwatch fStopwatch;
    
    /**
     *  Constructor with logger as parameter
     *  @param log
     */
    public SHWindowsTrimThreadAudioDeliveryParallelJavasound(CascadingLoggerInterface log) {
    	
    	this.log = log.clone(SHWindowsTrimThreadAudioDeliveryParallelJavasound.class);
    	
        fAudioMixers = new SHAudioMixersJavasound(log);
        
        // The trim thread runs for the life of this object and waits on its monitor until a trim
        // is scheduled.
        fTrimSilenceThread = new Thread(this);
        fTrimSilenceThread.setName(SHWindowsDrainThreadAudioDeliveryParallelJavasound.class.getName());
        fTrimSilenceThread.start();
        
    }
    
    /**
     * Open the audio line
     * @throws SHAudioDeliveryException 
     */
    private void open() throws SHAudioDeliveryException {
        try {
        	calculateAudioParameters();
            openAudioLine();
            return;
        }
        catch(Exception e) {
        	throw new SHAudioDeliveryException("Error in open method:\n" + e);
        }
    }
    
    /**
     * Calculate audio parameters
     * @throws SHAudioDeliveryException
     */
    private void calculateAudioParameters() throws SHAudioDeliveryException {
    	
    	try {
	       // LineBufSize = 1 second of audio buffer
	       fLineBufSize = (int) (fAudioSampleRate * 2);
	       // All sizes are bytes of 16-bit mono audio (2 bytes per sample) and are kept even so no
	       // write splits a sample. At 22050 Hz this gives a 44100-byte line buffer (1 s),
	       // 1102-byte writes (1/40 s), 44100 bytes of needed silence, 220 bytes of cancel silence
	       // and 1000 / 22050 / 2 ms per byte for the trim factor.
	       if((fLineBufSize % 2) != 0) ++fLineBufSize;
	
	       // Write size = LineBufSize / 40 to handle partial starvation
	       fMaxWriteSize = fLineBufSize / 40;
	       if((fMaxWriteSize % 2) != 0) ++fMaxWriteSize;
	
	       // Needed silence to expect = 1 second of audio buffer
	       fSilenceNeededSamples = (int) (MIN_PLAY_LENGTH * fAudioSampleRate * 2);
	       if((fSilenceNeededSamples % 2) != 0) ++fSilenceNeededSamples;
	
	       // Size the cancel silence buffer to 1 / 200 of a second in length
	       int cancelSilenceBufSize = (int) (fAudioSampleRate * 2 / 200.0f);
	       if((cancelSilenceBufSize % 2) != 0) ++cancelSilenceBufSize;
	       fCancelSilenceBuf = new byte[cancelSilenceBufSize];
	       
	       // Factor converting bytes to milliseconds
	       fTrimSilenceFactor = 1000f / fAudioSampleRate / 2;

    	}
    	catch (Exception e) {
    		throw new SHAudioDeliveryException(e.toString());
    	}
    	
    }
    
    /**
     * Open the audio line
     * @throws SHAudioDeliveryException 
     */
    private void openAudioLine() throws SHAudioDeliveryException {
        // The format is signed 16-bit little-endian mono with 2-byte frames, which every byte
        // count in this class assumes.
        try {
	       // Define the audio format
	       AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
	                                                    fAudioSampleRate, 16, 1, 2,
	                                                    fAudioSampleRate, false);
	
	       // Obtain the info for a source data line
	       DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
	
	       // Obtain the selected mixer
	       Mixer mixer = fAudioMixers.getMixer(SHAudioMixersJavasound.SYSTEM_DEFAULT_MIXER);
	       log.notify("Mixer used: " + mixer.getMixerInfo().getName());
	
	       // Obtain the line from the mixer
	       fLine = (SourceDataLine)mixer.getLine(info);
	
	       // Now open the line and start it
	       fLine.open(audioFormat, fLineBufSize);
	       
	       // Get the volume and mute controls
	       //
	       // *CAUTION* - There are times when this call does not work.  
	       try {
	           // The flag is reset on every open so one failed attempt does not disable the
	           // controls of later lines. While it is set, setMute() and setGain() do nothing.
	           fControlsErrorFlag = false;
	           
	           fGainControl = (FloatControl)fLine.getControl(FloatControl.Type.MASTER_GAIN);
	           fMuteControl = (BooleanControl)fLine.getControl(BooleanControl.Type.MUTE);
	       }
	       catch(Exception e) {
	           log.error("Error in obtaining controls in open method:\n" + e);
	           fControlsErrorFlag = true;
	             
	           // List all of the controls
	           log.notify("The controls available for the audio line are:");
	           try {
	               Control[] controls = fLine.getControls();
	               for(int i = 0 ; i < controls.length ; ++i) {
	                   log.notify(controls[i].toString());
	               }
	           }
	           catch (Exception f) {
	           }
	       }
	       // The line is started even when the controls could not be obtained; only volume and
	       // mute are lost.
	       fLine.start();
	       return;
        }
        catch (Exception e) {
        	throw new SHAudioDeliveryException("Error in openAudioLine method:\n" + e);
        }
    }

    /**
     * Closes the speaker
     * @throws SHAudioDeliveryException 
     */
    @Override
    public void close() throws SHAudioDeliveryException {
        try {
          if(fLine != null){
        	  fLine.close();
          }
        }
        catch(Exception e) {
        	throw new SHAudioDeliveryException("Error in close method:\n" + e);
        }
        finally {
        	// Clearing the reference even when close fails makes the next playAudioData() open a
        	// fresh line.
        	fLine = null;
        }
    }

    /**
     * Starts speaker
     * @throws SHAudioDeliveryException 
     */
    @Override
    public void start() throws SHAudioDeliveryException {

        try {
            fLine.start();
        }
        catch (Exception e) {
        	throw new SHAudioDeliveryException("Error in start method:\n" + e);
        }
    }

    /**
     * Stops speaker
     * @throws SHAudioDeliveryException 
     */
    @Override
    public void stop() throws SHAudioDeliveryException {
     
        try {
        	fLine.stop();
        }
        catch(Exception e) {
        	throw new SHAudioDeliveryException("Error in stop method:\n" + e);
        }
    }
    
    /**
     * Flush method for immediately stopping the speaker
     */
    @Override
    public void flush() {
    	
    	// Errors are logged rather than thrown, since cancel() and the trim thread call this.
    	try {
    		flushBuffer();
    		flushLine();
    	}
    	catch (Exception e) {
    		log.error("Error in flush method:\n" + e);
    	}
    }

    /**
     * Private method which flushes the message buffer
     * @throws Exception
     */
    private void flushBuffer() throws Exception {
        
    	if (fMessageEnvelope == null)
    		return;
    	
    	if (!fMessageEnvelope.isEmptyAudio())
    		fMessageEnvelope.clearAudio();
    	
    	// An empty chunk is what playAudioBuffer() treats as end of audio, so queuing one after
    	// clearing makes its read loop finish.
    	fMessageEnvelope.putAudio(new byte[0]);
    	
    }
    
    /**
     * Private method which flushes the audio line
     * @throws Exception
     */
    private void flushLine() throws Exception {
    	
    	// Nothing to flush once close() has cleared the line. Setting fLineFlushed below keeps
    	// playAudioData() from flushing a second time.
    	if (fLine == null) {
    		return;
    	}
    	
        fLine.flush();

        // After doing the flush, pump in a small amount of silence to get the line cancelled
        fLine.write (fCancelSilenceBuf, 0, fCancelSilenceBuf.length);

        // Set flush flag
        fLineFlushed = true;
    }

    /**
     * Disable the catchup mode
     */
    @Override
    public void disableCatchupMode() {
    	
        // Disable the catchup mode
    	fCatchupWaitPerChar = 0f;
        fCatchupMode = false;
    }

    /**
     * Return true if engine currently is in catchup mode
     * @return catchup mode status
     */
    @Override
    public boolean getCatchupMode() {
    	
        return fCatchupMode;
    }
    
    /**
     *  Implementation of the interface method for playing audio data 
     *  @param messageEnvelope
     *  @return true for success, false for failure 
     */
    @Override
    public boolean playAudioData(SHMessageEnvelopeInterface messageEnvelope) {
        
    	try {
            // Reset the sample chunks counter
            fSamplesChunkCounter = 0;
            
            // Reset the trim silence flag
            fTrimSilenceRequired = false;
            
            // Reset flush pending flag
            fFlushPending = false;
            
            // Reset line flush flag
            fLineFlushed = false;

            // Copy over the message
            fMessageEnvelope = messageEnvelope;

            // Keep a reference of the message
            fMessage = fMessageEnvelope.getMessage();
            
            // Set the char flag
            fSpeakingChar = fMessageEnvelope.getMessageType() == SHConstants.MessageType.CHAR;

            // Pause if a silence period is specified before playing the message
            int silenceBeforeMessage = fMessageEnvelope.getSilenceBeforeMessage();
            // The value is in milliseconds; zero or negative means no pause.
            if(silenceBeforeMessage > 0) Thread.sleep(silenceBeforeMessage);

            // Take on any new audio sample rate now that the message is not playing
            // and adjust the audio parameters if necessary
            fAudioSampleRate = fMessageEnvelope.getAudioSampleRate();
            
            // Take on any new trailing silence trim ratio
            fTrailingSilenceTrimRatio = fMessageEnvelope.getTrailingSilenceTrimRatio();

            // Open a new line if there is none or the sample rate changed
            if( (fLine == null) ||
                (fAudioSampleRate != fOldAudioSampleRate) ) {
            	
            	// Close line
            	close();

                // Open the line
                open();

                // Copy the advised audio sample rate
                fOldAudioSampleRate = fAudioSampleRate;

                // Indicate the engine being used, if so advised
                SHUpdateParametersInterface updateParameters = fMessageEnvelope.getUpdateParameters();
                if(updateParameters != null) {
                   log.notify("Engine identifier: " + updateParameters.getEngineIdentifier() +
                                      " Voice Identifier: " + updateParameters.getVoiceIdentifier() +
                                      " Sample rate: " + fAudioSampleRate);
                }
            }

            // Waiting for audio  data when actual synthesis is still occurring / not cached
            if( (waitForAudioData() == true) &&
                (playAudioBuffer() == false) ) {
            	
                // No audio was played from the buffer - skip draining the line
                return true;
            }

            // Check for line reset
            if(fRequiredLineReset == true) {
                // The reset requested by persistent starvation happens here, after this message's
                // audio was written and before draining.
                close();
                open();
                fRequiredLineReset = false;
            }

            // Remember audio data starvation for the next message
            if(fAudioDataStarvationCounter > 1) {
                // A count above 1 here marks this message as starved, so the next message's first
                // starvation switches straight to catch-up.
                fPreviousMessageAudioDataStarved = true;
            }
            else {
                fPreviousMessageAudioDataStarved = false;
            }

            // Now drain the lines and make sure normal post-message completion occurred
            drain();
            // drain() is reached both after played audio and after a catch-up wait ended by a
            // flush. flushLine() runs only if nothing flushed the line during this message, so
            // every message ends with the cancel silence.
            if(fLineFlushed == false) flushLine();
        }
        catch(Exception e) {
            log.error("Error in playAudioData method:\n" + StackTrace.stackToString(e));
            // Any failure, including a failed open, is reported as false rather than thrown.
            return false;
        }
        
        finally {
            // Flags are cleared whatever happened, so a cancel or trim aimed at this message
            // cannot stop the next one.
            fFlushPending = false;
            fLineFlushed = false;
        }

        return true;
    }

    /**
     * Private method which waits based on the real-time playback mode if needed
     * @return true of successful wait, false if synthesis is aborted
     * @throws InterruptedException
     */
    private boolean waitForAudioData() throws InterruptedException {
    	
        // Only perform this if catching up.  Otherwise, return true.
    	if (!fCatchupMode) {
    		return true;
    	}
    	
    	return waitForAudioDataPerChar();
    }
    
    /**
     * Private method which performs a wait based on real-time playback audio starvation
     * use of a per character mechanism.
     * @return true of successful wait, false if synthesis is aborted
     * @throws InterruptedException
     */
    private boolean waitForAudioDataPerChar() throws InterruptedException {
    	
    	// No wait needed when the audio comes from the cache
    	if (fMessageEnvelope.getAudioCacheUsed())
    		return true;
    
        // Do a wait based on the message stored to gather any needed audio
        int calculationLength = fMessage.length();

        // Cap the length used for the calculation
        if(calculationLength > 50) calculationLength = 50;

        // Calculate the delay
        int delay = (int) (fCatchupWaitPerChar * calculationLength);
        
        // Sleep 25ms at-a-time looking for flush
        while (!fFlushPending) {

            // The message length is capped at 50 characters. At 22 ms per character a long message
            // waits 1100 ms, slept in 25 ms slices so a cancel ends it within one slice. The
            // method returns false only when a flush is pending.
            if(delay < 25) {
                Thread.sleep(delay);
                return true;
            }

            delay -= 25;
            Thread.sleep(25);
        }

        return false;
    }

    /**
     * Private method which waits for all the audio data to be available from the
     * engine.
     * @return true of successful wait, false if synthesis is aborted
     * @throws InterruptedException
     */
    private boolean waitForAudioDataComplete() throws InterruptedException {
    	
    	// No wait needed when the audio comes from the cache
    	if (fMessageEnvelope.getAudioCacheUsed()) {
    		return true;
    	}
       
    	// Check the state of the message audio
    	while(fMessageEnvelope.getMessageTextToAudioConversionState().equals(SHConstants.MessageTextToAudioConversionState.UNKNOWN)) {
    		Thread.sleep(50);
    	}

        return true;
     }
    
    /**
     * Cancelling the message method
     */
    @Override
    public void cancel() {
    	
        // Set the silence detection counter to zero
        fSilenceSamples = 0;
        // The pending trim is withdrawn and fFlushPending raised before flush(). The write loop,
        // the drain wait and the catch-up wait then all stop at their next check.
        fTrimSilenceRequired = false;

        // Set the flush pending flag
        fFlushPending = true;

        // Flush the audio line
        flush();
    }

    /**
     * Checks whether all bytes in the given range of the sample are zero
     * @param sample
     * @param offset
     * @param subSampleLength
     * @return true if the range contains only silence
     */
     
    private boolean isSilence(byte[] sample, int offset, int subSampleLength) {
     
        // Only exact zero bytes count as silence; low-level noise does not.
        for(int index = offset ; index < offset + subSampleLength ; index++) {
        	if(sample[index] != 0)
        		return false;
        }
        
        return true;
    }

    /**
     * Plays silence as needed at the end of a message to ensure that very short
     * messages do not clip.  Also, trimming of trailing silences has been built
     * in so that any silences do not exceed the minimum desired specified. This
     * method should be performed at the end of any actual messages being played
     * on the specified line
     * 
     * @throws SHAudioDeliveryException
     */
    private void playSilenceTrimAllAsNeeded() throws SHAudioDeliveryException {
    	
    	if (fMessageEnvelope == null)
    		return;
     
        // Reset the adjusted trailing silence
    	fAdjustedTrailingSilenceBytes = 0;
        
    	// Compute total bytes written to audio line for this message
        int totalWritten = fMessageEnvelope.getTotalAudioWritten();
     
        // Nothing to do if enough audio was written and there is no trailing silence
        if( (fSilenceNeededSamples <= (totalWritten)) &&
            (fTrailingSilenceBytes == 0) ) {
        	// Both values are bytes, and fSilenceNeededSamples is one second of 16-bit audio. A
        	// message that wrote at least that much and ended on non-zero data needs neither
        	// padding nor trimming.
        	return;
        }

        // NOTE: We only get here if the just completed message is too short
        //       or has trailing silence samples which need to be examined
        
        // Set silence samples to the needed amount of silence
        fSilenceSamples = fSilenceNeededSamples;

        // Calculate the remaining amount of buffer available
        int available = fLine.available();

        // Cap the available silence
         if(fSilenceSamples > available) {
             // Padding is capped at the free space in the line buffer so the write below does not
             // block waiting for room.
             fSilenceSamples = available;
         }
         
         // Determine trailing silence adjustment, only when not speaking a character
         if(fSpeakingChar == false) {
             // Only this fraction of the detected trailing silence may play before the trim flush,
             // and ratios above 1.0 are capped so no more than the detected silence is kept. With
             // 4000 trailing bytes and a ratio of 0.5, 2000 bytes are kept. Single characters get
             // no allowance.
             if(fTrailingSilenceTrimRatio > 1.0f) fTrailingSilenceTrimRatio = 1.0f;
             fAdjustedTrailingSilenceBytes = (int) (fTrailingSilenceBytes * fTrailingSilenceTrimRatio);
         }
         
         // The playing bytes detected from above, should add in any trailing silence
         fPlayingBytesBeforeSilence += fAdjustedTrailingSilenceBytes;

         // Check for trailing silence trimming required
         if(fPlayingBytesBeforeSilence > 0) {
            // The trim delay is the queued real audio converted to milliseconds. At 22050 Hz the
            // factor is 1000 / 22050 / 2, about 0.0227 ms per byte, so 11025 queued bytes give
            // about 250 ms before the trim thread flushes.
            fTimeTrimSilenceOffset = (int) (fPlayingBytesBeforeSilence * fTrimSilenceFactor);
            // Offset and timestamp are set before the flag is raised, because run() compares
            // against the timestamp as soon as it sees the flag.
            fTimeTrimSilenceTimestamp = System.currentTimeMillis() + fTimeTrimSilenceOffset;
            fTrimSilenceRequired = true;
            // notifyAll must be called while holding this object's monitor; it wakes run(), which
            // waits on the same monitor.
            synchronized(this) {
                notifyAll();
            }
          }

         // Write out the silence
         byte[] samples = new byte[fSilenceSamples];
         // Padding is written even when a trim is scheduled; the trim flush discards whatever of
         // it has not played by the deadline.
         fLine.write(samples, 0, samples.length);
    }

    /**
     * Plays silence as needed ONLY for a special case of a single character 
     * which is being delivered as the complete message.
     *  
     * @throws SHAudioDeliveryException
     */
    private void playSilenceTrimSingleCharAsNeeded() throws SHAudioDeliveryException {
    	
    	if (fMessageEnvelope == null)
    		return;
    
        // Compute total bytes written to audio line for this message
    	int totalWritten = fMessageEnvelope.getTotalAudioWritten();
    	
        // Check for short message with less audio generated than
        // the line buffer
        if(totalWritten > fLineBufSize) {
            return;
        }
        
        // At this point, get out immediately if the amount of
        // silence needed is satisfied
        if (fSilenceNeededSamples <= (totalWritten)) {
            return;
        }

        // Add silence samples for the missing amount
        fSilenceSamples = fSilenceNeededSamples - totalWritten;

        // Calculate the remaining amount of buffer
        int available = fLine.available();

        // Cap the available silence
        if (fSilenceSamples > available) {
            fSilenceSamples = available;
        }
     
         // Check for trailing silence trimming required
         int playingBytes = fLineBufSize - available;
         if(playingBytes > 0) {
            fTimeTrimSilenceOffset = (int) (playingBytes * fTrimSilenceFactor);
            fTimeTrimSilenceTimestamp = System.currentTimeMillis() + fTimeTrimSilenceOffset;
            fTrimSilenceRequired = true;
            synchronized(this) {
                notifyAll();
            }
          }
          
         // Write out the silence
         byte[] samples = new byte[fSilenceSamples];
         fLine.write(samples, 0, samples.length);
    }
    
    /**
     * Drain lines to end the speaker session for the message
     */
    @Override
    public void drain() {
    
    	// Errors are logged rather than thrown, so playAudioData() still reaches its final
    	// flushLine().
    	try {
    		playSilenceTrimAllAsNeeded();

    		// Wait until the whole line buffer is available, unless a flush shows up
    		while (true) {
    			// Wait for a full buffer
    			int awaitedAmount = fLineBufSize;
    			// A fully free buffer means all written audio, padding included, has left the line
    			// buffer. Polling every 2 ms lets a cancel or the trim thread's flush end the
    			// wait. The line is then flushed again and SourceDataLine.drain() is skipped.
    			while (fLine.available() < awaitedAmount) {
    				Thread.sleep(2);

    				// If a flush is pending, cancel this operation
    				if (fFlushPending) {
    					flushLine();
    					return;
    				}
    			}
    			break;
    		}

    		// Play to completion
    		fLine.drain();
    		// The message has played out, so a trim still pending must not fire and flush audio
    		// written afterwards.
    		fTrimSilenceRequired = false;
    	}
    	catch(Exception e) {
    		log.error("Error in drain method:\n" + e);
    	}
	    
    }

    /**
     * Set mute for the speaker
     * @param status
     */
    @Override
    public void setMute(boolean status) {
    	
    	// Return immediately if fault detected obtaining the controls
    	if (fControlsErrorFlag)
    		return;
    	
    	fMuteControl.setValue(status);
    }

    /**
     * Set gain for the speaker
     * @param gain
     */
    @Override
    public void setGain(float gain) {
   
    	// Return immediately if fault detected obtaining the controls
    	if (fControlsErrorFlag)
    		return;
    	
    	fGainControl.setValue(gain);
    }

    /**
     * Private method for playing audio directly to the line.  This method repeatedly writes
     * at most fMaxWriteSize bytes and advances the offset by that amount until reaching the
     * end of the sample buffer.
     * 
     * @param sample
     */
    private void playAudioLine(byte sample[]) {

        try {

        	int length = sample.length;      
        	int offset = 0;
        	int bufSize = fMaxWriteSize;

        	// Each pass writes the smaller of the remaining bytes and fMaxWriteSize. At 22050 Hz
        	// fMaxWriteSize is 1102, so a 3000-byte chunk goes out as 1102, 1102 and 796 bytes.
        	// Small writes let the starvation, silence and flush checks run about every 1/40
        	// second of audio.
        	do {
        		// Compute the next chunk size
        		if (bufSize > length) {
        			bufSize = length;
        		} else if ((length - offset) > fLineBufSize) {
        			bufSize = fLineBufSize;
        		} else {
        			bufSize = length - offset;
        		}

        		// Limit the buffer size to the maximum write size
        		if (bufSize > fMaxWriteSize) {
        			bufSize = fMaxWriteSize;
        		}

        		// Increment the samples chunks counter
        		++fSamplesChunkCounter;

        		// An empty line after the message started means audio starvation
        		if((fLineBufSize == fLine.available()) && (fAudioMessageStarted == true)) {
        			// A completely free line buffer after playback began means every queued byte
        			// has already played and the engine did not supply more in time.
        			processAudioStarvation();
        		}

        		// Remember the sample chunk length
        		fPreviousSamplesChunkLength = sample.length;

        		// Transfer the audio data
        		fLine.write(sample, offset, bufSize);

        		// Track trailing silence
        		if(isSilence(sample, offset, bufSize)) {
        			// Consecutive all-zero chunks add up to the trailing silence, and any chunk
        			// with a non-zero byte resets it, so only silence at the current end counts.
        			// fPlayingBytesBeforeSilence is the queued audio minus that silence.
        			fTrailingSilenceBytes += bufSize;

        			// Update the bytes playing before the trailing silence
        			fPlayingBytesBeforeSilence = fLineBufSize - fLine.available() - fTrailingSilenceBytes;
        		}
        		else {
        			fTrailingSilenceBytes = 0;
        			// Update the bytes playing
        			fPlayingBytesBeforeSilence = fLineBufSize - fLine.available();
        		}

        		// Advance the offset by the written amount
        		offset += bufSize;

        		// Indicate that audio playing started 
        		fAudioMessageStarted = true;

        		// Flush check - not done while speaking a character
        		if (fFlushPending == true && !fSpeakingChar) {
        			// Breaking here abandons the rest of this sample; playAudioBuffer() then reads
        			// the empty chunk queued by flushBuffer() and ends the message.
        			flushLine();
        			break;
        		}
        	} while(offset < length);           
        }
        catch(Exception e) {
            log.error("Error in playAudio method:\n" + e);
        }
    }
    
    /**
     * Private method for tracking and processing audio data starvation
     */
    private void processAudioStarvation() {
    	
        try {
            // Bump counter for number of times this has occurred during the current message
            ++fAudioDataStarvationCounter;

            // First starvation during this message
            if(fAudioDataStarvationCounter == 1) {
                // Retrieve message text
                String printedMessage = fMessage;

                // Truncate the message for output
                if(printedMessage.length() > 20) printedMessage = printedMessage.substring(0, 19) + "...";

                log.notify("FMAS: " + printedMessage);

                // Jump ahead to trigger the line reset if the previous message starved too
                if(fPreviousMessageAudioDataStarved == true) {
                    // Forcing the count to 3 makes the check below switch on catch-up at this
                    // message's first starvation instead of its third.
                    fAudioDataStarvationCounter = 3;
                    log.error("Previous message starvation detected, audio line reset triggered");
                }
            }

            // Switch to or extend catchup mode on persistent starvation
            if(fAudioDataStarvationCounter > 2) {
                // Set flag to cause the line to be closed and re-opened at the end of message
                // playback
                fRequiredLineReset = true;

                // Report the catchup mode change
                if(fCatchupWaitPerChar > 0) {
                    log.notify("Adding delay to catchup mode");
                }
                else {
                    log.notify("Detected slow engine response , switching to catchup mode");
                }

                // Bump wait per character
                fAudioDataStarvationCounter = 0;
                // Integer division gives whole milliseconds per character per step: 22050 Hz adds
                // 22 ms and 16000 Hz adds 16 ms. Only disableCatchupMode() clears the total. The
                // counter restarts, so three more starvations are needed for the next step. The
                // wait below then blocks this write loop to let the engine get ahead.
                fCatchupWaitPerChar += (fAudioSampleRate / 1000);

                // Enable catchup mode
                fCatchupMode = true;

                // Wait for audio data
                waitForAudioData();
            }
        }
        catch(Exception e) {
            log.error("Error in processAudioStarvation method:\n" + e);
        }
    }
    
    /**
     * Private routine which plays audio from the message buffer until its end
     * @return true if audio chunks were played, false otherwise or on soft error
     */
    private boolean playAudioBuffer() {

        try {
            // Reset flag for beginning a SPEAK request
            fAudioMessageStarted = false;

            // Reset audio data starvation count for this message
            fAudioDataStarvationCounter = 0;

            // Number of chunks taken from the buffer
            int chunkAudioCounter = 0;
            
            // Silence detected count
            fPlayingBytesBeforeSilence = 0;
            fTrailingSilenceBytes = 0;

            // Loop until done with the message's audio store
            while(true) {
            	
                // Retrieve the message audio data
                byte sample[] = fMessageEnvelope.takeAudio();

                // Bump chunk count
                ++chunkAudioCounter;

                // An empty chunk marks the end of the audio stream
                if(sample.length == 0) {
                	
                    // Clear the buffer for the next string of samples             
                    synchronized(this) {
                        fMessageEnvelope.clearAudio();
                    }

                    // Return to caller indicating success
                    if(chunkAudioCounter > 1) {
                    	// More than one take means at least one non-empty chunk played before the
                    	// end marker. An empty first take means the message had no audio, and
                    	// playAudioData() then skips draining.
                    	return true;
                    }

                    // No audio chunks were played
                    return false;
                }

                // Play the audio to the line
                playAudioLine(sample);
             }	
        }
        catch(Exception e) {
            log.error("Error in playAudioBuffer method:\n" + e);
            return false;
        }
    }

    /**
     * Run method for the thread, servicing the trim audio mechanism that 
     * issues a flush when the trailing silence timestamp expires
     */
    @Override
    public void run() {
    	
        // Loop for servicing silence trim
        while(true) {

            try {
                // Block if nothing to do
                synchronized(this) {
                    // The flag is checked again after every 25 ms poll, so clearing it in
                    // playAudioData(), cancel() or drain() withdraws a trim that has not fired
                    // yet.
                    while(fTrimSilenceRequired == false) {
                        this.wait();
                    }
                }

                // The deadline must be strictly in the past. Until then the thread polls in 25 ms
                // steps rather than sleeping for the whole offset, so a new or withdrawn deadline
                // is noticed quickly.
                boolean  issueTrimSilence = false;

                // Determine if the trim silence timestamp is in the past
                if(System.currentTimeMillis() > fTimeTrimSilenceTimestamp) {
                    issueTrimSilence = true;
                }

                // Otherwise sleep and check again
                if(issueTrimSilence == false) {
                    Thread.sleep(25);
                    continue;
                }

                // Flush the line to cut the trailing silence
                fFlushPending = true;
                // fFlushPending is raised first so that the polling loop in drain() flushes the
                // line and returns. The message then ends when its real audio has played, instead
                // of waiting out the trailing silence.
                flush();

                // Turn off trim silence required flag
                fTrimSilenceRequired = false;
            }
            catch (Exception e) {
                // Clearing the flag on failure sends the thread back to waiting instead of
                // retrying the flush on every pass.
                fTrimSilenceRequired = false;
                log.error("Error in run: trim silence method:\n" + e);
            }
        }
    }
}
