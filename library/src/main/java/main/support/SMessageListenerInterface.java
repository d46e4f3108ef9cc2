package main.support;

/**
 * Receives the messages of an operation.
 */
public interface SMessageListenerInterface {
	/**
	 * Called with the text of a single message of the operation.
	 */
	public void message(String message);
}
