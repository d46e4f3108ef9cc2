package audioPlayer.windows.realPlayer;

import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class SRealPlayerClient
{
	// Attributes
	private Log log = LogFactory.getLog(SRealPlayerClient.class);

	/* XML-RPC connection */
	private XmlRpcClient client;

	// Implementation
	// Constructor
	public SRealPlayerClient() throws Exception
	{
		// Load server
		SXMLRPCServer.conditionalStart();

		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		// Get port number to connect to
		String portString = SXMLRPCServer.getPortString();
		// A null port means no server instance is registered, so the client cannot be built.
		if ( portString == null )
		{
			log.error("PortString can't be null, can't configure XML-RPC server");
			throw new Exception("PortString can't be null, can't configure XML-RPC server");
		}
		config.setServerURL(new URL("http://127.0.0.1:" + portString + "/xmlrpc"));
		config.setEnabledForExtensions(true);
		// Both limits are 60 * 1000 = 60000 ms, one minute to connect and one minute for each
		// reply.
		config.setConnectionTimeout(60 * 1000);
		config.setReplyTimeout(60 * 1000);

		client = new XmlRpcClient();
		client.setConfig(config);
	}

	// Load player
	public boolean loadPlayer()
	{
		try
		{
			// The reply is cast to Boolean. A non-Boolean reply throws ClassCastException, and a
			// null reply fails on unboxing. Both are caught below and give false.
			Boolean status = (Boolean) client.execute("RealPlayer.loadPlayer", new ArrayList<Object>());
			return status;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Load media
	public boolean loadMedia(String sourcePathURL)
	{
		try
		{
			Object[] params = new Object[] { sourcePathURL };

			Boolean status = (Boolean) client.execute("RealPlayer.loadMedia", params);
			return status;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Unload media
	public boolean unloadMedia()
	{
		try
		{
			Boolean status = (Boolean) client.execute("RealPlayer.unloadMedia", new ArrayList<Object>());
			return status;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Unload player
	public boolean unloadPlayer()
	{
		try
		{
			// The reply is ignored, and a failure here is only logged. This lets the server
			// shutdown below run either way.
			client.execute("RealPlayer.unloadPlayer", new ArrayList<Object>());
			// Prevent race conditions
			Thread.sleep(500);
		}
		catch ( Exception ex )
		{
			// Log error but don't stop
			log.error(ex);
		}

		// Shutdown XML-RPC server
		try
		{
			// SXMLRPCServer keeps one static instance, so this stops the server for every client
			// that shares it.
			SXMLRPCServer.destroy();
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Play
	public boolean play()
	{
		try
		{
			Boolean status = (Boolean) client.execute("RealPlayer.play", new ArrayList<Object>());
			return status;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Stop
	public boolean stop()
	{
		try
		{
			Boolean status = (Boolean) client.execute("RealPlayer.stop", new ArrayList<Object>());
			return status;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Pause
	public boolean pause()
	{
		try
		{
			Boolean status = (Boolean) client.execute("RealPlayer.pause", new ArrayList<Object>());
			return status;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Can seek
	public boolean canSeek()
	{
		try
		{
			Boolean status = (Boolean) client.execute("RealPlayer.canSeek", new ArrayList<Object>());
			return status;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}

	// Get media current playing position (in milliseconds)
	public int getMediaPositionMilliseconds()
	{
		try
		{
			// A failed call also yields 0, so callers cannot tell an error from position zero.
			Integer position = (Integer) client.execute("RealPlayer.getMediaPositionMilliseconds",
					new ArrayList<Object>());
			return position;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return 0;
	}

	// Get media length (in milliseconds)
	public int getMediaLengthMilliseconds()
	{
		try
		{
			Integer length = (Integer) client.execute("RealPlayer.getMediaLengthMilliseconds", new ArrayList<Object>());
			return length;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return 0;
	}

	// Seek to position (in milliseconds)
	public boolean seekMediaMilliseconds(int mediaRequiredPositionMilliseconds)
	{
		try
		{
			// The int is boxed to Integer, which XML-RPC sends as a four-byte integer.
			Object[] params = new Object[] { mediaRequiredPositionMilliseconds };
			client.execute("RealPlayer.seekMediaMilliseconds", params);
			// True only means the call returned without an exception; the reply itself is not
			// checked.
			return true;
		}
		catch ( Exception ex )
		{
			log.error(ex);
		}
		return false;
	}
}
