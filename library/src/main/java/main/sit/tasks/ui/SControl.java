package main.sit.tasks.ui;

import main.sit.SComponent;
import main.sit.tasks.STasksInfo;

/**
 * SControl is the base class for all task based controls.
 * 
 */
public abstract class SControl extends SComponent {

	/**
	 * @return Return parent task.
	 */
	public STask getParentTask() {
		// Assumes the parent list is an SControlList; any other list type throws
		// ClassCastException.
		return ((SControlList) fParentComponentList).getParentTask();
	}
	
	/**
	 * Set focus to control through parent task.
	 * 
	 * @param speak Speak focus
	 * @return True if focus was set.
	 */
	public boolean setInternalFocus(boolean speak) {

        boolean status = fParentComponentList.setFocusToChild(this, speak);

        if (status) {
            // Only refresh the interface when the list actually moved focus to this control.
            getParentTask().getInterface().updateFocus(); // Refresh the interface focus.
        }

		return status;
	}

    /**
     * Return short caption: caption followed by type.
     */
    public String getInfoShort() {

        return getCaption() + " " + getType();
    }

    /**
     * Speak the control.
     */
	public void info() {
		STasksInfo.control(this);
	} 
	
	/**
	 * Conditionally speak super tip.
	 */
	public void conditionalInfoTip() {
		STasksInfo.conditionalControlTip(this);
	}
	
	/**
	 * Info control, but expect old focus to have been deactivated first.
	 */
	public void infoSwitch() {
		// The switch announcement is spoken before the control's own info.
		STasksInfo.switchControl(this);
		info();
	}
	
    /**
     * Compare this control's context with the given context.
     * 
     * @param context The context to check against.
     * @return Return true if equal, false otherwise.
     */
    public boolean equals(String context) {

        String thisContext = getContext();

        // A control with no context never matches, even a null argument.
        if (thisContext == null) {

            return false;
        }

        return (thisContext.equals(context));
    }
	
}
