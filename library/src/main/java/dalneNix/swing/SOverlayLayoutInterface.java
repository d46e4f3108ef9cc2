package dalneNix.swing;

import javax.swing.JFrame;

/**
 * Interface to provide functions for the general layout of the window.
 *
 */
public interface SOverlayLayoutInterface {


	/**
	 * Draws and displays the frame.
	 * @param frame JFrame
	 */
	public void drawScreen(JFrame frame);

	/**
	 * Draws the frame using the given grid offsets.
	 * @param frame JFrame
	 * @param gridOffsetX int
	 * @param gridOffsetY int
	 */
	public void drawScreen(JFrame frame, int gridOffsetX, int gridOffsetY);
	
	/**
	 * Sets the Colour scheme used for keys and frame.
	 */
	public void setGridColours();

}
