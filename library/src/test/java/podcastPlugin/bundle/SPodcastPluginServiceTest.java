/*
 * Runs SPodcastPluginService against a local HTTP server that serves one RSS feed and answers
 * every other path with ok. The internet-check URLs point at that server, so the service sees a
 * working connection. The test then asks for the feed's collection and checks its name, size,
 * selection order, audio URLs and description text.
 */
package podcastPlugin.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import garneVik.bundle.STestMedia;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import log.common.SimpleLogger;

import media.connections.SCombinedCollectionInterface;

import org.junit.Test;

/**
 * The podcast plug-in service answers "Feed" with the episodes of an RSS feed (served here on 127.0.0.1).
 */
public class SPodcastPluginServiceTest {

    @Test
    public void feedEpisodesBecomeTheCollection() throws Exception {
        STestMedia media = new STestMedia();
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final byte[] feed = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Test Cast</title><link>" + base + "/</link><description>Two short episodes</description>"
                + "<item><title>Episode two</title><description>&lt;p&gt;The second&lt;/p&gt;</description>"
                + "<enclosure url=\"" + base + "/ep2.mp3\" length=\"100\" type=\"audio/mpeg\"/></item>"
                + "<item><title>Episode one</title><enclosure url=\"" + base + "/ep1.jpg\" length=\"1\" type=\"image/jpeg\"/>"
                + "<enclosure url=\"" + base + "/ep1.mp3\" length=\"100\" type=\"audio/mpeg\"/></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        // Any path other than /feed.xml gets a two-byte ok body, and that is what the connection
        // checks fetch.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/feed.xml") ? feed : new byte[] {'o', 'k'};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            media.fProperties.put("tc.internet.check.url1", base + "/");
            media.fProperties.put("tc.internet.check.url2", base + "/");
            // The service is created with no bundle context, so its private log field is set by
            // reflection.
            SPodcastPluginService service = new SPodcastPluginService(null);
            Field log = SPodcastPluginService.class.getDeclaredField("log");
            log.setAccessible(true);
            log.set(service, new SimpleLogger(SPodcastPluginServiceTest.class, 1));

            // Only the "Feed" identifier is served; any other identifier gives null.
            assertNull("not its identifier", service.getCombinedCollection("epub", media.fConfig, "Podcast", null, null,
                    base + "/feed.xml", null, false));
            SCombinedCollectionInterface episodes = service.getCombinedCollection("Feed", media.fConfig, "Podcast",
                    null, null, base + "/feed.xml", "Test Cast", false);

            assertEquals("Test Cast", episodes.getName());
            // Episode one lists an image enclosure before its audio one; the next assertions show
            // its audio URL is the one used.
            assertEquals("images are left out", 2, episodes.getSize());
            assertEquals("Episode two", episodes.getSelectedItem().getName());
            assertEquals(base + "/ep2.mp3", episodes.getSelectedItem().getClipAudioSourcePath());
            // The escaped HTML paragraph is decoded, its tags are dropped and a fixed prefix is
            // added.
            assertEquals("Episode description: The second", episodes.getSelectedItem().getText());
            episodes.next("media", false);
            assertEquals(base + "/ep1.mp3", episodes.getSelectedItem().getClipAudioSourcePath());
        } finally {
            // Stopped with no delay, inside finally, so the port is released even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
