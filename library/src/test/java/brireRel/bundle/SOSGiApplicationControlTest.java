/*
 * Runs an embedded Felix framework whose bundle cache lives in a temp folder, and installs bundles
 * that are only a manifest. SOSGiApplicationControl is driven against that framework's context.
 * setUp gives a BrireRelService an SFrameworkService before the control is built. The Application
 * stub counts focus notices, so a test can see which application got the focus. tearDown stops the
 * framework and waits for it, so no two frameworks run at once.
 */
package brireRel.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import brireRel.SOSGiApplicationControl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import log.common.SimpleLogger;

import main.bundle.SFrameworkService;
import main.kernal.SCommand;
import main.kernal.internal.SCommandSingleBuffer;
import main.sit.tasks.app.SApplicationInterface;

import org.apache.felix.framework.Felix;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * SOSGiApplicationControl starts an installed application bundle by its symbolic name, focuses the application
 * the bundle registered once it is active, and stops the bundle when the application is removed.
 */
public class SOSGiApplicationControlTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private Felix fFelix;
    private BundleContext fContext;
    private SOSGiApplicationControl fControl;

    /** An application as an application bundle's controller registers it. */
    private static class Application implements SApplicationInterface {
        /**
         * Counts infoDownstreamToFocus calls; 1 on one application and 0 on another shows which
         * one got the focus.
         */
        int fFocusInfoCount = 0;

        public SCommandSingleBuffer getCommandSingleBuffer() {
            return null;
        }

        public void infoDownstreamToFocus() {
            fFocusInfoCount++;
        }

        public void onAfterFocusGained(SCommand receivedCommand) {
        }

        public void onBeforeFocusLost(SCommand receivedCommand) {
        }
    }

    /**
     * Writes a jar holding only a manifest; Bundle-ManifestVersion 2 with a symbolic name makes it
     * an OSGi bundle, and having no activator lets it start and stop with nothing to run. Once
     * installed it stays INSTALLED until started.
     */
    private Bundle install(String symbolicName, String bundleName) throws Exception {
        File jar = new File(fTemp.getRoot(), symbolicName + ".jar");
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, symbolicName);
        attributes.putValue(Constants.BUNDLE_NAME, bundleName);
        // Closing the stream writes the manifest, and the jar ends up holding only that.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        return fContext.installBundle(jar.toURI().toString());
    }

    @Before
    public void setUp() throws Exception {
        Map<String, String> configuration = new HashMap<String, String>();
        configuration.put(Constants.FRAMEWORK_STORAGE, fTemp.newFolder("cache").getPath());
        // Cleaning on first init empties the cache folder, so no bundle installed before shows up
        // again.
        configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        fFelix = new Felix(configuration);
        fFelix.start();
        fContext = fFelix.getBundleContext();

        // The service gets its framework service through the test setter before the control is
        // built.
        BrireRelService brireRel = new BrireRelService(fContext);
        brireRel.__setfFrameworkService(new SFrameworkService(fContext));
        fControl = new SOSGiApplicationControl(fContext, new SimpleLogger(getClass(), 0));
    }

    @After
    public void tearDown() throws Exception {
        fFelix.stop();
        // Waits up to 5000 ms for the framework to stop.
        fFelix.waitForStop(5000);
    }

    @Test
    public void startsThenFocusesApplicationBundle() throws Exception {
        Bundle bundle = install("tc-bpt-a-demo", "Demo.Play,Record");
        assertEquals(Bundle.INSTALLED, bundle.getState());

        // an installed application bundle is started on demand
        fControl.activateApplication("tc-bpt-a-demo");
        // The bundle goes from INSTALLED to ACTIVE, showing that activation started it.
        assertEquals(Bundle.ACTIVE, bundle.getState());

        // once active, its application (registered by its controller) gets the focus
        Application other = new Application();
        Application demo = new Application();
        fControl.addApplication("tc-bpt-a-other", other);
        fControl.addApplication("tc-bpt-a-demo", demo);
        try {
            // Focus is put on the other application first, so the activation below has to move it.
            fControl.getApplicationList().setIndexToApplication(other);
            fControl.activateApplication("tc-bpt-a-demo");
            assertSame(demo, fControl.getApplicationList().getApplication());
            assertEquals(1, demo.fFocusInfoCount);
            assertEquals(0, other.fFocusInfoCount);

            // removing the application stops its bundle shortly after
            fControl.removeApplication("tc-bpt-a-demo");
            // Stopping happens later, so the state is polled up to 50 times 100 ms (5 s); RESOLVED
            // is the state of a stopped bundle that had resolved.
            for (int n = 0; n < 50 && bundle.getState() == Bundle.ACTIVE; n++) {
                Thread.sleep(100);
            }
            assertEquals(Bundle.RESOLVED, bundle.getState());
            // With the demo application removed, the focus is back on the other one.
            assertSame(other, fControl.getApplicationList().getApplication());
        } finally {
            // Both stubs are taken off the application list whether or not the asserts passed.
            fControl.getApplicationList().remove(demo);
            fControl.getApplicationList().remove(other);
        }
    }

    @Test
    public void unknownApplicationStartsNothing() throws Exception {
        Bundle bundle = install("tc-bpt-a-demo", "Demo");
        // No bundle has this symbolic name, so nothing starts and the demo bundle stays INSTALLED.
        fControl.activateApplication("tc-bpt-a-missing");
        assertEquals(Bundle.INSTALLED, bundle.getState());
    }
}
