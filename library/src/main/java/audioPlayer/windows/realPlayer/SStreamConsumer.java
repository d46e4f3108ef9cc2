/*
 * Drains one output stream of the XML-RPC server process on its own thread, so the child process
 * is kept reading. Each line goes to the info log or the error log, depending on the mode. Reading
 * stops at end of stream, and an IOException is logged and ends the thread.
 */
package audioPlayer.windows.realPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SStreamConsumer extends Thread
{
	// Attributes
	private Log log = LogFactory.getLog(SStreamConsumer.class);

	private InputStream fInputStream;
	private String fLogMode;

	// Implementation
	public SStreamConsumer(InputStream inputStream, String logMode)
	{
		fInputStream = inputStream;
		fLogMode = logMode;
	}

	public void run()
	{
		try
		{
			InputStreamReader inputStreamReader = new InputStreamReader(fInputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			while ( (line = bufferedReader.readLine()) != null )
			{
				// Any mode other than "info" goes to the error log, and a null mode throws here.
				if ( fLogMode.equals("info") )
				{
					// Write lines to info log
					log.info("From XML-RPC server:\n" + line + "\n");
				}
				else
				{
					// Write lines to error log
					log.error("From XML-RPC server:\n" + line + "\n");
				}
			}
		}
		catch ( IOException ex )
		{
			log.error(ex);
		}
	}
}
