package dalneNix.swing.keyboard.alphanumeric;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SSegmentBrailleInput;
import dalneNix.swing.keyboard.alphanumeric.table.STableInput;

import java.util.ArrayList;
import java.util.List;

/**
 * The AlphanumericInputFunctionManager controls which input type BrailleInput or TableInput
 * is currently used.
 * 
 */
public class SAlphanumericInputFunctionManager {


	private static SAlphanumericInputFunctionManager fFunctionManager = null;

	private List<AlphanumericInputFunctions> fFunctionList;
	private SAlphanumericInputInterface fTableKeyboard;
	private SAlphanumericInputInterface fSegmentBrailleKeyboard;
	
	// The one that is actually used.
	private SAlphanumericInputInterface fAlphanumericInput;
	
	private String fFunctionText = "Undefined";
	
	private SAlphanumericInputFunctionManager() {
		fFunctionList = new ArrayList<AlphanumericInputFunctions>();
		// The list is built once, from the keyboard state at the first getInstance call. Settings
		// must be in place before that, because later changes do not rebuild it.
		initializeFunctionList();
		
		// Both implementations must exist before setPrimary, because setFunctionParameters calls a
		// method on the chosen one.
		fTableKeyboard = new STableInput();
		fSegmentBrailleKeyboard = new SSegmentBrailleInput();
		fAlphanumericInput = fSegmentBrailleKeyboard;
		setPrimary();
	}
	
	public static synchronized SAlphanumericInputFunctionManager getInstance() {
		if (fFunctionManager == null) {
			fFunctionManager = new SAlphanumericInputFunctionManager();
		}

		return fFunctionManager;
	}
	
	private void initializeFunctionList() {
		// If Braille is not available, letters are always added to the list,
		// regardless of the letter table setting.
		boolean tableLetterEnabled = false;
		// Without Braille, letters are added even when the letter table setting is off, so some
		// text entry is always offered.
		boolean brailleEnabled = SKeyboardState.isBrailleEnabled();
		if (! brailleEnabled) {
			tableLetterEnabled = true;
		}
		
		// Construct the function list
		// The order of addition defines the order of the functions
		if (brailleEnabled ) {
			fFunctionList.add(AlphanumericInputFunctions.BRAILLE);
		}
		if (tableLetterEnabled ||  SKeyboardState.getTableLetterEnabledSettings() ) {
			fFunctionList.add(AlphanumericInputFunctions.LETTER); 
		}
		if ( SKeyboardState.getTableNumberEnabledSettings() ) {
			fFunctionList.add(AlphanumericInputFunctions.NUMBER); 
		}

		if ( SKeyboardState.getTablePunctuationEnabledSettings() ) {
			fFunctionList.add(AlphanumericInputFunctions.PUNCTUATION);
		}
		
		if ( SKeyboardState.getTableSymbolEnabledSettings() ) {
			fFunctionList.add(AlphanumericInputFunctions.SYMBOL); 
		}

		if ( SKeyboardState.getTableBrailleContractionWordEnabledSettings() ) {
			fFunctionList.add(AlphanumericInputFunctions.CONTRACTION_WORD); 
		}
		
		if ( SKeyboardState.getTableBrailleContractionFragmentEnabledSettings() ) {
			fFunctionList.add(AlphanumericInputFunctions.CONTRACTION_FRAGMENT); 
		}
		
		// EDIT is always added last, so the list is never empty and get(index) in nextFunction
		// always has an element.
		fFunctionList.add(AlphanumericInputFunctions.EDIT); 
	}
	
	/**
	 * @return  the alphanumeric implementation that is currently used
	 */
	public SAlphanumericInputInterface getAlphanumericInput() {
		return fAlphanumericInput;
	}
	
	/**
	 * @return the name of the current alphanumeric function.
	 */
	public String getSpeechText() {
		return fFunctionText;
	}
	
	/**
	 * Switch to the next alphanumeric function
	 */
	public void nextFunction(AlphanumericInputFunctions keyboardFunction) {
		// Example: with the list [BRAILLE, LETTER, EDIT], EDIT at index 2 moves to 3, which wraps
		// to 0 (BRAILLE). A function not in the list (for example, one disabled in the settings)
		// starts again at the first element.
		int index = fFunctionList.indexOf(keyboardFunction);
		if (index == -1) {
			// Not found, we can take the first element.
			index = 0;
		}else {
			// If we have more than 1 element, we change the index
			if (fFunctionList.size() > 1) {
				index ++;
			}
			
			// If the index goes beyond boundary, we reset it to 0;
			if (index > fFunctionList.size() - 1) {
				index = 0;
			}
		}

		// Get the element at the index;
		keyboardFunction = fFunctionList.get(index);
		setFunctionParameters(keyboardFunction);
	}
	
	// This function switches between the different alphanumeric keygroups,
	// to grant access to the keys of the same group at the same time on the keyboard.
	private void setFunctionParameters(SGridState.AlphanumericInputFunctions keyboardFunction) {
		// A function that matches no branch keeps the previous implementation and text, but is
		// still passed on below. A null argument throws NullPointerException.
		if (keyboardFunction.equals(AlphanumericInputFunctions.BRAILLE)) {
			fAlphanumericInput = fSegmentBrailleKeyboard;
			fFunctionText = "Braille";
		}else if(keyboardFunction.equals(AlphanumericInputFunctions.LETTER)) {
			fAlphanumericInput = fTableKeyboard;
			fFunctionText = "Letters";
		}else if(keyboardFunction.equals(AlphanumericInputFunctions.NUMBER)) {
			fAlphanumericInput = fTableKeyboard;
			fFunctionText = "Numbers";
		}else if(keyboardFunction.equals(AlphanumericInputFunctions.PUNCTUATION)) {
			fAlphanumericInput = fTableKeyboard;
			fFunctionText = "Punctuations";
		}else if(keyboardFunction.equals(AlphanumericInputFunctions.SYMBOL)) {
			fAlphanumericInput = fTableKeyboard;
			fFunctionText = "Symbols";
		}else if(keyboardFunction.equals(AlphanumericInputFunctions.CONTRACTION_FRAGMENT)) {
			fAlphanumericInput = fTableKeyboard;
			fFunctionText = "Contraction fragments";
		}else if(keyboardFunction.equals(AlphanumericInputFunctions.CONTRACTION_WORD)) {
			fAlphanumericInput = fTableKeyboard;
			fFunctionText = "Contraction words";
		}else if(keyboardFunction.equals(AlphanumericInputFunctions.EDIT)) {
			fAlphanumericInput = fTableKeyboard;
			fFunctionText = "Edit";
		}

		// The grid state is updated first, then the implementation is told which function it now
		// serves.
		SGridState.setKeyboardFunction(keyboardFunction);
		fAlphanumericInput.setAlphanumericInputFunction(keyboardFunction);

	}
	
	/**
	 * Set the primary alphanumeric function
	 */
	public void setPrimary() {
		
		// Reads the Braille setting at call time, whereas the function list reflects the setting
		// when the manager was constructed.
		if (SKeyboardState.isBrailleEnabled()) {
			setFunctionParameters(AlphanumericInputFunctions.BRAILLE);
		}else {
			// In the absence of Braille, we allow letter text entry even if standard alphanumeric input is false
			setFunctionParameters(AlphanumericInputFunctions.LETTER);
		}

	}

	/**
	 * Set the alphanumeric function to edit
	 */
	public void setEdit() {
		setFunctionParameters(AlphanumericInputFunctions.EDIT);
	}

}
