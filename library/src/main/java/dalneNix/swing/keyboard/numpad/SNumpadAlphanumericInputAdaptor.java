/*
 * Turns numpad key presses into alphanumeric text entry. There are two entry points:
 * numbersBlockKeysAlphanumericInput for short presses and longKeysAlphanumericInput for long
 * presses. Each stores the key event, cancels speech and routes one of the ten numpad digits. With
 * help and help input enabled it speaks that key's help message, with help enabled but help input
 * off it drives the help manager, and otherwise it calls an inherited action method. Resolved
 * characters pass through processKeyCommand or processStringCommand, which write each character
 * into the stored event, build a command with the key command generator and hand it to the GUI
 * interaction service.
 */
package dalneNix.swing.keyboard.numpad;

import core.utilities.StackTrace;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.keyboard.SKeyCommandGenerator;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputBase;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputFunctionManager;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputModifierManager;
import dalneNix.swing.keyboard.alphanumeric.SWordEditHandler;
import dalneNix.swing.keyboard.alphanumeric.help.SHelpActionMessage;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleInformation;
import dalneNix.swing.keyboard.alphanumeric.table.STableInput;
import dalneNix.swing.keyboard.alphanumeric.vocabulary.SVocabularyRouter;

import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.naming.OperationNotSupportedException;

import log.common.CascadingLoggerInterface;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * Alphanumeric input adaptor driven by the numpad keys (short and long presses).
 */

public class SNumpadAlphanumericInputAdaptor extends SAlphanumericInputBase
{

	/**
	 * Numpad key handler; here it is only used to switch alphanumeric input off in
	 * disableAlphanumericInputState.
	 */
	private SNumpadKeys fNumpadKeys;
	/**
	 * Last event received by either entry point. The command-building methods overwrite its key
	 * char and reuse it as the template for every generated command, so one entry point must have
	 * set it before those methods run.
	 */
	private KeyEvent fKeyEvent;
	/**
	 * Builds commands from fKeyEvent plus a one-character marker: 'U' for typed characters, 'c' in
	 * the multi-backspace loop, or whatever marker the base class passes to sendCommand(char).
	 */
	private SKeyCommandGenerator fKeyCommandGenerator;

	/**
	 * The logger is cloned for this class so its entries carry this class. fAlphanumericInput is
	 * read from the function manager, so the manager must be assigned before it.
	 */
	public SNumpadAlphanumericInputAdaptor(SNumpadKeys numpadKeys, SKeyCommandGenerator keyCommandGenerator, CascadingLoggerInterface logger)
	{
		log = logger.clone(getClass());
		fNumpadKeys = numpadKeys;
		fKeyCommandGenerator = keyCommandGenerator;
		fFunctionManager = SAlphanumericInputFunctionManager.getInstance();
		fModifierManager = SAlphanumericInputModifierManager.getInstance();
		fAlphanumericInput = fFunctionManager.getAlphanumericInput();
		fBrailleInformation = new SBrailleInformation();
		fWordEditHandler = SWordEditHandler.getInstance(log);
		fVocabularyRouter = SVocabularyRouter.getInstance(log);
	}

	/**
	 * Exceptions from base initialization are logged here instead of reaching the caller.
	 */
	@Override
	public void initialize()
	{
		try
		{
			super.initialize();
		}
		catch (Exception e)
		{
			log.error("Error in initialize method:\n" + StackTrace.stackToString(e));
		}
	}

