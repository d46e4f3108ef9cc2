/*
 * Checked exception with a message, thrown by the bookmarks interface's database and last-played
 * saving methods.
 */
package media.connections;

/*
 *
 * Bookmarks exception handler class.
 *
 */

public class SBookmarksException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public SBookmarksException(String message) {
        super(message);
    }

}
