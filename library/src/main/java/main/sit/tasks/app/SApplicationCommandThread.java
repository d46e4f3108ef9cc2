package main.sit.tasks.app;

import main.kernal.SCommand;
import main.kernal.internal.SCommandSingleBuffer;
import main.sit.tasks.ui.STask;

/**
 * Command thread for the application interface.
 */
public class SApplicationCommandThread extends Thread {
    /**
     * Home interface for all applications
     */
    private SInterface fInterface;
    /**
     * Command buffer.
     */
    private SCommandSingleBuffer fCommandSingleBuffer;

    /**
     * Thread running flag
     */
    private boolean fRunningFlag = true;

    /**
     * Modal task
     */
    private STask fModalTask;

    /**
     * Constructor for creating the command thread.
     *
     * @param commandSingleBuffer The command buffer which is used
     * @param newInterface        The application interface, this is the home interface for all applications
     */
    public SApplicationCommandThread(
            SCommandSingleBuffer commandSingleBuffer,
            SInterface newInterface)
    {
        this.fCommandSingleBuffer = commandSingleBuffer;
        this.fInterface = newInterface;
        // The priority is set in the constructor, before the thread is started.
        setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * Set the modal task for the application thread if this is null this application interface has access to the
     * keyboard other wise the modal task has access.
     *
     * @param newModalTask The modal task
     */
    public void setModalTask(STask newModalTask) {
        fModalTask = newModalTask;
    }

    /**
     * Request the thread stops running and drain the remaining commands from the buffer.
     */
    public void stopThread() {
        try {
            // The flag is cleared first and the thread is then interrupted, so a run loop blocked
            // in get can wake and exit.
            fRunningFlag = false;
            interrupt();
            // Queued commands are discarded, not processed. There is a 10 ms pause before each one
            // is removed.
            while (fCommandSingleBuffer.isCommandAvailable()) {
                sleep(10);
                fCommandSingleBuffer.get();
            }
        }
        catch (Exception ex) {
            // An exception, such as an interrupt during sleep, ends the draining early and leaves
            // any remaining commands in the buffer.
            return;
        }
    }

    /**
     * The interface loop.
     */
    public void run() {
        // The flag is only checked between commands, so a command already taken from the buffer is
        // still dispatched.
        while (fRunningFlag) {
            SCommand command = fCommandSingleBuffer.get();
            // A null from the buffer means there is no command, for example after an interrupt,
            // and the loop just checks the flag again.
            if (command != null) {
                if (fModalTask == null) {
                    fInterface.process(command);
                }
                else {
                    // With a modal task active, the interface gets the first chance at the
                    // command. The modal task only receives commands the interface reports as not
                    // handled.
                    boolean processRequired = fInterface.interfaceProcess(command);
                    if (!processRequired) fModalTask.process(command);
                }
            }
        }
    }
}
