package dalneNix.swing.touch;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

/**
 * Touch Screen key - function.
 */
public class SVKeyFunction extends SVKey
{
    /*
     * Class attributes.
     */
    private static final long serialVersionUID = 1L;
    // Class key name must be unique - used to identify the key.
    private static final String KEY_NAME = "Function";
    // Class key text can be anything - used when displaying the key.
    private static final String KEY_TEXT = "None";
    /*
     * Attributes.
     */
    // Keyboard function manager.
    private SKeyboardFunctionManager fFunctionManager = SKeyboardFunctionManager.getInstance();
    // Touch processor.
    private STouchProcessor fTouchProcessor = STouchProcessor.getInstance();

    /*
     * Constructors.
     */
    public SVKeyFunction( CascadingLoggerInterface pLog )
    {
        // Field initialisers have run once super returns, so fTouchProcessor is set when the key
        // registers below.
        super( KEY_NAME, KEY_TEXT, pLog );

        // Inform the touch processor that this is the function key.
        fTouchProcessor.setKeyFunction( this );
    }

    /*
     * Public methods.
     */
    /**
     * Get the speech text consistent with the current function.
     * 
     * @return
     */
    @Override
    public String getSpeechText()
    {
        // Return the function speech text.
        return fFunctionManager.getSpeechText();
    }

    /**
     * Set the next function in sequence.
     * 
     * @param pFunction
     */
    public void nextFunction( SGridState.Functions pFunction )
    {
        // The function state lives in the function manager. This key only forwards to it.
        fFunctionManager.nextFunction( pFunction );
    }

    /**
     * Reset Function.
     */
    public void resetFunction()
    {
        // Resetting goes through the shared function manager, so its effect is not limited to this
        // key.
        fFunctionManager.resetFunction();
    }
}
