package dalneNix.swing.keyboard.numpad;

import dalneNix.common.SDalneNixConstants;
import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyCommandGenerator;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.touch.STouchCommandGenerator;

import java.awt.event.KeyEvent;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;
import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * Handles the NumPad keys.
 */
public class SNumpadKeys
{	
	private CascadingLoggerInterface log;

	/**
	 * Key command generator.
	 */
	SKeyCommandGenerator fKeyCommandGenerator;
	
	/**
	 * Command to be executed.
	 */
	private SCommand fCommand;
	
	/**
	 * FUNCTION key.
	 */
	private SNKeyFunction fKeyFunction;
	
	/**
	 * UP key.
	 */
	private SNKeyUp fKeyUp;
	
	/**
	 * MENU key.
	 */
	private SNKeyMenu fKeyMenu;
	
	/**
	 * LEFT key.
	 */
	private SNKeyLeft fKeyLeft;
	
	/**
	 * SELECT key.
	 */
	private SNKeySelect fKeySelect;
	
	/**
	 * RIGHT key.
	 */
	private SNKeyRight fKeyRight;
	
	/**
	 * MODIFIER key.
	 */
	private SNKeyModifier fKeyModifier;
	
	/**
	 * DOWN key.
	 */
	private SNKeyDown fKeyDown;
	
	/**
	 * FOCUS key.
	 */
	private SNKeyFocus fKeyFocus;

	/**
	 * CANCEL key.
	 */
	private SNKeyCancel fKeyCancel;
	
	/**
	 * Currently active key.
	 */
	private SNKey fKeyActive;

	/**
	 * Numpad Alphanumeric input adaptor.
	 */
	private SNumpadAlphanumericInputAdaptor fNumpadAlphanumericInputAdaptor;


	
	/**
	 * Constructs the Numpad keys object and creates the key objects.
	 * 
	 * @param keyCommandGenerator	the Key Command Generator
	 * @param logger				the combined logger
	 *
	 * @see SNumpadAlphanumericInputAdaptor
	 */
	public SNumpadKeys(
			SKeyCommandGenerator	keyCommandGenerator,
			CascadingLoggerInterface	logger)
		{
		log = logger.clone(getClass());
		
		fKeyCommandGenerator = keyCommandGenerator;
		fKeyFunction = new SNKeyFunction(log);
		fKeyUp = new SNKeyUp(log);
		fKeyMenu = new SNKeyMenu(log);
		fKeyLeft = new SNKeyLeft(log);
		fKeySelect = new SNKeySelect(log);
		fKeyRight = new SNKeyRight(log);
		fKeyModifier = new SNKeyModifier(log);
		fKeyDown = new SNKeyDown(log);
		fKeyFocus = new SNKeyFocus(fKeyCommandGenerator, log);
		fKeyCancel = new SNKeyCancel(log);
		}

	
	
	/**
	 * Enables or disables the Alphanumeric input.  
	 * <p>
	 * Creates the Numpad Alphanumeric adaptor if necessary.
	 * 
	 * @param state		state of the Alphanumeric input
	 */
	public void enableAlphanumericInput(
			boolean		state)
		{
		if (fNumpadAlphanumericInputAdaptor == null)
			fNumpadAlphanumericInputAdaptor = new SNumpadAlphanumericInputAdaptor(this, fKeyCommandGenerator, log);
		
		SKeyboardState.setAlphanumericInputEnabledUser(state);
		}
	
	
	
	/**
	 * Converts the Numpad key pressed events into commands.
	 * 
	 * @param keyEvent	the key pressed event
	 * 
	 * @return a command representing the Numpad key
	 */
	public SCommand numpadKeyPressedToCommand(
			KeyEvent 	keyEvent)
		{
		char keyChar = keyEvent.getKeyChar();
		int keyCode = keyEvent.getKeyCode();
		
		if (numbersBlockKeysEnabled(keyEvent, keyChar, keyCode))
			return fCommand;
			
		if (numbersBlockKeysDisabled(keyEvent, keyChar, keyCode))
			return fCommand;
			
		if (peripheralBlockKeys(keyEvent, keyChar, keyCode))
			return fCommand;
			
		return fKeyCommandGenerator.makeKeyCommand(keyEvent, '\0'); 
		}





