/*
 * Exercises XMLUtils' parsing and XPath helpers on a small book document and on strings, and
 * PropertiesList's ordered loading, editing and saving. Parse and XPath errors come back as
 * ExceptionWrapper, and lookups that select nothing give null.
 */
package core.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** XMLUtils XPath extraction and the ordered PropertiesList. */
public class CoreUtilitiesTest {

	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	@Test
	public void xpathExtraction() throws Exception {
		// The document has h1 twice, once at top level and once inside section, so queries can
		// tell absolute from relative paths.
		File file = fTemp.newFile("book.xml");
		DirFileUtilities.stringToFile(file.getPath(), "<book><h1 id='c1'>One</h1><p>text</p><h2>One.one</h2>"
				+ "<section><h1 id='c2'>Two</h1><h3>Two.one</h3></section></book>", "UTF-8");
		Document document = XMLUtils.parseXmlFile(file.getPath());

		// a union comes in document order
		NodeList headings = XMLUtils.extractNodes(document, "//h1|//h2 | //h3");
		// Four headings: h1 c1, h2, section's h1, h3; item 1 is the h2 because results are not
		// grouped by expression.
		assertEquals(4, headings.getLength());
		assertEquals("h2", XMLUtils.getNodeName(headings.item(1)));
		assertEquals("Two.one", XMLUtils.getNodeText(headings.item(3)));

		// relative to a node
		Node section = XMLUtils.extractNode(document, "/book/section");
		assertEquals("c2", XMLUtils.getAttributeValue(XMLUtils.extractNode(section, "h1"), "id"));
		assertEquals("Two", XMLUtils.getNodeText(XMLUtils.extractNode(section, "./h1")));
		// From section, ../h1 and ../h2 select only the top level h1 and h2, not the inner h1: 2
		// nodes.
		assertEquals(2, XMLUtils.extractNodes(section, "../h1 | ../h2").getLength());

		// nothing selected, no attribute: null
		assertNull(XMLUtils.extractNode(section, "h2"));
		// The h2 has no id attribute; a null node for attribute or text lookup also gives null
		// rather than throwing.
		assertNull(XMLUtils.getAttributeValue(XMLUtils.extractNode(document, "//h2"), "id"));
		assertNull(XMLUtils.getAttributeValue(null, "id"));
		assertNull(XMLUtils.getNodeText(null));
	}

	@Test(expected = ExceptionWrapper.class)
	public void badXPathWrapped() throws Exception {
		// "//[" is not valid XPath.
		XMLUtils.extractNodes(XMLUtils.parseXMLString("<a/>"), "//[");
	}

	@Test(expected = ExceptionWrapper.class)
	public void badXmlWrapped() throws Exception {
		// The closing tag does not match the open b element.
		XMLUtils.parseXMLString("<a><b></a>");
	}

	@Test
	public void propertiesListKeepsOrder() throws Exception {
		PropertiesList list = new PropertiesList();
		// Comment, blank and lines without '=' are skipped; only the first '=' splits, so mike
		// gets "3=three", and the key "zulu" is trimmed of spaces.
		list.load("# comment\nzulu = 1\n\nalpha=2\r\nmike=3=three\nnovalue\n");
		list.put("alpha", "4");                                  // a new value keeps the place
		assertArrayEquals(new String[] {"zulu", "alpha", "mike"}, list.toKeysArray());
		assertEquals("3=three", list.get("mike"));

		list.remove("zulu");
		// Removing an absent key changes nothing.
		list.remove("absent");
		assertArrayEquals(new String[] {"alpha", "mike"}, list.toKeysArray());

		String path = new File(fTemp.getRoot(), "list.properties").getPath();
		// A save and reload keeps both the key order and the values.
		list.save(path);
		PropertiesList loaded = new PropertiesList();
		loaded.load(DirFileUtilities.fileToString(path, "UTF-8"));
		assertArrayEquals(list.toKeysArray(), loaded.toKeysArray());
		assertEquals("4", loaded.get("alpha"));
		assertEquals("3=three", loaded.get("mike"));
	}
}
