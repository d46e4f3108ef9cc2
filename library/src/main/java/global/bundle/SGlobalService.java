/*
 * Supplies the global settings, tools and help menu lists, decides whether a given bundle needs
 * the global menu, and hands out the framework shutdown handler, as an iPOJO component. Each
 * public method checks its own interception flag: when the flag is set, the matching private
 * do-method is wrapped in the instance manager's onEntry, onExit and onError callbacks; otherwise
 * the do-method is called directly. Every field access goes through a getter or setter that uses
 * the plain field, unless _setInstanceManager marked that field as managed, in which case onGet or
 * onSet of the instance manager is used. The three menu methods share one lazily created
 * SMenuGlobal, and a static reference to the latest constructed instance lives from construction
 * until doStop.
 */
package global.bundle;

import core.TCFrameworkShutdownInterface;
import core.common.TCConfig;
import core.support.TCBundleConfig;

import global.bundle.service.SGlobalServiceInterface;
import global.menu.SMenuGlobal;

import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.services.SCommandServiceInterface;
import main.services.SFrameworkServiceInterface;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

@Component
@Instantiate
@Provides
public class SGlobalService implements SGlobalServiceInterface, Pojo {

	/**
	 * Logging
	 */
	private CascadingLoggerInterface log;
	
	/**
	 * {@link SGlobalService} instance 
	 */
	private static SGlobalService fGlobalService;
	
	/**
	 * Bundle context reference
	 */
	private BundleContext fBundleContext;
	
	/**
	 * Global menu items
	 */
	private SMenuGlobal fMenuGlobal;
	
	/**
	 * Logging service reference
	 */
	private @Requires LogService fLogService;
	
	/**
	 * Main library service reference
	 */
	private @Requires SMainLibraryServiceInterface fMainLibraryService;
	
	/**
	 * Framework services
	 */
	@Requires
	SFrameworkServiceInterface fTCService;
	
	/**
	 * Service command reference
	 */
	private @Requires SCommandServiceInterface[] fCommandService;
	
	/**
	 * Passing a null manager makes _setInstanceManager return at once, so every managed and
	 * intercepted flag stays false and all accessors work on the plain fields.
	 */
	public SGlobalService(BundleContext pBundleContext) {
		this(null, pBundleContext);
	}
	
	@SuppressWarnings("synthetic-access")
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
	private SGlobalService(InstanceManager manager, BundleContext pBundleContext) {
		// The manager and its flags must be in place before setFBundleContext runs, so the context
		// is stored either in the field or through onSet, matching how it will later be read.
		_setInstanceManager(manager);
		this.setFBundleContext(pBundleContext); 	
		// Each construction overwrites the shared static reference; there is no check for an
		// existing instance.
		fGlobalService = this;
	}
	
