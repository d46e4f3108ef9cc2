package audioPlayer.windows.mediaPlayer;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.Variant;

import main.common.SGlobalInfo;

import selbeMex.hub.TCTTSHub;

/**
 * Single shared wrapper around the Windows Media Player COM control, driven through Jacob.
 */
public class SWindowsMediaPlayerComWrapper
{

/**
 * Created by getInstance and cleared by destroyInstance.
 */
private static SWindowsMediaPlayerComWrapper fMediaPlayerComWrapper;
private SWindowsMediaPlayerWrapper fMediaPlayerWrapper;
private ActiveXComponent fPlayerComponent;
private Dispatch fMediaPlayerDispatch;
private DispatchEvents fMediaPlayerEvents;
	//Jacob doesn't seem to work without the events being called
private ActiveXComponent fSettingsComponent;
private ActiveXComponent fControlsComponent;
private ActiveXComponent fCurrentPlaylistComponent;
private ActiveXComponent fMediaComponent;
/**
 * Only getInstance ever sets this, and nothing clears it. loadSelectedMedia does nothing while it
 * is false.
 */
private boolean fWindowsMediaPlayerCollectionFlag = false;
private boolean fCDFlag = false;
private int fIndex = 0;
/**
 * -1 matches no playlist index, so the first loadSelectedMedia after a load always switches media.
 */
private int fPreviousIndex = -1;

private SWindowsMediaPlayerComWrapper()
	{
	/**
	 Constructor
	 Make it private to ensure that only one instance is created
	 */
	try
		{
		SGlobalInfo.setFocusMessageAllowed(false); // Load may trigger speech output, which we don't want.
		load();
		}
	finally
		{
		// Restored in finally so that a failing load does not leave focus messages switched off.
		SGlobalInfo.setFocusMessageAllowed(true);
		}
	}

public static synchronized SWindowsMediaPlayerComWrapper getInstance(
		boolean combinedCollectionIdentifier, boolean speak)
	{
	/**
	 Get the stored instance of this class variable
	 Since this makes a static object access, make it synchronized
	 */
	if (fMediaPlayerComWrapper == null)
		{
		// speak only has an effect on the call that creates the instance.
		if (speak)
			{
			TCTTSHub.setSpeak(true);
			SGlobalInfo.waitMessage();
			}

		fMediaPlayerComWrapper = new SWindowsMediaPlayerComWrapper();
		}

	// The flag can only be turned on. A later call with false leaves it set.
	if (combinedCollectionIdentifier)
		{
		fMediaPlayerComWrapper.fWindowsMediaPlayerCollectionFlag = true;
		}

	return fMediaPlayerComWrapper;
	}

public static synchronized void destroyInstance()
	{
	if (fMediaPlayerComWrapper == null)
		{
		return;
		}

	try
		{
		// With no media loaded, the empty path counts as local, so Close is still attempted.
		String urlPath = fMediaPlayerComWrapper.fMediaComponent == null ? ""
				: fMediaPlayerComWrapper.getSourceURL();

		if (!urlPath.matches("^[a-z]{3,5}://.+$"))
			{
			/// Close seems to momentarily block.
				/// Attempt closing in a separate thread...
			/// urlPath is local.

			new Thread(new Runnable()
			{
			@Override
			public void run()
				{
				try
					{
					fMediaPlayerComWrapper.fPlayerComponent.invoke("Close", new Variant[]
					{
					});
					}
				catch (Exception e)
					{
					}
				}
			}).start();

			/// ... but wait a little anyway.

			try
				{
				// Gives Close 700 ms before the release. Close itself is never joined.
				Thread.sleep(700);
				}
			catch (InterruptedException e)
				{
				}
			}
		}
	finally
		{
		// Runs even if getSourceURL throws, so the instance is always dropped.
		ComThread.Release();

		fMediaPlayerComWrapper = null;
		}
	}

public static boolean isInstance()
	{
	/**
	 Check to see if an instance already exists. Return true if it does
	 */
	if (fMediaPlayerComWrapper != null)
		{
		return true;
		}

	return false;
	}

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value =
		{"URF_UNREAD_FIELD"},
		justification = "Used by jacob")

