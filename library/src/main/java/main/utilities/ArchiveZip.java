package main.utilities;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Compresses a directory into a zip archive (zip4j).
 */
public class ArchiveZip
{
	/**
	 * Compresses the directory, with the directory itself as the root entry of the archive
	 * @param sourceDirectory The directory
	 * @param targetArchivePath The zip archive; replaced if it exists
	 */
	public void compressDirectory(String sourceDirectory, String targetArchivePath) throws IOException
	{
		File target = new File(targetArchivePath);
		// Deleted first because zip4j adds to an existing archive instead of replacing it. A
		// failed delete stops before anything is written.
		if (target.exists() && !target.delete())
		{
			throw new IOException("Can not replace archive: " + targetArchivePath);
		}

		try
		{
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			// addFolder keeps the directory name as the top entry, e.g. dir/a.txt, not a.txt.
			new ZipFile(target).addFolder(sourceDirectory, parameters);
		}
		catch (ZipException ex)
		{
			throw new IOException(ex.toString());
		}
	}
}
