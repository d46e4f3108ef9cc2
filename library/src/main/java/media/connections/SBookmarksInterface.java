/*
 * Declares bookmark storage: the current* accessors hold one media item's state (key, identifier,
 * source path and type, media group, segment position, locator, mode), and the database methods
 * load, save or delete parameters and bookmarks. Every storage method declares the bookmarks
 * exception, while the accessors, reset and loadIdentifierFromLastPlayed do not.
 */
package media.connections;

import java.util.List;

/*
 *
 * Interface for media bookmarks.
 *
 */

public interface SBookmarksInterface {
    
    public int getCurrentKey();
    public void setCurrentKey(int currentKey);
    
    public String getCurrentIdentifier();
    public void setCurrentIdentifier(String currentIdentifier);

    public String getCurrentSourcePath();
    public void setCurrentSourcePath(String currentSourcePath);
    
    public String getCurrentSourceType();
    public void setCurrentSourceType(String currentSourceType);

    public String getCurrentMediaGroupIdentifier();
    public void setCurrentMediaGroupIdentifier(String currentMediaGroupIdentifier);
    
    /**
     * This segment position pair mirrors the int and long fields of a bookmark item.
     */
    public int getCurrentSegmentIndex();
    public void setCurrentSegmentIndex(int currentSegmentIndex);

    public long getCurrentSegmentInnerIndex();
    public void setCurrentSegmentInnerIndex(long currentSegmentInnerIndex);

    public String getItemLocator();
    public void setItemLocator(String itemLocator);

    public String getCurrentMode();
    public void setCurrentMode(String currentMode);

    public void reset();
    public void deleteParametersAndBookmarksFromDatabase(String deleteIdentifier) throws SBookmarksException;
    public void deleteUnusedParametersAndBookmarksFromDatabase() throws SBookmarksException;
    
    public void loadIdentifierFromLastPlayed();
    public void saveIdentifierToLastPlayed() throws SBookmarksException;
    
    /**
     * openDatabase and openCreateDatabase take no arguments, while the overload below names the
     * database path and table.
     */
    public void openDatabase() throws SBookmarksException;
    public void openCreateDatabase() throws SBookmarksException;
    public void closeDatabase() throws SBookmarksException;
    public void openDatabase(String databasePath, String databaseTableName) throws SBookmarksException;

    public void loadParametersFromDatabase() throws SBookmarksException;
    public void saveParametersToDatabase() throws SBookmarksException;
    
    public void saveBookmarkToDatabase() throws SBookmarksException;
    public void deleteBookmarkFromDatabase() throws SBookmarksException;
    /**
     * The element type is left as a wildcard, so callers must cast the returned bookmarks.
     */
    public List<?> loadBookmarksFromDatabase() throws SBookmarksException;

}
