package brireRel.bundle;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;
import core.support.TCVersion;
import core.utilities.StackTrace;

import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.common.SGlobalInfo;
import main.common.SProductTipInfo;
import main.common.TCExtendedConfigProduct;
import main.hub.SAudioControlHub;
import main.kernal.SApplicationListInterface;
import main.kernal.SAudioControlInterface;
import main.kernal.SCommand;
import main.kernal.SCommandFilterInterface;
import main.kernal.SDelayedOperationInterface;
import main.services.SCommandServiceInterface;
import main.services.SFrameworkServiceInterface;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;
import main.support.SBatteryMonitoring;
import main.support.SInternetCheck;
import main.support.SScheduleOperation;
import main.tts.STTSControlInterface;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.service.log.LogService;

import product.bundle.service.TCProductServiceInterface;

import brireRel.SOSGiApplicationControl;
import brireRel.audio.SMasterAudioControl;
import brireRel.bundle.service.BrireRelServiceInterface;
import brireRel.command.SCommandListener;

import selbeMex.bundle.service.TCTTSServiceInterface;
import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * Bundle provided service class <code>BrireRelService</code> is a
 * service registered by BrireRel that acts as an access point for the
 * use and control of resources provided to BrireRel's applications,
 * such as TTS and audio control.
 * <p>
 * On start the service class also applies the initial BrireRel
 * configuration and configuration related system properties.
 */
@Component
@Instantiate
@Provides
public class BrireRelService implements BrireRelServiceInterface, Pojo {
	/**
	 * Null until start assigns it, so nothing that logs may run before start.
	 */
	private CascadingLoggerInterface log;
	private BundleContext fBundleContext;
	/**
	 * Null until a constructor runs and again after stop. It is written without the class lock
	 * that getInstance holds.
	 */
	private static BrireRelService fBrireRelService = null;

	private SApplicationControlInterface fApplicationControl;
	private SCommandFilterInterface fCommandFilter;
	/**
	 * Only determineStartWithResource sets this, and only to true; nothing resets it.
	 */
	private boolean fInternetResource;

	/**
	 * iPojo keeps the component invalid, and start is not called, until every required service
	 * below is available.
	 */
	@Requires
	private LogService fLogService;

	@Requires
	private SMainLibraryServiceInterface fMainLibraryService;

	/**
	 * An array field makes this an aggregate dependency holding all matching command services.
	 */
	@Requires
	private SCommandServiceInterface[] fCommandService;

	@Requires
	private SFrameworkServiceInterface fFrameworkService;

	@Requires
	private TCTTSServiceInterface fTTSService;

	@Requires
	private TCProductServiceInterface fProductService;

	// Explicit constructor with instantiate (iPojo)
	public BrireRelService(BundleContext aBundleContext) {
		// A null instance manager leaves all field and method flags false, so this instance works
		// on plain fields without interception.
		this(null, aBundleContext);
	}

	/**
	 * Private constructor hides service class implementation
	 * 
	 * @param aInstanceManager
	 *            the iPojo provided component instance manager
	 * @param aBundleContext
	 *            the osgi provided bundle context reference to access service
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
	private BrireRelService(InstanceManager aInstanceManager, BundleContext aBundleContext) {
		// provides access to instance manager and methods
		this._setInstanceManager(aInstanceManager);
		// This must follow _setInstanceManager, because the setter checks the field flag that call
		// sets; with a managed field the context goes to the instance manager through onSet rather
		// than into the plain field.
		this.__setfBundleContext(aBundleContext);

		// Every construction overwrites the shared instance, so the most recently constructed
		// service is the one getInstance returns.
		fBrireRelService = this;
	}

	/**
	 * This method provides the current service instance to external objects.
	 * 
	 * @return the current service instance, or null once the service is stopped
	 */
	public static synchronized BrireRelService getInstance() {
		return fBrireRelService;
	}

	/********************************
	 * iPojo code
	 *********************************/

	// iPojo use boolean
	private boolean __Flog;

	// iPojo use methods
	CascadingLoggerInterface __getlog() {
		// Unmanaged fields are read directly. Managed fields take their value from the instance
		// manager's onGet, so the plain field may never be written. The same pattern applies to
		// every accessor pair below.
		if (!this.__Flog) {
			return this.log;
		}

		return (CascadingLoggerInterface) this.__IM.onGet(this, "log");
	}

	void __setlog(CascadingLoggerInterface param) {
		if (!this.__Flog) {
			this.log = param;
			return;
		}
		this.__IM.onSet(this, "log", param);
	}

	// iPojo use boolean
	private boolean __FfBundleContext;

	// iPojo use methods
	BundleContext __getfBundleContext() {
		if (!this.__FfBundleContext) {
			return this.fBundleContext;
		}

		return (BundleContext) this.__IM.onGet(this, "fBundleContext");
	}

	void __setfBundleContext(BundleContext param) {
		if (!this.__FfBundleContext) {
			this.fBundleContext = param;
			return;
		}
		this.__IM.onSet(this, "fBundleContext", param);
	}

	// iPojo use boolean
	private boolean __FfApplicationControl;

	// iPojo use methods
	SApplicationControlInterface __getfApplicationControl() {
		if (!this.__FfApplicationControl) {
			return this.fApplicationControl;
		}

		return (SApplicationControlInterface) this.__IM.onGet(this, "fApplicationControl");
	}

	void __setfApplicationControl(SApplicationControlInterface param) {
		if (!this.__FfApplicationControl) {
			this.fApplicationControl = param;
			return;
		}
		this.__IM.onSet(this, "fApplicationControl", param);
	}

	// iPojo use boolean
	private boolean __FfCommandFilter;

	// iPojo use methods
	SCommandFilterInterface __getfCommandFilter() {
		if (!this.__FfCommandFilter) {
			return this.fCommandFilter;
		}

		return (SCommandFilterInterface) this.__IM.onGet(this, "fCommandFilter");
	}

