/*
 * Declares a handler that returns the next message for a given set of engine identifiers.
 */
package sh.connections;

import java.util.Set;

public interface SHMessageQueuePeekHandlerInterface {
	
	public SHMessageEnvelopeInterface peekNextMessage(Set<String> currentEngineIdentifiers);

}
