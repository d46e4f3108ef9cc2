package main.kernal.internal;

import java.util.ArrayList;
import java.util.List;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * An asynchronous buffer to support command receiving from external applications 
 * while the navigator is processing the current command.
 * <p>
 * A first in first out (FIFO) buffer is used to store the incoming commands.
 * The buffer is used when the processing of commands is separated from the receiving. 
 */
public class SCommandFifoBuffer 
{
	/**
	 * put blocks while 20 commands are queued, so processIn always has room when called from put.
	 */
	private static final int MAX_BUFFER_SIZE = 20;
	private static SCommandFifoBuffer fCommandFifoBuffer;
	private List<SCommand> fCommandList = new ArrayList<SCommand>();

	private boolean fAvailable = false;
	
	/**
	 * Get an instance of the command buffer
	 * @return An instance of the command buffer
	 */
	public static synchronized SCommandFifoBuffer getInstance()
	{
		if(fCommandFifoBuffer == null)
		{
			fCommandFifoBuffer = new SCommandFifoBuffer();
		}
		
		return fCommandFifoBuffer;
	}
	
	/** Get synchronized access to get commands in FIFO order
	 * 
	 * @return A command or null
	 */
	public synchronized SCommand get()
	{
		while (!fAvailable)
		{
			try 
			{
		        // An interrupt does not end the wait; the loop re-checks fAvailable.
		        wait();
		    } 
			catch (InterruptedException e)
		    { 
		    }
		}

		SCommand sCommand = processOut();
		
		// Stay available while commands remain, so the next get returns at once.
		if(fCommandList.size() > 0)
		{
			fAvailable = true;
		}
		else
		{
			fAvailable = false;
		}
		
		// Wakes producers blocked in put on a full buffer.
		notifyAll();
		return sCommand;
	}

	/** put a FIFO command - synchronized
	 * 
	 * @param command - A KEY or INTERNAL command to be buffered
	 */
	public synchronized void put(SCommand command)
	{
		// wait in case the buffer is full
		while (fCommandList.size() >= MAX_BUFFER_SIZE)
		{
	    	try 
	    	{
	    		wait();
	    	} 
	    	catch (InterruptedException e)
	    	{
	    	}
		}

		processIn(command);
		
		//turn off speech on the next command
		TCTTSHub.autoSetSpeak(false);
		
		// Set only after the command is added, so a woken get always finds one.
		fAvailable = true;
		notifyAll();
	}
	
	/**
	 * Insert the new command into the command buffer list
	 * @param sCommand The new command to be inserted
	 */
	private void processIn(SCommand sCommand)
	{
		if(fCommandList.size() < MAX_BUFFER_SIZE)
		{
			fCommandList.add(sCommand);
		}
	}
	
	/**
	 * Get the current command from the command list
	 * @return The current command
	 */
	private SCommand processOut()
	{
		if(fCommandList.size() > 0)
		{
			SCommand sCommand = fCommandList.get(0);
			fCommandList.remove(0);
			return sCommand;
		}
		else
		{
			return null;
		}
	}
}
