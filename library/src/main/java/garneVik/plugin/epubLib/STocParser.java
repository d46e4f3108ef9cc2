package garneVik.plugin.epubLib;

import garneVik.plugin.common.SCombinedCollectionItem;

import core.support.TCBundleConfig;

import epub.common.SHTMLTextContentExtraction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.common.CascadingLoggerInterface;

import media.connections.SCombinedCollectionItemInterface;

import net.lingala.zip4j.exception.ZipException;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Guide;
import nl.siegmann.epublib.domain.GuideReference;
import nl.siegmann.epublib.domain.MediaType;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.domain.TableOfContents;

/** STocParser parses an epub book by following the table of contents.
 * <p>Resources the guide marks as cover, title page or table of contents are skipped,
 * as are resources that are not XHTML.
 */
public class STocParser {
	private CascadingLoggerInterface log;
	
	private static final String SEGMENT_TYPE = "segment";
	private static final String CONTENT_HTML = "application/xhtml+xml";
	
	private TCBundleConfig fBundleConfig;
	private SHTMLTextContentExtraction fTCE;
	private List<SCombinedCollectionItemInterface> fBookCollection;
	
	/**
	 * Current depth during drillToc, where top-level entries are 1. The next field holds the
	 * deepest level reached.
	 */
	private int fTocFragmentLevel = 0;
	private int fMaxTocFragmentLevel = 0;
	
	// for tracking sections
	private String[] fSectionLevels = new String[6];
	/** Full section path, like "Chap1:: Ch1Sec1:: Ch1Sec1Sub1"
	 * as is readable for e.g. a subject navigator. */
	private StringBuilder fSectionPathSB;	
	
	/** Map of the page labels, for which the key is the href;
	 * in case of fragments: href#fragmentid */
	private Map<String, String> fPageMap;
	/**
	 * Last page label met. It carries over to following items until another page start is found.
	 */
	private String fCurrentPageLabel;
	
	/** Set of hrefs that are unwanted, the content of which isn't processed for adding to the book content.
	 * This can only be determined from the Guide part.*/
	private Set<String> fUnwantedResourcesSet;
	
	  /** Constructor
	   * 
	   * @param book	Book instance to be processed
	   * @param bundleConfig
	   * @param logger	Logger instance of the caller
	   * @throws IOException 
	   * @throws ZipException 
	   */
	public STocParser(Book book, 
						  		  TCBundleConfig bundleConfig,
						  		  CascadingLoggerInterface logger) throws IOException, ZipException {
		log = logger.clone(getClass());
		
		fBundleConfig = bundleConfig;
		fSectionPathSB = new StringBuilder();
		fBookCollection = new ArrayList<SCombinedCollectionItemInterface>();
		fUnwantedResourcesSet = new HashSet<String>();
		fPageMap = new HashMap<String, String>();
		parseBook(book);
		if( fMaxTocFragmentLevel > 1) {
			// avoid trying to remove enveloping section level when there's nothing deeper than 1 anyway...
			removeGlobalEnvelopingSection();
		}
		}
	
	public List<SCombinedCollectionItemInterface> getBookCollection() {
		return fBookCollection;
	}

	/** Parses a book with helper methods
	 * 
	 * @param book
	 * @throws ZipException 
	 * @throws IOException 
	 */
	private void parseBook( Book book) throws IOException, ZipException {
		// One extractor serves every entry. Its segment heading and relevance flag are read right
		// after each extractFragmentContent call.
		fTCE = new SHTMLTextContentExtraction(SEGMENT_TYPE, log);	// make the plug-in listen to this id tag
		
		// scan the guide: for determining some unwanted resources
		Guide guide = book.getGuide();
		determineUnwantedResources(guide );
		// scan the tocs
		TableOfContents toc = book.getTableOfContents();
		
		// collect the page labels
		List<TOCReference> tocReferenceList = SPageTocReferences.getPageTocReferences(book);
		// The page map must be complete before the table of contents is walked, since
		// processContent looks labels up in it.
		for( int n = 0; n < tocReferenceList.size(); n++) {
			TOCReference pageTocReference = tocReferenceList.get( n);
			String pageLabel = pageTocReference.getTitle();
			String tocFragmentId = pageTocReference.getFragmentId();
			Resource resource = pageTocReference.getResource();
			if( resource != null) {
				String contentCompositeId = resource.getHref();
				if( tocFragmentId != null) {
					contentCompositeId += "#" + tocFragmentId ;
				}
				// Key is href, or href#fragment. Page entries whose href is not in the book are
				// dropped, and a repeated key keeps the last label.
				fPageMap.put( contentCompositeId, pageLabel);
			}
		}
		// get the content;
		tocReferenceList = toc.getTocReferences();
		for( int n = 0; n < tocReferenceList.size(); n++) {
			drillToc(tocReferenceList.get( n));
		}
	}

