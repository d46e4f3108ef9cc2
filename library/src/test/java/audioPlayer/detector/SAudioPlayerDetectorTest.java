/*
 * Checks which player the shared detector singleton picks for a path or content type. The choice
 * depends on the OS, the extension, a prefix mark ("np#", "jfx#", "wmp#"), the settings
 * audio.format.ogg and audio.format.real, and the detector's preferred-player and
 * streaming-navigation state. Every test shares the singleton and SConfig, so tearDown puts back
 * the configuration, both format settings and both detector flags after each test. Tests that hold
 * only on Linux are skipped elsewhere through Assume. The Windows rules run in a child JVM:
 * windowsRules starts it, main prints one "key=player" line per case, and the parent parses those
 * lines and asserts on them.
 */
package audioPlayer.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import audioPlayer.manager.SAudioPlayerManager;
import audioPlayer.nativePlayer.SNativePlayerWrapper;

import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.utilities.OS;

import garneVik.bundle.SConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import media.connections.SAudioPlayerDetectorInterface;
import media.connections.SPlayerConstants.Players;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The detector's choice of audio player by OS, format and settings. The Windows rules run in a child JVM
 * started with os.name "Windows 10" (core.utilities.OS reads it once), through main() below.
 */
public class SAudioPlayerDetectorTest {

    /**
     * Built once for the class; tearDown reinstalls it in SConfig, so a test that swaps the
     * configuration cannot leak that change into the next one.
     */
    private static TCBundleConfig fConfig;

    @BeforeClass
    public static void setUpClass() throws Exception {
        fConfig = newConfig();
    }

    // the garneVik bundle settings in a temp dir
    static TCBundleConfig newConfig() throws Exception {
        // Each call makes a fresh temp directory, so the child JVM started by windowsRules gets
        // settings apart from the parent's.
        File dir = Files.createTempDirectory("audio-detector").toFile();
        final Map<String, String> properties = new HashMap<String, String>();
        properties.put("tc.data.dir", new File(dir, "data").getPath());
        properties.put("tc.sys.tc.data.dir", new File(dir, "sysdata").getPath());
        properties.put("tc.bundle.data.dir", new File(dir, "bundle").getPath());
        properties.put("tc.sys.bundle.data.dir", new File(dir, "sysbundle").getPath());
        // The proxy answers getProperty from the map and returns null for every other method, so
        // TCConfig finds only the four data directories given here.
        TCConfig.setBundleContext((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
                new Class<?>[] {BundleContext.class}, (proxy, method, args) ->
                        method.getName().equals("getProperty") ? properties.get(args[0]) : null));
        TCBundleConfig config = new TCBundleConfig("tc-bst-garneVik");
        SConfig.setConfiguration(config);
        return config;
    }

    @After
    public void tearDown() {
        SConfig.setConfiguration(fConfig);
        // Both switches change later answers (real gives .ra a player, ogg sends Ogg to Windows
        // Media Player), so they are removed rather than left for the next test.
        SConfig.removeProperty("audio.format.ogg");
        SConfig.removeProperty("audio.format.real");
        // The state the tests start from: native player preferred and no streaming navigation.
        SAudioPlayerDetector.getInstance().setPreferredPlayer(Players.NATIVE);
        SAudioPlayerDetector.getInstance().setStreamingNavigationAllowed(false);
    }

    private static Players detect(String sourcePath) throws Exception {
        return SAudioPlayerDetector.getInstance().detectPlayer(sourcePath);
    }

    @Test
    public void linuxPlaysWavAndMp3WithTheNativePlayer() throws Exception {
        // Assume skips rather than fails the test on other systems.
        Assume.assumeTrue(OS.isLinux());
        SAudioPlayerDetectorInterface detector = SAudioPlayerDetector.getInstance();
        assertEquals(Players.NATIVE, detect("/music/a.wav"));
        // getDetectedFormatInfo reports the format of the last detectPlayer call in upper case;
        // the next check shows "b.MP3" giving "MP3", so the extension is matched without regard to
        // case.
        assertEquals("WAV", detector.getDetectedFormatInfo());
        assertEquals(Players.NATIVE, detect("/music/b.MP3"));
        assertEquals("MP3", detector.getDetectedFormatInfo());
        // streaming navigation asks for the Windows player only on Windows
        detector.setStreamingNavigationAllowed(true);
        assertEquals(Players.NATIVE, detect("/music/b.mp3"));
    }

    @Test
    public void preferredPlayerDecidesMp3() throws Exception {
        // With JFX preferred, both MP3 and WAV go to JFX, although both go native by default.
        SAudioPlayerDetector.getInstance().setPreferredPlayer(Players.JFX);
        assertEquals(Players.JFX, detect("/music/b.mp3"));
        assertEquals(Players.JFX, detect("/music/a.wav"));
    }

    @Test
    public void nativePlayerFormatsAndMarks() throws Exception {
        assertEquals(Players.NATIVE, detect("/music/c.ogg"));
        assertEquals("OGG", SAudioPlayerDetector.getInstance().getDetectedFormatInfo());
        assertEquals(Players.NATIVE, detect("/music/d.au"));
        assertEquals(Players.NATIVE, detect("/music/e.aiff"));
        // A prefix mark overrides the usual choice: "np#" forces the native player even for an
        // http stream, and "jfx#" forces JFX for an MP3 that would otherwise go native.
        assertEquals(Players.NATIVE, detect("np#http://127.0.0.1:1/stream"));
        // An HLS playlist URL (.m3u8) with no mark goes to JFX.
        assertEquals(Players.JFX, detect("http://127.0.0.1:1/live.m3u8"));
        assertEquals(Players.JFX, detect("jfx#/music/b.mp3"));
    }

