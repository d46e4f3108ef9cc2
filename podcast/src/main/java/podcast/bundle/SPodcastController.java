package podcast.bundle;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigDirectories;
import core.support.TCBundleConfigException;

import downloadManager.bundle.service.SDownloadManagerServiceInterface;

import briveFen.bundle.service.SBriveFenServiceInterface;

import global.bundle.service.SGlobalServiceInterface;

import java.util.Set;

import listener.bundle.service.SListenerServiceInterface;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.common.SGlobalInfo;
import main.hub.SCommandFilterHub;
import main.kernal.SDelayedOperationInterface;
import main.services.SFrameworkServiceInterface;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationIdentities;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.services.SAudioPlayerPluginServiceInterface;
import media.services.SGarneVikServiceInterface;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

import podcast.SAPodcast;

import brireRel.bundle.service.BrireRelServiceInterface;

import selbeMex.hub.TCTTSHub;

@Component
@Instantiate
public class SPodcastController implements Pojo {

	private InstanceManager __IM;
	/* The log */
	private CascadingLoggerInterface log;
	private static SPodcastController fPodcastController;
	/* The bundle context */
	private BundleContext fBundleContext;
	/* String symbolic bundle name */
	private String fBundleSymbolicName;
	/* The main application */
	private SApplication fApplication;
	/* The application start timer */
	private SDelayedOperationInterface fdotApplicationTimer;
	/* Application operation */
	private ApplicationOperation fApplicationOperation;
	/* The log service. */
	@Requires
	private LogService fLogService;
	@Requires
	private SMainLibraryServiceInterface mainService;
	/* Framework service */
	@Requires
	private SFrameworkServiceInterface fFrameworkService;
	/* Global service */
	@Requires
	private SGlobalServiceInterface fGlobalService;
	/* Listener service */
	@Requires
	private SListenerServiceInterface fListenerService;
	/* Finder service */
	@Requires
	private SBriveFenServiceInterface fBriveFenService;
	/* Download manager service */
	@Requires
	private SDownloadManagerServiceInterface fDownloadManagerService;
	/* Audio player plugin service */
	@Requires(proxy = false, nullable = false, optional = true)
	private SAudioPlayerPluginServiceInterface fAudioPlayerPluginService;
	/* SpeakOn Controller service */
	@Requires
	private BrireRelServiceInterface fBrireRelService;
	/* Combined Player Service */
	@Requires
	private SGarneVikServiceInterface fGarneVikService;

