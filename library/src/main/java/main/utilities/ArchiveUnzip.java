package main.utilities;

import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Extracts a zip archive (zip4j).
 */
public class ArchiveUnzip
{
	/**
	 * Extracts all entries of the archive below the directory
	 * @param archivePath The zip archive
	 * @param targetDirectory The directory
	 */
	public void extractAll(String archivePath, String targetDirectory) throws IOException
	{
		try
		{
			new ZipFile(archivePath).extractAll(targetDirectory);
		}
		catch (ZipException ex)
		{
			// ZipException becomes an IOException carrying only its text, so callers handle one
			// exception type; the cause is dropped.
			throw new IOException(ex.toString());
		}
	}
}
