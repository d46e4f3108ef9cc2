package test;

import java.util.Map;

import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

/**
 * Simple java wrapper around java FX player. Each class instance supports a single player. 
 * After construction the player will be in an undefined state: load method must always be called before any other method is called. 
 * Media can be local (file://) or internet (http://). 
 * If an .m3u8 medium reaches its end while playing, it is loaded again and playing resumes. 
 * If you need to play another medium then you need to load a new medium. 
 */
public class JavaFXPlayer
{
	/**
	 * Negative sentinels cannot clash with real durations or positions, which are whole seconds of
	 * zero or more.
	 */
	public static int DURATION_INDEFINITE = -1;
	public static int DURATION_UNKNOWN = -2;

	private MediaPlayer fMediaPlayer;
	private Media fMedia;
	private String fSourcePath = null;
	private boolean fStartCommandIssued = false;
	/**
	 * These are static, so they are shared by every player instance. The next load in any instance
	 * starts with the last volume and balance set by any instance.
	 */
	private static double fLastVolumeValue = 0.5;
	private static double fLastBalanceValue = 0.0;
	private boolean fMediaPlayerReady = false;
	private boolean fErrorDetected = false;
	private String fArtist;
	private String fAlbum;
	private String fYear;
	private String fTitle;

	/**
	 * Initializes this player instance; the only instance method that can be called is load: all other method contract assumes that a load is
	 * already performed.
	 */
	public JavaFXPlayer()
	{
		//make sure that the JavaFX application has been initialized and started 
		JavaFXApplication.getInstance();
	}
	
	/**
	 * Creates the player; initializes with volume and balance set at last used value
	 * 
	 * @param sourcePath is the resource name to play
	 */
	private void loadPlayer(String sourcePath)
	{
		// Stored first because the end-of-media handler reloads from this path.
		fSourcePath = sourcePath;
		// Cleared so that load() waits for the new medium to become ready rather than seeing the
		// previous one's state.
		fMediaPlayerReady = false;
		try
		{
			// Metadata getters return null until the onReady handler of the new medium fills them.
			initializeMetadata();
			fMedia = new Media(sourcePath);
			// Media can report a failure through getError() without throwing, so this is checked
			// before a player is built.
			MediaException mediaException = fMedia.getError();
			if (mediaException == null)
			{
				fMedia.setOnError(new Runnable()
				{
					public void run()
					{
						MediaException ex = fMedia.getError();
						if (ex != null)
						{
							logError("Error in Media:\n" + ex);
						}
						else
						{
							logError("Error in Media: Exception not generated");
						}
					}
				});
				try
				{
					if (fMediaPlayer != null)
					{
						// Only one player exists per instance. The previous one is disposed before
						// it is replaced.
						fMediaPlayer.dispose();
						fMediaPlayer = null;
					}
					fMediaPlayer = new MediaPlayer(fMedia);
					MediaException mediaPlayerException = fMediaPlayer.getError();
					if (mediaPlayerException == null)
					{
						fMediaPlayer.setOnError(new Runnable()
						{
							public void run()
							{
								MediaException ex = fMediaPlayer.getError();
								if (ex != null)
								{
									logError("Error in MediaPlayer:\n" + ex);
								}
								else
								{
									logError("Error in MediaPlayer: Exception not generated");
								}
							}
						});
					}
					else
					{
						logError("Error in MediaPlayer:\n" + mediaPlayerException);
					}
					
					//initializes volume and balance
					setVolume(fLastVolumeValue);
					setBalance(fLastBalanceValue);
				}
				catch (Exception ex)
				{
					logError("Error in MediaPlayer constructor\n" + ex);
				}
			}
			else
			{
				logError("Error detected in creating Media:\n" + mediaException);
			}
		}
		catch (Exception ex)
		{
			logError("Error in Media constructor:\n" + ex);
		}
		// Event handlers are attached only when a player exists.
		if (fMediaPlayer != null)
		{
			setEventHandlers();
		}
	}
	
