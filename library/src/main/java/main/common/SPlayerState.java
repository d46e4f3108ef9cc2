package main.common;

import selbeMex.hub.TCTTSHub;

//********************************************************************************
//Global external state for the player.
//<p>
//Used to control state on resuming of a task from the task selector.
//********************************************************************************
public class SPlayerState {
    //----------------------------------------------------------------------------
    //The type of source: true is audio, false is video
    //----------------------------------------------------------------------------
    private static boolean fAudioSource = true;
    
    /**
     * True marks an audio source and false a video source. Only the flag is stored.
     */
    public static void setAudio(boolean status) {
        fAudioSource = status;
    }
    
    public static boolean isAudio() { return fAudioSource; }
    
    //----------------------------------------------------------------------------
    //Whether or not the player is playing.
    //----------------------------------------------------------------------------
    private static boolean fPlayingFlag = false;
    
    /**
     * Records state only and does not start or stop playback.
     */
    public static void setPlaying(boolean status) {
        fPlayingFlag = status;
    }
    
    public static boolean isPlaying() {
        return fPlayingFlag;
    }
    
    //----------------------------------------------------------------------------
    //Any message supplied to the conditional message queue after
    //the player starts.
    //----------------------------------------------------------------------------
    private static String fStateMessage = "";
    
    /**
     * Must not be null, because conditionalStateMessage calls length on it. An empty string clears
     * any pending message, and a set message is spoken once and then cleared.
     */
    public static void setStateMessage(String message) {
        fStateMessage = message;
    }
    
    //----------------------------------------------------------------------------
    //Play the message if available, and clear.
    //----------------------------------------------------------------------------
    public static void conditionalStateMessage() {
        //Only speak if non-empty.
        if (fStateMessage.length() == 0) { return; }
            
        //Directly send to speech.
        TCTTSHub.speakAlways(fStateMessage);
        
        //And don't repeat until set again.
        fStateMessage = "";
    }
}
