package hrpc.common;

/**
* Interface for all receiver handler protocols.
* 
*/
public interface HRReceiverHandlerJSONInterface {

	/**
	* Set the message handler for this handler. The message handler is the handler 
	* that manages all the I/O operations (see the HRMessageHandler* classes for
	* implementation details).
	* 
	* @param messageHandler the message handler
	*/
	public void setMessageHandler(HRMessageHandlerJSONInterface messageHandler);

	/**
	* Implements the behaviour to do when the receiver receive a request message.
	* 
	* @param requestString the received request message
	*/
	public boolean processRequestMessage(String requestString);

	/**
	* Implements the behaviour to do when the receiver emit a response message.
	* 
	* @param responseString the response message
	*/
	public void dispatchResponseMessage(String responseString);

}
