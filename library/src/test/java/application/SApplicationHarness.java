package application;

import briveFen.LibraryTestSupport;
import briveFen.bundle.SBriveFenService;

import core.common.TCConfig;
import core.support.TCBundleConfig;

import eBookPlugin.bundle.SEBookPluginService;

import garneVik.bundle.SConfig;
import garneVik.bundle.SGarneVikService;
import garneVik.bundle.STestMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import listener.bundle.SListenerService;

import log.common.SimpleLogger;

import main.bundle.SFrameworkService;
import main.hub.SDelayedOperationHub;
import main.kernal.SKeyCommand;
import main.kernal.internal.SApplicationList;
import main.kernal.internal.SDelayedOperation;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationInterface;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.services.SGarneVikPluginServiceInterface;
import media.services.SInteractionServiceInterface;

import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import peldaDor.bundle.SPeldaDorService;

import selbeMex.bundle.service.TCTTSServiceInterface;
import selbeMex.hub.TCTTSHub;

import teldeTia.bundle.STeldeTiaService;

import valnoZa.bundle.SValnoZaService;

/**
 * An application bundle's controller joined as the running program joins it, without the OSGi
 * framework: the run layout's framework properties (writable data in a temporary directory), the
 * parameters the start application hands over, the services iPOJO injects (the library's own:
 * framework, listener, finder, media groups, combined player with its collection plug-ins (peldaDor,
 * eBook, podcast), download manager; the global menus answer nothing), an application control over the
 * framework's application list, speech recorded from TCTTSHub.
 */
public class SApplicationHarness {

    public final File fDir;
    /** The framework properties (profile/MediaSuite/config/tc.properties pointed at the temporary directory). */
    public final Map<String, String> fProperties = new HashMap<String, String>();
    public final BundleContext fContext;
    public final List<String> fSpoken = new ArrayList<String>();
    public SGarneVikService fGarneVikService;
    public final SApplicationControlInterface fApplicationControl;

