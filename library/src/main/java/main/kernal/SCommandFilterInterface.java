package main.kernal;

/**
 * Filters the incoming commands (internal and external).
 * <p>
 * While a wait operation is in progress, or while an application is loading, 
 * commands are intercepted; otherwise they are passed on to the command buffer.
 */
public interface SCommandFilterInterface {
	/**
	 * Get the currently active command source
	 * @return The command source
	 */
	public String getCommandSource();
	
	/**
	 * Set the currently active command source to filter based on the source
	 * @param command contains the command source
	 */
	public void setCommandSource(SCommand command);
	
	/**
	 * Ignore subsequent start application commands until operation completes
	 * @param action If true, ignore subsequent commands that launch a new application; 
	 * if false, enable launching a new application
	 */
	public void setIgnoreStartApplicationCommand(boolean action);

	/**
	 * Check if the commands are ignored until a previous wait operation is cancelled; 
	 * called by the applications in order to control the wait cancel mechanism for the current operation
	 * @return True if the current operation cancel flag is enabled; otherwise, false
	 */
	public boolean getIgnoreWaitCommand();
	
	/**
	 * Set if you want to ignore commands until the current operation is completed or cancelled; 
	 * enabled by the applications in order to control the wait cancel mechanism for the current 
	 * operation
	 * @param action True for enabling the intercept command flag; otherwise, false
	 */
	public void setIgnoreWaitCommand(boolean action);
	
	/**
	 * The current operation to be cancelled; called by the applications to set the cancelling 
	 * operation that is used when the user cancels during an event driven process
	 * @param cancelListener The cancelling operation used when ignoring commands 
	 * during an event driven process; set to null after clean-up
	 */
	public void setCancelListener(SCancelListenerInterface cancelListener);
	
	/**
	 * Get the last command from the filter; called usually by the applications for a subsequent process
	 * @return The last command from the filter
	 */
	public SCommand getLastCommand();
	
	/**
	 * Reset the last command from the filter; called usually by the applications
	 */
	public void resetLastCommand();
	
	/**
	 * A command is received; filter this command
	 * @param command contains the information about the command
	 */
	public void process(SCommand command);
}
