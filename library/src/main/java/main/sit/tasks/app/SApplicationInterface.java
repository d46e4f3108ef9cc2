package main.sit.tasks.app;

import main.kernal.SCommand;
import main.kernal.internal.SCommandSingleBuffer;

/**
 * Provides methods which allow application to control the interface, includes methods for providing information on
 * current tasks.
 */
public interface SApplicationInterface {

    /**
     * Return the command single buffer.
     *
     * @return The command single buffer.
     */
    public SCommandSingleBuffer getCommandSingleBuffer();

    /**
     * Information for switching downstream from the current application which includes issuing information for the
     * current task.
     */
    public void infoDownstreamToFocus();

    /**
     * Action to be taken after focus has been gained by the application, by a task in the application.
     */
    public void onAfterFocusGained(SCommand receivedCommand);

    /**
     * Action to be taken before focus is lost by the application, should be used carefully.
     */
    public void onBeforeFocusLost(SCommand receivedCommand);
}
