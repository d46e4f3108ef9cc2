/*
 * A command-line program that builds a help-collection tree in memory and writes it out as XML. It
 * makes a root node, finds or creates two sections under it by path, and attaches topic segments
 * with source files to them. It then writes the tree to a fixed file path. Tree errors and write
 * failures go to the error log and are not thrown.
 */
package extra.model.tree;

import java.io.IOException;

import log.common.BasicLogger;

public class MainApplicationHelpGenerator
{
   public static void main(String args[])
   {
      try
      {
         BasicLogger.notifyPrintln("Start");

         // 1. Initialise the utilities
         final SStandardTreeUtilities gtu = new SStandardTreeUtilities();

         // 2. Define the Root name
         STreeNodeModelInterface sn = new SStandardTreeNodeAdapter(gtu.getUniqueID(), "name", "Publication", "root");

         // The returned section node becomes the parent of the segment created next. cn is later
         // reassigned to the Tasks section.
         STreeNodeModelInterface cn = gtu.createFindUniqueSectionNode(sn, "/Introduction");

         // 5. Create a node and attach it to a section
         STreeNodeModelInterface node = new SStandardTreeNodeAdapter(gtu.getUniqueID(), "E_title", "Getting started", "segment");

         node.setAttribute("segmentType", "topic");
         node.setAttribute("E_source", "gettingStarted.txt");
         cn.addChild(node);

         cn = gtu.createFindUniqueSectionNode(sn, "/Tasks");

         // 5. Create a node and attach it to a section
         node = new SStandardTreeNodeAdapter("tPlayer", "E_title", "Listener Task", "segment");
         node.setAttribute("segmentType", "topic");
         node.setAttribute("E_source", "tPlayer.txt");
         cn.addChild(node);

         node = new SStandardTreeNodeAdapter("tLibrary", "E_title", "Finder Task", "segment");
         node.setAttribute("segmentType", "topic");
         node.setAttribute("E_source", "tLibrary.txt");
         cn.addChild(node);

         try
         {
            // The inner try keeps a write IOException apart from STreeException, so Finish is
            // printed only after the file is written.
            gtu.treeToXMLFile(sn, "c:/TC/data/bundle/tc-btdu-podcast/help/collection/Podcast.uls");

            BasicLogger.notifyPrintln("Finish");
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
