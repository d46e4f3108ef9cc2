package hrpc.common;

import java.io.IOException;

/**
* Interface for all server message handler protocols.
* 
*/
public interface HRMessageHandlerInterface {

	/**
	 * Sets the transport interface used to send and receive data.
	 * 
	 * @param transport
	 * 
	 */
	public void setTransport(HRTransportInterface transport);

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
	 * Sends a message to the output stream.
	 * 
	 * @param message
	 * 
	 */
	public void dispatchMessage(String message);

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
