package audioPlayer.javaFXPlayer;

import java.util.Map;

import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import log.common.BasicLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 The class SJavaFXPlayer is a wrapper for the JFX player
 */
public class SJavaFXPlayer {

  /**
   Logger, it is null if the player is used directly.
   */
  private Log fLog;

  /**
   The duration of a media file or stream is indefinite if it has no known end-time.
   */
  public static int DURATION_INDEFINITE = -1;
  /**
   The duration of a media file or stream is unknown if the file or stream is not yet loaded.
   */
  public static int DURATION_UNKNOWN = -2;

  /**
   The MediaPlayer.
   */
  private MediaPlayer fMediaPlayer;

  /**
   The Media to be used by MediaPlayer.
   */
  private Media fMedia;

  /**
   The wrapper notified at the end of media, null if the player is used directly.
   */
  private SJavaFXPlayerWrapper fJavaFXPlayerWrapper;

  /**
   The path to be used as the source of the media to be played.
   */
  private String fSourcePath = null;

  /**
   Flag set to true when the start command has been issued, and the end of the media has not been reached.
   */
  private boolean fStartCommandIssued = false;

  /**
   The last value assigned to the volume.
   */
  private static double fLastVolumeValue = 0.5;

  /**
   The last value assigned to the balance.
   */
  private static double fLastBalanceValue = 0.0;

  /**
   MediaPlayer ready flag.
   */
  private boolean fMediaPlayerReady = false;

  /**
   fErrorDetected is set to true whenever a method is called and an error is detected.
   */
  private boolean fErrorDetected = false;


  /**
   Metadata: The name of the artist.
   */
  private String fArtist;
  /**
   Metadata: The name of the album.
   */
  private String fAlbum;
  /**
   Metadata: The year.
   */
  private String fYear;
  /**
   Metadata: The title.
   */
  private String fTitle;

  /**
   The class constructor.

   @param javaFXPlayerWrapper the wrapper using this player, or null if the player is used directly.
   */
  public SJavaFXPlayer(SJavaFXPlayerWrapper javaFXPlayerWrapper) {
    // The commons logger exists only with a wrapper. logError picks its sink by the same test, so
    // fLog is never used while null.
    if (javaFXPlayerWrapper != null) {
      this.fLog = LogFactory.getLog(this.getClass());
    }

    // Requested before any Media is created; the returned instance is not kept.
    SJavaFXApplication.getInstance();

    this.fJavaFXPlayerWrapper = javaFXPlayerWrapper;
  }//SJavaFXPlayer(SJavaFXPlayerWrapper)

  /**
   Loads audio player

   @param sourcePath The path to be used as the source of the media to be played.
   */
  private void loadPlayer(String sourcePath) {
    this.fSourcePath = sourcePath;
    this.fMediaPlayerReady = false;

    try {
      // Cleared first so a failed load never reports the previous file's tags.
      initializeMetadata();

      this.fMedia = new Media(sourcePath);

      MediaException mediaException = this.fMedia.getError();

      // The error handlers are attached only when Media was created without an error. Otherwise
      // the error is just logged and no player is made.
      if (mediaException == null) {
        this.fMedia.setOnError(new Runnable() {
          @Override
          public void run() {
            MediaException ex = SJavaFXPlayer.this.fMedia.getError();

            if (ex != null) {
              SJavaFXPlayer.this.logError("Error in Media:\n" + ex);
            } else {
              SJavaFXPlayer.this.logError("Error in Media: Exception not generated");
            }
          }//run()
        });//new Runnable() for Media

        try {
          // The previous player is disposed before it is replaced, so only one MediaPlayer is held
          // per instance.
          if (this.fMediaPlayer != null) {
            this.fMediaPlayer.dispose();
          }
          this.fMediaPlayer = new MediaPlayer(this.fMedia);

          MediaException mediaPlayerException = this.fMediaPlayer.getError();

          if (mediaPlayerException == null) {
            this.fMediaPlayer.setOnError(new Runnable() {
              @Override
              public void run() {
                MediaException ex = SJavaFXPlayer.this.fMediaPlayer.getError();

                if (ex != null) {
                  SJavaFXPlayer.this.logError("Error in MediaPlayer:\n" + ex);
                } else {
                  SJavaFXPlayer.this.logError("Error in MediaPlayer: Exception not generated");
                }
              }//run()
            });//new Runnable() MediaPlayer
          } else {
            this.logError("Error in MediaPlayer:\n" + mediaPlayerException);
          }//else no exception

          // Volume and balance are static, so every new player, in any instance, starts at the
          // last values set anywhere.
          setVolume(fLastVolumeValue);
          setBalance(fLastBalanceValue);
          setEventHandlers();
        } catch (Exception ex) {
          this.logError("Error in MediaPlayer constructor\n" + ex);
        }
      } else {
        this.logError("Error detected in creating Media:\n" + mediaException);
      }//else no exception in this.fMedia
    } catch (Exception ex) {
      this.logError("Error in Media constructor:\n" + ex);
    }
  }//loadPlayer(String)

