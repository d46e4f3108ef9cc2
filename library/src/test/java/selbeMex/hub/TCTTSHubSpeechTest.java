/*
 * Starts a speech server in a temporary folder, builds an OSGi bundle context from proxies backed
 * by a property map, and brings up the module service, SSelbeMexService and TCTTSHub in that
 * order. Each component is given its collaborators through its setter methods, called by
 * reflection. The tests speak through the static TCTTSHub calls and read back what the server
 * logged as lines of rate, pitch, volume, voice and text. Hub state is static and shared, so tests
 * that change rate, volume or voice set them back. Calls made on the framework shutdown interface
 * are recorded, and that is how an emergency shutdown is detected.
 */
package selbeMex.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import core.TCFrameworkShutdownInterface;
import core.TCWatchdogInterface;
import core.bundle.service.TCCoreLibraryServiceInterface;
import core.common.TCConfig;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

import selbeMex.bundle.SSelbeMexService;
import sh.SHSpeechDispatcher;
import sh.services.SHTTSModuleServiceInterface;
import zalmeBex.bundle.TCExtendedSSIPModuleService;

/**
 * The speech path of the running program against a real speech-dispatcher started by the test:
 * TCTTSHub -> SSelbeMexService -> TCExtendedSSIPModuleService (SSIP connector) -> speech-dispatcher,
 * each component started the way iPOJO starts it, the services injected into its fields.
 */
public class TCTTSHubSpeechTest
{
    /**
     * Root of every file the class writes; it is removed with all its contents after the last
     * test.
     */
    private static File fTemp;
    private static SHSpeechDispatcher fServer;
    /**
     * Answers getProperty on every bundle context built here; keys that are not in the map fall
     * back to system properties.
     */
    private static final Map<String, String> fProperties = new HashMap<String, String>();
    /**
     * Names of the methods called on any shutdown proxy, in call order; the list is synchronized
     * so that adds from several threads are not lost.
     */
    private static final List<String> fShutdowns = Collections.synchronizedList(new ArrayList<String>());
    private static TCExtendedSSIPModuleService fModuleService;
    private static SSelbeMexService fService;
    private static TCTTSHub fHub;

    @BeforeClass
    public static void startSpeech() throws Exception
    {
        // A fresh folder is created on each run, so settings written by one run never reach the
        // next.
        fTemp = Files.createTempDirectory("speech-test").toFile();
        fServer = new SHSpeechDispatcher(new File(fTemp, "speech-dispatcher"));
        // Templates and speech data are read from the install folder, while everything the program
        // writes goes under fTemp.
        File install = SHSpeechDispatcher.installDirectory();

        // the TC-wide and the library bundle's settings templates of the run layout
        File bundleData = new File(fTemp, "bundle");
        copy(new File(install, "profile/MediaSuite/main/data/config/default.template"), new File(fTemp, "data/config/default.template"));
        copy(new File(install, "profile/MediaSuite/main/data/bundle/tc-bst-library/config/default.template"),
            new File(bundleData, "tc-bst-library/config/default.template"));

        fProperties.put("tc.data.dir", new File(fTemp, "data").getPath());
        fProperties.put("tc.sys.tc.data.dir", new File(fTemp, "user/data").getPath());
        fProperties.put("tc.bundle.data.dir", bundleData.getPath());
        fProperties.put("tc.sys.bundle.data.dir", new File(fTemp, "user/bundle").getPath());
        fProperties.put("tc.sh.dir", new File(install, "speech").getPath());
        fProperties.put("tc.sh.dir.read.write", new File(fTemp, "user/speech").getPath());
        fProperties.put("tc.speech.server.host", "127.0.0.1");
        // The port of the server started above, so the module connects to that server.
        fProperties.put("tc.speech.server.port", Integer.toString(fServer.getPort()));
        fProperties.put("tc.log.level", "4");
        fProperties.put("tc.log.filter.normal", ".*");
        BundleContext context = bundleContext("tc-bst-library");
        // Set before any component is built, so all of them see the properties above.
        TCConfig.setBundleContext(context);

        fModuleService = new TCExtendedSSIPModuleService(context);
        inject(fModuleService, "setLogServiceField", LogService.class, proxy(LogService.class));
        inject(fModuleService, "setCoreLibraryServiceField", TCCoreLibraryServiceInterface.class, proxy(TCCoreLibraryServiceInterface.class));
        // The module service starts first because SSelbeMexService is handed it as its only
        // module.
        fModuleService.start();

        fService = startService(context);

        fHub = new TCTTSHub(context);
        fHub.setCoreLibraryServiceField((TCCoreLibraryServiceInterface) proxy(TCCoreLibraryServiceInterface.class));
        // The hub receives the service after the service has been initialized, so an engine is
        // already selected when the hub starts.
        fHub.setTTSServiceField(fService);
        fHub.start();
    }

