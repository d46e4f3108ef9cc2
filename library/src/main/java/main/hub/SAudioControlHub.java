/*
 * Exposes static methods that forward audio requests (volume, master volume, speed, balance, their
 * messages and ramps) to one audio control object held in a static field. The container fills that
 * field when it validates the component, once both required services are bound, and clears it on
 * invalidation, so every caller in the process shares the object fetched by the latest validation.
 * While no object is held, each forwarding method returns false or null, or does nothing. Field
 * reads and writes and the start and stop hooks go through the iPOJO instance manager when it has
 * registered that name, and use the plain field otherwise.
 */
package main.hub;

import java.util.Set;

import log.tc.TCBasicLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.kernal.SAudioCommonControlInterface;
import main.kernal.SAudioControlInterface;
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

// Static access point to the framework's audio control; calls are ignored while the component is not valid.
@Component
@Instantiate
public class SAudioControlHub implements Pojo
{
    /**
     * Shared by every caller of the static methods and written only by doStart and doStop, so it
     * is null before the first validation and after each invalidation.
     */
    private static SAudioControlInterface    fAC                      = null;

    private BundleContext                    fBundleContext;

    /**
     * Set in doStart from the bundle's symbolic name and used as the prefix of the watchdog and
     * log tags, as in "name: audioControl"; doStop reads it again for its log line.
     */
    private String                           fBundleSymbolicName;

    /**
     * Bound by the container before validation; doStart uses only its watchdog.
     */
    @Requires
    private SMainLibraryServiceInterface     fMainLibraryService;

    /**
     * Bound by the container before validation; doStart takes the audio control from it.
     */
    @Requires
    private SFrameworkServiceInterface       fTCService;

    /**
     * Passes a null instance manager, so _setInstanceManager returns at once, every managed flag
     * stays false and all accessors use the plain fields.
     */
    public SAudioControlHub(BundleContext bundleContext)
    {
        this(null, bundleContext);
    }

    public static void disable()
    {
        if (fAC != null)
        {
            fAC.disable();
        }
    }

    public static void setMasterAudioControl(SAudioCommonControlInterface audioControl)
    {
        if (fAC != null)
        {
            fAC.setMasterAudioControl(audioControl);
        }
    }

    public static void setLocalAudioControl(SAudioCommonControlInterface audioControl)
    {
        if (fAC != null)
        {
            fAC.setLocalAudioControl(audioControl);
        }
    }

    /**
     * With no audio control held this reports false, so speed reads as unsupported until
     * validation.
     */
    public static boolean isSpeedSupported()
    {
        if (fAC != null)
        {
            return (fAC.isSpeedSupported());
        }

        return (false);
    }

    public static boolean changeVolume(float value, boolean mode)
    {
        if (fAC != null)
        {
            return (fAC.changeVolume(value, mode));
        }

        return (false);
    }

    public static boolean changeMasterVolume(float value, boolean mode)
    {
        if (fAC != null)
        {
            return (fAC.changeMasterVolume(value, mode));
        }

        return (false);
    }

    /**
     * Returns null rather than an empty string when no audio control is held; callers must check
     * before using the text.
     */
    public static String volumeMessage()
    {
        if (fAC != null)
        {
            return (fAC.volumeMessage());
        }

        return (null);
    }

    public static String masterVolumeMessage()
    {
        if (fAC != null)
        {
            return (fAC.masterVolumeMessage());
        }

        return (null);
    }

    public static boolean rampVolume(boolean direction)
    {
        if (fAC != null)
        {
            return (fAC.rampVolume(direction));
        }

        return (false);
    }

    public static boolean rampMasterVolume(boolean direction)
    {
        if (fAC != null)
        {
            return (fAC.rampMasterVolume(direction));
        }

        return (false);
    }

    public static boolean changeSpeed(float value, boolean mode)
    {
        if (fAC != null)
        {
            return (fAC.changeSpeed(value, mode));
        }

        return (false);
    }

    public static String speedMessage()
    {
        if (fAC != null)
        {
            return (fAC.speedMessage());
        }

        return (null);
    }

    public static boolean changeBalance(float value, boolean mode)
    {
        if (fAC != null)
        {
            return (fAC.changeBalance(value, mode));
        }

        return (false);
    }

    public static boolean changeMasterBalance(float value, boolean mode)
    {
        if (fAC != null)
        {
            return (fAC.changeMasterBalance(value, mode));
        }

        return (false);
    }

    public static String balanceMessage()
    {
        if (fAC != null)
        {
            return (fAC.balanceMessage());
        }

        return (null);
    }

    public static String masterBalanceMessage()
    {
        if (fAC != null)
        {
            return (fAC.masterBalanceMessage());
        }

        return (null);
    }

    public static void ensureMinimumMasterVolume()
    {
        if (fAC != null)
        {
            fAC.ensureMinimumMasterVolume();
        }
    }

    /**
     * Runs when both required services are bound. The audio control is stored before anything
     * else, so a failure in the later calls still leaves it set. The symbolic name must be stored
     * before the watchdog and logger calls because both build their tag from it.
     */
    @Validate
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
    private void doStart()
    {
        fAC = getTCService().getAudioControl();

        setBundleSymbolicName(getBundleContext().getBundle().getSymbolicName());
        getMainLibraryService().getWatchdog().record(getBundleSymbolicName() + ": " + "audioControl", "Hub started");

        TCBasicLogger.info(getBundleSymbolicName() + ": " + "audioControl", "Hub started");
    }

    /**
     * Runs when a required service goes away. Clearing the static field puts every static method
     * back on its default. The log tag reuses the symbolic name stored by the last doStart.
     */
    @Invalidate
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for hub implementation")
    private void doStop()
    {
        fAC = null;

        TCBasicLogger.info(getBundleSymbolicName() + ": " + "audioControl", "Hub stopped");
    }

    /**
     * Reads the field directly unless the instance manager registered it, in which case the value
     * comes from instanceManager.onGet. The other getters and the setters follow the same rule,
     * each with its own flag.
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

    /**
     * These flags start false and are set only in _setInstanceManager; once true they are never
     * reset.
     */
    private boolean         bundleContextManaged;

    private boolean         bundleSymbolicNameManaged;

    private boolean         mainLibraryServiceManaged;

    private boolean         tcServiceManaged;

    private boolean         startManaged;

    private boolean         stopManaged;

    /**
     * The manager must be installed before the bundle context is stored, because setBundleContext
     * picks between the field and onSet using the flag that _setInstanceManager sets.
     */
    private SAudioControlHub(InstanceManager mgr, BundleContext _bundleContext)
    {
        _setInstanceManager(mgr);

        setBundleContext(_bundleContext);
    }

    /**
     * When start is not registered this calls doStart directly. Otherwise it wraps doStart in
     * onEntry with an empty argument array and onExit with a null result, and on any throwable it
     * reports onError and rethrows the throwable unchanged.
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

    /**
     * Mirrors start for doStop, with the same entry, exit and error reporting when stop is
     * registered.
     */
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
     * A flag is turned on only for a name the manager lists. For example, a registered field set
     * holding only "fTCService" makes getTCService use onGet while the other three fields stay
     * plain. A null set leaves every flag of that kind false.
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
     * Returns null when the object was built through the public constructor, since no manager was
     * installed.
     */
    public ComponentInstance getComponentInstance()
    {
        return (instanceManager);
    }
}
