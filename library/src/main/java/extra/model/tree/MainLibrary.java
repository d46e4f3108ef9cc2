/*
 * A command-line program that builds a library configuration tree and writes it to a fixed XML
 * path. The tree has a root and five sections, each tagged with an E_directory attribute that
 * names a folder. cn is reused for every section, so each setAttribute call applies to the section
 * returned just before it.
 */
package extra.model.tree;

import java.io.IOException;

import log.common.BasicLogger;

public class MainLibrary
{
   public static void main(String args[])
   {
      try
      {
         // 1. Initialise the utilities
         final SStandardTreeUtilities gtu = new SStandardTreeUtilities();

         // 2. Define the Root name
         STreeNodeModelInterface sn = new SStandardTreeNodeAdapter(gtu.getUniqueID(), "name", "library", "root");

         STreeNodeModelInterface cn = gtu.createFindUniqueSectionNode(sn, "/Favorites");

         cn.setAttribute("E_directory", "c:/Library/Favourites");

         cn = gtu.createFindUniqueSectionNode(sn, "/Radio");

         cn.setAttribute("E_directory", "c:/Library/radio");

         cn = gtu.createFindUniqueSectionNode(sn, "/T N A U K Publications");

         cn.setAttribute("E_directory", "c:/Library/TNAUK_Publications");

         cn = gtu.createFindUniqueSectionNode(sn, "/On Demand");

         cn.setAttribute("E_directory", "c:/Library/On_Demand");

         cn = gtu.createFindUniqueSectionNode(sn, "/Received Podcasts");

         cn.setAttribute("E_directory", "c:/Library/Received_Podcasts");

         try
         {
            // A write failure is logged here, while an STreeException from any earlier step
            // reaches the outer handler and the write is skipped.
            gtu.treeToXMLFile(sn, "C:/Library/configuration/library.xlt");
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
