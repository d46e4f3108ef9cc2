package media.connections;

import core.support.TCBundleConfig;

/*
 * Interface for audio player managers.
 *
 */

public interface SAudioPlayerManagerInterface {
    
    // Gets an audio player for the combined player.
    public SAudioPlayerInterface getAudioPlayer(SGarneVikInterface COMBINED_PLAYER, TCBundleConfig bundleConfig, String playerType);
    
}
