package core.utilities;

import java.io.File;

/**
 * FileListFilter returns null, not an empty array, for non-directory parents.
 */
public interface FileListFilterInterface
{
	/**
	 * Get the filtered children of a directory.
	 * 
	 * @param parent parent directory file object
	 * @param sort true if the list should be sorted
	 * @return array containing the filtered children
	 */
	public File[] getFilteredChildren(File parent, boolean sort);
}
