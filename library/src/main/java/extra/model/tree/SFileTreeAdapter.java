package extra.model.tree;

import core.utilities.FileListFilter;

import java.io.File;

/**
 * Sub class of the tree model base with the intent of adapting the class for use in a file system
 * environment.
 * 
 * Factorise find node from adapter classes.
 */
public class SFileTreeAdapter extends SBaseTreeModel implements STreeModelInterface
{
   // The FileListFilter allows filtered lists of directories and document files
   private FileListFilter fFileListFilter;

   /**
    * Throws if the path does not exist; it is not checked to be a directory.
    */
   public SFileTreeAdapter(String rootDirectory, FileListFilter fileListFilter) throws STreeException
   {
      fFileListFilter = fileListFilter;

      final File dFile = new File(rootDirectory);

      // assert that rootDirectory exists
      if(!dFile.exists())
      {
         throw new STreeException("Directory does not exists on file system:\n" + rootDirectory);
      }

      // Set the node data
      fRoot = new SFileTreeNodeAdapter(dFile, fFileListFilter);
   }

   /**
    * Returns true if node is a root node of the tree.
    */
   @Override
   public boolean isRoot(Object node)
   {
      // Compare with the root object of the file system
      final File nodeBase = (File) ((STreeNodeModelInterface) node).getBaseNode();
      final File rootBase = (File) fRoot.getBaseNode();

      // Compare the paths of node and root
      final String n = nodeBase.toString();
      final String r = rootBase.toString();

      // Compared as path strings, so the same directory given once relative and once absolute is
      // not taken as the root.
      if(n.equals(r))
      {
         return true;
      }

      return false;
   }

   //-------------------------------------------------------------------------

   /**
    * Adaptation of findNode for file system searches.
    */
   @Override
   public boolean findNode(String searchString, boolean fullMatch, boolean caseSensitive) throws STreeException
   {
      // A null searchString throws NullPointerException here, where the base returns false.
      final String searchStringIgnoreCase = searchString.toLowerCase();
      String nameIgnoreCase;
      String name;
      Object parent;
      int size;
      int j;

      final STreeNodeModelInterface startPoint = getCurrentNode();

      // Where do we start.
      if(!isRoot(startPoint))
      {
         int startIndex;
         File[] children;

         // array of File objects
         children = null;
         // The index of the starting node
         startIndex = getNodeIndex();
         // Get the pParent
         parent = getParent(startPoint);

         // Read the parent node's file path and find the directory
         final String parentPath = (String) ((STreeNodeModelInterface) parent).getAttribute("filePath");

         final File f = new File(parentPath);

         // Get all the child files
         if(fFileListFilter == null)
         {
            // listFiles gives null when the path is not a directory or cannot be read.
            children = f.listFiles();
         }
         else
         {
            children = fFileListFilter.getFilteredChildren(f, true);
         }

         if(children == null)
         {
            throw new STreeException("File array object returned by filter or File null");
         }

         // Get the number of selections.
         size = children.length;

         // Start search after the current file, or at the first file if at the end
         if(startIndex < (size - 1))
         {
            // Same wrap-around as the base: with 5 files and index 2, checks 3, 4, then 0, 1, 2.
            j = startIndex + 1;
         }
         else
         {
            j = 0;
         }

         // Focus on forward matching
         for(int i = j; i < size; ++i)
         {
            name = children[i].getName();

            if(name != null)
            {
               if(!fullMatch)
               {
                  if(!caseSensitive)
                  {
                     nameIgnoreCase = name.toLowerCase();

                     if(nameIgnoreCase.startsWith(searchStringIgnoreCase))
                     {
                        setNodeIndex(i);
                        // The current node becomes a fresh adapter around the matched file, not a
                        // node already held by the tree.
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }
                  }
                  else
                  {
                     if(name.startsWith(searchString))
                     {
                        setNodeIndex(i);
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }
                  }
               }
               else
               {
                  if(!caseSensitive)
                  {
                     if(name.equalsIgnoreCase(searchString))
                     {
                        setNodeIndex(i);
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }
                  }
                  else
                  {
                     if(name.equals(searchString))
                     {
                        setNodeIndex(i);
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }

                  }

               }
            }
         }

         // Search from beginning to the start point
         for(int i = 0; i <= startIndex && i < size; ++i)
         {
            name = children[i].getName();

            if(name != null)
            {
               if(!fullMatch)
               {
                  if(!caseSensitive)
                  {
                     nameIgnoreCase = name.toLowerCase();

                     if(nameIgnoreCase.startsWith(searchStringIgnoreCase))
                     {
                        setNodeIndex(i);
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }
                  }
                  else
                  {
                     if(name.startsWith(searchString))
                     {
                        setNodeIndex(i);
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }
                  }
               }
               else
               {
                  if(!caseSensitive)
                  {
                     if(name.equalsIgnoreCase(searchString))
                     {
                        setNodeIndex(i);
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }
                  }
                  else
                  {
                     if(name.equals(searchString))
                     {
                        setNodeIndex(i);
                        setCurrentNode(new SFileTreeNodeAdapter(children[i], fFileListFilter));

                        return true;
                     }
                  }

               }
            }
         }

         // No change to node or index
         setNodeIndex(startIndex);
         // On failure the original node and index are put back.
         setCurrentNode(startPoint);

         return false;
      }

      return false;
   }

   @Override
   public void resetCache()
   {
      // The cache should be reset if the directory contents change.
      SFileTreeNodeAdapter.resetCachePath();
      // Both caches are cleared on the class, so every adapter sees the change, not only this one.
      SFileTreeNodeAdapter.resetCacheChildren();
   }
}
