package garneVik.plugin.epubReader;

import garneVik.plugin.common.SCombinedCollectionItem;

import core.support.TCBundleConfig;
import core.utilities.StackTrace;
import core.utilities.Stopwatch;

import epub.common.SHTMLTextContentExtraction;

import epubReader.book.Book;
import epubReader.book.EpubZip4J;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import media.connections.SCombinedCollectionItemInterface;

import net.lingala.zip4j.exception.ZipException;

import org.xmlpull.v1.XmlPullParserException;

/** SBookParserEpubReader parses an epub book by using the epubReader package.
 */ 
public class SBookParserEpubReader {
	private CascadingLoggerInterface log;
	
	private static final String SEGMENT_TYPE = "segment";
	
	private TCBundleConfig fBundleConfig;
	private List<SCombinedCollectionItemInterface> fBookCollection;
	
	// for tracking sections
	private String[] fSectionLevels = new String[6];
	/** Full section path, like "Chap1:: Ch1Sec1:: Ch1Sec1Sub1"
	 * as is readable for e.g. a subject navigator. */
	private StringBuilder fSectionPathSB;
	
	private String fBookName = "Unknown book name";
	
	  /** Constructor
	   * 
	   * @param bundleConfig
	   * @param sourceFullFilename	epub filename
	   * @param loadAutomatic
	   * @param logger	Logger instance of the caller
	   * @throws ZipException 
	   * @throws IOException 
	   * @throws XmlPullParserException 
	   */
		public SBookParserEpubReader(
										TCBundleConfig bundleConfig, 
								  		String sourceFullFilename, 
								  		boolean loadAutomatic,
								  		CascadingLoggerInterface logger
								  		) 
										throws ZipException, 
										 IOException, 
										 XmlPullParserException {
			// Any read or parse failure propagates out of the constructor; no partial collection
			// is kept.
			log = logger.clone(getClass());
			
			fBundleConfig = bundleConfig;
			fSectionPathSB = new StringBuilder();
			fBookCollection = new ArrayList<SCombinedCollectionItemInterface>();
			parseBook( sourceFullFilename);

			// Runs at any table-of-contents depth. When every entry is level 1 with the same name,
			// all sections become empty.
			removeEnvelopingSection();
		}
		
		public String getBookName() {
			return fBookName;
		}
		
		public List<SCombinedCollectionItemInterface> getBookCollection() {
			return fBookCollection;
		}

	/** Parses a book with helper methods
	 * 
	 * @param bookFullName
	 * @throws ZipException 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 * 
	 */
	private void parseBook( String bookFullName) throws ZipException, IOException, XmlPullParserException {
		SHTMLTextContentExtraction tce = new SHTMLTextContentExtraction(SEGMENT_TYPE, log);	// make the plug-in listen to this id tag
		EpubZip4J epubZip = new EpubZip4J();
		// obtain the book information
		Book book = epubZip.getBook( bookFullName);
		fBookName = book.getTitle();
		
		// collect the data first
		Map<String, String> contentDataMap = book.getContentDataMap();
		List<String> tableOfContentList = book.getTableOfContentList();
		List<String> contentCompositeNameList = book.getContentCompositeNameList();
		Map<String, String> pageMap = book.getPageMap();

		// try to find the text
		String currentPageLabel = null;
		// The table-of-contents list and the composite name list are read with the same index, so
		// entry n of each must describe the same item.
		for( int n = 0; n < tableOfContentList.size(); n++) {
			String tocCompositeItemName = tableOfContentList.get( n);
			// Format "name###level"; lastIndexOf keeps a "###" inside the name intact. "Chapter
			// 1###2" gives name "Chapter 1" and level 2. Without a marker, substring throws, and a
			// non-numeric level throws NumberFormatException.
			int hashIndex = tocCompositeItemName.lastIndexOf( "###");	// the level follows the last level marker
			String[] parts = { tocCompositeItemName.substring( 0, hashIndex), tocCompositeItemName.substring( hashIndex + 3) };
			String tocItemName = parts[0];		// the section name
			int tocItemLevel = Integer.parseInt( parts[1]);	// the TOC level
			
			String contentCompositeName = contentCompositeNameList.get( n);
			String fileName = contentCompositeName;
			// A null start id means extraction starts at the top of the page.
			String startId = null;
			// "a.xhtml#p1" gives file "a.xhtml" and start id "p1". Only the first two pieces are
			// used.
			if( contentCompositeName.contains( "#")) {	// is there a fragment on this page?
				parts = contentCompositeName.split( "#");
				fileName = parts[0];
				startId = parts[1];		// start at this id on this page
			}
			String html = contentDataMap.get( fileName);
			String text = tce.extractFragmentContent( fileName, html, startId);
			String segmentName = tce.getSegmentNameHeading();
			if( segmentName.length() == 0) {
				segmentName = tocItemName;
			}
			// Keyed by the full composite name, fragment included. The label carries over to later
			// items until a new page start.
			String pageLabel = pageMap.get( contentCompositeName);
			if( pageLabel != null) {
				// set the current page label as this is then a page-start
				currentPageLabel = pageLabel;
			}
			// Updated even when the entry adds no item, so it still becomes a parent in later
			// items' paths.
			obtainSectionPath( segmentName, tocItemLevel);
			if( text.length() > 0) {				
				// only put something when there's any proper information
				SCombinedCollectionItem combinedCollectionItem 
												= new SCombinedCollectionItem( fBundleConfig,
																							 "",	// empty numbering id for the moment.....
																							 segmentName, // the content heading as label
																							 "Text",
																							 null);
				combinedCollectionItem.setID( contentCompositeName);	// set the page + fragment combination as id, in which the fragment may be absent.
				// set the full section path
				combinedCollectionItem.setSection( fSectionPathSB.toString().trim()); 
				combinedCollectionItem.setPageLabel( currentPageLabel);	// set or reset the known page label
				combinedCollectionItem.setObject(text);
				fBookCollection.add( combinedCollectionItem);
			}
		}
	}	
	
