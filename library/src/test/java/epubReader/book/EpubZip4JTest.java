package epubReader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garneVik.bundle.STestMedia;

import java.util.Arrays;

import org.junit.Test;

/**
 * The zip4j EPUB reader: Dublin Core metadata from the OPF, table of contents and page list from the NCX, content
 * files by the names the NCX gives.
 */
public class EpubZip4JTest {

    @Test
    public void readsMetadataTableOfContentsPagesAndContent() throws Exception {
        Book book = new EpubZip4J().getBook(new STestMedia().writeEpub().getPath());

        assertEquals("Test Epub Book", book.getTitle());
        assertEquals("SpeakOn Tests", book.getPublisher());
        assertEquals("Public domain", book.getRights());
        assertEquals("Written for the tests", book.getSource());
        assertEquals("en", book.getLanguage());
        assertEquals(Arrays.asList("Sea", "Mountains"), book.getSubjectList());

        assertEquals(Arrays.asList("Chapter One###1", "Chapter Two###1"), book.getTableOfContentList());
        assertEquals("2", book.getPageMap().get("chapter2.xhtml"));
        assertTrue(book.getContentDataMap().get("chapter2.xhtml").contains("The mountains are high."));
    }
}
