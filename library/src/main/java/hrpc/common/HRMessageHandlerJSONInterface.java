package hrpc.common;

import java.io.IOException;

/**
* Interface for all server message handler for J;.
* 
*/
public interface HRMessageHandlerJSONInterface {

	/**
	 * Opens the communication channel.
	 * 
	 * @throws IOException
	 * 
	 */
	public void open() throws IOException;

	/**
	 * Closes the communication channel.
	 * 
	 * @throws IOException
	 * 
	 */
	public void close() throws IOException;

	/**
	 * Sends a JSON request string message to the output stream.
	 * 
	 * @param requestMessage
	 * 
	 */
	public void dispatchJSONRequestMessage(String requestMessage);

	/**
	 * Sends a JSON response string message to the output stream.
	 * 
	 * @param responseMessage
	 * 
	 */
	public void dispatchJSONResponseMessage(String responseMessage);

	/**
	 * Implements the behaviour to do when a client receive a message.
	 * 
	 * @param message
	 * 
	 * @return true to continue communication, false otherwise
	 * 
	 */
	public boolean processMessage(String message);

}
