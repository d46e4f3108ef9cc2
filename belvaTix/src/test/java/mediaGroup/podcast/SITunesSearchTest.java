/*
 * Tests SITunesSearch on a JSON file written under TuneInTestSupport.fTmp and against the local
 * search service started for the class. The file tests show that a result without a collection
 * name or a feed URL is dropped, that fields missing from the JSON come back null, and that JSON
 * cut off early gives null instead of a list. The live search must return only the feed whose name
 * matches the term, and an empty list when nothing matches.
 */
package mediaGroup.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import belvaTix.TuneInTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import log.common.SimpleLogger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The podcast search (SITunesSearch): iTunes Search API JSON read into podcast items, and the search
 * against the iTunes stand-in (address from the setting tc.itunes.search.url).
 */
public class SITunesSearchTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        TuneInTestSupport.start();
    }

    @AfterClass
    public static void stopStandIns() {
        TuneInTestSupport.stop();
    }

    private static SITunesSearch search() {
        // Each call makes a new search object with a logger for SITunesSearch.
        return new SITunesSearch(new SimpleLogger(SITunesSearch.class, 0));
    }

    @Test
    public void resultsWithoutNameOrFeedAreLeftOutAndOtherFieldsMayBeMissing() throws Exception {
        File json = new File(TuneInTestSupport.fTmp, "search.json");
        // Four results: one complete, one without feedUrl, one without collectionName, and one
        // with only a name and a feed; resultCount says 4, but only two items survive.
        Files.write(json.toPath(), ("{\"resultCount\":4, \"results\":["
            + "{\"collectionName\":\"Full\", \"feedUrl\":\"http://127.0.0.1/full.xml\", \"artistName\":\"A\", \"primaryGenreName\":\"G\", \"collectionExplicitness\":\"notExplicit\"},"
            + "{\"collectionName\":\"No feed\", \"artistName\":\"B\"},"
            + "{\"feedUrl\":\"http://127.0.0.1/noname.xml\"},"
            + "{\"collectionName\":\"No author\", \"feedUrl\":\"http://127.0.0.1/noauthor.xml\"}]}").getBytes(StandardCharsets.UTF_8));
        List<SPodcastItem> items = search().getSearchListFromFile(json.getPath());
        assertEquals(2, items.size());
        assertEquals("Full", items.get(0).name);
        assertEquals("A", items.get(0).author);
        assertEquals("G", items.get(0).genre);
        assertEquals("No author", items.get(1).name);
        assertEquals("http://127.0.0.1/noauthor.xml", items.get(1).rss);
        // Fields absent from the JSON stay null rather than becoming empty strings.
        assertNull(items.get(1).author);
        assertNull(items.get(1).rating);
    }

    @Test
    public void brokenJsonGivesNoList() throws Exception {
        File json = new File(TuneInTestSupport.fTmp, "broken.json");
        // The text stops after "results":, so parsing fails and the method returns null rather
        // than an empty list.
        Files.write(json.toPath(), "{\"resultCount\":1, \"results\":".getBytes(StandardCharsets.UTF_8));
        assertNull(search().getSearchListFromFile(json.getPath()));
    }

    @Test
    public void searchFindsTheMatchingFeedOnly() throws Exception {
        // The address comes from tc.itunes.search.url, which start() set.
        List<SPodcastItem> items = search().getSearchList("history");
        assertEquals(1, items.size());
        assertEquals("History Tales", items.get(0).name);
        assertEquals("Example Works", items.get(0).author);
        assertEquals(TuneInTestSupport.fServices.getHttpBase() + "/feeds/history-tales.xml", items.get(0).rss);

        // A term that matches nothing gives an empty list, not null.
        assertTrue(search().getSearchList("polka").isEmpty());
    }
}
