package dalneNix.swing.touch;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

import log.common.CascadingLoggerInterface;

/**
 * Mouse Event Manipulator. Provides a more accurate MouseClick Event than mouse pressed before mouse released.
 * Click Event is sent only if the Mouse Released location is closed enough (up to <i>MAX_CLICK_DISTANCE</i>) from the pressed position.
 * Also in cases where there is no Mouse Released Event, a Timer is started to emulate Mouse Released Event.
 */
public class SPanelMouseEventManipulator implements MouseInputListener, SMouceEventManipulatorInterface {

	/** The log. */
	private CascadingLoggerInterface log;

	/** The Constant MAX_CLICK_DISTANCE. */
	private static final int MAX_CLICK_DISTANCE = 15;

	/** The Constant MIN_MOVE_DISTANCE. */
	private static final int MIN_MOVE_DISTANCE = 15;

	/** The f touch processor. */
	private STouchProcessor fTouchProcessor;

	/** True in modes where Touch Pad has a separate Tap Area. */
	private boolean fTouchPadMode = false;

	/** Indicates when Keys are acivated on Touch Pad. */
	private boolean fActivateKeyOnRelease = false;

	/** Provides Mouce Released event, after mouse pressed even, in cases where a manual Released Event isn't send */
	private SMousePressedReleasedEmulator fMousePressedReleasedEmulator;

	/** The f pressed event that stores the position of the last mouse pressed action */
	private MouseEvent fPressedEvent;

	/** The f move event to store the mouse event in cases of mouce moved event. */
	private MouseEvent fMoveEvent;

	private SRobotControl fRobotControl;

	/**
	 * Instantiates a new panel mouse event manipulator.
	 *
	 * @param logger A log.
	 */
	public SPanelMouseEventManipulator(CascadingLoggerInterface logger) {
		log = logger.clone(getClass());
		// Touch pad mode and activate-on-release are read once here, so later changes in the touch
		// processor are not seen by this instance.
		fTouchProcessor = STouchProcessor.getInstance();
		fTouchPadMode = fTouchProcessor.getTouchPadMode();
		fActivateKeyOnRelease = fTouchProcessor.getActivateKeyOnRelease();
		// The no-argument getInstance returns null until SRobotControl.getInstance(logger) has
		// run, so that call must come before this constructor.
		fRobotControl = SRobotControl.getInstance();
		fMousePressedReleasedEmulator = SMousePressedReleasedEmulator.getInstance();
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		// In touch pad mode without activate-on-release, presses are ignored here. Taps reach the
		// processor through mouseClicked instead, and drags are built from move events.
		if (fTouchPadMode) {
			if (!fActivateKeyOnRelease) {
				return;
			}
		}
		processMousePressed(e);
	}

	private void processMousePressed(MouseEvent e) {
		fPressedEvent = e;
		fTouchProcessor.panelMousePressed(e);
	}

