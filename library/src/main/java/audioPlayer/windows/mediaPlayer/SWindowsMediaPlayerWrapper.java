package audioPlayer.windows.mediaPlayer;

import audioPlayer.basePlayer.SBaseAudioPlayer;
import audioPlayer.detector.SAudioPlayerDetector;
import audioPlayer.plugin.SMusicInfo;

import garneVik.bundle.SConfig;
import garneVik.plugin.common.SBuffer;

import core.TCOperationInterface;
import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.OS;
import core.utilities.StackTrace;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import log.common.BasicLogger;

import main.common.SGlobalInfo;
import main.hub.SAudioControlHub;
import main.hub.SCommandFilterHub;
import main.hub.SDelayedOperationHub;
import main.hub.SDelayedMilaVia;
import main.kernal.SAudioCommonControlInterface;
import main.kernal.SCancelListenerInterface;
import main.support.SInternetCheck;

import media.connections.SAudioPlayerDetectorInterface;
import media.connections.SAudioPlayerInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMusicInfoInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * The Class SWindowsMediaPlayerWrapper plays media through the Windows Media
 * Player COM wrapper (SWindowsMediaPlayerComWrapper).
 */
public class SWindowsMediaPlayerWrapper extends SBaseAudioPlayer implements
		SAudioPlayerInterface, SAudioCommonControlInterface {

	private static final float VOLUME_MAX = 100f;
	private static final float VOLUME_MIN = 0f;
	private static final float VOLUME_AMBIENT = 10f;
	private static final float VOLUME_RAMP_STEP = 5f;
	private static final int VOLUME_RAMP_DELAY = 50;

	private static final float SPEED_MAX = 2f;
	private static final float SPEED_MIN = 0.5f;
	private static final float SPEED_NORMAL = 1f;

	private static final float BALANCE_RIGHT = 100f;
	private static final float BALANCE_LEFT = -100f;

	/** The instance of Log. */
	private Log log;

	/** The Windows Media Player COM wrapper. */
	private SWindowsMediaPlayerComWrapper fMediaPlayerComWrapper;

	/** The cancel listener. */
	private SCancelListenerInterface fCancelListener;

	/** The cancel flag. */
	private boolean fCancelFlag = false;

	/** The cancel operation. */
	private TCOperationInterface fCancelOperation;

	/** The media required seek position. */
	private float fMediaRequiredSeekPosition = -1;

	/** The last volume value. */
	private static float fLastVolumeValue = 60f;

	private static float fLastSpeedValue = SPEED_NORMAL;

	private String fSpeedMessage;

	/** The last balance value. */
	private static float fLastBalanceValue = 0;

	/** The next play operation. */
	private TCOperationInterface fNextPlayOperation;

	/** The position timer. */
	private Timer fPositionTimer;

	/** The error flag (set by markError). */
	private boolean fErrorFlag = false;

	/** The connecting message. */
	private boolean fConnectingMessage = false;

	/** The detection source path. */
	private static String fDetectionSourcePath = null;
	
	/** Whether the player was playing before the volume was ramped down. */
	private boolean fPlayedBeforeRamp = false;

	/** Speed Bug Operation. */
	private SpeedBugOperation fSpeedBugOperation;

	/**
	 * Checks if is media supported.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @return true, if is media supported
	 */
	public static boolean isMediaSupported(String sourcePath) {
		fDetectionSourcePath = sourcePath;
		sourcePath = sourcePath.toLowerCase();

		if (sourcePath.matches("^[a-zA-Z0-9]{2,3}#.+")) {

			if (sourcePath.startsWith("wmp#")) {
				return true;
			}

			// Marked for another player
			fDetectionSourcePath = null;
			return false;
		} else if (sourcePath.endsWith(".asx") || sourcePath.endsWith(".wma")
				|| sourcePath.startsWith("mms:")
				|| sourcePath.contains("wmpcd:")
				|| sourcePath.endsWith(".cda")
				|| OS.isWindows7AndHigher() && sourcePath.endsWith(".m4a")
				|| SConfig.isProperty("audio.format.aac", "true")
				&& sourcePath.endsWith(".m4a")
				|| SConfig.isProperty("audio.format.ogg", "true")
				&& sourcePath.endsWith(".ogg") && !sourcePath.startsWith("http:")
				|| SConfig.isProperty("audio.format.flac", "true")
				&& sourcePath.endsWith(".flac")) {

			return true;
		}
		fDetectionSourcePath = null;
		return false;
	}

	/**
	 * Format descriptive string displayed to the user.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @return the string
	 */
	public static String formatInfo(String sourcePath) {
		sourcePath = sourcePath.toLowerCase();

		if (sourcePath.endsWith(".mp3")) {
			return "MP3";
		}else if (sourcePath.endsWith(".wav")) {
			return "WAV";
		}
		else if (sourcePath.endsWith(".asx") || sourcePath.endsWith(".wma")
				|| sourcePath.startsWith("mms:")) {
			return "WMA";
		} else if (sourcePath.contains("wmpcd:") || sourcePath.endsWith(".cda")) {
			return "Audio";
		} else if (sourcePath.endsWith(".m4a")) {
			return "AAC";
		} else if (sourcePath.endsWith(".ogg")) {
			return "OGG";
		} else if (sourcePath.endsWith(".flac")) {
			return "FLAC";
		} else if (sourcePath.endsWith(".spx")) {
			return "Speex";
		}

		return "WMA";
	}

	/**
	 * Instantiates a new SWMP player wrapper.
	 * 
	 * @param garneVik
	 *            the combined player
	 * @param bundleConfig
	 *            the combined player's bundle configuration
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for volume level retention between instances")
	public SWindowsMediaPlayerWrapper(SGarneVikInterface garneVik,
			TCBundleConfig bundleConfig) {
		log = LogFactory.getLog(SWindowsMediaPlayerWrapper.class);
		fGarneVik = garneVik;

		fCancelOperation = new CancelOperation();
		fSpeedBugOperation=new SpeedBugOperation();

		boolean speak = false;
		if (fDetectionSourcePath != null
				&& isInternetSourceWrapper(fDetectionSourcePath)) {
			speak = true;
		}
		if (SWindowsMediaPlayerComWrapper.isInstance()) {
			fMediaPlayerComWrapper = SWindowsMediaPlayerComWrapper.getInstance(
					false, speak);
			if (fMediaPlayerComWrapper != null
					&& !fMediaPlayerComWrapper
							.getWindowsMediaPlayerCollectionFlag()) {
				SWindowsMediaPlayerComWrapper.destroyInstance();
			}
		}

		fMediaPlayerComWrapper = SWindowsMediaPlayerComWrapper.getInstance(
				false, speak);
		fMediaPlayerComWrapper.registerMediaPlayerWrapper(this);

		fCancelListener = new CancelListener();

		if (fLastVolumeValue < VOLUME_MIN + 15) {
			fLastVolumeValue = VOLUME_MIN + 15f;
		}

		fLastSpeedValue = SPEED_NORMAL;

		// Sets the volume, balance and speed.
		initializeAudioParametersWrapper();

		fNextPlayOperation = new NextPlayOperation();
		fPositionTimer = new Timer();
		fPositionTimer.schedule(new PositionTask(), 100);
	}

	/**
	 * Loads an internet stream. Not supported by this player.
	 * 
	 * @param inputStream
	 *            the source content as a stream
	 * @param start
	 *            the set to true to start immediately
	 * @param speak
	 *            the speak flag
	 * @return always false
	 */
	public boolean loadMediaRemoteStreamWrapper(InputStream inputStream,
			boolean start, boolean speak) {
		return false;
	}

	/**
	 * Loads a remote source after checking the internet connection. The load
	 * can be cancelled through the cancel listener.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @param start
	 *            the start
	 * @param speak
	 *            the speak flag
	 * @return true, if successful
	 */
	protected boolean loadMediaRemoteSourceWrapper(String sourcePath,
			boolean start, boolean speak) {

		//Make sure that we speak
		TCTTSHub.setSpeak(true);

		if (!SInternetCheck.getInstance().isConnectedThisSession()
				&& SInternetCheck.getInstance().isConnected() == false) {
			TCTTSHub.speak("Can't load media, you are not connected to the internet");
			return false;
		}

		SCommandFilterHub.setIgnoreWaitCommand(true);
		SCommandFilterHub.setCancelListener(fCancelListener);

		fCancelFlag = false;

		try {

			if (fCancelFlag) {
				SCommandFilterHub.setIgnoreWaitCommand(false);

				return false;
			}

			SGlobalInfo.connectionInternetMessage();
			fConnectingMessage = true;

			if (!loadMediaWrapper(sourcePath)) {
				SCommandFilterHub.setIgnoreWaitCommand(false);
				return false;
			}
			if (fCancelFlag) {
				SCommandFilterHub.setIgnoreWaitCommand(false);

				return false;
			}
			return true;
		}

		catch (Exception ex) {

			if (!fCancelFlag) {
				log.error(StackTrace.stackToString(ex));
				TCTTSHub.speak("Server Error");

				return false;
			}
		} finally {
			SCommandFilterHub.setIgnoreWaitCommand(false);
		}

		return false;
	}

	/**
	 * Unloads and destroys the player.
	 * 
	 * @return true, if successful
	 */
	public boolean unloadPlayerWrapper() {
		try {
			fPositionTimer.cancel();
			fPositionTimer = null;

			fMediaPlayerComWrapper = null;
			SWindowsMediaPlayerComWrapper.destroyInstance();
			
		} catch (Exception ex) {
			log.error("From unload player\n" + ex.toString());
			return false;

		}
		return true;
	}

	/**
	 * Loads the media source.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @return true, if successful
	 */
	protected boolean loadMediaWrapper(String sourcePath) {
		try {
			sourcePath = getUnmarkedSourcePathWrapper(sourcePath);

			// New AAC plug in installed?
			boolean aacPlugInInstalled = SConfig.isProperty(
					"audio.format.aac", "true");

			SAudioPlayerDetectorInterface audioDetector = SAudioPlayerDetector
					.getInstance();
			if (audioDetector != null) {
				String detectedAudioFormat = audioDetector
						.getDetectedFormatInfo();

				if (detectedAudioFormat != null
						&& detectedAudioFormat.equals("AAC")) {
					if ((OS.isWindowsVista() || OS.isWindowsXP())
							&& aacPlugInInstalled) {
						/*
						 * For Vista or XP, AAC sources go through the Orban
						 * protocol redirection filter.
						 */
						sourcePath = orbanFilterProtocolConversion(sourcePath);
					}
				} else {
					String indicatedAudioFormat = audioDetector
							.getIndicatedFormatInfo();

					if (indicatedAudioFormat != null
							&& indicatedAudioFormat.equals("AAC")) {
						if ((OS.isWindowsVista() || OS.isWindowsXP())
								&& aacPlugInInstalled) {
							/*
							 * For Vista or XP, AAC sources go through the Orban
							 * protocol redirection filter.
							 */
							sourcePath = orbanFilterProtocolConversion(sourcePath);
						}

						// Clears the indicated format info.
						audioDetector.setIndicatedFormatInfo("");
					}
				}

			} // AudioDetector.

			// Resolves parent references ("\name\..") in the path.
			if (sourcePath.contains("..")) {
				sourcePath = new File(sourcePath).getAbsolutePath();
				sourcePath = DirFileUtilities.getNormalizedAbsolutePath(sourcePath);
				sourcePath = sourcePath.replaceAll("\\\\[^\\\\]+\\\\\\.\\.", "");
			}


			BasicLogger.notifyPrintln("WMP sourcePath:\n"+sourcePath);

			if (!fMediaPlayerComWrapper.getWindowsMediaPlayerCollectionFlag()) {
				fErrorFlag = false;
				fMediaPlayerComWrapper.loadFromURL(sourcePath);

				if (fErrorFlag) {
					return false;
				}

			} else {
				fMediaPlayerComWrapper.loadSelectedMedia();
			}

			// Sets the volume, balance and speed.
			initializeAudioParametersWrapper();
		} catch (Exception ex) {
			log.error("From loadLocalClip\n" + ex.toString());
			log.error(StackTrace.stackToString(ex));
			return false;
		}
		return true;
	}

	/**
	 * Performs the Orban protocol conversion used for AAC sources on Vista/XP.
	 * @param sourcePath  Original source path.
	 * @return  Converted source path.
	 */
	private String orbanFilterProtocolConversion(String sourcePath) {
		sourcePath = sourcePath.replaceAll("^http://", "icyx://");
		sourcePath = sourcePath.replaceAll("rtsp://", "rtpx://");

		return sourcePath;
	}

	/**
	 * Unloads the media source by stopping the player.
	 * 
	 * @return true
	 */
	public boolean unloadMediaWrapper() {
		try {
			fMediaPlayerComWrapper.stop();
		} catch (Exception ex) {
			// Do nothing.
		}
		return true;
	}

	/**
	 * Starts the audio.
	 * 
	 * @return true, if the audio could be started
	 */
	public boolean startWrapper() {

		// If internet source.
		if (fInternetSourceFlag) {
			TCTTSHub.setSpeak(true);

			if (!fConnectingMessage) {
				SGlobalInfo.connectionInternetMessage();
			} else {
				fConnectingMessage = false;
			}
		}

		try {
			// Mute while starting playback.
			muteVolume(true);

			fMediaPlayerComWrapper.play();
			if (fMediaRequiredSeekPosition > 0) {
				boolean seekFlag = false;

				for (int n = 0; n < 50; n++) {
					try {
						if (!fMediaPlayerComWrapper
								.isControlAvailable("currentPosition")) {
							Thread.sleep(100);
							continue;
						}

						seekFlag = true;
						break;
					} catch (Exception ex) {
						Thread.sleep(500);
					}
				}

				if (seekFlag) {
					seekMediaSecondsWrapper(fMediaRequiredSeekPosition);
				} else {
					log.error("From startWrapper\n Could not find control to seek");
				}
			}

			fGarneVik.setPlaying(true);
			fMediaRequiredSeekPosition = -1;

		} catch (Exception ex) {
			log.error("From startWrapper\n" + ex.toString());
			return false;
		} finally {
			// Unmute.
			try {
				muteVolume(false);

				if (isInternetSourceWrapper(fMediaPlayerComWrapper
						.getSourceURL()) && fLastSpeedValue != 1.0f) {
					// Set speed after play starts.
					fMediaPlayerComWrapper.setSpeed(fLastSpeedValue);
				}

			} catch (Exception ex) {
				log.error("Error in startWrapperMethod in finally:\n" + ex);
			}
		}// finally.

		return true;
	}

	/**
	 * Pauses the audio.
	 * 
	 * @return true, if successful
	 */
	public boolean stopWrapper() {
		try {
			if (fMediaPlayerComWrapper.isControlAvailable("pause")) {
				fMediaPlayerComWrapper.pause();
				fGarneVik.setPlaying(false);
				return true;

			} else if (fInternetSourceFlag
					&& fMediaPlayerComWrapper.isControlAvailable("stop")) {
				fMediaPlayerComWrapper.stop();
				fGarneVik.setPlaying(false);
				return true;
			}
		} catch (Exception ex) {
			log.error("From stop\n" + ex.toString());
			return false;
		}
		return false;
	}

	/**
	 * Checks if is internet source wrapper.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @return true, if is internet source wrapper
	 */
	protected boolean isInternetSourceWrapper(String sourcePath) {
		if (sourcePath == null) {
			return false;
		}
		sourcePath = getUnmarkedSourcePathWrapper(sourcePath);
		sourcePath = sourcePath.toLowerCase().trim();

		if (sourcePath.startsWith("wmpcd:")) {
			return false;
		} else if (sourcePath.matches("^[a-z]{3,5}://.+$")) {
			return true;
		}

		return false;
	}

	/**
	 * Sets the volume, balance and speed.
	 * 
	 * @return true, if successful
	 */
	public boolean initializeAudioParametersWrapper() {
		try {

			fMediaPlayerComWrapper.setVolume((int) fLastVolumeValue);
			fMediaPlayerComWrapper.setBalance((int) fLastBalanceValue);

			fMediaPlayerComWrapper.setSpeed(fLastSpeedValue);
		} catch (Exception ex) {
			log.error("From initializeAudioParametersWrapper method:\n"
					+ ex.toString());
			return false;
		}
		return true;
	}

	/**
	 * Engages the audio control (volume, balance, speed, etc.).
	 * 
	 * @param mode
	 *            true to engages control of audio, false to disengage
	 */
	public void engageAudioControlWrapper(boolean mode) {
		if (mode) {
			SAudioControlHub.setLocalAudioControl(this);
		} else {
			SAudioControlHub.setLocalAudioControl(null);
		}
	}

	/**
	 * Change volume.
	 * 
	 * @param value
	 *            the volume value
	 * @param mode
	 *            true to set the value as absolute, false to set the value as
	 *            relative to the current value
	 * @return true, if successful
	 */
	public boolean changeVolumeWrapper(float value, boolean mode) {

		float setValue = 0f;

		if (mode) {
			setValue = value * VOLUME_MAX;
		} else if (!mode) {
			setValue = fLastVolumeValue + (value * VOLUME_MAX);
		}

		if (setValue > VOLUME_MAX) {
			setValue = VOLUME_MAX;
		} else if (setValue < VOLUME_MIN) {
			setValue = VOLUME_MIN;
		}

		boolean status = setVolume(setValue);
		if (status) {
			fLastVolumeValue = setValue;
		}

		return status;
	}

	/**
	 * Sets volume level.
	 * 
	 * @param value
	 *            volumen value from 0 to 100
	 * @return true, if successful
	 */
	private boolean setVolume(float value) {
		try {

			fMediaPlayerComWrapper.setVolume((int) value);
		} catch (Exception ex) {
			log.error("From setVolume\n" + ex.toString());
			return false;
		}
		return true;
	}

	/**
	 * Ramps the volume up or down. On Vista and higher the volume is ramped
	 * down to 0 and the player is stopped; otherwise it is ramped down to the
	 * ambient level.
	 * 
	 * @param direction
	 *            true - up, false - down
	 * @return true, if successful
	 */
	public boolean rampVolumeWrapper(boolean direction) {
		if (OS.isWindowsVistaAndHigher()) {
			return rampVolumeMute(direction);
		}
		return rampVolumeAmbient(direction);
	}

	private boolean rampVolumeMute(boolean direction) {
		if (!fGarneVik.isPlaying() && !fPlayedBeforeRamp) {
			return true;
		}

		if (direction) {	// Ramp up 

			fPlayedBeforeRamp = false;

			float volume = 0;
			setVolume(volume);
			
			muteStop(false);

			while (true) {

				try {
					Thread.sleep(VOLUME_RAMP_DELAY);
				} catch (InterruptedException e) {
				}

				volume += VOLUME_RAMP_STEP;

				if (volume >= fLastVolumeValue) {
					break;
				}

				setVolume(volume);
			}

			if (volume < VOLUME_AMBIENT) {
				volume = VOLUME_AMBIENT;
			}

			setVolume(fLastVolumeValue);

		} else { // Ramp down, then stop.

			if (fGarneVik.isPlaying()) {
				fPlayedBeforeRamp = true;
			}

			if (fLastVolumeValue > VOLUME_MIN) {
				float volume = fLastVolumeValue;

				while (true) {

					try {
						Thread.sleep(VOLUME_RAMP_DELAY);
					} catch (InterruptedException e) {
					}

					volume -= VOLUME_RAMP_STEP;

					if (volume <= VOLUME_MIN) {
						break;
					}

					setVolume(volume);
				}

				setVolume(0);
				// Wait after volume ramp.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}

			if (fLastVolumeValue < VOLUME_AMBIENT) {
				fLastVolumeValue = VOLUME_AMBIENT;
			}

			muteStop(true);
			// Wait for mute.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			// Reset volume level.
			setVolume(fLastVolumeValue);

		}

		return true;

	}

	private boolean rampVolumeAmbient(boolean direction) {

		if (!fGarneVik.isPlaying()) {

			mute(false);
			return false;
		}
		
		if (direction) {
			float volume = VOLUME_AMBIENT;
			while (true) {

				try {
					Thread.sleep(VOLUME_RAMP_DELAY);
				} catch (InterruptedException e) {
				}

				volume += VOLUME_RAMP_STEP;

				if (volume >= fLastVolumeValue) {
					break;
				}

				setVolume(volume);
			}

			setVolume(fLastVolumeValue);

		} else {

			if (fLastVolumeValue > VOLUME_AMBIENT) {
				float volume = fLastVolumeValue;

				while (true) {

					try {
						Thread.sleep(VOLUME_RAMP_DELAY);
					} catch (InterruptedException e) {
					}

					volume -= VOLUME_RAMP_STEP;

					if (volume <= VOLUME_AMBIENT) {
						break;
					}

					setVolume(volume);
				}

				setVolume(VOLUME_AMBIENT);
				// Wait after volume ramp.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		}

		return true;
	}

	/**
	 * Sets the last volume value.
	 * 
	 * @param value
	 *            the new last volume
	 */
	public static void setLastVolume(float value) {
		if (value > VOLUME_AMBIENT) {
			fLastVolumeValue = value;
		} else {
			fLastVolumeValue = VOLUME_AMBIENT;
		}
	}

	/**
	 * Gets the last volume value.
	 * 
	 * @return the last volume value
	 */
	public static float getLastVolume() {
		return fLastVolumeValue;
	}

	/**
	 * Checks if speed change is supported by the player.
	 * 
	 * @return true, if is speed change is supported
	 */

	public boolean isSpeedSupportedWrapper() {
		try {

			boolean status = fMediaPlayerComWrapper.isSettingsAvailable("rate");
			if (status) {
				fSpeedMessage = null;
			} else {
				fSpeedMessage = "Variable audio speed is not available for this media";
			}

			return status;

		} catch (Exception ex) {
			log.error("Error in isspeedSupportedWrapper method:\n" + ex);

		}
		return false;
	}

	/**
	 * Changes the playback speed. SPEED_NORMAL is normal playback, SPEED_MIN is
	 * maximum slowdown, SPEED_MAX is maximum speedup amount.
	 * 
	 * @param value
	 *            the playback speed
	 * @param mode
	 *            true to set the value as absolute, false to set the value as
	 *            relative to the current value
	 * @return true, if successful
	 */

	public boolean changeSpeedWrapper(float value, boolean mode) {
		float setValue = 0f;

		if (mode) {
			setValue = value;
		} else {
			setValue = fLastSpeedValue + value;
		}

		if (setValue > SPEED_MAX) {
			setValue = SPEED_MAX;
		} else if (setValue < SPEED_MIN) {
			setValue = SPEED_MIN;
		}

		boolean status = setSpeed(setValue);
		if (status) {
			fLastSpeedValue = setValue;
		}
		return status;
	}

	/**
	 * Sets playback speed.
	 * 
	 * @param value
	 *            the new playback speed
	 * @return true, if successful
	 */
	private boolean setSpeed(float value) {
		try {

			if (OS.isWindows10()) {
				// On Windows 10 the last speed value is applied by a delayed
				// operation that also restarts playback.
				SDelayedOperationHub.action(1000, fSpeedBugOperation, (char)(1), (char)(1), "external", false);
			} else {
				fMediaPlayerComWrapper.setSpeed(value);
			}

		} catch (Exception ex) {
			log.error("From setSpeed\n" + ex.toString());
			return false;
		}
		return true;
	}

	/**
	 * Checks if balance adjustment is supported by the player.<br>
	 * Disabled for Vista and higher.
	 * 
	 * @return true, if balance adjustment is supported
	 */
	public boolean isBalanceSupportedWrapper() {
		if (OS.isWindowsVistaAndHigher()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Changes the balance between left and right.
	 * 
	 * @param value
	 *            the playback balance
	 * @param mode
	 *            true to set the value as absolute, false to set the value as
	 *            relative to the current value
	 * @return true, if successful
	 */
	public boolean changeBalanceWrapper(float value, boolean mode) {

		float setValue = 0f;

		if (mode) {
			setValue = value * BALANCE_RIGHT;
		} else {
			setValue = fLastBalanceValue + value
					* BALANCE_RIGHT;
		}
		if (setValue > BALANCE_RIGHT) {
			setValue = BALANCE_RIGHT;
		} else if (setValue < BALANCE_LEFT) {
			setValue = BALANCE_LEFT;
		}

		try {

			fMediaPlayerComWrapper.setBalance((int) setValue);
		} catch (Exception ex) {
			log.error("From changeBalanceWrapper\n" + ex.toString());
			return false;
		}

		fLastBalanceValue = setValue;
		return true;
	}

	/**
	 * Provides volume limits warning message when limits are reached. Returns
	 * an empty string when no limit is reached.
	 * 
	 * @return the string
	 */
	public String volumeMessageWrapper() {
		String message = "";

		if (fLastVolumeValue < VOLUME_MAX / 100) {
			message = "minimum";
		} else if (fLastVolumeValue > (VOLUME_MAX - VOLUME_MAX / 100)) {
			message = "maximum";
		}

		return message;
	}

	/**
	 * Provides speed limits warning message when limits are reached. Returns
	 * an empty string when no limit is reached.
	 * 
	 * @return the string
	 */
	public String speedMessageWrapper() {
		if (fSpeedMessage != null) {

			return fSpeedMessage;

		}

		String message = "";

		if (fLastSpeedValue < (SPEED_MIN + 0.1f)) {
			message = "minimum";
		} else if (fLastSpeedValue > (SPEED_MAX - 0.1f)) {
			message = "maximum";
		} else if (fLastSpeedValue > 0.95f && fLastSpeedValue < 1.05f) {
			message = "normal";
		}

		return message;
	}

	/**
	 * Provides balance percentage.
	 * 
	 * @return the string
	 */
	public String balanceMessageWrapper() {
		String message = "";

		int level = Math.round(fLastBalanceValue * 0.1f);

		message = "Balance "+String.valueOf((level + 10) * 5)+"%";
		return message;
	}

	/**
	 * Mutes the audio. Uses the wmp plugin mute for internet sources, otherwise
	 * stops the player.
	 * 
	 * @param action
	 *            the set to true to mute, false to not mute
	 * @return true, if successful
	 */
	public boolean muteWrapper(boolean action) {
		if (isInternetSourceWrapper(fMediaPlayerComWrapper.getSourceURL())) {

			return muteVolume(action);
		} else {
			return muteStop(action);
		}
	}

	/**
	 * Sets mute using plugin.
	 * 
	 * @param action
	 *            the set to true to mute, false to not mute
	 * @return true, if successful
	 */
	private boolean muteVolume(boolean action) {
		try {

			fMediaPlayerComWrapper.setMute(action);
		} catch (Exception ex) {
			log.error("From muteVolume\n" + ex.toString());
			return false;
		}
		return true;
	}

	/**
	 * Mute using stop.
	 * 
	 * @param action
	 *            the set to true to stop, false to start (unmute)
	 * @return true, if successful
	 */
	private boolean muteStop(boolean action) {
		if (action) {

			boolean result = stop();
			return result;
		}

		try {

			fMediaPlayerComWrapper.play();
			fGarneVik.setPlaying(true);
		} catch (Exception ex) {
			
			log.error("From muteStop\n" + ex);
			return false;
		}
		return true;

	}

	/**
	 * Gets the current playing position.
	 * 
	 * @return the media position
	 */
	public long getCurrentMinorSegmentPositionSecondsWrapper() {

		if (fSelectedItem == null) {
			fGarneVik.loadItem(-1, false, true);
		}

		if (fSelectedItem == null) {
			log.error("From getCurrentMinorSegmentPositionSecondsWrapper method: fSelectedItem null");
			return 0;
		}

		float accumulatedPreviousClipsLengthSeconds = fSelectedItem
				.getPreviousAccumulatedClipsLengthSeconds();

		boolean currentPositionAvailable = false;
		for (int n = 0; n < 10; n++) {
			try {

				currentPositionAvailable = fMediaPlayerComWrapper
						.isControlAvailable("currentPosition");
			} catch (Exception ex) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Do nothing
				}
			}

		}

		try {
			if (currentPositionAvailable) {

				float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper()
						- fSelectedItem.getClipBeginSeconds();

				float itemRequiredSeekOffsetSeconds = fSelectedItem
						.getPreviousAccumulatedClipsLengthSeconds()
						+ clipCurrentOffsetSeconds;

				return (long) itemRequiredSeekOffsetSeconds;
			}
		} catch (Exception ex) {
			log.error("From getMinorSegmentPositionSecondWrapper\n"
					+ ex.toString());
		}

		return (long) accumulatedPreviousClipsLengthSeconds;
	}

	/**
	 * Checks if seek is supported.
	 * 
	 * @return true, if seek is supported.
	 */
	public boolean isSeekSupportedWrapper() {
		// Waits until the open state reaches 13 (media open).
		for (int n = 0; n < 100; n++) {

			try {
				if (fMediaPlayerComWrapper.getOpenState() == 13) {
					break;
				}

				Thread.sleep(100);
			} catch (Exception ex) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Do nothing
				}
			}
		}

		if (fMediaPlayerComWrapper == null) {
			return false;
		}

		boolean seekSupportedStatus = fMediaPlayerComWrapper.isControlAvailable("currentPosition");

		return seekSupportedStatus;

	}

	/**
	 * Seek to the specified position in seconds.
	 * 
	 * @param mediaRequiredPositionSeconds
	 *            the set sought time in seconds
	 * @return the actual position after the seek operation
	 */
	protected float seekMediaSecondsWrapper(float mediaRequiredPositionSeconds) {
		try {
			if (fMediaPlayerComWrapper.isControlAvailable("currentPosition")) {

				fMediaPlayerComWrapper
						.setCurrentMediaPosition((int) mediaRequiredPositionSeconds);
				fMediaRequiredSeekPosition = -1;
				float actualPositionSeconds = (float) fMediaPlayerComWrapper
						.getCurrentMediaPosition();

				return actualPositionSeconds;

			} else {
				fMediaRequiredSeekPosition = mediaRequiredPositionSeconds;
				return 0;

			}
		} catch (Exception ex) {
			log.error("Seek error\n" + ex.toString());
			return 0;
		}

	}

	/**
	 * Returns the source (media) length as seconds.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @return the Media duration in seconds.
	 */
	protected float getMediaLengthSecondsWrapper(String sourcePath) {

		try {
			boolean playing = fGarneVik.isPlaying();

			muteVolume(true);

			if (!playing) {
				fMediaPlayerComWrapper.play();
			}

			// Waits until the media is open (open state 13) or the tries run
			// out, then reads the duration.
			for (int n = 0;; n++) {
				boolean mediaOpen = false;
				try {
					mediaOpen = n >= 50
							|| fMediaPlayerComWrapper.getOpenState() == 13;
				} catch (Exception ex) {
					// Not open yet
				}

				if (mediaOpen) {
					float length = fMediaPlayerComWrapper
							.getCurrentMediaDuration();

					if (!playing) {
						fMediaPlayerComWrapper.pause();
					}
					return length;
				}

				Thread.sleep(50);

			}// for

		} catch (Exception ex) {
			log.error("getMediaLengthSecondsWrapper\n" + ex.toString());
			return 0;
		} finally {
			muteVolume(false);
		}
	}

	/**
	 * Advances to next minor section of the media, if any, using either
	 * percentage or time.
	 * 
	 * @param level
	 *            the skip level, as percentage or time, plus measure.
	 */
	protected void nextMinorSegmentWrapper(String level) {
		if (fSeekTimer != null) {
			fSeekTimer.cancel();
		}

		if (fSelectedItem == null) {
			fGarneVik.loadItem(-1, false, true);
		}

		int seconds = calculateSkipSeconds(level);

		fSkipSeconds += seconds;
		if (fSkipSeconds == 0) {
			return;
		}

		if (fMediaPlayerComWrapper.isControlAvailable("currentPosition")) {
			float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper()
					- fSelectedItem.getClipBeginSeconds();

			float itemRequiredSeekOffsetSeconds = fSelectedItem
					.getPreviousAccumulatedClipsLengthSeconds()
					+ clipCurrentOffsetSeconds + fSkipSeconds;

			seekSecondsWithDelay(itemRequiredSeekOffsetSeconds);

		} else {
			if (!fGarneVik.isPlaying()) {
				SDelayedMilaVia.speak(50, "Skipped", (char) 1, (char) 1);
			}
		}

	}

	/**
	 * Goes back to previous minor section of the media, if any, using either
	 * percentage or time.
	 * 
	 * @param level
	 *            the skip level, as percentage or time, plus measure.
	 * 
	 */
	protected void previousMinorSegmentWrapper(String level) {

		if (fSeekTimer != null) {
			fSeekTimer.cancel();
		}

		if (fSelectedItem == null) {
			fGarneVik.loadItem(-1, false, true);
		}

		int seconds = calculateSkipSeconds(level);

		fSkipSeconds -= seconds;
		if (fSkipSeconds == 0) {
			return;
		}

		if (fMediaPlayerComWrapper.isControlAvailable("currentPosition")) {

			float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper()
					- fSelectedItem.getClipBeginSeconds();

			float itemRequiredSeekOffsetSeconds = fSelectedItem
					.getPreviousAccumulatedClipsLengthSeconds()
					+ clipCurrentOffsetSeconds + fSkipSeconds;

			seekSecondsWithDelay(itemRequiredSeekOffsetSeconds);

		} else {
			if (!fGarneVik.isPlaying()) {
				SDelayedMilaVia.speak(50, "Skipped", (char) 1, (char) 1);
			}
		}
	}

	/**
	 * Gets the media position as seconds.
	 * 
	 * @return the media position
	 */
	protected float getMediaPositionSecondsWrapper() {

		return (float) fMediaPlayerComWrapper.getCurrentMediaPosition();
	}

	/**
	 * Called when the OS/device reports that a disk has changed.
	 */
	public void cdChanged() {

		TCTTSHub.speak("CD Ejected or inserted");

		unloadPlayer();
	}

	/**
	 * Conditional next play, to not interfere with changeMedia.
	 */
	public void conditionalNextPlay() {
		if (!fChangingMediaFlag) {
			try {
				if (fInternetSourceFlag
						&& (fMediaPlayerComWrapper.getSelectedIndex() >= (fMediaPlayerComWrapper
								.getPlaylistSize() - 1))) {
					return;
				}

			} catch (Exception ex) {
				log.error("conditionalNextPlay\n" + ex.toString());
				return;
			}

			SDelayedOperationHub.action(50, fNextPlayOperation, (char) 0,
					(char) 0, "internal", true);
		}
	}

	/**
	 * Gets the unmarked source path wrapper.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @return the unmarked source path wrapper
	 */
	protected String getUnmarkedSourcePathWrapper(String sourcePath) {
		return sourcePath.replaceAll("^wmp#", "");
	}

	/**
	 * Marks error.
	 */
	public void markError() {
		fErrorFlag = true;
	}

	/**
	 * Makes a local copy of an internet stream. Also can copy a local file. The
	 * local file is created in the default buffer directory.
	 * 
	 * @param sourcePath
	 *            the file path or internet source
	 * @param bufferSourcePath
	 *            the buffer file path
	 * @return true, if local buffer has been successfully created
	 */
	protected boolean createBufferWrapper(String sourcePath,
			String bufferSourcePath) {

		return SBuffer.getInstance().fileToBuffer(fBufferDirectory, sourcePath,
				bufferSourcePath);
	}

	/**
	 * Gets information about the media (or internet stream source). The
	 * information may include data about the media, bit-rate and timing.
	 * 
	 * @param messageIdentifier
	 *            the command indicates the type of information requested (e.g.,
	 *            "media")
	 * @return the string with the requested information, or a message if the
	 *         identifier is not recognized.
	 */
	public String getInfoWrapper(String messageIdentifier) {
		if (fMediaPlayerComWrapper == null) {
			return "Media player not opened";
		}
		if (messageIdentifier.equals("media")) {
			String artist = fMediaPlayerComWrapper.getArtist();
			String album = fMediaPlayerComWrapper.getAlbum();
			String year = fMediaPlayerComWrapper.getYear();
			String title = fMediaPlayerComWrapper.getTitle();

			return getMediaInfo(artist, album, year, title);
		}
		if (messageIdentifier.equals("format")) {
			int bitrate = fMediaPlayerComWrapper.getBitrate();
			return getAudioInfo(0, bitrate, 0);
		}
		if (messageIdentifier.equals("timing")) {
			long total = (long) fMediaPlayerComWrapper.getCurrentMediaDuration();
			long elapsed = getCurrentMinorSegmentPositionSecondsWrapper();

			return getTimingInfo(total, elapsed);
		}

		return "Message identifier not recognized";
	}

	/**
	 * Gets the music info.
	 * 
	 * @return the information
	 */
	public SMusicInfoInterface getMusicInfoWrapper() {
		if (fMediaPlayerComWrapper == null) {
			return null;
		}

		String trackArtist = fMediaPlayerComWrapper.getArtist();
		String trackTitle = fMediaPlayerComWrapper.getTitle();
		String trackAlbum = fMediaPlayerComWrapper.getAlbum();
		int trackDuration = (int) fMediaPlayerComWrapper
				.getCurrentMediaDuration();

		return new SMusicInfo(trackArtist, trackTitle, trackAlbum, trackDuration);
	}

	/**
	 * Prints an error log entry.
	 * 
	 * @param message
	 *            the message
	 */
	@Override
	protected void logErrorWrapper(String message) {
		log.error(message);
	}

	/**
	 * The Class PositionTask.
	 */
	private class PositionTask extends TimerTask {

		/**
		 * @see java.util.TimerTask#run()
		 */
		@Override
		public void run() {

			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

			try {
				if (fGarneVik.isPlaying()
						&& fMediaPlayerComWrapper
						.isControlAvailable("currentPosition")) {

					float positionSeconds = (float) fMediaPlayerComWrapper
							.getCurrentMediaPosition();

					if (!fInternetSourceFlag && !fChangingMediaFlag) {

						float length = fMediaPlayerComWrapper
								.getCurrentMediaDuration();

						if (length != fClipEndSeconds
								&& positionSeconds >= fClipEndSeconds) {

							stop();
							nextPlay();
						}// if
					}// if
				}// if

			} catch (Exception ex) {
				
				log.error("From PositionTask: Run\n" + ex.toString());
			}

			try {
				if (fPositionTimer != null) {
					fPositionTimer.schedule(new PositionTask(), 100);
				}
			} catch (Exception ex) {
				log.error("From PositionTask:Run\n" + ex.toString());
			}
		}// run method
	}// class

	// Class to implement Cancel Listener
	private class CancelListener implements SCancelListenerInterface {
		/**
		 * Cancel operation.
		 */
		@Override
		public void cancel() {
			fCancelFlag = true;
			SDelayedOperationHub.action(50, fCancelOperation, (char) 0, (char) 0,
					"internal", true);
		}
	}// Class cancel listener.

	// Class to process cancel operation.
	private class CancelOperation implements TCOperationInterface {

		/**
		 * Process cancel operation.
		 * 
		 * @return true
		 */
		@Override
		public boolean action() {

			TCTTSHub.setSpeak(false);

			TCTTSHub.disableSetSpeakAndCancel(true, true);
			TCTTSHub.speak("Cancelling connection");

			TCTTSHub.disableSetSpeakAndCancel(false);

			try {

				fMediaPlayerComWrapper.stop();
			} catch (Exception ex) {

				log.error("From class cancel operation\n" + ex.toString());
			}

			try {
				((SGarneVikControlListenerInterface) (fGarneVik
						.getGarneVikListener())).focusInfo();
			} catch (Exception ex) {
				// Do nothing
			}

			return true;
		}// action
	}// Class cancel operation
	
	// Applies the last speed value; for local media also restarts playback
	// while muted.
	private class SpeedBugOperation implements TCOperationInterface {

		/**
		 * Sets the last speed and, for local media, pauses (if playing) and
		 * restarts playback while muted.
		 * 
		 * @return true
		 */
		@Override
		public boolean action() {

			try {

				fMediaPlayerComWrapper.setSpeed(fLastSpeedValue);

				if (fInternetSourceFlag) {
					return true;
				}

				Thread.sleep(100);

				if (fMediaPlayerComWrapper.getPlayState() == 3) {
					fMediaPlayerComWrapper.pause();
				}

				muteVolume(true);
				fMediaPlayerComWrapper.play();

			} catch (Exception ex) {
				log.error("Error in action method in SpeedBug internal class:\n" + ex);
			} finally {
				muteVolume(false);
			}

			return true;
		}// action
	}// class Speed Bug
	
}// class
