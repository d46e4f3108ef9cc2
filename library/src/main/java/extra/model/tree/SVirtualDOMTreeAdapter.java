package extra.model.tree;

import core.utilities.ExceptionWrapper;
import core.utilities.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// This is a DOM based tree model, read from an XML file.
public class SVirtualDOMTreeAdapter extends SBaseTreeModel
{

	// Creates the instance.
	public SVirtualDOMTreeAdapter(String nFileName)
		throws STreeException
	{
		super();

		Document document = null;
		try
		{
			document = XMLUtils.parseXmlFile(nFileName);
		}
		catch (ExceptionWrapper nExceptionWrapper)
		{
			throw new STreeException(nExceptionWrapper.toString());
		}

		// The root is the first node element under the tree element.
		Node rootDomNode = null;
		try
		{
			// The root is the first node element directly under the tree element.
			rootDomNode = XMLUtils.extractNode(document, "/tree/node");
		}
		catch (ExceptionWrapper nExceptionWrapper)
		{
			throw new STreeException(nExceptionWrapper.toString());
		}

		// Child adapters are built on demand from this root's DOM node.
		fRoot = new SVirtualDOMTreeNodeAdapter(rootDomNode);
	}


	// Returns whether the node represents the root node.
	public boolean isRoot(Object nObject)
		throws STreeException
	{
		// The id attribute is compared, not the object reference.
		if (getAttribute(nObject, "id").equals(getAttribute(fRoot, "id")) == true){
			return true;
		}
		else{
			return false;
		}
	}

}
