package hrpc.handler;

import hrpc.common.HRMessageHandlerJSONInterface;
import hrpc.common.HRReceiverHandlerJSONInterface;
import hrpc.common.HRReceiverRouterHandlerJSONInterface;

import log.common.CascadingLoggerInterface;

/**
* Class that implements the default JSON receiver.
* 
*/
public class HRReceiverHandlerJSON 
implements HRReceiverHandlerJSONInterface {

	/** CascadingLoggerInterface instance*/
	private CascadingLoggerInterface log;
	
	/** Message handler JSON instance (message handler for J;) */
	private HRMessageHandlerJSONInterface fMessageHandler;
	
	/** Handler module instance */
	HRReceiverRouterHandlerJSONInterface fReceiverHandlerRouter;
		
	/**
	 * Creates a new default JSON handler.
	 * 
	 * @param receiverHandlerRouter
	 * @param logger
	 */
	public HRReceiverHandlerJSON(HRReceiverRouterHandlerJSONInterface receiverHandlerRouter, CascadingLoggerInterface logger) {
		
		log = logger.clone(HRReceiverHandlerJSON.class);
		
		fReceiverHandlerRouter = receiverHandlerRouter;
		// The router must not be null; it gets this receiver so the routed handlers can send their
		// responses back.
		fReceiverHandlerRouter.setReceiverHandler(this);
	}

	/* (non-Javadoc)
	 * @see hrpc.common.HRReceiverHandlerJSONInterface#setMessageHandler(hrpc.common.HRMessageHandlerJSONInterface)
	 */
	public void setMessageHandler(HRMessageHandlerJSONInterface messageHandler) {
		
		fMessageHandler = messageHandler;
	}

	/* (non-Javadoc)
	 * @see hrpc.common.HRReceiverHandlerJSONInterface#processRequestMessage(java.lang.String)
	 */
	public boolean processRequestMessage(String requestMessage) {
		
		// Separate interface name
		String parts [] = requestMessage.split(";",2);
		// The limit of 2 keeps any ';' inside the JSON: "Calc;{"a":"x;y"}" splits into "Calc" and
		// "{"a":"x;y"}". A message with no ';' yields one part, so parts[1] throws, and the
		// calling message handler logs it and goes on reading.
		String handlerName = parts[0];
		String jsonRequestString = parts[1];
		
		return(fReceiverHandlerRouter.routeHandlers(handlerName, jsonRequestString));
		
	}
	
	/* (non-Javadoc)
	 * @see hrpc.common.HRReceiverHandlerJSONInterface#dispatchResponseMessage(java.lang.String)
	 */
	public void dispatchResponseMessage(String responseMessage) {
		
		// Needs setMessageHandler() to have been called, which the message handler constructors
		// do. The message handler adds any protocol prefix.
		fMessageHandler.dispatchJSONResponseMessage(responseMessage);		
	}

}
