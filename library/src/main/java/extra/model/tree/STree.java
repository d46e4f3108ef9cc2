package extra.model.tree;

import selbeMex.hub.TCTTSHub;

// STree that contains test functionality.
public class STree{
    /**
     * The model holds the current node's index among its siblings. Each move below keeps that
     * index in step with fCurrentNode.
     */
    STreeModelInterface fTreeModel;
    Object fCurrentNode;

    public STree(STreeModelInterface tree)
    {
        fTreeModel = tree;
        fCurrentNode = tree.getRoot();
    }

    // Move down a tree level.
    public void downLevel() throws STreeException
    {
        // Test for the presence of children.
        if (! fTreeModel.isLeaf(fCurrentNode))
        {
            // Focus on the first child node.
            fTreeModel.setNodeIndex(0);
            // The index is set before it is read back, so the model's stored position is the first
            // child.
            fCurrentNode = fTreeModel.getChild(fCurrentNode, fTreeModel.getNodeIndex());
        }

        // Spoken even when nothing moved, so a leaf repeats the same announcement.
        infoNode(fCurrentNode);
    }

    // Move up a tree level.
    public void upLevel() throws STreeException
    {
        // Test for root node.
        if (! fTreeModel.isRoot(fCurrentNode))
        {
            fCurrentNode = fTreeModel.getParent(fCurrentNode);

            // Test if at root node.
            if (fTreeModel.isRoot(fCurrentNode)){
                fTreeModel.setNodeIndex(0);
            }
            else{
                // The model stores only one index, so after moving up it is recovered by searching
                // the new parent's parent.
                fTreeModel.setNodeIndex(fTreeModel.getIndexOfChild(fTreeModel.getParent(fCurrentNode), fCurrentNode));
            }
        }

        infoNode(fCurrentNode);
    }

    // Moves focus to the next node in the current level.
    public void nextNode() throws STreeException
    {
        // The root has no siblings. Elsewhere the move stops at the last child.
        if (! fTreeModel.isRoot(fCurrentNode) && (fTreeModel.getNodeIndex() < fTreeModel.getChildCount(fTreeModel.getParent(fCurrentNode)) - 1))
        {
            fTreeModel.setNodeIndex(fTreeModel.getNodeIndex() + 1);
            fCurrentNode = fTreeModel.getChild(fTreeModel.getParent(fCurrentNode), fTreeModel.getNodeIndex());
        }


        infoNode(fCurrentNode);
    }

    // Moves focus to the previous node in the current level.
    public void previousNode() throws STreeException
    {
        if ((! fTreeModel.isRoot(fCurrentNode)) && (fTreeModel.getNodeIndex() > 0))
        {
            fTreeModel.setNodeIndex(fTreeModel.getNodeIndex() - 1);
            fCurrentNode = fTreeModel.getChild(fTreeModel.getParent(fCurrentNode), fTreeModel.getNodeIndex());
        }

        infoNode(fCurrentNode);
    }


    // Speaks the type and caption of the given node.
    private static void infoNode(Object node) throws STreeException
    {
        // Nodes from the model must implement STreeNodeModelInterface. A missing specifier or
        // caption is spoken as "none", e.g. "section none".
        STreeNodeModelInterface treeNode = (STreeNodeModelInterface)node;
        String caption = null;
        String specifier = (String)treeNode.getAttribute("specifier");
        if (specifier == null){
            caption = "none";
        }
        else{
            caption = (String)treeNode.getAttribute(specifier);
        }
        if (caption == null){
            caption = "none";
        }

        TCTTSHub.speak((String)treeNode.getAttribute("type") + " " + caption);
    }

}
