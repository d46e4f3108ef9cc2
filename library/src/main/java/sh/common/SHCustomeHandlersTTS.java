/*
 * Stores two optional callbacks, a client engine voice selector and a message queue peek handler,
 * as plain references. Each setter replaces the previous handler, null included. Each getter
 * returns whatever was last set, or null if nothing was.
 */
package sh.common;

import sh.connections.SHClientEngineVoiceSelectorHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHMessageQueuePeekHandlerInterface;

public class SHCustomeHandlersTTS implements SHCustomeHandlersInterface {
	private SHClientEngineVoiceSelectorHandlerInterface fClientEngineVoiceSelectorHandler;
	private SHMessageQueuePeekHandlerInterface fMessageQueuePeekHandler;
	
	
	@Override
	public void setClientEngineVoiceSelectorHandler(SHClientEngineVoiceSelectorHandlerInterface clientEngineVoiceSelectorHandler) {
		fClientEngineVoiceSelectorHandler = clientEngineVoiceSelectorHandler;
	}
	
	@Override
	public SHClientEngineVoiceSelectorHandlerInterface getClientEngineVoiceSelectorHandler() {
		return fClientEngineVoiceSelectorHandler;
	}
	
	@Override
	public void setMessageQueuePeekHandler(SHMessageQueuePeekHandlerInterface messageQueuePeekHandler) {
		fMessageQueuePeekHandler = messageQueuePeekHandler;
	}
	
	@Override
	public SHMessageQueuePeekHandlerInterface getMessageQueuePeekHandler() {
		return fMessageQueuePeekHandler;
	}
}
