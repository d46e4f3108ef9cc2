package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

// Grids of the Unified English Braille contraction table input and its auto complete: one row per first
// letter, each row in ascending order; words and fragments as SUEBContractionPrimaryList and
// SUEBContractionAdditionalList expand them ("st" is the fragment of the "/" sign).
public class SUEBContractionTableInputConstants {

	/**
	 * Rows exist only for letters that have entries (there is none for x or z), so a row index is
	 * not the letter's place in the alphabet: row 22 is w and row 23 is y. "Braille" leads its row
	 * because a capital B sorts before lower case letters in String order.
	 */
	public static final String[][] CONTRACTION_WORD_ARRAY = {
		{"about", "above", "according", "across", "after", "afternoon", "afterward", "again", "against", "almost", "already", "also", "although", "altogether", "always", "and", "as"},
		{"Braille", "because", "before", "behind", "below", "beneath", "beside", "between", "beyond", "blind", "but"},
		{"can", "cannot", "child", "children", "conceive", "could"},
		{"deceive", "declare", "do"},
		{"either", "enough", "every"},
		{"first", "for", "friend", "from"},
		{"go", "good", "great"},
		{"have", "herself", "him", "himself", "his"},
		{"immediate", "in", "it", "its", "itself"},
		{"just"},
		{"knowledge"},
		{"letter", "like", "little"},
		{"more", "much", "must", "myself"},
		{"necessary", "neither", "not"},
		{"of", "oneself", "ourselves", "out"},
		{"paid", "people", "perceive", "perhaps"},
		{"quick", "quite"},
		{"rather", "receive", "rejoice"},
		{"said", "shall", "should", "so", "still", "such"},
		{"that", "the", "themselves", "this", "those", "thyself", "today", "together", "tomorrow", "tonight"},
		{"us"},
		{"very"},
		{"was", "were", "which", "will", "with", "would"},
		{"you", "your", "yourself", "yourselves"}
	};

	/**
	 * There are 13 rows, for a b c d e f g i n o s t w, so row 7 is i and row 12 is w.
	 */
	public static final String[][] CONTRACTION_FRAGMENT_ARRAY = {
		{"ance", "and", "ar"},
		{"bb", "be"},
		{"cc", "ch", "con"},
		{"dis"},
		{"ea", "ed", "en", "ence", "er"},
		{"ff", "for", "ful"},
		{"gg", "gh"},
		{"in", "ing", "ity"},
		{"ness"},
		{"of", "ong", "ou", "ound", "ount", "ow"},
		{"sh", "sion", "st"},
		{"th", "the", "tion"},
		{"wh", "with"}
	};
}
