/*
 * Checked exception that carries only a message string, with no cause.
 */
package hrpc.transport;

public class TransportException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransportException(String exception) { 
		super(exception);
	}

}
