package audioPlayer.basePlayer;

import audioPlayer.plugin.SAudioPlayerEventsPluginManager;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.utilities.StackTrace;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import log.common.BasicLogger;

import main.hub.SDelayedMilaVia;
import main.sit.tasks.SCommandKeyConverter;

import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMusicInfoInterface;

import selbeMex.hub.TCTTSHub;


public abstract class SBaseAudioPlayer {
	
	// media player variables
	protected SGarneVikInterface fGarneVik;
	protected SCombinedCollectionInterface fCombinedCollection;
	private int fCollectionSize = -1;
	private int fSelectedIndex = 0;  // 0-based
	protected SCombinedCollectionItemInterface fSelectedItem; // clip or tag. Can be null if no file is found.
	protected boolean fPlayedBeforeFlag = false; // reset whenever media is loaded
	protected boolean fInternetSourceFlag = false; // indicates a stream from the Internet
	protected boolean fMediaLoaded = false;
	private float fClipBeginSeconds = 0.0f;
	protected float fClipEndSeconds = 0.0f;
	protected Timer fSeekTimer;
	private float fItemSkipOffsetSeconds = 0.0f; // used for stepping back or forward from first or last clip of an item
	private boolean fSkipBetweenItems = false; // allows a skip to move into the previous or next item
	protected boolean fSeekingFlag = false; // prevent re-entry
	protected int fSkipSeconds = 0;
	private float fClipActualPositionSecondsAfterSeek = 0.0f; // actual position may be different from requested after forward or skip
	protected String fBufferDirectory;
	protected String fMediaPlayingSourcePath = "";
	protected boolean fChangingMediaFlag = false;  // used to avoid re-entry problems with changing media
	private boolean fLocalMediaLoadFailure = false;
	
/******************************************************************************
 * load an audio stream from a remote source
 * returns true or false to indicate result of the load operation
******************************************************************************/

	public boolean loadMediaRemoteStream(InputStream inputStream, boolean start, boolean speak) {
		fInternetSourceFlag = true;
		if (!loadMediaRemoteStreamWrapper(inputStream, start, speak)) return false;
		fMediaLoaded = true;
		fPlayedBeforeFlag = false;
		if (start) start();
		return true;
	}
	
	protected boolean loadMediaRemoteStreamWrapper(InputStream inputStream, boolean start, boolean speak) {
		return false;
	}

	// load the Internet URL source path from the current item/clip
	private boolean loadRemoteClip(boolean start, boolean speak) {
		String sourcePath = fSelectedItem.getClipAudioSourcePath();
		if (sourcePath == null) return false;
		return loadMediaRemoteSourceWrapper(sourcePath, start, speak);
	}

	protected boolean loadMediaRemoteSourceWrapper(String sourcePath, boolean start, boolean speak) {
		return false;
	}
	
/******************************************************************************
 * Load the selected collection item to start playing.
 * This can be part of a collection or a single file.
 * The file may be from the local disk or Internet.
 * A negative offset means no starting position; a nonnegative one is
 * the position in seconds from the start of the item.
 * Return value indicates success of the load operation.
 * The start flag indicates whether to start after load.
******************************************************************************/

	public boolean loadItem(long itemInitialOffsetSeconds, boolean start, boolean speak) {
		// the initial offset is -1 if no starting position needed or a position in seconds from start of the item
		if (fSelectedItem == null) { // typically initially or after an unload
			fSelectedItem = getSelectedItem(); // can return null if no files
			if (fSelectedItem == null) return false;
			String sourcePath = fSelectedItem.getClipAudioSourcePath(); // first clip
			if (sourcePath == null) {
				fSelectedItem = null;
				return false;
			}
			SAudioPlayerEventsPluginManager.getInstance().beforeLoadMedia();
			if (isInternetSource(sourcePath)) { 
				fInternetSourceFlag = true;
				if (!loadRemoteClip(start, speak)) {
					fSelectedItem = null;
					return false;
				}
			} else { // local disk location
				fInternetSourceFlag = false;
				fLocalMediaLoadFailure = false;
				// The item skip offset could impact the new item clip
				float itemRequiredOffsetSeconds = determineItemLoadRequiredOffsetSeconds(itemInitialOffsetSeconds);
				if (fLocalMediaLoadFailure) { // set in loadLocalClip if the media load failed
					fLocalMediaLoadFailure = false;
					fSelectedItem = null;
					return false;
				}
				// find the clip containing the position
				float clipRequiredOffsetSeconds = findClipFromItemOffset(itemRequiredOffsetSeconds);
				float clipRequiredPositionSeconds = determineClipPositionSeconds(clipRequiredOffsetSeconds);
				if (!loadLocalClip(clipRequiredPositionSeconds)) {
					fSelectedItem = null;
					return false;
				}
			}
			fPlayedBeforeFlag = false;
		}
		fGarneVik.setItemLoaded(true);
		SAudioPlayerEventsPluginManager.getInstance().afterLoadMedia();
		if (start) start();
		return true;
	}

