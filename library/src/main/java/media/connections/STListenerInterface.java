package media.connections;

import core.support.TCBundleConfig;

import main.sit.tasks.ui.SMenu;

/*
 * STListener - interface for updating the main thread from the embedded threads.
 * 
 */

public interface STListenerInterface {

    // Sets caption.
    void setCaption(String captionString);
    
    // Sets context.
    void setContext(String contextString);
    
    // Shows the frame.
    void show();
    
    // Closes the frame.
    void close();
    
    // Gets menu.
    SMenu getMenu();
    
    // Loads a new media file to a player.
    void loadPlayer(String sourcePath, String auxiliaryUnitName, String unitName, String signatoryServiceName, String signatoryMainMenuName, boolean keepListPosition, boolean autoStart, String majorSegmentName, String majorSegmentMark, String auxiliaryUnitMark, boolean isInternetSource, boolean loadFirstMedia);
    
    // Loads the last played media to a player.
    void loadPlayerWithLastMedia();
    
    // Adds a media file to the Combined Player collection.
    void addToCollection(String sourcePath, String auxiliaryUnitName, String unitName, String signatoryServiceName, String signatoryMainMenuName, boolean keepListPosition, boolean autoStart, String majorSegmentName, String majorSegmentMark, boolean isInternetSource);
    
    // Action when focus has been lost for the application.
    void actOnApplicationFocusLost();
    
    // Gets Combined Player.
    SGarneVikInterface getGarneVik();
    
    // Gets Combined Player plug-in manager.
    SGarneVikPlugInManagerInterface getGarneVikPlugInManager(TCBundleConfig bundleConfig);

    // Gets Combined Collection.
    SCombinedCollectionInterface getCombinedCollection();

    // Gets current Combined Collection size.
    int getCombinedCollectionSize();

    // Gets current media group.
    String getMediaGroupIdentifier();

    // Moves to the first media.
    void moveToFirstMedia();

    // Moves to the current media.
    void moveToCurrentMedia();

    // Moves to the last media.
    void moveToLastMedia();

    // Adds bookmark.
    void addBookmark();

    // Saves current parameters to the database and to the last played.
    void saveParametersToDatabaseAndLastPlayed();

    // Deletes current bookmark.
    void deleteBookmark();

    // Deletes all bookmarks.
    void deleteAllBookmarks();

    // Deletes all bookmarks for the file.
    void deleteAllFileBookmarks(String directoryName);

    // Gets current source path.
    String getSourcePath();

    // Gets Combined Player control information.
    String getPlayerControlInformation();

    // Sets the Combined Player control information.
    void setPlayerControlInformation(String playerControlInformation);

    // Sets Combined Player control tip level.
    void setPlayerControlTipLevel(String playerControlTipLevel);

    // Stops playing.
    void stopPlaying(String unitMark);

    // Closes Combined Player.
    void closeGarneVik();

    // Frees Combined Collection resources.
    void freeCombinedCollectionResources();

    // Frees Combined Player resources.
    void freeGarneVikResources();

    // Gets Combined Player control.
    SCGarneVikControlInterface getGarneVikControl();
}
