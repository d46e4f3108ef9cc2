/*
 * Checked exception carrying only a message, thrown by combinePaths for path arguments it rejects.
 */
package core.utilities;

public class CombinePathsException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public CombinePathsException(String message)
	{
		super(message);
	}
}
