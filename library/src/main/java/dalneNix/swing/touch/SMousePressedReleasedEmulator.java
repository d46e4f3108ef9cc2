/*
 * Shared singleton holding the emulated-press flag, the registered manipulator and a timer. An
 * emulated release calls the manipulator's processMouseReleased() and clears the flag. It happens
 * when the timer fires or whenever setMousePressed is called while a press is active.
 */
package dalneNix.swing.touch;

import dalneNix.swing.TimedOperation;

public class SMousePressedReleasedEmulator {

	private static SMousePressedReleasedEmulator fMousePressedReleasedEmulator;

	private SMouceEventManipulatorInterface fMouceEventManipulator;
	private TouchEmulationWithinLimitOperation fTouchEmulationWithinLimitOperation;
	private boolean fMousePressed = false;

	private SMousePressedReleasedEmulator() {
		fTouchEmulationWithinLimitOperation = new TouchEmulationWithinLimitOperation();
	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized SMousePressedReleasedEmulator getInstance() {
		if (fMousePressedReleasedEmulator == null) {
			fMousePressedReleasedEmulator = new SMousePressedReleasedEmulator();
		}
		return fMousePressedReleasedEmulator;
	}
	
	public void setMouceEventManipulator(SMouceEventManipulatorInterface mouceEventManipulator) {
		fMouceEventManipulator = mouceEventManipulator;
	}

	/**
	 * Calling this while pressed always emulates a release first, so setting true again releases
	 * and re-presses; with no manipulator registered, no release happens but the flag still takes
	 * the argument.
	 */
	public void setMousePressed(boolean mousePressed) {
		if (!mousePressed) {
			fTouchEmulationWithinLimitOperation.cancel();
		}
		if (fMousePressed) {
			emulateMouseRelease();
		}
		fMousePressed = mousePressed;
	}

	public boolean getMousePressed() {
		return fMousePressed;
	}

	public void startTimer() {
		// The timer is armed only while an emulated press is active.
		if (fMousePressed) {
			fTouchEmulationWithinLimitOperation.start(2000);
		}
	}

	private void emulateMouseRelease() {
		if (fMouceEventManipulator != null) {
			// The flag clears only if the callback returns normally; after a swallowed exception
			// it stays set until setMousePressed is called.
			try {
				fMouceEventManipulator.processMouseReleased();
				fMousePressed = false;
			} catch (Exception e) {
				// the key holding the mouse event manipulator
				// may no longer exist
			}
		}
	}

	private class TouchEmulationWithinLimitOperation extends TimedOperation {
		@Override
		public void action() {
			emulateMouseRelease();
		}
	}

}
