/*
 * An iPOJO component providing the interaction service. It builds media-group objects and library
 * tree adapters by exact matching on an identifier string, and hands out the injected audio
 * service. It keeps itself in a static field so code outside the component framework can reach it
 * through getInstance. The constructor publishes that instance and stop clears it. The logger used
 * by the factory methods' error paths is created only in start, so those paths rely on start
 * having run.
 */
package valnoZa.bundle;

import core.support.TCBundleConfig;
import core.utilities.FileListFilter;

import extra.bundle.service.SExtraLibraryServiceInterface;
import extra.model.tree.STreeModelInterface;

import briveFen.plugin.SAudioBookTreeAdapter;
import briveFen.plugin.SCDTreeAdapter;
import briveFen.plugin.STextPublicationTreeAdapter;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.bundle.service.SMediaLibraryServiceInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.services.SGarneVikServiceInterface;
import media.services.SInteractionServiceInterface;

import mediaGroup.SAudioBooksMediaGroup;
import mediaGroup.SCDMediaGroup;
import mediaGroup.SMusicMediaGroup;
import mediaGroup.SOtherMediaMediaGroup;
import mediaGroup.SRadioMediaGroup;
import mediaGroup.SEvsaTecMediaGroup;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.ServiceProperty;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

/**
 * SValnoZaService - OSGi service implementation for the valnoZa bundle.<br> 
 * This contain generic methods for getting system outputs.
 * 
 */

@Component
@Provides
@Instantiate
public class SValnoZaService implements SInteractionServiceInterface {

   /**
    * Singleton reference. It is set by the constructor, cleared by stop and read through
    * getInstance, so it is null before construction and after invalidation.
    */
   private static SValnoZaService fValnoZaService = null;
   private BundleContext fBundleContext;
   /**
    * Published as the service property interaction=valnoZa, which lets consumers pick this
    * implementation of the interaction interface.
    */
   @ServiceProperty(name="interaction", value="valnoZa")
   private String fServiceType;
   /**
    * The Requires fields are injected by iPOJO, and the component is only validated once these
    * dependencies are bound.
    */
   @Requires
   private LogService fLogService;
   @Requires
   private SMainLibraryServiceInterface fMainLibraryService;
   @Requires
   private SExtraLibraryServiceInterface fExtraLibraryService;
   @Requires
   private SMediaLibraryServiceInterface fMediaLibraryService;
   /**
    * Returned by getGarneVikService; the CD format search calls isAudioFormatSupported through it
    * when the extension is "any".
    */
   @Requires
   private SGarneVikServiceInterface fGarneVikService;
   /**
    * Stays null until start runs.
    */
   private CascadingLoggerInterface log;
   


   /**
    * Constructor
    */
   @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
   public SValnoZaService(BundleContext bundleContext) {
      // Set up as a singleton
      fServiceType = "valnoZa";
      fBundleContext = bundleContext;
      // The instance becomes visible here, before start has created the logger.
      fValnoZaService = this;
   }
   
   /*
    * getInstance
    * 
    * Get the singleton bundle instance.
    */
   public synchronized static SValnoZaService getInstance() {
      // Synchronized only around this read; callers must handle a null result.
      return fValnoZaService;
   }
   

   /* (non-Javadoc)
    * 
    * Get a new instance of a media group.
    */
   @Override
   public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder) {      
      try {
         // A null identifier returns null rather than throwing from equals.
         if (mediaGroupIdentifier == null) {
            return null;
         } else if (mediaGroupIdentifier.equals("CD")) {
            // The CD and Audio Books groups are built without the bundle config; the other four
            // receive it.
            return new SCDMediaGroup(tListener, tFinder, log);
         } else if (mediaGroupIdentifier.equals("Audio Books")) {
            return new SAudioBooksMediaGroup(tListener, tFinder, log);
         } else if (mediaGroupIdentifier.equals("Text Publications")) {
            return new SEvsaTecMediaGroup(bundleConfig, tListener, tFinder, log);
         } else if (mediaGroupIdentifier.equals("Music")) {
            return new SMusicMediaGroup(bundleConfig, tListener, tFinder, log);
         } else if (mediaGroupIdentifier.equals("Other Media")) {
            return new SOtherMediaMediaGroup(bundleConfig, tListener, tFinder, log);
         } else if (mediaGroupIdentifier.equals("Radio")) {
            return new SRadioMediaGroup(bundleConfig, tListener, tFinder, log);
         }
         // Matching is exact and case-sensitive, so an identifier such as "cd" or "Music " ends
         // here with null.
         return null;
      }
      catch (Exception ex) {
         // Any constructor failure is logged and turned into null, which callers cannot tell apart
         // from an unknown identifier.
         log.error("From getMediaGroup method, can't create object:\n" + ex.toString());
         return null;
      }
   }


   /* (non-Javadoc)
    * 
    * Get a new instance of a media tree.
    */
   @Override
   public STreeModelInterface getLibraryTree(String mediaGroupIdentifier, TCBundleConfig bundleConfig, String rootDirectory, FileListFilter fileListFilter) throws Exception {
      try {
         if (mediaGroupIdentifier == null) {
            return null;
         } else if (mediaGroupIdentifier.equals("CD")) {
            // The CD adapter takes no file filter, unlike the other two adapters.
            return new SCDTreeAdapter (bundleConfig, rootDirectory);
         } else if (mediaGroupIdentifier.equals("Audio Books")) {
            return new SAudioBookTreeAdapter (bundleConfig, rootDirectory, fileListFilter);
         } else if (mediaGroupIdentifier.equals("Text Publications")) {
            return new STextPublicationTreeAdapter (bundleConfig, rootDirectory, fileListFilter);
         } 
         // Only three identifiers have trees, so Music, Other Media and Radio return null here
         // even though getMediaGroup accepts them.
         return null;
      }
      catch (Exception ex) {
         // Although the method declares Exception, failures are caught and reported as null.
         log.error("From getLibraryTree method, can't create object:\n" + ex.toString());
         return null;
      }
   }
   
   
   /* (non-Javadoc)
    * 
    * Get the audio player for the application.
    */
   public SGarneVikServiceInterface getGarneVikService() {
      return fGarneVikService;
   }
   
   
   /*
    * The service is being started.
    */
   @Validate
   public void start() {
      
      // Create a logger
      log = new LinkLogger(new TCBundleLogger(fBundleContext, fLogService), getClass());
      
      // Runs after injection, so fMainLibraryService is bound here.
      fMainLibraryService.getWatchdog().record(fBundleContext, "valnoZa", "Service started");

      // Log the event.
      log.info("Service started");
   }


    /*
     * The service is being stopped.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
    @Invalidate
    public void stop() {

        // After this, code calling getInstance receives null until a new instance is constructed.
        fValnoZaService = null;

        // Log the event.
        log.info("Service stopped");
    }
}
