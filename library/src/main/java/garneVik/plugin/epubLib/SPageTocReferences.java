/*
 * Turns the page list of a book's NCX document into table-of-contents references. The NCX resource
 * is parsed into a map from page targets to labels. Each target is split at its first '#' into a
 * resource href, which is looked up among the book's resources, and an optional fragment. A book
 * without an NCX resource gives an empty list.
 */
package garneVik.plugin.epubLib;

import epubReader.parser.NcxParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The page list of the NCX document as table of contents references (epublib reads only the navMap).
 */
public class SPageTocReferences {

	public static List<TOCReference> getPageTocReferences(Book book) throws IOException {
		List<TOCReference> pageTocReferences = new ArrayList<TOCReference>();
		Resource ncxResource = book.getNcxResource();
		if (ncxResource == null) {
			return pageTocReferences;
		}
		Map<String, String> pageMap;
		InputStream in = ncxResource.getInputStream();
		try {
			// Parse errors are rethrown as IOException, so callers handle a single exception type;
			// the finally block closes the stream either way.
			pageMap = new NcxParser(in).getPageMap();
		} catch (XmlPullParserException ex) {
			throw new IOException(ex.toString());
		} finally {
			in.close();
		}
		for (Map.Entry<String, String> entry : pageMap.entrySet()) {
			String[] parts = entry.getKey().split("#", 2);
			Resource resource = book.getResources().getByHref(parts[0]);
			pageTocReferences.add(new TOCReference(entry.getValue(), resource, parts.length > 1 ? parts[1] : null));
		}
		return pageTocReferences;
	}
}
