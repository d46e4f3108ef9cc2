/*
 * Exercises bookmark storage end to end on one SBookmarks object: each step first sets the current
 * publication and position through the at helper, then saves, lists or deletes. So every database
 * call acts on whatever position was set last. The test expects a repeated save to leave one row,
 * listings ordered by segment index, and a delete by identifier to leave other publications alone.
 * It also expects the last position of a publication to come back after the database is closed and
 * reopened.
 */
package garneVik.plugin.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Bookmark storage in the HSQLDB database: one row per position, listed in reading order, per publication;
 * a publication's parameters and bookmarks go together.
 */
public class SBookmarksTest {

    /**
     * Sets every part of the current position at once, so a later call never mixes values from an
     * earlier publication. The source path is built from the identifier: "Book B" gives
     * "/books/Book B", which the reopened check expects.
     */
    private static void at(SBookmarks bookmarks, String identifier, int segmentIndex, long segmentInnerIndex) {
        bookmarks.setCurrentIdentifier(identifier);
        bookmarks.setCurrentSourcePath("/books/" + identifier);
        bookmarks.setCurrentMediaGroupIdentifier("Audio Books");
        bookmarks.setCurrentSegmentIndex(segmentIndex);
        bookmarks.setCurrentSegmentInnerIndex(segmentInnerIndex);
    }

    @Test
    public void bookmarksAreKeptOncePerPositionInReadingOrderPerPublication() throws Exception {
        // A fresh temporary directory on each run keeps rows from earlier runs out of the counts
        // asserted below.
        File library = Files.createTempDirectory("bookmarks").toFile();
        SBookmarks bookmarks = new SBookmarks(library.getPath());
        bookmarks.openCreateDatabase();
        try {
            at(bookmarks, "Book A", 5, 20);
            bookmarks.saveBookmarkToDatabase();
            bookmarks.saveBookmarkToDatabase();          // the same position again
            at(bookmarks, "Book A", 2, 700);
            bookmarks.saveBookmarkToDatabase();
            at(bookmarks, "Book B", 1, 0);
            bookmarks.saveBookmarkToDatabase();

            // Only the identifier picks which bookmarks are listed. The expected 2 are the
            // distinct positions 5/20 and 2/700, with segment 2 listed before segment 5.
            at(bookmarks, "Book A", 0, 0);
            List<?> list = bookmarks.loadBookmarksFromDatabase();
            assertEquals(2, list.size());
            assertEquals(2, ((SBookmarkItem) list.get(0)).getSegmentIndex());
            assertEquals(5, ((SBookmarkItem) list.get(1)).getSegmentIndex());
            assertEquals(20, ((SBookmarkItem) list.get(1)).getSegmentInnerIndex());

            // The delete acts on the current position, so 2/700 has to be set again; only 5/20 is
            // left afterwards.
            at(bookmarks, "Book A", 2, 700);
            bookmarks.deleteBookmarkFromDatabase();
            assertEquals(1, bookmarks.loadBookmarksFromDatabase().size());

            // This delete takes the identifier as an argument rather than using the current one.
            bookmarks.deleteParametersAndBookmarksFromDatabase("Book A");
            at(bookmarks, "Book B", 3, 0);             // listing the bookmarks saves the current position first
            assertEquals("the other publication keeps its bookmark", 1, bookmarks.loadBookmarksFromDatabase().size());
        } finally {
            bookmarks.closeDatabase();
        }
        // HSQLDB 1.8 writes the database's script at its shutdown
        assertTrue(new File(library, "bookmarks/Bookmarks1.script").isFile());

        // reopened: Book A is gone, its parameters too; Book B's position comes back
        SBookmarks reopened = new SBookmarks(library.getPath());
        // A new object over the same library path reads back what closeDatabase wrote. Book A's
        // source path is null because its parameters were deleted. Book B's segment index is 3,
        // the position set before its last listing.
        reopened.openCreateDatabase();
        try {
            reopened.setCurrentIdentifier("Book A");
            reopened.loadParametersFromDatabase();
            assertEquals(null, reopened.getCurrentSourcePath());
            reopened.setCurrentIdentifier("Book B");
            reopened.loadParametersFromDatabase();
            assertEquals("/books/Book B", reopened.getCurrentSourcePath());
            assertEquals(3, reopened.getCurrentSegmentIndex());
        } finally {
            reopened.closeDatabase();
        }
    }
}
