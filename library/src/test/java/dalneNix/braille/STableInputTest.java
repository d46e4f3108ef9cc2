/*
 * Checks that STableInput walks a grid with left, right, up and down, and reports the entry it is
 * on. setFunction puts the same grid function into both the static SGridState and the input, and
 * tearDown puts BRAILLE back. Punctuation and symbol entries are names that
 * translateNameToKeyIdentifier turns into keys.
 */
package dalneNix.braille;

import static org.junit.Assert.assertEquals;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SGridState.AlphanumericInputFunctions;
import dalneNix.swing.keyboard.alphanumeric.table.STableInput;

import org.junit.After;
import org.junit.Test;

/**
 * The table input walks the English and contraction grids; punctuation and symbol names translate to keys.
 */
public class STableInputTest {

	/**
	 * JUnit makes a new test instance per test, so each test starts from a fresh input at its
	 * start cell.
	 */
	private STableInput fInput = new STableInput();

	private void setFunction(AlphanumericInputFunctions function) {
		// The static grid state and the input's own function are kept the same.
		SGridState.setKeyboardFunction(function);
		fInput.setAlphanumericInputFunction(function);
	}

	@After
	public void tearDown() {
		SGridState.setKeyboardFunction(AlphanumericInputFunctions.BRAILLE);
	}

	@Test
	public void lettersRunOnAcrossRows() {
		setFunction(AlphanumericInputFunctions.LETTER);
		fInput.left();
		// From the start cell, left gives "z", and right then down gives "k".
		assertEquals("z", fInput.getKeyIdentifier());
		fInput.right();
		fInput.down();
		assertEquals("k", fInput.getKeyIdentifier());
	}

	@Test
	public void punctuationAndSymbolNamesGiveKeys() {
		setFunction(AlphanumericInputFunctions.PUNCTUATION);
		assertEquals("period", fInput.getKeyIdentifier());
		fInput.right();
		assertEquals(",", fInput.translateNameToKeyIdentifier(fInput.getKeyIdentifier()));
		fInput.down();
		fInput.down();
		assertEquals("(", fInput.translateNameToKeyIdentifier(fInput.getKeyIdentifier()));

		setFunction(AlphanumericInputFunctions.SYMBOL);
		fInput.up();
		assertEquals("/", fInput.translateNameToKeyIdentifier(fInput.getKeyIdentifier()));
		// A value that is not a grid name comes back unchanged.
		assertEquals("a", fInput.translateNameToKeyIdentifier("a"));
	}

	@Test
	public void contractionGridsByFirstLetter() {
		setFunction(AlphanumericInputFunctions.CONTRACTION_WORD);
		fInput.down();
		assertEquals("Braille", fInput.getKeyIdentifier());
		setFunction(AlphanumericInputFunctions.CONTRACTION_FRAGMENT);
		fInput.left();
		assertEquals("ar", fInput.getKeyIdentifier());
	}
}
