/*
 * Turns mouse activity from the whole application into gesture start, step and completion calls on
 * an STouchProcessor. The constructor copies three settings from the processor and starts a
 * central receiver with this object as its listener. A gesture begins on a press or, in touch pad
 * mode, on a move step larger than MIN_MOVE_DISTANCE. Press-started gestures complete only on
 * release. Move-started ones complete when a timer armed on each move fires, after which the mouse
 * is recentred. The synchronized start and complete methods share the started, completed and
 * pressed-origin flags, so the processor gets at most one start call per completion.
 */
package dalneNix.swing.touch;

import dalneNix.swing.TimedOperation;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

import log.common.CascadingLoggerInterface;

public class SGestureMouseEventManipulator implements MouseInputListener {

	private CascadingLoggerInterface log;

	/**
	 * Compared with the sum of the x and y screen deltas between successive moves: from (100,100)
	 * to (103,104) gives 3+4=7, which exceeds 5.
	 */
	private static final int MIN_MOVE_DISTANCE = 5;
	/**
	 * Of these source tags, only MOUSE_PRESSED and MOUSE_RELEASED are compared; the others just
	 * mark a non-press source.
	 */
	private static final String MOUSE_PRESSED = "MP";
	private static final String MOUSE_RELEASED = "MR";
	private static final String MOUSE_MOVED = "MV";
	private static final String GESTURE_TIMEOUT = "GT";

	private STouchProcessor fTouchProcessor;
	private SCentralTouchMouseEventReceiver fCentralTouchMouseEventReceiver;

	/**
	 * The three settings are copied once in the constructor, so later changes in the processor are
	 * not seen here.
	 */
	private boolean fGesturesEnabled = true;
	private boolean fTouchPadMode = false;
	private boolean fActivateKeyOnRelease = false;

	private GestureWithinLimitOperation fGestureWithinLimitOperation;

	/**
	 * Baseline for the next move distance; null means the next move only records itself.
	 */
	private MouseEvent fMoveEvent;
	/**
	 * True while a move-started gesture is open; the timer action clears it.
	 */
	private boolean fVirtualKeyPressed = false;

	private SRobotControl fRobotControl;

	private boolean fStartedWithMousePressed = false;
	private boolean fGestureProcessingStarted = false;
	private boolean fGestureProcessingCompleted = false;
	/**
	 * Tracks the button state so completion recentres the mouse only while the button is up.
	 */
	private boolean fMouseReleased = true;

	public SGestureMouseEventManipulator(STouchProcessor touchProcessor,
			CascadingLoggerInterface logger) {
		log = logger.clone(getClass());
		fTouchProcessor = touchProcessor;

		fGesturesEnabled = fTouchProcessor.getGesturesEnabled();
		fTouchPadMode = fTouchProcessor.getTouchPadMode();
		fActivateKeyOnRelease = fTouchProcessor.getActivateKeyOnRelease();

		fRobotControl = SRobotControl.getInstance();

		fCentralTouchMouseEventReceiver = new SCentralTouchMouseEventReceiver(
				this);
		// From here on, every mouse event in the application reaches this object.
		fCentralTouchMouseEventReceiver.start();

		fGestureWithinLimitOperation = new GestureWithinLimitOperation();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Set before the mode check so the state stays accurate even when the press is otherwise
		// ignored.
		fMouseReleased = false;
		// In touch pad mode without activate-on-release, presses never start gestures; moves do.
		if (fTouchPadMode && !fActivateKeyOnRelease) {
			return;
		}

		startProcessingGesture(e, MOUSE_PRESSED);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		fMouseReleased = true;
		if (fTouchPadMode && !fActivateKeyOnRelease) {
			return;
		}

		completeProcessingGesture(e, MOUSE_RELEASED);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		processMouseMoved(e);
	}

	private void processMouseMoved(MouseEvent e) {
		if (!fGesturesEnabled) {
			return;
		}
		
		if (!fTouchPadMode) {
			return;
		}

		if (!fRobotControl.isMoveEventEnabled()) {
			return;
		}

		if (fMoveEvent == null) {
			fMoveEvent = e;
			return;
		}

		int distance = getMoveDistance(e);
		if (distance > MIN_MOVE_DISTANCE) {
			if (!fVirtualKeyPressed) {
				//mimic the press of a key to indicate a gesture is started
				fVirtualKeyPressed = true;
				startProcessingGesture(e, MOUSE_MOVED);
			}

			//process a gesture
			fTouchProcessor.processGesture(e);
		}

		// The baseline moves on every event, so the distance is per step and not cumulative: steps
		// of 3 px never exceed 5.
		fMoveEvent = e;
		// Armed on every move, so the move gesture ends once moves stop long enough for the timer
		// to fire.
		fGestureWithinLimitOperation.start(250);
	}

	private int getMoveDistance(MouseEvent e) {
		int distance = 0;

		distance += Math.abs(fMoveEvent.getXOnScreen() - e.getXOnScreen());
		distance += Math.abs(fMoveEvent.getYOnScreen() - e.getYOnScreen());

		return distance;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Drags are forwarded whatever the enabled flag or mode.
		fTouchProcessor.processGesture(e);
	}

	private class GestureWithinLimitOperation extends TimedOperation {
		@Override
		public void action() {
			//we use this class to be informed a mouse move gesture has finished
			if (fVirtualKeyPressed) {
				// Cleared first, so completion receives null and the next move only records a new
				// baseline.
				fMoveEvent = null;
				completeProcessingGesture(fMoveEvent, GESTURE_TIMEOUT);
			}

			// Cleared whether or not a gesture was open.
			fVirtualKeyPressed = false;
		}
	}

	private synchronized void startProcessingGesture(MouseEvent e, String source) {
		if (source.equals(MOUSE_PRESSED)) {
			//the mouse pressed source of this gesture, completes as usual on mouse release
			fStartedWithMousePressed = true;
		} else {
			//the mouse moved source, completes only on timeout
			fStartedWithMousePressed = false;
		}

		// A later source still overwrites fStartedWithMousePressed, so a move after a press makes
		// the gesture complete on timeout.
		if (!fGestureProcessingStarted) {
			fGestureProcessingStarted = true;
			fTouchProcessor.startProcessingGesture(e);
		}

		fGestureProcessingCompleted = false;
	}

	private synchronized void completeProcessingGesture(MouseEvent e,
			String source) {
		// Cleared before the check, so the next start reaches the processor even when this
		// completion is deferred.
		fGestureProcessingStarted = false;

		// A timeout arriving during a press-started gesture is ignored.
		if (fStartedWithMousePressed && !source.equals(MOUSE_RELEASED)) {
			//as the gesture was started with a mouse press it must
			//also be ended with a mouse release
			return;
		}

		// Stops a second completion, such as a release after a timeout already completed the
		// gesture.
		if (!fGestureProcessingCompleted) {
			fGestureProcessingCompleted = true;

			fTouchProcessor.completeProcessingGesture(e);

			// Recentres only after move-started gestures and while the button is up.
			if (fMouseReleased && !fStartedWithMousePressed) {
				// move the mouse back to the centre of the screen
				fRobotControl.moveMouseScreenCentre();
			}

			fStartedWithMousePressed = false;
		}
	}
}
