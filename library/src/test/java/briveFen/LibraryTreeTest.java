/*
 * Drives SCTreeLibraryMediaControl over library trees built from temporary folders. Each test
 * first builds an application's bundle configuration through applicationConfig, which installs
 * framework properties, joins the library services and sets the application and task names. It
 * then creates the control on the "allRoots" root and walks it with downLevel, nextNode, upLevel
 * and infoNode. Speech is captured in fSpoken and checked on its last entry. The static
 * SApplicationParametersTransfer names and the user.home property are shared across tests, so
 * tearDown restores both after each one.
 */
package briveFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import briveFen.bundle.SBriveFenService;
import briveFen.common.SCTreeLibraryMediaControl;

import core.support.TCBundleConfig;
import core.support.TCBundleConfigDirectories;
import core.utilities.FileListFilter;

import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import java.io.File;
import java.util.List;

import log.common.SimpleLogger;

import main.sit.tasks.app.SApplicationParametersTransfer;

import media.services.SInteractionServiceInterface;

import mediaGroup.manager.SMediaGroupPlugInManager;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

import valnoZa.bundle.SValnoZaService;

import teldeTia.bundle.STeldeTiaService;

/**
 * The Finder's library tree: built from the applications' media_order and tree.properties in the run
 * layout, walked with the library control's moves, media groups joined through SBriveFenService and
 * the interaction services as iPOJO joins them.
 */
public class LibraryTreeTest {

    /**
     * Gives each test a fresh root for framework properties, link files and media folders, and
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Utterances recorded since setUp, in order; tests read the last entry to check what a move
     * announced.
     */
    private List<String> fSpoken;
    /**
     * The user.home found before the test, kept because two tests point it into the temporary
     * folder.
     */
    private String fUserHome;

    @Before
    public void setUp() throws Exception {
        // Started before any control is created so every announcement of the test lands in the
        // list.
        fSpoken = LibraryTestSupport.recordSpeech();
        fUserHome = System.getProperty("user.home");
    }

    @After
    public void tearDown() {
        // Restored so a test that redirected user.home does not leak into the next one; the
        // transfer is reset because applicationConfig sets its names per test.
        System.setProperty("user.home", fUserHome);
        SApplicationParametersTransfer.reset();
    }

    /** The library bundle's services joined as iPOJO joins them: SBriveFenService asks each interaction service. */
    static void joinServices(BundleContext context) throws Exception {
        SBriveFenService briveFen = new SBriveFenService(context);
        SValnoZaService valnoZa = new SValnoZaService(context);
        // Each interaction service gets its logger injected into its "log" field before the
        // services are joined.
        LibraryTestSupport.inject(valnoZa, "log", new SimpleLogger(SValnoZaService.class, 0));
        STeldeTiaService teldeTia = new STeldeTiaService(context);
        LibraryTestSupport.inject(teldeTia, "log", new SimpleLogger(STeldeTiaService.class, 0));
        // Injected by field name rather than through a constructor, so the library service sees
        // both interaction services.
        LibraryTestSupport.inject(briveFen, "fInteractionService", new SInteractionServiceInterface[] { valnoZa, teldeTia });
        LibraryTestSupport.inject(briveFen, "log", LogFactory.getLog(SBriveFenService.class));
    }

    /** The bundle configuration of an application as its controller makes it. */
    static TCBundleConfig applicationConfig(File tmp, String symbolicName, String applicationName, String taskName) throws Exception {
        // Framework properties are installed under tmp first, so the directories generated below
        // resolve inside the temporary folder, as the asserted paths user/… and sys/app/… show.
        BundleContext context = LibraryTestSupport.installFrameworkProperties(tmp, symbolicName);
        joinServices(context);
        TCBundleConfig config = new TCBundleConfig(symbolicName);
        // Directory names use the application name with spaces replaced by underscores: "Other
        // Media" gives Other_Media, matching sys/app/Other_Media/Other_Media in a test below.
        TCBundleConfigDirectories.generateApplicationDirectories(config, applicationName.replaceAll(" ", "_"));
        // Application and task names are set separately; the Podcast test with task Music relies
        // on them differing.
        SApplicationParametersTransfer.setApplicationName(applicationName);
        SApplicationParametersTransfer.setApplicationTaskName(taskName);
        // Created last, once the configuration, services and names above are in place.
        SMediaGroupPlugInManager.createInstance(config, null, null);
        return config;
    }

    /**
     * Returns the raw "name" attribute, e.g. "Album_One", while speech says "Album One".
     */
    private String name(SCTreeLibraryMediaControl control) throws Exception {
        return (String) control.getCurrentNode().getAttribute("name");
    }