	public boolean isInternetSource(String sourcePath) {
		// Sub classes determine if the source is an Internet URL.
		return isInternetSourceWrapper(sourcePath);
	}
	
	protected boolean isInternetSourceWrapper(String sourcePath) {
		return false;
	}
	
	public boolean isInternetSource() {
		return fInternetSourceFlag;
	}
	
	public boolean unloadItem() {
		if (fSelectedItem == null) {
			fGarneVik.setItemLoaded(false);
			return true; // nothing loaded
		}
		SAudioPlayerEventsPluginManager.getInstance().beforeUnloadMedia();
		if (!unloadMediaWrapper()) return false;
		fSelectedItem = null; // loaded clip unloaded
		fGarneVik.setItemLoaded(false);
		SAudioPlayerEventsPluginManager.getInstance().afterUnloadMedia();
		return true;
	}

	private SCombinedCollectionItemInterface getSelectedItem() {
		fCombinedCollection = fGarneVik.getCombinedCollection();
		if (fCombinedCollection == null) return null;
		fCollectionSize = fCombinedCollection.getSize();
		fSelectedIndex = fCombinedCollection.getSelectedIndex();
		return fCombinedCollection.getSelectedItem(); // can return null if no items in collection
	}

	private float getItemLengthSeconds(SCombinedCollectionItemInterface selectedItem) {
		float itemLengthSeconds = selectedItem.getLengthSecondsFromClipInfo();
		if (itemLengthSeconds == 0.0f) { 
			// length unknown: load the clip, measure it and store it as the clip boundaries
			if (!loadLocalClip(0f)) return 0.0f; // load failure is flagged in fLocalMediaLoadFailure
			itemLengthSeconds = getMediaLengthSecondsWrapper(fMediaPlayingSourcePath);
			selectedItem.setClipBounderies(0.0f, itemLengthSeconds);
		} 
		return itemLengthSeconds;
	}

	private float determineItemLoadRequiredOffsetSeconds(long itemInitialOffsetSeconds) {
		// The item skip offset could impact the new item clip
		fSkipBetweenItems = true;
		float itemLengthSeconds = getItemLengthSeconds( fSelectedItem);
		itemLengthSeconds = Math.abs(itemLengthSeconds); // for robustness
		float itemRequiredOffsetSeconds = itemInitialOffsetSeconds;
		if (itemRequiredOffsetSeconds < 0.0f) itemRequiredOffsetSeconds = 0.0f;
		if (fItemSkipOffsetSeconds > 0.0f) {
			// forward skip carried over from the previous item
			itemRequiredOffsetSeconds = fItemSkipOffsetSeconds;
		}
		else if (fItemSkipOffsetSeconds < 0.0f) {
			// skip before start of item can result in a negative number 
			itemRequiredOffsetSeconds = itemLengthSeconds + fItemSkipOffsetSeconds;
		}
		if (itemRequiredOffsetSeconds < 0.0f && fItemSkipOffsetSeconds != 0.0f) { 
			// skip before start of an item beyond the first item
			itemRequiredOffsetSeconds = 0.0f; // say "Beginning of media" but otherwise remain in position
			boolean playing = fGarneVik.isPlaying();
			if (playing) fGarneVik.toggleStartStop();
			if (!fCombinedCollection.isAutoStartOnMajorUnitChange() && !fGarneVik.isPlayingRequired()) {
				TCTTSHub.setSpeak(true);
				TCTTSHub.speak("Beginning of media");
			}
			if (playing && !fGarneVik.isPlaying()) fGarneVik.toggleStartStop();
		} else if (itemRequiredOffsetSeconds > itemLengthSeconds) { // skip over length of item
			itemRequiredOffsetSeconds = itemLengthSeconds;
		}
		fItemSkipOffsetSeconds = 0.0f;
		return itemRequiredOffsetSeconds;
	}

