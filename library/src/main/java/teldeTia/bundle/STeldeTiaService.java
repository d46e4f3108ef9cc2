package teldeTia.bundle;

import core.support.TCBundleConfig;
import core.utilities.FileListFilter;

import extra.bundle.service.SExtraLibraryServiceInterface;
import extra.model.tree.STreeModelInterface;

import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import media.bundle.service.SMediaLibraryServiceInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.services.SInteractionServiceInterface;

import mediaGroup.SPodcastMediaGroup;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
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
 * Component that iPOJO instantiates and publishes as an SInteractionServiceInterface provider. The
 * accessor and interception code below lets the same class run either under an InstanceManager or
 * as a plain object built with the public constructor.
 */
@Component
@Instantiate
@Provides
public class STeldeTiaService implements SInteractionServiceInterface, Pojo {

    private CascadingLoggerInterface log;       //!< General logging

    private BundleContext fBundleContext;       //!< Bundle framework context

    /**
     * Published with the service registration, so consumers can pick this provider by filtering on
     * interaction=teldeTia. The constructor writes the same value into the field.
     */
    @ServiceProperty(name="interaction", value="teldeTia")
    private String fServiceType;                //!< Property service type

    @Requires
    private LogService fLogService;                         //!< Log service iPojo

    @Requires
    private SMainLibraryServiceInterface fMainLibraryService;       //!< Main library class service

    @Requires
    private SExtraLibraryServiceInterface fExtraLibraryService;     //!< Extra library class service

    @Requires
    private SMediaLibraryServiceInterface fMediaLibraryService;     //!< Media library service

    /**************************************************************************/

    /** \fn public STeldeTiaService(BundleContext bundleContext)
     * \brief Main constructor method
     * \param bundleContext : Bundle framework context
     */
    public STeldeTiaService(BundleContext bundleContext) {

        // execute default setting
        this(null, bundleContext);

    } // end of STeldeTiaService()

    /**************************************************************************/

    /** \fn private STeldeTiaService(InstanceManager instanceManager, BundleContext bundleContext)
     * \brief Main constructor method for iPojo
     * \param instanceManager  : Instance manager
     * \param bundleContext    : Bundle framework context
     */
    private STeldeTiaService(InstanceManager instanceManager, BundleContext bundleContext) {
        // general setting
        this.setInstanceManager(instanceManager);

        // setInstanceManager must run before these setters, because it sets the managed flags that
        // decide whether a setter writes the plain field or goes through onSet.
        this.setServiceTypeField("teldeTia");
        this.setBundleContextField(bundleContext);

    } // end of STeldeTiaService()

    /**************************************************************************/
    /************************** INTERACTION INTERFACE *************************/
    /**************************************************************************/

