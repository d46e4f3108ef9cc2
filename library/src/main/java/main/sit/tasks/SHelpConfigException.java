package main.sit.tasks;

/**
 * 
 * Simple class for custom exceptions thrown by the SHelpConfig family of classes.
 * 
 *
 */
public class SHelpConfigException extends Exception {

	/**
	 * Fixed serial version; keep it unchanged so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Class constructor.
	 * 
	 * @param message Message to pass with the exception.
	 */
	public SHelpConfigException (String message) {
		
		super (message);
		
	}

	
}
