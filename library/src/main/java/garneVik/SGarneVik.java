package garneVik;

import audioPlayer.plugin.SAudioPlayerEventsPluginManager;

import core.support.TCBundleConfig;
import core.utilities.Beep;

import java.util.Timer;
import java.util.TimerTask;

import main.common.SPlayerState;
import main.hub.SAudioControlHub;
import main.hub.STTSControlHub;

import media.connections.SAudioPlayerDetectorInterface;
import media.connections.SAudioPlayerEventsPluginInterface;
import media.connections.SAudioPlayerInterface;
import media.connections.SAudioPlayerManagerInterface;
import media.connections.SBookmarksInterface;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.STextPlayerInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

import textPlayer.STextPlayer;

/**
 * Dual text/audio player.
 * <p>
 * Does not instantiate audio player functionality unless the input directory
 * contains the correct audio file types based on the obtained
 * media players.
 * </p>
 * <p>
 * Instantiates text player functionality if the input directory contains
 * text files.
 * </p>
 */
public class SGarneVik implements SGarneVikInterface {
	private Log log = null;

	private SAudioPlayerManagerInterface fAudioPlayerManager = null;
	private SAudioPlayerInterface fAudioPlayer = null;
	private STextPlayerInterface fTextPlayer = null;
	private SCombinedCollectionInterface fCombinedCollection = null;
	private boolean fAudioSource        = true;   // False is Text
	private boolean fPlayingFlag        = false;
	private boolean fItemLoaded         = false;  // True if the item is loaded in its respective player
	private boolean fPlayingRequiredFlag= false;  // Used to minimize TTS and renderer interference while keeping track of playing state
	private SGarneVikControlListenerInterface fGarneVikListener = null;
	private String[] fMajorUnits        = null;
	private TCBundleConfig fBundleConfig = null;
	private SBookmarksInterface fBookmarks = null;
	private Timer fNavigationChangeTimer = null;
	private boolean fChangeSegmentFlag   = false;
	private boolean fEscapeNavigationChangeFlag = false;
	private int fPlaySwitchCounter       = 0;
	private boolean fStreamingNavigationAllowed = false;
	private SAudioPlayerDetectorInterface fAudioPlayerDetector = null;
	private boolean fDisableNavigationChange = false;
	
	/**
	 * Each call creates a new Timer and overwrites fNavigationChangeTimer, so cancel() elsewhere
	 * reaches only the latest one. The task cancels its own timer when it finishes.
	 */
	private class NavigationChange {
		/**
		 * Postpone a navigation change action. Runs a NavigationChangeTask some time later.
		 * @param milisec   Time to wait in miliseconds
		 */
		public NavigationChange(final int milisec, final String changeType, final String unitName) {
			fNavigationChangeTimer = new Timer();
			fNavigationChangeTimer.schedule(new NavigationChangeTask(changeType, unitName), milisec);
		}
	}

	private class NavigationChangeTask extends TimerTask {
		private String fChangeType = "";

		/**
		 * NavigationChangeTask.
		 */
		public NavigationChangeTask(final String changeType, final String mode) {
			fChangeType = changeType;
			return;
		}

