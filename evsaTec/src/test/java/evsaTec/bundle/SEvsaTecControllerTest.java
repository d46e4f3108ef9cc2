/*
 * Drives the evsaTec controller end to end through SApplicationHarness. Each test writes
 * publications and a directory list file into a temporary folder, starts the controller, and
 * checks what is spoken after key presses. The application starts through a delayed operation and
 * reads aloud on its own, so every step waits for speech within a time limit instead of asserting
 * at once. tearDown empties the global application list, stopping each application's player. It
 * also resets the application parameters and the speech filter, because this state is static and
 * would otherwise carry over to the next test.
 */
package evsaTec.bundle;

import application.SApplicationHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsaTec.SAEvsaTec;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import main.kernal.internal.SApplicationList;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.connections.SGarneVikInterface;
import media.connections.STListenerInterface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selbeMex.tts.TCTextProcessing;

/**
 * The text publications application bundle (evsaTec): its controller starts SAEvsaTec with the HTML
 * speech filter, the Finder lists the publications, a text publication is read aloud.
 */
public class SEvsaTecControllerTest {

    /**
     * A new folder for each test keeps publications and user settings apart.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Each pass takes an application, stops its player if it has one, and removes it; the loop
        // ends only because removal shrinks the list.
        while (SApplicationList.getInstance().getSize() > 0) {
            Object application = SApplicationList.getInstance().getApplication();
            STListenerInterface listener = SApplicationHarness.listener(application);
            SGarneVikInterface garneVik = listener == null ? null : listener.getGarneVik();
            if (garneVik != null) {
                garneVik.stop();
            }
            // The cast assumes the application is an SAEvsaTec, the only kind these tests start.
            SApplicationList.getInstance().remove((SAEvsaTec) application);
        }
        // Both are static and set during start, the filter by the application's onStart.
        SApplicationParametersTransfer.reset();
        TCTextProcessing.setSpeechFilter(null);
    }

    @Test
    public void startsWithTheHtmlSpeechFilterAndReadsAPublicationAloud() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-evsaTec", "Text Publications");
        final File story = harness.write("Publications/Story.txt", "Once upon a time there was a test.");
        // An empty audio file beside the story checks that only text files are listed, giving the
        // "1 of 1" count below.
        harness.write("Publications/Song.mp3", "");
        // The file under the user settings holds the publications folder path, which the library
        // then lists.
        harness.write("user/Text_Publications/Text_Publications/DL_Text_Publications_Mine.txt", story.getParent());

        SEvsaTecController controller = new SEvsaTecController(harness.fContext);
        // The constructor registers the controller as the instance before start runs.
        assertEquals(controller, SEvsaTecController.getInstance());
        harness.start(controller);
        // "Ready" is spoken at the end of startApplication unless the application was started with
        // a resource; on failure the message shows everything spoken so far.
        assertTrue(harness.spoken(), harness.waitForSpeech("Ready", 5000));
        assertTrue(SApplicationList.getInstance().getApplication() instanceof SAEvsaTec);
        // application.onStart(): numbers before an html end tag are not read as "greater than"
        assertEquals("3 greater  end", TCTextProcessing.filterSpeech("3> end"));
        assertTrue(harness.spoken(), harness.spoken().contains("Text Publications"));

        // Right: the publications (text files only, no audio file); Select reads the story
        harness.clearSpoken();
        harness.key('\u00be');
        // The file name is spoken with its dot read as a word.
        assertTrue(harness.spoken(), harness.waitForSpeech("Story dot txt", 5000));
        assertTrue(harness.spoken(), harness.spoken().contains("1 of 1"));
        harness.key('\u00c2');
        final STListenerInterface listener = SApplicationHarness.listener(SApplicationList.getInstance().getApplication());
        // Reading runs asynchronously, so the test polls until the listener's source path is the
        // story file.
        assertTrue(SApplicationHarness.waitFor(5000, () -> story.getPath().equals(listener.getSourcePath())));
        assertTrue(harness.spoken(), harness.waitForSpeech("Once upon a time there was a test.", 5000));

        // the controller stopped (bundle stopped): the filter goes with the application
        Method stop = SEvsaTecController.class.getDeclaredMethod("stop");
        // stop is private and meant for the component framework, so reflection calls it here to
        // act as the bundle stopping.
        stop.setAccessible(true);
        stop.invoke(controller);
        // After stop the application's filter is gone, so the text comes back unchanged.
        assertEquals("3> end", TCTextProcessing.filterSpeech("3> end"));
    }

    @Test
    public void aBookmarkIsAddedThenASecondPublicationIsReadFromItsBeginning() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-evsaTec", "Text Publications");
        // Forty repeats of " It went on." keep the first story reading while the bookmark steps
        // run.
        harness.write("Publications/A Story.txt", "Once upon a time there was a test." + new String(new char[40]).replace("\0", " It went on."));
        // The blank line splits the tale into two paragraphs; the test waits for the second and
        // then finds the first in what was already spoken.
        final File tale = harness.write("Publications/B Tale.txt", "A second tale is read as well.\n\nIts second paragraph follows.");
        harness.write("user/Text_Publications/Text_Publications/DL_Text_Publications_Mine.txt", tale.getParent());
        harness.start(new SEvsaTecController(harness.fContext));
        assertTrue(harness.spoken(), harness.waitForSpeech("Ready", 5000));

        // Right, Select: the first is read; Alt, down to Bookmark, Right into it, Add bookmark, Select
        harness.key('\u00be');
        harness.key('\u00c2');
        // Hearing the repeated sentence shows the first story is being read.
        assertTrue(harness.spoken(), harness.waitForSpeech("It went on.", 5000));
        // moveTo steps through the menu until "Bookmark" is spoken; each later key waits for the
        // speech it should cause.
        harness.key('K');
        assertTrue(harness.spoken(), harness.moveTo("Bookmark"));
        harness.key('\u00be');
        assertTrue(harness.spoken(), harness.waitForSpeech("Add bookmark", 5000));
        harness.key('\u00c2');
        assertTrue(harness.spoken(), harness.waitForSpeech("Bookmark added", 5000));

        // Tab to the bookmarks list, Tab back to the library, Down, Select: the second (its media group "Text
        // Publications" is saved with the first one's parameters) is read from its beginning, not from the first
        // one's position
        harness.clearSpoken();
        harness.key('>');
        assertTrue(harness.spoken(), harness.waitForSpeech("Bookmarks List", 5000));
        harness.key('>');
        assertTrue(harness.spoken(), harness.waitForSpeech("Library - Media Tree", 5000));
        harness.key('\u00c0');
        assertTrue(harness.spoken(), harness.waitForSpeech("B Tale dot txt", 5000));
        harness.clearSpoken();
        harness.key('\u00c2');
        // Hearing the first sentence of the tale before its second paragraph shows reading began
        // at the start, not at the first story's bookmarked position.
        assertTrue(harness.spoken(), harness.waitForSpeech("Its second paragraph", 5000));
        assertTrue(harness.spoken(), harness.spoken().contains("A second tale"));
    }

    @Test
    public void aBrokenEpubOpenedAfterAnotherPublicationIsReported() throws Exception {
        SApplicationHarness harness = new SApplicationHarness(tmp.getRoot(), "tc-bpt-a-evsaTec", "Text Publications");
        final File story = harness.write("Publications/A Story.txt", "Once upon a time there was a test.");
        // The container names OEBPS/content.opf, but that entry is never written.
        File broken = new File(story.getParentFile(), "B Broken.epub"); // no package document
        // try-with-resources closes the stream and finishes the archive before the harness starts.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken))) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            // The epub format requires the mimetype entry to come first, and its content is
            // written in US-ASCII.
            zip.write("application/epub+zip".getBytes("US-ASCII"));
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write(("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>").getBytes("UTF-8"));
        }
        harness.write("user/Text_Publications/Text_Publications/DL_Text_Publications_Mine.txt", story.getParent());
        harness.start(new SEvsaTecController(harness.fContext));
        assertTrue(harness.spoken(), harness.waitForSpeech("Ready", 5000));

        // the story read to its end (its reading thread ends), Tab back to the library, Down, Select
        harness.key('\u00be');
        harness.key('\u00c2');
        // The story is a single sentence, short enough to end before the epub is chosen, as the
        // comment above needs.
        assertTrue(harness.spoken(), harness.waitForSpeech("Once upon a time", 5000));
        harness.clearSpoken();
        harness.key('>');
        assertTrue(harness.spoken(), harness.waitForSpeech("Library - Media Tree", 5000));
        harness.key('\u00c0');
        assertTrue(harness.spoken(), harness.waitForSpeech("B Broken dot epub", 5000));
        harness.key('\u00c2');
        // The missing package document is reported as a spoken error instead of being read.
        assertTrue(harness.spoken(), harness.waitForSpeech("No content found in publication, cannot load file!", 5000));
    }
}
