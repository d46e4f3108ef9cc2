package dalneNix.swing;

import core.common.TCConfigProduct;
import core.support.TCBundleConfig;

import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.touch.SVKeyCustomLayout;

import java.awt.Color;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import log.common.CascadingLoggerInterface;

public class SInputPanel extends JPanel implements KeyListener {

	private static final long serialVersionUID = 1L;
	private static CascadingLoggerInterface log;
	private static TCBundleConfig fBundleConfig;

	private SMainEventHandler fMainEventHandler;   // used to link the actual input event to the Keycommandgenerator

	private static SOverlayLayoutInterface fOverlayLayout;

	//Used to communicate with Frame
	private static JFrame fFrame;

	/**
	 * Sets up the layout of the panel, the main event handler and the listeners on the frame
	 *   that catch the key, window closing and focus events.
	 */
	public SInputPanel() {
		// The layout is picked once, when the panel is built. fFrame, fBundleConfig and log are
		// statics, so captureInput and the frame creation in createAndShowGUI must come before
		// this constructor.
		if(SKeyboardState.getTouchEnabledSettings()){
			fOverlayLayout = new SVKeyCustomLayout(fBundleConfig, this, log);
		}
		else {
			fOverlayLayout = new SDefaultFlowLayout(this, log);
		}

		//create main event handler
		fMainEventHandler = new SMainEventHandler(log);



		// A dispatcher on the global focus manager sees every key event before any component.
		// Returning true there stops the event from reaching the key listener below.
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyboardFocusManager.addKeyEventDispatcher(new PreKeyListener());

		//Default focus traversal keys would otherwise be consumed before the key listener sees them.
		fFrame.setFocusTraversalKeysEnabled(false);

		// add the KeyListener to the frame
		fFrame.addKeyListener(this);

		//Add a window listener for close button.
		fFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				fMainEventHandler.windowClosing();
			}
		});

		//Add a window listener for losing and gaining focus
		fFrame.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				fMainEventHandler.focusGained();
			}
			public void focusLost(FocusEvent e) {
				fMainEventHandler.focusLost();
			}

		});

	}

	/**
	 * Must run before the panel is built, because it sets the static logger and bundle config the
	 * constructor uses. The GUI itself is built later on the event-dispatching thread.
	 */
	public static void captureInput(TCBundleConfig bundleConfig, CascadingLoggerInterface logger) {

		// save the logger for the current class
		log = logger.clone(SInputPanel.class);

		fBundleConfig = bundleConfig;

		//Schedule a job for the event-dispatching thread:
		//creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}

	/**
	 * Create the GUI and show it.  For thread safety,
	 * this method should be invoked from the
	 * event-dispatching thread.
	 */
	private static void createAndShowGUI() {
		//Make sure we have nice window decorations.
		JFrame.setDefaultLookAndFeelDecorated(true);

		//Create and set up the window.
		fFrame = new JFrame(TCConfigProduct.getTCBrand() + "-" + TCConfigProduct.getTCProfile());
		// The window does not close by itself. The closing listener starts the framework shutdown
		// instead.
		fFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		//Create and set up the content pane.
		JComponent newContentPane = new SInputPanel();
		// This overrides any background the layout set on the panel in the constructor.
		newContentPane.setBackground(Color.DARK_GRAY);

		newContentPane.setOpaque(true); //content panes must be opaque
		fFrame.setContentPane(newContentPane);

		//Display the window.
		fOverlayLayout.drawScreen(fFrame);
	}

	/**
	 * Colours are applied after the grid is drawn.
	 */
	public void drawScreen(int gridOffsetX, int gridOffsetY) {
		fOverlayLayout.drawScreen(fFrame, gridOffsetX, gridOffsetY);
		fOverlayLayout.setGridColours();
	}

	public void setColours() {
		fOverlayLayout.setGridColours();

		fOverlayLayout.setGridColours();
	}

	
	public void keyPressed(KeyEvent keyEvent) {
		fMainEventHandler.keyPressed(keyEvent);
	}
	public void keyReleased(KeyEvent keyEvent) {
		fMainEventHandler.keyReleased(keyEvent);
	}

	/**
	 * Typed events are unused. Only presses and releases are turned into commands.
	 */
	public void keyTyped(KeyEvent keyEvent) {
	}

	
	
	//  This class is used to see all key events before they are dispatched
	private class PreKeyListener implements KeyEventDispatcher {
		public boolean dispatchKeyEvent(KeyEvent keyEvent) {
			// A true result consumes the event so no other listener receives it.
			return fMainEventHandler.dispatchKeyEvent(keyEvent);
		}
	}

}
