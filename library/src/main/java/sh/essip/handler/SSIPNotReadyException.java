/*
 * A further SSIPException subtype with mirrored constructors; code catching SSIPException receives
 * it as well.
 */
package sh.essip.handler;

public class SSIPNotReadyException extends SSIPException {
	private static final long serialVersionUID = 1L;

	public SSIPNotReadyException() {
		super();
	}
	public SSIPNotReadyException(String message) {
		super(message);
	}
	public SSIPNotReadyException(Throwable t) {
		super(t);
	}
}
