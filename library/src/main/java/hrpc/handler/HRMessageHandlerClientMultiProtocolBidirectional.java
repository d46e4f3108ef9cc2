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
public class HRMessageHandlerClientMultiProtocolBidirectional extends HRMessageHandlerBase
		implements HRMessageHandlerInterface, HRMessageHandlerJSONInterface {

	/** Request regexp */
	private final static String REQUEST_REGEXP = "^" + HPR_REQUEST;

	/** JSON regexp */
	private final static String JSON_REGEXP = "^" + HPR_JSON;

	/** SenderHandlerJSONInterface instance */
	private HRSenderHandlerJSONInterface fSenderHandlerJSON;

	/** ReceiverHandlerJSONInterface instance */
	private HRReceiverHandlerJSONInterface fReceiverHandlerJSON;

	/** Program module interface instance and specifier */
	private HRHandlerInterface fHandlerCustom;

	/**
	 * Creates a new JSON protocol message handler.
	 * 
	 * @param client
	 * @param senderHandlerJSON
	 * @param receiverHandlerJSON
	 * @param handlerCustom
	 *            the handler for messages that are neither requests nor JSON
	 * @param logger
	 * @throws IOException
	 */
	public HRMessageHandlerClientMultiProtocolBidirectional(HRTransportInterface client,
			HRSenderHandlerJSONInterface senderHandlerJSON, HRReceiverHandlerJSONInterface receiverHandlerJSON,
			HRHandlerInterface handlerCustom, CascadingLoggerInterface logger)  throws IOException {

		
		log = logger.clone(HRMessageHandlerClientMultiProtocolBidirectional.class);

		fTransport = client;
		
		// Initialize sender handler
		fSenderHandlerJSON = senderHandlerJSON;
		// Set client handler for J inside senderHandlerJSON, to enable sending
		// data
		if(fSenderHandlerJSON!=null) {
			fSenderHandlerJSON.setMessageHandler(this);
		}

		// Initialize receiver handler
		fReceiverHandlerJSON = receiverHandlerJSON;
		// Set client handler for J inside receiverHandlerJSON to enable sending data
		if(fReceiverHandlerJSON!=null) {
			fReceiverHandlerJSON.setMessageHandler(this);
		}

		// Initialize program interface module
		fHandlerCustom = handlerCustom;
		// Set client handler here because it optionally can forward the
		// request to another program interface handler
		if(fHandlerCustom!=null) {
			// The custom handler also gets this instance so it can send its own lines.
			fHandlerCustom.setMessageHandler(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hrpc.common.HRMessageHandlerInterface#close()
	 */
	public void close() throws IOException {

		// Disable error logging on exit
		fClientClose = true;
		// Close connections and streams
		fSenderHandlerJSON.close();
		// Disable error logging on exit
		fUnexpectedDroppedConnection = false;
		// Flags are set before the transport closes so the reader thread's end of stream is not
		// logged as a drop.
		closeTransport();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hrpc.common.HRMessageHandlerJSONInterface#dispatchJSONRequestMessage(java.lang.String)
	 */
	public void dispatchJSONRequestMessage(String requestMessage) {
		// Requests go out as "J;" followed by the message; the server-side multi-protocol handler
		// treats lines starting with "J;" as requests.
		this.dispatchMessage(HPR_JSON + requestMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hrpc.common.HRMessageHandlerJSONInterface#dispatchJSONResponseMessage(java.lang.String)
	 */
	public void dispatchJSONResponseMessage(String responseMessage) {
		// Responses go out as "P;J;" followed by the message, the form the server-side
		// multi-protocol handler strips and passes to its sender.
		this.dispatchMessage(HPR_RESPONSE + HPR_JSON + responseMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hrpc.common.HRMessageHandlerInterface#processMessage(java.lang.String)
	 */
	public boolean processMessage(String message) {
		// "Q;" is tested before "J;", so "Q;J;x" reaches the receiver as "x" and "Q;x" also
		// reaches it as "x". A bare "J;x" goes to the sender as a response, and anything else goes
		// unchanged to the custom handler. The anchored regexps remove only the leading tag, once.
		try {

			// Protocol Q; (here only receiving J;)
			if (message.startsWith(HPR_REQUEST)) {
				// Delete the Q; part
				message = message.replaceAll(REQUEST_REGEXP, "");

				// Check if there is nested JSON message
				if (message.startsWith(HPR_JSON)) {
					// Delete the J; part
					message = message.replaceAll(JSON_REGEXP, "");
				}

				// We expect here a J message
				return (fReceiverHandlerJSON.processRequestMessage(message));

			} else if (message.startsWith(HPR_JSON)) {
				// Delete the J; part
				message = message.replaceAll(JSON_REGEXP, "");
				// On the client, a bare "J;" line is a response to a request this side sent.
				return (fSenderHandlerJSON.processResponseMessage(message));
			}

			// At this point we have no request or json messages, by default,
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
