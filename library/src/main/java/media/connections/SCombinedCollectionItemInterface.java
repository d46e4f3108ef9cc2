package media.connections;

/*
 *
 * Interface for items of combinations of media files.
 *
 */

public interface SCombinedCollectionItemInterface {

    // Gets item type.
    String getType();

    // Gets item name.
    String getName();

    // Sets item name.
    void setName(String itemName);

    // Gets item identifier.
    String getID();

    // Indicates this item is disabled.
    boolean getDisabled();
    
    // Sets item identifier.
    void setID(String itemID);

    // Gets section name.
    String getSection();

    // Sets section name.
    void setSection(String sectionName);

    // Gets page label.
    String getPageLabel();

    // Sets page label.
    void setPageLabel(String pageLabel);

    // Sets item object.
    void setObject(Object object);

    // Gets item media type.
    String getMediaType();

    // Gets item text.
    String getText();

    // Indicates this item is loaded.
    boolean getLoaded();

    // Sets loaded.
    void setLoaded(boolean loaded);

    // Gets buffer directory name.
    String getBufferDirectory();

    // Sets buffer directory name.
    void setBufferDirectory(String bufferDirectory);

    // Gets item length in seconds from the clip information.
    float getLengthSecondsFromClipInfo();

    // Gets current clip index.
    int getClipIndex();

    // Sets current clip index.
    void setClipIndex(int clipIndex);

    // Finds the clip for the given item offset.
    float findClipFromItemOffset(float positionSecondsModifier);

    // Gets accumulated length of the previous clips in seconds.
    float getPreviousAccumulatedClipsLengthSeconds();

    // Gets clip audio source path.
    String getClipAudioSourcePath();

    // Gets clip audio buffer source path.
    String getClipAudioBufferSourcePath();

    // Sets clip audio buffer source path.
    void setClipAudioBufferSourcePath(String clipAudioBufferSourcePath);

    // Gets clip start time.
    float getClipBeginSeconds();

    // Gets clip stop time.
    float getClipEndSeconds();

    // Sets clip start and end times.
    void setClipBounderies(float clipStartTimeSeconds, float clipStopTimeSeconds);

    // Sets clip identifier.
    void setClipID(String clipID);

    // Adds clip information to the list of clips.
    void addClip(String clipID, float clipStartTimeSeconds, float clipStopTimeSeconds, String clipAudioFile);

    // Moves to the next clip.
    boolean nextClip();

    // Moves to the previous clip.
    boolean previousClip();

    // Checks the integrity of the clips.
    boolean checkClipIntegrity();

    // Prints clips information.
    void printClipsDetails();

    // Gets info object of the item.
    Object getInfoObject();
    
    // Sets info object of the item.
    void setInfoObject(Object infoObject);

}