	@SuppressWarnings("all")
	public SPodcastController(final BundleContext paramBundleContext) {
		this(null, paramBundleContext);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
	private SPodcastController(InstanceManager __IM, final BundleContext paramBundleContext) {
		this._setInstanceManager(__IM);
		__setfBundleContext(paramBundleContext);
		fPodcastController = this;
	}

	public synchronized static SPodcastController getInstance() {
		return fPodcastController;
	}

	public SGlobalServiceInterface getGlobalService() {
		if (!__MgetGlobalService) {
			return __M_getGlobalService();
		}
		try {
			__IM.onEntry(this, "getGlobalService", new Object[0]);
			final SGlobalServiceInterface service = __M_getGlobalService();
			__IM.onExit(this, "getGlobalService", service);
			return service;
		} catch (final Throwable e) {
			__IM.onError(this, "getGlobalService", e);
			throw e;
		}
	}

	private SGlobalServiceInterface __M_getGlobalService() {
		return __getfGlobalService();
	}

	public SListenerServiceInterface getListenerService() {
		if (!__MgetListenerService) {
			return __M_getListenerService();
		}
		try {
			__IM.onEntry(this, "getListenerService", new Object[0]);
			final SListenerServiceInterface service = __M_getListenerService();
			__IM.onExit(this, "getListenerService", service);
			return service;
		} catch (final Throwable e) {
			__IM.onError(this, "getListenerService", e);
			throw e;
		}
	}

	private SListenerServiceInterface __M_getListenerService() {
		return __getfListenerService();
	}

	public SBriveFenServiceInterface getBriveFenService() {
		if (!__MgetBriveFenService) {
			return __M_getBriveFenService();
		}
		try {
			__IM.onEntry(this, "getBriveFenService", new Object[0]);
			final SBriveFenServiceInterface service = __M_getBriveFenService();
			__IM.onExit(this, "getBriveFenService", service);
			return service;
		} catch (final Throwable e) {
			__IM.onError(this, "getBriveFenService", e);
			throw e;
		}
	}

	private SBriveFenServiceInterface __M_getBriveFenService() {
		return __getfBriveFenService();
	}

	public SDownloadManagerServiceInterface getDownloadManagerService() {
		if (!__MgetDownloadManagerService) {
			return __M_getDownloadManagerService();
		}
		try {
			__IM.onEntry(this, "getDownloadManagerService", new Object[0]);
			final SDownloadManagerServiceInterface service = __M_getDownloadManagerService();
			__IM.onExit(this, "getDownloadManagerService", service);
			return service;
		} catch (final Throwable e) {
			__IM.onError(this, "getDownloadManagerService", e);
			throw e;
		}
	}

	private SDownloadManagerServiceInterface __M_getDownloadManagerService() {
		return __getfDownloadManagerService();
	}

	public SAudioPlayerPluginServiceInterface getAudioPlayerPluginService() {
		if (!__MgetAudioPlayerPluginService) {
			return __M_getAudioPlayerPluginService();
		}
		try {
			__IM.onEntry(this, "getAudioPlayerPluginService", new Object[0]);
			final SAudioPlayerPluginServiceInterface service = __M_getAudioPlayerPluginService();
			__IM.onExit(this, "getAudioPlayerPluginService", service);
			return service;
		} catch (final Throwable e) {
			__IM.onError(this, "getAudioPlayerPluginService", e);
			throw e;
		}
	}

	private SAudioPlayerPluginServiceInterface __M_getAudioPlayerPluginService() {
		return __getfAudioPlayerPluginService();
	}

	public SGarneVikServiceInterface getGarneVikService() {
		if (!__MgetGarneVikService) {
			return __M_getGarneVikService();
		}
		try {
			__IM.onEntry(this, "getGarneVikService", new Object[0]);
			final SGarneVikServiceInterface service = __M_getGarneVikService();
			__IM.onExit(this, "getGarneVikService", service);
			return service;
		} catch (final Throwable e) {
			__IM.onError(this, "getGarneVikService", e);
			throw e;
		}
	}

	private SGarneVikServiceInterface __M_getGarneVikService() {
		return __getfGarneVikService();
	}

	public void start() {
		if (!__Mstart) {
			__M_start();
			return;
		}
		try {
			__IM.onEntry(this, "start", new Object[0]);
			__M_start();
			__IM.onExit(this, "start", null);
		} catch (final Throwable e) {
			__IM.onError(this, "start", e);
			throw e;
		}
	}

	@SuppressWarnings("all")
	@Validate
	private void __M_start() {
		/* Create main log */
		__setlog(new LinkLogger(new TCBundleLogger(__getfBundleContext(), __getfLogService()), SPodcastController.class));
		try {
			/*
			 * Using default application parameters transfer class to get
			 * application file name
			 */
			final TCBundleConfig bundleConfig = new TCBundleConfig(__getfBundleContext());
			final String applicationFileName = SApplicationParametersTransfer.getApplicationName();
			TCBundleConfigDirectories.generateApplicationDirectories(bundleConfig,
					SApplicationIdentities.nameAddUnderline(applicationFileName));
			SRef.setBundleConfig(bundleConfig);
			/* Operation which prepares and starts the main application */
			__setfApplicationOperation(new ApplicationOperation());
			/* Start the main application via a delayed operation */
			__setfdotApplicationTimer(__getfFrameworkService().getNewDelayedOperation());
			SCommandFilterHub.setIgnoreStartApplicationCommand(true);
			__getfdotApplicationTimer().action(50, __getfApplicationOperation(), '\u0001', '\u0001', null, false);
			__getlog().info("Controller started");
		} catch (final Exception ex) {
			SCommandFilterHub.setIgnoreStartApplicationCommand(false);
			__getlog().error("Can't start " + SApplicationParametersTransfer.getApplicationName()
					+ " application\n" + ex.toString());
		}
	}

	private void startApplication() {
		if (!__MstartApplication) {
			__M_startApplication();
			return;
		}
		try {
			__IM.onEntry(this, "startApplication", new Object[0]);
			__M_startApplication();
			__IM.onExit(this, "startApplication", null);
		} catch (final Throwable e) {
			__IM.onError(this, "startApplication", e);
			throw e;
		}
	}

	private void __M_startApplication() {
		try {
			__setfBundleSymbolicName(__getfBundleContext().getBundle().getSymbolicName());
			/* Get application control */
			final SApplicationControlInterface applicationControl = __getfBrireRelService()
					.getApplicationControl();
			__setfApplication(new SAPodcast(applicationControl, __getfBundleContext(), __getlog()));
			applicationControl.addApplication(__getfBundleSymbolicName(), __getfApplication());
			TCTTSHub.disableSetSpeakAndCancel(true, true);
			if (!TCConfig.isStartedWithResource()) {
				TCTTSHub.speakAsyncAlways("Ready");
			}
		} finally {
			TCTTSHub.disableSetSpeakAndCancel(false);
			SCommandFilterHub.setIgnoreStartApplicationCommand(false);
			SGlobalInfo.setSilentTaskSpeechMode(false);
			TCConfig.setStartedWithResource(false);
		}
	}

	public void stop() {
		if (!__Mstop) {
			__M_stop();
			return;
		}
		try {
			__IM.onEntry(this, "stop", new Object[0]);
			__M_stop();
			__IM.onExit(this, "stop", null);
		} catch (final Throwable e) {
			__IM.onError(this, "stop", e);
			throw e;
		}
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
	@Invalidate
	private void __M_stop() {
		try {
			final TCBundleConfig bundleConfig = SRef.getBundleConfig();
			if (bundleConfig != null) {
				bundleConfig.save();
			}
		} catch (final TCBundleConfigException ex) {
			__getlog().error(ex);
		}
		if (__getfApplication() != null) {
			__getfApplication().onStop();
			final SApplicationControlInterface applicationControl = __getfBrireRelService().getApplicationControl();
			applicationControl.removeApplication(__getfBundleSymbolicName());
			applicationControl.infoCurrentApplication();
			__setfApplication(null);
		}
		fPodcastController = null;
		__getlog().info("Controller stopped");
	}

	/*****************************************
	 * iPOJO HANDLING *
	 *****************************************/

	private class ApplicationOperation implements TCOperationInterface {

		@Override
		public boolean action() {
			SPodcastController.this.startApplication();
			return true;
		}
	}

	public ComponentInstance getComponentInstance() {
		return this.__IM;
	}

	@SuppressWarnings("all")
	void __setlog(final CascadingLoggerInterface log) {
		if (!__Flog) {
			this.log = log;
		} else {
			__IM.onSet(this, "log", log);
		}
	}

	@SuppressWarnings("all")
	CascadingLoggerInterface __getlog() {
		if (!__Flog) {
			return this.log;
		} else {
			return (CascadingLoggerInterface) __IM.onGet(this, "log");
		}
	}

	@SuppressWarnings("all")
	void __setfBundleContext(final BundleContext fBundleContext) {
		if (!__FfBundleContext) {
			this.fBundleContext = fBundleContext;
		} else {
			__IM.onSet(this, "fBundleContext", fBundleContext);
		}
	}

	@SuppressWarnings("all")
	BundleContext __getfBundleContext() {
		if (!__FfBundleContext) {
			return this.fBundleContext;
		} else {
			return (BundleContext) __IM.onGet(this, "fBundleContext");
		}
	}

	@SuppressWarnings("all")
	void __setfBundleSymbolicName(final String fBundleSymbolicName) {
		if (!__FfBundleSymbolicName) {
			this.fBundleSymbolicName = fBundleSymbolicName;
		} else {
			__IM.onSet(this, "fBundleSymbolicName", fBundleSymbolicName);
		}
	}

	@SuppressWarnings("all")
	String __getfBundleSymbolicName() {
		if (!__FfBundleSymbolicName) {
			return this.fBundleSymbolicName;
		} else {
			return (String) __IM.onGet(this, "fBundleSymbolicName");
		}
	}

	@SuppressWarnings("all")
	void __setfApplication(final SApplication fApplication) {
		if (!__FfApplication) {
			this.fApplication = fApplication;
		} else {
			__IM.onSet(this, "fApplication", fApplication);
		}
	}

	@SuppressWarnings("all")
	SApplication __getfApplication() {
		if (!__FfApplication) {
			return this.fApplication;
		} else {
			return (SApplication) __IM.onGet(this, "fApplication");
		}
	}

	@SuppressWarnings("all")
	void __setfdotApplicationTimer(final SDelayedOperationInterface fdotApplicationTimer) {
		if (!__FfdotApplicationTimer) {
			this.fdotApplicationTimer = fdotApplicationTimer;
		} else {
			__IM.onSet(this, "fdotApplicationTimer", fdotApplicationTimer);
		}
	}

	@SuppressWarnings("all")
	SDelayedOperationInterface __getfdotApplicationTimer() {
		if (!__FfdotApplicationTimer) {
			return this.fdotApplicationTimer;
		} else {
			return (SDelayedOperationInterface) __IM.onGet(this, "fdotApplicationTimer");
		}
	}

	@SuppressWarnings("all")
	void __setfApplicationOperation(final ApplicationOperation fApplicationOperation) {
		if (!__FfApplicationOperation) {
			this.fApplicationOperation = fApplicationOperation;
		} else {
			__IM.onSet(this, "fApplicationOperation", fApplicationOperation);
		}
	}

	@SuppressWarnings("all")
	ApplicationOperation __getfApplicationOperation() {
		if (!__FfApplicationOperation) {
			return this.fApplicationOperation;
		} else {
			return (ApplicationOperation) __IM.onGet(this, "fApplicationOperation");
		}
	}

	@SuppressWarnings("all")
	void __setfLogService(final LogService fLogService) {
		if (!__FfLogService) {
			this.fLogService = fLogService;
		} else {
			__IM.onSet(this, "fLogService", fLogService);
		}
	}

	@SuppressWarnings("all")
	LogService __getfLogService() {
		if (!__FfLogService) {
			return this.fLogService;
		} else {
			return (LogService) __IM.onGet(this, "fLogService");
		}
	}

	@SuppressWarnings("all")
	void __setmainService(final SMainLibraryServiceInterface mainService) {
		if (!__FmainService) {
			this.mainService = mainService;
		} else {
			__IM.onSet(this, "mainService", mainService);
		}
	}

	@SuppressWarnings("all")
	SMainLibraryServiceInterface __getmainService() {
		if (!__FmainService) {
			return this.mainService;
		} else {
			return (SMainLibraryServiceInterface) __IM.onGet(this, "mainService");
		}
	}

	@SuppressWarnings("all")
	void __setfFrameworkService(final SFrameworkServiceInterface fFrameworkService) {
		if (!__FfFrameworkService) {
			this.fFrameworkService = fFrameworkService;
		} else {
			__IM.onSet(this, "fFrameworkService", fFrameworkService);
		}
	}

	@SuppressWarnings("all")
	SFrameworkServiceInterface __getfFrameworkService() {
		if (!__FfFrameworkService) {
			return this.fFrameworkService;
		} else {
			return (SFrameworkServiceInterface) __IM.onGet(this, "fFrameworkService");
		}
	}

	@SuppressWarnings("all")
	void __setfGlobalService(final SGlobalServiceInterface fGlobalService) {
		if (!__FfGlobalService) {
			this.fGlobalService = fGlobalService;
		} else {
			__IM.onSet(this, "fGlobalService", fGlobalService);
		}
	}

	@SuppressWarnings("all")
	SGlobalServiceInterface __getfGlobalService() {
		if (!__FfGlobalService) {
			return this.fGlobalService;
		} else {
			return (SGlobalServiceInterface) __IM.onGet(this, "fGlobalService");
		}
	}

	@SuppressWarnings("all")
	void __setfListenerService(final SListenerServiceInterface fListenerService) {
		if (!__FfListenerService) {
			this.fListenerService = fListenerService;
		} else {
			__IM.onSet(this, "fListenerService", fListenerService);
		}
	}

	@SuppressWarnings("all")
	SListenerServiceInterface __getfListenerService() {
		if (!__FfListenerService) {
			return this.fListenerService;
		} else {
			return (SListenerServiceInterface) __IM.onGet(this, "fListenerService");
		}
	}

	@SuppressWarnings("all")
	void __setfBriveFenService(final SBriveFenServiceInterface fBriveFenService) {
		if (!__FfBriveFenService) {
			this.fBriveFenService = fBriveFenService;
		} else {
			__IM.onSet(this, "fBriveFenService", fBriveFenService);
		}
	}

	@SuppressWarnings("all")
	SBriveFenServiceInterface __getfBriveFenService() {
		if (!__FfBriveFenService) {
			return this.fBriveFenService;
		} else {
			return (SBriveFenServiceInterface) __IM.onGet(this, "fBriveFenService");
		}
	}

	@SuppressWarnings("all")
	void __setfDownloadManagerService(final SDownloadManagerServiceInterface fDownloadManagerService) {
		if (!__FfDownloadManagerService) {
			this.fDownloadManagerService = fDownloadManagerService;
		} else {
			__IM.onSet(this, "fDownloadManagerService", fDownloadManagerService);
		}
	}

	@SuppressWarnings("all")
	SDownloadManagerServiceInterface __getfDownloadManagerService() {
		if (!__FfDownloadManagerService) {
			return this.fDownloadManagerService;
		} else {
			return (SDownloadManagerServiceInterface) __IM.onGet(this, "fDownloadManagerService");
		}
	}

	@SuppressWarnings("all")
	void __setfAudioPlayerPluginService(final SAudioPlayerPluginServiceInterface fAudioPlayerPluginService) {
		if (!__FfAudioPlayerPluginService) {
			this.fAudioPlayerPluginService = fAudioPlayerPluginService;
		} else {
			__IM.onSet(this, "fAudioPlayerPluginService", fAudioPlayerPluginService);
		}
	}

	@SuppressWarnings("all")
	SAudioPlayerPluginServiceInterface __getfAudioPlayerPluginService() {
		if (!__FfAudioPlayerPluginService) {
			return this.fAudioPlayerPluginService;
		} else {
			return (SAudioPlayerPluginServiceInterface) __IM.onGet(this, "fAudioPlayerPluginService");
		}
	}

	@SuppressWarnings("all")
	void __setfBrireRelService(final BrireRelServiceInterface fBrireRelService) {
		if (!__FfBrireRelService) {
			this.fBrireRelService = fBrireRelService;
		} else {
			__IM.onSet(this, "fBrireRelService", fBrireRelService);
		}
	}

	@SuppressWarnings("all")
	BrireRelServiceInterface __getfBrireRelService() {
		if (!__FfBrireRelService) {
			return this.fBrireRelService;
		} else {
			return (BrireRelServiceInterface) __IM.onGet(this, "fBrireRelService");
		}
	}

	@SuppressWarnings("all")
	void __setfGarneVikService(final SGarneVikServiceInterface fGarneVikService) {
		if (!__FfGarneVikService) {
			this.fGarneVikService = fGarneVikService;
		} else {
			__IM.onSet(this, "fGarneVikService", fGarneVikService);
		}
	}

	@SuppressWarnings("all")
	SGarneVikServiceInterface __getfGarneVikService() {
		if (!__FfGarneVikService) {
			return this.fGarneVikService;
		} else {
			return (SGarneVikServiceInterface) __IM.onGet(this, "fGarneVikService");
		}
	}

	@SuppressWarnings("all")
	private boolean __Flog;
	@SuppressWarnings("all")
	private boolean __FfBundleContext;
	@SuppressWarnings("all")
	private boolean __FfBundleSymbolicName;
	@SuppressWarnings("all")
	private boolean __FfApplication;
	@SuppressWarnings("all")
	private boolean __FfdotApplicationTimer;
	@SuppressWarnings("all")
	private boolean __FfApplicationOperation;
	@SuppressWarnings("all")
	private boolean __FfLogService;
	@SuppressWarnings("all")
	private boolean __FmainService;
	@SuppressWarnings("all")
	private boolean __FfFrameworkService;
	@SuppressWarnings("all")
	private boolean __FfGlobalService;
	@SuppressWarnings("all")
	private boolean __FfListenerService;
	@SuppressWarnings("all")
	private boolean __FfBriveFenService;
	@SuppressWarnings("all")
	private boolean __FfDownloadManagerService;
	@SuppressWarnings("all")
	private boolean __FfAudioPlayerPluginService;
	@SuppressWarnings("all")
	private boolean __FfBrireRelService;
	@SuppressWarnings("all")
	private boolean __FfGarneVikService;
	@SuppressWarnings("all")
	private boolean __MgetGlobalService;
	@SuppressWarnings("all")
	private boolean __MgetListenerService;
	@SuppressWarnings("all")
	private boolean __MgetBriveFenService;
	@SuppressWarnings("all")
	private boolean __MgetDownloadManagerService;
	@SuppressWarnings("all")
	private boolean __MgetAudioPlayerPluginService;
	@SuppressWarnings("all")
	private boolean __MgetGarneVikService;
	@SuppressWarnings("all")
	private boolean __Mstart;
	@SuppressWarnings("all")
	private boolean __MstartApplication;
	@SuppressWarnings("all")
	private boolean __Mstop;

	private void _setInstanceManager(InstanceManager manager) {
		if (manager == null) {
			return;
		}
		this.__IM = manager;
		Set fieldSet = this.__IM.getRegistredFields();
		if (fieldSet != null) {
			if (fieldSet.contains("fApplication")) {
				__FfApplication = true;
			}
			if (fieldSet.contains("fApplicationOperation")) {
				__FfApplicationOperation = true;
			}
			if (fieldSet.contains("fAudioPlayerPluginService")) {
				__FfAudioPlayerPluginService = true;
			}
			if (fieldSet.contains("fBundleContext")) {
				__FfBundleContext = true;
			}
			if (fieldSet.contains("fBundleSymbolicName")) {
				__FfBundleSymbolicName = true;
			}
			if (fieldSet.contains("fGarneVikService")) {
				__FfGarneVikService = true;
			}
			if (fieldSet.contains("fDownloadManagerService")) {
				__FfDownloadManagerService = true;
			}
			if (fieldSet.contains("fBriveFenService")) {
				__FfBriveFenService = true;
			}
			if (fieldSet.contains("fFrameworkService")) {
				__FfFrameworkService = true;
			}
			if (fieldSet.contains("fGlobalService")) {
				__FfGlobalService = true;
			}
			if (fieldSet.contains("fListenerService")) {
				__FfListenerService = true;
			}
			if (fieldSet.contains("fLogService")) {
				__FfLogService = true;
			}
			if (fieldSet.contains("fBrireRelService")) {
				__FfBrireRelService = true;
			}
			if (fieldSet.contains("fdotApplicationTimer")) {
				__FfdotApplicationTimer = true;
			}
			if (fieldSet.contains("log")) {
				__Flog = true;
			}
			if (fieldSet.contains("mainService")) {
				__FmainService = true;
			}
		}
		Set methodSet = this.__IM.getRegistredMethods();
		if (methodSet != null) {
			if (methodSet.contains("getGlobalService")) {
				__MgetGlobalService = true;
			}
			if (methodSet.contains("getListenerService")) {
				__MgetListenerService = true;
			}
			if (methodSet.contains("getBriveFenService")) {
				__MgetBriveFenService = true;
			}
			if (methodSet.contains("getDownloadManagerService")) {
				__MgetDownloadManagerService = true;
			}
			if (methodSet.contains("getAudioPlayerPluginService")) {
				__MgetAudioPlayerPluginService = true;
			}
			if (methodSet.contains("getGarneVikService")) {
				__MgetGarneVikService = true;
			}
			if (methodSet.contains("start")) {
				__Mstart = true;
			}
			if (methodSet.contains("startApplication")) {
				__MstartApplication = true;
			}
			if (methodSet.contains("stop")) {
				__Mstop = true;
			}
		}
	}

}
