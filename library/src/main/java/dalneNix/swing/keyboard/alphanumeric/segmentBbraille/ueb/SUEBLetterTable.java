package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleSignList;

// Unified English Braille letters a to z.
// A cell is its dots in ascending order joined by "-"; a two-cell sign is "prefix>cell".
public class SUEBLetterTable {

	/**
	 * Built on the first getInstance call; its entries are fixed once initialize has run.
	 */
	private static SUEBLetterTable fUEBLetterTable = null;

	private SBrailleSignList fSignList = new SBrailleSignList();

	private SUEBLetterTable() {
		initialize();
	}

	public static synchronized SUEBLetterTable getInstance() {
		if (fUEBLetterTable == null) {
			fUEBLetterTable = new SUEBLetterTable();
		}
		return fUEBLetterTable;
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
		fSignList.add("a", "1");
		fSignList.add("b", "1-2");
		fSignList.add("c", "1-4");
		fSignList.add("d", "1-4-5");
		fSignList.add("e", "1-5");
		fSignList.add("f", "1-2-4");
		fSignList.add("g", "1-2-4-5");
		fSignList.add("h", "1-2-5");
		fSignList.add("i", "2-4");
		fSignList.add("j", "2-4-5");
		// k to t are a to j with dot 3 added. For example, k is a (1) plus 3, giving 1-3, and t is
		// j (2-4-5) plus 3, giving 2-3-4-5.
		fSignList.add("k", "1-3");
		fSignList.add("l", "1-2-3");
		fSignList.add("m", "1-3-4");
		fSignList.add("n", "1-3-4-5");
		fSignList.add("o", "1-3-5");
		fSignList.add("p", "1-2-3-4");
		fSignList.add("q", "1-2-3-4-5");
		fSignList.add("r", "1-2-3-5");
		fSignList.add("s", "2-3-4");
		fSignList.add("t", "2-3-4-5");
		// u, v, x, y and z are a to e with dots 3 and 6 added, so u is 1-3-6. w is the exception:
		// it is j with dot 6, giving 2-4-5-6.
		fSignList.add("u", "1-3-6");
		fSignList.add("v", "1-2-3-6");
		fSignList.add("w", "2-4-5-6");
		fSignList.add("x", "1-3-4-6");
		fSignList.add("y", "1-3-4-5-6");
		fSignList.add("z", "1-3-5-6");
	}
}
