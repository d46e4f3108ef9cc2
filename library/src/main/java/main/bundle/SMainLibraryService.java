/*
 * Provides an OSGi service, instantiated and registered through iPOJO, that hands out the watchdog
 * and framework-shutdown objects by forwarding to the required core library service, and records
 * the constructed object for static lookup. Each public method checks a per-method flag and either
 * runs its private body directly or wraps it in InstanceManager onEntry/onExit/onError callbacks.
 * Each field is likewise read and written through accessors that either touch the field or go
 * through onGet/onSet. All flags start false and only _setInstanceManager sets them, so with a
 * null manager every call and field access is direct. The start body must store the bundle
 * symbolic name before the stop body logs it.
 */
package main.bundle;

import core.TCFrameworkShutdownInterface;
import core.TCWatchdogInterface;
import core.bundle.service.TCCoreLibraryServiceInterface;

import log.tc.TCBasicLogger;

import main.bundle.service.SMainLibraryServiceInterface;

import org.apache.felix.ipojo.Pojo;
import org.osgi.framework.BundleContext;

import selbeMex.bundle.service.TCTTSServiceInterface;

//--------------------------------------------------------------------------------
//Acquire services and common resources
//--------------------------------------------------------------------------------
@org.apache.felix.ipojo.annotations.Component(immediate=true)
@org.apache.felix.ipojo.annotations.Instantiate
@org.apache.felix.ipojo.annotations.Provides
public class SMainLibraryService implements SMainLibraryServiceInterface, Pojo {
    //----------------------------------------------------------------------------
    //Global readable singleton
    //----------------------------------------------------------------------------
    private static SMainLibraryServiceInterface fMainLibraryService = null;
    
    //----------------------------------------------------------------------------
    //Acquired resources
    //----------------------------------------------------------------------------
    
    /** Reference to the bundle context for this service */
    private BundleContext fBundleContext;
    
    /** Identifies the bundle symbolic name for this service */
    private String fBundleSymbolicName;

    /** Reference to the core library service. */
    @org.apache.felix.ipojo.annotations.Requires
    private TCCoreLibraryServiceInterface fCoreLibraryService;