		/**
		 * Announce the navigation change and act on it.
		 */
		public void run() {
			// fChangeSegmentFlag marks a running change. Synchronized navigation methods wait for
			// it (up to 1 s), and nextPlay polls it. Speech is re-enabled here because those
			// methods turn it off.
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			fChangeSegmentFlag = true;
			fEscapeNavigationChangeFlag = false;
			TCTTSHub.setSpeak(true);
			try {Thread.sleep(50);} catch (InterruptedException e) {}

			if (fChangeType.equalsIgnoreCase("allMajor")) {
				String segmentName = "";

				// With fewer than 2 items, the listener's information is announced instead of the
				// item name.
				if (fCombinedCollection.getSize() < 2) {	// To round out combined major navigation to MP3 minor
					segmentName = fGarneVikListener.getInformation();
				} else {
					segmentName = fCombinedCollection.getSelectedItem().getName();
				}	

				String status = fCombinedCollection.getStatus();
				if ((status != null) && (status.trim().length() > 0) && !(fGarneVikListener.getPlayingSpeechMute() && fPlayingRequiredFlag)) {
					TCTTSHub.speak(status);
				}


				if (segmentName != null) {
					STTSControlHub.setLastMessage(segmentName);
					// "Intro." and "Intro" both become "Intro.". Only one trailing dot is removed
					// before one is added.
					segmentName = segmentName.trim().replaceAll("\\.$", "") + ".";		// TTS does not say more than one . at the end, string with : will not read . only

					// Create a count for the current media track and speak over it
					String segmentCaption = segmentName;
					if (!fCombinedCollection.isAutoStartOnMajorUnitChange()){
						String property = fCombinedCollection.getProperty("muteItemNumber");
						if (property == null || property.equals("false")){
							// The 0-based index is shown 1-based: index 2 of 5 items gives "Name.
							// 3 of 5".
							segmentCaption += " " + (fCombinedCollection.getSelectedIndex() + 1) + " of " + fCombinedCollection.getSize();
						}
						if (!fGarneVikListener.getPlayingSpeechMute() || !fPlayingRequiredFlag) {
							TCTTSHub.speak(segmentCaption);
						}
					}
				}

				// A navigation call made while this task ran sets the escape flag, and loading is
				// then skipped.
				if (!fEscapeNavigationChangeFlag) {
					determineSource();
					// Check if we switch: 1. They were not playing, 2. They were playing and auto start is on
					if (fPlayingRequiredFlag || fCombinedCollection.isAutoStartOnMajorUnitChange()) {
						fPlayingRequiredFlag = true;
						loadItem(0, true, true);
					}
				}
			}

			// Not an else-if; after "allMajor" this chain matches nothing.
			if (fChangeType.equalsIgnoreCase("currentMajor")) {	// Allow some time to pass for speech to calm down
				// Set before getStatus() so the status is reported afresh.
				fCombinedCollection.setProperty("statusReset", "true");
				String status = fCombinedCollection.getStatus();
				if ((status != null) && (status.trim().length() > 0)) {
					TCTTSHub.speak(status);
				}
				String segmentName = fCombinedCollection.getSelectedItem().getName();
				if (segmentName != null) {
					// Need to pre-process segment names for TTS pronunciation
					// after english pronunciation engine is implemented
					segmentName = segmentName.replaceAll("_", " ");
					segmentName = segmentName.trim().replaceAll("\\.$", "") + ".";		// TTS does not say more than one . at the end, string with : will not read . only

					String segmentCaption = segmentName + " " + (fCombinedCollection.getSelectedIndex() + 1) + " off " + fCombinedCollection.getSize();
					TCTTSHub.speak(segmentCaption);
				}
			} else if (fChangeType.equalsIgnoreCase("nextMinor")) {
				fTextPlayer.speakBuffer();
			} else if (fChangeType.equalsIgnoreCase("previousMinor")) {
				fTextPlayer.speakBuffer();
			} else if (fChangeType.equalsIgnoreCase("currentMinor")) {
				if (!fAudioSource) {
					fTextPlayer.speakBuffer();
				} else {
					TCTTSHub.speak("Feature not applicable to audio");
				}
			} else if (fChangeType.equalsIgnoreCase("unit")) {
				fGarneVikListener.infoUnit();
			}
			// Cleared before wakeUp(), so threads released from wait() see the change as finished.
			fNavigationChangeTimer.cancel();
			fEscapeNavigationChangeFlag = false;
			fChangeSegmentFlag = false;
			wakeUp();
		}
	}

	/**
	 * SGarneVik creates a combined text and audio player.
	 * It chooses the correct player based on the file formats of the input files.
	 */
	public SGarneVik(
			final SCombinedCollectionInterface combinedCollection,
			final SGarneVikControlListenerInterface garneVikListener,
			final TCBundleConfig bundleConfig, final SBookmarksInterface bookmarks,
			final boolean streamingNavigationAllowed, final SAudioPlayerManagerInterface audioPlayerManager,
			final SAudioPlayerDetectorInterface audioPlayerDetector) {
		this.log = LogFactory.getLog(SGarneVik.class);
		fGarneVikListener = garneVikListener;
		fCombinedCollection = combinedCollection;						// sCombinedCollectionInterface collection is input
		fStreamingNavigationAllowed = streamingNavigationAllowed;
		fAudioPlayerDetector = audioPlayerDetector;

		fMajorUnits = fCombinedCollection.getUnits();
		if (fMajorUnits != null) {
			// Defaults to the last major unit.
			fGarneVikListener.setUnitIndex(fMajorUnits.length - 1);
		}

		fBundleConfig = bundleConfig;
		fBookmarks = bookmarks;
		fAudioPlayerManager = audioPlayerManager;

		SAudioControlHub.disable();

		// The text player exists from here on, so stop() and unloadItem() call it without a null
		// check.
		fTextPlayer = new STextPlayer(this);

		// These must be called to properly set the state string properties
		// (sources and states, in this order)
		setAudio(true);								
	
		setPlaying(false);
	
		fPlayingRequiredFlag = false;
		fItemLoaded = false;	
		fChangeSegmentFlag = false;
		fEscapeNavigationChangeFlag = false;
		
		
		// With no selected item this speaks "Media in list not found!" and leaves the mode at
		// audio.
		determineSource();
	}

