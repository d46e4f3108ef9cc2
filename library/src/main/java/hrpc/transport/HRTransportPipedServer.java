package hrpc.transport;

import hrpc.common.HRTransportInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;

import log.common.CascadingLoggerInterface;

/**
 * Server half of piped streams connection for synchronous transporting.
 */
public class HRTransportPipedServer implements HRTransportInterface{
	private CascadingLoggerInterface log;
	
	private BufferedReader fIn;
	private InputStream fInRaw;
	private PrintStream fOut;
	private String fFormat; //for BufferedReader - InputStreamReader encoding
	
	/**
	 * @param format text format for message delivering protocol
	 */
	public HRTransportPipedServer(String format, CascadingLoggerInterface logger) throws IOException{
		// The bridge is not touched here, so the streams stay null until open.
		this.log = logger.clone(HRTransportPipedServer.class);
		this.fFormat = format;
	}
	
	@Override
	public BufferedReader getStdin(){
		return fIn;
	}
	
	@Override
	public InputStream getStdinRaw(){
		return fInRaw;
	}
	
	@Override
	public PrintStream getStdout(){
		return fOut;
	}
	
	/**
	 * Uses the pipe bridge's server input and output streams for stdin and stdout.
	 */
	@Override
	public void open() throws IOException {
		// Gets the same singleton as the client half, so both sides must open before destroy is
		// called.
		HRPipeBridge pipeBridge = HRPipeBridge.getInstance();
		
		this.fInRaw = pipeBridge.getServerInputStream();
		this.fIn = new BufferedReader(new InputStreamReader(fInRaw, fFormat));
		OutputStream outputStream = pipeBridge.getServerOutputStream();
		// Autoflush makes each println reach the pipe at once, which a synchronous peer waiting
		// for a line depends on.
		this.fOut = new PrintStream(outputStream, true, fFormat);
	}

	@Override
	public void close() throws IOException {
		// Must follow open, since fOut is null before it. Closing the print stream closes the
		// server output pipe.
		fOut.close();
		fOut = null;
		fIn = null;
	}
}
