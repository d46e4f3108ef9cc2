package sh.connector.essip;

import hrpc.common.HRTransportInterface;
import hrpc.transport.HRTransportSocketInetClient;
import hrpc.transport.HRTransportSocketUnixClient;
import hrpc.transport.HRTransportStdioClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import log.common.CascadingLoggerInterface;

/**
 * Facilitates several kinds of rpc transport.
 *
*/
public class SHTransportClient {


    /*
     * MultiClientSocketInet
     */


    /**
     * Creates a rpc client connector for localhost and the given port via inet socket.
     *
     * @param port port number to connect to
     * @return rpc connector
     * @throws UnknownHostException
     * @throws IOException
     */
    
    static
    public HRTransportInterface getMultiClientSocketInet(int port)
    throws
        UnknownHostException,
        IOException
    {
    	// default address
    	InetAddress addr = InetAddress.getByName("localhost");
        // construct the multi client
        return getMultiClientSocketInet(addr, port, "UTF-8");
    }


    /**
     * Creates a rpc client connector for the given host and port via inet socket.
     *
     * @param addr host address
     * @param port port number to connect to
     * @param format data transformation format
     * @return rpc connector
     * @throws UnknownHostException
     * @throws IOException
     */

    static
    public HRTransportInterface getMultiClientSocketInet(
        InetAddress addr,
        int port,
        String format
    )
    throws
        UnknownHostException,
        IOException
    {
        // construct the multi client
        return new HRTransportSocketInetClient(addr, port, format);
    }


    /**
     * Creates a rpc client connector for the given port via inet socket, spawning the server.
     *
     * @param commandArray parameter array to start underlying binary
     * @param currentDirectory working directory
     * @param processIdentifier identifier string to identify server process
     * @param port port number to connect or to start the underlying binary
     * @param format data transformation format
     * @param log logger
     * @return rpc connector
     * @throws UnknownHostException
     * @throws IOException
     */

    static
    public HRTransportInterface getMultiClientSocketInetSpawnServer(
        String[] commandArray,
        String currentDirectory,
        String processIdentifier,
        int port,
        String format,
    	CascadingLoggerInterface log
    )
    throws
        UnknownHostException,
        IOException
    {
        // construct the multi client
        return
        	new HRTransportSocketInetClient(
		        commandArray,
		        currentDirectory,
		        processIdentifier,
		        port,
		        true,
		        format,
		        log
		    );
    }


    /*
     * MultiClientSocketUnix
     */


    /**
     * Creates a rpc client connector for the given socket path via unix socket.
     *
     * @param socketPath path to com socket
     * @return rpc connector
     * @throws UnknownHostException
     * @throws IOException
     */

    static
    public HRTransportInterface getMultiClientSocketUnix(
        String socketPath
    )
    throws
        UnknownHostException,
        IOException
    {
        // construct the multi client
        return new HRTransportSocketUnixClient(socketPath, "UTF-8");
    }


    /**
     * Creates a rpc client connector for the given server.
     *
     * @param commandArray parameter array to start underlying binary
     * @param currentDirectory working directory
     * @param processIdentifier identifier string to identify server process
     * @param socketPath path to com socket
     * @param format data transformation format
     * @param log logger
     * @return rpc connector
     * @throws UnknownHostException
     * @throws IOException
     */

    static
    public HRTransportInterface getMultiClientSocketUnixSpawnServer(
        String[] commandArray,
        String currentDirectory,
        String processIdentifier,
        String socketPath,
        String format,
    	CascadingLoggerInterface log
    )
    throws
        UnknownHostException,
        IOException
    {
        // construct the multi client
        return
        	new HRTransportSocketUnixClient(
		        commandArray,
		        currentDirectory,
		        processIdentifier,
		        socketPath,
		        true,
		        format,
		        log
	        );
    }


    /*
     * SingleClientSocketInetSpawnServer
     */


    /**
     * Creates a rpc session client connector for the given commands.
     *
     * @param commandArray parameter array to start underlying binary
     * @param currentDirectory working directory
     * @param processIdentifier identifier string to identify server process
     * @param port port number to connect or to start the underlying binary
     * @param format data transformation format
     * @param log logger
     * @return rpc connector
     * @throws UnknownHostException
     * @throws IOException
     */

    static
    public HRTransportInterface getSingleClientSocketInet(
        String[] commandArray,
        String currentDirectory,
        String processIdentifier,
        int port,
        String format,
    	CascadingLoggerInterface log
    )
    throws
        UnknownHostException,
        IOException
    {
        // construct the session client
        return
        	new HRTransportSocketInetClient(
		        commandArray,
		        currentDirectory,
		        processIdentifier,
		        port,
		        false,
		        format,
		        log
	        );
    }


    /*
     * StdioSpawnServer
     */


    /**
     * Creates a rpc session client connector for the given commands.
     *
     * @param commandArray parameter array to start underlying binary
     * @param currentDirectory working directory
     * @param processIdentifier identifier string to identify server process
     * @param format data transformation format
     * @param log logger
     * @return rpc connector
     * @throws UnknownHostException
     * @throws IOException
     */

    static
    public HRTransportInterface getStdio(
        String[] commandArray,
        String currentDirectory,
        String processIdentifier,
        String format,
    	CascadingLoggerInterface log
    )
    throws
        UnknownHostException,
        IOException
    {
        // construct the stdio client
        return
        	new HRTransportStdioClient(
		        commandArray,
		        currentDirectory,
		        processIdentifier,
		        format,
		        log
	        );
    }
}
