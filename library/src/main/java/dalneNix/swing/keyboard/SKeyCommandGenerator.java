package dalneNix.swing.keyboard;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.keyboard.numpad.SLongKeyCommandGenerator;
import dalneNix.swing.keyboard.numpad.SNumpadKeys;
import dalneNix.swing.keyboard.standard.SStandardKeys;

import java.awt.event.KeyEvent;

import log.common.CascadingLoggerInterface;

import main.common.TCExtendedConfigProduct;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;

/**
 * Generates {@link main.kernal.SKeyCommand SKeyCommand} objects.
 * <p>
 * Decides if a keyboard event is created by a Standard key or a Numpad key. Standard keys are
 * converted by {@link SStandardKeys} with the state of Shift and Ctrl; Numpad keys by
 * {@link SNumpadKeys} (key grid with Function and Modifier), a Numpad key held for a second
 * by the {@link SLongKeyCommandGenerator}.
 */
public class SKeyCommandGenerator
{
	private CascadingLoggerInterface log;

	private SStandardKeys fStandardKeys;

	private SNumpadKeys fNumpadKeys;

	private SLongKeyCommandGenerator fLongKeyCommandGenerator;

	private SGUIInteractionService fSwingKeyCaptureService;

	private boolean fNumpadNavigationMode;

	// Numpad 0 (Cancel key) is pressed
	private boolean fCtrlNumpadKeyPressed = false;

	private boolean fShiftStandardKeyPressed = false;

	private boolean fCtrlStandardKeyPressed = false;

	// Another Standard key was pressed while Ctrl is pressed
	private boolean fStandardKeyPressedWithControl = false;



	public SKeyCommandGenerator(CascadingLoggerInterface logger)
		{
		log = logger.clone(getClass());
		fSwingKeyCaptureService = SGUIInteractionService.getInstance();

		fNumpadNavigationMode = TCExtendedConfigProduct.getNumpadNavigationMode();

		fStandardKeys = new SStandardKeys(this, log);
		fNumpadKeys = new SNumpadKeys(this, log);
		fLongKeyCommandGenerator = new SLongKeyCommandGenerator(fNumpadKeys);
		}



	/**
	 * Resets all of the key state flags.
	 */
	public void reset()
		{
		fCtrlNumpadKeyPressed = false;
		fShiftStandardKeyPressed = false;
		fCtrlStandardKeyPressed = false;
		fStandardKeyPressedWithControl = false;
		fLongKeyCommandGenerator.cancel();
		}



	public boolean getShiftStandardKey()
		{
		return fShiftStandardKeyPressed;
		}

	public boolean getCtrlStandardKey()
		{
		return fCtrlStandardKeyPressed;
		}

	public void setCtrlNumpadKey(boolean state)
		{
		fCtrlNumpadKeyPressed = state;
		}

	public void setShiftStandardKey(boolean state)
		{
		fShiftStandardKeyPressed = state;
		}

	public void setCtrlStandardKey(boolean state)
		{
		fCtrlStandardKeyPressed = state;
		}



	/**
	 * Tells if the key event comes from the Numpad key grid; Enter and the arrows at the
	 * Numpad location act as Standard keys.
	 */
	private boolean isNumpadKey(KeyEvent keyEvent)
		{
		int keyCode = keyEvent.getKeyCode();

		if (keyEvent.getKeyLocation() != KeyEvent.KEY_LOCATION_NUMPAD || !fNumpadNavigationMode)
			return false;

		return !(keyCode == KeyEvent.VK_ENTER ||
				 keyCode == KeyEvent.VK_UP ||
				 keyCode == KeyEvent.VK_DOWN ||
				 keyCode == KeyEvent.VK_LEFT ||
				 keyCode == KeyEvent.VK_RIGHT);
		}



	/**
	 * Tracks the modifier keys and starts the long press timer for Numpad keys.
	 *
	 * @param keyEvent	current key reported by the system
	 */
	public void keyPressed(KeyEvent keyEvent)
		{
		int keyCode = keyEvent.getKeyCode();

		if (isNumpadKey(keyEvent))
			{
			SKeyboardState.setCommandSource("numpad");

			if (keyCode == KeyEvent.VK_NUMPAD0)
				fCtrlNumpadKeyPressed = true;

			// Start the long press timer to generate any long command for this key
			fLongKeyCommandGenerator.startTimer(1000, keyEvent);
			}
		else
			{
			SKeyboardState.setCommandSource("standard");

			if (keyCode == KeyEvent.VK_SHIFT)
				fShiftStandardKeyPressed = true;
			else if (keyCode == KeyEvent.VK_CONTROL)
				fCtrlStandardKeyPressed = true;
			else if (fCtrlStandardKeyPressed)
				fStandardKeyPressedWithControl = true;
			}
		}



	/**
	 * Generates the command represented by the key released event.
	 *
	 * @param keyEvent		current key reported by the system
	 *
	 * @return key event as a command, or null if no command is generated
	 */
	public SCommand keyReleasedToCommand(KeyEvent keyEvent)
		{
		int keyCode = keyEvent.getKeyCode();

		if (isNumpadKey(keyEvent))
			{
			SKeyboardState.setCommandSource("numpad");

			if (keyCode == KeyEvent.VK_NUMPAD0)
				{
				if (!fCtrlNumpadKeyPressed)
					{	// a release without its press
					fLongKeyCommandGenerator.cancel();
					return null;
					}
				fCtrlNumpadKeyPressed = false;
				}

			if (fLongKeyCommandGenerator.isCommandFired())
				{	// The long command has already been fired
				fLongKeyCommandGenerator.cancel();
				return null;
				}

			fLongKeyCommandGenerator.cancel();

			return fNumpadKeys.numpadKeyPressedToCommand(keyEvent);
			}

		SKeyboardState.setCommandSource("standard");

		if (keyCode == KeyEvent.VK_SHIFT)
			{
			fCtrlStandardKeyPressed = false;
			fStandardKeyPressedWithControl = false;
			fShiftStandardKeyPressed = false;
			return null;
			}
		else if (keyCode == KeyEvent.VK_CONTROL)
			{
			fCtrlStandardKeyPressed = false;
			fShiftStandardKeyPressed = false;

			if (fStandardKeyPressedWithControl)
				{	// Ctrl was pressed and released with another Standard key
				fStandardKeyPressedWithControl = false;
				return null;
				}
			}

		return fStandardKeys.standardKeyPressedToCommand(keyEvent, fShiftStandardKeyPressed, fCtrlStandardKeyPressed);
		}



	/**
	 * Generates the command for the key represented by the key event.
	 *
	 * @param keyEvent			event reported by the system
	 * @param functionMarker	the function marker
	 *
	 * @return resulting key command
	 */
	public SCommand makeKeyCommand(KeyEvent keyEvent, char functionMarker)
		{
		SKeyCommand command = new SKeyCommand();

		command.type = '\u0001';
		command.function = functionMarker;
		command.id = fSwingKeyCaptureService.generateCommandID();
		command.character = keyEvent.getKeyChar();
		command.source = SKeyboardState.getCommandSource();

		return command;
		}
	}
