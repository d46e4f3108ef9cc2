/*
 * Checked exception that carries a message for bundle configuration failures, including rethrown
 * I/O and version errors.
 */
package core.support;

public class TCBundleConfigException extends Exception {

  private static final long serialVersionUID = 1L;

  public TCBundleConfigException(String message) {
    super(message);
  }

}
