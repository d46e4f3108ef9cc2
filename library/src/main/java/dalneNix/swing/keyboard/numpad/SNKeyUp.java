package dalneNix.swing.keyboard.numpad;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SNKeyUp extends SNKey{
	
	private static final String KEY_NAME = "Up";
	private static final String KEY_TEXT = "Up";
	
	private SKeyboardFunctionManager fFunctionManager;
	
	public SNKeyUp(CascadingLoggerInterface logger){		
		super(KEY_NAME, KEY_TEXT, logger);
		fFunctionManager = SKeyboardFunctionManager.getInstance();
	}	
	
	public char getCommandFunctionMarker(Functions function, Modifiers modifier){	
		char command = 0;
		TCTTSHub.cancel();	
		if(function.equals(Functions.NONE)){
			if(modifier.equals(Modifiers.NONE)){
				command = '\u00c1';
			}
		} else if(function.equals(Functions.INFO)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\u0015';
		} else if(function.equals(Functions.CLOCK)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '%';
		} else if(function.equals(Functions.SPEECH)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\f';
		} else if(function.equals(Functions.AUDIO)){
			fFunctionManager.updateFunctionGroupOrder();
			command = '\u0004';
		} else if(function.equals(Functions.CUSTOM)){
			fFunctionManager.updateFunctionGroupOrder();
			fFunctionManager.resetFunction();
			command = '!';
		} else if(function.equals(Functions.FIND)){
			fFunctionManager.updateFunctionGroupOrder();
			fFunctionManager.resetFunction();
			command = '\u001b';
		}		
		
		if(command == 0){
			Beep.beep();
			return '\u00ff';
		}
		return command;	
	}
}
