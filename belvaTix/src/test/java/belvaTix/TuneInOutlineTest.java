/*
 * Tests the TuneIn library against the local web services that TuneInTestSupport starts once per
 * class. openSection takes the first root child of the library adapter, which must be an outline
 * directory, and opens its address as an outline tree. names() reduces a tree's top level to the
 * names of nodes of one type, so trees can be compared as list strings. Index and search tests go
 * through these helpers, and the user name in the bundle configuration decides whether presets
 * appear. The other tests call SRadioTimeOPML and SRadioTimeMetaData directly on addresses built
 * from SABelvaTix's OPML base, covering fault statuses, log-in and adding and removing a preset.
 */
package belvaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import belvaTix.opml.SMetaDataResult;
import belvaTix.opml.SRadioTimeMetaData;
import belvaTix.opml.SRadioTimeOPML;

import briveFen.plugin.SRadioTimeOutlineTreeAdapter;
import briveFen.plugin.SStandardLibraryTreeAdapter;

import core.support.TCBundleConfig;

import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TuneIn Radio's library tree (this module's SStandardLibraryTreeAdapter, SRadioTimeOutlineTreeAdapter) and the
 * OPML reading of the library (SRadioTimeOPML, SRadioTimeMetaData) against the TuneIn stand-in.
 */
public class TuneInOutlineTest {

    /**
     * Starting the services first sets the framework properties and the trust store that the
     * bundle configurations and https reads below depend on.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        TuneInTestSupport.start();
    }

    /**
     * Runs once after all tests of the class; stop() does nothing while no service object was
     * created.
     */
    @AfterClass
    public static void stopStandIns() {
        TuneInTestSupport.stop();
    }

    /** The outline directory the library tree's one section (Index, Search Results...) points at, opened. */
    private static STreeModelInterface openSection(TCBundleConfig bundleConfig, String mode, String parameter) throws Exception {
        // Mode and parameter choose what the library puts first; for "search" the parameter is the
        // query text, and the three trailing arguments are passed as null.
        STreeModelInterface library = new SStandardLibraryTreeAdapter(bundleConfig, mode, parameter, null, null, null);
        STreeNodeModelInterface section = (STreeNodeModelInterface) library.getChild(library.getRoot(), 0);
        // Fails with a clear message when the first child is not a directory node, before an
        // outline tree is opened from a missing address.
        assertEquals("RadioTime outline directory", section.getAttribute("type"));
        return new SRadioTimeOutlineTreeAdapter(bundleConfig, "belvaTix", (String) section.getAttribute("directory"));
    }

    /**
     * Collects the names of the root's direct children whose type attribute equals type, in child
     * order; nodes of other types, such as a message among stations, are skipped, and
     * grandchildren are never visited.
     */
    private static List<String> names(STreeModelInterface tree, String type) throws Exception {
        List<String> names = new ArrayList<String>();
        Object root = tree.getRoot();
        for (int n = 0; n < tree.getChildCount(root); n++) {
            STreeNodeModelInterface node = (STreeNodeModelInterface) tree.getChild(root, n);
            // Calling equals on the given type means a node without a type attribute is skipped
            // rather than failing.
            if (type.equals(node.getAttribute("type"))) names.add((String) node.getAttribute("name"));
        }
        return names;
    }

    @Test
    public void indexLeadsThroughGenresToStations() throws Exception {
        // With user name "listener" the index gains a Presets entry; the next test leaves the name
        // empty and the entry goes away.
        TCBundleConfig bundleConfig = TuneInTestSupport.bundleConfig("listener");
        // SABelvaTix read its OPML base after start() set the properties, so reads go to the local
        // https service.
        assertTrue(((String) bundleConfig.getTempProperty("opmlBaseDirectory")).startsWith("https://127.0.0.1:"));

        STreeModelInterface index = openSection(bundleConfig, "index", null);
        // Only directory nodes are listed, in the order the service returns them.
        assertEquals("[Jazz, Classical, News, Sports, Presets]", names(index, "RadioTime outline directory").toString());

        // Position 0 is Jazz, the first entry of the list checked above.
        STreeNodeModelInterface jazz = (STreeNodeModelInterface) index.getChild(index.getRoot(), 0);
        STreeModelInterface stations = new SRadioTimeOutlineTreeAdapter(bundleConfig, "belvaTix", (String) jazz.getAttribute("directory"));
        assertEquals("[Jazz Corner FM (Jazz), Blues Road (Jazz)]", names(stations, "media").toString());
        STreeNodeModelInterface station = (STreeNodeModelInterface) stations.getChild(stations.getRoot(), 0);
        // Station nodes carry the guide id with a gid:: prefix, the same form TuneInTuneTest
        // passes to SBelvaTixCollection.
        assertEquals("gid::s10001", station.getAttribute("mediaTypeIdentifier"));
        assertEquals("Smooth jazz around the clock", station.getAttribute("subtext"));
        // A media node has no directory address, and the tree reports it as a leaf, so nothing
        // opens below it.
        assertNull("a station is no directory", station.getAttribute("directory"));
        assertTrue(stations.isLeaf(station));

        // Position 4 is Presets, the fifth entry above; its stations are the ones preset for
        // listener in the service data.
        STreeNodeModelInterface presets = (STreeNodeModelInterface) index.getChild(index.getRoot(), 4);
        STreeModelInterface presetStations = new SRadioTimeOutlineTreeAdapter(bundleConfig, "belvaTix", (String) presets.getAttribute("directory"));
        assertEquals("[Classic Hall Radio (Classical)]", names(presetStations, "media").toString());
    }

