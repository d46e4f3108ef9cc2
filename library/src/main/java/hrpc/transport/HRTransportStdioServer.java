/*
 * Serves over this process's own standard streams. open wraps System.in as a raw stream and a
 * charset reader, and wraps System.out as an auto-flushing print stream in the same charset.
 */
package hrpc.transport;

import hrpc.common.HRTransportInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class HRTransportStdioServer implements HRTransportInterface {

	private PrintStream fOut;
	private BufferedReader fIn;
	private InputStream fInRaw;
	private String fFormat;
	
	public HRTransportStdioServer(String format) {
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
	
	public void open() throws IOException {
		// Until this runs, all three getters return null.
		fInRaw = System.in;
		fIn  = new BufferedReader( new InputStreamReader( System.in , fFormat ) );
		fOut = new PrintStream( System.out , true , fFormat );
	}
	
	// closing the stdio transport terminates the server process
	public void close() throws IOException {
		System.exit( 0 );
	}
	
}
