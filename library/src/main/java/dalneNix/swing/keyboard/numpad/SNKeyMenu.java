package dalneNix.swing.keyboard.numpad;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SGridState.Modifiers;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

public class SNKeyMenu extends SNKey{

	private static final String KEY_NAME = "Menu";
	private static final String KEY_TEXT = "Menu";
	
	public SNKeyMenu(CascadingLoggerInterface logger){
		super(KEY_NAME, KEY_TEXT, logger);
	}
	
	public char getCommandFunctionMarker(Functions function, Modifiers modifiers){
		char command = 0;
		// Stops current speech before anything new is spoken or a marker returned.
		TCTTSHub.cancel();
		if(function.equals(Functions.NONE)){
			if(modifiers.equals(Modifiers.NONE)){
				command = 'K';
			}		
		} else if(function.equals(Functions.INFO)){
			TCTTSHub.speakAsyncAlways("The Menu key is not available in Function Info");
		} else if(function.equals(Functions.CLOCK)){
			TCTTSHub.speakAsyncAlways("The Menu key is not available in Function Clock");			
		} else if(function.equals(Functions.SPEECH)){
			TCTTSHub.speakAsyncAlways("The Menu key is not available in Function Speech");
		} else if(function.equals(Functions.AUDIO)){
			TCTTSHub.speakAsyncAlways("The Menu key is not available in Function Audio");
		} else if(function.equals(Functions.CUSTOM)){
			TCTTSHub.speakAsyncAlways("The Menu key is not available in Function Custom");
		} else if(function.equals(Functions.FIND)){
			TCTTSHub.speakAsyncAlways("The Menu key is not available in Function Find");
		}
		
		// 0 is the "no command" sentinel; no branch here assigns 0 as a real marker.
		if(command == 0){
			Beep.beep();
			return '\u00ff';
		}
		return command;
	}
	
}
