package extra.model.tree;

// Listener type for tree model events.
public class STreeModelListener
{
}