	/**
	 * The key code is passed in separately rather than read from the event. Returns true for any
	 * of the ten numpad digits and false for other keys or when an action throws, in which case
	 * the error is logged. In help list mode, 8 and 2 move up and down, 5 selects, and the other
	 * keys announce that they are unused.
	 */
	public boolean numbersBlockKeysAlphanumericInput(KeyEvent keyEvent, int keyCode)
	{
		try
		{
			fKeyEvent = keyEvent;
			// Stops any speech still in progress before this key's feedback starts.
			TCTTSHub.cancel();
			if (keyCode == KeyEvent.VK_NUMPAD7)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageFunction());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionFunction();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD8)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageUp());
						return true;
					}
					else
					{
						fHelpManager.up();
						return true;
					}
				}
				else
				{
					actionUp();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD9)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageBackspace());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionBackspace();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD4)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageLeft());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionLeft();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD5)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSelect());
						return true;
					}
					else
					{
						// Alphanumeric input is closed first, then this adaptor is given to the
						// help manager's select.
						actionClose();
						fHelpManager.select(this);
						return true;
					}
				}
				else
				{
					actionSelect();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD6)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageRight());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionRight();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD1)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageModifier());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionModifier();
					return true;
				}
			}

			else if (keyCode == KeyEvent.VK_NUMPAD2)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageDown());
						return true;
					}
					else
					{
						fHelpManager.down();
						return true;
					}
				}
				else
				{
					actionDown();
					return true;
				}
			}

			else if (keyCode == KeyEvent.VK_NUMPAD3)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSpace());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionSpace();
					return true;
				}
			}

			else if (keyCode == KeyEvent.VK_NUMPAD0)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageCancel());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionCancel();
					return true;
				}
			}
			// Non-numpad keys are not consumed, so the caller can still handle them.
			return false;
		}
		catch (Exception e)
		{
			log.error("Error in numbersBlockKeysAlphanumericInput method:\n" + StackTrace.stackToString(e));
			return false;
		}
	}

	/**
	 * Branch order matters. Vocabulary mode wins first, then braille key swap (only when input is
	 * not a table), then table input, then normal input. With swap on, select and down trade
	 * roles: select steps down here, and actionDown does the segment handling. Segment counts 1, 2
	 * and 3 map to processCommand(true), processBrailleOptions and processBrailleNumber; any other
	 * count does nothing.
	 */
	@Override
	protected void actionSelect() throws OperationNotSupportedException, IOException
	{
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.select();
			// After a vocabulary item is chosen the vocabulary is switched off;
			// setVocabularyGridState is empty in this class.
			fVocabularyRouter.disableVocabulary();
			setVocabularyGridState(false);
		}
		else if ((!(fAlphanumericInput instanceof STableInput)) && (SKeyboardState.getBrailleSwapKeysEnabledSettings()))//apply key swap (when not Table input)
		{
			//Ignore any modifiers in the braille swap case.
			fAlphanumericInput.down();
			// The identifier is read right after down() so that it names the entry just reached.
			// It is submitted, with keySelect false, only when the input reports automatic
			// submission.
			fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
			if (fAlphanumericInput.submitAutomatically())
			{
				processCommand(false);
			}
		}
		else if (fAlphanumericInput instanceof STableInput)
		{
			processCommand(true);
		}
		else //"normal" alphanumeric input i.e. not table or braille swap key case
		{
			int segmentCount = fAlphanumericInput.getBrailleSegmentCount();
			if (segmentCount == 1)
			{
				processCommand(true);
			}
			else if (segmentCount == 2)
			{
				processBrailleOptions();
			}
			else if (segmentCount == 3)
			{
				processBrailleNumber();
			}
		}
	}

	/**
	 * Mirrors actionSelect. When braille swap is on, the segment-count handling runs here, and the
	 * plain down step belongs to select.
	 */
	@Override
	protected void actionDown() throws IOException, OperationNotSupportedException
	{
		if (SKeyboardState.isVocabularyEnabled())
		{
			fVocabularyRouter.down();
		}
		else if ((!(fAlphanumericInput instanceof STableInput)) && (SKeyboardState.getBrailleSwapKeysEnabledSettings()))//apply key swap (when not Table input)
		{
			int segmentCount = fAlphanumericInput.getBrailleSegmentCount();
			if (segmentCount == 1)
			{
				processCommand(true);
			}
			else if (segmentCount == 2)
			{
				processBrailleOptions();
			}
			else if (segmentCount == 3)
			{
				processBrailleNumber();
			}
		}
		else//"normal" alphanumeric input i.e. not table or braille swap key case
		{
			fAlphanumericInput.down();
			fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();
			if (fAlphanumericInput.submitAutomatically())
			{
				processCommand(false);
			}
		}
	}

	/**
	 * This adaptor has nothing to release on shutdown.
	 */
	@Override
	protected void actionShutdown()
	{
	}

	/**
	 * The key code is read from the event itself. Several keys differ from the short-press
	 * pattern. For 9, only the help input flag is checked. For 4 and 6, vocabulary mode picks home
	 * or end, and otherwise autocomplete or spell check. For 1, the help modifier lock action runs
	 * in every state. For 0, close runs in every state, after the close message when help is
	 * enabled.
	 */
	public boolean longKeysAlphanumericInput(KeyEvent keyEvent)
	{
		try
		{
			fKeyEvent = keyEvent;
			TCTTSHub.cancel();
			int keyCode     = keyEvent.getKeyCode();
			if (keyCode == KeyEvent.VK_NUMPAD7)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageFunctionReset());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionFunctionReset();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD8)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageEntryType());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionEntryType();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD9)
			{
				if (SKeyboardState.isHelpInputEnabled())
				{
					TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageContent());
					return true;
				}
				else
				{
					actionContent();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD4)
			{
				if (SKeyboardState.isVocabularyEnabled())
				{
					if (SKeyboardState.isHelpEnabled())
					{
						if (SKeyboardState.isHelpInputEnabled())
						{
							TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageHome());
							return true;
						}
						else
						{
							fHelpManager.infoKeyUnusedInHelpList();
							return true;
						}
					}
					else
					{
						actionHome();
						return true;
					}
				}
				else
				{
					if (SKeyboardState.isHelpEnabled())
					{
						if (SKeyboardState.isHelpInputEnabled())
						{
							TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageAutoComplete());
							return true;
						}
						else
						{
							fHelpManager.infoKeyUnusedInHelpList();
							return true;
						}
					}
					else
					{
						actionAutoComplete();
						return true;
					}
				}
			}

			else if (keyCode == KeyEvent.VK_NUMPAD5)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageAddWordToPersonalDictionary());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionAddWordToPersonalDictionary();
					return true;
				}
			}

			else if (keyCode == KeyEvent.VK_NUMPAD6)
			{
				if (SKeyboardState.isVocabularyEnabled())
				{
					if (SKeyboardState.isHelpEnabled())
					{
						if (SKeyboardState.isHelpInputEnabled())
						{
							TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageEnd());
							return true;
						}
						else
						{
							fHelpManager.infoKeyUnusedInHelpList();
							return true;
						}
					}
					else
					{
						actionEnd();
						return true;
					}
				}
				else
				{
					if (SKeyboardState.isHelpEnabled())
					{
						if (SKeyboardState.isHelpInputEnabled())
						{
							TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSpellCheck());
							return true;
						}
						else
						{
							fHelpManager.infoKeyUnusedInHelpList();
							return true;
						}
					}
					else
					{
						actionSpellCheck();
						return true;
					}
				}
			}

			else if (keyCode == KeyEvent.VK_NUMPAD1)
			{
				// Marks the command source as the numpad before the lock toggle runs.
				SKeyboardState.setCommandSource("numpad");
				actionHelpModifierLock();
				return true;
			}
			else if (keyCode == KeyEvent.VK_NUMPAD2)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageBrailleHelp());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					actionBrailleHelp();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD3)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					if (SKeyboardState.isHelpInputEnabled())
					{
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageWhereAmI());
						return true;
					}
					else
					{
						fHelpManager.infoKeyUnusedInHelpList();
						return true;
					}
				}
				else
				{
					// Spoken asynchronously just before the where-am-I action runs.
					TCTTSHub.speakAsyncAlways("You are in");
					actionWhereAmI();
					return true;
				}
			}
			else if (keyCode == KeyEvent.VK_NUMPAD0)
			{
				if (SKeyboardState.isHelpEnabled())
				{
					TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageClose());
				}
				actionClose();
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			log.error("Error in longKeysAlphanumericInput method:\n" + StackTrace.stackToString(e));
			return false;
		}
	}

	/**
	 * Wraps the base processing so any exception is logged and not passed up to the key handlers.
	 */
	@Override
	protected void processCommand(boolean keySelect)
	{
		try
		{
			super.processCommand(keySelect);
		}
		catch (Exception e)
		{
			log.error("Error in processCommand method:\n" + StackTrace.stackToString(e));
		}
	}

	/**
	 * For a word entry user, the identifier goes to the word edit handler unchanged. Otherwise a
	 * single-character identifier is spoken synchronously unless the current control is an edit
	 * control, and then sent as one 'U' key command. A longer identifier is spoken asynchronously
	 * and typed one character at a time. For example, "a" yields one command and "the" yields
	 * three, for 't', 'h' and 'e'. An empty identifier takes the string path, and its typing loop
	 * sends nothing.
	 */
	@Override
	protected void processKeyCommand()
	{
		try
		{
			if (SKeyboardState.getWordEntryUser())
			{
				SKeyboardState.setCommandSource("numpad");
				fWordEditHandler.keyAction(fKeyIdentifier);
			}
			else
			{
				if (fKeyIdentifier.length() == 1)
				{
					if (!fCurrentControlTypeEdit)
					{
						TCTTSHub.speakAlways(fKeyIdentifier);
					}
					char keyChar = fKeyIdentifier.charAt(0);
					fKeyEvent.setKeyChar(keyChar);
					SCommand command = fKeyCommandGenerator.makeKeyCommand(fKeyEvent, 'U');
					// The generator may return null; nothing is sent in that case.
					if (command != null)
					{
						sendCommand(command);
					}
				}
				else
				{
					TCTTSHub.speakAsyncAlways(fKeyIdentifier);
					processStringCommand(fKeyIdentifier);
				}
			}
		}
		catch (Exception e)
		{
			log.error("Error in processKeyCommand method:\n" + StackTrace.stackToString(e));
		}
	}

	/**
	 * The trimmed string is added to the user autocomplete dictionary, but the untrimmed string is
	 * typed. For example, " hi " adds "hi" and sends four key commands, spaces included. Speech is
	 * disabled for the whole loop.
	 */
	@Override
	protected void processStringCommand(String string)
	{
		try
		{
			fVocabularyRouter.addWordToAutoCompleteDictionaryUser(string.trim());
			TCTTSHub.disableSetSpeakAndCancel(true, false);
			for (int n = 0; n < string.length(); n++)
			{
				String charString = string.substring(n, n + 1);
				char keyChar = charString.charAt(0);
				fKeyEvent.setKeyChar(keyChar);
				SCommand command = fKeyCommandGenerator.makeKeyCommand(fKeyEvent, 'U');
				if (command != null)
				{
					// A failed send is logged inside sendCommand and does not stop the loop, so
					// the remaining characters are still sent.
					sendCommand(command);
				}
			}
		}
		catch (Exception e)
		{
			log.error("Error in processStringCommand method:\n" + StackTrace.stackToString(e));
		}
		finally
		{
			try
			{
				// The 50 ms pause runs before speech is re-enabled. An interruption only cuts the
				// pause short; the re-enable call still runs.
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
			TCTTSHub.disableSetSpeakAndCancel(false, true);
		}
	}

	/**
	 * Sends backspaceNumber commands built with marker 'c' from the stored event; zero or a
	 * negative count sends none. Speech is disabled around the loop and restored in finally, as in
	 * processStringCommand.
	 */
	private void processMultiBackspaceCommand(int backspaceNumber)
	{
		try
		{
			TCTTSHub.disableSetSpeakAndCancel(true, false);
			for (int n = 0; n < backspaceNumber; n++)
			{
				sendCommand(fKeyCommandGenerator.makeKeyCommand(fKeyEvent, 'c'));
			}
		}
		catch (Exception e)
		{
			log.error("Error in processMultiBackspaceCommand method:\n" + StackTrace.stackToString(e));
		}
		finally
		{
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
			TCTTSHub.disableSetSpeakAndCancel(false, true);
		}
	}

	/**
	 * Uses fKeyEvent as it stands, so the key char is whatever was last written into it.
	 */
	@Override
	protected void sendCommand(char functionMarker)
	{
		sendCommand(fKeyCommandGenerator.makeKeyCommand(fKeyEvent, functionMarker));
	}

	/**
	 * Commands go only to the GUI interaction service. Any exception is logged and not rethrown,
	 * so callers in loops carry on with the next character.
	 */
	@Override
	protected void sendCommand(SCommand command)
	{
		try
		{
			//restrict to GUI only
			SGUIInteractionService.getInstance().process(command);
		}
		catch (Exception err)
		{
			log.error("Error in sendRemoteCommand method:\n" + StackTrace.stackToString(err));
		}
	}

	/**
	 * Switches the numpad keys handler out of alphanumeric mode.
	 */
	@Override
	protected void disableAlphanumericInputState()
	{
		fNumpadKeys.enableAlphanumericInput(false);
	}

	@Override
	protected void setVocabularyGridState(boolean state)
	{
		//Not implemented for the numpad keys version.
	}

	/**
	 * Speaks a fixed notice that points the user to the long press of 0 to leave alphanumeric
	 * input.
	 */
	private void infoUnused()
	{
		TCTTSHub.speakAsyncAlways("Key unused in Alphanumeric input. Use the Escape (0 long) key to return to Default input");
	}
}
