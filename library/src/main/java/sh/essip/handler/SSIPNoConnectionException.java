/*
 * Subtype of SSIPException with the same three constructors, so a catch of SSIPException also
 * catches it.
 */
package sh.essip.handler;

public class SSIPNoConnectionException extends SSIPException {
	private static final long serialVersionUID = 1L;

	public SSIPNoConnectionException() {
		super();
	}
	public SSIPNoConnectionException(String message) {
		super(message);
	}
	public SSIPNoConnectionException(Throwable t) {
		super(t);
	}
}
