/*
 * Exposes an iPOJO component that hands out media finders, media groups and library trees, and
 * keeps a static reference to its one live instance. Public entry points forward to private
 * workers that read the injected services through read/write accessors. When iPOJO supplies an
 * InstanceManager, setInstanceManager sets per-field and per-method flags. These flags make each
 * accessor go through onGet/onSet and each entry point report onEntry/onExit/onError. Validation
 * installs the logger and fills the log field, which the lookup methods use, so lookups that fail
 * to find a result expect startService to have run first.
 */
package briveFen.bundle;

import commons.logging.SLogOSGiTC;

import core.support.TCBundleConfig;
import core.utilities.FileListFilter;

import extra.bundle.service.SExtraLibraryServiceInterface;
import extra.model.tree.STreeModelInterface;

import briveFen.STFinder;
import briveFen.bundle.service.SBriveFenServiceInterface;

import java.util.Set;

import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.sit.tasks.app.SInterface;

import media.bundle.service.SMediaLibraryServiceInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.services.SGarneVikServiceInterface;
import media.services.SInteractionServiceInterface;

import mediaGroup.manager.SMediaGroupPlugInManager;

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
public class SBriveFenService implements SBriveFenServiceInterface, Pojo {

    //singleton instance of this service
    private static SBriveFenService fBriveFenService = null;
    
    //
    // OSGi context 
    //
    
    /**
     * Bundle context of this bundle. This variable is initialized by the constructor.
     */
    private BundleContext fBundleContext;
    
    //
    // OSGi services
    //

    /** Interface to Framework Log */
    @Requires
    private LogService fLogService;

    /**
     * No annotation injects this field; startService fills it through writeLog, and readLog
     * returns null until then.
     */
    private Log log;

    @Requires
    private SMainLibraryServiceInterface fMainLibraryService;

    @Requires
    private SExtraLibraryServiceInterface fExtraLibraryService;

    @Requires
    private SMediaLibraryServiceInterface fMediaLibraryService;

    @Requires
    private SGarneVikServiceInterface fGarneVikService;

    /**
     * The LDAP filter matches every provider that has an interaction property with any value, and
     * the array receives all matching providers; findMediaGroup and findLibraryTree scan it in
     * array order.
     */
    @Requires(filter = "(interaction=*)")
    private SInteractionServiceInterface[] fInteractionService;

    /**
     * Creates a new instance of the Finder Library Service.
     * 
     * @param context
     */
    public SBriveFenService(final BundleContext context) {
        // With a null manager, setInstanceManager returns at once, so every interception flag
        // stays false and all fields and methods are used directly.
        this(null, context);
    }

    /**
     * Creates a new instance of the Finder Library Service.
     * 
     * iPojo internal contructor.
     * 
     * @param _manager
     * @param bundleContext
     */
    @SuppressWarnings("static-access")
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
    private SBriveFenService(final InstanceManager _manager, final BundleContext bundleContext) {
        // Order matters here: the manager and flags must be set before writeBundleContext, because
        // that accessor checks bundleContextIntercepted to choose between the plain field and
        // instanceManager.onSet.
        super();

        // store instance manager to access other OSGi components
        setInstanceManager(_manager);

        // initialize OSGi variable
        writeBundleContext(bundleContext);

        // remember singleton instance 
        this.fBriveFenService = this;
    }
    
    /**
     * Returns the singleton instance of this service.
     * 
     * @return
     */
    public static synchronized SBriveFenService getInstance() {        
        // Returns null before any instance is constructed and again after stopService has run.
        return fBriveFenService;
    }
    
