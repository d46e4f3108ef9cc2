/*
 * Event object whose constructor passes its source object unchanged to EventObject.
 */
package main.kernal;

import java.util.EventObject;

public class SEventObject extends EventObject
{
	private static final long serialVersionUID = 1L;

	public SEventObject(Object sourceObject)
	{
		super(sourceObject);
	}	
}
