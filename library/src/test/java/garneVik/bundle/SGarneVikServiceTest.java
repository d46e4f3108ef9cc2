/*
 * Drives SGarneVikService the way the program uses it, with one STestMedia and one service shared
 * by the whole class. Each test writes its own input into the media directory, opens it through
 * getCombinedCollection or the plug-in manager, and checks navigation, paging or playback.
 * Playback is seen through the recording speech proxy: a test starts the player and polls the
 * joined spoken text with STestMedia.waitFor. Changes to the shared configuration are either
 * undone in a finally block or harmless to the tests that follow, and the spoken list is emptied
 * before each test.
 */
package garneVik.bundle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.connections.SBookmarkItemInterface;
import media.connections.SBookmarksInterface;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SGarneVikService as the program joins it: it asks every collection plug-in service in turn for the collection
 * a media identifier names (Daisy, EPUB), makes the combined player that plays audio lists and reads text aloud,
 * the bookmarks (HSQLDB) and the play lists.
 */
public class SGarneVikServiceTest {

    /**
     * Static, so the temporary directory and the global hooks STestMedia installs (TCConfig
     * context, speech hub, delayed operations) are set up once for all tests.
     */
    private static STestMedia fMedia;
    private static SGarneVikService fService;

    @BeforeClass
    public static void setUpClass() throws Exception {
        fMedia = new STestMedia();
        fService = fMedia.newService();
    }

    @Before
    public void setUp() {
        // Locks the list the same way the speech proxy and spoken() do, since player threads may
        // still be adding to it.
        synchronized (fMedia.fSpoken) {
            fMedia.fSpoken.clear();
        }
    }

    /**
     * Opens with the shared config, null for the two arguments after the group, the source path,
     * null, and false; tests that need other arguments call the service directly.
     */
    private SCombinedCollectionInterface open(String identifier, String group, File source) throws Exception {
        return fService.getCombinedCollection(identifier, fMedia.fConfig, group, null, null, source.getPath(), null,
                false);
    }

    @Test
    public void daisyBookOpensAndNavigatesByHeadingLevel() throws Exception {
        // The Daisy book has the headings h1, h2, h1, so it gives three items and two navigation
        // levels.
        SCombinedCollectionInterface book = open("Daisy_1", "Audio Books", fMedia.writeDaisyBook());

        assertEquals("Test Daisy Book", book.getName());
        assertEquals(3, book.getSize());
        assertArrayEquals(new String[] {"level 1", "level 2"}, book.getUnits());
        assertEquals("Chapter one", book.getSelectedItem().getName());
        // The first heading's SMIL clip ends at npt=1.000s in part1.wav.
        assertEquals(1.0f, book.getSelectedItem().getClipEndSeconds(), 0.001f);

        // Moving by level 1 from "Chapter one" passes over the h2 item to the next h1, whose clip
        // is in part2.wav.
        book.next("level 1", false);     // skips the h2
        assertEquals("Chapter two", book.getSelectedItem().getName());
        assertTrue(book.getSelectedItem().getClipAudioSourcePath().endsWith("daisy/part2.wav"));
        // Moving back by level 2 stops at the h2, whose clip starts at 1.000 s in part1.wav.
        book.previous("level 2", false);
        assertEquals("Section one point one", book.getSelectedItem().getName());
        assertEquals(1.0f, book.getSelectedItem().getClipBeginSeconds(), 0.001f);
    }

