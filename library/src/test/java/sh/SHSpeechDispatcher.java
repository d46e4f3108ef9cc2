/*
 * Starts and stops a speech-dispatcher process for a test through a bash script, then reads back
 * what it spoke and logged. The constructor reserves a loopback port and runs the script's start
 * action, and stop runs its stop action with the same directory and port. Both go through run,
 * which throws with the script's combined output when it exits nonzero. spoken and waitForSpoken
 * read spoken.txt from the directory given, and waitForSpoken polls it until a matching line
 * appears or the time runs out.
 */
package sh;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * A speech-dispatcher for a test, started with the repository's system/bin/speech-dispatcher.sh
 * in a temporary directory on a free port of 127.0.0.1. What it says is appended to spoken.txt.
 */
public class SHSpeechDispatcher
{
    private final File fDirectory;
    private final int fPort;

    public SHSpeechDispatcher(File directory) throws Exception
    {
        fDirectory = directory;
        // Binding to port 0 lets the system pick a free port, and the socket is closed at the end
        // of the try, so the port is released for speech-dispatcher to take.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            fPort = socket.getLocalPort();
        }
        // Both fields must be set before this call, because run passes the directory and the port
        // to the script.
        run("start");
    }

    public static File installDirectory()
    {
        // Falls back to the working directory when install.dir is unset, and makes a relative path
        // absolute.
        return new File(System.getProperty("install.dir", System.getProperty("user.dir"))).getAbsoluteFile();
    }

    public int getPort()
    {
        return fPort;
    }

    public void stop() throws Exception
    {
        run("stop");
    }

    private void run(String action) throws Exception
    {
        File script = new File(installDirectory(), "system/bin/speech-dispatcher.sh");
        // The script takes the action, the directory and the port as arguments, in that order.
        Process process = new ProcessBuilder("bash", script.getPath(), action, fDirectory.getPath(), Integer.toString(fPort))
            .redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a script that writes a lot cannot stall
        // on a full pipe; with redirectErrorStream it holds stderr too.
        String output = new String(readAll(process), StandardCharsets.UTF_8);
        if (process.waitFor() != 0)
        {
            throw new IOException("speech-dispatcher.sh " + action + " failed: " + output);
        }
    }

    private static byte[] readAll(Process process) throws IOException
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((read = process.getInputStream().read(buffer)) > 0)
        {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /** The lines of spoken.txt: "rate=.. pitch=.. volume=.. voice=.. text=.." */
    public List<String> spoken() throws IOException
    {
        File file = new File(fDirectory, "spoken.txt");
        // Before anything is spoken the file may not exist yet, so this gives an empty list
        // instead of throwing.
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
    }

    /** The first spoken line ending with "text=" + text, waiting for it up to the time given */
    public String waitForSpoken(String text, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        // The do-while checks the file at least once, even when millis is 0; with 100 it checks
        // about five times, 20 ms apart, before returning null.
        do
        {
            for (String line : spoken())
            {
                if (line.endsWith("text=" + text))
                {
                    return line;
                }
            }
            Thread.sleep(20);
        }
        while (System.currentTimeMillis() < end);
        return null;
    }

    /** speech-dispatcher's own log */
    public String log() throws IOException
    {
        // Unlike spoken, this throws when the log file does not exist.
        return new String(Files.readAllBytes(new File(fDirectory, "log/speech-dispatcher.log").toPath()), StandardCharsets.UTF_8);
    }
}
