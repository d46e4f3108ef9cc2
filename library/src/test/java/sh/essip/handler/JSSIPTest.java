/*
 * Tests JSSIP over HRTransportSocketInetClient against a scripted server on a daemon thread. setUp
 * binds a loopback ServerSocket, and serve accepts one client and answers each command from
 * fReplies. Each test fills fReplies before connect(), so the replies are there when the first
 * command arrives. fReceived keeps every line the server read, so a test can check what JSSIP
 * sent. The last test uses its own late-binding listener and a launched process instead of that
 * server.
 */
package sh.essip.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hrpc.transport.HRTransportSocketInetClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import log.common.SimpleLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * JSSIP against a scripted SSIP server on 127.0.0.1: reply parsing, events, error replies.
 */
public class JSSIPTest
{
    /**
     * Closed in tearDown, which makes a pending accept or read in serve throw and end the server
     * thread.
     */
    private ServerSocket fServer;
    private final Map<String, String> fReplies = new HashMap<String, String>();
    /**
     * Synchronized because the server thread appends while the test thread reads it in
     * containsAll.
     */
    private final List<String> fReceived = Collections.synchronizedList(new ArrayList<String>());
    private JSSIP fSSIP;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 takes any free port and backlog 1 allows one queued connection; binding to the
        // loopback address keeps the server local.
        fServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread server = new Thread(new Runnable()
        {
            public void run()
            {
                serve();
            }
        });
        // Daemon, so a serve thread still blocked in accept never keeps the JVM running after the
        // tests.
        server.setDaemon(true);
        server.start();
    }

    @After
    public void tearDown() throws Exception
    {
        fServer.close();
    }

    /* answers each command line (or SPEAK data block ending with ".") with its scripted reply */
    private void serve()
    {
        try (Socket client = fServer.accept())
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = client.getOutputStream();
            // True while the body of a SPEAK message is being read, that is, after a SPEAK line up
            // to the closing ".".
            boolean data = false;
            String line;
            while ((line = in.readLine()) != null)
            {
                fReceived.add(line);
                // Inside a body only "." is a key and every other line maps to null and gets no
                // reply. For example, after SPEAK the line "first line" is skipped and "." is
                // answered with fReplies.get("."). Outside a body the whole line is the key.
                String key = data ? (line.equals(".") ? "." : null) : line;
                if (key == null)
                {
                    continue;
                }
                // The current line sets the mode: "SPEAK" enters body mode, and the closing "."
                // leaves it because "." is not "SPEAK".
                data = line.equals("SPEAK");
                String reply = fReplies.get(key);
                // Returning closes the client socket through try-with-resources;
                // closedConnectionThrowsNoConnection relies on that.
                if (reply == null)
                {
                    return; // unknown command: the server goes away
                }
                out.write(reply.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
        catch (Exception ex)
        {
            // connection closed
        }
    }

    private JSSIP connect() throws Exception
    {
        return new JSSIP(new HRTransportSocketInetClient(InetAddress.getLoopbackAddress(), fServer.getLocalPort(), "UTF-8"),
            new SimpleLogger(JSSIPTest.class, 0));
    }

    @Test
    public void multiLineRepliesSpeakAndEvents() throws Exception
    {
        // Lines with "250-" continue the reply and the "250 " line ends it; listOutputModules is
        // expected to keep only the text after the code.
        fReplies.put("LIST OUTPUT_MODULES", "250-espeak-ng\r\n250-dummy\r\n250 OK MODULE LIST SENT\r\n");
        // The tab-separated fields of a voice line come back joined by single spaces, as asserted
        // below.
        fReplies.put("LIST SYNTHESIS_VOICES", "249-Alan\ten\tnone\r\n249 OK VOICE LIST SENT\r\n");
        fReplies.put("SPEAK", "230 OK RECEIVING DATA\r\n");
        // the reply to the data block, then the events of the message (7xx) on the same connection
        fReplies.put(".", "225-17\r\n225 OK MESSAGE QUEUED\r\n701-17\r\n701-3\r\n701 BEGIN\r\n702-17\r\n702-3\r\n702 END\r\n");
        fSSIP = connect();
        // poll waits at most 5 seconds, so a missing event gives null and fails the test instead
        // of blocking it.
        final LinkedBlockingQueue<SSIPEvent> events = new LinkedBlockingQueue<SSIPEvent>();
        fSSIP.addSSIPEventListener(new SSIPEventListener()
        {
            public void ssipEvent(SSIPEvent event)
            {
                events.add(event);
            }
        });

        assertEquals(Arrays.asList("espeak-ng", "dummy"), fSSIP.listOutputModules());
        assertEquals(Arrays.asList("Alan en none"), fSSIP.listSynthesisVoices());
        ID id = fSSIP.speak("first line\n.dot line");
        // 17 is the message number from the "225-17" line of the reply to ".".
        assertEquals(new ID("17"), id);
        // a data line starting with a dot goes with the dot doubled
        assertTrue(fReceived.containsAll(Arrays.asList("SPEAK", "first line", "..dot line", ".")));

        SSIPEvent begin = events.poll(5, TimeUnit.SECONDS);
        SSIPEvent end = events.poll(5, TimeUnit.SECONDS);
        assertEquals(SSIPEvent.SSIPEventType.BEGIN, begin.getType());
        assertEquals(SSIPEvent.SSIPEventType.END, end.getType());
        // In "702-17" / "702-3" the first continued line is the message number and the second is
        // the client number.
        assertEquals(id, end.getSpeechID());
        assertEquals("3", end.getClientID().getValue());
    }

    @Test
    public void errorRepliesThrowSSIPException() throws Exception
    {
        fReplies.put("SET self RATE 500", "409 ERR RATE TOO HIGH\r\n");
        fReplies.put("SET self PUNCTUATION bogus", "514 ERR PARAMETER INVALID\r\n");
        fReplies.put("SET self RATE 20", "203 OK RATE SET\r\n");
        fSSIP = connect();
        try
        {
            fSSIP.setRate(500);
            fail("4xx reply accepted");
        }
        catch (SSIPException ex)
        {
            // The message is passed as the assertion text, so a failure shows the whole reply.
            assertTrue(ex.getMessage(), ex.getMessage().contains("409"));
        }
        try
        {
            fSSIP.setPunctuations("bogus");
            fail("5xx reply accepted");
        }
        catch (SSIPException ex)
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains("514"));
        }
        // the connection goes on after an error reply
        fSSIP.setRate(20);
    }

    @Test
    public void serverAdditionsAnswerNullOnPlainSSIPServer() throws Exception
    {
        // A 500 reply to these commands gives null or no exception rather than an SSIPException.
        fReplies.put("GET ENGINE_FACTORY_PROPERTY espeak-ng engine.supports.audio.data", "500 ERR INVALID COMMAND\r\n");
        fReplies.put("SET self RATE_BOOST on", "500 ERR INVALID COMMAND\r\n");
        // a speech server with the addition: a Base64 value wrapped over lines (MIME), continued without a code
        fReplies.put("GET MESSAGE_DATA audiodata 5", "260-QUJD\r\nREVG\r\n260 OK MESSAGE DATA SENT\r\n");
        fSSIP = connect();
        assertNull(fSSIP.getEngineFactoryProperty("espeak-ng", "engine.supports.audio.data"));
        fSSIP.setRateBoost(true);
        // The continued lines are joined with nothing between them: "QUJD" + "REVG".
        assertEquals("QUJDREVG", fSSIP.getMessageData("audiodata", "5"));
    }

    @Test(expected = SSIPNoConnectionException.class)
    public void closedConnectionThrowsNoConnection() throws Exception
    {
        fSSIP = connect();
        // no reply scripted: the server closes the connection
        fSSIP.setPriority("text");
    }

    @Test
    public void aLaunchedServerIsConnectedOnceItListens() throws Exception
    {
        final InetAddress localhost = InetAddress.getByName("localhost");
        // The probe only finds a free port and is closed at once, so the delayed listener can bind
        // that port.
        ServerSocket probe = new ServerSocket(0, 1, localhost);
        final int port = probe.getLocalPort();
        probe.close();
        // the launched process stands for the server; its socket listens a second later
        final ServerSocket[] later = new ServerSocket[1];
        Thread listen = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(1000);
                    // Binds one second after the thread starts; the test passes only if
                    // client.open() still connects to it.
                    later[0] = new ServerSocket(port, 1, localhost);
                    later[0].accept();
                }
                catch (Exception ex)
                {
                    // closed
                }
            }
        });
        listen.setDaemon(true);
        listen.start();
        // Launches "sleep 30" as the server process and connects to the probed port.
        HRTransportSocketInetClient client = new HRTransportSocketInetClient(new String[] { "sleep", "30" }, null, "server", port,
            false, "UTF-8", new SimpleLogger(JSSIPTest.class, 0));
        try
        {
            client.open();
            assertTrue(client.getStdout() != null);
        }
        finally
        {
            client.close();
            // Waits at most 5 seconds for the listener thread before closing its socket, which is
            // bound only if the thread got that far.
            listen.join(5000);
            if (later[0] != null)
            {
                later[0].close();
            }
        }
    }
}
