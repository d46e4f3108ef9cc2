package main.sit.tasks.app;

import core.TCOperationInterface;
import core.utilities.Beep;

import java.util.ArrayList;
import java.util.List;

import main.common.SGlobalInfo;
import main.hub.SDelayedOperationHub;
import main.hub.SITStateHub;
import main.hub.STTSControlHub;
import main.kernal.SApplicationListInterface;
import main.kernal.SCommand;
import main.kernal.internal.SCommandSingleBuffer;
import main.sit.SComponentList;
import main.sit.SContainer;
import main.sit.tasks.SHelpConfigApplication;
import main.sit.tasks.SHelpConfigException;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SControlList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.STTemplates;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskList;
import main.utilities.ClipboardUtilities;

import selbeMex.hub.TCTTSHub;

/** 
	Specific functions for handling the general interface of a task based application.
*/
public class SInterface { 

	/** Application in which this interface lives.*/
	private SApplication fApplication;

	/** Thread to handle the reading off and processing of the command buffer. */
	private SApplicationCommandThread fApplicationCommandThread;

	/** Object used by Thread to notify the application of an incoming command. */
	private SCommandSingleBuffer fCommandSingleBuffer=new SCommandSingleBuffer();

	/** List of tasks used by this application. */
	private STaskList fTaskList = new STaskList();

	/** Stack of modal tasks. */
	private List<STask> fModalTaskStack;

	/** Templates used in generating tasks */
	private STTemplates ftTemplates; 

	/** Any context help configuration for this application.. */
	private SHelpConfigApplication fHelpConfigApplication;

	/** Current focused task. */
	private STask fCurrentTask;

	/** Current focused Control. */
	private SControl fCurrentControl;

	/** Value to ignore the post process method. */
	private boolean fIgnorePostProcess = false;

	/** Operation used to give the current location. */
	private TCOperationInterface fLocationOperation;

	/** Operation used as the first info key operation. */
	private TCOperationInterface fInfoFirstOperation;	
	
	/** Operation used as the second info key operation. */
	private TCOperationInterface fInfoSecondOperation;	

	/** Operation used as the third info key operation. */
	private TCOperationInterface fInfoThirdOperation;	

	/** Operation used as the fourth info key operation. */
	private TCOperationInterface fInfoFourthOperation;
	
	/** Operation used as the first miscellaneous key operation. */
	private TCOperationInterface fMiscFirstOperation;
	
	/** Operation used as the second find operation. */
	private TCOperationInterface fFindSecondOperation;	

	/** Operation used as the third find operation. */
	private TCOperationInterface fFindThirdOperation;	

	/** Operation used as the first navigation operation. */
	private TCOperationInterface fNavigationFirstOperation;
	
	/** Operation used as the third navigation operation. */
	private TCOperationInterface fNavigationThirdOperation;

	/** Operation used as the first custom operation. */
	private TCOperationInterface fCustomFirstOperation;

	/** Operation used as the second custom operation. */
	private TCOperationInterface fCustomSecondOperation;

	/** Operation used as the third custom operation. */
	private TCOperationInterface fCustomThirdOperation;

	/** Operation used as the fourth custom operation. */
	private TCOperationInterface fCustomFourthOperation;

	/** Operation used as the first clock operation. */
	private TCOperationInterface fClockFirstOperation;

	/** Operation used as the second clock operation. */
	private TCOperationInterface fClockSecondOperation;

	/** Operation used as the third clock operation. */
	private TCOperationInterface fClockThirdOperation;

	/** Constructor */
	public SInterface(SApplication application) { 
		fApplication = application;

		// The modal stack must exist before anything calls getCurrentTask, since that method reads
		// it first.
		fModalTaskStack = new ArrayList<STask>();

		/* Create and setup the templates general task based functionality */
		ftTemplates = new STTemplates(this);

		/* Get the help configuration functionality for this application. */
		fHelpConfigApplication = fApplication.getHelpConfig();

		/* Create standard operations for some keys */
		fLocationOperation = new LocationOperation();
		fInfoFirstOperation = new InfoFirstOperation();
		fInfoSecondOperation = new InfoSecondOperation();
		fInfoThirdOperation = new InfoThirdOperation();
		fInfoFourthOperation = new InfoFourthOperation();
		fMiscFirstOperation = new MiscFirstOperation();
		fFindSecondOperation = new FindSecondOperation();
		fFindThirdOperation = new FindThirdOperation();
		fNavigationFirstOperation = new NavigationFirstOperation();
		fNavigationThirdOperation = new NavigationThirdOperation();
		fCustomFirstOperation = new CustomFirstOperation();
		fCustomSecondOperation = new CustomSecondOperation();
		fCustomThirdOperation = new CustomThirdOperation();
		fCustomFourthOperation = new CustomFourthOperation();
		fClockFirstOperation = new ClockFirstOperation();
		fClockSecondOperation = new ClockSecondOperation();
		fClockThirdOperation = new ClockThirdOperation();

		// The application's focus-gained callback runs last, after the templates, help
		// configuration and every key operation exist, so anything it triggers sees a fully built
		// interface.
		fApplication.onAfterFocusGained(null);
	}

