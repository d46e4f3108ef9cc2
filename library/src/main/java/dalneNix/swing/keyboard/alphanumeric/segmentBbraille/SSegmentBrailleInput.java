/*
 * Collects one Braille cell from arrow keys, one arrow per row. The first arrow fills the top
 * segment, the second the middle and the third the bottom, after which the cell goes to
 * SBrailleProcessor and the resulting key identifier is held for the caller. Up, left, right and
 * down mean both dots, left dot, right dot and no dots. In automatic numbers mode the bottom row
 * is filled as empty after two arrows. The segment counter and key identifier are shared by arrow
 * handling, process, reset and cancel.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardConstants;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputInterface;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputModifierManager;

import selbeMex.hub.TCTTSHub;

// Converts Braille segment entry in to alphanumericInputModifier input
// Manages the state of the various master control options for Braille input 
public class SSegmentBrailleInput implements SAlphanumericInputInterface {

	private SBrailleProcessor fBrailleProcessor;

	public enum SegmentState {
		NONE, LEFT, RIGHT, BOTH;
	}

	private SegmentState fSegmentTop = SegmentState.NONE;
	private SegmentState fSegmentMiddle = SegmentState.NONE;
	private SegmentState fSegmentBottom = SegmentState.NONE;

	/**
	 * Names the segment the next arrow fills, 1 to 3 between calls; it reaches 4 only briefly
	 * inside processSegments before the reset.
	 */
	private int fSegmentCounter = 1;
	/**
	 * Set and cleared together with numbers mode by toggleBrailleNumbersMode, reset and cancel.
	 */
	private boolean fNumbersModeAuto = false;

	/**
	 * Null while a cell is only partly entered or had no match. Otherwise it holds a key, or a
	 * marker such as "BIP" from a prefix cell or "BKIU" after reset or cancel.
	 */
	private String fKeyIdentifier;

	private SKeyboardConstants.ArrowTypes fLastArrowAction = SKeyboardConstants.ArrowTypes.NONE;


	public SSegmentBrailleInput() {
		fBrailleProcessor = new SBrailleProcessor();
	}

	@Override
	public void up() {
		fLastArrowAction = SKeyboardConstants.ArrowTypes.UP;
		setSegmentState(SegmentState.BOTH);

		processSegments();
		conditionalNumbersModeAutoBottomSegment();
	}

	@Override
	public void down() {
		fLastArrowAction = SKeyboardConstants.ArrowTypes.DOWN;
		setSegmentState(SegmentState.NONE);

		processSegments();
		conditionalNumbersModeAutoBottomSegment();
	}

	@Override
	public void left() {
		fLastArrowAction = SKeyboardConstants.ArrowTypes.LEFT;
		setSegmentState(SegmentState.LEFT);

		processSegments();
		conditionalNumbersModeAutoBottomSegment();
	}

	@Override
	public void right() {
		fLastArrowAction = SKeyboardConstants.ArrowTypes.RIGHT;
		setSegmentState(SegmentState.RIGHT);

		processSegments();
		conditionalNumbersModeAutoBottomSegment();
	}	
	
	// In automatic numbers mode the bottom segment is completed as empty
	// once the top and middle segments are entered
	private void conditionalNumbersModeAutoBottomSegment() {
		// Return immediately if not in automatic numbers mode
		if (fNumbersModeAuto == false) {
			return;
		}
		// A counter of 3 means top and middle are in. Example: left then right gives top LEFT and
		// middle RIGHT, then the empty bottom completes cell "1-5". A cell finished by
		// processSegments has already reset the counter to 1, so no cell is processed twice.
		if (fSegmentCounter == 3) {
			setSegmentState(SegmentState.NONE);
			processSegments();
		}
	}
	
	@Override
	public SKeyboardConstants.ArrowTypes getLastArrowAction() {
		return fLastArrowAction;
	}
	
	@Override
	public int getBrailleSegmentCount() {
		return fSegmentCounter;
	}	
	

	/**
	 * Only the top and middle segments are announced by speech; counter values outside 1 to 3
	 * change nothing.
	 */
	private void setSegmentState(SegmentState segmentState) {
		if (fSegmentCounter == 1) {
			fSegmentTop = segmentState;
			TCTTSHub.speakAsyncAlways("Top");
		} else if (fSegmentCounter == 2) {
			fSegmentMiddle = segmentState;
			TCTTSHub.speakAsyncAlways("Middle");
		} else if (fSegmentCounter == 3) {
			fSegmentBottom = segmentState;
		}
	}	


	@Override
	public void process(SKeyboardConstants.ProcessOptions processOption) {
		
		// With BRL_USER_SEGMENTS, nothing is processed while no key identifier is held. Any other
		// option replays the previous cell through the processor.
		if ((fKeyIdentifier == null) && processOption.equals(SKeyboardConstants.ProcessOptions.BRL_USER_SEGMENTS)) {
			TCTTSHub.speakAsyncAlways("Brail code not entered or incomplete");
			return;
		}

		if (processOption.equals(SKeyboardConstants.ProcessOptions.BRL_USER_SEGMENTS)) {
			fKeyIdentifier = fBrailleProcessor.processUserSegments(fSegmentTop, fSegmentMiddle, fSegmentBottom); 
		} else {
			fKeyIdentifier = fBrailleProcessor.processPreviousSegments();
		}
		
		if (fKeyIdentifier == null) {
			if(SKeyboardState.isBrailleTypeUserGrade1()) {
				TCTTSHub.speakAsyncAlways("Brail code not supported or not available in Braille grade 1");
			} else {
				TCTTSHub.speakAsyncAlways("Brail code not supported");
			}			
		}
		
		// Always starts a fresh cell afterwards, even when the lookup failed.
		fSegmentCounter = 1;
		resetSegments();
	}
	
	// Advances to the next segment and processes the cell once all three
	// segments have been entered
	private void processSegments() {

		// Starting a new cell drops the key from the previous one, so submitAutomatically stays
		// false until this cell completes.
		if (fSegmentCounter == 1) {
			fKeyIdentifier = null;
		}

		fSegmentCounter++;

		if (fSegmentCounter > 3) {

			fKeyIdentifier = fBrailleProcessor.processUserSegments(fSegmentTop, fSegmentMiddle, fSegmentBottom);

			if (fKeyIdentifier == null) {
				if(SKeyboardState.isBrailleTypeUserGrade1()) {
					TCTTSHub.speakAsyncAlways("Brail code not supported or not available in Braille grade 1");
				} else {
					TCTTSHub.speakAsyncAlways("Brail code not supported");
				}
			}
			
			resetSegments();
		}

	}

	private void resetSegments() {
		fSegmentTop = SegmentState.NONE;
		fSegmentMiddle = SegmentState.NONE;
		fSegmentBottom = SegmentState.NONE;
		fSegmentCounter = 1;
		fLastArrowAction = SKeyboardConstants.ArrowTypes.NONE;
	}

	private void resetKeyIdentifierUndefined() {
		fKeyIdentifier = "BKIU"; // Brail Key Identifier undefined
	}	
	
	@Override
	public String getKeyIdentifier() {
		return fKeyIdentifier;
	}
	
	@Override
	public String translateNameToKeyIdentifier(String keyIdentifier) {
		return keyIdentifier;
	}	
	
	@Override
	public boolean submitAutomatically() {
		// Any non-null value counts, including the "BIP" and "BKIU" markers.
		if (fKeyIdentifier == null) {
			return false; 
		} else {
			return true;
		}
	}	
	
	@Override
	public void setAlphanumericInputFunction(SGridState.AlphanumericInputFunctions alphanumericInputOption) {
		// Unused
	}
	
	@Override
	public boolean setBrailleNumbersMode(boolean newState) {
		// Numbers mode is the processor's letters indicator switched off.
		fBrailleProcessor.setLettersIndicator(!newState);
		return true;
	}	
	
	@Override
	public boolean toggleBrailleNumbersMode() {

		if (fBrailleProcessor.getLettersIndicator() == false) {
			setBrailleNumbersMode(false);
			fNumbersModeAuto = false;
			TCTTSHub.speakAsyncAlways("Numbers lock Off");
		} else {
			setBrailleNumbersMode(true);
			fNumbersModeAuto = true;
			TCTTSHub.speakAsyncAlways("Numbers lock On");
		}

		return true;
	}	

	@Override
	public void infoStatus() {
		// Unused
	}
	
	@Override
	public void reset(SKeyboardConstants.ResetIndicators... indicatorArray) {
		// Each indicator in the array is applied in order; values not listed here are ignored.
		for (int n = 0; n < indicatorArray.length; n++) {
			if (indicatorArray[n].equals(SKeyboardConstants.ResetIndicators.BRL_SEGMENTS)) {
				resetSegments();
			} else if (indicatorArray[n].equals(SKeyboardConstants.ResetIndicators.BRL_KEY_IDENTIFIER_UNDEFINED)) {
				resetKeyIdentifierUndefined();
			} else if (indicatorArray[n].equals(SKeyboardConstants.ResetIndicators.BRL_NUMBERS)) {
				setBrailleNumbersMode(false);
				fNumbersModeAuto = false;
			} else if (indicatorArray[n].equals(SKeyboardConstants.ResetIndicators.BRL_MULTI_CELLS)) {
				fBrailleProcessor.resetMultiCells();
			}
		}	
	}

	@Override
	public void cancel() {
		
		TCTTSHub.speakAsyncAlways("Cancel Modifier and Braille");
		
		// Leaves the key identifier as "BKIU" rather than null, then clears numbers mode, prefixes
		// and the shared modifier.
		resetSegments();
		resetKeyIdentifierUndefined();
		setBrailleNumbersMode(false);
		fNumbersModeAuto = false;
		
		fBrailleProcessor.resetMultiCells();
		
		SAlphanumericInputModifierManager.getInstance().resetModifier();
	}	
}
