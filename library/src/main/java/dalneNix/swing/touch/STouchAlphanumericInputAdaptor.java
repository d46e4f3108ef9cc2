/*
 * Turns touch input into alphanumeric keyboard actions for Braille or grid entry, speaking
 * feedback through the speech hub. Input arrives either as an already chosen virtual key or as a
 * stroke string such as "UL" or "LDR". Each dispatch cancels current speech, then checks help
 * mode: with help input on it speaks the help text for that key, with help on but input off it
 * drives the help list, otherwise it runs the inherited action. Chosen characters become touch
 * commands passed one at a time to the GUI interaction service; multi-character keys are sent in a
 * loop while speech set/cancel is held off.
 */
package dalneNix.swing.touch;

import core.utilities.StackTrace;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputBase;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputFunctionManager;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputModifierManager;
import dalneNix.swing.keyboard.alphanumeric.SWordEditHandler;
import dalneNix.swing.keyboard.alphanumeric.help.SHelpActionMessage;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.SBrailleInformation;
import dalneNix.swing.keyboard.alphanumeric.table.STableInput;
import dalneNix.swing.keyboard.alphanumeric.vocabulary.SVocabularyRouter;

import java.io.IOException;

import javax.naming.OperationNotSupportedException;

import log.common.CascadingLoggerInterface;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

/**
 * This class embodies keyboard alphanumeric input. It contains the
 * Braille and Grid Keyboard alphanumeric input.
 * 
 */
public class STouchAlphanumericInputAdaptor extends SAlphanumericInputBase {

	/**
	 * Reference to alphanumeric input owner instance.
	 */
	private STouchProcessor fTouchProcessor;

	/**
	 * Indicates if the Key Active should be set to Key Down on initialization.
	 */
	private boolean fAutoTopSegmentKeyActiveDown = true;

	/**
	 * Constructor for STouchAlphanumericInputAdaptor.
	 * 
	 * @param touchProcessor
	 */
	public STouchAlphanumericInputAdaptor(STouchProcessor touchProcessor, CascadingLoggerInterface logger) {
		// The given logger is cloned for this class, so log lines from this adaptor are tagged
		// with it rather than with the caller.
		log = logger.clone(this.getClass());
		fTouchProcessor = touchProcessor;
		// Both managers come from getInstance, so every adaptor shares the same function and
		// modifier state.
		fFunctionManager = SAlphanumericInputFunctionManager.getInstance();
		fModifierManager = SAlphanumericInputModifierManager.getInstance();

		// The current input object is read from the function manager once, here; actionSelect,
		// actionDown and processKeyCommand all call through this reference.
		fAlphanumericInput = fFunctionManager.getAlphanumericInput();

		// Each adaptor gets its own Braille information, while the word edit handler and
		// vocabulary router below are shared singletons.
		fBrailleInformation = new SBrailleInformation();
		fWordEditHandler = SWordEditHandler.getInstance(log);
		fVocabularyRouter = SVocabularyRouter.getInstance(log);

	}

