/*
 * Checked exception that carries a text message for audio delivery failures.
 */
package sh.audio;

public class SHAudioDeliveryException extends Exception {
	private static final long serialVersionUID = 1L;
	public SHAudioDeliveryException(String exception) {
		super(exception);
	}

}
