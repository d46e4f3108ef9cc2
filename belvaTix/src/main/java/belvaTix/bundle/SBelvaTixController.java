package belvaTix.bundle;

import commons.logging.SLogOSGiTC;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigDirectories;
import core.support.TCBundleConfigException;

import downloadManager.bundle.service.SDownloadManagerServiceInterface;

import global.bundle.service.SGlobalServiceInterface;

import java.util.Set;

import listener.bundle.service.SListenerServiceInterface;

import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.common.SGlobalInfo;
import main.hub.SCommandFilterHub;
import main.kernal.SDelayedOperationInterface;
import main.services.SFrameworkServiceInterface;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;

import media.bundle.service.SMediaLibraryServiceInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.service.log.LogService;

import brireRel.bundle.service.BrireRelServiceInterface;

import selbeMex.hub.TCTTSHub;

import belvaTix.SABelvaTix;

@Component
@Instantiate
public class SBelvaTixController
    implements Pojo {
  private org.apache.felix.ipojo.InstanceManager __IM;

  // Log
  private Log log;
  Log __getlog() {
    if (!__Flog) return this.log;
    else return (Log) __IM.onGet(this, "log");
  }
  void __setlog(Log value) {
    if (!__Flog) this.log = value;
    else __IM.onSet(this, "log", value);
  }
  private boolean __Flog;

  // Static reference to the controller instance
  private static SBelvaTixController fBelvaTixController;

  // Bundle context
  private BundleContext fBundleContext;
  BundleContext __getfBundleContext() {
    if (!__FfBundleContext) return this.fBundleContext;
    else return (BundleContext) __IM.onGet(this, "fBundleContext");
  }
  void __setfBundleContext(BundleContext value) {
    if (!__FfBundleContext) this.fBundleContext = value;
    else __IM.onSet(this, "fBundleContext", value);
  }
  private boolean __FfBundleContext;
  
  // Bundle symbolic name
  private String fBundleSymbolicName;
  String __getfBundleSymbolicName() {
    if (!__FfBundleSymbolicName) return this.fBundleSymbolicName;
    else return (String) __IM.onGet(this, "fBundleSymbolicName");
  }
  void __setfBundleSymbolicName(String value) {
    if (!__FfBundleSymbolicName) this.fBundleSymbolicName = value;
    else __IM.onSet(this, "fBundleSymbolicName", value);
  }
  private boolean __FfBundleSymbolicName;  

  private SApplication fApplication;
  SApplication __getfApplication() {
    if (!__FfApplication) return this.fApplication;
    else return (SApplication) __IM.onGet(this, "fApplication");
  }
  void __setfApplication(SApplication value) {
    if (!__FfApplication) this.fApplication = value;
    else __IM.onSet(this, "fApplication", value);
  }
  private boolean __FfApplication;;

  // Delayed operation used to start application
  private SDelayedOperationInterface fdotApplicationTimer;
  SDelayedOperationInterface __getfdotApplicationTimer() {
    if (!__FfdotApplicationTimer) return this.fdotApplicationTimer;
    else return (SDelayedOperationInterface) __IM.onGet(this, "fdotApplicationTimer");
  }
  void __setfdotApplicationTimer(SDelayedOperationInterface value) {
    if (!__FfdotApplicationTimer) this.fdotApplicationTimer = value;
    else __IM.onSet(this, "fdotApplicationTimer", value);
  }
  private boolean __FfdotApplicationTimer;;
    
  // Operation used to start application
  private ApplicationOperation fApplicationOperation;
  ApplicationOperation __getfApplicationOperation() {
    if (!__FfApplicationOperation) return this.fApplicationOperation;
    else return (ApplicationOperation) __IM.onGet(this, "fApplicationOperation");
  }
  void __setfApplicationOperation(ApplicationOperation value) {
    if (!__FfApplicationOperation) this.fApplicationOperation = value;
    else __IM.onSet(this, "fApplicationOperation", value);
  }
  private boolean __FfApplicationOperation;

  @Requires
  private LogService fLogService;
  LogService __getfLogService() {
    if (!__FfLogService) return this.fLogService;
    else return (LogService) __IM.onGet(this, "fLogService");
  }
  void __setfLogService(LogService value) {
    if (!__FfLogService) this.fLogService = value;
    else __IM.onSet(this, "fLogService", value);
  }
  private boolean __FfLogService;

  @Requires
  private SMainLibraryServiceInterface fMainLibraryService;
  SMainLibraryServiceInterface __getfMainLibraryService() {
    if (!__FfMainLibraryService) return this.fMainLibraryService;
    else return (SMainLibraryServiceInterface) __IM.onGet(this, "fMainLibraryService");
  }
  void __setfMainLibraryService(SMainLibraryServiceInterface value) {
    if (!__FfMainLibraryService) this.fMainLibraryService = value;
    else __IM.onSet(this, "fMainLibraryService", value);
  }
  private boolean __FfMainLibraryService;

  @Requires
  private SFrameworkServiceInterface fFrameworkService;
  SFrameworkServiceInterface __getfFrameworkService() {
    if (!__FfFrameworkService) return this.fFrameworkService;
    else return (SFrameworkServiceInterface) __IM.onGet(this, "fFrameworkService");
  }
  void __setfFrameworkService(SFrameworkServiceInterface value) {
    if (!__FfFrameworkService) this.fFrameworkService = value;
    else __IM.onSet(this, "fFrameworkService", value);
  }
  private boolean __FfFrameworkService;

  @Requires
  private SMediaLibraryServiceInterface fMediaLibraryService;
  SMediaLibraryServiceInterface __getfMediaLibraryService() {
    if (!__FfMediaLibraryService) return this.fMediaLibraryService;
    else return (SMediaLibraryServiceInterface) __IM.onGet(this, "fMediaLibraryService");
  }
  void __setfMediaLibraryService(SMediaLibraryServiceInterface value) {
    if (!__FfMediaLibraryService) this.fMediaLibraryService = value;
    else __IM.onSet(this, "fMediaLibraryService", value);
  }
  private boolean __FfMediaLibraryService;

  @Requires
  private SGlobalServiceInterface fGlobalService;
  SGlobalServiceInterface __getfGlobalService() {
    if (!__FfGlobalService) return this.fGlobalService;
    else return (SGlobalServiceInterface) __IM.onGet(this, "fGlobalService");
  }
  void __setfGlobalService(SGlobalServiceInterface value) {
    if (!__FfGlobalService) this.fGlobalService = value;
    else __IM.onSet(this, "fGlobalService", value);
  }
  private boolean __FfGlobalService;

  @Requires
  private SListenerServiceInterface fListenerService;
  SListenerServiceInterface __getfListenerService() {
    if (!__FfListenerService) return this.fListenerService;
    else return (SListenerServiceInterface) __IM.onGet(this, "fListenerService");
  }
  void __setfListenerService(SListenerServiceInterface value) {
    if (!__FfListenerService) this.fListenerService = value;
    else __IM.onSet(this, "fListenerService", value);
  }
  private boolean __FfListenerService;

  @Requires
  private SDownloadManagerServiceInterface fDownloadManagerService;
  SDownloadManagerServiceInterface __getfDownloadManagerService() {
    if (!__FfDownloadManagerService) return this.fDownloadManagerService;
    else return (SDownloadManagerServiceInterface) __IM.onGet(this, "fDownloadManagerService");
  }
  void __setfDownloadManagerService(SDownloadManagerServiceInterface value) {
    if (!__FfDownloadManagerService) this.fDownloadManagerService = value;
    else __IM.onSet(this, "fDownloadManagerService", value);
  }
  private boolean __FfDownloadManagerService;

  @Requires
  private BrireRelServiceInterface fBrireRelService;
  BrireRelServiceInterface __getfBrireRelService() {
    if (!__FfBrireRelService) return this.fBrireRelService;
    else return (BrireRelServiceInterface) __IM.onGet(this, "fBrireRelService");
  }
  void __setfBrireRelService(BrireRelServiceInterface value) {
    if (!__FfBrireRelService) this.fBrireRelService = value;
    else __IM.onSet(this, "fBrireRelService", value);
  }
  private boolean __FfBrireRelService;

  // Constructor
  public SBelvaTixController(BundleContext Context) {
    this(null, Context);
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(
      value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", 
      justification = "Required for iPojo component access")
  private SBelvaTixController(org.apache.felix.ipojo.InstanceManager manager,
                                BundleContext Context) {
    this._setInstanceManager(manager);

    this.__setfBundleContext(Context);

    // Setup static reference
    fBelvaTixController = this;
  }

  // Get singleton controller object
  public synchronized static SBelvaTixController getInstance() {
    return fBelvaTixController;
  }

  // Methods to get services
  public SGlobalServiceInterface getGlobalService() {
    if (!__MgetGlobalService) return __M_getGlobalService();

    try {
      __IM.onEntry(this, "getGlobalService", new Object[]{});
      SGlobalServiceInterface __result = __M_getGlobalService();
      __IM.onExit(this, "getGlobalService", __result);
      return __result;

    } catch (Throwable e) {
      __IM.onError(this, "getGlobalService", e);
      throw e;
    }
  }

  private boolean __MgetGlobalService;
  private SGlobalServiceInterface __M_getGlobalService() {
    return __getfGlobalService();
  }

  private boolean __MgetListenerService;
  public SListenerServiceInterface getListenerService() {
    if (!__MgetListenerService) return __M_getListenerService();

    try {
      __IM.onEntry(this, "getListenerService", new Object[]{});
      SListenerServiceInterface __result = __M_getListenerService();
      __IM.onExit(this, "getListenerService", __result);
      return __result;

    } catch (Throwable e) {
      __IM.onError(this, "getListenerService", e);
      throw e;
    }
  }

  private SListenerServiceInterface __M_getListenerService() {
    return __getfListenerService();
  }

  private boolean __MgetDownloadManagerService;
  public SDownloadManagerServiceInterface getDownloadManagerService() {
    if (!__MgetDownloadManagerService) return __M_getDownloadManagerService();

    try {
      __IM.onEntry(this, "getDownloadManagerService", new Object[]{});
      SDownloadManagerServiceInterface __result = __M_getDownloadManagerService();
      __IM.onExit(this, "getDownloadManagerService", __result);
      return __result;

    } catch (Throwable e) {
      __IM.onError(this, "getDownloadManagerService", e);
      throw e;
    }
  }

  private SDownloadManagerServiceInterface __M_getDownloadManagerService() {
    return __getfDownloadManagerService();
  }

  // Start application
  private boolean __Mstart;
  public void start() throws BundleException {
    if (!__Mstart) {
      __M_start();
      return;
    }

    try {
      __IM.onEntry(this, "start", new Object[]{});
      __M_start();
      __IM.onExit(this, "start", null);

    } catch (Throwable e) {
      __IM.onError(this, "start", e);
      throw e;
    }
  }

  @Validate
  private void __M_start() throws BundleException {
    SLogOSGiTC.setLogger(new TCBundleLogger(
        this.__getfBundleContext(), this.__getfLogService()));
    this.__setlog(LogFactory.getLog(SBelvaTixController.class));

    try {
      // Bundle configuration
      TCBundleConfig bundleConfig =
          new TCBundleConfig(__getfBundleContext());

      // Generate standard directories
      TCBundleConfigDirectories
        .generateApplicationDirectories(bundleConfig, "TuneIn_Radio");

      // Store in reference class
      SRef.setBundleConfig(bundleConfig);

      // Instantiate application starting operation
      this.__setfApplicationOperation(new ApplicationOperation());

      // Create delayed operation to start app as soon as the 
      // bundle is valid.
      this.__setfdotApplicationTimer(this.__getfFrameworkService().getNewDelayedOperation());

      // Ignore start application commands until the application has been created.
      // This flag is cleared once the application is started.
      SCommandFilterHub.setIgnoreStartApplicationCommand(true);
      
      // Start the application after a short delay
      this.__getfdotApplicationTimer().action(
          50, 
          this.__getfApplicationOperation(),
          '\u0001',
          '\u0001',
          null, 
          false);
     
      this.__getlog().info("Controller started");
    }
    catch (Exception fault) {
      // Ensure static flag is cleared
      SCommandFilterHub.setIgnoreStartApplicationCommand(false);
      this.__getlog().error("Can't start TuneIn Radio application\n" + fault.toString());
    }
  }

  // Delayed operation that starts the application
  private class ApplicationOperation implements TCOperationInterface {
    public boolean action() {
      // Start application
      startApplication();

      return true;
    } 
  }

  // Create BelvaTix application instance
  private boolean __MstartApplication;
  private void startApplication() {
    if (!__MstartApplication) {
      __M_startApplication();
      return;
    }

    try {
      __IM.onEntry(this, "startApplication", new Object[]{});
      __M_startApplication();
      __IM.onExit(this, "startApplication", null);

    } catch (Throwable e) {
      __IM.onError(this, "startApplication", e);
      throw e;
    }
  }

  private void __M_startApplication() {
    try {
      // Store bundle symbolic name
      this.__setfBundleSymbolicName(this.__getfBundleContext().getBundle().getSymbolicName());
      
      // Register BelvaTix into SpeakOn application registry
      SApplicationControlInterface applicationControl = 
          this.__getfBrireRelService().getApplicationControl();
      this.__setfApplication(new SABelvaTix(applicationControl, this.__getfBundleContext()));
      applicationControl.addApplication(
          this.__getfBundleSymbolicName(), 
          this.__getfApplication());

      // Temporarily disable speak and cancel changes while announcing readiness
      TCTTSHub.disableSetSpeakAndCancel(true, true);
      TCTTSHub.speakAsyncAlways("Ready");
    }
    finally {
      // Allow speak changes again
      TCTTSHub.disableSetSpeakAndCancel(false);
      
      // Allow start application commands again
      SCommandFilterHub.setIgnoreStartApplicationCommand(false);
      
      // Ensure silent task speech mode is disabled
      SGlobalInfo.setSilentTaskSpeechMode(false);

      // Clear started-with-resource flag
      TCConfig.setStartedWithResource(false);
    }
  }

  // Stop application
  private boolean __Mstop;
  public void stop() {
    if (!__Mstop) {
      __M_stop();
      return;
    }

    try {
      __IM.onEntry(this, "stop", new Object[]{});
      __M_stop();
      __IM.onExit(this, "stop", null);

    } catch (Throwable e) {
      __IM.onError(this, "stop", e);
      throw e;
    }
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(
      value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
      justification = "Required for iPojo component access")
  @Invalidate
  private void __M_stop() {
    // Save bundle configuration
    try {
      if (SRef.getBundleConfig() != null) {
        SRef.getBundleConfig().save();
      }
    }
    catch (TCBundleConfigException fault) {
      this.__getlog().error(fault);
    }

    if (this.__getfApplication() != null) {
      // Application stop
      this.__getfApplication().onStop();

      // Unregister BelvaTix from the application registry
      SApplicationControlInterface applicationControl =
          this.__getfBrireRelService().getApplicationControl();
      applicationControl.removeApplication(this.__getfBundleSymbolicName());

      // Announce the current application
      applicationControl.infoCurrentApplication();
      this.__setfApplication(null);
    }

    fBelvaTixController = null;
    this.__getlog().info("Controller stopped");
  }

  private void _setInstanceManager(org.apache.felix.ipojo.InstanceManager manager) {
    if (manager == null) return;
    this.__IM = manager;

    Set fields = __IM.getRegistredFields();
    if (fields != null) {
      if (fields.contains("fApplication")) __FfApplication = true;
      if (fields.contains("fApplicationOperation")) __FfApplicationOperation = true;
      if (fields.contains("fBundleContext")) __FfBundleContext = true;
      if (fields.contains("fBundleSymbolicName")) __FfBundleSymbolicName = true;
      if (fields.contains("fDownloadManagerService")) __FfDownloadManagerService = true;
      if (fields.contains("fFrameworkService")) __FfFrameworkService = true;
      if (fields.contains("fGlobalService")) __FfGlobalService = true;
      if (fields.contains("fListenerService")) __FfListenerService = true;
      if (fields.contains("fLogService")) __FfLogService = true;
      if (fields.contains("fMainLibraryService")) __FfMainLibraryService = true;
      if (fields.contains("fMediaLibraryService")) __FfMediaLibraryService = true;
      if (fields.contains("fBrireRelService")) __FfBrireRelService = true;
      if (fields.contains("fdotApplicationTimer")) __FfdotApplicationTimer = true;
      if (fields.contains("log")) __Flog = true;
    }
    Set methods = __IM.getRegistredMethods();
    if (methods != null) {
      if (methods.contains("getGlobalService")) __MgetGlobalService = true;
      if (methods.contains("getListenerService")) __MgetListenerService = true;
      if (methods.contains("getDownloadManagerService")) __MgetDownloadManagerService = true;
      if (methods.contains("start")) __Mstart = true;
      if (methods.contains("startApplication")) __MstartApplication = true;
      if (methods.contains("stop")) __Mstop = true;
    }
  }

  public ComponentInstance getComponentInstance() {
    return this.__IM;
  }
}
