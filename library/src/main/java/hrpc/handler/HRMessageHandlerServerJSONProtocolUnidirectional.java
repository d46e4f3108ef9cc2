package hrpc.handler;

import core.utilities.StackTrace;

import hrpc.common.HRMessageHandlerInterface;
import hrpc.common.HRMessageHandlerJSONInterface;
import hrpc.common.HRReceiverHandlerJSONInterface;
import hrpc.common.HRSenderHandlerJSONInterface;
import hrpc.common.HRTransportInterface;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

/**
 * Message handler for JSON protocol in the context of a server program. This
 * protocol is responsible of the deserialization of the JSON messages. It only
 * processes request messages. To process a request it calls a cascading
 * receiver method handler for further processing.
 *
 */
public class HRMessageHandlerServerJSONProtocolUnidirectional  extends HRMessageHandlerBase 
implements HRMessageHandlerJSONInterface, HRMessageHandlerInterface {

	/** SenderHandlerJSONInterface instance */
	private HRSenderHandlerJSONInterface fSenderHandlerJSON;

	/** ReceiverHandlerJSONInterface instance */
	private HRReceiverHandlerJSONInterface fReceiverHandlerJSON;

	/**
	 * Creates a new JSON protocol message handler.
	 * 
	 * @param server
	 * @param senderHandlerJSON
	 * @param receiverHandlerJSON
	 * @param logger
	 * @throws IOException
	 */
	public HRMessageHandlerServerJSONProtocolUnidirectional(HRTransportInterface server, HRSenderHandlerJSONInterface senderHandlerJSON, 
			HRReceiverHandlerJSONInterface receiverHandlerJSON, CascadingLoggerInterface logger) throws IOException {

		log = logger.clone(HRMessageHandlerServerJSONProtocolUnidirectional.class);

		// Stored only; open() starts reading.
		fTransport = server;
		
		// Initialize sender handler
		fSenderHandlerJSON = senderHandlerJSON;
		// Set client handler (for symetry, although not used currently)
		if(fSenderHandlerJSON!=null) {
			fSenderHandlerJSON.setMessageHandler(this);
		}

		// Initialize receiver handler
		fReceiverHandlerJSON = receiverHandlerJSON;
		// Set client handler
		if(fReceiverHandlerJSON!=null) {
			fReceiverHandlerJSON.setMessageHandler(this);
		}

	}
	
	public void close() throws IOException {

		closeTransport();
						
	}
	


	/**
	 * This server side never sends requests, so the call only logs and sends nothing.
	 */
	public void dispatchJSONRequestMessage(String requestMessage) {
		// Do nothing see class description.
		log.error("Error in dispatchJSONRequestMessage method : Not applicable to server");
	}


	/**
	 * Responses are sent bare, with no prefix; the unidirectional client passes every line to its
	 * sender as is.
	 */
	public void dispatchJSONResponseMessage(String responseMessage) {
		// Send response without tags, they are supposed to be included from
		// calling method
		this.dispatchMessage(responseMessage);
	}


	/**
	 * Every line is taken as a request with no prefix to strip; the receiver expects the form
	 * "handlerName;json". The receiver's return value decides whether reading goes on.
	 */
	public boolean processMessage(String message) {
		try {
			// Since protocol is only used for server side, we know this is a
			// JSON message, forward it
			// immediately to the receiver handler
			return (fReceiverHandlerJSON.processRequestMessage(message));

		} catch (Exception ex) {
			// Returning true keeps the read loop running after a failed line.
			log.error("Error in process method:\n" + StackTrace.stackToString(ex));

			// Return true so that possible other protocols got their turn to
			// process
			// each message
			return true;
		}
	}
}
