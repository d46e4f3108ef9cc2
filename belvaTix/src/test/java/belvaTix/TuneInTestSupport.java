/*
 * Starts the stub web services from stubs/webservices/data on free local ports and makes the JVM
 * trust their https key. It then installs a proxy BundleContext so that TCConfig reads framework
 * properties from a map pointed at those services and at a temporary directory. start() must run
 * before SABelvaTix is loaded, since constant() reads its static address fields. bundleConfig()
 * builds the temporary properties the TuneIn code reads. Tests share fServices and fTmp, using the
 * service base addresses and writing scratch files under fTmp.
 */
package belvaTix;

import core.common.TCConfig;
import core.support.TCBundleConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import webservices.SWebServices;

/**
 * What the TuneIn and podcast search tests share: the web service stand-ins (stubs/webservices) on free
 * 127.0.0.1 ports over their shipped data, the JVM trusting the stand-in's https key, and the framework
 * properties of profile/MediaSuite/config/tc.properties pointed at the stand-ins and a temporary directory.
 */
public class TuneInTestSupport {

    /**
     * Set by start(); tests read its http and https base addresses to build the expected stream
     * and feed URLs.
     */
    public static SWebServices fServices;
    public static File fTmp;

    /** Starts the stand-ins and sets the framework properties; call once per test class (a JVM per class). */
    public static void start() throws Exception {
        // install.dir names the install root when set; otherwise the working directory is used.
        File installDir = new File(System.getProperty("install.dir", System.getProperty("user.dir")));
        fTmp = Files.createTempDirectory("tunein-test").toFile();
        fServices = new SWebServices(new File(installDir, "stubs/webservices/data"));
        // Ports of 0 let the services pick free ports; the https key and trust store are written
        // under fTmp/keys.
        fServices.start(0, 0, new File(fTmp, "keys"));
        // Must be set before the first https connection in this JVM, since the default SSL context
        // reads these properties once.
        System.setProperty("javax.net.ssl.trustStore", new File(fTmp, "keys/standin-trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", SWebServices.KEY_PASSWORD);

        // Final so the BundleContext proxy below can read it; the keys are the names asked for
        // through getProperty.
        final Map<String, String> p = new HashMap<String, String>();
        p.put("tc.profile", "MediaSuite");
        p.put("tc.app.data.dir", new File(installDir, "profile/MediaSuite/app").getPath());
        p.put("tc.data.dir", new File(installDir, "profile/MediaSuite/main/data").getPath());
        p.put("tc.bundle.data.dir", new File(installDir, "profile/MediaSuite/main/data/bundle").getPath());
        p.put("tc.sys.profile.data.dir", fTmp.getPath());
        p.put("tc.sys.tc.data.dir", new File(fTmp, "data").getPath());
        p.put("tc.sys.bundle.data.dir", new File(fTmp, "bundle").getPath());
        p.put("tc.sys.app.data.dir", new File(fTmp, "app").getPath());
        p.put("tc.user.settings.dir", new File(fTmp, "user").getPath());
        // Both internet check addresses point at the local http service root.
        p.put("tc.internet.check.url1", fServices.getHttpBase() + "/");
        p.put("tc.internet.check.url2", fServices.getHttpBase() + "/");
        p.put("tc.tunein.opml.url", fServices.getHttpsBase());
        p.put("tc.tunein.partner.id", "standin");
        p.put("tc.itunes.search.url", fServices.getHttpsBase() + "/search?");
        // The proxy answers only getSymbolicName; every other Bundle method returns null.
        final Bundle bundle = (Bundle) Proxy.newProxyInstance(TuneInTestSupport.class.getClassLoader(),
                new Class<?>[] { Bundle.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getSymbolicName") ? "tc-bpt-a-belvaTix" : null;
                    }
                });
        // getProperty is served from the map and getBundle from the proxy above; any other call
        // returns null.
        TCConfig.setBundleContext((BundleContext) Proxy.newProxyInstance(TuneInTestSupport.class.getClassLoader(),
                new Class<?>[] { BundleContext.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getProperty")) return p.get(args[0]);
                        if (method.getName().equals("getBundle")) return bundle;
                        return null;
                    }
                }));
    }

    /** The TuneIn bundle's configuration with the temporary properties SABelvaTix.initialize sets. */
    public static TCBundleConfig bundleConfig(String username) throws Exception {
        // Each call builds a new configuration; only the user name varies, and the password is
        // always empty.
        TCBundleConfig bundleConfig = new TCBundleConfig("tc-bpt-a-belvaTix");
        bundleConfig.setTempProperty("opmlBaseDirectory", constant("OPML_BASE_DIRECTORY"));
        bundleConfig.setTempProperty("formats", "mp3,ogg,hls");
        bundleConfig.setTempProperty("partnerId", constant("PARTNER_ID"));
        bundleConfig.setTempProperty("username", username);
        bundleConfig.setTempProperty("password", "");
        return bundleConfig;
    }

    /** SABelvaTix's address settings, read when the class is loaded (after start()) */
    public static String constant(String name) throws Exception {
        // Reads a private static field by reflection; the first use loads SABelvaTix, so the value
        // reflects the properties start() set.
        Field field = SABelvaTix.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }

    public static void stop() {
        // Guards against a start() that failed before the services were created.
        if (fServices != null) fServices.stop();
    }
}
