package extra.model.tree;

// Base for tree models, adding listener support to the tree model interface.
public abstract class STreeModelAbstract extends STreeModelEventSupport
        implements STreeModelInterface{

}
