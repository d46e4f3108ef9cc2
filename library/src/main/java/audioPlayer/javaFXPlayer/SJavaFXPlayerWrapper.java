package audioPlayer.javaFXPlayer;

import audioPlayer.basePlayer.SBaseAudioPlayer;
import audioPlayer.plugin.SMusicInfo;

import core.TCOperationInterface;
import core.support.TCBundleConfig;
import core.utilities.OS;
import core.utilities.StackTrace;

import java.io.InputStream;
import java.nio.file.Paths;

import log.common.BasicLogger;

import main.common.SGlobalInfo;
import main.hub.SAudioControlHub;
import main.hub.SCommandFilterHub;
import main.hub.SDelayedOperationHub;
import main.hub.SDelayedMilaVia;
import main.kernal.SAudioCommonControlInterface;
import main.kernal.SCancelListenerInterface;
import main.support.SInternetCheck;

import media.connections.SAudioPlayerInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMusicInfoInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * A wrapper class around the {@link SJavaFXPlayer} class that provides basic features independent of the particular kind audio
 * player. This class extends its abstract wrapper class which is the one that interacts with the audio control
 * player object. Takes care of media operation load, start, stop, position, length and rate, the rest of the media
 * operations are done directly by the player outside this class
 */
public class SJavaFXPlayerWrapper extends SBaseAudioPlayer implements SAudioPlayerInterface, SAudioCommonControlInterface {

    private Log log = LogFactory.getLog(this.getClass());


    /*
     * volume and rate limits values
     */
    private static final double VOLUME_MAX = 1.0;
    private static final double VOLUME_MIN = 0.0;
    private static final double VOLUME_AMBIENT = 0.1;
    /**
     * One step is 0.05 every 50 ms, so a full 1.0 swing takes 20 steps, about one second.
     */
    private static final double VOLUME_RAMP_STEP = 0.05;
    private static final int VOLUME_RAMP_DELAY = 50;

    private static final double BALANCE_RIGHT = 1.0;
    private static final double BALANCE_LEFT = -1.0;

    private static final double SPEED_MAX = 2.0;
    private static final double SPEED_MIN = 0.5;
    private static final double SPEED_NORMAL = 1.0;


    /**
     * The JavaFX player instance for the currently loaded media
     */
    private SJavaFXPlayer fJavaFXPlayer = null;
    /**
     * The player signals when is loaded and ready, this flag is used to check if player has signaled that status
     */
    private boolean fPlayerReady = false;
    /**
     * Additional values for the user cancel
     */
    private SCancelListenerInterface fCancelListener;
    private boolean fCancelFlag = false;

    /**
     * Operations to accomplish the media cancel request
     */

    private TCOperationInterface fCancelOperation;
    //Operation that plays the next item
    private TCOperationInterface fNextPlayOperation;


    /**
     * -1 means no pending seek. A positive value is a media position in seconds that startWrapper
     * applies once seeking is available.
     */
    private float fMediaRequiredSeekPosition = -1;

    /**
     * This is true between the connection message spoken during a remote load and the next start,
     * which then skips repeating it.
     */
    private boolean fConnectingMessage = false;

    /*
     * Volume and balance as a static value to be available across instances(songs) played in the same program run
     */
    private static double fLastVolumeValue = 0.6;
    private static double fLastBalanceValue = 0.0;

    /**
     * Set when a ramp down paused playing media, so the ramp up knows to resume it.
     */
    private boolean fPlayedBeforeRamp = false;

    /*
     * The audio rate as a static value to be available across instances(songs) played in the same program run
     */
    private static double fLastSpeedValue = 1.0;

    /**
     * A message to be played if the speed is not supported
     */
    private String fSpeedMessage;

