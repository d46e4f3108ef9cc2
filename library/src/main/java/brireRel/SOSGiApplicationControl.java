/*
 * Keeps the focused-application list from BrireRelService in step with OSGi bundles. Applications
 * registered with a bundle symbolic name are recorded in two inverse maps, so removing an
 * application can find and stop its bundle. Activating by name either brings a running bundle's
 * application to focus or starts a resolved or installed bundle. Bundle stops are handed to the
 * service's delayed-operation timer through the inner operation class rather than done inline. The
 * bundle lookups need the BundleContext from the two-argument constructor; with the logger-only
 * constructor, removeApplication skips stopping the bundle.
 */
package brireRel;

import core.TCOperationInterface;

import java.util.HashMap;
import java.util.Map;

import log.common.CascadingLoggerInterface;

import main.kernal.SApplicationListInterface;
import main.kernal.SCommand;
import main.kernal.SDelayedOperationInterface;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationInterface;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

import brireRel.bundle.BrireRelService;

import selbeMex.hub.TCTTSHub;

/**
 * <p/>
 * OSGi implementation of application control.
 * <p/>
 * Implements SApplicationControlInterface, which is responsible for controlling the currently focused application.
 * Adds an OSGi implementation of the bundle start and stop methods.
 * <p/>
 * Obtains the application list through the BrireRelService singleton.
 */
public class SOSGiApplicationControl implements SApplicationControlInterface {
   /** ***********************************************************************
    * Log 
    * *********************************************************************** */	
   private CascadingLoggerInterface log;	
   
   /**
    * Fetched once from the service singleton at construction; process returns false while it is
    * null.
    */
   private SApplicationListInterface fApplicationList;
   private BundleContext          fBundleContext;
   /**
    * Forward (name to application) and reverse (application to name) maps, filled together in
    * addApplication and emptied together in removeApplication.
    */
   private Map<String, SApplicationInterface> fApplicationBundleSymbolicNameMap;
   private Map<SApplicationInterface, String> fApplicationObjectMap;
   /**
    * Hold the most recently scheduled stop; each stopBundle call on an active bundle replaces
    * both.
    */
   private SDelayedOperationInterface fdotBundleStopTimer;
   private BundleStopOperation    fBundleStopOperation;

   public SOSGiApplicationControl(CascadingLoggerInterface logger) {
      fApplicationList = BrireRelService.getInstance().getApplicationList();
      fApplicationBundleSymbolicNameMap=new HashMap<String, SApplicationInterface>();
      fApplicationObjectMap=new HashMap<SApplicationInterface, String>();
      log = logger.clone(SOSGiApplicationControl.class);
   }

   public SOSGiApplicationControl(BundleContext bundleContext, CascadingLoggerInterface logger) {
      this(logger);
      fBundleContext=bundleContext;
   }
   
   public boolean process(SCommand sCommand) {
      if (fApplicationList==null)
         return false;
      
      return fApplicationList.process(sCommand);
   }

   public SApplicationListInterface getApplicationList(){
      return fApplicationList;
   }

   public void addApplication(SApplicationInterface application){
      fApplicationList.add(application);
   }

   @Override
   public void addApplication(String callingBundleSymbolicName, SApplicationInterface application){
      addApplication(application);
      // Registering the same name again overwrites the forward entry, but the earlier application
      // keeps its reverse entry.
      fApplicationBundleSymbolicNameMap.put(callingBundleSymbolicName, application);
      fApplicationObjectMap.put(application, callingBundleSymbolicName);
   }

   public void removeApplication(SApplicationInterface application){
      fApplicationList.remove(application);
      // If the application was never registered with a name, stopBundle is still called with this
      // initial value.
      String requiredBundleSymbolicName = "";
      if (fApplicationObjectMap.containsKey(application)){
         requiredBundleSymbolicName=fApplicationObjectMap.get(application);
         if (fApplicationBundleSymbolicNameMap.containsKey(fApplicationObjectMap.get(application))){
            fApplicationBundleSymbolicNameMap.remove(fApplicationObjectMap.get(application));
         }
         fApplicationObjectMap.remove(application);
      }
      if (fBundleContext!=null)
         stopBundle(requiredBundleSymbolicName);
   }

