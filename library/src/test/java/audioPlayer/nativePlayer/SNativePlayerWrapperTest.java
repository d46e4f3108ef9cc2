/*
 * Plays real media through SGarneVik, with SAudioPlayerManager and the detector singleton, and
 * checks that the native wrapper is the player and behaves as expected. setUpClass first proves
 * Java Sound can open an output line, then sets up a temp directory and a configuration shared by
 * all tests. Each test builds its SGarneVik through newGarneVik, which keeps it so that tearDown
 * can stop and unload it. tearDown also clears the mixer provider property that one test sets.
 * Every wait on playback polls through waitFor with a deadline rather than sleeping for a fixed
 * time.
 */
package audioPlayer.nativePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import application.SRealTimeMixerProvider;

import audioPlayer.detector.SAudioPlayerDetector;
import audioPlayer.manager.SAudioPlayerManager;

import core.common.TCConfig;
import core.support.TCBundleConfig;

import garneVik.SGarneVik;
import garneVik.bundle.SConfig;
import garneVik.plugin.SPlayCollection;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;


import garneVik.bundle.STestMedia;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The combined player plays local files through the native player (basicplayer over Java Sound; with no
 * sound card the ALSA default PCM is "null", see README): a generated WAV plays to its end, an MP3 reports
 * its tags, position and timing, and skips by the time units, an Ogg Vorbis file plays and reports its tags.
 */
public class SNativePlayerWrapperTest {

    /**
     * Holds the generated and copied media files and the four settings directories.
     */
    private static File fDir;
    private static TCBundleConfig fConfig;
    /**
     * The instance the current test created; JUnit makes a new test object for each test, so it is
     * null until newGarneVik runs, and tearDown then has nothing to stop.
     */
    private SGarneVik fGarneVik;

    @BeforeClass
    public static void setUpClass() throws Exception {
        // 8000 Hz, 16-bit, mono, signed, little-endian; opening and closing one line proves output
        // works before any test plays.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        try {
            SourceDataLine line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.close();
        } catch (Exception ex) {
            // A failure in @BeforeClass fails every test of the class, all with this reason.
            fail("No Java Sound output line (on a machine with no sound card, set the ALSA default PCM to null): " + ex);
        }

