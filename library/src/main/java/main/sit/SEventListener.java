/*
 * Callbacks that a component fires to its listeners: focus changes, then key and internal commands
 * in before, main and after stages.
 */
package main.sit;

import main.kernal.SEventObject;

public interface SEventListener {
	
	public void afterFocusGained(SEventObject eventObject);
	public void beforeFocusLost(SEventObject eventObject);

	public void keyBefore(SKeyEvent keyEvent);
	public void activate(SKeyEvent keyEvent);
	public void keyAfter(SKeyEvent keyEvent);
	
	public void internalBefore(SInternalEvent internalEvent);
	public void internalAfter(SInternalEvent internalEvent);
}
