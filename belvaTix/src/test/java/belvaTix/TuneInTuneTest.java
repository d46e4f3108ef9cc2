package belvaTix;

import static org.junit.Assert.assertEquals;

import core.support.TCBundleConfig;

import garneVik.bundle.SConfig;
import garneVik.plugin.SBelvaTixCollection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tuning a station (SBelvaTixCollection): the Tune service's stream list becomes the playlist, and a
 * stream given as an m3u or pls playlist is unpacked to the media it names.
 */
public class TuneInTuneTest {

    /**
     * SConfig must be configured before an SBelvaTixCollection is built.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        TuneInTestSupport.start();
        // as garneVik.bundle.SGarneVikService's validate does in the run
        SConfig.setConfiguration(new TCBundleConfig("tc-bst-library"));
    }

    @AfterClass
    public static void stopStandIns() {
        TuneInTestSupport.stop();
    }

    private static SBelvaTixCollection tune(String guideId, String name) throws Exception {
        // The source path is "gid::" + guide id + "###" + display name, e.g. "gid::s10001###Jazz
        // Corner FM", giving the name "Jazz Corner FM" and the guideId "s10001".
        return new SBelvaTixCollection(null, "gid::" + guideId + "###" + name, null, null, TuneInTestSupport.bundleConfig(""), null);
    }

    @Test
    public void m3uStreamIsUnpacked() throws Exception {
        SBelvaTixCollection collection = tune("s10001", "Jazz Corner FM");
        assertEquals(1, collection.getSize());
        assertEquals("Jazz Corner FM", collection.getName());
        assertEquals("s10001", collection.getProperty("guideId"));
        assertEquals("Stream - mp3, 32 kbps", collection.getSelectedItem().getName());
        // The m3u playlist is replaced by the media address it names, so the playlist item plays
        // that address directly.
        assertEquals(TuneInTestSupport.fServices.getHttpBase() + "/streams/tone.mp3", collection.getSelectedItem().getClipAudioSourcePath());
    }

    @Test
    public void plsStreamIsUnpacked() throws Exception {
        SBelvaTixCollection collection = tune("s10002", "Classic Hall Radio");
        assertEquals(1, collection.getSize());
        assertEquals(TuneInTestSupport.fServices.getHttpBase() + "/streams/tone.mp3", collection.getSelectedItem().getClipAudioSourcePath());
    }
}
