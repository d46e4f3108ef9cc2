package dalneNix.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dalneNix.bundle.SGUIInteractionService;
import dalneNix.swing.keyboard.SGridState;
import dalneNix.swing.keyboard.SKeyCommandGenerator;
import dalneNix.swing.keyboard.SKeyboardFunctionManager;
import dalneNix.swing.keyboard.SKeyboardModifierManager;
import dalneNix.swing.keyboard.SKeyboardState;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import log.common.SimpleLogger;

import main.kernal.SCommand;
import main.kernal.SCommandListenerInterface;
import main.kernal.SKeyCommand;

import org.junit.Before;
import org.junit.Test;

/**
 * Standard keys and the Numpad key grid (with Function and Modifier) become key commands.
 */
public class SKeyCommandGeneratorTest {

	private static final Component SOURCE = new JPanel();

	private SKeyCommandGenerator fGenerator;

	private final List<SCommand> fListenerCommands = new CopyOnWriteArrayList<SCommand>();

	@Before
	public void setUp() {
		SGUIInteractionService service = new SGUIInteractionService(null);
		service.setCommandListener(new SCommandListenerInterface() {
			public void process(SCommand command) {
				fListenerCommands.add(command);
			}
		});
		SKeyboardState.setAlphanumericInputEnabledUser(false);
		SKeyboardFunctionManager.getInstance().resetFunction();
		SKeyboardModifierManager.getInstance().resetModifier();
		fGenerator = new SKeyCommandGenerator(new SimpleLogger(getClass(), 0));
	}

	private KeyEvent event(int id, int code, char ch, int location) {
		return new KeyEvent(SOURCE, id, System.currentTimeMillis(), 0, code, ch, location);
	}

	private void press(int code, char ch, int location) {
		fGenerator.keyPressed(event(KeyEvent.KEY_PRESSED, code, ch, location));
	}

	private SCommand release(int code, char ch, int location) {
		return fGenerator.keyReleasedToCommand(event(KeyEvent.KEY_RELEASED, code, ch, location));
	}

	private SCommand standard(int code, char ch) {
		press(code, ch, KeyEvent.KEY_LOCATION_STANDARD);
		return release(code, ch, KeyEvent.KEY_LOCATION_STANDARD);
	}

	private SCommand numpad(int code, char ch) {
		press(code, ch, KeyEvent.KEY_LOCATION_NUMPAD);
		return release(code, ch, KeyEvent.KEY_LOCATION_NUMPAD);
	}

	private static void assertKey(char function, String source, SCommand command) {
		assertTrue(command instanceof SKeyCommand);
		assertEquals('\u0001', command.type);
		assertEquals(function, command.function);
		assertEquals(source, command.source);
	}

	@Test
	public void standardKeysWithShiftAndCtrl() {
		assertKey('M', "standard", standard(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
		assertKey('\u00c0', "standard", standard(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));

		press(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT);
		assertKey('\u0011', "standard", standard(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
		assertNull(release(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));

		// Ctrl with another key: the key gives its Ctrl command, the Ctrl release gives none
		press(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT);
		assertKey('\u0003', "standard", standard(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		assertNull(release(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));

		// Ctrl alone is the cancel command
		assertKey('\u0001', "standard", standard(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));

		SCommand letter = standard(KeyEvent.VK_A, 'a');
		assertKey('U', "standard", letter);
		assertEquals('a', ((SKeyCommand) letter).character);

		// Enter and arrows at the Numpad location act as Standard keys
		assertKey('\u00c2', "standard", numpad(KeyEvent.VK_ENTER, '\n'));
	}

	@Test
	public void standardKeyboardRefusedInAlphanumericInput() {
		SKeyboardState.setAlphanumericInputEnabledUser(true);
		assertNull(standard(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void numpadGridWithFunctionAndModifier() {
		assertKey('\u00c1', "numpad", numpad(KeyEvent.VK_NUMPAD8, '8'));

		// Function key: no command, the next function (the order of the group depends on use)
		assertNull(numpad(KeyEvent.VK_NUMPAD7, '7'));
		assertTrue(SGridState.getFunction() != SGridState.Functions.NONE);
		for (int n = 0; n < 7 && SGridState.getFunction() != SGridState.Functions.INFO; n++) {
			numpad(KeyEvent.VK_NUMPAD7, '7');
		}
		assertKey('\u0015', "numpad", numpad(KeyEvent.VK_NUMPAD8, '8'));

		// Modifier key resets the function; Shift applies to the next command only
		assertNull(numpad(KeyEvent.VK_NUMPAD1, '1'));
		assertEquals(SGridState.Functions.NONE, SGridState.getFunction());
		assertEquals(SGridState.Modifiers.SHIFT, SGridState.getModifier());
		assertKey('A', "numpad", numpad(KeyEvent.VK_NUMPAD4, '4'));
		assertEquals(SGridState.Modifiers.NONE, SGridState.getModifier());

		// Shift plus Ctrl on Select
		numpad(KeyEvent.VK_NUMPAD1, '1');
		numpad(KeyEvent.VK_NUMPAD1, '1');
		numpad(KeyEvent.VK_NUMPAD1, '1');
		assertEquals(SGridState.Modifiers.SHIFT_PLUS_CTRL, SGridState.getModifier());
		assertKey('J', "numpad", numpad(KeyEvent.VK_NUMPAD5, '5'));

		// Cancel key
		assertKey('\u0001', "numpad", numpad(KeyEvent.VK_NUMPAD0, '0'));
	}

	@Test
	public void usedFunctionComesFirst() {
		numpad(KeyEvent.VK_NUMPAD7, '7');
		SGridState.Functions first = SGridState.getFunction();
		numpad(KeyEvent.VK_NUMPAD7, '7');
		numpad(KeyEvent.VK_NUMPAD7, '7');
		SGridState.Functions used = SGridState.getFunction();
		assertTrue(used != first && used != SGridState.Functions.NONE);
		// the Left key marker of each function
		String markers = "\u0017\'\r\b#\u001a";
		assertKey(markers.charAt(used.ordinal() - 1), "numpad", numpad(KeyEvent.VK_NUMPAD4, '4'));

		SKeyboardFunctionManager.getInstance().resetFunction();
		numpad(KeyEvent.VK_NUMPAD7, '7');
		assertEquals(used, SGridState.getFunction());
		numpad(KeyEvent.VK_NUMPAD7, '7');
		assertEquals(first, SGridState.getFunction());
	}

	@Test
	public void cancelReleaseWithoutPressGivesNothing() {
		assertNull(release(KeyEvent.VK_NUMPAD0, '0', KeyEvent.KEY_LOCATION_NUMPAD));
	}

	@Test
	public void longNumpadKeyGoesToTheListener() throws InterruptedException {
		press(KeyEvent.VK_NUMPAD9, '9', KeyEvent.KEY_LOCATION_NUMPAD);
		long end = System.currentTimeMillis() + 3000;
		while (fListenerCommands.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(1, fListenerCommands.size());
		assertKey('m', "numpad", fListenerCommands.get(0));
		// the release after a long command gives no second command
		assertNull(release(KeyEvent.VK_NUMPAD9, '9', KeyEvent.KEY_LOCATION_NUMPAD));
	}
}
