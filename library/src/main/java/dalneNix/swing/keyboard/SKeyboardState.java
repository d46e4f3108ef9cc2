/*
 * Keeps the keyboard's configuration in static fields, so any class can read or change it through
 * paired setters and getters without passing it around. The values are settings (touch, table
 * groups, Braille type, swap keys, command source), user-changeable state (alphanumeric input,
 * word entry, Braille type), and vocabulary and help modes that the is-methods turn into booleans.
 * SAlphanumericInputFunctionManager reads isBrailleEnabled and the table settings only once, when
 * its single instance is built. Those settings must therefore be set before its first getInstance
 * call to affect its function cycle.
 */
package dalneNix.swing.keyboard;

import dalneNix.common.SDalneNixConstants;
import dalneNix.swing.keyboard.SKeyboardConstants.BrailleTypes;
import dalneNix.swing.keyboard.SKeyboardConstants.HelpTypes;
import dalneNix.swing.keyboard.SKeyboardConstants.VocabularyTypes;

/**
 * This class maintains the state of the keyboard. The settings are defined in one place. 
 * The state is static, so it can be accessed from other places without having to maintain
 * it externally or pass it as a parameter to other functions. 
 * 
 */
public class SKeyboardState {
	
	// Settings for touch keyboard
	private static boolean fTouchEnabledSettings = false;
	/**
	 * Key size for the touch keyboard; it is stored as given, with no range check.
	 */
	private static int fTouchKeySizeSettings = SDalneNixConstants.PROP_TOUCH_VAL_KEY_SIZE_DEFAULT;
	
	// Settings for Alphanumeric input
	private static boolean fAlphanumericInputEnabledSettings = false;
	/**
	 * The table flags below choose which groups SAlphanumericInputFunctionManager adds to its
	 * cycle, in declaration order, with EDIT always last; the letter group is added even when this
	 * flag is false if Braille is off.
	 */
	private static boolean fTableLetterEnabledSettings = false;
	private static boolean fTableNumberEnabledSettings = false;
	private static boolean fTablePunctuationEnabledSettings = false;
	private static boolean fTableSymbolEnabledSettings = false;
	private static boolean fWordEntryOnStarttModeSettings = false;
	/**
	 * NONE makes isBrailleEnabled false, so the function manager leaves BRAILLE out of its cycle
	 * and starts on letters instead.
	 */
	private static BrailleTypes fBrailleTypeSettings = BrailleTypes.NONE;
	/**
	 * When true, CONTRACTION_WORD joins the function cycle after symbols and before contraction
	 * fragments.
	 */
	private static boolean fTableBrailleContractionWordEnabledSettings = false;
	private static boolean fTableBrailleContractionFragmentEnabledSettings = false;
	
	/**
	 * Defaults to "standard" and is stored and returned unchanged.
	 */
	private static String fCommandSource = "standard";
 
	// The alphanumeric input state can be changed by user
	private static boolean fAlphanumericInputEnabledUser = false;
	// The word entry state can be changed by user
	private static boolean fWordEntryUser = false;
	// Vocabulary support
	private static VocabularyTypes fVocabularyType = VocabularyTypes.NONE;
	// Help
	private static HelpTypes fHelpType = HelpTypes.NONE;
		
	// The Braille type can be changed by user
	private static BrailleTypes fBrailleTypeUser = fBrailleTypeSettings;
	
	// Braille swap keys
	private static boolean fBrailleSwapKeyEnabledSettings = false;


	public static void setTouchEnabledSettings(boolean state) {
		fTouchEnabledSettings = state;
	}
	
	public static boolean getTouchEnabledSettings() {
		return fTouchEnabledSettings;
	}

	public static void setTouchKeySizeSettings(int keySize) {
		fTouchKeySizeSettings = keySize;
	}
	
	public static int getTouchKeySizeSettings() {
		return fTouchKeySizeSettings;
	}

	public static void setAlphanumericInputEnabledSettings(boolean state) {
		fAlphanumericInputEnabledSettings = state;
	}

	public static boolean getAlphanumericInputEnabledSettings() {
		return fAlphanumericInputEnabledSettings;
	}

	public static void setTableLetterEnabledSettings(boolean state) {
		fTableLetterEnabledSettings = state;
	}

	public static boolean getTableLetterEnabledSettings() {
		return fTableLetterEnabledSettings;
	}

	public static void setTableNumberEnabledSettings(boolean state) {
		fTableNumberEnabledSettings = state;
	}

	public static boolean getTableNumberEnabledSettings() {
		return fTableNumberEnabledSettings;
	}

	public static void setTablePunctuationEnabledSettings(boolean state) {
		fTablePunctuationEnabledSettings = state;
	}

	public static boolean getTablePunctuationEnabledSettings() {
		return fTablePunctuationEnabledSettings;
	}

	public static void setTableSymbolEnabledSettings(boolean state) {
		fTableSymbolEnabledSettings = state;
	}

	public static boolean getTableSymbolEnabledSettings() {
		return fTableSymbolEnabledSettings;
	}

	public static void setWordEntryOnStartModeSettings(boolean state) {
		fWordEntryOnStarttModeSettings = state;
	}

	public static boolean getWordEntryOnStartSettings() {
		return fWordEntryOnStarttModeSettings;
	}
			
	/**
	 * This does not change the user Braille type, which copied the settings value once, at class
	 * initialization, when it was still NONE; the user type changes only through
	 * setBrailleTypeUserGrade1 or setBrailleTypeUserGrade2.
	 */
	public static void setBrailleTypeSettings(BrailleTypes brailleStateSettings) {
		fBrailleTypeSettings = brailleStateSettings;
	}
	
