package garneVik.plugin.bookmarks;

import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import extra.database.SDatabase;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import main.sit.tasks.app.SApplicationIdentities;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.connections.SBookmarksException;
import media.connections.SBookmarksInterface;

/**
 * Operations with Bookmarks and Parameters.
 */
public class SBookmarks
  implements SBookmarksInterface
{
  private TCBundleConfig fBundleConfig;
  private String fBookmarksDirectory;
  /**
   * File stem of the database inside the bookmarks directory. Its ".script" file decides whether
   * the tables must be created.
   */
  private static final String BOOKMARKS_DATABASE = "Bookmarks1"; 
  private int fCurrentKey;
  private String fCurrentIdentifier;
  private String fCurrentSourcePath;
  private String fCurrentSourceType;
  private String fCurrentMediaGroupIdentifier;
  /**
   * Positions start at 0 until set or loaded. reset() returns them to 0.
   */
  private int fCurrentSegmentIndex = 0;
  private long fCurrentSegmentInnerIndex = 0;
  private String fItemLocator;
  /**
   * Only "noLastPlayed" changes behaviour. It stops saveIdentifierToLastPlayed from storing the
   * identifier.
   */
  private String fCurrentMode = "none";
  private SDatabase fDB;
  private SParametersTableProcessing fPTP;
  private SBookmarksTableProcessing fBTP;

  /**
   * Constructs Bookmarks handling in the "bookmarks" subdirectory of the library directory.
   * @param libraryDirectory Library Directory.
   */
  public SBookmarks(String libraryDirectory)
  {
    // For example, "c:/library" gives "c:/library/bookmarks". This constructor leaves the bundle
    // configuration null, so the last-played methods need the other constructor.
    fBookmarksDirectory = libraryDirectory+"/bookmarks";
  }
  /**
   * Constructs Bookmarks handling from Bundle Configuration.
   * @param bundleConfig Bundle Configuration.
   */
  public SBookmarks(TCBundleConfig bundleConfig)
  {
    fBundleConfig = bundleConfig;
    // The property must be set before construction. A missing value is concatenated as the text
    // "null".
    String sysAppSettingsBaseDirectory = (String)fBundleConfig.getTempProperty("sysAppSettingsBaseDirectory");
    fBookmarksDirectory = sysAppSettingsBaseDirectory+"/bookmarks";
  }
  /**
   * Returns the current key.
   * See also {@link #setCurrentKey} for setting the current key.
   * @return Current key.
   */
  public int getCurrentKey()
  {
    return fCurrentKey;
  }
  /**
   * Set the current key.
   * See also {@link #getCurrentKey} for getting the current key.
   * @param key New current key.
   */
  public void setCurrentKey(int key)
  {
    fCurrentKey = key;
  }
  /**
   * Returns the current identifier.
   * See also {@link #setCurrentIdentifier} for setting the current identifier.
   * @return Current identifier.
   */
  public String getCurrentIdentifier()
  {
    return fCurrentIdentifier;
  }
  /**
   * Set the current identifier; backslashes are replaced by slashes.
   * See also {@link #getCurrentIdentifier} for getting the current identifier.
   * @param currentIdentifier New current identifier.
   */
  public void setCurrentIdentifier(String currentIdentifier)
  {
    if (currentIdentifier != null)
    {
      // The regex "\\\\" matches one backslash, so "a\b\c" becomes "a/b/c". A null identifier is
      // stored unchanged.
      currentIdentifier = currentIdentifier.replaceAll("\\\\", "/");
    }
    fCurrentIdentifier = currentIdentifier;
  }
  /**
   * Returns the current source path.
   * See also {@link #setCurrentSourcePath} for setting the current source path.
   * @return Current source path.
   */
  public String getCurrentSourcePath()
  {
    return fCurrentSourcePath;
  }
  /**
   * Set the current source path.
   * See also {@link #getCurrentSourcePath} for getting the current source path.
   * @param currentSourcePath New current source path.
   */
  public void setCurrentSourcePath(String currentSourcePath)
  {
    fCurrentSourcePath = currentSourcePath;
  }
  /**
   * Returns the current source type.
   * See also {@link #setCurrentSourceType} for setting the current source type.
   * @return Current source type.
   */
  public String getCurrentSourceType()
  {
    return fCurrentSourceType;
  }
  /**
   * Set the current source type.
   * See also {@link #getCurrentSourceType} for getting the current source type.
   * @param currentSourceType New current source type.
   */
  public void setCurrentSourceType(String currentSourceType)
  {
    fCurrentSourceType = currentSourceType;
  }
  /**
   * Returns the current media group identifier.
   * See also {@link #setCurrentMediaGroupIdentifier} for setting the current media group identifier.
   * @return Current media group identifier.
   */
  public String getCurrentMediaGroupIdentifier()
  {
    return fCurrentMediaGroupIdentifier;
  }
  /**
   * Set the current media group identifier.
   * See also {@link #getCurrentMediaGroupIdentifier} for getting the current media group identifier.
   * @param currentMediaGroupIdentifier New current media group identifier.
   */
  public void setCurrentMediaGroupIdentifier(String currentMediaGroupIdentifier)
  {
    fCurrentMediaGroupIdentifier = currentMediaGroupIdentifier;
  }
  /**
   * Returns the current segment index.
   * See also {@link #setCurrentSegmentIndex} for setting the current segment index.
   * @return Current segment index.
   */
  public int getCurrentSegmentIndex()
  {
    return fCurrentSegmentIndex;
  }
  /**
   * Set the current segment index.
   * See also {@link #getCurrentSegmentIndex} for getting the current segment index.
   * @param currentSegmentIndex New current segment index.
   */
  @Override
  public void setCurrentSegmentIndex(int currentSegmentIndex)
  {
    fCurrentSegmentIndex = currentSegmentIndex;
  }
  /**
   * Returns the current segment inner index.
   * See also {@link #setCurrentSegmentInnerIndex} for setting the current segment inner index.
   * @return Current segment inner index.
   */
  public long getCurrentSegmentInnerIndex()
  {
    return fCurrentSegmentInnerIndex;
  }
  /**
   * Set the current segment inner index.
   * See also {@link #getCurrentSegmentInnerIndex} for getting the current segment inner index.
   * @param currentSegmentInnerIndex New current segment inner index.
   */
  @Override
  public void setCurrentSegmentInnerIndex(long currentSegmentInnerIndex)
  {
    fCurrentSegmentInnerIndex = currentSegmentInnerIndex;
  }
  /**
   * Returns the item locator.
   * See also {@link #setItemLocator} for setting the item locator.
   * @return Item locator.
   */
  public String getItemLocator()
  {
    return fItemLocator;
  }
  /**
   * Set the item locator.
   * See also {@link #getItemLocator} for getting the item locator.
   * @param itemLocator Item locator.
   */
  public void setItemLocator(String itemLocator)
  {
    fItemLocator = itemLocator;
  }
  /**
   * Returns the current mode (for internal usage).
   * See also {@link #setCurrentMode} for setting the current mode.<br>
   * The default mode is "none"; with "noLastPlayed" the identifier is not saved as last played.
   * @return Current mode.
   */
  public String getCurrentMode()
  {
    return fCurrentMode;
  }
  /**
   * Set the current mode (for internal usage).
   * See also {@link #getCurrentMode} for getting the current mode.
   * @param mode New current mode.
   */
  public void setCurrentMode(String mode)
  {
    fCurrentMode = mode;
  }
  /**
   * Resets the current values except key and identifier.
   */
  public void reset()
  {
    fCurrentMediaGroupIdentifier = null;
    fCurrentSourceType = null;
    fCurrentSourcePath = null;
    fCurrentSegmentIndex = 0;
    fCurrentSegmentInnerIndex = 0;
    fItemLocator = null;
    fCurrentMode = "none";
  }
  /**
   * Deletes the Parameters and Bookmarks of a combined collection.
   * @param combinedCollectionIdentifier Combined collection identifier.
   * @throws SBookmarksException If Parameters and Bookmarks cannot be deleted.
   */
  public void deleteParametersAndBookmarksFromDatabase(String combinedCollectionIdentifier)
    throws SBookmarksException
  {
    // The key is read before the parameters row is deleted, because the bookmarks are found only
    // through that key.
    int key = fPTP.loadKey(combinedCollectionIdentifier);
    fBTP.deleteBookmarks(key);
    fPTP.deleteParametersRow(combinedCollectionIdentifier);
  }
  /**
   * Deletes unused Parameters and Bookmarks.
   * @throws SBookmarksException If Unused Parameters and Bookmarks cannot be deleted.
   */
  public void deleteUnusedParametersAndBookmarksFromDatabase()
    throws SBookmarksException
  {
    // Each identifier is removed with its bookmarks. An empty list deletes nothing.
    List<String> identifierList = fPTP.findUnusedParametersRows();
    for (int n = 0; n < identifierList.size(); n++)
    {
      deleteParametersAndBookmarksFromDatabase(identifierList.get(n));
    }
  }
  /**
   * Loads the current identifier from the last played combined collection.
   */
  public void loadIdentifierFromLastPlayed()
  {
    // With a task name the key is the adjusted name plus ".currentIdentifier". Without one it is
    // plain "currentIdentifier". The same rule is used when saving.
    String configKeyPrefix = SApplicationParametersTransfer.getApplicationTaskName();
    if (configKeyPrefix != null)
    {
    	configKeyPrefix = SApplicationIdentities.nameAddUnderline(configKeyPrefix)+".";
    }
    else
    {
      configKeyPrefix = "";
    }
    fCurrentIdentifier = fBundleConfig.getProperty(configKeyPrefix+"currentIdentifier");
    if (fCurrentIdentifier != null)
    {
      // Surrounding whitespace from the configuration file is dropped. A missing entry leaves the
      // identifier null.
      fCurrentIdentifier = fCurrentIdentifier.trim();
    }
  }
  /**
   * Save the current identifier to the last played combined collection.
   * @throws SBookmarksException If identifier to the last played combined collection location cannot be saved.
   */
  public void saveIdentifierToLastPlayed()
    throws SBookmarksException
  {
    String configKeyPrefix = SApplicationParametersTransfer.getApplicationTaskName();
    if (configKeyPrefix != null)
    {
    	configKeyPrefix = SApplicationIdentities.nameAddUnderline(configKeyPrefix)+".";
    }
    else
    {
      configKeyPrefix = "";
    }
    // The entry is removed first, so a null source path or "noLastPlayed" clears the old value
    // instead of leaving it stale.
    fBundleConfig.removeProperty(configKeyPrefix+"currentIdentifier");
    if ((fCurrentSourcePath != null) 
      && (!fCurrentMode.equals("noLastPlayed")))
    {
      fBundleConfig.setProperty(configKeyPrefix+"currentIdentifier", fCurrentIdentifier);
    }
    try
    {
      // The configuration is saved in every case, including when only the removal took place.
      fBundleConfig.save();
    }
    catch (TCBundleConfigException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
  /**
   * Open database.
   * @throws SBookmarksException If database cannot be opened.
   */
  public void openDatabase()
    throws SBookmarksException
  {
    openCreateDatabase();
  }
  /**
   * Open or create database if it does not exist.
   * @throws SBookmarksException If database cannot be opened or created.
   */
  public void openCreateDatabase()
    throws SBookmarksException
  {
    // For example, "c:/library/bookmarks/Bookmarks1.script". Only a new database gets the tables.
    if (new File(fBookmarksDirectory, BOOKMARKS_DATABASE+".script").exists())
    {
      openDatabase(fBookmarksDirectory, BOOKMARKS_DATABASE); 
    }
    else
    {
      // The database must be opened first because the table processors exist only after opening.
      openDatabase(fBookmarksDirectory, BOOKMARKS_DATABASE);
      fPTP.createParametersTable();
      fBTP.createBookmarksTable();
    }
  }
  /**
   * Close database.
   * @throws SBookmarksException If database cannot be closed.
   */
  public void closeDatabase()
    throws SBookmarksException
  {
    try
    {
      // Closing twice is harmless because the second call finds no database.
      if (fDB != null)
      {
        fDB.shutdown();
      }
    }
    catch (SQLException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
    finally
    {
      // References are cleared even when shutdown fails, so every database operation needs a new
      // open after this.
      fDB = null;
      fPTP = null;
      fBTP = null;
    }
  }
  /**
   * Open a (new) database.
   * @param databaseDirectory Database directory.
   * @param databaseName Database name.
   * @throws SBookmarksException If a (new) database cannot be opened.
   */
  public void openDatabase(String databaseDirectory, String databaseName)
    throws SBookmarksException
  {
    try
    {
      // Any failure, including one in the processor constructors, is reported as
      // SBookmarksException.
      fDB = new SDatabase(databaseDirectory+"/"+databaseName);
      fPTP = new SParametersTableProcessing(fDB);
      fBTP = new SBookmarksTableProcessing(fDB);
    }
    catch (Exception ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
  /**
   * Loads the parameters from the database.
   * @throws SBookmarksException If parameters cannot be loaded from the database.
   */
  public void loadParametersFromDatabase()
    throws SBookmarksException
  {
    // When no row exists for the identifier, the current values are left as they are.
    if (fPTP.isParametersRowIncluded(fCurrentIdentifier))
    {
      fPTP.loadParameters(this);
    }
  }
  /**
   * Saves the parameters to the database if identifier and media group identifier are set.
   * @throws SBookmarksException If parameters cannot be saved to the database.
   */
  public void saveParametersToDatabase()
    throws SBookmarksException
  {
    // The save is skipped without notice when either value is null.
    if ((fCurrentIdentifier != null) && (fCurrentMediaGroupIdentifier != null))
    {
      fPTP.saveParameters(this);
    }
  }
  /**
   * Save the current bookmark at the current identification in the database.
   * @throws SBookmarksException If the current bookmark cannot be saved at the current identification in the database.
   */
  public void saveBookmarkToDatabase()
    throws SBookmarksException
  {
    // This call is unguarded, unlike saveParametersToDatabase, so the parameters row exists before
    // its key is looked up.
    fPTP.saveParameters(this);
    // The key is refreshed before saving so the bookmark goes under the current identifier's row.
    fCurrentKey = fPTP.loadKey(fCurrentIdentifier);
    fBTP.saveBookmark(this);
  }
  /**
   * Delete the current bookmark from the database.
   * @throws SBookmarksException If the current bookmark cannot deleted from the database.
   */
  public void deleteBookmarkFromDatabase()
    throws SBookmarksException
  {
    // The current key is used as last set. It is not refreshed here, so a previous save or load
    // must have set it for this identifier.
    fBTP.deleteBookmarkRow(this);
  }
  /**
   * Loads a current Bookmark List from the database.
   * @return List with the {@link SBookmarkItem}.
   * @throws SBookmarksException If a current Bookmark List cannot be loaded from the database.
   */
  public List<?> loadBookmarksFromDatabase()
    throws SBookmarksException
  {
    // The parameters are written as a side effect before the key is read, the same as when saving
    // a bookmark.
    fPTP.saveParameters(this);
    fCurrentKey = fPTP.loadKey(fCurrentIdentifier);
    return fBTP.loadBookmarks(this);
  }
}
