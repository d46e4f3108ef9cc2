/*
 * Builds a tree model over an OPML document loaded from sourcePath. The constructor parses the
 * document with SRadioTimeOPML and rejects a non-OK status or a missing body node. It then wraps
 * the body DOM node as the root SRadioTimeOutlineTreeNodeAdapter, which reads children from the
 * DOM on demand. isRoot compares the wrapped DOM nodes by identity.
 */
package briveFen.plugin;

import core.support.TCBundleConfig;

import extra.model.tree.SBaseTreeModel;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import main.support.SHTTPConnectorException;

import media.opml.SOPMLException;

import org.w3c.dom.Node;

import belvaTix.opml.SRadioTimeOPML;

///////////////////////////////////////////////////////////////////////////////
public class SRadioTimeOutlineTreeAdapter extends SBaseTreeModel implements STreeModelInterface
{
    //|||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
    public SRadioTimeOutlineTreeAdapter(	TCBundleConfig bundleConfig,
			String mediaGroupIdentifier,
			String sourcePath) throws
									STreeException,
									SHTTPConnectorException
    {
		Node							rootDomNode = null;
		
		try
		{
			SRadioTimeOPML 				tree = new SRadioTimeOPML(sourcePath,
													false,
													true);
			// A parse that completes but reports a non-OK status becomes an STreeException
			// carrying the status, the fault and the path.
			if(tree.isOK() == false)
			{
				throw new STreeException("Server error - Describe nowplaying:\n"
										+ "Status: "
										+ tree.getStatus()
										+ "\n"
										+ "Fault: "
										+ tree.getFault()
										+ "\n"
										+ "sourcePath: "
										+ sourcePath);
			}
			rootDomNode = tree.getBodyNode();
		}
		catch(SOPMLException ex)
		{
			// SOPMLException is rewrapped so the constructor declares only STreeException and
			// SHTTPConnectorException.
			throw new STreeException(ex.toString());
		}
		if(rootDomNode == null)
		{
			throw new STreeException("Dom node not found in OPML file");
		}
		
		// make root node
		fRoot = new SRadioTimeOutlineTreeNodeAdapter(rootDomNode);
    }

    //|||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
    public boolean isRoot	(Object	node)
    {
		// Node adapters are created anew on every navigation, so the adapter objects themselves
		// differ. Comparing the DOM nodes they wrap instead makes any adapter over the body node
		// count as root.
		Node	domRoot = (Node) ((STreeNodeModelInterface)fRoot).getBaseNode();
		Node	domNode = (Node) ((STreeNodeModelInterface)node).getBaseNode();
		if(domRoot == domNode)
			return true;
		return false;
    }
}
	
///////////////////////////////////////////////////////////////////////////////
