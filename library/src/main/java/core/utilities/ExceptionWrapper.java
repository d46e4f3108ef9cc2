/*
 * Checked exception that wraps another exception for getOriginalException to return; toString
 * shows it after a fixed prefix, and no message or cause reaches the superclass.
 */
package core.utilities;

public class ExceptionWrapper extends Exception
{
	private static final long serialVersionUID = 1L;

	//class variables
	private Exception fOriginalException;
	
	public ExceptionWrapper(Exception originalException)
	{
		fOriginalException = originalException;
	}
	
	public String toString()
	{
		return "SExceptionWrapper: " + fOriginalException.toString();
	}
	
	public Exception getOriginalException()
	{
		return fOriginalException;
	}
}
