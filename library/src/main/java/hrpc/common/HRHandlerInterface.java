package hrpc.common;

/**
* Interface for all message handlers.
* 
*/
public interface HRHandlerInterface {

	/**
	* Set the server message handler for this handler. The server message handler is
	* the handler that manages all the I/O operations (see HRMessageHandlerServer for
	* implementation details).
	* 
	* @param messageHandler the server message handler
	*/
	public void setMessageHandler(HRMessageHandlerInterface messageHandler);

	/**
	* Implements the behaviour to do when a client close connection.
	* 
	*/
	public void close();

	/**
	* Implements the behaviour to do when the server receive a message.
	* 
	* @param message the received message
	* @return a boolean, true to continue communication, false otherwise
	*/
	public boolean processMessage(String message);

}