	private float findClipFromItemOffset(float itemRequiredOffsetSeconds) {
		float clipRequiredOffsetSeconds = fSelectedItem.findClipFromItemOffset(itemRequiredOffsetSeconds);
		if (clipRequiredOffsetSeconds < 0.0f) {
			logError("Clip error in finding clip from item offset");
			clipRequiredOffsetSeconds = 0.0f;
		}
		return clipRequiredOffsetSeconds;
	}
	
	protected float determineClipPositionSeconds(float clipRequiredOffsetSeconds) {
	// leaves the item clip where it is
		fClipBeginSeconds = fSelectedItem.getClipBeginSeconds();
		fClipEndSeconds = fSelectedItem.getClipEndSeconds();
		float clipRequiredPositionSeconds = 0.0f;
		if (clipRequiredOffsetSeconds < 0.0f) clipRequiredOffsetSeconds = 0.0f;
		clipRequiredPositionSeconds = fClipBeginSeconds + clipRequiredOffsetSeconds;
		if (clipRequiredPositionSeconds > fClipEndSeconds) // might happen with skip or forward
			clipRequiredPositionSeconds = fClipEndSeconds;
		return clipRequiredPositionSeconds;
	}
	
	protected boolean loadLocalClip(float clipRequiredPositionSeconds) {
	// fSelectedItem must be set if new files are loaded.
	// fSelectedItem must have correct clip boundaries for clip to be loaded.
		fClipActualPositionSecondsAfterSeek = 0.0f;
		String bufferSourcePath = fSelectedItem.getClipAudioBufferSourcePath();
		String sourcePath = fSelectedItem.getClipAudioSourcePath();
		if (sourcePath == null) return false;
		try {
			if (bufferSourcePath != null && TCConfig.isStandardInstallation()) { // create the buffer and play from it
				fBufferDirectory = fSelectedItem.getBufferDirectory();
				if (!createBuffer(getUnmarkedSourcePath(sourcePath), getUnmarkedSourcePath(bufferSourcePath))) {
					unloadMediaWrapper();
					fMediaLoaded = false;
					return false;
				}
				sourcePath = bufferSourcePath;
			}
		} catch (Exception e) {
			logError(e.toString());
		}
		if (fMediaLoaded && !sourcePath.equals(fMediaPlayingSourcePath)) {
			// a different source is loaded: release it first
			unloadMediaWrapper();
			fMediaLoaded = false;
		}
		fMediaPlayingSourcePath = sourcePath;
		if (!fMediaLoaded) { 
			if ( !loadMediaWrapper(sourcePath)) {
				unloadMediaWrapper();
				fMediaLoaded = false;
				fLocalMediaLoadFailure = true;
				return false;
			}
			fMediaLoaded = true;
		}
		float clipActualPositionSecondsAfterSeek = seekMediaSecondsWrapper(clipRequiredPositionSeconds);
		if (clipActualPositionSecondsAfterSeek > 0.0f) { // else seek unsupported
			fClipActualPositionSecondsAfterSeek = clipActualPositionSecondsAfterSeek;
		}
		return true; // success
	}

/*****************************************************************************************************************
 * delayed seeks run on a timer thread
******************************************************************************************************************/

