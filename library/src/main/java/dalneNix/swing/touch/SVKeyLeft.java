package dalneNix.swing.touch;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Touch Screen key - left.
 */
public class SVKeyLeft extends SVKey
{
    /*
     * Class attributes.
     */
    private static final long serialVersionUID = 1L;
    // Class key name must be unique - used to identify the key.
    private static final String KEY_NAME = "Left";
    // Class key text can be anything - used when displaying the key.
    private static final String KEY_TEXT = "Left";
    /*
     * Class variables.
     */
    // Keyboard function manager.
    private SKeyboardFunctionManager fFunctionManager = SKeyboardFunctionManager.getInstance();
    // Touch processor.
    private STouchProcessor fTouchProcessor = STouchProcessor.getInstance();

    /*
     * Constructors.
     */
    public SVKeyLeft( CascadingLoggerInterface pLog )
    {
        super( KEY_NAME, KEY_TEXT, pLog );

        // Inform the touch processor that this is the left key.
        fTouchProcessor.setKeyLeft( this );
    }

    /*
     * Public methods.
     */

    /**
     * Get the command function marker for the current function and modifier.
     * 
     * @param pFunction
     * @param pModifier
     * @return
     */
    public char getCommandFunctionMarker( SGridState.Functions pFunction, SGridState.Modifiers pModifier )
    {
        // Cancel.
        TCTTSHub.cancel();

        // Marker for undefined combinations.
        char function = '\u00ff';

        // Process based on function.
        if (pFunction.equals( SGridState.Functions.NONE ))
        {
            // Process based on modifier (ONLY HERE) - modifier none or shift.
            if (pModifier.equals( SGridState.Modifiers.NONE ))
            {
                // Standard functions.
                function = '\u00bf';
            }
            else if (pModifier.equals( SGridState.Modifiers.SHIFT ))
            {
                // Shifted function.
                function = 'A';
            }
        }
        // Special functions.
        else
        {
            // Process.
            // - "Info"
            if (pFunction.equals( SGridState.Functions.INFO ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                function = '\u0017';
            }
            // - "Clock"
            else if (pFunction.equals( SGridState.Functions.CLOCK ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                function = '\'';
            }
            // - "Speech"
            else if (pFunction.equals( SGridState.Functions.SPEECH ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                function = '\r';
            }
            // - "Audio"
            else if (pFunction.equals( SGridState.Functions.AUDIO ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                function = '\u0008';
            }
            // - "Custom" then reset the function to none afterwards
            else if (pFunction.equals( SGridState.Functions.CUSTOM ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                // Reset function to none.
                fFunctionManager.resetFunction();

                function = '#';
            }
            // - "Find" then reset the function to none afterwards
            else if (pFunction.equals( SGridState.Functions.FIND ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                // Reset to none function.
                fFunctionManager.resetFunction();

                function = '\u001a';
            }
        }

        // Beep for undefined combinations.
        if (function == '\u00ff')
        {
            Beep.beep();
        }

        return function;
    }
}
