package music.bundle;

import application.SApplicationHarness;
import application.SRealTimeMixerProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import main.kernal.internal.SApplicationList;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;
import media.connections.STListenerInterface;

import music.SAMusic;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Music application bundle: its controller starts SAMusic, the Finder walks the library, an item plays. */
public class SMusicControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SMusicController fController;

    @After
    public void tearDown() throws Exception {
        if (SApplicationList.getInstance().getSize() > 0) {
            Object application = SApplicationList.getInstance().getApplication();
            STListenerInterface listener = SApplicationHarness.listener(application);
            SGarneVikInterface garneVik = listener == null ? null : listener.getGarneVik();
            if (garneVik != null) {
                garneVik.stop();
            }
            SApplicationList.getInstance().remove((SAMusic) application);
        }
        SApplicationParametersTransfer.reset();
        System.clearProperty("javax.sound.sampled.SourceDataLine");
    }

    @Test
    public void startsSpeaksItsFinderAndPlaysAnItemOfTheLibrary() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-music", "Music");
        final File track = harness.writeWav("My Music/Album/Track one.wav", 30);
        // played at a sound card's pace, however fast ALSA's null device takes it
        System.setProperty("javax.sound.sampled.SourceDataLine", SRealTimeMixerProvider.class.getName());
        harness.write("user/Music/Music/DL_Music_Mine.txt", track.getParentFile().getParent());

        fController = new SMusicController(harness.fContext);
        assertEquals(fController, SMusicController.getInstance());
        harness.start(fController);

        // the application is made by the delayed start operation and joins the application list
        assertTrue(harness.spoken(), harness.waitForSpeech("Ready", 5000));
        assertTrue(SApplicationList.getInstance().getApplication() instanceof SAMusic);
        assertEquals(new File(tmp.getRoot(), "sys/app/Music").getPath(),
                SRef.getBundleConfig().getTempProperty("sysAppSettingsBaseDirectory"));
        // the Finder is shown with the library's Music node
        assertTrue(harness.spoken(), harness.spoken().contains("Music"));

        // Right: into the Music folder, the album; Right again: its track
        harness.clearSpoken();
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Album", 5000));
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Track one dot wav", 5000));

        // Select: the item is loaded into the listener and plays
        harness.clearSpoken();
        harness.key('\u00c2');
        assertTrue(harness.spoken(), harness.waitForSpeech("Player", 5000));
        final STListenerInterface listener = SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
        assertTrue(SApplicationHarness.waitFor(5000, () -> track.getPath().equals(listener.getSourcePath())));
        assertTrue("playing", SApplicationHarness.waitFor(5000, () -> listener.getGarneVik().isPlaying()));
    }

    @Test
    public void theListenersKeysActOnThePlayer() throws Exception {
        final SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-music", "Music");
        final STListenerInterface listener = playAlbum(harness, 20, "Track one", "Track two");
        assertTrue("playing", SApplicationHarness.waitFor(5000, () -> listener.getGarneVik() != null && listener.getGarneVik().isPlaying()));
        final SGarneVikInterface garneVik = listener.getGarneVik();
        assertEquals(2, listener.getCombinedCollectionSize());

        // Select in the player: pause, and again: play on
        harness.key('\u00c2');
        assertTrue("paused", SApplicationHarness.waitFor(5000, () -> !garneVik.isPlaying()));
        harness.key('\u00c2');
        assertTrue("playing again", SApplicationHarness.waitFor(5000, () -> garneVik.isPlaying()));

        // Down: the next media of the folder's play list
        harness.clearSpoken();
        harness.key('\u00c0');
        assertTrue(harness.spoken(), SApplicationHarness.waitFor(5000,
                () -> listener.getCombinedCollection().getSelectedIndex() == 1));
        assertTrue(harness.spoken(), harness.waitForSpeech("rack two", 5000));

        // the menu (Alt) of the player: the Music media group keeps no bookmarks (bookmarks mode "none")
        harness.clearSpoken();
        harness.key('K');
        assertTrue(harness.spoken(), harness.waitForSpeech("Main Menu", 5000));
        for (int i = 0; i < 8; i++) {
            harness.key('\u00c0');
        }
        assertTrue(harness.spoken(), harness.waitForSpeech("Settings", 5000));
        assertTrue(harness.spoken(), harness.spoken().contains("Play.  Sub Menu"));
        assertFalse(harness.spoken(), harness.spoken().contains("Bookmark"));

        // File > Save play list to library: the save task's library tree, its menu's Save writes the play list
        harness.moveTo("File.");
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.moveTo("Save play list to library"));
        harness.clearSpoken();
        harness.key('\u00c2');
        assertTrue(harness.spoken(), harness.waitForSpeech("File name", 5000));
        for (int i = 0; i < 3 && !harness.spoken().contains("Library - Media"); i++) {
            // the next control is spoken by a delayed operation, which the next key would cancel
            harness.key('>');
            harness.waitForSpeech("Library - Media", 2000);
        }
        assertTrue(harness.spoken(), harness.spoken().contains("Library - Media"));
        harness.clearSpoken();
        harness.key('K');
        assertTrue(harness.spoken(), harness.moveTo("Save - end task"));
        harness.key('\u00c2');
        assertTrue(harness.spoken(), harness.waitForSpeech("Saving play list", 5000));
        final File library = new File(tmp.getRoot(), "My Music");
        assertTrue(SApplicationHarness.waitFor(5000, () -> playlist(library) != null));
        String text = new String(Files.readAllBytes(playlist(library).toPath()), "UTF-8");
        assertTrue(text, text.contains("Track one.mp3") && text.contains("Track two.mp3"));
    }

    @Test
    public void anAlbumPlaysInTheOrderTheLibraryShows() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-music", "Music");
        final STListenerInterface listener = playAlbum(harness, 1, "01 Sunrise", "02 Midday", "03 Sunset");
        assertTrue(SApplicationHarness.waitFor(5000, () -> listener.getCombinedCollectionSize() == 3));
        SCombinedCollectionInterface list = listener.getCombinedCollection();
        assertEquals("the first track plays first", "Sunrise", list.getSelectedItem().getName());
        StringBuilder names = new StringBuilder();
        for (int n = 0; n < 3; n++) {
            list.setSelectedIndex(n);
            names.append(list.getSelectedItem().getName()).append(' ');
        }
        assertEquals("Sunrise Midday Sunset ", names.toString());
    }

    @Test
    public void tabWhilePlayingStopsAndSpeaksTheLibrary() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-music", "Music");
        final STListenerInterface listener = playAlbum(harness, 20, "Track one", "Track two");
        assertTrue("playing", SApplicationHarness.waitFor(5000, () -> listener.getGarneVik() != null && listener.getGarneVik().isPlaying()));
        harness.clearSpoken();
        harness.key('>');
        assertTrue(harness.spoken(), harness.waitForSpeech("Library - Media Tree", 5000));
        assertTrue(harness.spoken(), harness.spoken().startsWith("[stop"));
    }

    /** Tracks of the web stand-ins' tone, repeated, in an album of the library; Select on the album plays them. */
    private STListenerInterface playAlbum(SApplicationHarness harness, int repeats, String... tracks) throws Exception {
        // a folder's play list takes the formats SAudioSupport names (mp3, ogg...)
        byte[] tone = Files.readAllBytes(new File(System.getProperty("install.dir", ".."),
                "stubs/webservices/data/files/streams/tone.mp3").toPath());
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        for (int i = 0; i < repeats; i++) {
            track.write(tone);
        }
        for (String name : tracks) {
            Files.write(harness.write("My Music/Album/" + name + ".mp3", "").toPath(), track.toByteArray());
        }
        harness.write("user/Music/Music/DL_Music_Mine.txt", new File(tmp.getRoot(), "My Music").getPath());
        harness.start(new SMusicController(harness.fContext));
        assertTrue(harness.waitForSpeech("Ready", 5000));
        // Select on the playable folder: its tracks become the play list
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Album, playable directory", 5000));
        harness.key('\u00c2');
        return SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
    }

    /** A play list saved in the folder given, or null. */
    private static File playlist(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".m3u")) {
                    return file;
                }
            }
        }
        return null;
    }
}
