/*
 * Reads one EPUB file, takes its first metadata title as the book name, and turns its content into
 * a list of collection items. Before building anything it counts usable XHTML segments twice: once
 * by walking the spine (SSpineEvaluation) and once by walking the table of contents
 * (STocEvaluation). The two counts and loadAutomatic decide whether STocParser or SSpineParser
 * builds the final list, and the TOC route falls back to the spine when it yields nothing. The
 * constructor does all of this, so the getters only return what it left behind.
 */
package garneVik.plugin.epubLib;

import core.support.TCBundleConfig;
import core.utilities.StackTrace;
import core.utilities.Stopwatch;

import epublib.SEpubLibSlf4jLoggerConnector;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import media.connections.SCombinedCollectionItemInterface;

import net.lingala.zip4j.exception.ZipException;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

public class SBookParserEpubLib {


  private CascadingLoggerInterface    log;
  private TCBundleConfig              fBundleConfig;
  /**
   * Holds the list from whichever of processToc or processSpine ran last, and stays null until one
   * of them has run.
   */
  private List<SCombinedCollectionItemInterface>  fBookCollection;
  /**
   * Kept when the metadata has no titles; otherwise only the first title replaces it.
   */
  private String                      fBookName             = "Unknown book name";


  /**
   * Parses one fixed local file with automatic source selection, then logs the elapsed time and
   * the book name; any exception is logged as a stack trace instead of being rethrown.
   */
  public static void main(String[] args) {

    CascadingLoggerInterface logger = new SimpleLogger(SBookParserEpubLib.class, 2);

    String bookDir  = "D:/Text Publications/epub";
    String bookName = "omte.epub";
    String sourcePath = bookDir + "/" + bookName;
    
    boolean loadAutomatic = true;

    try {

      Stopwatch stopwatch = new Stopwatch();
      stopwatch.start();

      // The timed span covers construction only, which performs the whole read and parse; the null
      // config is passed on to every evaluator and parser.
      SBookParserEpubLib bp = new SBookParserEpubLib(null, sourcePath, loadAutomatic, logger);

      stopwatch.stop();

      logger.notify(stopwatch + "\n");
      logger.notify(bp.getBookName());

    } catch (Exception ex) {
      
      logger.error(StackTrace.stackToString(ex));
    
    }
  }

  /**
   * Parsing runs inside the constructor, so I/O and zip errors from reading or building the
   * collection reach the caller here, and no half-built instance is returned.
   */
  public SBookParserEpubLib(TCBundleConfig bundleConfig
                                          , String sourcePath
                                          , boolean loadAutomatic
                                          , CascadingLoggerInterface logger
                                          ) throws IOException, ZipException {
    
    this.log = logger.clone(this.getClass());
    
    fBundleConfig = bundleConfig;

    parseBook(sourcePath, loadAutomatic);
  }

  public String getBookName() {
    return fBookName;
  }

  public List<SCombinedCollectionItemInterface> getBookCollection() {
    return fBookCollection;
  }

  public void parseBook(String sourcePath, boolean loadAutomatic) throws IOException, ZipException {

    // Attached before the reader is created, so it is in place for the whole read.
    SEpubLibSlf4jLoggerConnector.connectCascadingLogger(log);
    
    EpubReader epubReader = new EpubReader();

    Book book = epubReader.readEpub(new FileInputStream(sourcePath));
    List<String> nameList = book.getMetadata().getTitles();
    if( ! nameList.isEmpty() ) {
      fBookName = nameList.get(0);
    }

    // Both counts are computed even when loadAutomatic is false and the spine is used regardless.
    int  spineValidContentSegments
       = evaluateSpine(book);
    int  tocValidContentSegments
       = evaluateToc(book);
    if( loadAutomatic == false ) {
      processSpine(book);
    }
    else {
      // Worked cases: spine 12 and TOC 15 try the TOC first; TOC 8 against spine 12 uses the
      // spine; TOC 0 goes straight to the spine without building the TOC; a tie goes to the TOC.
      if( tocValidContentSegments == 0 ) {
        processSpine(book);
      }
      else if( tocValidContentSegments >= spineValidContentSegments ) {
        // fall back to the spine when the TOC yields no items
        if( processToc(book) > 0 ) {
          return;
        }
        // Reached only when the TOC parser produced zero items; the spine list then replaces the
        // empty TOC list in fBookCollection.
        processSpine(book);
      }
      else {
        processSpine(book);
      }
    }
    
  }

  private int evaluateToc(Book book) throws IOException, ZipException {

    STocEvaluation tocEvaluation = new STocEvaluation(book, fBundleConfig, log);
    int tocValidContentSegments = tocEvaluation.getValidContentSegments();
    log.notify("Toc valid segments: " + tocValidContentSegments);
    return tocValidContentSegments;
  }

  private int evaluateSpine(Book book) throws IOException, ZipException {

    SSpineEvaluation   spineEvaluation = new SSpineEvaluation(book,fBundleConfig,log);
    int spineValidContentSegments     = spineEvaluation.getValidContentSegments();
    log.notify("Spine valid segments: " + spineValidContentSegments);
    return spineValidContentSegments;
  }

  private int processSpine(Book book) throws IOException, ZipException {

    SSpineParser       spineParser = new SSpineParser(book,fBundleConfig,log);
    fBookCollection                = spineParser.getBookCollection();
    log.notify("Spine processed actual items: " + fBookCollection.size());
    return fBookCollection.size();
  }

  /**
   * parseBook uses the returned size as its signal to fall back to the spine, so it must be the
   * size of the list just stored.
   */
  private int processToc(Book book) throws IOException, ZipException {

    STocParser         tocParser = new STocParser(book,fBundleConfig,log);
    fBookCollection              = tocParser.getBookCollection();
    log.notify("Toc processed actual items: " + fBookCollection.size());
    return fBookCollection.size();
  }


  
}
