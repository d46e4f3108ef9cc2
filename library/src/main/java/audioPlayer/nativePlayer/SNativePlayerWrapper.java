/*
 * Plays local audio files and HTTP streams by driving a javazoom BasicPlayer and adapting it to
 * the base audio player's wrapper hooks. The BasicPlayer calls back into this object: opened
 * records the nominal bitrate, progress tracks the byte and microsecond position, and stateUpdated
 * updates the shared playing flag and schedules the next-play operation at end of media. Position,
 * seek and length calculations all derive seconds from that tracked position through a measured or
 * nominal byte rate. Remote loads suppress wait commands and install a cancel listener; cancelling
 * runs later on the delayed operation hub, disconnects the connector and replaces the BasicPlayer
 * with a fresh one registered to this wrapper.
 */
package audioPlayer.nativePlayer;

import audioPlayer.basePlayer.SBaseAudioPlayer;
import audioPlayer.nativePlayer.tag.AudioInfo;
import audioPlayer.plugin.SMusicInfo;

import garneVik.bundle.SConfig;
import garneVik.plugin.common.SBuffer;

import core.TCOperationInterface;
import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

import main.common.SGlobalInfo;
import main.hub.SAudioControlHub;
import main.hub.SCommandFilterHub;
import main.hub.SDelayedOperationHub;
import main.hub.SDelayedMilaVia;
import main.kernal.SAudioCommonControlInterface;
import main.kernal.SCancelListenerInterface;
import main.support.SHTTPConnector;
import main.support.SHTTPConnectorException;

import media.connections.SAudioPlayerInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMusicInfoInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * Registers itself as the BasicPlayer's listener, so all position and state fields below are
 * written from the player's callbacks while the wrapper methods read them.
 */
public class SNativePlayerWrapper extends SBaseAudioPlayer implements BasicPlayerListener, SAudioPlayerInterface, SAudioCommonControlInterface {
    /**
     * Gain range handed to BasicPlayer.setGain; setVolume clamps every requested volume into it.
     */
    private static final float VOLUME_MAX = 1.00f;
    private static final float VOLUME_MIN = 0.00f;
    /**
     * Lowest stored volume allowed by the constructor and setLastVolume, and the level volume
     * ramps start from or end at.
     */
    private static final float VOLUME_AMBIENT = 0.10f;
    /**
     * With 0.05 per step and 50 ms between steps, a ramp from 0.10 up to 0.60 takes about ten
     * steps, roughly half a second.
     */
    private static final float VOLUME_RAMP_STEP = 0.05f;
    private static final int VOLUME_RAMP_DELAY = 50;

    /**
     * Pan range handed to BasicPlayer.setPan; changeBalanceWrapper clamps into it.
     */
    private static final float BALANCE_RIGHT_MAX = 1.00f;
    private static final float BALANCE_LEFT_MIN = -1.00f;

    private Log log;
    private TCBundleConfig fBundleConfig;
    /**
     * Holds this same object, used to add and remove the wrapper as the player's listener.
     */
    private SNativePlayerWrapper fNativePlayer;
    private BasicPlayer fPlayer;
    /**
     * Both positions are overwritten on each progress callback and, when paused, by
     * seekMediaSecondsWrapper.
     */
    private long fMediaCurrentPositionBytes = 0;
    private long fMediaCurrentPositionMicroseconds = 0;
    /**
     * Bytes per second taken from the "bitrate" property in opened, for example 128000 bits/s
     * gives 16000.
     */
    private int fNominalByteRate;
    /**
     * Last average measured by getUsedFrameBytesRate; zero until some bytes have been played.
     */
    private float fAverageByteRate;
    private SCancelListenerInterface fCancelListener;
    /**
     * Set by CancelListener and cleared at the start of a remote load; the stream loader checks it
     * before and after opening.
     */
    private boolean fCancelFlag = false;
    private SHTTPConnector fConnector;
    private TCOperationInterface fCancelOperation;
    private TCOperationInterface fNextPlayOperation;

    /**
     * Static, so the volume is shared by all wrappers and kept when a new wrapper is created;
     * starts at 0.30.
     */
    private static float fLastVolumeValue = 0.30F;
    private float fLastBalanceValue = 0.0f;

    /**
     * Last BasicPlayerEvent code received, -1 before any event.
     */
    private int fPlayerState = -1;
    /**
     * Cleared just before a seek and set by the seeked event, so seekMediaBytes can poll for
     * completion.
     */
    private boolean fPlayerSeekedFlag = false;

