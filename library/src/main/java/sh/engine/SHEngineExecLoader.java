package sh.engine;

import core.utilities.JVM;
import core.utilities.OS;
import core.utilities.StackTrace;

import hrpc.common.HRTransportInterface;
import hrpc.transport.HRTransportStdioClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;
import sh.settings.SHEngineParameters;

/**
 * Initialize engines in the Speech Hub environment
 */
public class SHEngineExecLoader
{
    // 1 minute
    private static final int ENGINE_CLOSING_DELAY = 60000;

    private CascadingLoggerInterface log;

    private Map<String, HRTransportInterface> fTransportMap; // maps engine identifiers with transport objects

    private String fLoadedEngineIdentifier = ""; // the current selected engine

    private SHEngineParameters fEngineParameters; // reference to parameters

    private SHEngineCommand fEngineCommand;

    private boolean fMultiEngineMode = true; // if true then allows a multiple engines to be loaded at the same time and opens the engine closing thread

    private Timer fEngineTimer; // used to close a long unused engine instances while more engines are being used in the same time
    private EngineClosingTask fEngineClosingTask; // timer task
    private boolean fEngineInUse = false;

    /**
     * Creates the engine initializer object
     *
     * @param multiEngineMode if true then allows a multiple engines to be loaded at the same time and opens the engine closing thread
     * @param log reference to a logger object
     */
    public SHEngineExecLoader(boolean multiEngineMode, CascadingLoggerInterface log)
    {
        this.log = log.clone(SHEngineExecLoader.class);

        fMultiEngineMode = multiEngineMode;

        fTransportMap = new HashMap<>();
        fEngineParameters = SHEngineParameters.getInstance(log);

        fEngineCommand = new SHEngineCommand(log);

        // The timer exists only in multi-engine mode; notifyEngineInUse checks the same flag
        // before using it.
        if (fMultiEngineMode)
        {
            fEngineTimer = new Timer();
        }
    }

    /**
     * Gets the engine buffered reader resource
     *
     * @return buffered reader resource
     */
    public BufferedReader getStdin()
    {
        HRTransportInterface transport = fTransportMap.get(fLoadedEngineIdentifier);
        if (transport != null)
        {
            return transport.getStdin();
        }
        return null;
    }

    /**
     * Gets the engine raw input stream resource
     *
     * @return raw input stream resource
     */
    public InputStream getStdinRaw()
    {
        HRTransportInterface transport = fTransportMap.get(fLoadedEngineIdentifier);
        if (transport != null)
        {
            return transport.getStdinRaw();
        }
        return null;
    }

    /**
     * Gets the engine output stream resource
     *
     * @return engine output stream resource
     */
    public PrintStream getStdout()
    {
        HRTransportInterface transport = fTransportMap.get(fLoadedEngineIdentifier);
        if (transport != null)
        {
            return transport.getStdout();
        }
        return null;
    }

    /**
     * Starts the engine process or selects an already loaded engine
     *
     * @param engineIdentifier engine identifier
     * @return true if successful
     */
    public boolean loadEngine(String engineIdentifier)
    {
        // Engine selection and the transport map are changed under this lock, because the closing
        // task calls unloadUnselectedEngines from the timer thread.
        synchronized (fTransportMap)
        {
            try
            {
                if (engineIdentifier == fLoadedEngineIdentifier)
                {
                    return true;
                }
                // An engine that is already loaded is only selected; no process is started.
                if (fTransportMap.get(engineIdentifier) != null)
                {
                    fLoadedEngineIdentifier = engineIdentifier;
                    return true;
                }

                notifyEngineInUse();

                String libPath = fEngineCommand.getEngineDirectoryPath(engineIdentifier);

                String[] cmdArray = fEngineCommand.getStartStdioCommand(engineIdentifier);
                // A start command from SHEngineCommand takes precedence. On null, the default is
                // <engine dir>/<stdio-w|stdio-l64|stdio-l>/sh_<id>, with the synthdata directory
                // as its only argument.
                if (cmdArray == null)
                {
                    String lib = null;

                    String jvmArch = JVM.getJVMArchitecture();
                    if (OS.isWindows())
                    {
                        lib = "stdio-w";
                    }
                    else if (jvmArch.equals("64"))
                    {
                        // @todo more advanced platform selection is needed
                        lib = "stdio-l64";
                    }
                    else
                    {
                        lib = "stdio-l";
                    }

                    // create command for starting the server
                    libPath += "/" + lib;

                    String synthdataPath = SHConfig.getEnginesBaseDirectory() + "/engine/" + fEngineParameters.getEngineDirectory(engineIdentifier) + "/synthdata";
                    // executables deployment testing
                    String property = fEngineParameters.getEngineFactoryProperty(engineIdentifier, "engine.force.slash.pathsep");
                    boolean forceSlashPathsep = (property != null && property.equals("true"));
                    // On Windows only the synthdata path gets backslashes, unless
                    // engine.force.slash.pathsep is "true". The server path keeps forward slashes.
                    if (OS.isWindows() && !forceSlashPathsep)
                    {
                        synthdataPath = synthdataPath.replace("/", "\\");
                    }

                    // create binary subdirectory path
                    String serverPath = libPath + "/sh_" + engineIdentifier;

                    cmdArray = new String[]
                            {
                                serverPath, synthdataPath
                            };
                }

                // get format description
                String format = "UTF-8";
                // engine.text.format overrides the UTF-8 default for text sent to the engine.
                String formatProperty = fEngineParameters.getEngineFactoryProperty(engineIdentifier, "engine.text.format");
                if (formatProperty != null)
                {
                    format = formatProperty;
                }

                HRTransportInterface transport = new HRTransportStdioClient(cmdArray, libPath, engineIdentifier + " engine", format, log);
                transport.open();

                // Stored and selected only after open succeeds. If open throws, the map and the
                // selected engine stay unchanged and false is returned.
                fTransportMap.put(engineIdentifier, transport);

                fLoadedEngineIdentifier = engineIdentifier;

                return true;
            }
            catch (Exception ex)
            {
                log.error("Error in loadEngine method:\n" + StackTrace.stackToString(ex));

                return false;
            }
        }
    }

