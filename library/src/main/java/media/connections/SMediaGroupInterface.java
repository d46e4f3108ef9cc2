package media.connections;

import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

/*
 * Interface for media groups of the media library.
 *
 */

public interface SMediaGroupInterface {

    // Sets the reference object.
    void setReference(Object referenceObject);
    
    // Gets source path.
    String getSourcePath();
    
    // Gets error message.
    String getErrorMessage(String errorCode);
    
    // Gets info message.
    String[] getInfoMessage();
    
    // Method for information group #1.
    void infoFirst();

    // Method for information group #2.
    void infoSecond();

    // Method for information group #3.
    void infoThird();

    // Method for information group #4.
    void infoFourth();

    // Method for navigation group #1.
    boolean navigationFirst();

    // Method for navigation group #2.
    boolean navigationSecond();

    // Method for navigation group #3.
    boolean navigationThird();

    // Finds in the media library.
    boolean findInLibrary();
    
    // Gets specific download parameter.
    String getDownloadParameter(String downloadPropertiesName, STask downloadPropertiesFrame);

    // Converts a file.
    void convert(String convertFileName, String newFileName);

    // Edits properties of the current item.
    void edit(char topMost);

    // Gets specific property.
    String getProperty(String propertyName);

    // Gets mode of bookmarks usage.
    String getBookmarksMode(String bookmarksModeFile);

    // Gets context menu list for the media group.
    SMenuList getContextMenuList(SControl treeComponent, String defaultLocalMenuName);

}