	/**
	 * set the event handlers used by the player
	 */
	private void setEventHandlers()
	{
		fMediaPlayer.setOnEndOfMedia(new Runnable()
		{
			@Override
			public void run()
			{
				// The reload happens only while a play command is in effect. stop() and pause()
				// clear this flag.
				if (fStartCommandIssued)
				{
					// The extension is matched case-insensitively, so ".M3U8" also restarts. Other
					// media simply end.
					if (fSourcePath.toLowerCase().endsWith(".m3u8"))
					{
						logError("End of media reached prematurely, restarting media...");
						fMediaPlayerReady = false;
						loadPlayer(fSourcePath);
						// Autoplay lets the reloaded player start once ready, without another
						// play() call. fStartCommandIssued stays true.
						fMediaPlayer.setAutoPlay(true);
					}
				}
			}
		});
		fMediaPlayer.setOnReady(new Runnable()
		{
			@Override
			public void run()
			{
				// Ready is set before metadata is read, so a metadata failure is only logged and
				// does not make load() time out.
				fMediaPlayerReady = true;
				try
				{
					Map<String, Object> metadataMap = fMedia.getMetadata();
					fArtist = (String)metadataMap.get("artist");
					fAlbum = (String)metadataMap.get("album");
					
					// Year metadata is an Integer. When it is missing, fYear stays null.
					Integer yearInteger = (Integer)metadataMap.get("year");
					if (yearInteger != null)
					{
						fYear = yearInteger.toString();
					}
					fTitle = (String)metadataMap.get("title");
				}
				catch (Exception ex)
				{
					logError("Error in setEventHandlers method:\n" + ex);
				}
			}
		});
	}