    /** Reference to the main TTS service if on the same OSGi instance */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        value="UUF_UNUSED_FIELD",
        justification="Used by iPojo")
    @org.apache.felix.ipojo.annotations.Requires
    private TCTTSServiceInterface fTTSService;

    //----------------------------------------------------------------------------
    //Constructor
    //----------------------------------------------------------------------------
    //The global readable instance is set using the last created object.
    //----------------------------------------------------------------------------
    public SMainLibraryService(BundleContext context) {
        // With no instance manager every interception flag stays false, so this object reads and
        // writes its fields directly and runs its method bodies without callbacks.
        this(null, context);
    }

    /**
     * The instance manager is set before any field is touched because the field setters consult
     * the flags that _setInstanceManager fills in; storing the context first would skip the onSet
     * route for a registered field.
     */
    private SMainLibraryService(
            org.apache.felix.ipojo.InstanceManager instanceManager,
                BundleContext context) {
        //Standard pattern.
        _setInstanceManager(instanceManager);
        
        //Initialize declared resources for internal access.
        __setfBundleContext(context);
        
        //Now initialize
        fMainLibraryService = this;
    }

    /**
     * Provides external read access to the singular instance of this service.
     */
    public static synchronized SMainLibraryServiceInterface getInstance() {
        // Returns null until some instance has been constructed.
        return fMainLibraryService;
    }

    //----------------------------------------------------------------------------
    //Write service exposure methods
    //----------------------------------------------------------------------------
    //Each exposed method is routed through the instance manager when iPojo has
    //registered it, otherwise the body is called directly.
    @Override
    public TCWatchdogInterface getWatchdog() {
        // When getWatchdog is not a registered method the body runs with no callbacks; otherwise
        // onEntry gets an empty argument array, onExit gets the returned watchdog, and any
        // throwable is reported to onError before it propagates.
        if (!__MgetWatchdog) {return __M_getWatchdog();}
        try {
            __IM.onEntry(this, "getWatchdog", new Object[0]);
            TCWatchdogInterface watchdog = __M_getWatchdog();
            __IM.onExit(this, "getWatchdog", watchdog);
            return watchdog;
        } catch (Throwable e) {
            __IM.onError(this, "getWatchdog", e);
            // Rethrowing a Throwable compiles without a throws clause because the try body throws
            // only unchecked exceptions, so the caller receives the original exception unchanged.
            throw e;
        }
    }

    /**
     * Needs fCoreLibraryService to be bound; read directly while still null, this call throws
     * NullPointerException.
     */
    private TCWatchdogInterface __M_getWatchdog() {
        //Forwarder to the Core Library Service. If not yet bound our
        //resources this service is not yet wired.
        return __getfCoreLibraryService().getWatchdog();
    }
    
    @Override
    public TCFrameworkShutdownInterface getFrameworkShutdown() {
        // Same interception pattern as getWatchdog, keyed on the getFrameworkShutdown flag.
        if (!__MgetFrameworkShutdown) {return __M_getFrameworkShutdown();}
        try {
            __IM.onEntry(this, "getFrameworkShutdown", new Object[0]);
            TCFrameworkShutdownInterface frameworkShutdown = __M_getFrameworkShutdown();
            __IM.onExit(this, "getFrameworkShutdown", frameworkShutdown);
            return frameworkShutdown;
        } catch (Throwable e) {
            __IM.onError(this, "getFrameworkShutdown", e);
            throw e;
        }
    }

    private TCFrameworkShutdownInterface __M_getFrameworkShutdown() {
            //Forwarder to the Core Library Service. If not yet bound our
            //resources this service is not yet wired.
        return __getfCoreLibraryService().getFrameworkShutdown();
    }
    
    //----------------------------------------------------------------------------
    //Startup and initialization after resources have been bound.
    //----------------------------------------------------------------------------
    public void start() {
        // Returning right after the direct call keeps the callback path below for a registered
        // start method only; onExit is passed null because the body returns nothing.
        if (!__Mstart) {__M_start(); return;}
        try {
            __IM.onEntry(this, "start", new Object[0]);
            __M_start();
            __IM.onExit(this, "start", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "start", e);
            throw e;
        }
    }

    /**
     * iPOJO calls this on validation, once the required services are bound, which is why the
     * getWatchdog call below can reach the core library.
     */
    @org.apache.felix.ipojo.annotations.Validate
    private void __M_start() {
        //Retrieve the bundle symbolic name
        __setfBundleSymbolicName(__getfBundleContext().getBundle().getSymbolicName());

        //Some trace
        getWatchdog().record(__getfBundleSymbolicName(), "Service started");
        TCBasicLogger.info(__getfBundleSymbolicName(), "Service started");
    }

    //----------------------------------------------------------------------------
    //Shutdown and recovery after resources have been released.
    //----------------------------------------------------------------------------
    public void stop() {
        if (!__Mstop) {__M_stop(); return;}
        try {
            __IM.onEntry(this, "stop", new Object[0]);
            __M_stop();
            __IM.onExit(this, "stop", null);
            return;
        } catch (Throwable e) {
            __IM.onError(this, "stop", e);
            throw e;
        }
    }

    /**
     * iPOJO calls this on invalidation; it logs the symbolic name stored by the start body, so if
     * start never ran the directly read field still holds its initial null.
     */
    @org.apache.felix.ipojo.annotations.Invalidate
    private void __M_stop() {
        TCBasicLogger.info(__getfBundleSymbolicName(), "Service stopped");
    }
    
    //----------------------------------------------------------------------------
    //Required by iPojo
    //----------------------------------------------------------------------------
    private org.apache.felix.ipojo.InstanceManager __IM;
    /**
     * Returns the manager given to the private constructor, or null for an instance built through
     * the public constructor.
     */
    public org.apache.felix.ipojo.ComponentInstance getComponentInstance() {return __IM;}
    private boolean __FfBundleContext;

    private boolean __FfBundleContext() {return __FfBundleContext;}

    /**
     * Reads the plain field unless fBundleContext is among the manager's registered fields, in
     * which case the value comes from onGet and is cast back; the other three getters follow the
     * same rule for their own fields.
     */
    BundleContext __getfBundleContext() {
        if (!__FfBundleContext()) {return fBundleContext;}
        return (BundleContext) __IM.onGet(this, "fBundleContext");
    }

    /**
     * Writes the plain field only when it is not registered; otherwise the value goes to onSet and
     * this method leaves the plain field as it was.
     */
    void __setfBundleContext(BundleContext new_value) {
        if (!__FfBundleContext()) {fBundleContext= (BundleContext) new_value; return;}
        __IM.onSet(this, "fBundleContext",new_value);
    }

    private boolean __FfBundleSymbolicName;

    private boolean __FfBundleSymbolicName() {return __FfBundleSymbolicName;}

    String __getfBundleSymbolicName() {
        if (!__FfBundleSymbolicName()) {return fBundleSymbolicName;}
        return (String) __IM.onGet(this, "fBundleSymbolicName");
    }

    void __setfBundleSymbolicName(String new_value) {
        if (!__FfBundleSymbolicName()) {fBundleSymbolicName=(String)new_value; return;}
        __IM.onSet(this, "fBundleSymbolicName",new_value);
    }

    private boolean __FfCoreLibraryService;

    private boolean __FfCoreLibraryService() {return __FfCoreLibraryService;}

    TCCoreLibraryServiceInterface __getfCoreLibraryService() {
        if (!__FfCoreLibraryService()) {return fCoreLibraryService;}
        return (TCCoreLibraryServiceInterface) __IM.onGet(this, "fCoreLibraryService");
    }

    void __setfCoreLibraryService(TCCoreLibraryServiceInterface new_value) {
        if (!__FfCoreLibraryService()) {fCoreLibraryService= (TCCoreLibraryServiceInterface) new_value; return;}
        __IM.onSet(this, "fCoreLibraryService",new_value);
    }

    private boolean __FfTTSService;

    private boolean __FfTTSService() {return __FfTTSService;}

    TCTTSServiceInterface __getfTTSService() {
        if (!__FfTTSService()) {return fTTSService;}
        return (TCTTSServiceInterface) __IM.onGet(this, "fTTSService");
    }

    void __setfTTSService(TCTTSServiceInterface new_value) {
        if (!__FfTTSService()) {fTTSService= (TCTTSServiceInterface) new_value; return;}
        __IM.onSet(this, "fTTSService",new_value);
    }

    /**
     * Each of these turns true only when _setInstanceManager finds the matching method name, and
     * it selects the callback path in the public wrapper of that name.
     */
    private boolean __MgetWatchdog= false;
    private boolean __MgetFrameworkShutdown= false;
    private boolean __Mstart= false;
    private boolean __Mstop= false;

    /**
     * A null manager leaves __IM and all eight flags unset. Otherwise a null field or method set
     * skips that group, and names absent from a set keep their flags false; for example a manager
     * listing only fCoreLibraryService routes just that field through onGet/onSet.
     */
    private void _setInstanceManager(org.apache.felix.ipojo.InstanceManager im) {
        if (im == null) {return;}
        __IM= im;

        java.util.Set s= __IM.getRegistredFields();
        if (s != null) {
            if (s.contains("fBundleContext")) {__FfBundleContext= true;}
            if (s.contains("fBundleSymbolicName")) {__FfBundleSymbolicName= true;}
            if (s.contains("fCoreLibraryService")) {__FfCoreLibraryService= true;}
            if (s.contains("fTTSService")) {__FfTTSService= true;}
        }

        s= __IM.getRegistredMethods();
        if (s != null) {
            if (s.contains("getWatchdog")) {__MgetWatchdog= true;}
            if (s.contains("getFrameworkShutdown")) {__MgetFrameworkShutdown= true;}
            if (s.contains("start")) {__Mstart= true;}
            if (s.contains("stop")) {__Mstop= true;}
        }
    }
}
