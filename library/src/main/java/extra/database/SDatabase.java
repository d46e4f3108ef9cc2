/*
 * Holds one JDBC connection to an HSQLDB database and offers helpers to query, update, prepare
 * statements, dump result sets to the error log and shut the database down. Static helpers also
 * build java.sql.Date values shifted by whole days. The constructor opens the connection and only
 * shutdown() closes it, so shutdown must be the last call on an instance. query and modify are
 * synchronized on the instance, so callers of those two methods share the connection one at a
 * time.
 */
package extra.database;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import log.common.BasicLogger;

public class SDatabase
{
   // Parses a short UK date and shifts it by the given number of days
   public static Date getSQLDate(final String dateyyyy, int shiftDay) throws SDatabaseException
   {
      // The UK short format expects the day before the month, so input in another order fails to
      // parse or gives a different date.
      final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.UK);

      try
      {
         final java.util.Date d = df.parse(dateyyyy);

         // The shift is in milliseconds, for example shiftDay 2 adds 2 × 86,400,000 = 172,800,000
         // ms. The 24L literal makes the product long, so a large shift does not overflow int. A
         // negative shift moves the date back.
         return new Date(d.getTime() + ((shiftDay) * 24L * 60L * 60L * 1000L));
      }
      // Catch any derivivatives of ParseException
      catch(ParseException ex)
      {
         // The ParseException is turned into an SDatabaseException that keeps only its text, so
         // callers handle one checked exception type.
         throw new SDatabaseException(ex.toString());
      }
   }

   // Use java.sql.Date
   public static Date getSQLDate(int shiftDay)
   {
      // The shift is counted from the current system time, so the time of day is kept, not reset
      // to midnight.
      final Date sqlDate = new Date(new java.util.Date().getTime() + (shiftDay * 24L * 60L * 60L * 1000L));

      return sqlDate;
   }

   private Connection fConnection = null;

   public SDatabase(String source) throws Exception
   {
      final String driver = "org.hsqldb.jdbcDriver";
      final String host = "jdbc:hsqldb:";
      final String username = "sa";

      final String password = "";

      // Loading the driver class registers it with DriverManager, so the jdbc:hsqldb: URL built
      // from source can be resolved on the next line.
      Class.forName(driver);

      fConnection = DriverManager.getConnection(host + source, username, password);
   }

   // Use this shutdown method to ensure record changes are flushed to the database
   public void shutdown() throws SQLException
   {
      Statement statement = null;

      try
      {
         statement = fConnection.createStatement();

         // HSQLDB's SHUTDOWN statement writes pending changes and closes the database. The finally
         // block then closes the statement and the connection even if this statement throws.
         statement.execute("SHUTDOWN");
      }
      finally
      {
         if(statement != null)
         {
            statement.close();
         }

         if(fConnection != null)
         {
            fConnection.close();
         }
      }
   }

   public synchronized ResultSet query(final String expression) throws SQLException
   {
      Statement st = null;
      ResultSet rs = null;

      st = fConnection.createStatement(); // statements

      rs = st.executeQuery(expression); // Run the query
      st.close();

      return rs;
   }

   // Create, insert, update - this method should suffice.
   public synchronized void modify(String expression) throws SQLException, SDatabaseException
   {
      Statement st = null;

      st = fConnection.createStatement(); // statements

      final int i = st.executeUpdate(expression); // run the query

      // A count of -1 is treated as failure, and the exception carries the SQL text for diagnosis.
      if(i == -1)
      {
         throw new SDatabaseException("db error : " + expression);
      }

      st.close();
   }

   public boolean isQuerySuccessful(final PreparedStatement query) throws SQLException
   {
      final ResultSet resultSet = query.executeQuery();

      // Returns true when the prepared query yields at least one row. Only the first row is
      // checked.
      if(resultSet.next())
      {
         return true;
      }

      return false;
   }

   public void dump(final ResultSet rs) throws SQLException
   {
      final ResultSetMetaData meta = rs.getMetaData();
      final int colmax = meta.getColumnCount();
      int i;
      Object o = null;

      // Loop through the result set
      while(rs.next())
      {
         for(i = 0; i < colmax; ++i)
         {
            // JDBC columns are numbered from 1, hence i + 1.
            o = rs.getObject(i + 1);

            BasicLogger.errorPrintln(String.valueOf(o) + " ");
         }

         // Insert some empty space.
         BasicLogger.errorPrintln(" ");
      }
   }

   public PreparedStatement prepare(String query) throws SQLException
   {
      // prepareCall returns a CallableStatement, which is a PreparedStatement subtype, so the
      // declared return type holds.
      return fConnection.prepareCall(query);
   }
}
