package downloadManager.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import core.common.TCConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import log.common.SimpleLogger;

import main.support.SDownload;
import main.support.SInternetCheck;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

/**
 * The download manager queues downloads from a local HTTP server (127.0.0.1), downloads them to files and keeps
 * the queue across a restart through its state file.
 */
public class SDownloadControllerTest {

    private static HttpServer fServer;
    private static String fBaseURL;
    /**
     * The two bodies differ in both length and seed, so assertArrayEquals catches a file written
     * with the wrong episode.
     */
    private static final byte[] EPISODE_1 = content(5000, 1);
    private static final byte[] EPISODE_2 = content(3000, 2);

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private SDownloadController fController;

    /**
     * Byte n is the low eight bits of n * seed, so values wrap; for example, with seed 2, byte 200
     * is (byte) 400 = 144.
     */
    private static byte[] content(int size, int seed) {
        byte[] bytes = new byte[size];
        for (int n = 0; n < size; n++) {
            bytes[n] = (byte) (n * seed);
        }
        return bytes;
    }

    /**
     * The length header is sent before the body, and try-with-resources closes the response
     * stream, which ends the exchange.
     */
    private static void serve(HttpServer server, String path, final byte[] body) {
        server.createContext(path, (HttpExchange exchange) -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, and backlog 0 takes the system default; the real
        // port is read back into fBaseURL below.
        fServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context answers the internet check and, because contexts match by longest path
        // prefix, any path not registered below.
        serve(fServer, "/", "ok".getBytes());
        serve(fServer, "/podcast/episode1.mp3", EPISODE_1);
        serve(fServer, "/podcast/episode2.mp3", EPISODE_2);
        fServer.start();
        fBaseURL = "http://127.0.0.1:" + fServer.getAddress().getPort();

        // the internet check addresses are settings: point them at the local server
        System.setProperty("tc.internet.check.url1", fBaseURL + "/");
        System.setProperty("tc.internet.check.url2", fBaseURL + "/");
        // The proxy answers getProperty from the system properties and returns null from every
        // other BundleContext method.
        TCConfig.setBundleContext((BundleContext) Proxy.newProxyInstance(SDownloadControllerTest.class.getClassLoader(),
            new Class<?>[] { BundleContext.class },
            (proxy, method, args) -> method.getName().equals("getProperty") ? System.getProperty((String) args[0]) : null));
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the bundle context and the properties keeps these settings from reaching later
        // test classes in the same JVM.
        fServer.stop(0);
        TCConfig.setBundleContext(null);
        System.clearProperty("tc.internet.check.url1");
        System.clearProperty("tc.internet.check.url2");
    }

    @Before
    public void setUp() throws Exception {
        // a fresh internet check that reads the settings above
        Field field = SInternetCheck.class.getDeclaredField("fInternetCheck");
        field.setAccessible(true);
        // Nulling the static field makes getInstance build a new check that reads the current
        // settings; the assert fails fast if the local server cannot be reached.
        field.set(null, null);
        assertTrue(SInternetCheck.getInstance().isConnected());

        fController = SDownloadController.getInstance(new SimpleLogger(SDownloadControllerTest.class, 0));
        // Stopping the timer before clear keeps a leftover item from being started while the list
        // is emptied.
        fController.stopTimer();
        fController.clear();
    }

    @After
    public void tearDown() {
        fController.stopTimer();
        fController.clear();
    }

    /**
     * Waits at most 200 × 100 ms = 20 s and returns the file either way, so the caller's assert
     * reports a timeout.
     */
    private static File waitForFile(File file) throws InterruptedException {
        for (int n = 0; n < 200 && !file.exists(); n++) {
            Thread.sleep(100);
        }
        return file;
    }

    @Test
    public void queuedDownloadRunsToFile() throws Exception {
        File folder = fTemp.newFolder("Podcasts");
        String url = fBaseURL + "/podcast/episode1.mp3";

        assertTrue(fController.addAndStartDownload("My Show", "Episode 1", url, folder.getPath(), null, null, null));
        assertTrue(fController.isDownloadsQueuedOrInProgress());
        // Right after adding, the item is only queued; the file appears once the scan timer picks
        // it up.
        assertEquals(SDownloadItem.STATUS_NAME_TO_DOWNLOAD, fController.getDownloadItem(0).getStatus());

        // the scan timer starts the queued download
        File file = waitForFile(new File(folder, "episode1.mp3"));
        assertTrue(file.exists());
        assertArrayEquals(EPISODE_1, Files.readAllBytes(file.toPath()));
        // Once complete, the ".partial" name used while downloading must be gone.
        assertFalse(new File(folder, "episode1.mp3.partial").exists());
        assertEquals(SDownload.STATUS_NAME_COMPLETE, fController.getDownloadItem(0).getStatus());

        // the same file is not queued twice
        assertFalse(fController.addAndStartDownload("My Show", "Episode 1", url, folder.getPath(), null, null, null));
        assertEquals(1, fController.getSize());
    }

    @Test
    public void queueSurvivesRestart() throws Exception {
        File folder = fTemp.newFolder("Podcasts");
        // This folder is not created by the test, so saveState returning true and the file
        // existing show that saving creates it.
        File stateFolder = new File(fTemp.getRoot(), "bundle/download");
        String url = fBaseURL + "/podcast/episode2.mp3";

        assertTrue(fController.addDownloadItem("My Show", "Episode 2", url, folder.getPath(), "second.mp3", false, null, null));
        assertTrue(fController.saveState(stateFolder.getPath()));
        File stateFile = new File(stateFolder, "downloadState.txt");
        assertTrue(stateFile.exists());
        // it may hold account passwords: its owner alone reads it
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(stateFile.toPath())));

