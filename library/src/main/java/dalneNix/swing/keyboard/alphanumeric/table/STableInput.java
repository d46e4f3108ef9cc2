/*
 * Switches among seven SGenericTableInput grids, one per alphanumeric function, and forwards each
 * arrow move, key lookup and name translation to the grid fGenericInput points at.
 * setAlphanumericInputFunction changes that pointer, which starts at the letter grid. Each grid
 * keeps its own cursor, so returning to a function resumes where it was left. After each move,
 * infoStatus speaks the selected key through TCTTSHub. The braille, arrow-history and
 * automatic-submission queries return fixed values.
 */
package dalneNix.swing.keyboard.alphanumeric.table;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardConstants;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputInterface;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputModifierManager;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionTableInputConstants;

import selbeMex.hub.TCTTSHub;

/**
 * Table-based alphanumeric input.
 */
public class STableInput implements SAlphanumericInputInterface {

    /**
     * Created at the field so the constructor can point fGenericInput at it as the default.
     */
    private SGenericTableInput fLetterInput = new SGenericTableInput();
    private SGenericTableInput fNumberInput;
    private SGenericTableInput fPunctuationInput;
    private SGenericTableInput fSymbolInput;
    private SGenericTableInput fContractionFragmentInput;
    private SGenericTableInput fContractionWordInput;
    private SGenericTableInput fEditInput;

    /**
     * Active grid; it is always one of the seven fields above, not a copy, so moves made through
     * it persist in that grid.
     */
    private SGenericTableInput fGenericInput;




    /**
     * Constructor
     */
    public STableInput() {
        super();
        // Letter, number, contraction and edit grids get no translation array, so
        // translateNameToKeyIdentifier returns names unchanged for them.
        fLetterInput.setKeyboardArray(SEnglishTableInputConstants.LETTER_ARRAY);


        fNumberInput = new SGenericTableInput();
        fNumberInput.setKeyboardArray(SEnglishTableInputConstants.NUMBER_ARRAY);

        fPunctuationInput = new SGenericTableInput();
        fPunctuationInput.setKeyboardArray(SEnglishTableInputConstants.PUNCTUATION_ARRAY);
        // Only the punctuation and symbol grids carry a name translation table.
        fPunctuationInput.setTranslationArray(SEnglishTableInputConstants.PUNCTUATION_TRANSLATION_ARRAY);

        fSymbolInput = new SGenericTableInput();
        fSymbolInput.setKeyboardArray(SEnglishTableInputConstants.SYMBOL_ARRAY);
        fSymbolInput.setTranslationArray(SEnglishTableInputConstants.SYMBOL_TRANSLATION_ARRAY);

        fContractionFragmentInput = new SGenericTableInput();
        fContractionFragmentInput.setKeyboardArray(SUEBContractionTableInputConstants.CONTRACTION_FRAGMENT_ARRAY);

        fContractionWordInput = new SGenericTableInput();
        fContractionWordInput.setKeyboardArray(SUEBContractionTableInputConstants.CONTRACTION_WORD_ARRAY);


        fEditInput = new SGenericTableInput();
        fEditInput.setKeyboardArray(SEnglishTableInputConstants.EDIT_ARRAY);

        // setting default
        fGenericInput = fLetterInput;

        // Called last so the grids and default pointer are already set.
        initialize();
    }


    /**
     * Inits object.
     */
    private void initialize() {
    }


    @Override
    public void up() {
        fGenericInput.up();
        // Speaks after the move so the announced key is the one the cursor now rests on.
        infoStatus();
    }


    @Override
    public void down() {
        fGenericInput.down();
        infoStatus();
    }


    @Override
    public void left() {
        fGenericInput.left();
        infoStatus();
    }


    @Override
    public void right() {
        fGenericInput.right();
        infoStatus();
    }


    @Override
    public SKeyboardConstants.ArrowTypes getLastArrowAction() {
        // Returns NONE whichever arrow was pressed last.
        return SKeyboardConstants.ArrowTypes.NONE;
    }


    /**
     * @return 0
     */
    @Override
    public int getBrailleSegmentCount() {
        return 0;
    }


    @Override
    public void process(SKeyboardConstants.ProcessOptions processOptions) {
    }


    @Override
    public String getKeyIdentifier() {
        return fGenericInput.getKeyIdentifier();
    }


    @Override
    public String translateNameToKeyIdentifier(String keyIdentifier) {
        return fGenericInput.translateNameToKeyIdentifier(keyIdentifier);
    }


    @Override
    public boolean submitAutomatically() {
        return false;
    }


    @Override
    public void setAlphanumericInputFunction(SGridState.AlphanumericInputFunctions alphanumericInputFunction) {
        // A function not matched below leaves the active grid unchanged. The navigation style
        // inside the grid is still chosen separately from SGridState.
        if (alphanumericInputFunction.equals(SGridState.AlphanumericInputFunctions.LETTER)) {
            fGenericInput = fLetterInput;
        }
        else if (alphanumericInputFunction.equals(SGridState.AlphanumericInputFunctions.NUMBER)) {
            fGenericInput = fNumberInput;
        }
        else if (alphanumericInputFunction.equals(SGridState.AlphanumericInputFunctions.PUNCTUATION)) {
            fGenericInput = fPunctuationInput;
        }
        else if (alphanumericInputFunction.equals(SGridState.AlphanumericInputFunctions.SYMBOL)) {
            fGenericInput = fSymbolInput;
        }
        else if (alphanumericInputFunction.equals(SGridState.AlphanumericInputFunctions.CONTRACTION_FRAGMENT)) {
            fGenericInput = fContractionFragmentInput;
        }
        else if (alphanumericInputFunction.equals(SGridState.AlphanumericInputFunctions.CONTRACTION_WORD)) {
            fGenericInput = fContractionWordInput;
        }
        else if (alphanumericInputFunction.equals(SGridState.AlphanumericInputFunctions.EDIT)) {
            fGenericInput = fEditInput;
        }
    }


    @Override
    public void reset(SKeyboardConstants.ResetIndicators... indicatorArray) {
    }


    @Override
    public void cancel() {
        // Clears the shared modifier state through the manager singleton, then announces it; the
        // active grid's cursor is left as it was.
        SAlphanumericInputModifierManager.getInstance().resetModifier();
        TCTTSHub.speakAsyncAlways("Cancel Modifier");
    }


    @Override
    public boolean setBrailleNumbersMode(boolean state) {
        // Both numbers-mode methods return false without changing any state.
        return false;
    }


    @Override
    public boolean toggleBrailleNumbersMode() {
        return false;
    }



    /**
     * Provide feedback.
     * Speaks the currently selected key identifier.
     */
    @Override
    public void infoStatus() {
        // Goes through getKeyIdentifier, which may first lower a column left too large by a
        // vertical move.
        TCTTSHub.speakAsyncAlways(fGenericInput.getKeyIdentifier());
    }

}