    @Test
    public void daisyCdOpensOnlyTheBookItWasBookmarkedFor() throws Exception {
        File ncc = fMedia.writeDaisyBook();
        // Opened in the "CD" group with an identifier that names the book, which the collection
        // then keeps as its identifier.
        SCombinedCollectionInterface book = fService.getCombinedCollection("Daisy_2", fMedia.fConfig, "CD",
                "cd#book#Daisy#", "cd#book#Daisy#$#Test Daisy Book", ncc.getPath(), null, false);
        assertEquals("cd#book#Daisy#$#Test Daisy Book", book.getIdentifier());

        try {
            // Same NCC file but a different book name in the identifier: the call has to throw
            // instead of opening the wrong book.
            fService.getCombinedCollection("Daisy_2", fMedia.fConfig, "CD", "cd#book#Daisy#",
                    "cd#book#Daisy#$#Another Book", ncc.getPath(), null, false);
            fail();
        } catch (SCombinedCollectionException ex) {
            // The exception comes with a spoken message, read from the recorded speech.
            assertTrue(fMedia.spoken(), fMedia.spoken().startsWith("The media in the CD drive is different"));
        }
    }

    @Test
    public void epubOpensByItsTableOfContentsAndIsReadAloud() throws Exception {
        // Set on the shared config and never removed, so it stays in force for the later tests in
        // this class.
        fMedia.fConfig.setProperty("publication.loadAuto", "true");
        SCombinedCollectionInterface book = open("epub", "Text Publications", fMedia.writeEpub());

        assertEquals("Test Epub Book", book.getName());
        assertEquals(2, book.getSize());
        // An EPUB offers a level unit and an "all levels" unit, where the Daisy book offers one
        // unit per heading level.
        assertArrayEquals(new String[] {"level 1", "all levels"}, book.getUnits());
        assertEquals("Chapter One", book.getSelectedItem().getName());
        assertEquals("Text", book.getSelectedItem().getMediaType());
        // Chapter one has no page target, so its label is null; chapter two gets "2" from the NCX
        // page list.
        assertEquals(null, book.getSelectedItem().getPageLabel());
        book.next("level 1", false);
        assertEquals("Chapter Two", book.getSelectedItem().getName());
        assertEquals("page list label", "2", book.getSelectedItem().getPageLabel());
        assertTrue(book.getSelectedItem().getText().contains("The mountains are high."));
        // Moving back to chapter one makes item 0 the selected item again before the player is
        // made.
        book.previous("level 1", false);

        // the combined player reads the selected text item aloud through TCTTSHub
        SGarneVikInterface garneVik = fService.getGarneVik(book, new STestMedia.Listener(), fMedia.fConfig,
                fService.getBookmarks(fMedia.fConfig), false);
        // Loads item 0 and starts reading; the speech proxy records each message, so progress is
        // seen in the spoken text.
        assertTrue(garneVik.loadItem(0, true, true));
        // Allows 5 s for text from chapter one to be spoken.
        assertTrue(fMedia.spoken(), STestMedia.waitFor(5000, () -> fMedia.spoken().contains("tells of the sea")));
        // and reads on through the next chapter to the end of the book
        assertTrue(fMedia.spoken(), STestMedia.waitFor(10000, () -> fMedia.spoken().contains("End of ")));
        // Messages are joined with "|", so this shows the heading and the paragraph of chapter two
        // spoken as separate messages, one after the other.
        assertTrue(fMedia.spoken().contains("Chapter Two.|The second chapter tells of the mountains.|"));
    }

