package extra.model.tree;

import javax.swing.tree.TreePath;

/**
 * Tree model over STreeNodeModelInterface nodes that also tracks a current node and its index
 * among its siblings, which findNode uses as the search position.
 */
public class SBaseTreeModel extends STreeModelAbstract
{
   // Note the value of fRoot is specified by concrete derivatives.
   protected STreeNodeModelInterface fRoot;

   // The parent would have been better, at the cost of a pull up. (a matter of taste)
   protected STreeNodeModelInterface fCurrentNode;

   /**
    * Index of fCurrentNode within its parent's children; findNode keeps the two in step.
    */
   private int fNodeIndex = 0;

   //-------------------------------------------------------------------------
   public Object getRoot()
   {
      return fRoot;
   }

   public void setCurrentNode(STreeNodeModelInterface currentNode)
   {
      fCurrentNode = currentNode;
   }

   public STreeNodeModelInterface getCurrentNode()
   {
      return fCurrentNode;
   }

   public void setNodeIndex(int nodeIndex)
   {
      fNodeIndex = nodeIndex;
   }

   public int getNodeIndex()
   {
      return fNodeIndex;
   }

   /**
    * Returns the child of parent at index index in the parent's child array.
    */
   public Object getChild(Object parent, int index) throws STreeException
   {
      // A leaf gives null without asking the node for a child.
      if(isLeaf(parent))
      {
         return null;
      }

      return ((STreeNodeModelInterface) parent).getChild(index);
   }

   /**
    * Returns the number of children of parent. Returns 0 if parent is null.
    */
   public int getChildCount(Object parent) throws STreeException
   {
      if(parent == null)
      {
         return 0;
      }

      return ((STreeNodeModelInterface) parent).getChildCount();
   }

   /**
    * Returns true if node is a leaf. It is possible for this method to return false even if node has no children. A directory in a filesystem, for example, may contain no files; the node representing the directory is not a leaf, but it also has no children.
    */
   public boolean isLeaf(Object node) throws STreeException
   {
      return ((STreeNodeModelInterface) node).isLeaf();
   }

   public boolean isRoot(Object node) throws STreeException
   {
      // The base never treats a node as root, so getParent always asks the node and findNode
      // always searches; subclasses override this.
      return false;
   }

   /**
    * Messaged when the user has altered the value for the item identified by path to newValue.
    */
   public void valueForPathChanged(TreePath path, Object newValue)
   {
   }

   /**
    * Returns the index of child in parent.
    */
   public int getIndexOfChild(Object parent, Object child) throws STreeException
   {
      return ((STreeNodeModelInterface) parent).getIndexOfChild(child);
   }

   /**
    * Returns the parent of child argument.
    */
   public Object getParent(Object child) throws STreeException
   {
      if(isRoot(child))
      {
         return null;
      }

      final STreeNodeModelInterface parent = ((STreeNodeModelInterface) child).getParent();

      return (parent != null) ? (Object) parent : null;
   }

   /**
    * Returns the attribute.
    */
   public Object getAttribute(Object node, String attribute) throws STreeException
   {
      return ((STreeNodeModelInterface) node).getAttribute(attribute);
   }

   /**
    * Finds the next matching search text criteria. Returns true if a component to be found and starts the next search from the name after the last matched name selected. The function returns FALSE if the search failed.
    */
   // Factor me into logic generic to the model interface
   @Override
   public boolean findNode(String searchString, boolean fullMatch, boolean caseSensitive) throws STreeException
   {
      // A null search string fails without changing the current node or index.
      if(searchString == null)
      {
         return false;
      }

      // Lowercased once here for the case-insensitive prefix tests.
      final String searchStringIgnoreCase = searchString.toLowerCase();
      String nameIgnoreCase;
      String name;
      Object parent;
      int size;
      int start;
      int j;

      final STreeNodeModelInterface startPoint = getCurrentNode();

      // Where do we start.
      if(!isRoot(startPoint))
      {
         STreeNodeModelInterface node;
         // Get the pParent
         parent = getParent(startPoint);

         // Get the number of selections.
         size = getChildCount(parent);
         // Note the current node to avoid search-looping (if there is only one antry match)
         start = getNodeIndex();

         // Start search at the begining of the list if we are at the end
         // wish to avoid self search results.
         if(start < (size - 1))
         {
            // Starts after the current node so it is not found again first. E.g. size 5, start 2
            // checks 3, 4, then wraps to 0, 1, 2.
            j = start + 1;
         }
         else
         {
            j = 0;
         }

         // Focus on forward matching
         for(int i = j; i < size; ++i)
         {
            // Index and current node are moved before the test, so on a match they already point
            // at the hit; a failed search restores them below.
            setNodeIndex(i);
            node = (STreeNodeModelInterface) getChild(parent, i);

            setCurrentNode(node);

            name = (String) getCurrentNode().getAttribute("name");

            // Some nodes do not have names (e.g. source, content...)
            if(name != null)
            {
               if(!fullMatch)
               {
                  if(!caseSensitive)
                  {
                     nameIgnoreCase = name.toLowerCase();

                     if(nameIgnoreCase.startsWith(searchStringIgnoreCase))
                     {
                        return true;
                     }
                  }
                  else
                  {
                     if(name.startsWith(searchString))
                     {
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
                        return true;
                     }
                  }
                  else
                  {
                     if(name.equals(searchString))
                     {
                        return true;
                     }
                  }

               }
            }
         }

         // Search from beginning to the start point
         for(int i = 0; i <= start && i < size; ++i)
         {
            setNodeIndex(i);

            node = (STreeNodeModelInterface) getChild(parent, i);

            setCurrentNode(node);

            name = (String) getCurrentNode().getAttribute("name");

            if(name != null)
            {
               if(!fullMatch)
               {
                  if(!caseSensitive)
                  {
                     nameIgnoreCase = name.toLowerCase();

                     if(nameIgnoreCase.startsWith(searchStringIgnoreCase))
                     {
                        return true;
                     }
                  }
                  else
                  {
                     if(name.startsWith(searchString))
                     {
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
                        return true;
                     }
                  }
                  else
                  {
                     if(name.equals(searchString))
                     {
                        return true;
                     }
                  }
               }
            }
         }

         // No change.
         setNodeIndex(start);
         // No change
         setCurrentNode(startPoint);

         return false;
      }

      // A search starting at the root finds nothing.
      return false;
   }

   //TBD
   public void resetCache()
   {
   }
}
