/*
 * Creates a new temporary directory for each instance and installs process-wide hooks on
 * construction: a proxy BundleContext for TCConfig that reads fProperties, a TCBundleConfig passed
 * to SConfig, a speech service proxy set into TCTTSHub that records spoken text, and an
 * SDelayedOperation set into SDelayedOperationHub. Because these hooks are static, the last
 * instance built is the one the program sees. The write methods build test input inside fDir;
 * newService joins the two collection plug-in services into an SGarneVikService, and waitFor lets
 * tests poll for results that other threads produce.
 */
package garneVik.bundle;

import core.common.TCConfig;
import core.support.TCBundleConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import eBookPlugin.bundle.SEBookPluginService;

import log.common.SimpleLogger;

import main.hub.SDelayedOperationHub;
import main.kernal.internal.SDelayedOperation;
import main.sit.tasks.ui.STask;

import media.connections.SGarneVikControlListenerInterface;
import media.services.SGarneVikPluginServiceInterface;

import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleContext;

import peldaDor.bundle.SPeldaDorService;

import selbeMex.bundle.service.TCTTSServiceInterface;
import selbeMex.hub.TCTTSHub;

/**
 * Test input made on the fly in a temporary directory: two WAV tones and an m3u list, a Daisy 2.02 book
 * (ncc.html, SMIL files pointing into the tones), an EPUB 2 book, an HTML file; the run layout directories
 * TCBundleConfig reads; and a speech service behind TCTTSHub that records what is spoken.
 */
public class STestMedia {

    /**
     * A new directory per instance, so instances and test runs never share files.
     */
    public final File fDir;
    public final TCBundleConfig fConfig;
    /**
     * Used only under its own lock, both here in the speech proxy and in spoken() and the tests'
     * setUp.
     */
    public final List<String> fSpoken = new ArrayList<String>();
    /** The framework properties TCConfig reads (run layout directories, web addresses). */
    public final Map<String, String> fProperties = new HashMap<String, String>();

