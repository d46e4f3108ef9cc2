/*
 * Wraps one W3C DOM node as a read-only tree node. Its children are the element children of that
 * node, recomputed on every call to getChild, getChildCount, getIndexOfChild and isLeaf, so
 * indexes agree across those calls. Each navigation returns a fresh adapter, so nodes are matched
 * by their base DOM node rather than by adapter reference. getAttribute maps model attribute names
 * onto OPML outline attributes. setParent, addChild and setAttribute change nothing.
 */
package briveFen.plugin;

import core.utilities.XMLUtils;

import extra.model.tree.STreeNodeModelInterface;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/////////////////////////////////////////////////////////////////////////////
public class SRadioTimeOutlineTreeNodeAdapter implements STreeNodeModelInterface
{
    /**
     * Every query reads this node live, so later DOM changes show up in later calls.
     */
    private Node							fDomNode;

    ///////////////////////////////////////////////////////////////////////////
    public SRadioTimeOutlineTreeNodeAdapter(Node	domNode)
    {
		fDomNode = domNode;
    }
    	
    ///////////////////////////////////////////////////////////////////////////
    public Object getBaseNode()
    {
		return fDomNode;
    }
    	
    ///////////////////////////////////////////////////////////////////////////
    public STreeNodeModelInterface getParent()
    {
		Node					domParent = null;
		
		// A Document node has no parent, so the walk upward ends with null there; otherwise each
		// call returns a new adapter.
		domParent = fDomNode.getParentNode();
		if(domParent != null)
		{
			return new SRadioTimeOutlineTreeNodeAdapter(domParent);
		}
		return null;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    public void setParent(STreeNodeModelInterface parent)
    {
    }
    
    ///////////////////////////////////////////////////////////////////////////
    public STreeNodeModelInterface addChild(STreeNodeModelInterface child)
    {
		return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    public Object getChild(int index)
    {
		List<Object>					childrenList = null;

		childrenList = getChildElementNodes(fDomNode);
		// Both a negative index and an index at or past the element count yield null instead of an
		// exception from the list.
		if(index < 0)
				return null;
		if(childrenList.size() > index)
		{
			Node					node = (Node)childrenList.get(index);
			if(node == null)
				return null;
			return new SRadioTimeOutlineTreeNodeAdapter(node);
		}
		return null;
    }
    	
    ///////////////////////////////////////////////////////////////////////////
    public int getChildCount()
    {
		List<Object>					childrenList = null;

		// Each call rescans the whole child list, so its cost grows with the number of DOM
		// children.
		childrenList = getChildElementNodes(fDomNode);
		return childrenList.size();
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean isLeaf()
    {
		// no child exists
		if(getChildCount() <= 0)
			return true;
    return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    public int getIndexOfChild(Object child)
    {
		if(child == null)
			return -1;
		List<Object>					childrenList = null;

		childrenList = getChildElementNodes(fDomNode);
		for(int n = 0; n < childrenList.size(); n += 1)
		{
			// Comparison is by reference against each child's wrapped DOM node. child must
			// implement STreeNodeModelInterface, or the cast throws ClassCastException.
			if(childrenList.get(n) == (Node)((STreeNodeModelInterface) child).getBaseNode())
				return n;
		}
    	return -1;
    }

    ///////////////////////////////////////////////////////////////////////////
    public Object getAttribute(String attribute)
    {
		if(attribute == null)
			return null;
		// Starts as an empty string, so a mediaTypeIdentifier request on a node without guide_id
		// returns "" while the other branches return null. For example, guide_id "s42" gives
		// "gid::s42".
		String					attributeValue = "";

		// get mediaTypeIdentifier - of form gid::guide_id
		if(attribute.equals("mediaTypeIdentifier"))
		{
			String				guideId = XMLUtils.getAttributeValue(	fDomNode,
																				"guide_id");
		
			if(guideId != null)
				attributeValue = "gid::" + guideId;
		}
				
		// get name - stored in 'text'
		else if(attribute.equals("name"))
		{
			// The name attribute is read from the OPML text attribute.
			attribute = "text";
			attributeValue = XMLUtils.getAttributeValue(fDomNode, attribute);
			if(attributeValue == null)
				return null;
		}
				
		// get type
		else if(attribute.equals("type"))
		{
			attributeValue = XMLUtils.getAttributeValue(fDomNode, attribute);
			if(attributeValue == null)
				return null;
			// The value is lower-cased and trimmed before matching, so " Audio " maps to "media",
			// and any unlisted type maps to null.
			attributeValue = attributeValue.toLowerCase().trim();
			if(attributeValue.equals("link"))
				return "RadioTime outline directory";
			else if(attributeValue.equals("audio"))
				return "media";
			else if(attributeValue.equals("text"))
				return "message";
			else
				return null;
		}
				
		// get folder path for treeView - don't return folder if audio
		else if(attribute.equals("directory"))
		{
			// A missing type returns null before any url lookup; the audio test ignores case but
			// does not trim.
			attributeValue = XMLUtils.getAttributeValue(fDomNode, "type");
			if(attributeValue == null)
				return null;
			if(attributeValue.equalsIgnoreCase("audio"))
				return null;
			// Lower-case url is tried first, then URL.
			attributeValue = XMLUtils.getAttributeValue(fDomNode, "url");
			if(attributeValue == null)
			{
				attributeValue = XMLUtils.getAttributeValue(fDomNode, "URL");
				if(attributeValue == null)
					return null;
			}
		}
				
		// get url
		else if(attribute.equals("urlPath"))
		{
			attributeValue = XMLUtils.getAttributeValue(fDomNode, "url");
			if(attributeValue == null)
			{
				attributeValue = XMLUtils.getAttributeValue(fDomNode,
																	"URL");
				if(attributeValue == null)
					return null;
			}
			attributeValue += "marker.rtpl";
		}
		
		else
		{
			// Any other name reads the DOM attribute of that name unchanged, which may be null.
			attributeValue = XMLUtils.getAttributeValue(	fDomNode,
															attribute);
		}

    	return attributeValue;
    }
    	
    ///////////////////////////////////////////////////////////////////////////
    public void setAttribute(String key, Object value)
    {
    }

    ///////////////////////////////////////////////////////////////////////////
    private List<Object> getChildElementNodes(Node	parentNode)
    {
		NodeList				childrenList = null;
		List<Object>					elementNodeList = new ArrayList<Object>();

		childrenList = parentNode.getChildNodes();
		for(int i = 0; i < childrenList.getLength(); i += 1)
		{
			// Only ELEMENT_NODE children are kept, so whitespace text between outlines does not
			// shift child indexes.
			if(childrenList.item(i).getNodeType() == Node.ELEMENT_NODE)
				elementNodeList.add(childrenList.item(i));
		}
		return elementNodeList;
    }
}
	
///////////////////////////////////////////////////////////////////////////////