    /**
     * Sources marked with a player prefix are only supported when marked for this player, unmarked sources only
     * when they are HLS playlists
     *
     * @param sourcePath
     * @return
     */
    public static boolean isMediaSupported(String sourcePath) {
        sourcePath = sourcePath.toLowerCase();
        // Two or three letters or digits followed by '#' count as a player mark. The path is
        // lowercased first, so "JFX#" matches too. A mark other than "jfx#", such as
        // "ab#song.mp3", is refused.
        if (sourcePath.matches("^[a-zA-Z0-9]{2,3}#.+")) {
            if (sourcePath.startsWith("jfx#")) {
                return true;
            }
            return false;
        }
        // Unmarked sources are accepted only when they end in ".m3u8". A plain ".mp3" path needs
        // the mark.
        if (sourcePath.endsWith(".m3u8")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the name of the media format of the given source
     *
     * @param sourcePath
     * @return
     */
    public static String formatInfo(String sourcePath) {
        sourcePath = sourcePath.toLowerCase();
        // Anything not ending in ".mp3" is reported as "HLS".
        if (sourcePath.endsWith(".mp3")) {
            return "MP3";
        }
        if (sourcePath.endsWith(".m3u8")) {
            return "HLS";
        }
        return "HLS";
    }

    public SJavaFXPlayerWrapper(SGarneVikInterface garneVik, TCBundleConfig bundleConfig) throws Exception {
        super();
        fGarneVik = garneVik;
        fNextPlayOperation = new NextPlayOperation();
        fCancelOperation = new CancelOperation();
        fCancelListener = new CancelListener();

        //initial volume value can't be less than 15%
        if (fLastVolumeValue < 0.15) {
            fLastVolumeValue = 0.15;
        }
    }


    /**
     * Unloads the player
     *
     * @return
     */
    protected boolean unloadPlayerWrapper() {
        try {
            if (fJavaFXPlayer != null) {
                fJavaFXPlayer.stop();
                fJavaFXPlayer = null;
                fPlayerReady = false;
            }
            return true;
        } catch (Exception ex) {
            log.error("Error in unloadPlayerWrapper method:\n" + ex);
            return false;
        }
    }

    /**
     * This method is used for all web based (internet) media loads other than http streams
     * It gives user feedback to notify the user how the process is going.
     * It is synchronous so when it finishes the media is fully loaded
     *
     * @param sourcePath
     * @return
     */
    protected boolean loadMediaRemoteSourceWrapper(String sourcePath, boolean start, boolean speak) {

        if (fJavaFXPlayer != null) {
            fJavaFXPlayer.stop();
        }

        /*
         * Get connection to the source
         */
        TCTTSHub.setSpeak(true);
        /*
        verify internet connection before running
         */
        if (!SInternetCheck.getInstance().isConnectedThisSession() && !SInternetCheck.getInstance().isConnected()) {
            TCTTSHub.speak("Can't load media, you are not connected to the internet");
            return false;
        }
        //ignore user commands while loading (otherwise they can fill the queues and cause problems)
        SCommandFilterHub.setIgnoreWaitCommand(true);
        SCommandFilterHub.setCancelListener(fCancelListener);
        // The flag is cleared before loading so a cancel left from an earlier load doesn't abort
        // this one. CancelListener sets it again if the user cancels while the load is under way.
        fCancelFlag = false;
        try {
            if (fCancelFlag) {
                SCommandFilterHub.setIgnoreWaitCommand(false);
                return false;
            }
            SGlobalInfo.connectionInternetMessage();
            // Tells startWrapper that the connection message was just given, so it is not spoken
            // twice.
            fConnectingMessage = true;
            // When this returns, the load has finished or failed, so a cancel that arrived
            // meanwhile is seen by the check below.
            if (!loadMediaWrapper(sourcePath)) {
                SCommandFilterHub.setIgnoreWaitCommand(false);
                return false;
            }
            /*
             * If media was cancelled while loading then return false
             */
            if (fCancelFlag) {
                SCommandFilterHub.setIgnoreWaitCommand(false);
                return false;
            }
            return true;
        } catch (Exception ex) {
            // A failure after a cancel is expected, because CancelOperation stops the player. It
            // is then neither logged nor spoken.
            if (!fCancelFlag) {
                log.error(StackTrace.stackToString(ex));
                TCTTSHub.speak("Server Error");
                return false;
            }
            return false;
        } finally {
            // Commands are re-enabled on every exit, including the early returns that also reset
            // the filter.
            SCommandFilterHub.setIgnoreWaitCommand(false);
        }
    }


    /**
     * Loading from an input stream is not supported by this player
     *
     * @param inputStream
     * @return
     */
    protected boolean loadMediaRemoteStreamWrapper(InputStream inputStream, boolean start, boolean speak) {
        return false;
    }

    /**
     * Loads the given media into a new JavaFX player instance
     *
     * @param sourcePath
     * @return
     */
    protected boolean loadMediaWrapper(String sourcePath) {
        try {
            sourcePath = getUnmarkedSourcePathWrapper(sourcePath);
            /*
             * Local files are converted to a URI, internet sources are used as they are
             */
            if (!fInternetSourceFlag) {
                sourcePath = Paths.get(sourcePath).toUri().toString();
            }
            BasicLogger.notifyPrintln("JFX sourcePath:\n" + sourcePath);
            if (fJavaFXPlayer != null) {
                fJavaFXPlayer.stop();
            }
            /*
             * Reset this flag before creating a new instance because we want a fresh start
             */
            fPlayerReady = false;
            fJavaFXPlayer = new SJavaFXPlayer(this);
            // The error state is reset before loading, so isErrorDetected reflects only this load.
            fJavaFXPlayer.resetErrorDetection();
            fPlayerReady = fJavaFXPlayer.load(sourcePath);
            if (fJavaFXPlayer.isErrorDetected()) {
                return false;
            }
            if (fPlayerReady) {
                return true;
            } else {
                log.error("Player not ready after 15 seconds, operation aborted");
                return false;
            }
        } catch (Exception ex) {
            log.error("Error in loadMediaWrapper method:\n" + ex);
            return false;
        }
    }

    /**
     * Unloads media
     *
     * @return
     */
    protected boolean unloadMediaWrapper() {
        try {
            if (fJavaFXPlayer != null) {
                fJavaFXPlayer.stop();
                fJavaFXPlayer = null;
                fPlayerReady = false;
            }
            return true;
        } catch (Exception ex) {
            log.error("Error in unloadMediaWrapper method:\n" + ex);
            return false;
        }
    }

    /**
     * Starts playback if currently not playing
     *
     * @return
     */
    protected boolean startWrapper() {
        try {
            if (fInternetSourceFlag) {
                TCTTSHub.setSpeak(true);
                /*
                 * fConnectingMessage is to avoid playing the connection message again when the player has just
                 * given it while connecting
                 */
                if (!fConnectingMessage) {
                    SGlobalInfo.connectionInternetMessage();
                } else {
                    fConnectingMessage = false;
                }
            }
            /*
             * Player may not yet be loaded by the player implementation or still in load process
             */
            if (fJavaFXPlayer == null) {
                log.error("Error in startWrapper method: fJavaFXPlayer null");
                return false;
            }
            if (!fJavaFXPlayer.play()) {
                return false;
            }

            //A seek requested before the media could seek is applied once seeking becomes available
            if (fMediaRequiredSeekPosition > 0) {
                boolean seekFlag = false;
                // This waits up to 50 polls of 100 ms, about 5 seconds, for seeking to become
                // available. An exception from the check waits 500 ms instead, and an interrupt
                // during these sleeps ends in the outer catch with false.
                for (int i = 0; i < 50; i++) {
                    try {
                        if (!fJavaFXPlayer.isSeekAvailable()) {
                            Thread.sleep(100);
                            continue;
                        }
                        seekFlag = true;
                        break;
                    } catch (Exception ex) {
                        Thread.sleep(500);
                    }
                }//for
                if (seekFlag) {
                    seekMediaSecondsWrapper(fMediaRequiredSeekPosition);
                } else {
                    log.error("Error in  startWrapper method:\n Could not find control to seek");
                }
            }//if (fMediaRequiredSeekPosition...
            fGarneVik.setPlaying(true);
            //Clear the required seek position flag, we have finished
            fMediaRequiredSeekPosition = -1;
            return true;
        } catch (Exception ex) {
            log.error("Error in startWrapper method:\n" + ex);
            return false;
        } finally {
            // Mute is released on every exit, including the early returns. muteVolume logs any
            // exception itself, so nothing thrown here escapes the finally.
            muteVolume(false);
        }
    }

    /**
     * Stops playback if not already stopped
     *
     * @return
     */
    protected boolean stopWrapper() {
        try {
            boolean status = true;
            if (fJavaFXPlayer != null) {
                // A stop request maps to pause on the player.
                status = fJavaFXPlayer.pause();
            }
            // The logical playing state is cleared even when no player is loaded.
            fGarneVik.setPlaying(false);
            return status;
        } catch (Exception ex) {
            log.error("Error in stopWrapper method:\n" + ex);
            return false;
        }
    }


    protected boolean isInternetSourceWrapper(String sourcePath) {
        if (sourcePath == null) {
            return false;
        }
        sourcePath = getUnmarkedSourcePathWrapper(sourcePath);

        sourcePath = sourcePath.toLowerCase().trim();
        if (sourcePath.startsWith("http://") || sourcePath.startsWith("https://")) {
            return true;
        }
        return false;
    }

    /**
     * Source paths for this player may be marked with the "jfx#" prefix, this method removes the mark
     *
     * @param sourcePath
     * @return
     */
    protected String getUnmarkedSourcePathWrapper(String sourcePath) {
        // Only a leading "jfx#" is removed, and the match is case-sensitive.
        return sourcePath.replaceAll("^jfx#", "");
    }

    /**
     * This method initializes the basic audio parameters, used by every player instance
     *
     * @return
     */
    public boolean initializeAudioParametersWrapper() {
        try {
            /*
             * Set previously configured values
             */
            fJavaFXPlayer.setVolume(fLastVolumeValue);
            fJavaFXPlayer.setBalance(fLastBalanceValue);
            fJavaFXPlayer.setRate(fLastSpeedValue);
            return true;
        } catch (Exception ex) {
            log.error("Error in  initializeAudioParametersWrapper method:\n" + ex.toString());
            return false;
        }
    }


    /**
     * Engages audio control in the system corresponding to the audio player
     *
     * @param mode True sets and False unsets the engagement
     */
    public void engageAudioControlWrapper(boolean mode) {
        if (mode) {
            SAudioControlHub.setLocalAudioControl(this);
        } else {
            SAudioControlHub.setLocalAudioControl(null);
        }
    }

    /**
     * Configures the volume to a new value
     *
     * @param value Value to set
     * @param mode  True sets the new value; False the value is the incremental amount
     * @return true if the volume was set
     */
    public boolean changeVolumeWrapper(float value, boolean mode) {
        double setValue = 0;
        if (mode) {
            setValue = value;
        } else {
            // For example, a last volume of 0.95 plus 0.1 gives 1.05, which is clamped to 1.0. The
            // static value changes only if the player accepted the setting.
            setValue = fLastVolumeValue + value;
        }
        //Adjust the volume value using range limits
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
     * Configures the volume to a new value
     *
     * @param value
     * @return
     */
    private boolean setVolume(double value) {
        try {
            fJavaFXPlayer.setVolume(value);
            return true;
        } catch (Exception ex) {
            log.error("Error in setVolume method:\n" + ex.toString());
            return false;
        }
    }

    /**
     * This method is used in the case there is noise in the current audio device and we want to shut
     * up the noise temporarily, just lower the volume or maybe stop it if necessary
     *
     * @param direction
     * @return
     */
    public boolean rampVolumeWrapper(boolean direction) {
        // On Vista and later the volume ramps to zero and playback pauses. On older systems it
        // ramps down to the ambient level and keeps playing.
        if (OS.isWindowsVistaAndHigher()) {
            return rampVolumeMute(direction);
        } else {
            return rampVolumeAmbient(direction);
        }
    }

    /*
     * Code for the mute functionality for Vista and higher
     */
    private boolean rampVolumeMute(boolean direction) {
        //When trying to bring back the sound verify pause/stop status to continue later if required
        if (!fGarneVik.isPlaying() && !fPlayedBeforeRamp) {//check both states, the real and the logical
            return true;
        }
        /*
         * Bring back the volume to its previous value
         */
        if (direction) {
            // Ramping up restarts from silence and rises 0.05 every 50 ms. A last volume of 0.6
            // takes about 12 steps, roughly 600 ms. The loop stops before reaching the target, and
            // the final set lands exactly on it.
            fPlayedBeforeRamp = false;
            //incremental approach
            double volume = VOLUME_MIN;
            // The volume is set to zero before playback resumes, so the resume itself is silent.
            setVolume(volume);
            muteStop(false);
            while (true) {
                try {
                    Thread.sleep(VOLUME_RAMP_DELAY);
                } catch (InterruptedException ex) {
                    //do nothing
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
            return true;
        } else {
            /*
             * Ramp down the volume to zero and then stop the media
             */
            if (fGarneVik.isPlaying()) {
                // This records that the media was playing, so a later ramp up resumes it even
                // though muteStop pauses it below.
                fPlayedBeforeRamp = true;
            }
            // At zero volume the ramp and the 300 ms settle wait are skipped.
            if (fLastVolumeValue > VOLUME_MIN) {
                double volume = fLastVolumeValue;
                while (true) {
                    try {
                        Thread.sleep(VOLUME_RAMP_DELAY);
                    } catch (InterruptedException ex) {
                        //do nothing
                    }
                    volume -= VOLUME_RAMP_STEP;
                    if (volume <= VOLUME_MIN) {
                        break;
                    }
                    setVolume(volume);

                }
                setVolume(VOLUME_MIN);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    //do nothing
                }
            }
            //Set the value not allowing to go to zero again because it could hear noise
            if (fLastVolumeValue < VOLUME_AMBIENT) {
                fLastVolumeValue = VOLUME_AMBIENT;
            }
            // The media is paused only after the volume has reached zero.
            muteStop(true);
            /*
             * Depending on the media, the mute button does not work, so we need to stop the media, but sometimes when
             * media is restarted, the volume gets restored but the click has been already heard so we restore the value
             * before calling start and with the delay it will happen after the start has made its job
             */
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                //do nothing
            }
            setVolume(fLastVolumeValue);
            return true;
        }
    }

    /*
     * Code for the volume set to ambient functionality for older windows OS till XP
     */
    private boolean rampVolumeAmbient(boolean direction) {
        // When the media isn't playing, mute is cleared and false is returned with no ramp.
        if (!fGarneVik.isPlaying()) {
            mute(false);
            return false;
        }
        /*
         * Bring back the volume to its previous value
         */
        if (direction) {
            // Ramping up starts from the ambient level, where the ramp down stopped. A last volume
            // at or below 0.15 reaches the target on the first step.
            double volume = VOLUME_AMBIENT;
            while (true) {
                try {
                    Thread.sleep(VOLUME_RAMP_DELAY);
                } catch (InterruptedException ex) {
                    //do nothing
                }
                volume += VOLUME_RAMP_STEP;
                if (volume >= fLastVolumeValue) {
                    break;
                }
                setVolume(volume);
            }
            setVolume(fLastVolumeValue);
            return true;
        } else {
            /*
             * Ramp down the volume for ambient noise to a minimum acceptable level
             *
             */
            if (fLastVolumeValue > VOLUME_AMBIENT) {
                double volume = fLastVolumeValue;
                while (true) {
                    try {
                        Thread.sleep(VOLUME_RAMP_DELAY);
                    } catch (InterruptedException ex) {
                        //do nothing
                    }
                    volume -= VOLUME_RAMP_STEP;
                    if (volume <= VOLUME_AMBIENT) {
                        break;
                    }
                    setVolume(volume);

                }
                setVolume(VOLUME_AMBIENT);
                /*
                 * Wait a little for the volume to actually get to the target
                 */
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    //do nothing
                }
            }
            return true;
        }
    }


    public static double getLastVolume() {
        return fLastVolumeValue;
    }

    /**
     * Returns minimum, maximum o empty depending on whether maximum or minimum
     * volume have been configured
     *
     * @return
     */
    public String volumeMessageWrapper() {
        String message = "";
        // Because changeVolumeWrapper clamps, a value at either bound is what triggers these
        // words.
        if (fLastVolumeValue <= VOLUME_MIN) {
            message = "minimum";
        } else if (fLastVolumeValue >= VOLUME_MAX) {
            message = "maximum";
        }
        return message;
    }

    /**
     * Turn mute ON or OFF. Return success or failure
     *
     * @return
     */
    public boolean muteWrapper(boolean action) {
        return muteVolume(action);
    }

    /**
     * Mute by stopping the media when the player needs that and can't mute without stopping
     *
     * @param action
     * @return
     */
    private boolean muteStop(boolean action) {
        if (action) {
            boolean result = stop();
            return result;
        } else {
            try {
                // Resuming also marks the logical state as playing, which the ramp code checks.
                fJavaFXPlayer.play();
                fGarneVik.setPlaying(true);
                return true;
            } catch (Exception ex) {
                log.error("Error in muteStop method:\n" + ex);
                return false;
            }
        }
    }

    /**
     * Mute player that can be muted without needing to stop
     *
     * @param action
     * @return
     */
    private boolean muteVolume(boolean action) {
        try {
            fJavaFXPlayer.setMute(action);
            return true;
        } catch (Exception ex) {
            log.error("Error in muteVolume method:\n" + ex.toString());
            return true;
        }
    }

    public boolean isBalanceSupportedWrapper() {
        return true;
    }

    /**
     * @param value
     * @param mode  True sets the new value; False the value is the incremental amount
     * @return
     */
    public boolean changeBalanceWrapper(float value, boolean mode) {
        try {
            double setValue = 0;
            if (mode) {
                setValue = value;
            } else {
                setValue = fLastBalanceValue + value;
            }
            if (setValue > BALANCE_RIGHT) {
                setValue = BALANCE_RIGHT;
            } else if (setValue < BALANCE_LEFT) {
                setValue = BALANCE_LEFT;
            }
            fJavaFXPlayer.setBalance(setValue);
            // The value is stored only after the player accepted it. On a failure the previous
            // balance is kept.
            fLastBalanceValue = setValue;
            return true;
        } catch (Exception ex) {
            log.error("Error in  changeBalanceWrapper:\n" + ex);
            return false;
        }
    }

    public String balanceMessageWrapper() {
        String message = "";
        int level;
        // This maps -1..1 to 0..100 percent. For example, -1 gives "Balance 0%", 0 gives 50%, 0.5
        // gives 75% and 1 gives 100%.
        level = (int) Math.round(fLastBalanceValue * 50);
        message = "Balance " + String.valueOf(level + 50) + "%";
        return message;
    }

    /**
     * Change the rate (speed) of the Media
     *
     * @param value
     * @param mode  True sets the new value; False the value is the incremental amount
     * @return
     */
    public boolean changeSpeedWrapper(float value, boolean mode) {
        double setValue = 0;
        if (mode) {
            setValue = value;
        } else {
            // For example, a rate of 1.0 with an increment of -0.75 gives 0.25, which is raised to
            // SPEED_MIN, 0.5.
            setValue = fLastSpeedValue + value;
        }
        //Adjust the speed value using range limits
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
     * Configures rate (speed) to a new specific value
     *
     * @param value Value to set
     * @return
     */
    private boolean setSpeed(double value) {
        try {
            fJavaFXPlayer.setRate(value);
            return true;
        } catch (Exception ex) {
            log.error("Error in  setSpeed method:\n" + ex.toString());
            return false;
        }
    }

    /**
     * Indicates whether variable speed is available for the current media, which requires a known duration
     *
     * @return
     */
    public boolean isSpeedSupportedWrapper() {
        try {
            int duration = fJavaFXPlayer.getDuration();
            boolean status = true;
            // Live streams (indefinite duration) and media of unknown duration don't allow a
            // variable rate.
            if (duration == SJavaFXPlayer.DURATION_INDEFINITE || duration == SJavaFXPlayer.DURATION_UNKNOWN) {
                status = false;
            }
            if (status == true) {
                fSpeedMessage = null;
            } else {
                // speedMessageWrapper returns this text instead of the range words until a later
                // check succeeds.
                fSpeedMessage = "Variable audio speed is not available for this media";
            }
            return status;
        } catch (Exception ex) {
            log.error("Error in isspeedSupportedWrapper method:\n" + ex);
            return false;
        }
    }

    /**
     * Returns minimum, maximum, normal o empty depending on what rate (speed) value
     * is configured
     *
     * @return
     */
    public String speedMessageWrapper() {
        if (fSpeedMessage != null) {
            return fSpeedMessage;
        }
        String message = "";
        if (fLastSpeedValue <= SPEED_MIN) {
            message = "minimum";
        } else if (fLastSpeedValue >= SPEED_MAX) {
            message = "maximum";
        } else if (fLastSpeedValue > (SPEED_MAX / 2) - 0.05 && fLastSpeedValue < (SPEED_MAX / 2) + 0.05) {
            message = "normal";
        }
        return message;
    }

    /**
     * Gets the length in seconds of the given media
     *
     * @param sourcePath
     * @return
     */
    protected float getMediaLengthSecondsWrapper(String sourcePath) {
        if (fJavaFXPlayer == null) {
            log.error("Error in getMediaLengthSecondsWrapper method: fJavaFXPlayer null");
            return 0;
        }
        /*
         * Player may be still opening and initializing or just opened and got stuck or opened without any media opened or
         * media open, but yet to start...or replying to a different request
         */
        int duration = fJavaFXPlayer.getDuration();
        // Both sentinel durations are reported as a length of 0.
        if (duration == SJavaFXPlayer.DURATION_UNKNOWN) {
            log.error("Error in getMediaLengthSecondsWrapper method: duration unknown in media:\n" + sourcePath);
            return 0;
        }
        if (duration == SJavaFXPlayer.DURATION_INDEFINITE) {
            log.error("Error in getMediaLengthSecondsWrapper method: duration indefinite (probably live stream) in media:\n" + sourcePath);
            return 0;
        }
        return duration;
    }

    /**
     * Gets the position in seconds of the given media (each call directly to the player)
     *
     * @return
     */
    protected float getMediaPositionSecondsWrapper() {
        // This requires a loaded player, because fJavaFXPlayer is used without a null check.
        int duration = fJavaFXPlayer.getCurrentTime();
        if (duration == SJavaFXPlayer.DURATION_UNKNOWN) {
            log.error("Error in getMediaPositionSecondsWrapper method: duration unknown in media");
            return 0;
        }
        if (duration == SJavaFXPlayer.DURATION_INDEFINITE) {
            log.error("Error in getMediaPositionSecondsWrapper method: duration indefinite (probably live stream) in media:");
            return 0;
        }
        return duration;
    }

    /**
     * Retrieve media information and return it in a SMusicInfoInterface object
     *
     * @return
     */
    public SMusicInfoInterface getMusicInfoWrapper() {
        if (fJavaFXPlayer == null) {
            return null;
        }
        String trackArtist = fJavaFXPlayer.getArtist();
        String trackTitle = fJavaFXPlayer.getTitle();
        String trackAlbum = fJavaFXPlayer.getAlbum();
        // A sentinel duration is passed on unchanged.
        int trackDuration = fJavaFXPlayer.getDuration();
        return new SMusicInfo(trackArtist, trackTitle, trackAlbum, trackDuration);
    }


    /**
     * get the information of the currently opened file
     *
     * @return
     */
    public String getInfoWrapper(String messageIdentifier) {
        if (fJavaFXPlayer == null) {
            return "Media player not opened";
        }
        if (messageIdentifier.equals("media")) {
            String artist = fJavaFXPlayer.getArtist();
            String album = fJavaFXPlayer.getAlbum();
            String year = fJavaFXPlayer.getYear();
            String title = fJavaFXPlayer.getTitle();
            return getMediaInfo(artist, album, year, title);
        } else if (messageIdentifier.equals("format")) {
            //Format details are not retrieved from this player
            int bitrate = 0;
            return getAudioInfo(0, bitrate, 0);
        } else if (messageIdentifier.equals("timing")) {
            // The total is the raw duration and may be a sentinel value. The elapsed time is the
            // position within the whole item.
            long total = fJavaFXPlayer.getDuration();
            long elapsed = getCurrentMinorSegmentPositionSecondsWrapper();
            return getTimingInfo(total, elapsed);
        } else {
            return "Message identifier not recognized";
        }
    }


    /////BEGIN OF COMBINED PLAYER METHODS

    public void conditionalNextPlay() {
        SDelayedOperationHub.action(50, fNextPlayOperation, (char) 0, (char) 0, "internal", true);
    }

    //END OF COMBINED PLAYER METHODS//////


    ///BEGIN OF ITEM PLAYER METHODS//////////

    public long getCurrentMinorSegmentPositionSecondsWrapper() {

        //Get the selected item info
        if (fSelectedItem == null) {
            // When no item is selected, the item is loaded first. If it is still null, 0 is
            // returned.
            fGarneVik.loadItem(-1, false, true);
        }
        if (fSelectedItem == null) {
            log.error("Error in getCurrentMinorSegmentPositionSecondsWrapper method: fSelectedItem null");
            return 0;
        }
        // This is the fallback result when the position can't be read: the start of the current
        // clip within the item.
        float previousTotalAccumulatedClipsSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds();
        float itemRequiredSeekOffsetSeconds = 0;
        boolean currentPositionAvailable = false;
        float clipCurrentOffsetSeconds;
        /*
         * The player may need a small time before it reports position values again
         */
        for (int i = 0; i < 10; i++) {
            try {
                currentPositionAvailable = fJavaFXPlayer.isCurrentTimeAvailable();
            } catch (Exception ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex2) {
                    //do nothing
                }
            }
        }
        try {
            if (currentPositionAvailable) {
                // The position within the whole item is the seconds of all earlier clips plus the
                // offset inside the current clip. For example, with 120 s of earlier clips, a clip
                // that begins at 30 s of the media and a media position of 45 s, the result is 120
                // + (45 - 30) = 135. The fraction is truncated by the cast to long.
                clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper() - fSelectedItem.getClipBeginSeconds();
                itemRequiredSeekOffsetSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds() + clipCurrentOffsetSeconds;
                return (long) itemRequiredSeekOffsetSeconds;
            }
        } catch (Exception ex) {
            log.error("Error in getMinorSegmentPositionSecondWrapper method:\n" + ex.toString());
        }
        return (long) previousTotalAccumulatedClipsSeconds;
    }

    /**
     * Skip to the next minor segment. Minor segments are the size of the level "character,word or sentence"
     *
     * @param level Character,word,line,sentence,paragraph,screen
     */
    protected void nextMinorSegmentWrapper(String level) {

        //Cancel a pending delayed seek so that repeated skips accumulate
        if (fSeekTimer != null) {
            fSeekTimer.cancel();
        }
        if (fSelectedItem == null) {
            fGarneVik.loadItem(-1, false, true);
        }
        //Calculate and add the skip required
        int seconds = calculateSkipSeconds(level);
        // Repeated skips add up in fSkipSeconds until the delayed seek runs. A forward and a
        // backward skip of the same size cancel out, and then nothing is sought.
        fSkipSeconds += seconds;
        if (fSkipSeconds == 0) {
            return;
        }
        if (fJavaFXPlayer.isSeekAvailable()) {
            float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper() - fSelectedItem.getClipBeginSeconds();
            // The target is the item offset plus the pending skip. For example, 120 s of earlier
            // clips, 15 s into this clip and a 10 s skip give 145.
            float itemRequiredSeekOffsetSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds() + clipCurrentOffsetSeconds + fSkipSeconds;
            seekSecondsWithDelay(itemRequiredSeekOffsetSeconds);
        } else if (!fGarneVik.isPlaying()) {
            SDelayedMilaVia.speak(50, "Skipped", (char) 1, (char) 1);
        }
    }

    /**
     * Skip to the previous minor segment. Minor segments are the size of the level "character,word or sentence"
     *
     * @param level Character,word,line,sentence,paragraph,screen
     */
    protected void previousMinorSegmentWrapper(String level) {
        //Cancel a pending delayed seek so that repeated skips accumulate
        if (fSeekTimer != null) {
            fSeekTimer.cancel();
        }
        if (fSelectedItem == null) {
            fGarneVik.loadItem(-1, false, true);
        }

        //Calculate and subtract the skip required
        int seconds = calculateSkipSeconds(level);
        fSkipSeconds -= seconds;
        if (fSkipSeconds == 0) {
            return;
        }

        if (fJavaFXPlayer.isSeekAvailable()) {
            float clipCurrentOffsetSeconds = getMediaPositionSecondsWrapper() - fSelectedItem.getClipBeginSeconds();
            float itemRequiredSeekOffsetSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds() + clipCurrentOffsetSeconds + fSkipSeconds;
            seekSecondsWithDelay(itemRequiredSeekOffsetSeconds);
        } else if (!fGarneVik.isPlaying()) {
            SDelayedMilaVia.speak(50, "Skipped", (char) 1, (char) 1);
        }
    }

    ///END OF ITEM PLAYER METHODS//////////


    ///BEGIN OF SEEKABLE PLAYER METHODS
    public boolean isSeekSupportedWrapper() {
        // This waits up to 100 polls of 100 ms, about 10 seconds, for loadMediaWrapper to report
        // the player ready.
        for (int n = 0; n < 100; n++) {
            try {
                //wait for the player to be initialized and function ready
                if (!fPlayerReady) {
                    Thread.sleep(100);
                } else {
                    break;
                }
            } catch (Exception ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex2) {
                    //do nothing
                }
                continue;
            }
        }
        //If the player did not initialize, then it lacks the seek control
        if (!fPlayerReady) {
            return false;
        }
        boolean seekSupportedStatus = fJavaFXPlayer.isSeekAvailable();
        return seekSupportedStatus;
    }


    /**
     * Seeks to the given position, or stores it to be applied on start if seeking is not yet available
     *
     * @param mediaRequiredPositionSeconds
     * @return
     */
    protected float seekMediaSecondsWrapper(float mediaRequiredPositionSeconds) {
        try {
            // When seeking isn't available yet, the position is stored and startWrapper applies it
            // once playback has begun. In that case 0 is returned.
            if (fJavaFXPlayer.isSeekAvailable()) {
                // The player seeks in whole seconds, so 12.7 becomes 12. The value returned is the
                // position read back from the player, not the requested one.
                fJavaFXPlayer.seek((int) mediaRequiredPositionSeconds);
                fMediaRequiredSeekPosition = -1;
                float actualPositionSeconds = fJavaFXPlayer.getCurrentTime();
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
    ///END OF SEEKABLE PLAYER METHODS


    protected void logErrorWrapper(String message) {
        log.error(message);
    }


    /**
     * Inner class for the SCancelListenerInterface
     */
    private class CancelListener implements SCancelListenerInterface {
        public void cancel() {
            // The flag is set before the stop is scheduled, so loadMediaRemoteSourceWrapper
            // reports the load as cancelled when loadMediaWrapper returns.
            fCancelFlag = true;
            /*
             * The loading continues in its own thread, the cancel operation is run delayed to stop the media
             */
            SDelayedOperationHub.action(50, fCancelOperation, (char) 0, (char) 0, "internal", true);
        }
    }

    /*
    Class for the cancelling operation
     */
    private class CancelOperation implements TCOperationInterface {
        public boolean action() {
            TCTTSHub.setSpeak(false);
            TCTTSHub.disableSetSpeakAndCancel(true, true);
            TCTTSHub.speak("Cancelling connection");
            TCTTSHub.disableSetSpeakAndCancel(false);

            //stop explicitly in case the connection is still under way
            try {
                // The player may still be null if the cancel came before it was created. The
                // resulting exception is only logged.
                fJavaFXPlayer.stop();
            } catch (Exception ex) {
                log.error("From class cancel operation\n" + ex.toString());
            }
            // A listener of another type makes the cast fail, and that failure is ignored.
            try {
                ((SGarneVikControlListenerInterface) fGarneVik.getGarneVikListener()).focusInfo();//will gain focus
            } catch (Exception ex) {
                //do nothing
            }
            return true;
        }
    }
}
