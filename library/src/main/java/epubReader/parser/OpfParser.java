/*
 * Reads book metadata from an OPF package stream in one pass, all inside the constructor. It keeps
 * the text of the publisher, rights, source, language and subject elements found after the
 * metadata start tag. It stops at the metadata end tag. The getters then return the stored values:
 * an empty string for any element not seen, and an empty list when there is no subject. Parse and
 * read errors leave the constructor as exceptions.
 */
package epubReader.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the OPF (Open Packaging Format) document: reads the Dublin Core metadata of the book.
 */
public class OpfParser {
	private String fPublisher = "";
	private String fRights = "";
	private String fSource = "";
	private String fLanguage = "";
	private List<String> fSubjectList = new ArrayList<>();

	private static final String TAG_METADATA = "metadata";

	public OpfParser(final InputStream in) throws XmlPullParserException, IOException {
		final KXmlParser parser = new KXmlParser();
		parser.setInput(in, "UTF-8");

		// Elements are only taken after <metadata> has opened, so a same-named element earlier in
		// the document is ignored.
		boolean metadata = false;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				// the Dublin Core elements come with a prefix (dc:publisher); compare the local name
				final String name = parser.getName().toLowerCase().replaceFirst("^.*:", "");
				if (name.equals(TAG_METADATA)) {
					metadata = true;
				} else if (metadata && name.matches("publisher|rights|source|language|subject")) {
					// nextText moves the parser to the element's end tag, so the loop never sees
					// that end tag; an element holding child elements makes it throw.
					final String text = parser.nextText().trim();
					// The single-valued fields keep the last occurrence: with two language
					// elements, "en" then "fr", fLanguage ends as "fr".
					if (name.equals("publisher")) {
						fPublisher = text;
					} else if (name.equals("rights")) {
						fRights = text;
					} else if (name.equals("source")) {
						fSource = text;
					} else if (name.equals("language")) {
						fLanguage = text;
					} else {
						// Subjects accumulate in document order, one entry per element.
						fSubjectList.add(text);
					}
				}
			} else if (parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getName().toLowerCase().replaceFirst("^.*:", "").equals(TAG_METADATA)) {
				// Stopping here skips the rest of the package, such as manifest and spine.
				break;
			}
		}
	}

	public String getPublisher() {
		return fPublisher;
	}

	public String getRights() {
		return fRights;
	}

	public String getSource() {
		return fSource;
	}

	public String getLanguage() {
		return fLanguage;
	}

	public List<String> getSubjectList() {
		return fSubjectList;
	}
}
