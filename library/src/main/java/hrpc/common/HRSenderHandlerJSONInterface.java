package hrpc.common;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.util.Map;

/**
* Interface for all sender handler protocols.
* 
*/
public interface HRSenderHandlerJSONInterface {

	/**
	* Set the message handler for this handler. The message handler is
	* the handler that manages all the I/O operations (see the client
	* HRMessageHandler* classes for implementation details).
	* 
	* @param messageHandler the message handler
	*/
	public void setMessageHandler(HRMessageHandlerJSONInterface messageHandler);

	/**
	* Implements the behaviour to do when the server close connection.
	* 
	*/
	public void close();

	/**
	* Implements the behaviour to do when the receiver receive a response message.
	* 
	* @param responseString the response message
	* @return a boolean, true to continue communication, false otherwise
	*/
	public boolean processResponseMessage(String responseString);

	/**
	* Implements the behaviour to do when the sender emit a request message.
	* 
	* @param requestString the request message
	*/
	public void dispatchRequestMessage(String requestString);

	/**
	* Returns a new universally unique request identifier.
	* 
	* @return a new request identifier
	*/
	public String getNewRequestIdentifier();

	/**
	* Returns the response holder.
	* 
	* @return the response holder
	*/
	public Map<String, JSONRPC2Response> getResponseHolder();

	/**
	* Generates and sends a new request.
	* 
	* @param interfaceName the program interface name
	* @param methodName the method to call from the program interface
	* @param params the parameters to send to the method
	* @param requestIdentifier a universally unique request identifier.
	*/
	public void dispatchRequest(String interfaceName, String methodName, Map<String, Object> params, String requestIdentifier);

	/**
	* Generates and sends a new request.
	* 
	* @param interfaceName the program interface name
	* @param methodName the method to call from the program interface
	* @param jsonParams the parameters to send to the method
	*/
	public void dispatchRequest(String interfaceName, String methodName, String jsonParams);

}
