package dalneNix.swing.touch;

import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardModifierManager;

import log.common.CascadingLoggerInterface;

/**
 * Touch Screen key - modifier.
 */
public class SVKeyModifier extends SVKey
{
    /*
     * Class attributes.
     */
    private static final long serialVersionUID = 1L;
    // Class key name must be unique - used to identify the key.
    private static final String KEY_NAME = "Modifier";
    // Class key text can be anything - used when displaying the key.
    private static final String KEY_TEXT = "None";
    /*
     * Attributes.
     */
    // Keyboard modifier manager.
    private SKeyboardModifierManager fModifierManager = SKeyboardModifierManager.getInstance();
    // Touch processor.
    private STouchProcessor fTouchProcessor = STouchProcessor.getInstance();

    /*
     * Constructors.
     */
    public SVKeyModifier( CascadingLoggerInterface pLog )
    {
        // Registration below uses the processor field, which is set once super returns.
        super( KEY_NAME, KEY_TEXT, pLog );

        // Inform the touch processor that this is the modifier key.
        fTouchProcessor.setKeyModifier( this );
    }

    /*
     * Public methods.
     */
    /**
     * Get the speech text consistent with the current modifier.
     * 
     * @return
     */
    @Override
    public String getSpeechText()
    {
        // Return the modifier speech text.
        return fModifierManager.getModifierSpeechText();
    }

    /**
     * Set the next modifier in sequence.
     * 
     * @param pModifier
     */
    public void nextModifier( SGridState.Modifiers pModifier )
    {
        // The modifier state lives in the modifier manager. This key only forwards to it.
        fModifierManager.nextModifier( pModifier );
    }

    /**
     * Reset Modifier.
     */
    public void resetModifier()
    {
        fModifierManager.resetModifier();
    }

    /**
     * Reset Modifier conditionally.
     */
    public void resetModifierConditionally()
    {
        // Whether a reset happens is decided by the modifier manager, not by this key.
        fModifierManager.resetModifierConditionally();
    }
}
