package dalneNix.swing.touch;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SGridState;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Touch Screen key - menu.
 */
public class SVKeyMenu extends SVKey
{
    /*
     * Class attributes.
     */
    private static final long serialVersionUID = 1L;
    // Class key name must be unique - used to identify the key.
    private static final String KEY_NAME = "Menu";
    // Class key text can be anything - used when displaying the key.
    private static final String KEY_TEXT = "Menu";
    /*
     * Class variables.
     */
    // Touch processor.
    private STouchProcessor fTouchProcessor = STouchProcessor.getInstance();

    /*
     * Constructors.
     */
    public SVKeyMenu( CascadingLoggerInterface pLog )
    {
        // Registration below uses the processor field, which is set once super returns.
        super( KEY_NAME, KEY_TEXT, pLog );

        // Inform the touch processor that this is the menu key.
        fTouchProcessor.setKeyMenu( this );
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
                function = 'K';
            }
        }
        // Special functions.
        else
        {
            // Process.
            // - "Info" then say this is not available in functions, beep when menu in info function
            if (pFunction.equals( SGridState.Functions.INFO ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Menu key is not available in Function Info" );
            }
            // - "Clock" then say this is not available in functions, beep when menu in clock function
            else if (pFunction.equals( SGridState.Functions.CLOCK ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Menu key is not available in Function Clock" );
            }
            // - "Speech" then say this is not available in functions, beep when menu in speech function
            else if (pFunction.equals( SGridState.Functions.SPEECH ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Menu key is not available in Function Speech" );
            }
            // - "Audio" then say this is not available in functions, beep when menu in audio function
            else if (pFunction.equals( SGridState.Functions.AUDIO ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Menu key is not available in Function Audio" );
            }
            // - "Custom" then say this is not available in functions, beep when menu in custom function
            else if (pFunction.equals( SGridState.Functions.CUSTOM ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Menu key is not available in Function Custom" );
            }
            // - "Find" then say this is not available in functions, beep when menu find function
            else if (pFunction.equals( SGridState.Functions.FIND ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Menu key is not available in Function Find" );
            }
        }

        // Beep for unavailable or undefined combinations.
        if (function == '\u00ff')
        {
            // Menu yields a marker ('K') only when there is no function and no modifier. With no
            // function and any other modifier, this beeps without speech.
            Beep.beep();
        }

        return function;
    }
}