	private class AudioSeek {
		public AudioSeek(int milisec, float itemRequiredSeekOffsetSeconds) {
			fSeekTimer = new Timer();
			fSeekTimer.schedule(new seekTask(itemRequiredSeekOffsetSeconds), milisec);
		}
	}
	private class seekTask extends TimerTask {
		private float fItemRequiredOffsetSeconds = 0.0f;
		public seekTask(float itemRequiredOffsetSeconds) {
			fItemRequiredOffsetSeconds = itemRequiredOffsetSeconds;
		}
		@Override
		public void run() {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			fSeekingFlag = true; // prevent re-entry
			if (fGarneVik.isStreamingNavigationAllowed() 
					&& fInternetSourceFlag && isSeekSupported()) {
				// on an exception, fall through to the local skip below
				try {
					float clipRequiredOffsetSeconds = fItemRequiredOffsetSeconds;
					if (clipRequiredOffsetSeconds < 0.0f) clipRequiredOffsetSeconds = 0.0f;
					float clipRequiredPositionSeconds = clipRequiredOffsetSeconds;
					boolean approachingEndFlag = false;
					// keep the position at least ten seconds before the end of the stream
					float mediaLengthSeconds = getMediaLengthSecondsWrapper(null);
					if (mediaLengthSeconds > 0.0f && clipRequiredPositionSeconds > mediaLengthSeconds - 10.0f) {
						approachingEndFlag = true;
						clipRequiredPositionSeconds = mediaLengthSeconds - 10.0f;
					}
					String physicalKey = "";
					if (approachingEndFlag) {
						String keyFunction = "A_Select"; // physical gesture for select
						physicalKey = SCommandKeyConverter.getInteractionKeyGesture(keyFunction);
						if (fGarneVik.isPlayingRequired() && approachingEndFlag) {
							stop();
							Thread.sleep( 500);
							TCTTSHub.speakAlways("Ten seconds remaining.  To reload and play the stream again, press " +
									physicalKey);
							Thread.sleep( 500);
							start(); // must restart
						}
					}
					float clipActualPositionSecondsAfterSeek = seekMediaSecondsWrapper(clipRequiredPositionSeconds);
					if (clipActualPositionSecondsAfterSeek < 0.0f) return; // error
					fClipActualPositionSecondsAfterSeek = clipActualPositionSecondsAfterSeek;
			        if (!fGarneVik.isPlayingRequired()) {
			          if (approachingEndFlag) { // announce if paused
			        	SDelayedMilaVia.speak(
			        			50, "Skipped.  Ten seconds remaining.  To reload and play the stream again, press " + physicalKey,
			        					'\u0001', '\u0001');
			          }
			          else SDelayedMilaVia.speak( 50, "Skipped", '\u0001', '\u0001');
			         }
					return; // success
				} catch (Exception e) {
					logErrorWrapper(e.toString());
				} finally {
					fSkipSeconds = 0;
					fSeekingFlag = false;
				}
			}
			if (!fGarneVik.isPlaying()) { 
				// refresh the selected item and collection state
				SCombinedCollectionItemInterface selectedItem = getSelectedItem();
				if (selectedItem == null) {
					logErrorWrapper("Selected item null in skip");
					fSeekingFlag = false;
					fSkipSeconds = 0;
					return;
				}
			}			
			// move to the previous or next item if the offset is outside this one
			if (conditionalSkipToItem()) {
				fSeekingFlag = false;
				fSkipSeconds = 0;
				return; // success in skipping to new item
			} 
			// position is within this item
			try {
				int previousClipIndex = fSelectedItem.getClipIndex();
				// may change the item's clip index
				float clipRequiredOffsetSeconds = findClipFromItemOffset( fItemRequiredOffsetSeconds);
				// determine the position in this clip
				float clipRequiredPositionSeconds = determineClipPositionSeconds(clipRequiredOffsetSeconds);
				int currentClipIndex = fSelectedItem.getClipIndex();
				fClipActualPositionSecondsAfterSeek = 0.0f;
				if (currentClipIndex != previousClipIndex) {
					boolean playing = fGarneVik.isPlaying();
					stop();
					if (!loadLocalClip( clipRequiredPositionSeconds)) {
						logErrorWrapper("Can't load clip " + currentClipIndex + " during skip");
						return;
					}
					if (playing) start();
				} else {
					float clipActualPositionSecondsAfterSeek = seekMediaSecondsWrapper(clipRequiredPositionSeconds);
					if (clipActualPositionSecondsAfterSeek < 0.0f) return; // error
					fClipActualPositionSecondsAfterSeek = clipActualPositionSecondsAfterSeek;
				}
				// announce when near the end or the beginning of the media
				if (fClipActualPositionSecondsAfterSeek >= (fClipEndSeconds - 15.0f)) {
					if (!fSkipBetweenItems || fSelectedIndex == fCollectionSize - 1) {
						if (fGarneVik.isPlaying()) {
							fGarneVik.toggleStartStop();
							TCTTSHub.setSpeak(true);
							TCTTSHub.speak("Stop");
						}
						TCTTSHub.setSpeak(true);
						TCTTSHub.speak("End of media reached");
					}
				} else if (fClipActualPositionSecondsAfterSeek < fClipBeginSeconds + /*skip margin*/5.0f) {
					boolean playing = fGarneVik.isPlaying();
					if (!fSkipBetweenItems || fSelectedIndex == 0) {
						if (playing) fGarneVik.toggleStartStop();
						TCTTSHub.setSpeak(true);
						TCTTSHub.speak("Beginning of media");
						if (playing && !fGarneVik.isPlaying()) {
							fGarneVik.toggleStartStop(); // start without message
						}
					}
				}
				fSkipSeconds = 0;
				if (!fGarneVik.isPlayingRequired()) 
					SDelayedMilaVia.speak( 50, "Skipped", '\u0001', '\u0001');
		    } finally {
				fSeekingFlag = false;
				fSeekTimer.cancel();
		    }
		}
		// returns true if moved to another item, false if the position stays within this item
		private boolean conditionalSkipToItem() {
			float itemLengthSeconds = getItemLengthSeconds(fSelectedItem);
			if (fItemRequiredOffsetSeconds < 0.0f) {	// skip before start
				if (fSkipBetweenItems && fSelectedIndex > 0) {
					fItemSkipOffsetSeconds = fItemRequiredOffsetSeconds;
					fGarneVik.previousSegment("single", "segment");
					return true;
				}
				fItemRequiredOffsetSeconds = 0.0f;
			} else if (fItemRequiredOffsetSeconds > itemLengthSeconds) { // skip beyond end
				if (fSkipBetweenItems && fSelectedIndex < fCollectionSize - 1) {
					fItemSkipOffsetSeconds = fItemRequiredOffsetSeconds - itemLengthSeconds;
					fGarneVik.nextSegment("single", "segment");
					return true;
				} 
				fItemRequiredOffsetSeconds = itemLengthSeconds - /*pad*/10;
			} else return false; // position within start and end of selected item
			return false;
		}
	}