   public void removeApplication(String applicationSymbolicName){
      // The object overload already drops the forward entry through the reverse map; the name is
      // removed again here in case the reverse map no longer held it.
      if (fApplicationBundleSymbolicNameMap.containsKey(applicationSymbolicName)){
         SApplicationInterface application = fApplicationBundleSymbolicNameMap.get(applicationSymbolicName);
         if (application!=null){
            removeApplication(application);
            fApplicationBundleSymbolicNameMap.remove(applicationSymbolicName);
         }
      }
   }

   @Override
   public void start(){
      // Hands this control to the service's master command thread, which drives it from then on.
      BrireRelService.getInstance().startMasterCommandThread(this);	
   }
   
   /**
    * Scans every installed bundle by trimmed symbolic name. The scan does not stop after a match
    * in the active or startable cases, so several bundles sharing the name are each handled. Any
    * other state, such as starting, stopping or uninstalled, logs an error and ends the scan.
    */
   public void activateApplication(String identifier){
      Bundle[] bundle;
      String bundleSymbolicName;
      int state;
      
      bundle = fBundleContext.getBundles();
      
      for (int i=0; i<bundle.length; i++){
         bundleSymbolicName = bundle[i].getSymbolicName();
         if (bundleSymbolicName!=null){
            bundleSymbolicName=bundleSymbolicName.trim();
            if (identifier.equals(bundleSymbolicName)){
               state = bundle[i].getState();
               if (state==Bundle.ACTIVE){
                  SApplicationInterface application = fApplicationBundleSymbolicNameMap.get(bundleSymbolicName);
                  if (application!=null){
                     application.infoDownstreamToFocus();
                     // setIndexToApplication returns -1 when the application is not in the list,
                     // so focus info was sent but the list index is unchanged.
                     if (fApplicationList.setIndexToApplication(application)==-1)
                        log.error("Required application not found in array list");
                  }
                  else
                     log.error("Application required not found in applicationBundleSymbolicNameMap");
               }
               else if (state==Bundle.RESOLVED || state==Bundle.INSTALLED){
                  try{
                     // START_TRANSIENT starts the bundle without marking it for automatic start
                     // when the framework restarts.
                     bundle[i].start(Bundle.START_TRANSIENT);
                  }
                  catch(Exception ex){
                     // Speech output is switched on before the failure is spoken, so the user
                     // hears it even if speech was off.
                     TCTTSHub.setSpeak(true);
      				   TCTTSHub.speak("can not start application");
      				   log.error(ex.toString());
                  }
               }
               else{
                  log.error("Bundle application "+ bundleSymbolicName + " not resolved and therefore can't be activated!");
                  return;
               }
            }
         }
      }      
   }
   
   /**
    * Only the first bundle whose trimmed symbolic name matches is considered. The stop is
    * scheduled through the delayed-operation timer with a delay of 50, and only when the bundle is
    * ACTIVE. A match in any other state ends the search without action.
    */
   public void stopBundle(String requiredBundleSymbolicName){
      Bundle[] bundle;
      String bundleSymbolicName;
      int state;
      
      bundle = fBundleContext.getBundles();
      
      for (int i=0; i<bundle.length; i++){
         bundleSymbolicName=bundle[i].getSymbolicName();
         if (bundleSymbolicName!=null){
            bundleSymbolicName=bundleSymbolicName.trim();
            if (requiredBundleSymbolicName.equals(bundleSymbolicName)){
               state = bundle[i].getState();
               if (state==Bundle.ACTIVE){
                  fBundleStopOperation = new BundleStopOperation(bundle[i]);
                  fdotBundleStopTimer=BrireRelService.getInstance().getDelayOperation();
                  fdotBundleStopTimer.action(50, fBundleStopOperation, (char)1, (char)1, null, false);
               }
               return;
            }
         }
      }      
   }
   
   public void infoCurrentApplication(){
      // Skipped on an empty list; otherwise the current application is told to report that it has
      // focus.
      if (fApplicationList.getSize()!=0)
         fApplicationList.getApplication().infoDownstreamToFocus();
   }
   
   /**
    * Runs when the timer fires and stops the captured bundle. A BundleException is logged, and
    * action returns true either way.
    */
   private class BundleStopOperation implements TCOperationInterface{
      private Bundle fBundle;
      
      public BundleStopOperation(Bundle bundle){
         fBundle = bundle;
      }
      
      public boolean action(){
         try {
            fBundle.stop();
         } catch (BundleException ex) {
            log.error(ex.toString());
         }
         
         return true;
      }
   }
}
