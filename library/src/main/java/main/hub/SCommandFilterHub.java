/*
 * Exposes static methods that forward command-filter requests to one filter object held in a
 * static field: the command source, the ignore flags for start-application and wait commands, the
 * cancel listener and the last command. The container sets that field when it validates the
 * component with both required services bound, and clears it on invalidation, so all callers share
 * it. With no filter held, getters return fixed defaults and setters do nothing. Field and
 * lifecycle access go through accessors that use the iPOJO instance manager for registered names
 * and the plain fields otherwise.
 */
package main.hub;

import java.util.Set;

import log.tc.TCBasicLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.kernal.SCancelListenerInterface;
import main.kernal.SCommand;
import main.kernal.SCommandFilterInterface;
import main.services.SFrameworkServiceInterface;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;

// Static access point to the framework's command filter; calls fall back to defaults while the component is not valid.
@Component
@Instantiate
public class SCommandFilterHub implements Pojo
{
    /**
     * Null before the first validation and after each invalidation; only doStart and doStop write
     * it.
     */
    private static SCommandFilterInterface   fCF                      = null;

    private BundleContext                    fBundleContext;

    private String                           fBundleSymbolicName;

    @Requires
    private SMainLibraryServiceInterface     fMainLibraryService;

    @Requires
    private SFrameworkServiceInterface       fTCService;

    /**
     * A null manager leaves every managed flag false, so this instance reads and writes its plain
     * fields.
     */
    public SCommandFilterHub(BundleContext bundleContext)
    {
        this(null, bundleContext);
    }

    /**
     * Returns the literal "standard" when no filter is held, so the result is never null in that
     * state.
     */
    public static String getCommandSource()
    {
        if (fCF != null)
        {
            return (fCF.getCommandSource());
        }

        return ("standard");
    }

    public static void setIgnoreStartApplicationCommand(boolean action)
    {
        if (fCF != null)
        {
            fCF.setIgnoreStartApplicationCommand(action);
        }
    }

    /**
     * Reports false while no filter is held.
     */
    public static boolean getIgnoreWaitCommand()
    {
        if (fCF != null)
        {
            return (fCF.getIgnoreWaitCommand());
        }

        return (false);
    }

    public static void setIgnoreWaitCommand(boolean action)
    {
        if (fCF != null)
        {
            fCF.setIgnoreWaitCommand(action);
        }
    }

    public static void setCancelListener(SCancelListenerInterface cancelListener)
    {
        if (fCF != null)
        {
            fCF.setCancelListener(cancelListener);
        }
    }

    /**
     * Null when no filter is held; callers must check before using the result.
     */
    public static SCommand getLastCommand()
    {
        if (fCF != null)
        {
            return (fCF.getLastCommand());
        }

        return (null);
    }

    public static void resetLastCommand()
    {
        if (fCF != null)
        {
            fCF.resetLastCommand();
        }
    }

    /**
     * Runs once both required services are bound. The filter is stored first, then the symbolic
     * name, which the watchdog record and the log line both use as the prefix of the tag "name:
     * commandFilter".
     */
    @Validate
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
    private void doStart()
    {
        fCF = getTCService().getCommandFilter();

        setBundleSymbolicName(getBundleContext().getBundle().getSymbolicName());
        getMainLibraryService().getWatchdog().record(getBundleSymbolicName() + ": " + "commandFilter", "Hub started");

        TCBasicLogger.info(getBundleSymbolicName() + ": " + "commandFilter", "Hub started");
    }

    /**
     * Clearing the field puts every static method back on its default. The log tag reuses the name
     * stored by the last doStart.
     */
    @Invalidate
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
    private void doStop()
    {
        fCF = null;

        TCBasicLogger.info(getBundleSymbolicName() + ": " + "commandFilter", "Hub stopped");
    }

    /**
     * Uses the plain field unless the manager registered "fBundleContext", in which case onGet
     * supplies the value. The other accessors follow the same rule with their own flags.
     */
    BundleContext getBundleContext()
    {
        if (!bundleContextManaged)
        {
            return (fBundleContext);
        }

        return ((BundleContext) instanceManager.onGet(this, "fBundleContext"));
    }

    void setBundleContext(BundleContext value)
    {
        if (!bundleContextManaged)
        {
            fBundleContext = value;
            return;
        }

        instanceManager.onSet(this, "fBundleContext", value);
    }

