package media.connections;

import extra.model.tree.STreeException;
import extra.model.tree.STreeNodeModelInterface;

import main.kernal.SCommand;

/*
 *
 * Interface for the tree library media control.
 *
 */

public interface SCTreeLibraryMediaControlInterface {

    // Initializes the interface.
    void initialize() throws STreeException;
    
    // Locates the node for the specified group name.
    boolean locateNode(String groupName) throws STreeException;

    // Main processing of a tree library media control command.
    boolean processMain(SCommand command);

    // Moves down the tree to the level of children of the current node.
    void downLevel();
    
    // Moves up the tree to the parent level.
    void upLevel();
    
    // Moves to the next node in the level.
    void nextNode();
    
    // Moves to the previous node in the level.
    void previousNode();
    
    // Gets the current node positions in the tree levels as an array.
    int[] getNavigationUnitArray();
    
    // Moves to the first node in the level.
    void firstNode();
    
    // Moves to the last node in the level.
    void lastNode();
    
    // Returns the current node.
    STreeNodeModelInterface getCurrentNode();
    
    // Gets the source path of the current node.
    String getCurrentNodeSourcePath();
    
    // Gets the item name of the node at a given level.
    String getLevelNodeItemName(int levelID);
    
    // Gets the current media group.
    SMediaGroupInterface getMediaGroup();

    // Gets the identifier of the current media group.
    String getMediaGroupIdentifier();

    // Get the current level of the library tree.
    int getLevel();

    // Conditionally sets the media group from the current node.
    void conditionalMediaGroupFromNode();

    // Prints the general information on the interface.
    void info();

    // Prints the current node information.
    void infoNode();
    
    // Prints node information for the given object.
    void infoNode(Object requestedOrder);

    // Configures the filter.
    void configureFilter(String filterType, String filterID);

}