public void registerMediaPlayerWrapper(
		SWindowsMediaPlayerWrapper mediaPlayerWrapper)
	{
	/**
	 Registration of object event
	 */

	fMediaPlayerWrapper = mediaPlayerWrapper;

	// Needs load to have run first, since fPlayerComponent is set there.
	fMediaPlayerDispatch = fPlayerComponent.getObject();

	fMediaPlayerEvents = new DispatchEvents(fMediaPlayerDispatch,
			new SWindowsMediaPlayerComEvents(fMediaPlayerWrapper));
	}

public boolean getWindowsMediaPlayerCollectionFlag()
	{
	return fWindowsMediaPlayerCollectionFlag;
	}

public void load()
	{
	/**
	 Load media player and its objects
	 */
	fPlayerComponent = new ActiveXComponent("clsid:{6BF52A52-394A-11D3-B153-00C04F79FAA6}");
	fControlsComponent = fPlayerComponent.getPropertyAsComponent("controls");
	fSettingsComponent = fPlayerComponent.getPropertyAsComponent("settings");
	// No player dialogs appear on failure. Error details are read through getErrorComponent.
	fSettingsComponent.setProperty("enableErrorDialogs", Boolean.valueOf(false));
	}

public int getOpenState()
	{
	/**
	 Get open state
	 */
	return fPlayerComponent.getPropertyAsInt("openState");
	}

public int getPlayState()
	{
	/**
	 Get play state
	 */
	return fPlayerComponent.getPropertyAsInt("playState");
	}

public void loadFromURL(String sourcePath)
	{
	/**
	 Launch media player using a file path as input

	 Erroneous file paths are accepted by the player which may cause problems
	 later
	 */

	String tempSourcePath = sourcePath.toLowerCase();

	boolean waitFlag = false;

	// The match ignores case. Only these playlist files get autoStart; the wait and stop below
	// bring them back to opened but stopped.
	if (tempSourcePath.endsWith(".wpl") || tempSourcePath.endsWith(".asx")
			|| tempSourcePath.endsWith(".wax"))
		{
		waitFlag = true;

		fSettingsComponent.setProperty("autoStart", Boolean.valueOf(true));
		}
	else
		{
		fSettingsComponent.setProperty("autoStart", Boolean.valueOf(false));
		}

	setMute(false); /// Just in case it isn't.

	fPlayerComponent.setProperty("URL", sourcePath);

	// Both components are re-read after the URL changes so they refer to the new source.
	fCurrentPlaylistComponent = fPlayerComponent.getPropertyAsComponent(
			"currentPlaylist");

	fMediaComponent = fPlayerComponent.getPropertyAsComponent("currentMedia");

	/// Playlists are auto-started; wait for them to open, then stop playback.

	if (waitFlag)
		{
		// Waits at most 50 × 100 ms = 5 s. stop runs even on timeout, and interrupts are ignored.
		for (int n = 0; n < 50 && getOpenState() != 13; n++) // Alternative to Thread.wait(timeframe). Note that 13 corresponds to media open.
			{
			try
				{
				Thread.sleep(100);
				}
			catch (InterruptedException e)
				{
				}
			}

		stop();
		}

	fCDFlag = false;

	// Reset so that the next loadSelectedMedia reloads even when fIndex equals the old index.
	fPreviousIndex = -1;
	}

public void loadFromCD(String sourcePath)
	{
	fSettingsComponent.setProperty("autoStart", Boolean.valueOf(true));

	setMute(false);

	// Drops one trailing slash or backslash and upper-cases the result: "d:\" becomes "D:".
	String drive = sourcePath.replaceAll("[\\/\\\\]$", "").toUpperCase();

	/// Windows Media Player has currentPlaylist, but not cdromPlaylist.
		/// I have to do this with Jacob instead.
	ActiveXComponent cdromCollection = fPlayerComponent.getPropertyAsComponent(
			"cdromCollection");

	Dispatch cdromDispatch = cdromCollection.invoke("getByDriveSpecifier",
			drive).toDispatch();

	Variant cdromPlaylist = Dispatch.get(cdromDispatch, "playlist");

	// The disc's playlist becomes the current playlist, so item indices refer to CD tracks.
	fPlayerComponent.setProperty("currentPlaylist", cdromPlaylist);

	fCurrentPlaylistComponent = fPlayerComponent.getPropertyAsComponent(
			"currentPlaylist");

	fMediaComponent = fPlayerComponent.getPropertyAsComponent("currentMedia");

	// While set, getAlbum reports the playlist name.
	fCDFlag = true;

	fPreviousIndex = -1;

	/// Wait
	for (int n = 0; n < 50 && getOpenState() != 13; n++)
		{
		try
			{
			Thread.sleep(100);
			}
		catch (InterruptedException e)
			{
			}
		}

	stop();
	}

