/*
 * Writes a small tree file with XMLWriter: a declaration, nested start and end tags, a data
 * element and an empty tag. It then closes the writer, parses the file with XMLUtils and checks
 * attributes and text through path expressions. closeWriter has to come before parsing so that the
 * whole file is on disk.
 */
package main.utilities;

import static org.junit.Assert.assertEquals;

import core.utilities.XMLUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLWriter writes the way the tree and OPML exporters call it; core XMLUtils reads it back.
 */
public class XMLWriterTest
{
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void writtenTreeIsReadBack() throws Exception
    {
        String path = new File(fFolder.getRoot(), "tree.xml").getPath();
        // LinkedHashMap writes name before id, in insertion order; the same map is used for both
        // the node and the outline.
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        // The value is passed in already escaped, and reading it back as Music & Talk shows that
        // the writer puts it into the file as given.
        attributes.put("name", "Music &amp; Talk");
        attributes.put("id", "1");

        XMLWriter writer = new XMLWriter(path);
        writer.declareXML();
        writer.startTag("tree", true);
        writer.startTag("node", attributes, true);
        writer.startTag("attributes", true);
        writer.dataElement("title", "Morning news", true);
        writer.endTag("attributes", true);
        writer.emptyTag("outline", attributes, false);
        writer.endTag("node", true);
        writer.endTag("tree", true);
        writer.closeWriter();

        Document document = XMLUtils.parseXmlFile(path);
        Node node = XMLUtils.extractNode(document, "/tree/node");
        assertEquals("Music & Talk", XMLUtils.getAttributeValue(node, "name"));
        assertEquals("1", XMLUtils.getAttributeValue(node, "id"));
        assertEquals("Morning news", XMLUtils.getNodeText(XMLUtils.extractNode(node, "attributes/title")));
        NodeList outlines = XMLUtils.extractNodes(document, "/tree/node/outline");
        assertEquals(1, outlines.getLength());
        assertEquals("Music & Talk", XMLUtils.getAttributeValue(outlines.item(0), "name"));
    }
}
