/*
 * Checks that audio handed to SHServerCommMessageData arrives intact at the client's audio
 * handler. Each test links the two in a loop: the client's message-data callback asks the server,
 * and the server is built around the client, so fServer must be set before any callback runs. The
 * player handler copies each chunk it takes from the envelope into a byte stream until it gets an
 * empty one, then releases a latch. The second test checks that cancelling an older message id
 * leaves the newer message's audio whole.
 */
package sh.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import log.common.SimpleLogger;

import org.junit.Test;

import sh.common.SHMessageEnvelope;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHConstants;
import sh.connections.SHMessageEnvelopeInterface;

/**
 * The client mirror gets a message's audio from SHServerCommMessageData: metadata, then the
 * Base64 (MIME) chunks decoded into a client envelope for the audio data handler.
 */
public class SHClientCommMessageDataTest
{
    /**
     * A field and not a local, because the client's callback is created before the server and
     * reads it later; it is assigned right after the client.
     */
    private SHServerCommMessageData fServer;

    @Test
    public void messageAudioReachesTheClientAudioHandler() throws Exception
    {
        // The one-element arrays and final locals let the anonymous handler hand its results back
        // to the test.
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        final String[] message = new String[1];
        final int[] sampleRate = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        SHAudioDataHandlerInterface player = new SHAudioDataHandlerInterface()
        {
            // The test uses only the envelope overload; this one just answers false.
            public boolean processAudio(byte[] audioData)
            {
                return false;
            }

            public boolean processAudio(SHMessageEnvelopeInterface envelope)
            {
                try
                {
                    message[0] = envelope.getMessage();
                    sampleRate[0] = envelope.getAudioSampleRate();
                    byte[] chunk;
                    // An empty chunk marks the end of the message, which matches the empty
                    // putAudio the test adds after the audio.
                    while ((chunk = envelope.takeAudio()).length > 0)
                    {
                        played.write(chunk);
                    }
                    // Counted down only after the end is reached, so a successful await means all
                    // the audio was taken.
                    done.countDown();
                    return true;
                }
                catch (Exception ex)
                {
                    // Any exception here returns false without counting down, so the await times
                    // out and the test fails.
                    return false;
                }
            }

            public boolean updateAudioLine()
            {
                return false;
            }
        };
        SHClientCommMessageData client = new SHClientCommMessageData(new SHCommMessageDataHandlerInterface()
        {
            public String getMessageData(String type, String identifier)
            {
                // fServer is still null until the server is constructed below, so a call before
                // then would throw NullPointerException.
                return fServer.getMessageData(type, identifier);
            }
        }, player, new SimpleLogger(SHClientCommMessageDataTest.class, 0));
        // The server gets the client it delivers to, which closes the loop with the callback
        // above.
        fServer = new SHServerCommMessageData(client, new SimpleLogger(SHClientCommMessageDataTest.class, 0));

        // 3000 bytes of audio: three chunks of the server's transfer size, each wrapped by the MIME encoder
        byte[] audio = new byte[3000];
        for (int n = 0; n < audio.length; n++)
        {
            // Because 7 and 256 share no factor, the bytes cycle through all 256 values (n = 40
            // gives 280, stored as 24), so lost, repeated or reordered chunks change the result.
            audio[n] = (byte) (n * 7);
        }
        SHMessageEnvelope envelope = new SHMessageEnvelope(5, "hello");
        envelope.setAudioSampleRate(22050);
        envelope.setMessageState(SHConstants.MessageState.SINGLE);
        // The audio is initialized before anything is put, and the client learns of message 5
        // before its audio arrives.
        envelope.initializeAudio();
        client.indicateSpeak(5, "hello", false);
        envelope.putAudio(audio);
        // The empty array ends the message's audio.
        envelope.putAudio(new byte[0]);

        // returns when the client has taken the end of the message
        assertTrue(fServer.processAudio(envelope));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("hello", message[0]);
        assertEquals(22050, sampleRate[0]);
        // Comparing every byte checks both the decoding and the order of the chunks.
        assertArrayEquals(audio, played.toByteArray());
    }

    @Test
    public void cancelOfAnEarlierMessageKeepsTheNewerMessageAudio() throws Exception
    {
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        final CountDownLatch done = new CountDownLatch(1);
        SHAudioDataHandlerInterface player = new SHAudioDataHandlerInterface()
        {
            public boolean processAudio(byte[] audioData)
            {
                return false;
            }

            public boolean processAudio(SHMessageEnvelopeInterface envelope)
            {
                try
                {
                    byte[] chunk;
                    while ((chunk = envelope.takeAudio()).length > 0)
                    {
                        played.write(chunk);
                    }
                    done.countDown();
                    return true;
                }
                catch (Exception ex)
                {
                    return false;
                }
            }

            public boolean updateAudioLine()
            {
                return false;
            }
        };
        SHClientCommMessageData client = new SHClientCommMessageData(new SHCommMessageDataHandlerInterface()
        {
            public String getMessageData(String type, String identifier)
            {
                return fServer.getMessageData(type, identifier);
            }
        }, player, new SimpleLogger(SHClientCommMessageDataTest.class, 0));
        fServer = new SHServerCommMessageData(client, new SimpleLogger(SHClientCommMessageDataTest.class, 0));

        byte[] audio = new byte[100];
        for (int n = 0; n < audio.length; n++)
        {
            audio[n] = (byte) (n + 1);
        }
        SHMessageEnvelope envelope = new SHMessageEnvelope(6, "world");
        envelope.setAudioSampleRate(22050);
        envelope.setMessageState(SHConstants.MessageState.SINGLE);
        envelope.initializeAudio();
        // message 6 is spoken, then the server reports that message 5 was cancelled
        client.indicateSpeak(6, "world", false);
        // Message 5 is not the current one; the cancel must not affect message 6.
        client.messageCancel("client", 5);
        envelope.putAudio(audio);
        envelope.putAudio(new byte[0]);

        assertTrue(fServer.processAudio(envelope));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // All 100 bytes of message 6 must still arrive after the cancel.
        assertArrayEquals(audio, played.toByteArray());
    }
}
