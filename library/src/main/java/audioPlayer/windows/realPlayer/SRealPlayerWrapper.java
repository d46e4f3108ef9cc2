package audioPlayer.windows.realPlayer;

import audioPlayer.basePlayer.SBaseAudioPlayer;

import garneVik.bundle.SConfig;

import core.support.TCBundleConfig;
import core.utilities.StackTrace;

import java.io.InputStream;

import main.common.SGlobalInfo;
import main.hub.SAudioControlHub;
import main.hub.SCommandFilterHub;
import main.hub.SDelayedMilaVia;
import main.kernal.SAudioCommonControlInterface;
import main.support.SInternetCheck;

import media.connections.SAudioPlayerInterface;
import media.connections.SGarneVikInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class SRealPlayerWrapper extends SBaseAudioPlayer implements SAudioPlayerInterface, SAudioCommonControlInterface
{
	private Log log;
	
	// Attributes
	private SRealPlayerClient fRealPlayer;
	
	// Advanced controls
	private boolean fCancelFlag = false;
	private boolean fRampMode = false;
	
	// Implementation
	// Real
	public static boolean isMediaSupported(String sourcePath)
	{
		// Real format must be enabled in the configuration
		if ( !SConfig.isProperty("audio.format.real","true") )
			return false;
		
		// Detect type
		sourcePath = sourcePath.toLowerCase();

		// A fixed pattern is to be used for explicit player definition
		if ( sourcePath.matches("^[a-zA-Z0-9]{2,3}#.+") )
		{
			// ...and that pattern now matches
			if ( sourcePath.startsWith("rp#") )
			{
				// Real selected
				return true;
			}
			else
			{
				// Intended for another player
				return false;
			}
		}
		
		// Real-format file extensions and streaming protocols
		if ( sourcePath.endsWith(".ram") || 
				sourcePath.endsWith(".rm") || 
				sourcePath.endsWith(".ra") || 
				sourcePath.endsWith(".smil") || 
				sourcePath.startsWith("rtsp://") ||
			   	sourcePath.startsWith("pnm://") )
		{
			return true;
		}

		return false;		
	}

	public static String formatInfo(String sourcePath)
	{
		return "Real";
	}

	// TODO: decent constructor if possible (throws exception inside wrapper)
	public SRealPlayerWrapper(SGarneVikInterface garneVik, TCBundleConfig bundleConfig) throws Exception
	{
		log = LogFactory.getLog(SRealPlayerWrapper.class);
		
		fGarneVik = garneVik;

		// Load Real Player
		fRealPlayer = new SRealPlayerClient();
		boolean status = fRealPlayer.loadPlayer();

		if ( !status )
		{
			// Wait for a second only. See if it starts, else fail.
			Thread.sleep(1000);
			status = fRealPlayer.loadPlayer();
			if ( !status )
			{
				TCTTSHub.speakAlways("Real format player error.  Likely solution, make sure that Real Player is installed on your computer");
				throw new Exception("Real format player loading error");
			}
		}
	}

	protected boolean unloadPlayerWrapper()
	{
		try
		{
			fRealPlayer.unloadPlayer();
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	protected boolean loadMediaWrapper(String sourcePath)
	{
		// Remove non-standard identifiers
		sourcePath = getUnmarkedSourcePathWrapper(sourcePath);

		// Replace backslashes with forward slashes
		sourcePath = sourcePath.replaceAll("\\\\", "/");

		return fRealPlayer.loadMedia(sourcePath);
	}

	protected boolean unloadMediaWrapper()
	{
		// Unload media
		if ( !fRealPlayer.unloadMedia() )
		{
			log.error("Failed to unload Real Player");
			return false;
		}

		return true;
	}

	protected boolean startWrapper()
	{
		if ( fRealPlayer.play() )
		{
			fGarneVik.setPlaying(true);
			return true;
		}
		else
		{
			log.error("Failed to start Real Player");
			return false;
		}
	}

	protected boolean stopWrapper()
	{
		// Stopping is implemented as pausing
		if ( fRealPlayer.pause() )
		{
			fGarneVik.setPlaying(false);
			return true;
		}
		else
			return false;
	}

	// *******
	// Audio control interface
	// *******
	protected void engageAudioControlWrapper(boolean mode)
	{
		// Force control as master
		SAudioControlHub.setLocalAudioControl(this);
	}

	protected boolean changeVolumeWrapper(float value, boolean mode)
	{
		return SAudioControlHub.changeMasterVolume(value,mode);
	}

	public boolean rampVolumeWrapper(boolean direction)
	{
		// Check status, only valid if already ramped or playing requested
		if ( !fRampMode && !fGarneVik.isPlaying() )
			return false;

		// Toggle
		if ( !direction )
		{
			// Ramp down volume
			fRampMode = true;

			// Implement ramp down as stopping the media
			try
			{
				// Stop
				SAudioControlHub.rampMasterVolume(false);
				stop();
			}
			finally
			{
				SAudioControlHub.rampMasterVolume(true);
			}

			return true;
		}
		else
		{
			// Ramp up volume
			fRampMode = false;

			// Implement ramp up as starting the media
			try
			{
				SAudioControlHub.rampMasterVolume(false);
				start();
			}
			finally
			{
				SAudioControlHub.rampMasterVolume(true);
			}
			return true;
		}
	}

	protected boolean changeBalanceWrapper(float value, boolean mode)
	{
		return SAudioControlHub.changeMasterBalance(value,mode);
	}

	protected String volumeMessageWrapper()
	{
		return SAudioControlHub.masterVolumeMessage();
	}

	protected String speedMessageWrapper()
	{
		return "Variable audio speed is not available for this media";
	}

	protected String balanceMessageWrapper()
	{
		return SAudioControlHub.masterBalanceMessage();
	}

	protected boolean muteWrapper(boolean action)
	{
		return true;
	}

	protected void nextMinorSegmentWrapper(String level)
	{
		// Cancel any pending delayed seek
		if ( fSeekTimer != null )
			fSeekTimer.cancel();

		// Check valid item
		if ( fSelectedItem == null )
		{
			fGarneVik.loadItem(-1, false, true);
		}

		// Calculate skipping amount
		int seconds = calculateSkipSeconds(level);

		// Add it to current press skipping accumulator
		fSkipSeconds += seconds;
		if ( fSkipSeconds == 0 )
			return;

		if ( fRealPlayer.canSeek() )
		{
			float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper() - fSelectedItem.getClipBeginSeconds();
			float itemRequiredSeekOffsetSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds()
					+ clipCurrentOffsetSeconds + fSkipSeconds;

			// Seek to this position
			seekSecondsWithDelay(itemRequiredSeekOffsetSeconds);
		}
		else
		{
			// Seeking is not possible, only report the skip when not playing
			if ( fGarneVik.isPlaying() == false )
			{
				SDelayedMilaVia.speak(50, "Skipped", '\u0001', '\u0001');
			}
		}
	}

	protected void previousMinorSegmentWrapper(String level)
	{
		// Cancel any pending delayed seek
		if ( fSeekTimer != null )
			fSeekTimer.cancel();
		
		// Check valid item
		if ( fSelectedItem == null )
		{
			fGarneVik.loadItem(-1, false, true);
		}

		// Calculate skipping amount
		int seconds = calculateSkipSeconds(level);

		// Add it to current press skipping accumulator
		fSkipSeconds -= seconds;
		if ( fSkipSeconds == 0 )
			return;

		if ( fRealPlayer.canSeek() )
		{
			float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper() - fSelectedItem.getClipBeginSeconds();
			float itemRequiredSeekOffsetSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds()
					+ clipCurrentOffsetSeconds + fSkipSeconds;

			// Seek to this position
			seekSecondsWithDelay(itemRequiredSeekOffsetSeconds);
		}
		else
		{
			// Seeking is not possible, only report the skip when not playing
			if ( fGarneVik.isPlaying() == false )
			{
				SDelayedMilaVia.speak(50, "Skipped", '\u0001', '\u0001');
			}
		}
	}

	public long getCurrentMinorSegmentPositionSecondsWrapper()
	{
		// Check valid item
		if ( fSelectedItem == null )
		{
			fGarneVik.loadItem(-1, false, true);
		}

		if ( fSelectedItem == null )
		{
			log.error("From getCurrentMinorSegmentPositionSecondsWrapper method: fSelectedItem null");
			return 0;
		}

		// Default return
		float accumulatedPreviousClipsLengthSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds();
		try
		{
			if ( fRealPlayer.canSeek() )
			{
				float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper() - fSelectedItem.getClipBeginSeconds();
				float itemRequiredSeekOffsetSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds()
						+ clipCurrentOffsetSeconds;
				return (long) itemRequiredSeekOffsetSeconds;
			}
			// If current player can't seek then return previous accumulated clip offset instead
		}
		catch ( Exception ex )
		{
			log.error("Error in getMinorSegmentPosition\n" + ex.toString());
		}
		return (long) accumulatedPreviousClipsLengthSeconds;
	}

	protected float getMediaPositionSecondsWrapper()
	{
		int positionMilliseconds = fRealPlayer.getMediaPositionMilliseconds();
		if ( positionMilliseconds != 0 )
		{
			return (float) positionMilliseconds / 1000f;
		}
		else
		{
			return 0f;
		}
	}

	protected boolean isSeekSupportedWrapper()
	{
		return false;
	}

	protected float seekMediaSecondsWrapper(float mediaRequiredPositionSeconds)
	{
		fRealPlayer.seekMediaMilliseconds((int) (mediaRequiredPositionSeconds * 1000));
		return getMediaPositionSecondsWrapper();
	}

	protected float getMediaLengthSecondsWrapper(String sourcePath)
	{
		int lengthMilliseconds = fRealPlayer.getMediaLengthMilliseconds();
		if ( lengthMilliseconds != 0 )
		{
			return (float) lengthMilliseconds / 1000f;
		}
		else
		{
			return 0f;
		}
	}

	// TODO: I can add the rate control here...
	protected boolean loadMediaRemoteSourceWrapper(String sourcePath, boolean start, boolean speak)
	{
		// Error control
		TCTTSHub.setSpeak(true);
		if ( !SInternetCheck.getInstance().isConnectedThisSession() && !SInternetCheck.getInstance().isConnected() )
		{
			TCTTSHub.speak("Can't load media, you are not connected to the internet");
			return false;
		}

		// Inform user if set
		if ( speak )
			SGlobalInfo.connectionInternetMessage();

		// Ensure buffering and waiting command is ignored during this phase and always set back later, no matter what
		// (error, operation done successfully...)
		SCommandFilterHub.setIgnoreWaitCommand(true);

		// Reset cancel state
		SCommandFilterHub.setCancelListener(null);
		fCancelFlag = false;

		try
		{
			/* Remember to quit buffering if user pressed stop */
			if ( fCancelFlag )
			{
				return false;
			}

			/* Buffer procedure */
			if ( !loadMediaWrapper(sourcePath) )
			{
				// Instructed media player encountered an error
				return false;
			}

			/* Remember to quit buffering if user pressed stop */
			if ( fCancelFlag )
			{
				return false;
			}
		}
		catch ( Exception ex )
		{
			// Check for failure possibilities, the user might have stopped buffering
			if ( fCancelFlag )
			{
				// User stopped buffering
				return false;
			}
			else
			{
				log.error(StackTrace.stackToString(ex));
				TCTTSHub.speak("Server Error");
				return false;
			}
		}
		finally
		{
			// Always set back even when error occurred
			SCommandFilterHub.setIgnoreWaitCommand(false);
		}

		return true;
	}

	protected boolean loadMediaRemoteStreamWrapper(InputStream inputStream, boolean start, boolean speak)
	{
		return false;
	}

	protected boolean isInternetSourceWrapper(String sourcePath)
	{
		// Allow null paths
		if ( sourcePath == null )
		{
			return false;
		}

		sourcePath = getUnmarkedSourcePathWrapper(sourcePath);

		// TODO: maybe be better to control whether other protocols are accepted too?
		if ( sourcePath.toLowerCase().startsWith("http") || sourcePath.toLowerCase().startsWith("rtsp://") )
			return true;
		else
			return false;
	}

	protected String getUnmarkedSourcePathWrapper(String sourcePath)
	{
		return sourcePath.replaceAll("^rp#", "");
	}

	public String getInfoWrapper(String messageIdentifier)
	{
		if ( fRealPlayer == null )
			return null;
		// This is not a supported case, so do nothing
		if ( messageIdentifier == null )
			return null;

		if ( messageIdentifier.equals("timing") )
		{
			long total = (long) getMediaLengthSecondsWrapper(null);
			long elapsed = getCurrentMinorSegmentPositionSecondsWrapper();
			return getTimingInfo(total, elapsed);
		}
		else
		{
			return "Feature not available with this media";
		}

	}

	protected void logErrorWrapper(String message)
	{
		log.error(message);
	}
}
