package epubReader.book.combinedCollection;

import epub.common.SHTMLContentManipulator;
import epub.common.SHTMLContentManipulatorFilterInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.common.CascadingLoggerInterface;

import media.connections.SCombinedCollectionItemInterface;

import net.lingala.zip4j.exception.ZipException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is used to convert a combined collection of book items into
 * a form of HTML FragmentDocument.
 */
public class SCombinedCollectionHTMLConverter {
   
   /**
    * A clone of the parent logger, made for this class.
    */
   private CascadingLoggerInterface log;
   
   /**
    * HTML content manipulator for extracting segments
    * of the book's underlying XHTML files
    */
   private SHTMLContentManipulator fContentManipulator;
   
   /**
    * List of all collection items to convert
    */
   private List<SCombinedCollectionItemInterface> fBookCollection;
      
   /**
    * Map of all sections used as a part of the current book's path. This class
    * assumes, that all sections within the path were stored sequentially and
    * therefore could be parsed this way - Heading 1, Heading 1-2, ... --> store
    * this name per level and if subsection x comes (Heading 1-3), check, which
    * subsections were stored to this section level and delete these. After this,
    * add Heading 1-3 to its section level and go ahead
    */
   private Map<Integer, String> fSectionMap;
   
   /**
    * Constructor of this class, which defines the given book collection as a member
    * of this class
    * @param bookCollection Book collection (all entries relevant for this
    * task) - reduced list of SCombinedCollectionItem
    * @param restructurePublication If true, page numbers are removed from segment names
    * @param logger Parent logger
    */
   public SCombinedCollectionHTMLConverter(
         List<SCombinedCollectionItemInterface> bookCollection, boolean restructurePublication, CascadingLoggerInterface logger) {
      
      //Create logger instance
      this.log = logger.clone(getClass());
      
      // A filter exists only when restructurePublication is true. Otherwise null is passed to the
      // manipulator.
      SHTMLContentManipulatorFilterInterface manipulatorFilter = null;
      if (restructurePublication) {
         manipulatorFilter = new HTMLContentManipulatorFilter();
      }
            
      // The parent logger is passed on here, not the clone held in log.
      this.fContentManipulator = new SHTMLContentManipulator(manipulatorFilter, logger);
      
      //Map bookCollection to local member of this class
      this.fBookCollection = bookCollection;
      
      //Initialize class variables
      this.fSectionMap = new HashMap<Integer, String>();
   }
   
   /**
    * Converts the stored book collection to a HTML FragmentDocument.
    * 
    * @param sourcePath sourcePath of the book, given by bookPath from
    * SCombinedCollection/SCombinedCollectionItem
    * @param destinationPath Path, the FragmentDocument will be stored to
    * @return True, in case of a successful converting process
    * @throws ZipException 
    * @throws IOException 
    * @throws XmlPullParserException 
    */
   public boolean convert(String sourcePath, String destinationPath) 
         throws IOException, ZipException, XmlPullParserException {
      //open epub file
      this.fContentManipulator.openBook(sourcePath);
      
      //Iterate through the given book collection
      for (int n=0; n<fBookCollection.size(); n++) {
         //Get current collectionItem
         SCombinedCollectionItemInterface collectionItem = fBookCollection.get(n);
         
         //Section path containing the headings of the collectionItem
         String sectionPath = collectionItem.getSection();
         
         //Generate section path & segments
         String[] sections = sectionPath.split("::", 0);
         
         //Iterate through all segments on complete sectionPath and store these to fContentManipulator
         for (int m=0; m<sections.length; m++) {
            //Get section
            String section = sections[m];
            
            //Have the last section Id
            String lastSection = fSectionMap.get(m+1);
            
            //Add section if section added newly
            if (lastSection == null || ! lastSection.equals(section)) {
               //this is a chapter, which was not stored yet & should be added
               //Remove all "subsections" of this chapter from sectionMap
               removeTrailingSections(m+1);
               
               //Update current chapter container & add chapter to FragmentDocument
               fSectionMap.put(m + 1, section);
               
               // Level is the index plus one, and split drops trailing empty parts. Example: "Part
               // 1::Ch 1" followed by "Part 1::Ch 2" adds heading "Part 1" at level 1 and Ch 1's
               // content at level 2. The second item adds only Ch 2's content, because level 1 did
               // not change.
               if (m < sections.length -1) {
                  //Current section is a parent section of a deeper level section, hence, it
                  //could not be a section, which has data --> just add heading like '<h1>...</h1>'
                  this.fContentManipulator.addHeading(section, m+1);
               } else {
                  //Recent section of level m in this sectionPath has no child --> this is the place, the
                  //real content should be displayed & read --> add content to heading -->
                  //get corresponding content (use collectionItem.getID())                  
                  String contentCompositeName = collectionItem.getID();
                  // The item's ID is used as the content composite name, so it may carry a
                  // "#fragment" part.
                  this.fContentManipulator.extractFragmentWithHeading(contentCompositeName, m+1);
               }
            }
         }
      }
      
      //Store final fragmentDocument
      this.fContentManipulator.saveFragmentDocument(destinationPath);
      
      // Always returns true; failures show up as exceptions. fSectionMap is not cleared, so a
      // later call on this instance starts with the previous path's sections.
      return true;
   }
   
   /**
    * Removes levels startLevel through 6 so that stale deeper sections are not treated as already
    * present. Levels above 6 are left in the map.
    */
   private void removeTrailingSections(int startLevel) {
      for (int n= startLevel; n<=6; n++) {
         //Remove section level n if it exists
         fSectionMap.remove(new Integer(n));
      }
   }
   
   private static class HTMLContentManipulatorFilter implements SHTMLContentManipulatorFilterInterface {
      /**
       * Removes every "[Page n]" marker plus the spaces after it. Example: "[Page 12] Chapter One"
       * becomes "Chapter One".
       */
      @Override
      public String processSegmentName(String segmentName) {
         //Remove page number
         segmentName = segmentName.replaceAll("\\[Page [0-9]+\\][ ]*", "");
         
         return segmentName;
      }
   }
}
