package core.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.utilities.DirFileUtilities;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The configuration of a bundle: default.template copied to default.txt in the writable dir, TC-wide and bundle
 * properties, usage properties saved and read back, and the re-copy of default.txt when a bundle asks for an
 * upgrade from a version (TCVersion). Read-only and writable dirs are temp dirs.
 */
public class TCBundleConfigTest {

	/**
	 * These fields are static and shared by all tests, which use distinct bundle names so they do
	 * not touch each other's dirs.
	 */
	private static File fRoot;
	private static File fDataDir;
	private static File fSysDataDir;

	@BeforeClass
	public static void setUpClass() throws Exception {
		fRoot = Files.createTempDirectory("tc-bundle-config").toFile();
		fDataDir = new File(fRoot, "data");
		fSysDataDir = new File(fRoot, "sys");
		final Map<String, String> properties = new HashMap<String, String>();
		// data holds the read-only templates and sys the writable copies (default.txt, usage.txt,
		// upgrade.properties).
		properties.put("tc.data.dir", fDataDir.getPath());
		properties.put("tc.sys.tc.data.dir", fSysDataDir.getPath());
		properties.put("tc.bundle.data.dir", fDataDir.getPath() + "/bundle");
		properties.put("tc.sys.bundle.data.dir", fSysDataDir.getPath() + "/bundle");
		// The context must be set before any TCBundleConfig is built, because the dirs are
		// resolved from its properties.
		TCConfig.setBundleContext(context(properties, null));
		// The key "shared" is in both the TC-wide and the bundle template, to show that the bundle
		// value wins.
		write(new File(fDataDir, "config/default.template"), "tc.key=tcDefault\nshared=fromTC\n");
		// This product version is what markUpgrade writes into upgrade.properties.
		TCConfigProduct.setProductVersion("2.0.30");
	}

	@AfterClass
	public static void tearDownClass() {
		// The static context is cleared so later test classes do not resolve paths into the
		// deleted temp dir.
		TCConfig.setBundleContext(null);
		DirFileUtilities.deleteDirectory(fRoot);
	}

