package media.connections;

/*
 * Interface for classes implementing plugins for audio player events notification.
 *
 * The methods are "before" and "after" events and return boolean results.
 *
 */

public interface SAudioPlayerEventsPluginInterface {

    // Initializes plugin.
    boolean initialize();

    // Before load media event.
    boolean beforeLoadMedia();

    // After load media event.
    boolean afterLoadMedia();

    // Before unload media event.
    boolean beforeUnloadMedia();

    // After unload media event.
    boolean afterUnloadMedia();

    // Before start event.
    boolean beforeStart();

    // After start event.
    boolean afterStart();

    // Before stop event.
    boolean beforeStop();

    // After stop event.
    boolean afterStop();

}
