package audioPlayer.windows.realPlayer;

import core.TCOperationInterface;
import core.common.TCConfig;

import java.net.ServerSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// Singleton
public class SXMLRPCServer
{
	// Attributes
	private static SXMLRPCServer fXMLRPCServer = null;

	private Log log;
	private Process fServer;
	private String fPortString = null;

	// Implementation
	private SXMLRPCServer() throws Exception
	{
		log = LogFactory.getLog(SXMLRPCServer.class);

		// Assign
		fXMLRPCServer = this;
	}

	/**
	 * Starts one server per JVM; later calls do nothing until destroy clears the instance.
	 */
	public static void conditionalStart() throws Exception
	{
		// Server not already loaded and running
		if ( fXMLRPCServer == null )
		{
			// Start instance
			fXMLRPCServer = new SXMLRPCServer();

			// Pass control
			fXMLRPCServer.start();
		}
	}

	// Port string access
	public static String getPortString()
	{
		if ( fXMLRPCServer == null )
		{
			return null;
		}
		else
		{
			return fXMLRPCServer.fPortString;
		}
	}

	/**
	 * Port 0 lets the OS pick a free port; the socket is closed so the child can bind it, and the
	 * number is its last argument.
	 */
	public void start() throws Exception
	{
		/* Get port number available to XML-RPC server */

		// Socket will be chosen by the OS, set port to zero
		ServerSocket socket = new ServerSocket(0);
		// Read port number
		fPortString = Integer.toString(socket.getLocalPort());
		// Release the port for the XML-RPC server
		socket.close();

		// Check for errors
		if ( fPortString.equals("-1") )
		{
			// No process is launched in this case.
			log.error("No port found to allocate for RPC server!");
			return;
		}

		/* Set up server instance for Windows */

		String windowsServerPath = "\"-Djava.ext.dirs=servers/tc-ls-xmlRPC/ext;" + TCConfig.getJavaHome() + "/lib/ext\""
				+ " -cp " + ".;" + "servers/tc-ls-xmlRPC/lib/commons-logging-1.1.jar;"
				+ "servers/tc-ls-xmlRPC/lib/ws-commons-util-1.0.1.jar;"
				+ "servers/tc-ls-xmlRPC/lib/xmlrpc-client-3.0.jar;"
				+ "servers/tc-ls-xmlRPC/lib/xmlrpc-common-3.0.jar;"
				+ "servers/tc-ls-xmlRPC/lib/xmlrpc-server-3.0.jar;" + "servers/tc-ls-xmlRPC/classes " + "server.Server";
		// Launch server
		fServer = Runtime.getRuntime().exec("java " + windowsServerPath + " " + fPortString);

		// Wait for the server to boot up
		Thread.sleep(500);

		// Consume the server output streams
		SStreamConsumer errorConsumer = new SStreamConsumer(fServer.getErrorStream(), "error");
		// Both stdout and stderr are read, so the child does not block on a full pipe.
		SStreamConsumer outputConsumer = new SStreamConsumer(fServer.getInputStream(), "info");

		// Wait for streams
		try
		{
			Thread.sleep(250);
		}
		catch ( InterruptedException ex )
		{
			// Ignore
		}

		// Read streams
		errorConsumer.start();
		// Readers start about 500 + 250 = 750 ms after launch.
		outputConsumer.start();
	}

	/**
	 * Wraps destroy as an operation; true when it completed without an exception.
	 */
	public class DestroyOperation implements TCOperationInterface
	{
		public boolean action()
		{
			try
			{
				SXMLRPCServer.destroy();
				return true;
			}
			catch ( Exception ex )
			{
				log.error(ex);
			}
			return false;
		}
	}

	// Make sure to use this after finishing
	public static void destroy() throws Exception
	{
		// Not started, it doesn't make sense to close second time
		if ( fXMLRPCServer == null )
		{
			// Repeated calls do nothing.
			return;
		}

		// Clean up for XML-RPC server
		if ( fXMLRPCServer.fServer != null )
		{
			// The process is killed and given 500 ms to exit before the instance is cleared.
			fXMLRPCServer.fServer.destroy();
			// Prevent race conditions
			Thread.sleep(500);

			// The instance is cleared only when a process exists, so after an early return from
			// start the instance stays and conditionalStart will not start again.
			fXMLRPCServer.fServer = null;
			// Set instance to off state
			fXMLRPCServer = null;
		}
	}
}