	/** maintain the section path, based on the current level met in the table of contents.
	 * Removing lower levels when present becomes necessary when some higher is parsed,
	 * in the same or deeper level, so when siblings are seen...
	 * 
	 * @param sectionName
	 * @param level
	 */
	private void obtainSectionPath( String sectionName, int level) {
		// Level is 1-based and must be at least 1. Deeper levels grow the array, for example level
		// 8 with 6 slots becomes length 8.
		if( level > fSectionLevels.length) {
			fSectionLevels = Arrays.copyOf( fSectionLevels, level);
		}
		// first clear the current and all following levels
		for( int n = level - 1; n < fSectionLevels.length; n++) {
			fSectionLevels[n] = null;
		}
		// set the current section name
		fSectionLevels[ level - 1] = sectionName;
		
		// build the current section path
		fSectionPathSB.setLength(0);
		// The path stops at the first empty slot. "Chap1" and "Sec1" give "Chap1:: Sec1:: ",
		// trimmed by the caller to "Chap1:: Sec1::".
		for( int n = 0; n < fSectionLevels.length; n++) {
			if( fSectionLevels[n] == null) {
				return;
			}
			fSectionPathSB.append( fSectionLevels[n]);
			fSectionPathSB.append( ":: ");
		}
	}	
	
	/** Remove the top section level when all available sections have the same 'enveloping',
	 * or biggest, section part. The first item's text is then prefixed with its full
	 * section path, and the enveloping section is removed from all section paths.
	 */
	private void removeEnvelopingSection() {
		List<SCombinedCollectionItemInterface> bookCollection = getBookCollection();
		// With fewer than two items, or any item whose section is blank, nothing is changed.
		if( bookCollection.size() < 2) {
			return;
		}
		SCombinedCollectionItemInterface collectionItem = bookCollection.get( 0);
		String firstSectionPath = collectionItem.getSection();	// retrieve current
		// get the first, / enveloping, section name
		if( firstSectionPath.trim().length() == 0) {
			// nothing to scan here
			return;
		}
		// Example: "Book:: Chap1::" gives enveloping section "Book" and, after stripping,
		// "Chap1::".
		String[] parts = firstSectionPath.split( "::", 2);
		// Take the first part after splitting the item's sectionpath
		String envelopingSection = parts[0].trim();
		// go over all remaining segments
		for( int n = 1; n < bookCollection.size(); n++) {
			collectionItem = bookCollection.get( n);
			String sectionPath = collectionItem.getSection();	// retrieve current
			if( sectionPath.trim().length() == 0) {
				// nothing to scan here; skip any bigger
				return;
			}

			// get the first, / enveloping, section name
			parts = sectionPath.split( "::", 2);
			// Take the first part after splitting the item's sectionpath
			String topLevelSection = parts[0].trim();
			// when the item's first section name isn't the expected enveloping section name, 
			if( !envelopingSection.equals( topLevelSection)) {
				// the whole cannot be in an enveloping top-most section; skip any bigger
				return;
			}
		}
		/* When still here it means that all collection items start with the same
		 * biggest section;
		 * the first item keeps that section name as heading of its text,
		 * and all items have their enveloping section name and :: removed.
		 */
		collectionItem = bookCollection.get( 0);
		// Must run before the stripping loop, so the first item's text is headed by its full,
		// unstripped path.
		collectionItem.setObject( collectionItem.getSection() + "\n\n" + collectionItem.getText());
		// remove enveloping sections in all items
		for( int n = 0; n < bookCollection.size(); n++) {
			collectionItem = bookCollection.get( n);
			String sectionPath = collectionItem.getSection();	// retrieve current
			// get the first, / enveloping, section name
			parts = sectionPath.split( "::", 2);
			//Take the trailing section path after splitting the item's sectionpath	
			String trailingSectionPath = parts[1].trim();
			// Every path checked above is non-blank and ends in "::", so parts[1] exists, possibly
			// empty.
			collectionItem.setSection( trailingSectionPath);
		}
	}

	/** main function for testing
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		CascadingLoggerInterface logger = new SimpleLogger(SBookParserEpubReader.class, 2);
		String folder = "D:/Publications/Newspapers/";
		String publication;
		publication = "The_Guardian_-_2_July_2014_-_epub2.epub";
		String sourcePath = folder + publication;
		try {
			Stopwatch stopwatch = new Stopwatch();
			stopwatch.start();
			// A null bundle configuration is passed, so this run only times the parse and prints
			// the book title.
			SBookParserEpubReader bp = new SBookParserEpubReader(null, sourcePath, false, logger);
			stopwatch.stop();
			logger.notify(stopwatch + "\n");
			logger.notify( bp.getBookName());
		} catch (Exception ex) {
			logger.error( StackTrace.stackToString( ex));
		}
	}
}
