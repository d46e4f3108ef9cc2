/*
 * Tests the application collector against a real Felix framework run in a temporary folder. Each
 * test installs jar bundles that hold only a manifest, then builds the collector, which fills an
 * SCList with task captions and writes the user's task_order.txt. The tests compare the list
 * captions with the lines of that file. setUp points every data directory into the temporary
 * folder, except the task-order template, which is read from the run layout. It also builds the
 * SInterface through which the collector starts a task's bundle. tearDown stops Felix and clears
 * the static bundle context that setUp registered.
 */
package applicationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brireRel.SOSGiApplicationControl;
import brireRel.bundle.BrireRelService;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigDirectories;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import log.common.SimpleLogger;

import main.bundle.SFrameworkService;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;

import org.apache.felix.framework.Felix;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.Constants;

/**
 * The application collector lists the tasks of the installed application bundles (symbolic name ^tc-bpt-a.+,
 * Bundle-Name `App` or `App.Task1,Task2`) in the order of the user's task_order.txt, which starts as a copy of the
 * shipped template and is kept in step with the installed bundles.
 */
public class SApplicationCollectorTest {

    /**
     * Each test gets a fresh root, so the Felix cache, the jars and all user data written by one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private Felix fFelix;
    private BundleContext fContext;
    private SCList fTasks;
    private SApplicationCollector fCollector;
    /**
     * Set in setUp to the file under tc.user.settings.dir that the collector creates from the
     * template and rewrites.
     */
    private File fTaskOrderFile;
    private TCBundleConfig fBundleConfig;
    private SInterface fInterface;

    // the collector listens for bundle events from its creation on: create it after the installs
    private void createCollector() {
        // A new SCList on every call, so a second call in the same test starts from an empty list,
        // as after a restart.
        fTasks = new SCList();
        fCollector = new SApplicationCollector(fContext, fBundleConfig, fInterface, new SimpleLogger(getClass(), 0));
        fCollector.registerList(fTasks);
        fCollector.applicationTasksToManagerList();
    }

