package core.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Walks a file tree depth-first and hands every file that is not a directory to the processor
 * given at construction.
 */
public class DirectoryProcessing
{
	//class instance variables
	private FileProcessingInterface fFileProcessing;
	
	/**
	 * Constructor for DirectoryProcessing class
	 * 
	 * @param fileProcessing the processor called for each file
	 */
	public DirectoryProcessing(FileProcessingInterface fileProcessing)
	{
		fFileProcessing= fileProcessing;
	}
	
	/**
	 * Process directory or file.
	 * 
	 * @param file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void processDirectory(File file) throws FileNotFoundException, IOException
	{
		// A missing root, or a child removed during the walk, ends the whole walk with this
		// IOException.
		if (file.exists() == false)
			throw new IOException("Directory or file not found: " + file.getAbsolutePath());
		
		if (file.isDirectory() == true)
		{
			//process directory
			File[] children = file.listFiles();
			
			// listFiles gives null for a directory that cannot be read, which is then skipped. A
			// false from processFile does not stop the walk; the remaining children are still
			// visited.
			for (int i = 0; children != null && i < children.length; i++)
				processDirectory(children[i]);
		}
		else
		{
			//process file
			if (fFileProcessing.processFile(file) == false)
				return;
		}
	}
	
	
	/**
	 * process directory or file.
	 * 
	 * @param file
	 * @param fileListFilter
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void processDirectory(File file, FileListFilterInterface fileListFilter) throws FileNotFoundException, IOException
	{
		if (file.exists() == false)
			throw new IOException("Directory or file not found: " + file.getAbsolutePath());
		
		if (file.isDirectory() == true)
		{
			//process directory
			File[] children = fileListFilter.getFilteredChildren(file, false);
			
			// Only the children the filter returns are visited, so a directory it leaves out is
			// never descended into. Null counts as no children.
			for (int i = 0; children != null && i < children.length; i++)
				processDirectory(children[i], fileListFilter);
		}
		else
		{
			//process file
			if (fFileProcessing.processFile(file) == false)
				return;
		}
	}
}
