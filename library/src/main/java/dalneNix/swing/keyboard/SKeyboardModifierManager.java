package dalneNix.swing.keyboard;

import dalneNix.swing.keyboard.SGridState.Modifiers;

/**
 * The KeyboardModifierManager controls the modifier (Shift, Ctrl or both) of the NumPad and
 * touch key grid. The Modifier key cycles through the modifiers; a modifier applies to the
 * next command, after which it returns to None.
 */
public class SKeyboardModifierManager {

	/**
	 * The Modifier key steps through this array in order and wraps from SHIFT_PLUS_CTRL back to
	 * NONE.
	 */
	private static final Modifiers[] MODIFIER_ORDER = { Modifiers.NONE, Modifiers.SHIFT, Modifiers.CTRL, Modifiers.SHIFT_PLUS_CTRL };

	private static SKeyboardModifierManager fModifierManager = null;

	private SKeyboardModifierManager() {
		// The first getInstance call puts the shared SGridState modifier to None.
		resetModifier();
	}

	public static synchronized SKeyboardModifierManager getInstance() {
		if (fModifierManager == null) {
			fModifierManager = new SKeyboardModifierManager();
		}

		return fModifierManager;
	}

	/**
	 * @return the spoken name of the current modifier.
	 */
	public String getModifierSpeechText() {
		Modifiers modifier = SGridState.getModifier();
		if (modifier.equals(Modifiers.SHIFT)) {
			return "Shift";
		} else if (modifier.equals(Modifiers.CTRL)) {
			return "Ctrl";
		} else if (modifier.equals(Modifiers.SHIFT_PLUS_CTRL)) {
			return "Shift plus Ctrl";
		}
		// Any modifier not matched above, NONE included, is spoken as "None".
		return "None";
	}

	/**
	 * Switch to the modifier that follows the given one.
	 */
	public void nextModifier(Modifiers modifier) {
		int index = 0;
		// A modifier not in the array leaves index at 0, which gives None. SHIFT at n=1 gives 2
		// (CTRL); SHIFT_PLUS_CTRL at n=3 gives 4 % 4 = 0 (NONE).
		for (int n = 0; n < MODIFIER_ORDER.length; n++) {
			if (MODIFIER_ORDER[n].equals(modifier)) {
				index = (n + 1) % MODIFIER_ORDER.length;
			}
		}
		SGridState.setModifier(MODIFIER_ORDER[index]);
	}

	/**
	 * Set the modifier to None.
	 */
	public void resetModifier() {
		SGridState.setModifier(Modifiers.NONE);
	}

	/**
	 * Set the modifier to None after a command has used it.
	 */
	public void resetModifierConditionally() {
		// Nothing is written when the modifier is already None.
		if (!SGridState.getModifier().equals(Modifiers.NONE)) {
			SGridState.setModifier(Modifiers.NONE);
		}
	}

}
