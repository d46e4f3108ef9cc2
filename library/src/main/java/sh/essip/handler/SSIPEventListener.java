/*
 * Callback that is handed an SSIPEvent built from a reply.
 */
package sh.essip.handler;

public interface SSIPEventListener {
	public void ssipEvent(SSIPEvent event);
}
