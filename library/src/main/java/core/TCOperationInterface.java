/*
 * Declares a single callback whose action method returns a boolean result.
 */
package core;

public interface TCOperationInterface {

    public abstract boolean action();
}
