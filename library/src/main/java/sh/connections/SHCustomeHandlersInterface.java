/*
 * Bundles a voice selector callback and a queue peek callback, each with its own setter and
 * getter, to be passed to the setCustomeHandlers methods of the connector, engine and module
 * interfaces.
 */
package sh.connections;

public interface SHCustomeHandlersInterface {
	
	public void setClientEngineVoiceSelectorHandler(SHClientEngineVoiceSelectorHandlerInterface clientEngineVoiceSelectorHandler);

	public SHClientEngineVoiceSelectorHandlerInterface getClientEngineVoiceSelectorHandler();

	public void setMessageQueuePeekHandler(SHMessageQueuePeekHandlerInterface messageQueuePeekHandler);

	public SHMessageQueuePeekHandlerInterface getMessageQueuePeekHandler();

}
