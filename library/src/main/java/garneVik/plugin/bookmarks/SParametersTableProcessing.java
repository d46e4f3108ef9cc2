/*
 * Stores and restores the current bookmark settings for each combined collection identifier in a
 * database table named Parameters. saveParameters reads the current values from an SBookmarks
 * object and then either updates the matching row or inserts a new one. loadParameters copies a
 * stored row back into the SBookmarks object. Every insert or update stamps the row with the
 * current date, and findUnusedParametersRows compares that date with a 90-day cutoff to list stale
 * identifiers, which deleteParametersRow can remove. createParametersTable must have run before
 * the other methods, and SQL failures are rethrown as SBookmarksException carrying the original
 * exception text.
 */
package garneVik.plugin.bookmarks;

import extra.database.SDatabase;
import extra.database.SDatabaseException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import media.connections.SBookmarksException;

/**
 * Class that contains methods for processing the Parameters table of the database for bookmarks.
 * This table includes the current parameters used by the program for the bookmarks.
 * It also includes an integer key that is used for allocating separate bookmarks notes;
 * this key is retrieved from the Parameters table using the CombinedCollectionIdentifier.
 */
public class SParametersTableProcessing {
  /**
   * Database handle shared by all methods; each call prepares a fresh statement on it.
   */
  private SDatabase fDB;

  public SParametersTableProcessing(SDatabase db) {
    fDB = db;
  }

  /**
   * Key is an IDENTITY column, so the database generates its value when a row is inserted. No
   * constraint makes CombinedCollectionIdentifier unique; one row per identifier depends on
   * saveParameters checking before it inserts.
   */
  public void createParametersTable() throws SBookmarksException {
    try {
      fDB.modify("CREATE TABLE Parameters("
        + "Date DATE,"
        + "CombinedCollectionIdentifier VARCHAR(254),"
        + "Key INTEGER IDENTITY,"
        + "SourcePath VARCHAR(254),"
        + "SourceType VARCHAR(12),"
        + "MediaGroupIdentifier VARCHAR(12),"
        + "BookmarksMode VARCHAR(8),"
        + "SegmentIndex INTEGER,"
        + "SegmentInnerIndex BIGINT )");
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    } catch (SDatabaseException ex) {
      // Failures from the database wrapper and from JDBC are both turned into the same bookmark
      // exception type.
      throw new SBookmarksException(ex.toString());
    }
  }

  /**
   * The column list leaves out Key so the identity column assigns it; loadKey reads that generated
   * value later.
   */
  public void insertParametersRow(String combinedCollectionIdentifier,
          String sourcePath, String sourceType, String mediaGroupIdentifier, String bookmarksMode,
          int segmentIndex, long segmentInnerIndex) throws SBookmarksException {
    try {
      final PreparedStatement fParametersInsertStatement = fDB.prepare("INSERT INTO Parameters (Date,CombinedCollectionIdentifier,"
        + "SourcePath,SourceType,MediaGroupIdentifier,BookmarksMode,SegmentIndex,SegmentInnerIndex) VALUES (?,?,?,?,?,?,?,?)");
      // Offset 0 gives the date that findUnusedParametersRows later compares with its cutoff of
      // offset -90.
      final java.sql.Date date = SDatabase.getSQLDate(0);
      fParametersInsertStatement.setDate(1, date);
      fParametersInsertStatement.setString(2, combinedCollectionIdentifier);
      fParametersInsertStatement.setString(3, sourcePath);
      fParametersInsertStatement.setString(4, sourceType);
      fParametersInsertStatement.setString(5, mediaGroupIdentifier);
      fParametersInsertStatement.setString(6, bookmarksMode);
      fParametersInsertStatement.setInt(7, segmentIndex);
      fParametersInsertStatement.setLong(8, segmentInnerIndex);
      fParametersInsertStatement.execute();
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    }
  }

  public void deleteParametersRow(String combinedCollectionIdentifier) throws SBookmarksException {
    try {
      final PreparedStatement fParametersDeleteStatement = fDB.prepare("DELETE FROM Parameters "
        + "WHERE CombinedCollectionIdentifier = ?");
      fParametersDeleteStatement.setString(1, combinedCollectionIdentifier);
      fParametersDeleteStatement.execute();
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    }
  }

  /**
   * The result is whatever isQuerySuccessful reports for a select on the identifier.
   */
  public boolean isParametersRowIncluded(String combinedCollectionIdentifier) throws SBookmarksException {
    try {
      final PreparedStatement fParametersSelectStatement = fDB.prepare("SELECT Date FROM Parameters "
        + "WHERE CombinedCollectionIdentifier = ?");
      fParametersSelectStatement.setString(1, combinedCollectionIdentifier);
      if (!fDB.isQuerySuccessful(fParametersSelectStatement)) {
        return false;
      }
      return true;
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    }
  }