	/** Gets the command single buffer. */
	public SCommandSingleBuffer getCommandSingleBuffer() {
		return fCommandSingleBuffer;
	}

	/** Gets the list of applications.*/
	public SApplicationListInterface getApplicationList() {
		return getApplication().getApplicationControl().getApplicationList();
	}

	/** Gets the task list. */
	public STaskList getTaskList() { 
		return fTaskList;
	}

	/** Starts the application command thread. */
	private void startApplicationCommandThread() {
		// Any running thread is stopped first, so only one thread ever reads the command buffer.
		if(fApplicationCommandThread!=null) {
			stopApplicationCommandThread();
		}
		fApplicationCommandThread=new SApplicationCommandThread(fCommandSingleBuffer,this);
		fApplicationCommandThread.start();
	}

	/** Stops the application command thread.*/
	public void stopApplicationCommandThread() { 
		if(fApplicationCommandThread==null) {
			return;
		}
		fApplicationCommandThread.stopThread();
		// Clearing the field makes a second stop a no-op and lets start create a fresh thread.
		fApplicationCommandThread=null;
	}

	/** Pushes a new Modal task on to the stack. */
	public void pushModalTask(STask task) { 
		fModalTaskStack.add(task);

		fCurrentTask = getCurrentTask();
		fCurrentControl = getCurrentControl();

		// Post processing stays suppressed until the stack is empty again. Only popModalTask
		// clears this flag.
		fIgnorePostProcess = true;

		fApplicationCommandThread.setModalTask(fCurrentTask);
	}

	/** Pops a Modal task off the stack. */
	public void popModalTask() { 
		// The stack must not be empty; removing index -1 throws. Every pop must match an earlier
		// push.
		fModalTaskStack.remove(fModalTaskStack.size()-1);

		// After the pop, the current task falls back to the next modal task, or to the task list
		// when none remain.
		fCurrentTask = getCurrentTask();
		fCurrentControl = getCurrentControl();

		if(fModalTaskStack.size()==0) {
			fApplicationCommandThread.setModalTask(null);
			fIgnorePostProcess = false;	
		} else {
			fApplicationCommandThread.setModalTask(fCurrentTask);
		}
	}

	/** returns a pointer to the SControlList of the current task or null if not a SControlList. */
	public SControlList getCurrentTaskControlList() { 
		// Any failure, such as a missing current task, is reported as null rather than thrown.
		try {
			SComponentList tList;
			tList=getCurrentTask().getComponentList();
			if(tList instanceof SControlList) {
				return (SControlList) tList;
			} else {
				return null;
			}
		} catch(Exception ex) {
			return null;
		}
	}

	/** Adds a new task to the application.*/
	public void addTask(STask aTask) { 
		fTaskList.add(aTask);
	}

	/** Removes a task from the application.*/
	public void removeTask(STask aTask) { 
		fTaskList.remove(aTask);

		/* If no more tasks left, close the application*/
		if(fTaskList.getSize()==0) { 
			STasksInfo.closeApplication(getApplication());
			fApplication.close();
		} else {
			/* Reset the list. */
			fTaskList.resetIndex(); 

			/* Call the current Task's focus lost message. */
			fTaskList.get().onBeforeFocusLost();

			/* Announce the new task */
			fTaskList.get().info();

			/* Make sure the Task gains focus. */
			((SContainer)fTaskList.get()).initialFocus(true);

			/* Call the on focus gained message for the current task. */
			fTaskList.get().onAfterFocusGained();
		}
	}

	/** Returns true if the specified aTask belongs to this interface, otherwise false. */
	public boolean containsTask(STask aTask) { 
		return fTaskList.contains(aTask);
	}

	/** Gets application. */
	public SApplication getApplication() {
		return fApplication;
	}

