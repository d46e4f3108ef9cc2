package utilities;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

//
// File filter for Java
//
public class FileListFilter implements FileListFilterInterface
{
	// //////////////////////////////////////
	// Inner class to sort the files and directories
	// //////////////////////////////////////
	private static class FileComparator implements Comparator<File>
	{
		/**
		 * Locale-sensitive name ordering from the default locale, rather than raw char order.
		 */
		private Collator fCollator = java.text.Collator.getInstance();
		
		/**
		 * Directories sort before files; entries that are neither, such as missing paths, fall
		 * through to the name comparison.
		 */
		public int compare(File f1, File f2)
		{
			if (f1.isDirectory() && f2.isFile())
			{
				return -1;
			}
			if (f1.isFile() && f2.isDirectory())
			{
				return 1;
			}
			
			// compare the names
			return fCollator.compare(f1.getName(), f2.getName());
		}
	}
	// //////////////////////////////////////
	
	private FileComparator fFileComparator = new FileComparator();
	private FileExtensionFilter fFileFilter = new FileExtensionFilter();
	
	// Accept and reject lists
	private List<String> fAcceptExtensionList = new ArrayList<String>();
	private List<String> fRejectExtensionList = new ArrayList<String>();
	private List<String> fRejectDirectoryNameList = new ArrayList<String>();
	private List<String> fRejectFileNameList = new ArrayList<String>();
	private boolean fDirectoryOnly = false;
	
	public void setDirectoryOnly(boolean directoryOnly)
	{
		fDirectoryOnly = directoryOnly;
	}
	
	/**
	 * Every dot is removed, so ".txt" and "txt" are stored the same way, as "txt".
	 */
	public void addAcceptExtension(String extension)
	{
		// strip off any dots from the extension
		extension = extension.replaceAll("[\\.]+", "");
		// put the extension in the list
		fAcceptExtensionList.add(extension);
	}
	
	public void addRejectExtension(String extension)
	{
		// strip off any dots from the extension
		extension = extension.replaceAll("[\\.]+", "");
		// put the extension in the list
		fRejectExtensionList.add(extension);
	}
	
	public void addRejectDirectoryName(String directoryName)
	{
		// put the directory name in the list
		fRejectDirectoryNameList.add(directoryName);
	}
	
	public void addRejectFileName(String fileName)
	{
		// put the file name in the list
		fRejectFileNameList.add(fileName);
	}
	
	public void clearAcceptExtensionList()
	{
		// clear the lists
		fAcceptExtensionList.clear();
	}
	
	public void clearRejectExtensionList()
	{
		// clear the lists
		fRejectExtensionList.clear();
	}
	
	public void clearRejectDirectoryNameList()
	{
		// clear the lists
		fRejectDirectoryNameList.clear();
	}
	
	public void clearRejectFileNameList()
	{
		// clear the lists
		fRejectFileNameList.clear();
	}
	
	/**
	 * Returns null for a null argument, a plain file, or when listFiles fails. When sort is set,
	 * the listed array is sorted in place.
	 */
	public File [] getFilteredChildren(File file, boolean sort)
	{
		if (file == null)
			return null;
		
		if (file.isFile())
			return null;
		
		// list the files
		File [] childrenFiles = file.listFiles(fFileFilter);
		if (childrenFiles == null)
			return null;
		
		if (sort)
		{
			// sort the files
			Arrays.sort(childrenFiles, fFileComparator);
		}
		
		return childrenFiles;
	}
	
	// //////////////////////////////////////
	// Inner class for extension file filtering
	// //////////////////////////////////////
	private class FileExtensionFilter implements FileFilter
	{
		public boolean accept(File file)
		{
			try 
			{
				// look for extensions
		    	String fileName = file.getName();

		    	// Directories are tested first, so fDirectoryOnly never removes them. Only an
		    	// exact, case-sensitive name in the reject list excludes one.
		    	if (file.isDirectory())
		    	{
		    		// reject exclusions
		    		if (fRejectDirectoryNameList.size() > 0)
		    		{
		    			if (fRejectDirectoryNameList.contains(fileName))
		    			{
		    				// we are in the reject list
		    				return false;
		    			}
		    		}
		    		
		    		// return if we are a directory
					return true;
		    	}
		    	
		    	// keep directories only
		    	if (fDirectoryOnly)
		    	{
		    		return false;
		    	}

	    		// reject exclusions
	    		if (fRejectFileNameList.size() > 0)
	    		{
	    			if (fRejectFileNameList.contains(fileName))
	    			{
	    				// we are in the reject list
	    				return false;
	    			}
	    		}
	    		
		    	// Names without a dot skip both extension lists and are always kept, unless
		    	// fDirectoryOnly is set or the name is in the file reject list.
		    	if (fileName.contains("."))
		    	{
		    		// get the file extension
		    		String [] parts = fileName.split("\\.");
		    		// The part after the last dot, lowercased. For example, "Photo.JPG" gives
		    		// "jpg", and ".bashrc" gives "bashrc".
		    		String extension = parts[parts.length - 1].toLowerCase();

		    		// test for the extensions
			    	if (fAcceptExtensionList.size() > 0)
			    	{
			    		if (fAcceptExtensionList.contains(extension))
			    		{
			    			// we are in the accept list
			    			return true;
			    		}
			    		
			    		// we are not in the accept list
			    		return false;
			    	}
			    	else
			    	{
			    		if (fRejectExtensionList.contains(extension))
			    		{
			    			// we are in the reject list
			    			return false;
			    		}
			    		
			    		// we are not in the reject list
			    		return true;
			    	}
			    }
		    	else
		    	{
		    		// files with no extension are accepted by default
		    		return true;
		    	}
	    	}
	        catch (Exception ex) 
	    	{
	    		// Any failure while checking the entry excludes it from the listing.
	    		return false;
	        }
	     }
	}
}
