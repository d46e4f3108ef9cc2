package main.common;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.utilities.OS;

import selbeMex.hub.TCTTSHub;

/**
 * Global information for user feedback of SpeakOn state.
 */
public class SGlobalInfo {
    //----------------------------------------------------------------------------
    //Information levels
    //----------------------------------------------------------------------------
    public static final int INFO_LEVEL_MIN = 1;
    public static final int INFO_LEVEL_MED = 2;
    public static final int INFO_LEVEL_MAX = 3;
    
    /** Flag setting which determines interaction levels */
    private static int fInfoLevel = INFO_LEVEL_MAX;
    
    public static int getInfoLevel() {
        return fInfoLevel;
    }
    
    /**
     * No range check is done. startProductMessage treats only exactly 1 as minimal, while
     * focusMessage treats anything not above 1 as minimal. A value of 0 therefore gives the full
     * start message but the short focus message.
     */
    public static void setInfoLevel(int infoLevel) {
        fInfoLevel = infoLevel;
    }
    
    //----------------------------------------------------------------------------
    //Tips display levels
    //----------------------------------------------------------------------------
    public static final String TIP_LEVEL_NONE = "none";
    public static final String TIP_LEVEL_SOME = "some";
    public static final String TIP_LEVEL_ALL = "all";
    public static final String TIP_LEVEL_AUTO = "auto"; //Special case used internally

    
    /** Flag setting which determines tip level display */
    private static String fTipLevel = TIP_LEVEL_SOME;
    
    public static String getTipLevel() {
        return fTipLevel;
    }
    
    /**
     * Must not be null, because startProductMessage calls equals on the stored value.
     */
    public static void setTipLevel(String tipLevel) {
        fTipLevel = tipLevel;
    }
    
    //----------------------------------------------------------------------------
    //Context Help modes and global flags
    //----------------------------------------------------------------------------  
    /** Flag determines context help readback mode for player components */
    private static boolean fContextHelpInputMode = false;

    //----------------------------------------------------------------------------
    //System status flags as user messages
    //----------------------------------------------------------------------------
    //Flag setting which determines details of connections
    private static String fPreviousInternetMessage = "";
    
    //Suppress focus message in favour of other useful messages on startup.
    private static boolean fFocusMessageAllowed = true;
    
    //----------------------------------------------------------------------------
    //Behavioral mode which says whether task speech is played on a notification cue.
    //----------------------------------------------------------------------------
    private static boolean fSilentTaskSpeechMode = false;

    //----------------------------------------------------------------------------
    //Produce a common message for this product and profile.
    //----------------------------------------------------------------------------
    public static void startProductMessage(
                        boolean shortMessageMode,
                        boolean speakWait,
                        String productTipMessage) {
        //Build the message
        String message = "";
        // Short mode with speakWait gives caption + ".  Please wait.  ". Without speakWait it
        // gives caption + ".  ". In long mode, INFO_LEVEL_MIN gives the same short form and any
        // other level gives caption + " " + profile caption + ".  ".
        if (shortMessageMode) {
            if (speakWait) {
                message = TCConfigProduct.getTCBrandCaption() +
                            ".  Please wait.  ";
            } else {
                message = TCConfigProduct.getTCBrandCaption() +
                            ".  ";
            }
        } else {
            //Here we speak the short product form by default.
            if (fInfoLevel == INFO_LEVEL_MIN) {
                message = TCConfigProduct.getTCBrandCaption() +
                            ".  ";
            } else {
                //The full message format.
                message = TCConfigProduct.getTCBrandCaption() +
                            " " + TCConfig.getTCProfileCaption() + ".  ";
            }
        }
        
        //In alpha and beta mode always be clear
        TCConfigProduct.Release releaseMode =
            TCConfigProduct.getProductReleaseMode();
        // The release notice is appended in every mode and at every info level.
        if (releaseMode.equals(TCConfigProduct.Release.ALPHA)) {
            message = message + "This is an alpha version for testing, " +
                                "not intended for public distribution.";
        }else if (releaseMode.equals(TCConfigProduct.Release.BETA)) { 
            message = message + "This is a beta version for evaluation, " +
                                "intended only for limited distribution.";
        }
        
        //Add the product tip message as appropriate.
        if (!fTipLevel.equals(TIP_LEVEL_NONE)) { 
            // Skipped only for "none"; "some", "all", "auto" and any other value append the tip. A
            // null tip is appended as the text "null".
            message = message + " " + productTipMessage;
        }
        
        // The same message is spoken either way; only the hub call differs with multi-application
        // mode.
        if (TCConfig.isMultiApplicationsMode()) {
            TCTTSHub.speakAsync(message);
        } else {
            TCTTSHub.speak(message);
        }
    }
    
    //----------------------------------------------------------------------------
    //Produce a common message for shutdown.
    //----------------------------------------------------------------------------   
    public static String getProductShutdownMessage() {
        // Takes the profile caption from TCConfigProduct, whereas startProductMessage takes it
        // from TCConfig.
        return "Shutting down " + TCConfigProduct.getTCBrandCaption() +  " " +
               TCConfigProduct.getTCProfileCaption() + ". ";
    }

