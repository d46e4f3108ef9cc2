/*
 * Counts the spine resources that a spine parse would treat as content: XHTML resources whose href
 * is not the guide's cover, title page or TOC page. The constructor does the whole scan, and
 * getValidContentSegments only reports the result. The guide filter is built before the spine is
 * walked, because each spine entry is checked against it. SBookParserEpubLib compares this count
 * with the TOC count to pick a source.
 */
package garneVik.plugin.epubLib;

import core.support.TCBundleConfig;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import log.common.CascadingLoggerInterface;

import net.lingala.zip4j.exception.ZipException;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Guide;
import nl.siegmann.epublib.domain.GuideReference;
import nl.siegmann.epublib.domain.MediaType;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;

public class SSpineEvaluation {

  private CascadingLoggerInterface    log;

  
  private static       final String   CONTENT_HTML      = "application/xhtml+xml"; 



  private TCBundleConfig  fBundleConfig;
  /**
   * Filled from the guide, and matched against spine hrefs by exact string equality, fragment
   * included.
   */
  private Set<String>     fUnwantedResourcesSet;
  private int             fValidContentSegmentCounter  = 0;
  


  public SSpineEvaluation(Book book 
                        , TCBundleConfig bundleConfig 
                        , CascadingLoggerInterface logger
                        ) throws IOException, ZipException {
    
    this.log = logger.clone(this.getClass());
    
    fBundleConfig         = bundleConfig;
    fUnwantedResourcesSet = new HashSet<>();

    scanSpine(book);

  }

  public int getValidContentSegments() {

    return fValidContentSegmentCounter;
  }


  /**
   * determineUnwantedResources must finish before the loop, since evaluateContent reads the set it
   * fills; without it, covers and title pages would be counted.
   */
  private void scanSpine(Book book) throws IOException, ZipException {

    fValidContentSegmentCounter = 0;

    Guide guide = book.getGuide();
    determineUnwantedResources(guide);

    Spine spine = book.getSpine();
    List<SpineReference> spineReferenceList = spine.getSpineReferences();

    for (int n = 0; n < spineReferenceList.size(); n++) {

      SpineReference spineReference = spineReferenceList.get(n);
      Resource       resource        = spineReference.getResource();

      evaluateContent(resource);

    } // for n
  }

  
  /**
   * Any exception thrown inside the loop is logged instead of rethrown and ends the guide scan:
   * hrefs added before it stay excluded, and later guide entries are ignored.
   */
  private void determineUnwantedResources(Guide guide) {

    try {

      // A book with no guide excludes nothing, so every XHTML spine entry counts.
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
  


  /**
   * Example: a spine of cover.xhtml (the guide's cover), ch1.xhtml, ch2.xhtml and an image/jpeg
   * page adds 2, since the cover is excluded and the image fails the media type test.
   */
  private void evaluateContent(Resource resource)
                                               throws IOException {

    String href = resource.getHref();

    if (fUnwantedResourcesSet.contains(href)) {
      // NOTE: if an item is in the exclusion set we discard it irrespective
      // of its fragment ID
      return;
    }

    MediaType mediaType = resource.getMediaType();
    String mediaTypeName = mediaType.getName();

    // Exact, case-sensitive comparison, so resources typed text/html are not counted.
    if (!mediaTypeName.equals(CONTENT_HTML)) {
      return;
    }

    fValidContentSegmentCounter++;
  }

  


}
