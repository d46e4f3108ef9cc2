package hrpc.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A singleton class to connect piped streams, so that a client and a server in the same JVM can talk directly through Java.
 */
public class HRPipeBridge{
	private static HRPipeBridge fStreamBridge = null;
	
	//client output feeds server input, server output feeds client input
	private PipedInputStream fClientInputStream;
	private PipedOutputStream fClientOutputStream;
	private PipedInputStream fServerInputStream = new PipedInputStream();
	private PipedOutputStream fServerOutputStream;
	
	/**
	 * Each output pipe is connected at construction to the other side's input, so client writes
	 * reach the server and server writes reach the client.
	 */
	private HRPipeBridge() throws IOException{
		fClientOutputStream = new PipedOutputStream(fServerInputStream);
		fClientInputStream = new PipedInputStream();
		fServerOutputStream = new PipedOutputStream(fClientInputStream);
	}
	
	public static synchronized HRPipeBridge getInstance() throws IOException{
		if (fStreamBridge==null)
			fStreamBridge = new HRPipeBridge();
		
		return fStreamBridge;
	}
	
	/**
	 * Only drops the reference and leaves the pipes open. A later getInstance builds new pipes,
	 * which halves opened earlier are not connected to.
	 */
	public static synchronized void destroy(){
		fStreamBridge = null;
	}
	
	public InputStream getClientInputStream(){
		return this.fClientInputStream;
	}
	
	public OutputStream getClientOutputStream(){
		return this.fClientOutputStream;
	}
	
	public InputStream getServerInputStream(){
		return this.fServerInputStream;
	}
	
	public OutputStream getServerOutputStream(){
		return this.fServerOutputStream;
	}
}
