/*
 * Checks that SSegmentBrailleInput turns Braille cells, typed as three segment moves (one per row
 * of dots), into the key identifiers that getKeyIdentifier returns. Braille grade lives in static
 * SKeyboardState, so it is reset to grade 1 around every test, and the grade 2 tests switch it on
 * themselves. The letter, punctuation and symbol checks go both ways: each UEB table gives the
 * cell for a name, and typing that cell back must yield the name's key. The last test feeds typed
 * keys into the SWordEditHandler singleton and checks the expanded word.
 */
package dalneNix.braille;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.SWordEditHandler;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SSegmentBrailleInput;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBLetterTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBPunctuationTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBSymbolTable;
import dalneNix.swing.keyboard.alphanumeric.table.SEnglishTableInputConstants;

import log.common.SimpleLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Braille cells typed in three segments (top, middle, bottom: Left = dots 1 2 3, Right = dots 4 5 6,
 * Up = both, Down = none) through SSegmentBrailleInput, and grade 2 words expanded by SWordEditHandler.
 */
public class SSegmentBrailleInputTest {

	/**
	 * A new input is built before each test, so the numbers mode and partly typed cells never
	 * carry over between tests.
	 */
	private SSegmentBrailleInput fInput;

	@Before
	public void setUp() {
		fInput = new SSegmentBrailleInput();
		// The grade is static keyboard state, so a grade 2 test run earlier would otherwise leak
		// into this one.
		SKeyboardState.setBrailleTypeUserGrade1();
	}

	@After
	public void tearDown() {
		// Restored after each test so that later tests and classes start from grade 1.
		SKeyboardState.setBrailleTypeUserGrade1();
	}

	// Types a sign such as "1-4-5" or "5>1-2-6" and returns the key identifier of its last cell
	private String type(String sign) {
		// A sign such as "4>1" is typed cell by cell, and only the identifier after the last cell
		// is returned.
		for (String cell : sign.split(">")) {
			for (int row = 1; row <= 3; row++) {
				// Wrapping both the cell and the dot in dashes matches whole dot numbers. For
				// "1-4-5": row 1 has dots 1 and 4 (up), row 2 has only 5 (right), row 3 has
				// neither (down).
				boolean left = ("-" + cell + "-").contains("-" + row + "-");
				boolean right = ("-" + cell + "-").contains("-" + (row + 3) + "-");
				if (left && right) {
					fInput.up();
				} else if (left) {
					fInput.left();
				} else if (right) {
					fInput.right();
				} else {
					fInput.down();
				}
			}
		}
		return fInput.getKeyIdentifier();
	}

	@Test
	public void lettersFromSegments() {
		// Up, right, down are dots 1 and 4, then 5, then none: the cell 1-4-5, which is "d".
		fInput.up();
		fInput.right();
		fInput.down();
		assertEquals("d", fInput.getKeyIdentifier());
		assertEquals("z", type("1-3-5-6"));
		assertEquals("w", type("2-4-5-6"));
		// Round trip over every letter in the English letter grid.
		for (String[] row : SEnglishTableInputConstants.LETTER_ARRAY) {
			for (String letter : row) {
				assertEquals(letter, type(SUEBLetterTable.getInstance().getCellIdentifier(letter)));
			}
		}
		// In grade 1 with numbers mode off, this cell has no key.
		assertNull(type("3-4-5-6"));
	}

	@Test
	public void numbersFromSegments() {
		// In numbers mode the letter cells 1-4-5 and 2-4-5 ("d" and "j") give digits.
		fInput.setBrailleNumbersMode(true);
		assertEquals("4", type("1-4-5"));
		assertEquals("0", type("2-4-5"));
		fInput.setBrailleNumbersMode(false);
		assertEquals("j", type("2-4-5"));

		// Numbers lock: the bottom segment is completed after the top and middle ones
		fInput.toggleBrailleNumbersMode();
		// Right then up are dots 4 and then 2 and 5, which is the same cell as 2-4-5 above.
		fInput.right();
		fInput.up();
		assertEquals("0", fInput.getKeyIdentifier());
	}

	@Test
	public void lettersAfterNumbersLockCancelled() {
		fInput.toggleBrailleNumbersMode();
		// Cancel ends the numbers lock, so the next cell reads as a letter again.
		fInput.cancel();
		assertEquals("z", type("1-3-5-6"));
	}

	@Test
	public void punctuationAndSymbolsFromSegments() {
		assertEquals(".", type("2-5-6"));
		assertEquals("BIP", type("5"));
		assertEquals("(", type("1-2-6"));
		assertEquals("@", type("4>1"));
		assertEquals("/", type("4-5-6>3-4"));

		// every name in the punctuation and symbol grids: its UEB sign typed in gives its key
		String[][][] grids = {SEnglishTableInputConstants.PUNCTUATION_TRANSLATION_ARRAY, SEnglishTableInputConstants.SYMBOL_TRANSLATION_ARRAY};
		// Grid 0 is looked up in the punctuation table and grid 1 in the symbol table.
		for (int n = 0; n < grids.length; n++) {
			for (String[] nameKey : grids[n]) {
				String cell = (n == 0 ? SUEBPunctuationTable.getInstance().getCellIdentifier(nameKey[0])
						: SUEBSymbolTable.getInstance().getCellIdentifier(nameKey[0]));
				// Each row is a name and its key; the name is the failure message, so a failing
				// assert shows which entry broke.
				assertEquals(nameKey[0], nameKey[1], type(cell));
			}
		}
	}

	@Test
	public void grade2Contractions() {
		// The same cell gives nothing in grade 1 but "{ing}" once grade 2 is set.
		assertNull(type("3-4-6"));
		SKeyboardState.setBrailleTypeUserGrade2();
		assertEquals("{ing}", type("3-4-6"));
		assertEquals("{the}", type("2-3-4-6"));
		assertEquals("/", type("3-4"));
		assertEquals("{tion}", type("5-6>1-3-4-5"));
		assertEquals("{ance}", type("4-6>1-5"));
		assertEquals(";", type("2-3"));
	}

	@Test
	public void grade2WordsExpanded() {
		SKeyboardState.setBrailleTypeUserGrade2();
		SWordEditHandler wordEdit = SWordEditHandler.getInstance(new SimpleLogger(getClass(), 0));
		// Each row holds the expected word, followed by the signs typed in order.
		String[][] words = {
			{"between", "2-3", "2-3-4-5"},
			{"sing", "2-3-4", "3-4-6"},
			{"station", "3-4", "1", "5-6>1-3-4-5"},
			{"the", "2-3-4-6"},
			{"but", "1-2"},
			{"children", "1-6", "1-3-4-5"}
		};
		for (String[] word : words) {
			// The edit is a shared singleton, so it is emptied before each word.
			wordEdit.deleteAll();
			for (int n = 1; n < word.length; n++) {
				wordEdit.keyAction(type(word[n]));
			}
			// Expands the grade 2 keys in the edit into plain text before the text is read.
			wordEdit.processWordEdit();
			assertEquals(word[0], wordEdit.getText());
		}
		// Left empty for whatever uses the singleton next.
		wordEdit.deleteAll();
	}
}
