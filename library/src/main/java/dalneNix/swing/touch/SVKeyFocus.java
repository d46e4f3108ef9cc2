package dalneNix.swing.touch;

import core.utilities.Beep;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.TimedOperation;
import dalneNix.swing.keyboard.SGridState;

import log.common.CascadingLoggerInterface;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * Touch Screen key - focus.
 */
public class SVKeyFocus extends SVKey
{
    /*
     * Class attributes.
     */
    private static final long serialVersionUID = 1L;
    // Class key name must be unique - used to identify the key.
    private static final String KEY_NAME = "Focus";
    // Class key text can be anything - used when displaying the key.
    private static final String KEY_TEXT = "Focus";
    /*
     * Class variables.
     */
    private STouchProcessor fTouchProcessor;
    // Current location counter.
    private int fCurrentLocationCounter = 1;
    // Current location timeout.
    private CurrentLocationTimeoutOperation fCurrentLocationTimeoutOperation;

    /*
     * Constructors.
     */
    public SVKeyFocus( CascadingLoggerInterface pLog )
    {
        // Registration below uses the processor fetched after super returns.
        super( KEY_NAME, KEY_TEXT, pLog );
        // Get the touch processor.
        fTouchProcessor = STouchProcessor.getInstance();

        // Inform the touch processor that this is the focus key.
        fTouchProcessor.setKeyFocus( this );

        // Create the current location timeout operation.
        fCurrentLocationTimeoutOperation = new CurrentLocationTimeoutOperation();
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
            // Process based on modifier - modifier none or shift.
            if (pModifier.equals( SGridState.Modifiers.NONE ))
            {
                // Standard functions.
                function = '>';
            }
            else if (pModifier.equals( SGridState.Modifiers.SHIFT ))
            {
                // Shifted function.
                function = '?';
            }
        }
        // Special functions.
        else
        {
            // Process.
            // - "Info"
            if (pFunction.equals( SGridState.Functions.INFO ))
            {
                // INFO is the only special function that yields a marker for Focus. All the others
                // speak a reason and then beep.
                function = ')';
            }
            // "Clock" then say this is not available in functions, beep when focus in clock function
            else if (pFunction.equals( SGridState.Functions.CLOCK ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Focus key is not available in Function Clock" );
            }
            // "Speech" then say this is not available in functions, beep when focus in speech function
            else if (pFunction.equals( SGridState.Functions.SPEECH ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Focus key is not available in Function Speech" );
            }
            // "Audio" then say this is not available in functions, beep when focus in audio function
            else if (pFunction.equals( SGridState.Functions.AUDIO ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Focus key is not available in Function Audio" );
            }
            // "Custom" then say this is not available in functions, beep when focus in custom function
            else if (pFunction.equals( SGridState.Functions.CUSTOM ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Focus key is not available in Function Custom" );
            }
            // "Find" then say this is not available in functions, beep when focus find function
            else if (pFunction.equals( SGridState.Functions.FIND ))
            {
                // Speak why the key is not available.
                TCTTSHub.speakAsyncAlways( "The Focus key is not available in Function Find" );
            }
        }

        // Beep for unavailable or undefined combinations.
        if (function == '\u00ff')
        {
            // This also beeps, without speech, when there is no function and the modifier is
            // neither NONE nor SHIFT.
            Beep.beep();
        }

        return function;
    }

    /**
     * Provide the current location, cycling through three location requests.
     */
    public void currentLocation()
    {
        // Cancel.
        TCTTSHub.cancel();

        // Determine the current location request.
        SCommand command = null;

        // Speak a cue - so the user knows this is a location.
        if (fCurrentLocationCounter == 1)
        {
            // This cue is spoken only on the first step of the cycle, before that step's command
            // is processed.
            TCTTSHub.speakAlways( "Current item:" );

            // The counter selects one of three requests, in the order 1, 2, 3.
            command = STouchCommandGenerator.makeTouchCommand( '\u0013' );
        }
        else if (fCurrentLocationCounter == 2)
        {
            command = STouchCommandGenerator.makeTouchCommand( '\u0012' );
        }
        else if (fCurrentLocationCounter == 3)
        {
            command = STouchCommandGenerator.makeTouchCommand( '\u0011' );
        }

        // Process the location.
        if (command != null)
        {
            // The command stays null only if the counter is outside 1 to 3, which the wrap below
            // prevents.
            SGUIInteractionService.getInstance().process( command );
        }

        // Increment the current location counter.
        fCurrentLocationCounter++;

        // If the counter is beyond the maximum, reset it.
        if (fCurrentLocationCounter > 3)
        {
            // The counter wraps from 3 back to 1, so a fourth press repeats the first request and
            // its cue.
            fCurrentLocationCounter = 1;
        }

        // Restart the current location timeout operation, for a reset of the counter.
        fCurrentLocationTimeoutOperation.cancel();
        // Cancelling first makes each press restart the 30000 ms (30 second) window. After 30
        // seconds with no press, the counter returns to 1.
        fCurrentLocationTimeoutOperation.start( 30000 );
    }

    /*
     * Private inner classes.
     */

    /**
     * Resets the current location counter once the timeout has expired.
     */
    private class CurrentLocationTimeoutOperation extends TimedOperation
    {
        /**
         * Reset the current location counter.
         */
        @Override
        public void action()
        {
            // Reset.
            fCurrentLocationCounter = 1;
        }
    }
}
