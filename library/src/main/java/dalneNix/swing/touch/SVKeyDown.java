package dalneNix.swing.touch;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Touch Screen key - down.
 */
public class SVKeyDown extends SVKey
{
    /*
     * Class attributes.
     */
    private static final long serialVersionUID = 1L;
    // Class key name must be unique - used to identify the key.
    private static final String KEY_NAME = "Down";
    // Class key text can be anything - used when displaying the key.
    private static final String KEY_TEXT = "Down";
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
    public SVKeyDown( CascadingLoggerInterface pLog )
    {
        super( KEY_NAME, KEY_TEXT, pLog );

        // Inform the touch processor that this is the down key.
        fTouchProcessor.setKeyDown( this );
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

        // Marker for unavailable or undefined combinations.
        char function = '\u00ff';

        // Process based on function.
        if (pFunction.equals( SGridState.Functions.NONE ))
        {
            // Process based on modifier (ONLY HERE).
            if (pModifier.equals( SGridState.Modifiers.NONE ))
            {
                // Standard functions.
                function = '\u00c0';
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

                function = '\u0018';
            }
            // - "Clock" then say this is not available in functions, beep when down in clock function
            else if (pFunction.equals( SGridState.Functions.CLOCK ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Down key is not available in Function Clock" );
            }
            // - "Speech"
            else if (pFunction.equals( SGridState.Functions.SPEECH ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                function = '\u000b';
            }
            // - "Audio"
            else if (pFunction.equals( SGridState.Functions.AUDIO ))
            {
                // Update the function group ordering.
                fFunctionManager.updateFunctionGroupOrder();

                function = '\u0003';
            }
            // - "Custom" then say this is not available in functions, beep when down in custom function
            else if (pFunction.equals( SGridState.Functions.CUSTOM ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Down key is not available in Function Custom" );
            }
            // - "Find" then say this is not available in functions, beep when down find function
            else if (pFunction.equals( SGridState.Functions.FIND ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Down key is not available in Function Find" );
            }
        }

        // Beep for unavailable or undefined combinations.
        if (function == '\u00ff')
        {
            Beep.beep();
        }

        return function;
    }
}
