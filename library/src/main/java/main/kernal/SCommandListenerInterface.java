package main.kernal;

/**
 * Single entry point through which a command is handed on for processing.
 */
public interface SCommandListenerInterface
{
	/**
	 * Set command for the Task Control object
	 * @param command - contains the command
	 */
	public void process(SCommand command);
}
