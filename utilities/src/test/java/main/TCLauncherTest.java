/*
 * Starts main.TCLauncher in a child JVM from the install directory named by the install.dir
 * property, and passes once its output shows that the core service has started and mentions
 * tc-bst-library.
 */
package main;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Starts the launcher from the repository's run layout (the reactor has built and placed the bundles) */
public class TCLauncherTest
{
    @Test(timeout = 120000)
    public void launcherStartsFelixAndTheCoreService() throws Exception
    {
        File installDir = new File(System.getProperty("install.dir"));
        // Passing a fresh temporary directory as user.home keeps the child's per-user files out of
        // the real home directory.
        File home = Files.createTempDirectory("tc-home").toFile();
        String classPath = System.getProperty("java.class.path");
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", classPath, "main.TCLauncher", "-lfo", "-sio");
        builder.directory(installDir).redirectErrorStream(true);
        Process process = builder.start();
        StringBuilder log = new StringBuilder();
        boolean started = false;
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            // Reading stops at the first line containing "Service started", so the second
            // assertion sees only the output up to that line. If the child exits earlier, readLine
            // returns null and started stays false. A child that hangs is stopped by the
            // 120-second test timeout.
            while (!started && (line = reader.readLine()) != null)
            {
                log.append(line).append('\n');
                started = line.contains("Service started");
            }
        }
        finally
        {
            process.destroy();
            process.waitFor(10, TimeUnit.SECONDS);
        }
        assertTrue("core service did not start:\n" + log, started);
        assertTrue(log.toString().contains("tc-bst-library"));
    }
}
