/*
 * Declares a generic command envelope: a MethodName command type, one float and two string
 * arguments, direct update parameters, an events listener and an audio data handler, each with a
 * setter and a getter.
 */
package sh.connections;

public interface SHMethodEnvelopeInterface  {

	/**
	 * SHMessageEnvelopeInterface extends this interface, so every message envelope also carries a
	 * command type and these arguments.
	 */
	public void setCommandType(SHConstants.MethodName commandType);
	
	public SHConstants.MethodName getCommandType();

	public void setArgFloat(float argFloat);

	public float getArgFloat();

	public void setArgString1(String argString1);

	public String getArgString1();

	public void setArgString2(String argString2);

	public String getArgString2();

	public void setUpdateParametersDirectly(SHUpdateParametersInterface updateParametersDirectly);

	public SHUpdateParametersInterface getUpdateParametersDirectly();

	public void setEventsListener(SHEventsListenerInterface eventsListener);

	public SHEventsListenerInterface getEventsListener();

	public void setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler);

	public SHAudioDataHandlerInterface getAudioDataHandler();

}
