/*
 * Builds the spoken description of what each alphanumeric-input key does in the current keyboard
 * state. Each static method starts from a default sentence for plain key entry and overwrites it
 * from flags read from SKeyboardState. The vocabulary flag is checked first, then auto complete
 * versus spell check inside it, and word entry only when vocabulary is off. The methods keep no
 * state, so each call reflects the flags at that moment. SHelpNumpadList calls them while building
 * its list, so the text stays fixed once that list is loaded.
 */
package dalneNix.swing.keyboard.alphanumeric.help;

import core.common.TCConfigProduct;

import dalneNix.swing.keyboard.SKeyboardState;

/**
 *
 *	Creates Help message as per the current state of the Alphanumeric input system
 *
 */
public class SHelpActionMessage {

	/**
	 * Only the vocabulary flag matters here; auto complete and spell check both get the same
	 * dictionaries sentence.
	 */
	public static String getMessageFunction() {
		// This could change with modifiers
		String message = "Cycles between available key tables and braille";

		// Change message if spelling or vocabulary is enabled
		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Cycles between available dictionaries";
		}
		return message;
	}

	/**
	 * Vocabulary mode turns Up into scrolling the suggestions in both auto complete and spell
	 * check; word entry does not change this sentence.
	 */
	public static String getMessageUp() {
		// This could change with modifiers
		String message = "In key tables navigates to the previous row. In Braille inserts a segment with both dots";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Scrolls up the suggested words";
		}
		return message;
	}

	/**
	 * There are three outcomes in priority order: vocabulary on gives a mode-specific unused
	 * message, otherwise word entry redirects Backspace to the Word control, otherwise the default
	 * stands. For example, vocabulary off with word entry on yields the Word control sentence.
	 */
	public static String getMessageBackspace() {
		// This could change with modifiers
		String message = "Submits Backspace to the SpeakOn control in focus";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		} else {
			// This check is reached only when vocabulary is off, so a word-entry user in auto
			// complete still hears the unused message.
			if (SKeyboardState.getWordEntryUser()) {
				message = "Submits Backspace to the Word control";
			}
		}
		return message;
	}

	/**
	 * With vocabulary on, Left shortens suggestions in auto complete and is reported unused in
	 * spell check; getMessageRight mirrors this, lengthening them instead.
	 */
	public static String getMessageLeft() {
		// This could change with modifiers
		String message = "In key tables navigates to the previous column. In Braille inserts a segment with a left dot";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Reduces the maximum suggested word length";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	/**
	 * The vocabulary sentence replaces the default whether auto complete or spell check is active;
	 * word entry only changes the target from the control in focus to the Word control.
	 */
	public static String getMessageSelect() {
		// This could change with modifiers
		String message = "In key tables submits the key in focus to the SpeakOn control in focus. In Braille, action depends on the number of segments entered already";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Replaces the text in the Word control with the suggested word. Switches back to Alphanumeric input mode";
		} else {
			if (SKeyboardState.getWordEntryUser()) {
				message = "In key tables submits the key in focus to the Word control. In Braille, action depends on the number of segments entered already";
			}
		}
		return message;
	}

	public static String getMessageRight() {
		// This could change with modifiers
		String message = "In key tables navigates to the next coloumn. In Braille inserts a segment with a right dot";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Increases the maximum suggested word length";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	/**
	 * Word entry has no effect here; only the two vocabulary modes replace the default, each with
	 * its own unused message.
	 */
	public static String getMessageModifier() {
		// This could change with modifiers
		String message = "Cycles between available modifiers";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	/**
	 * Like Up, Down becomes suggestion scrolling in either vocabulary mode.
	 */
	public static String getMessageDown() {
		// This could change with modifiers
		String message = "In key tables navigates to the next row. In Braille inserts a segment with no dots";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Scrolls down the suggested words";
		}
		return message;
	}

	/**
	 * The vocabulary sentence wins over word entry; with vocabulary off and word entry on, the
	 * Word control text followed by a space is described as submitted.
	 */
	public static String getMessageSpace() {
		// This could change with modifiers
		String message = "Submits a space to the SpeakOn control in focus";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Replaces the text in the Word control with the suggested word. Submits this word followed by a space to the SpeakOn control in focus. Switches back to the 'Alphanumeric input' mode.";
		} else {
			if (SKeyboardState.getWordEntryUser()) {
				message = "Submits the text in the Word control followed by a space to the SpeakOn control in focus";
			}
		}
		return message;
	}

	/**
	 * In vocabulary mode only the speech cancelling part of the default is described.
	 */
	public static String getMessageCancel() {
		// This could change with modifiers
		String message = "Cancels key table and Braille operations, sets modifier to none and  cancels speech";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Cancels speech";
		}
		return message;
	}

	/**
	 * Same shape as the modifier message: a default for key or word entry, and one unused sentence
	 * per vocabulary mode.
	 */
	public static String getMessageFunctionReset() {
		// This could change with modifiers
		String message = "Resets function to Edit key table";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	public static String getMessageEntryType() {
		// This could change with modifiers
		String message = "Toggles between Key entry and Word entry";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	/**
	 * The target named in the sentence follows the same priority: the suggested word in vocabulary
	 * mode, the Word control in word entry, otherwise the control in focus.
	 */
	public static String getMessageContent() {
		// This could change with modifiers
		String message = "Announces and spells (if not more than 20 characters) the content of the control in focus";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Announces and spells (if not longer than 20 characters) the content of the suggested word in focus";
		} else {
			if (SKeyboardState.getWordEntryUser()) {
				message = "Announces and spells (if not more than 20 characters) the content of the Word control";
			}
		}
		return message;
	}

	public static String getMessageAutoComplete() {
		// This could change with modifiers
		String message = "Switches to AutoComplete mode";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	/**
	 * Vocabulary mode describes moving to the first suggestion; Home and End are the two items
	 * SHelpNumpadList lists only when vocabulary is enabled.
	 */
	public static String getMessageHome() {
		// This could change with modifiers
		String message = "Moves to the first character in the SpeakOn control in focus";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Scrolls to the first suggested word in the list";
		} else {
			if (SKeyboardState.getWordEntryUser()) {
				message = "Moves to the first character in the Word control";
			}
		}
		return message;
	}

	/**
	 * The default applies to key entry with vocabulary off; only a word-entry user outside
	 * vocabulary mode gets the real action described.
	 */
	public static String getMessageAddWordToPersonalDictionary() {
		// This could change with modifiers
		String message = "Key unused in Key entry mode";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		} else {
			if (SKeyboardState.getWordEntryUser()) {
				message = "Adds text in the Word control to the personal dictionary";
			}
		}
		return message;
	}

	public static String getMessageSpellCheck() {
		// This could change with modifiers
		String message = "Switches to SpellCheck mode";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	public static String getMessageEnd() {
		// This could change with modifiers
		String message = "Moves to the last character in the SpeakOn control in focus";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "Scrolls to the last word in the list";
		} else {
			if (SKeyboardState.getWordEntryUser()) {
				message = "Moves to the last character in the Word control";
			}
		}
		return message;
	}

	/**
	 * Vocabulary mode drops the modifier lock clause and keeps only the help toggle part.
	 */
	public static String getMessageHelpModifierLock() {
		// This could change with modifiers
		String message = "If the Modifier is set to None, toggles between Help and Help list modes. Otherwise locks / unlocks  the Modifier set";

		if (SKeyboardState.isVocabularyEnabled()) {
			message = "If the Modifier is set to None, toggles between Help and Help list modes.";
		}
		return message;
	}

	public static String getMessageBrailleHelp() {
		// This could change with modifiers
		String message = "When a function is set to Key table, the Braille sign for the key in focus is announced";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Key unused in AutoComplete mode";
			} else {
				message = "Key unused in SpellCheck mode";
			}
		}
		return message;
	}

	/**
	 * This message and the shutdown one are the only ones with no state branch.
	 */
	public static String getMessageWhereAmI() {
		// This could change with modifiers
		String message = "Announces the current mode and other relevant information";

		return message;
	}

	/**
	 * Without vocabulary the close action is described generically; with it, the sentence names
	 * which vocabulary mode is being left.
	 */
	public static String getMessageClose() {
		// This could change with modifiers
		String message = "Switches back to previous mode";

		if (SKeyboardState.isVocabularyEnabled()) {
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
					message = "Switches back from  AutoComplete mode to Alphanumeric input mode, resets Braille";
			} else {
				message = "Switches back from  SpellCheck mode to Alphanumeric input mode, resets Braille";
			}
		}
		return message;
	}

	/**
	 * The product caption is read on each call and concatenated, so the sentence follows whatever
	 * caption the configuration returns at that moment.
	 */
	public static String getMessageShutdown() {
		// This could change with modifiers
		String message = "Shuts down " + TCConfigProduct.getTCBrandCaption();

		return message;
	}

}
