/*
 * Builds five hubs in a fixed order, gives each the same bundle context and proxy services, starts
 * it, and keeps it in a static list so stopHubs can stop them all by reflection. The proxies
 * record the calls they receive in fSpoken and keep volume and rate in static fields shared by
 * every proxy. Tests can then poll for an expected call with waitForSpoken. startHubs and stopHubs
 * lock the class, while fSpoken and the volume and rate fields are read and written under the lock
 * on fSpoken.
 */
package main.hub;

import core.TCWatchdogInterface;
import core.bundle.service.TCCoreLibraryServiceInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import main.bundle.service.SMainLibraryServiceInterface;
import main.services.SFrameworkServiceInterface;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import selbeMex.bundle.service.TCTTSServiceInterface;
import selbeMex.hub.TCTTSHub;

/**
 * Starts the static hubs as iPOJO would (their own start methods), without the OSGi framework:
 * the bundle context, the main library service and the TTS service are small recording stand-ins.
 */
public class SHubTestSupport
{
    /** Everything the TTS service was asked, as "method:argument" */
    public static final List<String> fSpoken = new ArrayList<String>();

    /**
     * Holds the hubs in start order. stopHubs stops them in that order and then clears the list.
     */
    private static final List<Object> fHubs = new ArrayList<Object>();

    /**
     * Values returned by getVolume and getRate. Each increase or reduce call moves its value by 5,
     * so one increaseVolume makes getVolume return 55.0. They are static, so changes carry over
     * between tests in the same class loader.
     */
    private static float fVolume = 50.0f;
    private static float fRate = 0.0f;

    public static synchronized void startHubs(SFrameworkServiceInterface framework) throws Exception
    {
        // Every hub gets this one context, whose bundle reports "tc-bst-library" as its symbolic
        // name.
        BundleContext context = bundleContext("tc-bst-library");
        // One proxy serves as the main library service for the first four hubs, so their calls all
        // end up in the same fSpoken record.
        SMainLibraryServiceInterface mainLibrary = (SMainLibraryServiceInterface) proxy(SMainLibraryServiceInterface.class);

        SDelayedOperationHub delayedOperationHub = new SDelayedOperationHub(context);
        delayedOperationHub.setMainLibraryService(mainLibrary);
        delayedOperationHub.setTCService(framework);
        delayedOperationHub.start();

        SCommandFilterHub commandFilterHub = new SCommandFilterHub(context);
        commandFilterHub.setMainLibraryService(mainLibrary);
        commandFilterHub.setTCService(framework);
        commandFilterHub.start();

        STTSControlHub ttsControlHub = new STTSControlHub(context);
        ttsControlHub.setMainLibraryServiceField(mainLibrary);
        ttsControlHub.setTCServiceField(framework);
        ttsControlHub.start();

        SDelayedMilaVia delayedSpeechHub = new SDelayedMilaVia(context);
        delayedSpeechHub.setMainLibraryServiceField(mainLibrary);
        delayedSpeechHub.setTCServiceField(framework);
        delayedSpeechHub.start();

        // The setters of this hub are reached by reflection with setAccessible, which lets
        // non-public setters be called; each setter gets its own new proxy.
        TCTTSHub ttsHub = new TCTTSHub(context);
        set(ttsHub, "setTTSServiceField", TCTTSServiceInterface.class, proxy(TCTTSServiceInterface.class));
        set(ttsHub, "setCoreLibraryServiceField", TCCoreLibraryServiceInterface.class, proxy(TCCoreLibraryServiceInterface.class));
        ttsHub.start();

        fHubs.add(delayedOperationHub);
        fHubs.add(commandFilterHub);
        fHubs.add(ttsControlHub);
        fHubs.add(delayedSpeechHub);
        fHubs.add(ttsHub);
    }

    /** Stops the hubs again (their own stop methods), so that no other test finds them started */
    public static synchronized void stopHubs() throws Exception
    {
        for (Object hub : fHubs)
        {
            // getMethod looks up a public no-argument stop on each hub's own class, so the list
            // needs no common hub type.
            hub.getClass().getMethod("stop").invoke(hub);
        }
        fHubs.clear();
    }

    /** Waits until the TTS service was asked the entry, or the time is up */
    public static boolean waitForSpoken(String entry, long millis) throws InterruptedException
    {
        // Each pass checks the record and then sleeps 10 ms, so a match is noticed at most about
        // 10 ms late. With millis of 0 or less the loop never runs and the method returns false.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            // Reads under the same lock the proxies hold while adding entries from other threads.
            synchronized (fSpoken)
            {
                if (fSpoken.contains(entry))
                {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static void set(Object target, String setter, Class<?> type, Object value) throws Exception
    {
        // getDeclaredMethod looks only at the target's own class and needs the exact parameter
        // type; inherited methods are not found.
        Method method = target.getClass().getDeclaredMethod(setter, type);
        method.setAccessible(true);
        method.invoke(target, value);
    }

    private static BundleContext bundleContext(final String symbolicName)
    {
        // Returns the given name for getSymbolicName and null for every other method.
        final Bundle bundle = (Bundle) Proxy.newProxyInstance(SHubTestSupport.class.getClassLoader(), new Class<?>[] {Bundle.class},
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return method.getName().equals("getSymbolicName") ? symbolicName : null;
                }
            });
        return (BundleContext) Proxy.newProxyInstance(SHubTestSupport.class.getClassLoader(), new Class<?>[] {BundleContext.class},
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    // The context answers only getBundle; every other call gets null.
                    return method.getName().equals("getBundle") ? bundle : null;
                }
            });
    }

    private static Object proxy(Class<?> type)
    {
        return Proxy.newProxyInstance(SHubTestSupport.class.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                String name = method.getName();
                // getWatchdog returns a new proxy of the same kind for TCWatchdogInterface, so
                // calls on the watchdog are recorded too, while getWatchdog itself is not.
                if (name.equals("getWatchdog"))
                {
                    return proxy(TCWatchdogInterface.class);
                }
                synchronized (fSpoken)
                {
                    if (name.equals("increaseVolume")) fVolume += 5;
                    if (name.equals("reduceVolume")) fVolume -= 5;
                    if (name.equals("increaseRate")) fRate += 5;
                    if (name.equals("reduceRate")) fRate -= 5;
                    // getVolume and getRate return before recording, so only the increase and
                    // reduce calls show up in fSpoken.
                    if (name.equals("getVolume")) return fVolume;
                    if (name.equals("getRate")) return fRate;
                    // A call with exactly one argument is recorded as "name:argument", so
                    // speakAsync with "Please wait longer" gives "speakAsync:Please wait longer".
                    // A call with no arguments or with several records only its name.
                    fSpoken.add((args != null && args.length == 1) ? name + ":" + args[0] : name);
                }
                // Default answers by return type: true for boolean, 0 for float and int, and null
                // for everything else, including objects and boxed types.
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return Boolean.TRUE;
                if (type == float.class) return 0.0f;
                if (type == int.class) return 0;
                return null;
            }
        });
    }
}