    /**
     * Closes the active engine
     *
     * @return true if successful
     */
    public boolean unloadActiveEngine()
    {
        synchronized (fTransportMap)
        {
            boolean status = true;
            try
            {
                HRTransportInterface transport = fTransportMap.get(fLoadedEngineIdentifier);
                if (transport != null)
                {
                    // Ask the engine process to quit and give it 250 ms to read the command before
                    // its streams are closed.
                    transport.getStdout().print("quit\n");
                    Thread.sleep(250);
                    transport.close();
                }
                // delete entry
                fTransportMap.remove(fLoadedEngineIdentifier);

                // Empty identifier means no engine is selected; the stream getters return null
                // until another engine is loaded.
                fLoadedEngineIdentifier = "";
            }
            catch (Exception ex)
            {
                log.error("Error in unloadActiveEngine method: Can't close " + fLoadedEngineIdentifier + "\n" + StackTrace.stackToString(ex));

                status = false;
            }
            return status;
        }
    }

    /**
     * Closes all unselected engines (resources or/and processes) except the keep-alive ones
     */
    public void unloadUnselectedEngines()
    {
        synchronized (fTransportMap)
        {
            // check for the current engine's identifier
            String engineIdentifier = "none";
            Iterator<Map.Entry<String, HRTransportInterface>> iterator = fTransportMap.entrySet().iterator();
            while (iterator.hasNext())
            {
                try
                {
                    Map.Entry<String, HRTransportInterface> entry = iterator.next();
                    // Recorded before closing so the error log names the engine that failed. An
                    // exception skips iterator.remove, so that entry stays in the map, and the
                    // loop continues with the next entry.
                    engineIdentifier = entry.getKey();
                    // close all engines that aren't active anymore
                    if (!engineIdentifier.equals(fLoadedEngineIdentifier))
                    {
                        // check if engine keep alive attribute is set for this engine, if so then don't close it
                        String engineKeepAlive = fEngineParameters.getEngineFactoryProperty(engineIdentifier, "engine.keep.alive");
                        if (engineKeepAlive != null && engineKeepAlive.equals("true"))
                        {
                            // Keep-alive engines stay in the map and are skipped on every pass.
                            continue;
                        }
                        HRTransportInterface transport = entry.getValue();
                        if (transport != null)
                        {
                            transport.getStdout().print("quit\n");
                            Thread.sleep(250);
                            transport.close();
                        }
                        // delete entry
                        iterator.remove();
                    }
                }
                catch (Exception ex)
                {
                    log.error("Error on client socket close: Can't close " + engineIdentifier + "\n" + StackTrace.stackToString(ex));
                }
            }
        }
    }

    /**
     * Manages engines by associating opened engine announcements with engine timer
     */
    private void notifyEngineInUse()
    {
        if (fMultiEngineMode)
        {
            if (fEngineClosingTask == null)
            {
                // start a new engine closing thread
                fEngineClosingTask = new EngineClosingTask();
                // Schedule only when no task is pending, so several engine starts within one delay
                // share a single timer task.
                fEngineTimer.schedule(fEngineClosingTask, ENGINE_CLOSING_DELAY);
            }
        }

        fEngineInUse = true;
    }

    /**
     * Timer task that closes unselected engines. Each run either unloads them and stops, or
     * schedules a fresh task and clears the in-use flag. So engines close only after a full
     * ENGINE_CLOSING_DELAY passes with no new engine process started. For example, if an engine
     * starts at 0 s, the run at 60 s reschedules, and the run at 120 s unloads if nothing started
     * in between.
     */
    private class EngineClosingTask extends TimerTask
    {
        @Override
        public void run()
        {
            try
            {
                // fEngineInUse is set only by notifyEngineInUse, which runs only when a new engine
                // process is being started. Switching to an already loaded engine does not keep
                // others alive.
                if (!fEngineInUse)
                {
                    // close all unused engines and stop rescheduling until an engine is used again
                    unloadUnselectedEngines();

                    if (fEngineClosingTask != null)
                    {
                        fEngineClosingTask.cancel();
                    }
                    fEngineClosingTask = null;
                }
                else
                {
                    if (fEngineClosingTask != null)
                    {
                        fEngineClosingTask.cancel();
                    }
                    fEngineClosingTask = new EngineClosingTask();
                    fEngineTimer.schedule(fEngineClosingTask, ENGINE_CLOSING_DELAY);

                    fEngineInUse = false;
                }
            }
            catch (Exception ex)
            {
                // After an error no task stays scheduled; the next new engine start schedules one
                // again.
                log.error("Error in run method:\n" + StackTrace.stackToString(ex));

                if (fEngineClosingTask != null)
                {
                    fEngineClosingTask.cancel();
                }
                fEngineClosingTask = null;
            }
        }
    }
}
