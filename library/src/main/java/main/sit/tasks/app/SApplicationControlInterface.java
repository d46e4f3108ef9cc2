package main.sit.tasks.app;

import main.kernal.SApplicationListInterface;
import main.kernal.SCommand;

/**
 * Provides the interface to the application control and therefore the application list.
 */
public interface SApplicationControlInterface {
    /**
     * Process a command passed to the control and also the applications list, allowing the creation shutdown of
     * applications.
     *
     * @param receivedCommand The received created command.
     * @return True the received command was processed, false, the received command was not processed.
     */
    public boolean process(SCommand receivedCommand);

    /**
     * Get the application list.
     */
    public SApplicationListInterface getApplicationList();

    /**
     * Add an application.
     */
    public void addApplication(SApplicationInterface newApplication);

    /**
     * Add an application under the given name.
     */
    public void addApplication(String name, SApplicationInterface newApplication);

    /**
     * Remove an application.
     */
    public void removeApplication(SApplicationInterface application);

    /**
     * Remove the application with the given name.
     */
    public void removeApplication(String applicationName);

    /**
     * Start the application control.
     */
    public void start();

    /**
     * Activate the application with the given name.
     */
    public void activateApplication(String applicationName);

    /**
     * Inform about the current application.
     */
    public void infoCurrentApplication();
}