    /**
     * A two- or three-character prefix followed by "#" names the player for the path; only "np#"
     * is accepted and any other prefix is rejected. Without a prefix, the result is true only for
     * .au and .aiff, for .ogg over http or when SConfig does not report the ogg option as true,
     * and for .spx when the spx option is not reported as true; a local .ogg with the option on
     * returns false.
     */
    public static boolean isMediaSupported(String sourcePath) {
        sourcePath = sourcePath.toLowerCase();

        if (sourcePath.matches("^[a-zA-Z0-9]{2,3}#.+")) {
            if (sourcePath.startsWith("np#")) {
                return true;
            } else {
                return false;
            }
        }

        if ((SConfig.isProperty("audio.format.ogg", "true") || !sourcePath.endsWith(".ogg"))
                && (!sourcePath.endsWith(".ogg") || !sourcePath.startsWith("http:")) && !sourcePath.endsWith(".au")
                && !sourcePath.endsWith(".aiff") && (SConfig.isProperty("audio.format.spx", "true") || !sourcePath.endsWith(".spx"))) {
            return false;
        }
        return true;
    }

    /**
     * Names the format from the extension alone; any other extension, including .mp3, gives an
     * empty string.
     */
    public static String formatInfo(String sourcePath) {
        sourcePath = sourcePath.toLowerCase();

        if (sourcePath.endsWith(".ogg")) {
            return "OGG";
        }
        if (sourcePath.endsWith(".au")) {
            return "AU";
        }
        if (sourcePath.endsWith(".aiff")) {
            return "AIF";
        }
        if (sourcePath.endsWith(".spx")) {
            return "Speex";
        }
        return "";
    }

    /**
     * Properties map from the first opened callback; later opens leave it in place, and
     * getInfoWrapper reads stream details from it.
     */
    private Map<?, ?> fAudioMediaProperties;

    /**
     * The volume floor is applied here because the static value may have been set lower by
     * changeVolumeWrapper in an earlier wrapper.
     */
    public SNativePlayerWrapper(SGarneVikInterface garneVik, TCBundleConfig bundleConfig) {
        log = LogFactory.getLog(SNativePlayerWrapper.class);

        fGarneVik = garneVik;
        fBundleConfig = bundleConfig;

        fNextPlayOperation = new NextPlayOperation();
        fCancelOperation = new CancelOperation();

        fPlayer = new BasicPlayer();
        fNativePlayer = this;
        fPlayer.addBasicPlayerListener(fNativePlayer);

        fCancelListener = new CancelListener();

        if (fLastVolumeValue < VOLUME_AMBIENT) {
            fLastVolumeValue = VOLUME_AMBIENT;
        }
    }

    /**
     * Called by BasicPlayer when a source is opened; the bitrate is expected to be an Integer in
     * bits per second.
     */
    public void opened(Object stream, Map properties) {
        if (fAudioMediaProperties == null) {
            fAudioMediaProperties = properties;
        }

        Object bitRateObject = properties.get("bitrate");
        // Without a bitrate the previous nominal rate stays in effect.
        if (bitRateObject == null) {
            return;
        }

        fNominalByteRate = ((Integer) bitRateObject) / 8;
    }

    /**
     * No separate controller is kept; all calls go to fPlayer.
     */
    public void setController(BasicController controller) {
        // the controller is fPlayer itself
    }

    public void stateUpdated(BasicPlayerEvent event) {
        fPlayerState = event.getCode();

        // 2: playing, 5: resumed, 3: stopped, 4: paused, 7: seeked, 8: end of media
        if (fPlayerState == 2 || fPlayerState == 5) {
            fGarneVik.setPlaying(true);
        } else if (fPlayerState == 3 || fPlayerState == 4) {
            fGarneVik.setPlaying(false);
        } else if (fPlayerState == 7) {
            fPlayerSeekedFlag = true;
        } else if (fPlayerState == 8) {
            // End of media hands over to the next-play operation after 50 ms on the delayed
            // operation hub instead of on the player's callback thread.
            SDelayedOperationHub.action(50, fNextPlayOperation, '\0', '\0', "internal", true);
        }
    }

    /**
     * Picks the position from the richest source available: the mp3 byte and microsecond
     * properties, then the ogg byte property with the callback's microseconds, then bytesread
     * itself.
     */
    public void progress(int bytesread, long microseconds, byte[] pcmdata, Map properties) {

        Object property = properties.get("mp3.position.byte");
        if (property != null) {
            fMediaCurrentPositionBytes = ((Long) (property)).longValue();
            fMediaCurrentPositionMicroseconds = ((Long) (properties.get("mp3.position.microseconds"))).longValue();
        } else {
            property = properties.get("ogg.position.byte");
            if (property != null) {
                fMediaCurrentPositionBytes = ((Long) (property)).longValue();
                fMediaCurrentPositionMicroseconds = microseconds;
            } else {
                fMediaCurrentPositionBytes = bytesread;
                fMediaCurrentPositionMicroseconds = microseconds;
            }
        }

        // Stops at the clip end for local clips: with clip end 30 s and a byte rate of 16000,
        // playback stops once 480000 bytes are reached and the next item is scheduled. Skipped for
        // internet sources, during a media change, without a clip end, or while the byte rate is
        // unknown.
        if (!fInternetSourceFlag && !fChangingMediaFlag && fClipEndSeconds > 0.0f && getUsedFrameBytesRate() > 0.0f
                && fMediaCurrentPositionBytes >= fClipEndSeconds * getUsedFrameBytesRate()) {
            stop();
            SDelayedOperationHub.action(50, fNextPlayOperation, '\0', '\0', "internal", true);
        }
    }

