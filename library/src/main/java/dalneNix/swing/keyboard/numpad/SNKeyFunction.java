/*
 * A numpad key whose spoken text is the current keyboard function rather than its own name.
 * Stepping to the next function and resetting are delegated to the shared SKeyboardFunctionManager
 * singleton.
 */
package dalneNix.swing.keyboard.numpad;

import dalneNix.swing.keyboard.SGridState.Functions;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

public class SNKeyFunction extends SNKey{
	
	private static final String KEY_NAME = "Function";
	private static final String KEY_TEXT = "None";
	
	private SKeyboardFunctionManager fFunctionManager;
	
	public SNKeyFunction(CascadingLoggerInterface logger){	
		super(KEY_NAME, KEY_TEXT, logger);
		// The same getInstance manager is used by the other keys that change function group order.
		fFunctionManager = SKeyboardFunctionManager.getInstance();
	}
	
	//Speech is the current function and not the key name
	@Override
	public String getSpeechText(){
		return fFunctionManager.getSpeechText();
	}
	
	public void nextFunction(Functions currentFunction){
		fFunctionManager.nextFunction(currentFunction);
	}
	
	public void resetFunction(){
		fFunctionManager.resetFunction();
	}
}
