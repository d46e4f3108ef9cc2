/*
 * Checks that tips come in turn from the shipped tips file, wrap after the last, and keep their
 * place across a restart. Each test gets a fresh temp folder and framework properties that point
 * profile MediaSuite's data directories into it. It also gets a new library configuration in
 * SConfig and a new service. The expected tips are read straight from the file by shippedTips,
 * relative to the working directory. tearDown clears the bundle context for the next test.
 */
package brireRel.bundle;

import static org.junit.Assert.assertEquals;

import core.common.TCConfig;
import core.support.TCBundleConfig;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

/**
 * BrireRel gives the product's tips of the day in turn from the shipped product_day_tips.txt, starting again after
 * the last one, and remembers where it is in its settings across starts.
 */
public class BrireRelTipsTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * The proxy reads this map on every call, so a test that changes it after setUp changes what
     * the service sees from then on.
     */
    private final Map<String, String> fProperties = new HashMap<String, String>();
    private BrireRelService fBrireRel;

    @Before
    public void setUp() throws Exception {
        String temp = fTemp.getRoot().getPath();
        // The profile name picks the tips file; noTipsWithoutTipsFile swaps it for one that has
        // none.
        fProperties.put("tc.profile", "MediaSuite");
        fProperties.put("tc.data.dir", temp + "/data");
        fProperties.put("tc.sys.tc.data.dir", temp + "/sys/data");
        fProperties.put("tc.bundle.data.dir", temp + "/data/bundle");
        fProperties.put("tc.sys.bundle.data.dir", temp + "/sys/bundle");
        BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { BundleContext.class },
            (proxy, method, args) -> "getProperty".equals(method.getName()) ? fProperties.get(args[0]) : null);
        TCConfig.setBundleContext(context);
        SConfig.setConfiguration(new TCBundleConfig("tc-bst-library"));
        fBrireRel = new BrireRelService(context);
    }

    @After
    public void tearDown() {
        TCConfig.setBundleContext(null);
    }

    // the tips of the run layout (the install directory is the working directory)
    private static List<String> shippedTips() throws Exception {
        List<String> tips = new ArrayList<String>();
        File file = new File(System.getProperty("user.dir"), "profile/MediaSuite/main/config/product_day_tips.txt");
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            // Blank lines and lines starting with '#' are skipped after trimming, so "  # note" is
            // left out, and each kept tip is compared trimmed.
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                tips.add(line.trim());
            }
        }
        return tips;
    }

    @Test
    public void tipsComeInTurnAndStartAgain() throws Exception {
        List<String> tips = shippedTips();
        for (int n = 0; n < tips.size(); n++) {
            assertEquals(tips.get(n), fBrireRel.getNextTipMessage());
        }
        // After the last tip the index wraps to 0 and then 1; the file must hold at least two tips
        // for this check.
        assertEquals(tips.get(0), fBrireRel.getNextTipMessage());
        assertEquals(tips.get(1), fBrireRel.getNextTipMessage());
    }

    @Test
    public void tipIndexSurvivesRestart() throws Exception {
        List<String> tips = shippedTips();
        fBrireRel.getNextTipMessage();
        fBrireRel.getNextTipMessage();

        // a new start reads the saved settings again
        SConfig.setConfiguration(new TCBundleConfig("tc-bst-library"));
        // A new configuration over the same temp directories reads the index the first service
        // saved; after two tips it is at 2, so a new service, even with a null context, gives the
        // third.
        assertEquals(tips.get(2), new BrireRelService(null).getNextTipMessage());
    }

    @Test
    public void noTipsWithoutTipsFile() throws Exception {
        fProperties.put("tc.profile", "NoSuchProfile");
        // The profile is changed after the service was built, so it is read when the tip is asked
        // for; with no tips file the answer is the empty string.
        assertEquals("", fBrireRel.getNextTipMessage());
    }
}