    public STestMedia() throws Exception {
        fDir = Files.createTempDirectory("garneVik").toFile();
        final Map<String, String> properties = fProperties;
        // The four data directories all sit inside fDir, so nothing is written outside the
        // temporary directory.
        properties.put("tc.data.dir", new File(fDir, "data").getPath());
        properties.put("tc.sys.tc.data.dir", new File(fDir, "sysdata").getPath());
        properties.put("tc.bundle.data.dir", new File(fDir, "bundle").getPath());
        properties.put("tc.sys.bundle.data.dir", new File(fDir, "sysbundle").getPath());
        // The proxy reads the map at call time, so later changes to fProperties are seen; every
        // method other than getProperty returns null.
        TCConfig.setBundleContext((BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
                new Class<?>[] {BundleContext.class}, (proxy, method, args) ->
                        method.getName().equals("getProperty") ? properties.get(args[0]) : null));
        fConfig = newConfig();
        // Sets the same config object as the process-wide configuration, so later changes made
        // through fConfig are seen there too.
        SConfig.setConfiguration(fConfig);

        // speech: record every message that would be spoken
        Object tts = Proxy.newProxyInstance(TCTTSServiceInterface.class.getClassLoader(),
                new Class<?>[] {TCTTSServiceInterface.class}, (proxy, method, args) -> {
                    // Only calls whose name starts with "speak" and whose first argument is a
                    // String are recorded.
                    if (method.getName().startsWith("speak") && args != null && args[0] instanceof String) {
                        synchronized (fSpoken) {
                            fSpoken.add((String) args[0]);
                        }
                    }
                    // A proxy that returns null for a primitive return type throws
                    // NullPointerException, so booleans answer true, float and int answer 0, and
                    // only other types answer null.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return Boolean.TRUE;
                    }
                    return type == float.class ? (Object) Float.valueOf(0) : type == int.class ? (Object) 0 : null;
                });
        // Sets the hub's private static field by reflection, so every speech call in the process
        // goes to this proxy.
        Field field = TCTTSHub.class.getDeclaredField("fTTS");
        field.setAccessible(true);
        field.set(null, tts);
        // the delayed operations (end of media -> next item) as the framework service provides them
        field = SDelayedOperationHub.class.getDeclaredField("fDO");
        field.setAccessible(true);
        field.set(null, new SDelayedOperation());
    }

    /** The settings as an application loads them, with the directory of its writable data (bookmarks). */
    public TCBundleConfig newConfig() throws Exception {
        // Each call makes a new config whose settings directory is inside fDir, so a second config
        // reads what an earlier one wrote.
        TCBundleConfig config = new TCBundleConfig("tc-bst-garneVik");
        config.setTempProperty("sysAppSettingsBaseDirectory", new File(fDir, "settings").getPath());
        return config;
    }

    /**
     * The service as iPOJO joins it: its aggregate dependency holds the collection plug-in services
     * (peldaDor: Daisy, Single...; eBookPlugin: EPUB), each started with its logger.
     */
    public SGarneVikService newService() throws Exception {
        // The services are built with null constructor arguments, and their private log fields are
        // then set by reflection.
        SGarneVikService service = new SGarneVikService(null);
        SEBookPluginService eBookPluginService = new SEBookPluginService(null);
        Field log = SEBookPluginService.class.getDeclaredField("log");
        log.setAccessible(true);
        log.set(eBookPluginService, new SimpleLogger(SEBookPluginService.class, 1));
        Field plugins = SGarneVikService.class.getDeclaredField("fPluginServices");
        plugins.setAccessible(true);
        SPeldaDorService peldaDorService = new SPeldaDorService(null);
        log = SPeldaDorService.class.getDeclaredField("log");
        log.setAccessible(true);
        log.set(peldaDorService, LogFactory.getLog(SPeldaDorService.class));
        // peldaDor comes before eBookPlugin, and that is the order in which the service asks them
        // about an identifier.
        plugins.set(service, new SGarneVikPluginServiceInterface[] {peldaDorService, eBookPluginService});
        return service;
    }

    public String spoken() {
        synchronized (fSpoken) {
            // Joins the recorded messages with "|" under the lock, so each test checks a snapshot
            // of the spoken text.
            return String.join("|", fSpoken);
        }
    }

    /**
     * Polls every 5 ms until the deadline and checks once more after it, so a condition that
     * became true during the last sleep still counts.
     */
    public static boolean waitFor(long ms, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(5);
        }
        return condition.holds();
    }

    public interface Condition {
        boolean holds();
    }

    /** The player's control as the listener task would hold it: keeps the navigation units it is given. */
    public static class Listener implements SGarneVikControlListenerInterface {
        /**
         * Holds the major marks in the order they were added; fUnitIndex starts at 0.
         */
        public List<String> fUnits = new ArrayList<String>();
        int fUnitIndex;

        public String getMediaGroupIdentifier() { return "Other Media"; }
        public void setMediaGroupIdentifier(String mediaGroupIdentifier) { }
        public void addUnit(String majorSegmentMark, String minorSegmentMark) { fUnits.add(majorSegmentMark); }
        public void clearUnits() { fUnits.clear(); }
        public int locateUnitName(String majorSegmentMark) { return fUnits.indexOf(majorSegmentMark); }
        public int getUnitIndex() { return fUnitIndex; }
        public void setUnitIndex(int unitIndex) { fUnitIndex = unitIndex; }
        public void nextUnit() { }
        public void previousUnit() { }
        public void info() { }
        public void infoUnit() { }
        /**
         * Returns an empty string when no units have been added, instead of failing on an empty
         * list.
         */
        public String getCurrentUnitName() { return fUnits.isEmpty() ? "" : fUnits.get(fUnitIndex); }
        public String getCurrentUnitMark() { return ""; }
        public String getInformation() { return ""; }
        public STask getParentTask() { return null; }
        public void focusInfo() { }
        public boolean getPlayingSpeechMute() { return false; }
        public boolean getRepeatMode() { return false; }
    }

    /** A tone of the given length, 8 kHz 16-bit mono. */
    public File writeWav(String name, int seconds, int frequency) throws Exception {
        return writeWav(new File(fDir, name), seconds, frequency);
    }

    /** A tone of the given length, 8 kHz 16-bit mono, written to file. */
    public static File writeWav(File file, int seconds, int frequency) throws Exception {
        // 8000 samples a second, 2 bytes each: a 2 s tone takes 32000 bytes, which is 16000
        // samples.
        byte[] samples = new byte[8000 * 2 * seconds];
        for (int i = 0; i < samples.length / 2; i++) {
            // An amplitude of 8000 stays well inside the 16-bit range of ±32767.
            short value = (short) (8000 * Math.sin(2 * Math.PI * frequency * i / 8000.0));
            // The low byte is written first, which matches the little-endian format set up below.
            samples[2 * i] = (byte) value;
            samples[2 * i + 1] = (byte) (value >> 8);
        }
        file.getParentFile().mkdirs();
        // 8000 Hz, 16 bits, one channel, signed, little-endian; the frame count is samples.length
        // / 2 because each frame is 2 bytes.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 2),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    public File write(String name, String content) throws Exception {
        File file = new File(fDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Two tones and an m3u list naming them (the second one by a relative path). */
    public File writeM3U() throws Exception {
        File first = writeWav("music/first_tone.wav", 2, 440);
        writeWav("music/second_tone.wav", 2, 660);
        // The first entry has an absolute path and the second only a file name, so the list has to
        // resolve it against its own folder.
        return write("music/tones.m3u", "#EXTM3U\n#EXTINF:2,First tone\n" + first.getPath()
                + "\n#EXTINF:2,Second tone\nsecond_tone.wav\n");
    }

    /** A Daisy 2.02 book: three headings (h1, h2, h1), each with a SMIL clip into one of two tones. */
    public File writeDaisyBook() throws Exception {
        writeWav("daisy/part1.wav", 2, 440);
        writeWav("daisy/part2.wav", 2, 660);
        // Columns: tag, heading text, audio file, clip begin and clip end in seconds; the h2 uses
        // the second half of part1.wav.
        String[][] headings = {{"h1", "Chapter one", "part1.wav", "0.000", "1.000"},
            {"h2", "Section one point one", "part1.wav", "1.000", "2.000"},
            {"h1", "Chapter two", "part2.wav", "0.000", "2.000"}};
        StringBuilder ncc = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Test Daisy Book</title>"
                + "<meta name=\"ncc:format\" content=\"Daisy 2.02\"/></head><body>\n");
        for (int n = 0; n < headings.length; n++) {
            String[] h = headings[n];
            // For n = 1 this writes <h2 id="h1"><a href="s1.smil#t1">, and s1.smil points its text
            // back to ncc.html#h1 and plays part1.wav from 1.000 s to 2.000 s.
            ncc.append("<" + h[0] + " id=\"h" + n + "\"><a href=\"s" + n + ".smil#t" + n + "\">" + h[1] + "</a></"
                    + h[0] + ">\n");
            write("daisy/s" + n + ".smil", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<!DOCTYPE smil PUBLIC \"-//W3C//DTD SMIL 1.0//EN\" \"http://www.w3.org/TR/REC-smil/SMIL10.dtd\">\n"
                    + "<smil><body><seq><par endsync=\"last\"><text src=\"ncc.html#h" + n + "\" id=\"t" + n + "\"/>"
                    + "<seq><audio src=\"" + h[2] + "\" clip-begin=\"npt=" + h[3] + "s\" clip-end=\"npt=" + h[4]
                    + "s\" id=\"a" + n + "\"/></seq></par></seq></body></smil>\n");
        }
        ncc.append("</body></html>\n");
        return write("daisy/ncc.html", ncc.toString());
    }

    /** An EPUB 2 book: two chapters in the spine and the NCX, one page target, Dublin Core metadata. */
    public File writeEpub() throws Exception {
        // The mimetype entry is written first and stored without compression.
        File file = new File(fDir, "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, so
            // both are computed from the bytes first.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", epubOpf());
            // Unlike the single-line NCX in EpubZip4JTest, this one puts a newline between tags;
            // its page list has one target, label "2", in chapter2.xhtml.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
                    + "<head><meta name=\"dtb:uid\" content=\"test-book-1\"/></head>\n"
                    + "<docTitle>\n<text>Test Epub Book</text>\n</docTitle>\n"
                    + "<navMap>\n"
                    + "<navPoint id=\"n1\" playOrder=\"1\">\n<navLabel>\n<text>Chapter One</text>\n</navLabel>\n"
                    + "<content src=\"chapter1.xhtml\"/>\n</navPoint>\n"
                    + "<navPoint id=\"n2\" playOrder=\"2\">\n<navLabel>\n<text>Chapter Two</text>\n</navLabel>\n"
                    + "<content src=\"chapter2.xhtml\"/>\n</navPoint>\n"
                    + "</navMap>\n"
                    + "<pageList>\n<pageTarget id=\"p2\" type=\"normal\" value=\"2\">\n<navLabel>\n<text>2</text>\n"
                    + "</navLabel>\n<content src=\"chapter2.xhtml\"/>\n</pageTarget>\n</pageList>\n"
                    + "</ncx>\n");
            put(zip, "OEBPS/chapter1.xhtml", xhtml("Chapter One", "<h1>Chapter One</h1>\n"
                    + "<p>The first chapter tells of the sea.</p>\n"));
            put(zip, "OEBPS/chapter2.xhtml", xhtml("Chapter Two", "<h1>Chapter Two</h1>\n"
                    + "<p>The second chapter tells of the mountains.</p>\n<span id=\"page1\"/>\n"
                    + "<p>The mountains are high.</p>\n"));
        }
        return file;
    }

    /**
     * Public and static, so tests can use the same OPF without building a whole book.
     */
    public static String epubOpf() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"uid\">\n"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "<dc:title>Test Epub Book</dc:title>\n<dc:language>en</dc:language>\n"
                + "<dc:identifier id=\"uid\">test-book-1</dc:identifier>\n"
                + "<dc:publisher>SpeakOn Tests</dc:publisher>\n<dc:rights>Public domain</dc:rights>\n"
                + "<dc:source>Written for the tests</dc:source>\n"
                + "<dc:subject>Sea</dc:subject>\n<dc:subject>Mountains</dc:subject>\n"
                + "</metadata>\n"
                + "<manifest>\n<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n"
                + "<item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                + "<item id=\"c2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/>\n</manifest>\n"
                + "<spine toc=\"ncx\">\n<itemref idref=\"c1\"/>\n<itemref idref=\"c2\"/>\n</spine>\n"
                + "</package>\n";
    }

    private static String xhtml(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title>" + title + "</title></head>\n<body>\n" + body + "</body></html>\n";
    }

    /**
     * Entries written this way use the default compression, so only mimetype is stored.
     */
    private static void put(ZipOutputStream zip, String name, String content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
