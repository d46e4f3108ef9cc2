/*
 * A manual test that loads an XML file into a tree model and moves an STree cursor through a fixed
 * sequence of down, next and up steps. The first STreeException ends the walk and is printed to
 * standard error.
 */
package extra.model.tree;

public class MainTreeTest2
{
   public static void main(String args[])
   {
      STreeModelInterface m = null;
      STree t = null;

      try
      {
         m = new SVirtualDOMTreeAdapter("c:/test/bla.xml");
         t = new STree(m);

         t.downLevel();

         t.downLevel();

         t.downLevel();

         t.downLevel();
         t.nextNode();

         t.upLevel();
         t.upLevel();

         t.nextNode();

         t.downLevel();

         t.upLevel();
         t.upLevel();

         t.upLevel();

         t.nextNode();
      }
      catch(STreeException e)
      {
         System.err.print(e);
      }
   }
}