    /**
     * When called directly (wait commands not yet ignored) it sets up cancellation and the
     * connection message itself; when reached from loadMediaRemoteSourceWrapper that setup has
     * already been done.
     */
    protected boolean loadMediaRemoteStreamWrapper(InputStream inputStream, boolean start, boolean speak) {
        if (!SCommandFilterHub.getIgnoreWaitCommand()) {
            SCommandFilterHub.setIgnoreWaitCommand(true);
            SCommandFilterHub.setCancelListener(fCancelListener);

            fCancelFlag = false;
            TCTTSHub.setSpeak(true);
            if (speak) {
                SDelayedMilaVia.speak(2000, SGlobalInfo.getConnectionInternetMediaMessage(), (char) 1, (char) 1);
            }
        }

        boolean status;
        try {
            // A cancel that arrived while connecting aborts before the stream is opened.
            if (fCancelFlag) {
                SCommandFilterHub.setIgnoreWaitCommand(false);
                return false;
            }

            Thread.currentThread().setContextClassLoader(SNativePlayerWrapper.class.getClassLoader()); // MP3/Ogg readers are found through it
            fPlayer.open(new BufferedInputStream(inputStream));
            status = true;

            SCommandFilterHub.setIgnoreWaitCommand(false);
            // A cancel during open still reports failure even though the open succeeded.
            if (fCancelFlag) {
                status = false;
            }
        } catch (Exception ex) {
            // Only an error not caused by cancelling is logged and spoken; a cancelled load fails
            // quietly.
            if (!fCancelFlag) {
                log.error(StackTrace.stackToString(ex));
                status = false;

                SCommandFilterHub.setIgnoreWaitCommand(false);
                SDelayedMilaVia.conditionalCancelAndWait();
                TCTTSHub.speak("Streaming or audio format error");
                return status;
            } else {
                SCommandFilterHub.setIgnoreWaitCommand(false);
                return false;
            }
        } finally {
            // Runs on every path, including the early returns, to end the pending connection
            // message.
            SDelayedMilaVia.conditionalCancelAndWait();
        }

        return status;
    }

