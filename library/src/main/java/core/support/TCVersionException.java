/*
 * Checked exception holding only a text message, thrown when a version or upgrade check fails.
 */
package core.support;

public class TCVersionException extends Exception {

	private final static long serialVersionUID = 1; 

	public TCVersionException(String exception)	{
		super(exception);
	}

}
