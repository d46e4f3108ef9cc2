/*
 * Forwards every mouse and mouse-motion event in the application to one MouseInputListener by
 * registering a global listener with the default Toolkit and dispatching on the event ID. start()
 * creates the listener only if none exists and registers it, and stop() unregisters it and drops
 * it, so a later start() builds a fresh one. Mouse wheel events are not requested.
 */
package dalneNix.swing.touch;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

//we receive all SVKey and non SVKey based mouse events here
public class SCentralTouchMouseEventReceiver {

	/**
	 * Receives every forwarded event; set once by the constructor.
	 */
	private MouseInputListener fMouseInputListener;
	/**
	 * Null before start() and after stop().
	 */
	private AWTEventListener fMouseGesturesEventListener;

	public SCentralTouchMouseEventReceiver(
			MouseInputListener mouseInputListener) {
		fMouseInputListener = mouseInputListener;
	}

	public void start() {
		// Reusing the existing listener lets stop() remove the same object that start() added.
		if (fMouseGesturesEventListener == null) {
			fMouseGesturesEventListener = new AWTEventListener() {

				@Override
				public void eventDispatched(AWTEvent event) {
					if (event instanceof MouseEvent) {
						MouseEvent mouseEvent = (MouseEvent) event;
						int id = mouseEvent.getID();
						// Any other ID falls through and is ignored.
						if (id == java.awt.event.MouseEvent.MOUSE_ENTERED) {
							fMouseInputListener.mouseEntered(mouseEvent);
						} else if (id == java.awt.event.MouseEvent.MOUSE_EXITED) {
							fMouseInputListener.mouseExited(mouseEvent);
						} else if (id == java.awt.event.MouseEvent.MOUSE_CLICKED) {
							fMouseInputListener.mouseClicked(mouseEvent);
						} else if (id == java.awt.event.MouseEvent.MOUSE_PRESSED) {
							fMouseInputListener.mousePressed(mouseEvent);
						} else if (id == java.awt.event.MouseEvent.MOUSE_RELEASED) {
							fMouseInputListener.mouseReleased(mouseEvent);
						} else if (id == java.awt.event.MouseEvent.MOUSE_MOVED) {
							fMouseInputListener.mouseMoved(mouseEvent);
						} else if (id == java.awt.event.MouseEvent.MOUSE_DRAGGED) {
							fMouseInputListener.mouseDragged(mouseEvent);
						}
					}
				}

			};
		}

		Toolkit.getDefaultToolkit().addAWTEventListener(
				fMouseGesturesEventListener,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void stop() {
		if (fMouseGesturesEventListener != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(
					fMouseGesturesEventListener);
		}
		// Cleared so the next start() creates and registers a new listener.
		fMouseGesturesEventListener = null;
	}
}
