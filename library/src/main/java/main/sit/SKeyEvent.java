/*
 * An event that carries a key command's function and character; SComponent leaves stateMask at 0.
 */
package main.sit;

import main.kernal.SEventObject;

public class SKeyEvent extends SEventObject {
	
	private static final long serialVersionUID = 1L;
	
	public char function;
	public char character;
	public int stateMask;

	public SKeyEvent(Object sourceObject) {
		super(sourceObject);
	}
	
}
