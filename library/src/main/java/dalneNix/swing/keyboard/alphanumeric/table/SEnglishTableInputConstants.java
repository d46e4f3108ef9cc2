package dalneNix.swing.keyboard.alphanumeric.table;

/**
 * Grids of the English table input: Up and Down move between rows, Left and Right along a row.
 * Punctuation and symbols are shown by their spoken names; their translation arrays give the key
 * identifier for each name (the same names as the UEB punctuation and symbol tables).
 * The edit grid holds the edit commands of SAlphanumericInputBase.processEditCommand.
 */
public class SEnglishTableInputConstants {

    /**
     * Rows differ in length (10, 10 and 6), so a column that exists in one row can be missing in
     * the next.
     */
    public static final String[][] LETTER_ARRAY = {
        {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"},
        {"k", "l", "m", "n", "o", "p", "q", "r", "s", "t"},
        {"u", "v", "w", "x", "y", "z"}
    };

    /**
     * 0 comes first here, whereas SUEBNumberTable adds 1 to 9 before 0.
     */
    public static final String[][] NUMBER_ARRAY = {
        {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}
    };

    public static final String[][] PUNCTUATION_ARRAY = {
        {"period", "comma", "question mark", "exclamation mark"},
        {"colon", "semicolon", "apostrophe", "quote", "hyphen"},
        {"left parenthesis", "right parenthesis", "left bracket", "right bracket", "left brace", "right brace"}
    };

    /**
     * Each pair is {spoken name, key}. There are 15 pairs, one for each name in PUNCTUATION_ARRAY.
     */
    public static final String[][] PUNCTUATION_TRANSLATION_ARRAY = {
        {"period", "."}, {"comma", ","}, {"question mark", "?"}, {"exclamation mark", "!"},
        {"colon", ":"}, {"semicolon", ";"}, {"apostrophe", "'"}, {"quote", "\""}, {"hyphen", "-"},
        {"left parenthesis", "("}, {"right parenthesis", ")"}, {"left bracket", "["}, {"right bracket", "]"},
        {"left brace", "{"}, {"right brace", "}"}
    };

    public static final String[][] SYMBOL_ARRAY = {
        {"at sign", "number sign", "dollar sign", "percent sign", "ampersand"},
        {"asterisk", "plus sign", "minus sign", "equals sign", "less than sign", "greater than sign"},
        {"slash", "backslash", "caret", "tilde", "underscore", "vertical bar"}
    };

    /**
     * There are 17 pairs, one for each name in SYMBOL_ARRAY. The key "-" also belongs to hyphen,
     * so only the name tells a hyphen from a minus sign.
     */
    public static final String[][] SYMBOL_TRANSLATION_ARRAY = {
        {"at sign", "@"}, {"number sign", "#"}, {"dollar sign", "$"}, {"percent sign", "%"}, {"ampersand", "&"},
        {"asterisk", "*"}, {"plus sign", "+"}, {"minus sign", "-"}, {"equals sign", "="},
        {"less than sign", "<"}, {"greater than sign", ">"},
        {"slash", "/"}, {"backslash", "\\"}, {"caret", "^"}, {"tilde", "~"}, {"underscore", "_"},
        {"vertical bar", "|"}
    };

    public static final String[][] EDIT_ARRAY = {
        {"Backspace", "Delete", "Insert", "Clear"},
        {"Home", "End", "Left", "Right"},
        {"Select all", "Cut", "Copy", "Paste"}
    };
}
