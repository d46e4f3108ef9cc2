/*
 * Keeps a row and column cursor over a jagged grid of key identifiers and moves it with four arrow
 * methods. Each move reads the keyboard function from SGridState on every call: in LETTER mode,
 * left and right walk the grid as one sequence across rows; in other modes they wrap within the
 * current row, and up and down reset the column to 0. getKeyIdentifier reads the cell under the
 * cursor, and translateNameToKeyIdentifier maps a display name through an optional two-column
 * table. setKeyboardArray must come before any move, since moves index the grid and use its row
 * count.
 */
package dalneNix.swing.keyboard.alphanumeric.table;

import dalneNix.swing.keyboard.SGridState;

/**
 * A generic table input.
 * it accepts a set of defined arrays.
 */
public class SGenericTableInput {

    private String[][] fKeyboardArray;
    /**
     * Row count cached by setKeyboardArray; it stays 0 until then.
     */
    private int fMaxRow = 0;
    private int fRowIndex = 0;
    private int fColIndex = 0;
    /**
     * Optional pairs with a name in column 0 and a key identifier in column 1; null means names
     * pass through unchanged.
     */
    private String[][] fTranslationArray;


    public void setKeyboardArray(String[][] keyboardArray) {
        fKeyboardArray = keyboardArray;
        fMaxRow = fKeyboardArray.length;
    }


    public void setTranslationArray(String[][] translationArray) {
        fTranslationArray = translationArray;
    }



    /**
     * Go Up
     *
     */
    public void up() {
        // The mode comes from the shared SGridState, not from which table this instance holds, so
        // one grid moves differently when that global function changes.
        SGridState.AlphanumericInputFunctions function = SGridState.getKeyboardFunction();
        if (function.equals(SGridState.AlphanumericInputFunctions.LETTER)) {
            upCyclicalFirstOnce();
        }
        else {
            upCyclicalFirstAll();
        }
    }



    /**
     * Moves up one row, wrapping from row 0 to the last row, and keeps the column unless it lands
     * on row 0. With 4 rows at row 1, column 3, it goes to row 0, column 0; from row 0 it goes to
     * row 3 with column 3 kept, which may exceed that row's length.
     */
    private void upCyclicalFirstOnce() {
        if (fRowIndex > 0) {
            fRowIndex--;
        }
        else {
            fRowIndex = fMaxRow - 1;
        }
        if (fRowIndex == 0) {
            fColIndex = 0;
        }


    }


    private void upCyclicalFirstAll() {
        fColIndex = 0;
        if (fRowIndex > 0) {
            fRowIndex--;
        }
        else {
            fRowIndex = fMaxRow - 1;
        }
    }


    /**
     * Go down.
     *
     */
    public void down() {
        SGridState.AlphanumericInputFunctions function = SGridState.getKeyboardFunction();
        if (function.equals(SGridState.AlphanumericInputFunctions.LETTER)) {
            downCyclicalFirstOnce();
        }
        else {
            downCyclicalFirstAll();
        }
    }



    // keeps the column, except when wrapping back to the first row
    private void downCyclicalFirstOnce() {
        if (fRowIndex < fMaxRow - 1) {
            fRowIndex++;
        }
        else {
            fRowIndex = 0;
        }
        if (fRowIndex == 0) {
            fColIndex = 0;
        }

    }

    // go through the first entry of each row
    private void downCyclicalFirstAll() {
        fColIndex = 0; // always first
        if (fRowIndex < fMaxRow - 1) {
            fRowIndex++;
        }
        else {
            fRowIndex = 0;
        }
    }


    /**
     * Go left.
     *
     */
    public void left() {
        SGridState.AlphanumericInputFunctions function = SGridState.getKeyboardFunction();
        if (function.equals(SGridState.AlphanumericInputFunctions.LETTER)) {
            leftSequential();
        }
        else {
            leftCyclical();
        }
    }



    /**
     * Steps back through the grid read row by row: from column 0 it goes to the last cell of the
     * previous row, and from row 0, column 0 to the last cell of the last row.
     */
    private void leftSequential() {
        // accessing cols
        if (fColIndex > 0) {
            fColIndex--;
        }
        // accessing rows
        else {
            if (fRowIndex > 0) {
                fRowIndex--;
            }
            else {
                fRowIndex = fMaxRow - 1;
            }
            // Set after the row changes so the new row's length is used.
            fColIndex = fKeyboardArray[fRowIndex].length - 1;
        }
    }


    /**
     * Wraps only within the current row; the row never changes.
     */
    private void leftCyclical() {
        if (fColIndex > 0) {
            fColIndex--;
        }
        else {
            fColIndex = fKeyboardArray[fRowIndex].length - 1;
        }
    }


    /**
     * Go right.
     */
    public void right() {
        SGridState.AlphanumericInputFunctions function = SGridState.getKeyboardFunction();
        if (function.equals(SGridState.AlphanumericInputFunctions.LETTER)) {
            rightSequential();
        }
        else {
            rightCyclical();
        }

    }



    /**
     * The last cell of a row leads to column 0 of the next row, and the last cell of the last row
     * leads back to row 0, column 0.
     */
    private void rightSequential() {
        // accessing cols
        if (fColIndex < fKeyboardArray[fRowIndex].length - 1) {
            fColIndex++;
        }
        // accessing rows
        else {
            fColIndex = 0;
            fRowIndex++;
            if (fRowIndex > fMaxRow - 1) {
                fRowIndex = 0;
            }
        }
    }


    private void rightCyclical() {
        if (fColIndex < fKeyboardArray[fRowIndex].length - 1) {
            fColIndex++;
        }
        else {
            fColIndex = 0;
        }
    }



    /**
     * @return The Key Identifier
     */
    public String getKeyIdentifier() {
        // make sure indexes are not overflowing
        if (fColIndex > fKeyboardArray[fRowIndex].length - 1) {
            // A column kept by a LETTER-mode vertical move can exceed a shorter row; column 4 on a
            // 3-entry row is lowered to 2 and stored, so later moves start there.
            fColIndex = fKeyboardArray[fRowIndex].length - 1;
        }
        return fKeyboardArray[fRowIndex][fColIndex];
    }



    /**
     * Maps names to key identifiers.
     * This are keys that are displayed in the interface
     * and not processed
     * @param keyIdentifier the initial key identifiers
     * @return a key identifier
     */
    public String translateNameToKeyIdentifier(String keyIdentifier) {
        if (fTranslationArray != null) {
            // Linear scan where the first matching name wins; an unmatched name is returned
            // unchanged.
            for (int n = 0; n < fTranslationArray.length; n++) {
                if (keyIdentifier.equals(fTranslationArray[n][0])) {
                    return fTranslationArray[n][1];
                }
            }
            return keyIdentifier;
        }
        else {
            return keyIdentifier;
        }
    }


}
