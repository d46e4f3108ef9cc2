package dalneNix.swing.keyboard.numpad;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;

import selbeMex.hub.TCTTSHub;

public class SNKeyCancel extends SNKey{

	private static final String KEY_NAME = "Up";
	private static final String KEY_TEXT = "Up";
	
	public SNKeyCancel(CascadingLoggerInterface logger){		
		super(KEY_NAME, KEY_TEXT, logger);
	}
	
	public char getCommandFunctionMarker(Functions function, Modifiers modifier){	
		if(!SGlobalInfo.getContextHelpInputMode()){	
			TCTTSHub.cancel();
			return '\u0001'; 		
		} else {
			TCTTSHub.cancel();
			TCTTSHub.speakAsyncAlways("Cancel speech or Internet connection.");
			return '\u00ff';
		}	
		
	}
}
