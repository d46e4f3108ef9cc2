/*
 * Hands out rising integers from two separate static counters, each starting at 1 because of the
 * pre-increment.
 */
package sh.common;

public class SHIdentifiers {
	private static int fUpdateIdentifierCounter = 0;
	
	private static int fClientInternalMarkerCounter = 0;
	
	public static int getNewUpdateIdentifier() {
		return ++fUpdateIdentifierCounter;
	}
	
	public static int getNewClientInternalMarker() {
		return ++fClientInternalMarkerCounter;
	}
}
