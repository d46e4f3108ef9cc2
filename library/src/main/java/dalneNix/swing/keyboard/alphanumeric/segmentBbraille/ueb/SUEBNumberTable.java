package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleSignList;

// Unified English Braille digits, written in numbers mode with the cells of the letters a to j.
// A cell is its dots in ascending order joined by "-"; a two-cell sign is "prefix>cell".
public class SUEBNumberTable {

	private static SUEBNumberTable fUEBNumberTable = null;

	private SBrailleSignList fSignList = new SBrailleSignList();

	private SUEBNumberTable() {
		initialize();
	}

	public static synchronized SUEBNumberTable getInstance() {
		if (fUEBNumberTable == null) {
			fUEBNumberTable = new SUEBNumberTable();
		}
		return fUEBNumberTable;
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
		// Each digit has the cell of a letter: 1 to 9 are a to i, and 0 is j (2-4-5). A cell alone
		// does not tell a digit from a letter; only the table that is asked does.
		fSignList.add("1", "1");
		fSignList.add("2", "1-2");
		fSignList.add("3", "1-4");
		fSignList.add("4", "1-4-5");
		fSignList.add("5", "1-5");
		fSignList.add("6", "1-2-4");
		fSignList.add("7", "1-2-4-5");
		fSignList.add("8", "1-2-5");
		fSignList.add("9", "2-4");
		fSignList.add("0", "2-4-5");
	}
}
