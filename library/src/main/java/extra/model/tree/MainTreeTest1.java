package extra.model.tree;

import java.io.IOException;

import log.common.BasicLogger;

public class MainTreeTest1
{
   public static void main(String args[])
   {
      try
      {
         // 1. Initialise the utilities
         final SStandardTreeUtilities gtu = new SStandardTreeUtilities();

         // 2. Define the Root name
         STreeNodeModelInterface sn = new SStandardTreeNodeAdapter(gtu.getUniqueID(), "name", "Publication", "root");

         // 3. Need to search, create, and attach branches (sections).
         // Does a section exists?
         // 4. Can create to branches at the same time
         STreeNodeModelInterface cn = gtu.createFindUniqueSectionNode(sn, "/sport/football");

         // Could use other methods for the purpose or direct access through cn
         // 5. Create a node and attach it to a section
         STreeNodeModelInterface node = new SStandardTreeNodeAdapter(gtu.getUniqueID(), "E_title", "Manchester won", "article");

         // Backslashes are escaped in Java, so the stored path is c:\Narrated Pubs\Take a Break
         // MP3\Track 01.mp3.
         node.setAttribute("E_source", "c:\\Narrated Pubs\\Take a Break MP3\\Track 01.mp3");

         cn.addChild(node);

         // 5. Create a node and attach it to a section
         node = new SStandardTreeNodeAdapter(gtu.getUniqueID(), "E_title", "Leeds lost", "article");

         node.setAttribute("E_source", "c:\\Narrated Pubs\\Take a Break MP3\\Track 02.mp3");

         // Both articles are added to the same section node returned for "/sport/football".
         cn.addChild(node);

         try
         {
            // A write failure is logged here. Tree errors fall to the outer catch.
            gtu.treeToXMLFile(sn, "C:/Narrated Pubs/pub.xml");
         }
         catch(IOException i)
         {
            BasicLogger.errorPrintln("Can't write to file!");
         }
      }
      catch(final STreeException ex)
      {
         BasicLogger.errorPrintln(ex.toString());
      }
   }
}