	/** Gets the current task. */
	public STask getCurrentTask() {
		/* If there is a modal task on the stack select the top of the stack otherwise use the task list.. */
		if(fModalTaskStack.size() > 0) {
			// The top of the modal stack is the last element of the list.
			return fModalTaskStack.get(fModalTaskStack.size()-1);
		} else {
			return (STask) getTaskList().get();
		}
	}

	/** Gets the current control. */
	public SControl getCurrentControl() { 
		try {
			SControl tControl;
			SControlList tList;
			tList=getCurrentTaskControlList();
			if(tList!=null) {
				tControl=(SControl)tList.get();
				// Every path, including a failure, updates SITStateHub. It is cleared to null when
				// no control is found, so it never keeps a stale control.
				SITStateHub.setCurrentControlParameters(tControl);
				return tControl;
			} else {
				SITStateHub.setCurrentControlParameters(null);
				return null;
			}
		} catch(Exception ex) {
			SITStateHub.setCurrentControlParameters(null);
			return null;
		}
	}

	/** updates the current task and current control. */
	public void updateFocus() {
		fCurrentTask = getCurrentTask();
		fCurrentControl = getCurrentControl();
	}

	/** Gets the templates used by the task based application. */
	public STTemplates getTemplates() {
		return ftTemplates;
	}

	/** Process a command, used by the SApplicationCommandThread class. Returns false if handled by the interface itself, otherwise the result of postProcess. */
	public boolean process(SCommand aCommand) {
		// With no task list there is nothing to forward to, so the command is reported as not
		// handled.
		if(fTaskList==null) { 
			return false;
		}

		/* Process any interface specific keys before everything else. */
		if(interfaceProcess(aCommand)) {
			return false;
		}

		/* Forward postProcessing onto each task in turn. */
		return postProcess(aCommand);
	}

