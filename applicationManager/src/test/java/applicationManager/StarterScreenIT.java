package applicationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webservices.SWebServices;

/**
 * The program from its start (main.TCLauncher of the built run layout, under Xvfb, speaking through
 * speech-dispatcher): the Starter screen is spoken, keys typed into the window (xdotool) move through the list of
 * application tasks and the main menu, a speech key changes the rate of what is heard, and Shutdown ends the program.
 * What was spoken is read from speech-dispatcher's output (system/bin/speech-dispatcher.sh writes spoken.txt).
 * Needs the whole run layout built (mvn package) and Xvfb, xdotool and speech-dispatcher; skipped without them.
 */
public class StarterScreenIT {

    /**
     * Greedy ".*" makes the text start after the last " text=". For example, "rate=20 voice=a
     * text=Ready" gives {"20", "Ready"}. Lines without "rate=" at the start are ignored.
     */
    private static final Pattern SPOKEN = Pattern.compile("^rate=(\\d+) .* text=(.*)$");

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private File fInstallDir;
    private File fSpeechDir;
    private String fDisplay;
    private File fHome;
    private File fRoot;
    private String fProperties;
    private SWebServices fStandIn;
    private Process fXvfb;
    private Process fProgram;
    /**
     * This is the index of the first spoken line not yet matched. A text already heard has to be
     * spoken again to be heard again.
     */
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
        // Port 0 lets the system pick a port. The socket is closed before returning so
        // speech-dispatcher can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private int run(String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).directory(fInstallDir).redirectErrorStream(true);
        builder.environment().put("DISPLAY", fDisplay);
        // speech-dispatcher keeps its pid file under the home: one of our own, beside any other instance
        builder.environment().put("HOME", fHome.getPath());
        // Without it, speech-dispatcher's runtime files go under the home set above instead of the
        // runtime directory of the user running the tests.
        builder.environment().remove("XDG_RUNTIME_DIR");
        File log = new File(fTemp.getRoot(), "commands.log");
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        Process process = builder.start();
        // A command still running after 30 s fails the test.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        if (process.exitValue() != 0) {
            // All commands append to one log, so a failure prints the output of every command so
            // far.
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
        // A missing built layout or tool skips the tests rather than failing them.
        assumeTrue(new File(fInstallDir, "system/lib/tc-launcher.jar").exists());
        assumeTrue(new File(fInstallDir, "profile/MediaSuite/main/bundle/tc-bpt-a-applicationManager.jar").exists());
        assumeTrue(onPath("Xvfb") && onPath("xdotool") && onPath("speech-dispatcher"));

        fHome = fTemp.newFolder("home");

