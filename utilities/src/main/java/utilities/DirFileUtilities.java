/*
 * Static helpers for reading and writing whole text files, copying single files or directory
 * trees, and deleting or emptying directories. The directory copy methods recurse until they reach
 * a non-directory, which goes to copyFile; the filtered overload lists children through a
 * FileListFilterInterface, so rejected names are skipped. Deletion also recurses: emptyDirectory
 * calls deleteDirectory on each child, which removes contents depth first and then the directory
 * itself. The text helpers print errors to the console and return null or false instead of
 * throwing.
 */
package utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

public class DirFileUtilities
{
	//
	// Read a file and return the file contents in a string.
	//
	public static String fileToString(final String filePath)
	{
	    BufferedReader bufferedReader = null;
	    try
	    {
	    	String line;
	        StringBuilder stringBuilder = new StringBuilder();
	        bufferedReader = new BufferedReader(new FileReader(filePath)) ;
	        while ((line = bufferedReader.readLine()) != null)
	        {
		        // Every line gets a "\n" whatever its original ending, so "\r\n" becomes "\n" and
		        // a non-empty result always ends with a newline, e.g. "a\nb" reads back as
		        // "a\nb\n".
		        stringBuilder.append(line + "\n");
	        }
	        return stringBuilder.toString();
	    }
	    catch (Exception ex)
	    { 
	    	System.out.println(ex);
	    	return null; 
	    }
	    finally
	    {
	    	try { bufferedReader.close(); } catch (Exception e) {}
	    }
	}

	//
	// Read a string and write to a file.
	//
	public static boolean stringToFile(final String filePath, final String string)
	{
		PrintStream printStream = null;
		FileOutputStream fileOutputStream;
		try
		{
			fileOutputStream = new FileOutputStream(filePath);
			printStream = new PrintStream(fileOutputStream);
			// println adds a line separator after the string, and the output stream has already
			// truncated any earlier content.
			printStream.println(string);
	    } 
		catch (Exception ex) 
		{ 
			System.err.println(ex); 
			return false; 
		}
		finally
		{
			try { printStream.close(); } catch (Exception e) {}
		}
		return true;
	}

	//
	// Read a string and write to a file while holding a file lock.
	//
	public static void stringToFileLocked(final String filePath, final String string)
	{
	    FileOutputStream outputStream = null;
	    FileChannel fileChannel = null;

	    try
	    {
	    	// Opened in append mode so the file is not emptied before the lock is held;
	    	// truncate(0) then clears it under the lock.
	    	outputStream = new FileOutputStream(new File(filePath), true);
	    	fileChannel = outputStream.getChannel();
			fileChannel.lock();
			fileChannel.truncate(0);
		    // getBytes uses the platform default charset, and the buffer is sized to exactly that
		    // byte count; flip then sets the limit to that count and the position back to zero for
		    // writing.
		    ByteBuffer byteBuffer = ByteBuffer.allocate(string.getBytes().length);
		    byteBuffer.put(string.getBytes());
		    byteBuffer.flip();
		    // A channel write may send fewer bytes than remain, so writing repeats until the
		    // buffer is drained.
		    while (byteBuffer.hasRemaining())
		    {
			    fileChannel.write(byteBuffer);
		    }
	    }
		catch (Exception ex) 
		{ 
			System.err.println(ex); 
		}
	    finally
	    {
	    	if (fileChannel != null)
	    	{
	    		try { fileChannel.close(); outputStream.close(); } catch (Exception e2) {}
	    	}
	    }
	}

	//
	// Copy a file.
	//
	public static void copyFile(final File source, final File destination) throws IOException, FileNotFoundException
	{
		// Opening the output stream would truncate the file, so copying a file onto an equal File
		// path returns early instead.
		if (source.equals(destination))
		{
			return;
		}
		FileInputStream fis = new FileInputStream(source);
		FileOutputStream fos = new FileOutputStream(destination);

		byte[] buf = new byte[1024];
		// read returns the number of bytes filled, at most 1024, or -1 at end; only that count is
		// written, so the last partial block is not padded.
		for (int i = 0; ((i = fis.read(buf)) != -1);)
		{
			fos.write(buf, 0, i);
	   }
	   fis.close();
	   fos.close();
	}

	//
	// Recursively copy a directory.
	//
	public static void copyDirectory(final File sourceFile, final File targetFile) throws FileNotFoundException, IOException 
	{
		if (sourceFile.isDirectory()) 
		{
			if (!targetFile.exists()) 
			{
				// Missing parent directories of the target are created as well.
				targetFile.mkdirs();
			}
			String[] files = sourceFile.list();
			for (String file : files) 
			{
				File sourceChildFile = new File(sourceFile, file);
				File targetChildFile = new File(targetFile, file);
				copyDirectory(sourceChildFile, targetChildFile);
			}
		} 
		else 
		{
			copyFile(sourceFile, targetFile);
		}
	}

	//
	// Copy a directory with a file extension filter.
	//
	public static void copyDirectory(final File sourceFile, final File destinationFile, FileListFilterInterface fileListFilter) throws IOException
	{
		if (sourceFile.isDirectory())
		{
			if (!destinationFile.exists())
			{
				if (!destinationFile.mkdirs())
				{
					return;
				}
			}

			// Only the children's names are reused to build the source and destination paths, so
			// entries the filter rejects are never visited.
			File [] children = fileListFilter.getFilteredChildren(sourceFile, false);
			for (int i = 0; i < children.length; ++i)
			{
				copyDirectory(new File(sourceFile, children[i].getName()), new File(destinationFile, children[i].getName()), fileListFilter);
			}
		} 
		else 
		{
			copyFile(sourceFile, destinationFile);
		}
	}

	//
	// Recursively delete a directory.
	//
	public static boolean deleteDirectory(final File directory) 
	{
		// A symbolic link to a directory is not descended into, so only the link itself is removed
		// and its target's contents stay.
		if (directory.isDirectory() && !Files.isSymbolicLink(directory.toPath())) 
		{
			String[] children = directory.list();
			for (int i = 0; i < children.length; i++) 
			{
				deleteDirectory(new File(directory, children[i]));
			}
		}

		// The directory is now empty so delete it
		return directory.delete();
	}

	//
	// recursively remove all the contents of a directory
	//
	public static boolean emptyDirectory(final File directory) 
	{
		// Stays true unless some child fails to delete; a non-directory argument is left untouched
		// and still yields true.
		boolean returnFlag = true;
		if (directory.isDirectory()) 
		{
			String[] children = directory.list();
			for (int i = 0; i < children.length; i++) 
			{
				boolean success = deleteDirectory(new File(directory, children[i]));
				if (!success)
				{
					returnFlag = false;
				}
			}

			return returnFlag;
		}

		return returnFlag;
	}
}