    @Test
    public void m3uListPlaysOnToTheNextTrackAndSkipsBack() throws Exception {
        // Goes through the plug-in manager with the "Other Media" group and the m3u path; the list
        // has two entries.
        SCombinedCollectionInterface list = fService.getGarneVikPlugInManager(fMedia.fConfig).getCombinedCollection(
                "Other Media", null, null, fMedia.writeM3U().getPath(), null, false);
        assertEquals(2, list.getSize());
        assertEquals("First tone", list.getSelectedItem().getName());

        final SGarneVikInterface garneVik = fService.getGarneVik(list, new STestMedia.Listener(), fMedia.fConfig,
                fService.getBookmarks(fMedia.fConfig), false);
        try {
            // Loading index -1 with these flags starts playing the selected first track.
            assertTrue(garneVik.loadItem(-1, true, false));
            assertTrue("playing", STestMedia.waitFor(5000, () -> garneVik.isPlaying()));
            // at the end of the first tone the player goes on to the second one (named relative to the list)
            assertTrue("next track", STestMedia.waitFor(10000, () -> fMedia.spoken().contains("Second tone. 2 of 2")));
            // The player has moved the selection itself to the second entry, which the list names
            // by a path relative to its own folder.
            assertEquals(1, list.getSelectedIndex());
            assertTrue(list.getSelectedItem().getClipAudioSourcePath().endsWith("music/second_tone.wav"));

            // at the end of the list the player stops and says so
            assertTrue("end of list", STestMedia.waitFor(10000, () -> fMedia.spoken().contains("End of ")));
            // After the end of the list, moving back one segment selects the first tone again and
            // announces it.
            garneVik.previousSegment("media", "segment");
            assertTrue(fMedia.spoken(), STestMedia.waitFor(5000, () -> fMedia.spoken().contains("First tone. 1 of 2")));
        } finally {
            // Stopping and unloading in finally keeps the player running into later tests even
            // when an assertion fails.
            garneVik.stop();
            garneVik.unloadPlayer();
        }
    }

    @Test
    public void bookmarkIsFoundAgainAfterARestart() throws Exception {
        // Fills the current bookmark fields, saves them in the database and stores the identifier
        // as the last played media.
        File book = fMedia.writeDaisyBook();
        SBookmarksInterface bookmarks = fService.getBookmarks(fMedia.fConfig);
        bookmarks.setCurrentIdentifier("Test Daisy Book");
        bookmarks.setCurrentSourcePath(book.getPath());
        bookmarks.setCurrentSourceType("Audio");
        bookmarks.setCurrentMediaGroupIdentifier("Audio Books");
        bookmarks.setCurrentSegmentIndex(2);
        bookmarks.setCurrentSegmentInnerIndex(1500);
        // The database is opened only around the save, in the same order the listener uses when it
        // adds a bookmark.
        bookmarks.openDatabase();           // as the listener adds a bookmark
        bookmarks.saveBookmarkToDatabase();
        bookmarks.closeDatabase();
        bookmarks.saveIdentifierToLastPlayed();

        // restart: a new service and bookmarks, the identifier of the last played media from the settings
        SBookmarksInterface restarted = fMedia.newService().getBookmarks(fMedia.newConfig());
        // The identifier comes back from the settings first, and the database lookups below are
        // made for it.
        restarted.loadIdentifierFromLastPlayed();
        assertEquals("Test Daisy Book", restarted.getCurrentIdentifier());
        restarted.openDatabase();
        // Loading the parameters restores the source path and media group; the bookmark list is
        // loaded separately.
        restarted.loadParametersFromDatabase();
        List<?> found = restarted.loadBookmarksFromDatabase();
        restarted.closeDatabase();

        assertEquals(book.getPath(), restarted.getCurrentSourcePath());
        assertEquals("Audio Books", restarted.getCurrentMediaGroupIdentifier());
        assertEquals(1, found.size());
        SBookmarkItemInterface item = (SBookmarkItemInterface) found.get(0);
        // Segment index 2 and inner index 1500 come back as they were saved.
        assertEquals(2, item.getSegmentIndex());
        assertEquals(1500, item.getSegmentInnerIndex());
    }

