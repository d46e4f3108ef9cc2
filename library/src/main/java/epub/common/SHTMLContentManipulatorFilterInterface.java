package epub.common;

/**
 * Implementations return the headline segment name to use in its place.
 */
public interface SHTMLContentManipulatorFilterInterface {

    /**
     * This processor may change a headline segment name.
     * 
     * @param segmentName
     * @return
     */
    public String processSegmentName(String segmentName);
}
