/*
 * Maps the three row segments of a six-dot cell to dot numbers and joins the set dots in ascending
 * order with dashes. The dot flags and the buffer are instance state rebuilt on each call.
 */
package dalneNix.swing.keyboard.alphanumeric.segmentBbraille;

import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SSegmentBrailleInput.SegmentState;

// Returns Braille cell identifier using SegmentState input for each of the three segments
public class SCellProcessor {

	private boolean fDot1 = false;
	private boolean fDot2 = false;
	private boolean fDot3 = false;
	private boolean fDot4 = false;
	private boolean fDot5 = false;
	private boolean fDot6 = false;
	private StringBuffer fSb = new StringBuffer();

	/**
	 * Example: top BOTH, middle NONE, bottom RIGHT sets dots 1, 4 and 6 and returns "1-4-6".
	 */
	public String getCellIdentifier(SegmentState segmentTop, SegmentState segmentMiddle, SegmentState segmentBottom) {
		segmentsToDots(segmentTop, segmentMiddle, segmentBottom);
		return dotsToCellIdentifier();
	}	
	
	// Set all dots to false
	private void resetCell() {
		fDot1 = false;
		fDot2 = false;
		fDot3 = false;
		fDot4 = false;
		fDot5 = false;
		fDot6 = false;
	}	
	
	// Set a boolean true for each dot identified as required 
	private void segmentsToDots(SegmentState segmentTop, SegmentState segmentMiddle, SegmentState segmentBottom) {
		// Needed because the flags persist between calls; without it, dots from the previous cell
		// would carry over.
		resetCell();
		
		// LEFT maps to the left column (dots 1, 2, 3 from top to bottom), RIGHT to the right
		// column (dots 4, 5, 6), BOTH to both and NONE to neither. A null segment throws
		// NullPointerException.
		if (segmentTop.equals(SegmentState.LEFT)) {
			fDot1 = true;
		} else if (segmentTop.equals(SegmentState.RIGHT)) {
			fDot4 = true;
		} else if (segmentTop.equals(SegmentState.BOTH)) {
			fDot1 = true;
			fDot4 = true;
		}

		if (segmentMiddle.equals(SegmentState.LEFT)) {
			fDot2 = true;
		} else if (segmentMiddle.equals(SegmentState.RIGHT)) {
			fDot5 = true;
		} else if (segmentMiddle.equals(SegmentState.BOTH)) {
			fDot2 = true;
			fDot5 = true;
		}

		if (segmentBottom.equals(SegmentState.LEFT)) {
			fDot3 = true;
		} else if (segmentBottom.equals(SegmentState.RIGHT)) {
			fDot6 = true;
		} else if (segmentBottom.equals(SegmentState.BOTH)) {
			fDot3 = true;
			fDot6 = true;
		}
	}

	private String dotsToCellIdentifier() {
		fSb.setLength(0);
		if (fDot1) {
			fSb.append("1-");
		}
		if (fDot2) {
			fSb.append("2-");
		}
		if (fDot3) {
			fSb.append("3-");
		}
		if (fDot4) {
			fSb.append("4-");
		}
		if (fDot5) {
			fSb.append("5-");
		}
		if (fDot6) {
			fSb.append("6-");
		}
		
		String cellIdentifier = fSb.toString();
		
		// Strips the single trailing dash left after the last dot.
		cellIdentifier = cellIdentifier.replaceAll("\\-$", "");
		
		return cellIdentifier;
	}
}
