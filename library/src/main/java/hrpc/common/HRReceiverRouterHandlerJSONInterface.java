package hrpc.common;

/**
* Interface for all router program protocols.
* 
*/
public interface HRReceiverRouterHandlerJSONInterface {

	/**
	* Set the receiver handler for this handler (see HRReceiverHandlerJSON for
	* implementation details).
	* 
	* @param receiverHandler the server receiver handler
	*/
	public void setReceiverHandler(HRReceiverHandlerJSONInterface receiverHandler);

	/**
	* Implements the behaviour to do when the receiver route a request.
	* 
	* @param handlerName the handler name to route the request
	* @param jsonRequestString the request message
	* @return a boolean, true to continue communication, false otherwise
	*/
	public boolean routeHandlers(String handlerName, String jsonRequestString);

}
