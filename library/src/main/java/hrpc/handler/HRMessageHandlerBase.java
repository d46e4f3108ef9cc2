package hrpc.handler;

import core.utilities.StackTrace;

import hrpc.common.HRTransportInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

import log.common.BasicLogger;
import log.common.CascadingLoggerInterface;

/**
 * Abstract class for all message handler types.
 *
 */
public abstract class HRMessageHandlerBase implements Runnable {

	/** CascadingLoggerInterface instance */
	protected CascadingLoggerInterface log;

	/**
	 * Debugging mode.
	 */
	protected boolean fDebugMode = false;

	/**
	 * Thread handling listening from clients.
	 */
	private Thread fCommThread;

	/**
	 * Input and output stream used by the connector
	 */
	protected HRTransportInterface fTransport;
	protected PrintStream fOut;
	private BufferedReader fIn;

	private String fInputLine;

	/**
	 * Line separator appended to each dispatched message.
	 */
	protected String lineSeparator = "\r\n";

	/**
	 * Boolean indicating if connection was dropped unexpectedly.
	 */
	protected boolean fUnexpectedDroppedConnection = true;

	/**
	 * Logging description for when the remote party is disconnecting.
	 */
	protected String fRemoteConnectorIndicator = "remote connector";

	/**
	 * When the client provokes the closing of the connection, this is set to true in
	 * order to avoid dropped connection exception logging.
	 */
	protected boolean fClientClose = false;

	/**
	 * In a server case connectivity, this indicates if the app should exit on process close.
	 */
	protected boolean fExitOnProcessClose = false;
	

	public void setTransport(HRTransportInterface transport) {
		fTransport = transport;
	}
	
	
	/**
	 * Cleared on each open so that a drop after a reopen is logged again.
	 */
	public void open() throws IOException {
		
		fClientClose = false;

		// The transport is opened first because the streams are only read from it afterwards.
		fTransport.open();

		fIn = fTransport.getStdin();
		fOut = fTransport.getStdout();

		// Listen for incoming lines on a dedicated thread
		fCommThread = new Thread(this);
		fCommThread.setName(HRMessageHandlerBase.class.getName());
		fCommThread.start();
	}


	protected void onBeforeTransportClose() {
	}
	

	public void closeTransport() throws IOException {
		
		// The hook runs while the transport is still open, so subclasses can release handlers
		// before the streams go away.
		onBeforeTransportClose();
		
		fTransport.close();
		
		fCommThread = null;
		fIn = null;
		fOut = null;
	}


	/**
	 * Sends a string message, followed by the line separator, to the output
	 * print stream. Synchronized so that concurrent senders do not interleave
	 * their messages.
	 * 
	 * @param message
	 *            the message
	 */
	public synchronized void dispatchMessage(String message) {

		fOut.print(message + lineSeparator);
	}
	

	public abstract boolean processMessage(String message);


	public void run() {

		try {
			// readLine() returns null at end of stream, which ends the loop without an exception.
			while ((fInputLine = fIn.readLine()) != null) {

				// A false return is a requested stop, not a drop, and ends reading at once.
				if (!processMessage(fInputLine)) {

					// Set the variable to false to avoid activating the
					// connection dropped exception
					// notifier
					fUnexpectedDroppedConnection = false;
					break;
				}

			}

			// Evaluate if it was a drop of connection
			if (fUnexpectedDroppedConnection) {
				
				//Disable error logging on exit client close (since we get end of file
				//and we must by design close the connection, but is not dropped unexpectedly
				if (!fClientClose) {
					log.error("Connection unexpectedly dropped by " + fRemoteConnectorIndicator);
				}
				
			} else {
				if (fDebugMode) {
					BasicLogger.notifyPrintln("Connection terminated by " + fRemoteConnectorIndicator);
				}
			}

		} catch (Exception ex) {
			// Exceptions after a requested stop are expected from the closing stream and are not
			// logged.
			if (fUnexpectedDroppedConnection) {
				log.error("Error in run method:\n" + StackTrace.stackToString(ex));
			}
		} finally {
			try {
				// Always runs, so the transport is closed whatever ended the loop; close errors
				// have nowhere to go and are dropped.
				closeTransport();
			} catch (Exception ex2) {
			}
			
			if(fExitOnProcessClose)
			{
				// Ends the whole JVM, not only this connection.
				System.exit(0);
			}
		}
	}
}