	private boolean createBuffer(String sourcePath, String bufferSourcePath)  {
		return createBufferWrapper(sourcePath, bufferSourcePath);
	}

	protected boolean createBufferWrapper(String sourcePath, String bufferSourcePath) {
		return false;
	}
	
	protected int calculateSkipSeconds(String level) {
		int seconds = 0;
		if (level.equalsIgnoreCase("5 seconds")) seconds = 5;
		else if (level.equalsIgnoreCase("15 seconds")) seconds = 15;
		else if (level.equalsIgnoreCase("1 minute")) seconds = 60;
		else if (level.equalsIgnoreCase("5 minutes")) seconds = 300;
		else if (level.equalsIgnoreCase("15 minutes")) seconds = 900;
		return seconds;
	}

/*****************************************************************************************************************************
* methods independent of position in the item
******************************************************************************************************************************/

	public void nextMinorSegment(String level) {
		nextMinorSegmentWrapper(level);
	};
	protected void nextMinorSegmentWrapper(String level) {
	}
	
	public void previousMinorSegment(String level) {
		previousMinorSegmentWrapper(level);
	}
	protected void previousMinorSegmentWrapper(String level) {
	}

	public long getCurrentMinorSegmentPosition() {
		return getCurrentMinorSegmentPositionSecondsWrapper();
	}
	protected long getCurrentMinorSegmentPositionSecondsWrapper() {
		return 0;
	};

	public boolean isSeekSupported() {
		return isSeekSupportedWrapper();
	}
	protected boolean isSeekSupportedWrapper() {
		return false;
	}

	// If an item is not loaded, the load is done first.
	public void seek(long itemRequiredOffsetSeconds) {
		if (fSelectedItem == null)
			if (!loadItem( -1, /* start */ false, /* speak */ true)) return;
		seekItemSeconds(itemRequiredOffsetSeconds);
	}

	protected void seekSecondsWithDelay(float itemRequiredSeekOffsetSeconds) {	
		if (fSeekingFlag) return;
		// delay of 500 ms
		new AudioSeek(/*delay*/500, itemRequiredSeekOffsetSeconds);
	}

	// called from seek
	private boolean seekItemSeconds(float itemRequiredOffsetSeconds) {
		float itemLengthSeconds = getItemLengthSeconds( fSelectedItem);
		if (itemRequiredOffsetSeconds < 0.0f) itemRequiredOffsetSeconds = 0.0f;
		else if (itemRequiredOffsetSeconds > itemLengthSeconds) itemRequiredOffsetSeconds = itemLengthSeconds;
		float clipRequiredOffsetSeconds = findClipFromItemOffset(itemRequiredOffsetSeconds);
		float clipRequiredPositionSeconds = determineClipPositionSeconds( clipRequiredOffsetSeconds);
		seekMediaSecondsWrapper(clipRequiredPositionSeconds);
		return true;
	}

	protected float seekMediaSecondsWrapper(float mediaRequiredPositionSeconds) {
		return 0.0f;
	}