    /**
     * The jar is named after the symbolic name in the temporary root, so installing two bundles
     * with the same symbolic name would overwrite the file.
     */
    private Bundle install(String symbolicName, String bundleName) throws Exception {
        File jar = new File(fTemp.getRoot(), symbolicName + ".jar");
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Bundle-ManifestVersion 2 is needed for Felix to take the Bundle-SymbolicName that the
        // collector matches on.
        attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, symbolicName);
        attributes.putValue(Constants.BUNDLE_NAME, bundleName);
        // The stream is closed at once, so the jar holds only the manifest; with no activator,
        // starting the bundle just moves it to ACTIVE.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        return fContext.installBundle(jar.toURI().toString());
    }

    /**
     * Captions are read at the list's current index, so each item is selected in turn; the index
     * is left on the last item and an empty list gives an empty result.
     */
    private List<String> tasks() {
        List<String> captions = new ArrayList<String>();
        for (int n = 0; n < fTasks.getSize(); n++) {
            fTasks.setIndex(n);
            captions.add(fTasks.getItemCaption());
        }
        return captions;
    }

    /**
     * List.remove(Object) drops only the first match, so the header and a single blank line are
     * removed; any second blank line would stay and fail the comparisons.
     */
    private List<String> taskOrderLines() throws Exception {
        List<String> lines = new ArrayList<String>(Files.readAllLines(fTaskOrderFile.toPath()));
        lines.remove("# Auto generated tasks order list");
        lines.remove("");
        return lines;
    }

    @Before
    public void setUp() throws Exception {
        String temp = fTemp.getRoot().getPath();
        Map<String, String> configuration = new HashMap<String, String>();
        configuration.put(Constants.FRAMEWORK_STORAGE, temp + "/cache");
        // The cache is emptied when the framework first initializes, so no bundle from an earlier
        // run is still installed.
        configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // Names the manager's own bundle; the tests expect it never to appear among the tasks
        // although its symbolic name matches the application pattern.
        configuration.put("tc.start.application.bundle.symbolicName", "tc-bpt-a-applicationManager");
        // the shipped task order template of the run layout; everything written goes to the temporary folder
        configuration.put("tc.app.data.dir", new File(System.getProperty("user.dir"), "profile/MediaSuite/app").getPath());
        configuration.put("tc.data.dir", temp + "/data");
        configuration.put("tc.bundle.data.dir", temp + "/data/bundle");
        configuration.put("tc.sys.tc.data.dir", temp + "/sys/data");
        configuration.put("tc.sys.bundle.data.dir", temp + "/sys/bundle");
        configuration.put("tc.sys.app.data.dir", temp + "/sys/app");
        configuration.put("tc.user.settings.dir", temp + "/user");
        // The profile data directory is the temporary root itself, the folder where the launcher
        // test writes args.txt.
        configuration.put("tc.sys.profile.data.dir", temp);
        fFelix = new Felix(configuration);
        fFelix.start();
        fContext = fFelix.getBundleContext();
        // The context is held statically, which is why tearDown sets it back to null.
        TCConfig.setBundleContext(fContext);
        TCConfigProduct.setProductVersion("3.0.0");

        TCBundleConfig bundleConfig = new TCBundleConfig("tc-bpt-a-applicationManager");
        // Creates the manager's directories under the configured folders; the order file of the
        // next line lies under the user settings folder.
        TCBundleConfigDirectories.generateApplicationDirectories(bundleConfig, "Application_Manager");
        fTaskOrderFile = new File(temp + "/user/Application_Manager/_General/task_order.txt");

        fBundleConfig = bundleConfig;
        // the manager's application control, through which a task's bundle is started
        BrireRelService brireRel = new BrireRelService(fContext);
        // The service's private framework-service field is set by reflection to a service over
        // this test's context.
        Field frameworkService = BrireRelService.class.getDeclaredField("fFrameworkService");
        frameworkService.setAccessible(true);
        frameworkService.set(brireRel, new SFrameworkService(fContext));
        SOSGiApplicationControl control = new SOSGiApplicationControl(fContext, new SimpleLogger(getClass(), 0));
        fInterface = new SInterface(new SApplication(control, fContext));

        // Present in every test: the manager itself and a bundle outside the tc-bpt-a pattern,
        // neither of which may be listed.
        install("tc-bpt-a-applicationManager", "Application Manager");
        install("tc-bst-cmd-other", "Other");
    }

    @After
    public void tearDown() throws Exception {
        fFelix.stop();
        // stop returns before the framework has stopped; waiting up to 5 s keeps its threads from
        // running into the next test.
        fFelix.waitForStop(5000);
        TCConfig.setBundleContext(null);
    }

    @Test
    public void listsApplicationTasksInTemplateOrder() throws Exception {
        install("tc-bpt-a-tunein", "TuneIn Radio");
        install("tc-bpt-a-music", "Music");
        install("tc-bpt-a-podcast", "Podcast.Podcasts,Search");
        createCollector();

        // the template's order first (Music, then TuneIn Radio), new tasks after; neither the start
        // application nor other bundles are listed
        assertEquals(java.util.Arrays.asList("Music", "TuneIn Radio", "Podcasts", "Search"), tasks());
        assertEquals(tasks(), taskOrderLines());
    }

    @Test
    public void taskOrderFollowsUserFileAndHidesStarredTasks() throws Exception {
        install("tc-bpt-a-music", "Music");
        install("tc-bpt-a-podcast", "Podcast.Podcasts,Search");
        createCollector();

        // The order file is edited by hand: the starred Music is hidden, Removed Task is not
        // installed, and the list must become Search, Podcasts.
        Files.write(fTaskOrderFile.toPath(), "Search\n* Music\nRemoved Task\nPodcasts\n".getBytes("UTF-8"));
        // A second call reads the edited file again instead of the copy made at creation.
        fCollector.applicationTasksToManagerList();

        assertEquals(java.util.Arrays.asList("Search", "Podcasts"), tasks());
        // the task no longer installed is dropped from the file, the hidden one is kept hidden
        assertEquals(java.util.Arrays.asList("Search", "* Music", "Podcasts"), taskOrderLines());
    }

    @Test
    public void hiddenTaskStaysHiddenAfterShutdownAndRestart() throws Exception {
        install("tc-bpt-a-music", "Music");
        install("tc-bpt-a-podcast", "Podcast.Podcasts,Search");
        createCollector();
        Files.write(fTaskOrderFile.toPath(), "Search\n* Music\nPodcasts\n".getBytes("UTF-8"));
        fCollector.applicationTasksToManagerList();

        // the manager writes its list at shutdown (SAApplicationManager.onStop); the next start reads it back
        fCollector.managerListToTaskOrderFile();
        // A new collector on the same context and config reads back the file written on the line
        // above.
        createCollector();

        assertEquals(java.util.Arrays.asList("Search", "Podcasts"), tasks());
        assertTrue(taskOrderLines().contains("* Music"));
    }

    @Test
    public void installedBundleIsAddedToList() throws Exception {
        install("tc-bpt-a-music", "Music");
        createCollector();
        assertEquals(java.util.Arrays.asList("Music"), tasks());

        // the collector listens for installed bundles
        install("tc-bpt-a-other-media", "Other Media");
        // The install event arrives on the framework's thread, so the test polls up to 50 × 100 ms
        // = 5 s for the second task.
        for (int n = 0; n < 50 && fTasks.getSize() < 2; n++) {
            Thread.sleep(100);
        }
        assertEquals(java.util.Arrays.asList("Music", "Other Media"), tasks());
    }

    @Test
    public void startApplicationStartsTaskBundle() throws Exception {
        Bundle podcast = install("tc-bpt-a-podcast", "Podcast.Podcasts,Search");
        Bundle music = install("tc-bpt-a-music", "Music");
        createCollector();

        // Search belongs to the podcast bundle; the asserts expect its identifier "podcast" from
        // the symbolic name, its name "Podcast" from before the dot and the task "Search".
        fCollector.startApplication("Search", "library", null);

        assertEquals(Bundle.ACTIVE, podcast.getState());
        assertEquals(Bundle.INSTALLED, music.getState());
        assertEquals("podcast", SApplicationParametersTransfer.getApplicationIdentifier());
        assertEquals("Podcast", SApplicationParametersTransfer.getApplicationName());
        assertEquals("Search", SApplicationParametersTransfer.getApplicationTaskName());
        assertTrue(tasks().contains("Music"));
    }

    @Test
    public void aSecondLaunchWithAPathStartsAnOpenOtherMediaAgainWithIt() throws Exception {
        final Bundle otherMedia = install("tc-bpt-a-otherMedia", "Other Media");
        createCollector();
        fCollector.startApplication("Other Media", "library", null);
        assertEquals(Bundle.ACTIVE, otherMedia.getState());
        // its controller registers its application
        SApplicationControlInterface control = fInterface.getApplication().getApplicationControl();
        // Registers an application under the bundle's symbolic name, as the bundle's controller
        // would, so the control sees it as open.
        control.addApplication("tc-bpt-a-otherMedia", new SApplication(control, fContext));
        final List<Integer> events = new ArrayList<Integer>();
        // Records every bundle event type in order of arrival; the reset on STOPPING clears the
        // transfer values as a stopping application does.
        fContext.addBundleListener(event -> {
            events.add(event.getType());
            if (event.getType() == BundleEvent.STOPPING) {
                SApplicationParametersTransfer.reset(); // as the stopped application does (onStop)
            }
        });

        // the second launch hands its path over in args.txt
        File song = fTemp.newFile("Given Song.mp3");
        // args.txt goes into the temporary root, the profile data directory set in setUp.
        Files.write(new File(fTemp.getRoot(), "args.txt").toPath(), song.getPath().getBytes("UTF-8"));
        SApplicationLauncherTimer.getInstance(fCollector, new SimpleLogger(getClass(), 0)).startTimer();
        // Waits up to 5 s for a restart, then 500 ms more so that any later event arrives before
        // the last one is checked.
        for (int n = 0; n < 50 && !events.contains(BundleEvent.STARTED); n++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        assertEquals(Bundle.ACTIVE, otherMedia.getState());
        assertEquals("stopped, then started for the path", BundleEvent.STARTED, (int) events.get(events.size() - 1));
        assertTrue(events.toString(), events.contains(BundleEvent.STOPPED));
        // The relaunch must have handed over the path from args.txt with the start mode
        // player-load.
        assertEquals("player-load", SApplicationParametersTransfer.getStartMode());
        assertEquals(song.getPath(), SApplicationParametersTransfer.getSourcePath());
    }
}
