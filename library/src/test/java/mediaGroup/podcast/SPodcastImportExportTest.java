/*
 * Round-trips podcast favourites between a folder of .rls property files, an OPML file and lists
 * of SPodcastItem. A favourite's name comes from its file name, with spaces for the underscores,
 * and its feed comes from the RSS property saved in the file. Import collects feeds from nested
 * outlines as well. Empty input gives false or null rather than an empty result.
 */
package mediaGroup.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import log.common.SimpleLogger;

import media.podcast.SPodcastProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The podcast favourites and their OPML import and export. */
public class SPodcastImportExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Needs only a logger, so these tests run without any framework being started.
     */
    private final SPodcastImportExport fImportExport = new SPodcastImportExport(new SimpleLogger(getClass(), 0));

    /**
     * Saves one favourite as an SPodcastProperties file that holds only the feed URL.
     */
    private void favourite(File directory, String fileName, String rss) throws Exception {
        SPodcastProperties properties = new SPodcastProperties();
        properties.putRSS(rss);
        properties.save(new File(directory, fileName).getPath());
    }

    @Test
    public void favouritesAreExportedToOpmlAndImportedBack() throws Exception {
        File favourites = tmp.newFolder("Favourites");
        favourite(favourites, "Science_Weekly.rls", "http://127.0.0.1:8123/feeds/science.xml");
        // Underscores and an ampersand in the file name, and ampersands in the URL, exercise the
        // escaping done on export.
        favourite(favourites, "Tom_&_Jerry_Talk.rls", "http://127.0.0.1:8123/feeds/tom.xml?a=1&b=2");
        // A file that is not a favourite is not counted, which is why the list has two items.
        Files.write(new File(favourites, "notes.txt").toPath(), "not a feed".getBytes(StandardCharsets.UTF_8));

        List<SPodcastItem> list = fImportExport.directoryToPodcastList(favourites.getPath());
        assertEquals(2, list.size());

        File opml = new File(tmp.getRoot(), "favourites.opml");
        assertTrue(fImportExport.podcastListToOPMLFile(opml.getPath(), list));
        String text = new String(Files.readAllBytes(opml.toPath()), StandardCharsets.UTF_8);
        // The name appears with spaces in place of the underscores and with the ampersand escaped
        // as an entity.
        assertTrue(text, text.contains("Tom &amp; Jerry Talk"));
        assertFalse(text, text.contains("Jerry Talk\" & "));

        List<SPodcastItem> imported = fImportExport.getPodcastListFromOPMLFile(opml.getPath());
        assertEquals(2, imported.size());
        // Import order need not match export order, so each exported pair of name and feed is
        // searched for among the imported items.
        for (SPodcastItem item : list) {
            boolean found = false;
            for (SPodcastItem back : imported) {
                found |= back.name.equals(item.name) && back.rss.equals(item.rss);
            }
            assertTrue(item.name + " " + item.rss, found);
        }
    }

    @Test
    public void importFlattensGroupsAndSkipsOutlinesWithoutFeed() throws Exception {
        File opml = new File(tmp.getRoot(), "import.opml");
        // One group outline holds a feed under url and another under xmlUrl, and a third outline
        // has no feed at all.
        Files.write(opml.toPath(), ("<?xml version=\"1.0\"?><opml version=\"1.1\"><head><title>t</title></head><body>"
                + "<outline text=\"News\"><outline title=\"Daily\" url=\"http://127.0.0.1/daily.xml\"/>"
                + "<outline text=\"Weekly\" type=\"rss\" xmlUrl=\"http://127.0.0.1/weekly.xml\"/></outline>"
                + "<outline text=\"No feed here\"/></body></opml>").getBytes(StandardCharsets.UTF_8));

        List<SPodcastItem> imported = fImportExport.getPodcastListFromOPMLFile(opml.getPath());
        // Neither the group nor the outline without a feed becomes an item; the two feeds come out
        // in document order, named from title or text.
        assertEquals(2, imported.size());
        assertEquals("Daily", imported.get(0).name);
        assertEquals("http://127.0.0.1/daily.xml", imported.get(0).rss);
        assertEquals("Weekly", imported.get(1).name);
        assertEquals("http://127.0.0.1/weekly.xml", imported.get(1).rss);
    }

    @Test
    public void nothingToExportOrImportGivesNoFile() throws Exception {
        File opml = new File(tmp.getRoot(), "empty.opml");
        // An empty list returns false and writes no file; an empty folder and a missing file both
        // give null.
        assertFalse(fImportExport.podcastListToOPMLFile(opml.getPath(), new ArrayList<SPodcastItem>()));
        assertFalse(opml.exists());
        assertNull(fImportExport.directoryToPodcastList(tmp.newFolder("none").getPath()));
        assertNull(fImportExport.getPodcastListFromOPMLFile(new File(tmp.getRoot(), "missing.opml").getPath()));
    }
}
