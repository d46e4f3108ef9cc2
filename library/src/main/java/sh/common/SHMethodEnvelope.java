/*
 * Holds a single command for the speech side: which method to run, up to one float and two string
 * arguments, optional update parameters, and the events listener and audio data handler to use.
 * Every field is a plain slot with a getter and setter and no checks.
 */
package sh.common;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHConstants;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMethodEnvelopeInterface;
import sh.connections.SHUpdateParametersInterface;

public class SHMethodEnvelope implements SHMethodEnvelopeInterface {

	/**
	 * Defaults to SPEAK, so an envelope whose command is never set is treated as a speak request.
	 */
	private SHConstants.MethodName fCommandType = SHConstants.MethodName.SPEAK;
	private float fArgFloat = 0f;
	private String fArgString1;
	private String fArgString2;
	/**
	 * Kept apart from the update parameters that a message envelope carries; the two are set and
	 * read independently.
	 */
	private SHUpdateParametersInterface fUpdateParametersDirectly;
	private SHEventsListenerInterface fEventsListener;
	private SHAudioDataHandlerInterface fAudioDataHandler;
	
	
	public void setCommandType(SHConstants.MethodName commandType) {
		fCommandType = commandType;
	}
	
	public SHConstants.MethodName getCommandType() {
		return fCommandType;
	}

	public void setArgFloat(float argFloat) {
		fArgFloat = argFloat;
	}
	
	public float getArgFloat() {
		return fArgFloat;
	}

	public void setArgString1(String argString) {
		fArgString1 = argString;
	}
	
	public String getArgString1() {
		return fArgString1;
	}

	public void setArgString2(String argString) {
		fArgString2 = argString;
	}
	
	public String getArgString2() {
		return fArgString2;
	}
	
	
	public void setUpdateParametersDirectly(SHUpdateParametersInterface updateParameters) {
		fUpdateParametersDirectly = updateParameters;
	}
	
	public SHUpdateParametersInterface getUpdateParametersDirectly() {
		return fUpdateParametersDirectly;
	}
	
	
	public void setEventsListener(SHEventsListenerInterface eventsListener) {
		fEventsListener = eventsListener;
	}
	
	public SHEventsListenerInterface getEventsListener() {
		return fEventsListener;
	}
	
	public void setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		fAudioDataHandler = audioDataHandler;
	}
	
	public SHAudioDataHandlerInterface getAudioDataHandler() {
		return fAudioDataHandler;
	}

}
