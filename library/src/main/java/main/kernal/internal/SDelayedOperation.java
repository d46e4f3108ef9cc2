package main.kernal.internal;

import core.TCOperationInterface;

import main.hub.SCommandFilterHub;
import main.kernal.SCommand;
import main.kernal.SDelayedOperationInterface;

/**
 * Performs an operation after a delay, then puts the requested commands into the command FIFO buffer.
 * <p>
 * A new action cancels the pending one; an operation already running is not interrupted.
 * The command identifiers '\u0001' and '\0' mean no command.
 */
public class SDelayedOperation implements SDelayedOperationInterface
{
	private Thread fTimer = null;

	/**
	 * Start a delayed operation: wait for delay milliseconds, then perform the operation
	 * @param delay The delay time in ms
	 * @param operation The operation performed
	 * @param type The command queued after the operation
	 * @param nextOperation The internal command queued after that
	 * @param operationName "external" queues the first command as a key command; otherwise as an internal command
	 * @param nextOperationCancel If true, no command is queued while the command filter is in its wait state
	 */
	@Override
	public synchronized void action(final int delay, final TCOperationInterface operation, final char type, 
			final char nextOperation, final String operationName, final boolean nextOperationCancel)
	{
		cancel();
		
		fTimer = new Thread("SDelayedOperation")
		{
			@Override
			public void run()
			{
				try
				{
					sleep(delay);
				}
				catch (InterruptedException e)
				{
					return;
				}
				
				if(!takeTimer(this))
				{
					return;
				}
				
				if(operation != null)
				{
					operation.action();
				}
				
				if(nextOperationCancel && SCommandFilterHub.getIgnoreWaitCommand())
				{
					return;
				}
				
				if(isCommand(type))
				{
					putCommand("external".equals(operationName) ? SCommandGenerator.emulateExternalCommand(type) : SCommandGenerator.makeInternalCommand(type));
				}
				
				if(isCommand(nextOperation))
				{
					putCommand(SCommandGenerator.makeInternalCommand(nextOperation));
				}
			}
		};
		fTimer.setDaemon(true);
		fTimer.start();
	}

	/**
	 * Cancel the pending operation, if it has not started yet
	 */
	@Override
	public synchronized void cancel()
	{
		if(fTimer != null)
		{
			fTimer.interrupt();
			fTimer = null;
		}
	}
	
	/**
	 * The waiting timer takes over the operation unless it was cancelled or replaced meanwhile
	 */
	private synchronized boolean takeTimer(Thread timer)
	{
		if(fTimer != timer)
		{
			return false;
		}
		
		fTimer = null;
		return true;
	}
	
	static boolean isCommand(char function)
	{
		return (function != '\u0001') && (function != '\0');
	}
	
	static void putCommand(SCommand command)
	{
		SCommandFifoBuffer.getInstance().put(command);
	}
}
