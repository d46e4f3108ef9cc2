package media.connections;

/*
 * Common utility class of application constants for the classes dealing with media.
 * 
 */

public class SAppMediaConstants {

    // Application start mode: player with a single media file.
    final public static String APP_START_MODE_PLAYER_LOAD = "player-load";
    // Application start mode: player with a single media file added to other files.
    final public static String APP_START_MODE_PLAYER_ADD = "player-add";
    // Application start mode: library.
    final public static String APP_START_MODE_LIB = "library";
    // Application start mode: user library.
    final public static String APP_START_MODE_LIB_USER = "library-user";
    
    // "Media" manager type.
    final public static String MANAGER_MEDIA_TYPE = "media";
    
}
