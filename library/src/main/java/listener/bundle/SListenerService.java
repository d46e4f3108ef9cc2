/*
 * Runs an iPOJO component that builds new STListener objects and SMediaGroupPlugInManager objects
 * on request, and logs when it starts and stops. Each field with a __F flag and each public method
 * with a __M flag goes through the InstanceManager __IM when the manager has registered that name;
 * otherwise the code reads or writes the plain field, or calls the private __M_ body directly.
 * _setInstanceManager runs in the constructor and sets these flags, so they all stay false when
 * the public constructor passes a null manager. On validation, __M_start installs the bundle
 * logger, creates the Log and records a start entry with the main library's watchdog. Every
 * listener it builds receives the injected GarneVik service.
 */
package listener.bundle;

import commons.logging.SLogOSGiTC;

import core.support.TCBundleConfig;

import java.util.Set;

import listener.STListener;
import listener.bundle.service.SListenerServiceInterface;

import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SContextMenuGeneratorInterface;

import media.bundle.service.SMediaLibraryServiceInterface;
import media.connections.SGarneVikMediaGroupPluginManagerInterface;
import media.connections.STListenerInterface;
import media.services.SGarneVikServiceInterface;

import mediaGroup.SMediaGroupPlugInManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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
import org.osgi.service.log.LogService;

@Component
@Instantiate
@Provides
public class SListenerService implements SListenerServiceInterface, Pojo {

    // instance manager
    private org.apache.felix.ipojo.InstanceManager __IM;

    // BundleContext fBundleContext
    private boolean __FfBundleContext;
    /**
     * Assigned only through the constructor, and read in __M_start both for the logger and for the
     * watchdog record.
     */
    private BundleContext fBundleContext;
    /**
     * Every field below uses this getter pattern: when the flag is false the plain field is
     * returned, and otherwise the value comes from the instance manager's onGet, which bypasses
     * the stored field.
     */
    BundleContext __getfBundleContext () {
        if (!__FfBundleContext) {
            return fBundleContext;
        }
        else {
            return (BundleContext) __IM.onGet(this, "fBundleContext");
        }
    }

    /**
     * Mirrors the getter: once the field is registered, writes go to onSet and the plain field is
     * left untouched.
     */
    void __setfBundleContext (BundleContext newValue) {
        if (!__FfBundleContext) {
            fBundleContext = newValue;
        }
        else {
            __IM.onSet(this, "fBundleContext", newValue);
        }
    }

    // Log log
    private boolean __Flog;
    /**
     * Assigned in __M_start; both __M_start and __M_stop log through it.
     */
    private Log log;
    Log __getlog () {
        if (!__Flog) {
            return log;
        }
        else {
            return (Log) __IM.onGet(this, "log");
        }
    }

    void __setlog (Log newValue) {
        if (!__Flog) {
            log = newValue;
        }
        else {
            __IM.onSet(this, "log", newValue);
        }
    }

    // LogService fLogService
    private boolean __FfLogService;
    @Requires private LogService fLogService;
    LogService __getfLogService () {
        if (!__FfLogService) {
            return fLogService;
        }
        else {
            return (LogService) __IM.onGet(this, "fLogService");
        }
    }

    void __setfLogService (LogService newValue) {
        if (!__FfLogService) {
            fLogService = newValue;
        }
        else {
            __IM.onSet(this, "fLogService", newValue);
        }
    }

    // SMainLibraryServiceInterface fMainLibraryService
    private boolean __FfMainLibraryService;
    /**
     * Read only in __M_start, to reach the watchdog.
     */
    @Requires private SMainLibraryServiceInterface fMainLibraryService;
    SMainLibraryServiceInterface __getfMainLibraryService () {
        if (!__FfMainLibraryService) {
            return fMainLibraryService;
        }
        else {
            return (SMainLibraryServiceInterface) __IM.onGet(this, "fMainLibraryService");
        }
    }

    void __setfMainLibraryService (SMainLibraryServiceInterface newValue) {
        if (!__FfMainLibraryService) {
            fMainLibraryService = newValue;
        }
        else {
            __IM.onSet(this, "fMainLibraryService", newValue);
        }
    }

    // SMediaLibraryServiceInterface fMediaLibraryService
    private boolean __FfMediaLibraryService;
    @Requires private SMediaLibraryServiceInterface fMediaLibraryService;
    SMediaLibraryServiceInterface __getfMediaLibraryService () {
        if (!__FfMediaLibraryService) {
            return fMediaLibraryService;
        }
        else {
            return (SMediaLibraryServiceInterface) __IM.onGet(this, "fMediaLibraryService");
        }
    }

