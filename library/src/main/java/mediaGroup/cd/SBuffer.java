/*
 * Keeps one shared instance that mirrors source files into a buffer directory under their bare
 * file names and clears out stale buffer directories. A caller first gets the instance, then
 * derives the buffer path with getBufferSourcePath and passes it to fileToBuffer. fileToBuffer
 * copies only when the buffered file is missing or older than the source. removeUnusedBuffers
 * deletes every sibling directory of the current buffer under a common home directory, one level
 * deep. The logger is the only state it holds.
 */
package mediaGroup.cd;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import log.common.CascadingLoggerInterface;

/**
 * 
 * This class copies files to the buffer directory
 * but does not read files from it.
 *
 */
public class SBuffer {
	private CascadingLoggerInterface log;
	private static SBuffer fBuffer = null;

	/**************************************************************************************
	 * Constructor with parameters. Forces use of getInstance();
	 *************************************************************************************/
	private SBuffer( CascadingLoggerInterface logger) {		
		log = logger.clone(getClass());
	}

	/**
	 * Only the first call's logger is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	synchronized static public SBuffer getInstance(CascadingLoggerInterface logger) {
		
		if (fBuffer == null) {
			fBuffer = new SBuffer(logger);
		}

		return fBuffer;
	}

	/**
	 * Keeps only the last name element of the source, so two sources with the same file name in
	 * different folders map to the same buffer path; returns null if either argument is null.
	 */
	public String getBufferSourcePath(String bufferDirectory, String sourcePath) {
		
		if (sourcePath == null) {
			return null;
		}
		
		if (bufferDirectory == null) {
			return null;
		}
		
		File sourcePathFile = new File(sourcePath);
		String fileName = sourcePathFile.getName();
		// For example, "/buf" and "/media/a/track.wav" give "/buf/track.wav".
		return bufferDirectory + "/" + fileName;
	}

	/**************************************************************************************
	 * Copies the source file into the buffer when it is missing there or older
	 * than the source. Returns true when a copy was started.
	 *************************************************************************************/
	public boolean fileToBuffer(String bufferDirectory, String sourcePath, String bufferSourcePath) {
		
		if (sourcePath == null) {
			return false;
		}
		
		File sourceFile = new File( sourcePath );
	
		if (bufferDirectory == null) {
			return false;
		}
		File bufferDirectoryFile = new File(bufferDirectory);
		// The buffer directory is created on demand; if mkdirs fails, nothing is copied and false
		// is returned.
		if (!bufferDirectoryFile.exists()) {
			if (!bufferDirectoryFile.mkdirs()) {
				return false;
			}
		}
		
		File bufferSourceFile = new File(bufferSourcePath);
		if (!bufferSourceFile.exists()) {
			// The result of the copy is not checked, so true here means a copy was attempted.
			unthreadedCopyFile(sourceFile, bufferSourceFile);			
			return true;
		}
		
		// Timestamps are in milliseconds: a source stamped 2000 over a buffered file stamped 1500
		// is recopied, while equal stamps count as up to date and return false.
		if (sourceFile.lastModified() > bufferSourceFile.lastModified()) {
			// The old buffered file is removed first; if it cannot be deleted, no copy is made.
			if (!bufferSourceFile.delete()) {
				log.error("Can not delete: " + bufferSourceFile.toString() );
				return false;
			}
			unthreadedCopyFile(sourceFile, bufferSourceFile);
			return true;
		}
		
		return false;
	}

	/**
	 * Wraps the copy so I/O failures are logged and reported as false instead of being thrown.
	 */
	protected boolean unthreadedCopyFile(File sourceFile,
			File bufferSourceFile) {
		try {
			DirFileUtilities.copyFile(sourceFile, bufferSourceFile);
			return true;
		} catch (FileNotFoundException ex) {
			log.error(ex.toString());
			return false;
		} catch (IOException ex) {
			log.error(ex.toString());		
			return false;
		}
	}

	/**************************************************************************************
	 * Deletes every buffer directory under the buffer home except the current one.
	 *************************************************************************************/
	public boolean removeUnusedBuffers(
			String bufferHomeDirectory, String bufferDirectory) {
		
		if (bufferHomeDirectory == null ) {
			return false;
		}
		
		File bufferHomeDirectoryFile = new File(bufferHomeDirectory);
		if (!bufferHomeDirectoryFile.isDirectory()) {
			return false;
		}
		
		String[] children = bufferHomeDirectoryFile.list();
		for (int n = 0; n < children.length; n++) {
			File childFile = new File(bufferHomeDirectory + "/" + children[n]);

			// Only directories are removed, and only when their path differs from the current
			// buffer directory; plain files in the home directory are kept.
			if (childFile.isDirectory() && !childFile.equals(new File(bufferDirectory))) {
				deleteBufferDirectory(childFile);				
			}
		}
		
		return false;
	}

	/**************************************************************************************
	 * Deletes the plain files of the directory, then the directory itself.
	 *************************************************************************************/
	private boolean deleteBufferDirectory(
			File bufferDirectoryFile) {
		
		if (!bufferDirectoryFile.isDirectory()) {
			return false;
		}
		
		// Only plain files are deleted, so a directory that still holds subdirectories stays and
		// the final delete returns false.
		String[] children = bufferDirectoryFile.list();
		for (int n = 0; n < children.length; n++) {
			File childFile = new File(bufferDirectoryFile.getPath() + "/" + children[n]);
			if (!childFile.isDirectory()) {
				if (!childFile.delete()) {
					log.error("can not delete: " + childFile );
				}
			}
		}	
		return bufferDirectoryFile.delete();
	}
}