	/** process any interface specific keys. return true if handled, otherwise false. */
	public boolean interfaceProcess(SCommand aCommand) {
		// Only commands of type '\1' are examined. All others return false at the end and go on to
		// postProcess.
		if(aCommand.type=='\1') {

			if(aCommand.function=='K') { 
				/* Set normal menu mode. */
				SMenu.setContextMenuMode(false);
			}

			if(aCommand.function=='L') { 
				/* Set context menu mode. */
				SMenu.setContextMenuMode(true);
			}

			// M is consumed only when it actually ends help input mode. Otherwise it falls through
			// like an unhandled key.
			if(aCommand.function=='M') { 
				/* End any current Context help search..*/
				if(SGlobalInfo.getContextHelpInputMode()) {
					SGlobalInfo.setContextHelpInputMode(false);
					TCTTSHub.speak("Input help OFF");
					return true;
				}
			}

			if(aCommand.function=='R') { 
				/* Toggle the Context help input mode.*/
				if(SGlobalInfo.getContextHelpInputMode()) {
					SGlobalInfo.setContextHelpInputMode(false);
					TCTTSHub.speak("Input help OFF");
				} else {
					if(fHelpConfigApplication==null) {
						TCTTSHub.speak("Problem encountered aborted!");
						return true;
					}
					SGlobalInfo.setContextHelpInputMode(true);
					fCurrentControl = getCurrentControl();
					TCTTSHub.speak("Input help ON");
				}
				return true;
			}


			// While context help input mode is on, every type '\1' command except K, L, M and R
			// goes to the help handler and is consumed. The task tip, control tip and all the
			// delayed operation keys below are unreachable until the mode is turned off.
			if(SGlobalInfo.getContextHelpInputMode()) { 
				/* If the context Help mode then redirect the system to the application Context Help.*/
				fHelpConfigApplication.handleApplicationControlHelpKey(aCommand,fCurrentTask,getCurrentControl());
				return true;
			}

			// With no current task the command is left unhandled, so it still reaches postProcess.
			if(aCommand.function=='S') {  /* Task tip. */
				STask tTask;
				tTask=getCurrentTask();
				if(tTask==null) {
					return false;
				}
				TCTTSHub.speak("The current Task is "+tTask.getCaption()+".");
				STasksInfo.taskTip(tTask);
				return true;
			}

			if(aCommand.function=='T') { /* Control tip.*/
				SControl tControl;
				tControl=getCurrentControl();
				if(tControl==null) {
					return false;
				}
				TCTTSHub.speak("The current Control is the "+tControl.getCaption()+" "+tControl.getType()+".");
				STasksInfo.controlTip(tControl);
				return true;
			}

			if(aCommand.function=='\21') { 
				/* on Location */
				SDelayedOperationHub.action(250,fLocationOperation,'\1','\1',"internal",true);
				return true;
			}

			// This uses the cached control rather than recomputing it. With no cached control the
			// key is still consumed, but nothing is spoken.
			if(aCommand.function=='\22') { 
				/* Current control info. */
				if(fCurrentControl!=null) {
					TCTTSHub.cancel();
					TCTTSHub.speakAlways("Current control:");
					fCurrentControl.info();
				}
				return true;
			}

			if(aCommand.function=='\25') { 
				/* on First info*/
				SDelayedOperationHub.action(250,fInfoFirstOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='\26') { 
				/* on Second info. */
				SDelayedOperationHub.action(250,fInfoSecondOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='\27') { 
				/* on Third info. */
				SDelayedOperationHub.action(250,fInfoThirdOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='\30') { 
				/* on Fourth info. */
				SDelayedOperationHub.action(250,fInfoFourthOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function==')') { 
				/*on Miscellaneous first status. */
				SDelayedOperationHub.action(250,fMiscFirstOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='g') { 
				/* on copy last message to clipboard. */			
				try {
					// Any clipboard failure is reported through the application's error message,
					// and the key still counts as handled.
					ClipboardUtilities clipboard=new ClipboardUtilities();
					clipboard.setContent(STTSControlHub.getLastMessage());
					TCTTSHub.speakAlways("Last message copied to clipboard");
				} catch(Exception ex) {
					fApplication.errorMessage(ex.toString());				
				}
				return true;
			}

			if(aCommand.function=='m') { 
				/* on re-speak last message. */
				try {
					String tString;
					tString=STTSControlHub.getLastMessage();
					// Null or whitespace-only messages are reported as having no content.
					if(tString==null || tString.trim().length()==0) {
						TCTTSHub.speakAsyncAlways( "No content found");
						return true;
					} else {
						TCTTSHub.speakAsyncAlways(tString);
						// Short messages are also spelled out. A 6-character message is spoken and
						// then spelled; a 21-character one is only spoken.
						if(tString.length()<=20) {
							TCTTSHub.speakSpell(tString);
						}
					}
				} catch(Exception ex) {
					fApplication.errorMessage(ex.toString());				
				}
				return true;
			}

			// The key is consumed here and only explains how the action can be invoked. Nothing
			// else is done.
			if(aCommand.function=='n') { 
				/*on Alphanumeric input. This can only be invoked by using the Touch input or the Numerical keypad..*/
				TCTTSHub.speakAsyncAlways("The Alphanumeric input action can be invoked only directly with the relevant gesture using Touch  or a key using the Numerical keypad");
				return true;
			}

			if(aCommand.function=='\32') { 
				/* on Find second operation. */
				SDelayedOperationHub.action(250,fFindSecondOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='\33') { 
				/* on Find third operation. */
				SDelayedOperationHub.action(250,fFindThirdOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='\35') { 
				/* on Navigation operation 1. */
				SDelayedOperationHub.action(250,fNavigationFirstOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='\37') { 
				/* on Navigation operation 3.*/
				SDelayedOperationHub.action(250,fNavigationThirdOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='!') { 
				/* on Custom operation 1. */
				SDelayedOperationHub.action(250,fCustomFirstOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='"') { 
				/* on Custom operation 2. */
				SDelayedOperationHub.action(250,fCustomSecondOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='#') { 
				/* on Custom operation 3. */
				SDelayedOperationHub.action(250,fCustomThirdOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='$') { 
				/* on Custom operation 4.*/
				SDelayedOperationHub.action(250,fCustomFourthOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='%') { 
				/* on Clock First operation. */
				SDelayedOperationHub.action(250,fClockFirstOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='&') { 
				/* on Clock Second operation. */
				SDelayedOperationHub.action(250,fClockSecondOperation,'\1','\1',"internal",true);
				return true;
			}

			if(aCommand.function=='\'') { 
				/* on Clock Third operation. */
				SDelayedOperationHub.action(250,fClockThirdOperation,'\1','\1',"internal",true);
				return true;
			}
		}

		/* If here then not handled, so return false. */
		return false;
	}
	/** Process the command. return true if handled, otherwise false.*/
	public boolean postProcess(SCommand aCommand) {
		boolean processed;
		// While any modal task is on the stack, commands are neither forwarded to the task list
		// nor checked by the help manager. They are simply reported as processed.
		if(fIgnorePostProcess) { 
			/* if a modal is up just continue.*/
			return true;
		}

		/* Else forward to tasks on standard actions. */
		processed=fTaskList.process(aCommand);

		// Focus is re-read after the task list has processed the command, because these commands
		// move the selection inside the list. Refreshing before the call would cache the old task
		// or control.
		if(aCommand.function=='<' ||  aCommand.function=='=') { 
			/* if on lose focus:next or lose focus:prior, process and assign to new task. */
			fCurrentTask = getCurrentTask();
			fCurrentControl = getCurrentControl();
		} else if(aCommand.function=='>' || aCommand.function=='?' || aCommand.function=='K' || aCommand.function=='L') {
			/* else if a change of control, make sure the current control is up to date..*/
			fCurrentTask = getCurrentTask();
			fCurrentControl = getCurrentControl();
		}

		/* Call the task based help manager. */
		try {
			// The unused-key check runs for every forwarded command, using the just-refreshed
			// focus. A help configuration error also beeps. Neither case changes the value
			// returned.
			if(fHelpConfigApplication!=null && fHelpConfigApplication.isKeyUnused(aCommand,fCurrentTask,fCurrentControl)) {
				Beep.beep();
			}
		} catch(SHelpConfigException ex) {
			fApplication.errorMessage(ex.toString());				
			Beep.beep();
		}
		return processed;
	}

	/* Run method. */
	public void start() {

		/* setup the current task and the current control. */
		fCurrentTask = getCurrentTask();
		fCurrentControl = getCurrentControl();

		/* Start the application command thread. */
		startApplicationCommandThread();
	}


	/** Operation used to give the current location. */
	private class LocationOperation implements TCOperationInterface { 
		/**
		 * Runs later through the delayed operation hub, so focus is recomputed here rather than
		 * taken from the cached fields.
		 */
		public boolean action() {
			/* Get the current task and control. */
			fCurrentTask = getCurrentTask();
			// The task leaves any menu before the current control is read, so the location
			// reported uses the control found after that.
			fCurrentTask.leaveMenu(false);
			fCurrentControl = getCurrentControl();

			STasksInfo.location(fApplication,fCurrentTask,fCurrentControl);
			return true;
		}
	}

	/** Operation used as the first info key operation. */
	private class InfoFirstOperation implements TCOperationInterface { 
		/**
		 * Each of these operations only forwards to the matching application method and always
		 * returns true.
		 */
		public boolean action() { 
			getApplication().infoFirst();
			return true;
		}
	}	

	/** Operation used as the second info key operation. */
	private class InfoSecondOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().infoSecond();
			return true;
		}
	}

	/** Operation used as the third info key operation. */
	private class InfoThirdOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().infoThird();
			return true;
		}
	}

	/** Operation used as the fourth info key operation. */
	private class InfoFourthOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().infoFourth();
			return true;
		}
	}

	/** Operation used as the first miscellaneous key operation. */
	private class MiscFirstOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().miscFirst();
			return true;
		}
	}

	/** Operation used as the second find key operation. */
	private class FindSecondOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().findSecond();
			return true;
		}
	}	

	/** Operation used as the third find key operation. */
	private class FindThirdOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().findThird();
			return true;
		}
	}

	/** Operation used as the first Navigation key operation. */
	private class NavigationFirstOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().navigationFirst();
			return true;
		}
	}	

	/** Operation used as the third Navigation key operation. */
	private class NavigationThirdOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().navigationThird();
			return true;
		}
	}

	/** Operation used as the first custom key operation. */
	private class CustomFirstOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().customFirst();
			return true;
		}
	}	

	/** Operation used as the second custom key operation. */
	private class CustomSecondOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().customSecond();
			return true;
		}
	}

	/** Operation used as the third custom key operation. */
	private class CustomThirdOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().customThird();
			return true;
		}
	}	

	/** Operation used as the fourth custom key operation. */
	private class CustomFourthOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().customFourth();
			return true;
		}
	}

	/** Operation used as the first clock key operation. */
	private class ClockFirstOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().clockFirst();
			return true;
		}
	}	

	/** Operation used as the second clock key operation. */
	private class ClockSecondOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().clockSecond();
			return true;
		}
	}

	/** Operation used as the third clock key operation. */
	private class ClockThirdOperation implements TCOperationInterface { 
		public boolean action() { 
			getApplication().clockThird();
			return true;
		}
	}	
}
