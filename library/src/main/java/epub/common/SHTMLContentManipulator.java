package epub.common;

import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import epubReader.book.Book;
import epubReader.book.EpubZip4J;

import java.io.IOException;
import java.util.Map;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import net.lingala.zip4j.exception.ZipException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class extracts a fragment of an EPUB document determined by a specific
 * section heading ID. It includes up to the next section heading ID, but
 * excluding it.
 * <p/>
 * All of the fragments for a book are added to a new HTML document and written
 * out as a new fragments file.
 */
public class SHTMLContentManipulator {

    private CascadingLoggerInterface log;
	private Map<String, String> fContentDataMap;
	private StringBuilder fSegmentNameSB;
	private StringBuilder fSegmentContentSB;
	private StringBuilder fBodyContentSB;
    private String fFileName = "";
	private Document fDoc;
	private Element fBodyElement;
	private String fStartId;
	private boolean fSegmentStart;
    private SHTMLContentManipulatorFilterInterface fHTMLContentManipulatorFilter;

	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(SHTMLContentManipulator.class, 2);
		String folder = "D:/Publications/Newspapers/";
		String publication = "The_Independent_-_19_June_2014_-_epub2.epub";
		
		SHTMLContentManipulator hce = new SHTMLContentManipulator(null, logger);
		String sourcePath = folder + publication;
        String contentCompositeName = "content.html#h49";
        String destinationPath = "C:/scratchpad/media.html";
		try {
			logger.notify("Start...");
	        hce.extractSaveFragmentDocument(sourcePath, contentCompositeName, destinationPath);
			logger.notify("Finish");
		} catch (Exception ex) {
			logger.error(StackTrace.stackToString(ex));
		}
	}

    /**
     * @param htmlContentManipulatorFilter
     */
    public SHTMLContentManipulator(SHTMLContentManipulatorFilterInterface htmlContentManipulatorFilter,
                                   CascadingLoggerInterface logger) {
        log = logger.clone(getClass());
        fHTMLContentManipulatorFilter = htmlContentManipulatorFilter;
        fSegmentNameSB = new StringBuilder();
        fSegmentContentSB = new StringBuilder();
        fBodyContentSB = new StringBuilder();
    }

	/**
	 * This is a high level exposure of the class functionality in one public
	 * method.
	 *
	 * @param sourcePath
	 *            the path of the ePub file
	 * @param contentCompositeName
	 *            the ePub peripheral file name of the html page containing the
	 *            section to extract partnered with the HTML heading tag ID
	 * @param destinationPath
	 *            the path of the file the fragments document is written to
	 * @return true if successful, otherwise false
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ZipException
	 */
    public boolean extractSaveFragmentDocument(String sourcePath, String contentCompositeName, String destinationPath)
			throws ZipException, IOException, XmlPullParserException {
        // This must run first: fContentDataMap stays null until a book is opened, and
        // extractFragmentWithHeading reads it.
        openBook(sourcePath);
        if (!extractFragmentWithHeading(contentCompositeName, 1)) {
            return false;
        }
        saveFragmentDocument(destinationPath);
		return true;
	}

    /**
     * @param sourcePath
     * @throws ZipException
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void openBook(String sourcePath) throws ZipException, IOException, XmlPullParserException {
		EpubZip4J epub = new EpubZip4J();
		Book book = epub.getBook(sourcePath);
		fContentDataMap = book.getContentDataMap();
    }

    /**
     * This method adds a standalone heading to the document.
     * 
     * @param headingContent
     * @param headingLevel
     */
    public void addHeading(String headingContent, int headingLevel) {
        // The heading goes straight into the body buffer, and the segment buffer is cleared on
        // both sides so no leftover segment is mixed in.
        fSegmentContentSB.setLength(0);
        String heading = "h" + Integer.toString(headingLevel);
        fSegmentContentSB.append("<" + heading + ">");
        fSegmentContentSB.append(headingContent);
        fSegmentContentSB.append("</" + heading + ">\n");
        fBodyContentSB.append(fSegmentContentSB.toString());
        fSegmentContentSB.setLength(0);
    }

    /**
     * If a fragment is included then navigate to the HTML file that contains
     * the fragment and think of it as the document. All HTML elements are in
     * the same file. Parse the elements for the fragment that start with the
     * section heading ID and then continue up until the next section heading.
     * <p/>
     * For example, given a fragment like: OEBPS/Text/chapter_0003.html#h446
     * <p/>
     * Only the contents of the file: OEBPS/Text/chapter_0003.html need to be
     * parsed.
     *
     * @param contentCompositeName   a file name possibly combined with a fragment link
     * @return true if successful, otherwise false
     */
    public boolean extractFragmentWithHeading(String contentCompositeName, int fragmentHeadingLevel) {
        String fileName = contentCompositeName;
        String startId = null;
        // For example, "content.html#h49" gives file "content.html" and start id "h49". Only the
        // first two parts of the split are used.
        if(contentCompositeName.contains("#")){
			String[] parts = contentCompositeName.split("#");
			fileName = parts[0];
			startId = parts[1];            
        }
        // A null here means the book has no content file with that name.
        String html = fContentDataMap.get(fileName);
        if (html == null) {
            log.error("Error in extractSaveFragmentDocument method, HTML for fragment not found " + contentCompositeName);
            return false;
        }
        String contentHTML = extractFragmentContent(fileName, startId, html, fragmentHeadingLevel);
        // Fragments build up across calls until buildFragmentsDocument writes them and clears the
        // buffer.
        fBodyContentSB.append(contentHTML);
        return true;
    }

    /**
     * @return
     */
    public String getBodyContent() {
        return fBodyContentSB.toString();
    }

    /**
     * @param destinationPath
     * @throws IOException
     */
    public void saveFragmentDocument(String destinationPath) throws IOException {
        String docString = buildFragmentsDocument();
        DirFileUtilities.stringToFile(destinationPath, docString, "UTF-8");
    }

    /**
     * This is the starting point of the class parsing only part of the
     * document.
     *
     * @param html
     * @param startId
     *            the section heading ID
     * @return
     */
    public String extractFragmentContent(String fileName, String startId, String html, int fragmentHeadingLevel) {
        fSegmentContentSB.setLength(0);
        // The parsed document is cached by file name. Consecutive fragments from one file are
        // parsed once, and a repeated name is assumed to carry the same html.
        if (!fileName.equals(fFileName)) {
            fDoc = Jsoup.parse(html);
            fBodyElement = fDoc.body();
            fFileName = fileName;
        }
        fSegmentStart = true;
        fSegmentNameSB.setLength(0);
        fStartId = startId;
        // With no fragment id, the whole file's html is returned as it is, without a heading.
        if (fStartId == null) {
            return html;
        }
        // Order matters: the extraction fills the segment name and content buffers, and the
        // heading step then wraps that content under the name.
        extractPartialDocumentContent();
        buildFragmentWithHeading(fragmentHeadingLevel);
        String segmentHTML = fSegmentContentSB.toString().trim();
        fSegmentContentSB.setLength(0);
        return segmentHTML;
    }

    /**
     * select returns matching elements in document order. Only a heading with a non-empty id
     * switches relevance on or off. A heading without an id neither starts nor ends a section, and
     * a later heading with the start id switches it back on.
     */
    private void extractPartialDocumentContent() {
        boolean relevantContent = false;
        Elements content = fBodyElement
                .select("h1,h2,h3,h4,h5,h6,p,table");
        for (Element contentElement : content) {
            String tagName = contentElement.tagName();
            if (tagName.toLowerCase().startsWith("h")) {
                String id = contentElement.id();
                if (id != null && !id.isEmpty()) {
                    if (id.equals(fStartId)) {
                        relevantContent = true;
                    } else {
                        relevantContent = false;
                    }
                }
            }
            if (relevantContent) {
                generateContent(contentElement);
            }
        }
    }

    private void generateContent(Element contentElement) {
        String tagName = contentElement.tagName();
        // Headings that come before the first non-heading element form the segment name. A
        // trailing period is removed and ". " appended, so "News." then "Sport" gives "News.
        // Sport. ".
        if (fSegmentStart && tagName.toLowerCase().startsWith("h")) {
            String text = contentElement.text().trim();
            text = text.trim().replaceAll("\\.$", "") + ". ";
            fSegmentNameSB.append(text);
        } else {
            String html = contentElement.outerHtml();
            // After the first content element, later headings are kept as html instead of joining
            // the name.
            fSegmentStart = false;
            fSegmentContentSB.append(html + "\n");
        }
    }
    
    /**
     * Add a heading template to the segment
     * @param headingLevel
     */
    public void buildFragmentWithHeading(int headingLevel) {
        String content = fSegmentContentSB.toString();
        fSegmentContentSB.setLength(0);

        String heading = "h" + Integer.toString(headingLevel);
        fSegmentContentSB.append("<" + heading + ">");
        String segmentName = fSegmentNameSB.toString();
        // The filter is optional; without one the joined heading texts are used unchanged.
        if(fHTMLContentManipulatorFilter != null){
            segmentName = fHTMLContentManipulatorFilter.processSegmentName(segmentName);            
        }
        fSegmentContentSB.append(segmentName);
        fSegmentContentSB.append("</" + heading + ">\n");
        fSegmentContentSB.append(content + "\n");
    }

	public String buildFragmentsDocument() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"[]>\n");
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");

        sb.append("<head>\n");
        sb.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" />\n");

        // This needs a previous extraction so that fDoc is set. Only the first title and style of
        // the last parsed file are copied.
        Element titleElement = fDoc.select("title").first();
        if(titleElement != null){
            sb.append(titleElement.outerHtml() + "\n");
        }
        Element styleElement = fDoc.select("style").first();
        if(styleElement != null){
            sb.append(styleElement.outerHtml() + "\n");
        }
        sb.append("</head>\n");

        sb.append("<body>\n");
        sb.append(fBodyContentSB);
        // The buffer is cleared after copying, so the next document starts with an empty body.
        fBodyContentSB.setLength(0);

        sb.append("\n</body>\n");
        sb.append("</html>\n");
        return sb.toString();
    }
}
