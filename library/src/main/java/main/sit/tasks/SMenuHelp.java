package main.sit.tasks;

import core.TCOperationInterface;
import core.common.TCConfigProduct;
import core.utilities.OS;

import main.hub.SCommandFilterHub;
import main.hub.SDelayedOperationHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.ui.SCMenuControl;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 * This class prepares the menu shown on the Help context child menu list.
 * 
 * It holds items for turning Input Help on, the main and current control keys, 
 * the current location, the task and control tips and, on Windows, the online manual.
 *      
 */

public class SMenuHelp {

	private STask fTask;
	private SCMenuControl fMenuHelpControl;
	private SControl fControl;
	private ControlTipOperation fControlTipOperation;
	private TaskTipOperation fTaskTipOperation;
	private SpeechEnableOperation fSpeechEnableOperation;
	
	/**
	 * Class constructor.
	 * 
	 * @param task
	 *            task for which this menu section is being made
	 */
	public SMenuHelp (STask task) throws SMenuException {

		fTask = task;
		fControlTipOperation = new ControlTipOperation ();
		fTaskTipOperation = new TaskTipOperation ();
		fSpeechEnableOperation = new SpeechEnableOperation ();
		initialize ();

	}
	
	/**
	 * Returns a menu control corresponding to the menu definition for the
	 * current task.
	 * 
	 * @return Returns the menu definition for the Help context section in the main menu.
	 * 
	 */
	public SCMenuControl getMenuHelpControl () {

		return fMenuHelpControl;

	}

	/*
	 * This method prepares the menu control for the given task. Pretty simple in this implementation.
	 * 
	 */
	private void initialize () throws SMenuException {

		fMenuHelpControl = new SCMenuControl ();
		fMenuHelpControl.setCaption ("Help context");
		SMenuList mnlHelp = new SMenuList (fTask);
		if (this.loadMenuItems (mnlHelp))
			fMenuHelpControl.setMenuList (mnlHelp);
		else
			throw new SMenuException ("Error loading key info file");
	}

