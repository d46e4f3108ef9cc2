/*
 * Checks VersionComparator's rules, the upgrade mark TCVersion keeps in a directory's
 * upgrade.properties, and the remote update check. setUp fixes the local product version, date and
 * milestone in the static TCConfigProduct. It then starts an HttpServer on a free loopback port
 * that answers product_version.properties with whatever fRemoteVersionFile holds at that moment,
 * so a test swaps the served file between calls. TCVersion is a shared instance whose results are
 * read after each isUpdateAvailable call.
 */
package core.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import core.common.TCConfigProduct;
import core.utilities.DirFileUtilities;
import core.utilities.VersionComparator;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Version rules: VersionComparator, the upgrade mark of a config dir (isUpgradeRequired/markUpgrade) and the
 * update check against a product_version.properties served on 127.0.0.1.
 */
public class TCVersionTest {

	private File fDir;
	private HttpServer fServer;
	/**
	 * Volatile because the server's handler thread reads it while the test thread replaces it
	 * between checks.
	 */
	private volatile String fRemoteVersionFile;
	private String fRemoteURL;

	@Before
	public void setUp() throws Exception {
		fDir = Files.createTempDirectory("tc-version").toFile();
		// 2.0.30 is the local version every comparison below is made against.
		TCConfigProduct.setProductVersion("2.0.30");
		TCConfigProduct.setProductVersionDate("2026-12-01");
		TCConfigProduct.setTCMilestoneVersion("2.0");
		// Port 0 asks for a free port; the chosen one is read back after start to build
		// fRemoteURL.
		fServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path answers; a URL under another path, as with /missing, gets a 404 from the
		// server.
		fServer.createContext("/update/product_version.properties", exchange -> {
			byte[] body = fRemoteVersionFile.getBytes("UTF-8");
			// The exact body length is sent so the client reads the whole file.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		fServer.start();
		// The base URL without the file name; the handler's context shows TCVersion adds
		// product_version.properties itself.
		fRemoteURL = "http://127.0.0.1:" + fServer.getAddress().getPort() + "/update";
	}

	@After
	public void tearDown() {
		// stop(0) closes at once instead of waiting for open exchanges.
		fServer.stop(0);
		DirFileUtilities.deleteDirectory(fDir);
	}

	@Test
	public void versionComparison() {
		assertTrue(VersionComparator.isSecondVersionGreater("1.2.9", "1.2.10"));   // groups compare as numbers
		assertFalse(VersionComparator.isSecondVersionGreater("1.2.10", "1.2.9"));
		assertFalse(VersionComparator.isSecondVersionGreater("1.2", "1.2.0"));      // missing groups are 0
		assertTrue(VersionComparator.isSecondVersionGreater("1.2", "1.2.0.1"));
		assertTrue(VersionComparator.isSecondVersionGreater(null, "0.1"));          // no version: older than any
		assertFalse(VersionComparator.isSecondVersionGreater("0.1", null));
		assertFalse(VersionComparator.isSecondVersionGreater(null, null));

		assertEquals(0, VersionComparator.getFirstGroupVersionDifference("2.0.30", " 2.0.30 "));
		assertEquals(1, VersionComparator.getFirstGroupVersionDifference("2.0.30", "3.0"));
		assertEquals(3, VersionComparator.getFirstGroupVersionDifference("2.0.30", "2.0.31"));
		assertEquals(4, VersionComparator.getFirstGroupVersionDifference("2.0.30", "2.0.30.1"));
	}

	@Test
	public void upgradeRequiredUntilMarked() throws Exception {
		TCVersion version = TCVersion.getInstance();
		String dir = fDir.getPath();
		// Before any mark every required version asks for an upgrade, and loadUpgradeProperties
		// reports no file.
		assertTrue(version.isUpgradeRequired("2.0.28", dir));      // never marked
		assertFalse(version.loadUpgradeProperties(dir));

		version.markUpgrade(dir);                                  // marked with the product version 2.0.30
		assertTrue(version.loadUpgradeProperties(dir));
		// Marked at 2.0.30: a required version at or below the mark needs no upgrade.
		assertFalse(version.isUpgradeRequired("2.0.28", dir));
		assertFalse(version.isUpgradeRequired("2.0.30", dir));
		assertTrue(version.isUpgradeRequired("2.0.31", dir));      // a later release asks for an upgrade

		// Overwrites the mark with a file that has no version key.
		DirFileUtilities.stringToFile(dir + "/upgrade.properties", "# no version\n", "UTF-8");
		assertTrue(version.isUpgradeRequired("0.1", dir));         // a mark without version is older than any
	}

	@Test
	public void updateCheck() throws Exception {
		TCVersion version = TCVersion.getInstance();

		// 2.0.31 against 2.0.30 differs in group 3, an API changes version; the news value is
		// returned trimmed.
		fRemoteVersionFile = "available=true\nproduct=2.0.31\ndate=2026-12-09\nmilestone=2.0\nnews= Faster menus \n";
		assertTrue(version.isUpdateAvailable(fRemoteURL));
		assertTrue(version.isUpdateChecked());
		assertTrue(version.isRemoteUpdateInformationAvailable());
		assertTrue(version.getUpdateMessage().contains("version available 2.0.31, 2026-12-09"));
		assertEquals("Faster menus", version.getProductNews());
		assertTrue(version.isRemoteAPIChangesVersion());           // third group differs
		assertFalse(version.isRemoteMinorChangesVersion());
		assertFalse(version.isNewInstallationRequired());          // same milestone

		fRemoteVersionFile = "available=true\nproduct=2.0.30.2\ndate=2026-12-09\nmilestone=3.0\n";
		assertTrue(version.isUpdateAvailable(fRemoteURL));
		assertFalse(version.isRemoteAPIChangesVersion());
		assertTrue(version.isRemoteMinorChangesVersion());
		assertTrue(version.isNewInstallationRequired());           // a new milestone needs a new installation

		// The served version equals the local one: no update, and the message says so.
		fRemoteVersionFile = "available=true\nproduct=2.0.30\ndate=2026-12-01\nmilestone=2.0\n";
		assertFalse(version.isUpdateAvailable(fRemoteURL));
		assertTrue(version.getUpdateMessage().startsWith("You have already the latest"));

		// available=false prevails over a higher product version: no remote information at all.
		fRemoteVersionFile = "available=false\nproduct=9.0\n";
		assertFalse(version.isUpdateAvailable(fRemoteURL));
		assertFalse(version.isRemoteUpdateInformationAvailable());
		assertEquals("Internet update information is temporarily not available", version.getUpdateMessage());

		// Missing keys throw TCVersionException instead of returning false, as does a URL that
		// serves nothing.
		fRemoteVersionFile = "available=true\ndate=2026-12-09\nmilestone=2.0\n";
		assertUpdateCheckFails(version, fRemoteURL, "Remote product version property not found");
		fRemoteVersionFile = "product=2.0.31\n";
		assertUpdateCheckFails(version, fRemoteURL, "Remote available property not found");
		assertUpdateCheckFails(version, fRemoteURL + "/missing", "Error loading remote properties");
	}

	/**
	 * Passes only if isUpdateAvailable throws TCVersionException with the expected text in its
	 * message; a normal return fails.
	 */
	private static void assertUpdateCheckFails(TCVersion version, String url, String error) {
		try {
			version.isUpdateAvailable(url);
			fail("no TCVersionException");
		}
		catch (TCVersionException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(error));
		}
	}
}
