/*
 * Maps the Focus key to a command marker for the current function and modifier, and runs a
 * three-step current-location query. Each call to getCurrentLocationCommand builds the key command
 * for the next step and advances a counter shared with an inner timed operation. It then restarts
 * that operation so the cycle falls back to step one when the key is left alone. currentLocation
 * runs the same step and sends the result to the GUI interaction service.
 */
package dalneNix.swing.keyboard.numpad;

import core.utilities.Beep;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.TimedOperation;
import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyCommandGenerator;

import java.awt.event.KeyEvent;

import log.common.CascadingLoggerInterface;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

public class SNKeyFocus extends SNKey{
	
	private static final String KEY_NAME = "Focus";
	private static final String KEY_TEXT = "Focus"; 
	
	private SKeyCommandGenerator fKeyCommandGenerator;
	private int fCurrentLocationCounter = 1;
	private CurrentLocationTimeoutOperation fCurrentLocationTimeoutOperation;
	
	public SNKeyFocus(SKeyCommandGenerator keyCommandGenerator, CascadingLoggerInterface logger){
		super(KEY_NAME, KEY_TEXT, logger);
		fKeyCommandGenerator = keyCommandGenerator;
		fCurrentLocationTimeoutOperation = new CurrentLocationTimeoutOperation();
	}	
	
	/**
	 * A marker is chosen only with no function plus the NONE or SHIFT modifier, or in function
	 * INFO; other functions are announced as unavailable.
	 */
	public char getCommandFunctionMarker(KeyEvent keyEvent, Functions function, Modifiers modifier){	
		char command = 0;
		TCTTSHub.cancel();
		if(function.equals(Functions.NONE)){
			if(modifier.equals(Modifiers.NONE)){
				command = '>';
			} else if(modifier.equals(Modifiers.SHIFT)){
				command = '?';
			}
		} else if(function.equals(Functions.INFO)){
			command = ')';
		} else if(function.equals(Functions.CLOCK)){
			TCTTSHub.speakAsyncAlways("The Focus key is not available in Function Clock");			
		} else if(function.equals(Functions.SPEECH)){
			TCTTSHub.speakAsyncAlways("The Focus key is not available in Function Speech");
		} else if(function.equals(Functions.AUDIO)){
			TCTTSHub.speakAsyncAlways("The Focus key is not available in Function Audio");
		} else if(function.equals(Functions.CUSTOM)){
			TCTTSHub.speakAsyncAlways("The Focus key is not available in Function Custom");
		} else if(function.equals(Functions.FIND)){		
			TCTTSHub.speakAsyncAlways("The Focus key is not available in Function Find");
		}
		
		if(command == 0){
			Beep.beep();
			return '\u00ff';
		}
		return command;
	}
	
	public void currentLocation(KeyEvent keyEvent){
		TCTTSHub.cancel();
		SCommand command = getCurrentLocationCommand(keyEvent);
		if(command != null){
			SGUIInteractionService.getInstance().process(command);
		}
	}
	
	public SCommand getCurrentLocationCommand(KeyEvent keyEvent){	
		SCommand command = null;
		if(fCurrentLocationCounter == 1){
			// Only the first step announces the item aloud before building its command.
			TCTTSHub.speakAlways("Current item:");
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u0013');
		} else if(fCurrentLocationCounter == 2){
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u0012');
		} else if(fCurrentLocationCounter == 3){
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u0011');
		}
		// The counter wraps after step 3, so presses give steps 1, 2, 3, 1, and so on; a fourth
		// press within the timeout builds the same command as the first.
		fCurrentLocationCounter++;
		if(fCurrentLocationCounter > 3){
			fCurrentLocationCounter = 1;
		}		
		// Cancelling before starting restarts the timeout from this press, so the cycle resets
		// only after a full 30000 pause with no press.
		fCurrentLocationTimeoutOperation.cancel();
		fCurrentLocationTimeoutOperation.start(30000);	
		return command;
	}
	
	//---------------------------------------------------------------------------------------
	//Inner class - Current location timeout operation
	//---------------------------------------------------------------------------------------
	private class CurrentLocationTimeoutOperation extends TimedOperation{
		
		@Override
		public void action() {
			// Runs when the timed operation expires, putting the next press back on step one.
			fCurrentLocationCounter = 1;	
		}	
	}
}