        // restart: the list is empty until the state is loaded again
        fController.clear();
        assertEquals(0, fController.getSize());
        assertTrue(fController.loadState(stateFolder.getPath()));
        // Loading reads the state file and then deletes it.
        assertFalse(stateFile.exists());

        assertEquals(1, fController.getSize());
        SDownloadItem item = fController.getDownloadItem(0);
        assertEquals("My Show", item.getCollectionName());
        assertEquals("Episode 2", item.getItemName());
        assertEquals(url, item.getRemoteURL().toString());
        assertEquals("second.mp3", item.getLocalFileName());
        assertNull(item.getUsername());

        // the reloaded queue resumes by itself
        File file = waitForFile(new File(folder, "second.mp3"));
        assertArrayEquals(EPISODE_2, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aDownloadWhoseServerDoesNotAnswerEndsInError() throws Exception {
        File folder = fTemp.newFolder("Podcasts");
        // Binding to port 0 and closing at once yields a port with no listener, so the download's
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/podcast/episode3.mp3";

        assertTrue(fController.addAndStartDownload("My Show", "Episode 3", url, folder.getPath(), null, null, null));
        // Polls up to 100 × 100 ms = 10 s for the error status before asserting it.
        for (int n = 0; n < 100 && !SDownload.STATUS_NAME_ERROR.equals(fController.getDownloadItem(0).getStatus()); n++) {
            Thread.sleep(100);
        }
        // saveState returns false when no item is left to resume, here because the only item ended
        // in error.
        assertEquals(SDownload.STATUS_NAME_ERROR, fController.getDownloadItem(0).getStatus());
        // not saved as a download to go on with after a restart
        assertFalse(fController.saveState(new File(fTemp.getRoot(), "state").getPath()));
    }

    @Test
    public void finishedDownloadsAreNotSaved() throws Exception {
        File folder = fTemp.newFolder("Podcasts");
        File stateFolder = new File(fTemp.getRoot(), "state");
        // Writing the target file first makes the add see it as downloaded already.
        Files.write(new File(folder, "episode1.mp3").toPath(), EPISODE_1);

        // an existing file is reported as downloaded already, so nothing is queued and nothing saved
        assertFalse(fController.addDownloadItem("My Show", "Episode 1", fBaseURL + "/podcast/episode1.mp3", folder.getPath(), null, false, null, null));
        assertFalse(fController.saveState(stateFolder.getPath()));
        // Nothing was saved, so there is no state file and loading also returns false.
        assertFalse(fController.loadState(stateFolder.getPath()));
    }

    @Test
    public void onlyRemoteFileURLsAreQueued() throws Exception {
        String folder = fTemp.newFolder("Podcasts").getPath();

        // A file: URL is refused, and the server root URL has no file name to save to, so neither
        // is queued.
        assertFalse(fController.addDownloadItem(null, "local", "file:///tmp/a.mp3", folder, null, false, null, null));
        assertFalse(fController.addDownloadItem(null, "no file", fBaseURL + "/", folder, null, false, null, null));
        assertEquals(0, fController.getSize());
    }

    @Test
    public void savedItemWithPlaceholderLoginIsDropped() throws Exception {
        File stateFolder = fTemp.newFolder("state");
        String folder = fTemp.newFolder("Podcasts").getPath();
        String line1 = "Paid#$#Episode 1#$#" + fBaseURL + "/podcast/episode1.mp3#$#" + folder + "#$#one.mp3#$#To download#$#myusername#$#mypassword";
        String line2 = "null#$#Episode 2#$#" + fBaseURL + "/podcast/episode2.mp3#$#" + folder + "#$#two.mp3#$#To download#$#null#$#null";
        Files.write(new File(stateFolder, "downloadState.txt").toPath(), (line1 + "\n" + line2).getBytes("UTF-8"));

        assertTrue(fController.loadState(stateFolder.getPath()));
        // Loading starts the scan timer, so it is stopped here before the list is inspected.
        fController.stopTimer();
        assertEquals(1, fController.getSize());
        assertEquals("Episode 2", fController.getDownloadItem(0).getItemName());
        // The "null" text in the collection field is read back as a null name.
        assertNull(fController.getDownloadItem(0).getCollectionName());
    }

    @Test
    public void aSavedEntryThatCannotBeAddedAgainDoesNotLoseTheOthers() throws Exception {
        File stateFolder = fTemp.newFolder("state");
        File folder = fTemp.newFolder("Podcasts");
        Files.write(new File(folder, "one.mp3").toPath(), EPISODE_1);
        String line1 = "My Show#$#Episode 1#$#" + fBaseURL + "/podcast/episode1.mp3#$#" + folder.getPath() + "#$#one.mp3#$#To download#$#null#$#null";
        String line2 = "My Show#$#Episode 2#$#" + fBaseURL + "/podcast/episode2.mp3#$#" + folder.getPath() + "#$#two.mp3#$#To download#$#null#$#null";
        Files.write(new File(stateFolder, "downloadState.txt").toPath(), (line1 + "\n" + line2).getBytes("UTF-8"));

        // the first file is there already, so it is not queued again; the second still is
        assertFalse(fController.loadState(stateFolder.getPath()));
        fController.stopTimer();
        assertEquals(1, fController.getSize());
        assertEquals("Episode 2", fController.getDownloadItem(0).getItemName());
    }
}
