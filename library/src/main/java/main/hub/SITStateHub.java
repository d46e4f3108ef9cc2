package main.hub;

import main.sit.tasks.ui.SControl;

/**
 * Hub keeping the type of the current control
 */
public class SITStateHub {

	private static String fCurrentControlType = null;

	/***** Static methods *****/
	
	public static void setCurrentControlParameters(final SControl aCurrentControl) {
		// Passing null clears the stored type instead of keeping the previous one.
		if (aCurrentControl == null) {
			fCurrentControlType = null;
		} else {
			fCurrentControlType = aCurrentControl.getType();
		}
	}
	
	/**
	 * Null before any control is set.
	 */
	public static String getCurrentControlType() {
		return fCurrentControlType;
	}

}