    /**
     * Unloads the current item through the base class, then detaches and drops the player; this
     * class creates a new player only in CancelOperation.
     */
    protected boolean unloadPlayerWrapper() {
        boolean status = unloadItem();
        try {
            fPlayer.removeBasicPlayerListener(fNativePlayer);
            fPlayer = null;
        } catch (Exception ex) {
            log.error(ex.toString());
            status = false;
        }

        return status;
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
     * Resolves the path against the bundle's urlContext and libraryDirectory, opens an HTTP
     * connection and passes its stream to loadMediaRemoteStreamWrapper.
     */
    protected boolean loadMediaRemoteSourceWrapper(String sourcePath, boolean start, boolean speak) {
        URL url;

        boolean status = true;
        InputStream inputStream;

        try {
            try {
                sourcePath = getUnmarkedSourcePathWrapper(sourcePath);
                url = DirFileUtilities.locationToURL(fBundleConfig.getProperty("urlContext"), fBundleConfig
                        .getProperty("libraryDirectory"), sourcePath);
            } catch (MalformedURLException ex) {
                status = false;
                TCTTSHub.speak("Internet URL problem!");
                log.error(ex.toString());
                return status;
            }

            // Set before the stream loader runs so that it skips its own setup, and cleared in
            // finally on every path.
            SCommandFilterHub.setIgnoreWaitCommand(true);
            SCommandFilterHub.setCancelListener(fCancelListener);

            fCancelFlag = false;
            TCTTSHub.setSpeak(true);
            if (speak) {
                SDelayedMilaVia.speak(2000, SGlobalInfo.getConnectionInternetMediaMessage(), (char) 1, (char) 1);
            }

            // Kept in a field so CancelOperation and unloadMediaWrapper can disconnect it later.
            fConnector = new SHTTPConnector(url);
            inputStream = fConnector.getInputStream();
            status = loadMediaRemoteStreamWrapper(inputStream, start, speak);

        } catch (SHTTPConnectorException ex) {
            log.warn("SHTTPException From loadMediaRemoteSourceWrapper:\n" + ex.toString() + "\n" + ex.getLogMessage()
                    + "\n" + ex.getResponseCodeString());
            status = false;
            TCTTSHub.speak(ex.toString());
        } catch (Exception ex) {
            log.warn("Exception From loadMediaRemoteSourceWrapper:\n" + ex.toString());
            log.error(StackTrace.stackToString(ex));
            TCTTSHub.speak("Error, can not get media");
            status = false;
        } finally {
            SDelayedMilaVia.conditionalCancelAndWait();

            SCommandFilterHub.setIgnoreWaitCommand(false);
        }
        return status;
    }

    /**
     * Opens a local file after removing the "np#" marker; a missing file is reported aloud and
     * returns false without touching the player.
     */
    protected boolean loadMediaWrapper(String sourcePath) {
        try {
            TCTTSHub.setSpeak(true);

            sourcePath = getUnmarkedSourcePathWrapper(sourcePath);

            File sourceFile = new File(sourcePath);

            if (!sourceFile.exists()) {
                log.error("Audio file " + sourcePath + " not found");
                TCTTSHub.speak("Audio File not found");
                return false;
            }
            Thread.currentThread().setContextClassLoader(SNativePlayerWrapper.class.getClassLoader()); // MP3/Ogg readers are found through it
            fPlayer.open(sourceFile);
            return true;
        } catch (BasicPlayerException ex) {
            log.error("BasicPlayerException From loadLocalClip:\n" + ex.toString());
            log.error(StackTrace.stackToString(ex));
            TCTTSHub.speak("Audio file problem encountered");
            return false;
        } catch (Exception ex) {
            log.error("Exception From loadLocalClip:\n" + ex.toString());
            log.error(StackTrace.stackToString(ex));
            TCTTSHub.speak("Audio file problem encountered");
            return false;
        }
    }

    /**
     * Pauses rather than stops, so the next startWrapper resumes from the same position.
     */
    protected boolean stopWrapper() {
        try {
            fPlayer.pause();
            return true;
        } catch (BasicPlayerException ex) {
            log.error(ex.toString());
            return false;
        }
    }

    /**
     * The first start after loading calls play; later starts resume the paused stream. The gain is
     * reapplied each time because setVolume only sends it while playing.
     */
    protected boolean startWrapper() {
        try {
            if (!fPlayedBeforeFlag) {
                fPlayer.play();
            } else {
                fPlayer.resume();
            }

            initializeAudioParametersWrapper();

            fPlayedBeforeFlag = true;
            return true;
        } catch (BasicPlayerException ex) {
            log.error(ex.toString());
            return false;
        }
    }

    protected boolean muteWrapper(boolean action) {
        return muteStop(action);
    }

    /**
     * Muting stops playback; unmuting waits 500 ms and starts again, both through the base class's
     * stop and start.
     */
    private boolean muteStop(boolean action) {
        boolean result = true;

        if (action == true) {
            result = stop();
            return result;
        }

        if (action == false) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            result = start();
        }
        return result;
    }

    /**
     * Always returns true; stop errors are only logged. Clearing the played flag makes the next
     * start call play instead of resume.
     */
    protected boolean unloadMediaWrapper() {
        try {
            fPlayer.stop();
        } catch (BasicPlayerException ex) {
            log.error(ex.toString());
        } finally {
            fPlayedBeforeFlag = false;
            try {
                if (fConnector != null) {
                    fConnector.disconnect();
                }
            } catch (Exception ex) {
                log.error(ex.toString());
            }
        }

        return true;
    }

    /**
     * Routes shared audio control to this wrapper when engaged and clears it otherwise.
     */
    protected void engageAudioControlWrapper(boolean mode) {
        if (mode) {
            SAudioControlHub.setLocalAudioControl(this);
        } else {
            SAudioControlHub.setLocalAudioControl(null);
        }

    }

    protected boolean initializeAudioParametersWrapper() {
        try {
            fPlayer.setGain(fLastVolumeValue);
        } catch (BasicPlayerException ex) {
            log.error(ex.toString());
            return false;
        }

        return true;
    }

    /**
     * With mode true the value is absolute; otherwise it is a step scaled by the current level.
     * For example at 0.70 a step of 0.04 becomes 0.10, giving 0.80, and at 0.20 it becomes 0.02,
     * giving 0.22.
     */
    protected boolean changeVolumeWrapper(float value, boolean mode) {
        float setValue = 0.0f;

        if (mode == true) {
            setValue = value;
        } else {
            if (fLastVolumeValue > 0.60f) {
                value = value * 2.50f;
            } else if (fLastVolumeValue < 0.30f) {
                value = value / 2.00f;
            }

            setValue = fLastVolumeValue + value;
        }
        setValue = setVolume(setValue);

        // setVolume returns -1 only on a player error, in which case the stored volume is left
        // unchanged.
        if (setValue > -1.00f) {
            fLastVolumeValue = setValue;
        } else {
            return false;
        }

        return true;
    }

