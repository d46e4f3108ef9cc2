package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleSignList;

// Unified English Braille symbols.
// A cell is its dots in ascending order joined by "-"; a two-cell sign is "prefix>cell".
public class SUEBSymbolTable {

	private static SUEBSymbolTable fUEBSymbolTable = null;

	private SBrailleSignList fSignList = new SBrailleSignList();

	private SUEBSymbolTable() {
		initialize();
	}

	public static synchronized SUEBSymbolTable getInstance() {
		if (fUEBSymbolTable == null) {
			fUEBSymbolTable = new SUEBSymbolTable();
		}
		return fUEBSymbolTable;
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
		// Prefix 4 is shared by @ $ & < > ^ ~, prefix 5 by * + - =, and 4-6 or 4-5-6 by the rest.
		// Signs with the same prefix differ only in their second cell.
		fSignList.add("@", "at sign", "4>1");
		fSignList.add("#", "number sign", "4-5-6>1-4-5-6");
		fSignList.add("$", "dollar sign", "4>2-3-4");
		fSignList.add("%", "percent sign", "4-6>3-5-6");
		fSignList.add("&", "ampersand", "4>1-2-3-4-6");
		fSignList.add("*", "asterisk", "5>3-5");
		fSignList.add("+", "plus sign", "5>2-3-5");
		fSignList.add("-", "minus sign", "5>3-6");
		fSignList.add("=", "equals sign", "5>2-3-5-6");
		// < and > use the bracket cells 1-2-6 and 3-4-5 after prefix 4.
		fSignList.add("<", "less than sign", "4>1-2-6");
		fSignList.add(">", "greater than sign", "4>3-4-5");
		// The key "/" is also the {st} contraction in SUEBContractionTable, with cell 3-4. Here
		// that same 3-4 follows the 4-5-6 prefix.
		fSignList.add("/", "slash", "4-5-6>3-4");
		fSignList.add("\\", "backslash", "4-5-6>1-6");
		fSignList.add("^", "caret", "4>2-6");
		fSignList.add("~", "tilde", "4>3-5");
		fSignList.add("_", "underscore", "4-6>3-6");
		fSignList.add("|", "vertical bar", "4-5-6>1-2-5-6");
	}
}
