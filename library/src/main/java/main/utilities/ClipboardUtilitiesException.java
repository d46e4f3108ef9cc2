package main.utilities;

/**
 * Error reading the system clipboard.
 */
public class ClipboardUtilitiesException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only the text of the underlying exception, not its cause.
	 */
	public ClipboardUtilitiesException(String message)
	{
		super(message);
	}
}
