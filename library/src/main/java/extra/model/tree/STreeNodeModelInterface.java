package extra.model.tree;

/**
 * Adapter over one underlying node. Read-only adapters return null from addChild and ignore
 * setParent and setAttribute.
 */
public interface STreeNodeModelInterface
{

	// Returns the base node of interest, i.e. the underlying object the
	// adapter wraps.
	public Object getBaseNode();


	public STreeNodeModelInterface getParent();


	/**
	 * Returns the node added, or null where adding is not supported.
	 */
	public STreeNodeModelInterface addChild(STreeNodeModelInterface treeNode);


	// Gets the value of the named attribute of this node.
	public Object getAttribute(String attribute)
		throws STreeException;


	public Object getChild(int index)
		throws STreeException;


	public int getChildCount()
		throws STreeException;


	// Returns the index of child in parent.
	public int getIndexOfChild(Object object)
		throws STreeException;


	public boolean isLeaf()
		throws STreeException;


	public void setParent(STreeNodeModelInterface treeNode);


	// Set the value of this node.
	public void setAttribute(String attribute, Object object);

}
