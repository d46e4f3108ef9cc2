/*
 * Checks that keyboard settings stored in the tc-bst-cmd-dalneNix bundle config reach static
 * SKeyboardState through SGUIInteractionService.loadKeyboardSettings. setUp builds an install tree
 * and a user tree in a temporary folder, and copies the shipped default.template into the install
 * bundle config. A proxy BundleContext then points TCConfig's data directory properties at those
 * trees. Each test loads a fresh or prepared TCBundleConfig and reads the resulting touch,
 * alphanumeric, Braille and table number state. tearDown removes the proxy.
 */
package dalneNix.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.common.TCConfig;
import core.support.TCBundleConfig;

import dalneNix.common.SDalneNixConstants;
import dalneNix.swing.keyboard.SKeyboardState;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

/**
 * The dalneNix settings ("tc-bst-cmd-dalneNix") as the global settings write them reach the
 * keyboard state that the input window reads.
 */
public class SGUIInteractionServiceSettingsTest {

	/**
	 * The JUnit rule deletes the folder after each test, so saved settings never reach the next
	 * test.
	 */
	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// the install directory holds the shipped settings template; user data goes to a temp folder
		File template = new File("../profile/MediaSuite/main/data/bundle/tc-bst-cmd-dalneNix/config/default.template");
		// The template is searched relative to the working directory: first from a module below
		// the root, then from the root.
		if (!template.exists()) {
			template = new File("profile/MediaSuite/main/data/bundle/tc-bst-cmd-dalneNix/config/default.template");
		}
		File bundleData = fTemp.newFolder("install", "bundle");
		// The config directory is named after BUNDLE_CONFIG_NAME so that a TCBundleConfig of that
		// name finds the template. mkdirs must succeed because the folder is new.
		File config = new File(bundleData, SGUIInteractionService.BUNDLE_CONFIG_NAME + "/config");
		assertTrue(config.mkdirs());
		Files.copy(template.toPath(), new File(config, "default.template").toPath());

		final Map<String, String> properties = new HashMap<String, String>();
		// The tc.* keys point at the install folders and the tc.sys.* keys at the user folders.
		properties.put("tc.data.dir", fTemp.newFolder("install", "data").getPath());
		properties.put("tc.bundle.data.dir", bundleData.getPath());
		properties.put("tc.sys.tc.data.dir", fTemp.newFolder("user", "data").getPath());
		properties.put("tc.sys.bundle.data.dir", fTemp.newFolder("user", "bundle").getPath());
		TCConfig.setBundleContext((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getProperty") ? properties.get(args[0]) : null;
					}
				}));
	}

	@After
	public void tearDown() {
		TCConfig.setBundleContext(null);
	}

	@Test
	public void shippedDefaultsKeepTouchAndBrailleOff() throws Exception {
		// Touch is set on first, so the false result below proves the template's value was loaded
		// over it.
		SKeyboardState.setTouchEnabledSettings(true);
		SGUIInteractionService.loadKeyboardSettings(new TCBundleConfig(SGUIInteractionService.BUNDLE_CONFIG_NAME));

		assertFalse(SKeyboardState.getTouchEnabledSettings());
		assertEquals(SDalneNixConstants.PROP_TOUCH_VAL_KEY_SIZE_DEFAULT, SKeyboardState.getTouchKeySizeSettings());
		assertFalse(SKeyboardState.getAlphanumericInputEnabledSettings());
		assertFalse(SKeyboardState.isBrailleEnabled());
		assertTrue(SKeyboardState.getTableNumberEnabledSettings());
	}

	@Test
	public void savedGlobalSettingsAreReadByTheWindow() throws Exception {
		// written the way the global Touch and Alphanumeric input settings save them
		TCBundleConfig settings = new TCBundleConfig(SGUIInteractionService.BUNDLE_CONFIG_NAME);
		// The touch and alphanumeric flags go through setTCProperty and saveTC; the other values
		// go through setProperty and save. Both writes happen before the read below.
		settings.setTCProperty(SDalneNixConstants.PROP_TOUCH_KEY_ENABLED, "true");
		settings.setTCProperty(SDalneNixConstants.PROP_CKB_KEY_ALPHANUMERIC_INPUT_ENABLED, "true");
		settings.saveTC();
		settings.setProperty(SDalneNixConstants.PROP_TOUCH_KEY_KEY_SIZE, "150");
		settings.setProperty(SDalneNixConstants.PROP_CKB_KEY_BRAILLE_ENABLED_CODE, SDalneNixConstants.PROP_CKB_VAL_BRAILLE_GRADE_2);
		settings.setProperty(SDalneNixConstants.PROP_CKB_KEY_TABLE_NUMBER_ENABLED, "false");
		settings.save();

		// A new TCBundleConfig reads back what was saved instead of reusing the in-memory object.
		SGUIInteractionService.loadKeyboardSettings(new TCBundleConfig(SGUIInteractionService.BUNDLE_CONFIG_NAME));

		assertTrue(SKeyboardState.getTouchEnabledSettings());
		assertEquals(150, SKeyboardState.getTouchKeySizeSettings());
		assertTrue(SKeyboardState.getAlphanumericInputEnabledSettings());
		// Loading the grade 2 code sets both the settings grade and the user grade.
		assertTrue(SKeyboardState.isBrailleTypeSettingsGrade2());
		assertTrue(SKeyboardState.isBrailleTypeUserGrade2());
		assertFalse(SKeyboardState.getTableNumberEnabledSettings());
	}

	@Test
	public void keySizeThatIsNoNumberKeepsTheSize() throws Exception {
		// The size is preset to 75 so the test can tell keeping the size apart from falling back
		// to a default.
		SKeyboardState.setTouchKeySizeSettings(75);
		TCBundleConfig settings = new TCBundleConfig(SGUIInteractionService.BUNDLE_CONFIG_NAME);
		settings.setProperty(SDalneNixConstants.PROP_TOUCH_KEY_KEY_SIZE, "large");

		// The unsaved instance is passed directly, so "large" is read from memory. Because it is
		// no number, the size stays 75.
		SGUIInteractionService.loadKeyboardSettings(settings);

		assertEquals(75, SKeyboardState.getTouchKeySizeSettings());
	}
}
