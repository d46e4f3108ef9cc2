/*
 * Runs SBookmarks against a database under "c:/library/bookmarks": it opens the database, stores
 * parameters and bookmarks for two identifiers, reads the bookmark list back and closes it,
 * logging any SBookmarksException.
 */
package garneVik.plugin.bookmarks;

import log.common.BasicLogger;

import media.connections.SBookmarksException;

/**
 * Test of the bookmark operations.
 */
public class MainTest
{
  private static SBookmarks fBookmarks;

  public static void main(String[] args)
  {
    fBookmarks = new SBookmarks("c:/library");
    try
    {
      // The tables are created here when the database script file is missing, so this must come
      // before any save.
      fBookmarks.openDatabase();
      String sourcePath = ("sp");
      fBookmarks.setCurrentIdentifier("first");
      fBookmarks.setCurrentSourcePath(sourcePath);
      fBookmarks.setCurrentSourceType("st");
      fBookmarks.setCurrentMediaGroupIdentifier("gmi");
      fBookmarks.setCurrentSegmentIndex(0);
      fBookmarks.setCurrentSegmentInnerIndex(1L);
      fBookmarks.saveParametersToDatabase();
      fBookmarks.setCurrentSegmentInnerIndex(2L);
      fBookmarks.saveBookmarkToDatabase();
      fBookmarks.setCurrentSegmentInnerIndex(3L);
      fBookmarks.saveBookmarkToDatabase();
      // Only the identifier changes, so "second" reuses the source, group and inner index 3.
      fBookmarks.setCurrentIdentifier("second");
      fBookmarks.saveParametersToDatabase();
      fBookmarks.saveBookmarkToDatabase();
      fBookmarks.loadBookmarksFromDatabase();
      fBookmarks.closeDatabase();
    }
    catch (SBookmarksException ex)
    {
      BasicLogger.errorPrintln(ex.toString());
    }
  }
}
