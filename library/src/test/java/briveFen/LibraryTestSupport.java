/*
 * Static helpers the library tests share. They point the framework properties at a temporary
 * directory and answer bundle-context calls through proxies. They also record speech by putting a
 * proxy in TCTTSHub's static field, set private fields by reflection, and write files.
 * installFrameworkProperties builds its map, wraps it with bundleContext and registers the context
 * with TCConfig. Every proxy here answers the methods it does not handle through defaultValue.
 */
package briveFen;

import core.common.TCConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import selbeMex.bundle.service.TCTTSServiceInterface;
import selbeMex.hub.TCTTSHub;

/**
 * What the library tests share: the framework properties of the run layout pointed at a temporary
 * directory (read-only application data from the repository's profile/MediaSuite/app), the speech
 * hub wired to a recorder, and iPOJO-style field injection.
 */
public class LibraryTestSupport {

    /** The install directory (the repository root). */
    public static File installDir() {
        // The install.dir system property wins; without it the working directory is the install
        // directory.
        return new File(System.getProperty("install.dir", System.getProperty("user.dir")));
    }

    /** A bundle context answering the framework properties given, for a bundle of the symbolic name given. */
    public static BundleContext bundleContext(final Map<String, String> properties, final String symbolicName) {
        // The bundle proxy answers only getSymbolicName. Any other method gets defaultValue, so
        // methods returning a primitive get zero or false, never the null that a proxy cannot
        // unbox.
        final Bundle bundle = (Bundle) Proxy.newProxyInstance(LibraryTestSupport.class.getClassLoader(),
                new Class<?>[] { Bundle.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getSymbolicName")) {
                            return symbolicName;
                        }
                        return defaultValue(method.getReturnType());
                    }
                });
        return (BundleContext) Proxy.newProxyInstance(LibraryTestSupport.class.getClassLoader(),
                new Class<?>[] { BundleContext.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getProperty")) {
                            return properties.get(args[0]);
                        }
                        // Only the no-argument getBundle returns the fake bundle; getBundle with
                        // an argument falls through to the default null.
                        if (method.getName().equals("getBundle") && (args == null || args.length == 0)) {
                            return bundle;
                        }
                        if (method.getName().equals("getBundles")) {
                            // The fake bundle is the only one the context reports.
                            return new Bundle[] { bundle };
                        }
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    /**
     * Sets TCConfig's framework properties like profile/MediaSuite/config/tc.properties, the writable
     * directories under the given temporary directory.
     */
    public static BundleContext installFrameworkProperties(File tmp, String symbolicName) {
        // Application and profile data are read from the install directory, while everything
        // writable goes under tmp; with tmp /t, tc.data.dir is /t/data and tc.bundle.data.dir is
        // /t/data/bundle.
        Map<String, String> p = new HashMap<String, String>();
        p.put("tc.profile", "MediaSuite");
        p.put("tc.profile.dir", new File(installDir(), "profile/MediaSuite").getPath());
        p.put("tc.app.data.dir", new File(installDir(), "profile/MediaSuite/app").getPath());
        p.put("tc.data.dir", new File(tmp, "data").getPath());
        p.put("tc.bundle.data.dir", new File(tmp, "data/bundle").getPath());
        p.put("tc.sys.profile.data.dir", tmp.getPath());
        p.put("tc.sys.tc.data.dir", new File(tmp, "sys/data").getPath());
        p.put("tc.sys.bundle.data.dir", new File(tmp, "sys/bundle").getPath());
        p.put("tc.sys.app.data.dir", new File(tmp, "sys/app").getPath());
        p.put("tc.user.settings.dir", new File(tmp, "user").getPath());
        p.put("tc.user.content.dir", new File(tmp, "content").getPath());
        BundleContext context = bundleContext(p, symbolicName);
        // The context is registered with TCConfig for the whole JVM, so callers must set it back
        // themselves.
        TCConfig.setBundleContext(context);
        return context;
    }

    /** Everything TCTTSHub is asked to say (speak, speakAlways, speakAsync, speakAsyncAlways). */
    public static List<String> recordSpeech() throws Exception {
        // Synchronized, since speech may be asked for from several threads while the test reads
        // the list.
        final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());
        // A one-element array, so the anonymous handler can change the flag; speaking starts
        // switched on.
        final boolean[] speak = { true };
        TCTTSServiceInterface tts = (TCTTSServiceInterface) Proxy.newProxyInstance(
                LibraryTestSupport.class.getClassLoader(), new Class<?>[] { TCTTSServiceInterface.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        // Only calls whose first argument is a String are recorded. With speaking
                        // off, only names ending in "Always" are recorded: after setSpeak(false),
                        // speak("a") is dropped but speakAlways("b") is kept.
                        if (name.startsWith("speak") && args != null && args[0] instanceof String) {
                            if (speak[0] || name.endsWith("Always")) {
                                spoken.add((String) args[0]);
                            }
                        } else if (name.equals("setSpeak") || name.equals("autoSetSpeak")) {
                            // setSpeak and autoSetSpeak both set the flag from their Boolean
                            // argument, and getSpeak reads it back.
                            speak[0] = (Boolean) args[0];
                        } else if (name.equals("getSpeak")) {
                            return speak[0];
                        }
                        return defaultValue(method.getReturnType());
                    }
                });
        Field field = TCTTSHub.class.getDeclaredField("fTTS");
        field.setAccessible(true);
        // fTTS is static, so the target is null; the returned list fills from then on, as the hub
        // speaks.
        field.set(null, tts);
        return spoken;
    }

    /** Sets a field the way iPOJO injects a required service. */
    public static void inject(Object target, String fieldName, Object value) throws Exception {
        // Walks up from the object's own class, so a private field declared in a superclass is
        // found; the most derived class with that name wins, and NoSuchFieldException is thrown
        // only when no class has the field.
        Class<?> c = target.getClass();
        while (c != null) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException ex) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    public static File write(File file, String text) throws IOException {
        // Creates missing parent directories first, then writes the text as UTF-8, replacing any
        // file already there.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Gives the zero value for boolean, int, long, float, double and char return types; every
     * other type, void included, gets null.
     */
    public static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == char.class) {
            return '\0';
        }
        return null;
    }
}
