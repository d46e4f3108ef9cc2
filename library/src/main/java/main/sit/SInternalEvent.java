/*
 * An event that carries an internal command's function code to listeners.
 */
package main.sit;

import main.kernal.SEventObject;

public class SInternalEvent extends SEventObject {
	
	private static final long serialVersionUID = 1L;
	
	public char function;

	public SInternalEvent(Object sourceObject) {
		super(sourceObject);
	}
}
