package media.connections;

/*
 *
 * Interface for Combined Player MediaGroup plugin manager interface.
 *
 */

public interface SGarneVikMediaGroupPluginManagerInterface {
    
    /**
     * The media group is chosen from the source path alone.
     */
    public SMediaGroupInterface getMediaGroup(String sourcePath);

}
