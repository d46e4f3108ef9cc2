/*
 * Builds the ordered help list for numpad input. Each entry holds a key's spoken label, its
 * state-dependent description from SHelpActionMessage and the name of an SAlphanumericInputBase
 * method. Short presses come first, then long presses, ending with Escape, and the help manager
 * steps through entries in that order by index. Each entry passes one of four filters, so keys
 * with no use in the current vocabulary state are left out.
 */
package dalneNix.swing.keyboard.alphanumeric.help;

import dalneNix.swing.keyboard.SKeyboardState;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *	Create Help list as per the current state of the Alphanumeric input system
 *
 */
public class SHelpNumpadList {

	/**
	 * One list is reused across calls; loadHelpList clears and refills it and returns this same
	 * object, so a list held from an earlier call changes on the next load.
	 */
	private List<SHelpItem> fHelpList = new ArrayList<SHelpItem>();

	public List<SHelpItem> loadHelpList() {

		// Clearing first stops entries from piling up when the help list is reloaded.
		fHelpList.clear();

		// Function is number 7 on the numpad
		SHelpItem helpItem = new SHelpItem();
		// Description text is taken from the current state now and is not recomputed if that state
		// changes later.
		helpItem.actionMessage = SHelpActionMessage.getMessageFunction();
		helpItem.interactionMessage = "Function 7";
		// The name must match a no-argument method declared on SAlphanumericInputBase, because the
		// manager finds it by reflection when the item is selected.
		helpItem.actionMethodName = "actionFunction";
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageUp();
		helpItem.interactionMessage = "Up 8";
		helpItem.actionMethodName = "actionUp";
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageBackspace();
		helpItem.interactionMessage = "Backspace 9";
		helpItem.actionMethodName = "actionBackspace";
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageLeft();
		helpItem.interactionMessage = "Left 4";
		helpItem.actionMethodName = "actionLeft";
		// Left and Right are filtered on the spell check flag rather than the vocabulary flag, so
		// they stay listed in auto complete, where they change the suggested word length.
		addAllExcludeVocabularySpellCheck(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageSelect();
		helpItem.interactionMessage = "Select 5";
		helpItem.actionMethodName = "actionSelect";
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageRight();
		helpItem.interactionMessage = "Right 6";
		helpItem.actionMethodName = "actionRight";
		addAllExcludeVocabularySpellCheck(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageModifier();
		helpItem.interactionMessage = "Modifier 1";
		helpItem.actionMethodName = "actionModifier";
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageDown();
		helpItem.interactionMessage = "Down 2";
		helpItem.actionMethodName = "actionDown";
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageSpace();
		helpItem.interactionMessage = "Space 3";
		helpItem.actionMethodName = "actionSpace";
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageCancel();
		helpItem.interactionMessage = "Cancel 0";
		helpItem.actionMethodName = "actionCancel";
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageFunctionReset();
		helpItem.interactionMessage = "Function reset 7 long";
		helpItem.actionMethodName = "actionFunctionReset";
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageEntryType();
		helpItem.interactionMessage = "'Entry type' 8 long";
		helpItem.actionMethodName = "actionEntryType";
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageContent();
		helpItem.interactionMessage = "Content 9 long";
		helpItem.actionMethodName = "actionContent";
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageAutoComplete();
		helpItem.interactionMessage = "'Auto complete' 4 long";
		helpItem.actionMethodName = "actionAutoComplete";
		// 'Auto complete' and Home share 4 long but use opposite vocabulary filters, so exactly
		// one of them appears; Spell check and End do the same for 6 long.
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageHome();
		helpItem.interactionMessage = "Home 4 long";
		helpItem.actionMethodName = "actionHome";
		addIncludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageAddWordToPersonalDictionary();
		helpItem.interactionMessage = "'Add word to personal dictionary' 5 long";
		helpItem.actionMethodName = "actionAddWordToPersonalDictionary";
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageSpellCheck();
		helpItem.interactionMessage = "'Spell check' 6 long";
		helpItem.actionMethodName = "actionSpellCheck";
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageEnd();
		helpItem.interactionMessage = "End 6 long";
		helpItem.actionMethodName = "actionEnd";
		addIncludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageHelpModifierLock();
		helpItem.interactionMessage = "'Help / Modifier lock' 1 long";
		helpItem.actionMethodName = "actionHelpModifierLock";
		// Spoken by the manager as label, dash, description, for example "'Help / Modifier lock' 1
		// long - If the Modifier is set to None, toggles between Help and Help list modes."
		addAll(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageBrailleHelp();
		helpItem.interactionMessage = "'Braille help' 2 long";
		helpItem.actionMethodName = "actionBrailleHelp";
		addAllExcludeVocabulary(helpItem);

		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageWhereAmI();
		helpItem.interactionMessage = "'Where am I' 3 long";
		helpItem.actionMethodName = "actionWhereAmI";
		addAll(helpItem);

		// Escape is number 0 long on the numpad
		helpItem = new SHelpItem();
		helpItem.actionMessage = SHelpActionMessage.getMessageClose();
		helpItem.interactionMessage = "Escape 0 long";
		// The manager's select returns without invoking anything for this name, so Escape can be
		// read in the list but is not triggered from it.
		helpItem.actionMethodName = "actionClose";
		addAll(helpItem);

		// With vocabulary and spell check both off, the 10 unconditional, 8 non-vocabulary and 2
		// non-spell-check entries give 20; with both on, only 10 + 2 = 12 remain.
		return fHelpList;

	}

	private void addAll(SHelpItem helpItem) {
		fHelpList.add(helpItem);
	}

	/**
	 * Used for keys that are listed only in vocabulary mode, here Home and End.
	 */
	private void addIncludeVocabulary(SHelpItem helpItem) {
		if (SKeyboardState.isVocabularyEnabled()) {
			fHelpList.add(helpItem);
		}
	}

	private void addAllExcludeVocabulary(SHelpItem helpItem) {
		if (!SKeyboardState.isVocabularyEnabled()) {
			fHelpList.add(helpItem);
		}
	}

	/**
	 * Checks a separate spell check flag, so these entries can be kept while other
	 * vocabulary-excluded entries are dropped.
	 */
	private void addAllExcludeVocabularySpellCheck(SHelpItem helpItem) {
		if (!SKeyboardState.isVocabularySpellCheckEnabled()) {
			fHelpList.add(helpItem);
		}
	}

}