    //----------------------------------------------------------------------------
    //Provide Context Aware OS Shutdown messages
    //----------------------------------------------------------------------------     
    public static String getShutdownOSMessage() {
          // Checks run in this order and the first match wins. An unrecognised system gets a
          // message that does not announce a shutdown.
          if (OS.isWindows()) {
              return "Shutting down Windows please wait.";

          } else if (OS.isMac()) {
              return "Shutting down the Mac please wait.";

          } else if (OS.isLinux()) {
              return "Shutting down Linux please wait.";

          } else {
              return "Operating System not recognized.";
          }
    }
    
    //----------------------------------------------------------------------------
    //Notify user of potential waiting time where user input might block.
    //----------------------------------------------------------------------------
    public static void waitMessage() {
        // Spoken through the synchronous speak call, unlike the async path in startProductMessage.
        TCTTSHub.speak("Please wait...");
    }
    
    //----------------------------------------------------------------------------
    //Notify user of any internet wait where user input might block.
    //----------------------------------------------------------------------------  
    public static void connectionInternetMessage() {
        TCTTSHub.speak("Connecting...");
    }

    //----------------------------------------------------------------------------
    //Notify user of more specific media connections.
    //----------------------------------------------------------------------------
    public static String getConnectionInternetMediaMessage() {
        //Apply logic to reduce redundant connection messages.
        if (!fPreviousInternetMessage.equalsIgnoreCase("feed")) {
            // "Connecting..." is skipped only straight after a feed message. For example, feed
            // then media speaks it once, while media then media speaks it twice.
            connectionInternetMessage();
        }
        
        //Store previous message to avoid any repeats.
        fPreviousInternetMessage = "media";
        
        // The returned text is not spoken here; the caller decides what to do with it.
        return "Connecting to internet media, please wait";
    }

    //----------------------------------------------------------------------------
    //Notify user of more specific directory connections.
    //----------------------------------------------------------------------------
    public static String getConnectionInternetDirectoryMessage() {
        // Directory and feed always speak "Connecting..."; they only record themselves for the
        // media check.
        connectionInternetMessage();
        
        //Store previous message to avoid any repeats.
        fPreviousInternetMessage = "directory";
        
        return "Connecting to internet directory, please wait";
    }

    //----------------------------------------------------------------------------
    //Notify user of more specific feed connections.
    //----------------------------------------------------------------------------
    public static String getConnectionInternetFeedMessage() {
        connectionInternetMessage();
        
        //Store previous message to avoid any repeats.
        fPreviousInternetMessage = "feed";
        
        return "Connecting to internet feed, please wait";
    }
    
    //----------------------------------------------------------------------------
    //Notify user of focus status.
    //<p>
    //For instance this speaks that Speak On has focus, with strings pulled from
    //the product settings. Uses the always speak mode.
    //----------------------------------------------------------------------------
    public static void focusMessage(boolean mode) {
        //Inline the flag here.
        if (!fFocusMessageAllowed) {return;}

        // When the flag is off, both gained and lost messages are suppressed. At INFO_LEVEL_MIN or
        // below, losing focus says nothing.
        if (mode) {
            if (fInfoLevel > INFO_LEVEL_MIN) {
                TCTTSHub.speakAlways(TCConfigProduct.getTCBrandCaption() +  " " +
                            TCConfigProduct.getTCProfileCaption() + " gained focus");
            } else {
                TCTTSHub.speakAlways(TCConfigProduct.getTCBrandCaption() +  " focus");
            }
        } else {
            if (fInfoLevel > INFO_LEVEL_MIN) {
                TCTTSHub.speakAlways(TCConfigProduct.getTCBrandCaption() +  " " +
                        TCConfigProduct.getTCProfileCaption() + " lost focus");
            }            
        }
    }
    
    //----------------------------------------------------------------------------
    //Access methods for flag
    //----------------------------------------------------------------------------
    public static boolean isFocusMessageAllowed() {
        return fFocusMessageAllowed;
    }

    /**
     * Stays in effect until set again; no code in this class resets it.
     */
    public static void setFocusMessageAllowed(boolean mode) {
        fFocusMessageAllowed = mode;
    }
    
    public static boolean getContextHelpInputMode() {
        return fContextHelpInputMode;
    }

    public static void setContextHelpInputMode(boolean mode) {
        fContextHelpInputMode = mode;
    }
    
    public static void setSilentTaskSpeechMode(boolean mode) {
        fSilentTaskSpeechMode = mode;
    }

    public static boolean getSilentTaskSpeechMode() { 
        return fSilentTaskSpeechMode;
    }
    
    /** Direct access to spoken string using a custom layer. */
    public static void notificationMessage(String message) {
        // Two separate speakAlways calls, so the heading and the message are queued as distinct
        // utterances.
        TCTTSHub.speakAlways("SpeakOn Notification:");
        TCTTSHub.speakAlways(message);
    }
}
