package dalneNix.swing.keyboard.alphanumeric.help;

import core.utilities.Beep;
import core.utilities.StackTrace;

import dalneNix.swing.keyboard.SKeyboardConstants;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.SAlphanumericInputBase;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import log.common.CascadingLoggerInterface;

import main.hub.SITStateHub;
import main.hub.STTSControlHub;

import selbeMex.hub.TCTTSHub;

/**
 *
 *	Alphanumeric input help manager provides the user with information
 *	about the current state of an Alphanumeric input session
 *	at the request of the user.
 *	Help can be requested from the Alphanumeric input system
 *
 */
public class SAlphanumericInputHelpManager {
	private CascadingLoggerInterface log;
	/**
	 * Single shared instance; only the logger from the first getInstance call is used.
	 */
	private static SAlphanumericInputHelpManager fAlphanumericInputHelpManager;
	private boolean fCurrentControlTypeEdit = false;

	private SHelpNumpadList fHelpNumpadList;
	private SHelpTouchList fHelpTouchList;
	private List<SHelpItem> fHelpList;

	private int fHelpListIndex = 0;

	/**
	 * The control type is read only here, so the edit flag reflects the control in focus when the
	 * instance was first created.
	 */
	private SAlphanumericInputHelpManager(CascadingLoggerInterface logger){
		log = logger.clone(getClass());

		String currentControlType = SITStateHub.getCurrentControlType();
		// Where we are in the system currently as some help messages will change their meaning
		fCurrentControlTypeEdit = false;
		// Null counts as not edit; the test is a case-sensitive substring match.
		if ((currentControlType != null) && (
				// Is this a edit1 or edit2 control
				(currentControlType.contains("Edit")))) {
			fCurrentControlTypeEdit = true;
		}

		fHelpNumpadList = new SHelpNumpadList();
		fHelpTouchList = new SHelpTouchList();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized SAlphanumericInputHelpManager getInstance(
			final CascadingLoggerInterface logger){
		if(fAlphanumericInputHelpManager == null){
			fAlphanumericInputHelpManager =
					new SAlphanumericInputHelpManager(logger);
		}
		return fAlphanumericInputHelpManager;
	}

	/*
	 * Next Help Type
	 * Cycle between Help message and Help list
	 */
	public void nextType() {

		SKeyboardConstants.HelpTypes helpType = SKeyboardState.getHelpType();

		if (helpType.equals(SKeyboardConstants.HelpTypes.INPUT)) {
			SKeyboardState.setHelpType(SKeyboardConstants.HelpTypes.LIST);
		} else if (helpType.equals(SKeyboardConstants.HelpTypes.LIST)) {
			SKeyboardState.setHelpType(SKeyboardConstants.HelpTypes.INPUT);
		}

	}

	/**
	 * The source must be exactly "numpad" or "touch"; otherwise the current list and index are
	 * kept and an error is spoken and logged.
	 */
	public void loadList() throws IOException {

		// Determine command source to load correct help list
		if (SKeyboardState.getCommandSource().equals("numpad")) {
			loadNumPadList();
		} else if (SKeyboardState.getCommandSource().equals("touch")) {
			loadTouchList();
		} else {
			// Error Command Source incorrectly determined
			TCTTSHub.speakAsyncAlways("Error identifying command source");
			log.error("Error in loadList method: Standard keyboard wrongly identified as command source");
		}

	}

	/**
	 * Rebuilds the list from the current state and restarts at the first item.
	 */
	private void loadNumPadList() throws IOException {
		fHelpList = fHelpNumpadList.loadHelpList();
		fHelpListIndex = 0;
		infoItem();
		infoPosition();
	}

	private void loadTouchList() throws IOException {
		fHelpList = fHelpTouchList.loadHelpList();
		fHelpListIndex = 0;
		infoItem();
		infoPosition();
	}

	public void up() throws IOException {

		// No wrap at the first item: it is repeated and a beep marks the limit.
		if (this.fHelpListIndex > 0) {
			this.fHelpListIndex--;
			infoItem();
			infoPosition();
		} else {
			infoItem();
			infoPosition();
			Beep.beep();
		}
	}

	public void home() throws IOException {
		if (this.fHelpListIndex > 0) {
			this.fHelpListIndex = 0;
		}
		infoItem();
		infoPosition();
	}

	public void down() throws IOException {
		// Needs a loaded list. At the last item, or on an empty list, the index stays and a beep
		// follows.
		if (this.fHelpListIndex < this.fHelpList.size() -1) {
			this.fHelpListIndex++;
			infoItem();
			infoPosition();
		} else {
			infoItem();
			infoPosition();
			Beep.beep();
		}
	}

	public void end() throws IOException {
		// On an empty list the index becomes -1; nothing is spoken since both speaking methods
		// check the size.
		this.fHelpListIndex = this.fHelpList.size() - 1;
		infoItem();
		infoPosition();
	}

	// Select help list item
	public void select(Object object) {
		Method method;
		// A missing method, wrong object type or exception inside the action is only logged;
		// nothing is spoken.
		try {
			// Get the items action method name
			String methodName = fHelpList.get(fHelpListIndex).actionMethodName;
			if (methodName.equals("actionClose")) {
				// We can not call actionClose method on SAlphanumericInputBase
				return;
			}
			// Get the method from SAlphanumericInputBase
			method = SAlphanumericInputBase.class.getDeclaredMethod(methodName);
			// Allow us to  access the method
			method.setAccessible(true);
			// Invoke the method on an instance of SAlphanumericInputBase
			method.invoke(object);
		} catch (Exception ex) {
			// We catch all exceptions - if we get to this state
			// any issues will require careful debugging
			log.error("Error in select method:\n"
					+ StackTrace.stackToString(ex));
		}
	}

	public void infoItem() {

		if (this.fHelpList.size() > 0) {
			SHelpItem helpItem = this.fHelpList.get(this.fHelpListIndex);
			// For example "Up 8 - Scrolls up the suggested words."
			String helpItemMessage = helpItem.interactionMessage + " - " + helpItem.actionMessage + ".";
			// Log and Speak help item
			STTSControlHub.setLastMessage(helpItemMessage);
			TCTTSHub.speakAsyncAlways(helpItemMessage);
		}

	}

	public void infoPosition() throws IOException {
		int listSize = this.fHelpList.size();
		if (listSize > 0) {
			// One-based: index 0 in a list of 20 is spoken as "1 of 20".
			TCTTSHub.speakAsyncAlways((this.fHelpListIndex  + 1) + " of " + listSize);
		}
	}

	public void helpLocationMessage() {
		// Word entry takes precedence over the edit flag; the vocabulary mode is spoken second,
		// only when vocabulary is enabled.
		String message = null;

		// Editing a Word
		if (SKeyboardState.getWordEntryUser()) {
			message = "Word entry edit";
		} else if (fCurrentControlTypeEdit) {
			message = "Key entry edit";
		} else {
			message = "Key entry";
		}
		TCTTSHub.speakAsyncAlways(message);

		// We do not want to give this information if the vocabulary is not enabled
		if  (SKeyboardState.isVocabularyEnabled()) {
			// If vocabulary is enabled then add in addtional info - tells
			// conteext of help key
			if (SKeyboardState.isVocabularyAutoCompleteEnabled()) {
				message = "Auto complete";
			} else {
				message = "Spell check";
			}
			TCTTSHub.speakAsyncAlways(message);
		}

	}

	/*
	 * Key Unused in Help List
	 */
	public void infoKeyUnusedInHelpList() {

		if (SKeyboardState.getCommandSource().equals("numpad")) {
			TCTTSHub.speakAsyncAlways("Key unused in Help list, use the Up, Down and Select keys. To end Help mode press Escape 0 long");
		} else if (SKeyboardState.getCommandSource().equals("touch")) {
			TCTTSHub.speakAsyncAlways("Key unused in Help list, use the Up, Down and Select keys. To end Help mode use the Back GestureRight then Up");
		} else {
			// Error Command Source incorrectly determined
			TCTTSHub.speakAsyncAlways("Error identifying command source");
			log.error("Error in infoKeyUnusedInHelpList method: Standard keyboard wrongly identified as command source");
		}
	}

}
