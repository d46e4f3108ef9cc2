package core.utilities;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileListFilter implements FileListFilterInterface
{
	//Class instance variables
	private FileComparator fFileComparator = new FileComparator();
	private FileExtensionFilter fFileFilter = new FileExtensionFilter();
	private List<String> fAcceptExtensionList = new ArrayList<String>(); 
	private List<String> fRejectExtensionList = new ArrayList<String>(); 
	private List<String> fRejectDirectoryNameList = new ArrayList<String>();
	private List<String> fRejectFileNameList = new ArrayList<String>();
	//if true indicates file filter should only accept directory names
	private boolean fDirectoryOnly  = false;
	
	//nested class
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="SE_COMPARATOR_SHOULD_BE_SERIALIZABLE", justification="serializable Not required")
	private static class	FileComparator implements Comparator<File> 
	{
		//class instance variables
		private Collator fCollator = Collator.getInstance();
		
		
		/**
		 * Directories sort before files; two of the same kind compare by name with the
		 * default-locale collator.
		 */
		public int compare(File f1, File f2)
		{
			//method moves directories to the top of the list, if files are passed returns in alphabetical order
			
			if (f1.isDirectory() && f2.isFile())
				return -1;
			
			if (f1.isFile() && f2.isDirectory())
				return 1;
			
			return fCollator.compare(f1.getName(), f2.getName());
		}
	}
	
	//inner class
	private class FileExtensionFilter implements FileFilter
	{

		/**
		 * Extension lists apply only to files; directories are checked only against the reject
		 * directory name list.
		 */
		public boolean accept(File file)
		{
			//This method is used by listFiles to filter directories and files by extension
			//
			//if reject (or accept) list is empty we accept everything
			//if accept list is not empty, we check the extension, if it is not in the list we reject it
			//if reject list is not empty, we check the extension if it is there we reject it
			
			try
			{
				String fileName = file.getName();
				
				if (file.isDirectory() == true)
				{
					//filter on the file name
					
					if (fRejectDirectoryNameList.size() > 0)
					{
						if (fRejectDirectoryNameList.contains(fileName) == true)
							return false;
						else 
							return true;
					}
					else
					{
						return true;
					}		
				}
				else
				{
					//file
					
					if (fDirectoryOnly == true)
						return false;
					
					//check if there is a reject file name list
					if (fRejectFileNameList.size() > 0)
					{
						// Exact, case-sensitive match, checked before any extension rule.
						if (fRejectFileNameList.contains(fileName) == true)
							return false;
					}
					
					// Names without a period are accepted even when the accept list is non-empty.
					if (fileName.contains(".") == false)
					{
						return true;
					}
					else
					{
						//get the lower case file extension
						String[] parts = fileName.split("\\.");
						// Last period-separated part, lowercased: "a.tar.GZ" gives "gz". Trailing
						// empty parts are dropped, so "name." gives "name".
						String extension = parts[parts.length-1].toLowerCase();
						
						// A non-empty accept list overrides the reject extension list entirely.
						if (fAcceptExtensionList.size() > 0)
						{
							if (fAcceptExtensionList.contains(extension) == true)
								return true;
							else 
								return false;
						}
						else
						{
							if (fRejectExtensionList.contains(extension) == false)
								return true;
							else
								return false;	
						}


					}
				}
			}
			catch (Exception ex)
			{
				// Any failure reading the file, such as a SecurityException, rejects it.
				return false;
			}
		}
		
	}
	

	/**
	 * Set the flag indicating we should only accept directory names.
	 * 
	 * @param directoryOnly if true indicates filter should only accept directory
	 */
	public void setDirectoryOnly(boolean directoryOnly)
	{
		fDirectoryOnly = directoryOnly;
	}
	
	
	/**
	 * Add an extension which should be accepted in the accept list.
	 * 
	 * @param extension the extension without a leading period
	 */
	public void addAcceptExtension(String extension)
	{
		//remove leading periods in extension if present
		extension = extension.replaceAll("[\\.]+", "");
		// Every period is removed, not only leading ones: ".tar.gz" is stored as "targz". Only
		// lowercase entries can match, since file extensions are lowercased.
		fAcceptExtensionList.add(extension);
	}
	
	
	/**
	 * Add an extension which should be rejected in the reject list.
	 * 
	 * @param extension the extension without a leading period
	 */	
	public void addRejectExtension(String extension)
	{
		//remove leading periods in extension if present
		extension = extension.replaceAll("[\\.]+", "");
		// Same rules as addAcceptExtension: all periods removed, only lowercase entries match.
		fRejectExtensionList.add(extension);		
	}
	
	
	/**
	 * Add a directory name that should be rejected (not included in list).
	 * 
	 * @param directoryName the name of the directory to be rejected
	 */
	public void addRejectDirectoryName(String directoryName)
	{
		fRejectDirectoryNameList.add(directoryName);		
	}
	
	
	/**
	 * Add a file name that should be rejected (not included in list).
	 * 
	 * @param fileName the name of the file to be rejected
	 */
	public void addRejectFileName(String fileName)
	{
		fRejectFileNameList.add(fileName);		
	}
	
	
	/**
	 * Clear the accept extension list.
	 */
	public void clearAcceptExtensionList()
	{
		fAcceptExtensionList.clear();
	}
	
	
	/**
	 * Clear the reject extension list.
	 */
	public void clearRejectExtensionList()
	{
		fRejectExtensionList.clear();
	}
	
	
	/**
	 * Clear the reject directory name list.
	 */
	public void clearRejectDirectoryNameList()
	{
		fRejectDirectoryNameList.clear();
	}
	
	
	/**
	 * Clear the reject file name list.
	 */
	public void clearRejectFileNameList()
	{
		fRejectFileNameList.clear();
	}
	
	
	/**
	 * Return the filtered list of files and directories under the passed in parent file object.
	 * 
	 * @param file the file object to return a list of children from
	 * @param sort true if the list should be sorted
	 * @return the filtered list, null if the file is not a directory
	 */
	public File[] getFilteredChildren(File file, boolean sort)
	{
		if (file == null)
			return null;
		
		// A path that does not exist is not a file, so it reaches listFiles, which returns null
		// for it.
		if (file.isFile() == true)
			return null;
			
		File[] childrenFiles = file.listFiles(fFileFilter);
		
		if (childrenFiles == null)
			return null;
		
		// Sorts the returned array in place.
		if (sort == true)
			Arrays.sort(childrenFiles, fFileComparator);
		
		return childrenFiles;
	}
	
}
