package applicationManager;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program from its start (main.TCLauncher of the built run layout, under Xvfb, speaking through
 * speech-dispatcher): the Starter screen is spoken, keys typed into the window (xdotool) move through the list of
 * application tasks and the main menu, a speech key changes the rate of what is heard, and Shutdown ends the program.
 * What was spoken is read from speech-dispatcher's output (system/bin/speech-dispatcher.sh writes spoken.txt).
 * Needs the whole run layout built (mvn package) and Xvfb, xdotool and speech-dispatcher; skipped without them.
 */
public class StarterScreenIT {

    private static final Pattern SPOKEN = Pattern.compile("^rate=(\\d+) .* text=(.*)$");

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private File fInstallDir;
    private File fSpeechDir;
    private String fDisplay;
    private File fHome;
    private Process fXvfb;
    private Process fProgram;
    private int fSeen = 0;

    private static boolean onPath(String command) {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, command).canExecute()) {
                return true;
            }
        }
        return false;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private int run(String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).directory(fInstallDir).redirectErrorStream(true);
        builder.environment().put("DISPLAY", fDisplay);
        // speech-dispatcher keeps its pid file under the home: one of our own, beside any other instance
        builder.environment().put("HOME", fHome.getPath());
        builder.environment().remove("XDG_RUNTIME_DIR");
        File log = new File(fTemp.getRoot(), "commands.log");
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        Process process = builder.start();
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        if (process.exitValue() != 0) {
            System.err.println(String.join(" ", command) + ":\n" + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
        return process.exitValue();
    }

    private void link(File root, String path) throws IOException {
        Path target = new File(fInstallDir, path).toPath();
        Path link = new File(root, path).toPath();
        Files.createDirectories(link.getParent());
        Files.createSymbolicLink(link, target);
    }

    @Before
    public void setUp() throws Exception {
        fInstallDir = new File(System.getProperty("install.dir", System.getProperty("user.dir"))).getAbsoluteFile();
        assumeTrue(new File(fInstallDir, "system/lib/tc-launcher.jar").exists());
        assumeTrue(new File(fInstallDir, "profile/MediaSuite/main/bundle/tc-bpt-a-applicationManager.jar").exists());
        assumeTrue(onPath("Xvfb") && onPath("xdotool") && onPath("speech-dispatcher"));

        fHome = fTemp.newFolder("home");

        // a display of our own
        int display = 90;
        while (new File("/tmp/.X" + display + "-lock").exists()) {
            display++;
        }
        fDisplay = ":" + display;
        fXvfb = new ProcessBuilder("Xvfb", fDisplay, "-screen", "0", "1280x1024x24")
            .redirectErrorStream(true).redirectOutput(new File(fTemp.getRoot(), "xvfb.log")).start();

        // speech-dispatcher on a free port, its output in spoken.txt
        int port = freePort();
        fSpeechDir = new File(fTemp.getRoot(), "speech-dispatcher");
        assertTrue(run("bash", "system/bin/speech-dispatcher.sh", "start", fSpeechDir.getPath(), Integer.toString(port)) == 0);

        // the run layout with its own tc.properties (speech port) and home (user data)
        File root = fTemp.newFolder("install");
        for (String path : Arrays.asList("system", "osgi", "speech", "profile/MediaSuite/main", "profile/MediaSuite/app")) {
            if (new File(fInstallDir, path).exists()) {
                link(root, path);
            }
        }
        String properties = new String(Files.readAllBytes(new File(fInstallDir, "profile/MediaSuite/config/tc.properties").toPath()),
            StandardCharsets.UTF_8);
        File config = new File(root, "profile/MediaSuite/config/tc.properties");
        Files.createDirectories(config.getParentFile().toPath());
        Files.write(config.toPath(), (properties + "\ntc.speech.server.port=" + port + "\n").getBytes(StandardCharsets.UTF_8));

        File java = new File(System.getProperty("java.home"), "bin/java");
        ProcessBuilder builder = new ProcessBuilder(java.getPath(), "-Duser.home=" + fHome, "-jar",
            new File(fInstallDir, "system/lib/tc-launcher.jar").getPath()).directory(root).redirectErrorStream(true);
        builder.environment().put("DISPLAY", fDisplay);
        builder.redirectOutput(new File(fTemp.getRoot(), "program.log"));
        fProgram = builder.start();
    }

    @After
    public void tearDown() throws Exception {
        if (fProgram != null && fProgram.isAlive()) {
            fProgram.destroy();
            fProgram.waitFor(10, TimeUnit.SECONDS);
        }
        if (fSpeechDir != null) {
            run("bash", "system/bin/speech-dispatcher.sh", "stop", fSpeechDir.getPath());
        }
        if (fXvfb != null) {
            fXvfb.destroy();
        }
    }

    /** the lines spoken so far: {rate, text} */
    private List<String[]> spoken() throws IOException {
        List<String[]> lines = new ArrayList<String[]>();
        File file = new File(fSpeechDir, "spoken.txt");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                Matcher matcher = SPOKEN.matcher(line);
                if (matcher.matches()) {
                    lines.add(new String[] { matcher.group(1), matcher.group(2).trim() });
                }
            }
        }
        return lines;
    }

    /** waits for a new spoken line containing the text; returns it as {rate, text} */
    private String[] heard(String text, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
            List<String[]> lines = spoken();
            for (int n = fSeen; n < lines.size(); n++) {
                if (lines.get(n)[1].contains(text)) {
                    fSeen = n + 1;
                    return lines.get(n);
                }
            }
        }
        throw new AssertionError("not heard: \"" + text + "\"; spoken: " + texts());
    }

    private List<String> texts() throws IOException {
        List<String> texts = new ArrayList<String>();
        for (String[] line : spoken()) {
            texts.add(line[1]);
        }
        return texts;
    }

    private void key(String key) throws Exception {
        run("xdotool", "key", key);
    }

    /** Each application of the Starter list starts (its bundle resolves in Felix), says its task, and Ctrl+F4 returns. */
    @Test
    public void eachApplicationOfTheStarterListStarts() throws Exception {
        String first = heard("1 of", 120)[1];
        int count = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
        heard("Ready", 10);
        // the list puts the application last started first: its last item has not been started yet
        List<String> started = new ArrayList<String>();
        for (int n = 0; n < count; n++) {
            key("End");
            String item = heard(count + " of " + count, 10)[1];
            String name = item.substring(0, item.lastIndexOf(", "));
            assertTrue("started before: " + name, !started.contains(name));
            started.add(name);
            key("Return");
            heard(name + " Task", 30);
            heard("Ready", 30);
            key("ctrl+F4");
            heard("Application Manager Task", 30);
        }
    }

    @Test
    public void starterScreenIsSpokenAndDrivenByKeys() throws Exception {
        heard("Available", 120);
        heard("1 of", 10);
        heard("Ready", 10);

        // the keys go to the program's window, which takes the input focus itself
        key("Down");
        heard("2 of", 10);
        key("Up");
        heard("1 of", 10);

        // the main menu and its global menus
        key("Alt_L");
        heard("Main Menu", 10);
        key("Down");
        heard("Global Settings", 10);
        key("Escape");
        heard("Leaving Menu", 10);

        // a speech key of the command processor changes what is heard
        int rate = Integer.parseInt(spoken().get(fSeen - 1)[0]);
        key("ctrl+F6");
        String[] faster = heard("Speech faster", 10);
        assertTrue(Integer.parseInt(faster[0]) > rate);

        // Shutdown, the first item of the main menu, ends the program
        key("Alt_L");
        heard("Shutdown", 10);
        key("Return");
        heard("Shutting down", 10);
        assertTrue(fProgram.waitFor(30, TimeUnit.SECONDS));
    }
}
