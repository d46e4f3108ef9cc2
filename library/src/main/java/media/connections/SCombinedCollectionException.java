/*
 * Checked exception with a message, declared by collection load, add and save and by the plug-in
 * manager lookups.
 */
package media.connections;

/*
 *
 * Combined Collection exception handler class.
 *
 */

public class SCombinedCollectionException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public SCombinedCollectionException(String message) {
        super(message);
    }

}
