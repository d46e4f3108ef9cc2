/*
 * Per-key listener that filters mouse events before passing them, with the key, to the shared
 * STouchProcessor. A press is remembered, and on release a synthetic click built from the press is
 * sent if the pointer moved less than MAX_CLICK_DISTANCE. Drags inside that range are swallowed.
 * In touch pad mode without activate-on-release, real presses are ignored; instead, large moves
 * emulate a press and drag. The shared SMousePressedReleasedEmulator later calls
 * processMouseReleased() on whichever manipulator entering a key registered.
 */
package dalneNix.swing.touch;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

import log.common.CascadingLoggerInterface;

public class SKeyMouseEventManipulator implements MouseInputListener,
		SMouceEventManipulatorInterface {

	private CascadingLoggerInterface log;

	/**
	 * Sum of the x and y screen deltas from the press: a press at (200,300) and release at
	 * (205,309) gives 5+9=14, so a click is sent; a release at (210,306) gives 16, so none is.
	 */
	private static final int MAX_CLICK_DISTANCE = 15;
	private static final int MIN_MOVE_DISTANCE = 15;

	private SVKey fKey;
	private STouchProcessor fTouchProcessor;
	private boolean fTouchPadMode = false;
	private boolean fActivateKeyOnRelease = false;

	private SMousePressedReleasedEmulator fMousePressedReleasedEmulator;

	/**
	 * Set on press and cleared on release or once a drag leaves the click range; null means no
	 * click is pending.
	 */
	private MouseEvent fPressedEvent;
	/**
	 * Last move that passed the threshold, or the first move recorded; baseline for move
	 * distances.
	 */
	private MouseEvent fMoveEvent;

	private SRobotControl fRobotControl;

	public SKeyMouseEventManipulator(SVKey key,
			CascadingLoggerInterface logger) {
		log = logger.clone(getClass());
		fKey = key;

		fTouchProcessor = STouchProcessor.getInstance();
		fTouchPadMode = fTouchProcessor.getTouchPadMode();
		fActivateKeyOnRelease = fTouchProcessor.getActivateKeyOnRelease();

		fRobotControl = SRobotControl.getInstance();

		fMousePressedReleasedEmulator = SMousePressedReleasedEmulator
				.getInstance();
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (fTouchPadMode && !fActivateKeyOnRelease) {
			return;
		}

		processMousePressed(e);
	}

	private void processMousePressed(MouseEvent e) {
		fPressedEvent = e;
		fTouchProcessor.keyMousePressed(e, fKey);
	}

	private int getDragDistance(MouseEvent e) {
		int distance = 0;

		distance += Math.abs(fPressedEvent.getXOnScreen() - e.getXOnScreen());
		distance += Math.abs(fPressedEvent.getYOnScreen() - e.getYOnScreen());

		return distance;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (fTouchPadMode && !fActivateKeyOnRelease) {
			// setMousePressed(false) cancels the emulator timer and, if an emulated press is
			// active, triggers processMouseReleased on the registered manipulator.
			fMousePressedReleasedEmulator.setMousePressed(false);
			return;
		}

		processMouseReleased(e);
	}

	@Override
	public void processMouseReleased() {
		// Uses the last recorded move as the release event, which is null if none was recorded.
		processMouseReleased(fMoveEvent);
		fMoveEvent = null;

		if (fTouchPadMode) {
			 //the mouse may have been moved within the boundaries of the key,
			 //so reposition it
			fRobotControl.moveMouseScreenCentre();
		}
	}

	private void processMouseReleased(MouseEvent e) {
		// The processor hears of the release before the mode check, so emulated releases reach it
		// too.
		fTouchProcessor.keyMouseReleased(e, fKey);
		// This is the mode that emulates presses from moves, so an emulated press and release
		// never produces a click.
		if (fTouchPadMode && !fActivateKeyOnRelease) {
			return;
		}

		if (fPressedEvent != null) {
			// we only click if the drag distance is less than a MAX value
			if (getDragDistance(e) < MAX_CLICK_DISTANCE) {
				// Copies position, modifiers, click count and button from the press; only the time
				// comes from the release.
				MouseEvent clickEvent = new MouseEvent(
						(java.awt.Component) fPressedEvent.getSource(),
						MouseEvent.MOUSE_CLICKED, e.getWhen(),
						fPressedEvent.getModifiers(), fPressedEvent.getX(),
						fPressedEvent.getY(), fPressedEvent.getXOnScreen(),
						fPressedEvent.getYOnScreen(),
						fPressedEvent.getClickCount(),
						fPressedEvent.isPopupTrigger(), fPressedEvent
								.getButton());
				fTouchProcessor.keyMouseClicked(clickEvent, fKey);
			}
			// Cleared whether or not a click was sent, so each press yields at most one click.
			fPressedEvent = null;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Real clicks are forwarded only in this mode, because here releases never generate one.
		if (fTouchPadMode && !fActivateKeyOnRelease) {
			//we generate a click as this would normally happen as the result of a release
			fTouchProcessor.keyMouseClicked(e, fKey);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The last key entered becomes the target of the emulator's timed release.
		fMousePressedReleasedEmulator.setMouceEventManipulator(this);
		fTouchProcessor.keyMouseEntered(e, fKey);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Clears the target unconditionally, whichever manipulator was registered.
		fMousePressedReleasedEmulator.setMouceEventManipulator(null);
		fTouchProcessor.keyMouseExited(e, fKey);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		processMouseDragged(e);
	}

	private void processMouseDragged(MouseEvent e) {
		// Once a drag leaves the click range, the press is forgotten, so later drags are forwarded
		// and the release sends no click.
		if (fPressedEvent != null) {
			int distance = getDragDistance(e);
			if (distance < MAX_CLICK_DISTANCE) {
				return;
			} else {
				fPressedEvent = null;
			}
		}

		fTouchProcessor.keyMouseDragged(e, fKey);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		processMouseMoved(e);
	}

	private void processMouseMoved(MouseEvent e) {
		if (!fTouchPadMode) {
			return;
		}

		// Move emulation runs only in touch pad mode without activate-on-release, where real
		// presses are ignored.
		if (fActivateKeyOnRelease) {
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
		// The baseline only advances past the threshold, so small steps add up: four 4 px steps
		// give 16, which exceeds 15.
		if (distance > MIN_MOVE_DISTANCE) {
			// The first qualifying move emulates a press, which sets fPressedEvent to this event.
			if (!fMousePressedReleasedEmulator.getMousePressed()) {
				fMousePressedReleasedEmulator.setMousePressed(true);
				processMousePressed(e);
			}

			fMoveEvent = e;
			// Right after an emulated press the drag distance is 0, so that first drag is
			// swallowed; later drags 15 or more from it are forwarded.
			processMouseDragged(e);
			// Arms the emulator timer with 2000 while a press is active; when it fires, the
			// registered manipulator gets processMouseReleased().
			fMousePressedReleasedEmulator.startTimer();
		}
	}

	private int getMoveDistance(MouseEvent e) {
		int distance = 0;

		distance += Math.abs(fMoveEvent.getXOnScreen() - e.getXOnScreen());
		distance += Math.abs(fMoveEvent.getYOnScreen() - e.getYOnScreen());

		return distance;
	}
}
