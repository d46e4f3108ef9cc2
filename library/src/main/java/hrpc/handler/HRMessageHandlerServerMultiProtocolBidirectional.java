package hrpc.handler;

import static hrpc.common.HRPCConstants.HPR_JSON;
import static hrpc.common.HRPCConstants.HPR_REQUEST;
import static hrpc.common.HRPCConstants.HPR_RESPONSE;

import core.utilities.StackTrace;

import hrpc.common.HRHandlerInterface;
import hrpc.common.HRMessageHandlerInterface;
import hrpc.common.HRMessageHandlerJSONInterface;
import hrpc.common.HRReceiverHandlerJSONInterface;
import hrpc.common.HRSenderHandlerJSONInterface;
import hrpc.common.HRTransportInterface;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

/**
 * Message handler for J; protocol.
 *
 */
public class HRMessageHandlerServerMultiProtocolBidirectional extends HRMessageHandlerBase
	implements HRMessageHandlerInterface, HRMessageHandlerJSONInterface {

	
	/** Response regexp */
	private final static String RESPONSE_REGEXP = "^" + HPR_RESPONSE;

	/** JSON regexp */
	private final static String JSON_REGEXP = "^" + HPR_JSON;

	/** SenderHandlerJSONInterface instance */
	private HRSenderHandlerJSONInterface fSenderHandlerJSON;

	/** ReceiverHandlerJSONInterface instance */
	private HRReceiverHandlerJSONInterface fReceiverHandlerJSON;

	/** Program interface handler instance */
	private HRHandlerInterface fHandlerCustom;

	/**
	 * Creates a new server JSON protocol message handler.
	 * 
	 * @param server
	 * @param senderJSON
	 * @param receiverJSON
	 * @param handlerCustom
	 *            the handler for messages that are neither responses nor JSON
	 * @param logger
	 * @throws IOException
	 */
	public HRMessageHandlerServerMultiProtocolBidirectional(HRTransportInterface server, HRSenderHandlerJSONInterface senderJSON,
			HRReceiverHandlerJSONInterface receiverJSON, HRHandlerInterface handlerCustom, CascadingLoggerInterface logger)  throws IOException {

		log = logger.clone(HRMessageHandlerServerMultiProtocolBidirectional.class);

		fTransport = server;
		
		// Initialize sender handler
		fSenderHandlerJSON = senderJSON;
		// Set client handler for J inside senderHandlerJSON, to enable sending
		// data
		if(fSenderHandlerJSON!=null) {
			// Either handler may be null; only the ones given can send through this instance.
			fSenderHandlerJSON.setMessageHandler(this);			
		}

		// Initialize receiver handler
		fReceiverHandlerJSON = receiverJSON;
		// Set client handler for J inside receiverHandlerJSON
		if(fReceiverHandlerJSON!=null) {
			fReceiverHandlerJSON.setMessageHandler(this);
		}

		// Initialize program interface module
		fHandlerCustom = handlerCustom;
		// Set client handler inside the custom handler
		if(fHandlerCustom!=null) {
			fHandlerCustom.setMessageHandler(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hrpc.common.HRMessageHandlerInterface#close()
	 */
	public void close() throws IOException {

				// Close connections and streams
				closeTransport();
				
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hrpc.common.HRMessageHandlerJSONInterface#dispatchJSONRequestMessage(java.lang.String)
	 */
	public void dispatchJSONRequestMessage(String requestMessage) {
		// Server requests go out as "Q;J;" followed by the message; the client multi-protocol
		// handler strips both tags and passes the rest to its receiver.
		this.dispatchMessage(HPR_REQUEST + HPR_JSON + requestMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hrpc.common.HRMessageHandlerJSONInterface#dispatchJSONResponseMessage(java.lang.String)
	 */
	public void dispatchJSONResponseMessage(String responseMessage) {
		// Responses go out as "J;" followed by the message, which the client multi-protocol
		// handler reads as a response.
		this.dispatchMessage(HPR_JSON + responseMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hrpc.common.HRMessageHandlerInterface#processMessage(java.lang.String)
	 */
	public boolean processMessage(String message) {
		// Mirror of the client handler: "P;" is tested before "J;". "P;J;x" reaches the sender as
		// the response "x", a bare "J;x" reaches the receiver as the request "x", and any other
		// line goes unchanged to the custom handler.
		try {
			// Protocol P; (here only receiving J;)
			if (message.startsWith(HPR_RESPONSE)) {
				// Delete the P; part
				message = message.replaceAll(RESPONSE_REGEXP, "");

				// Check if there is nested JSON message

				if (message.startsWith(HPR_JSON)) {
					// Delete the J; part
					message = message.replaceAll(JSON_REGEXP, "");
				}

				// We expect here a J message
				return (fSenderHandlerJSON.processResponseMessage(message));

			} else if (message.startsWith(HPR_JSON)) {
				// Delete the J; part
				message = message.replaceAll(JSON_REGEXP, "");

				// On the server, a bare "J;" line is a request from the client.
				return (fReceiverHandlerJSON.processRequestMessage(message));

			}

			// At this point we have no response or json messages, by default,
			// forward message
			// immediately to the custom handler

			return (fHandlerCustom.processMessage(message));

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
