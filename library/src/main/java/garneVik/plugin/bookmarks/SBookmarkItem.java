package garneVik.plugin.bookmarks;

import media.connections.SBookmarkItemInterface;

/**
 * Bookmarks entry.
 */
public class SBookmarkItem
  implements SBookmarkItemInterface
{
  private int fSegmentIndex;
  private long fSegmentInnerIndex;

  /**
   * Constructs a Bookmark entry.
   * @param segmentIndex segment index
   * @param segmentInnerIndex inner segment index
   */
  public SBookmarkItem(int segmentIndex, long segmentInnerIndex)
  {
    // The list loader creates items in ascending segment and inner-index order.
    fSegmentIndex = segmentIndex;
    fSegmentInnerIndex = segmentInnerIndex;
  }
  /**
   * Returns the current segment index.
   * @return Current segment index.
   */
  public int getSegmentIndex()
  {
    return fSegmentIndex;
  }
  /**
   * Set the current segment index.
   * @param segmentIndex New current segment index.
   */
  public void setSegmentIndex(int segmentIndex)
  {
    fSegmentIndex = segmentIndex;
  }
  /**
   * Returns the current inner segment index.
   * @return Current inner segment index.
   */
  public long getSegmentInnerIndex()
  {
    return fSegmentInnerIndex;
  }
  /**
   * Set the current inner segment index.
   * @param segmentInnerIndex New current inner segment index.
   */
  public void setSegmentInnerIndex(long segmentInnerIndex)
  {
    fSegmentInnerIndex = segmentInnerIndex;
  }
}
