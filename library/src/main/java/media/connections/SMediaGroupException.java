/*
 * Checked exception carrying a message, for errors raised in media group handling.
 */
package media.connections;

/*
 *
 * Media group exception handler class.
 *
 */

public class SMediaGroupException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public SMediaGroupException(String message) {
        super(message);
    }

}