	/** a BundleContext answering getProperty from the map and getBundle with a bundle of the symbolic name */
	private static BundleContext context(final Map<String, String> properties, String symbolicName) {
		// Every other method returns null; a method with a primitive return type would then throw
		// NullPointerException on unboxing.
		final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] {Bundle.class},
				(proxy, method, args) -> method.getName().equals("getSymbolicName") ? symbolicName : null);
		// getProperty answers only from the map, so any key not put in it reads as absent.
		return (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(), new Class<?>[] {BundleContext.class},
				(proxy, method, args) -> method.getName().equals("getProperty") ? properties.get(args[0])
						: method.getName().equals("getBundle") ? bundle : null);
	}

	private static void write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		DirFileUtilities.stringToFile(file.getPath(), content, "UTF-8");
	}

	private static Properties read(File file) throws Exception {
		Properties properties = new Properties();
		properties.load(new java.io.StringReader(DirFileUtilities.fileToString(file.getPath(), "UTF-8")));
		return properties;
	}

	@Test
	public void templatesAndProperties() throws Exception {
		// The bundle template must exist before the config is built, since construction copies it
		// to default.txt.
		write(new File(fDataDir, "bundle/tc-bst-one/config/default.template"), "bundle.key=bundleDefault\nshared=fromBundle\n");

		TCBundleConfig config = new TCBundleConfig("tc-bst-one");

		// the templates are copied to default.txt in the writable dirs
		File sysBundleConfig = new File(fSysDataDir, "bundle/tc-bst-one/config");
		assertEquals("bundleDefault", read(new File(sysBundleConfig, "default.txt")).getProperty("bundle.key"));
		assertEquals("tcDefault", read(new File(fSysDataDir, "config/default.txt")).getProperty("tc.key"));

		// bundle properties over TC-wide ones
		assertEquals("tcDefault", config.getProperty("tc.key"));
		assertEquals("fromBundle", config.getProperty("shared"));
		assertTrue(config.isProperty("bundle.key", "bundleDefault"));
		assertFalse(config.isProperty("bundle.key", "other"));
		assertFalse(config.isProperty("missing", "x"));
		assertNull(config.getProperty("missing"));

		// usage properties: bundle ones to the bundle's usage.txt, TC-wide ones to the TC usage.txt
		config.setProperty("bundle.key", "changed");
		config.setProperty("added", "yes");
		config.setTCProperty("tc.key", "changedTC");
		assertEquals("changed", config.getProperty("bundle.key"));
		config.save();
		config.saveTC();
		Properties bundleUsage = read(new File(sysBundleConfig, "usage.txt"));
		assertEquals("changed", bundleUsage.getProperty("bundle.key"));
		assertNull(bundleUsage.getProperty("tc.key"));
		assertEquals("changedTC", read(new File(fSysDataDir, "config/usage.txt")).getProperty("tc.key"));

		// reload: the saved usage is read back; default.txt edited by the user is kept, not re-copied
		write(new File(sysBundleConfig, "default.txt"), "bundle.key=bundleDefault\nshared=userEdit\n");
		TCBundleConfig reloaded = new TCBundleConfig("tc-bst-one");
		assertEquals("changed", reloaded.getProperty("bundle.key"));
		assertEquals("yes", reloaded.getProperty("added"));
		assertEquals("changedTC", reloaded.getProperty("tc.key"));
		assertEquals("userEdit", reloaded.getProperty("shared"));

		// a removed usage property falls back to the default
		reloaded.removeProperty("bundle.key");
		reloaded.save();
		// A fresh instance reads the saved usage.txt, in which bundle.key no longer appears.
		assertEquals("bundleDefault", new TCBundleConfig("tc-bst-one").getProperty("bundle.key"));

		// another bundle sees the TC-wide properties but not this bundle's
		TCBundleConfig other = new TCBundleConfig("tc-bst-two");
		assertEquals("changedTC", other.getProperty("tc.key"));
		assertEquals("fromTC", other.getProperty("shared"));
		assertNull(other.getProperty("added"));
	}

	@Test
	public void upgradeFromVersionRecopiesTemplate() throws Exception {
		// The symbolic name has surrounding spaces, yet the paths below have none, so the name is
		// used trimmed.
		BundleContext bundleContext = context(new HashMap<String, String>(), " tc-bst-upgrade ");
		File template = new File(fDataDir, "bundle/tc-bst-upgrade/config/default.template");
		File sysConfig = new File(fSysDataDir, "bundle/tc-bst-upgrade/config");
		write(template, "key=first\n");

		// first run: no upgrade mark yet, the template is copied and the upgrade marked with the product version
		TCConfigProduct.setProductVersion("2.0.30");
		// The bundle asks for an upgrade from 1.5; with no mark present the template is copied and
		// 2.0.30 is recorded.
		assertEquals("first", new TCBundleConfig(bundleContext, "1.5").getProperty("key"));
		assertEquals("2.0.30", read(new File(sysConfig, "upgrade.properties")).getProperty("version"));

		// a new template, but the bundle asks for no later upgrade: the user's default.txt stays
		write(new File(sysConfig, "default.txt"), "key=user\n");
		write(template, "key=second\n");
		// 1.5 is not later than the mark 2.0.30, so no re-copy happens, and none happens without a
		// version either.
		assertEquals("user", new TCBundleConfig(bundleContext, "1.5").getProperty("key"));
		assertEquals("user", new TCBundleConfig(bundleContext).getProperty("key"));

		// release 2.1.0 whose bundle config must be upgraded from 2.1.0: default.txt re-copied, once
		TCConfigProduct.setProductVersion("2.1.0");
		// 2.1.0 is later than the mark 2.0.30, so default.txt is re-copied and the mark moves to
		// 2.1.0, which stops a second re-copy.
		assertEquals("second", new TCBundleConfig(bundleContext, "2.1.0").getProperty("key"));
		assertEquals("2.1.0", read(new File(sysConfig, "upgrade.properties")).getProperty("version"));
		write(new File(sysConfig, "default.txt"), "key=user\n");
		assertEquals("user", new TCBundleConfig(bundleContext, "2.1.0").getProperty("key"));
	}

	@Test(expected = TCBundleConfigException.class)
	public void bundleWithoutSymbolicNameRefused() throws Exception {
		// With a null symbolic name the config cannot be built.
		new TCBundleConfig(context(new HashMap<String, String>(), null));
	}
}
