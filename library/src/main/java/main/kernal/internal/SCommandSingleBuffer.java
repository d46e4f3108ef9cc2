package main.kernal.internal;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * An asynchronous buffer to support command receiving from 
 * external applications while the navigator is processing 
 * the current command
 * <p>
 * The buffer holds a single command at a time.
 */
public class SCommandSingleBuffer {
	private SCommand fCommand;
	private boolean fAvailable = false;

	/**
	 * Get synchronized access to get a command
	 * @return A command or null
	 */
	public synchronized SCommand get() {
		while (!fAvailable) {
			try {
				wait();
			} 
			catch (InterruptedException e) 
			{
			}
		}

		if (fCommand != null)
		{
			// Speech is re-enabled only if no newer command has been generated since this one;
			// older commands stay silent.
			if (fCommand.id == SCommandID.getCurrentID())
			{
				//turn on speech for the most recent command
				TCTTSHub.autoSetSpeak(true);
			}
		}
		
		fAvailable = false;
		// Wakes a producer blocked in put.
		notifyAll();
		return fCommand;
	}

	/**
	 * Set synchronized access put a command KEY or INTERNAL
	 * Called for both internal or external commands
	 * 
	 * @param command A KEY or INTERNAL command
	 */
	public synchronized void put(SCommand command) 
	{
		// Holds one command: a second put blocks until get has taken the first.
		while (fAvailable)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e) 
			{
			}
		}

		fCommand = command;
		fAvailable = true;
		notifyAll();
	}

	/**
	 * Return true if a command is available
	 * @return True if a command is available; otherwise, false
	 */
	public boolean isCommandAvailable() {
		return fAvailable;
	}
}