	void __setfCommandFilter(SCommandFilterInterface param) {
		if (!this.__FfCommandFilter) {
			this.fCommandFilter = param;
			return;
		}
		this.__IM.onSet(this, "fCommandFilter", param);
	}

	// iPojo use boolean
	private boolean __FfInternetResource;

	// iPojo use methods
	boolean __getfInternetResource() {
		if (!this.__FfInternetResource) {
			return this.fInternetResource;
		}

		return (Boolean) this.__IM.onGet(this, "fInternetResource");
	}

	void __setfInternetResource(boolean param) {
		if (!this.__FfInternetResource) {
			this.fInternetResource = param;
			return;
		}
		// onSet takes an Object, so the primitive is boxed before it is handed over.
		Boolean ref = new Boolean(param);
		this.__IM.onSet(this, "fInternetResource", ref);
	}

	// iPojo use boolean
	private boolean __FfLogService;

	// iPojo use methods
	LogService __getfLogService() {
		if (!this.__FfLogService) {
			return this.fLogService;
		}

		return (LogService) this.__IM.onGet(this, "fLogService");
	}

	void __setfLogService(LogService param) {
		if (!this.__FfLogService) {
			this.fLogService = param;
			return;
		}
		this.__IM.onSet(this, "fLogService", param);
	}

	// iPojo use boolean
	private boolean __FfMainLibraryService;

	// iPojo use methods
	SMainLibraryServiceInterface __getfMainLibraryService() {
		if (!this.__FfMainLibraryService) {
			return this.fMainLibraryService;
		}

		return (SMainLibraryServiceInterface) this.__IM.onGet(this, "fMainLibraryService");
	}

	void __setfMainLibraryService(SMainLibraryServiceInterface param) {
		if (!this.__FfMainLibraryService) {
			this.fMainLibraryService = param;
			return;
		}
		this.__IM.onSet(this, "fMainLibraryService", param);
	}

	// iPojo use boolean
	private boolean __FfCommandService;

	// iPojo use methods
	SCommandServiceInterface[] __getfCommandService() {
		if (!this.__FfCommandService) {
			return this.fCommandService;
		}

		return (SCommandServiceInterface[]) this.__IM.onGet(this, "fCommandService");
	}

	void __setfCommandService(SCommandServiceInterface[] param) {
		if (!this.__FfCommandService) {
			this.fCommandService = param;
			return;
		}
		this.__IM.onSet(this, "fCommandService", param);
	}

	// iPojo use boolean
	private boolean __FfFrameworkService;

	// iPojo use methods
	SFrameworkServiceInterface __getfFrameworkService() {
		if (!this.__FfFrameworkService) {
			return this.fFrameworkService;
		}

		return (SFrameworkServiceInterface) this.__IM.onGet(this, "fFrameworkService");
	}

	void __setfFrameworkService(SFrameworkServiceInterface param) {
		if (!this.__FfFrameworkService) {
			this.fFrameworkService = param;
			return;
		}
		this.__IM.onSet(this, "fFrameworkService", param);
	}

	// iPojo use boolean
	private boolean __FfTTSService;

	// iPojo use methods
	TCTTSServiceInterface __getfTTSService() {
		if (!this.__FfTTSService) {
			return this.fTTSService;
		}

		return (TCTTSServiceInterface) this.__IM.onGet(this, "fTTSService");
	}

	void __setfTTSService(TCTTSServiceInterface param) {
		if (!this.__FfTTSService) {
			this.fTTSService = param;
			return;
		}
		this.__IM.onSet(this, "fTTSService", param);
	}

	// iPojo use boolean
	private boolean __FfProductService;

	// iPojo use methods
	TCProductServiceInterface __getfProductService() {
		if (!this.__FfProductService) {
			return this.fProductService;
		}

		return (TCProductServiceInterface) this.__IM.onGet(this, "fProductService");
	}

	void __setfProductService(TCProductServiceInterface param) {
		if (!this.__FfProductService) {
			this.fProductService = param;
			return;
		}
		this.__IM.onSet(this, "fProductService", param);
	}

	/**
	 * Returns null when the service was built with the public constructor.
	 */
	public ComponentInstance getComponentInstance() {
		return this.__IM;
	}

	private InstanceManager __IM;

	// iPojo use boolean
	private boolean __MgetApplicationControl;

	// iPojo use method, prefixed mangled name an emulation of super()
	private SApplicationControlInterface __M_getApplicationControl() {
		return this.__getfApplicationControl();
	} // __M_getApplicationControl end

