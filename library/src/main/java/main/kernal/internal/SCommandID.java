package main.kernal.internal;

/**
 * Generate a unique sequential number for commands
 */
public class SCommandID {
	private static long fID = 0;
	
	/**
	 * Get the current id
	 * @return The current id
	 */
	public static long getCurrentID() {
		return fID;
	}
	
	/**
	 * Increment the id by one and return the new id
	 * @return The id incremented by one
	 */
	public static long generateID() {
		// Starts at 0, so the first generated id is 1; after two calls getCurrentID returns 2.
		fID++;
		return fID;
	}
}
