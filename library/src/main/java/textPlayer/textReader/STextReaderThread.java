/*
 * Runs a block reader's continuous reading loop on its own minimum-priority thread, then calls
 * wakeUp once that loop returns; if anything throws, the stack trace is logged and the player is
 * stopped and unloaded.
 */
package textPlayer.textReader;

import core.utilities.StackTrace;

import media.connections.STextPlayerInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class STextReaderThread extends Thread {
	private Log log = LogFactory.getLog(STextReaderThread.class);	
	private STextPlayerInterface fTextPlayer;
	private STextBlockReader fTextBlockReader;

	// constructor
   public STextReaderThread(STextPlayerInterface textPlayer, STextBlockReader textBlockReader)
   {
       fTextPlayer = textPlayer;
       fTextBlockReader = textBlockReader;
		this.setPriority(Thread.MIN_PRIORITY);
	}

	// main thread run
	public void run() {
        try {
            fTextBlockReader.readContinuousley();
            // wakeUp sets the reading flag and notifies waiters, unless stopReading is in
            // progress, in which case nothing changes.
            fTextBlockReader.wakeUp();    // end process just like stop when reach end of block
        } catch (Exception ex) {
            log.error(StackTrace.stackToString(ex));
            // Errors from stop or unload are swallowed so the thread can still finish.
            try {
                fTextPlayer.stop();
                fTextPlayer.unloadItem();
            } catch (Exception e) {}

        }
	}

}