	private boolean loadMenuItems (SMenuList mnlHelp) {

		//Load Input Help guideline
		fControl = fTask.getInterface ().getCurrentControl ();
		
		//Get current command source
		String commandSource = SCommandFilterHub.getCommandSource();
		SMenuItem mniKeysHelp = new SMenuItem ();
		if ( commandSource.equals ("standard") ) {
			mniKeysHelp.setCaption("Turn Input Help ON.  Press the Help F1 key again to turn Input Help OFF.");
		} else if ( commandSource.equals ("numpad") ) {
			mniKeysHelp.setCaption("Turn Input Help ON.  Press the Escape 0 long  key to turn Input Help OFF.");
		} else if ( commandSource.equals ("touch") ) {
			mniKeysHelp.setCaption("Turn Input Help ON. Perform gesture Escape swipe left then right to turn Input Help OFF.");
		} else {
			mniKeysHelp.setCaption("Error - command source unknown");
		}
		
		//Add speech pending event listener
		mniKeysHelp.addEventListener (new SEventListenerAdapter (mniKeysHelp) {
					
			@Override
			public void activate (SKeyEvent sKeyEvent) {
				SDelayedOperationHub.action (500, fSpeechEnableOperation, 'R', '\u0001', "external", true);
			}
		});
				
		//Add menu item to list.
		mnlHelp.add (mniKeysHelp);
								
		//Load contextual Keys Help guideline
		if ( fControl != null ) {
			SMenuKeys menuKeys = null;
			try {
				menuKeys = new SMenuKeys (fTask);
				SCMenuControl menuMainKeysControl = menuKeys.getMenuMainKeysControl();
				SMenuList mnlMainKeysList = menuMainKeysControl.getMenuList();
				if ( mnlMainKeysList != null && mnlMainKeysList.getSize() > 0 ) {
					SMenuItem mniMainKeysMenu = new SMenuItem ();
					mniMainKeysMenu.setCaption ("Main Keys.");
					mniMainKeysMenu.setChildMenuList (mnlMainKeysList);
					mnlHelp.add (mniMainKeysMenu);
				}
				SCMenuControl menuContextKeysControl = menuKeys.getMenuControlKeysControl();
				SMenuList mnlContextKeysList = menuContextKeysControl.getMenuList();
				if ( mnlContextKeysList != null && mnlContextKeysList.getSize() > 0 ) {
					SMenuItem mniControlKeysMenu = new SMenuItem ();
					mniControlKeysMenu.setCaption ("Keys available for the current control: " + fControl.getCaption() + " " + fControl.getType());
					mniControlKeysMenu.setChildMenuList (mnlContextKeysList);
					mnlHelp.add (mniControlKeysMenu);
				}
			}
			catch (SMenuException ex) {
				fTask.getInterface().getApplication().errorMessage (ex.toString());
			}
		}
		
		//Read current control information.
		SMenuItem mniLocationInfo = new SMenuItem ();
		String keyFunction = "A_Help";
		String physicalKey = SCommandKeyConverter.getInteractionKeyGesture (keyFunction);
		mniLocationInfo.setCaption("Where am I? " + physicalKey);
		
		//Add speech pending event listener
		mniLocationInfo.addEventListener(new SEventListenerAdapter (mniLocationInfo) {
			@Override
			public void activate (SKeyEvent sKeyEvent) {
				SDelayedOperationHub.action (500, fSpeechEnableOperation, '\u0011', '\u0001', "external", true);
			}
		});
		
		//Add menu item to list.
		mnlHelp.add (mniLocationInfo);
		
		//Add Task Tip menu item.
		SMenuItem mniTaskTip = new SMenuItem ();
		String caption = STasksInfo.getTaskCaption (fTask);
		mniTaskTip.setCaption ("Tip for the current task: " + caption);
		//Add event listener
		mniTaskTip.addEventListener (new SEventListenerAdapter (mniTaskTip) {
			@Override
			public void activate (SKeyEvent sKeyEvent) {
				SDelayedOperationHub.action (500, fTaskTipOperation, '\u0001', '\u0001', "external", true);
			}
		});
				
		//Add menu item to list.
		mnlHelp.add (mniTaskTip);
		
		//Add Control Tip menu item.
		if ( fControl != null ) {
			SMenuItem mniControlTip = new SMenuItem ();
			mniControlTip.setCaption ("Tip for the current control: " + fControl.getCaption() + " " + fControl.getType());
			//Add event listener
			mniControlTip.addEventListener (new SEventListenerAdapter (mniControlTip) {
				@Override
				public void activate (SKeyEvent sKeyEvent) {
					SDelayedOperationHub.action (500, fControlTipOperation, '\u0001', '\u0001', "external", true);
				}
			});
			
			//Add menu item to list.
			mnlHelp.add (mniControlTip);
		}

		//Add Manual Menu
		if (OS.isWindows() && fControl != null) {
			SMenuManual menuManual = null;
			try {
				menuManual = new SMenuManual (fTask);
				SCMenuControl menuManualControl = menuManual.getMenuManualControl();
				SMenuList mnlManualList = menuManualControl.getMenuList();
				if ( mnlManualList != null && mnlManualList.getSize() > 0 ) {
					SMenuItem mniManualMenu = new SMenuItem ();
					mniManualMenu.setCaption ("Online " + TCConfigProduct.getTCBrandCaption() + " manual information");
					mniManualMenu.setChildMenuList (mnlManualList);
					mnlHelp.add (mniManualMenu);
				}
			}
			catch (SMenuException ex) {
				fTask.getInterface().getApplication().errorMessage (ex.toString());
			}
		}
		
		return true;
	}

	
	/**
	 * This class speaks the current control and its tip.
	 * 
	 */
	public class ControlTipOperation implements TCOperationInterface {

		@Override
		public boolean action () {
			
			if (fTask == null)
				return false;
			
			if (fControl == null)
				return false;
			
			TCTTSHub.setSpeak (true);
			TCTTSHub.speak ("The current Control is the " + fControl.getCaption() + " " + fControl.getType() + ".");
			STasksInfo.controlTip (fControl);
			
			return true;
		}
		
	}
	
	/**
	 * This class speaks the current task and its tip.
	 * 
	 */
	public class TaskTipOperation implements TCOperationInterface {

		@Override
		public boolean action () {
			
			if (fTask == null)
				return false;
			
			String caption = STasksInfo.getTaskCaption (fTask);
			TCTTSHub.setSpeak (true);
			TCTTSHub.speak ("The current Task is " + caption + ".");
			STasksInfo.taskTip (fTask);
			
			return true;
		}
		
	}
	
	//For internal use only
	private static class SpeechEnableOperation implements TCOperationInterface {

		@Override
		public boolean action () {
			TCTTSHub.setSpeak (true);
			return true;
		}
		
	}
	
	
}