public void setBalance(int balance)
	{
	/**
	 Sets media player balance. Acceptable values range from -100 (left channel
	 only) to 100 (right channel only)
	 */
	fSettingsComponent.setProperty("balance", Integer.valueOf(balance));
	}

public void setVolume(int volume)
	{
	/**
	 Sets media player volume. Range is 0 - 100
	 */
	fSettingsComponent.setProperty("volume", Integer.valueOf(volume));
	}

public void setSpeed(float speed)
	{
	/**
	 Sets media player rate. Range is 0.5 to 2.0. Slow to fast
	 */
	fSettingsComponent.setProperty("rate", new Variant(speed));
	}

public void setMute(boolean action)
	{
	if (action)
		{
		fSettingsComponent.setProperty("mute", Boolean.valueOf(true));
		}
	else
		{
		fSettingsComponent.setProperty("mute", Boolean.valueOf(false));
		}
	}

public ActiveXComponent getErrorComponent()
	{
	/**
	 Get an error component which will have error information about all media in
	 a collection
	 */
	return fPlayerComponent.getPropertyAsComponent("error");
	}

public String getSourceURL()
	{
	/**
	 Return the current url for the loaded media
	 */
	return fMediaComponent.getPropertyAsString("sourceURL");
	}

public String getPlaylistName()
	{
	/**
	 Get current media collection name
	 */

	if (fCurrentPlaylistComponent == null)
		{
		// Gives fixed text rather than null when nothing has been loaded.
		return "Play list not available";
		}

	String playlistName = fCurrentPlaylistComponent.getPropertyAsString("name");

	if (playlistName != null)
		{
		/// In the time of Windows XP Media Player,
			/// some people may like to use the underscore character to act as spaces for playlists.

		playlistName = playlistName.replaceAll("_", " ").trim();
		}

	return playlistName;
	}

public int getPlaylistSize()
	{
	/**
	 Get collection count
	 */
	if (fCurrentPlaylistComponent == null)
		{
		return 0;
		}

	try
		{
		int playlistSize = fCurrentPlaylistComponent.getPropertyAsInt("count");

		return playlistSize;
		}
	catch (Exception ex)
		{
		// A COM failure reads as an empty playlist.
		return 0;
		}
	}

public void setSelectedIndex(int index)
	{
	/**
	 Set index of item selected in collection view.
	 */

	fIndex = index;
	}

public int getSelectedIndex()
	{
	return fIndex;
	}

public void loadSelectedMedia()
	{
	/**
	 Load selected item from collection

	 So the actual load must have been complete by the time this method returns and before doing other stuff
	 */

	if (!getWindowsMediaPlayerCollectionFlag())
		{
		return;
		}

	// Repeated getters for the same index do not reload or restart the media.
	if (fIndex == fPreviousIndex)
		{
		return;
		}

	try
		{
		setMute(true); /// Keep it quiet

		Variant media = fCurrentPlaylistComponent.invoke("item", fIndex);

		// Set before the switch, so a switch that throws is not retried for the same index.
		fPreviousIndex = fIndex;

		fPlayerComponent.setProperty("currentMedia", media);

		fMediaComponent = fPlayerComponent.getPropertyAsComponent(
				"currentMedia");

		/// Wait
		for (int n = 0; n < 50 && getOpenState() != 13; n++) // Alternative to Thread.wait(timeframe). Note that 13 corresponds to media open.
			{
			try
				{
				Thread.sleep(100);
				}
			catch (InterruptedException e)
				{
				}
			}

		/// Can't just wait even here, yet the situation is indeed more difficult than loadFromURL.
			/// We really have to wait until Windows Media Player actually starts playing (and then immediately pauses the media).

		int i = 0;
		// Polls every 100 ms for up to 5 s and stops after the 5th poll that sees playState 3
		// (about 0.5 s of play). pause runs whether or not play started. The whole method can
		// block for about 10 s.
		for (int n = 0; n < 50; n++)
			{
			try
				{
				Thread.sleep(100);
				}
			catch (InterruptedException e)
				{
				}

			if (getPlayState() == 3) /// Playing
				{
				i++;
				}

			if (i > 4)
				{
				/// Playing for more than, or equals to, 5 cycles.
				break;
				}
			}

		pause();
		}
	finally
		{
		try
			{
			Thread.sleep(100);
			}
		catch (InterruptedException e)
			{
			}
		// Always unmutes after 100 ms, even on failure, which also clears a mute set before the
		// call.
		setMute(false);
		}
	}