	/**
	 * Calls the Numpad Alphanumeric input adaptor when the Alphanumeric input mode is on.
	 * Otherwise performs the default operation.
	 * 
	 * @param keyEvent	the key pressed event
	 * @param keyChar	character associated with the Numpad key
	 * @param keyCode	code associated with the Numpad key
	 * 
	 * @return true if the Numpad key was processed; otherwise false 
	 * 
	 * @see #numbersBlockKeysDefaultOperation
	 * @see SNumpadAlphanumericInputAdaptor#numbersBlockKeysAlphanumericInput
	 */
	private boolean numbersBlockKeysEnabled(
			KeyEvent 	keyEvent, 
			char 		keyChar,
			int			keyCode)
		{	// Check for Alphanumeric input mode
		if (SKeyboardState.getAlphanumericInputEnabledUser())
			{	// Alphanumeric input mode is on.  
			// Clear the command in order the previous command does not get executed
			// when Alphanumeric input mode is on and get's switched of
			fCommand = null;
			
			if (fNumpadAlphanumericInputAdaptor == null)	
				//  Create the NumpadAlphanumericInputAdaptor in case just enabled
				fNumpadAlphanumericInputAdaptor = new SNumpadAlphanumericInputAdaptor(this, fKeyCommandGenerator, log);
			
			// Call the NumpadAlphanumericInputAdaptor
			return fNumpadAlphanumericInputAdaptor.numbersBlockKeysAlphanumericInput(keyEvent, keyCode);
			}
		else	
			//  The Alphanumeric input mode is off.  Perform normal (default) processing
			return numbersBlockKeysDefaultOperation(keyEvent, keyCode);
		}



	
	/**
	 * Processes the Numpad number keys pressed events when the Alphanumeric input mode is off.
	 * 
	 * @param keyEvent	the key pressed event
	 * @param keyCode	code associated with the Numpad key
	 * 
	 * @return true if the Numpad key was processed; otherwise false 
	 */
	private boolean numbersBlockKeysDefaultOperation(
			KeyEvent 	keyEvent,
			int			keyCode)
		{
		// Clear the command
		fCommand = null;
		
		// Clear the active key
		fKeyActive = null;
		
		// Get the current function and modifier
		SGridState.Functions function = SGridState.getFunction();
		SGridState.Modifiers modifier = SGridState.getModifier();
		
		// Set default function marker
		char functionMarker = '\0';
		
		// Process an active Numpad key
		if (keyCode == KeyEvent.VK_NUMPAD7)
			{	// Numpad 7 = FUNCTION key
			fKeyActive = fKeyFunction;
			
			// Reset modifier
			fKeyModifier.resetModifier();
			
			// Advance to the next function
			fKeyFunction.nextFunction(SGridState.getFunction());
			
			// Speak the function
			TCTTSHub.cancel();
			TCTTSHub.speakAsyncAlways(fKeyFunction.getName() + " " + fKeyFunction.getSpeechText());
			
			// Return without generating a command
			return true;
			}	
		else if (keyCode == KeyEvent.VK_NUMPAD8)
			{	// Numpad 8 = UP key
			fKeyActive = fKeyUp;
			functionMarker = fKeyUp.getCommandFunctionMarker(function, modifier);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD9)
			{	// Numpad 9 = MENU key
			fKeyActive = fKeyMenu;
			functionMarker = fKeyMenu.getCommandFunctionMarker(function, modifier);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD4)
			{	// Numpad 4 = LEFT key
			fKeyActive = fKeyLeft;
			functionMarker = fKeyLeft.getCommandFunctionMarker(function, modifier);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD5)
			{	// Numpad 5 = SELECT key
			fKeyActive = fKeySelect;
			functionMarker = fKeySelect.getCommandFunctionMarker(function, modifier);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD6)
			{	// Numpad 6 = RIGHT key
			fKeyActive = fKeyRight;
			functionMarker = fKeyRight.getCommandFunctionMarker(function, modifier);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD1)
			{	// Numpad 1 = MODIFIER key
			fKeyActive = fKeyModifier;
			
			// Reset function
			fKeyFunction.resetFunction();
			
			// Advance to the next modifier
			fKeyModifier.nextModifier(modifier);
			
			// Speak the modifier
			TCTTSHub.cancel();
			TCTTSHub.speakAsyncAlways(fKeyModifier.getName() + " " + fKeyModifier.getSpeechText());
			
			// Return without generating a command
			return true;
			}
		else if (keyCode == KeyEvent.VK_NUMPAD2)
			{	// Numpad 2 = DOWN key
			fKeyActive = fKeyDown;
			functionMarker = fKeyDown.getCommandFunctionMarker(function, modifier);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD3)
			{	// Numpad 3 = FOCUS key
			fKeyActive = fKeyFocus;
			functionMarker = fKeyFocus.getCommandFunctionMarker(keyEvent, function, modifier);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD0)
			{	// Numpad 0 = CANCEL key
			// Reset modifier
			fKeyModifier.resetModifier();
			
			fKeyActive = fKeyCancel;
			functionMarker = fKeyCancel.getCommandFunctionMarker(function, modifier);
			}
		else
			return false;
		
		// Generate command
		fCommand = fKeyCommandGenerator.makeKeyCommand(keyEvent, functionMarker);

		// Suppress the reset modifier if Mode is SHIFT and key is FOCUS
		if ( (fKeyActive instanceof SNKeyFocus) &&
			 SGridState.getModifier().equals(SGridState.Modifiers.SHIFT) )
			return true;
		
		// Reset modifier conditionally
		fKeyModifier.resetModifierConditionally();
		
		return true;
		}




	
	/**
	 * Processes the Numpad keypad arrow keys, which are optionally enabled.
	 * 
	 * @param keyEvent	the key pressed event
	 * @param keyChar	character associated with the Numpad key
	 * @param keyCode	code associated with the Numpad key
	 * 
	 * @return true if the Numpad key was processed; otherwise false 
	 */
	private boolean numbersBlockKeysDisabled(
			KeyEvent 	keyEvent, 
			char 		keyChar,
			int			keyCode)
		{
		// Clear the command
		fCommand = null;

		boolean shiftKey = fKeyCommandGenerator.getShiftStandardKey();
		boolean ctrlKey = fKeyCommandGenerator.getCtrlStandardKey();
		
		// Keypad Up without Shift or Control
		if (keyCode == KeyEvent.VK_KP_UP && !shiftKey && !ctrlKey)
			fCommand = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u00c1');
		// Keypad Left without Shift or Control
		else if (keyCode == KeyEvent.VK_KP_LEFT && !shiftKey && !ctrlKey)
			fCommand = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u00bf');
		// Keypad Left without Shift but with Control
		else if (keyCode == KeyEvent.VK_KP_LEFT && !shiftKey && ctrlKey)
			fCommand = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'F');
		// Keypad Right without Shift or Control
		else if (keyCode == KeyEvent.VK_KP_RIGHT && !shiftKey && !ctrlKey)
			fCommand = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u00be');
		// Keypad Right without Shift but with Control
		else if (keyCode == KeyEvent.VK_KP_RIGHT && !shiftKey && ctrlKey)
			fCommand = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'E');
		// Keypad Down without Shift or Control
		else if (keyCode == KeyEvent.VK_KP_DOWN && !shiftKey && !ctrlKey)
			fCommand = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u00c0');
		else
			return false;
		
		return true;
		}




	
	/**
	 * Processes the peripheral Numpad keys.
	 * 
	 * @param keyEvent	the key pressed event
	 * @param keyChar	character associated with the Numpad key
	 * @param keyCode	code associated with the Numpad key
	 * 
	 * @return true if the Numpad key was processed; otherwise false 
	 */
	private boolean peripheralBlockKeys(
			KeyEvent 	keyEvent, 
			char 		keyChar,
			int			keyCode)
		{
		// Clear the command
		fCommand = null;
		
		TCTTSHub.cancel();
		TCTTSHub.speakAlways("Key unused");
		
		if (keyCode == KeyEvent.VK_DECIMAL)
			{	// Decimal
			return false;
			}
		
		if (keyCode == KeyEvent.VK_DIVIDE)
			{	// Divide
			return false;
			}
		
		if (keyCode == KeyEvent.VK_MULTIPLY)
			{	// Multiply
			return false;
			}
		
		if (keyCode == KeyEvent.VK_SUBTRACT)
			{	// Subtract
			return false;
			}
		
		if (keyCode == KeyEvent.VK_ADD)
			{	// Add
			return false;
			}
		
		return false;
		}





	
	/**
	 * Converts the Numpad key long events into any command associated with the long events.
	 * 
	 * @param keyEvent	the key pressed event
	 * 
	 * @return a command representing the Numpad key long event
	 */
	public SCommand longKeys(
			KeyEvent	keyEvent)
		{
		// Check to see if the Alphanumeric input mode is on
		if (SKeyboardState.getAlphanumericInputEnabledUser())
			{	// Call the NumpadAlphanumericInputAdaptor
			if (fNumpadAlphanumericInputAdaptor == null)	
				//  Create the NumpadAlphanumericInputAdaptor in case just enabled
				fNumpadAlphanumericInputAdaptor = new SNumpadAlphanumericInputAdaptor(this, fKeyCommandGenerator, log);
			
			// Call the NumpadAlphanumericInputAdaptor
			fNumpadAlphanumericInputAdaptor.longKeysAlphanumericInput(keyEvent);
			
			return null;
			}
		
		// Perform default (normal) processing
		return longKeysDefaultOperation(keyEvent);
		}
	
	
	
	
	
	/**
	 * Handles the NumPad long keys when the Alphanumeric input mode is off (default).
	 * <p>
	 * Converts long key events into any command associated with the long events.
	 * 
	 * @param keyEvent	the key pressed event
	 * 
	 * @return a command representing long Numpad key event
	 */
	private SCommand longKeysDefaultOperation(
			KeyEvent	keyEvent)
		{
		int keyCode = keyEvent.getKeyCode();
		SCommand command = null;
		
		// Cancel any TTS which may be playing
		TCTTSHub.cancel();
		
		if (keyCode == KeyEvent.VK_NUMPAD7)
			{	// Numpad 7 = FUNCTION key
			// Reset modifier
			fKeyModifier.resetModifier();
			
			// Reset function
			fKeyFunction.resetFunction();
			
			// Speak the name of the reset function
			TCTTSHub.speakAlways(fKeyFunction.getName() + " " + fKeyFunction.getSpeechText());

			return null;
			}	
		else if (keyCode == KeyEvent.VK_NUMPAD8)
			{	// Numpad 8 = UP key
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u001d');
			}
		else if (keyCode == KeyEvent.VK_NUMPAD9)
			{	// Numpad 9 = MENU key
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'm');
			}
		else if (keyCode == KeyEvent.VK_NUMPAD4)
			{	// Numpad 4 = LEFT key
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'V');
			}
		else if (keyCode == KeyEvent.VK_NUMPAD5)
			{	// Numpad 5 = SELECT key
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'D');
			}
		else if (keyCode == KeyEvent.VK_NUMPAD6)
			{	// Numpad 6 = RIGHT key
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'Z');
			}
		else if (keyCode == KeyEvent.VK_NUMPAD1)
			{	// Numpad 1 = MODIFIER key
			SGridState.Functions function = SGridState.getFunction();
			
			if (!function.equals(SGridState.Functions.NONE))
				{
				TCTTSHub.speakAlways("The Menu key is not available in Function " + fKeyFunction.getText());
				command = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\0');
				}
			else 
				command = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'M');
			}
		else if (keyCode == KeyEvent.VK_NUMPAD2)
			{	// Numpad 2 = DOWN key
			if (!SDalneNixConstants.ALPHANUMERIC_INPUT_FEATURE_AVAILABLE)
				{	// Alphanumeric feature not available 	
				TCTTSHub.speakAsyncAlways("Key reserved for future use");
				return null;
				}
			
			// Check for Context Help mode
			if (SGlobalInfo.getContextHelpInputMode())
				{	// Context Help command
				command = fKeyCommandGenerator.makeKeyCommand(keyEvent, 'n');
				}
			// Check to see if the Alphanumeric input settings are enabled
			else if (!SKeyboardState.getAlphanumericInputEnabledSettings())
				{	// The Alphanumeric input settings are disabled
				TCTTSHub.speakAsyncAlways("Alphanumeric input disabled.  The Alphanumeric input can be enabled in Global settings > Alphanumeric input settings");
				}
			else
				{	// Enable the Alphanumeric input mode
				enableAlphanumericInput(true);			
				
				// Initialize the Numpad Alphanumeric input mode
				fNumpadAlphanumericInputAdaptor.initialize();
				}
			}
		else if (keyCode == KeyEvent.VK_NUMPAD3)
			{	// Numpad 3 = FOCUS key
			// Cancel any TTS which may be playing
			TCTTSHub.cancel();
			
			// Get the current location command
			command = fKeyFocus.getCurrentLocationCommand(keyEvent);
			}
		else if (keyCode == KeyEvent.VK_NUMPAD0)
			{	// Numpad 0 = CANCEL key
			// Check for Context Help mode
			if (!SGlobalInfo.getContextHelpInputMode())
				{	// Send a Escape
				TCTTSHub.speakAlways("Escape");
				command = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\u0002');
				}
			else 
				{	// Context Help cancel = Escape and close any open Tasks 
				TCTTSHub.speakAlways("Escape to abort and close Tasks. Set the Modifier to None.");	
				command = STouchCommandGenerator.makeTouchCommand('R');
				}
			}
		
		else
			{	// Long key unused
			TCTTSHub.speakAlways("Long key unused");
			command = fKeyCommandGenerator.makeKeyCommand(keyEvent, '\0');
			}
		
		return command;
		}
	}
