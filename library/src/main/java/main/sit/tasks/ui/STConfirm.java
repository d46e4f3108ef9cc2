/*
 * Builds a yes/no task: a message control plus an OK item that sets the return value to true and a
 * Cancel item that sets it to false, speaks "Cancelled" and closes. OK is registered as the
 * default activate component and Cancel as the default escape component.
 */
package main.sit.tasks.ui;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;

import selbeMex.hub.TCTTSHub;

public class STConfirm extends STask {
	private SCMessage fmsgMessage;
	/**
	 * Held as fields so that setOK and setCancel can change their captions after initialize has
	 * created them.
	 */
	private SMenuItem fmniOK;
	private SMenuItem fmniCancel;
	
	public STConfirm(SInterface sInterface) {
		super(sInterface);

		start();
	}
	
	protected void initialize() {		
		setSpeakCloseMessage(false);
		
		setCaption("Confirm");
		setContext("tConfirm");
		
		fmsgMessage = new SCMessage();
		fmsgMessage.setContext("msgMessage");
		fmsgMessage.setTipLevel("some");
		addControl(fmsgMessage);
		
		SMenuList mnlCustom = new SMenuList(this);
		
		fmniOK = new SMenuItem();
		fmniOK.setCaption("OK - end task");
		fmniOK.addEventListener(new SEventListenerAdapter(fmniOK) {
			public void activate(SKeyEvent sKeyEvent) {
				// Close input task, signals confirmation by user
				
				setReturnValue(true);
				close();
			}
		});
		mnlCustom.add(fmniOK);
		
		fmniCancel = new SMenuItem();
		fmniCancel.setCaption("Cancel - end task");
		fmniCancel.addEventListener(new SEventListenerAdapter(fmniCancel) {
			public void activate(SKeyEvent sKeyEvent) {
				// Close input task, signals cancel operation by user
				
				setReturnValue(false);
				
				TCTTSHub.speakAlways("Cancelled");
				
				close();
			}
		});
		mnlCustom.add(fmniCancel);
		
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		menu.setInitialIndexOffsetFromEnd(-1);
		setMenu(menu);
		
		registerDefaultActivateComponent(fmniOK);
		registerDefaultEscapeComponent(fmniCancel);
	}
	
	public void setMessage(String text) {
		fmsgMessage.setInformation(text);
	}
	
	/**
	 * Replaces the caption set in initialize, so the "OK - end task" label only remains when this
	 * is not called.
	 */
	public void setOK(String text) {
		fmniOK.setCaption(text);
	}
	
	public void setCancel(String text) {
		fmniCancel.setCaption(text);
	}
}
