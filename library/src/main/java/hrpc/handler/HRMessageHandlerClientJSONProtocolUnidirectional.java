package hrpc.handler;

import core.utilities.StackTrace;

import hrpc.common.HRMessageHandlerJSONInterface;
import hrpc.common.HRReceiverHandlerJSONInterface;
import hrpc.common.HRSenderHandlerJSONInterface;
import hrpc.common.HRTransportInterface;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

/**
 * Message handler for JSON protocol in the context of a client program. This
 * protocol is responsible of the deserialization of the JSON messages. It only
 * processes response messages. To process a response it calls a cascading
 * sender method handler for further processing.
 *
 */
public class HRMessageHandlerClientJSONProtocolUnidirectional extends HRMessageHandlerBase implements HRMessageHandlerJSONInterface {

	/** JSONSenderHandlerInterface instance */
	private HRSenderHandlerJSONInterface fSenderHandlerJSON;

	/** JSONReceiverHandlerInterface instance */
	@SuppressWarnings("unused") //Protocol is unidirectional, this is not used :(
	private HRReceiverHandlerJSONInterface fReceiverHandlerJSON;

	/**
	 * Creates a new JSON protocol message handler.
	 * 
	 * @param client
	 * @param senderHandlerJSON
	 * @param receiverHandlerJSON  (not used currently in unidirectional protocol
	 *            version)
	 *            
	 * @param logger
	 * @throws IOException
	 */
	public HRMessageHandlerClientJSONProtocolUnidirectional(HRTransportInterface client ,HRSenderHandlerJSONInterface senderHandlerJSON, 
			HRReceiverHandlerJSONInterface receiverHandlerJSON, CascadingLoggerInterface logger) throws IOException {

		log = logger.clone(HRMessageHandlerClientJSONProtocolUnidirectional.class);

		// The transport is only stored here; open() must be called before any message can be sent.
		fTransport = client;
		

		// Initialize sender handler
		fSenderHandlerJSON = senderHandlerJSON;
		// Set client handler for J inside senderHandlerJSON, to enable sending
		// data
		if(fSenderHandlerJSON!=null) {
			// Either handler may be null; only the ones given get this instance as their way to
			// send.
			fSenderHandlerJSON.setMessageHandler(this);
		}

		// Initialize receiver handler
		fReceiverHandlerJSON = receiverHandlerJSON;
		// Set client handler for J inside receiverHandlerJSON (for symetry,
		// although not used currently)
		if(fReceiverHandlerJSON!=null) {
			fReceiverHandlerJSON.setMessageHandler(this);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hrpc.common.HRMessageHandlerJSONInterface#close()
	 */
	public void close() throws IOException {

		//Disable error logging on exit
		fClientClose = true;
		// Close connections and streams
		fSenderHandlerJSON.close();
		//Disable error logging on exit
		fUnexpectedDroppedConnection = false;
		// Order matters: both flags are set before the transport closes, so the reader thread
		// seeing end of stream does not log a drop. This close needs a sender to have been given.
		closeTransport();
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hrpc.common.HRMessageHandlerJSONInterface#dispatchJSONRequestMessage(java.lang.String)
	 */
	public void dispatchJSONRequestMessage(String requestMessage) {
		// Send request without tags, they are supposed to be included from
		// calling method
		this.dispatchMessage(requestMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hrpc.common.HRMessageHandlerJSONInterface#dispatchJSONResponseMessage(java.lang.String)
	 */
	public void dispatchJSONResponseMessage(String responseMessage) {
		// Do nothing see class description.
		log.error("Error in dispatchJSONResponseMessage method : Not applicable to unidirectional client");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hrpc.common.HRMessageHandlerJSONInterface#processMessage(java.lang.String)
	 */
	public boolean processMessage(String message) {
		// Lines carry no protocol prefix here; every line is handed as is to the sender as a
		// response, and its return value decides whether reading goes on.
		try {
			// Since protocol is only used for client side, we know this is a
			// JSON message, forward it
			// immediately to the sender handler
			return (fSenderHandlerJSON.processResponseMessage(message));

		} catch (Exception ex) {
			// Returning true keeps the read loop running, so one bad line does not end the
			// connection.
			log.error("Error in process method:\n" + StackTrace.stackToString(ex));

			// Return true so that possible other protocols got their turn to
			// process
			// each message
			return true;
		}
	}

}
