package dalneNix.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.SInputPanel;
import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;
import dalneNix.swing.keyboard.SKeyboardModifierManager;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.touch.STouchProcessor;
import dalneNix.swing.touch.SVKey;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import log.common.SimpleLogger;

import main.bundle.SFrameworkService;
import main.kernal.SCommand;
import main.kernal.SCommandListenerInterface;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The input window with the 3x3 touch grid (needs a display, e.g. Xvfb): keys pressed in it,
 * taps and gestures become commands handed to the command listener.
 */
public class SInputWindowTest {

	private static final List<SCommand> COMMANDS = new CopyOnWriteArrayList<SCommand>();

	private static STouchProcessor fTouchProcessor;

	@BeforeClass
	public static void openWindow() throws Exception {
		assumeFalse("no display", GraphicsEnvironment.isHeadless());

		SKeyboardState.setTouchEnabledSettings(true);
		SKeyboardState.setTouchKeySizeSettings(120);

		SGUIInteractionService service = new SGUIInteractionService(null);
		Field framework = SGUIInteractionService.class.getDeclaredField("fFrameworkService");
		framework.setAccessible(true);
		framework.set(service, new SFrameworkService(null));
		service.setCommandListener(new SCommandListenerInterface() {
			public void process(SCommand command) {
				COMMANDS.add(command);
			}
		});

		SInputPanel.captureInput(null, new SimpleLogger(SInputWindowTest.class, 0));
		long end = System.currentTimeMillis() + 10000;
		while ((STouchProcessor.getInstance() == null || STouchProcessor.getInstance().getKeyFocus() == null
				|| !STouchProcessor.getInstance().getKeyFocus().isShowing()) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		fTouchProcessor = STouchProcessor.getInstance();
		assertNotNull(fTouchProcessor);
		assertTrue("the grid shows", fTouchProcessor.getKeySelect().isShowing());
	}

	@Before
	public void setUp() throws Exception {
		SKeyboardFunctionManager.getInstance().resetFunction();
		SKeyboardModifierManager.getInstance().resetModifier();
		Thread.sleep(300);
		COMMANDS.clear();
	}

	private static void dispatch(final Component key, final int id, final int x, final int y, final int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Point origin = key.getLocationOnScreen();
				key.dispatchEvent(new MouseEvent(key, id, System.currentTimeMillis(), modifiers, x, y,
						origin.x + x, origin.y + y, id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** A finger put down on a key and lifted without moving. */
	private static void tap(SVKey key) throws Exception {
		int x = key.getWidth() / 2;
		int y = key.getHeight() / 2;
		dispatch(key, MouseEvent.MOUSE_ENTERED, x, y, 0);
		dispatch(key, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
		dispatch(key, MouseEvent.MOUSE_RELEASED, x, y, 0);
	}

	/** A finger drawing a gesture (U, D, L, R moves of 120 pixels) from the centre of a key. */
	private static void gesture(SVKey key, String moves) throws Exception {
		int x = key.getWidth() / 2;
		int y = key.getHeight() / 2;
		dispatch(key, MouseEvent.MOUSE_ENTERED, x, y, 0);
		dispatch(key, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
		for (char move : moves.toCharArray()) {
			for (int step = 0; step < 4; step++) {
				x += move == 'R' ? 30 : move == 'L' ? -30 : 0;
				y += move == 'D' ? 30 : move == 'U' ? -30 : 0;
				dispatch(key, MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK);
			}
		}
		dispatch(key, MouseEvent.MOUSE_RELEASED, x, y, 0);
	}

	/** The functions of the commands that reached the listener, as a string. */
	private static String commands(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 2000;
		while (COMMANDS.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		StringBuilder functions = new StringBuilder();
		for (SCommand command : COMMANDS) {
			assertEquals("touch", command.source);
			assertEquals('\u0001', command.type);
			functions.append(command.function);
		}
		COMMANDS.clear();
		return functions.toString();
	}

	@Test
	public void keysPressedInTheWindowBecomeCommands() throws Exception {
		final Window[] frame = new Window[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame[0] = SwingUtilities.getWindowAncestor(fTouchProcessor.getKeySelect());
				frame[0].toFront();
				frame[0].requestFocus();
			}
		});
		long end = System.currentTimeMillis() + 5000;
		while (!frame[0].isFocused() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Thread.sleep(700);
		COMMANDS.clear();

		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.keyPress(KeyEvent.VK_F1);
		robot.keyRelease(KeyEvent.VK_F1);
		robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_DOWN);
		robot.keyRelease(KeyEvent.VK_DOWN);
		robot.keyRelease(KeyEvent.VK_SHIFT);
		robot.waitForIdle();

		end = System.currentTimeMillis() + 2000;
		while (COMMANDS.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		StringBuilder functions = new StringBuilder();
		for (SCommand command : COMMANDS) {
			assertEquals("standard", command.source);
			functions.append(command.function);
		}
		COMMANDS.clear();
		assertEquals("MB", functions.toString());
	}

	@Test
	public void gestureMakesItsKeyActiveAndTapRepeatsIt() throws Exception {
		gesture(fTouchProcessor.getKeySelect(), "U");
		assertEquals(fTouchProcessor.getKeyUp(), fTouchProcessor.getKeyActive());
		// a gesture first cancels (speech), then activates its key
		assertEquals("\u0001\u00c1", commands(2));

		// a tap anywhere activates the active key again
		tap(fTouchProcessor.getKeyDown());
		assertEquals("\u00c1", commands(1));

		gesture(fTouchProcessor.getKeySelect(), "UR");
		assertEquals(fTouchProcessor.getKeyMenu(), fTouchProcessor.getKeyActive());
		assertEquals("\u0001K", commands(2));
	}

	@Test
	public void gesturesWithoutKey() throws Exception {
		gesture(fTouchProcessor.getKeySelect(), "UDU");
		assertEquals("\u0001\u001d", commands(2));

		gesture(fTouchProcessor.getKeySelect(), "LR");
		assertEquals("\u0001\u0002", commands(2));
	}

	@Test
	public void functionAndModifierKeysChangeTheNextCommand() throws Exception {
		// Function key by gesture: no command, the next function
		gesture(fTouchProcessor.getKeySelect(), "UL");
		SGridState.Functions function = SGridState.getFunction();
		assertTrue(function != SGridState.Functions.NONE);
		assertEquals("\u0001", commands(1));

		// Up in that function
		gesture(fTouchProcessor.getKeySelect(), "U");
		String upMarkers = "\u0015%\f\u0004!\u001b";
		assertEquals("\u0001" + upMarkers.charAt(function.ordinal() - 1), commands(2));

		// Modifier Shift, then Left gives its shifted command once
		SKeyboardFunctionManager.getInstance().resetFunction();
		gesture(fTouchProcessor.getKeySelect(), "DL");
		assertEquals("\u0001", commands(1));
		assertEquals(SGridState.Modifiers.SHIFT, SGridState.getModifier());
		gesture(fTouchProcessor.getKeySelect(), "L");
		assertEquals("\u0001A", commands(2));
		assertEquals(SGridState.Modifiers.NONE, SGridState.getModifier());
	}
}
