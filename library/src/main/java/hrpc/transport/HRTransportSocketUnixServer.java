/*
 * Wraps an already connected socket as a transport. open turns the socket's input into a raw
 * stream plus a line reader, and its output into an auto-flushing print stream, all in the given
 * charset. close shuts the socket.
 */
package hrpc.transport;

import hrpc.common.HRTransportInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

public class HRTransportSocketUnixServer implements HRTransportInterface {

	private Socket fSocket;
	private PrintStream fOut;
	private BufferedReader fIn;
	private InputStream fInRaw;
	private String fFormat;
	
	public HRTransportSocketUnixServer(Socket socket,String format) throws IOException { 
		fSocket = socket;
		fFormat = format;
	}
	
	public BufferedReader getStdin() {
		return fIn;
	}
	public InputStream getStdinRaw() {
		return fInRaw;
	}
	public PrintStream getStdout() {
		return fOut;
	}
	
	/**
	 * Must run before the getters are used, since they return null until then.
	 */
	public void open() throws IOException {
		fInRaw = fSocket.getInputStream();
		fIn = new BufferedReader( new InputStreamReader( fInRaw , fFormat ) );
		fOut = new PrintStream( fSocket.getOutputStream() , true , fFormat );
	}
	
	public void close() throws IOException {
		if( ( fSocket != null ) && ( !fSocket.isClosed() ) ) {
			fSocket.close();
		}
		// Clearing the field makes a later call to close do nothing.
		fSocket = null;
	}
	
}