    void __setfMediaLibraryService (SMediaLibraryServiceInterface newValue) {
        if (!__FfMediaLibraryService) {
            fMediaLibraryService = newValue;
        }
        else {
            __IM.onSet(this, "fMediaLibraryService", newValue);
        }
    }

    // SGarneVikServiceInterface fGarneVikService
    private boolean __FfGarneVikService;
    /**
     * Handed to every STListener that __M_getNewListenerInstance builds.
     */
    @Requires private SGarneVikServiceInterface fGarneVikService;
    SGarneVikServiceInterface __getfGarneVikService () {
        if (!__FfGarneVikService) {
            return fGarneVikService;
        }
        else {
            return (SGarneVikServiceInterface) __IM.onGet(this, "fGarneVikService");
        }
    }

    void __setfGarneVikService (SGarneVikServiceInterface newValue) {
        if (!__FfGarneVikService) {
            fGarneVikService = newValue;
        }
        else {
            __IM.onSet(this, "fGarneVikService", newValue);
        }
    }

    /**
     * Passes a null manager, which _setInstanceManager ignores, so every field and method access
     * stays direct.
     */
    public SListenerService(BundleContext bundleContext) {
        this(null, bundleContext);
    }

    /**
     * The manager is set before the bundle context. If fBundleContext is registered, the
     * assignment then goes through onSet instead of the plain field.
     */
    private SListenerService(org.apache.felix.ipojo.InstanceManager manager, BundleContext bundleContext) {
        this._setInstanceManager(manager);

        this.__setfBundleContext(bundleContext);
    }

    @Override
    public STListenerInterface getNewListenerInstance(SInterface theInterface, TCBundleConfig bundleConfig, SContextMenuGeneratorInterface contextMenuGenerator) {

        // The flag comes from _setInstanceManager. When the method is unregistered, the body runs
        // directly with no manager callbacks.
        if (!this.__MgetNewListenerInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$main_sit_tasks_ui_SContextMenuGeneratorInterface) {
            return this.__M_getNewListenerInstance(theInterface, bundleConfig, contextMenuGenerator);
        }
        else {
            // onEntry, onExit and onError let the instance manager see the arguments, the result
            // and any throwable. The throwable is rethrown, so the caller still gets the original
            // failure.
            try {
                // pojo: before method
                this.__IM.onEntry(this, "getNewListenerInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$main_sit_tasks_ui_SContextMenuGeneratorInterface", new Object[] { theInterface, bundleConfig, contextMenuGenerator });

                // call method
                STListenerInterface stli = this.__M_getNewListenerInstance(theInterface, bundleConfig, contextMenuGenerator);

                // pojo: after method
                this.__IM.onExit(this, "getNewListenerInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$main_sit_tasks_ui_SContextMenuGeneratorInterface", stli);

                return stli;
            }
            catch (Throwable t) {
                // pojo
                this.__IM.onError(this, "getNewListenerInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$main_sit_tasks_ui_SContextMenuGeneratorInterface", t);

                throw t;
            }
        }
    }

    // intercepted method: getNewListenerInstance
    private boolean __MgetNewListenerInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$main_sit_tasks_ui_SContextMenuGeneratorInterface;
    /**
     * Builds a new STListener on every call. The GarneVik service is read through its accessor, so
     * the manager-held reference is used when that field is registered.
     */
    private STListenerInterface __M_getNewListenerInstance(SInterface theInterface, TCBundleConfig bundleConfig, SContextMenuGeneratorInterface contextMenuGenerator) {
        return new STListener(theInterface, bundleConfig, contextMenuGenerator, this.__getfGarneVikService());
    }

    @Override
    public SGarneVikMediaGroupPluginManagerInterface getNewMediaGroupPluginManagerInstance(STListenerInterface tListener) {

        // Uses the same intercept-or-call-direct scheme as getNewListenerInstance.
        if (!this.__MgetNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface) {
            return this.__M_getNewMediaGroupPluginManagerInstance(tListener);
        }
        else {
            try {
                // pojo: before method
                this.__IM.onEntry(this, "getNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface", new Object[] { tListener });

                // call method
                SGarneVikMediaGroupPluginManagerInterface scpmgpmi = this.__M_getNewMediaGroupPluginManagerInstance(tListener);

                // pojo: after method
                this.__IM.onExit(this, "getNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface", scpmgpmi);

                return scpmgpmi;
            }
            catch (Throwable t) {
                // pojo
                this.__IM.onError(this, "getNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface", t);

                throw t;
            }
        }
    }