	/**
	 * Gets the drag distance to be compared to <i><code>MAX_CLICK_DISTANCE</code></i> to decide if to send Mouse Click Event.
	 *
	 * @param e A mouse event to compare the distance to.
	 *
	 * @return the drag distance.
	 */
	private int getDragDistance(MouseEvent e) {
		int distance = 0;
		// Manhattan distance. For example, a press at (100,100) and a release at (108,105) give
		// 8+5=13, which is under 15, so it counts as a click.
		distance += Math.abs(fPressedEvent.getXOnScreen() - e.getXOnScreen());
		distance += Math.abs(fPressedEvent.getYOnScreen() - e.getYOnScreen());
		return distance;
	}





	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		if (fTouchPadMode) {
			if (!fActivateKeyOnRelease) {
				fMousePressedReleasedEmulator.setMousePressed(false);
			} else {
				processMouseReleased(e);
			}
		} else {
			processMouseReleased(e);
		}
	}

	/* (non-Javadoc)
	 * @see dalneNix.swing.touch.SMouceEventManipulatorInterface#processMouseReleased()
	 */
	@Override
	public void processMouseReleased() {
		// Called by the emulator when no real release arrives. The last counted move event serves
		// as the release position.
		processMouseReleased(fMoveEvent);
		fMoveEvent = null;
		if (fTouchPadMode) {
			// mouse is not moved and hence mouse moved event is not thrown, use robot to reposition the mouse to centre of screen.
			fRobotControl.moveMouseScreenCentre();
		}
	}

	private void processMouseReleased(MouseEvent e) {
		// The processor sees every release, even when no click is derived from it.
		fTouchProcessor.panelMouseReleased(e);
		if (fTouchPadMode) {
			if (!fActivateKeyOnRelease) {
				return;
			}
		}
		if (fPressedEvent != null) {
			if (getDragDistance(e) < MAX_CLICK_DISTANCE) {
				// The click carries the pressed position and button but the release time.
				MouseEvent clickEvent =
						new MouseEvent((Component)fPressedEvent.getSource(), MouseEvent.MOUSE_CLICKED,
								(long)e.getWhen(), fPressedEvent.getModifiers(),
								fPressedEvent.getX(), fPressedEvent.getY(), fPressedEvent.getXOnScreen(), fPressedEvent.getYOnScreen(),
								fPressedEvent.getClickCount(), fPressedEvent.isPopupTrigger(),
								fPressedEvent.getButton());
				fTouchProcessor.panelMouseClicked(clickEvent);
			}
			// Clearing the press means each press yields at most one click.
			fPressedEvent = null;
		}
	}


	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */

	@Override
	public void mouseClicked(MouseEvent e) {
		if (fTouchPadMode) {
			if (!fActivateKeyOnRelease) {
				fTouchProcessor.panelMouseClicked(e);
			}
		}
	}



	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// The emulator targets this manipulator only while the pointer is inside the panel.
		fMousePressedReleasedEmulator.setMouceEventManipulator(this);
		fTouchProcessor.panelMouseEntered(e);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		fMousePressedReleasedEmulator.setMouceEventManipulator(null);
		fTouchProcessor.panelMouseExited(e);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		processMouseDragged(e);
	}

	private void processMouseDragged(MouseEvent e) {
		if (fPressedEvent != null) {
			int distance = getDragDistance(e);
			// Jitter within click distance is swallowed so a tap is not reported as a drag. Once
			// exceeded, the press is dropped, no click follows, and later drags pass straight
			// through.
			if (distance < MAX_CLICK_DISTANCE) {
				return;
			}
			fPressedEvent = null;
		}
		fTouchProcessor.panelMouseDragged(e);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {

		processMouseMoved(e);
	}

	private void processMouseMoved(MouseEvent e) {
		if (!fTouchPadMode) {
			return;
		}
		if (fActivateKeyOnRelease) {
			return;
		}
		if (!fRobotControl.isMoveEventEnabled()) {
			return;
		}
		// The first move only sets the baseline.
		if (fMoveEvent == null) {
			fMoveEvent = e;
		} else {
			int distance = getMoveDistance(e);
			// Strictly greater than 15. For example, (10,0) to (12,5) is 7 and is ignored.
			if (distance > MIN_MOVE_DISTANCE) {
				// The emulator flag makes one synthetic press per gesture until a release clears
				// it.
				if (!fMousePressedReleasedEmulator.getMousePressed()) {
					fMousePressedReleasedEmulator.setMousePressed(true);
					processMousePressed(e);
				}
				// The baseline advances only on counted moves, so slow drift adds up until it
				// passes the threshold.
				fMoveEvent = e;
				processMouseDragged(e);
				// The timer is started on every counted move. The emulated release depends on it.
				fMousePressedReleasedEmulator.startTimer();
			}
		}
	}

	private int getMoveDistance(MouseEvent e) {
		int distance = 0;
		distance += Math.abs(fMoveEvent.getXOnScreen() - e.getXOnScreen());
		distance += Math.abs(fMoveEvent.getYOnScreen() - e.getYOnScreen());
		return distance;
	}
}