    public SApplicationHarness(File dir, String symbolicName, String applicationName) throws Exception {
        fDir = dir;
        File install = new File(System.getProperty("install.dir", new File(System.getProperty("user.dir")).getParent()));
        final Map<String, String> p = fProperties;
        p.put("tc.profile", "MediaSuite");
        p.put("tc.profile.dir", new File(install, "profile/MediaSuite").getPath());
        p.put("tc.app.data.dir", new File(install, "profile/MediaSuite/app").getPath());
        p.put("tc.data.dir", new File(dir, "data").getPath());
        p.put("tc.bundle.data.dir", new File(dir, "data/bundle").getPath());
        p.put("tc.sys.profile.data.dir", dir.getPath());
        p.put("tc.sys.tc.data.dir", new File(dir, "sys/data").getPath());
        p.put("tc.sys.bundle.data.dir", new File(dir, "sys/bundle").getPath());
        p.put("tc.sys.app.data.dir", new File(dir, "sys/app").getPath());
        p.put("tc.user.settings.dir", new File(dir, "user").getPath());
        fContext = context(p, symbolicName);
        TCConfig.setBundleContext(fContext);
        recordSpeech();
        setStatic(SDelayedOperationHub.class, "fDO", new SDelayedOperation());
        setStatic(main.hub.SDelayedMilaVia.class, "fDS", new main.kernal.internal.SDelayedSpeech());
        // the main and core library services (menus reach the framework shutdown through them)
        LibraryTestSupport.inject(new main.bundle.SMainLibraryService(fContext), "fCoreLibraryService", new core.bundle.TCCoreLibraryService(fContext));

        // what the start application hands over (SApplicationCollector.startApplication)
        SApplicationParametersTransfer.setBundleSymbolicName(symbolicName);
        SApplicationParametersTransfer.setApplicationName(applicationName);
        SApplicationParametersTransfer.setApplicationTaskName(applicationName);
        SApplicationParametersTransfer.setStartMode(null);
        SApplicationParametersTransfer.setSourcePath(null);

        // the application control over the framework's application list (as SOSGiApplicationControl)
        fApplicationControl = (SApplicationControlInterface) proxy(SApplicationControlInterface.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("addApplication")) {
                    SApplicationList.getInstance().add((SApplicationInterface) args[args.length - 1]);
                } else if (name.equals("removeApplication") && args[0] instanceof SApplicationInterface) {
                    SApplicationList.getInstance().remove((SApplicationInterface) args[0]);
                } else if (name.equals("process")) {
                    return SApplicationList.getInstance().process((main.kernal.SCommand) args[0]);
                } else if (name.equals("getApplicationList")) {
                    return SApplicationList.getInstance();
                }
                return LibraryTestSupport.defaultValue(method.getReturnType());
            }
        });
    }

    /** Injects the services the controller requires, then calls its validate callback as iPOJO does. */
    public void start(Object controller) throws Exception {
        LibraryTestSupport.inject(controller, "fLogService", proxy(org.osgi.service.log.LogService.class, null));
        // the framework service; its master command thread hands the FIFO's commands (the delayed operations'
        // internal commands) to the application control
        SFrameworkService frameworkService = new SFrameworkService(fContext);
        frameworkService.startMasterCommandThread(fApplicationControl);
        LibraryTestSupport.inject(controller, "fFrameworkService", frameworkService);
        LibraryTestSupport.inject(controller, "fGlobalService", proxy(global.bundle.service.SGlobalServiceInterface.class, null));
        downloadManager.bundle.SDownloadManagerService downloadManager = new downloadManager.bundle.SDownloadManagerService(fContext);
        LibraryTestSupport.inject(downloadManager, "log", new SimpleLogger(downloadManager.bundle.SDownloadManagerService.class, 1));
        LibraryTestSupport.inject(controller, "fDownloadManagerService", downloadManager);
        LibraryTestSupport.inject(controller, "fBrireRelService", proxy(brireRel.bundle.service.BrireRelServiceInterface.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getName().equals("getApplicationControl") ? fApplicationControl : LibraryTestSupport.defaultValue(method.getReturnType());
            }
        }));

        // the combined player with its collection plug-in services
        SConfig.setConfiguration(new TCBundleConfig("tc-bst-library"));
        fGarneVikService = new SGarneVikService(fContext);
        SPeldaDorService peldaDor = new SPeldaDorService(fContext);
        LibraryTestSupport.inject(peldaDor, "log", LogFactory.getLog(SPeldaDorService.class));
        SEBookPluginService eBook = new SEBookPluginService(fContext);
        LibraryTestSupport.inject(eBook, "log", new SimpleLogger(SEBookPluginService.class, 1));
        podcastPlugin.bundle.SPodcastPluginService podcast = new podcastPlugin.bundle.SPodcastPluginService(fContext);
        LibraryTestSupport.inject(podcast, "log", new SimpleLogger(podcastPlugin.bundle.SPodcastPluginService.class, 1));
        LibraryTestSupport.inject(fGarneVikService, "fPluginServices", new SGarneVikPluginServiceInterface[] { peldaDor, eBook, podcast });
        LibraryTestSupport.inject(fGarneVikService, "log", LogFactory.getLog(SGarneVikService.class));
        setStatic(SGarneVikService.class, "fInstance", fGarneVikService);
        LibraryTestSupport.inject(controller, "fGarneVikService", fGarneVikService);

        SListenerService listenerService = new SListenerService(fContext);
        LibraryTestSupport.inject(listenerService, "fGarneVikService", fGarneVikService);
        LibraryTestSupport.inject(controller, "fListenerService", listenerService);

        SBriveFenService briveFen = new SBriveFenService(fContext);
        SValnoZaService valnoZa = new SValnoZaService(fContext);
        LibraryTestSupport.inject(valnoZa, "log", new SimpleLogger(SValnoZaService.class, 1));
        STeldeTiaService teldeTia = new STeldeTiaService(fContext);
        LibraryTestSupport.inject(teldeTia, "log", new SimpleLogger(STeldeTiaService.class, 1));
        LibraryTestSupport.inject(briveFen, "fInteractionService", new SInteractionServiceInterface[] { valnoZa, teldeTia });
        LibraryTestSupport.inject(briveFen, "fGarneVikService", fGarneVikService);
        LibraryTestSupport.inject(briveFen, "log", LogFactory.getLog(SBriveFenService.class));
        LibraryTestSupport.inject(controller, "fBriveFenService", briveFen);

        Method start = controller.getClass().getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(controller);
    }

    /**
     * A key pressed: the window gives it a new command id (the most recent command is the one that may speak)
     * and the master command thread hands it to the application control; like a user, the next key comes
     * after the application has taken this one.
     */
    public void key(char function) throws Exception {
        SKeyCommand command = new SKeyCommand();
        command.type = '\u0001';
        command.function = function;
        command.id = main.kernal.internal.SCommandID.generateID();
        fApplicationControl.process(command);
        final main.kernal.internal.SCommandSingleBuffer buffer = SApplicationList.getInstance().getApplication().getCommandSingleBuffer();
        waitFor(2000, () -> !buffer.isCommandAvailable());
        Thread.sleep(200);
    }

    public String spoken() {
        synchronized (fSpoken) {
            return fSpoken.toString();
        }
    }

    public void clearSpoken() {
        synchronized (fSpoken) {
            fSpoken.clear();
        }
    }

    /** Down (at most 8 times) until the last line spoken starts with the caption given; whether it does. */
    public boolean moveTo(String caption) throws Exception {
        for (int i = 0; i < 8 && !lastSpoken().startsWith(caption); i++) {
            key('\u00c0');
        }
        return lastSpoken().startsWith(caption);
    }

    private String lastSpoken() {
        synchronized (fSpoken) {
            return fSpoken.isEmpty() ? "" : fSpoken.get(fSpoken.size() - 1);
        }
    }

    /** Waits until the text given has been spoken. */
    public boolean waitForSpeech(String text, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (spoken().contains(text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits until the condition holds (the application works on its own command thread). */
    public static boolean waitFor(long ms, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    public File write(String name, String content) throws Exception {
        return LibraryTestSupport.write(new File(fDir, name), content);
    }

    /** A short tone as a 16-bit mono WAV file. */
    public File writeWav(String name, int seconds) throws Exception {
        return STestMedia.writeWav(new File(fDir, name), seconds, 440);
    }

    /** The listener task of a media application. */
    public static media.connections.STListenerInterface listener(Object application) throws Exception {
        Field field = media.sit.tasks.app.SMediaApplication.class.getDeclaredField("ftListener");
        field.setAccessible(true);
        return (media.connections.STListenerInterface) field.get(application);
    }

    static void setStatic(Class<?> c, String fieldName, Object value) throws Exception {
        Field field = c.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void recordSpeech() throws Exception {
        final boolean[] speak = { true };
        final boolean[] auto = { true };
        setStatic(TCTTSHub.class, "fTTS", proxy(TCTTSServiceInterface.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.startsWith("speak") && args != null && args[0] instanceof String) {
                    if (speak[0] || name.endsWith("Always")) {
                        synchronized (fSpoken) {
                            fSpoken.add((String) args[0]);
                        }
                    }
                } else if (name.equals("setSpeak") || name.equals("autoSetSpeak") && auto[0]) {
                    speak[0] = (Boolean) args[0];
                } else if (name.equals("enableAutoSpeak")) { // a key turns speech on only where auto speech is on
                    auto[0] = (Boolean) args[0];
                } else if (name.equals("getSpeak")) {
                    return speak[0];
                }
                return LibraryTestSupport.defaultValue(method.getReturnType());
            }
        }));
    }

    static BundleContext context(final Map<String, String> properties, final String symbolicName) {
        final Bundle bundle = (Bundle) proxy(Bundle.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getName().equals("getSymbolicName") ? symbolicName : LibraryTestSupport.defaultValue(method.getReturnType());
            }
        });
        return (BundleContext) proxy(BundleContext.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getProperty")) {
                    return properties.get(args[0]);
                }
                if (method.getName().equals("getBundle") && (args == null || args.length == 0)) {
                    return bundle;
                }
                return LibraryTestSupport.defaultValue(method.getReturnType());
            }
        });
    }

    /** An object of the interface given; without a handler every method answers nothing. */
    static Object proxy(Class<?> type, InvocationHandler handler) {
        if (handler == null) {
            handler = new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return LibraryTestSupport.defaultValue(method.getReturnType());
                }
            };
        }
        return Proxy.newProxyInstance(SApplicationHarness.class.getClassLoader(), new Class<?>[] { type }, handler);
    }
}
