package sh.engine;

import core.utilities.OS;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;
import sh.settings.SHEngineFactoryProperties;
import sh.settings.SHEngineParameters;

/**
 * Initializes engines in the Speech Hub environment
 * <p>
 * Properties read from the engine factory configuration:
 * </p>
 * <p>
 * engine.command.stdio.windows=
 * engine.command.stdio.linux=
 * engine.command.socket.inet.windows=
 * engine.command.socket.inet.linux=
 * </p>
 * <p>
 * Engine directory is a directory for all needed files for an offline engine
 * </p>
 */
public class SHEngineCommand
{
    private CascadingLoggerInterface log;

    private SHEngineParameters fEngineParameters;

    /**
     * Creates engine command object
     *
     * @param log reference to a logger object
     */
    public SHEngineCommand(CascadingLoggerInterface log)
    {
        this.log = log.clone(SHEngineCommand.class);

        fEngineParameters = SHEngineParameters.getInstance(log);
    }

    /**
     * Gets the engine descriptor's engineDirectory value prepended with the
     * engine directory base path.
     *
     * @param engineIdentifier engine identifier
     * @return full path to the engine directory
     */
    public String getEngineDirectoryPath(String engineIdentifier)
    {
        // For example, base "/opt/sh" and directory "tts1" give "/opt/sh/engine/tts1".
        return SHConfig.getEnginesBaseDirectory() + "/engine/" + fEngineParameters.getEngineDirectory(engineIdentifier);
    }

    /**
     * Gets the engine descriptor's engine.command* value with replacements
     * applied
     *
     * @param engineIdentifier engine identifier
     * @return transport engine start command
     */
    public String[] getStartStdioCommand(String engineIdentifier)
    {
        String engineDirectoryPath = getEngineDirectoryPath(engineIdentifier);

        // retrieve and prepare the cmdline string
        String key = "engine.command.stdio.windows";
        // Every non-Windows system uses the linux key.
        if (!OS.isWindows())
        {
            // @todo sh platform business needs to be solved better than that
            key = "engine.command.stdio.linux";
        }
        String command = fEngineParameters.getEngineFactoryProperty(engineIdentifier, key);

        // Returns null when the key is absent. The stored value spells each "=" as EQUALS and is
        // split on single spaces, so no argument can hold a space, and double spaces yield empty
        // arguments.
        if (command == null)
        {
            return null;
        }

        // restore the character = within properties value
        command = command.replaceAll("EQUALS", "=");
        // convert cmdline string to string array
        String[] cmdArray = command.split(" ");
        // substitute the engine directory path
        for (int i = 0; i < cmdArray.length; i++)
        {
            String cmd = cmdArray[i];
            // Substitution happens after the split, so a directory path containing spaces stays
            // one argument.
            cmd = cmd.replace("engineDirectoryPath", engineDirectoryPath);
            cmdArray[i] = cmd;
        }
        return cmdArray;
    }

    /**
     * Gets the engine descriptor's engine.server.socket.port value
     *
     * @param engineIdentifier engine identifier
     * @return transport socket server port
     * @throws IOException
     */
    public String getSocketInetServerPort(String engineIdentifier)
            throws IOException
    {
        // Reads through a new SHEngineFactoryProperties on each call, not the shared parameters
        // instance.
        SHEngineFactoryProperties engineProperties
                = new SHEngineFactoryProperties(log);
        return engineProperties.getProperty(engineIdentifier, "engine.server.socket.port");
    }

    /**
     * Gets the engine descriptor's engine.command* value with replacements
     * applied and server port appended as an argument
     *
     * @param engineIdentifier engine identifier
     * @param serverPort transport socket server port
     * @return transport engine start command
     */
    public String[] getStartSocketInetCommand(String engineIdentifier, String serverPort)
    {
        String engineDirectoryPath = getEngineDirectoryPath(engineIdentifier);

        // retrieve and prepare the cmdline string
        String key = "engine.command.socket.inet.windows";
        if (!OS.isWindows())
        {
            // @todo sh platform business needs to be solved better than that
            key = "engine.command.socket.inet.linux";
        }
        String command = fEngineParameters.getEngineFactoryProperty(engineIdentifier, key);
        // Returns null when the key is absent. Otherwise the port is appended before the split, so
        // it becomes the last argument and also passes through the EQUALS replacement.
        if (command == null)
        {
            return null;
        }

        // append string representation of the port number
        command = command + " " + serverPort;
        // restore the character = within properties value
        command = command.replaceAll("EQUALS", "=");
        // convert cmdline string to string array
        String[] cmdArray = command.split(" ");
        // substitute the engine directory path
        for (int i = 0; i < cmdArray.length; i++)
        {
            String cmd = cmdArray[i];
            cmd = cmd.replace("engineDirectoryPath", engineDirectoryPath);
            cmdArray[i] = cmd;
        }
        return cmdArray;
    }
}
