package extra.model.tree;

import core.utilities.FileListFilter;

import java.io.File;

/**
 * Adapts a java.io.File to the tree node interface. Children are listed from the file system when
 * needed, through the filter if one is given.
 */
public class SFileTreeNodeAdapter
        implements STreeNodeModelInterface
{

    private File fFile;

    /**
     * Shared by every instance. Only one directory's listing is held at a time, and a call for
     * another path replaces it.
     */
    private static String fCachePath = "";

    /**
     * Listing for fCachePath. Reusing it keeps child order stable between getChildCount and
     * getChild calls on the same directory.
     */
    private static File[] fCacheChildren = null;

    private FileListFilter fFileListFilter;


    public SFileTreeNodeAdapter(File nFile, FileListFilter nFileListFilter){
        fFile = nFile;
        fFileListFilter = nFileListFilter;
    }


    // Clears the cached path so the children are listed again when next needed.
    public static void resetCachePath(){
        fCachePath = "";
    }

    // Clears the cached children list.
    public static void resetCacheChildren(){
        // Clearing only the children leaves the path matching, so the next call for that path sees
        // a null listing, which counts as no children.
        fCacheChildren = null;
    }


    // Returns the base node of interest, which for this adapter is the
    // <code>File</code> object.
    @Override
    public Object getBaseNode(){
        return fFile;
    }


    @Override
    public STreeNodeModelInterface getParent(){
        // For a file system root, getParentFile returns null and that null is wrapped as is.
        File nParentFile = fFile.getParentFile();
        STreeNodeModelInterface nTreeNode =
                new SFileTreeNodeAdapter(nParentFile, fFileListFilter);
        return nTreeNode;
    }


    @Override
    public STreeNodeModelInterface addChild(STreeNodeModelInterface nNode){
        // Not supported by this adapter.
        return null;
    }


    /**
     * Returns this node when there are no children. Otherwise an index outside the listing throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public Object getChild(int nIndex){

        File[] lChildren;
        if (fFile.getPath().equals(fCachePath)){
            // Use the cache to retrieve the list.
            lChildren = fCacheChildren;
        }
        else{
            // List the children and cache them for re-use.
            if (fFileListFilter == null){
                // listFiles returns null for a non-directory or on an I/O error.
                lChildren = fFile.listFiles();
            }
            else{
                lChildren = fFileListFilter.getFilteredChildren(fFile, true);
            }

            // The path is stored only after the listing, so the cache key always matches the
            // cached array.
            fCachePath = fFile.getPath();
            fCacheChildren = lChildren;
        }


        if (lChildren == null){
            // This node itself is returned instead of null.
            return this;
        }
        else if (lChildren.length == 0){
            // This node itself is returned instead of null.
            return this;
        }
        else{
            STreeNodeModelInterface nTreeModelInterface =
                    new SFileTreeNodeAdapter(lChildren[nIndex], fFileListFilter);
            return nTreeModelInterface;
        }

    }


    @Override
    public int getChildCount(){

        File[] lChildren;
        if (fFile.getPath().equals(fCachePath)){
            // Use the cache to retrieve the list.
            lChildren = fCacheChildren;
        }
        else{
            // List the children and cache them for re-use.
            if (fFileListFilter == null){
                lChildren = fFile.listFiles();
            }
            else{
                lChildren = fFileListFilter.getFilteredChildren(fFile, true);
            }

            fCachePath = fFile.getPath();
            fCacheChildren = lChildren;
        }


        if (lChildren == null){
            return 0;
        }
        else{
            return lChildren.length;
        }

    }


    @Override
    public boolean isLeaf(){
        // An unreadable directory lists as null and so counts as a leaf.
        if (getChildCount() == 0){
            return true;
        }
        else{
            return false;
        }
    }


    // Returns the index of child in parent.
    @Override
    public int getIndexOfChild(Object nObject){
        // The passed object must be a node compatible with this class.
        File nSearchFile = (File)((STreeNodeModelInterface)nObject).getBaseNode();
        int nIndex;

        File[] lChildren;
        if (fFile.getPath().equals(fCachePath)){
            // Use the cache to retrieve the list.
            lChildren = fCacheChildren;
        }
        else{
            // List the children and cache them for re-use.
            if (fFileListFilter == null){
                lChildren = fFile.listFiles();
            }
            else{
                lChildren = fFileListFilter.getFilteredChildren(fFile, true);
            }

            fCachePath = fFile.getPath();
            fCacheChildren = lChildren;
        }


        if (lChildren == null){
            return -1;
        }

        // Now test each child node.
        nIndex = -1;
        for (int nChild = 0; nChild < lChildren.length; nChild++){
            // File.equals compares path names, so the searched file needs the same path form as
            // the listed children.
            if (nSearchFile.equals(lChildren[nChild])){
                // The child has been found.
                nIndex = nChild;
                break;
            }
        }

        return nIndex;
    }


    // Gets the value of the named attribute of this node.
    @Override
    public Object getAttribute(String nAttribute){

        // Both "id" and "filePath" give the full path. Unknown names return null.
        if (nAttribute.equals("id")){
            return fFile.toString();
        }
        if (nAttribute.equals("filePath")){
            return fFile.toString();
        }
        if (nAttribute.equals("name")){
            return fFile.getName();
        }
        if (nAttribute.equals("type")){
            // Anything that is not a regular file, including a path that does not exist, reports
            // "file directory".
            if (fFile.isFile() == true){
                return "file";
            }
            else{
                return "file directory";
            }
        }

        return null;
    }


    // This is not relevant for this implementation.
    @Override
    public void setParent(STreeNodeModelInterface nTreeNode){
    }


    // This is not relevant for this implementation.
    @Override
    public void setAttribute(String nAttribute, Object nValue){
    }

}
