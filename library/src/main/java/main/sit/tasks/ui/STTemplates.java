/*
 * Creates an acknowledge or confirm task, sets its message, shows it modally over the given parent
 * task and returns the boolean result of showModal.
 */
package main.sit.tasks.ui;

import main.sit.tasks.app.SInterface;

public class STTemplates {
	private SInterface fInterface;
	
	public STTemplates(SInterface sInterface) {
		fInterface = sInterface;
	}
	
	public boolean acknowledgeMessage(STask parentTask, String message) {
		STAcknowledge tAcknowledge = new STAcknowledge(fInterface);
		tAcknowledge.setMessage(message);
		
		return tAcknowledge.showModal(parentTask);
	}
	
	public boolean confirmMessage(STask parentTask, String message, boolean speakParentInfoOnClose) {
		STConfirm tConfirm = new STConfirm(fInterface);
		tConfirm.setMessage(message);
		tConfirm.setSpeakParentInfoOnModalClose(speakParentInfoOnClose);
	
		return tConfirm.showModal(parentTask);
	}
}