    /**
     * Clamps to 0..1 and sends the gain only while playing; when stopped the clamped value is just
     * returned, stored by the caller and applied on the next start.
     */
    private float setVolume(float value) {
        if (value > VOLUME_MAX) {
            value = VOLUME_MAX;
        } else if (value < VOLUME_MIN) {
            value = VOLUME_MIN;
        }

        try {
            if (fGarneVik.isPlaying()) {
                fPlayer.setGain(value);
            }
            return value;
        } catch (BasicPlayerException ex) {
            log.error(ex.toString());
            return -1.0f;
        }
    }

    /**
     * Blocks the calling thread while fading; true fades up from ambient to the stored volume,
     * false fades down from it to ambient. The stored volume itself is not changed, so a later
     * fade up returns to it.
     */
    public boolean rampVolumeWrapper(boolean direction) {
        if (fGarneVik.isPlaying() == false) {
            return false;
        }

        float volume;

        if (direction) {
            volume = VOLUME_AMBIENT;

            while (true) {
                try {
                    Thread.sleep(VOLUME_RAMP_DELAY);
                } catch (InterruptedException e) {
                }

                volume = volume + VOLUME_RAMP_STEP;
                // If the stored volume is at or below 0.15, the first step already reaches it and
                // it is set directly.
                if (volume >= fLastVolumeValue) {
                    setVolume(fLastVolumeValue);
                    return true;
                }

                setVolume(volume);
            }
        }

        // Nothing to fade down when the stored volume is already at ambient.
        if (fLastVolumeValue <= VOLUME_AMBIENT) {
            return true;
        }
        volume = fLastVolumeValue;

        while (true) {
            try {
                Thread.sleep(VOLUME_RAMP_DELAY);
            } catch (InterruptedException e) {
            }

            volume = volume - VOLUME_RAMP_STEP;
            if (volume <= VOLUME_AMBIENT) {
                setVolume(VOLUME_AMBIENT);
                break;
            }

            setVolume(volume);
        }

        // Extra half second after fading down before returning to the caller.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        return true;
    }

    /**
     * Values at or below ambient are raised to it, so 0.05 is stored as 0.10.
     */
    public static void setLastVolume(float value) {
        if (value > VOLUME_AMBIENT) {
            fLastVolumeValue = value;
        } else {
            fLastVolumeValue = VOLUME_AMBIENT;
        }
    }

    public static float getLastVolume() {
        return fLastVolumeValue;
    }

    /**
     * Absolute with mode true, otherwise relative to the last balance; the clamped value is stored
     * even when not playing, but the pan is sent to the player only while playing.
     */
    protected boolean changeBalanceWrapper(float value, boolean mode) {
        float setValue = 0.0f;

        if (mode == true) {
            setValue = value;
        } else {
            setValue = fLastBalanceValue + value;
        }

        if (setValue > BALANCE_RIGHT_MAX) {
            setValue = BALANCE_RIGHT_MAX;
        } else if (setValue < BALANCE_LEFT_MIN) {
            setValue = BALANCE_LEFT_MIN;
        }

        try {
            if (fGarneVik.isPlaying()) {
                fPlayer.setPan(setValue);
            }
            fLastBalanceValue = setValue;
            return true;
        } catch (BasicPlayerException ex) {
            log.error(ex.toString());
            return false;
        }
    }

    /**
     * Returns an empty string for every volume between the two extremes.
     */
    protected String volumeMessageWrapper() {
        String message = "";

        if (fLastVolumeValue < 0.01) {
            message = "minimum";
        } else if (fLastVolumeValue > 0.99) {
            message = "maximum";
        }

        return message;
    }

    /**
     * Maps balance -1..1 to 0..100 percent in steps of 5; 0.33 rounds to level 3, giving "Balance
     * 65%".
     */
    protected String balanceMessageWrapper() {
        String message = "";

        int level = Math.round(fLastBalanceValue * 10.0f);
        message = "Balance " + String.valueOf((level + 10) * 5) + "%";
        return message;
    }

    protected String speedMessageWrapper() {
        return "Variable audio speed is not available for this media";
    }

