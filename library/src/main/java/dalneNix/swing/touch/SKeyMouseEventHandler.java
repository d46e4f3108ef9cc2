/*
 * Forwards each of the seven mouse callbacks unchanged to the shared STouchProcessor, tagged with
 * the SVKey given at construction, so the processor knows which key an event concerns.
 */
package dalneNix.swing.touch;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

public class SKeyMouseEventHandler implements MouseInputListener {

	private SVKey fKey;
	private STouchProcessor fTouchProcessor;

	public SKeyMouseEventHandler(SVKey key) {
		fKey = key;
		// The singleton is fetched once; every callback uses this reference.
		fTouchProcessor = STouchProcessor.getInstance();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		fTouchProcessor.keyMouseEntered(e, fKey);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		fTouchProcessor.keyMouseExited(e, fKey);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		fTouchProcessor.keyMouseClicked(e, fKey);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		fTouchProcessor.keyMousePressed(e, fKey);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		fTouchProcessor.keyMouseReleased(e, fKey);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		fTouchProcessor.keyMouseMoved(e, fKey);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		fTouchProcessor.keyMouseDragged(e, fKey);
	}

}
