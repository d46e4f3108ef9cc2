package media.connections;

import main.sit.tasks.ui.STask;

/*
 *
 * Co-interface for the combined player control listener.
 *
 */

public interface SGarneVikControlListenerInterface {

    // Gets media group.
    String getMediaGroupIdentifier();
    // Sets media group.
    void setMediaGroupIdentifier(String mediaGroupIdentifier);

    // Adds a unit.
    void addUnit(String majorSegmentMark, String minorSegmentMark);

    // Clears the units.
    void clearUnits();

    // Locates a unit by name and returns its index.
    int locateUnitName(String majorSegmentMark);

    // Gets current unit index.
    int getUnitIndex();

    // Sets current unit index.
    void setUnitIndex(int unitIndex);

    // Moves to next unit.
    void nextUnit();

    // Moves to previous unit.
    void previousUnit();

    // Prints information on the controller.
    void info();

    // Prints information on the current unit.
    void infoUnit();

    // Gets current unit name.
    String getCurrentUnitName();

    // Gets current unit mark.
    String getCurrentUnitMark();

    // Gets information on the controller.
    String getInformation();

    // Gets parent task.
    STask getParentTask();

    // Prints focused control information.
    void focusInfo();

    // Gets current mode of the mute feature.
    boolean getPlayingSpeechMute();

    // Gets current mode of the repeat feature.
    boolean getRepeatMode();

}
