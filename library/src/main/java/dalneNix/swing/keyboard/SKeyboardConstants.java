package dalneNix.swing.keyboard;

/**
 * Constants of the keyboard state and of the Alphanumeric input.
 */
public class SKeyboardConstants {

	// Braille input type set in the Alphanumeric input settings
	public enum BrailleTypes { NONE, GRADE_1, GRADE_2 }

	// Alphanumeric input help
	public enum HelpTypes { NONE, INPUT, LIST }

	// Vocabulary support of the word entry
	public enum VocabularyTypes { NONE, AUTO_COMPLETE_WORD, AUTO_COMPLETE_CONTRACTION_WORD, AUTO_COMPLETE_CONTRACTION_FRAGMENT, SPELL_CHECK }

	// Last arrow key used in the Alphanumeric input
	public enum ArrowTypes { NONE, UP, DOWN, LEFT, RIGHT }

	// What the Alphanumeric input processes
	public enum ProcessOptions { BRL_USER_SEGMENTS, BRL_PREVIOUS_SEGMENTS }

	// What an Alphanumeric input reset clears
	public enum ResetIndicators { BRL_SEGMENTS, BRL_KEY_IDENTIFIER_UNDEFINED, BRL_NUMBERS, BRL_MULTI_CELLS }

}