	/** See what's referred of items that we want to be excluded */
	private void determineUnwantedResources( Guide guide) {
		/* A guide is a simple list of references pointing to special sections in the eBook. Each reference
		 * has: a type, e.g."title-page," "toc," etc., a title, and the URI of the reference.
		 */
		try {
			if( guide == null) {
				return;
			}
			List<GuideReference> guideReferenceList = guide.getReferences();
			for( int n = 0; n < guideReferenceList.size(); n++) {
				GuideReference guideReference = guideReferenceList.get( n);
				String type = guideReference.getType();
				if( type.equals( GuideReference.COVER) 
						|| type.equals( GuideReference.TITLE_PAGE)
						|| type.equals( GuideReference.TOC)) {
					String href = guideReference.getResource().getHref();
					fUnwantedResourcesSet.add(href);
				}
			}
		} catch( Exception ex) {
			log.error( "Error in determineUnwantedResources method:\n" + ex);
		}
	}
	
	/** Drill down into this given toc.
	 * 
	 * @param tocReference
	 * @throws IOException 
	 */
	private void drillToc(TOCReference tocReference ) throws IOException {
		// first process this given reference
		fTocFragmentLevel++;
		String tocFragmentName = tocReference.getTitle();
		if( fTocFragmentLevel > fMaxTocFragmentLevel) {
			fMaxTocFragmentLevel = fTocFragmentLevel;
		}
		String tocFragmentId = tocReference.getFragmentId();
		Resource resource = tocReference.getResource();
		// The parent is handled before its children, so section paths and page labels follow
		// reading order.
		processContent( tocFragmentName, tocFragmentId, resource);
		// then process any children if present
		List<TOCReference> children = tocReference.getChildren();
		if( children != null) {
			for( int n = 0; n < children.size(); n++) {
				drillToc(children.get( n));
				
			}
		}
		// and reduce the level again on leaving this recursion step
		fTocFragmentLevel--;
	}
	