    private static void copy(File from, File to) throws Exception
    {
        // Creates any missing parent folders first, because Files.copy fails without them.
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /* SSelbeMexService as BrireRelService brings it up: start (settings), then initializeSystem */
    private static SSelbeMexService startService(BundleContext context) throws Exception
    {
        SSelbeMexService service = new SSelbeMexService(context);
        inject(service, "__setfLogService", LogService.class, proxy(LogService.class));
        inject(service, "__setfCoreLibraryService", TCCoreLibraryServiceInterface.class, proxy(TCCoreLibraryServiceInterface.class));
        // Passed as an array of modules that holds only fModuleService.
        inject(service, "__setfTTSModuleService", SHTTSModuleServiceInterface[].class, new SHTTSModuleServiceInterface[] {fModuleService});
        service.start();
        service.initializeSystem();
        return service;
    }

    @AfterClass
    public static void stopSpeech() throws Exception
    {
        // Each part is checked for null because startSpeech can fail partway through; the parts
        // stop in the reverse order of their start.
        if (fHub != null)
        {
            fHub.stop();
        }
        if (fModuleService != null)
        {
            fModuleService.stop();
        }
        // Cleared so that later test classes do not read this class's properties.
        TCConfig.setBundleContext(null);
        if (fServer != null)
        {
            fServer.stop();
        }
        delete(fTemp);
    }

    private static void delete(File file)
    {
        // listFiles gives null for a plain file; folders are emptied first because File.delete
        // removes only empty ones.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void theTemplateEngineComesUpAtStart()
    {
        // Engine and voice come from the copied templates, and no shutdown call was made during
        // start.
        assertEquals("milavia-espeak-ng-log", TCTTSHub.getSelectedEngineIdentifier());
        assertEquals("default", TCTTSHub.getSelectedVoiceIdentifier());
        assertTrue(fShutdowns.toString(), fShutdowns.isEmpty());
    }

    @Test
    public void speakIsHeardByTheServer() throws Exception
    {
        TCTTSHub.speak("Starter, application manager");
        // waitForSpoken returns the logged line, or null after five seconds; on failure the
        // message lists every spoken line.
        assertNotNull(fServer.spoken().toString(), fServer.waitForSpoken("Starter, application manager", 5000));
    }

    @Test
    public void speakAlwaysSpeaksWhenSpeechIsOff() throws Exception
    {
        TCTTSHub.setSpeak(false);
        TCTTSHub.speak("not to be said");
        TCTTSHub.speakAlways("said in any case");
        assertNotNull(fServer.waitForSpoken("said in any case", 5000));
        // The assertion expects speech to be on again after speakAlways; the loop checks that no
        // logged line ends with the muted text.
        assertTrue(TCTTSHub.getSpeak());
        for (String line : fServer.spoken())
        {
            assertFalse(line, line.endsWith("text=not to be said"));
        }
    }

    @Test
    public void rateAndVolumeReachTheServer() throws Exception
    {
        try
        {
            // Rate and volume are static hub state, so finally restores 0 and 100 for the other
            // tests.
            assertTrue(TCTTSHub.setRate(50));
            assertTrue(TCTTSHub.setVolume(80));
            TCTTSHub.speak("faster and softer");
            String line = fServer.waitForSpoken("faster and softer", 5000);
            // SSIP rate 50 -> espeak 180 + 1.2 * 50; volume 80 -> SSIP 2 * 80 - 100 = 60 -> espeak 100 + 60
            assertTrue(line, line.startsWith("rate=240 "));
            assertTrue(line, line.contains(" volume=160 "));
        }
        finally
        {
            TCTTSHub.setRate(0);
            TCTTSHub.setVolume(100);
        }
    }

    @Test
    public void aListedVoiceIsOfferedByNameAndHeard() throws Exception
    {
        // speech-dispatcher lists "en-us+f3<TAB>en<TAB>FEMALE1"
        assertTrue(Arrays.asList(TCTTSHub.getVoiceIdentifiers()).contains("en-us+f3"));
        // Selecting the voice reports success, and the server line then names it as
        // voice=en-us+f3.
        assertTrue(TCTTSHub.selectVoice("en-us+f3"));
        TCTTSHub.speak("in the chosen voice");
        String line = fServer.waitForSpoken("in the chosen voice", 5000);
        assertTrue(line, line.contains(" voice=en-us+f3 "));
        // "default" again: the voice of the default voice type, not a voice named "default" that espeak-ng lacks
        assertTrue(TCTTSHub.selectVoice("default"));
        TCTTSHub.speak("in the default voice");
        line = fServer.waitForSpoken("in the default voice", 5000);
        assertTrue(line, line.contains(" voice=en-us "));
    }

    @Test
    public void cancelReachesTheServer() throws Exception
    {
        // The long text gives cancel something to stop.
        TCTTSHub.speakAsync("a long menu text that the user does not want to hear to its end");
        TCTTSHub.cancel();
        assertTrue(TCTTSHub.isCancelled());
        long end = System.currentTimeMillis() + 5000;
        // The server logs the cancel in its own time, so its log is polled every 20 ms for up to
        // five seconds.
        while (!fServer.log().contains("Cancel received") && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertTrue(fServer.log().contains("Cancel received"));
    }

    @Test
    public void savedSettingsAreLoaded() throws Exception
    {
        // the speech saved by Global Settings (TC usage.txt) comes over the templates
        File saved = new File(fProperties.get("tc.sys.tc.data.dir"), "config/usage.txt");
        Files.write(saved.toPath(), ("speechVoiceIdentifier=en-us+f3\n"
            + "speechVolume=60\nspeechRate=-30\nspeechPitch=10\n").getBytes(StandardCharsets.UTF_8));
        // A new service instance reads the settings again; the file is deleted right after so that
        // later starts use the templates.
        SSelbeMexService service = startService(bundleContext("tc-bst-library"));
        saved.delete();
        assertEquals(60.0f, service.getVolume(), 0.0f);
        assertEquals(-30.0f, service.getRate(), 0.0f);
        service.speak("with the saved speech");
        String line = fServer.waitForSpoken("with the saved speech", 5000);
        // rate 180 + 1.2 * -30; pitch 50 + 0.5 * 10; volume 60 -> SSIP 20 -> 100 + 20
        assertEquals("rate=144 pitch=55 volume=120 voice=en-us+f3 text=with the saved speech", line);
        // Set back to the values that the other tests expect.
        service.setRate(0);
        service.setVolume(100);
        service.setPitch(0);
        service.selectVoice("default");
    }

    @Test
    public void missingSavedEngineWithoutDefaultEngineShutsDown() throws Exception
    {
        // A symbolic name of its own gives this service separate settings folders, and the saved
        // file names an engine that is not installed.
        File saved = new File(fProperties.get("tc.sys.bundle.data.dir"), "tc-bst-speech-missing/config/default.txt");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "speechEngineIdentifier=milavia-not-installed\n".getBytes(StandardCharsets.UTF_8));
        // The template folder exists but holds no template.
        new File(fProperties.get("tc.bundle.data.dir"), "tc-bst-speech-missing/config").mkdirs();
        // Cleared before and after, so only the calls from this start are checked and none are
        // left over for other tests.
        fShutdowns.clear();
        startService(bundleContext("tc-bst-speech-missing"));
        // no espeak, sapi5, sapi5c or msp engine here either: the framework is shut down
        assertTrue(fShutdowns.toString(), fShutdowns.contains("emergencyShutdown"));
        fShutdowns.clear();
    }

    /*
     * stand-ins for the framework
     */

    private static void inject(Object target, String setter, Class<?> type, Object value) throws Exception
    {
        // getDeclaredMethod needs the exact parameter type and finds only methods that the class
        // itself declares; setAccessible allows private setters to be called.
        Method method = target.getClass().getDeclaredMethod(setter, type);
        method.setAccessible(true);
        method.invoke(target, value);
    }

    private static BundleContext bundleContext(final String symbolicName)
    {
        // The bundle answers only getSymbolicName; every other call gives null.
        final Bundle bundle = (Bundle) Proxy.newProxyInstance(TCTTSHubSpeechTest.class.getClassLoader(), new Class<?>[] {Bundle.class},
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return method.getName().equals("getSymbolicName") ? symbolicName : null;
                }
            });
        return (BundleContext) Proxy.newProxyInstance(TCTTSHubSpeechTest.class.getClassLoader(), new Class<?>[] {BundleContext.class},
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    // Apart from getBundle and getProperty, every call on the context returns
                    // null.
                    if (method.getName().equals("getBundle"))
                    {
                        return bundle;
                    }
                    if (method.getName().equals("getProperty"))
                    {
                        // args[0] is the property key.
                        String value = fProperties.get(args[0]);
                        return value != null ? value : System.getProperty((String) args[0]);
                    }
                    return null;
                }
            });
    }

    private static Object proxy(final Class<?> type)
    {
        return Proxy.newProxyInstance(TCTTSHubSpeechTest.class.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                String name = method.getName();
                // getWatchdog and getFrameworkShutdown return further proxies of the same kind, so
                // calls made through them are handled here too.
                if (name.equals("getWatchdog"))
                {
                    return proxy(TCWatchdogInterface.class);
                }
                if (name.equals("getFrameworkShutdown"))
                {
                    return proxy(TCFrameworkShutdownInterface.class);
                }
                // Every call on a shutdown proxy is recorded by method name, for example
                // emergencyShutdown.
                if (type == TCFrameworkShutdownInterface.class)
                {
                    fShutdowns.add(name);
                }
                // A log call with two or more arguments, such as log(level, message), is printed
                // with its first and last argument.
                if (type == LogService.class && args != null && args.length > 1)
                {
                    System.out.println("log " + args[0] + ": " + args[args.length - 1]);
                }
                // Methods that return primitive boolean get false, because null cannot be unboxed
                // for them; all other methods get null.
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        });
    }
}