    /**
     * Converts the byte position with the nominal rate only when seeking is supported, otherwise
     * the media position counts as zero. The result is relative to the whole collection: 480000
     * bytes at 16000 is 30 s, minus a clip begin of 10, plus 100 s of previous clips gives 120.
     */
    public long getCurrentMinorSegmentPositionSecondsWrapper() {
        float mediaPositionSeconds = 0;

        if (fNominalByteRate > 0 && isSeekSupported() == true) {
            mediaPositionSeconds = (float) fMediaCurrentPositionBytes / (float) fNominalByteRate;
        }

        // Asks the GarneVik to load an item when none is selected; if still none, zero is
        // returned.
        if (fSelectedItem == null) {
            fGarneVik.loadItem(-1, false, true);
        }

        if (fSelectedItem == null) {
            String message = "From getCurrentMinorSegmentPositionSecondsWrapper method: fSelectedItem null";
            log.error(message);
            return 0;
        }

        float clipCurrentOffsetSeconds = mediaPositionSeconds - fSelectedItem.getClipBeginSeconds();
        float accumulatedPreviousClipsLengthSeconds = fSelectedItem.getPreviousAccumulatedClipsLengthSeconds();

        return (long) (accumulatedPreviousClipsLengthSeconds + clipCurrentOffsetSeconds);
    }

    /**
     * Only local .mp3 sources are treated as seekable.
     */
    protected boolean isSeekSupportedWrapper() {
        if (fInternetSourceFlag) {
            return false;
        }

        if (fMediaPlayingSourcePath.toLowerCase().endsWith(".mp3")) {
            return true;
        }
        return false;
    }

    /**
     * Turns seconds into bytes with the used byte rate, for example 30 s at 16000 is 480000, and
     * returns the seconds the player actually reached. Returns -1 when the rate cannot be
     * measured.
     */
    protected float seekMediaSecondsWrapper(float mediaRequiredPositionSeconds) {

        float usedFrameBytesRate = getUsedFrameBytesRate();

        if (usedFrameBytesRate < 0.0f) {
            return -1.0f;
        }

        long mediaRequiredPositionBytes = (long) (mediaRequiredPositionSeconds * usedFrameBytesRate);
        mediaRequiredPositionBytes = seekMediaBytes(mediaRequiredPositionBytes);
        // While stopped no progress callbacks arrive, so the tracked position is set here to match
        // the seek.
        if (!fGarneVik.isPlaying()) {
            fMediaCurrentPositionBytes = mediaRequiredPositionBytes;
            fMediaCurrentPositionMicroseconds = (long) (mediaRequiredPositionBytes / usedFrameBytesRate * 1000000);
        }

        return (float) mediaRequiredPositionBytes / (float) usedFrameBytesRate;
    }

