package media.connections;

/*
 *
 * Player constants class.
 *
 */

public class SPlayerConstants {

    // NP identifier.
    public final static String NP_ID = "np#";
    
    // WMP identifier.
    public final static String WMP_ID = "wmp#";
    
    // RealPlayer identifier.
    public final static String RP_ID = "rp#";
    
    // JavaFX identifier.
    public static final String JFX_ID = "jfx#";
    
    // Players.
    public enum Players {
        // Native player
        NATIVE,
        
        // Windows Media Player
        WINDOWS,
        
        // RealPlayer
        REAL,
        
        // JavaFX
        JFX,
        
        // No player
        NONE;
    }
    
}
