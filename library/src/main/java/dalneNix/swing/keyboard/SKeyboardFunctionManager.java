package dalneNix.swing.keyboard;

import dalneNix.swing.keyboard.SGridState.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * The KeyboardFunctionManager controls the function (Info, Clock, Speech, Audio, Custom, Find)
 * of the NumPad and touch key grid. The Function key cycles through the function group; a
 * function that is used moves to the front of the group, so it is reached first next time.
 */
public class SKeyboardFunctionManager {

	/**
	 * Created on the first getInstance call; until then SGridState's function is not set from
	 * here.
	 */
	private static SKeyboardFunctionManager fFunctionManager = null;

	// The order of the functions reached by the Function key; None is always first
	private List<Functions> fFunctionList;

	private SKeyboardFunctionManager() {
		fFunctionList = new ArrayList<Functions>();
		fFunctionList.add(Functions.NONE);
		fFunctionList.add(Functions.INFO);
		fFunctionList.add(Functions.CLOCK);
		fFunctionList.add(Functions.SPEECH);
		fFunctionList.add(Functions.AUDIO);
		fFunctionList.add(Functions.CUSTOM);
		fFunctionList.add(Functions.FIND);

		// The first getInstance call puts the shared SGridState function to None.
		resetFunction();
	}

	public static synchronized SKeyboardFunctionManager getInstance() {
		if (fFunctionManager == null) {
			fFunctionManager = new SKeyboardFunctionManager();
		}

		return fFunctionManager;
	}

	/**
	 * @return the name of the current function.
	 */
	public String getSpeechText() {
		String name = SGridState.getFunction().name();
		// Turns the enum name into a spoken word, e.g. SPEECH becomes "Speech".
		return name.charAt(0) + name.substring(1).toLowerCase();
	}

	/**
	 * Switch to the function that follows the given one in the function group.
	 */
	public synchronized void nextFunction(Functions function) {
		// indexOf gives -1 for a function not in the list, so that case also lands on index 0
		// (None). With seven entries, FIND at index 6 gives 7, which wraps to 0.
		int index = fFunctionList.indexOf(function) + 1;
		if (index >= fFunctionList.size()) {
			index = 0;
		}
		SGridState.setFunction(fFunctionList.get(index));
	}

	/**
	 * Set the function to None.
	 */
	public void resetFunction() {
		SGridState.setFunction(Functions.NONE);
	}

	/**
	 * Move the current (just used) function to the front of the function group.
	 */
	public synchronized void updateFunctionGroupOrder() {
		Functions function = SGridState.getFunction();
		// None is never moved, so it stays at index 0 and the Function key always passes through
		// it.
		if (function.equals(Functions.NONE)) {
			return;
		}
		// Remove, then insert at 1, keeps the list size the same. Using SPEECH turns [NONE, INFO,
		// CLOCK, SPEECH, ...] into [NONE, SPEECH, INFO, CLOCK, ...].
		fFunctionList.remove(function);
		fFunctionList.add(1, function);
	}

}