    @Test
    public void playlistIsMadeFromAFolderSavedAndReloaded() throws Exception {
        // An album with one track at the top and one in a subfolder, both copies of the same MP3
        // resource, plus a text file that is not audio.
        File album = new File(fMedia.fDir, "album");
        new File(album, "disc 2").mkdirs();
        for (String name : new String[] {"01 - Morning.mp3", "disc 2/02 - Evening.mp3"}) {
            try (InputStream in = getClass().getResourceAsStream("/audioPlayer/tone20.mp3")) {
                Files.copy(in, new File(album, name).toPath());
            }
        }
        fMedia.write("album/notes.txt", "not audio");

        // The playlist is written into the given playlists folder and named after the album
        // folder, giving album.m3u.
        String made = fService.makeDirectoryPlaylist(fMedia.fConfig, album.getPath(),
                new File(fMedia.fDir, "playlists").getPath(), "directory", true);
        assertEquals(new File(fMedia.fDir, "playlists/album.m3u").getPath(), made);

        SCombinedCollectionInterface list = fService.getGarneVikPlugInManager(fMedia.fConfig).getCombinedCollection(
                "Music", null, null, made, null, false);
        // Two entries: the track in the subfolder is included and notes.txt is not.
        assertEquals(2, list.getSize());
        // After sorting by name, "Evening" comes before "Morning"; the names have lost their
        // track-number prefix and their extension.
        assertTrue(list.setProperty("sort", "name"));
        assertEquals("Evening", list.getSelectedItem().getName());
        File saved = new File(fMedia.fDir, "playlists/saved.m3u");
        // Saved under a new name, then reloaded as a separate collection, to show that the saved
        // paths still point at the files.
        list.save(saved.getPath());

        SCombinedCollectionInterface reloaded = fService.getGarneVikPlugInManager(fMedia.fConfig)
                .getCombinedCollection("Music", null, null, saved.getPath(), null, false);
        assertEquals(2, reloaded.getSize());
        // Compared as a set, so the check does not depend on the order in the saved file.
        Set<String> names = new HashSet<String>();
        for (int n = 0; n < reloaded.getSize(); n++) {
            reloaded.setSelectedIndex(n);
            names.add(reloaded.getSelectedItem().getName());
            assertTrue(new File(reloaded.getSelectedItem().getClipAudioSourcePath()).isFile());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Morning", "Evening")), names);
    }

    @Test
    public void aStreamFileSavedOverItselfKeepsItsContent() throws Exception {
        // A stream list with one URL is opened and saved over its own file.
        File ram = fMedia.write("radio/station.ram", "http://127.0.0.1:8000/stream\n");
        open("Single", "Other Media", ram).save(ram.getPath());
        // The URL is still in the file after saving over it.
        assertTrue(new String(Files.readAllBytes(ram.toPath()), "UTF-8").contains("http://127.0.0.1:8000/stream"));
    }

    @Test
    public void audioFormatSupportDependsOnSettings() throws Exception {
        // The extension check ignores case (".MP3"), and MP3 and Ogg are on by default.
        assertTrue(fService.isAudioFormatSupported(fMedia.fConfig, "/music/a.MP3"));
        assertTrue(fService.isAudioFormatSupported(fMedia.fConfig, "/music/a.ogg"));
        assertFalse(fService.isAudioFormatSupported(fMedia.fConfig, "/music/a.flac"));
        assertFalse("Windows only", fService.isAudioFormatSupported(fMedia.fConfig, "/music/a.wma"));
        // FLAC is off until this setting is on; the finally block removes it so the shared config
        // is as before for the other tests.
        fMedia.fConfig.setProperty("audio.format.flac", "true");
        try {
            assertTrue(fService.isAudioFormatSupported(fMedia.fConfig, "/music/a.flac"));
        } finally {
            fMedia.fConfig.removeProperty("audio.format.flac");
        }
        // PLS lists are fully supported and WPL lists are not.
        assertTrue(fService.isPlaylistFullySupported(fMedia.fConfig, "/music/list.PLS"));
        assertFalse(fService.isPlaylistFullySupported(fMedia.fConfig, "/music/list.wpl"));
    }

    @Test
    public void anIdentifierNoPluginAnswersIsAnError() throws Exception {
        try {
            // No plug-in service answers for this identifier, even with a real directory as the
            // source, so opening fails with an exception that names it.
            open("TheSeeingEar", "The Seeing Ear", fMedia.fDir);
            fail();
        } catch (SCombinedCollectionException ex) {
            assertTrue(ex.toString().contains("TheSeeingEar"));
        }
    }
}
