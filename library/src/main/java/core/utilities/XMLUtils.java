package core.utilities;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** DOM parsing and XPath extraction; failures come as ExceptionWrapper */
public class XMLUtils
{
	public static Document parseXmlFile(InputStream inputStream) throws ExceptionWrapper
	{
		return parse(new InputSource(inputStream));
	}

	public static Document parseXmlFile(String filePath) throws ExceptionWrapper
	{
		// A plain path becomes a file: URI, so the parser has a system id to resolve relative
		// references in the document.
		return parse(new InputSource(DirFileUtilities.startsWithProtocol(filePath) ? filePath : new java.io.File(filePath).toURI().toString()));
	}

	public static Document parseXmlFile(URL url) throws ExceptionWrapper
	{
		return parse(new InputSource(url.toString()));
	}

	public static Document parseXMLString(String string) throws ExceptionWrapper
	{
		// There is no system id here, so relative references in the string cannot be resolved.
		return parse(new InputSource(new StringReader(string)));
	}

	/** the first node that the XPath expression (relative to node, unions with "|" allowed) selects, or null */
	public static Node extractNode(Node node, String xpath) throws ExceptionWrapper
	{
		NodeList nodes = extractNodes(node, xpath);
		// Null when nothing is selected; otherwise the first node of the returned set.
		return (nodes.getLength() > 0) ? nodes.item(0) : null;
	}

	public static NodeList extractNodes(Node node, String xpath) throws ExceptionWrapper
	{
		try
		{
			// A new XPath is made on each call because XPath objects are not thread-safe.
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, toStandardNode(node), XPathConstants.NODESET);
		}
		catch (Exception ex)
		{
			throw new ExceptionWrapper(ex);
		}
	}

	/** the node itself, or for a node of another DOM (JTidy's, which the JDK's XPath cannot walk) its copy in a JDK document */
	private static Node toStandardNode(Node node) throws Exception
	{
		// Detection goes by package name; nodes of any other DOM pass through unchanged.
		if (!node.getClass().getName().startsWith("org.w3c.tidy."))
		{
			return node;
		}
		Document copy = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// For a Document, its root element is copied and the copy document is returned, so
		// absolute paths such as "/root" still work. The selected nodes belong to the copy, not
		// the original tree.
		Node source = (node instanceof Document) ? ((Document) node).getDocumentElement() : node;
		Node copied = copy.appendChild(copyNode(copy, source));
		return (node instanceof Document) ? copy : copied;
	}

	/** elements with their attributes and text, through the DOM level 1 calls that every DOM answers */
	private static Node copyNode(Document document, Node node)
	{
		if (node.getNodeType() != Node.ELEMENT_NODE)
		{
			// Comments, CDATA and processing instructions become empty text nodes, so their
			// content is not in the copy.
			return document.createTextNode((node.getNodeType() == Node.TEXT_NODE) ? node.getNodeValue() : "");
		}
		org.w3c.dom.Element element = document.createElement(node.getNodeName());
		// Attributes are copied by name only; namespaces are not carried over.
		for (int n = 0; n < node.getAttributes().getLength(); n++)
		{
			element.setAttribute(node.getAttributes().item(n).getNodeName(), node.getAttributes().item(n).getNodeValue());
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			element.appendChild(copyNode(document, child));
		}
		return element;
	}

	/** the value of the node's attribute, null if it has none */
	public static String getAttributeValue(Node node, String attribute)
	{
		// Only elements have attributes; other node types give null from getAttributes.
		if (node == null || node.getAttributes() == null)
		{
			return null;
		}
		Node attributeNode = node.getAttributes().getNamedItem(attribute);
		return (attributeNode == null) ? null : attributeNode.getNodeValue();
	}

	public static String getNodeText(Node node)
	{
		// getTextContent joins the text of all descendants, not just the direct text children.
		return (node == null) ? null : node.getTextContent();
	}

	public static String getNodeName(Node node)
	{
		return (node == null) ? null : node.getNodeName();
	}

	private static Document parse(InputSource inputSource) throws ExceptionWrapper
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keeps the parser from fetching a DTD named in a DOCTYPE. A factory that does not
			// know this feature throws here, and parsing then fails with ExceptionWrapper.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(inputSource);
		}
		catch (Exception ex)
		{
			throw new ExceptionWrapper(ex);
		}
	}
}
