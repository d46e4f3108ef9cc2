package media.connections;

import java.io.InputStream;

/*
 * Interface for the classes implementing the audio players service.
 * 
 */

public interface SAudioPlayerInterface {
    
    // Unloads the player.
    boolean unloadPlayer();

    // Loads media from a remote stream.
    boolean loadMediaRemoteStream(InputStream mediaRemoteStream, boolean filePlay, boolean resetPendingNavigation);
    
    // Loads current item.
    boolean loadItem(long position, boolean respectAutoStart, boolean resetPendingNavigation);
    
    // Unloads current audio item.
    boolean unloadItem();

    // Starts playing.
    boolean start();
    
    // Stops playing.
    boolean stop();

    // Engages audio player control.
    void engageAudioControl(boolean cancelWhenRemoteEngineFailed);
    
    // Mutes when "mute" is true and unmutes when it is false.
    boolean mute(boolean mute);

    // Moves to the next minor segment.
    void nextMinorSegment(String auxiliaryUnitMark);

    // Moves to the previous minor segment.
    void previousMinorSegment(String auxiliaryUnitMark);

    // Returns the current minor segment position in milliseconds.
    long getCurrentMinorSegmentPosition();
    
    // Returns the current minor segment position in seconds.
    long getCurrentMinorSegmentPositionSecondsWrapper();
    
    // Returns true when seek navigation is supported.
    boolean isSeekSupported();
    
    // Sets seek position.
    void seek(long seekPosition);

    // Returns true for Internet-based sources.
    boolean isInternetSource();

    // Gets service info.
    String getInfo(String categoryRequested);
    
    // Returns timing information string for the current segment.
    String getTimingInfo(long currentSegmentPositionMilliSeconds, long currentSegmentLengthMilliSeconds);
    
    // Returns music information for streamed media.
    SMusicInfoInterface getMusicInfo();
    
}
