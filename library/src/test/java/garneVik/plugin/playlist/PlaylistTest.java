/*
 * Checks Playlist in four ways: parsing m3u and pls text from in-memory UTF-8 streams, writing m3u
 * to a temporary directory and reading it back, moving the selection through next, previous,
 * removal and sorting, and shuffling. The playlist home is set before loading or saving because
 * relative paths are resolved against it and written relative to it. getDeepCopy is checked to
 * keep its order when the original is shuffled and to leave out edit marks.
 */
package garneVik.plugin.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * m3u and pls play lists: parsing, saving and reloading, selection.
 */
public class PlaylistTest {

    /**
     * Encodes as UTF-8 so the byte order mark reaches the parser as bytes, the same way it would
     * arrive from a file.
     */
    private static InputStream text(String content) {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void m3uNamesItemsByExtinfAndResolvesRelativePathsAgainstTheHome() {
        Playlist playlist = new Playlist();
        playlist.setPlaylistHome("/music/album");
        // The input starts with a byte order mark and holds a blank line and a plain comment. The
        // expected 3 items show that these are skipped, and that an #EXTINF line names only the
        // entry right after it.
        assertTrue(playlist.loadM3U(text("\uFEFF#EXTM3U\n\n#EXTINF:215,Artist - First Song\n01_first.mp3\n"
                + "# a comment\n/other/second_song.ogg\n#EXTINF:-1,Radio\nhttp://127.0.0.1:8000/stream\n")));

        assertEquals(3, playlist.getSize());
        assertEquals("Artist - First Song", playlist.getItemAt(0).getName());
        assertEquals(new File("/music/album", "01_first.mp3").getPath(), playlist.getItemAt(0).getSourcePath());
        // This entry has no #EXTINF line, so its name comes from the file name: "second_song.ogg"
        // is expected as "second song", with the extension dropped and the underscore turned into
        // a space.
        assertEquals("second song", playlist.getItemAt(1).getName());          // from the file name
        assertEquals("/other/second_song.ogg", playlist.getItemAt(1).getSourcePath());
        assertEquals("http://127.0.0.1:8000/stream", playlist.getItemAt(2).getSourcePath());
    }

    @Test
    public void plsTakesTheEntriesInTheOrderOfTheirNumbers() {
        Playlist playlist = new Playlist();
        // Entry 2 comes before entry 1 in the text. "Ay" being first shows that the entry numbers
        // decide the order, not the line order.
        assertTrue(playlist.loadPLS(text("[playlist]\nNumberOfEntries=2\nFile2=http://127.0.0.1/b\nTitle2=Bee\n"
                + "Length2=-1\nFile1=http://127.0.0.1/a\nTitle1=Ay\nLength1=60\nVersion=2\n")));

        assertEquals(2, playlist.getSize());
        assertEquals("Ay", playlist.getItemAt(0).getName());
        assertEquals("http://127.0.0.1/b", playlist.getItemAt(1).getSourcePath());
    }

    @Test
    public void savedListReloadsWithNamesAndRelativePaths() throws Exception {
        File home = Files.createTempDirectory("playlist").toFile();
        Playlist playlist = new Playlist();
        playlist.setPlaylistHome(home.getPath());
        playlist.addItem(new PlaylistItem("One", new File(home, "one.mp3").getPath(), 10, true));
        playlist.addItem(new PlaylistItem("Two", "/elsewhere/two.mp3", -1, true));
        File saved = new File(home, "saved.m3u");

        // The expected "#EXTINF:10,One" followed by "one.mp3" shows that length and name are
        // written, and that a file inside the home is written relative to it.
        assertTrue(playlist.saveM3U(saved.getPath(), true, true));
        String content = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.startsWith("#EXTM3U"));
        // The line end is taken from System.lineSeparator, so the saved file is expected to use
        // the platform's line ends.
        assertTrue(content, content.contains("#EXTINF:10,One" + System.lineSeparator() + "one.mp3"));

        Playlist reloaded = new Playlist();
        reloaded.setPlaylistHome(home.getPath());
        try (InputStream in = new FileInputStream(saved)) {
            assertTrue(reloaded.loadM3U(in));
        }
        assertEquals(2, reloaded.getSize());
        assertEquals("One", reloaded.getItemAt(0).getName());
        assertEquals(new File(home, "one.mp3").getPath(), reloaded.getItemAt(0).getSourcePath());
        assertEquals("/elsewhere/two.mp3", reloaded.getItemAt(1).getSourcePath());

        // The missing directory makes the write fail, and saveM3U reports that by returning false.
        assertFalse("unwritable target", playlist.saveM3U(new File(home, "no/such/dir.m3u").getPath(), false, true));
    }

    @Test
    public void selectionStopsAtTheEndsAndFollowsRemovals() {
        Playlist playlist = new Playlist();
        // An empty list has no selection, and next fails on it.
        assertNull(playlist.getSelectedItem());
        assertFalse(playlist.next());
        for (String name : new String[] {"c", "A", "b"}) {
            playlist.addItem(new PlaylistItem(name, "/" + name, 0, true));
        }
        // After the adds the selection is at index 0, so previous fails. Two calls to next reach
        // index 2, and a third fails at the end.
        assertFalse(playlist.previous());
        assertTrue(playlist.next());
        assertTrue(playlist.next());
        assertFalse(playlist.next());
        assertEquals("b", playlist.getSelectedItem().getName());

        // Removing the selected last item moves the selection to the new last item, "A". An index
        // past the end is refused.
        assertTrue(playlist.removeItemAt(2));
        assertEquals("A", playlist.getSelectedItem().getName());
        assertFalse(playlist.removeItemAt(5));

        // Inserting "b" at 0 gives b, c, A. Sorting by name gives A, b, c, with the selection
        // expected at index 0.
        playlist.addItem(0, new PlaylistItem("b", "/b", 0, true));
        assertTrue(playlist.sortItems("name"));
        assertEquals(0, playlist.getSelectedIndex());
        assertEquals("A", playlist.getItemAt(0).getName());
        assertEquals("c", playlist.getItemAt(2).getName());
    }

    @Test
    public void deepCopyKeepsTheOriginalOrderAndDropsTheCutMark() {
        Playlist playlist = new Playlist();
        for (int n = 0; n < 20; n++) {
            playlist.addItem(new PlaylistItem("item " + n, "/" + n, 0, true));
        }
        playlist.getItemAt(3).setEditMark("delete");
        PlaylistInterface copy = playlist.getDeepCopy();

        // Shuffling puts the selection at 0 and keeps all 20 items, while the copy made before it
        // still holds items 0 to 19 in order.
        assertTrue(playlist.shuffle());
        assertEquals(0, playlist.getSelectedIndex());
        assertEquals(20, playlist.getSize());
        for (int n = 0; n < 20; n++) {
            assertEquals("item " + n, copy.getItemAt(n).getName());
        }
        assertNull(copy.getItemAt(3).getEditMark());
        // The original keeps its mark. The item is looked up by name because shuffling moved it.
        assertEquals("delete", findByName(playlist, "item 3").getEditMark());
    }

    /**
     * Linear search by name; it returns null when no item has that name.
     */
    private static PlaylistItem findByName(Playlist playlist, String name) {
        for (int n = 0; n < playlist.getSize(); n++) {
            if (playlist.getItemAt(n).getName().equals(name)) {
                return playlist.getItemAt(n);
            }
        }
        return null;
    }
}