    @Test
    public void musicFoldersAddedInSettingsAreWalkedAndSpoken() throws Exception {
        // The folder lies outside the run layout, so it is reached only through the link file
        // written below.
        File library = tmp.newFolder("My Music");
        LibraryTestSupport.write(new File(library, "Album_One/01 First.mp3"), "");
        LibraryTestSupport.write(new File(library, "Album_One/02 Second.mp3"), "");
        LibraryTestSupport.write(new File(library, "Single.mp3"), "");
        TCBundleConfig config = applicationConfig(tmp.getRoot(), "tc-bpt-a-music", "Music", "Music");
        // a location added with the settings menu (STLibraryDirectoryManager's link file)
        LibraryTestSupport.write(new File(tmp.getRoot(), "user/Music/Music/DL_Music_My_Music.txt"), library.getPath());

        // Constructed after the link file exists, so the tree built here already includes the
        // added folder.
        SCTreeLibraryMediaControl control = new SCTreeLibraryMediaControl(config, "allRoots", false, false);
        assertEquals("Music", name(control));
        assertEquals(0, control.getLevel());
        // the Finder shown: the top level node names its media group
        control.infoNode();
        assertEquals("Music", control.getMediaGroupIdentifier());
        // The pattern "1 of 1" says Music is the only top level node; fSpoken itself is the
        // failure message so the whole speech shows when it fails.
        assertTrue(fSpoken.toString(), fSpoken.get(fSpoken.size() - 1).matches("level 0, Music, .*directory.* 1 of 1"));

        control.downLevel();
        assertEquals(1, control.getLevel());
        assertEquals("Album_One", name(control));
        assertEquals("Music", control.getMediaGroupIdentifier());
        // The underscore is spoken as a space; it is 1 of 2 because Album_One and Single.mp3 share
        // level 1.
        assertTrue(fSpoken.toString(), fSpoken.get(fSpoken.size() - 1).matches("level 1, Album One, .*directory.* 1 of 2"));

        control.downLevel();
        assertEquals("01 First.mp3", name(control));
        control.nextNode();
        assertEquals("02 Second.mp3", name(control));
        // A file node's source path is its real path under the linked folder, and the media group
        // reports the same path for the current node.
        assertEquals(new File(library, "Album_One/02 Second.mp3").getPath(), control.getCurrentNodeSourcePath());
        assertEquals(new File(library, "Album_One/02 Second.mp3").getPath(), control.getMediaGroup().getSourcePath());
        // The dot in the file name is spoken as a word.
        assertTrue(fSpoken.get(fSpoken.size() - 1).contains("02 Second dot mp3"));

        // upLevel returns to Album_One, not to the root, so the following nextNode moves to its
        // sibling Single.mp3.
        control.upLevel();
        control.nextNode();
        assertEquals("Single.mp3", name(control));
        // From level 1 one more upLevel reaches the Music root at level 0.
        control.upLevel();
        assertEquals("Music", name(control));
        assertEquals(0, control.getLevel());
        // the Finder shown: the top level node names its media group
        control.infoNode();
        assertEquals("Music", control.getMediaGroupIdentifier());
        assertTrue(fSpoken.toString(), fSpoken.get(fSpoken.size() - 1).matches("level 0, Music, .*directory.* 1 of 1"));

        // the media group's "my own media" path is found again from anywhere; an unknown one is not
        control.downLevel();
        // Called from level 1, it moves back to the Music node, so the userMedia path resolves to
        // the group's top node.
        assertTrue(control.locateNode(control.getMediaGroup().getProperty("userMedia")));
        assertEquals("Music", name(control));
        // A name with no node in this tree gives false.
        assertFalse(control.locateNode("Radio"));
    }

    @Test
    public void withoutAddedLocationsTheDefaultFolderOfTheConfigTemplateIsUsed() throws Exception {
        // Points user.home into the temporary folder, so the template's default folder is created
        // there and no link file is needed.
        System.setProperty("user.home", tmp.getRoot().getPath());
        TCBundleConfig config = applicationConfig(tmp.getRoot(), "tc-bpt-a-otherMedia", "Other Media", "Other Media");

        SCTreeLibraryMediaControl control = new SCTreeLibraryMediaControl(config, "allRoots", false, false);
        assertEquals("Other Media", name(control));
        control.infoNode();
        // config.template copied to the user's application data, its ${user.home} resolved, the folder made
        File configText = new File(tmp.getRoot(), "sys/app/Other_Media/Other_Media/config/config.txt");
        assertTrue(configText.exists());
        File defaultFolder = new File(tmp.getRoot(), ".speakon/content/Other_Media");
        assertTrue(defaultFolder.isDirectory());
        // The root node carries the default folder as its "directory" attribute.
        assertEquals(defaultFolder.getPath(), control.getCurrentNode().getAttribute("directory"));

        // an empty folder: the user hears so, with the tip to add folders
        control.downLevel();
        // downLevel into an empty folder leaves the level at 0 and only speaks "Directory empty".
        assertEquals(0, control.getLevel());
        assertTrue(fSpoken.toString(), fSpoken.contains("Directory empty"));
    }

