package main.sit.tasks.ui;

import core.TCOperationInterface;

import main.hub.SDelayedOperationHub;
import main.kernal.SCommand;
import main.sit.SComponentList;

/**
 * SControlList is a ordered collection of SControl objects.
 * 
 * 
 */
public class SControlList extends SComponentList {

	private STask fParentTask; // Parent task of controls stored in this ordered list.
	private TCOperationInterface fOperation;
	
	/**
	 * @param parentTask Parent STask object.
	 */
	public SControlList(STask parentTask) {
		super();
		
		setType("Control List");
		
		fParentTask = parentTask;
		fOperation = new Operation();
	}
	
	/**
	 * @return Return the parent task associated with this control list.
	 */
	public STask getParentTask() {
		return fParentTask;
	}

	public boolean process(SCommand aCommand) {
		
		if (getSize() == 0) {
			return false;
		}
		
		if (aCommand.type == '\u0001') {
			if (aCommand.function == '?') {

				// Before the focus is lost, provide other components feedback on the losing of focus.
				get().onBeforeFocusLost();
				
				previous();		
				
				SDelayedOperationHub.action(250, fOperation, '\u0001', '\u0001', "internal", true); // Speak control
			
				// Immediately provide control feedback on gain focus.
				get().onAfterFocusGained();
				
				return true;
			}
			else if (aCommand.function == '>') {
				
				// Before the focus is lost, provide other components feedback on the losing of focus.
				get().onBeforeFocusLost();
				
				next();
				
				SDelayedOperationHub.action(250, fOperation, '\u0001', '\u0001', "internal", true); // Speak control
				
				// Immediately provide control feedback on gain focus.
				get().onAfterFocusGained();
				
				return true;
			}
			else {
				return get().process(aCommand);
			}
		}
		else if (aCommand.type == '\u0002') {
			return get().process(aCommand); // Individual control
		}

		return false;
	}
	
	/**
	 * @param aControl Add control to list.
	 */
	public void add(SControl aControl) {
		super.add(aControl);
	}
	
	/**
	 * Called by environment interface to set focus to selected object.
	 */
	public boolean setFocus() {
		
		if (fParentTask.setFocus() == false) {
			return false;
		}		
		
		if (fParentTask.setFocusToChild(this) == true) {
			return true;
		}
		
		return false;
	}

	public class Operation implements TCOperationInterface {
		public boolean action() {
			get().infoSwitch();

			return true;
		}		
	}
}