	/** Get instance 
	 * @return {@link SGlobalService} instance
	 */
	public static synchronized SGlobalService getInstance() {		
		// Returns null before any instance is constructed and again after doStop has cleared the
		// reference.
		return fGlobalService;
	}  	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public SMenuList getGlobalSettingsContextMenuList(TCBundleConfig bundleConfig,
			STask pTCTask) {		
		// Without interception the call goes straight to the implementation and no manager
		// callbacks fire.
		if (!globalSettingsContextMenuListIntercepted) {
			return doGetGlobalSettingsContextMenuList(bundleConfig, pTCTask);
		}
		try {
			// The method id is the name followed by each parameter's type, with dots turned into
			// underscores and joined by '$'. It must equal the string tested in
			// _setInstanceManager, or the flag for this method is never set.
			instanceManager.onEntry(this, "getGlobalSettingsContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask",
					new Object[] { bundleConfig, pTCTask });
			SMenuList list = doGetGlobalSettingsContextMenuList(bundleConfig, pTCTask);
			instanceManager.onExit(this, "getGlobalSettingsContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask",
					list);
			return list;
		} catch (Throwable e) {
			// onError is reported, then the same throwable is rethrown, so the caller sees the
			// original failure and onExit is skipped.
			instanceManager.onError(this, "getGlobalSettingsContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask",
					e);
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SMenuList getGlobalToolsMenuList(TCBundleConfig bundleConfig,
			STask pTCTask) {
		// Same wrapping as the settings menu, keyed by the tools menu id.
		if (!globalToolsMenuListIntercepted) {
			return doGetGlobalToolsMenuList(bundleConfig, pTCTask);
		}
		try {
			instanceManager.onEntry(this, "getGlobalToolsMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask",
					new Object[] { bundleConfig, pTCTask });
			SMenuList list = doGetGlobalToolsMenuList(bundleConfig, pTCTask);
			instanceManager.onExit(this, "getGlobalToolsMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask", list);
			return list;
		} catch (Throwable e) {
			instanceManager.onError(this, "getGlobalToolsMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask", e);
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SMenuList getGlobalHelpContextMenuList(TCBundleConfig bundleConfig,
			STask pTCTask) {
		// Same wrapping as the settings menu, keyed by the help menu id.
		if (!globalHelpContextMenuListIntercepted) {
			return doGetGlobalHelpContextMenuList(bundleConfig, pTCTask);
		}
		try {
			instanceManager.onEntry(this, "getGlobalHelpContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask",
					new Object[] { bundleConfig, pTCTask });
			SMenuList list = doGetGlobalHelpContextMenuList(bundleConfig, pTCTask);
			instanceManager.onExit(this, "getGlobalHelpContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask", list);
			return list;
		} catch (Throwable e) {
			instanceManager.onError(this, "getGlobalHelpContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask", e);
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isGlobalMenuRequired(BundleContext pBundleContext) {
		// Same wrapping pattern; the id has one parameter segment for the BundleContext.
		if (!globalMenuRequiredIntercepted) {
			return doIsGlobalMenuRequired(pBundleContext);
		}
		try {
			instanceManager.onEntry(this, "isGlobalMenuRequired$org_osgi_framework_BundleContext", new Object[] { pBundleContext });
			boolean required = doIsGlobalMenuRequired(pBundleContext);
			// The primitive result is boxed because onExit takes an Object.
			instanceManager.onExit(this, "isGlobalMenuRequired$org_osgi_framework_BundleContext", Boolean.valueOf(required));
			return required;
		} catch (Throwable e) {
			instanceManager.onError(this, "isGlobalMenuRequired$org_osgi_framework_BundleContext", e);
			throw e;
		}
	}

	/**
	 * Get the framework shutdown handler.
	 * @return the framework shutdown handler of the framework service
	 */
	public TCFrameworkShutdownInterface getFrameworkShutdown() {
		// The id has no '$' segments because the method takes no parameters.
		if (!frameworkShutdownIntercepted) {
			return doGetFrameworkShutdown();
		}
		try {
			instanceManager.onEntry(this, "getFrameworkShutdown", new Object[0]);
			TCFrameworkShutdownInterface shutdown = doGetFrameworkShutdown();
			instanceManager.onExit(this, "getFrameworkShutdown", shutdown);
			return shutdown;
		} catch (Throwable e) {
			instanceManager.onError(this, "getFrameworkShutdown", e);
			throw e;
		}
	}	
	
	/**
	 * Start callback
	 */
	public void start() {
		// doStart also carries @Validate, so the startup work is reachable both through iPOJO
		// validation and through this public call.
		if (!startIntercepted) {
			doStart();
			return;
		}
		try {
			instanceManager.onEntry(this, "start", new Object[0]);
			doStart();
			// Null is passed to onExit because the method returns nothing.
			instanceManager.onExit(this, "start", null);
		} catch (Throwable e) {
			instanceManager.onError(this, "start", e);
			throw e;
		}
	}

	/**
	 * Stop callback
	 */
	public void stop() {
		// doStop also carries @Invalidate; this public method adds only the optional interception
		// around it.
		if (!stopIntercepted) {
			doStop();
			return;
		}
		try {
			instanceManager.onEntry(this, "stop", new Object[0]);
			doStop();
			instanceManager.onExit(this, "stop", null);
		} catch (Throwable e) {
			instanceManager.onError(this, "stop", e);
			throw e;
		}
	}
	
	/**
	 * The instance manager of this component. 
	 */
	private InstanceManager instanceManager;
	private InstanceManager __IM;
	
	/**
	 * Has {@code log} been managed?
	 */
	private boolean logManaged;
	
	/**
	 * Reads the logger; it stays null until doStart has run, so any caller before validation gets
	 * null.
	 */
	protected CascadingLoggerInterface getLog() {
		if (!logManaged) {
			return this.log;
		} else {
			// When managed, the value comes from the instance manager rather than the field, and
			// the field itself may stay unset.
			return (CascadingLoggerInterface) instanceManager.onGet(this, "log");
		}
	}
	
	/**
	 * Writes go to the field or to onSet, following the same managed flag as getLog, so reads and
	 * writes always use the same storage.
	 */
	protected void setLog(CascadingLoggerInterface log) {
		if (!logManaged) {
			this.log = log;
		} else {
			instanceManager.onSet(this, "log", log);
		}
	}
	
	/**
	 * Has {@code fBundleContext} been managed?
	 */
	private boolean fBundleContextManaged;
	
	/**
	 * Holds the context given to the constructor; doStart uses it both for the bundle logger and
	 * for the watchdog record.
	 */
	protected BundleContext getFBundleContext() {
		if (!fBundleContextManaged) {
			return this.fBundleContext;
		} else {
			return (BundleContext) instanceManager.onGet(this, "fBundleContext");
		}
	}
	
	/**
	 * Private and used only by the constructor.
	 */
	private void setFBundleContext(BundleContext fBundleContext) {
		if (!fBundleContextManaged) {
			this.fBundleContext = fBundleContext;
		} else {
			instanceManager.onSet(this, "fBundleContext", fBundleContext);
		}
	}
	
	/**
	 * Has {@code fMenuGlobal} been managed?
	 */
	private boolean fMenuGlobalManaged;
	
	/**
	 * Null until the first of the three menu methods creates the shared SMenuGlobal.
	 */
	protected SMenuGlobal getFMenuGlobal() {
		if (!fMenuGlobalManaged) {
			return this.fMenuGlobal;
		} else {
			return (SMenuGlobal) instanceManager.onGet(this, "fMenuGlobal");
		}
	}

	/**
	 * Set the local reference
	 * @param fMenuGlobal the global menu
	 */
	private void setFMenuGlobal(SMenuGlobal fMenuGlobal) {
		if (!fMenuGlobalManaged) {
			this.fMenuGlobal = fMenuGlobal;
		} else {
			instanceManager.onSet(this, "fMenuGlobal", fMenuGlobal);
		}
	}
	
	/**
	 * Has {@code fLogService} been managed?
	 */
	private boolean fLogServiceManaged;
	
	/**
	 * Injected service that doStart wraps in a TCBundleLogger.
	 */
	protected LogService getFLogService() {
		if (!fLogServiceManaged) {
			return this.fLogService;
		} else {
			return (LogService) instanceManager.onGet(this, "fLogService");
		}
	}

	private void setFLogService(LogService fLogService) {
		if (!fLogServiceManaged) {
			this.fLogService = fLogService;
		} else {
			instanceManager.onSet(this, "fLogService", fLogService);
		}
	}
	
	/**
	 * Has {@code fMainLibraryService} been managed?
	 */
	private boolean fMainLibraryServiceManaged;
	
	/**
	 * Injected service whose watchdog records the start in doStart.
	 */
	protected SMainLibraryServiceInterface getFMainLibraryService() {
		if (!fMainLibraryServiceManaged) {
			return this.fMainLibraryService;
		} else {
			return (SMainLibraryServiceInterface) instanceManager.onGet(this, "fMainLibraryService");
		}
	}

	private void setFMainLibraryService(
			SMainLibraryServiceInterface fMainLibraryService) {
		if (!fMainLibraryServiceManaged) {
			this.fMainLibraryService = fMainLibraryService;
		} else {
			instanceManager.onSet(this, "fMainLibraryService", fMainLibraryService);
		}
	}
	
	/**
	 * Has {@code fTCService} been managed?
	 */
	private boolean fTCServiceManaged;
	
	/**
	 * Injected service that supplies the shutdown handler returned by doGetFrameworkShutdown.
	 */
	protected SFrameworkServiceInterface getFTCService() {
		if (!fTCServiceManaged) {
			return this.fTCService;
		} else {
			return (SFrameworkServiceInterface) instanceManager.onGet(this, "fTCService");
		}
	}
	
	private void setFTCService(
			SFrameworkServiceInterface fTCService) {
		if (!fTCServiceManaged) {
			this.fTCService = fTCService;
		} else {
			instanceManager.onSet(this, "fTCService", fTCService);
		}
	}
	
	/**
	 * Has {@code fCommandService} been managed?
	 */
	private boolean fCommandServiceManaged;
	
	/**
	 * Injected array of command services; the same managed check applies to the array as a whole.
	 */
	protected SCommandServiceInterface[] getFCommandService() {
		if (!fCommandServiceManaged) {
			return this.fCommandService;
		} else {
			return (SCommandServiceInterface[]) instanceManager.onGet(this, "fCommandService");
		}
	}

	private void setFCommandService(SCommandServiceInterface[] fCommandService) {
		if (!fCommandServiceManaged) {
			this.fCommandService = fCommandService;
		} else {
			instanceManager.onSet(this, "fCommandService", fCommandService);
		}
	}
	
	/**
	 * Has {@link #getGlobalSettingsContextMenuList(TCBundleConfig, STask)} been intercepted?
	 */
	private boolean globalSettingsContextMenuListIntercepted;
	
	/**
	 * Has {@link #getGlobalToolsMenuList(TCBundleConfig, STask)} been intercepted?
	 */
	private boolean globalToolsMenuListIntercepted;
	
	/**
	 * Has {@link #getGlobalHelpContextMenuList(TCBundleConfig, STask)} been intercepted?
	 */
	private boolean globalHelpContextMenuListIntercepted;
	
	/**
	 * Has {@link #isGlobalMenuRequired(BundleContext)} been intercepted?
	 */
	private boolean globalMenuRequiredIntercepted;
	
	/**
	 * Has {@link #getFrameworkShutdown()} been intercepted?
	 */
	private boolean frameworkShutdownIntercepted;
	
	/**
	 * Has {@link #start()} been intercepted?
	 */
	private boolean startIntercepted;
	
	/**
	 * Has {@link #stop()} been intercepted?
	 */
	private boolean stopIntercepted;
	
	/**
	 * Implements {@link #getGlobalSettingsContextMenuList(TCBundleConfig, STask)}.
	 */
	private SMenuList doGetGlobalSettingsContextMenuList(TCBundleConfig bundleConfig,
			STask pTCTask) {		
		// Initialize Global Menu List 
		if (getFMenuGlobal() == null) {
			// The menu object is built once, from the first caller's config and task; later calls
			// with other arguments still get lists from that first instance.
			setFMenuGlobal(new SMenuGlobal(bundleConfig, pTCTask, getLog()));
		}
		// return the result
		return getFMenuGlobal().getGlobalSettingsContextMenuList();
	}
	
	/**
	 * Implements {@link #getGlobalToolsMenuList(TCBundleConfig, STask)}.
	 */
	private SMenuList doGetGlobalToolsMenuList(TCBundleConfig bundleConfig,
			STask pTCTask) {
		// Initialize Global Menu List 
		if (getFMenuGlobal() == null) {
			// Shares the same lazy SMenuGlobal as the settings and help menus, so whichever menu
			// is requested first decides the arguments used for all three.
			setFMenuGlobal(new SMenuGlobal(bundleConfig, pTCTask, getLog()));
		}
		// return the result
		return getFMenuGlobal().getGlobalToolsMenuList();
	}
	
	/**
	 * Implements {@link #getGlobalHelpContextMenuList(TCBundleConfig, STask)}.
	 */
	private SMenuList doGetGlobalHelpContextMenuList(TCBundleConfig bundleConfig,
			STask pTCTask) {
		// Initialize Global Menu List 
		if (getFMenuGlobal() == null) {
			// Same lazy creation as the other two menu methods; there is no synchronization, so
			// two first calls at once could each build one.
			setFMenuGlobal(new SMenuGlobal(bundleConfig, pTCTask, getLog()));
		}
		// return the result
		return getFMenuGlobal().getGlobalHelpContextMenuList();
	}
	
	/**
	 * Implements {@link #isGlobalMenuRequired(BundleContext)}.
	 */
	private boolean doIsGlobalMenuRequired(BundleContext pBundleContext) {
		// The bundle comes from the context passed in, not from this component's own context, so
		// callers can ask about any bundle.
		Bundle bundle = pBundleContext.getBundle();
		String symbolicName = bundle.getSymbolicName();
		if (symbolicName != null) {
			// Trimming makes a name such as " app.start " match a configured "app.start".
			symbolicName = symbolicName.trim();
			// Only the start application bundle needs the global menu
			if (symbolicName.equals(TCConfig.getStartApplicationBundleSymbolicName())) {
				return true;
			}
		}
		// Disable selection
		return false;
	}
	
	/**
	 * Implements {@link #getFrameworkShutdown()}.
	 */
	private TCFrameworkShutdownInterface doGetFrameworkShutdown() {
		// Depends on fTCService having been injected; no null check is made here.
		return this.getFTCService().getFrameworkShutdown();
	}
	
	/**
	 * Implements {@link #start()}.
	 */
	@Validate
	private void doStart() {

		// Set service log
		final CascadingLoggerInterface lLog = new LinkLogger(
				new TCBundleLogger(this.getFBundleContext(), this.getFLogService()), SGlobalService.class);
		// The logger is stored through setLog so it lands wherever getLog will later read it.
		this.setLog(lLog);

		// Record the start in the watchdog
		this.getFMainLibraryService().getWatchdog().record(this.getFBundleContext(), "Service started");

		// Read back through getLog rather than the local, which gives the same object only when
		// the field is unmanaged or the manager returns what was set.
		this.getLog().info("Service started");
	}
	
	/**
	 * Implements {@link #stop()}.
	 */
	@Invalidate
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
	private void doStop() {

		// After this, getInstance returns null until another instance is constructed.
		fGlobalService = null;
		
		// Uses the logger created in doStart, so this assumes doStart ran earlier on this
		// instance.
		final CascadingLoggerInterface lLog = this.getLog();
		lLog.info("Service stopped");
	}
	
	/**
	 * Set the instance manager of this component.
	 * @param manager The manager to set.
	 */
	private void _setInstanceManager(InstanceManager manager) {
		// A null manager leaves every managed and intercepted flag false.
		if (manager == null) {
			return;
		}
		instanceManager = manager;
		
		// Initialize managed field flags
		@SuppressWarnings("unchecked")
		Set<String> registeredFields = (Set<String>) instanceManager.getRegistredFields();
		// A null set of registered fields leaves every field unmanaged, so all accessors fall back
		// to the plain fields.
		if (registeredFields != null) {
			// Each name must match the field name exactly; a field not listed here keeps using
			// direct access even if the manager registers it.
			if (registeredFields.contains("fBundleContext")) {
				this.fBundleContextManaged = true;
			}
			if (registeredFields.contains("fCommandService")) {
				this.fCommandServiceManaged = true;
			}
			if (registeredFields.contains("fLogService")) {
				this.fLogServiceManaged = true;
			}
			if (registeredFields.contains("fMainLibraryService")) {
				this.fMainLibraryServiceManaged = true;
			}
			if (registeredFields.contains("fMenuGlobal")) {
				this.fMenuGlobalManaged = true;
			}
			if (registeredFields.contains("fTCService")) {
				this.fTCServiceManaged = true;
			}
			if (registeredFields.contains("log")) {
				this.logManaged = true;
			}
		}
		
		// Initialize intercepted method flags
		@SuppressWarnings("unchecked")
		Set<String> registeredMethods = (Set<String>) instanceManager.getRegistredMethods();
		// A null set of registered methods leaves every public method calling its implementation
		// directly.
		if (registeredMethods != null) {
			// These ids must match the strings used in the public wrappers; a mismatch silently
			// disables interception for that method.
			if (registeredMethods.contains("getGlobalSettingsContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask")) {
				this.globalSettingsContextMenuListIntercepted = true;
			}
			if (registeredMethods.contains("getGlobalToolsMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask")) {
				this.globalToolsMenuListIntercepted = true;
			}
			if (registeredMethods.contains("getGlobalHelpContextMenuList$core_support_TCBundleConfig$main_sit_tasks_ui_STask")) {
				this.globalHelpContextMenuListIntercepted = true;
			}
			if (registeredMethods.contains("isGlobalMenuRequired$org_osgi_framework_BundleContext")) {
				this.globalMenuRequiredIntercepted = true;
			}
			if (registeredMethods.contains("getFrameworkShutdown")) {
				this.frameworkShutdownIntercepted = true;
			}
			if (registeredMethods.contains("start")) {
				this.startIntercepted = true;
			}
			if (registeredMethods.contains("stop")) {
				this.stopIntercepted = true;
			}
		}
	}

	/**
	 * Get the component instance of this component.
	 * @return the instance manager
	 */
	public ComponentInstance getComponentInstance() {
		// The InstanceManager is returned as a ComponentInstance; it is null for an instance built
		// through the public constructor.
		return this.instanceManager;
	}

}
