/*
 * Checked exception that reports tree model and node failures with a message.
 */
package extra.model.tree;

public class STreeException extends Exception
{
	private static final long serialVersionUID = 1L;


	public STreeException(String nMessage)
	{
		super(nMessage);
	}

}
