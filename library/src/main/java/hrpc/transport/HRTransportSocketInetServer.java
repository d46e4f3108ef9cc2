package hrpc.transport;

import hrpc.common.HRTransportInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Server half of Internet socket streams connection for synchronous transporting.
 */
public class HRTransportSocketInetServer implements HRTransportInterface{
	private Socket fSocket;
	private PrintStream fOut;
	private BufferedReader fIn;
	private InputStream fInRaw;
	private String fFormat; //for BufferedReader - InputStreamReader encoding
	
	/**
	 * @param socket the accepted client socket
	 * @param format text format for message delivering protocol
	 */
	public HRTransportSocketInetServer(Socket socket, String format) throws IOException{
		fSocket= socket;
		fFormat = format;
	}

	@Override
	public BufferedReader getStdin(){
		return this.fIn;
	}
	
	@Override
	public InputStream getStdinRaw(){
		return this.fInRaw;
	}
	
	@Override
	public PrintStream getStdout(){
		return this.fOut;
	}
	
	/**
	 * Uses socket's input and output streams for stdin and stdout.
	 */
	@Override
	public void open() throws IOException {
		this.fInRaw = fSocket.getInputStream();
		this.fIn = new BufferedReader(new InputStreamReader(fInRaw, fFormat));
		// Autoflush makes each println go onto the socket at once, which a synchronous client
		// waiting for a reply depends on.
		this.fOut = new PrintStream(fSocket.getOutputStream(), true, fFormat);
	}

	/**
	 * Close the socket if open.
	 */
	@Override
	public void close() throws IOException {
		// Closing the socket also closes the streams taken from it. The check and the reset make
		// repeated calls harmless.
		if(fSocket!=null && !fSocket.isClosed()){
			this.fSocket.close();
		}
		this.fSocket = null;
	}
}