    /**
     *
     * @param interacter
     * @param bundleConfig
     * @param tListener
     * @return BriveFenPlayer class with user interface to get Media information
     */
    public STFinderInterface getNewFinderInstance (SInterface interacter, TCBundleConfig bundleConfig, STListenerInterface tListener) {
        // Without interception the worker runs directly; with it, the call is bracketed by onEntry
        // and onExit so the instance manager sees the arguments and the result.
        if (!getNewFinderInstanceIntercepted) {
            return createFinderInstance(interacter, bundleConfig, tListener);
        }
        // The method key is the method name followed by each parameter's qualified type, with dots
        // turned into underscores and joined by $. For example, SInterface in main.sit.tasks.app
        // becomes main_sit_tasks_app_SInterface; it must match the string checked in
        // setInstanceManager.
        try {
            instanceManager.onEntry(this,
                    "getNewFinderInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$media_connections_STListenerInterface",
                    new Object[]{interacter, bundleConfig, tListener});
            STFinderInterface finder = createFinderInstance(interacter, bundleConfig, tListener);
            instanceManager.onExit(this,
                    "getNewFinderInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$media_connections_STListenerInterface",
                    finder);
            return finder;
        } catch (Throwable e) {
            instanceManager.onError(this,
                    "getNewFinderInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$media_connections_STListenerInterface",
                    e);
            // The same throwable is rethrown after onError, so callers see the worker's own
            // exception and onExit is not reached for a failed call.
            throw e;
        }
    }

    /**
     * Each call builds a fresh STFinder and passes it the GarneVik service as read at that moment.
     */
    private STFinderInterface createFinderInstance (SInterface interacter, TCBundleConfig bundleConfig, STListenerInterface tListener) {
        //construct a Finder library instance
        return new STFinder(interacter, bundleConfig, tListener, readGarneVikService());        
    }

