package dalneNix.swing;

import core.common.TCConfig;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import log.common.CascadingLoggerInterface;

/**
 * Class to provide functions for the general layout of the window.  The default is to use the FlowLayout and display an image as an icon.
 *
 */
public class SDefaultFlowLayout implements SOverlayLayoutInterface {

	private CascadingLoggerInterface log;

	private SInputPanel fInputPanel;

	/**
	 * Constructor.  Calling this will display the Image specified in TCConfig.frameImage, using the FlowLayout.
	 * @param inputPanel SInputPanel
	 * @param logger CascadingLoggerInterface
	 */
	public SDefaultFlowLayout(SInputPanel inputPanel, CascadingLoggerInterface logger) {
		// save the logger for the current class
		this.log = logger.clone(this.getClass());

		// The panel must be stored before addLabel, which sets its layout and adds the label to
		// it.
		fInputPanel = inputPanel;
		addLabel();
	}

	/**
	 * Adds the frame image label to the panel.
	 */
	private void addLabel() {
		FlowLayout flowLayout = new FlowLayout();
		fInputPanel.setLayout(flowLayout);
		fInputPanel.setBackground(Color.white);
		// A failure while loading the image is only logged. The panel keeps its flow layout and
		// white background, without the label.
		try {
			//Create the ImageIcon
			ImageIcon icon = new ImageIcon(TCConfig.getFrameImage());

			JLabel label = new JLabel(icon);
			//Add the label to the content pane
			fInputPanel.add(label);
		}
		catch (Exception ex) {
			log.error("Error in addLabel method:\n" + ex);
		}
	}

	/**
	 * Calls the routines to display the frame, and makes the frame always on top of other windows,
	 *   not resizable, and visible.
	 * @param frame JFrame
	 */
	public void drawScreen(JFrame frame ) {
		//Display the window.
		frame.pack();
		// Always on top, with a fixed size taken from pack().
		frame.setAlwaysOnTop(true);
		frame.setResizable(false);
		frame.setVisible(true);
	}

	/**
	 * Empty method required by the SOverlayLayoutInterface interface.
	 */
	public void setGridColours() {
	}

	/**
	 * Empty method required by the SOverlayLayoutInterface interface.
	 */
	public void drawScreen(JFrame frame, int gridOffsetX, int gridOffsetY) {
	}
}