    /**
     * Returns 0 when no media is loaded or the seek fails; otherwise the value BasicPlayer.seek
     * returns.
     */
    private long seekMediaBytes(long requiredPositionBytes) {
        if (!fMediaLoaded) {
            log.error("Seek bytes aborted, media unloaded");
            return 0;
        }

        try {
            fPlayerSeekedFlag = false;
            boolean playing = false;
            // Playback is paused for the seek and restarted afterwards only if it was playing.
            if (fGarneVik.isPlaying()) {
                playing = true;
                stop();
            }
            Thread.currentThread().setContextClassLoader(SNativePlayerWrapper.class.getClassLoader()); // MP3/Ogg readers are found through it
            requiredPositionBytes = fPlayer.seek(requiredPositionBytes);

            if (playing) {
                try {
                    // Waits up to a second, in 100 ms steps, for the seeked event, then another
                    // 200 ms before starting again.
                    for (int n = 0; (n < 10) && !fPlayerSeekedFlag; n++) {
                        Thread.sleep(100);
                    }
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                start();
            }

            return requiredPositionBytes;

        } catch (BasicPlayerException ex) {
            log.error(ex.toString());
            return 0;
        }
    }

    /**
     * For .mp3 and .ogg the duration comes from an AudioInfo cached on the selected collection
     * item, created on first use. Other formats use frames divided by frame rate, for example
     * 441000 frames at 44100 is 10 s; any error gives 0.
     */
    protected float getMediaLengthSecondsWrapper(String sourcePath) {

        if (sourcePath.toLowerCase().endsWith(".mp3") || sourcePath.toLowerCase().endsWith(".ogg")) {
            SCombinedCollectionItemInterface combinedCollectionItem = fCombinedCollection.getSelectedItem();
            AudioInfo audioFileInfo = (AudioInfo) (combinedCollectionItem.getInfoObject());
            if (audioFileInfo == null) {
                audioFileInfo = new AudioInfo(sourcePath, !isInternetSource(sourcePath));
                combinedCollectionItem.setInfoObject(audioFileInfo);
            }
            return audioFileInfo.getDuration();
        }

        try {
            File sourceFile = new File(sourcePath);
            AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(sourceFile);
            float lengthSeconds = fileFormat.getFrameLength() / fileFormat.getFormat().getFrameRate();
            return lengthSeconds;
        } catch (Exception ex) {
            log.error(ex.toString());
            return 0;
        }
    }

    /**
     * Once bytes have been played, measures bytes divided by elapsed seconds and caches it, for
     * example 480000 bytes at 30 s gives 16000. Returns -1 if bytes exist but no time has passed,
     * and the nominal rate until an average exists.
     */
    private float getUsedFrameBytesRate() {

        if (fMediaCurrentPositionBytes > 0) {
            if (getMediaPositionSecondsWrapper() <= 0.0f) {
                return -1.0f;
            }

            float averageByteRate = fMediaCurrentPositionBytes / getMediaPositionSecondsWrapper();
            fAverageByteRate = averageByteRate;
        }

        if (fAverageByteRate == 0) {
            return fNominalByteRate;
        }

        return fAverageByteRate;

    }

    /**
     * Each call adds to the pending skip and cancels the pending seek, so repeated presses combine
     * into one delayed seek. A net skip of zero does nothing.
     */
    protected void nextMinorSegmentWrapper(String level) {
        if (fSeekTimer != null) {
            fSeekTimer.cancel();
        }

        if (fSelectedItem == null) {
            fGarneVik.loadItem(-1, false, true);
        }

        int seconds = calculateSkipSeconds(level);
        fSkipSeconds = fSkipSeconds + seconds;

        if (fSkipSeconds == 0) {
            return;
        }

        // Converts to a collection offset: position 40 s plus a skip of 10 minus clip begin 10
        // plus 100 s of previous clips gives 140.
        float mediaRequiredSeekPositionSeconds = getMediaPositionSecondsWrapper() + fSkipSeconds;

        float clipRequiredSeekOffsetSeconds = mediaRequiredSeekPositionSeconds - fSelectedItem.getClipBeginSeconds();

        clipRequiredSeekOffsetSeconds += fSelectedItem.getPreviousAccumulatedClipsLengthSeconds();

        seekSecondsWithDelay(clipRequiredSeekOffsetSeconds);
    }

    /**
     * Same as nextMinorSegmentWrapper but subtracts the skip from the pending total.
     */
    protected void previousMinorSegmentWrapper(String level) {
        if (fSeekTimer != null) {
            fSeekTimer.cancel();
        }

        if (fSelectedItem == null) {
            fGarneVik.loadItem(-1, false, true);
        }

        int seconds = calculateSkipSeconds(level);
        fSkipSeconds = fSkipSeconds - seconds;

        if (fSkipSeconds == 0) {
            return;
        }

        float mediaRequiredSeekPositionSeconds = getMediaPositionSecondsWrapper() + fSkipSeconds;

        float clipRequiredSeekOffsetSeconds = mediaRequiredSeekPositionSeconds - fSelectedItem.getClipBeginSeconds();

        clipRequiredSeekOffsetSeconds += fSelectedItem.getPreviousAccumulatedClipsLengthSeconds();

        seekSecondsWithDelay(clipRequiredSeekOffsetSeconds);
    }

    /**
     * Microseconds to seconds, so 30000000 gives 30.0.
     */
    protected float getMediaPositionSecondsWrapper() {
        return (float) (fMediaCurrentPositionMicroseconds / 1000000.0);
    }

    /**
     * Removes the "np#" marker only at the start of the path.
     */
    protected String getUnmarkedSourcePathWrapper(String sourcePath) {
        return sourcePath.replaceAll("^np#", "");
    }

    /**
     * Copies the source into the buffer directory through the shared SBuffer instance.
     */
    protected boolean createBufferWrapper(String sourcePath, String bufferSourcePath) {
        return SBuffer.getInstance().fileToBuffer(fBufferDirectory, sourcePath, bufferSourcePath);
    }

    /**
     * "audioRemote" reports the format of the open stream from the properties saved in opened.
     * Otherwise the selected item decides: local .mp3 and .ogg use a cached AudioInfo, other local
     * formats are refused, and streams refuse media and timing requests and use the saved
     * properties.
     */
    public String getInfoWrapper(String messageIdentifier) {
        AudioInfo audioInfo = null;

        if (messageIdentifier.equals("audioRemote")) {
            messageIdentifier = "format";
            audioInfo = new AudioInfo(fAudioMediaProperties, "Mpeg", false);
        } else {
            SCombinedCollectionItemInterface combinedCollectionItem = fCombinedCollection.getSelectedItem();

            if (combinedCollectionItem == null) {
                return "Information not available";
            }

            String sourcePath = combinedCollectionItem.getClipAudioSourcePath();

            if (!isInternetSource(sourcePath)) {
                if (!sourcePath.toLowerCase().endsWith(".mp3") && !sourcePath.toLowerCase().endsWith(".ogg")) {
                    return "Information in this file format is not available or not supported";
                }

                audioInfo = (AudioInfo) (combinedCollectionItem.getInfoObject());
                if (audioInfo == null) {
                    audioInfo = new AudioInfo(sourcePath, true);
                    combinedCollectionItem.setInfoObject(audioInfo);
                }
            } else {
                if (messageIdentifier.equals("media")) {
                    return "Media information not available or not supported for this stream";
                } else if (messageIdentifier.equals("timing")) {
                    return "Timing information not relevant to a stream";
                }
                audioInfo = new AudioInfo(fAudioMediaProperties, "Mpeg", false);
            }
        }

        // The identifier then selects tag, format or timing text; any other identifier gets the
        // not-recognized message.
        if (messageIdentifier.equals("media")) {
            String artist = audioInfo.getArtist();
            String album = audioInfo.getAlbum();
            String year = audioInfo.getYear();
            String title = audioInfo.getTitle();
            return getMediaInfo(artist, album, year, title);
        } else if (messageIdentifier.equals("format")) {
            int channels = audioInfo.getChannels();
            int bitrate = audioInfo.getBitrate();
            int sampleRate = audioInfo.getSampleRate();
            return getAudioInfo(channels, bitrate, sampleRate);
        } else if (messageIdentifier.equals("timing")) {
            long total = audioInfo.getDuration();
            long elapsed = getCurrentMinorSegmentPositionSecondsWrapper();
            return getTimingInfo(total, elapsed);
        }

        return "Message identifier not recognized";
    }

    /**
     * Returns track details only for local .mp3 and .ogg items, reusing or creating the item's
     * cached AudioInfo; otherwise null. The duration is truncated to whole seconds.
     */
    public SMusicInfoInterface getMusicInfoWrapper() {
        AudioInfo audioInfo = null;
        SCombinedCollectionItemInterface combinedCollectionItem = fCombinedCollection.getSelectedItem();

        if (combinedCollectionItem == null) {
            return null;
        }

        String sourcePath = combinedCollectionItem.getClipAudioSourcePath();

        if (!isInternetSource(sourcePath)) {
            if (!sourcePath.toLowerCase().endsWith(".mp3") && !sourcePath.toLowerCase().endsWith(".ogg")) {
                return null;
            }

            audioInfo = (AudioInfo) (combinedCollectionItem.getInfoObject());

            if (audioInfo == null) {
                audioInfo = new AudioInfo(sourcePath, true);
                combinedCollectionItem.setInfoObject(audioInfo);
            }
            String trackArtist = audioInfo.getArtist();
            String trackTitle = audioInfo.getTitle();
            String trackAlbum = audioInfo.getAlbum();
            int trackDuration = (int) audioInfo.getDuration();
            return new SMusicInfo(trackArtist, trackTitle, trackAlbum, trackDuration);
        }
        return null;
    }

    protected void logErrorWrapper(String message) {
        log.error(message);
    }

    /**
     * Sets the flag at once so an ongoing load sees it, and leaves the slower cleanup to
     * CancelOperation after 50 ms.
     */
    private class CancelListener implements SCancelListenerInterface {
        public void cancel() {
            fCancelFlag = true;

            SDelayedOperationHub.action(50, fCancelOperation, (char) 0, (char) 0, "internal", true);
        }
    }

    /**
     * Announces the cancel, disconnects the connector, stops the player and clears the selected
     * item.
     */
    private class CancelOperation implements TCOperationInterface {
        public boolean action() {
            try {
                TCTTSHub.setSpeak(false);
                TCTTSHub.disableSetSpeakAndCancel(true, true);
                TCTTSHub.speak("Cancelling connection");
                TCTTSHub.disableSetSpeakAndCancel(false);
                if (fConnector != null) {
                    fConnector.disconnect();
                }
            } catch (Exception ex) {
                log.warn(ex.toString());
            }

            try {
                fPlayer.stop();
                fPlayedBeforeFlag = false;
                fSelectedItem = null;
            } catch (BasicPlayerException ex) {
                log.error(ex.toString());
            }
            fSelectedItem = null;

            // The old player is dropped and a fresh one is registered with this wrapper, so the
            // next load starts from a clean player.
            fPlayer.removeBasicPlayerListener(fNativePlayer);
            fPlayer = null;

            fPlayer = new BasicPlayer();
            fPlayer.addBasicPlayerListener(fNativePlayer);

            // Any failure while returning focus information to the GarneVik listener is ignored.
            try {
                ((SGarneVikControlListenerInterface) fGarneVik.getGarneVikListener()).focusInfo();
            } catch (Exception ex) {
            }

            return true;
        }
    }
}
