/*
 * Event raised by tree models, holding the event source in its own private field as well.
 */
package extra.model.tree;

import main.kernal.SEventObject;

// Event class used with tree models.
public class STreeModelEvent extends SEventObject{
    private static final long serialVersionUID = 1L;

    private Object fSourceObject;


    public STreeModelEvent(Object nSourceObject){
        super(nSourceObject);
        fSourceObject = source;
    }

}
