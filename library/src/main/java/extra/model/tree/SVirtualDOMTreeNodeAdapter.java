package extra.model.tree;

import core.utilities.ExceptionWrapper;
import core.utilities.XMLUtils;

import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Read-only node over a DOM element in the layout written by SStandardTreeUtilities.treeToXML.
 */
public class SVirtualDOMTreeNodeAdapter
		implements STreeNodeModelInterface
{

	private Node fDomNode;


	public SVirtualDOMTreeNodeAdapter(Node nDomNode)
	{
		super();

		fDomNode = nDomNode;
	}


	// Returns the base node of interest, which for this adapter is the
	// DOM <code>Node</code> object.
	public Object getBaseNode()
	{
		return fDomNode;
	}


	public STreeNodeModelInterface getParent()
	{
		// The parent node sits two levels up: node > children > node.
		Node domParent = fDomNode.getParentNode().getParentNode();

		if (domParent != null)
		{
			return new SVirtualDOMTreeNodeAdapter(domParent);
		}

		return null;
	}


	public STreeNodeModelInterface addChild(STreeNodeModelInterface nNode)
	{
		// Not supported by this adapter.
		return null;
	}


	// Returns the child at the given index, or null if out of range.
	public Object getChild(int nIndex)
		throws STreeException
	{
		NodeList childrenList = null;

		try
		{
			// The query runs again on every call; nothing is cached.
			childrenList = XMLUtils.extractNodes(fDomNode, "children/node");
		}
		catch (ExceptionWrapper nExceptionWrapper)
		{
			throw new STreeException(nExceptionWrapper.toString());
		}

		// Unlike the in-memory adapter, an index out of range gives null rather than throwing.
		if (nIndex < 0)
		{
			return null;
		}

		if (childrenList.getLength() > nIndex)
		{
			Node node = childrenList.item(nIndex);
			return new SVirtualDOMTreeNodeAdapter(node);
		}
		else
		{
			return null;
		}
	}


	public int getChildCount()
		throws STreeException
	{
		NodeList childrenList = null;

		try
		{
			childrenList = XMLUtils.extractNodes(fDomNode, "children/node");
		}
		catch (ExceptionWrapper nExceptionWrapper)
		{
			throw new STreeException(nExceptionWrapper.toString());
		}

		return childrenList.getLength();
	}


	public boolean isLeaf()
		throws STreeException
	{
		return getChildCount() <= 0;
	}


	// Returns the index of child in parent.
	public int getIndexOfChild(Object nObject)
		throws STreeException
	{
		// Test for null entry.
		if (nObject == null)
		{
			return -1;
		}

		NodeList childrenList = null;

		try
		{
			childrenList = XMLUtils.extractNodes(fDomNode, "children/node");
		}
		catch (ExceptionWrapper nExceptionWrapper)
		{
			throw new STreeException(nExceptionWrapper.toString());
		}

		int n = 0;
		while (n < childrenList.getLength())
		{
			STreeNodeModelInterface treeNode = new SVirtualDOMTreeNodeAdapter(childrenList.item(n));

			// Matched by id rather than reference, since each adapter here is new. Two nodes
			// without an id also match.
			if (Objects.equals(treeNode.getAttribute("id"), ((STreeNodeModelInterface)nObject).getAttribute("id")))
			{
				return n;
			}
			n++;
		}

		return -1;
	}


	// Gets the value of the named attribute of this node.
	public Object getAttribute(String nAttribute)
		throws STreeException
	{
		// Retrieve any "implicit" attribute.
		Object nObject = XMLUtils.getAttributeValue(fDomNode, nAttribute);

		if (nObject != null){
			return nObject;
		}

		// Retrieve any "explicit" attribute.
		Node node = null;
		try
		{
			node = XMLUtils.extractNode(fDomNode, "attributes/" + nAttribute);
		}
		catch (ExceptionWrapper nException)
		{
			throw new STreeException(nException.toString());
		}

		// Return the actual node text.
		return XMLUtils.getNodeText(node);
	}


	// Not supported; this class reads from the DOM tree.
	public void setAttribute(String nAttribute, Object nValue)
	{
	}


	// Not supported; this class reads from the DOM tree.
	public void setParent(STreeNodeModelInterface nTreeNode)
	{
	}

}
