package applicationManager;

/**
 * Simple exception class
 * 
 */
public class SManagerException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible between builds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 */
	public SManagerException(String message) {
		super(message);
	}

}
