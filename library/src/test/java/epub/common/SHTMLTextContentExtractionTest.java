package epub.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garneVik.bundle.STestMedia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import log.common.SimpleLogger;

import org.junit.Test;

/**
 * The text the player reads aloud from an HTML page: from the top, or from the element an id names.
 */
public class SHTMLTextContentExtractionTest {

    @Test
    public void readsAnHtmlFileFromTheTopOrFromAnId() throws Exception {
        File page = new STestMedia().write("page.html", "<html><head><title>Town</title></head><body>\n"
                + "<h1>Town news</h1>\n<p>The bridge is open again.</p>\n"
                + "<h2 id=\"weather\">Weather</h2>\n<p>Sunny all week.</p>\n</body></html>\n");
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // One extraction serves both calls. The detected segment and its heading name are read
        // back after each call, so they always describe the latest call.
        SHTMLTextContentExtraction extraction = new SHTMLTextContentExtraction("segment",
                new SimpleLogger(SHTMLTextContentExtractionTest.class, 1));

        // from the top: the first heading names the segment, the lower heading is read with its level
        String text = extraction.extractFragmentContent("page.html", html, null);
        assertTrue(extraction.isRelevantSegmentDetected());
        assertEquals("Town news", extraction.getSegmentNameHeading());
        // From the top, the h1 only names the segment and is not part of the text read.
        assertTrue(text, text.startsWith("The bridge is open again."));
        assertTrue(text, text.contains("Heading 2: Weather"));
        assertTrue(text, text.endsWith("Sunny all week."));

        // from an id: only what follows it
        text = extraction.extractFragmentContent("page.html", html, "weather");
        // From an id, the element with that id names the segment and is left out of the text, so
        // only the paragraph after it remains.
        assertEquals("Weather", extraction.getSegmentNameHeading());
        assertEquals("Sunny all week.", text);
        assertFalse(text.contains("bridge"));
    }
}
