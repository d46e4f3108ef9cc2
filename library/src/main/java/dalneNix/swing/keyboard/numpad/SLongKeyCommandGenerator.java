/*
 * Turns a held key into one delayed command. startTimer arms a one-shot java.util.Timer; when it
 * fires, CommandTask asks the numpad keys for the long-press command and passes any non-null
 * result to the GUI interaction service. The flags are shared between the caller's thread and the
 * timer thread. isCommandFired tells the caller whether the long press has already acted, and
 * cancel stops a pending timer and re-arms the generator.
 */
package dalneNix.swing.keyboard.numpad;

import dalneNix.bundle.SGUIInteractionService;

import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.TimerTask;

import main.kernal.SCommand;

public class SLongKeyCommandGenerator {
	
	//======================================================================================
	//VARIABLES
	//======================================================================================	
	//---Context vars---
	private SNumpadKeys fNumpadKeys;
	//---Other vars---
	private KeyEvent fKeyEvent;
	private Timer commandTimer;
	private boolean fTimerOnFlag = false;
	private boolean fCommandFiredFlag = false;

	//======================================================================================
	//CONSTRUCTORS
	//======================================================================================
	public SLongKeyCommandGenerator(SNumpadKeys numpadKeys){
		fNumpadKeys  = numpadKeys;
	}

	//======================================================================================
	//PUBLIC METHODS
	//======================================================================================
	public void startTimer(int milisec, KeyEvent keyEvent){
		// Further calls while armed are ignored. The flag stays set after the task fires, so only
		// cancel allows a new timer.
		if(!fTimerOnFlag){
			fKeyEvent = keyEvent;
			new TimedCommand(milisec);
			fTimerOnFlag = true;
		}
	}
	
	public void cancel(){
		if(commandTimer != null){
			commandTimer.cancel();
		}
		fTimerOnFlag = false;
		fCommandFiredFlag = false;
	}
	
	public boolean isCommandFired(){
		return fCommandFiredFlag;
	}	
	
	//======================================================================================
	// INNER CLASS - TIMED COMMAND
	//======================================================================================
	private class TimedCommand {
		
		public TimedCommand(int milisec) {
			commandTimer = new Timer();
			commandTimer.schedule(new CommandTask(), milisec);
		}
	}
	
	//======================================================================================
	// INNER CLASS - COMMAND TASK
	//======================================================================================
	private class CommandTask extends TimerTask {	
		
		public CommandTask(){
		}
		
		@Override
		public void run() {
			// 10 equals Thread.MAX_PRIORITY and applies to the timer's own thread.
			Thread.currentThread().setPriority(10);
			// Set before the command is built, so the long press counts as fired even when
			// longKeys returns null.
			fCommandFiredFlag = true;
			SCommand command = fNumpadKeys.longKeys(fKeyEvent);
			if(command != null){
				SGUIInteractionService.getInstance().process(command);
			}
		}			
	}
}