    @Test
    public void withoutLoginTheIndexHasNoPresets() throws Exception {
        // An empty user name gives the same index without Presets.
        STreeModelInterface index = openSection(TuneInTestSupport.bundleConfig(""), "index", null);
        assertEquals("[Jazz, Classical, News, Sports]", names(index, "RadioTime outline directory").toString());
    }

    @Test
    public void searchFindsMatchingStationsOnly() throws Exception {
        TCBundleConfig bundleConfig = TuneInTestSupport.bundleConfig("");
        // Search text is matched against station names: "blues" finds only Blues Road and "jazz
        // corner" finds only Jazz Corner FM.
        assertEquals("[Blues Road (Jazz)]", names(openSection(bundleConfig, "search", "blues"), "media").toString());
        assertEquals("[Jazz Corner FM (Jazz)]", names(openSection(bundleConfig, "search", "jazz corner"), "media").toString());

        // A search with no match still builds a tree, holding one node of type message and no
        // media nodes.
        STreeModelInterface none = openSection(bundleConfig, "search", "polka music");
        assertTrue(names(none, "media").isEmpty());
        assertEquals("[No stations or shows available]", names(none, "message").toString());
    }

    @Test
    public void serverFaultIsReported() throws Exception {
        String base = TuneInTestSupport.constant("OPML_BASE_DIRECTORY");
        // Both flags are false here; the unknown id s99999 makes the service answer with a fault,
        // which is read through isOK, getStatus and getFault, not thrown.
        SRadioTimeOPML describe = new SRadioTimeOPML(base + "/Describe.ashx?id=s99999&partnerId=standin", false, false);
        assertFalse(describe.isOK());
        assertEquals("400", describe.getStatus());
        assertEquals("Invalid id", describe.getFault());
        try {
            // Unlike SRadioTimeOPML, the outline adapter turns a fault status into an
            // STreeException whose text carries the fault message.
            new SRadioTimeOutlineTreeAdapter(TuneInTestSupport.bundleConfig(""), "belvaTix", base + "/Browse.ashx?id=g99");
            fail("a fault status must not become a tree");
        } catch (STreeException expected) {
            assertTrue(expected.toString().contains("Invalid id"));
        }
    }

    @Test
    public void authenticationAndPresetsOverHttps() throws Exception {
        String base = TuneInTestSupport.constant("OPML_BASE_DIRECTORY");
        // The right password gives an OK result and the wrong one a fault with its message; calls
        // that carry a password pass true as the second argument.
        assertTrue(new SRadioTimeOPML(base + "/Authenticate.ashx?partnerId=standin&username=listener&password=secret", true, false).isOK());
        SRadioTimeOPML refused = new SRadioTimeOPML(base + "/Authenticate.ashx?partnerId=standin&username=listener&password=wrong", true, false);
        assertFalse(refused.isOK());
        assertEquals("Invalid username or password", refused.getFault());

        // A later test relies on the no-argument getInstance() returning the instance last set up
        // by this form.
        SRadioTimeMetaData metaData = SRadioTimeMetaData.getInstance(base, "standin", "mp3,ogg,hls", "listener");
        // In the service data s10002 starts as a preset of listener and s10001 does not;
        // responseValid separates "not a preset" from "no valid answer".
        assertTrue(metaData.isPreset("s10002", false).status);
        SMetaDataResult notPreset = metaData.isPreset("s10001", false);
        assertTrue(notPreset.responseValid);
        assertFalse(notPreset.status);
        // For s10001 the returned text is the id itself.
        assertEquals("s10001", metaData.getPresetID("s10001", false).text);

        // Adding goes straight to the service, so resetCache must drop the cached answers before
        // isPreset can see the change; the same holds after the removal below.
        assertTrue(new SRadioTimeOPML(base + "/Preset.ashx?c=add&id=s10001&partnerId=standin&username=listener&password=secret", true, false).isOK());
        metaData.resetCache();
        assertTrue(metaData.isPreset("s10001", false).status);
        assertTrue(new SRadioTimeOPML(base + "/Preset.ashx?c=remove&id=s10001&partnerId=standin&username=listener&password=secret", true, false).isOK());
        metaData.resetCache();
        assertFalse(metaData.isPreset("s10001", false).status);
        // An unknown id gives an invalid response, not just a false status.
        assertFalse("an unknown station has no meta data", metaData.isPreset("s99999", false).responseValid);
    }

    @Test
    public void presetStatusIsAskedWithTheUserNameTheLogInAccepted() throws Exception {
        String base = TuneInTestSupport.constant("OPML_BASE_DIRECTORY");
        // as SABelvaTix.initialize: no user before the log-in, then the one it accepted (a station cached before)
        assertFalse(SRadioTimeMetaData.getInstance(base, "standin", "mp3,ogg,hls", "").isPreset("s10002", false).status);
        // Setting up again with listener must replace the empty user of the instance made a line
        // above, because getInstance() then answers true for s10002 where that instance answered
        // false.
        SRadioTimeMetaData.getInstance(base, "standin", "mp3,ogg,hls", "listener");
        assertTrue(SRadioTimeMetaData.getInstance().isPreset("s10002", false).status);
    }
}
