package utilities;

import java.io.File;

//
// File filter interface for filtering file lists
//
public interface FileListFilterInterface
{
	// Return the filtered children (files and directories) for a directory
	File [] getFilteredChildren(File file, boolean sort);
}
