/*
 * Checked exception that carries a message, thrown by the database helpers on parse and update
 * failures.
 */
package extra.database;

public class SDatabaseException extends Exception
{
   private static final long serialVersionUID = 1L;

   public SDatabaseException(String message)
   {
      super(message);
   }
}
