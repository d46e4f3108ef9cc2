/*
 * Checked exception with a message, declared by the detector's player and content-type detection
 * methods.
 */
package media.connections;

/*
 * Class: "AudioPlayerDetector" exception handler class.
 * 
 */

public class SAudioPlayerDetectorException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public SAudioPlayerDetectorException(String message) {
        super(message);
    }

}