    @Test
    public void aTaskShowsOnlyTheMediaItsNameContains() throws Exception {
        TCBundleConfig config = applicationConfig(tmp.getRoot(), "tc-bpt-a-podcast", "Podcast", "Music");
        // The assertion that follows accepts either no current node or a root without children,
        // since nothing matches the Music task.
        SCTreeLibraryMediaControl control = new SCTreeLibraryMediaControl(config, "allRoots", false, false);
        // media_order of Podcast lists only Podcast: the Music task finds nothing in it
        assertTrue(control.getCurrentNode() == null || control.getCurrentNode().isLeaf());
    }

    @Test
    public void podcastTreeHasItsThreeFolders() throws Exception {
        // The user.home redirect lets the three podcast folders be created under the temporary
        // folder, checked for Favourites at the end.
        System.setProperty("user.home", tmp.getRoot().getPath());
        TCBundleConfig config = applicationConfig(tmp.getRoot(), "tc-bpt-a-podcast", "Podcast", "Podcast");
        SCTreeLibraryMediaControl control = new SCTreeLibraryMediaControl(config, "allRoots", false, false);
        assertEquals("Podcast", name(control));
        control.infoNode();
        control.downLevel();
        // Favourites, Temporary, Received Files is not alphabetical order, which would put
        // Received Files before Temporary.
        assertEquals("Favourites", name(control));
        control.nextNode();
        assertEquals("Temporary", name(control));
        control.nextNode();
        assertEquals("Received Files", name(control));
        assertEquals("Podcast", control.getMediaGroupIdentifier());
        assertTrue(new File(tmp.getRoot(), ".speakon/content/Podcast/Favourites").isDirectory());
    }

    @Test
    public void textPublicationsAndAudioBooksAreListed() throws Exception {
        File publications = tmp.newFolder("Publications");
        LibraryTestSupport.write(new File(publications, "Novel.txt"), "Chapter one.");
        LibraryTestSupport.write(new File(publications, "Guide.epub"), "");
        LibraryTestSupport.write(new File(publications, "notes.mp3"), "");
        LibraryTestSupport.write(new File(publications, "Magazines/Issue 1.txt"), "News.");
        // The bundle name differs from the application name; directories follow the application
        // name, so the link file goes under user/Text_Publications/Text_Publications.
        TCBundleConfig config = applicationConfig(tmp.getRoot(), "tc-bpt-a-evsaTec", "Text Publications", "Text Publications");
        LibraryTestSupport.write(new File(tmp.getRoot(), "user/Text_Publications/Text_Publications/DL_Text_Publications_Mine.txt"),
                publications.getPath());

        SCTreeLibraryMediaControl control = new SCTreeLibraryMediaControl(config, "allRoots", false, false);
        assertEquals("Text Publications", name(control));
        // The root node is typed as a publication directory.
        assertEquals("publication directory", control.getCurrentNode().getAttribute("type"));
        control.infoNode();
        control.downLevel();
        assertEquals("Text Publications", control.getMediaGroupIdentifier());
        // publications only (text and EPUB files, folders), sorted by name
        assertEquals("Guide.epub", name(control));
        control.nextNode();
        assertEquals("Magazines", name(control));
        control.nextNode();
        assertEquals("Novel.txt", name(control));
        // nextNode on the last node stays on it rather than wrapping to the first.
        control.nextNode();
        assertEquals("Novel.txt", name(control));

        // a Daisy talking book in a book directory
        File books = tmp.newFolder("Books");
        LibraryTestSupport.write(new File(books, "My Book/ncc.html"),
                "<html><head><title>A Tale of Two Cities</title></head><body><h1 id=\"h1\">One</h1></body></html>");
        // The tree is built directly by the service, without a control, for the Audio Books group
        // on the Books folder.
        STreeModelInterface bookTree = SBriveFenService.getInstance().getLibraryTree("Audio Books", config, books.getPath(), new FileListFilter());
        assertNotNull(bookTree);
        Object root = bookTree.getRoot();
        assertFalse(bookTree.isLeaf(root));
        // The folder "My Book" appears as a daisy book named from the title in its ncc.html, not
        // from the folder name.
        STreeNodeModelInterface book = (STreeNodeModelInterface) bookTree.getChild(root, 0);
        assertEquals("daisy book", book.getAttribute("type"));
        assertEquals("A Tale of Two Cities", book.getAttribute("name"));
    }
}