	/**
	 * Private; only the grade 1 and grade 2 settings checks read through it.
	 */
	private static BrailleTypes getBrailleTypeSettings() {
		return fBrailleTypeSettings;
	}
	
	public static void setTableBrailleContractionWordEnabledSettings(boolean state) {
		fTableBrailleContractionWordEnabledSettings = state;
	}
	
	public static boolean getTableBrailleContractionWordEnabledSettings() {
		return fTableBrailleContractionWordEnabledSettings;
	}
	
	public static void setTableBrailleContractionFragmentEnabledSettings(boolean state) {
		fTableBrailleContractionFragmentEnabledSettings = state;
	}
	
	public static boolean getTableBrailleContractionFragmentEnabledSettings() {
		return fTableBrailleContractionFragmentEnabledSettings;
	}
	
	public static void setCommandSource(String commandSource) {
		fCommandSource = commandSource;
	}
	
	public static String getCommandSource() {
		return fCommandSource;
	}
	
	/**
	 * Independent of setAlphanumericInputEnabledSettings; neither setter changes the other value.
	 */
	public static void setAlphanumericInputEnabledUser(boolean state) {
		fAlphanumericInputEnabledUser = state;
	}

	public static boolean getAlphanumericInputEnabledUser() {
		return fAlphanumericInputEnabledUser;
	}

	public static void setWordEntryUser(boolean state) {
		fWordEntryUser = state;
	}

	public static boolean getWordEntryUser() {
		return fWordEntryUser;
	}
	
	/**
	 * The argument must not be null, because every vocabulary is-method calls equals on the stored
	 * value.
	 */
	public static void setVocabularyType(VocabularyTypes vocabularyType) {
		fVocabularyType = vocabularyType;
	}
	
	public static VocabularyTypes getVocabularyType() {
		return fVocabularyType;
	}
	
	/**
	 * True for any type other than NONE, so spell check and each auto-complete type both count as
	 * enabled.
	 */
	public static boolean isVocabularyEnabled() {
		return ! fVocabularyType.equals(VocabularyTypes.NONE);
	}
	
	/**
	 * True only for AUTO_COMPLETE_WORD, AUTO_COMPLETE_CONTRACTION_WORD and
	 * AUTO_COMPLETE_CONTRACTION_FRAGMENT; SPELL_CHECK and NONE give false.
	 */
	public static boolean isVocabularyAutoCompleteEnabled() {
		if (fVocabularyType.equals(VocabularyTypes.AUTO_COMPLETE_WORD) || 
				fVocabularyType.equals(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD) || 
				fVocabularyType.equals(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT)) {
			return true;
		}else {
			return false;
		}
	}

	public static boolean isVocabularySpellCheckEnabled() {
		return fVocabularyType.equals(VocabularyTypes.SPELL_CHECK);
	}
	
	/**
	 * The argument must not be null, because the help is-methods call equals on the stored value.
	 */
	public static void setHelpType(HelpTypes helpType) {
		fHelpType = helpType;
	}
	
	public static HelpTypes getHelpType() {
		return fHelpType;
	}
	
	/**
	 * INPUT and LIST each make this true, and NONE makes it false.
	 */
	public static boolean isHelpEnabled() {
		return ! fHelpType.equals(HelpTypes.NONE);
	}
	
	public static boolean isHelpInputEnabled() {
		return fHelpType.equals(HelpTypes.INPUT);
	}
	
	public static boolean isHelpListEnabled() {
		return fHelpType.equals(HelpTypes.LIST);
	}

	/**
	 * Private; the public callers only ever store GRADE_1 or GRADE_2, so once either is called the
	 * user type cannot return to NONE.
	 */
	private static void setBrailleTypeUser(BrailleTypes brailleStateUser) {
		fBrailleTypeUser = brailleStateUser;
	}
	
	private static BrailleTypes getBrailleTypeUser() {
		return fBrailleTypeUser;
	}

	/**
	 * Reads the settings type, not the user type, so a user switch between grades never turns
	 * Braille on or off.
	 */
	public static boolean isBrailleEnabled() {
		return  ! fBrailleTypeSettings.equals(BrailleTypes.NONE);
	}

	public static boolean isBrailleTypeSettingsGrade1() {
		return  getBrailleTypeSettings().equals(BrailleTypes.GRADE_1);
	}
	
	public static boolean isBrailleTypeSettingsGrade2() {
		return getBrailleTypeSettings().equals(BrailleTypes.GRADE_2);
	}

	public static void setBrailleTypeUserGrade1() {
		setBrailleTypeUser(BrailleTypes.GRADE_1);
	}

	/**
	 * While the user type is still its initial NONE, both user grade checks return false.
	 */
	public static boolean isBrailleTypeUserGrade1() {
		return getBrailleTypeUser().equals(BrailleTypes.GRADE_1);
	}

	public static void setBrailleTypeUserGrade2() {
		setBrailleTypeUser(BrailleTypes.GRADE_2);
	}

	public static boolean isBrailleTypeUserGrade2() {
		return getBrailleTypeUser().equals(BrailleTypes.GRADE_2);
	}
	
	/**
	 * The value is only stored here; nothing in this class reads it except the getter.
	 */
	public static void setBrailleSwapKeysEnabledSettings(boolean state) {
		fBrailleSwapKeyEnabledSettings = state;
	}
	
	public static boolean getBrailleSwapKeysEnabledSettings() {
		return fBrailleSwapKeyEnabledSettings;
	}

}
