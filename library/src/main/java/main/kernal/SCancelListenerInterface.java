/*
 * Declares a single cancel callback that takes no arguments and returns nothing.
 */
package main.kernal;

public interface SCancelListenerInterface
{
	public void cancel();
}
