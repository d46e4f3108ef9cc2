package extra.model.tree;

import extra.model.SStandardPersistanceUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import main.utilities.XMLWriter;

// Utilities that enable working with trees.
public class SStandardTreeUtilities{

    /**
     * Every ID handed out by this instance. Only the keys matter.
     */
    private Map<String,String> fIdCodes = new HashMap<String,String>();

    private int fCodeCounter = 0;


    public SStandardTreeUtilities(){
        super();
    }

    // Returns a decimal integer number as an ID.
    public String getUniqueID(){
        // IDs are unique per instance only: the first call gives "1", the next "2", and so on.
        while (true){
            fCodeCounter++;
            String  nFoundNr = Integer.valueOf(fCodeCounter).toString();

            if (fIdCodes.containsKey(nFoundNr) == false){
                // Keep this nr.
                fIdCodes.put(nFoundNr, "1");
                return nFoundNr;
            }
        }
    }


    // Searches the direct children of the current tree node.
    // Where a matching node does not exist, a new one is created and added as
    // a child node and then returned.
    // The name of each section is unique within its parent.
    // Using this technique, unique section paths can be added by repeated
    // method calls (e.g. /content/ creates a node relative to the current node;
    // to create a more complex topology the tree should be manipulated using
    // the normal methods).
    public STreeNodeModelInterface createFindUniqueSectionNode(STreeNodeModelInterface parentNode,
                                                               String nPath)
            throws STreeException{

        // Tidy up nPath.
        nPath = nPath.replaceAll("^/", "");
        // Example: "/content/a/" becomes the segments "content" and "a". Only one leading and one
        // trailing slash are removed.
        nPath = nPath.replaceAll("/$", "");

        String[] nNames = nPath.split("/");

        // Start from the given parent node.
        STreeNodeModelInterface treeNode = parentNode;

        for (int n = 0; n < nNames.length; n++){
            // Each segment is looked up under the node found or created for the previous segment.
            treeNode = createFindUniqueSectionChild(treeNode, nNames[n]);
        }

        return treeNode;
    }


    private STreeNodeModelInterface createFindUniqueSectionChild(STreeNodeModelInterface treeNode,
                                                                 String name)
            throws STreeException{

        for (int n = 0; n < treeNode.getChildCount(); n++){

            // A child without a name attribute throws NullPointerException here.
            if (((STreeNodeModelInterface)treeNode.getChild(n)).getAttribute("name").equals(name) == true){
                // The section exists, so return it.
                return (STreeNodeModelInterface)treeNode.getChild(n);
            }

            // Explicit attributes are marked with a leading E_.
            if (("E_"+ (((STreeNodeModelInterface)treeNode.getChild(n))).getAttribute("name")).equals(name) == true){
                // The section exists, so return it.
                return (STreeNodeModelInterface)treeNode.getChild(n);
            }

        }

        // Create and then add a uniquely identified section as a child.
        STreeNodeModelInterface newTreeNode =
                treeNode.addChild(new SStandardTreeNodeAdapter(getUniqueID(), "name", name, "section"));

        return newTreeNode;
    }


    public void treeToXMLFile(STreeNodeModelInterface parentTreeNode,
                              String filePath)
            throws IOException,
            STreeException{
        SStandardPersistanceUtilities spu = new SStandardPersistanceUtilities();
        // treeToXML writes its tree element between the start and end calls.
        XMLWriter xw = spu.startStandardToXML(filePath);
        treeToXML(xw, parentTreeNode);
        spu.endStandardToXML(xw);
    }


    public void treeToXML(XMLWriter xw,
                          STreeNodeModelInterface parentTreeNode)
            throws STreeException{
        try{
            // Output shape: tree, then node with implicit attributes as XML attributes, then
            // optional attributes and children elements. SVirtualDOMTreeAdapter reads this layout
            // back.
            xw.startTag("tree", true);
            treeNodesToXML(xw, parentTreeNode);
            xw.endTag("tree", true);
        }
        catch (IOException nIOException){
            // Only the text of the IOException is kept; the cause is not chained.
            throw new STreeException(nIOException.toString());
        }
    }



    private void treeNodesToXML(XMLWriter xw,
                                STreeNodeModelInterface treeNode)
            throws IOException,
            STreeException{

        // Serialize the implicit node attributes.
        Map<?,?> attributeMap =
                ((SStandardTreeNodeAdapter)treeNode).getAttributesMap();

        xw.startTag("node", attributeMap, true);

        // Serialize the explicit node attributes.
        Map<?,?> attributeAsElementMap =
                ((SStandardTreeNodeAdapter)treeNode).getAttributesAsElementMap();
        if (attributeAsElementMap.isEmpty() == false){
            xw.startTag("attributes", true);
            Iterator<?> iterator = attributeAsElementMap.keySet().iterator();
            while (iterator.hasNext()){
                String key = (String)iterator.next();
                // Each explicit attribute becomes an element named by its key. A null value throws
                // here.
                xw.dataElement(key, attributeAsElementMap.get(key).toString(), true);
            }
            xw.endTag("attributes", true);
        }

        // Serialize children.

        if (treeNode.isLeaf() == true){
            // no children
        }
        else{
            xw.startTag("children", true);
            int n = 0;
            while (n < treeNode.getChildCount()){
                STreeNodeModelInterface child = (STreeNodeModelInterface)treeNode.getChild(n);
                treeNodesToXML(xw, child);
                n++;
            }
            xw.endTag("children", true);
        }

        xw.endTag("node", true);
    }

}
