package main.sit;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import main.kernal.SCommand;
import main.kernal.SEventObject;
import main.kernal.SInternalCommand;
import main.kernal.SKeyCommand;

public abstract class SComponent extends SIdent {

	private Set<SEventListenerAdapter> fEventListenerSet = new HashSet<SEventListenerAdapter>();
	protected SComponentList fParentComponentList;
	private SKeyEvent fKeyEvent;
	private SInternalEvent fInternalEvent;

	protected char fHandledMarker;
	
	public char getHandledMarker() {
		return fHandledMarker;
	}

	public void setHandledMarker(char handledMarker) {
		fHandledMarker = handledMarker;
	}

	public boolean process(SCommand command) {
		
		fKeyEvent = null;
		fInternalEvent = null;
		
		if (command.type == '\u0001') {
			createKeyEvent(command);
		} else if (command.type == '\u0002') {
			createInternalEvent(command);
		} else {
			return false;
		}

		if (processBefore(command)) return true;
		if (processMain(command)) return true;
		return processAfter(command);

	}
	
	private void createKeyEvent(SCommand command) {
		if (isEventListener() && command.type == '\u0001') {
			SKeyCommand keyCommand = (SKeyCommand) command;
			fKeyEvent = new SKeyEvent(this);
			fKeyEvent.function = keyCommand.function;
			fKeyEvent.character = keyCommand.character;
		}
	}

	private void createInternalEvent(SCommand command) {
		if (isEventListener() && command.type == '\u0002') {
			SInternalCommand internalCommand = (SInternalCommand) command;
			fInternalEvent = new SInternalEvent(this);
			fInternalEvent.function = internalCommand.function;
		}
	}

	protected boolean processBefore(SCommand command) {
	
		fHandledMarker = '\u0001';
		
		if(command.type == '\u0001') {
			onKeyBefore(fKeyEvent);
		} else if (command.type == '\u0002') {
			onInternalBefore(fInternalEvent);
		} else {
			return false;
		}
		
		if (fHandledMarker == '\u0001') {
			return false;
		}

		return true;
	}
	
	protected boolean processMain(SCommand command) {
	
		fHandledMarker = '\u0001';

		if (command.function == '\u00c2') {
			onActivate(fKeyEvent);
		}

		if (fHandledMarker == '\u0001') {
			return false;
		}

		return true;
	}

	protected boolean processAfter(SCommand command) {
	
		fHandledMarker = '\u0001';
		
		if(command.type == '\u0001') {
			onKeyAfter(fKeyEvent);
		} else if (command.type == '\u0002') {
			onInternalAfter(fInternalEvent);
		} else {
			return false;
		}

		if (fHandledMarker == '\u0001') {
			return false;
		}
		return true;
	}

	public void onAfterFocusGained() {
		if (isEventListener()) {
			Iterator<SEventListenerAdapter> i = fEventListenerSet.iterator();
			while (i.hasNext()) {
				i.next().afterFocusGained(new SEventObject(this));
			}
		}
	}

	public void onBeforeFocusLost() {
		if (isEventListener()) {
			Iterator<SEventListenerAdapter> i = fEventListenerSet.iterator();
			while (i.hasNext()) {
				i.next().beforeFocusLost(new SEventObject(this));
			}
		}
	}
	
	public void onKeyBefore(SKeyEvent keyEvent) {
		if (isEventListener()) {
			Iterator<SEventListenerAdapter> i = fEventListenerSet.iterator();
			while (i.hasNext()) {
				i.next().keyBefore(keyEvent);
			}
		}
	}

	public void onActivate(SKeyEvent keyEvent) {
		if (isEventListener()) {
			Iterator<SEventListenerAdapter> i = fEventListenerSet.iterator();
			while (i.hasNext()) {
				fHandledMarker = '\u00c2';
				i.next().activate(keyEvent);
			}
		}
	}

	public void onKeyAfter(SKeyEvent keyEvent) {
		if (isEventListener()) {
			Iterator<SEventListenerAdapter> i = fEventListenerSet.iterator();
			while (i.hasNext()) {
				i.next().keyAfter(keyEvent);
			}
		}
	}
	
	public void onInternalBefore(SInternalEvent internalEvent) {
		if (isEventListener()) {
			Iterator<SEventListenerAdapter> i = fEventListenerSet.iterator();
			while (i.hasNext()) {
				i.next().internalBefore(internalEvent);
			}
		}
	}

	public void onInternalAfter(SInternalEvent internalEvent) {
		if (isEventListener()) {
			Iterator<SEventListenerAdapter> i = fEventListenerSet.iterator();
			while (i.hasNext()) {
				i.next().internalAfter(internalEvent);
			}
		}
	}
	
	public boolean setFocus() {
		if (fParentComponentList.setFocus() == false) {
			return false;
		}
		return fParentComponentList.setFocusToChild(this, true);
	}
	
	public void info() {}
	public abstract void infoSwitch();

	public boolean isEventListener() {
		if (fEventListenerSet.size() > 0) {
			return true;
		} 
		return false;
	}
	
	public synchronized void addEventListener(SEventListenerAdapter eventListenerAdapter) {
		fEventListenerSet.add(eventListenerAdapter);
	}
	
	public synchronized void removeEventListener(SEventListenerAdapter eventListenerAdapter) {
		fEventListenerSet.remove(eventListenerAdapter);
	}
}
