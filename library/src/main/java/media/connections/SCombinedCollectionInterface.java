package media.connections;

import java.util.List;

import main.sit.tasks.ui.SOptionsContent;

/*
 * Interface for combinations of media files.
 *
 */

public interface SCombinedCollectionInterface {

    // Loads a combination of the audio sources from "sourcePath".
    void load(String sourcePath) throws SCombinedCollectionException;

    // Adds an item to the combined collection.
    void add(String combinedItem, String combinedItemInfo, boolean combinedItemLoaded) throws SCombinedCollectionException;

    // Saves the combined collection to "sourcePath".
    void save(String sourcePath) throws SCombinedCollectionException;

    // Gets name of the combined collection.
    String getName();

    // Gets identifier of the combined collection.
    String getIdentifier();

    // Gets source path of the combined collection.
    String getSourcePath();

    // Gets navigation units of the combined collection.
    String[] getUnits();
    
    // Gets options content for the combined collection.
    SOptionsContent getOptionsContent();

    // Selects from the combined collection.
    void selectFromCollection();

    // Searches for an item in the combined collection.
    boolean findItem(String boundaryText, boolean findFromCombinedItemBegin);

    // Gets size of the combined collection.
    int getSize();

    // Gets current item object.
    SCombinedCollectionItemInterface getSelectedItem();

    // Gets current index in the combined collection.
    int getSelectedIndex();

    // Sets current index in the combined collection.
    void setSelectedIndex(int selectedIndex);

    // Moves to next item in the combined collection.
    void next(String scope, boolean mode);

    // Moves to previous item in the combined collection.
    void previous(String scope, boolean mode);

    // Gets status information.
    String getStatus();

    // Indicates whether playing is started automatically on a major unit change.
    boolean isAutoStartOnMajorUnitChange();

    // Gets list of items of the combined collection.
    List<SCombinedCollectionItemInterface> getCollectionItemList(boolean startFromBeginning);

    // Sets list of items of the combined collection.
    void setCollectionItemList(List<SCombinedCollectionItemInterface> collectionItemList);
    
    // Gets specific property.
    String getProperty(String propertyName);

    // Sets specific property.
    boolean setProperty(String propertyName, String propertyValue);
    
    // Frees resources.
    void freeResources();

    // Edits properties of the combined collection.
    void edit(char itemType);
    
    // Gets the indirect source path.
    String getIndirectSourcePath();

}
