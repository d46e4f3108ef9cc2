/*
 * Maps the Select key to a command marker. With no function, each of NONE, SHIFT, CTRL and
 * SHIFT_PLUS_CTRL gets its own marker. SPEECH and AUDIO reuse the no-modifier marker after
 * updating the function group order. INFO, CLOCK, CUSTOM and FIND only speak that the key is
 * unavailable.
 */
package dalneNix.swing.keyboard.numpad;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SNKeySelect extends SNKey{
	
	private static final String KEY_NAME = "Select";
	private static final String KEY_TEXT = "Select";
	
	private SKeyboardFunctionManager fFunctionManager;
	
	public SNKeySelect(CascadingLoggerInterface logger){
		super(KEY_NAME, KEY_TEXT, logger);
		fFunctionManager = SKeyboardFunctionManager.getInstance();
	}

	public char getCommandFunctionMarker(Functions function, Modifiers modifier){
		char command = 0;
		TCTTSHub.cancel();
		if(function.equals(Functions.NONE)){
			if(modifier.equals(Modifiers.NONE)){
				command = '\u00c2';
			} else if(modifier.equals(Modifiers.SHIFT)){
				command = 'D';	
			} else if(modifier.equals(Modifiers.CTRL)){
				command = 'I';
			} else if(modifier.equals(Modifiers.SHIFT_PLUS_CTRL)){
				command = 'J';
			}
		}
			

		// This chain is separate from the one above, but every branch here tests a function other
		// than NONE, so a marker chosen for NONE is kept.
		if(function.equals(Functions.INFO)){
			TCTTSHub.cancel();
			TCTTSHub.speakAlways("The Select key is not available in Function Info");
		} else if(function.equals(Functions.CLOCK)){
			TCTTSHub.cancel();
			TCTTSHub.speakAlways("The Select key is not available in Function Clock");			
		} else if(function.equals(Functions.SPEECH)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\u00c2';
		} else if(function.equals(Functions.AUDIO)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\u00c2';			
		} else if(function.equals(Functions.CUSTOM)){
			TCTTSHub.cancel();
			TCTTSHub.speakAsyncAlways("The Select key is not available in Function Custom");
		} else if(function.equals(Functions.FIND)){		
			TCTTSHub.cancel();
			TCTTSHub.speakAsyncAlways("The Select key is not available in Function Find");
		}
		
		if(command == 0){
			Beep.beep();
			return '\u00ff';
		}
		return command;
	}
}
