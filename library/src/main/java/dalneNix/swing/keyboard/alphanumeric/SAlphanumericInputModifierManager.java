package dalneNix.swing.keyboard.alphanumeric;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SGridState.Modifiers;

import java.util.ArrayList;
import java.util.List;

/**
 * The AlphanumericInputModifierManager controls which modifier (Shift, Ctrl or both)
 * is currently applied to alphanumeric input.
 * 
 */
public class SAlphanumericInputModifierManager {
	
	private static final String NONE_TEXT = "None";
	private static final String SHIFT_TEXT = "Shift";
	private static final String CTRL_TEXT = "Ctrl";
	private static final String SHIFT_PLUS_CTRL_TEXT = "S + C";


	private static SAlphanumericInputModifierManager fModifierManager = null;

	private List<Modifiers> fModifierList;
	/**
	 * While true, setModifierParameters ignores every change, including nextModifier and
	 * resetModifierConditionally. Only resetModifier or setModifierLock(false) clears it.
	 */
	private boolean fModifierLock = false;
	
	private String fModifierText = NONE_TEXT;
	
	private SAlphanumericInputModifierManager() {
		fModifierList = new ArrayList<Modifiers>();
		initializeModifierList();

		// Clears the lock and pushes NONE to SGridState, so the grid modifier is reset when the
		// manager is first created.
		resetModifier();
	}
	
	public static synchronized SAlphanumericInputModifierManager getInstance() {
		if (fModifierManager == null) {
			fModifierManager = new SAlphanumericInputModifierManager();
		}

		return fModifierManager;
	}
	
	private void initializeModifierList() {
		// Construct the modifier list
		// The order of addition defines the order of the modifiers
		fModifierList.add(Modifiers.NONE);
		fModifierList.add(Modifiers.SHIFT); 
		fModifierList.add(Modifiers.CTRL); 
		fModifierList.add(Modifiers.SHIFT_PLUS_CTRL); 
	}
	
	public void setModifierLock(boolean modifierLock) {
		fModifierLock = modifierLock;
	}
	
	public boolean getModifierLock() {
		return fModifierLock;
	}

	/**
	 * @return the name of the current modifier.
	 */
	public String getModifierText() {
		return fModifierText;
	}
	
	/**
	 * Switch to the next modifier input function
	 */
	public void nextModifier(Modifiers modifier) {
		// Cycle: NONE, SHIFT, CTRL, SHIFT_PLUS_CTRL, then back to NONE. A modifier not in the
		// list, or null, restarts at NONE. Nothing changes while locked.
		int index = fModifierList.indexOf(modifier);
		if (index == -1) {
			// Not found, we can take the first element.
			index = 0;
		}else {
			// If we have more than 1 element, we change the index
			if (fModifierList.size() > 1) {
				index ++;
			}
			
			// If the index goes beyond boundary, we reset it to 0;
			if (index > fModifierList.size() - 1) {
				index = 0;
			}
		}

		// Get the element at the index;
		modifier = fModifierList.get(index);
		setModifierParameters(modifier);
	}
	
	// This function switches between the different modifiers.
	private void setModifierParameters(Modifiers modifier) {
		// ignore modifier setting when locked
		if (fModifierLock) {
			return;
		}
		
		if (modifier.equals(Modifiers.NONE)) {
			fModifierText = NONE_TEXT;
		}else if(modifier.equals(Modifiers.SHIFT)) {
			fModifierText = SHIFT_TEXT;
		}else if(modifier.equals(Modifiers.CTRL)) {
			fModifierText = CTRL_TEXT;
		}else if(modifier.equals(Modifiers.SHIFT_PLUS_CTRL)) {
			fModifierText = SHIFT_PLUS_CTRL_TEXT;
		}

		SGridState.setModifier(modifier);

	}
	
	/**
	 * Reads the modifier from SGridState rather than from this manager. For the combined modifier,
	 * the words are spelled out instead of the short "S + C" text.
	 */
	public String getModifierSpeechText() {
		String text;
		Modifiers modifier = SGridState.getModifier();
		if (modifier.equals(Modifiers.SHIFT_PLUS_CTRL)) {
			text = "Shift" + " plus " + "Ctrl";
		}else {
			text = getModifierText();
		}
		
		return text;
				
	}
		
	/**
	 * Unlock and set the primary modifier function
	 */
	public void resetModifier() {
		// Must clear the lock first; otherwise the lock check in setModifierParameters would block
		// the reset to NONE.
		fModifierLock = false;
		setModifierParameters(Modifiers.NONE);
	}

	/**
	 * Set the primary modifier function, unless the modifier is locked
	 */
	public void resetModifierConditionally() {
		// ignore modifier setting when locked
		if (fModifierLock) {
			return;
		}
		setModifierParameters(Modifiers.NONE);
	}
	

	/**
	 * Set the modifier to shift.
	 */
	public void setModifierShift() {
		setModifierParameters(Modifiers.SHIFT);
	}

	public boolean isFirstCharLetter(String charString) {
		// Only the first char is checked. An empty string throws StringIndexOutOfBoundsException,
		// and a letter outside the Basic Multilingual Plane, stored as a surrogate pair, gives
		// false.
		return Character.isLetter(charString.charAt(0));
	}

}
