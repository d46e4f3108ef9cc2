package extra.model.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A general, memory resident tree node adapter.
// Attributes are held in maps, so they can be accessed without traversing
// a DOM XML model.
public class SStandardTreeNodeAdapter
        implements STreeNodeModelInterface
{

    /**
     * Set by the parent's addChild. Stays null for a root.
     */
    private STreeNodeModelInterface fParent;

    // Map of all implicitly defined node attributes.
    private Map<String,Object> fAttributesMap = new HashMap<String,Object>();

    // Map of all explicitly defined node attributes (keys given with a leading
    // E_).  These are saved to XML as elements.
    private Map<String,Object> fAttributesAsElementMap =
            new HashMap<String,Object>();

    // List of all child nodes.
    private List<STreeNodeModelInterface> fChildren;


    // Creates a node whose caption is held in the attribute named by
    // nAttributeSpecifier (e.g. "filePath").
    public SStandardTreeNodeAdapter(String nIdentity,
                                    String nAttributeSpecifier,
                                    String nValue,
                                    String nType){
        super();

        fChildren = new ArrayList<STreeNodeModelInterface>();

        // Set attributes.
        setAttribute("id", nIdentity);
        setAttribute("specifier", nAttributeSpecifier);
        // Example: specifier "filePath" with value "/a/b" stores specifier=filePath and
        // filePath=/a/b. The caption is then read through the specifier. A specifier of "id" or
        // "type" is overwritten by the calls around it.
        setAttribute(nAttributeSpecifier, nValue);
        setAttribute("type", nType);
    }


    // Creates a node whose caption is held in the "name" attribute.
    public SStandardTreeNodeAdapter(String nIdentity,
                                    String nName,
                                    String nType){
        super();

        fChildren = new ArrayList<STreeNodeModelInterface>();

        // Set attributes.
        setAttribute("id", nIdentity);
        setAttribute("specifier", "name");
        setAttribute("name", nName);
        setAttribute("type", nType);
    }


    // Returns the base node of interest, which for this adapter is the
    // adapter itself.
    @Override
    public Object getBaseNode(){
        // The adapter itself is the node, so getIndexOfChild matches on adapter objects.
        return this;
    }


    @Override
    public STreeNodeModelInterface getParent(){
        return fParent;
    }


    @Override
    public STreeNodeModelInterface addChild(STreeNodeModelInterface nNode){
        // Adding the same node twice lists it twice. It is not removed from any earlier parent's
        // list.
        nNode.setParent(this);
        fChildren.add(nNode);
        return nNode;
    }


    @Override
    public Object getChild(int nIndex){
        // Out of range throws IndexOutOfBoundsException.
        return fChildren.get(nIndex);
    }


    @Override
    public int getChildCount(){
        return fChildren.size();
    }


    @Override
    public boolean isLeaf(){
        return getChildCount() <= 0;
    }


    // Returns the index of child in parent.
    @Override
    public int getIndexOfChild(Object nObject){
        // equals is not overridden here, so this matches by object identity and gives -1 when
        // absent.
        return fChildren.indexOf(nObject);
    }


    // Gets the value of the named attribute of this node.
    @Override
    public Object getAttribute(String nAttribute){

        // Retrieve any implicit attribute.
        Object nObject = fAttributesMap.get(nAttribute);
        // An implicit value wins over an explicit one with the same name. A null implicit value
        // falls through to the explicit map.
        if (nObject != null){
            return nObject;
        }

        // Retrieve any explicit attribute.
        return fAttributesAsElementMap.get(nAttribute);
    }


    /**
     * Live map. Changes here alter the node and what treeToXML writes.
     */
    public Map<String,Object> getAttributesMap(){
        return fAttributesMap;
    }


    public Map<String,Object> getAttributesAsElementMap(){
        return fAttributesAsElementMap;
    }


    // Set the value of this node attribute.
    @Override
    public void setAttribute(String nAttribute, Object nValue){
        try{
            String nAttr = nAttribute;
            if (nAttr.startsWith("E_") == true){
                // Example: "E_title" is stored under "title" in the explicit map. Only a leading
                // E_ is removed.
                nAttr = nAttr.replaceAll("^E_", "");
                // Set explicitly defined attribute.
                fAttributesAsElementMap.put(nAttr, nValue);
            }
            else{
                // Set implicitly defined attribute.
                fAttributesMap.put(nAttr, nValue);
            }
        }
        catch (Exception nException){
            // Fall back to storing the attribute as an explicit one.
            fAttributesAsElementMap.put(nAttribute, nValue);
        }
    }



    public void setParent(STreeNodeModelInterface nTreeNode){
        fParent = nTreeNode;
    }

}
