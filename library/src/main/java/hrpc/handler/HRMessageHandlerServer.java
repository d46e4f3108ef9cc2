package hrpc.handler;

import core.utilities.StackTrace;

import hrpc.common.HRHandlerInterface;
import hrpc.common.HRMessageHandlerInterface;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

/**
 * Handler for server communication.
 * 
 * Forwards each received message to a single handler.
 *
 */
public class HRMessageHandlerServer extends HRMessageHandlerBase implements HRMessageHandlerInterface {

	/** Handler instance. */
	private HRHandlerInterface fHandler;

	/**
	 * Creates a new server message handler.
	 * 
	 * @param handler
	 * @param exitOnProcessClose
	 * @param debugMode
	 * @param logger
	 * @throws IOException
	 */
	public HRMessageHandlerServer(HRHandlerInterface handler, boolean exitOnProcessClose, boolean debugMode, CascadingLoggerInterface logger) throws IOException {

		// The handler must not be null: it is registered below without a check. No transport is
		// set here, so setTransport() must be called before open().
		log = logger.clone(HRMessageHandlerServer.class);
		
		// Initialize handler
		fHandler = handler;
				
		// Initialize exit on process close
		fExitOnProcessClose = exitOnProcessClose;
		
		// Initialize debugging mode
		fDebugMode = debugMode;

		// Set client handler
		fHandler.setMessageHandler(this);

	}

	@Override
	protected void onBeforeTransportClose() {
		try {
			// The handler is closed before the transport; its errors are only logged so the
			// transport still closes.
			fHandler.close();
		} catch (Exception ex) {
			log.error("Error in method onBeforeTransportClose:\n" + ex);
		}
	}
	
	public void close() throws IOException {

			closeTransport();
						
	}
	

	public boolean processMessage(String message) {
		try {

			return (fHandler.processMessage(message));

		} catch (Exception ex) {
			log.error("Error in processMessage method:\n" + StackTrace.stackToString(ex));
			// A handler exception does not end the connection; only a false return does.
			return true;
		}
	}
}
