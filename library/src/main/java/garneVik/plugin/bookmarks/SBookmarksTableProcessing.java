package garneVik.plugin.bookmarks;

import extra.database.SDatabase;
import extra.database.SDatabaseException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import media.connections.SBookmarksException;

/**
 * Operations with the table "Bookmarks" in the database.
 */
public class SBookmarksTableProcessing
{
  /**
   * The database is owned by the caller. This class never opens or closes it.
   */
  private SDatabase fDB;

  /**
   * Constructs the operations with the database.
   * @param db Database.
   */
  public SBookmarksTableProcessing(SDatabase db)
  {
    fDB = db;
  }
  /**
   * Creates the table "Bookmarks" in the database.
   * @throws SBookmarksException If table "Bookmarks" cannot be created.
   */
  public void createBookmarksTable()
    throws SBookmarksException
  {
    try
    {
      // There is no primary key or unique constraint. Duplicate rows are avoided only by the check
      // in saveBookmark. Key is the key of the matching parameters row.
      fDB.modify("CREATE TABLE Bookmarks("
        + "Key INTEGER,"
        + "SegmentIndex INTEGER,"
        + "SegmentInnerIndex BIGINT "
        + ")");
    }
    catch (SQLException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
    catch (SDatabaseException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
  /**
   * Inserts a Bookmarks item.
   * @param key Key in database.
   * @param segmentIndex Segment index.
   * @param segmentInnerIndex Inner segment index.
   * @throws SBookmarksException If a Bookmarks items cannot be inserted.
   */
  public void insertBookmarkRow(int key, int segmentIndex, long segmentInnerIndex)
    throws SBookmarksException
  {
    try
    {
      // A new statement is prepared on every call.
      PreparedStatement fBookmarksInsertStatement =
        fDB.prepare("INSERT INTO Bookmarks (Key,SegmentIndex,SegmentInnerIndex) VALUES (?,?,?)");
      fBookmarksInsertStatement.setInt(1, key);
      fBookmarksInsertStatement.setInt(2, segmentIndex);
      fBookmarksInsertStatement.setLong(3, segmentInnerIndex);
      fBookmarksInsertStatement.execute();
    }
    catch (SQLException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
  /**
   * Deletes a Bookmarks item.
   * @param bookmarks Current Bookmark operations.
   * @throws SBookmarksException If Bookmarks items cannot be deleted.
   */
  public void deleteBookmarkRow(SBookmarks bookmarks)
    throws SBookmarksException
  {
    try
    {
      PreparedStatement fBookmarksDeleteStatement =
        fDB.prepare("DELETE FROM Bookmarks WHERE Key = ? AND SegmentIndex = ? AND SegmentInnerIndex =?");
      fBookmarksDeleteStatement.setInt(1, bookmarks.getCurrentKey());
      fBookmarksDeleteStatement.setInt(2, bookmarks.getCurrentSegmentIndex());
      fBookmarksDeleteStatement.setLong(3, bookmarks.getCurrentSegmentInnerIndex());
      fBookmarksDeleteStatement.execute();
    }
    catch (SQLException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
  /**
   * Deletes all Bookmarks from one Parameters item.
   * @param key Key from Parameters item.
   * @throws SBookmarksException If Bookmarks of Parameters items cannot be deleted.
   */
  public void deleteBookmarks(int key)
    throws SBookmarksException
  {
    try
    {
      PreparedStatement fBookmarksDeleteStatement =
        fDB.prepare("DELETE FROM Bookmarks WHERE Key = ?");
      fBookmarksDeleteStatement.setInt(1, key);
      fBookmarksDeleteStatement.execute();
    }
    catch (SQLException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
  /**
   * Checks if the Bookmarks item is stored in the database.
   * @param key Key in database.
   * @param segmentIndex Segment index.
   * @param segmentInnerIndex Inner segment index.
   * @return If Bookmarks item is in database true, otherwise false.
   * @throws SBookmarksException If Bookmarks item cannot be checked.
   */
  public boolean isBookmarkRowIncluded(int key, int segmentIndex, long segmentInnerIndex)
    throws SBookmarksException
  {
    try
    {
      PreparedStatement fBookmarksSelectStatement =
        fDB.prepare("SELECT Key FROM Bookmarks WHERE Key = ? AND SegmentIndex = ? AND SegmentInnerIndex = ?");
      fBookmarksSelectStatement.setInt(1, key);
      fBookmarksSelectStatement.setInt(2, segmentIndex);
      fBookmarksSelectStatement.setLong(3, segmentInnerIndex);
      if (!fDB.isQuerySuccessful(fBookmarksSelectStatement))
      {
        return false;
      }
      return true;
    }
    catch (SQLException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
  /**
   * Saves the Bookmarks item, if not already in database.
   * @param bookmarks Current Bookmarks operations.
   * @throws SBookmarksException If Bookmarks item cannot be saved.
   */
  public void saveBookmark(SBookmarks bookmarks)
    throws SBookmarksException
  {
    // Saving the same position twice still leaves a single row.
    if (!isBookmarkRowIncluded(bookmarks.getCurrentKey(), 
      bookmarks.getCurrentSegmentIndex(), 
      bookmarks.getCurrentSegmentInnerIndex()))
    {
      insertBookmarkRow(bookmarks.getCurrentKey(), 
        bookmarks.getCurrentSegmentIndex(), 
        bookmarks.getCurrentSegmentInnerIndex());
    }
  }
  /**
   * Loads the Bookmarks items of the current key.
   * @param bookmarks Current Bookmarks Operations.
   * @return List of Bookmarks items, ordered by segment index and inner segment index.
   * @throws SBookmarksException If Bookmarks items cannot be loaded.
   */
  public List<SBookmarkItem> loadBookmarks(SBookmarks bookmarks)
    throws SBookmarksException
  {
    // The list is returned empty, never null, when the key has no bookmarks.
    List<SBookmarkItem> bookmarkList = new ArrayList<SBookmarkItem>();
    try
    {
      PreparedStatement fBookmarksSelectStatement =
        fDB.prepare("SELECT SegmentIndex,SegmentInnerIndex FROM Bookmarks WHERE Key = ?"
          +" ORDER BY SegmentIndex,SegmentInnerIndex");
      fBookmarksSelectStatement.setInt(1, bookmarks.getCurrentKey());
      ResultSet resultSet = fBookmarksSelectStatement.executeQuery();
      while (resultSet.next())
      {
        // Column numbers follow the order of the SELECT list.
        int segmentIndex = resultSet.getInt(1);
        long segmentInnerIndex = resultSet.getLong(2);
        bookmarkList.add(new SBookmarkItem(segmentIndex, segmentInnerIndex));
      }
      return bookmarkList;
    }
    catch (SQLException ex)
    {
      throw new SBookmarksException(ex.toString());
    }
  }
}
