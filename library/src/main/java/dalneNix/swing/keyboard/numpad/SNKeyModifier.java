/*
 * A numpad key that speaks the current modifier instead of its name. Cycling and resetting the
 * modifier are delegated to the shared SKeyboardModifierManager singleton.
 */
package dalneNix.swing.keyboard.numpad;

import dalneNix.swing.keyboard.SGridState.Modifiers;
import dalneNix.swing.keyboard.SKeyboardModifierManager;

import log.common.CascadingLoggerInterface;

public class SNKeyModifier extends SNKey{

	private static final String KEY_NAME = "Modifier";
	private static final String KEY_TEXT = "None";
	
	private SKeyboardModifierManager fModifierManager;
	
	public SNKeyModifier(CascadingLoggerInterface logger){
		super(KEY_NAME, KEY_TEXT, logger);
		fModifierManager = SKeyboardModifierManager.getInstance();
	}
	
	//Speech is the current modifier and not the key name
	@Override
	public String getSpeechText(){
		return fModifierManager.getModifierSpeechText();
	}
	
	public void nextModifier(Modifiers currentModifier){	
		fModifierManager.nextModifier(currentModifier);
	}
	
	public void resetModifier(){
		fModifierManager.resetModifier();
	}
	
	/**
	 * The manager decides whether the modifier is actually reset; resetModifier delegates to the
	 * unconditional reset.
	 */
	public void resetModifierConditionally(){
		fModifierManager.resetModifierConditionally();
	}
}
