package hrpc.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
* Interface for all transports.
* 
*/
public interface HRTransportInterface {

	/**
	* Returns the standard input BufferedReader for this connector.
	* 
	* @return the standard input
	*/
	public BufferedReader getStdin();

	/**
	* Returns the standard output PrintStream for this connector.
	* 
	* @return the standard output
	*/
	public PrintStream getStdout();

	/**
	* Returns the standard input InputStream for this connector.
	* 
	* @return the standard input
	*/
	public InputStream getStdinRaw();

	/**
	* Opens the communication channel.
	* 
	* @throws IOException the exception
	*/
	public void open() throws IOException;

	/**
	* Closes the communication channel.
	* 
	* @throws IOException the exception
	*/
	public void close() throws IOException;

}
