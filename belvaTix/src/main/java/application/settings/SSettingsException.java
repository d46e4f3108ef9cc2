/*
 * Checked exception with a message only, thrown by STLoginInformation.saveParameters.
 */
package application.settings;

public class SSettingsException extends Exception {
   private static final long serialVersionUID = 1L;
   
   public SSettingsException(String message) {
      super(message);
   }
}
