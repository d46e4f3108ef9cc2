package music.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import main.kernal.internal.SApplicationList;
import main.sit.tasks.app.SApplicationParametersTransfer;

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
    }

    @Test
    public void startsSpeaksItsFinderAndPlaysAnItemOfTheLibrary() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-music", "Music");
        final File track = harness.writeWav("My Music/Album/Track one.wav", 3);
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
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-music", "Music");
        harness.writeWav("My Music/Album/Track one.wav", 4);
        final File second = harness.writeWav("My Music/Album/Track two.wav", 4);
        harness.write("user/Music/Music/DL_Music_Mine.txt", second.getParentFile().getParent());
        harness.start(new SMusicController(harness.fContext));
        assertTrue(harness.waitForSpeech("Ready", 5000));
        harness.key('\u00be');
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Track one dot wav", 5000));
        harness.key('\u00c2');
        final STListenerInterface listener = SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
        assertTrue("playing", SApplicationHarness.waitFor(5000, () -> listener.getGarneVik() != null && listener.getGarneVik().isPlaying()));
        final SGarneVikInterface garneVik = listener.getGarneVik();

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

        // the menu (Alt): Bookmark, Right into it, Add bookmark, Select
        harness.key('K');
        assertTrue(harness.spoken(), harness.waitForSpeech("Main Menu", 5000));
        for (int i = 0; i < 12 && !harness.spoken().contains("Bookmark"); i++) {
            harness.key('\u00c0');
            Thread.sleep(200);
        }
        assertTrue(harness.spoken(), harness.spoken().contains("Bookmark"));
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Add bookmark", 5000));
        harness.key('\u00c2');
        assertTrue(harness.spoken(), harness.waitForSpeech("Bookmark added", 5000));
    }
}
