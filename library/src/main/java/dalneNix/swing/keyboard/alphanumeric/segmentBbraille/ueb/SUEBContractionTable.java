package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleSignList;

// Unified English Braille grade 2 contractions; keys as the identifiers of SUEBContractionPrimaryList (letters and
// punctuation that stand for contractions come from their own tables; "/" is the st sign, named "{st}").
// A cell is its dots in ascending order joined by "-"; a two-cell sign is "prefix>cell".
public class SUEBContractionTable {

	/**
	 * Built on the first getInstance call and never replaced. Only initialize adds to fSignList,
	 * so the table does not change after construction.
	 */
	private static SUEBContractionTable fUEBContractionTable = null;

	private SBrailleSignList fSignList = new SBrailleSignList();

	private SUEBContractionTable() {
		initialize();
	}

	/**
	 * Synchronized so that two threads calling first cannot each build a table.
	 */
	public static synchronized SUEBContractionTable getInstance() {
		if (fUEBContractionTable == null) {
			fUEBContractionTable = new SUEBContractionTable();
		}
		return fUEBContractionTable;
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
		fSignList.add("{and}", "1-2-3-4-6");
		fSignList.add("{for}", "1-2-3-4-5-6");
		fSignList.add("{of}", "1-2-3-5-6");
		fSignList.add("{the}", "2-3-4-6");
		fSignList.add("{with}", "2-3-4-5-6");
		fSignList.add("{ch}", "1-6");
		fSignList.add("{gh}", "1-2-6");
		fSignList.add("{sh}", "1-4-6");
		fSignList.add("{th}", "1-4-5-6");
		fSignList.add("{wh}", "1-5-6");
		fSignList.add("{ed}", "1-2-4-6");
		fSignList.add("{er}", "1-2-4-5-6");
		fSignList.add("{ou}", "1-2-5-6");
		fSignList.add("{ow}", "2-4-6");
		// The key is "/" and "{st}" is its spoken name. SUEBSymbolTable also uses "/", as the
		// slash with a different cell, so which table is asked decides what the key means.
		fSignList.add("/", "{st}", "3-4");
		fSignList.add("{ar}", "3-4-5");
		fSignList.add("{ing}", "3-4-6");
		fSignList.add("{en}", "2-6");
		fSignList.add("{in}", "3-5");
		fSignList.add("{gg}", "2-3-5-6");
		// The prefix 4-6 also starts "[" and "%" in the punctuation and symbol tables, so a lone
		// prefix cell does not identify a sign.
		fSignList.add("{ance}", "4-6>1-5");
		fSignList.add("{ound}", "4-6>1-4-5");
		fSignList.add("{sion}", "4-6>1-3-4-5");
		fSignList.add("{ount}", "4-6>2-3-4-5");
		fSignList.add("{ence}", "5-6>1-5");
		fSignList.add("{ong}", "5-6>1-2-4-5");
		fSignList.add("{ful}", "5-6>1-2-3");
		fSignList.add("{tion}", "5-6>1-3-4-5");
		fSignList.add("{ness}", "5-6>2-3-4");
		fSignList.add("{ity}", "5-6>1-3-4-5-6");
		fSignList.add("{cannot}", "4-5-6>1-4");
		fSignList.add("{those}", "4-5>1-4-5-6");
	}
}
