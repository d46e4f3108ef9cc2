/*
 * Holds the property key strings and default values used by the package: a bundle configuration
 * file prefix and list key, touch setting keys with a default key size, and keyboard setting keys
 * with their braille code values.
 */
package dalneNix.common;

public class SDalneNixConstants {

	public static final String BUNDLE_CONFIG_CUSTOM_LOAD_FILE_PREFIX = "function";
	public static final String PROP_BUNDLE_CONFIG_CUSTOM_KEY_FUNCTION_GROUP_LIST = "functionGroupList";

/**
 * Unlike the two constants above, these fields are not final, so any code can reassign them while
 * the program runs.
 */
public static String PROP_TOUCH_KEY_ENABLED = "touchEnabled";
public static String PROP_TOUCH_KEY_KEY_SIZE = "touchKeySize";
public static int PROP_TOUCH_VAL_KEY_SIZE_DEFAULT = 1000;

public static String PROP_CKB_KEY_ALPHANUMERIC_INPUT_ENABLED  ="alphanumericInputEnabled";
public static String PROP_CKB_KEY_TABLE_LETTER_ENABLED        ="tableLetterEnabled";
public static String PROP_CKB_KEY_TABLE_NUMBER_ENABLED        ="tableNumberEnabled";
public static String PROP_CKB_KEY_TABLE_PUNCTUATION_ENABLED   ="tablePunctuationEnabled";
public static String PROP_CKB_KEY_TABLE_SYMBOL_ENABLED        ="tableSymbolEnabled";
public static String PROP_CKB_KEY_WORD_ENTRY_ON_START         ="wordEntryOnStart";
public static String PROP_CKB_KEY_BRAILLE_ENABLED_CODE        ="brailleEnabledCode";
/**
 * Values of the braille enabled code property are strings, not numbers, so they must be compared
 * as strings.
 */
public static String PROP_CKB_VAL_BRAILLE_DISABLED    ="0";
public static String PROP_CKB_VAL_BRAILLE_GRADE_1     ="1";
public static String PROP_CKB_VAL_BRAILLE_GRADE_2     ="2";
public static String PROP_CKB_KEY_BRAILLE_SWAP_KEYS_ENABLED          ="brailleSwapEnabled";
public static String PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_WORD_ENABLED    ="tableBrailleContractionWordEnabled";
public static String PROP_CKB_KEY_TABLE_BRAILLE_CONTRACTION_FRAGMENT_ENABLED="tableBrailleContractionFragmentEnabled";

public static boolean ALPHANUMERIC_INPUT_FEATURE_AVAILABLE = true;

}
