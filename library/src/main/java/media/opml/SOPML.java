package media.opml;

import core.common.TCConfigProduct;
import core.utilities.ExceptionWrapper;
import core.utilities.XMLUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import main.common.SGlobalInfo;
import main.hub.SCommandFilterHub;
import main.hub.SDelayedMilaVia;
import main.support.SHTTPConnector;
import main.support.SHTTPConnectorException;
import main.support.SHTTPSConnector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import selbeMex.hub.TCTTSHub;

/**
 * This SOPML class allows the opml files from Internet directories
 * to be read so that the directory resources can be utilised.
 * In particular, we want to be able to get individual node attribute
 * values from the parsed XML structure.
 */
public class SOPML {

	private Document fDocument = null;
	private NodeList fOutlineDomNodes = null;
	
	/**
	* Constructor
	*/
	public SOPML(String sourcePath, boolean ssl, boolean speak) throws SOPMLException, SHTTPConnectorException {
		load(sourcePath, ssl, speak);
	}

	/**
	* Load an OPML resource and build a tree of the XML document
	*/
	private void load(String sourcePath, boolean ssl, boolean speak) throws SOPMLException, SHTTPConnectorException {
		try {
			// Check for a URL or file
			if ( sourcePath.toLowerCase().startsWith("http:") || sourcePath.toLowerCase().startsWith("https:") || sourcePath.toLowerCase().startsWith("file:") ) {
				// Start a delayed speak of an initial message.  This will be cancelled if connection is made quickly and the message isn't useful
				SCommandFilterHub.setIgnoreWaitCommand(true);
				TCTTSHub.setSpeak(true);
				if ( speak )
			 		SDelayedMilaVia.speak( 3000, SGlobalInfo.getConnectionInternetDirectoryMessage(), '\u0001', '\u0001' );
				
				URL url = new URL(sourcePath);
				InputStream inputStream = null;

				// Determine which HTTP connector type to use and get an input stream
				if ( ssl ) {
					SHTTPSConnector connector = new SHTTPSConnector( url );
					connector.setRequestProperty("User-Agent", TCConfigProduct.getTCBrand() + " " + TCConfigProduct.getProductVersion() + " (The speech framework for the blind community)" );
					inputStream = connector.getInputStream();
				}
				else {
					SHTTPConnector connector = new SHTTPConnector( url );
					connector.setRequestProperty("User-Agent", TCConfigProduct.getTCBrand() + " " + TCConfigProduct.getProductVersion() + " (The speech framework for the blind community)" );
					inputStream = connector.getInputStream();
				}

				// Parse the stream
				fDocument = XMLUtils.parseXmlFile( inputStream );
			}
			else {
				// Just attempt to parse local file
				fDocument = XMLUtils.parseXmlFile( sourcePath );
			}
				
			// Get a collection of the Outline nodes
			fOutlineDomNodes = XMLUtils.extractNodes( fDocument, "/opml/body/outline" );
		}
		catch (ExceptionWrapper ex) {
			throw new SOPMLException( ex.toString() );
		}
		catch (MalformedURLException ex) {
			throw new SOPMLException( ex.toString() );
		}
		finally {
			// Cancel any pending delayed message and restore command filtering
			SDelayedMilaVia.conditionalCancelAndWait();
			SCommandFilterHub.setIgnoreWaitCommand(false);		
		}
	}

	/**
	 * Get the body node of the OPML document
	 */
	public Node getBodyNode() throws SOPMLException {
		Node node = null;
		try {
			node = XMLUtils.extractNode( fDocument, "/opml/body" );
		}
		catch (ExceptionWrapper ex) {
			throw new SOPMLException( ex.toString() );
		}
		return node;
	}
	
	/**
	 * Number of outline nodes
	 */
	public int getOutlineSize() {
		return fOutlineDomNodes.getLength();
	}
	
	/**
	 * Get a particular outline node
	 */
	public Node getOutlineNode(int numberOfNodeToExtract) {
		return fOutlineDomNodes.item( numberOfNodeToExtract );
	}

	/**
	 * Get a particular outline node's attribute value
	 */
	public String getOutlineAttribute(int numberOfNodeToExtract, String outlineNodeAttribute) {
		if ( outlineNodeAttribute == null ) return null;
		return XMLUtils.getAttributeValue( fOutlineDomNodes.item( numberOfNodeToExtract ), outlineNodeAttribute );
	}
	
	/**
	 * Get a head section's node or element contents
	 */
	public String getHeadNodeText(String nodeOrElementName) throws SOPMLException {
		String text = null;
		if ( nodeOrElementName == null ) return null;
		
		try {
		Node node = XMLUtils.extractNode( fDocument, "/opml/head/" + nodeOrElementName );
		text = XMLUtils.getNodeText( node );
		}
		catch ( ExceptionWrapper ex ) {
			throw new SOPMLException( ex.toString() );
		}
		return text;
	}
	
}
