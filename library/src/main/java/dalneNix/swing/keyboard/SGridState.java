package dalneNix.swing.keyboard;

/**
 * This class holds the state of the key grid shared by the NumPad, the touch keys and the
 * Alphanumeric input: the current function, modifier and Alphanumeric input function.
 * The state is static and never null.
 */
public class SGridState {

	public enum Functions { NONE, INFO, CLOCK, SPEECH, AUDIO, CUSTOM, FIND }

	public enum Modifiers { NONE, SHIFT, CTRL, SHIFT_PLUS_CTRL }

	public enum AlphanumericInputFunctions { BRAILLE, LETTER, NUMBER, PUNCTUATION, SYMBOL, CONTRACTION_WORD, CONTRACTION_FRAGMENT, EDIT }

	/**
	 * All state is static, so every grid user shares one current function, modifier and input
	 * function.
	 */
	private static Functions fFunction = Functions.NONE;
	private static Modifiers fModifier = Modifiers.NONE;
	/**
	 * Starts at LETTER, and a null set restores LETTER; this enum has no NONE.
	 */
	private static AlphanumericInputFunctions fKeyboardFunction = AlphanumericInputFunctions.LETTER;

	public static Functions getFunction() {
		return fFunction;
	}

	public static void setFunction(Functions function) {
		// Null maps to NONE, so the getters never return null.
		fFunction = (function == null) ? Functions.NONE : function;
	}

	public static Modifiers getModifier() {
		return fModifier;
	}

	public static void setModifier(Modifiers modifier) {
		fModifier = (modifier == null) ? Modifiers.NONE : modifier;
	}

	public static AlphanumericInputFunctions getKeyboardFunction() {
		return fKeyboardFunction;
	}

	public static void setKeyboardFunction(AlphanumericInputFunctions keyboardFunction) {
		fKeyboardFunction = (keyboardFunction == null) ? AlphanumericInputFunctions.LETTER : keyboardFunction;
	}

}
