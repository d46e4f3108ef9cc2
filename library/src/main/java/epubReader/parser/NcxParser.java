/*
 * Reads an NCX navigation document from a stream as soon as it is constructed, so every result is
 * ready once the constructor returns. A single kXML pull-parser pass matches tag names in lower
 * case and hands control to the handlers. The doctitle and docauthor handlers fill the title and
 * author list, the navMap handler fills the table-of-contents and content lists, and the pageList
 * handler fills the page map. The getters return these same collections, not copies.
 */
package epubReader.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for NCX (Navigation Center eXtended) documents.
 */
public class NcxParser {
	private InputStream fIn = null;

	/**
	 * Nesting depth of the navPoint being read: it rises at each navPoint start and falls at each
	 * navPoint end.
	 */
	private int fNavigationLevel = 0;

	private String fTitle = "";
	private List<String> fAuthorList = new ArrayList<>();

	/**
	 * Each entry is a trimmed label, the "###" marker and the depth, so a label "Intro" nested one
	 * level inside another navPoint is stored as "Intro###2".
	 */
	private List<String> fTableOfContentList = new ArrayList<>();
	/**
	 * Filled separately from the labels, in document order, so its indexes need not line up with
	 * the table of contents.
	 */
	private List<String> fContentCompositeNameList = new ArrayList<>();

	/**
	 * Keys are content attribute values and values are page labels; a repeated key keeps the label
	 * seen last.
	 */
	private Map<String, String> fPageMap = new HashMap<>();

	private static final String TAG_TITLE = "doctitle";
	private static final String TAG_AUTHOR = "docauthor";

	private static final String TAG_NAV_MAP = "navmap";

	private static final String TAG_TEXT = "text";
	private static final String TAG_NAV_POINT = "navpoint";
	private static final String TAG_NAV_LABEL = "navlabel";
	private static final String TAG_CONTENT = "content";

	private static final String NAVIGATION_LEVEL_MARKER = "###";

	private static final String TAG_PAGE_LIST = "pagelist";
	private static final String TAG_PAGE_TARGET = "pagetarget";

	public NcxParser(final InputStream in) throws XmlPullParserException, IOException {
		fIn = in;
		parseTableOfContent();
	}

	private void parseTableOfContent() throws XmlPullParserException, IOException {
		fNavigationLevel = 0;

		final KXmlParser parser = new KXmlParser();
		parser.setInput(fIn, "UTF-8");

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				// After skipping one whitespace event, a text child is stepped into so that
				// getText returns its character data.
				if (parser.getName().toLowerCase().equals(TAG_TITLE)) {
					// skip whitespace and move to the child tag
					nextSkippingWhitespace(parser);
					if (parser.getName().toLowerCase().equals(TAG_TEXT)) {
						parser.next();
					}
					fTitle = parser.getText();
				} else if (parser.getName().toLowerCase().equals(TAG_AUTHOR)) {
					// skip whitespace and move to the child tag
					nextSkippingWhitespace(parser);
					if (parser.getName().toLowerCase().equals(TAG_TEXT)) {
						parser.next();
					}
					fAuthorList.add(parser.getText());
				} else if (parser.getName().toLowerCase().equals(TAG_NAV_MAP)) {
					parseNavMap(parser);
				} else if (parser.getName().toLowerCase().equals(TAG_PAGE_LIST)) {
					parsePageList(parser);
				}
			}
		}
	}

	private void parseNavMap(final KXmlParser parser) throws XmlPullParserException, IOException {

		// The loop stops only after an end tag named navMap, and it advances before each check, so
		// the navMap start tag it enters on is never handled twice.
		while (parser.getEventType() != XmlPullParser.END_TAG || !parser.getName().toLowerCase().equals(TAG_NAV_MAP)) {

			parser.next();

			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().toLowerCase().equals(TAG_NAV_POINT)) {
				// Raised before the label is read, so a top-level navPoint is recorded at depth 1.
				fNavigationLevel++;
				// skip whitespace and move to the child tag
				nextSkippingWhitespace(parser);
				if (parser.getName().toLowerCase().equals(TAG_NAV_LABEL)) {
					// skip whitespace and move to the child tag
					nextSkippingWhitespace(parser);
					if (parser.getName().toLowerCase().equals(TAG_TEXT)) {
						parser.next();
						fTableOfContentList.add(parser.getText().trim() + NAVIGATION_LEVEL_MARKER + Integer.toString(fNavigationLevel));
					}
				}
			} else if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().toLowerCase().equals(TAG_NAV_POINT)) {
				fNavigationLevel--;
				// Keeps the depth from going negative if there are more navPoint end tags than
				// start tags.
				if (fNavigationLevel < 0) {
					fNavigationLevel = 0;
				}
			} else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().toLowerCase().equals(TAG_CONTENT)) {
				// Takes the first attribute whatever its name; a content tag with no attributes is
				// ignored.
				if (parser.getAttributeCount() > 0) {
					fContentCompositeNameList.add(parser.getAttributeValue(0));
				}
			}
		}
	}

	private void parsePageList(final KXmlParser parser) throws XmlPullParserException, IOException {
		// Lives across pageTarget elements: a content tag seen before any label is skipped, and a
		// pageTarget whose label can't be read reuses the previous label.
		String label = null;

		while (parser.getEventType() != XmlPullParser.END_TAG || !parser.getName().toLowerCase().equals(TAG_PAGE_LIST)) {

			parser.next();

			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().toLowerCase().equals(TAG_PAGE_TARGET)) {
				// skip whitespace and move to the child tag
				nextSkippingWhitespace(parser);

				if (parser.getName().toLowerCase().equals(TAG_NAV_LABEL)) {
					// skip whitespace and move to the child tag
					nextSkippingWhitespace(parser);
					if (parser.getName().toLowerCase().equals(TAG_TEXT)) {
						parser.next();
						label = parser.getText().trim();
					}
				}
			} else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().toLowerCase().equals(TAG_CONTENT)) {
				if (parser.getAttributeCount() > 0) {
					final String pageContentDocument = parser.getAttributeValue(0);

					if (label != null && pageContentDocument != null) {
						fPageMap.put(pageContentDocument, label);
					}
				}
			}
		}
	}

	/**
	 * Skips at most one whitespace-only text event, which is enough to reach the child tag when
	 * only indentation separates them.
	 */
	private static void nextSkippingWhitespace(final KXmlParser parser) throws XmlPullParserException, IOException {
		parser.next();
		if (parser.getEventType() == XmlPullParser.TEXT && parser.isWhitespace()) {
			parser.next();
		}
	}

	public String getTitle() {
		return fTitle;
	}

	public List<String> getAuthorList() {
		return fAuthorList;
	}

	public List<String> getTableOfContentList() {
		return fTableOfContentList;
	}

	public List<String> getContentCompositeNameList() {
		return fContentCompositeNameList;
	}

	public Map<String, String> getPageMap() {
		return fPageMap;
	}
}
