package extra.model.tree;

import java.util.Vector;

// Base class for tree classes that need to handle event notification.
public class STreeModelEventSupport{
    private Vector<STreeModelListener> fVector = new Vector<STreeModelListener>();


    public void addTreeModelListener(STreeModelListener l){
        // Null and duplicate listeners are ignored. Vector methods are synchronized.
        if (l != null && fVector.contains(l) == false){
            fVector.addElement(l);
        }
    }


    public void removeTreeModelListener(STreeModelListener l){
        if (l != null){
            // Removes the first matching entry only.
            fVector.removeElement(l);
        }
    }

}
