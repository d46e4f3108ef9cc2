package main.support;

/**
 * Standard Configuration Exception - distinct exception type
 * <p>
 */
public class SStandardConfigException extends Exception {
	/** Serial Version **/
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor
	 * <p>
	 * @param message - message thrown
	 */
	public SStandardConfigException(String message) {super(message);}
}
