/*
 * Drives a find through the objects STestMedia builds. The EPUB from writeEpub is opened as a
 * combined collection and wrapped by getGarneVik, and SCombinedCollectionFind is initialized from
 * it before any search. Each outcome is checked through the spoken text and through the
 * collection's selected item and size, and destroyInstance runs at the end. A second test checks
 * that a term is matched in text with CR LF line ends.
 */
package garneVik.plugin.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garneVik.bundle.SGarneVikService;
import garneVik.bundle.STestMedia;

import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;

import org.junit.Test;

/**
 * Find in a publication: the scope says what of each item is searched (name, text, page label); an EPUB
 * collection is searched as a subset (its top entry kept first), which then holds only the matching items.
 */
public class SCombinedCollectionFindTest {

    @Test
    public void scopeDecidesWhatIsSearched() throws Exception {
        STestMedia media = new STestMedia();
        media.fConfig.setProperty("publication.loadAuto", "true");     // by the table of contents: page labels
        SGarneVikService service = media.newService();
        SCombinedCollectionInterface book = service.getCombinedCollection("epub", media.fConfig,
                "Text Publications", null, null, media.writeEpub().getPath(), null, false);
        SGarneVikInterface garneVik = service.getGarneVik(book, new STestMedia.Listener(), media.fConfig,
                service.getBookmarks(media.fConfig), false);
        SCombinedCollectionFind find = SCombinedCollectionFind.getInstance();
        find.initializeParameters(garneVik);
        assertEquals("subset", find.getFindType());

        // The scope set here stays in effect for every following search until it is set again, so
        // the last three searches below all use "page".
        find.setUserFindItemScope("name");
        find.searchCollection(garneVik, "mountains", false);
        assertTrue("no chapter is named after the mountains",
                media.spoken().endsWith("Search failed, no matche found"));

        find.setUserFindItemScope("text");
        find.searchCollection(garneVik, "mountains", false);
        assertEquals("Chapter Two", book.getSelectedItem().getName());     // the top entry stays first
        assertTrue(media.spoken(), media.spoken().endsWith("Search successfull, browse for matches|Chapter Two, 2 of 2"));

        find.setUserFindItemScope("page");
        find.searchCollection(garneVik, "7", false);
        assertTrue(media.spoken(), media.spoken().endsWith("Search failed, no matche found"));
        find.searchCollection(garneVik, "2", false);
        assertEquals("Chapter Two", book.getSelectedItem().getName());

        // The size of 2 is the whole publication, in contrast to the subset left by each matching
        // search.
        find.searchCollection(garneVik, "", false);
        assertEquals("an empty query gives back the whole publication", 2, book.getSize());
        SCombinedCollectionFind.destroyInstance();
    }

    @Test
    public void termsAreFoundInTextWithWindowsLineEnds() {
        SFindTextSearchTerms terms = new SFindTextSearchTerms();
        assertTrue(terms.processSearchTerms("mountains", false, false));
        // The term sits on the second line, after a CR LF pair, so the search has to look past the
        // first line end.
        assertTrue(terms.searchText("Chapter Two\r\nThe second chapter tells of the mountains.\r\n"));
    }
}
