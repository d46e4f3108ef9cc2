/*
 * Builds one collection item per spine resource that holds relevant text. The filtering matches
 * SSpineEvaluation: guide cover, title page and TOC pages are skipped, and so is every resource
 * whose media type is not XHTML. Each remaining resource is decoded, and its text is pulled out by
 * a single SHTMLTextContentExtraction shared across the whole book. The segment name comes from a
 * heading, or from a paragraph when there is no heading. Everything runs from the constructor, and
 * getBookCollection returns the finished list.
 */
package garneVik.plugin.epubLib;

import garneVik.plugin.common.SCombinedCollectionItem;

import core.support.TCBundleConfig;

import epub.common.SHTMLTextContentExtraction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import log.common.CascadingLoggerInterface;

import media.connections.SCombinedCollectionItemInterface;

import net.lingala.zip4j.exception.ZipException;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Guide;
import nl.siegmann.epublib.domain.GuideReference;
import nl.siegmann.epublib.domain.MediaType;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;

public class SSpineParser {

  private CascadingLoggerInterface    log;


  
  private static       final String   SEGMENT_TYPE      = "segment"; 
  private static       final String   CONTENT_HTML      = "application/xhtml+xml"; 



  private TCBundleConfig  fBundleConfig;
  /**
   * One extractor serves every resource; its segment names and relevance flag describe whichever
   * resource was last passed to extractFragmentContent.
   */
  private SHTMLTextContentExtraction  fTCE;
  private List<SCombinedCollectionItemInterface>  fBookCollection;
  private Set<String>     fUnwantedResourcesSet;
  


  public SSpineParser(Book book 
                    , TCBundleConfig bundleConfig 
                    , CascadingLoggerInterface logger
                    ) throws IOException, ZipException {
    
    this.log = logger.clone(this.getClass());
    
    fBundleConfig         = bundleConfig;
    fBookCollection       = new ArrayList<>();
    fUnwantedResourcesSet = new HashSet<>();

    parseBook(book);

  }

  public List<SCombinedCollectionItemInterface> getBookCollection() {

    return fBookCollection;
  }


  /**
   * The extractor is created before the guide filter and the spine walk, because processContent
   * uses it for every spine entry.
   */
  private void parseBook(Book book) throws IOException, ZipException {

    fTCE = new SHTMLTextContentExtraction(SEGMENT_TYPE, log);

    Guide guide = book.getGuide();
    determineUnwantedResources(guide);

    Spine spine = book.getSpine();
    List<SpineReference> spineReferenceList = spine.getSpineReferences();

    for (int n = 0; n < spineReferenceList.size(); n++) {

      SpineReference spineReference = spineReferenceList.get(n);
      Resource       resource        = spineReference.getResource();

      processContent(resource);

    } // for n
  }

  
  /**
   * Same exclusion rule as the evaluator, so both classes start from the same candidate resources.
   * An exception stops the guide scan after logging and keeps the hrefs already collected.
   */
  private void determineUnwantedResources(Guide guide) {

    try {

      if ( guide == null ) {
        return;
      }

      List<GuideReference> guideReferenceList = guide.getReferences();

      for (int n = 0; n < guideReferenceList.size(); n++) {

        GuideReference guideReference = guideReferenceList.get(n);
        String type = guideReference.getType();

        if ( (  type.equals(GuideReference.COVER)
          || type.equals(GuideReference.TITLE_PAGE)
          || type.equals(GuideReference.TOC)
         ) ) {
          String href = guideReference.getResource().getHref();
          fUnwantedResourcesSet.add(href);
        }
      }
    }
    catch (Exception ex) {

      log.error("Error in determineUnwantedResources method:\n" + ex);
    }

  }
  


  private void processContent(Resource resource)
                                               throws IOException {

    String href = resource.getHref();

    if (fUnwantedResourcesSet.contains(href)) {
      // NOTE: if an item is in the exclusion set we discard it irrespective
      // of its fragment ID
      return;
    }

    MediaType mediaType = resource.getMediaType();
    String mediaTypeName = mediaType.getName();

    if (!mediaTypeName.equals(CONTENT_HTML)) {
      return;
    }

    // The href becomes the item ID, so an item can be traced back to its file inside the book.
    String contentCompositeId = href;

    // Bytes are decoded with the resource's own input encoding; an unknown encoding name raises
    // UnsupportedEncodingException, an IOException that escapes the constructor.
    String encoding = resource.getInputEncoding();
    byte[] data = resource.getData();
    String html = new String(data, encoding);

    String text = fTCE.extractFragmentContent(href, html, null);

    // These values must be read after extractFragmentContent for this resource, because the
    // extractor keeps them between calls. A heading name wins, and only a zero-length heading name
    // falls back to the paragraph name.
    String segmentName = fTCE.getSegmentNameHeading();
    if( segmentName.length() == 0 ) {
      segmentName = fTCE.getSegmentNameParagraph();
    }

    // Resources that pass every filter but contain no relevant segment are logged and dropped. The
    // item count can therefore be lower than SSpineEvaluation's count for the same book.
    if (fTCE.isRelevantSegmentDetected()) {
      SCombinedCollectionItem combinedCollectionItem
        = new SCombinedCollectionItem(fBundleConfig
                                      , ""
                                      , segmentName
                                      , "Text"
                                      , null);
      combinedCollectionItem.setID(contentCompositeId);
      combinedCollectionItem.setSection(segmentName);
      combinedCollectionItem.setObject(text);
      fBookCollection.add(combinedCollectionItem);
    }
    else {
      log.notify("Spine processing, no relevant element found in: " + href);
    }
  }

  


}
