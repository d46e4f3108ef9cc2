/*
 * Starts the Podcast bundle in SApplicationHarness against a local HTTP server and checks the
 * Finder, the listener, downloads and saved favourites through spoken text and files on disk.
 * setUp starts the server on a free port and builds an RSS feed whose links point back to it; each
 * test then places a feed file (.rls) in a podcast folder with SPodcastProperties and drives the
 * application by keys. user.home is redirected to the temporary root before the harness is made,
 * so the folders and config written under the user's home stay in the test's folder; tearDown
 * restores it, empties the application list and stops the server. fEpisode must be set by each
 * test before the episode is requested, because the handler reads it on every request.
 */
package podcast.bundle;

import application.SApplicationHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import main.kernal.internal.SApplicationList;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.connections.SGarneVikInterface;
import media.connections.STListenerInterface;
import media.podcast.SPodcastProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import podcast.SAPodcast;

import selbeMex.hub.TCTTSHub;

/**
 * The Podcast application bundle: its controller starts SAPodcast, the Finder shows the podcast
 * folders, a favourite feed (served on 127.0.0.1) opens in the listener with its episodes.
 */
public class SPodcastControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Serves the feed, the episode and the check URLs; started in setUp and stopped in tearDown.
     */
    private HttpServer fServer;
    /**
     * Base URL with the port the system picked, used in the feed text, the check URLs and the
     * assertions.
     */
    private String fBase;
    /**
     * The real user.home, saved so tearDown can put it back after a test moves it.
     */
    private String fUserHome;
    /**
     * Bytes sent for /ep1.mp3, read by the handler at request time; null until a test sets it, so
     * the episode must not be requested earlier.
     */
    private byte[] fEpisode;

    @Before
    public void setUp() throws Exception {
        fUserHome = System.getProperty("user.home");
        // Port 0 lets the system choose a free port, so parallel runs do not collide; a backlog of
        // 0 takes the system default.
        fServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fBase = "http://127.0.0.1:" + fServer.getAddress().getPort();
        // Built after fBase is known, so the channel link and the enclosure URL reach this server;
        // the single item gives a feed of one episode.
        final byte[] feed = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Test Cast</title><link>" + fBase + "/</link><description>Short episodes</description>"
                + "<item><title>Episode one</title><description>The first</description>"
                + "<enclosure url=\"" + fBase + "/ep1.mp3\" length=\"12225\" type=\"audio/mpeg\"/></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        fServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path but the feed and the episode gets "ok", which answers the two check URLs
            // set on the harness.
            byte[] body = path.equals("/feed.xml") ? feed : path.equals("/ep1.mp3") ? fEpisode : new byte[] { 'o', 'k' };
            // A 200 with the exact body length makes a fixed-length response; closing the exchange
            // finishes it.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fServer.start();
    }

    @After
    public void tearDown() throws Exception {
        while (SApplicationList.getInstance().getSize() > 0) {
            Object application = SApplicationList.getInstance().getApplication();
            STListenerInterface listener = SApplicationHarness.listener(application);
            SGarneVikInterface garneVik = listener == null ? null : listener.getGarneVik();
            if (garneVik != null) {
                garneVik.stop();
            }
            SApplicationList.getInstance().remove((SAPodcast) application);
        }
        SApplicationParametersTransfer.reset();
        // Restored after the application is removed, so nothing running still sees the temporary
        // home.
        System.setProperty("user.home", fUserHome);
        // A delay of 0 stops at once instead of waiting for open exchanges.
        fServer.stop(0);
    }

    @Test
    public void startsShowsThePodcastFoldersAndOpensAFavouriteFeed() throws Exception {
        // the default podcast folders of config.template lie under the user's home
        System.setProperty("user.home", tmp.getRoot().getPath());
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-podcast", "Podcast");
        // Both check URLs point at the local server's root, so checks succeed without outside
        // network access.
        harness.fProperties.put("tc.internet.check.url1", fBase + "/");
        harness.fProperties.put("tc.internet.check.url2", fBase + "/");
        // an MP3 episode (the web services stand-in's tone, repeated: it plays on when the feed is loaded)
        byte[] tone = Files.readAllBytes(new File(System.getProperty("install.dir", ".."), "stubs/webservices/data/files/streams/tone.mp3").toPath());
        // Forty copies end to end: with a tone of L bytes the episode has 40 × L bytes, copy n
        // starting at byte n × L.
        fEpisode = new byte[tone.length * 40];
        for (int n = 0; n < 40; n++) {
            System.arraycopy(tone, 0, fEpisode, n * tone.length, tone.length);
        }
        // Under the redirected home, so this is the Favourites folder the application lists first.
        File favourites = new File(tmp.getRoot(), ".speakon/content/Podcast/Favourites");
        favourites.mkdirs();
        // The .rls file holds only the feed URL; the Finder speaks its name as "Test Cast dot
        // rls".
        SPodcastProperties feed = new SPodcastProperties();
        feed.putRSS(fBase + "/feed.xml");
        feed.save(new File(favourites, "Test_Cast.rls").getPath());

        SPodcastController controller = new SPodcastController(harness.fContext);
        assertEquals(controller, SPodcastController.getInstance());
        harness.start(controller);
        assertTrue(harness.spoken(), harness.waitForSpeech("Ready", 5000));
        assertTrue(SApplicationList.getInstance().getApplication() instanceof SAPodcast);
        assertTrue(harness.spoken(), harness.spoken().contains("Podcast"));
        // The config is copied into the system folder at start, with the application name
        // appearing twice in the path.
        assertTrue(new File(tmp.getRoot(), "sys/app/Podcast/Podcast/config/config.txt").exists());

        // Right: Favourites, Temporary, Received Files; Right again: the favourite feed
        harness.clearSpoken();
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Favourites", 5000));
        // Favourites is item 1 of the three podcast folders.
        assertTrue(harness.spoken(), harness.spoken().contains("1 of 3"));
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Test Cast dot rls", 5000));

        // Select: the feed opens in the listener with its episode, which plays from the server
        harness.clearSpoken();
        harness.key('\u00c2');
        final STListenerInterface listener = SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
        // The feed is fetched over HTTP before the collection exists, hence the longer 10 s wait
        // for both player and collection.
        assertTrue(harness.spoken(), SApplicationHarness.waitFor(10000,
                () -> listener.getGarneVik() != null && listener.getCombinedCollection() != null));
        assertEquals("Test Cast", listener.getCombinedCollection().getName());
        // The enclosure URL of the feed becomes the item's audio source, so playback streams from
        // the local server.
        assertEquals(fBase + "/ep1.mp3", listener.getCombinedCollection().getSelectedItem().getClipAudioSourcePath());
        assertTrue("playing", SApplicationHarness.waitFor(10000, () -> listener.getGarneVik().isPlaying()));

        // J in the listener: the episode in focus is downloaded into the received files folder; that is said also
        // where the player has turned speech off (as around the start of an episode)
        harness.clearSpoken();
        // Speech is switched off to check that the download message is still spoken.
        TCTTSHub.setSpeak(false);
        harness.key('J');
        assertTrue(harness.spoken(), harness.waitForSpeech("Download added to queue", 5000));
        final File received = new File(tmp.getRoot(), ".speakon/content/Podcast/Received_Files");
        // Passes only when a file exists and has all the served bytes, so a partly written
        // download still fails the check.
        assertTrue(harness.spoken(), SApplicationHarness.waitFor(20000, () -> downloaded(received) != null
                && downloaded(received).length() == fEpisode.length));
    }

    @Test
    public void aFeedOfTheTemporaryFolderIsAddedToTheFavourites() throws Exception {
        System.setProperty("user.home", tmp.getRoot().getPath());
        final SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-podcast", "Podcast");
        harness.fProperties.put("tc.internet.check.url1", fBase + "/");
        harness.fProperties.put("tc.internet.check.url2", fBase + "/");
        // A single tone copy here, since this test only opens the feed and never waits for it to
        // play on.
        fEpisode = Files.readAllBytes(new File(System.getProperty("install.dir", ".."), "stubs/webservices/data/files/streams/tone.mp3").toPath());
        File temporary = new File(tmp.getRoot(), ".speakon/content/Podcast/Temporary");
        temporary.mkdirs();
        SPodcastProperties feed = new SPodcastProperties();
        feed.putRSS(fBase + "/feed.xml");
        feed.save(new File(temporary, "Test_Cast.rls").getPath());
        harness.start(new SPodcastController(harness.fContext));
        assertTrue(harness.waitForSpeech("Ready", 5000));

        // Right: Favourites; Down: Temporary; Right: its feed; Select opens it in the listener
        harness.key('\u00be');
        // Down moves from Favourites to Temporary, the second folder.
        harness.key('\u00c0');
        assertTrue(harness.spoken(), harness.waitForSpeech("Temporary", 5000));
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Test Cast dot rls", 5000));
        harness.key('\u00c2');
        final STListenerInterface listener = SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
        assertTrue(SApplicationHarness.waitFor(10000, () -> listener.getCombinedCollection() != null));

        // the player's menu (Alt): File > Add to favourites
        harness.clearSpoken();
        harness.key('K');
        // Not asserted; the next moveTo fails if the File menu was not reached.
        harness.moveTo("File.");
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.moveTo("Add to favourites"));
        harness.key('\u00c2');
        final File favourite = new File(tmp.getRoot(), ".speakon/content/Podcast/Favourites/Test_Cast.rls");
        assertTrue(harness.spoken(), SApplicationHarness.waitFor(5000, () -> favourite.exists()));
        // Reads the copy back to check that the feed URL was kept, not only that a file was
        // written.
        assertEquals(fBase + "/feed.xml", new SPodcastProperties(favourite.getPath()).getRSS());
    }

    /** The first file found under the folder given, or null. */
    private static File downloaded(File folder) {
        // listFiles gives null for a folder not created yet, which the wait above treats as not
        // downloaded.
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // Folders are searched depth-first; the first .mp3 found wins and other files are
            // skipped.
            File found = file.isDirectory() ? downloaded(file) : file;
            if (found != null && found.getName().endsWith(".mp3")) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void favouritesFolderIsNamedInTheUsersPodcastConfiguration() throws Exception {
        System.setProperty("user.home", tmp.getRoot().getPath());
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-podcast", "Podcast");
        harness.start(new SPodcastController(harness.fContext));
        assertTrue(harness.waitForSpeech("Ready", 5000));
        File config = new File(tmp.getRoot(), "sys/app/Podcast/Podcast/config/config.txt");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // The line must hold the literal placeholder, not the expanded temporary home.
        assertTrue(text, text.contains("favourites.directory=${user.home}/.speakon/content/Podcast/Favourites"));
        // Start creates the Temporary folder even though this test never placed a file there.
        assertTrue(new File(tmp.getRoot(), ".speakon/content/Podcast/Temporary").isDirectory());
    }
}