    /**
     * Create an instance of the MediaGroupPugInManager
     * @param bundleConfig
     * @param tListener
     * @param tFinder
     */
    public void createNewMediaGroupPluginManagerInstance (TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder) {
        // Unlike the getters, onExit is passed null here because the worker returns nothing.
        if (!createNewMediaGroupPluginManagerInstanceIntercepted) {
            createMediaGroupPluginManager(bundleConfig, tListener, tFinder);
            return;
        }
        try {
            instanceManager.onEntry(this,
                    "createNewMediaGroupPluginManagerInstance$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    new Object[]{bundleConfig, tListener, tFinder});
            createMediaGroupPluginManager(bundleConfig, tListener, tFinder);
            instanceManager.onExit(this,
                    "createNewMediaGroupPluginManagerInstance$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    null);
        } catch (Throwable e) {
            instanceManager.onError(this,
                    "createNewMediaGroupPluginManagerInstance$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    e);
            throw e;
        }
    }

    /**
     * The manager is created through a static factory, which is how lookupMediaGroup later reaches
     * it through SMediaGroupPlugInManager.getInstance.
     */
    private void createMediaGroupPluginManager (TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder) {
        SMediaGroupPlugInManager.createInstance(bundleConfig, tListener, tFinder);
    }

    /**
     * This method returns the MediaGroup held by the MediaGroupPlugInManager
     * @param mediaGroupIdentifier
     * @return
     */
    public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier)  {
        // The key getMediaGroup$java_lang_String separates this one-argument overload from the
        // four-argument one, which has its own flag.
        if (!getMediaGroupStringIntercepted) {
            return lookupMediaGroup(mediaGroupIdentifier);
        }
        try {
            instanceManager.onEntry(this, "getMediaGroup$java_lang_String", new Object[]{mediaGroupIdentifier});
            SMediaGroupInterface mediaGroup = lookupMediaGroup(mediaGroupIdentifier);
            instanceManager.onExit(this, "getMediaGroup$java_lang_String", mediaGroup);
            return mediaGroup;
        } catch (Throwable e) {
            instanceManager.onError(this, "getMediaGroup$java_lang_String", e);
            throw e;
        }
    }

    /**
     * Depends on createNewMediaGroupPluginManagerInstance having been called first, since it reads
     * from SMediaGroupPlugInManager.getInstance.
     */
    private SMediaGroupInterface lookupMediaGroup(String mediaGroupIdentifier)  {
        // Return the Media Group that is held in PlugInManager
        return SMediaGroupPlugInManager.getInstance().getMediaGroup(mediaGroupIdentifier);
      
    }

    /**
     * This method returns an instantiated MediaGroup
     * @param mediaGroupIdentifier
     * @param bundleConfig
     * @param tListener
     * @param tFinder
     * @return
     */
    public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder) {
        // Same entry, exit and error bracketing as the other entry points, under the
        // four-parameter key of this overload.
        if (!getMediaGroupFullIntercepted) {
            return findMediaGroup(mediaGroupIdentifier, bundleConfig, tListener, tFinder);
        }
        try {
            instanceManager.onEntry(this,
                    "getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    new Object[]{mediaGroupIdentifier, bundleConfig, tListener, tFinder});
            SMediaGroupInterface mediaGroup = findMediaGroup(mediaGroupIdentifier, bundleConfig, tListener, tFinder);
            instanceManager.onExit(this,
                    "getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    mediaGroup);
            return mediaGroup;
        } catch (Throwable e) {
            instanceManager.onError(this,
                    "getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    e);
            throw e;
        }
    }

    /**
     * Returns the first non-null group in array order. Example: with two providers where the first
     * returns null and the second returns group G, i=0 skips and i=1 returns G. With an empty
     * array the loop never runs, so the error is logged and null is returned.
     */
    private SMediaGroupInterface findMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder) {
        // Return the first Media Group provided by an interaction service
        for (int i=0; i < readInteractionService().length; i++) {
            // The accessor is called again on each pass instead of cached, so an intercepted field
            // is re-read through onGet on every step.
            SMediaGroupInterface mediaGroup = readInteractionService()[i].getMediaGroup(mediaGroupIdentifier, bundleConfig, tListener, tFinder);
            if (mediaGroup != null)
                return mediaGroup;
        }
        // Reaching this line means no provider knew the identifier; the caller gets null, not an
        // exception, and must check for it.
        readLog().error("Media Group " + mediaGroupIdentifier + " not found in service!");
        return null;
    }

    /**
     * This method constructs a media library tree (physical directory structure) from a Media source
     * @param mediaGroupIdentifier
     * @param bundleConfig
     * @param rootDirectory
     * @param fileListFilter
     * @return
     * @throws Exception
     */

    public STreeModelInterface getLibraryTree(String mediaGroupIdentifier, TCBundleConfig bundleConfig, String rootDirectory, FileListFilter fileListFilter)
        throws Exception {
        // The throws Exception clause lets a provider's checked exception pass out; the catch
        // below still reports it through onError before rethrowing.
        if (!getLibraryTreeIntercepted) {
            return findLibraryTree(mediaGroupIdentifier, bundleConfig, rootDirectory, fileListFilter);
        }
        try {
            instanceManager.onEntry(this,
                    "getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter",
                    new Object[]{mediaGroupIdentifier, bundleConfig, rootDirectory, fileListFilter});
            STreeModelInterface libraryTree = findLibraryTree(mediaGroupIdentifier, bundleConfig, rootDirectory, fileListFilter);
            instanceManager.onExit(this,
                    "getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter",
                    libraryTree);
            return libraryTree;
        } catch (Throwable e) {
            instanceManager.onError(this,
                    "getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter",
                    e);
            throw e;
        }
    }

    /**
     * Uses the same first-non-null scan as findMediaGroup; a provider's exception ends the scan at
     * once, and later providers are not asked.
     */
    private STreeModelInterface findLibraryTree(String mediaGroupIdentifier, TCBundleConfig bundleConfig, String rootDirectory, FileListFilter fileListFilter)
        throws Exception {
        // Return the fully created tree structure from the interacting service
        for (int i=0; i < readInteractionService().length; i++) {
            STreeModelInterface libraryTree = readInteractionService()[i].getLibraryTree(mediaGroupIdentifier, bundleConfig, rootDirectory, fileListFilter);
            if (libraryTree != null)
                return libraryTree;
        }
        // Logs the group identifier, not the root directory, so the message names the group that
        // failed to produce a tree.
        readLog().error("Library tree  " + mediaGroupIdentifier + " not found in service!");
        return null;
    }

    /**
     * Returns combined player instance
     *
     * @return
     */
    public SGarneVikServiceInterface getGarneVikService() {
        // Returns the injected service as seen through the interception flag, the same reference
        // createFinderInstance passes to each new STFinder.
        if (!getGarneVikServiceIntercepted) {
            return readGarneVikServiceReference();
        }
        try {
            instanceManager.onEntry(this, "getGarneVikService", new Object[0]);
            SGarneVikServiceInterface garneVikService = readGarneVikServiceReference();
            instanceManager.onExit(this, "getGarneVikService", garneVikService);
            return garneVikService;
        } catch (Throwable e) {
            instanceManager.onError(this, "getGarneVikService", e);
            throw e;
        }
    }

    /**
     * Kept apart from the accessor so the public method's onEntry/onExit bracketing wraps only
     * this read.
     */
    private SGarneVikServiceInterface readGarneVikServiceReference() {
        return readGarneVikService();
        
    }
    
    //
    //OSGi service life cycle methods
    //

    /**
     * Starts this service.
     */
    public void start() {
        // start and stop are public wrappers; iPOJO itself drives the lifecycle through the
        // @Validate and @Invalidate methods below.
        if (!startIntercepted) {
            startService();
            return;
        }
        try {
            instanceManager.onEntry(this, "start", new Object[0]);
            startService();
            instanceManager.onExit(this, "start", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "start", e);
            throw e;
        }
    }

    @Validate
    private void startService() {

        // The static logger is set from the bundle context and the log service before the
        // commons-logging Log is fetched on the next line.
        SLogOSGiTC.setLogger (new TCBundleLogger(readBundleContext(), readLogService()));
        // This is the only shown write of log; readLog callers that run before this line get null.
        writeLog(LogFactory.getLog(SBriveFenService.class));
        // Records the start with the main library service's watchdog under this bundle's context.
        readMainLibraryService().getWatchdog().record(readBundleContext(), "Service started");

        // trace startup of service
        readLog().info("Service started");
    }

    /**
     * Stops this service.
     */
    public void stop() {
        // Same bracketing pattern as start, using the plain key stop.
        if (!stopIntercepted) {
            stopService();
            return;
        }
        try {
            instanceManager.onEntry(this, "stop", new Object[0]);
            stopService();
            instanceManager.onExit(this, "stop", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "stop", e);
            throw e;
        }
    }

    /**
     * Runs when iPOJO invalidates the component, for example when a required service goes away;
     * getInstance returns null after this.
     */
    @SuppressWarnings("static-access")
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
    @Invalidate
    private void stopService() {
        // forget instance
        this.fBriveFenService = null;

        // trace shutdown of service
        readLog().info("Service stopped");
    }    

    /* (non-Javadoc)
     * @see org.apache.felix.ipojo.Pojo#getComponentInstance()
     */
    /**
     * This method is a iPojo hook which is used to access component
     * properties by the injector.
     * 
     * @return component instance manager
     */
    public ComponentInstance getComponentInstance() {
        // Returns null when the object was built through the public constructor, since
        // setInstanceManager then never sets the manager.
        return this.instanceManager;
    }

    // 
    // iPojo support
    //
    
    /**
     * Flags telling which fields and methods are intercepted by iPojo.
     */
    private boolean bundleContextIntercepted;

    /**
     * Each flag is false by default and is set to true only in setInstanceManager, when the
     * manager lists the matching field or method name; no shown code resets them.
     */
    private boolean garneVikServiceIntercepted;

    private boolean extraLibraryServiceIntercepted;

    private boolean interactionServiceIntercepted;

    private boolean logIntercepted;

    private boolean logServiceIntercepted;

    private boolean mainLibraryServiceIntercepted;

    private boolean mediaLibraryServiceIntercepted;

    /**
     * Method flags are checked at the top of each public entry point to choose between a direct
     * call and the onEntry/onExit path.
     */
    private boolean getNewFinderInstanceIntercepted;

    private boolean createNewMediaGroupPluginManagerInstanceIntercepted;

    private boolean getMediaGroupStringIntercepted;

    private boolean getMediaGroupFullIntercepted;

    private boolean getLibraryTreeIntercepted;

    private boolean getGarneVikServiceIntercepted;

    private boolean startIntercepted;

    private boolean stopIntercepted;

    /**
     * Instance manager of this object; only set if the object was created by iPojo.
     */
    private InstanceManager instanceManager;
    private InstanceManager __IM;

    /**
     * Read access method for fBundleContext. This method distinguishes between regulat access by Java run
     * time and use of iPojo services.
     * 
     * @return value of fBundleContext
     */
    BundleContext readBundleContext() {
        // The string passed to onGet must equal the field name exactly, as registered by the
        // manager; the same name is used in onSet and setInstanceManager.
        if (bundleContextIntercepted == false) {
            return fBundleContext;
        } else {
            return (BundleContext)instanceManager.onGet(this, "fBundleContext");
        }
    }

    /**
     * Write access method for fBundleContext. This method distinguishes between regulat access by Java run
     * time and use of iPojo services.
     * 
     * @param value new value of fBundleContext
     */
    void writeBundleContext(BundleContext value) {
        // When intercepted, the value goes to the manager through onSet and the plain field is not
        // written here.
        if (bundleContextIntercepted == false) {
            this.fBundleContext = value;
        } else {
            instanceManager.onSet(this, "fBundleContext", value);
        }
    }

    /**
     * Every other accessor pair follows this pattern: a flag chooses the plain field or the
     * manager, keyed by the field's own name.
     */
    Log readLog() {
        if (logIntercepted == false) {
            return log;
        } else {
            return (Log)instanceManager.onGet(this, "log");
        }
    }

    void writeLog(Log value) {
        if (logIntercepted == false) {
            this.log = value;
        } else {
            instanceManager.onSet(this, "log", value);
        }
    }

    /**
     * Read in startService to build the bundle logger, so it must be bound before validation.
     */
    LogService readLogService() {
        if (logServiceIntercepted == false) {
            return fLogService;
        } else {
            return (LogService)instanceManager.onGet(this, "fLogService");
        }
    }

    void writeLogService(LogService value) {
        if (logServiceIntercepted == false) {
            this.fLogService = value;
        } else {
            instanceManager.onSet(this, "fLogService", value);
        }
    }

    /**
     * startService calls getWatchdog on the result at once, so a null return there would fail the
     * start.
     */
    SMainLibraryServiceInterface readMainLibraryService() {
        if (mainLibraryServiceIntercepted == false) {
            return fMainLibraryService;
        } else {
            return (SMainLibraryServiceInterface)instanceManager.onGet(this, "fMainLibraryService");
        }
    }

    void writeMainLibraryService(SMainLibraryServiceInterface value) {
        if (mainLibraryServiceIntercepted == false) {
            this.fMainLibraryService = value;
        } else {
            instanceManager.onSet(this, "fMainLibraryService", value);
        }
    }

    SExtraLibraryServiceInterface readExtraLibraryService() {
        if (extraLibraryServiceIntercepted == false) {
            return fExtraLibraryService;
        } else {
            return (SExtraLibraryServiceInterface)instanceManager.onGet(this, "fExtraLibraryService");
        }
    }

    void writeExtraLibraryService(SExtraLibraryServiceInterface value) {
        if (extraLibraryServiceIntercepted == false) {
            this.fExtraLibraryService = value;
        } else {
            instanceManager.onSet(this, "fExtraLibraryService", value);
        }
    }

    SMediaLibraryServiceInterface readMediaLibraryService() {
        if (mediaLibraryServiceIntercepted == false) {
            return fMediaLibraryService;
        } else {
            return (SMediaLibraryServiceInterface)instanceManager.onGet(this, "fMediaLibraryService");
        }
    }

    void writeMediaLibraryService(SMediaLibraryServiceInterface value) {
        if (mediaLibraryServiceIntercepted == false) {
            this.fMediaLibraryService = value;
        } else {
            instanceManager.onSet(this, "fMediaLibraryService", value);
        }
    }

    /**
     * Used both by getGarneVikService and by each new STFinder, so both see the same reference for
     * a given flag state.
     */
    SGarneVikServiceInterface readGarneVikService() {
        if (garneVikServiceIntercepted == false) {
            return fGarneVikService;
        } else {
            return (SGarneVikServiceInterface)instanceManager.onGet(this, "fGarneVikService");
        }
    }

    void writeGarneVikService(SGarneVikServiceInterface value) {
        if (garneVikServiceIntercepted == false) {
            this.fGarneVikService = value;
        } else {
            instanceManager.onSet(this, "fGarneVikService", value);
        }
    }

    /**
     * The result's length and elements are read by the scans in findMediaGroup and
     * findLibraryTree.
     */
    SInteractionServiceInterface[] readInteractionService() {
        if (interactionServiceIntercepted == false) {
            return fInteractionService;
        } else {
            return (SInteractionServiceInterface[])instanceManager.onGet(this, "fInteractionService");
        }
    }

    /**
     * A value written here replaces the whole array that later scans iterate.
     */
    void writeInteractionService(SInteractionServiceInterface[] value) {
        if (interactionServiceIntercepted == false) {
            this.fInteractionService = value;
        } else {
            instanceManager.onSet(this, "fInteractionService", value);
        }
    }

    /**
     * This method retrieves the list of all methods and fields of this object that
     * are intercepted.
     * 
     * @param manager instance manager of this object
     */
    private void setInstanceManager(final InstanceManager manager) {
        // A null manager leaves instanceManager null and all flags false, so the onGet, onSet and
        // onEntry paths are never reached.
        if (manager == null) {
            return;
        }
        
        // Stored before the flags are set, because every intercepted path calls methods on this
        // field.
        this.instanceManager = manager;
        
        //
        // retrieve fields that are intercepted
        //
        Set interceptedFields = instanceManager.getRegistredFields();
        // A null set is skipped, so no field is intercepted; each name sets only its own flag, and
        // a name not listed leaves the field in direct use.
        if (interceptedFields != null) {
            if (interceptedFields.contains("fBundleContext")) {
                bundleContextIntercepted = true;
            }
            if (interceptedFields.contains("fGarneVikService")) {
                garneVikServiceIntercepted = true;
            }
            if (interceptedFields.contains("fExtraLibraryService")) {
                extraLibraryServiceIntercepted = true;
            }
            if (interceptedFields.contains("fInteractionService")) {
                interactionServiceIntercepted = true;
            }
            if (interceptedFields.contains("fLogService")) {
                logServiceIntercepted = true;
            }
            if (interceptedFields.contains("fMainLibraryService")) {
                mainLibraryServiceIntercepted = true;
            }
            if (interceptedFields.contains("fMediaLibraryService")) {
                mediaLibraryServiceIntercepted = true;
            }
            if (interceptedFields.contains("log")) {
                logIntercepted = true;
            }
        }

        //
        // retrieve methods that are intercepted
        //
        Set interceptedMethods = instanceManager.getRegistredMethods();
        // The method names here must be the same strings as those passed to onEntry, onExit and
        // onError in each entry point; a mismatch would leave that method's flag false.
        if (interceptedMethods != null) {
            if (interceptedMethods.contains("getNewFinderInstance$main_sit_tasks_app_SInterface$core_support_TCBundleConfig$media_connections_STListenerInterface")) {
                getNewFinderInstanceIntercepted = true;
            }
            if (interceptedMethods.contains("createNewMediaGroupPluginManagerInstance$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface")) {
                createNewMediaGroupPluginManagerInstanceIntercepted = true;
            }
            // The two getMediaGroup overloads have separate keys, so the manager may list one
            // without the other.
            if (interceptedMethods.contains("getMediaGroup$java_lang_String")) {
                getMediaGroupStringIntercepted = true;
            }
            if (interceptedMethods.contains("getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface")) {
                getMediaGroupFullIntercepted = true;
            }
            if (interceptedMethods.contains("getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter")) {
                getLibraryTreeIntercepted = true;
            }
            if (interceptedMethods.contains("getGarneVikService")) {
                getGarneVikServiceIntercepted = true;
            }
            if (interceptedMethods.contains("start")) {
                startIntercepted = true;
            }
            if (interceptedMethods.contains("stop")) {
                stopIntercepted = true;
            }
        }
    }
}
