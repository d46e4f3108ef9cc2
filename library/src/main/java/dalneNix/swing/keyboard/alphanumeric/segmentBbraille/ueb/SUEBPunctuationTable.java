package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleSignList;

// Unified English Braille punctuation.
// A cell is its dots in ascending order joined by "-"; a two-cell sign is "prefix>cell".
public class SUEBPunctuationTable {

	private static SUEBPunctuationTable fUEBPunctuationTable = null;

	private SBrailleSignList fSignList = new SBrailleSignList();

	private SUEBPunctuationTable() {
		initialize();
	}

	public static synchronized SUEBPunctuationTable getInstance() {
		if (fUEBPunctuationTable == null) {
			fUEBPunctuationTable = new SUEBPunctuationTable();
		}
		return fUEBPunctuationTable;
	}

	// Returns the key for the cell, or null when the cell is not in the table
	public String getKeyIdentifier(String cellIdentifier) {
		return fSignList.getKeyIdentifier(cellIdentifier);
	}

	// Returns the cell for the key or its spoken name, or null when neither is in the table
	public String getCellIdentifier(String keyIdentifier) {
		return fSignList.getCellIdentifier(keyIdentifier);
	}

	private void initialize() {
		// The three-argument add gives a spoken name, which getCellIdentifier also accepts. These
		// names match the grid names in SEnglishTableInputConstants.
		fSignList.add(",", "comma", "2");
		fSignList.add(";", "semicolon", "2-3");
		fSignList.add(":", "colon", "2-5");
		fSignList.add(".", "period", "2-5-6");
		fSignList.add("!", "exclamation mark", "2-3-5");
		fSignList.add("?", "question mark", "2-3-6");
		fSignList.add("\"", "quote", "3-5-6");
		fSignList.add("'", "apostrophe", "3");
		// The key "-" is also the minus sign in SUEBSymbolTable, where its cell is 5>3-6 rather
		// than 3-6.
		fSignList.add("-", "hyphen", "3-6");
		// Every pair opens with 1-2-6 and closes with 3-4-5. The prefix (5, 4-6 or 4-5-6) chooses
		// round, square or curly.
		fSignList.add("(", "left parenthesis", "5>1-2-6");
		fSignList.add(")", "right parenthesis", "5>3-4-5");
		fSignList.add("[", "left bracket", "4-6>1-2-6");
		fSignList.add("]", "right bracket", "4-6>3-4-5");
		fSignList.add("{", "left brace", "4-5-6>1-2-6");
		fSignList.add("}", "right brace", "4-5-6>3-4-5");
	}
}
