package main.support;

/**
 * Error loading or using login information.
 */
public class SLoginException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; the cause of the failure is not kept.
	 */
	public SLoginException(String message) {
		super(message);
	}
}