  private void setEventHandlers() {
    this.fMediaPlayer.setOnEndOfMedia(new Runnable() {
      @Override
      public void run() {
        // The flag is true only between play() and a stop() or pause(). End of media therefore
        // acts only when playback ran out by itself.
        if (SJavaFXPlayer.this.fStartCommandIssued) {//End of media was not request, play command not paused neither stopped

          // An HLS playlist that ends while it should still be playing is reloaded and
          // auto-played, not handed on to the next item.
          if (fSourcePath.toLowerCase().endsWith(".m3u8")) {//HLS stream ended before being stopped, reload it
            SJavaFXPlayer.this.logError("End of media reached prematurely, restarting media...");
            // Cleared before the reload so readiness reflects the new player and not the one being
            // replaced.
            SJavaFXPlayer.this.fMediaPlayerReady = false;
            loadPlayer(fSourcePath);
            SJavaFXPlayer.this.fMediaPlayer.setAutoPlay(true);
          } else if (SJavaFXPlayer.this.fJavaFXPlayerWrapper != null) {//End of Media
            SJavaFXPlayer.this.fJavaFXPlayerWrapper.conditionalNextPlay();
          }
        }
      }//run()
    });//new Runnable() for Media Player

    /** METADATA event handler **/
    this.fMediaPlayer.setOnReady(new Runnable() {
      @Override
      public void run() {
        SJavaFXPlayer.this.fMediaPlayerReady = true;

        try {

          Map<String, Object> metadataMap = SJavaFXPlayer.this.fMedia.getMetadata();

          SJavaFXPlayer.this.fArtist = (String) metadataMap.get("artist");

          SJavaFXPlayer.this.fAlbum = (String) metadataMap.get("album");
          // A year value that is not an Integer throws here. The catch below then leaves the title
          // unset as well.
          Integer yearInteger = (Integer) metadataMap.get("year");

          // fYear stays null when the tag is absent, because initializeMetadata cleared it.
          if (yearInteger != null) {
            SJavaFXPlayer.this.fYear = yearInteger.toString();
          }

          SJavaFXPlayer.this.fTitle = (String) metadataMap.get("title");
        } catch (Exception ex) {
          SJavaFXPlayer.this.logError("Error in setEventHandlers method:\n" + ex);
        }
      }//run()
    });//new Runnable() for MediaPlayer player. Get Metadata
  }//setEventHandlers()

  /**
   @param sourcePath The path to be used as the source of the media to be played.
   @return true if the player is now ready, false otherwise.
   */
  public boolean load(String sourcePath) {
    loadPlayer(sourcePath);

    // Polls up to 60 times at 250 ms, so the caller waits at most about 15 seconds for the onReady
    // handler. If it has not fired by then, the result is false. An interrupt is ignored and the
    // wait goes on.
    for (int n = 0; n < 60 && !this.fMediaPlayerReady; n++) {
      try {
        Thread.sleep(250);
      } catch (InterruptedException ex) {
      }
    }

    return this.fMediaPlayerReady;
  }//load(String)

  /**
   Play
   */
  public boolean play() {
    this.fStartCommandIssued = true;
    this.fErrorDetected = false;

    this.fMediaPlayer.play();

    // The flag was cleared above, so the result reflects only errors logged during this call. The
    // onError handlers may log errors later and set the flag after this returns.
    return !this.fErrorDetected;
  }//play()

  /**
   Stop playing
   */
  public boolean stop() {
    this.fStartCommandIssued = false;
    this.fErrorDetected = false;

    this.fMediaPlayer.stop();

    return !this.fErrorDetected;
  }//stop()

  /**
   Pause playback
   */
  public boolean pause() {
    this.fStartCommandIssued = false;
    this.fErrorDetected = false;

    this.fMediaPlayer.pause();

    return !this.fErrorDetected;
  }//pause()

  /**
   Sets the volume.

   @param value the volume
   */
  public boolean setVolume(double value) {
    this.fErrorDetected = false;

    this.fMediaPlayer.setVolume(value);
    fLastVolumeValue = value;

    return !this.fErrorDetected;
  }//setVolume(double)