	// iPojo use method
	@Override
	public SApplicationControlInterface getApplicationControl() {
		// Unmanaged methods run directly. Managed ones report entry, exit and any throwable to the
		// instance manager, and the throwable is rethrown unchanged. The same pattern applies to
		// every wrapper below.
		if (!this.__MgetApplicationControl) {
			return this.__M_getApplicationControl();
		}

		try {
			this.__IM.onEntry(this, "getApplicationControl", new Object[0] );
			SApplicationControlInterface result = this.__M_getApplicationControl();
			this.__IM.onExit(this, "getApplicationControl", result );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "getApplicationControl", __t);
			throw __t;
		}

	} // getApplicationControl end

	// iPojo use boolean
	private boolean __MaddApplication$java_lang_String$main_sit_tasks_app_SApplication;

	// iPojo use method
	private void __M_addApplication(String bundleSymbolicName, SApplication application) {
		this.__getfApplicationControl().addApplication(bundleSymbolicName, application);
	} // __M_addApplication end

	// iPojo use method
	public void addApplication(String bundleSymbolicName, SApplication application) {
		if (!this.__MaddApplication$java_lang_String$main_sit_tasks_app_SApplication) {
			this.__M_addApplication(bundleSymbolicName, application);
			return;
		}

		try {
			this.__IM.onEntry(this, "addApplication$java_lang_String$main_sit_tasks_app_SApplication", new Object[] {bundleSymbolicName,application} );
			this.__M_addApplication(bundleSymbolicName, application);
			this.__IM.onExit(this, "addApplication$java_lang_String$main_sit_tasks_app_SApplication", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "addApplication$java_lang_String$main_sit_tasks_app_SApplication", __t);
			throw __t;
		}

	} // addApplication end

	// iPojo use boolean
	private boolean __MstartMasterCommandThread$main_sit_tasks_app_SApplicationControlInterface;

	// iPojo use method
	private void __M_startMasterCommandThread(SApplicationControlInterface applicationControl) {
		this.__getfFrameworkService().startMasterCommandThread(applicationControl);
	} // __M_startMasterCommandThread end

	// iPojo use method
	public void startMasterCommandThread(SApplicationControlInterface applicationControl) {
		if (!this.__MstartMasterCommandThread$main_sit_tasks_app_SApplicationControlInterface) {
			this.__M_startMasterCommandThread(applicationControl);
			return;
		}

		try {
			this.__IM.onEntry(this, "startMasterCommandThread$main_sit_tasks_app_SApplicationControlInterface", new Object[] {applicationControl} );
			this.__M_startMasterCommandThread(applicationControl);
			this.__IM.onExit(this, "startMasterCommandThread$main_sit_tasks_app_SApplicationControlInterface", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "startMasterCommandThread$main_sit_tasks_app_SApplicationControlInterface", __t);
			throw __t;
		}

	} // startMasterCommandThread end

	// iPojo use boolean
	private boolean __MgetApplicationList;

	// iPojo use method, prefixed mangled name an emulation of super()
	private SApplicationListInterface __M_getApplicationList() {
		return this.__getfFrameworkService().getApplicationList();
	} // __M_getApplicationList end

	// iPojo use method
	public SApplicationListInterface getApplicationList() {
		if (!this.__MgetApplicationList) {
			return this.__M_getApplicationList();
		}

		try {
			this.__IM.onEntry(this, "getApplicationList", new Object[0] );
			SApplicationListInterface result = this.__M_getApplicationList();
			this.__IM.onExit(this, "getApplicationList", result );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "getApplicationList", __t);
			throw __t;
		}

	} // getApplicationList end

	// iPojo use boolean
	private boolean __MgetTTSControl;

	// iPojo use method, prefixed mangled name an emulation of super()
	private STTSControlInterface __M_getTTSControl() {
		return this.__getfFrameworkService().getTTSControl();
	} // __M_getTTSControl end

	// iPojo use method
	public STTSControlInterface getTTSControl() {
		if (!this.__MgetTTSControl) {
			return this.__M_getTTSControl();
		}

		try {
			this.__IM.onEntry(this, "getTTSControl", new Object[0] );
			STTSControlInterface result = this.__M_getTTSControl();
			this.__IM.onExit(this, "getTTSControl", result );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "getTTSControl", __t);
			throw __t;
		}

	} // getTTSControl end

	// iPojo use boolean
	private boolean __MgetAudioControl;

	// iPojo use method, prefixed mangled name an emulation of super()
	private SAudioControlInterface __M_getAudioControl() {
		return this.__getfFrameworkService().getAudioControl();
	} // __M_getAudioControl end

	// iPojo use method
	public SAudioControlInterface getAudioControl() {
		if (!this.__MgetAudioControl) {
			return this.__M_getAudioControl();
		}

		try {
			this.__IM.onEntry(this, "getAudioControl", new Object[0] );
			SAudioControlInterface result = this.__M_getAudioControl();
			this.__IM.onExit(this, "getAudioControl", result );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "getAudioControl", __t);
			throw __t;
		}

	} // getAudioControl end

	// iPojo use boolean
	private boolean __MgetDelayOperation;

	// iPojo use method, prefixed mangled name an emulation of super()
	private SDelayedOperationInterface __M_getDelayOperation() {
		return this.__getfFrameworkService().getNewDelayedOperation();
	} // __M_getDelayOperation end

	// iPojo use method
	public SDelayedOperationInterface getDelayOperation() {
		if (!this.__MgetDelayOperation) {
			return this.__M_getDelayOperation();
		}

		try {
			this.__IM.onEntry(this, "getDelayOperation", new Object[0] );
			SDelayedOperationInterface result = this.__M_getDelayOperation();
			this.__IM.onExit(this, "getDelayOperation", result );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "getDelayOperation", __t);
			throw __t;
		}

	} // getDelayOperation end

	// iPojo use boolean
	private boolean __McommandFilterSetCommandSource$main_kernal_SCommand;

	// iPojo use method
	private void __M_commandFilterSetCommandSource(SCommand command) {
		this.__getfCommandFilter().setCommandSource(command);
	} // __M_commandFilterSetCommandSource end

	// iPojo use method
	public void commandFilterSetCommandSource(SCommand command) {
		if (!this.__McommandFilterSetCommandSource$main_kernal_SCommand) {
			this.__M_commandFilterSetCommandSource(command);
			return;
		}

		try {
			this.__IM.onEntry(this, "commandFilterSetCommandSource$main_kernal_SCommand", new Object[] {command} );
			this.__M_commandFilterSetCommandSource(command);
			this.__IM.onExit(this, "commandFilterSetCommandSource$main_kernal_SCommand", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "commandFilterSetCommandSource$main_kernal_SCommand", __t);
			throw __t;
		}

	} // commandFilterSetCommandSource end

	// iPojo use boolean
	private boolean __McommandFilterProcess$main_kernal_SCommand;

	// iPojo use method
	private void __M_commandFilterProcess(SCommand command) {
		this.__getfCommandFilter().process(command);
	} // __M_commandFilterProcess end

	// iPojo use method
	public synchronized void commandFilterProcess(SCommand command) {
		// Only this filter entry point is synchronized, so calls to process on the filter are
		// serialized through this service instance.
		if (!this.__McommandFilterProcess$main_kernal_SCommand) {
			this.__M_commandFilterProcess(command);
			return;
		}

		try {
			this.__IM.onEntry(this, "commandFilterProcess$main_kernal_SCommand", new Object[] {command} );
			this.__M_commandFilterProcess(command);
			this.__IM.onExit(this, "commandFilterProcess$main_kernal_SCommand", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "commandFilterProcess$main_kernal_SCommand", __t);
			throw __t;
		}

	} // commandFilterProcess end

	// iPojo use boolean
	private boolean __Mstart;

	// iPojo use method
	@Validate
	private void __M_start() throws BundleException {
		// The logger is created first because the configuration error handler just below already
		// logs through it.
		this.__setlog(new LinkLogger(new TCBundleLogger(this.__getfBundleContext(), this.__getfLogService()), BrireRelService.class));
		// get the configuration prior to invoking any method that uses configuration
		// facilities
		try {
			SConfig.setConfiguration(new TCBundleConfig(this.__getfBundleContext()));
		} catch (TCBundleConfigException ex) {
			// A configuration failure is only logged, and start carries on with the remaining
			// steps.
			this.__getlog().error("Error in start method:\n" + ex);
		}

		this.__getfTTSService().initializeSystem();

		// The command filter methods rely on this assignment, so they must not be called before
		// start.
		this.__setfCommandFilter(this.__getfFrameworkService().getCommandFilter());

		// register a command listener with each command service
		for (int n = 0; n < this.__getfCommandService().length; n += 1) {
			// Each command service gets its own listener instance.
			this.__getfCommandService()[n].setCommandListener(new SCommandListener());
		}

		// assign the master audio control for the framework and applications
		try {
			SAudioControlHub.setMasterAudioControl(new SMasterAudioControl(this.__getlog()));
		} catch (Exception ex) {
			// A master audio failure is only logged; startup continues without it.
			this.__getlog().error("Error in start method in master audio:\n" + ex);
		}

		// getApplicationControl returns null until this assignment.
		this.__setfApplicationControl(new SOSGiApplicationControl(this.__getfBundleContext(), this.__getlog()));

		// These three steps read SConfig, so they must stay after the configuration is set.
		this.setInfoLevel();
		this.setTipLevel();

		this.conditionalSetProxyServer();

		// This must run before the isStartedWithResource reads below, because it is the step that
		// sets that flag.
		this.determineStartWithResource();

		// a start with a resource makes the startup internet check redundant
		boolean internetCheckRedundant = TCConfig.isStartedWithResource();

		SGlobalInfo.setSilentTaskSpeechMode(internetCheckRedundant);
		boolean scriptMode = TCConfig.isScriptMode();

		// wait for speech when started with an internet resource
		boolean speakWait = false;
		// speakWait is true only when the start argument is an internet resource.
		if (this.__getfInternetResource()) {
			speakWait = true;
		}

		// brief pause before the product message
		try {
			// An interrupt only ends the pause early; it is discarded.
			Thread.sleep(250);
		} catch (InterruptedException e) {
		}

		// the product tip message is only given on a normal interactive start
		String productTipMessage = "";
		// getProductTipMessage can advance the stored tip index and save the configuration, so it
		// is skipped on script and resource starts.
		if (!scriptMode) {
			if (!TCConfig.isStartedWithResource()) {
				productTipMessage = this.getProductTipMessage();
			}
		}

		// the product message is silent when started with a resource or in script mode
		if (internetCheckRedundant || scriptMode) {
			SGlobalInfo.startProductMessage(true, speakWait, productTipMessage);
		} else {
			SGlobalInfo.startProductMessage(false, speakWait, productTipMessage);
		}

		// startup internet check and periodic update check on a normal start
		if (!internetCheckRedundant && !scriptMode) {
			if (TCConfig.isStartupInternetCheckRequired()) {
				SInternetCheck.getInstance().checkWithMessage();
			}

			// This runs whether or not the startup check ran; checkForUpdates itself returns early
			// unless a connection was made this session.
			this.checkForUpdates();
		}

		TCTTSHub.muteFutureSpeak();
		this.__getfApplicationControl().start();

		SBatteryMonitoring.getInstance().startMonitoringTimer();

		// record the start with the library watchdog
		this.__getfMainLibraryService().getWatchdog().record(this.__getfBundleContext(), "Service started");

		this.__getlog().info("Service started");
	} // __M_start end

	// iPojo use method
	public void start() throws BundleException {
		if (!this.__Mstart) {
			this.__M_start();
			return;
		}

		try {
			this.__IM.onEntry(this, "start", new Object[0] );
			this.__M_start();
			this.__IM.onExit(this, "start", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "start", __t);
			throw __t;
		}

	} // start end

	// iPojo use boolean
	private boolean __Mstop;

	// iPojo use method
	@Invalidate
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
	private void __M_stop() {
		// Clearing the shared reference makes getInstance return null once the component is
		// invalidated.
		fBrireRelService = null;

		this.__getlog().info("Service stopped");
	} // __M_stop end

	// iPojo use method
	public void stop() {
		if (!this.__Mstop) {
			this.__M_stop();
			return;
		}

		try {
			this.__IM.onEntry(this, "stop", new Object[0] );
			this.__M_stop();
			this.__IM.onExit(this, "stop", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "stop", __t);
			throw __t;
		}

	} // stop end

	// iPojo use boolean
	private boolean __MconditionalSetProxyServer;

	// iPojo use method; sets the proxy system properties when the configuration
	// enables an HTTP proxy with a host and port
	private void __M_conditionalSetProxyServer() {
		String httpProxySet = SConfig.getProperty("httpProxySet");
		if (httpProxySet == null) {
			return;
		}

		// The check ignores case and surrounding spaces, so " TRUE " enables the proxy.
		httpProxySet = httpProxySet.trim().toLowerCase();
		if (!httpProxySet.equals("true")) {
			return;
		}

		String httpProxyHost = SConfig.getProperty("httpProxyHost");
		// Only a missing host or port stops here; a value that is blank after trimming is still
		// written to the system properties.
		if (httpProxyHost == null) {
			return;
		}

		httpProxyHost = httpProxyHost.trim();
		String httpProxyPort = SConfig.getProperty("httpProxyPort");
		if (httpProxyPort == null) {
			return;
		}
		httpProxyPort = httpProxyPort.trim();
		TCConfig.setSystemProperty("proxySet", "true");
		TCConfig.setSystemProperty("proxyHost", httpProxyHost);
		TCConfig.setSystemProperty("proxyPort", httpProxyPort);
	} // __M_conditionalSetProxyServer end

	// iPojo use method
	private void conditionalSetProxyServer() {
		if (!this.__MconditionalSetProxyServer) {
			this.__M_conditionalSetProxyServer();
			return;
		}

		try {
			this.__IM.onEntry(this, "conditionalSetProxyServer", new Object[0] );
			this.__M_conditionalSetProxyServer();
			this.__IM.onExit(this, "conditionalSetProxyServer", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "conditionalSetProxyServer", __t);
			throw __t;
		}

	} // conditionalSetProxyServer end

	// iPojo use boolean
	private boolean __MsetInfoLevel;

	// iPojo use method
	private void __M_setInfoLevel() {
		String infoLevelString = SConfig.getProperty("infoLevel");
		// A missing or blank level leaves the current info level unchanged. A value that is not an
		// integer is logged and also leaves it unchanged.
		if (infoLevelString != null) {
			infoLevelString = infoLevelString.trim();
			if (!infoLevelString.equals("")) {
				try {
					int infoLevel = Integer.parseInt(infoLevelString);
					SGlobalInfo.setInfoLevel(infoLevel);
				} catch (NumberFormatException ex) {
					this.__getlog().error("infoLevel formatting error! \n" + ex);
				}
			}
		}
	} // __M_setInfoLevel end

	// iPojo use method
	public void setInfoLevel() {
		if (!this.__MsetInfoLevel) {
			this.__M_setInfoLevel();
			return;
		}

		try {
			this.__IM.onEntry(this, "setInfoLevel", new Object[0] );
			this.__M_setInfoLevel();
			this.__IM.onExit(this, "setInfoLevel", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "setInfoLevel", __t);
			throw __t;
		}

	} // setInfoLevel end

	// iPojo use boolean
	private boolean __MsetTipLevel;

	// iPojo use method
	private void __M_setTipLevel() {
		String tipLevel = SConfig.getProperty("tipLevel");
		if (tipLevel == null) {
			SGlobalInfo.setTipLevel("some");
			return;
		}

		tipLevel = tipLevel.trim();
		// The match is case-sensitive after trimming, so "All" or any other value falls back to
		// "some".
		if (tipLevel.equals("all") || tipLevel.equals("some") || tipLevel.equals("none")) {
			SGlobalInfo.setTipLevel(tipLevel);
		} else {
			SGlobalInfo.setTipLevel("some");
		}
	} // __M_setTipLevel end

	// iPojo use method
	private void setTipLevel() {
		if (!this.__MsetTipLevel) {
			this.__M_setTipLevel();
			return;
		}

		try {
			this.__IM.onEntry(this, "setTipLevel", new Object[0] );
			this.__M_setTipLevel();
			this.__IM.onExit(this, "setTipLevel", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "setTipLevel", __t);
			throw __t;
		}

	} // setTipLevel end

	// iPojo use boolean
	private boolean __MdetermineStartWithResource;

	// iPojo use method; the first argument that is not an option is taken as the
	// start resource
	private void __M_determineStartWithResource() {
		try {
			// Only tc.arg0 through tc.arg9 are examined. The first argument that is present and
			// does not start with "-" decides the result.
			for (int n = 0; n < 10; n += 1) {
				String key = "tc.arg" + Integer.toString(n);
				String value = TCConfig.getArgProperty(key);

				if (value == null) {
					// A missing index is skipped, not treated as the end, so tc.arg3 is still
					// checked when tc.arg2 is absent.
					continue;
				}

				if (value.startsWith("-")) {
					continue;
				}

				// an argument starting with a scheme is a URL or URI reference to
				// an internet resource
				if (value.matches("^[a-z]{3,5}://.+$")) {
					this.__setfInternetResource(true);
				}

				TCConfig.setStartedWithResource(true);
				return;
			}
		} catch (Exception ex) {
			// On any exception the start counts as one without a resource.
			this.__getlog().error(ex);
			TCConfig.setStartedWithResource(false);
			return;
		}

		// No qualifying argument was found.
		TCConfig.setStartedWithResource(false);
	} // __M_determineStartWithResource end

	// iPojo use method
	private void determineStartWithResource() {
		if (!this.__MdetermineStartWithResource) {
			this.__M_determineStartWithResource();
			return;
		}

		try {
			this.__IM.onEntry(this, "determineStartWithResource", new Object[0] );
			this.__M_determineStartWithResource();
			this.__IM.onExit(this, "determineStartWithResource", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "determineStartWithResource", __t);
			throw __t;
		}

	} // determineStartWithResource end

	// iPojo use boolean
	private boolean __McheckForUpdates;

	// iPojo use method; when connected and the check date is due, checks for an
	// available update and schedules the next check
	private void __M_checkForUpdates() {
		TCVersion version = TCVersion.getInstance();
		String updateDatePropertyKey = "requiredUpdateCheckDate";
		try {
			// When there was no connection this session, nothing is saved, so the stored check
			// date stays as it was and the check stays due.
			if (!SInternetCheck.getInstance().isConnectedThisSession()) {
				return;
			}

			String requiredUpdateCheckDateFormat = SConfig.getProperty(updateDatePropertyKey);
			if (requiredUpdateCheckDateFormat == null) {
				// On the first run no check is made; the first check is scheduled 14 days ahead.
				this.saveRequiredUpdateCheckDate(updateDatePropertyKey, 14);
				return;
			}

			requiredUpdateCheckDateFormat = requiredUpdateCheckDateFormat.trim();
			if (requiredUpdateCheckDateFormat.equals("")) {
				this.saveRequiredUpdateCheckDate(updateDatePropertyKey, 14);
				return;
			}

			String todayDateFormat = SScheduleOperation.getInstance().getFutureDateFormat(0);
			boolean updateCheckRequired;
			try {
				updateCheckRequired = SScheduleOperation.getInstance().isOperationRequired(requiredUpdateCheckDateFormat, todayDateFormat);
			} catch (Exception ex) {
				this.__getlog().error("Error in checkForUpdates method:\n" + StackTrace.stackToString(ex));
				// An unreadable stored date is replaced by one 7 days ahead.
				this.saveRequiredUpdateCheckDate(updateDatePropertyKey, 7);
				return;
			}

			if (!updateCheckRequired) {
				return;
			}

			String updateMessage = null;
			boolean result = false;

			try {
				result = version.isUpdateAvailable(TCExtendedConfigProduct.getRemoteVersionURL());
			} catch (Exception ex) {
				this.__getlog().error("Error in checkForUpdates method:\n" + StackTrace.stackToString(ex));
				this.saveRequiredUpdateCheckDate(updateDatePropertyKey, 7);
				return;
			}

			// The message is built before the result is known, but it is only shown when an update
			// is available.
			updateMessage = TCTextProcessing.version(version.getUpdateMessage());

			if (!result) {
				// When no update is found, the next check is scheduled 14 days ahead.
				this.saveRequiredUpdateCheckDate(updateDatePropertyKey, 14);
				return;
			}

			SGlobalInfo.notificationMessage(updateMessage);
			TCTTSHub.speakAlways("You can check for updates and update from the manager tasks Help sub menu or from the " + TCConfigProduct.getTCBrandCaption() + " web site");
			// After an update is announced, the reminder comes back in 7 days.
			this.saveRequiredUpdateCheckDate(updateDatePropertyKey, 7);
		} catch (Exception ex) {
			// Any other failure also reschedules the check 7 days ahead.
			this.__getlog().error("Error in checkForUpdates method:\n" + StackTrace.stackToString(ex));
			this.saveRequiredUpdateCheckDate(updateDatePropertyKey, 7);
		}
	} // __M_checkForUpdates end

	// iPojo use method
	private void checkForUpdates() {
		if (!this.__McheckForUpdates) {
			this.__M_checkForUpdates();
			return;
		}

		try {
			this.__IM.onEntry(this, "checkForUpdates", new Object[0] );
			this.__M_checkForUpdates();
			this.__IM.onExit(this, "checkForUpdates", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "checkForUpdates", __t);
			throw __t;
		}

	} // checkForUpdates end

	// iPojo use boolean
	private boolean __MsaveRequiredUpdateCheckDate$java_lang_String$int;

	// iPojo use method; stores the date offsetDays from today under the key
	private void __M_saveRequiredUpdateCheckDate(String propertyKey, int offsetDays) {
		try {
			// An offset of 0 gives today's date, and 14 gives the date two weeks from today.
			String requiredUpdateCheckDateFormat = SScheduleOperation.getInstance().getFutureDateFormat(offsetDays);
			SConfig.setProperty(propertyKey, requiredUpdateCheckDateFormat);
			// Every call saves the whole configuration.
			SConfig.save();
		} catch (Exception ex) {
			this.__getlog().error("Error in saveRequiredUpdate method:\n" + ex);
		}
	} // __M_saveRequiredUpdateCheckDate end

	// iPojo use method
	private void saveRequiredUpdateCheckDate(String propertyKey, int offsetDays) {
		if (!this.__MsaveRequiredUpdateCheckDate$java_lang_String$int) {
			this.__M_saveRequiredUpdateCheckDate(propertyKey, offsetDays);
			return;
		}

		try {
			this.__IM.onEntry(this, "saveRequiredUpdateCheckDate$java_lang_String$int", new Object[] {propertyKey,new Integer(offsetDays)} );
			this.__M_saveRequiredUpdateCheckDate(propertyKey, offsetDays);
			this.__IM.onExit(this, "saveRequiredUpdateCheckDate$java_lang_String$int", null );
		} catch (Throwable __t) {
			this.__IM.onError(this, "saveRequiredUpdateCheckDate$java_lang_String$int", __t);
			throw __t;
		}

	} // saveRequiredUpdateCheckDate end

	// iPojo use boolean
	private boolean __MgetProductTipMessage;

	// iPojo use method, prefixed mangled name an emulation of super()
	private String __M_getProductTipMessage() {
		String propertyKey = "requiredProductDayTipsCheckDate";
		String requiredProductDayTipsCheckDateFormat = SConfig.getProperty(propertyKey);
		// With 0 days ahead, the date saved when a tip is due is today's date.
		int checkDaysAhead = 0;
		try {
			if (!this.isProductTipMessageRequired(requiredProductDayTipsCheckDateFormat, checkDaysAhead, propertyKey)) {
				return "";
			}

			return this.getNextTipMessage();
		} catch (Exception ex) {
			this.__getlog().error("Error in getProductTipMessage method:\n" + ex);
			// On failure the tip date is still saved as today, and no tip is shown.
			this.saveRequiredUpdateCheckDate(propertyKey, checkDaysAhead);
			return "";
		}
	} // __M_getProductTipMessage end

	// iPojo use method
	private String getProductTipMessage() {
		if (!this.__MgetProductTipMessage) {
			return this.__M_getProductTipMessage();
		}

		try {
			this.__IM.onEntry(this, "getProductTipMessage", new Object[0] );
			String result = this.__M_getProductTipMessage();
			this.__IM.onExit(this, "getProductTipMessage", result );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "getProductTipMessage", __t);
			throw __t;
		}

	} // getProductTipMessage end

	// iPojo use boolean
	private boolean __MisProductTipMessageRequired$java_lang_String$int$java_lang_String;

	// iPojo use method, prefixed mangled name an emulation of super()
	private boolean __M_isProductTipMessageRequired(String requiredOperationCheckDateFormat, int checkDaysAhead, String savePropertyKey) {
		// A missing or blank date counts as due: today's date is stored and true is returned.
		if (requiredOperationCheckDateFormat == null) {
			this.saveRequiredUpdateCheckDate(savePropertyKey, checkDaysAhead);
			return true;
		}

		requiredOperationCheckDateFormat = requiredOperationCheckDateFormat.trim();
		if (requiredOperationCheckDateFormat.equals("")) {
			this.saveRequiredUpdateCheckDate(savePropertyKey, checkDaysAhead);
			return true;
		}

		String todayDateFormat = SScheduleOperation.getInstance().getFutureDateFormat(0);
		boolean updateCheckRequired = SScheduleOperation.getInstance().isOperationRequired(requiredOperationCheckDateFormat, todayDateFormat);
		if (!updateCheckRequired) {
			// When the date is not yet due, false is returned and the stored date is left as it
			// was.
			return false;
		}

		// When the date is due, it is moved forward before true is returned, so the next call
		// compares against the new date.
		this.saveRequiredUpdateCheckDate(savePropertyKey, checkDaysAhead);
		return true;
	} // __M_isProductTipMessageRequired end

	// iPojo use method
	private boolean isProductTipMessageRequired(String requiredOperationCheckDateFormat, int checkDaysAhead, String savePropertyKey) {
		if (!this.__MisProductTipMessageRequired$java_lang_String$int$java_lang_String) {
			return this.__M_isProductTipMessageRequired(requiredOperationCheckDateFormat, checkDaysAhead, savePropertyKey);
		}

		try {
			this.__IM.onEntry(this, "isProductTipMessageRequired$java_lang_String$int$java_lang_String", new Object[] {requiredOperationCheckDateFormat,new Integer(checkDaysAhead),savePropertyKey} );
			boolean result = this.__M_isProductTipMessageRequired(requiredOperationCheckDateFormat, checkDaysAhead, savePropertyKey);
			this.__IM.onExit(this, "isProductTipMessageRequired$java_lang_String$int$java_lang_String", new Boolean(result) );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "isProductTipMessageRequired$java_lang_String$int$java_lang_String", __t);
			throw __t;
		}

	} // isProductTipMessageRequired end

	// iPojo use boolean
	private boolean __MisOperationPerformedToday$java_lang_String;

	// iPojo use method, prefixed mangled name an emulation of super()
	private boolean __M_isOperationPerformedToday(String requiredOperationCheckDateFormat) {
		if (requiredOperationCheckDateFormat == null) {
			// A missing or blank date counts as not performed today.
			return false;
		}

		requiredOperationCheckDateFormat = requiredOperationCheckDateFormat.trim();
		if (requiredOperationCheckDateFormat.equals("")) {
			return false;
		}

		String todayDateFormat = SScheduleOperation.getInstance().getFutureDateFormat(0);
		boolean operationPerformedToday = SScheduleOperation.getInstance().isOperationPerformedToday(requiredOperationCheckDateFormat, todayDateFormat);
		return operationPerformedToday;
	} // __M_isOperationPerformedToday end

	// iPojo use method
	private boolean isOperationPerformedToday(String requiredOperationCheckDateFormat) {
		if (!this.__MisOperationPerformedToday$java_lang_String) {
			return this.__M_isOperationPerformedToday(requiredOperationCheckDateFormat);
		}

		try {
			this.__IM.onEntry(this, "isOperationPerformedToday$java_lang_String", new Object[] {requiredOperationCheckDateFormat} );
			boolean result = this.__M_isOperationPerformedToday(requiredOperationCheckDateFormat);
			this.__IM.onExit(this, "isOperationPerformedToday$java_lang_String", new Boolean(result) );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "isOperationPerformedToday$java_lang_String", __t);
			throw __t;
		}

	} // isOperationPerformedToday end

	// iPojo use boolean
	private boolean __MgetNextTipMessage;

	// iPojo use method, prefixed mangled name an emulation of super(); returns the
	// next tip in turn, remembering the index in the configuration
	private String __M_getNextTipMessage() {
		try {
			String baseClusterDir;
			// Tips are read from the cluster directory when cluster profile updates are supported,
			// and from the working directory otherwise.
			if (TCConfig.isClustersProfileUpdateSupported()) {
				baseClusterDir = TCConfig.getClusterDirectory();
			} else {
				baseClusterDir = TCConfig.getSystemProperty("user.dir");
			}

			String profile = TCConfig.getTCProfile();
			String[] tips = SProductTipInfo.getProductDayTips(baseClusterDir, profile);
			if (tips.length == 0) {
				// With no tips, the stored index is left unchanged.
				return "";
			}

			String tipIndexPropertyKey = "tipsIndex";
			String tipsIndexString = SConfig.getProperty(tipIndexPropertyKey);
			int tipsIndex = 0;
			if (tipsIndexString != null) {
				tipsIndexString = tipsIndexString.trim();
				// The stored index is advanced by one and wraps to 0 after the last tip. With 3
				// tips, a stored "2" becomes 0 and a stored "0" becomes 1; with no stored index
				// the first tip is used.
				tipsIndex = Integer.parseInt(tipsIndexString) + 1;
				if (tipsIndex > tips.length - 1) {
					tipsIndex = 0;
				}
			}

			// The index is saved before the tip is returned, so each call moves on to the next
			// tip.
			SConfig.setProperty(tipIndexPropertyKey, Integer.toString(tipsIndex));
			SConfig.save();
			return tips[tipsIndex];
		} catch (Exception ex) {
			this.__getlog().error("Error in getNextTipMessage method:\n" + ex);
			return "";
		}
	} // __M_getNextTipMessage end

	// iPojo use method
	public String getNextTipMessage() {
		if (!this.__MgetNextTipMessage) {
			return this.__M_getNextTipMessage();
		}

		try {
			this.__IM.onEntry(this, "getNextTipMessage", new Object[0] );
			String result = this.__M_getNextTipMessage();
			this.__IM.onExit(this, "getNextTipMessage", result );
			return result;
		} catch (Throwable __t) {
			this.__IM.onError(this, "getNextTipMessage", __t);
			throw __t;
		}

	} // getNextTipMessage end

	// The iPojo assignment defaults begin
	private void _setInstanceManager(InstanceManager aInstanceManager) {

		// Exit here if the instance manager is null so no assignment is made.

		if (aInstanceManager == null) {
			return;
		}

		// The flags below stay false unless the instance manager lists the name. A null manager or
		// a null set therefore leaves every accessor on its plain field and every method running
		// directly.
		this.__IM = aInstanceManager;

		Set lSet;

		// flag the fields managed by the instance manager
		lSet = this.__IM.getRegistredFields();
		// A field missing from the set keeps its flag false and stays a plain field.
		if (lSet != null) {
			if (lSet.contains("fApplicationControl")) {
				this.__FfApplicationControl = true;
			}
			if (lSet.contains("fBundleContext")) {
				this.__FfBundleContext = true;
			}
			if (lSet.contains("fCommandFilter")) {
				this.__FfCommandFilter = true;
			}
			if (lSet.contains("fCommandService")) {
				this.__FfCommandService = true;
			}
			if (lSet.contains("fFrameworkService")) {
				this.__FfFrameworkService = true;
			}
			if (lSet.contains("fInternetResource")) {
				this.__FfInternetResource = true;
			}
			if (lSet.contains("fLogService")) {
				this.__FfLogService = true;
			}
			if (lSet.contains("fMainLibraryService")) {
				this.__FfMainLibraryService = true;
			}
			if (lSet.contains("fProductService")) {
				this.__FfProductService = true;
			}
			if (lSet.contains("fTTSService")) {
				this.__FfTTSService = true;
			}
			if (lSet.contains("log")) {
				this.__Flog = true;
			}
		}

		// flag the methods managed by the instance manager
		lSet = this.__IM.getRegistredMethods();
		// A method missing from the set keeps its flag false and runs without entry and exit
		// callbacks.
		if (lSet != null) {
			if (lSet.contains("getApplicationControl")) {
				this.__MgetApplicationControl = true;
			}
			if (lSet.contains("addApplication$java_lang_String$main_sit_tasks_app_SApplication")) {
				this.__MaddApplication$java_lang_String$main_sit_tasks_app_SApplication = true;
			}
			if (lSet.contains("startMasterCommandThread$main_sit_tasks_app_SApplicationControlInterface")) {
				this.__MstartMasterCommandThread$main_sit_tasks_app_SApplicationControlInterface = true;
			}
			if (lSet.contains("getApplicationList")) {
				this.__MgetApplicationList = true;
			}
			if (lSet.contains("getTTSControl")) {
				this.__MgetTTSControl = true;
			}
			if (lSet.contains("getAudioControl")) {
				this.__MgetAudioControl = true;
			}
			if (lSet.contains("getDelayOperation")) {
				this.__MgetDelayOperation = true;
			}
			if (lSet.contains("commandFilterSetCommandSource$main_kernal_SCommand")) {
				this.__McommandFilterSetCommandSource$main_kernal_SCommand = true;
			}
			if (lSet.contains("commandFilterProcess$main_kernal_SCommand")) {
				this.__McommandFilterProcess$main_kernal_SCommand = true;
			}
			if (lSet.contains("start")) {
				this.__Mstart = true;
			}
			if (lSet.contains("stop")) {
				this.__Mstop = true;
			}
			if (lSet.contains("conditionalSetProxyServer")) {
				this.__MconditionalSetProxyServer = true;
			}
			if (lSet.contains("setInfoLevel")) {
				this.__MsetInfoLevel = true;
			}
			if (lSet.contains("setTipLevel")) {
				this.__MsetTipLevel = true;
			}
			if (lSet.contains("determineStartWithResource")) {
				this.__MdetermineStartWithResource = true;
			}
			if (lSet.contains("checkForUpdates")) {
				this.__McheckForUpdates = true;
			}
			if (lSet.contains("saveRequiredUpdateCheckDate$java_lang_String$int")) {
				this.__MsaveRequiredUpdateCheckDate$java_lang_String$int = true;
			}
			if (lSet.contains("getProductTipMessage")) {
				this.__MgetProductTipMessage = true;
			}
			if (lSet.contains("isProductTipMessageRequired$java_lang_String$int$java_lang_String")) {
				this.__MisProductTipMessageRequired$java_lang_String$int$java_lang_String = true;
			}
			if (lSet.contains("isOperationPerformedToday$java_lang_String")) {
				this.__MisOperationPerformedToday$java_lang_String = true;
			}
			if (lSet.contains("getNextTipMessage")) {
				this.__MgetNextTipMessage = true;
			}
		}
	}

	// The iPojo assignment defaults end
}
