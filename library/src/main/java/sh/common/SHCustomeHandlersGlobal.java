/*
 * Lazily created, process-wide instance of the TTS custom handler holder; getInstance synchronises
 * on the class, and the private constructor blocks other instances.
 */
package sh.common;

import sh.connections.SHCustomeHandlersInterface;

public class SHCustomeHandlersGlobal extends SHCustomeHandlersTTS implements SHCustomeHandlersInterface {
	private static SHCustomeHandlersInterface fServerCustomeHandler;
	
	
	private SHCustomeHandlersGlobal() {}
	
	public static synchronized SHCustomeHandlersInterface getInstance() {
		if (fServerCustomeHandler == null) {
			fServerCustomeHandler = new SHCustomeHandlersGlobal();
		}
		return fServerCustomeHandler;
	}
}