	public void initialize() {
		// The base initialize must run first; then, while the auto flag is set, Down becomes the
		// active key. The hub waits out queued speech before the active key is announced, so the
		// announcement comes after earlier speech rather than cancelling it. Any exception is
		// logged and swallowed, so callers never see a failed start.
		try {
			super.initialize();

			if (fAutoTopSegmentKeyActiveDown) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyDown());
				TCTTSHub.waitForSpeech();
				fTouchProcessor.gestureKeyActiveMessage("", "", true, true);
			}

		} catch (Exception ex) {
			log.error("Error in initialize method:\n" + StackTrace.stackToString(ex));
		}
	}

	/**
	 * This method handles key action for the specified key.
	 * 
	 * @param keyActive
	 */
	public void processAlphanumericInputKeyAction(SVKey keyActive) {
		// Speech is cancelled before any branch so feedback from the previous key never overlaps
		// the new one. A key of a class not tested below falls through every branch and does
		// nothing, silently.
		try {

			// flush queue and cancel active utterance before new actions
			TCTTSHub.cancel();

			if (keyActive == null) {
				// A null key is announced instead of being treated as an error.
				TCTTSHub.speakAsyncAlways("No key active");
			} else if (keyActive instanceof SVKeyFunction) {
				// if in help
				if (SKeyboardState.isHelpEnabled()) {
					// if input
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageFunction());
					} else {
						// In the help list only Up, Down and Select have a list action; every
						// other key just reports that it is unused there.
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionFunction();
				}
			} else if (keyActive instanceof SVKeyUp) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageUp());
					} else {
						// Example: Up with help on and help input off moves the help list up; with
						// help input on it speaks the Up help text; with help off it runs
						// actionUp.
						fHelpManager.up();
					}
				} else {
					actionUp();
				}
			} else if (keyActive instanceof SVKeyMenu) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						// The menu key is spoken and acted on as backspace.
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageBackspace());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionBackspace();
				}
			} else if (keyActive instanceof SVKeyLeft) {
				if (SKeyboardState.isHelpEnabled()) {
					// if input
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageLeft());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionLeft();
				}
			} else if (keyActive instanceof SVKeySelect) {
				if (SKeyboardState.isHelpEnabled()) {
					// if input
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSelect());
					} else {
						// The input is closed first, then this adaptor is handed to the help
						// manager's select, so the chosen help item acts on a closed input.
						actionClose();
						fHelpManager.select(this);
					}
				} else {
					actionSelect();
				}
			} else if (keyActive instanceof SVKeyRight) {
				if (SKeyboardState.isHelpEnabled()) {
					// if input
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageRight());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionRight();
				}
			} else if (keyActive instanceof SVKeyModifier) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageModifier());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionModifier();
				}
			} else if (keyActive instanceof SVKeyDown) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageDown());
					} else {
						fHelpManager.down();
					}
				} else {
					actionDown();
				}
			} else if (keyActive instanceof SVKeyFocus) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSpace());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					// The focus key is spoken and acted on as space.
					actionSpace();
				}
			}

		} catch (Exception ex) {
			log.error("Error in processAlphanumericInputKeyAction method:\n" + StackTrace.stackToString(ex));
		}
	}

	/**
	 * This method processes key select gestures for this service.
	 * 
	 * @param gesture
	 * @return
	 */
	private boolean processAlphanumericInputKeyGesture(String gesture) {
		// Maps the nine single-stroke gestures onto virtual keys: UL Function, U Up, UR Menu
		// (backspace), L Left, UD Select, R Right, DL Modifier, D Down, DR Focus (space). Help
		// handling matches processAlphanumericInputKeyAction. Matching is exact and case sensitive
		// through equals. A null gesture throws inside the try, is logged, and yields false.
		try {
			// flush queue and cancel active utterance before new actions
			TCTTSHub.cancel();

			// if UL
			if (gesture.equals("UL")) {
				// Unlike the key-action path, each gesture first records its virtual key as active
				// on the touch processor, so later key-based calls see the key the gesture stood
				// for.
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyFunction());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageFunction());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionFunction();
				}
				// Returning true stops the caller from also trying the action gesture table.
				return true;
			}

			// if U
			if (gesture.equals("U")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyUp());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageUp());
					} else {
						fHelpManager.up();
					}
				} else {
					actionUp();
				}
				return true;
			}

			// if UR
			if (gesture.equals("UR")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyMenu());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageBackspace());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionBackspace();
				}
				return true;
			}

			// if L
			if (gesture.equals("L")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyLeft());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageLeft());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionLeft();
				}
				return true;
			}

			// if UD
			if (gesture.equals("UD")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeySelect());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSelect());
					} else {
						// As with the Select key, the input is closed before the help manager's
						// select receives this adaptor.
						actionClose();
						fHelpManager.select(this);
					}
				} else {
					actionSelect();
				}
				return true;
			}

			// if R
			if (gesture.equals("R")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyRight());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageRight());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionRight();
				}
				return true;
			}

			// if DL
			if (gesture.equals("DL")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyModifier());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageModifier());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionModifier();
				}
				return true;
			}

			// if D
			if (gesture.equals("D")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyDown());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageDown());
					} else {
						fHelpManager.down();
					}
				} else {
					actionDown();
				}
				return true;
			}

			// if DR
			if (gesture.equals("DR")) {
				fTouchProcessor.setKeyActive(fTouchProcessor.getKeyFocus());
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSpace());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionSpace();
				}
				return true;
			}

		} catch (Exception ex) {
			log.error("Error in processAlphanumericInputKeyGesture method:\n" + StackTrace.stackToString(ex));
		}
		// Reached both when no gesture matched and after a logged exception, so the caller treats
		// an error the same as an unknown stroke.
		return false;
	}

	/**
	 * This method processes the select action which has different meaning
	 * depending on the keyboard input method.
	 * 
	 * @throws IOException
	 * @throws OperationNotSupportedException
	 */
	protected void actionSelect() throws IOException, OperationNotSupportedException {
		// In vocabulary mode, Select takes the current vocabulary entry, turns vocabulary off and
		// returns the grid layout to its normal form, in that order. Otherwise a table input
		// always submits. A Braille input branches on its segment count: 1 submits the character,
		// 2 opens the options, 3 enters a number. Any other count does nothing.
		if (SKeyboardState.isVocabularyEnabled()) {
			fVocabularyRouter.select();
			fVocabularyRouter.disableVocabulary();
			setVocabularyGridState(false);
		} else {
			if (fAlphanumericInput instanceof STableInput) {
				// The true argument marks this submit as coming from Select, unlike the automatic
				// submit in actionDown, which passes false.
				processCommand(true);
			} else {
				int segmentCount = fAlphanumericInput.getBrailleSegmentCount();
				if (segmentCount == 1) {
					processCommand(true);
				} else if (segmentCount == 2) {
					processBrailleOptions();
				} else if (segmentCount == 3) {
					processBrailleNumber();
				}
			}
		}
	}

	/**
	 * Special the actionDown() method in super class to issues key identifier as
	 * message.
	 * 
	 * @throws IOException
	 */
	protected void actionDown() throws IOException {
		if (SKeyboardState.isVocabularyEnabled()) {
			// With vocabulary on, Down moves through the vocabulary and the input's key identifier
			// is left unchanged.
			fVocabularyRouter.down();
		} else {
			fAlphanumericInput.down();

			// issue key identifier which may be different occasionally, for instance a
			// letter key
			fKeyIdentifier = fAlphanumericInput.getKeyIdentifier();

			// Inputs that submit automatically send the key at once on Down, with keySelect false
			// because no Select was made.
			if (fAlphanumericInput.submitAutomatically()) {
				processCommand(false);
			}
		}
	}

	/**
	 * Special the actionShutdown() method in super class to log the shutdown type.
	 */
	protected void actionShutdown() {
		// The shutdown is logged before it is requested, so the entry is written before the
		// framework goes down.
		log.notify("User Shutdown by gesture");
		SGUIInteractionService.getInstance().getFrameworkShutdown().shutdown();
	}

	/**
	 * This method processes a gesture as a key gesture or an action gesture.
	 * 
	 * @param gesture
	 */
	public void processAlphanumericInputGesture(String gesture) {
		// Key gestures are tried first, then action gestures; the two tables share no strings, so
		// the order does not change which branch runs. When the key table misses, speech is
		// cancelled twice, once in each method.
		if (processAlphanumericInputKeyGesture(gesture)) {
			return;
		} else if (processAlphanumericInputActionGesture(gesture)) {
			return;
		} else {
			TCTTSHub.speakAsyncAlways("Gesture not recognized: " + gesture);
		}
	}

	/**
	 * This method processes gesture actions for this service.
	 * 
	 * @param gesture
	 * @return
	 */
	private boolean processAlphanumericInputActionGesture(String gesture) {
		// Action gestures do not change the processor's active key. RU and LR always close the
		// input, speaking the close help text first when help is on. LD always sets the command
		// source and toggles the help modifier lock, whatever the help state.
		try {
			// flush queue and cancel active utterance before new actions
			TCTTSHub.cancel();

			// LU
			if (gesture.equals("LU")) {
				// if in help
				if (SKeyboardState.isHelpEnabled())
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageFunctionReset());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				else {
					// This else pairs with the outer help check, so the function reset runs only
					// when help is off, as in the other branches.
					actionFunctionReset();
				}
				return true;
			}

			// RU
			if (gesture.equals("RU")) {
				if (SKeyboardState.isHelpEnabled()) {
					TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageClose());
				}
				actionClose();
				return true;
			}

			// ULD
			if (gesture.equals("ULD")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageEntryType());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionEntryType();
				}
				return true;
			}

			// URD
			if (gesture.equals("URD")) {

				// This branch tests only the help input flag, so the content action runs whenever
				// help input is off, whether help is on or not.
				if (SKeyboardState.isHelpInputEnabled()) {
					TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageContent());
				} else {
					actionContent();
				}
				return true;
			}

			// RL
			if (gesture.equals("RL")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageCancel());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionCancel();
				}
				return true;
			}

			// LR
			if (gesture.equals("LR")) {
				if (SKeyboardState.isHelpEnabled()) {
					TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageClose());
				}
				actionClose();
				return true;
			}

			// LUR
			if (gesture.equals("LUR")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageAutoComplete());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionAutoComplete();
				}
				return true;
			}

			// LDR
			if (gesture.equals("LDR")) {
				if (SKeyboardState.isHelpEnabled()) {
					// if input
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageHome());
					} else {
						fHelpManager.home();
					}
				} else {
					actionHome();
				}
				return true;
			}

			// RUL
			if (gesture.equals("RUL")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageSpellCheck());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionSpellCheck();
				}
				return true;
			}

			// RDL
			if (gesture.equals("RDL")) {
				if (SKeyboardState.isHelpEnabled()) {
					// if input
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageEnd());
					} else {
						fHelpManager.end();
					}
				} else {
					actionEnd();
				}
				return true;
			}

			// DU
			if (gesture.equals("DU")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageAddWordToPersonalDictionary());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionAddWordToPersonalDictionary();
				}
				return true;
			}

			// LD
			if (gesture.equals("LD")) {
				// The command source is set to "touch" before the lock action runs, so that action
				// sees where the command came from.
				SKeyboardState.setCommandSource("touch");
				actionHelpModifierLock();
				return true;
			}

			// DLU
			if (gesture.equals("DLU")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageBrailleHelp());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionBrailleHelp();
				}
				return true;
			}

			// DRU
			if (gesture.equals("DRU")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageWhereAmI());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					// "You are in" is queued before the where-am-I action, so the spoken answer
					// follows that lead-in.
					TCTTSHub.speakAsyncAlways("You are in");
					actionWhereAmI();
				}
				return true;
			}

			// RD
			if (gesture.equals("RD")) {
				if (SKeyboardState.isHelpEnabled()) {
					if (SKeyboardState.isHelpInputEnabled()) {
						TCTTSHub.speakAsyncAlways(SHelpActionMessage.getMessageShutdown());
					} else {
						fHelpManager.infoKeyUnusedInHelpList();
					}
				} else {
					actionShutdown();
				}
				return true;
			}

		} catch (Exception ex) {
			log.error("Error in processAlphanumericInputActionGesture method:\n" + StackTrace.stackToString(ex));
		}
		return false;
	}

	/**
	 * This method processes the command for key and also for modifier and word
	 * modes.
	 * 
	 * @param keySelect
	 */
	protected void processCommand(boolean keySelect) {
		try {
			// The base class does the work; wrapping it here keeps a failed submit from reaching
			// the gesture and key handlers, which would otherwise log it under their own name.
			super.processCommand(keySelect);
		} catch (Exception ex) {
			log.error("Error in processCommand method:\n" + StackTrace.stackToString(ex));
		}
	}

	/**
	 * This method sends a key command for a character.
	 */
	protected void processKeyCommand() {
		try {
			// if in word edit state
			if (SKeyboardState.getWordEntryUser()) {
				SKeyboardState.setCommandSource("touch");
				fWordEditHandler.keyAction(fKeyIdentifier);

			} else {
				// A one-character identifier is sent as a single command. Any other length is
				// treated as a string key, such as an accented or capital form from the modifier
				// definitions.
				if (fKeyIdentifier.length() == 1) {
					if (!fCurrentControlTypeEdit) {
						// The character is spoken synchronously, so it finishes before the command
						// is sent, but only when the focused control is not an edit field.
						TCTTSHub.speakAlways(fKeyIdentifier);
					}

					char keyChar = fKeyIdentifier.charAt(0);
					SCommand command = STouchCommandGenerator.makeTouchCharCommand(keyChar);
					// A null command from the generator is skipped without comment, so a character
					// it cannot map produces no input.
					if (command != null)
						sendCommand(command);
				} else { // string keys such as those defined in the definition file for Accent and Cap
							// Modifier
					TCTTSHub.speakAsyncAlways(fKeyIdentifier);
					processStringCommand(fKeyIdentifier);
				}
			}
		} catch (Exception ex) {
			log.error("Error in processKeyCommand method:\n" + StackTrace.stackToString(ex));
		}
	}

	/**
	 * Send Multiple Key command for a string such as a modifier accented characters
	 * or CAPS.
	 * 
	 * @param string
	 */
	protected void processStringCommand(String string) {
		try {

			// The trimmed string is added to the user's auto-complete dictionary before any
			// character is sent. Example: " Ab " is stored as "Ab", while all four characters,
			// spaces included, are still sent by the loop below.
			fVocabularyRouter.addWordToAutoCompleteDictionaryUser(string.trim());

			// Speech set/cancel is turned off with arguments (true, false) before the loop and
			// back on with (false, true) in the finally block, so it is restored even when sending
			// throws.
			TCTTSHub.disableSetSpeakAndCancel(true, false);

			for (int n = 0; n < string.length(); n++) {
				// Each position yields one char, sent in order; a null command for a character
				// skips only that character.
				String charString = string.substring(n, n + 1);
				char keyChar = charString.charAt(0);
				SCommand command = STouchCommandGenerator.makeTouchCharCommand(keyChar);
				if (command != null)
					sendCommand(command);
			}

		} catch (Exception ex) {
			log.error("Error in processStringCommand method:\n" + StackTrace.stackToString(ex));
		} finally {
			try {
				// A 50 ms pause comes before speech control is restored. An interruption cuts the
				// pause short, is ignored, and the restore still runs.
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
			TCTTSHub.disableSetSpeakAndCancel(false, true);
		}
	}

	/**
	 * This method send the specified command object to the Gui input controller.
	 * 
	 * @param command
	 */
	protected void sendCommand(SCommand command) {
		try {
			// Every command, whether built from a character or a function marker, goes to the
			// shared GUI interaction service. A failure is logged, not thrown, so a loop in
			// processStringCommand carries on with the next character.
			SGUIInteractionService.getInstance().process(command);
		} catch (Exception ex) {
			log.error("Error in sendCommand method:\n" + StackTrace.stackToString(ex));
		}
	}

	/**
	 * This method creates a command from the specified function marker and sends
	 * it. This is the method called by the local command methods.
	 * 
	 * @param functionMarker
	 */
	protected void sendCommand(char functionMarker) {
		// The marker is turned into a touch command and passed through the overload above, so
		// failures are logged the same way.
		sendCommand(STouchCommandGenerator.makeTouchCommand(functionMarker));
	}

	/**
	 * This method disables the alphanumeric input state.
	 */
	protected void disableAlphanumericInputState() {
		// Alphanumeric input is switched off on the touch processor that owns this adaptor.
		fTouchProcessor.enableAlphanumericInput(false);
	}

	/**
	 * This method sets the state for the vocabulary grid layout.
	 * 
	 * @param state
	 */
	protected void setVocabularyGridState(boolean state) {
		// true switches the processor to the vocabulary grid layout; actionSelect passes false to
		// leave it after a vocabulary choice.
		fTouchProcessor.customizeAlphanumericInputVocabularyGrid(state);
	}

	private void infoUnused() {
		TCTTSHub.speakAsyncAlways("Gesture unused in Alphanumeric input. "
				+ "Use the Back Gesture Right then Up or the Escape Gesture Left then Right to return to Default input");
	}

}
