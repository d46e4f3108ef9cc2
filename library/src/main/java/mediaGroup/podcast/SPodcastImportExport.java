/*
 * Converts between podcast lists and OPML. It reads outline entries from an OPML file, writes a
 * list out as an OPML file, and collects a list from a directory of .rls files. All three paths
 * share fPodcastList as working state, and each public call resets or replaces it, so calls on one
 * instance must not overlap. Writing uses fWriter in a fixed order: top, body, bottom, then close.
 */
package mediaGroup.podcast;

import core.utilities.DirectoryProcessing;
import core.utilities.ExceptionWrapper;
import core.utilities.FileProcessingInterface;
import core.utilities.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.utilities.XMLWriter;

import media.opml.SOPML;
import media.podcast.SPodcastProperties;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SPodcastImportExport implements FileProcessingInterface {
    private CascadingLoggerInterface log;

    private XMLWriter fWriter;
    /**
     * Reused for every outline tag and cleared before each one.
     */
    private Map<String, String> fAttributes = new HashMap<String, String>();

    private List<SPodcastItem> fPodcastList;

    /**
     * Manual check: reads a sample OPML file from a fixed scratch path and logs each name and
     * feed.
     */
    @SuppressWarnings("unused")
	public static void main(String[] args) {
        CascadingLoggerInterface logger = new SimpleLogger(SPodcastImportExport.class, 2);
        String dir;
        try {
            SPodcastImportExport pie = new SPodcastImportExport(logger);
            dir = "C:/scratchpad";

            String sourcePath = dir + "/Sample Podcasts.opml";
            List<SPodcastItem> podcastList = pie.getPodcastListFromOPMLFile(sourcePath);
            if (podcastList == null) {
                logger.error("podcastList null");
                return; }
            logger.notify("Podcast list size: " + podcastList.size());
            for (int n = 0; n < podcastList.size(); n++) {
                SPodcastItem psi = podcastList.get(n);
                logger.notify(psi.name);
                logger.notify(psi.rss);
            }
        
        } catch(Exception ex) {
            logger.error(ex);
        }
    }

    public SPodcastImportExport(CascadingLoggerInterface logger) {
        log = logger.clone(getClass());
        return;
    }

    public List<SPodcastItem> getPodcastListFromOPMLFile(String sourcePath) {
        try {
            SOPML opmlDoc = new SOPML(sourcePath, false, false);
            fPodcastList = new ArrayList<SPodcastItem>();
System.err.println(opmlDoc.getOutlineSize());
            for (int n = 0; n < opmlDoc.getOutlineSize(); n++) {
                outlineNodeToPodcastList(opmlDoc.getOutlineNode(n));
            }
            // Null is returned both when no outline gave an entry and when reading failed.
            if (fPodcastList.size() == 0) {
                return null; }
            return fPodcastList;
        } catch(Exception ex) {
            log.error("Error in getPodcastListFromOPMLFile method:\n" + ex);
            return null;
        }
    }

    private void outlineNodeToPodcastList(Node outlineNode)
            throws ExceptionWrapper {
        // Depth-first recursion adds children before their parent. For outline A holding B and C,
        // the list becomes B, C, then A if A has its own feed.
        NodeList outlineChildrenNodes = XMLUtils.extractNodes(outlineNode, "./outline");
        for (int n = 0; n < outlineChildrenNodes.getLength(); n++) {
            outlineNodeToPodcastList(outlineChildrenNodes.item(n));
        }
        // "text" is preferred over "title", and "xmlUrl" over "url". A node lacking either one is
        // skipped, but its children were already added.
        String name = XMLUtils.getAttributeValue(outlineNode, "text");
        if (name == null) {
            name = XMLUtils.getAttributeValue(outlineNode, "title");
            if (name == null) {
                return; }
        }
        String rss = XMLUtils.getAttributeValue(outlineNode, "xmlUrl");
        if (rss == null) {
            rss = XMLUtils.getAttributeValue(outlineNode, "url");
            if (rss == null) {
                return; }
        }
        SPodcastItem psi = new SPodcastItem();
        psi.name = name;
        psi.rss = rss;
        fPodcastList.add(psi);
        return;
    }

    public boolean podcastListToOPMLFile(String destinationPath,
            List<SPodcastItem> podcastList) throws IOException {
        try {
            // An empty list returns false. A null list throws, and the catch also returns false.
            if (podcastList.size() == 0) {
                log.error("Error in podcastListToOPMLFile method: podcast list empty");
                return false; }
            // Keeps the caller's list itself for generateBody to read.
            fPodcastList = podcastList;
            generateDocument(destinationPath, "Exported from SpeakOn MediaSuite");
            return true;
        } catch(Exception ex) {
            log.error("Error in podcastListToOPMLFile method:\n" + ex);
            return false;
        }
    }

    private void generateDocument(String destinationPath, String title)
            throws IOException {
        // If any generate step throws, closeWriter is not reached before the exception reaches
        // podcastListToOPMLFile.
        fWriter = new XMLWriter(destinationPath);
        generateTop(title);
        generateBody();
        generateBottom();
        fWriter.closeWriter();
        return;
    }

    private void generateTop(String title) throws IOException {
        fWriter.declareXML();
        fWriter.startTag("opml", true);
        fWriter.startTag("head", true);
        fWriter.dataElement("title", title, true);
        fWriter.endTag("head", true);
        fWriter.startTag("body", true);
        return;
    }

    private void generateBottom() throws IOException {
        fWriter.endTag("body", true);
        fWriter.endTag("opml", true);
        return;
    }

    private void generateBody() throws IOException {
        // Every entry is written with type "rss" and subscribed "True", whatever its source.
        for (int n = 0; n < fPodcastList.size(); n++) {
            SPodcastItem podcastItem = fPodcastList.get(n);
            String text = podcastItem.name;
            String url = podcastItem.rss;
            String type = "rss";
            String subscribed = "True";
            generateOutlineTag(text, type, subscribed, url);
        }
        return;
    }

    private void generateOutlineTag(String text, String type,
            String subscribed, String xmlUrl) throws IOException {
        // Name and feed are each written under both attribute names. These match the fallbacks
        // read by outlineNodeToPodcastList, so an exported file reads back in.
        fAttributes.clear();
        fAttributes.put("text", encodeAttribute(text));
        fAttributes.put("title", encodeAttribute(text));
        fAttributes.put("type", type);
        fAttributes.put("subscribed", subscribed);
        fAttributes.put("xmlUrl", encodeAttribute(xmlUrl));
        fAttributes.put("url", encodeAttribute(xmlUrl));
        fWriter.emptyTag("outline", fAttributes, true);
        return;
    }

    private String encodeAttribute(String attribute) {
        // "&" is replaced first so the entities added next are not escaped again: "A&B<C" becomes
        // "A&amp;B&lt;C". A null value throws.
        attribute = attribute.replaceAll("\\&", "&amp;");
        attribute = attribute.replaceAll("\\<", "&lt;");
        attribute = attribute.replaceAll("\\>", "&gt;");
        return attribute;
    }

    public List<SPodcastItem> directoryToPodcastList(String destinationDir) {
        try {
            fPodcastList = new ArrayList<SPodcastItem>();
            // This object is handed over as the FileProcessingInterface, and its processFile adds
            // entries to fPodcastList.
            DirectoryProcessing directoryProcessing = new DirectoryProcessing(this);
            directoryProcessing.processDirectory(new File(destinationDir));
            if (fPodcastList.size() == 0) {
                return null; }
            return fPodcastList;
        } catch(Exception ex) {
            log.error("Error in podcastListToDirectory method:\n" + ex);
            return null;
        }
    }

    @Override
    public boolean processFile(File file) throws IOException {
        try {
            String fileName = file.getName();
            if (!fileName.endsWith(".rls")) {
                return true; }

            SPodcastProperties podcastProps = new SPodcastProperties(file.getAbsolutePath());

            // "Tech_News.rls" becomes the name "Tech News". Only a final ".rls" is removed.
            String name = fileName.replaceAll("\\.rls$", "");
            name = name.replaceAll("_", " ").trim();

            SPodcastItem podcastItem = new SPodcastItem();
            podcastItem.name = name;
            podcastItem.rss = podcastProps.getRSS();
            fPodcastList.add(podcastItem);
        } catch(Exception ex) {
        }
        return true;
    }
}
