package media.connections;

import main.sit.tasks.ui.STask;

/*
 * Co-interface for the combined player control.
 *
 */

public interface SCGarneVikControlInterface {

    // Gets media group.
    String getMediaGroupIdentifier();
    // Sets media group.
    void setMediaGroupIdentifier(String mediaGroupIdentifier);

    // Adds a navigation unit.
    void addNavigationUnit(String navigationUnitName, String navigationUnitMark);

    // Clears the navigation units.
    void clearNavigationUnits();

    // Locates a navigation unit by name and returns its index.
    int locateNavigationUnitName(String navigationUnitName);

    // Gets current index of the navigation unit.
    int getNavigationUnitIndex();

    // Sets current index of the navigation unit.
    void setNavigationUnitIndex(int unitIndex);

    // Moves to next navigation unit.
    void nextNavigationUnit();

    // Moves to previous navigation unit.
    void previousNavigationUnit();

    // Prints information on the controller.
    void info();

    // Prints information on the current item.
    void infoItem(boolean detailed);

    // Prints information on the current navigation unit.
    void infoNavigationUnit();

    // Gets current navigation unit name.
    String getCurrentNavigationUnitName();

    // Gets current navigation unit mark.
    String getCurrentNavigationUnitMark();

    // Gets information on the controller.
    String getInformation();

    // Gets parent task.
    STask getParentTask();

    // Gets current mode of the shuffle feature.
    boolean getShuffleMode();
    // Sets current mode of the shuffle feature.
    void setShuffleMode(boolean shuffle);

    // Gets current mode of the sort feature.
    boolean getSortMode();
    // Sets current mode of the sort feature.
    void setSortMode(boolean sort);

    // Gets current mode of the repeat feature.
    boolean getRepeatMode();
    // Sets current mode of the repeat feature.
    void setRepeatMode(boolean repeat);

}
