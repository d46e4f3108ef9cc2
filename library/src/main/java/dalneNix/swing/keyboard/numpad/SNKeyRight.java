package dalneNix.swing.keyboard.numpad;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SNKeyRight extends SNKey{
	
	private static final String KEY_NAME = "Right";
	private static final String KEY_TEXT = "Right";
	
	private SKeyboardFunctionManager fFunctionManager;
	
	public SNKeyRight(CascadingLoggerInterface logger){
		super(KEY_NAME, KEY_TEXT, logger);
		fFunctionManager = SKeyboardFunctionManager.getInstance();
	}	
	
	public char getCommandFunctionMarker(Functions function, Modifiers modifier){	
		char command = 0;
		TCTTSHub.cancel();
		if(function.equals(Functions.NONE)){
			if(modifier.equals(Modifiers.NONE)){
				command = '\u00be';
			} else if(modifier.equals(Modifiers.SHIFT)){
				command = '@';
			}
		} else if(function.equals(Functions.INFO)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\u0016';
		} else if(function.equals(Functions.CLOCK)){
			command = '&';
		} else if(function.equals(Functions.SPEECH)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\u000e';
		} else if(function.equals(Functions.AUDIO)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\t';
		} else if(function.equals(Functions.CUSTOM)){
			TCTTSHub.speakAsyncAlways("The Right key is not available in Function Custom");
		} else if(function.equals(Functions.FIND)){
			TCTTSHub.speakAsyncAlways("The Right key is not available in Function Find");
		}
		
		if(command == 0){
			Beep.beep();
			return '\u00ff';
		}		
		return command;
	}
}