        // a display of our own
        int display = 90;
        // Xvfb holds /tmp/.X<n>-lock for a display in use. This takes the first display from :90
        // without one.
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
        fRoot = fTemp.newFolder("install");
        // Only inventory_base.properties is linked from the config folder. If the folder itself
        // were a link, launch() would write tc.properties into the built layout.
        for (String path : Arrays.asList("system", "osgi", "speech", "profile/MediaSuite/main", "profile/MediaSuite/app",
                "profile/MediaSuite/config/inventory_base.properties")) {
            if (new File(fInstallDir, path).exists()) {
                link(fRoot, path);
            }
        }
        // The port is appended after the shipped settings. Settings given to launch() are appended
        // after it.
        fProperties = new String(Files.readAllBytes(new File(fInstallDir, "profile/MediaSuite/config/tc.properties").toPath()),
            StandardCharsets.UTF_8) + "\ntc.speech.server.port=" + port + "\n";
        launch();
    }

    /** (re)starts the program in the run layout and home; its tc.properties gets the settings given */
    private void launch(String... settings) throws IOException {
        File config = new File(fRoot, "profile/MediaSuite/config/tc.properties");
        Files.createDirectories(config.getParentFile().toPath());
        // Each launch rewrites the whole file, so settings from an earlier launch do not carry
        // over.
        Files.write(config.toPath(), (fProperties + String.join("\n", settings) + "\n").getBytes(StandardCharsets.UTF_8));

        File java = new File(System.getProperty("java.home"), "bin/java");
        // User data goes under the temporary home, where withoutMusic edits it.
        ProcessBuilder builder = new ProcessBuilder(java.getPath(), "-Duser.home=" + fHome, "-jar",
            new File(fInstallDir, "system/lib/tc-launcher.jar").getPath()).directory(fRoot).redirectErrorStream(true);
        builder.environment().put("DISPLAY", fDisplay);
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(fTemp.getRoot(), "program.log")));
        fProgram = builder.start();
    }

    @After
    public void tearDown() throws Exception {
        if (fStandIn != null) {
            fStandIn.stop();
        }
        if (fProgram != null && fProgram.isAlive()) {
            fProgram.destroy();
            // The processes are ended in reverse order of start: program, speech-dispatcher, then
            // Xvfb.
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
                    // Lines between the old position and the match are passed over, so a later
                    // call cannot find text spoken before this match.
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
        // The count is the last word of the first item. For example, "Music, 1 of 5" gives 5.
        int count = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
        heard("Ready", 10);
        // the list puts the application last started first: its last item has not been started yet
        List<String> started = new ArrayList<String>();
        for (int n = 0; n < count; n++) {
            // The last started application moves to the front, so the last item is always one not
            // started yet. The assertion below checks that.
            key("End");
            String item = heard(count + " of " + count, 10)[1];
            // For example, "Music, 5 of 5" gives "Music".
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
        heard("Speak On MediaSuite.", 120);    // the start-up product message
        heard("Available", 60);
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

    // ---- clusters (tc.clusters.*.supported): Tools > Add / Remove PlugIns, Restore, Help > Check for update against
    // ---- the stand-in (stubs/webservices) over the data folder of a release made at build time

    /** starts the stand-in over the data folder; the settings that point the program at it */
    private String[] standIn(String dataDir) throws Exception {
        fStandIn = new SWebServices(new File(fInstallDir, dataDir));
        fStandIn.start(0, 0, new File(fTemp.getRoot(), "keys"));
        String site = fStandIn.getHttpBase();
        return new String[] { "tc.product.website.url=" + site, "tc.internet.check.url1=" + site + "/", "tc.internet.check.url2=" + site + "/" };
    }

    /** waits for the program's own shutdown, then starts it again with the settings given; the first Starter item */
    private String restart(String... settings) throws Exception {
        // A restart expects the program to have ended already, for example after shutdown(),
        // within 30 s.
        assertTrue(fProgram.waitFor(30, TimeUnit.SECONDS));
        launch(settings);
        heard("Available", 120);
        String first = heard("1 of", 10)[1];
        heard("Ready", 10);
        return first;
    }

    private void shutdown() throws Exception {
        key("Alt_L");
        heard("Shutdown", 10);
        key("Return");
        heard("Shutting down", 10);
        assertTrue(fProgram.waitFor(30, TimeUnit.SECONDS));
    }

    /** a home whose user does not use Music (a '*' in app_used.txt) and whose clusters are copied again at the start */
    private void withoutMusic() throws Exception {
        File data = new File(fHome, ".speakon/MediaSuite");
        File appUsed = new File(data, "user/Application_Manager/_General/app_used.txt");
        // Only a line that is exactly "Music" between two newlines changes. For example,
        // "Podcasts\nMusic\nTuneIn Radio" becomes "Podcasts\n*Music\nTuneIn Radio".
        Files.write(appUsed.toPath(), new String(Files.readAllBytes(appUsed.toPath()), StandardCharsets.UTF_8)
            .replace("\nMusic\n", "\n*Music\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, run("rm", "-r", new File(data, "cluster").getPath()));
    }

    /** the Starter list of the size given, from its first item */
    private List<String> starterList(String first, int size) throws Exception {
        assertTrue(first, first.endsWith("1 of " + size));
        List<String> items = new ArrayList<String>();
        items.add(first);
        for (int n = 2; n <= size; n++) {
            key("Down");
            items.add(heard(n + " of " + size, 10)[1]);
        }
        return items;
    }

    /** Tools > Add PlugIns (index 0) or Remove PlugIns (1) */
    private void tools(int item, String heading) throws Exception {
        key("Alt_L");
        heard("Main Menu", 10);
        // From the main menu the items run Global Settings, then Tools, then Help, so two Downs
        // reach Tools.
        key("Down");
        key("Down");
        heard("Tools", 10);
        key("Right");
        heard("Add PlugIns", 10);
        if (item == 1) {
            key("Down");
            heard("Remove PlugIns", 10);
        }
        key("Return");
        heard(heading, 30);
    }

    /** moves through the check list to the item holding the text and toggles it */
    private void toggle(String text) throws Exception {
        // At most six items are tried. The item must be among the first six.
        for (int n = 0; n < 6; n++) {
            if (heard(" of ", 10)[1].contains(text)) {
                key("Return");
                // "hecked" matches both "Checked" and "Unchecked".
                heard("hecked", 10);
                return;
            }
            key("Down");
        }
        throw new AssertionError("no " + text + " in the check list; spoken: " + texts());
    }

    /** Help > Check for update */
    private void checkForUpdate() throws Exception {
        key("Alt_L");
        heard("Main Menu", 10);
        key("Down");
        key("Down");
        key("Down");
        heard("Help", 10);
        key("Right");
        heard("Quick tips", 10);
        key("Down");
        key("Down");
        heard("Check for update", 10);
        key("Return");
        heard("Looking for source on the internet", 20);
    }

    @Test
    public void removedPlugInIsGoneAfterTheRestart() throws Exception {
        heard("Ready", 120);
        tools(1, "Installed PlugIns");
        toggle("Music:");
        key("Alt_L");
        heard("O K, remove PlugIns", 10);
        key("Return");
        heard("PlugIns removed", 20);
        // With Music the Starter lists 5 items, and without it 4.
        assertFalse(starterList(restart(), 4).toString().contains("Music"));
    }

    @Test
    public void addPlugInsInstallsFromTheStandIn() throws Exception {
        heard("Ready", 120);
        shutdown();
        withoutMusic();
        String[] site = standIn("stubs/webservices/data");
        restart(site);
        tools(0, "PlugIns available to install");
        toggle("Music: play the music");
        key("Alt_L");
        heard("O K, add PlugIns", 10);
        key("Return");
        heard("PlugIns added successfully", 60);
        assertTrue(starterList(restart(site), 5).toString().contains("Music"));
    }

    @Test
    public void restoreReturnsToTheInstallationDefault() throws Exception {
        heard("Ready", 120);
        shutdown();
        withoutMusic();
        assertTrue(restart().endsWith("1 of 4"));
        tools(1, "Installed PlugIns");
        key("Alt_L");
        heard("O K, remove PlugIns", 10);
        key("Down");
        key("Down");
        heard("Restore PlugIns to installation default", 10);
        key("Return");
        heard("PlugIns restored to installation default", 20);
        assertTrue(starterList(restart(), 5).toString().contains("Music"));
    }

    @Test
    public void updateCheckAgainstTheCurrentRelease() throws Exception {
        heard("Ready", 120);
        shutdown();
        restart(standIn("stubs/webservices/data"));
        checkForUpdate();
        heard("You have already the latest Speak On Media Suite version", 30);
    }

    @Test
    public void updateToTheNewerRelease() throws Exception {
        Properties release = new Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(new File(fInstallDir,
                "stubs/webservices/target/data-newer/files/SpeakOn/MediaSuite/public/version/product_version.properties"))) {
            release.load(in);
        }
        // The version is spoken with "point" for each dot. For example, "3.1.0" is heard as "3
        // point 1 point 0".
        String newer = release.getProperty("product").replace(".", " point ");
        heard("Ready", 120);
        shutdown();
        String[] site = standIn("stubs/webservices/target/data-newer");
        restart(site);
        checkForUpdate();
        heard("version available " + newer, 30);
        heard("Would you like to download and install the new version", 20);
        key("Alt_L");
        heard("OK - end task", 10);
        key("Return");
        heard("Update completed successfully", 120);
        restart(site);
        checkForUpdate();
        heard("You have already the latest Speak On Media Suite version " + newer, 30);
    }

    @Test
    public void updateCheckWithoutAnswerFromTheVersionAddress() throws Exception {
        heard("Ready", 120);
        shutdown();
        String[] site = standIn("stubs/webservices/data");
        // Only the two check addresses point at the stubbed web services. The website address is a
        // port just found free, so the version request gets no answer.
        restart(site[1], site[2], "tc.product.website.url=http://127.0.0.1:" + freePort());
        checkForUpdate();
        heard("Version error, operation aborted", 30);
    }

    /** Main menu > Global Settings: its first item is heard */
    private void openGlobalSettings() throws Exception {
        key("Alt_L");
        heard("Main Menu", 10);
        key("Down");
        heard("Global Settings", 10);
        key("Right");
        heard("Synthesizer settings", 10);
    }

    @Test
    public void globalMenusOrderTaskAndHelpFiles() throws Exception {
        heard("Ready", 120);
        key("Down");
        heard("2 of", 10);
        // Tools opens (Add PlugIns, Remove PlugIns) and the keys work after it
        key("Alt_L");
        heard("Main Menu", 10);
        key("Down");
        key("Down");
        heard("Tools", 10);
        key("Right");
        heard("Add PlugIns", 10);
        key("Escape");
        heard("Leaving Menu", 10);
        key("Up");
        heard("1 of", 10);

        // Help > keys of the current control: the Starter list's keys, from its help key file
        key("F1");
        heard("Help context", 10);
        key("Down");
        heard("Main Keys", 10);
        key("Down");
        heard("Keys available for the current control", 10);
        key("Right");
        heard("Enter - Start the media task", 10);
        key("Escape");
        heard("Leaving Menu", 10);

        // a settings task speaks the tip of its help tip file
        openGlobalSettings();
        key("Return");
        heard("Move to a synthesizer and select it", 15);
        key("Alt_L");
        heard("OK - end task", 10);
        key("Up");
        heard("Cancel", 10);
        key("Return");
        heard("Available media tasks", 10);

        // Global Settings > the order task hides Music from the Starter
        openGlobalSettings();
        key("Up");
        heard("Select and change order of tasks", 10);
        key("Return");
        heard("Available media Check List", 15);
        // The first item of the check list is checked, and Return unchecks it.
        heard("Checked", 10);
        key("Return");
        heard("Unchecked", 10);
        key("Alt_L");
        heard("O K", 10);
        key("Return");
        heard("Available media tasks", 10);
        key("Down");
        // Hiding Music leaves 4 items in the Starter.
        heard(" of 4", 10);
    }
}
