/*
 * Runs the Other Media bundle end to end inside SApplicationHarness, with a temporary folder as
 * the user's root, checking what it does through the text the harness records as spoken. The
 * controller schedules SAOtherMedia on a delayed operation, so every step waits for speech or
 * polls with waitFor instead of checking at once. One test adds a library folder, walks the Finder
 * with keys to a file, plays it and adds a bookmark. The other sets the start mode and source path
 * before starting, so the file plays with no key pressed. tearDown clears the application list and
 * the global settings that both tests change.
 */
package otherMedia.bundle;

import application.SApplicationHarness;
import application.SRealTimeMixerProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import main.kernal.internal.SApplicationList;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.connections.SGarneVikInterface;
import media.connections.STListenerInterface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import otherMedia.SAOtherMedia;

/**
 * The Other Media application bundle: started from the Starter it shows its Finder; started for a
 * file given on the command line ("player-load", the args.txt hand-over) it plays that file at once.
 */
public class SOtherMediaControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // A loop rather than a single check, so the list is empty before the next test; the cast
        // fails if an application of another class is listed.
        while (SApplicationList.getInstance().getSize() > 0) {
            Object application = SApplicationList.getInstance().getApplication();
            STListenerInterface listener = SApplicationHarness.listener(application);
            // An application may have no listener, or a listener with no player yet; only a player
            // that exists is stopped before its application is removed.
            SGarneVikInterface garneVik = listener == null ? null : listener.getGarneVik();
            if (garneVik != null) {
                garneVik.stop();
            }
            SApplicationList.getInstance().remove((SAOtherMedia) application);
        }
        // Clears the start mode and source path set by the command line test, so the next start
        // shows the Finder again.
        SApplicationParametersTransfer.reset();
        // Undoes the mixer choice made in the first test so it does not reach later tests.
        System.clearProperty("javax.sound.sampled.SourceDataLine");
    }

    @Test
    public void startsWithItsFinderAndPlaysAnItemOfTheLibrary() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-otherMedia", "Other Media");
        final File clip = harness.writeWav("Media/Talks/Talk.wav", 30);
        // played at a sound card's pace, however fast ALSA's null device takes it
        System.setProperty("javax.sound.sampled.SourceDataLine", SRealTimeMixerProvider.class.getName());
        // a folder added with "Library Other Media - add or remove folder locations"
        harness.write("user/Other_Media/Other_Media/DL_other_media_Media.txt", clip.getParentFile().getParent());

        // The constructor stores itself in the static instance, so getInstance returns it before
        // start runs.
        SOtherMediaController controller = new SOtherMediaController(harness.fContext);
        assertEquals(controller, SOtherMediaController.getInstance());
        harness.start(controller);
        // "Ready" comes from startApplication, which the delayed operation runs about 50 ms after
        // start, so the wait is needed.
        assertTrue(harness.spoken(), harness.waitForSpeech("Ready", 5000));
        assertTrue(SApplicationList.getInstance().getApplication() instanceof SAOtherMedia);
        assertTrue(harness.spoken(), harness.spoken().contains("Other Media"));
        // the application's directories are named after it, spaces as underlines
        assertEquals(new File(System.getProperty("install.dir", ".."), "profile/MediaSuite/app/Other_Media").getPath(),
                new File((String) SRef.getBundleConfig().getTempProperty("appSettingsBaseDirectory")).getPath());
        assertEquals(new File(tmp.getRoot(), "user/Other_Media").getPath(),
                SRef.getBundleConfig().getTempProperty("userSettingsBaseDirectory"));

        harness.clearSpoken();
        // Right goes into the added folder, then into Talks; Select opens the file in the player.
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Talks", 5000));
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Talk dot wav", 5000));
        harness.key('\u00c2');
        assertTrue(harness.spoken(), harness.waitForSpeech("Player", 5000));

        final STListenerInterface listener = SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
        // The listener loads the source asynchronously, so its path is polled until it equals the
        // clip's.
        assertTrue(SApplicationHarness.waitFor(5000, () -> clip.getPath().equals(listener.getSourcePath())));
        assertTrue("playing", SApplicationHarness.waitFor(5000, () -> listener.getGarneVik().isPlaying()));

        // the player's menu (Alt): Bookmark, Right into it, Add bookmark, Select
        harness.clearSpoken();
        harness.key('K');
        assertTrue(harness.spoken(), harness.waitForSpeech("Main Menu", 5000));
        assertTrue(harness.spoken(), harness.moveTo("Bookmark"));
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Add bookmark", 5000));
        harness.key('\u00c2');
        assertTrue(harness.spoken(), harness.waitForSpeech("Bookmark added", 5000));
    }

    @Test
    public void aFileGivenOnTheCommandLineIsPlayedAtOnce() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-otherMedia", "Other Media");
        final File clip = harness.writeWav("Downloads/Given.wav", 3);
        // the start application hands over the second launch's argument
        SApplicationParametersTransfer.setStartMode("player-load");
        SApplicationParametersTransfer.setSourcePath(clip.getPath());

        harness.start(new SOtherMediaController(harness.fContext));
        assertTrue(harness.waitForSpeech("Ready", 5000));

        // No Finder key is pressed, so a matching source path can only come from the values handed
        // over above.
        final STListenerInterface listener = SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
        assertTrue(SApplicationHarness.waitFor(5000, () -> clip.getPath().equals(listener.getSourcePath())));
        assertTrue("playing", SApplicationHarness.waitFor(5000, () -> listener.getGarneVik().isPlaying()));
    }
}