	// loads the media
	protected boolean loadMediaWrapper(String sourcePath) {
		return false;
	}
	
	protected float getMediaLengthSecondsWrapper(String sourcePath) {
		return 0.0f;
	}

	protected boolean unloadMediaWrapper() {
		return false;
	}

	public boolean start() {
		if (!fMediaLoaded && fSelectedItem == null)
			if (!loadItem( -1, /* start */ false, /* speak */ true)) return false;
		SAudioPlayerEventsPluginManager.getInstance().beforeStart();
		boolean status = startWrapper();
		fGarneVik.setPlayingRequired(status);
		if (status) SAudioPlayerEventsPluginManager.getInstance().afterStart();
		return status;
	}
	
	protected boolean startWrapper() {
		return false;
	}
	
	public boolean stop() {
		SAudioPlayerEventsPluginManager.getInstance().beforeStop();
		boolean status = stopWrapper();
		if (status) SAudioPlayerEventsPluginManager.getInstance().afterStop();
		return status;
	}

	protected boolean stopWrapper() {
		return false;
	}

	// reset audio parameters for new media
	protected boolean initializeAudioParametersWrapper() {
		return false;
	}
	

/*********************************************************************************************************************************** 
 * methods that depend on position in the clip
************************************************************************************************************************************/

	// called when play reaches the end of the clip
	public void nextPlay() {
		fChangingMediaFlag = true;
		try {
			if (fInternetSourceFlag) { // streams are handled by the combined player
				fGarneVik.nextPlay();
				return;
			}
			if (fSelectedItem == null) fGarneVik.loadItem( -1, /* start */ false, /* speak */ true);
			if (fSelectedItem == null) return;
			if (!fSelectedItem.nextClip()) {
				fGarneVik.nextPlay();
			} else { // new clip
				float clipRequiredPositionSeconds = determineClipPositionSeconds(0.0f);
				loadLocalClip(clipRequiredPositionSeconds);
				start();
			}
		} catch (Exception e) {
			logError(e.toString());
		} finally {
			fChangingMediaFlag = false;
		}
	}

	public void engageAudioControl(boolean mode) {
		engageAudioControlWrapper(mode);
	}
	protected void engageAudioControlWrapper(boolean mode) {
	};

	public class NextPlayOperation implements TCOperationInterface {
		public boolean action() {
			nextPlay();
			return true;
		}	
	}
	
	public boolean changeVolume(float volIncr, boolean up) {
		return changeVolumeWrapper(volIncr, up);
	}
	protected boolean changeVolumeWrapper(float volIncr, boolean up) {
		return false;
	};
	public String volumeMessage() {
		return volumeMessageWrapper();
	}
	protected String volumeMessageWrapper() {
		return null;
	}

	public void ensureMinimumMasterVolume() {
		
	}
	
	public boolean rampVolume(boolean bUp) {
		return rampVolumeWrapper(bUp);
	}
	public boolean rampVolumeWrapper(boolean bUp) { // not supported in all libs
		return true;
	}

	public boolean isSpeedSupported() {
		return isSpeedSupportedWrapper();
	}
	public boolean isSpeedSupportedWrapper() {
		return false;
	}
	public boolean changeSpeed(float speedIncr, boolean up) {
		return changeSpeedWrapper(speedIncr, up);
	}
	protected boolean changeSpeedWrapper(float speedIncr, boolean up) {
		return false;
	}
	public String speedMessage() {
		return speedMessageWrapper();
	}
	protected String speedMessageWrapper() {
		return null;
	}

	public boolean isBalanceSupported() {
		return isBalanceSupportedWrapper();
	}
	public boolean isBalanceSupportedWrapper() {
		return false;
	}
	public boolean changeBalance(float balIncr, boolean up) {
		return changeBalanceWrapper(balIncr, up);
	}
	protected boolean changeBalanceWrapper(float balIncr, boolean up) {
		return false;
	}
	public String balanceMessage() {
		return balanceMessageWrapper();
	}
	protected String balanceMessageWrapper() {
		return null;
	}
	
	public boolean mute(boolean change) {
		return muteWrapper(change);
	}
	protected boolean muteWrapper(boolean change) {
		return false;
	}

	public boolean unloadPlayer() {
		return unloadPlayerWrapper();
	}
	protected boolean unloadPlayerWrapper() {
		return false;
	}
	
