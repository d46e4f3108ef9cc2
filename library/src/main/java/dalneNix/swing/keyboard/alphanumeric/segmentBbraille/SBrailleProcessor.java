/*
 * Turns one entered Braille cell into a key identifier string. It first converts three segment
 * states into a dot identifier, then looks that up across the UEB tables in a fixed order. Six dot
 * patterns act as prefix indicators: entering one arms a single prefix flag and returns "BIP"
 * instead of a key. The next cell is then looked up with that prefix prepended, after which every
 * prefix flag is cleared. The letters-indicator flag picks letter or number lookup, and the last
 * segments are kept so the same cell can be processed again.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille;

import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SSegmentBrailleInput.SegmentState;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBLetterTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBNumberTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBPunctuationTable;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBSymbolTable;

import selbeMex.hub.TCTTSHub;

public class SBrailleProcessor {

	/**
	 * Reused for every cell; it converts segment states to a dash-joined dot list such as "1-4-6".
	 */
	private SCellProcessor fCellProcessor;

	private SUEBLetterTable fBrailleLetterTable;
	private SUEBNumberTable fBrailleNumberTable;
	private SUEBPunctuationTable fBraillePunctuationTable;
	private SUEBSymbolTable fBrailleSymbolTable;
	private SUEBContractionTable fBrailleContractionTable;

	/**
	 * True selects letter lookup. False means numbers mode, where digits are tried before letters
	 * and prefixes 4 and 5 are refused.
	 */
	private boolean fLettersIndicator = true;

	/**
	 * At most one of these six flags is true at a time, because each enable method clears all of
	 * them first. resetMultiCells clears them again after every non-indicator cell, so a prefix
	 * affects only the next non-indicator cell.
	 */
	private boolean fPrefixCellFour = false;
	private boolean fPrefixCellFive = false;
	private boolean fPrefixCellSix = false;
	private boolean fPrefixCellFourSix = false;
	private boolean fPrefixCellFiveSix = false;
	private boolean fPrefixCellFourFiveSix = false;

	/**
	 * Stored before any lookup so processPreviousSegments can replay them, and that includes
	 * replaying a prefix cell.
	 */
	private SegmentState fPreviousSegmentTop = SegmentState.NONE;
	private SegmentState fPreviousSegmentMiddle = SegmentState.NONE;
	private SegmentState fPreviousSegmentBottom = SegmentState.NONE;

	public SBrailleProcessor() {
		fCellProcessor = new SCellProcessor();

		fBrailleLetterTable = SUEBLetterTable.getInstance();

		fBrailleNumberTable = SUEBNumberTable.getInstance();

		fBraillePunctuationTable = SUEBPunctuationTable.getInstance();

		fBrailleSymbolTable = SUEBSymbolTable.getInstance();

		fBrailleContractionTable = SUEBContractionTable.getInstance();
	}

	/**
	 * Letters (or numbers, then letters) are tried first. An armed prefix then replaces that
	 * result with a contraction lookup on the prefixed identifier. A still-null result falls
	 * through punctuation, symbols and, only in user grade 2, contractions, all using the possibly
	 * prefixed identifier. Returns null when no table matches.
	 */
	public String processUserSegments(SegmentState segmentTop, SegmentState segmentMiddle,
			SegmentState segmentBottom) {

		fPreviousSegmentTop = segmentTop;
		fPreviousSegmentMiddle = segmentMiddle;
		fPreviousSegmentBottom = segmentBottom;

		String cellIdentifier = fCellProcessor.getCellIdentifier(segmentTop, segmentMiddle, segmentBottom);

		// Prefix cells stop here, so the prefix flags survive until the next cell, and the caller
		// gets a non-null marker rather than a key.
		if (processIndicators(cellIdentifier)) {
			return "BIP"; // Brail indicators present
		}

		String keyIdentifier = null;

		if (fLettersIndicator) {
			keyIdentifier = fBrailleLetterTable.getKeyIdentifier(cellIdentifier);
		} else {
			keyIdentifier = fBrailleNumberTable.getKeyIdentifier(cellIdentifier);

			if (keyIdentifier == null) {
				keyIdentifier = fBrailleLetterTable.getKeyIdentifier(cellIdentifier);
			}
		}

		// Example: after a dots-5 cell, entering top LEFT alone gives "1", which becomes "5>1" and
		// is looked up only in that form from here on, so the plain letter result is discarded.
		if (fPrefixCellFour) {
			cellIdentifier = "4>" + cellIdentifier;
			keyIdentifier = fBrailleContractionTable.getKeyIdentifier(cellIdentifier);

		} else if (fPrefixCellFive) {
			cellIdentifier = "5>" + cellIdentifier;
			keyIdentifier = fBrailleContractionTable.getKeyIdentifier(cellIdentifier);

		} else if (fPrefixCellSix) {
			cellIdentifier = "6>" + cellIdentifier;
			keyIdentifier = fBrailleContractionTable.getKeyIdentifier(cellIdentifier);

		} else if (fPrefixCellFourSix) {
			cellIdentifier = "4-6>" + cellIdentifier;
			keyIdentifier = fBrailleContractionTable.getKeyIdentifier(cellIdentifier);

		} else if (fPrefixCellFiveSix) {
			cellIdentifier = "5-6>" + cellIdentifier;
			keyIdentifier = fBrailleContractionTable.getKeyIdentifier(cellIdentifier);

		} else if (fPrefixCellFourFiveSix) {
			cellIdentifier = "4-5-6>" + cellIdentifier;
			keyIdentifier = fBrailleContractionTable.getKeyIdentifier(cellIdentifier);
		}

		if (keyIdentifier == null) {
			keyIdentifier = fBraillePunctuationTable.getKeyIdentifier(cellIdentifier);
		}

		if (keyIdentifier == null) {
			keyIdentifier = fBrailleSymbolTable.getKeyIdentifier(cellIdentifier);
		}

		if (keyIdentifier == null) {
			if (SKeyboardState.isBrailleTypeUserGrade2()) {
				keyIdentifier = fBrailleContractionTable.getKeyIdentifier(cellIdentifier);
			}
		}

		resetIndicatorsAsRequired(keyIdentifier);

		// Clears any prefix once used, whether or not a key was found.
		resetMultiCells();

		return keyIdentifier;
	}

	/**
	 * Repeats the last cell under the current letters/numbers mode and prefix flags, so the result
	 * can differ from the first time.
	 */
	public String processPreviousSegments() {
		return processUserSegments(fPreviousSegmentTop, fPreviousSegmentMiddle, fPreviousSegmentBottom);
	}

	/**
	 * Returns true only for the six prefix cells, and for each of them exactly one enable method
	 * runs.
	 */
	private boolean processIndicators(String cellIdentifier) {
		switch (cellIdentifier) {

		case "4":
			enablePrefixCellFour();
			return true;

		case "5":
			enablePrefixCellFive();
			return true;

		case "6":
			enablePrefixCellSix();
			return true;

		case "4-6":
			enablePrefixCellFourSix();
			return true;

		case "5-6":
			enablePrefixCellFiveSix();
			return true;

		case "4-5-6":
			enablePrefixCellFourFiveSix();
			return true;

		default:
			return false;
		}
	}

	private void resetIndicatorsAsRequired(String keyIdentifier) {
		if (keyIdentifier == null) {
			return;
		}
	}

	public void setLettersIndicator(boolean state) {
		fLettersIndicator = state;
	}

	public boolean getLettersIndicator() {
		return fLettersIndicator;
	}

	public void resetMultiCells() {
		fPrefixCellFour = false;
		fPrefixCellFive = false;
		fPrefixCellSix = false;
		fPrefixCellFourSix = false;
		fPrefixCellFiveSix = false;
		fPrefixCellFourFiveSix = false;
	}

	/**
	 * In numbers mode this still clears every prefix and the cell still counts as an indicator, so
	 * "BIP" is returned with nothing armed.
	 */
	private void enablePrefixCellFour() {
		resetMultiCells();
		if (fLettersIndicator) {
			fPrefixCellFour = true;
			TCTTSHub.speakAsyncAlways("Prefix cell four");
		} else {
			TCTTSHub.speakAsyncAlways("Braille code not supported when entering numbers");
		}
	}

	private void enablePrefixCellFive() {
		resetMultiCells();
		if (fLettersIndicator) {
			fPrefixCellFive = true;
			TCTTSHub.speakAsyncAlways("Prefix cell five");
		} else {
			TCTTSHub.speakAsyncAlways("Braille code not supported when entering numbers");
		}
	}

	private void enablePrefixCellSix() {
		resetMultiCells();
		fPrefixCellSix = true;
		TCTTSHub.speakAsyncAlways("Prefix cell six");
	}

	private void enablePrefixCellFourSix() {
		resetMultiCells();
		fPrefixCellFourSix = true;
		TCTTSHub.speakAsyncAlways("Prefix cell four six");
	}

	private void enablePrefixCellFiveSix() {
		resetMultiCells();
		fPrefixCellFiveSix = true;
		TCTTSHub.speakAsyncAlways("Prefix cell five six");
	}

	private void enablePrefixCellFourFiveSix() {
		resetMultiCells();
		fPrefixCellFourFiveSix = true;
		TCTTSHub.speakAsyncAlways("Prefix cell four five six");
	}
}
