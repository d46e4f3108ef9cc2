/*
 * Checked exception carrying only a message, for user settings read failures.
 */
package global.settings;

/**
 * User SETTINGS Read error.
 * 
 *
 */
public class SSettingsException
    extends Exception
{

  private static final long serialVersionUID = 1L;

  public SSettingsException(String message)
  {
    super (message);
  }
}
