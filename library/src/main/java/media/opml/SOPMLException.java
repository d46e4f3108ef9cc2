package media.opml;

/**
 * Exception in the SOPML scope
 */

public class SOPMLException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Only a message is kept; callers pass the cause's text, not the cause.
	 */
	public SOPMLException(String message) {
		super(message);
	}
}
