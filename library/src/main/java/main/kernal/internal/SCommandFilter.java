package main.kernal.internal;

import main.kernal.SCancelListenerInterface;
import main.kernal.SCommand;
import main.kernal.SCommandFilterInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Filters the incoming commands (internal and external).
 * <p>
 * While a wait operation is in progress, or while an application is loading, 
 * commands are intercepted; otherwise they are passed on to the command FIFO buffer.
 */
public class SCommandFilter implements SCommandFilterInterface
{
	private SCommandFifoBuffer fCommandFifoBuffer;
	private String fCommandSource = "standard";
	private boolean fIgnoreWaitCommand = false;
	private boolean fApplicationWaitMessageSpoken = false;
	private boolean fIgnoreStartApplicationCommandFlag = false;
	private SCancelListenerInterface fCancelListener = null;
	private SCommand fLastCommand = null;
	
	/**
	 * Get the currently active command source
	 * @return The command source
	 */
	@Override
	public String getCommandSource()
	{
		return fCommandSource;
	}

	/**
	 * Set the currently active command source to filter based on the source
	 * @param command contains the command source
	 */
	@Override
	public void setCommandSource(SCommand command)
	{
		fCommandSource = command.source;
	}
	
	/**
	 * Ignore subsequent start application commands until operation completes
	 * @param action If true, ignore subsequent commands that launch a new application; if false, enable launching a new application
	 */
	@Override
	public void setIgnoreStartApplicationCommand(boolean action)
	{
		fIgnoreStartApplicationCommandFlag = action;
		fApplicationWaitMessageSpoken = false;
	}
	
	/**
	 * Check if the commands are ignored until a previous wait operation is cancelled; called by the applications in order to control the wait cancel mechanism for the current operation
	 * @return True if the current operation cancel flag is enabled; otherwise, false
	 */
	@Override
	public boolean getIgnoreWaitCommand()
	{
		return fIgnoreWaitCommand;
	}

	/**
	 * Set if you want to ignore commands until the current operation is completed or cancelled
	 * enabled by the applications in order to control the wait cancel mechanism for the current operation
	 * @param action True for enabling the intercept command flag; otherwise, false
	 */
	@Override
	public void setIgnoreWaitCommand(boolean action)
	{
		fIgnoreWaitCommand = action;
		if(action == false)
		{
			//clean up wait flag
			fCancelListener = null;
		}
	}
	
	/**
	 * Set operation to be cancelled; called by the applications to set the cancelling operation that is used when the user cancels during an event driven process
	 * @param cancelListener The cancelling operation used when ignoring commands during an event driven process; set to null after clean-up
	 */
	@Override
	public void setCancelListener(SCancelListenerInterface cancelListener)
	{
		fCancelListener = cancelListener;
	}
	
	/**
	 * Get the last command from the filter
	 * @return The last command from the filter
	 */
	@Override
	public SCommand getLastCommand()
	{
		return fLastCommand;
	}
	
	/**
	 * Reset the last command from the filter
	 */
	@Override
	public void resetLastCommand()
	{
		fLastCommand = null;
	}
	
	/**
	 * A command is received from the accessibility adaptor
	 * @param command contains the information about the command
	 */
	@Override
	public synchronized void process(SCommand command)
	{
		if(fIgnoreWaitCommand)
		{
			//when fIgnoreWaitCommand is true we can cancel the wait state during a connection
			if(command.function != '\u0001' && command.function != '\u0002')
			{
				//ignore the command while waiting; only the cancel functions are processed
				TCTTSHub.setSpeak(true);

				if(fCancelListener == null)
				{
					TCTTSHub.speakAsync("Please wait longer");
				}
				else
				{
					TCTTSHub.speakAsync("Please wait longer or cancel the connection");
				}
			}
			else
			{
				if(fCancelListener != null)
				{
					//the application must execute a reset() to return to focus state
					fCancelListener.cancel();
				}
				else
				{	
					TCTTSHub.cancel();
					TCTTSHub.setSpeak(true);
					TCTTSHub.speakAsync("Connection cancel not supported");
				}
			}
		}
		else if(fIgnoreStartApplicationCommandFlag)
		{
			TCTTSHub.setSpeak(false);
			TCTTSHub.setSpeak(true);

			if(command.function != '\u0001')
			{
				if(fIgnoreStartApplicationCommandFlag == false)
				{
					return;
				}

				//the wait message is spoken only once per loading
				if(fApplicationWaitMessageSpoken == false)
				{
					TCTTSHub.speak("Please wait for task to complete loading");
				}
				fApplicationWaitMessageSpoken = true;
			}
		}
		else
		{
			TCTTSHub.cancel();
			
			//store the last command for a subsequent process by the applications
			fLastCommand = command;
			
			if(fCommandFifoBuffer == null)
			{
				fCommandFifoBuffer = SCommandFifoBuffer.getInstance();
			}
		
			// Put the command in the FIFO buffer
			fCommandFifoBuffer.put(command);
		}
	}
}
