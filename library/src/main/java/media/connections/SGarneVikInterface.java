package media.connections;

/*
 * Interface for the classes implementing the Combined Player service.
 *
 */

public interface SGarneVikInterface {
    
    // Sets the combined collection index.
    void setSelectedCombinedCollectionIndex(int selectedCombinedCollectionIndex);

    // Sets bookmarks information.
    public void setBookmarks(int bookmarkListSize, int bookmarkRecalledIndex);

    // Plays the next item.
    void nextPlay();

    // Loads the current item.
    boolean loadItem(long itemBookmarkTimeSeconds, boolean autoStart, boolean resetPendingNavigation);
    
    // Unloads the current item.
    void unloadItem();
    
    // Sets the current item index.
    void setItem(int itemIndex);
    
    // Finds an item.
    void findItem(String locateItemNameAndMessagePoint);

    // Determines the audio source of the current item.
    boolean determineSource();

    // Indicates whether the audio source is a local audio file.
    boolean isLocalAudioFile();

    // Sets index in the current segment.
    void setSegmentInnerIndex(long segmentInnerIndex);
    
    // Gets index in the current segment.
    long getSegmentInnerIndex();
    
    // Stops playing.
    boolean stop();

    // Mutes when "mute" is true and unmutes when it is false.
    boolean mute(boolean mute);

    // Starts playing.
    boolean start();

    // Starts or stops playing according to current status.
    void toggleStartStop();

    // Gets combined player listener.
    Object getGarneVikListener();
    // Gets combined collection.
    SCombinedCollectionInterface getCombinedCollection();
    // Gets audio player.
    SAudioPlayerInterface getAudioPlayer();
    // Gets text player.
    STextPlayerInterface getTextPlayer();

    // Gets service information.
    String getInfo(String infoType);

    // Indicates whether streaming navigation is allowed.
    boolean isStreamingNavigationAllowed();

    // Gets information on whether an item is loaded.
    boolean isItemLoaded();
    // Sets/resets 'itemLoaded'.
    void setItemLoaded(boolean itemLoaded);
    
    // Gets information on whether Combined Player is playing.
    boolean isPlaying();
    // Sets/resets 'playing'.
    void setPlaying(boolean playing);
    
    // Gets information on whether Combined Player is requested to play.
    boolean isPlayingRequired();
    // Sets/resets 'playingRequired'.
    void setPlayingRequired(boolean playingRequired);
    
    // Gets information on whether Combined Player is working with audio or with text.
    boolean isAudio();
    
    // Moves to next segment.
    void nextSegment(String beginSegment, String endSegment);
    // Moves to previous segment.
    void previousSegment(String beginSegment, String endSegment);
    // Moves to current segment.
    void currentSegment(String beginSegment, String endSegment);

    // Sets major segment.
    void setMajorSegment(int majorSegmentIndex);
    
    // Synchronizes navigation unit.
    void synchronizeNavigationUnit(String auxiliaryUnitMark);
    
    // Configures the navigation units.
    void configureNavigationUnits();

    // Unloads the player.
    void unloadPlayer();
    
    // Engages the audio player.
    boolean engageAudioPlayer();

    // Edits properties of the current item.
    boolean edit(char itemType);

    // Sets audio player events plugin.
    void setAudioPlayerEventsPlugin(SAudioPlayerEventsPluginInterface audioPlayerEventsPlugin);

}