public String getCurrentMediaName()
	{
	/**
	 Get name of currently loaded media
	 */
	loadSelectedMedia();

	// The name is that of the selected index, so this call may block while the media switches.
	return fMediaComponent.getPropertyAsString("name");
	}

public float getCurrentMediaDuration()
	{
	try
		{
		/**
		 Get duration of currently loaded media
		 */
		loadSelectedMedia();

		Variant durationVariant = fMediaComponent.getProperty("duration");

		return durationVariant.changeType(Variant.VariantFloat).getFloat(); /// We can't simply use getFloat with the former...
		}
	catch (Exception ex)
		{
		return 0f;
		}
	}

public boolean isControlAvailable(String name)
	{
	Variant result = fControlsComponent.invoke("isAvailable", name);
	return result.changeType(Variant.VariantBoolean).getBoolean();
	}

public boolean isSettingsAvailable(String name)
	{
	Variant result = fSettingsComponent.invoke("isAvailable", name);
	return result.changeType(Variant.VariantBoolean).getBoolean();
	}

public double getCurrentMediaPosition()
	{
	/**
	 Get currently loaded media's current position
	 */
	try
		{
		loadSelectedMedia();

		return fControlsComponent.getProperty("currentPosition").getDouble();
		}
	catch (Exception ex)
		{
		// A failed load or COM read gives 0.
		return 0;
		}
	}

public void setCurrentMediaPosition(double position)
	{
	/**
	 Set current position for currently loaded media
	 */

	fControlsComponent.setProperty("currentPosition", new Variant(position));
	}

public void play()
	{
	/**
	 Play
	 */
	fControlsComponent.invoke("play");
	}

public void stop()
	{
	/**
	 Stop
	 */
	fControlsComponent.invoke("stop");
	}

public void pause()
	{
	/**
	 Pause
	 */
	fControlsComponent.invoke("pause");
	}

public void next()
	{
	/**
	 Play next track
	 */
	fControlsComponent.invoke("next");
	}

public void previous()
	{
	/**
	 Play previous track
	 */
	fControlsComponent.invoke("previous");
	}

public String getYear()
	{
	/**
	 Get year in which a track was published
	 */
	loadSelectedMedia();

	return getItemInfo("WM/Year");
	}

public String getArtist()
	{
	/**
	 Get artist for current track
	 */
	loadSelectedMedia();

	return getItemInfo("artist");
	}

public String getAlbum()
	{
	/**
	 Get album for current track
	 */

	if (fCDFlag)
		{
		return getPlaylistName();
		}
	else
		{
		loadSelectedMedia();

		return getItemInfo("album");
		}
	}

public String getTitle()
	{
	/**
	 Get current track title
	 */
	loadSelectedMedia();

	return getItemInfo("title");
	}

public int getBitrate()
	{
	/**
	 Get bit rate for current track
	 */
	try
		{
		loadSelectedMedia();

		// A missing or non-numeric Bitrate ends in the catch and gives 0.
		return Integer.parseInt(getItemInfo("Bitrate"));
		}
	catch (Exception ex)
		{
		return 0;
		}
	}

private String getItemInfo(String name)
	{
	/**
	 Helper method for getting an attribute for current track
	 */
	if (fCurrentPlaylistComponent == null)
		{
		return null;
		}

	return fMediaComponent.invoke("getItemInfo", name).toString();
	}

}
