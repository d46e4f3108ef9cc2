package extra.model.tree;

/**
 * Model navigated by STree. STree holds the current node itself and keeps the sibling index here
 * through setNodeIndex and getNodeIndex. Nodes passed back in are objects this model returned.
 */
public interface STreeModelInterface{

    // Set a node as the current node.
    public void setCurrentNode(STreeNodeModelInterface treeNode);


    public STreeNodeModelInterface getCurrentNode();


    // Any given model must be able to store its position in the tree.
    public void setNodeIndex(int index);

    // Any given model must be able to store its position in the tree.
    public int getNodeIndex();


    public void addTreeModelListener(STreeModelListener listener);


    public void removeTreeModelListener(STreeModelListener listener);


    // Gets the value of the named attribute of the given node.
    public Object getAttribute(Object nTreeNode, String nAttribute)
            throws STreeException;


    // The passed treeNode is a previously retrieved reference or identity.
    public Object getChild(Object treeNode, int index)
            throws STreeException;


    // The passed treeNode is a previously retrieved reference or identity.
    public int getChildCount(Object treeNode)
            throws STreeException;


    public int getIndexOfChild(Object parentTreeNode, Object childTreeNode)
            throws STreeException;


    /**
     * STree calls this for the current node and then checks isRoot, so the result must be accepted
     * by isRoot and getChildCount.
     */
    public Object getParent(Object treeNode)
            throws STreeException;


    public Object getRoot();


    // The passed treeNode is a previously retrieved reference or identity.
    public boolean isLeaf(Object treeNode)
            throws STreeException;


    // The passed treeNode is a previously retrieved reference or identity.
    public boolean isRoot(Object treeNode)
            throws STreeException;


    // Position the cursor on a node.
    // The return value is true if a node is found.
    public boolean findNode(String nValue,
                            boolean nCaseSensitive,
                            boolean nExactMatch)
            throws STreeException;


    // Forces the model to reset its cache.
    public void resetCache();

}
