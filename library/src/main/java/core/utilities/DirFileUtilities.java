package core.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class DirFileUtilities
{
	/**
	 * Read a text file from the file system specified by the file path and convert text file contents
	 * to a string.
	 * 
	 * @param filePath the path of the file to read the contents from.
	 * @return String containing the file contents
	 * @throws IOException if an I/O error occurs
	 */
	public static String fileToString(String filePath) throws IOException
	{
		BufferedReader reader = null;
		
		try
		{
			reader = new BufferedReader(new FileReader(filePath));
			StringBuilder sb = new StringBuilder();
			String line;
			
			while ((line = reader.readLine() ) != null)
				sb.append(line + "\n");
			
			return sb.toString();
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	
	
	/**
	 * Read a text file from the file system specified by the file path and convert text file contents
	 * to a string
	 * 
	 * @param filePath the path of the file to read the contents from
	 * @param format the format used
	 * @return String containing the file contents
	 * @throws IOException if an I/O error occurs
	 */
	public static String fileToString(String filePath, String format) throws IOException
	{
		BufferedReader reader = null;
		
		try
		{
			Reader r = new InputStreamReader(new FileInputStream(filePath), format);
			reader = new BufferedReader(r);
			StringBuilder sb = new StringBuilder();
			String line;
			
			while ((line = reader.readLine() ) != null)
				sb.append(line + "\n");
			
			return sb.toString();
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	
	
	/**
	 * Read a text file from the web and convert text file contents to a string.
	 * 
	 * @param fileURL the URL of the file to read the contents from
	 * @return String containing the file contents
	 * @throws IOException if an I/O error occurs
	 */
	public static String fileToString(URL fileURL) throws IOException, MalformedURLException
	{
		BufferedReader reader = null;
		
		try
		{
			reader = new BufferedReader(new InputStreamReader(fileURL.openStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			
			while ((line = reader.readLine() ) != null)
				sb.append(line + "\n");
			
			return sb.toString();
		}
		finally
		{
			if (reader != null)
				reader.close();
		}
	}
	
	
	/**
	 * Write a string to a file on the file system.
	 * 
	 * @param filePath the path of the file to write to
	 * @param string the string to write to the file
	 * @throws IOException if an I/O error occurs
	 */
	public static void stringToFile(String filePath, String string) throws IOException
	{
		PrintStream printStream = null;
		
		try
		{
			FileOutputStream fileOutputStream = new FileOutputStream(filePath);
			printStream = new PrintStream(fileOutputStream);
			printStream.println(string);
		}
		finally
		{
			if (printStream != null)
				printStream.close();
		}
	}
	
	
	/**
	 * Write a string to a text file on the file system
	 * 
	 * @param filePath the path of the file to write to
	 * @param string the string to write to the file
	 * @param charset the charset to use
	 * @throws IOException if an I/O error occurs
	 */
	public static void stringToFile(String filePath, String string, String charset) throws IOException
	{
		PrintWriter printWriter = null;
		
		try
		{
			File file = new File(filePath);
			printWriter = new PrintWriter(file, charset);
			printWriter.write(string);
			printWriter.flush();
		}
		finally
		{
			if (printWriter!= null)
				printWriter.close();
		}
	}
	
	
	/**
	 * Read a text file from the file system specified by the file path and convert text file contents
	 * to a string with OS lock
	 * 
	 * @param filePath the path of the file to read the contents from
	 * @return String containing the file contents
	 * @throws IOException if an I/O error occurs
	 */
	public static String fileToStringLocked(String filePath) throws IOException
	{
		RandomAccessFile raf = null;
		FileChannel fc = null;
		
		try
		{
			raf = new RandomAccessFile(filePath, "rw");
			fc = raf.getChannel();
			fc.lock();
			ByteBuffer buf = ByteBuffer.allocate((int)fc.size() + 10);
			
			while (fc.read(buf) != -1);
			
			buf.flip();
			return Charset.defaultCharset().decode(buf).toString();
		}
		finally
		{
			if (fc != null)
				fc.close();
			
			if (raf != null)
				raf.close();
		}
	}
	
	
	/**
	 * Write a string to a text file on the file system with OS lock
	 * 
	 * @param filePath the path of the file to write to
	 * @param string the string to write to the file
	 * @throws IOException if an I/O error occurs
	 */
	public static void stringToFileLocked(String filePath, String string) throws IOException
	{
		FileOutputStream fos = null;
		FileChannel fc = null;
		
		try
		{
			fos = new FileOutputStream(new File(filePath), true);
			fc = fos.getChannel();
			fc.lock();
			fc.truncate(0);
			
			byte[] b = string.getBytes();
			ByteBuffer outbuf = ByteBuffer.allocate(b.length);
			outbuf.put(b);
			outbuf.flip();
			
			while (outbuf.hasRemaining())
				fc.write(outbuf);
		}
		finally
		{
			if(fc != null)
				fc.close();
			
			if (fos != null)
				fos.close();
		}
	}
	
	
	/**
	 * Convert a location string to a URL perhaps based on the application context used for a document base.
	 * If an error is encountered in the process an exception is thrown.
	 * 
	 * @param urlContextPath a URL context path to use in conversion to URL (null maybe)
	 * @param parentDirectory the parent directory of the file use in conversion to URL (null maybe)
	 * @param location a location string
	 * @return the converted URL
	 * @throws MalformedURLException if the URL cannot be created
	 */
	public static URL locationToURL(String urlContextPath, String parentDirectory, String location) throws MalformedURLException
	{
		URL urlContext;
		URL url;
		
		//first try to create a logical URL context
		try
		{
			urlContext = new URL(urlContextPath);
		}
		catch (Exception e)
		{
			urlContext = null;
		}
		
		//try to create a URL from urlContext and file name
		try
		{
			if (urlContext != null)
				url = new URL(urlContext, location);
			else
				url = new URL(location);
		}
		catch (MalformedURLException e)
		{
			//could not convert the location to a URL, try again
			//assuming that it is a file path and build something like: file:/home/user/file1.prj 
			
			File file = new File(location);
			
			//if we have a parent directory and location is not an absolute path append it to create a url
			if (parentDirectory != null && file.isAbsolute() == false)
				file = new File(parentDirectory, location);

			url = file.toURI().toURL();
		}
		
		return url;
	}
	
	
	/**
	 * Create the parent (or grandparent) directory of the passed in file object.
	 * 
	 * @param file the file object of the file to create the parent
	 * @return true if parent created or already exists false if not created
	 */
	public static boolean mkdirsParent(File file)
	{
		String parentDir = file.getParent();
		
		if (parentDir == null)
			return true;
		
		File directory = new File(parentDir);

		//create the directory and its parents if necessary
		if (directory.exists() == false)
			return directory.mkdirs();
		
		return true;
	}
	
	
	/**
	 * Copy a file from source to destination.
	 * 
	 * @param sourceFile source file
	 * @param destinationFile destination file
	 * @throws FileNotFoundException if a problem occurs
	 * @throws IOException if a problem occurs
	 */
	public static void copyFile(File sourceFile, File destinationFile) throws FileNotFoundException, IOException
	{
		if (sourceFile.equals(destinationFile) == true)
			return;
		
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		
		try
		{
			inStream = new FileInputStream(sourceFile);
			outStream = new FileOutputStream(destinationFile);
		
			byte[] buf = new byte[1024];
			int len = 0;
			
			while ((len = inStream.read(buf)) != -1)
				outStream.write(buf, 0, len);
		}
		finally
		{
			try
			{
				if (inStream != null)
					inStream.close();
			}
			catch (IOException e)
			{
			}
			
			try
			{
				if (outStream != null)
					outStream.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	
	
	/**
	 * Copy a file from source to destination using file channels, falling back to a stream copy
	 * if the channel copy fails.
	 * 
	 * @param sourceFile the location to copy from
	 * @param destinationFile the location to copy to
	 * @throws IOException if a problem occurs
	 */
	public static void copyFile2(File sourceFile, File destinationFile) throws IOException
	{
		String copyErrorMessage = null;
		boolean copiedChannel = false;

		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel in = null;
		FileChannel out = null;

		try
		{
			long copiedSize;

			inStream = new FileInputStream(sourceFile);
			in = inStream.getChannel();
			outStream = new FileOutputStream(destinationFile, false);
			out = outStream.getChannel();
			copiedSize = out.transferFrom(in, 0, in.size());

			if (copiedSize == in.size())
			{
				copiedChannel = true;
			}
			else
			{
				StringBuilder sb = new StringBuilder();

				sb.append("An error occurred during channel file copy. Expected to copy ");
				sb.append(in.size());
				sb.append(" bytes but only copied ");
				sb.append(copiedSize);
				sb.append(" bytes.");
				copyErrorMessage = sb.toString();
				copiedChannel = false;
			}
		}
		catch (Exception ex)
		{
			copyErrorMessage = ex.getMessage();
			copiedChannel = false;
		}
		finally
		{
			if (in != null)
				in.close();

			if (out != null)
				out.close();

			if (inStream != null)
				inStream.close();
			
			if (outStream != null)
				outStream.close();
		}

		if (copiedChannel == false)
		{
			copyFile(sourceFile, destinationFile);
			copyErrorMessage = null;
		}
		
		if (copyErrorMessage != null)
			throw new IOException(copyErrorMessage);

	}

	
	/**
	 * Copy a directory and its contents from source to destination.
	 * 
	 * @param sourceFile the location to copy from
	 * @param destinationFile the location to copy to
	 * @throws FileNotFoundException if a problem occurs
	 * @throws IOException if an I/O error occurs
	 */
	public static void copyDirectory(File sourceFile, File destinationFile) throws FileNotFoundException, IOException
	{
		if (sourceFile.isDirectory() == true)
		{
			//check if directory exists, if not create directory
			if (destinationFile.exists() == false)
				destinationFile.mkdirs();

			//create list of all children
			String[] children = sourceFile.list();
			
			//iterate through children and recursively copy
			for (String childName: children)
			{
				File sourceChildFile = new File(sourceFile, childName);
				File destinationChildFile = new File(destinationFile, childName);
				copyDirectory(sourceChildFile, destinationChildFile);
			}
		}
		else
		{
			//this is a file call copy file code
			copyFile(sourceFile, destinationFile);
		}
	}
	
	
	/**
	 * Copy a directory and its contents from source to destination.
	 * 
	 * @param sourceFile the location to copy from
	 * @param destinationFile the location to copy to
	 * @param fileListFilter the filter selecting the children to copy
	 * @throws IOException if an I/O error occurs
	 */
	public static void copyDirectory(File sourceFile, File destinationFile, FileListFilterInterface fileListFilter) throws IOException
	{
		if (sourceFile.isDirectory() == true)
		{
			//check if directory exists, if not create directory
			if (destinationFile.exists() == false)
			{
				boolean madeDirectory = destinationFile.mkdirs();
				if (madeDirectory == false)
					return;
			}

			//create list of all filtered children
			File[] children = fileListFilter.getFilteredChildren(sourceFile, false);

			//iterate through children and recursively copy
			for (int i = 0; i < children.length; i++)
			{
				File sourceChildFile = new File(sourceFile, children[i].getName());
				File destinationChildFile = new File(destinationFile, children[i].getName());
				copyDirectory(sourceChildFile, destinationChildFile, fileListFilter);
			}
		}
		else
		{
			//this is a file call copy file code
			copyFile(sourceFile, destinationFile);
		}
	}
	
	
	/**
	 * Get the total size of stuff under the directory in bytes.
	 * 
	 * @param directoryFile a File object for the directory to be measured
	 * @return a long value for the directory size
	 */
	public static long getDirectorySize(File directoryFile)
	{
		long directorySize = 0;
		File[] files = directoryFile.listFiles();
		
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory() == true)
				directorySize = directorySize + getDirectorySize(files[i]);
			else
				directorySize += files[i].length();
		}
		
		return directorySize;
	}
		
	
	/**
	 * Determines if a string starts with a lower case protocol prefix such as "http:" or "file:".
	 * 
	 * @param string the string to check for protocol in.
	 * @return true if a string starts with a protocol false if it does not
	 */
	public static boolean startsWithProtocol(String string)
	{
		 return string.matches("^[a-z][a-z0-9]+:.*$+");
	}
	

	/**
	 * Deletes all files and sub-directories under the target but not the target directory itself.
	 * 
	 * @param directory a File object (this method does nothing to a file)
	 * @return true if all files successfully deleted, if directory is empty return true
	 */
	public static boolean emptyDirectory(File directory)
	{
		boolean returnFlag = true;
		
		if (directory.isDirectory() == true)
		{
			String[] children = directory.list();
			
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDirectory(new File(directory, children[i]));
				
				if (success == false)
					returnFlag = false;
			}
			
			return returnFlag;
		}
		
		return returnFlag;
	}
	
	
	/**
	 * Deletes the directory and all files and sub-directories under it.
	 * 
	 * @param directory a File object (a plain file is simply deleted)
	 * @return true if the directory itself was successfully deleted
	 */
	public static boolean deleteDirectory(File directory)
	{
		if (directory.isDirectory() == true && Files.isSymbolicLink(directory.toPath()) == false)
		{
			String[] children = directory.list();
			
			for (int i = 0; i < children.length; i++)
				deleteDirectory(new File(directory, children[i]));
		}
		
		return directory.delete(); // The directory is empty now. Delete it
	}
	
	
	/**
	 * Combine a parent absolute path with a relative path.
	 * 
	 * @param parentPath the parent absolute path
	 * @param relativePath the relative path
	 * @return the combined path
	 */
	
	private static String internalCombinePaths(String parentPath, String relativePath)
	{
		File directoryPathFile = new File(parentPath);
		String[] part = relativePath.split("[/\\\\]");
		
		//iterate through the relative path finding ".." if found move up the absolute path directory list
		int n = 0;
		
		while (n < part.length && part[n].equals("..") == true)
		{
			if (directoryPathFile != null)
			{
				parentPath = directoryPathFile.getParent();
				
				if (parentPath != null)
					directoryPathFile = new File(parentPath);
			}
			
			n++;
		}
		
		relativePath = "";
		
		StringBuilder sb = new StringBuilder();
		
		while (n < part.length)
		{
			sb.append(File.separator + part[n]);
			n++;
		}
		
		relativePath = sb.toString();
		
		//get the actual path removing any ending directory separator, the separator will be added if needed
		//later when paths are joined
		parentPath = directoryPathFile.getPath();
		parentPath = parentPath.replaceAll("[\\\\/]$", "");

		String path = parentPath + relativePath;
		return path;
	}
	
	
	/**
	 * Return a normalized absolute path. Converts possible relative path to absolute path.
	 * Resolves relative elements in path (example: test/../file -> file)
	 * 
	 * @param path raw path
	 * @return the normalizedAbsolutePath
	 */
	public static String getNormalizedAbsolutePath(String path)
	{
		if (path == null)
			return null;
		
		//make a file object from the input path
		File file = new File(path);
		
		//if the file is relative make the path absolute
		if (file.isAbsolute() == false)
			path = file.getAbsolutePath();
		
		//replace any windows style back slashes with unix slashes
		path = path.replaceAll("\\\\", "/");
		
		boolean endPathSlash = false;
		
		if (path.endsWith("/") == true)
			endPathSlash = true;
		
		//split the path in directories and file name
		String[] directoryArray = path.split("/");
		
		int removeCounter = 0;
		
		//null out any occurrences of '..' and the preceding valid path name
		//null out any single period
		for (int n = directoryArray.length - 1; n >= 0; n--)
		{
			String directoryName = directoryArray[n];

			if (directoryName.equals(".") == true)
			{
				directoryArray[n] = null;
			}
			else if (directoryName.equals("..") == true)
			{
				removeCounter++;
				directoryArray[n] = null;
			}
			else if (removeCounter > 0)
			{
				directoryArray[n] = null;
				removeCounter--;
			}
		}
		
		//reassemble the path with removed directories
		path = "";
		StringBuilder sb = new StringBuilder();
		
		for (int n = 0; n < directoryArray.length; n++)
		{
			String directoryName = directoryArray[n];
			
			if (directoryName != null)
				sb.append(directoryName + "/");
		}
		
		path = sb.toString();
		
		//remove trailing slash if the input path did not have one
		if (endPathSlash == false)
			path = path.replaceAll("/$", "");

		return path;
	}
	
	
	/**
	 * Combine a absolute parent path (or url) with a relative subpath to produce a new absolute path.
	 * Leading ".." elements of the relative path move up the parent path. Relative "mms:" and "rtsp:"
	 * locations are returned unchanged.
	 * 
	 * @param parent path (or url) to combine
	 * @param relative path (or url) to combine
	 * @return the new absolute path (with the parent's URL prefix if the parent was a URL)
	 * @throws CombinePathsException if there is a parameter error
	 */
	public static String combinePaths(String parent, String relative) throws CombinePathsException
	{
		if (relative.toLowerCase().startsWith("mms:") == true)
			return relative;
		
		if (relative.toLowerCase().startsWith("rtsp:") == true)
			return relative;
		
		String urlParentString = null;
		String parentPath = null;
		String relativePath = null;
		
		if (startsWithProtocol(parent) == true)
		{
			//process the parent
			URL urlParent = null;
							
			try
			{
				urlParent = new URL(parent);
			}
			catch (MalformedURLException e)
			{
				throw new CombinePathsException(e.toString());
			}
			
			String protocol = urlParent.getProtocol();
			parentPath = urlParent.getPath();
			
			if (parentPath.equals("") == true)
				throw new CombinePathsException("No path found in parent URL");
			
			if (parent.startsWith("file:") == true)
			{
				urlParentString = protocol + ":";
			}
			else if (parent.startsWith("http:") == true)
			{
				String host = urlParent.getHost();
				urlParentString = protocol + "://" + host;
			}
			else
			{
				throw new CombinePathsException("Protocol not supported in parent URL");
			}
		}
		
		if (startsWithProtocol(relative) == true)
		{
			//process the relative
			URL urlRelative = null;
			
			try
			{
				urlRelative = new URL(relative);
			}
			catch (MalformedURLException e)
			{
				throw new CombinePathsException(e.toString());
			}
			
			relativePath = urlRelative.getPath();
			
			if (relativePath.equals("") == true)
				throw new CombinePathsException("No path found in relative URL");
			
			if (relative.startsWith("file:") == true)
			{
			}
			else if (relative.startsWith("http:") == true)
			{
				throw new CombinePathsException("Relative URL can't start with 'http:' ");
			}
			else
			{
				throw new CombinePathsException("Protocol not supported in relative URL");
			}
		}
		
		//after processing the optional URL prefixes do some additional checking of validity of paths
		if (parentPath != null)
		{
			if (parentPath.startsWith("/") == false)
				throw new CombinePathsException("Parent path must be absolute");
			
			if (parentPath.matches(".+\\.[a-zA-Z0-9]+$") == true)
				throw new CombinePathsException("Print path must be a directory");
		}
		
		if (relativePath != null)
		{
			if (relativePath.startsWith("/") == true)
				throw new CombinePathsException("Relative path must be relative");
		}
		
		if (parentPath == null)
		{
			//check to verify the parent path is absolute
			File parentFile = new File(parent);
			
			if (parentFile.isAbsolute() == false)
				throw new CombinePathsException("Parent path must be absolute");
			
			if (parent.matches(".+\\.[a-zA-Z0-9]+$") == true)
				throw new CombinePathsException("Parent path must be a directory");
		}
		
		if (relativePath == null)
		{
			//check to verify the relative path is relative
			File relativeFile = new File(relative);
			
			if (relativeFile.isAbsolute() == true)
				throw new CombinePathsException("Relative path must be relative");
		}
		
		//if a path was not a URL use the string as given
		if (parentPath == null)
			parentPath = parent;
		
		if (relativePath == null)
			relativePath = relative;
	
		String path = internalCombinePaths(parentPath, relativePath);
		
		//if a URL string was passed in we need to return this with an URL prefix
		if (urlParentString != null)
		{
			path = urlParentString + path;
			//replace any windows style back slashes with unix slashes
			path = path.replaceAll("\\\\", "/");
		}
		
		return path;
	}
	
	
	/**
	 * Determine if the path name of two input paths (may be relative) are equal. This essentially performs
	 * an equal operation after replacing the backslash with the forward slash character.
	 * 
	 * @param path1 path to check for equal
	 * @param path2 path to check for equal
	 * @return false if not equal true if equal
	 */
	public static boolean isPathEqual(String path1, String path2)
	{
		if (path1 == null)
			return false;
		
		if (path2 == null)
			return false;
		
		//replace any windows style back slashes with unix slashes
		path1 = path1.replaceAll("\\\\", "/");
		path2 = path2.replaceAll("\\\\", "/");

		return path1.equals(path2);
	}
	
	
	/**
	 * Clean a string by removing all illegal characters.
	 * 
	 * @param string the String to clean
	 * @param padWithUnderline replace spaces with underlines if true
	 * @return the clean string
	 */
	public static String cleanFormatStringForFileName(String string, boolean padWithUnderline)
	{
		//The Windows™ operating system prohibits the use of the following characters in file names:
		//Object		ANSI
		//forward slash	047
		//backslash	092
		//colon			058
		//asterisk		042
		//question mark	063
		//quotation mark 034
		//less than sign 060
		//greater than sign 062
		//vertical bar	124

		char[] illegalChars = {'/', 0x0a, 0x0d, 0x09, 0x00, 0x0c, '`', '?', '*', '\\', '<', '>', '|', '\"', ':'};
		
		//replace any bad characters
		for (int n = 0; n < illegalChars.length; n++)
			string = string.replaceAll("[\\" + illegalChars[n] + "]+", "-");
		
		//replace all periods with spaces (get rid of all periods so we do not create file extensions accidently)
		string = string.replaceAll("[\\.]+", " ");
		
		//trim string
		string = string.trim();
		
		//get rid of the left over silly occurrences of space minus minus space
		string = string.replaceAll(" - [ -]+", " - ");
		
		if (padWithUnderline == true)
			string = string.replaceAll("[ ]+", "_");
		
		return string;
	}
	
	

}
