package main.sit.tasks;

/**
 * Simple class for custom exceptions thrown by 
 * the menu classes.
 * 
 *
 */
public class SMenuException extends Exception {

	/**
	 * Fixed serial version; keep it unchanged for serialized compatibility.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Class constructor.
	 * 
	 * @param message Message to pass with the exception.
	 */
	public SMenuException (String message) {
		
		super (message);
		
	}

	
}