  /**
   Composite balance

   @param value The balance value ranges from -1.0 to 1.0, where -1.0 indicates that only the left channel is used, 1.0 indicates that only the right channel is used, and 0.0 indicates that both channels are used, each at their current volume.
   */
  public boolean setBalance(double value) {
    this.fErrorDetected = false;

    this.fMediaPlayer.setBalance(value);
    fLastBalanceValue = value;

    return !this.fErrorDetected;
  }//setBalance(double)

  /**
   Composite mute

   @param action The mute value.
   */
  public boolean setMute(boolean action) {
    this.fErrorDetected = false;

    this.fMediaPlayer.setMute(action);

    return !this.fErrorDetected;
  }//setMute(boolean)

  /**
   Composite rate

   @param value The playback rate.
   */
  public boolean setRate(double value) {
    this.fErrorDetected = false;

    this.fMediaPlayer.setRate(value);

    return !this.fErrorDetected;
  }//setRate(double)

  /**
   @return the duration of the currently loaded media in seconds.
   */
  public int getDuration() {
    Duration duration = this.fMedia.getDuration();

    if (duration.isIndefinite()) {
      // Callers must check for the negative codes -1 (indefinite) and -2 (unknown) before treating
      // the result as seconds.
      return this.DURATION_INDEFINITE;
    }

    if (duration.isUnknown()) {
      return this.DURATION_UNKNOWN;
    }

    // Truncates toward zero, so 59.9 seconds returns 59.
    return (int) duration.toSeconds();
  }//getDuration()

  /**
   Checks if current time is available.

   @return true is duration is available, false otherwise.
   */
  public boolean isCurrentTimeAvailable() {
    Duration duration = this.fMediaPlayer.getCurrentTime();

    if (duration.isIndefinite() || duration.isUnknown()) {
      return false;
    }

    return true;
  }//isCurrentTimeAvailable()

  /**
   The current playhead position in seconds.

   @return the duration of current play in seconds.
   */
  public int getCurrentTime() {
    Duration duration = this.fMediaPlayer.getCurrentTime();

    if (duration.isIndefinite()) {
      return this.DURATION_INDEFINITE;
    }

    if (duration.isUnknown()) {
      return this.DURATION_UNKNOWN;
    }

    return (int) duration.toSeconds();
  }//getCurrentTime()

  /**
   By checking if current time is available and it the player is not stop, the availability of seek() is determined.

   @return true if seek(int) is available, false otherwise.
   */
  public boolean isSeekAvailable() {
    Duration duration = this.fMediaPlayer.getCurrentTime();

    if (duration.isIndefinite() || duration.isUnknown()) {
      return false;
    }

    MediaPlayer.Status status = this.fMediaPlayer.getStatus();

    // A player that is STOPPED cannot seek, even when its current time is known.
    if (status.equals(MediaPlayer.Status.STOPPED)) {
      return false;
    }

    return true;
  }//isSeekAvailable()

  /**
   Seek in current play.

   @param seconds The value to seek in seconds.
   @return true if seek was succesful.
   */
  public boolean seek(int seconds) {
    this.fErrorDetected = false;

    // seconds * 1000 is computed in int, so the value must stay below 2147483 seconds.
    Duration duration = new Duration(seconds * 1000);
    this.fMediaPlayer.seek(duration);

    return !this.fErrorDetected;
  }//seek(int)

  private void initializeMetadata() {
    this.fArtist = null;
    this.fAlbum = null;
    this.fYear = null;
    this.fTitle = null;
  }//initializeMetadata()

  /**
   * @return the fArtist
   */
  public String getArtist() {
    return this.fArtist;
  }//getArtist()

  /**
   * @return the fAlbum
   */
  public String getAlbum() {
    return this.fAlbum;
  }//getAlbum()

  /**
   * @return the fYear
   */
  public String getYear() {
    return this.fYear;
  }//getYear()

  /**
   * @return the fTitle
   */
  public String getTitle() {
    return this.fTitle;
  }//getTitle()

  /**
   * @return the fErrorDetected
   */
  public boolean isErrorDetected() {
    return this.fErrorDetected;
  }//isErrorDetected()

  public void resetErrorDetection() {
    this.fErrorDetected = false;
  }//resetErrorDetection()

  /**
   * @param errorMessage the error message to log.
   */
  private void logError(String errorMessage) {
    // Any logged error, including one from the asynchronous handlers, sets the flag that the
    // control methods report.
    this.fErrorDetected = true;

    if (this.fJavaFXPlayerWrapper != null) {
      this.fLog.error(errorMessage);
    } else {
      BasicLogger.notifyPrintln(errorMessage);
    }
  }//logError(String)
}//class SJavaFXPlayer
