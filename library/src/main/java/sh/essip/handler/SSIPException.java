/*
 * Checked base exception that SSIPNoConnectionException and SSIPNotReadyException extend; each
 * constructor only hands its message or cause to Exception.
 */
package sh.essip.handler;

public class SSIPException extends Exception {
	private static final long serialVersionUID = 1L;

	public SSIPException() {
		super();
	}
	public SSIPException(String message) {
		super(message);
	}
	public SSIPException(Throwable t) {
		super(t);
	}
}