        fDir = Files.createTempDirectory("native-player").toFile();
        final Map<String, String> properties = new HashMap<String, String>();
        properties.put("tc.data.dir", new File(fDir, "data").getPath());
        properties.put("tc.sys.tc.data.dir", new File(fDir, "sysdata").getPath());
        properties.put("tc.bundle.data.dir", new File(fDir, "bundle").getPath());
        properties.put("tc.sys.bundle.data.dir", new File(fDir, "sysbundle").getPath());
        TCConfig.setBundleContext((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
                new Class<?>[] {BundleContext.class}, (proxy, method, args) ->
                        method.getName().equals("getProperty") ? properties.get(args[0]) : null));
        fConfig = new TCBundleConfig("tc-bst-garneVik");
        SConfig.setConfiguration(fConfig);
    }

    @After
    public void tearDown() {
        if (fGarneVik != null) {
            fGarneVik.stop();
            fGarneVik.unloadPlayer();
        }
        // Removes the real-time mixer provider that wavPlaysToItsEnd selects, so later tests use
        // the default Java Sound provider again.
        System.clearProperty("javax.sound.sampled.SourceDataLine");
    }

    private static File copyResource(String name) throws Exception {
        File file = new File(fDir, name);
        // Copies the classpath resource /audioPlayer/<name> into fDir, so the player is given a
        // plain file path; REPLACE_EXISTING lets a second copy of the same name overwrite the
        // first.
        try (InputStream in = SNativePlayerWrapperTest.class.getResourceAsStream("/audioPlayer/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private SGarneVik newGarneVik(String sourcePath, STestMedia.Listener listener) throws Exception {
        // Reinstalls the shared configuration before each player is built, so settings another
        // class left in SConfig do not reach it.
        SConfig.setConfiguration(fConfig);
        fGarneVik = new SGarneVik(new SPlayCollection(sourcePath, fConfig), listener, fConfig, null, false,
                new SAudioPlayerManager(false), SAudioPlayerDetector.getInstance());
        return fGarneVik;
    }

    // a tone of the given length, 8 kHz 16-bit mono
    private static File writeWav(String name, int seconds) throws Exception {
        return STestMedia.writeWav(new File(fDir, name), seconds, 440);
    }

    /**
     * Polls every 5 ms until the condition holds or the time is up, then tests once more, so a
     * condition that turns true right at the deadline still passes; false makes the caller's
     * assertTrue fail with its message.
     */
    private static boolean waitFor(long ms, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(5);
        }
        return condition.holds();
    }

    /**
     * The target type of the lambdas passed to waitFor.
     */
    private interface Condition {
        boolean holds();
    }

    @Test
    public void wavPlaysToItsEnd() throws Exception {
        File wav = writeWav("tone.wav", 10);
        // played at a sound card's pace, however fast ALSA's null device takes it
        System.setProperty("javax.sound.sampled.SourceDataLine", SRealTimeMixerProvider.class.getName());
        final SGarneVik garneVik = newGarneVik(wav.getPath(), new STestMedia.Listener());

        // No start call follows, yet the test waits for playing; the MP3 test passes false here
        // and calls start itself.
        assertTrue(garneVik.loadItem(-1, true, false));
        final SNativePlayerWrapper player = (SNativePlayerWrapper) garneVik.getAudioPlayer();
        assertTrue("playing", waitFor(5000, () -> garneVik.isPlaying()));
        assertTrue("position moves", waitFor(5000, () -> player.getMediaPositionSecondsWrapper() > 0.0f));
        assertTrue("end of media", waitFor(30000, () -> !garneVik.isPlaying()));
        // The file was written 10 seconds long, so the final position must be within 0.5 s of 10.
        assertEquals(10.0f, player.getMediaPositionSecondsWrapper(), 0.5f);
    }

    @Test
    public void mp3ReportsTagsPositionAndSkips() throws Exception {
        File mp3 = copyResource("tone20.mp3");
        STestMedia.Listener listener = new STestMedia.Listener();
        final SGarneVik garneVik = newGarneVik(mp3.getPath(), listener);

        assertTrue(garneVik.loadItem(-1, false, false));
        assertTrue(garneVik.getAudioPlayer() instanceof SNativePlayerWrapper);
        // The listener collects the time units the player offers; "5 seconds" shows up for this
        // seekable file.
        assertTrue("time units offered for a seekable file", listener.fUnits.contains("5 seconds"));
        assertEquals("SpeakOn.  Tests, 2026.  Test Tone, ", garneVik.getAudioPlayer().getInfo("media"));
        // Here the segment inner index counts seconds: 0 at load, about 5 after a 5-second skip,
        // with a tolerance of 1.
        assertEquals(0, garneVik.getSegmentInnerIndex());

        // skip forward 5 seconds: a delayed seek
        garneVik.nextSegment("5 seconds", "");
        // The seek is applied with a delay, so the new index is polled for rather than read at
        // once.
        assertTrue("skipped", waitFor(5000, () -> Math.abs(garneVik.getSegmentInnerIndex() - 5) <= 1));

        garneVik.setSegmentInnerIndex(8);
        assertEquals(8, garneVik.getSegmentInnerIndex(), 1);
        String timing = garneVik.getAudioPlayer().getInfo("timing");
        // After a seek to second 8 of 20, elapsed is 7 to 9 and remaining 11 to 13; for example
        // elapsed 8 gives remaining 12, and the total stays 20.
        assertTrue(timing, timing.matches("Elapsed: [789] seconds\\.  Remaining: 1[123] seconds\\.  Total: 20 seconds"));

        assertTrue(garneVik.start());
        assertTrue("playing", waitFor(5000, () -> garneVik.isPlaying()));
        // The index rising above 8 shows playback goes on from the sought position.
        assertTrue("plays on from the seek", waitFor(10000, () -> garneVik.getSegmentInnerIndex() > 8));
        assertTrue("end of media", waitFor(30000, () -> !garneVik.isPlaying()));
    }

    @Test
    public void oggPlaysAndReportsItsTags() throws Exception {
        File ogg = copyResource("tone10.ogg");
        final SGarneVik garneVik = newGarneVik(ogg.getPath(), new STestMedia.Listener());

        assertTrue(garneVik.loadItem(-1, true, false));
        assertTrue(garneVik.getAudioPlayer() instanceof SNativePlayerWrapper);
        assertEquals("SpeakOn.  Tests, 2026.  Ogg Tone, ", garneVik.getAudioPlayer().getInfo("media"));
        // The format line gives format, channel count, bit rate and sample rate, the last two in
        // kilo units.
        assertEquals("OGG.  Single channel.  Bit rate: 24.0 kilo bits per second.  Sample rate: 16.0 kiloherx per second",
                garneVik.getInfo("format"));
        assertTrue("playing", waitFor(5000, () -> garneVik.isPlaying()));
        // 30 s leaves ample margin for a 10-second file.
        assertTrue("end of media", waitFor(30000, () -> !garneVik.isPlaying()));
    }
}
