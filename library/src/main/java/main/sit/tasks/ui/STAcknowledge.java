/*
 * Builds a task that shows a message and offers a single OK item, which is also registered as the
 * default activate component; choosing it sets the return value to true and closes the task.
 */
package main.sit.tasks.ui;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;

public class STAcknowledge extends STask {
	private SCMessage fmsgMessage;
	
	public STAcknowledge(SInterface sInterface) {
		super(sInterface);

		start();
	}
	
	protected void initialize() {		
		setSpeakCloseMessage(false);
		
		setCaption("Acknowledge");
		setContext("tAcknowledge");
		
		fmsgMessage = new SCMessage();
		fmsgMessage.setContext("msgMessage");
		fmsgMessage.setTipLevel("some");
		addControl(fmsgMessage);
		
		SMenuList mnlCustom = new SMenuList(this);
		
		SMenuItem mniOK = new SMenuItem();
		mniOK.setCaption("OK - end task");
		mniOK.addEventListener(new SEventListenerAdapter(mniOK) {
			public void activate(SKeyEvent sKeyEvent) {
				// Close input task, signals that message has been read
				
				setReturnValue(true);
				close();
			}
		});
		mnlCustom.add(mniOK);
		
		SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
		menu.setCustomExitMenuList(mnlCustom);
		setMenu(menu);
		
		registerDefaultActivateComponent(mniOK);
	}
	
	/**
	 * Writes into the message control created in initialize, so it only works once initialize has
	 * run.
	 */
	public void setMessage(String text) {
		fmsgMessage.setInformation(text);
	}
}