	/**
	 * Load the destination media for this player. An internet source path must start with http protocol; local sources must have a uri format.
	 * Example file:///C:/java%20Sound/vowels.mp3
	 * After a call to this method the loaded medium is used by all following commands till the following load call.
	 * 
	 * @param sourcePath is the path to the audio media to play
	 * @return true only if load operation has been successfully completed
	 */
	public boolean load(String sourcePath)
	{
		loadPlayer(sourcePath);
		// Polls at most 60 × 250 ms = 15 s. An interrupt only skips to the next pass and does not
		// end the wait early.
		for (int i = 0; i < 60 && !fMediaPlayerReady; ++i)
		{
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException e)
			{
				// do nothing, wait again for something to happen...
			}
		}
		// Returns false when the medium did not become ready within the wait.
		return fMediaPlayerReady;
	}

	/**
	 * Start or continue playing medium; this start command is operating asynchronously asking the player to maintain the play until a stop or pause
	 * command is issued.
	 * This implementation says true as soon as the play is accepted to start but it does not start immediately.
	 * If no load has been called the result is undefined.
	 * 
	 * @return true only if play command is accepted
	 */
	public boolean play()
	{
		// This flag is read by the end-of-media handler to decide whether to reload.
		fStartCommandIssued = true;
		fErrorDetected = false;
		fMediaPlayer.play();
		// The flag is cleared just before the call, so the result reflects only errors logged
		// between the clear and this return.
		return !fErrorDetected;
	}

	/**
	 * Stop and reset play position to start asynchronously
	 * This implementation says true as soon as the stop command is accepted.
	 * If no load has been called the result is undefined.
	 * 
	 * @return true only if stop command is accepted
	 */
	public boolean stop()
	{
		// Clearing the flag stops an .m3u8 medium that reaches its end from being reloaded.
		fStartCommandIssued = false;
		fErrorDetected = false;
		fMediaPlayer.stop();
		return !fErrorDetected;
	}

	/**
	 * Stop but do not reset play position asynchronously
	 * This implementation says true as soon as the pause command is accepted.
	 * If no load has been called the result is undefined.
	 * 
	 * @return true only if pause command is accepted
	 */
	public boolean pause()
	{
		fStartCommandIssued = false;
		fErrorDetected = false;
		fMediaPlayer.pause();
		return !fErrorDetected;
	}

	/**
	 * Set player volume to the value given. This method works synchronously and returns the acceptance of the volume value.
	 * At load volume and balance parameters are set according to the last (static) values. 
	 * If no load has been called the result is undefined.
	 * 
	 * @param value (0.0 ... 1.0)
	 * @return true only if volume value is accepted
	 */
	public boolean setVolume(double value)
	{
		fErrorDetected = false;
		fMediaPlayer.setVolume(value);
		// The value is stored statically, so it also applies to later loads.
		fLastVolumeValue = value;
		return !fErrorDetected;
	}

	/**
	 * Set player balance to the value given. This method works synchronously and returns the acceptance of the balance value.
	 * At load volume and balance parameters are set according to the last (static) values. 
	 * If no load has been called the result is undefined.
	 * 
	 * @param value (-1.0 ... 1.0)
	 * @return true only if balance value is accepted
	 */
	public boolean setBalance(double value)
	{
		fErrorDetected = false;
		fMediaPlayer.setBalance(value);
		fLastBalanceValue = value;
		return !fErrorDetected;
	}

	/**
	 * Set player mute status to the value given. This method works synchronously and returns the acceptance of the mute value.
	 * If no load has been called the result is undefined.
	 * 
	 * @param action (true or false as appropriate)
	 * @return true only if mute action is accepted
	 */
	public boolean setMute(boolean action)
	{
		fErrorDetected = false;
		fMediaPlayer.setMute(action);
		return !fErrorDetected;
	}

	/**
	 * Set player rate to the value given. This method works synchronously and returns the acceptance of the rate value.
	 * If no load has been called the result is undefined.
	 * 
	 * @param value is the new rate value: 1.0 means normal speed
	 * @return true only if rate value is accepted
	 */
	public boolean setRate(double value)
	{
		fErrorDetected = false;
		fMediaPlayer.setRate(value);
		return !fErrorDetected;
	}

	/**
	 * @return the duration of current medium. If no load has been called the result is undefined.
	 * It returns:
	 * - JavaFxPlayer.DURATION_INDEFINITE if the duration is indefinite
	 * - JavaFxPlayer.DURATION_UNKNOWN if the duration is unknown
	 * - the duration in seconds if the duration is known
	 * 
	 */
	public int getDuration()
	{
		Duration duration = fMedia.getDuration();
		if (duration.isIndefinite())
		{
			return DURATION_INDEFINITE;
		}
		if (duration.isUnknown())
		{
			return DURATION_UNKNOWN;
		}
		// The cast truncates: a medium of 125.9 s reports 125.
		return (int)duration.toSeconds();
	}

	/**
	 * @return true only if current time is neither indefinite nor unknown
	 */
	public boolean isCurrentTimeAvailable()
	{
		Duration duration = fMediaPlayer.getCurrentTime();
		if (duration.isIndefinite() || duration.isUnknown()) {
			return false;
		}
		return true;
	}

	/**
	 * @return current time in seconds while the medium plays. If no load has been called the result is undefined; returns:
	 * - JavaFxPlayer.DURATION_INDEFINITE if the duration is indefinite
	 * - JavaFxPlayer.DURATION_UNKNOWN if the duration is unknown
	 * - current time if it is defined
	 */
	public int getCurrentTime()
	{
		Duration duration = fMediaPlayer.getCurrentTime();
		if (duration.isIndefinite())
		{
			return DURATION_INDEFINITE;
		}
		if (duration.isUnknown())
		{
			return DURATION_UNKNOWN;
		}
		return (int)duration.toSeconds();
	}

	/**
	 * @return true only if current time is available and the player is not stopped
	 */
	public boolean isSeekAvailable()
	{
		Duration duration = fMediaPlayer.getCurrentTime();
		if (duration.isIndefinite() || duration.isUnknown()) {
			return false;
		}
		else
		{
			MediaPlayer.Status status = fMediaPlayer.getStatus();
			// A stopped player is treated as not seekable, even when its current time is known.
			if (status.equals(MediaPlayer.Status.STOPPED))
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * Moves the play position of the media to the given time.
	 * If no load has been called the result is undefined.
	 * 
	 * @param seconds the play time to move to
	 * @return true when seek has been correctly set
	 */
	public boolean seek(int seconds)
	{
		fErrorDetected = false;
		// Converts whole seconds to the milliseconds Duration expects: 90 s becomes 90000 ms.
		Duration duration = new Duration(seconds * 1000);
		fMediaPlayer.seek(duration);
		return !fErrorDetected;
	}
	
	private void initializeMetadata()
	{
		fArtist = null;
		fAlbum = null;
		fYear = null;
		fTitle = null;
	}
	
	/**
	 * 
	 * @return the artist authoring the file
	 */
	public String getArtist()
	{
		return fArtist;
	}
	
	/**
	 * 
	 * @return the album of the file
	 */
	public String getAlbum()
	{
		return fAlbum;
	}
	
	/**
	 * 
	 * @return the year of the medium
	 */
	public String getYear()
	{
		return fYear;
	}
	
	/**
	 * 
	 * @return the title of the medium
	 */
	public String getTitle()
	{
		return fTitle;
	}
	
	/**
	 * 
	 * @return true only if some error has been detected for some function
	 */
	public boolean isErrorDetected()
	{
		return fErrorDetected;
	}
	
	/**
	 * reset error detected flag.
	 */
	public void resetErrorDetection()
	{
		fErrorDetected = false;
	}
	
	/**
	 * log errors
	 * 
	 * @param message is the error message
	 */
	private void logError(String message)
	{
		// Every logged message sets the error flag. The command methods return that flag and
		// isErrorDetected() reports it.
		fErrorDetected = true;
		System.err.println(message);
	}
}
