package audioPlayer.windows.realPlayer;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import log.common.BasicLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Drives the RealPlayer ActiveX control through JACOB; every method after loadPlayer works on the
 * controller that loadPlayer sets.
 */
public class SRealPlayerComWrapper
{
	// Attributes
	private Log log;

	private ActiveXComponent fRealPlayer;
	private Dispatch fRealPlayerController;
	/**
	 * Always on, so printDebug messages always reach BasicLogger.
	 */
	private boolean fDebugMode = true;

	// Implementation
	// Constructor
	public SRealPlayerComWrapper()
	{
		log = LogFactory.getLog(SRealPlayerComWrapper.class);
	}

	// Load player
	public boolean loadPlayer()
	{
		try
		{
			// Real player (exact match)
			fRealPlayer = new ActiveXComponent("clsid:{CFCDAA03-8BE4-11cf-B84B-0020AFBBCCFA}");
			// All later Dispatch calls go through this handle.
			fRealPlayerController = fRealPlayer.getObject();

			printDebug("Real Player loaded");
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Load media
	public boolean loadMedia(String sourcePathURL)
	{
		try
		{
			// Load the file
			Dispatch.call(fRealPlayerController, "setSource", sourcePathURL);
			// Start playback
			play();

			// play() logs its own failure and returns false, which is ignored here, so true does
			// not mean playback started.
			printDebug("Media loaded");
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Play
	public boolean play()
	{
		try
		{
			Dispatch.call(fRealPlayerController, "DoPlay");
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Stop
	public boolean stop()
	{
		try
		{
			Dispatch.call(fRealPlayerController, "DoStop");
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Pause
	public boolean pause()
	{
		try
		{
			Dispatch.call(fRealPlayerController, "DoPause");
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Can seek
	public boolean canSeek()
	{
		try
		{
			Variant statusVarient = Dispatch.call(fRealPlayerController, "GetCanSeek");
			// boolean variant is accepted for conversion
			return statusVarient.changeType((short) 0xB/* VT_BOOL */).getBoolean();
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Get media current playing position (in milliseconds)
	public int getMediaPositionMilliseconds()
	{
		try
		{
			// Real Player has milliseconds as well
			Variant positionVariant = Dispatch.call(fRealPlayerController, "GetPosition");
			// int variant is accepted for conversion
			return positionVariant.changeType((short) 3/* VT_I4 */).getInt();
		}
		catch ( Exception ex )
		{
			// Any failure reads as 0, the same as the start of the media.
			log.error(ex);
		}
		return 0;
	}

	// Get media length (in milliseconds)
	public int getMediaLengthMilliseconds()
	{
		try
		{
			// Real Player has milliseconds as well
			Variant lengthVariant = Dispatch.call(fRealPlayerController, "GetLength");
			// int variant is accepted for conversion
			return lengthVariant.changeType((short) 3/* VT_I4 */).getInt();
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return 0;
	}

	// Seek to position (in milliseconds)
	public boolean seekMediaMilliseconds(int mediaRequiredPositionMilliseconds)
	{
		try
		{
			// Milliseconds, the same unit GetPosition returns.
			Dispatch.call(fRealPlayerController, "SetPosition", mediaRequiredPositionMilliseconds);
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Unload media
	public boolean unloadMedia()
	{
		// stop() catches its own errors, so this normally reports true even if stopping failed.
		try
		{
			// Stop playback
			stop();

			printDebug("Media unloaded");
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Unload player
	public boolean unloadPlayer()
	{
		try
		{
			// Stop playback (just in case)
			stop();

			// Release variables
			fRealPlayer = null;
			// After this, loadPlayer must run again before any other method is used.
			fRealPlayerController = null;

			printDebug("Real Player unloaded");
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Print debug
	private void printDebug(String message)
	{
		if ( fDebugMode )
		{
			BasicLogger.notifyPrintln(message);
		}
	}
}
