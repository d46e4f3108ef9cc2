/*
 * Declares callbacks for message begin, end, pause, resume, cancel and audio availability. Each
 * callback is given the client identifier and the message identifier.
 */
package sh.connections;

public interface SHEventsListenerInterface {
	
	public void messageBegin(String clientIdentifier, int messageIdentifier);

	public void messageEnd(String clientIdentifier, int messageIdentifier);

	public void messagePause(String clientIdentifier, int messageIdentifier);

	public void messageResume(String clientIdentifier, int messageIdentifier);

	public void messageCancel(String clientIdentifier, int messageIdentifier);

	public void messageAudioAvailable(String clientIdentifier, int messageIdentifier);

}