    // intercepted method: getNewMediaGroupPluginManagerInstance
    private boolean __MgetNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface;
    /**
     * Each call returns a new plugin manager bound to the given listener. That manager's help
     * media group later moves this listener between pages.
     */
    private SGarneVikMediaGroupPluginManagerInterface __M_getNewMediaGroupPluginManagerInstance(STListenerInterface tListener) {
        return new SMediaGroupPlugInManager(tListener);
    }

    public void start() {

        if (!this.__Mstart) {
            this.__M_start();
        }
        else {
            try {
                // pojo: before method
                this.__IM.onEntry(this, "start", new Object[] {  });

                // call method
                this.__M_start();

                // pojo: after method
                this.__IM.onExit(this, "start", null);
            }
            catch (Throwable t) {
                // pojo
                this.__IM.onError(this, "start", t);

                throw t;
            }
        }
    }

    // intercepted method: start
    private boolean __Mstart;
    @Validate
    private void __M_start() {

        // Installs a TCBundleLogger, built from the bundle context and the injected LogService, as
        // the static SLogOSGiTC logger before the Log field is created.
        SLogOSGiTC.setLogger(new TCBundleLogger(this.__getfBundleContext(), this.__getfLogService()));

        // init log object
        this.__setlog(LogFactory.getLog(SListenerService.class));

        // Records the start with the main library's watchdog under this bundle's context, so it
        // depends on fMainLibraryService being bound.
        this.__getfMainLibraryService().getWatchdog().record(this.__getfBundleContext(), "Service started");

        this.__getlog().info("Service started");
    }

    public void stop() {

        if (!this.__Mstop) {
            this.__M_stop();
        }
        else {
            try {
                // pojo: before method
                this.__IM.onEntry(this, "stop", new Object[] {  });

                // call method
                this.__M_stop();

                // pojo: after method
                this.__IM.onExit(this, "stop", null);
            }
            catch (Throwable t) {
                // pojo
                this.__IM.onError(this, "stop", t);

                throw t;
            }
        }
    }

    // intercepted method: stop
    private boolean __Mstop;
    @Invalidate
    private void __M_stop() {
        this.__getlog().info("Service stopped");
    }

    /**
     * A null manager returns early, so every flag keeps its false default. Otherwise, each field
     * or method name the manager reports as registered turns its flag on, and from then on that
     * access goes through the manager.
     */
    private void _setInstanceManager(org.apache.felix.ipojo.InstanceManager manager) {
        if (manager == null) {
            return; // noop
        }
        this.__IM = manager;

        // A null set leaves every field flag false, so all fields are then read and written
        // directly.
        Set registredFields = this.__IM.getRegistredFields();
        if (registredFields != null) {
            if (registredFields.contains("fBundleContext")) {
                this.__FfBundleContext = true;
            }
            if (registredFields.contains("fGarneVikService")) {
                this.__FfGarneVikService = true;
            }
            if (registredFields.contains("fLogService")) {
                this.__FfLogService = true;
            }
            if (registredFields.contains("fMainLibraryService")) {
                this.__FfMainLibraryService = true;
            }
            if (registredFields.contains("fMediaLibraryService")) {
                this.__FfMediaLibraryService = true;
            }
            if (registredFields.contains("log")) {
                this.__Flog = true;
            }
        }

        Set registredMethods = this.__IM.getRegistredMethods();
        if (registredMethods != null) {
            // Method keys are the method name followed by each parameter's qualified type, joined
            // with $ and with dots replaced by underscores. For example, a STListenerInterface
            // parameter gives
            // getNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface. The
            // keys must match the strings used in the wrappers exactly.
            if (registredMethods.contains("getNewListenerInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$main_sit_tasks_ui_SContextMenuGeneratorInterface")) {
                this.__MgetNewListenerInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$main_sit_tasks_ui_SContextMenuGeneratorInterface = true;
            }
            if (registredMethods.contains("getNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface")) {
                this.__MgetNewMediaGroupPluginManagerInstance$media_connections_STListenerInterface = true;
            }
            if (registredMethods.contains("start")) {
                this.__Mstart = true;
            }
            if (registredMethods.contains("stop")) {
                this.__Mstop = true;
            }
        }
    }

    /**
     * Returns the manager as the ComponentInstance that Pojo requires. It is null when the object
     * was built through the public constructor.
     */
    public org.apache.felix.ipojo.ComponentInstance getComponentInstance() {
        return this.__IM;
    }
}
