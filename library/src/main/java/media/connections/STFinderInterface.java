package media.connections;

/*
 * STFinderInterface - interface for classes implementing the media library finder.
 * 
 */

public interface STFinderInterface {

    // Adds the current selected item(s) to collection.
    void addToCollection(boolean bufferSource, boolean autoStart);

    // Shows the interface.
    void show();

    // Indicates whether the interface is closed.
    boolean isClosed();

    // Gets library control interface.
    SCTreeLibraryMediaControlInterface getLibraryControl();
    
    // Gets media group.
    SMediaGroupInterface getMediaGroup();

    // Gets current media group identifier.
    String getMediaGroupIdentifier();

    // Gets current level.
    int getLevel();

    // Prints the current node information.
    void infoNode();

    // Moves to one level up in the current hierarchy.
    void upTreeLevel();
    
}
