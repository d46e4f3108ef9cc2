package core.utilities;

import java.io.File;
import java.io.IOException;

/**
 * Returning false from processFile stops processing of the remaining files.
 */
public interface FileProcessingInterface
{
	/**
	 * This method is called once per file during processDirectory.
	 * 
	 * @param file file to process
	 * @return true if processing should continue, false if processing should stop
	 */
	public abstract boolean processFile(File file) throws IOException;
}