	private String getUnmarkedSourcePath(String sourcePath) {
		return getUnmarkedSourcePathWrapper(sourcePath);
	}
	// returns the plain path for a marked source path
	protected String getUnmarkedSourcePathWrapper(String sourcePath) {
		return null;
	}

	private void logError(String message) {
		logErrorWrapper("Error in SBasePlayer:\n" + message);
		BasicLogger.errorPrintln(StackTrace.stackToString(new Exception()));
	}
	protected void logErrorWrapper(String message) {
	}

	
	/*************************************************************************************************************************************
	 * Media and Audio Information Section
**************************************************************************************************************************************/
	
	public String getInfo(String messageIndentifier) {
		return getInfoWrapper(messageIndentifier);
	}
	protected String getInfoWrapper(String messageIndentifier) {
		return "Feature not available or not implemented for this format";
	}

	// Basic artist, album, year and title info about a media file
	protected String getMediaInfo(String artist, String album, String year, String title) {
		if (artist != null) {
			artist = artist.trim();
			if (!artist.equals("")) artist += ".  ";
		} else artist = "";
		if (album != null) {
			album = album.trim();
			if (!album.equals("")) album += ", ";
		} else album = "";
		if (year != null) {
			year = year.trim();
			if (!year.equals("")) year += ".  ";
		} else year = "";
		if (title != null) {
			title = title.trim();
			if (!title.equals("")) title = title.trim() + ", ";
		} else title = "";
		return artist + album + year + title;
	}

	// Timing information: elapsed, remaining and total time
	public String getTimingInfo(long itemLengthSeconds, long positionSeconds) {
		String currentTime = ("Elapsed: " + getTimeInfo(positionSeconds) + ".  ");
		if (itemLengthSeconds > 0) {
			String totalTime = ("Total: " + getTimeInfo(itemLengthSeconds));
			long remaining = (itemLengthSeconds - positionSeconds);
			String remainingTime = ("Remaining: " + getTimeInfo(remaining) + ".  ");
			return currentTime + remainingTime + totalTime;
		} else if (positionSeconds > 0) { // length unknown
			return currentTime;
		} else
			return "Timing information not available";
	}
	protected String getTimeInfo(long seconds) {
		if (seconds < 0) return "Invalid time stamp";
		int outMinutes = (int) Math.floor(seconds/60.0f);
		int outHours = (int) Math.floor(outMinutes/60.0f);
		outMinutes = outMinutes - 60*outHours;
		String outMinutesStr = "";
		if (outMinutes == 1) outMinutesStr = "one minute, ";
		else if (outMinutes > 1) outMinutesStr = Integer.toString(outMinutes) + " minutes, ";
		int outSeconds = (int) (seconds - (60*outMinutes) - (3600*outHours));
		String outSecondsStr = "";
		if (outHours == 0 && outMinutes == 0) outSecondsStr = "0 seconds";
		if (outSeconds == 1) outSecondsStr = "one second";
		else if (outSeconds > 1) outSecondsStr = Integer.toString(outSeconds) + " seconds";
		String outHoursStr = "";
		if (outHours == 1) outHoursStr = "one hour, ";
		else if (outHours > 1) outHoursStr = Integer.toString(outHours) + " hours, ";
		return outHoursStr + outMinutesStr + outSecondsStr;
	}
	
	protected String getAudioInfo(int numberChannels, int bitrate, int samplesPerSecond) {
		if (numberChannels == 0 && bitrate == 0 && samplesPerSecond == 0)
			return "Audio information not available for this media";
		String channelStr = "";
		if (numberChannels == 1)	channelStr = "Single channel.  ";
		else if (numberChannels > 1) channelStr = "Stereo.  ";
		String bitsStr = "";
		if (bitrate > 0) {
			float bitsPerSecond = bitrate / 1000.0f; // report in kilobits
			bitsStr = "Bit rate: " + Float.toString(bitsPerSecond) + " kilo bits per second.  ";
		}
		String sampleStr = "";
		if (samplesPerSecond > 0) {
			float sampleHerx = samplesPerSecond / 1000f;
			sampleStr = "Sample rate: " + Float.toString(sampleHerx) + " kiloherx per second";
		}
		return channelStr + bitsStr + sampleStr;
	}

	public SMusicInfoInterface getMusicInfo() {
		return getMusicInfoWrapper();
	}

	protected SMusicInfoInterface getMusicInfoWrapper() {
		return null;
	}

}
