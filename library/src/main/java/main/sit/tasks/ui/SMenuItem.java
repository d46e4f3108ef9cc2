package main.sit.tasks.ui;

import core.TCOperationInterface;
import core.utilities.Beep;

import main.hub.SDelayedOperationHub;
import main.hub.STTSControlHub;
import main.sit.SComponent;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;

import selbeMex.hub.TCTTSHub;

/**
 * Individual menu Item.
 * 
 * 
 */
public class SMenuItem extends SComponent {

	private SMenuList	fChildMenuList; // Single object
	private SMenuListDynamicInterface fChildMenuListDynamic; // Interface for dynamic object menu retrieval.
	
	private TCOperationInterface fInfoOperation;
	private SCheckedItemInterface fCheckedItem; // Interface to query the menu item's checked state.
	
	/**
	 * Set the type for context.
	 */
	public SMenuItem() {
		super();

		setType("Menu Item");

		fInfoOperation = new InfoOperation();
	}

	/**
	 * @return Return the child menu list.
	 */
	public SMenuList getChildMenuList() {

		if (fChildMenuList == null && fChildMenuListDynamic != null) {
			// Ask dynamic source for menu list
			setChildMenuList(fChildMenuListDynamic.getMenuList());
		}
		return fChildMenuList;
	}

	/**
	 * @param childMenuList
	 *            Set the entire child menu list.
	 */
	public void setChildMenuList(SMenuList childMenuList) {
		fChildMenuList = childMenuList;

		childMenuList.setParentMenuItem(this);
	}

	/**
	 * @return Return the dynamic source menu object.
	 */
	public SMenuListDynamicInterface getChildMenuListDynamic() {
		return fChildMenuListDynamic;
	}

	/**
	 * @param menu
	 *            Set the dynamic source object for MenuList
	 */
	public void setChildMenuListDynamic(SMenuListDynamicInterface menu) {
		fChildMenuListDynamic = menu;
	}
	
	public void setCheckedItem(SCheckedItemInterface value) {
		fCheckedItem = value;
	}

	/**
	 * Info item.
	 */
	public void info() {

		SDelayedOperationHub.action(50, fInfoOperation, '\u0001', '\u0001', "internal", true);
	}

    public SMenuList getParentMenuList() {

        return (SMenuList)fParentComponentList;
    }

    /**
     * On menu item the return key is the equivalent of a click.
     */
    public void onActivate(SKeyEvent aKeyEvent) {

        if ((getChildMenuListDynamic() != null) || (getChildMenuList() != null)) {
            // Do not activate.  It is a sub menu.
            Beep.beep();

            STasksInfo.subMenuSelectError();
        }
        else {
            super.onActivate(aKeyEvent);

            fHandledMarker = '\u00c2';

            // Return to the source task
            SMenuList parentMenuList = (SMenuList)fParentComponentList;
            if (parentMenuList != null && parentMenuList.getParentTask() != null) {

                // If current task is modal, then this is simple.
                if (parentMenuList.getParentTask().isModal() == true) {

                    parentMenuList.getParentTask().leaveMenu(true);
                }
                else { // Return to the interface's current task, if any.

                    STask task = parentMenuList.getParentTask().getInterface().getCurrentTask();
                    if (task != null) {

                        task.leaveMenu(true);
                    }
                    else {

                        parentMenuList.getParentTask().leaveMenu(true);
                    }
                }
            }
        }
    }

    /**
     * Do not speak on info switch.
     * Note: not calling supertype.
     */
    public void infoSwitch() {
    }

    /**
     * InfoOperation object.
     * 
     */
    private class InfoOperation implements TCOperationInterface {

        public boolean action() {

            TCTTSHub.setSpeak(true);

            STasksInfo.menuItem(SMenuItem.this);
            
            // Update the standard hub with last message spoken by menu.
            STTSControlHub.setLastMessage(getCaption());
			
			if (fCheckedItem != null) {
				
				if (fCheckedItem.isChecked() == true) {
					
					TCTTSHub.speak("Checked");
				}
				else {
					
					TCTTSHub.speak("Unchecked");
				}
			}

            return true;
        }
    }
}
