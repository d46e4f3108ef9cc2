package main.sit;

import main.kernal.SEventObject;

public class SEventListenerAdapter implements SEventListener {

	protected SComponent fSourceComponent;
	
	public SEventListenerAdapter(SComponent sourceComponent) {
		fSourceComponent = sourceComponent;
	}
	
	public void afterFocusGained(SEventObject eventObject) {
	}

	public void beforeFocusLost(SEventObject eventObject) {
	}

	public void keyBefore(SKeyEvent keyEvent) {
	}

	public void activate(SKeyEvent keyEvent) {
		fSourceComponent.fHandledMarker = '\u0001';
	}

	public void keyAfter(SKeyEvent keyEvent) {
	}

	public void internalBefore(SInternalEvent internalEvent) {
	}

	public void internalAfter(SInternalEvent internalEvent) {
	}
	
	
}