  /**
   * SourcePath and Key are not in the SET clause, so an existing row keeps the source path and key
   * it was given when it was inserted. Only the date and the position fields are refreshed.
   */
  public void updateParametersRow(String combinedCollectionIdentifier, 
          String sourceType, String mediaGroupIdentifier, String bookmarksMode,
          int segmentIndex, long segmentInnerIndex) throws SBookmarksException {
    try {
      final PreparedStatement fParametersUpdateStatement = fDB.prepare("UPDATE Parameters Set "
        + "Date=?,SourceType=?,MediaGroupIdentifier=?,BookmarksMode=?,SegmentIndex=?,SegmentInnerIndex=? "
        + "WHERE CombinedCollectionIdentifier = ?");
      final java.sql.Date date = SDatabase.getSQLDate(0);
      fParametersUpdateStatement.setDate(1, date);
      fParametersUpdateStatement.setString(2, sourceType);
      fParametersUpdateStatement.setString(3, mediaGroupIdentifier);
      fParametersUpdateStatement.setString(4, bookmarksMode);
      fParametersUpdateStatement.setInt(5, segmentIndex);
      fParametersUpdateStatement.setLong(6, segmentInnerIndex);
      fParametersUpdateStatement.setString(7, combinedCollectionIdentifier);
      fParametersUpdateStatement.execute();
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    }
  }

  /**
   * Upsert step: if a row exists for the identifier it is updated, so the current source path is
   * dropped; otherwise a row is inserted that includes the source path.
   */
  public void saveParameters(SBookmarks bookmarks) throws SBookmarksException {
    final String combinedCollectionIdentifier = bookmarks.getCurrentIdentifier();
    final String sourcePath = bookmarks.getCurrentSourcePath();
    final String sourceType = bookmarks.getCurrentSourceType();
    final String mediaGroupIdentifier = bookmarks.getCurrentMediaGroupIdentifier();
    final String bookmarksMode = bookmarks.getCurrentMode();
    final int segmentIndex = bookmarks.getCurrentSegmentIndex();
    final long segmentInnerIndex = bookmarks.getCurrentSegmentInnerIndex();
    // This check-then-insert is what keeps an identifier from getting a second row. An insert made
    // elsewhere without this check would make the select-based methods see several rows.
    if (isParametersRowIncluded(combinedCollectionIdentifier)) {
      updateParametersRow(combinedCollectionIdentifier, 
              sourceType, mediaGroupIdentifier, bookmarksMode, segmentIndex, segmentInnerIndex);
    } else {
      insertParametersRow(combinedCollectionIdentifier, 
              sourcePath, sourceType, mediaGroupIdentifier, bookmarksMode, segmentIndex, segmentInnerIndex);
    }
  }

  /**
   * When no row matches, the bookmarks object is left unchanged. When several rows match, only the
   * first row returned is applied.
   */
  public void loadParameters(SBookmarks bookmarks) throws SBookmarksException {
    try {
      final String combinedCollectionIdentifier = bookmarks.getCurrentIdentifier();
      final PreparedStatement fParametersSelectStatement = fDB.prepare("SELECT SourcePath,SourceType,"
        + "MediaGroupIdentifier,BookmarksMode,SegmentIndex,SegmentInnerIndex FROM Parameters "
        + "WHERE CombinedCollectionIdentifier = ?");
      fParametersSelectStatement.setString(1, combinedCollectionIdentifier);
      final ResultSet resultSet = fParametersSelectStatement.executeQuery();
      // Column positions 1 to 6 follow the order of the SELECT list, not the order of the table
      // definition.
      if (resultSet.next()) {
        bookmarks.setCurrentSourcePath(resultSet.getString(1));
        bookmarks.setCurrentSourceType(resultSet.getString(2));
        bookmarks.setCurrentMediaGroupIdentifier(resultSet.getString(3));
        bookmarks.setCurrentMode(resultSet.getString(4));
        bookmarks.setCurrentSegmentIndex(resultSet.getInt(5));
        bookmarks.setCurrentSegmentInnerIndex(resultSet.getLong(6));
      }
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    }
  }

  /**
   * Returns -1 when the identifier has no row, so a caller can tell "no row" apart from a real
   * key.
   */
  public int loadKey(String combinedCollectionIdentifier) throws SBookmarksException {
    try {
      final PreparedStatement fParametersSelectStatement = fDB.prepare("SELECT Key FROM Parameters "
        + "WHERE CombinedCollectionIdentifier = ?");
      fParametersSelectStatement.setString(1, combinedCollectionIdentifier);
      final ResultSet resultSet = fParametersSelectStatement.executeQuery();
      if (!resultSet.next()) {
        return -1;
      }
      return resultSet.getInt(1);
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    }
  }
  
  public List<String> findUnusedParametersRows() throws SBookmarksException {
    final List<String> identifierList = new ArrayList<String>();
    try {
      // Find timed out rows in Parameters table (current date - 90 days)
      final PreparedStatement fParametersSelectStatement = fDB.prepare("SELECT CombinedCollectionIdentifier "
        + "FROM Parameters WHERE Date < ?");
      // The comparison is strict. A row stamped exactly 90 days ago is kept, and one stamped 91
      // days ago is listed. Any save resets the date and removes a row from this list.
      final java.sql.Date date = SDatabase.getSQLDate(-90);
      fParametersSelectStatement.setDate(1, date);
      final ResultSet resultSet = fParametersSelectStatement.executeQuery();
      while (resultSet.next()) {
        identifierList.add(resultSet.getString(1));
      }
    } catch (SQLException ex) {
      throw new SBookmarksException(ex.toString());
    }
    // Returns an empty list when no row is stale. The identifiers are only listed; this method
    // deletes nothing.
    return identifierList;
  }
  
}
