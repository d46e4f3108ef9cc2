/*
 * Runs a child process as the far end of a transport. open launches the command and exposes the
 * child's stdout as a raw stream and a buffered reader, and its stdin as an auto-flushing print
 * stream, both in the given charset. It also starts a background thread that copies each stderr
 * line to the notify log. close kills the process, then releases the streams and the stderr
 * reader. The getters return null before open and after close.
 */
package hrpc.transport;

import core.utilities.StackTrace;

import hrpc.common.HRTransportInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import log.common.BasicLogger;
import log.common.CascadingLoggerInterface;

public class HRTransportStdioClient implements HRTransportInterface {

	private CascadingLoggerInterface log;

	private BufferedReader fIn;
	private InputStream fInRaw;
	private PrintStream fOut;
	private Process fProcess;

	private String[] fCommandLineArray;
	private String fCurrentDirectory;
	private String fFormat;
	private String fProcessIdentifierMessage;

	private StderrStreamConsumer fErrorConsumer;

	public HRTransportStdioClient(
		String[] commandLineArray , 
		String currentDirectory , 
		String processIdentifierMessage , 
		String format , 
		CascadingLoggerInterface logger
	) { 
		// Keeps a copy of the logger cloned for this class; only the stderr thread's error path
		// uses it.
		this.log = logger.clone( HRTransportStdioClient.class);
		fCommandLineArray = commandLineArray;
		fCurrentDirectory = currentDirectory;
		fFormat = format;
		fProcessIdentifierMessage = processIdentifierMessage;
	}
	
	@Override
	public BufferedReader getStdin() {
		return fIn;
	}
	
	@Override
	public InputStream getStdinRaw() {
		return fInRaw;
	}

	@Override
	public PrintStream getStdout() {
		return fOut;
	}
	
	@Override
	public void open() throws IOException {
		// A null directory starts the child in this JVM's working directory; the environment is
		// inherited in both branches.
		if( fCurrentDirectory!= null ) {
			fProcess = Runtime.getRuntime().exec(fCommandLineArray,null,new File(fCurrentDirectory));
		}
		else {
			fProcess = Runtime.getRuntime().exec(fCommandLineArray);
		}
		// stderr is drained on its own thread so that a child writing a lot to it does not stall
		// on a full pipe.
		fErrorConsumer = new StderrStreamConsumer(fProcessIdentifierMessage,fProcess.getErrorStream());
		fErrorConsumer.start();
		fInRaw = fProcess.getInputStream();
		InputStreamReader inputStreamReader = new InputStreamReader(fInRaw,fFormat);
		fIn  = new BufferedReader(inputStreamReader);
		fOut = new PrintStream(fProcess.getOutputStream(),true,fFormat);
		
	}
	
	@Override
	public void close() throws IOException {
		try { 
			if( fProcess != null ) {
				fProcess.destroy();
			}
		} finally {
			// Stream cleanup runs even if destroy throws, and any exception raised here is
			// swallowed, so it never propagates out of close.
			try { 
				fProcess = null;
				if( fIn != null ) {
					fIn.close();
				}
				fIn = null;
				fInRaw = null;
				if( fOut != null ) {
					fOut.close();
				}
				fOut = null;
				if( fErrorConsumer != null ) {
					fErrorConsumer.closeStream();
				}
				fErrorConsumer = null;
			}
			catch(Exception e) {
			}
		}
	}
	
	// Drains the child process's stderr and forwards each line to the logger
	private class StderrStreamConsumer extends Thread {
		
		private InputStream fInputStream;
		private String fProcessIdentifierMessage;

		public StderrStreamConsumer(String processIdentifierMessage,InputStream stderrStream) {
			fProcessIdentifierMessage = processIdentifierMessage;
			fInputStream = stderrStream;
		}
		
		public void closeStream() throws IOException {
			fInputStream.close();
		}
		
		public void run() {
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(this.fInputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line = null;
				while( (    line           = bufferedReader.readLine()        ) != null ) {
					if( fProcessIdentifierMessage != null ) {
						// header is printed only once, before the first line
						BasicLogger.notifyPrintln(  "From "+fProcessIdentifierMessage+" process (prefixed with p::"  );  
						fProcessIdentifierMessage = null;
        			}
        			BasicLogger.notifyPrintln( "p:: "+ line );
				}
				
			} catch (Exception ex) {
				// fProcessIdentifierMessage is already null here if any line was read before the
				// failure.
				log.error( "Error in StderrStreamConsumer run method: in "+fProcessIdentifierMessage+" process:\n"+ StackTrace.stackToString(ex) );
			}
		}
	}
	
}