    @Test
    public void linuxNeverPicksTheWindowsPlayers() throws Exception {
        Assume.assumeTrue(OS.isLinux());
        // With both switches on, the Windows-only formats and the "wmp#" mark have no player on
        // Linux, so detectPlayer answers NONE.
        SConfig.setProperty("audio.format.real", "true");
        SConfig.setProperty("audio.format.ogg", "true");
        assertEquals(Players.NONE, detect("/music/f.wma"));
        assertEquals(Players.NONE, detect("/music/g.ra"));
        assertEquals(Players.NONE, detect("wmp#/music/b.mp3"));
        // Ogg through Windows Media Player when so set: nothing plays it on Linux
        assertEquals(Players.NONE, detect("/music/c.ogg"));

        SAudioPlayerDetectorInterface detector = SAudioPlayerDetector.getInstance();
        // detectPlayerFromContentType answers null rather than NONE when no player fits the MIME
        // type: here ASF and AAC on Linux, while on Windows main expects AAC to give WINDOWS.
        assertNull(detector.detectPlayerFromContentType("http://127.0.0.1:1/x", "video/x-ms-asf"));
        assertNull(detector.detectPlayerFromContentType("http://127.0.0.1:1/x", "audio/aac"));
        assertEquals(Players.NATIVE, detector.detectPlayerFromContentType("http://127.0.0.1:1/x", "audio/mpeg"));
        assertEquals(Players.JFX, detector.detectPlayerFromContentType("http://127.0.0.1:1/x",
                "application/vnd.apple.mpegurl"));
    }

    @Test
    public void linuxManagerHandsOutTheNativePlayer() throws Exception {
        Assume.assumeTrue(OS.isLinux());
        SAudioPlayerManager manager = new SAudioPlayerManager(false);
        // getAudioPlayer hands out the native wrapper for a format the detector maps to NATIVE,
        // and null where the detector finds no player.
        assertTrue(manager.getAudioPlayer(null, fConfig, "/music/a.wav") instanceof SNativePlayerWrapper);
        assertNull(manager.getAudioPlayer(null, fConfig, "/music/f.wma"));
    }

    @Test
    public void windowsRules() throws Exception {
        // Uses the running JVM's own java binary and class path, so the child finds this class and
        // its main.
        File java = new File(System.getProperty("java.home"), "bin/java");
        Process process = new ProcessBuilder(java.getPath(), "-Dos.name=Windows 10", "-Dos.version=10.0",
                "-cp", System.getProperty("java.class.path"), SAudioPlayerDetectorTest.class.getName())
                .redirectErrorStream(true).start();
        Map<String, String> answers = new HashMap<String, String>();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // All output is read before waitFor, so the child cannot block on a full pipe.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            output.append(line).append('\n');
            // Splits at the first '='; for "mp3.streaming=WINDOWS" the key is "mp3.streaming" and
            // the value "WINDOWS". Lines with no '=' or a leading one only go into output.
            int equals = line.indexOf('=');
            if (equals > 0) {
                answers.put(line.substring(0, equals), line.substring(equals + 1));
            }
        }
        // The whole captured output is the failure message, so an exception in the child shows up
        // here if the exit status is not 0.
        assertEquals(output.toString(), 0, process.waitFor());
        assertEquals("WINDOWS", answers.get("wma"));
        assertEquals("REAL", answers.get("ra"));
        assertEquals("NATIVE", answers.get("wav"));
        assertEquals("WINDOWS", answers.get("mp3.streaming"));
        assertEquals("WINDOWS", answers.get("aac"));
        assertEquals("WINDOWS", answers.get("ogg.wmp"));
    }

    // the Windows side of windowsRules: prints source=player
    public static void main(String[] args) throws Exception {
        // Order matters: the real switch is set before ".ra" is asked, Ogg routing is switched on
        // only after the WAV and AAC cases, and streaming navigation comes last, so only the MP3
        // case sees it.
        newConfig();
        SConfig.setProperty("audio.format.real", "true");
        SAudioPlayerDetectorInterface detector = SAudioPlayerDetector.getInstance();
        System.out.println("wma=" + detect("C:/music/f.wma"));
        System.out.println("ra=" + detect("C:/music/g.ra"));
        System.out.println("wav=" + detect("C:/music/a.wav"));
        System.out.println("aac=" + detector.detectPlayerFromContentType("http://127.0.0.1:1/x", "audio/aac"));
        SConfig.setProperty("audio.format.ogg", "true");
        System.out.println("ogg.wmp=" + detect("C:/music/c.ogg"));
        detector.setStreamingNavigationAllowed(true);
        System.out.println("mp3.streaming=" + detect("C:/music/b.mp3"));
        // System.exit ends the child JVM at once, whatever threads are still running, with the
        // status 0 that windowsRules checks.
        System.exit(0);
    }
}