	/** Extracts the content of one toc entry and adds it to the book collection.
	 * 
	 * @param tocFragmentName	title of the toc entry
	 * @param tocFragmentId		fragment id of the toc entry, may be null
	 * @param resource	Resource target, where also the content lies
	 * @throws IOException 
	 */
	private void processContent( String tocFragmentName, String tocFragmentId, Resource resource) throws IOException {
		// A skipped entry still counts toward depth, and drillToc still visits its children.
		if( resource == null) {
			return;
		}
		String href = resource.getHref();
		if( fUnwantedResourcesSet.contains( href)) {
			// this resource doesn't need content
			return;
		}
		
		MediaType mediaType = resource.getMediaType();
		String mediaTypeName = mediaType.getName();
		if( !mediaTypeName.equals( CONTENT_HTML)) {
			// this is not text 
			return;
		}
		String contentCompositeId = href;
		// Built before the fragment id is defaulted, so an entry without a fragment uses the plain
		// href as item ID and page-map key. Example: "ch1.xhtml" plus "p12" gives "ch1.xhtml#p12".
		if( tocFragmentId != null && tocFragmentId.trim().length() > 0) {
			contentCompositeId += "#" + tocFragmentId ;
		}
		String encoding = resource.getInputEncoding();
		byte[] data = resource.getData();
		// An unsupported encoding name throws UnsupportedEncodingException, which is an
		// IOException and ends the whole parse.
		String html = new String( data, encoding);
		if( tocFragmentId == null || tocFragmentId.length() == 0) {
			// if there's no fragment id then take the top
			tocFragmentId = "idStartTop";
		}
		
		String text = fTCE.extractFragmentContent(href, html, tocFragmentId);
		String segmentName = fTCE.getSegmentNameHeading();
		// Falls back to the table-of-contents title when extraction found no heading.
		if( segmentName.length() == 0) {
			segmentName = tocFragmentName;
		}
		// The label changes only when this entry starts a page; otherwise the previous label stays
		// in effect.
		String pageLabel = fPageMap.get( contentCompositeId);
		if( pageLabel != null) {
			fCurrentPageLabel = pageLabel;
		}
		// Updated even when no item is added, so an entry without content still appears as a
		// parent in later items' paths.
		obtainSectionPath(segmentName, fTocFragmentLevel);
		if( fTCE.isRelevantSegmentDetected()) {
			// only put something when there's any proper information
			SCombinedCollectionItem combinedCollectionItem 
											= new SCombinedCollectionItem( fBundleConfig,
																						 "",	// empty numbering id for the moment.....
																						 segmentName, // the content heading as label
																						 "Text",
																						 null);
			combinedCollectionItem.setID( contentCompositeId);	// set the page + fragment id combination as id
			// set the full section path
			combinedCollectionItem.setSection( fSectionPathSB.toString().trim()); 
			combinedCollectionItem.setPageLabel( fCurrentPageLabel);	// set or reset the known page label
			combinedCollectionItem.setObject(text);
			fBookCollection.add( combinedCollectionItem);
		} else {
			if( tocFragmentId != null && tocFragmentId.length() > 0) {
				log.notify( "Toc processing, no relevant segment found in: " + href + '#' + tocFragmentId);
			} else {
				log.notify( "Toc processing, no relevant segment found in: "  + href);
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
		// The path stops at the first empty slot. Levels "Chap1" and "Sec1" give "Chap1:: Sec1::
		// ", which callers trim to "Chap1:: Sec1::".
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
	private void removeGlobalEnvelopingSection() {
		// With fewer than two items, or any item whose section is blank, nothing is changed.
		if( fBookCollection.size() <= 1) {
			return;
		}
		SCombinedCollectionItemInterface collectionItem = fBookCollection.get( 0);
		String firstSectionPath = collectionItem.getSection();	// retrieve current
		// get the first, / enveloping, section name
		if( firstSectionPath.trim().length() == 0) {
			// nothing to scan here
			return;
		}
		// Example: "Book:: Chap1:: Sec1::" gives enveloping section "Book". After stripping, the
		// path is "Chap1:: Sec1::".
		String[] parts = firstSectionPath.split( "::", 2);
		// Take the first part after splitting the item's sectionpath
		String envelopingSection = parts[0].trim();
		// go over all remaining segments
		for( int n = 1; n < fBookCollection.size(); n++) {
			collectionItem = fBookCollection.get( n);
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
		/* When still here it means that all collection items start with that same biggest section;
		 * the first item keeps that section name as heading of its text,
		 * and all items have their enveloping section name and :: removed.
		 */
		collectionItem = fBookCollection.get( 0);
		// Must run before the stripping loop, so the first item's text is headed by its full path
		// including the enveloping section.
		collectionItem.setObject( collectionItem.getSection() + "\n\n" + collectionItem.getText());
		// remove enveloping sections in all items
		for( int n = 0; n < fBookCollection.size(); n++) {
			collectionItem = fBookCollection.get( n);
			String sectionPath = collectionItem.getSection();	// retrieve current
			// get the first, / enveloping, section name
			parts = sectionPath.split( "::", 2);
			//Take the trailing section path after splitting the item's sectionpath	
			String trailingSectionPath = parts[1].trim();
			// Every path checked above is non-blank and built with a trailing "::", so the split
			// always has a second part. It may be empty.
			collectionItem.setSection( trailingSectionPath);
		}

		// because the top level is removed, the maximum level should be decreased
		fMaxTocFragmentLevel--;
	}	
	
	/** Throw out segments where the text itself is empty and whose section path
	 * is a leading part of the section path of the subsequent segment;
	 * such segments are meaningless enveloping sections.
	 */
	private void removeUnusedEnvelopingSections() {
		if( fBookCollection.size() <= 1) {
			return;
		}
		String previousSectionPath = "";
		// go over all elements, from end to start;
		for( int n = fBookCollection.size() - 1; n >= 0; n--) {
			SCombinedCollectionItemInterface collectionItem = fBookCollection.get( n);
			String currentSectionPath = collectionItem.getSection().trim();	// retrieve current section name
			String text = collectionItem.getText();
			/* next step: finding out whether the subsequent element is nested in this element;
			 * i.e. whether the subsequent element's section path starts with this element's section path.
			 */
			if( text.trim().length() == 0
					&& currentSectionPath.length() < previousSectionPath.length() 
					&& previousSectionPath.startsWith(currentSectionPath)) {
				// remove this element
				fBookCollection.remove( n);
			}
			// keep the current section path for the next loop iteration
			previousSectionPath = currentSectionPath;
		}
	}
}
