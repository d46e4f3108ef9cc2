package zalteTro.bundle;

import garneVik.bundle.service.SGarneVikLibraryServiceInterface;
import garneVik.plugin.SBelvaTixCollection;

import commons.logging.SLogOSGiTC;

import core.support.TCBundleConfig;

import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.bundle.service.SMediaLibraryServiceInterface;
import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.services.SGarneVikPluginServiceInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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
 * Bundle entry point.
 * Implements service interface to act as plugin service
 */
@Component
@Instantiate
@Provides
public class SZalteTroService implements SGarneVikPluginServiceInterface
{
  @Requires
  private LogService fLogService;

  @Requires
  private SMainLibraryServiceInterface fMainLibraryService;
  
  @Requires
  private SMediaLibraryServiceInterface fMediaLibraryService;
  
  @Requires
  private SGarneVikLibraryServiceInterface fGarneVikLibraryService;
  
  /**
   * Assigned only in start(), so it stays null until iPOJO validates the component.
   */
  private Log log;
  private BundleContext fBundleContext;
  
  //This will be the service type that the collection tasks uses to identify which plugin it is selecting
  @ServiceProperty(name = "garneVikPlugin", value = "zalteTro")
  private String fServiceType;
  
  
  /**
   * iPOJO calls a constructor taking the BundleContext. The service property is also set here, so
   * the field holds "zalteTro" from construction on.
   */
  public SZalteTroService(BundleContext pBundleContext)
  {
    //Store bundle context locally
    fBundleContext = pBundleContext;
    
    //Set service type property
    fServiceType = "zalteTro";
  }

  
  /**
   * {@inheritDoc}
   */
  public SCombinedCollectionInterface getCombinedCollection(String pCollectionIdentifier, TCBundleConfig pBundleConfig, String pMediaGroupIdentifier, String pMediaTypeIdentifier, String pMediaIdentifier, String pSourcePath, String pName, boolean pJustConstructed) throws SCombinedCollectionException
  {
    //Return the requested collection
    try
    {
      // Only "RadioTime" gets a collection. A null identifier throws here and ends in the catch,
      // which logs it and returns null.
      if(pCollectionIdentifier.equals("RadioTime"))
      {
        return new SBelvaTixCollection(pMediaTypeIdentifier, pMediaIdentifier, pSourcePath, pName, pBundleConfig, null);
      }
      else
      {
        // Any other identifier gets null, because this plugin has no collection for it.
        return null;
      }
    }
    catch(Exception e)
    {
      //Log the failure and report that no collection is available
      log.error("From getCombinedCollection method, can't create object:\n" + e.toString());
      // Callers get null both on failure and for an unknown identifier, so they cannot tell the
      // two apart.
      return null;
    }
  }
  

  /**
   * Bundle started. Setup resources
   */
  @Validate
  public void start()
  {
    //
    // Configure Logger
    //
    SLogOSGiTC.setLogger(new TCBundleLogger(fBundleContext, fLogService));
    
    //
    //Retrieve the local logging object
    //
    log = LogFactory.getLog(SZalteTroService.class);
    
    // This runs after the logger is configured, so the log line below goes through the bundle
    // logger.
    fMainLibraryService.getWatchdog().record(fBundleContext, "zalteTro", "Service started");
    log.info("Service started");
  }
  

  /**
   * Bundle stopped. Teardown resources
   */
  @Invalidate
  public void stop()
  {
    // Nothing else to release: start only sets up logging and records to the watchdog.
    log.info("Service stopped");
  }
}
