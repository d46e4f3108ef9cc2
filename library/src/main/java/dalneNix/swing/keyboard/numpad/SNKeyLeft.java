package dalneNix.swing.keyboard.numpad;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SNKeyLeft extends SNKey{
	
	private static final String KEY_NAME = "Left";
	private static final String KEY_TEXT = "Left";
	
	private SKeyboardFunctionManager fFunctionManager;
	
	public SNKeyLeft(CascadingLoggerInterface logger){
		super(KEY_NAME, KEY_TEXT, logger);
		fFunctionManager = SKeyboardFunctionManager.getInstance();
	}	
	
	public char getCommandFunctionMarker(Functions function, Modifiers modifier){	
		char command = 0;
		TCTTSHub.cancel();
		if(function.equals(Functions.NONE)){
			if(modifier.equals(Modifiers.NONE)){
				command = '\u00bf';
			} else if(modifier.equals(Modifiers.SHIFT)){
				command = 'A';
			}			
		} else if(function.equals(Functions.INFO)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\u0017';
		} else if(function.equals(Functions.CLOCK)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\'';
		} else if(function.equals(Functions.SPEECH)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\r';
		} else if(function.equals(Functions.AUDIO)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\b';			
		} else if(function.equals(Functions.CUSTOM)){
			fFunctionManager.updateFunctionGroupOrder();
			// Only CUSTOM and FIND reset the function after choosing their command; INFO, CLOCK,
			// SPEECH and AUDIO keep it.
			fFunctionManager.resetFunction();
			command = '#';
		} else if(function.equals(Functions.FIND)){
			fFunctionManager.updateFunctionGroupOrder();
			fFunctionManager.resetFunction();
			command = '\u001a';
		}		
		
		if(command == 0){
			Beep.beep();
			return '\u00ff';
		}		
		return command;		
	}
}
