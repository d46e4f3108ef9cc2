package garneVik.plugin.common;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * Process-wide single instance that copies source files into a buffer directory and deletes buffer
 * directories no longer in use.
 */
public class SBuffer {

	private static SBuffer fBuffer = null;

	private Log log;

	private SBuffer() {
		log = LogFactory.getLog(SBuffer.class);
	}

	/**
	 * Synchronized so that concurrent first calls cannot each create their own instance.
	 */
	public static synchronized SBuffer getInstance()
	{
		if (fBuffer == null)
			fBuffer = new SBuffer();
		return fBuffer;
	}

	//get full file path in buffer from source path
	public String getBufferSourcePath(String bufferDirectory, String sourcePath) {

		if (sourcePath == null)
			return null;

		if (bufferDirectory == null)
			return null;

		// Only the file name is kept, so sources with the same name in different directories map
		// to the same buffer path.
		File sourcePathFile = new File(sourcePath);
		String fileName = sourcePathFile.getName();

		// Example: bufferDirectory "/buf" and sourcePath "/a/b/book.epub" give "/buf/book.epub".
		return bufferDirectory + "/" + fileName;
	}

	//copies files to buffer
	public boolean fileToBuffer(String bufferDirectory, String sourcePath, String bufferSourcePath) {

		if (sourcePath == null)
			return false;

		File sourceFile = new File(sourcePath);

		if (bufferDirectory == null)
			return false;

		//buffer directory
		File bufferDirectoryFile = new File(bufferDirectory);

		//if buffer directory can't be created
		if (!bufferDirectoryFile.exists())
			if (!bufferDirectoryFile.mkdirs())
				return false;

		//if buffer source path doesn't exist, or if buffer source path exists and is older last modified time than source path
		File bufferSourceFile = new File(bufferSourcePath);

		// A missing buffer copy is always created. An existing one is replaced only when the
		// source has a newer modification time. Equal or older times keep it and return true.
		if (!bufferSourceFile.exists())
			return unthreadedCopyFile(sourceFile, bufferSourceFile);

		else if (sourceFile.lastModified() > bufferSourceFile.lastModified()) {
			// If the stale copy cannot be deleted, no copy is attempted and false is returned.
			if (!bufferSourceFile.delete()) {
				log.error("Can not delete: " + bufferSourceFile.toString());
				return false;
			}
			return unthreadedCopyFile(sourceFile, bufferSourceFile);
		}

		return true;
	}

	protected void threadedCopyFile(File sourceFile, File bufferSourceFile) {
		
		new SBufferCopy(sourceFile, bufferSourceFile).start();

		// Returns after a fixed 2500 ms, whether or not the copy thread has finished.
		try {Thread.sleep(2500);} catch (InterruptedException ie) {}
	}
	
	//copies file in the calling thread
	protected boolean unthreadedCopyFile(File sourceFile, File bufferSourceFile) {
		
		long length = sourceFile.length();
		
		// Any file over 2,000,000 bytes gets a spoken "Please wait", because the copy below blocks
		// this thread.
		if (length > (1000000 * 10)) {
			TCTTSHub.speakAsync("Please wait");
		}
		else if (length > (1000000 * 2)) {
			TCTTSHub.speakAsync("Please wait");
		}
		
		// Copy failures are logged and reported as false, never thrown.
		try {
			DirFileUtilities.copyFile(sourceFile, bufferSourceFile);
			return true;
		}
		catch (FileNotFoundException fnfe) {
			log.error(fnfe.toString());
			return false;
		}
		catch (IOException ioe) {
			log.error(ioe.toString());
			return false;
		}		
	}
	
	//delete all buffer sub-directories found in buffer home directory other than current buffer directory
	public boolean removeUnusedBuffers(String bufferHomeDirectory, String bufferDirectory) {
		
		if (bufferHomeDirectory == null)
			return false;
		
		File bufferHomeDirectoryFile = new File(bufferHomeDirectory);
		
		if (!bufferHomeDirectoryFile.isDirectory())
			return false;
		
		String[] children = bufferHomeDirectoryFile.list();

		for (int n = 0; n < children.length; n++) {

			File childFile = new File(bufferHomeDirectory + "/" + children[n]);
			
			if (!childFile.isDirectory())
				continue;
			
			// File.equals compares path strings, so the same directory written differently counts
			// as a different one and gets deleted.
			if (!childFile.equals(new File(bufferDirectory))) {
				deleteBufferDirectory(childFile);
			}
		}
		
		return false;
	}

	//delete the files in buffer directory, then the directory itself
	private boolean deleteBufferDirectory(File bufferDirectoryFile) {

		// Only plain files are removed. A nested subdirectory makes the final delete fail, which
		// is what is returned.
		if (!bufferDirectoryFile.isDirectory())
			return false;

		String[] children = bufferDirectoryFile.list();

		for (int n = 0; n < children.length; n++) {

			//check file type
			File childFile = new File(bufferDirectoryFile.getPath() + "/" + children[n]);

			//is file, sub-directories are skipped
			if (!childFile.isDirectory()) {
				//delete file
				if (!childFile.delete())
					log.error("can not delete: " + childFile);
			}
		}

		return bufferDirectoryFile.delete();
	}
}