	/**
	 * Loads the collection from the given source path and selects its first item.
	 *
	 * @param sourcePath	Directory location.
	 * @return	TRUE if operation was successful, FALSE if error occurred.
	 */
	private boolean loadCombinedCollection(final String sourcePath) {
		// These must be called to properly set the state string properties
		// (sources and states, in this order)
		setAudio(true);								
		setPlaying(false);	
		fPlayingRequiredFlag = false;
		fItemLoaded = false;	
		fChangeSegmentFlag = false;
		fEscapeNavigationChangeFlag = false;

		try {
			fCombinedCollection.load(sourcePath);
			fCombinedCollection.setSelectedIndex(0);
		} catch (SCombinedCollectionException ex) {
			log.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Explicitly sets the selected index of the combined collection.
	 *
	 * @param index	Position to set the index property
	 */
	public void setSelectedCombinedCollectionIndex(final int index) {
		fCombinedCollection.setSelectedIndex(  index);
	}

	/**
	 * Stores the major index and inner indices position
	 */
	public void setBookmarks(final int segmentIndex, final int segmentInnerIndex) {
		fBookmarks.setCurrentSegmentIndex(segmentIndex);
		fBookmarks.setCurrentSegmentInnerIndex(segmentInnerIndex);
	}

	/**
	 * Choose the next collection item to be played.
	 */
	public void nextPlay() {
		if (fCombinedCollection == null) {
			return;
		}
		try{
			// At the last item with repeat off, playback stops and "End of" is spoken; otherwise
			// the next item is chosen.
			if (fCombinedCollection.getSelectedIndex() >= (fCombinedCollection.getSize()-1) && !fGarneVikListener.getRepeatMode()){
				// Last item and no repeat: stop and announce the end
				stop();
				fPlayingRequiredFlag = false;
				String name = fGarneVikListener.getInformation();
				TCTTSHub.speakAlways(TCTextProcessing.file("End of " + name));
			} else {
				int previousIndex = fCombinedCollection.getSelectedIndex();
				fCombinedCollection.setProperty("announceItem", "true"); // This tells item selector to not mute the item on number
				nextSegment("single", "segment");
				// Set after nextSegment so other navigation calls return at once until the finally
				// block clears it.
				fDisableNavigationChange = true;

				int currentIndex = fCombinedCollection.getSelectedIndex();
				// If the index did not change and there are more than one items, an error occurred
				if (fCombinedCollection.getSize() > 1 && (currentIndex == previousIndex)) {
					// Since the collection does not report on the reason, taking this in case the error is caused by splitter feature
					String splitIntoSegments = fCombinedCollection.getProperty("splitIntoSegments");
					if (splitIntoSegments == null || splitIntoSegments.equals("false")) {
						log.error("Can not play further. Items disabled because the files are not found, or unsupported file formats");
						TCTTSHub.speakAlways("Can not play further. Items disabled because the files are not found, or unsupported file formats");
					}
					stop();
					fPlayingRequiredFlag = false;
				}
			} 
		} finally {
			// Polls every 500 ms, at most 25 times (12.5 s), blocking the calling thread until the
			// scheduled change finishes.
			for (int n = 0; n < 25; n++) {	// Wait up to 12.5 seconds for current segment change chain to lift
				try {Thread.sleep(500);} catch (InterruptedException e) {}				
				if (!fChangeSegmentFlag) break;
			}							
			fDisableNavigationChange = false;
		}
	}

	/**
	 * Move to the next major segment in the Combined Collection.
	 */
	private void nextItem(final String unitName) {
		unloadItem();
		// Repeat wraps from the last item to 0; previousItem wraps from 0 to the last.
		if (fGarneVikListener.getRepeatMode() && fCombinedCollection.getSelectedIndex() == fCombinedCollection.getSize()-1) {
			fCombinedCollection.setSelectedIndex(0);
		} else {
			fCombinedCollection.next(unitName, fPlayingRequiredFlag);
		}
		fBookmarks.setCurrentSegmentIndex(fCombinedCollection.getSelectedIndex());
		fBookmarks.setCurrentSegmentInnerIndex(0);			// Every time a major segment is changed, reset the inner segment 
	}

	/**
	 * Move to the previous major segment in the Combined Collection.
	 */
	private void previousItem(final String unitName) {
		unloadItem();
		if (fGarneVikListener.getRepeatMode() && fCombinedCollection.getSelectedIndex() == 0) {
			fCombinedCollection.setSelectedIndex(fCombinedCollection.getSize()-1);
		} else {		
			fCombinedCollection.previous(unitName, fPlayingRequiredFlag);
		}
		fBookmarks.setCurrentSegmentIndex(fCombinedCollection.getSelectedIndex());
		fBookmarks.setCurrentSegmentInnerIndex(0);	    	// Every time a major segment is changed, reset the inner segment 
	}

	/**
	 * Move to specific major segment in the Combined Collection.
	 */
	public void setItem(final int index) {
		// Unlike nextItem and previousItem, the inner bookmark index is not reset here.
		unloadItem();
		fCombinedCollection.setSelectedIndex(index);
		fBookmarks.setCurrentSegmentIndex(fCombinedCollection.getSelectedIndex());
	}

	/**
	 * Find a specific major item on all of the loaded items. .
	 */
	public synchronized void findItem(String searchName) {
		if (fDisableNavigationChange) return;
		if (searchName == null) return;
		// Lower-cased before searching; nothing happens unless an item is found.
		searchName = searchName.toLowerCase();
		if (fCombinedCollection.findItem(searchName, true)) {
			if (fNavigationChangeTimer != null) {
				fNavigationChangeTimer.cancel();	// Remove any pending synchronize calls
			}
			fEscapeNavigationChangeFlag = true;
			TCTTSHub.setSpeak(false);
			if (fChangeSegmentFlag) {			// If segment change is running, wait
				fEscapeNavigationChangeFlag = true;
				try {this.wait(1000); TCTTSHub.setSpeak(false);} catch (InterruptedException ex) {}
			}
			unloadItem();
			fBookmarks.setCurrentSegmentIndex(fCombinedCollection.getSelectedIndex());
			fBookmarks.setCurrentSegmentInnerIndex(0);			// Every time a major segment is changed, reset the inner segment 
			new NavigationChange(250, "allMajor", "");
		}
	}

	/**
	 * Determines the source of the collection. Configures the correct player.
	 * Reuses the player if available.
	 *
	 * @return	TRUE if operation was successful, FALSE if error occurred.
	 */
	public boolean determineSource() {
		SCombinedCollectionInterface combinedCollection = getCombinedCollection();
		if (combinedCollection == null) {
			return false;
		}
		if (combinedCollection.getSelectedItem() == null) {
			TCTTSHub.speak("Media in list not found!");
			return false;
		}

		// Any media type other than "Audio" (case-insensitive) selects the text player.
		String mediaType = combinedCollection.getSelectedItem().getMediaType();

		// Engage the correct player
		if (mediaType.equalsIgnoreCase("Audio")) {
			setAudio(true);
		} else {
			setAudio(false);
		}
		return true;
	}

	/**
	 * Is source a local media file?
	 */
	public boolean isLocalAudioFile() {
		String sourcePath = getCombinedCollection().getSelectedItem().getClipAudioSourcePath();

		// audio file that contains . followed by one or more letters or digits at the end is a file in the local harddrive.
		// Also, a path with a protocal in the url:// format is not considered a local file
		if (sourcePath.toLowerCase().matches(".+\\.[a-z0-9]+$") && !sourcePath.toLowerCase().matches("^[a-z]{3,5}://.+")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Load the item.
	 *
	 * @return	TRUE if operation was successful, FALSE if error occurred.
	 */
	public boolean loadItem(final long position, final boolean start, final boolean speak) {
		// Returns true without reloading while fItemLoaded is set. This class clears it only in
		// the constructor and loadCombinedCollection, or through setItemLoaded.
		if (fItemLoaded) {      // Prevents to load twice
			return true;
		}

		if (!determineSource()) {
			return false;
		}

		if (fAudioSource) {
			if (!engageAudioPlayer()) {
				return false;
			}
			if (fAudioPlayer.loadItem(position, start, speak)) {
				configureNavigationUnits();
				return true;
			} else {
				return false;
			}
		} else {
			if (fTextPlayer.loadItem(position, start)) {
				// Text playback keeps the audio control hub disabled.
				SAudioControlHub.disable();
				configureNavigationUnits();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Move to a specific position within a file.
	 */
	public void setSegmentInnerIndex(final long index) {
		if (!determineSource()) {
			return;
		}

		if (fAudioSource) {
			if (fAudioPlayer == null) {
				return;
			}
			if (fAudioPlayer.isSeekSupported()) {
				fAudioPlayer.seek(index);
			}
		} else {
			// The cast to int truncates positions beyond int range.
			fTextPlayer.setCharIndex((int)index);
		}
	}

	/**
	 * Get current position within a file.
	 *
	 * @return	Current file position.
	 */
	public long getSegmentInnerIndex() {
		if (!determineSource()) {
			// -1 covers no source, no audio player and no seek support.
			return -1;
		}

		if (fAudioSource) {
			if (fAudioPlayer == null) {
				return -1;
			}
			if (fAudioPlayer.isSeekSupported()) {
				return fAudioPlayer.getCurrentMinorSegmentPosition();
			} else {
				return -1;
			}
		} else {
			return fTextPlayer.getCharIndex();
		}
	}

	/**
	 * Stop playing the audio or speaking the text.
	 */
	public boolean stop() {
		boolean returnFlag = false;

		if (fAudioPlayer != null && fAudioPlayer.stop()) {
			returnFlag = true;
		}

		// Both players are stopped whatever the mode; true if either reported stopping.
		if (fTextPlayer.stop()) {
			returnFlag = true;
		}

		SPlayerState.conditionalStateMessage();

		return returnFlag;
	}

	/**
	 * Mutes the audio output.
	 */
	public boolean mute(final boolean action) {
		if (fAudioPlayer != null) {
			return fAudioPlayer.mute(action);
		} else {
			return false;
		}
	}

	/**
	 * Start playing the audio or speaking the text.
	 * Simply a wrapper for the other starts. Returns
	 * true if success.
	 */
	public boolean start() {
		boolean returnFlag = false;

		if (fAudioSource) {
			if (fAudioPlayer != null && fAudioPlayer.start()) {
				returnFlag = true;
			}
		} else {
			if (fTextPlayer.start()) {
				returnFlag = true;
			}
		}

		return returnFlag;
	}

	/**
	 * Toggle playing state of the audio or speaking of the text.
	 * <p>
	 * Loads the item if it is not loaded yet; otherwise starts or stops
	 * the player, tracking consecutive switches in fPlaySwitchCounter
	 * (positive after starts, negative after stops).
	 */
	public synchronized void toggleStartStop() {
		if (!fItemLoaded) {
			loadItem(-1, true, true);
			return;
		}

		// Unsyncrhronize the current major segment pending actions
		if (fNavigationChangeTimer != null) {
			fNavigationChangeTimer.cancel();	// Remove any pending synchronize calls
		}
		fEscapeNavigationChangeFlag = true;
		TCTTSHub.setSpeak(false);
		if (fChangeSegmentFlag) {			// If segment change is running, wait
			fEscapeNavigationChangeFlag = true;
			try {this.wait(200); TCTTSHub.setSpeak(false);} catch (InterruptedException ex) {}
		}
		// End of unsynchronization

		if (!determineSource()) {
			return;
		}

		// This is very complicated so paying close attention- unique state diagrams for combination of modes
		if (!isPlaying() && fPlaySwitchCounter <= 1) {
			start();
			if (fPlaySwitchCounter < 0) {
				fPlaySwitchCounter = 0;
			}
			fPlaySwitchCounter = fPlaySwitchCounter + 1;
		} else if (isPlaying() || fPlaySwitchCounter >= -1) {
			if (stop()) {		// This is a fix to allow for pause function if player is muted
				fPlayingRequiredFlag = false;
			
			}
			if (fPlaySwitchCounter > 0) {
				fPlaySwitchCounter = 0;
			}
			fPlaySwitchCounter = fPlaySwitchCounter - 1;
		}
	}

	/**
	 * Stops and unloads the current item from both players.
	 */
	public void unloadItem() {
		stop();
		if (fAudioPlayer != null) {
			fAudioPlayer.unloadItem();
		}
		fTextPlayer.unloadItem();
	}

	/**
	 * Get the Combined Collection Player Interface currently in use.
	 *
	 * @return	The current combined player listener.
	 */
	public SGarneVikControlListenerInterface  getGarneVikListener() {
		return fGarneVikListener;
	}

	/**
	 * Get the Combined Collection Interface currently in use.
	 *
	 * @return	The current combined collection object.
	 */
	public SCombinedCollectionInterface getCombinedCollection() {
		return fCombinedCollection;
	}

	/**
	 * Gets the current audio player. Returns null if the mode is not
	 * audio mode.
	 *
	 * @return	The current audio player.
	 */
	public SAudioPlayerInterface getAudioPlayer() {
		if (isAudio()) {
			return fAudioPlayer;
		} else {
			return null;
		}
	}

	/**
	 * Gets the current text media player. Returns null if the mode is
	 * audio mode.
	 *
	 * @return	The current text media player.
	 */
	public STextPlayerInterface getTextPlayer() {
		if (!isAudio()) {
			return fTextPlayer;
		} else {
			return null;
		}
	}

	/**
	 * Returns information of the type identified by the input parameter
	 *
	 * @param messageIdentifier Describes the condition that is use to modify the string
	 * @return	Information explaining what is playing
	 */
	public String getInfo(final String messageIdentifier) {
		if (isAudio()) {
			if (fAudioPlayer == null) {
				return null;
			}
			
			String formatInfoA = "";
			String formatInfoB = fAudioPlayer.getInfo(messageIdentifier);
			if (formatInfoB == null) {
				return null;
			}

			// For "format", the detector's info comes first. A null from the detector still leaves
			// the ".  " prefix.
			if (messageIdentifier.equals("format")) {
				formatInfoA = fAudioPlayerDetector.getDetectedFormatInfo();
				if (formatInfoA == null) {
					formatInfoA = "";
				}
			}
			return formatInfoA + ".  " + formatInfoB;
		} else {
			if (fTextPlayer == null) {
				return null;
			}

			String formatInfoB = fTextPlayer.getInfo(messageIdentifier);
			if (formatInfoB == null) {
				return null;
			}

			String formatInfoA = "";
			String property = fCombinedCollection.getProperty("format");
			// The "format" property is prefixed unless it is null or "false".
			if (property == null || property.equals("false")) {
				formatInfoA = "";
			} else {
				formatInfoA = property + ", ";
			}

			return formatInfoA + formatInfoB;
		}
	}

	/**
	 * If streaming is allowed or not
	 *
	 * @return  a true or false value as to whether streaming is allowed
	 */
	public boolean isStreamingNavigationAllowed() {
		return fStreamingNavigationAllowed;
	}

	/**
	 * Is an item currently loaded for playing.
	 *
	 * @return  True if an item is loaded.
	 */
	public boolean isItemLoaded() {
		return fItemLoaded;
	}

	/**
	 * Sets the file as loaded (loaded and initialized)
	 */
	public void setItemLoaded(final boolean status) {
		fItemLoaded = status;
	}

	/**
	 * Determines if the player is currently playing.
	 * Paused player returns false.
	 *
	 * @return  True if the audio output is playing.
	 */
	public boolean isPlaying() {
		return fPlayingFlag;
	}

	/**
	 * Sets the state of player. Follows the sequence
	 * play pause play pause etc.
	 */
	public void setPlaying(final boolean status) {
		fPlayingFlag = status;
		SPlayerState.setPlaying(status);
	}

	/**
	 * Determines if the player is in a playing required state
	 * regardless of whether it is playing, or read with the TTS.
	 *
	 * @return  True if the player is in a playing required state.
	 */
	public boolean isPlayingRequired() {
		return fPlayingRequiredFlag;
	}

	/**
	 * Sets the player in a playing required state.
	 * @param status True to set the player into a playing required state, False to set to idle state.
	 */
	public void setPlayingRequired(final boolean status) {
		fPlayingRequiredFlag = status;
	}

	/**
	 * Is the current source an audio source?
	 *
	 * @return  True if audio player will be engaged.
	 */
	public boolean isAudio() {
		return fAudioSource;
	}

	/**
	 * Sets the mode to audio.
	 * @param status True if the mode is engaging audio file.
	 */
	private void setAudio(final boolean status) {
		fAudioSource = status;
		SPlayerState.setAudio(status);
	}

	/**
	 * Notify any waiting threads
	 */
	private synchronized void wakeUp() {
		this.notifyAll();
	}		

	/**
	 * Forces switch to the next segment.
	 */
	public synchronized void nextSegment(final String unitName, final String unitMark) {
		// Shared pattern: cancel the pending change, set the escape flag so a running task skips
		// loading, and mute speech. If a change is running, wait up to 1 s for its notifyAll;
		// wait() releases this monitor.
		if (fDisableNavigationChange) return;
		
		if (fNavigationChangeTimer != null) {
			fNavigationChangeTimer.cancel();	// Remove any pending synchronize calls
		}
		fEscapeNavigationChangeFlag = true;
		TCTTSHub.setSpeak(false);
		if (fChangeSegmentFlag) {			// If segment change is running, wait
			fEscapeNavigationChangeFlag = true;
			try {this.wait(1000); TCTTSHub.setSpeak(false);} catch (InterruptedException ex) {}
		}

		// "segment" moves to another item, with an announcement after 250 ms. Other marks move
		// within the current player.
		if (unitMark.equalsIgnoreCase("segment")) {
			nextItem(unitName);
			new NavigationChange(250, "allMajor", unitName);
		} else {
			if (!fAudioSource) {
				fTextPlayer.nextSegment(unitName);
				if (!fPlayingFlag) {        // User paused the speaking, need to adjust last state automatically
					new NavigationChange(250, "nextMinor", unitName);
				}
			} else {
				// Audio minor moves schedule no delayed announcement.
				fAudioPlayer.nextMinorSegment(unitName);
			}
		}
	}

	/**
	 * Forces switch to the previous segment.
	 */
	public synchronized void previousSegment(final String unitName, final String unitMark) {
		if (fDisableNavigationChange) return;
		
		if (fNavigationChangeTimer != null) {
			fNavigationChangeTimer.cancel();	// Remove any pending synchronize calls
		}
		fEscapeNavigationChangeFlag = true;
		TCTTSHub.setSpeak(false);
		if (fChangeSegmentFlag) {			// If segment change is running, wait
			fEscapeNavigationChangeFlag = true;
			try {this.wait(1000); TCTTSHub.setSpeak(false);} catch (InterruptedException ex) {}
		}

		if (unitMark.equalsIgnoreCase("segment")) {
			previousItem(unitName);
			new NavigationChange(250, "allMajor", unitName);
		} else {
			if (!fAudioSource) {
				fTextPlayer.previousSegment(unitName);
				if (!fPlayingFlag) {        // User paused the speaking, need to adjust last state automatically
					new NavigationChange(250, "previousMinor", unitName);
				}
			} else {
				fAudioPlayer.previousMinorSegment(unitName);
			}
		}
	}

	/**
	 * Speaks the information on the current segment.
	 */
	public synchronized void currentSegment(final String unitName, final String unitMark) {
		if (fDisableNavigationChange) return;
		
		if (fNavigationChangeTimer != null) {
			fNavigationChangeTimer.cancel();	// Remove any pending synchronize calls
		}
		fEscapeNavigationChangeFlag = true;
		TCTTSHub.setSpeak(false);
		if (fChangeSegmentFlag) {			// If segment change is running, wait
			fEscapeNavigationChangeFlag = true;
			try {this.wait(1000); TCTTSHub.setSpeak(false);} catch (InterruptedException ex) {}
		}

		if (unitMark.equalsIgnoreCase("segment")) {
			new NavigationChange(250, "currentMajor", unitName);
		} else {
			if (!fAudioSource) {
				fTextPlayer.currentSegment(unitName);
			}
			// Scheduled in audio mode too, where the task speaks "Feature not applicable to
			// audio".
			new NavigationChange(250, "currentMinor", unitName);
		}
	}

	/**
	 * Set major index
	 */
	public synchronized void setMajorSegment(final int index) {
		if (fDisableNavigationChange) return;
		
		if (fNavigationChangeTimer != null) {
			fNavigationChangeTimer.cancel();	// Remove any pending synchronize calls
		}
		fEscapeNavigationChangeFlag = true;
		TCTTSHub.setSpeak(false);
		if (fChangeSegmentFlag) {			// If segment change is running, wait
			fEscapeNavigationChangeFlag = true;
			try {this.wait(1000); TCTTSHub.setSpeak(false);} catch (InterruptedException ex) {}
		}

		setItem(index);
		new NavigationChange(250, "allMajor", "");
	}

	/**
	 * Synchronize the segment index with the text player and any other player
	 */
	public synchronized void synchronizeNavigationUnit(final String direction) {
		// Unlike the other navigation methods, this does not set the escape flag.
		if (fDisableNavigationChange) return;
		
		if (fNavigationChangeTimer != null) {
			fNavigationChangeTimer.cancel();	// Remove any pending synchronize calls
		}
		TCTTSHub.setSpeak(false);
		if (fChangeSegmentFlag) {			// If segment change is running, wait
			try {this.wait(1000); TCTTSHub.setSpeak(false);} catch (InterruptedException ex) {}
		}

		// No need to synchronize if in audio mode since functions are already aware of minor onfo
		// But in text mode synchronize with position change within text player
		if (!fAudioSource) {
			// In text mode the item is loaded, then stopped, and playing-required is cleared
			// before the unit changes.
			loadItem(-1, true, true);			// Loads the file if it is not loaded (or about to be unloaded)
			stop();
			fPlayingRequiredFlag = false;
	
			if (direction.equalsIgnoreCase("next")) {
				fGarneVikListener.nextUnit();
			} else {
				fGarneVikListener.previousUnit();
			}
			fTextPlayer.synchronizeNavigationUnit(fGarneVikListener.getCurrentUnitName());
			new NavigationChange(100, "unit", "");
		} else {
			if (direction.equalsIgnoreCase("next")) {
				fGarneVikListener.nextUnit();
			} else {
				fGarneVikListener.previousUnit();
			}
			new NavigationChange(100, "unit", "");
		}
	}

	/**
	 * Reconfigure the navigation units.
	 */
	public void configureNavigationUnits() {
		// Major units come first, and only with more than one item; time or text units follow. The
		// previous unit is kept by index, or by name if the name at that index changed, and falls
		// back to the last major unit. Majors {"Book","Chapter"}, seekable audio, index 4 = "1
		// minute". Switching to a 100-line text makes index 4 "Line". "1 minute" is not found, so
		// the index becomes 1. With one item the index is always 0.
		String unitName;
		int unitIndex;
		int matchIndex;

		unitIndex = fGarneVikListener.getUnitIndex();
		unitName = fGarneVikListener.getCurrentUnitName();
		fGarneVikListener.clearUnits();
		if (fCombinedCollection.getSize() > 1 && fMajorUnits != null) {
			for (int n = 0; n < fMajorUnits.length; n++) {
				fGarneVikListener.addUnit(fMajorUnits[n], "segment");
			}
		}

		if (fAudioSource) {
			if (fAudioPlayer == null) {
				return;
			}

			// Time units only when seeking is supported (and allowed for internet streams)
			if ((fAudioPlayer.isInternetSource() && fStreamingNavigationAllowed && fAudioPlayer.isSeekSupported()) || (!fAudioPlayer.isInternetSource() && fAudioPlayer.isSeekSupported())) {
				fGarneVikListener.addUnit("15 minutes", "");
				fGarneVikListener.addUnit("5 minutes", "");
				fGarneVikListener.addUnit("1 minute", "");
				fGarneVikListener.addUnit("15 seconds", "");
				fGarneVikListener.addUnit("5 seconds", "");
			}
		} else {
			if (fTextPlayer != null) {
				// More than 500 lines adds both "500 lines" and "50 lines"; 101 to 500 adds only
				// "50 lines".
				if (fTextPlayer.getSizeInLines() > 500) {
					fGarneVikListener.addUnit("500 lines", "");
				}
				if (fTextPlayer.getSizeInLines() > 100) {
					fGarneVikListener.addUnit("50 lines", "");
				}
				
				fGarneVikListener.addUnit("Paragraph", "");
				fGarneVikListener.addUnit("Sentence", "");
				fGarneVikListener.addUnit("Line", "");
				fGarneVikListener.addUnit("Word", "");
				fGarneVikListener.addUnit("Character", "");
			}
		}

		if (fCombinedCollection.getSize() > 1 && fMajorUnits != null) {
			if (unitIndex < 0) {
				fGarneVikListener.setUnitIndex(fMajorUnits.length - 1);
			} else {
				fGarneVikListener.setUnitIndex(unitIndex);
				if (!unitName.equals(fGarneVikListener.getCurrentUnitName())) {
					matchIndex = fGarneVikListener.locateUnitName(unitName);
					if (matchIndex > -1) {
						fGarneVikListener.setUnitIndex(matchIndex);
					} else {
						fGarneVikListener.setUnitIndex(fMajorUnits.length - 1);
					}
				}
			}
		} else { 
			fGarneVikListener.setUnitIndex(0);
		}	
	}

	/**
	 * Closes any player resources.
	 */
	public void unloadPlayer() {
		if (fAudioPlayer != null) {
			fAudioPlayer.unloadPlayer();
		}
	}

	/**
	 * Engages the audio player for the selected item.
	 *
	 * @return TRUE if operation was successful, FALSE if an error occurred.
	 */
	public boolean engageAudioPlayer() {
		String sourcePath = null;

		if (getCombinedCollection().getSelectedItem() == null){
			return false;
		}

		sourcePath = getCombinedCollection().getSelectedItem().getClipAudioSourcePath();

		// A player is requested on every call and replaces the stored one. On failure, audio
		// control is cleared and disabled.
		fAudioPlayer = fAudioPlayerManager.getAudioPlayer(this, fBundleConfig, sourcePath);
		if (fAudioPlayer == null) {
			SAudioControlHub.setLocalAudioControl(null);
			SAudioControlHub.disable();
			return false;
		} else {
			fAudioPlayer.engageAudioControl(true);
			return true;
		}
	}

	/**
	 * Sends an edit command. In audio mode the command goes to the collection
	 * if editing is supported (otherwise beeps); in text mode it goes to the text player.
	 *
	 * @param commandFunction	Character command to send.
	 * @return	Operational state.
	 */
	public boolean edit(final char commandFunction) {
		if (fAudioSource) {
			String editSupported = fCombinedCollection.getProperty("editSupported");
			// Audio-mode editing unloads the item and clears playing-required before delegating.
			// This branch always returns false.
			if (editSupported != null && editSupported.equals("true")) {
				unloadItem();
				setPlayingRequired(false);
				fCombinedCollection.edit(commandFunction);
			} else {
				Beep.beep();
			}
			return false;
		} else {
			return fTextPlayer.edit(commandFunction);
		}
	}
	
    /**
     * This function is called to set AudioPlayerEventsPlugin.
     *
     * @param audioPlayerEventsPlugin		audioPlayerEventsPlugin object Store Plugin object
     */
    public void setAudioPlayerEventsPlugin(final SAudioPlayerEventsPluginInterface audioPlayerEventsPlugin) {
    	SAudioPlayerEventsPluginManager.getInstance().setAudioPlayerEventsPlugin(audioPlayerEventsPlugin);
    }
}