    String getBundleSymbolicName()
    {
        if (!bundleSymbolicNameManaged)
        {
            return (fBundleSymbolicName);
        }

        return ((String) instanceManager.onGet(this, "fBundleSymbolicName"));
    }

    void setBundleSymbolicName(String value)
    {
        if (!bundleSymbolicNameManaged)
        {
            fBundleSymbolicName = value;
            return;
        }

        instanceManager.onSet(this, "fBundleSymbolicName", value);
    }

    SMainLibraryServiceInterface getMainLibraryService()
    {
        if (!mainLibraryServiceManaged)
        {
            return (fMainLibraryService);
        }

        return ((SMainLibraryServiceInterface) instanceManager.onGet(this, "fMainLibraryService"));
    }

    void setMainLibraryService(SMainLibraryServiceInterface value)
    {
        if (!mainLibraryServiceManaged)
        {
            fMainLibraryService = value;
            return;
        }

        instanceManager.onSet(this, "fMainLibraryService", value);
    }

    SFrameworkServiceInterface getTCService()
    {
        if (!tcServiceManaged)
        {
            return (fTCService);
        }

        return ((SFrameworkServiceInterface) instanceManager.onGet(this, "fTCService"));
    }

    void setTCService(SFrameworkServiceInterface value)
    {
        if (!tcServiceManaged)
        {
            fTCService = value;
            return;
        }

        instanceManager.onSet(this, "fTCService", value);
    }

    private InstanceManager instanceManager;

    private InstanceManager __IM;

    private boolean         bundleContextManaged;

    private boolean         bundleSymbolicNameManaged;

    private boolean         mainLibraryServiceManaged;

    private boolean         tcServiceManaged;

    private boolean         startManaged;

    private boolean         stopManaged;

    /**
     * Installs the manager first, because setBundleContext decides between the field and onSet
     * using the flag that _setInstanceManager sets.
     */
    private SCommandFilterHub(InstanceManager mgr, BundleContext _bundleContext)
    {
        _setInstanceManager(mgr);

        setBundleContext(_bundleContext);
    }

    /**
     * Without registration this calls doStart directly. Otherwise it brackets doStart with onEntry
     * and onExit, and it reports any throwable through onError before rethrowing it.
     */
    public void start()
    {
        if (!startManaged)
        {
            doStart();
            return;
        }

        try
        {
            instanceManager.onEntry(this, "start", new Object[] {  });
            doStart();
            instanceManager.onExit(this, "start", null);
        }
        catch (Throwable throwable)
        {
            instanceManager.onError(this, "start", throwable);
            throw throwable;
        }
    }

    public void stop()
    {
        if (!stopManaged)
        {
            doStop();
            return;
        }

        try
        {
            instanceManager.onEntry(this, "stop", new Object[] {  });
            doStop();
            instanceManager.onExit(this, "stop", null);
        }
        catch (Throwable throwable)
        {
            instanceManager.onError(this, "stop", throwable);
            throw throwable;
        }
    }

    /**
     * Each flag turns true only when its name appears in the manager's registered fields or
     * methods. A null set, or a null manager, leaves those flags false.
     */
    private void _setInstanceManager(InstanceManager mgr)
    {
        if (mgr == null)
        {
            return;
        }

        instanceManager = mgr;

        Set registredFields = instanceManager.getRegistredFields();
        if (registredFields != null)
        {
            if (registredFields.contains("fBundleContext"))
            {
                bundleContextManaged = true;
            }

            if (registredFields.contains("fBundleSymbolicName"))
            {
                bundleSymbolicNameManaged = true;
            }

            if (registredFields.contains("fMainLibraryService"))
            {
                mainLibraryServiceManaged = true;
            }

            if (registredFields.contains("fTCService"))
            {
                tcServiceManaged = true;
            }

        }

        Set registredMethods = instanceManager.getRegistredMethods();
        if (registredMethods != null)
        {
            if (registredMethods.contains("start"))
            {
                startManaged = true;
            }

            if (registredMethods.contains("stop"))
            {
                stopManaged = true;
            }

        }
    }

    /**
     * Null for an object built through the public constructor, which installs no manager.
     */
    public ComponentInstance getComponentInstance()
    {
        return (instanceManager);
    }
}
