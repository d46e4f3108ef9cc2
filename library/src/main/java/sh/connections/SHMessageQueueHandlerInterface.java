/*
 * Declares a message queue handler that processes envelopes, cancels the current message, and
 * passes an envelope's parameters to the module engine.
 */
package sh.connections;

public interface SHMessageQueueHandlerInterface {
	
	public void processMessage(SHMessageEnvelopeInterface messageEnvelope);

	public boolean cancelCurrentMessage();

	public boolean parametersToModuleEngine(SHMessageEnvelopeInterface messageEnvelope);

}
