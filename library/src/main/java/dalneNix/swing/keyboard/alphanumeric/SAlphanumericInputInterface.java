/*
 * Declares what each text entry method must offer: arrow navigation, input processing and reset,
 * key identifiers, Braille segments and numbers mode. SAlphanumericInputFunctionManager keeps one
 * table and one segment Braille implementation and calls the active one.
 */
package dalneNix.swing.keyboard.alphanumeric;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardConstants;

/**
 * Defines methods that apply for text entry methods in the keyboard
 * e.g. Braille and Table based inputs
 * 
 */
public interface SAlphanumericInputInterface {
	
	public void up();
	
	public void down();
	
	public void left();
	
	public void right();
	
	public boolean submitAutomatically();

	public void process(SKeyboardConstants.ProcessOptions option);
	
	public String getKeyIdentifier();

	public String translateNameToKeyIdentifier(String keyName);
	
	/**
	 * The function manager calls this on the active implementation after every function switch.
	 */
	public void setAlphanumericInputFunction(SGridState.AlphanumericInputFunctions function);
	
	public void reset(SKeyboardConstants.ResetIndicators... indicators);
	
	public void cancel();
	
	public int getBrailleSegmentCount();

	public boolean setBrailleNumbersMode(boolean activate);

	public boolean toggleBrailleNumbersMode();
	
	public SKeyboardConstants.ArrowTypes getLastArrowAction(); 
	
	public void infoStatus();
	
}
