package media.connections;

/*
 * Interface for the classes implementing the Text Player service.
 *
 */

public interface STextPlayerInterface {
    
    // Loads the current text item.
    boolean loadItem(long positionMilliSecondsModifier, boolean resetPendingNavigation);
    
    // Speaks the text buffer.
    void speakBuffer();
    
    // Sets the character index.
    void setCharIndex(int charIndex);
    
    // Gets the character index.
    int getCharIndex();

    // Gets the size in lines of the text buffer.
    int getSizeInLines();

    // Gets service information.
    String getInfo(String infoType);

    // Stops playing.
    boolean stop();
    
    // Starts playing.
    boolean start();
    
    // Unloads the item.
    boolean unloadItem();

    // Moves to the current segment.
    void currentSegment(String auxiliaryUnitMark);

    // Moves to the next segment.
    void nextSegment(String auxiliaryUnitMark);
    
    // Moves to the previous segment.
    void previousSegment(String auxiliaryUnitMark);

    // Synchronizes navigation unit.
    void synchronizeNavigationUnit(String auxiliaryUnitMark);

    // Handles the end of the text block.
    void endOfBlock();

    // Edits properties of the current item.
    boolean edit(char itemType);

}
