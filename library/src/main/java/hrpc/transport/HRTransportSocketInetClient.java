package hrpc.transport;

import core.utilities.StackTrace;

import hrpc.common.HRTransportInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import log.common.BasicLogger;
import log.common.CascadingLoggerInterface;

/**
 * Client half of Internet socket streams connection for synchronous transporting. Uses socket's input and output streams for stdin and stdout. Can also launch the server process, which is then reached on localhost.
 * <p>WARNING: If keeping server alive on <code>close()</code>
 * be sure to <code>endProcess()</code> before exiting the client process or the server process will keep running.
 */
public class HRTransportSocketInetClient implements HRTransportInterface{
	private CascadingLoggerInterface log;
	
	private Socket fSocket;
	private InetAddress fAddress;
	private int fPort = 0;
	private PrintStream fOut;
	private BufferedReader fIn;
	private InputStream fInRaw;
	private String fFormat; //for BufferedReader - InputStreamReader encoding
	
	private Process fProcess;
	private String[] fCommandLineArray;
	private String fCurrentDirectory;
	private String fProcessIdentifierMessage;
	private StderrStreamConsumer fErrorConsumer;
	private boolean fKeepServerProcessAliveOnClose = false;
	
	/**
	 * @param socket the socket to use
	 * @param format text format for message delivering protocol
	 */
	public HRTransportSocketInetClient(Socket socket, String format) throws IOException{
		this.fSocket= socket;
		this.fFormat = format;
	}
	
	/**
	 * @param address the server to connect
	 * @param port the server port
	 * @param format text format for message delivering protocol
	 */
	public HRTransportSocketInetClient(InetAddress address, int port, String format) throws IOException{
		this.fAddress = address;
		this.fPort = port;
		this.fFormat = format;
	}
	
	/**
	 * @param port the server port on localhost
	 * @param format text format for message delivering protocol
	 */
	public HRTransportSocketInetClient(int port, String format) throws IOException{
		this.fAddress = InetAddress.getByName("localhost");
		this.fPort = port;
		this.fFormat = format;
	}
	
	/**
	 * @param commandLineArray an array containing command and arguments to be executed, or null if not using a launched process
	 * @param currentDirectory the current working directory of the server
	 * @param processIdentifierMessage message to be displayed prepended to process messages
	 * @param port the server port on localhost
	 * @param keepServerProcessAliveOnClose whether the server process is kept running on client <code>close()</code>
	 * @param format text format for message delivering protocol
	 */
	public HRTransportSocketInetClient(String[] commandLineArray, String currentDirectory, String processIdentifierMessage, int port, boolean keepServerProcessAliveOnClose, String format, CascadingLoggerInterface logger) throws IOException{
		this.log = logger.clone(HRTransportSocketInetClient.class);
		this.fCommandLineArray = commandLineArray;
		this.fCurrentDirectory = currentDirectory;
		this.fProcessIdentifierMessage = processIdentifierMessage;
		this.fAddress = InetAddress.getByName("localhost");
		this.fPort = port;
		this.fKeepServerProcessAliveOnClose = keepServerProcessAliveOnClose;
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
	 * Start server process if present.
	 * Opens socket if not already open or null.
	 * Uses socket's input and output streams for stdin and stdout.
	 */
	@Override
	public void open() throws IOException {
		if(this.fCommandLineArray != null){
			startProcess();
		}
		if(fSocket==null || fSocket.isClosed()){
			// a launched server takes a moment before it listens: try for up to 5 seconds
			for(int n = 0; ; n++){
				try{
					openSocket();
					break;
				}catch(IOException ex){
					if(this.fCommandLineArray == null || n >= 50){
						if(this.fCommandLineArray != null){
							endProcess();
						}
						throw ex;
					}
				}
				try{
					Thread.sleep(100);
				}catch(InterruptedException ex){
				}
			}
		}
		this.fInRaw = fSocket.getInputStream();
		this.fIn = new BufferedReader(new InputStreamReader(fInRaw, fFormat));
		this.fOut = new PrintStream(fSocket.getOutputStream(), true, fFormat);
	}

	/**
	 * Close the socket if open.
	 * End the launched server process if present and not to be kept alive.
	 */
	@Override
	public void close() throws IOException {
		if(fSocket!=null && !fSocket.isClosed()){
			this.fSocket.close();
		}
		this.fSocket = null;
		if(fCommandLineArray!= null && !fKeepServerProcessAliveOnClose){
			endProcess();
		}
		fIn = null;
		fOut = null;
	}
	
	public void openSocket() throws IOException{
		if(fAddress == null)
			throw new IOException("Cannot open socket, address not specified");
		if(fPort == 0)
			throw new IOException("Cannot open socket, port not specified");
		
		this.fSocket = new Socket(fAddress, fPort);
	}
	
	private void startProcess() throws IOException{
		if(fCurrentDirectory != null){
			fProcess = Runtime.getRuntime().exec(fCommandLineArray, null, new File(fCurrentDirectory));
		}else{
			fProcess = Runtime.getRuntime().exec(fCommandLineArray);
		}
		fErrorConsumer = new StderrStreamConsumer(fProcessIdentifierMessage, fProcess.getErrorStream());
		fErrorConsumer.start();
	}
	
	/**
	 * Call after disconnect or failure.
	 */
	public void endProcess() throws IOException{
		try{
			if(fProcess != null){
				fProcess.destroy();
			}
		}finally{
			try{
				fProcess = null;
				fErrorConsumer = null;
			}catch(Exception ex){
			}
		}
	}
	
	private class StderrStreamConsumer extends Thread{
		private InputStream fInputStream;
		private String fProcessIdentifierMessage;
		
		public StderrStreamConsumer(String processIdentifierMessage, InputStream stderrStream){
			this.fProcessIdentifierMessage = processIdentifierMessage;
			this.fInputStream = stderrStream;
		}
		
		public void closeStream() throws IOException{
			fInputStream.close();
		}
		
		@Override
		public void run() {
			try{
				InputStreamReader inputStreamReader = new InputStreamReader(fInputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String lineRead = null;
				while((lineRead = bufferedReader.readLine())!= null) {
					//first output message
					if(fProcessIdentifierMessage != null){
						BasicLogger.notifyPrintln("From " + fProcessIdentifierMessage + " process (prefixed with p::");
						fProcessIdentifierMessage = null;
					}
					BasicLogger.notifyPrintln("p:: " + lineRead);
				}
			}catch(Exception ex){
				log.error("Error in StderrStreamConsumer run method: in " + fProcessIdentifierMessage + " process:" + "\n" + StackTrace.stackToString(ex));
			}
		}	
	}
}