    /** \fn public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder)
     * \brief Allow to instantiate and return a new media group as expected
     * \param mediaGroupIdentifier : Media group type identifier
     * \param bundleConfig         : Bundle configuration
     * \param tListener            : Listener service
     * \param tFinder              : Finder service
     * \return Proper media group object (null on error case)
     */
    @Override
    public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig,
                                              STListenerInterface tListener, STFinderInterface tFinder) {

        // call directly when the instance manager does not handle this method
        if (!this.getMediaGroupManaged) {
            // Without a manager, or when the manager did not register this method, the work runs
            // with no entry, exit or error callbacks.
            return(this.doGetMediaGroup(mediaGroupIdentifier, bundleConfig, tListener, tFinder));
        } // end if

        // The method identifier must match, character for character, the one tested in
        // setInstanceManager. Otherwise this branch is never taken.
        try {
            this.instanceManager.onEntry(this,
                    "getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    new Object[]{mediaGroupIdentifier, bundleConfig, tListener, tFinder});
            SMediaGroupInterface mediaGroup = this.doGetMediaGroup(mediaGroupIdentifier, bundleConfig, tListener, tFinder);
            this.instanceManager.onExit(this,
                    "getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    mediaGroup);
            return(mediaGroup);
        } catch (Throwable e) {
            // The manager is told about every failure before it propagates. The exception is
            // rethrown unchanged, so callers see the original error.
            this.instanceManager.onError(this,
                    "getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface",
                    e);
            throw e;
        } // end of try-catch

    } // end of getMediaGroup()

    /**************************************************************************/

    /** \fn private SMediaGroupInterface doGetMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder)
     * \brief Main media group creation method
     * \param mediaGroupIdentifier : Media group type identifier
     * \param bundleConfig         : Bundle configuration
     * \param tListener            : Listener service
     * \param tFinder              : Finder service
     * \return Proper media group object (null on error case)
     */
    private SMediaGroupInterface doGetMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig,
                                                 STListenerInterface tListener, STFinderInterface tFinder) {

        // The only result that is not null is a podcast group. A null or unknown identifier gives
        // null, and so does any exception raised while building the group.
        try {
            // Check mediaGroupIdentifier
            if (mediaGroupIdentifier == null) {
                return(null);
            } else if (!mediaGroupIdentifier.equals("Podcast")) {   // Bad object is expected
                // The comparison is exact and case-sensitive, so "podcast" or " Podcast" also
                // gives null.
                return(null);
            } // else -> nothing to do

            // return a new media group has expected
            return(new SPodcastMediaGroup(bundleConfig,
                                          tListener, tFinder,
                                          this.getLogField()));

        } catch (Exception ex) {
            // The logger used here is the one created in doStart, so media groups are expected to
            // be requested after validation.
            this.getLogField().error("From getMediaGroup method, can't create object:\n" + ex.toString());

            // Return
            return(null);
        } // end of try-catch

    } // end of doGetMediaGroup()

    /**************************************************************************/

    /** \fn public STreeModelInterface getLibraryTree(String mediaGroupIdentifier, TCBundleConfig bundleConfig, String rootDirectory, FileListFilter fileListFilter)
     * \brief Allow to get and return the media library tree expected
     * \param mediaGroupIdentifier : Media group type identifier
     * \param bundleConfig         : Bundle configuration
     * \param rootDirectory        : Root directory
     * \param fileListFilter       : File filter
     * \return Always null
     */
    public STreeModelInterface getLibraryTree(String mediaGroupIdentifier, TCBundleConfig bundleConfig,
                                              String rootDirectory, FileListFilter fileListFilter) throws Exception {

        // call directly when the instance manager does not handle this method
        if (!this.getLibraryTreeManaged) {
            // Same interception pattern as getMediaGroup, keyed by the getLibraryTree method
            // identifier.
            return(this.doGetLibraryTree(mediaGroupIdentifier, bundleConfig, rootDirectory, fileListFilter));
        } // end if

        try {
            this.instanceManager.onEntry(this,
                    "getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter",
                    new Object[]{mediaGroupIdentifier, bundleConfig, rootDirectory, fileListFilter});
            STreeModelInterface libraryTree = this.doGetLibraryTree(mediaGroupIdentifier, bundleConfig, rootDirectory,
                    fileListFilter);
            this.instanceManager.onExit(this,
                    "getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter",
                    libraryTree);
            return(libraryTree);
        } catch (Throwable e) {
            this.instanceManager.onError(this,
                    "getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter",
                    e);
            // Rethrowing is allowed here because the method declares Exception and the try body
            // can only raise Exception or unchecked errors.
            throw e;
        } // end of try-catch

    } // end of getLibraryTree()

    /**************************************************************************/

    /** \fn private STreeModelInterface doGetLibraryTree(String mediaGroupIdentifier, TCBundleConfig bundleConfig, String rootDirectory, FileListFilter fileListFilter)
     * \brief Main library tree method
     * \return Always null
     */
    private STreeModelInterface doGetLibraryTree(String mediaGroupIdentifier, TCBundleConfig bundleConfig,
                                                 String rootDirectory, FileListFilter fileListFilter) throws Exception {

        // Return
        return(null);

    } // end of doGetLibraryTree()

    /**************************************************************************/
    /******************************* SERVICES *********************************/
    /**************************************************************************/

    /** \fn public void start()
     * \brief Start main service process
     */
    public void start() {

        // call directly when the instance manager does not handle this method
        if (!this.startManaged) {
            // Without interception, start() is just doStart(). iPOJO itself calls doStart directly
            // through @Validate.
            this.doStart();
            return;
        } // end if

        // start() goes through the manager callbacks only when "start" was found among the
        // registered methods.
        try {
            this.instanceManager.onEntry(this, "start", new Object[0]);
            this.doStart();
            this.instanceManager.onExit(this, "start", null);
            return;
        } catch (Throwable e) {
            this.instanceManager.onError(this, "start", e);
            throw e;
        } // end of try-catch

    } // end of start()

    /**************************************************************************/

    /** \fn private void doStart()
     * \brief Main start method
     */
    @Validate
    private void doStart() {

        // Instantiate log
        this.setLogField(new LinkLogger(new TCBundleLogger(this.getBundleContextField(), this.getLogServiceField()),
                this.getClass()));

        // Update the WatchDog
        this.getMainLibraryServiceField().getWatchdog().record(this.getBundleContextField(), "teldeTia", "Service started");

        // Log
        this.getLogField().info("Service started");

    } // end of doStart()

    /**************************************************************************/

    /** \fn public void stop()
     * \brief Stop main service process
     */
    public void stop() {

        // call directly when the instance manager does not handle this method
        if (!this.stopManaged) {
            // As with start(): when not intercepted, stop() only delegates to doStop().
            this.doStop();
            return;
        } // end if

        try {
            this.instanceManager.onEntry(this, "stop", new Object[0]);
            this.doStop();
            this.instanceManager.onExit(this, "stop", null);
            return;
        } catch (Throwable e) {
            this.instanceManager.onError(this, "stop", e);
            throw e;
        } // end of try-catch

    } // end of stop()

    /**************************************************************************/

    /** \fn private void doStop()
     * \brief Main stop method
     */
    @Invalidate
    private void doStop() {

        // Log
        this.getLogField().info("Service stopped");

    } // end of doStop()

    /**************************************************************************/

    /** \fn private void setInstanceManager(InstanceManager instanceManager)
     * \brief Set class instance manager
     * \param instanceManager : Instance manager
     */
    private void setInstanceManager(InstanceManager instanceManager) {
        // The public constructor passes null. In that case every managed flag stays false, and all
        // accessors and entry points act on plain fields and direct calls.
        if (instanceManager == null) {
            return;
        } else {
            this.instanceManager = instanceManager;
        } // end of if-else

        // parse registred fields
        Set registredFields = this.instanceManager.getRegistredFields();
        // Each flag becomes true only if the manager registered the exact field name as it is
        // declared in this class. A null set leaves every field unmanaged.
        if (registredFields != null) {
            if (registredFields.contains("log")) {
                this.logManaged = true;
            } // end if
            if (registredFields.contains("fBundleContext")) {
                this.bundleContextManaged = true;
            } // end if
            if (registredFields.contains("fServiceType")) {
                this.serviceTypeManaged = true;
            } // end if
            if (registredFields.contains("fLogService")) {
                this.logServiceManaged = true;
            } // end if
            if (registredFields.contains("fMainLibraryService")) {
                this.mainLibraryServiceManaged = true;
            } // end if
            if (registredFields.contains("fExtraLibraryService")) {
                this.extraLibraryServiceManaged = true;
            } // end if
            if (registredFields.contains("fMediaLibraryService")) {
                this.mediaLibraryServiceManaged = true;
            } // end if
        } // end if

        // parse registred methods
        Set registredMethods = this.instanceManager.getRegistredMethods();
        // Method names are matched exactly. The two interface methods use the manager's full
        // identifier, made of the name followed by $-separated parameter types.
        if (registredMethods != null) {
            if (registredMethods.contains("start")) {
                this.startManaged = true;
            } // end if
            if (registredMethods.contains("stop")) {
                this.stopManaged = true;
            } // end if
            if (registredMethods.contains("getMediaGroup$java_lang_String$core_support_TCBundleConfig$media_connections_STListenerInterface$media_connections_STFinderInterface")) {
                this.getMediaGroupManaged = true;
            } // end if
            if (registredMethods.contains("getLibraryTree$java_lang_String$core_support_TCBundleConfig$java_lang_String$core_utilities_FileListFilter")) {
                this.getLibraryTreeManaged = true;
            } // end if
        } // end if

    } // end of setInstanceManager()

    /**************************************************************************/
    /************************** GETTER / SETTER METHODS ***********************/
    /**************************************************************************/

    /** \fn public ComponentInstance getComponentInstance()
     * \brief Get class instance manager
     * \return Proper component instance (current instance manager actually)
     */
    public ComponentInstance getComponentInstance() {
        // Required by Pojo. Returns null for an instance built without an InstanceManager.
        return this.instanceManager;
    } // end of getComponentInstance()

    /**************************************************************************/
    /****************************** INSTANCE MANAGER **************************/
    /**************************************************************************/

    private InstanceManager instanceManager;        //!< Instance manager class
    private InstanceManager __IM;
    /*
     * Following flag are true if related field is use by the instance manager.
     * Otherwise, the flag value is false
     */
    private boolean logManaged;
    /**
     * These flags default to false and are set only by setInstanceManager, so they are fixed once
     * construction is done.
     */
    private boolean bundleContextManaged;
    private boolean serviceTypeManaged;
    private boolean logServiceManaged;
    private boolean mainLibraryServiceManaged;
    private boolean extraLibraryServiceManaged;
    private boolean mediaLibraryServiceManaged;
    /*
     * Following flag are true if related method is use by the instance manager.
     * Otherwise, the flag value is false
     */
    private boolean getMediaGroupManaged;
    private boolean getLibraryTreeManaged;
    private boolean startManaged;
    private boolean stopManaged;

    /**************************************************************************/

    /** \fn CascadingLoggerInterface getLogField()
     * \brief Get value of field
     * \return Proper log
     */
    CascadingLoggerInterface getLogField() {
        // When the field is managed, the manager holds the value and this.log itself is not read.
        // Every read must therefore go through this accessor.
        if (!this.logManaged) {
            return(this.log);
        } else {
            return((CascadingLoggerInterface)this.instanceManager.onGet(this, "log"));
        } // end if-else
    } // end of getLogField()

    /**************************************************************************/

    /** \fn void setLogField(CascadingLoggerInterface log)
     * \brief Set value of field
     * \param log : Log
     */
    void setLogField(CascadingLoggerInterface log) {
        // When the field is managed, the value goes to the manager through onSet, and this.log
        // itself is not assigned.
        if (!this.logManaged) {
            this.log = log;
        } else {
            this.instanceManager.onSet(this, "log", log);
        } // end if-else
    } // end of setLogField

    /**************************************************************************/

    /** \fn BundleContext getBundleContextField()
     * \brief Get value of field
     * \return Proper bundle context
     */
    BundleContext getBundleContextField() {
        // The accessors below follow the same rule as getLogField/setLogField: a managed field is
        // read with onGet and written with onSet, never directly.
        if (!this.bundleContextManaged) {
            return(this.fBundleContext);
        } else {
            return((BundleContext)this.instanceManager.onGet(this, "fBundleContext"));
        } // end if-else
    } // end of getBundleContextField()

    /**************************************************************************/

    /** \fn void setBundleContextField(BundleContext bundleContext)
     * \brief Set value of field
     * \param bundleContext : Bundle context
     */
    void setBundleContextField(BundleContext bundleContext) {
        if (!this.bundleContextManaged) {
            this.fBundleContext = bundleContext;
        } else {
            this.instanceManager.onSet(this, "fBundleContext", bundleContext);
        } // end if-else
    } // end of setBundleContextField()

    /**************************************************************************/

    /** \fn String getServiceTypeField()
     * \brief Get value of field
     * \return Proper service type
     */
    String getServiceTypeField() {
        if (!this.serviceTypeManaged) {
            return(this.fServiceType);
        } else {
            return((String)this.instanceManager.onGet(this, "fServiceType"));
        } // end if-else
    } // end of getServiceTypeField()

    /**************************************************************************/

    /** \fn void setServiceTypeField(String serviceType)
     * \brief Set value of field
     * \param serviceType : Service type
     */
    void setServiceTypeField(String serviceType) {
        if (!this.serviceTypeManaged) {
            this.fServiceType = serviceType;
        } else {
            this.instanceManager.onSet(this, "fServiceType", serviceType);
        } // end if-else
    } // end of setServiceTypeField()

    /**************************************************************************/

    /** \fn LogService getLogServiceField()
     * \brief Get value of field
     * \return Proper log service
     */
    LogService getLogServiceField() {
        if (!this.logServiceManaged) {
            return(this.fLogService);
        } else {
            return((LogService)this.instanceManager.onGet(this, "fLogService"));
        } // end if-else
    } // end of getLogServiceField()

    /**************************************************************************/

    /** \fn void setLogServiceField(LogService logService)
     * \brief Set value of field
     * \param logService : Log service
     */
    void setLogServiceField(LogService logService) {
        if (!this.logServiceManaged) {
            this.fLogService = logService;
        } else {
            this.instanceManager.onSet(this, "fLogService", logService);
        } // end if-else
    } // end setLogServiceField()

    /**************************************************************************/

    /** \fn SMainLibraryServiceInterface getMainLibraryServiceField()
     * \brief Get value of field
     * \return Proper main library service
     */
    SMainLibraryServiceInterface getMainLibraryServiceField() {
        // doStart uses this to reach the watchdog, so under iPOJO it returns the injected service.
        if (!this.mainLibraryServiceManaged) {
            return(this.fMainLibraryService);
        } else {
            return((SMainLibraryServiceInterface)this.instanceManager.onGet(this, "fMainLibraryService"));
        } // end if-else
    } // end of getMainLibraryServiceField()

    /**************************************************************************/

    /** \fn void setMainLibraryServiceField(SMainLibraryServiceInterface mainLibraryService)
     * \brief Set value of field
     * \param mainLibraryService : Main library servic
     */
    void setMainLibraryServiceField(SMainLibraryServiceInterface mainLibraryService) {
        if (!this.mainLibraryServiceManaged) {
            this.fMainLibraryService = mainLibraryService;
        } else {
            this.instanceManager.onSet(this, "fMainLibraryService", mainLibraryService);
        } // end if-else
    } // end setMainLibraryServiceField()

    /**************************************************************************/

    /** \fn SExtraLibraryServiceInterface getExtraLibraryServiceField()
     * \brief Get value of field
     * \return Proper service
     */
    SExtraLibraryServiceInterface getExtraLibraryServiceField() {
        if (!this.extraLibraryServiceManaged) {
            return(this.fExtraLibraryService);
        } else {
            return((SExtraLibraryServiceInterface)this.instanceManager.onGet(this, "fExtraLibraryService"));
        } // end if-else
    } // end of getExtraLibraryServiceField()

    /**************************************************************************/

    /** \fn void setExtraLibraryServiceField(SExtraLibraryServiceInterface extraLibraryService)
     * \brief Set value of field
     * \param extraLibraryService : Extra library service
     */
    void setExtraLibraryServiceField(SExtraLibraryServiceInterface extraLibraryService) {
        if (!this.extraLibraryServiceManaged) {
            this.fExtraLibraryService = extraLibraryService;
        } else {
            this.instanceManager.onSet(this, "fExtraLibraryService", extraLibraryService);
        } // end if-else
    } // end setExtraLibraryServiceField()

    /**************************************************************************/

    /** \fn SMediaLibraryServiceInterface getMediaLibraryServiceField()
     * \brief Get value of field
     * \return Proper service
     */
    SMediaLibraryServiceInterface getMediaLibraryServiceField() {
        if (!this.mediaLibraryServiceManaged) {
            return(this.fMediaLibraryService);
        } else {
            return((SMediaLibraryServiceInterface)this.instanceManager.onGet(this, "fMediaLibraryService"));
        } // end if-else
    } // end of getMediaLibraryServiceField()

    /**************************************************************************/

    /** \fn void setMediaLibraryServiceField(SMediaLibraryServiceInterface mediaLibraryService)
     * \brief Set value of field
     * \param mediaLibraryService : Media library service
     */
    void setMediaLibraryServiceField(SMediaLibraryServiceInterface mediaLibraryService) {
        if (!this.mediaLibraryServiceManaged) {
            this.fMediaLibraryService = mediaLibraryService;
        } else {
            this.instanceManager.onSet(this, "fMediaLibraryService", mediaLibraryService);
        } // end if-else
    } // end setMediaLibraryServiceField()

} // end of class STeldeTiaService
