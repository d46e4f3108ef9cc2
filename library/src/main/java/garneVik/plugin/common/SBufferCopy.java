/*
 * Copies one file into a buffer path on its own thread. SBuffer.threadedCopyFile creates one with
 * source and target, starts it and then sleeps 2.5 seconds rather than waiting for it to finish.
 */
package garneVik.plugin.common;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SBufferCopy extends Thread {

	private Log log;

	private File fSourcePathFile;
	private File fBufferSourcePathFile;

	public SBufferCopy(File sourcePathFile, File bufferSourcePathFile) {

		fSourcePathFile = sourcePathFile;
		fBufferSourcePathFile = bufferSourcePathFile;

		log = LogFactory.getLog(SBufferCopy.class);
	}

	/**
	 * run() cannot throw checked exceptions, so copy failures are only logged and the caller gets
	 * no signal of failure.
	 */
	public void run() {

		try {
			DirFileUtilities.copyFile(fSourcePathFile, fBufferSourcePathFile);
		}
		catch (FileNotFoundException fnfe) {
			log.error(fnfe.toString());
		}
		catch (IOException ioe) {
			log.error(ioe.toString());
		}		
	}
}
