/*
 * Returns a combined collection for a source path with its unit, thread and media settings, plus
 * the CD media type identifier.
 */
package media.connections;

/*
 *
 * Interface for Combined Player plug in manager interface.
 *
 */

public interface SGarneVikPlugInManagerInterface {
    
    public SCombinedCollectionInterface getCombinedCollection(String sourcePath, String unitMark, String unitName, String threadType, String mediaType, boolean bufferSource) throws SCombinedCollectionException;
    public String getCDMediaTypeIdentifier() throws SCombinedCollectionException;

}
