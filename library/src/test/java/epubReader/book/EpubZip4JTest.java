/*
 * Runs EpubZip4J on the EPUB that STestMedia.writeEpub builds and checks the metadata, table of
 * contents, page map and content it returns. The second test feeds NcxParser an NCX held on a
 * single line, with no whitespace text between tags, unlike the indented NCX inside the EPUB.
 */
package epubReader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import epubReader.parser.NcxParser;

import garneVik.bundle.STestMedia;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * The zip4j EPUB reader: Dublin Core metadata from the OPF, table of contents and page list from the NCX, content
 * files by the names the NCX gives.
 */
public class EpubZip4JTest {

    @Test
    public void readsMetadataTableOfContentsPagesAndContent() throws Exception {
        // writeEpub makes a new temporary directory and book through STestMedia, so the test needs
        // no files in the repository.
        Book book = new EpubZip4J().getBook(new STestMedia().writeEpub().getPath());

        assertEquals("Test Epub Book", book.getTitle());
        assertEquals("SpeakOn Tests", book.getPublisher());
        assertEquals("Public domain", book.getRights());
        assertEquals("Written for the tests", book.getSource());
        assertEquals("en", book.getLanguage());
        assertEquals(Arrays.asList("Sea", "Mountains"), book.getSubjectList());

        // Each table entry is the navPoint label and its level joined by "###"; both navPoints sit
        // directly in navMap, so both have level 1.
        assertEquals(Arrays.asList("Chapter One###1", "Chapter Two###1"), book.getTableOfContentList());
        // The page map is keyed by content file name and holds the pageTarget label, here the only
        // page target, "2" in chapter2.xhtml.
        assertEquals("2", book.getPageMap().get("chapter2.xhtml"));
        assertTrue(book.getContentDataMap().get("chapter2.xhtml").contains("The mountains are high."));
    }

    @Test
    public void readsAnNcxWrittenWithoutWhitespaceBetweenTags() throws Exception {
        // Tags follow each other with no text between them, so the parser has to find docTitle and
        // navPoint text without relying on whitespace nodes.
        String ncx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<docTitle><text>Test Epub Book</text></docTitle>"
                + "<navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel>"
                + "<content src=\"chapter1.xhtml\"/></navPoint></navMap></ncx>";
        NcxParser parser = new NcxParser(new ByteArrayInputStream(ncx.getBytes(StandardCharsets.UTF_8)));

        assertEquals("Test Epub Book", parser.getTitle());
        assertEquals(Arrays.asList("Chapter One###1"), parser.getTableOfContentList());
    }
}
