/*
 * Bookmark position: an int segment index and a long index within that segment.
 */
package media.connections;

/*
 *
 * Interface for bookmark items.
 *
 */

public interface SBookmarkItemInterface {
    
    public int getSegmentIndex();
    public void setSegmentIndex(int segmentIndex);
    
    public long getSegmentInnerIndex();
    public void setSegmentInnerIndex(long segmentInnerIndex);

}
