/*
 * Applies product-wide settings when the component is validated. It builds a logger, loads the
 * bundle configuration and reads version data from the cluster product properties. It then fills
 * static TCConfigProduct and TCExtendedConfigProduct fields with brand, profile, version, file
 * name, URLs and start modes, removes a legacy settings directory and records a watchdog entry.
 * Each field is reached through a read/write pair, and each lifecycle or helper method through a
 * wrapper. A pair or wrapper routes to the iPOJO InstanceManager when that manager registered the
 * field or method name, and otherwise touches the plain field or do* body directly.
 */
package product.bundle;

import core.bundle.service.TCCoreLibraryServiceInterface;
import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;
import core.support.TCDeleteFromVersion;

import java.util.Properties;
import java.util.Set;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.common.TCExtendedConfigProduct;
import main.installation.cluster.TCClusterProperties;

import media.bundle.service.SMediaLibraryServiceInterface;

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
import org.osgi.framework.BundleException;
import org.osgi.service.log.LogService;

import product.bundle.service.TCProductServiceInterface;

@Component
@Instantiate
@Provides

public class TCProductService implements TCProductServiceInterface, Pojo {
    /**
     * Stays null when the public constructor is used, in which case every interception flag stays
     * false and all access is direct.
     */
    private InstanceManager instanceManager;
    private InstanceManager __IM;
    /**
     * Fallback base address, used only when tc.product.website.url is not configured.
     */
    private static final String WEBSITE_BASE_URL = "http://www.product-site.example";
    private static final String WEBSITE_REALM = "www.product-site.example";


    /**
     * Path segments are joined in the order brand, product, then release or manual folder to form
     * the remote URLs in doStart.
     */
    private static final String BRAND_DIRECTORY = "/SpeakOn";
    private static final String PRODUCT_DIRECTORY = "/MediaSuite";
    private static final String RELEASE_DIRECTORY = "/public";
    private static final String MANUAL_DIRECTORY = "/public";

    /**
     * Assigned first thing in doStart; every error path in this class reads it, so nothing may log
     * before that assignment.
     */
    private CascadingLoggerInterface log;

    /**
     * Injected by iPOJO; doStart passes it to the bundle logger, and the core library service
     * below supplies the watchdog.
     */
    @Requires
    private LogService fLogService;
    @Requires
    private TCCoreLibraryServiceInterface fCoreLibraryService;
    @Requires
    private SMainLibraryServiceInterface fMainLibraryService;
    @Requires
    private SMediaLibraryServiceInterface fMediaLibraryService;
    private BundleContext fBundleContext;

    private String fBundleSymbolicName;
    /**
     * Null until obtainProductProperties runs; doGetProductProperty depends on it being loaded.
     */
    private Properties fProductProperties;

    private TCBundleConfig fBundleConfig;



    /**
     * Passes no instance manager, so the object reads and writes its own fields directly.
     */
    public TCProductService(BundleContext context) {
        this(null, context);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
    private TCProductService(InstanceManager manager, BundleContext bundleContext) {
        // Must run before the context write so that writeFBundleContext already sees the final
        // fBundleContextIntercepted flag.
        setInstanceManager(manager);
        writeFBundleContext(bundleContext);

    }


    @Validate
    private void doStart() throws BundleException {
        // The logger is created before the config load because the catch block below logs through
        // readLog.
        writeLog(new LinkLogger(new TCBundleLogger(readFBundleContext(), readFLogService()), TCProductService.class));
        try {
            // On a configuration failure the exception is logged and rethrown as a
            // BundleException, so none of the product settings below are applied.
            writeFBundleConfig(new TCBundleConfig(readFBundleContext()));
        } catch (TCBundleConfigException ex) {
            readLog().error("Error in start method: Can't start SpeakOn MediaSuite  configuration\n" +
                    ex);

            throw new BundleException(ex.toString());
        }

        // initialise product fields

        TCConfigProduct.setTCBrand("SpeakOn");
        TCConfigProduct.setTCBrandCaption("Speak On");

        TCConfigProduct.setTCProfile("MediaSuite");
        TCConfigProduct.setTCProfileCaption("Media Suite");

        // Has to run before the getProductProperty calls that follow, which otherwise return null.
        obtainProductProperties();

        // A missing key yields null here, which is stored as is after doGetProductProperty logs
        // it.
        TCConfigProduct.setTCMilestoneVersion(getProductProperty("milestone"));
        TCConfigProduct.setProductReleaseMode(TCConfigProduct.Release.PUBLIC);

        TCConfigProduct.setProductVersion(getProductProperty("product"));
        TCConfigProduct.setProductVersionDate(getProductProperty("date"));

        TCConfigProduct.setProductCopyright("Copyright (c) John Smith and Example Works 2006 - 2016 all rights reserved");

        TCConfigProduct.setProductManualVersion(getProductProperty("manual"));

        // Built from the brand and profile set above, e.g. "SpeakOn" + "-" + "MediaSuite" +
        // "Install.exe" gives SpeakOn-MediaSuiteInstall.exe.
        TCExtendedConfigProduct.setInstallFileName(TCConfigProduct.getTCBrand() + "-" +
                TCConfigProduct.getTCProfile() + "Install.exe");

        // Each remote URL is the base followed by a fixed path, e.g. base +
        // "/SpeakOn/MediaSuite/public/install"; the version and cluster URLs differ only in the
        // last segment.
        TCExtendedConfigProduct.setRemoteInstallURL(getWebsiteBaseURL() + BRAND_DIRECTORY + PRODUCT_DIRECTORY
                + RELEASE_DIRECTORY + "/install");
        TCExtendedConfigProduct.setRemoteVersionURL(getWebsiteBaseURL() + BRAND_DIRECTORY + PRODUCT_DIRECTORY
                + RELEASE_DIRECTORY + "/version");
        TCExtendedConfigProduct.setRemoteClusterURL(getWebsiteBaseURL() + BRAND_DIRECTORY + PRODUCT_DIRECTORY
                + RELEASE_DIRECTORY + "/cluster");


        // Home page is the base plus "/" + brand + ".html", e.g. base + "/SpeakOn.html".
        TCExtendedConfigProduct.setProductHomeURL(getWebsiteBaseURL() + "/" + TCConfigProduct.getTCBrand() + ".html");

        TCExtendedConfigProduct.setProductManualURL(getWebsiteBaseURL() + BRAND_DIRECTORY + PRODUCT_DIRECTORY
                + MANUAL_DIRECTORY + "/docs");

        // the download folder, a setting (tc.product.temp.dir) with today's folder as default
        String tempDirectory = TCConfig.getConfigurationProperty("tc.product.temp.dir");
        // A configured tc.product.temp.dir wins; only when it is absent is the fixed Windows path
        // used.
        TCExtendedConfigProduct.setTempDirectory((tempDirectory != null) ? tempDirectory : "C:/WINDOWS/Temp/SpeakOn/MediaSuite");

        TCExtendedConfigProduct.setManagerApplicationStartModeActivate("player-load");
        TCExtendedConfigProduct.setManagerApplicationStartModeActivateE("library");
        TCExtendedConfigProduct.setManagerApplicationStartModeActivateA("library-user");
        TCExtendedConfigProduct.setManagerTaskType("media");


        // product dependent legacy settings management
        conditionalDeleteSettings();


        // Recorded only after all settings and the legacy cleanup have completed without an
        // exception.
        readFCoreLibraryService().getWatchdog().record(readFBundleContext(), "Product configuration started");

        readLog().info("Product service started");
    }

    // the product web site, a setting (tc.product.website.url) with today's address as default
    private static String getWebsiteBaseURL() {
        // Read on every call, so a change to the configuration property affects URLs built
        // afterwards.
        String url = TCConfig.getConfigurationProperty("tc.product.website.url");
        return (url != null) ? url : WEBSITE_BASE_URL;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "Required for iPojo component access")
    @Invalidate
    private void doStop() {
        // Only logs; the static product settings written in doStart are left in place.
        readLog().info("Product service stopped");
    }

    private void doObtainProductProperties() {
        // The working directory, cluster directory, profile and update flag together select which
        // product properties the cluster helper returns.
        String tcfDir = TCConfig.getSystemProperty("user.dir");
        String tcClusterDir = TCConfig.getClusterDirectory();
        String profile = TCConfig.getTCProfile();
        boolean clustersProfileUpdateSupported = TCConfig.isClustersProfileUpdateSupported();

        // Obtained through a factory method with the current logger rather than constructed here.
        TCClusterProperties clusterProperties = TCClusterProperties.getInstance(tcfDir, tcClusterDir, readLog());
        writeFProductProperties(clusterProperties.getProductProperties
                (profile, clustersProfileUpdateSupported));


    }

    private String doGetProductProperty(String key) {
        try {
            // Throws NullPointerException when the properties were never loaded, which the catch
            // below turns into a logged null.
            String value = readFProductProperties().getProperty(key);
            if (value != null) {
                return value;
            } else {
                // An absent key is reported as an error but not thrown, so callers must tolerate
                // null.
                readLog().error("Error in getProductProperty method: key: " + key + " value null");
                return null;
            }
        } catch (Exception ex) {
            readLog().error("Error in getProductProperty method: key: " + key + "\n" +
                    ex);
            return null;
        }

    }


    // Legacy content section //

    private void doConditionalDeleteSettings() {
        // The target directory is the sh folder under the system profile data directory.
        String settingsBaseDir = TCConfig.getSystemProfileDataDirectory();
        TCDeleteFromVersion dfv = new TCDeleteFromVersion(readLog());
        String fromVersion = "3.6.2";

        String deleteDirPath = settingsBaseDir +
                "/sh";

        // Passes the fixed version "3.6.2", the directory path and the profile name; whether the
        // directory is removed is decided inside TCDeleteFromVersion.
        dfv.deleteDirFromVersion(fromVersion, deleteDirPath, "MediaSuite");
    }

// ------- Generated iPojo Code Below ------- //

    // Start of iPOJO readers and writers //

    // Interception flags for fields and methods, true when
    // they should be intercepted
    private boolean logIntercepted;
    /**
     * Each flag is false by default and only setInstanceManager sets it to true, once, from the
     * constructor.
     */
    private boolean fBundleContextIntercepted;
    private boolean fBundleSymbolicNameIntercepted;
    private boolean fBundleConfigIntercepted;
    private boolean fProductPropertiesIntercepted;
    private boolean fLogServiceIntercepted;
    private boolean fCoreLibraryServiceIntercepted;
    private boolean fMainLibraryServiceIntercepted;
    private boolean fMediaLibraryServiceIntercepted;

    /**
     * Method flags control whether the wrappers below report entry, exit and errors to the
     * instance manager.
     */
    private boolean startIntercepted;
    private boolean stopIntercepted;
    private boolean obtainProductPropertiesIntercepted;
    private boolean getProductPropertyIntercepted;
    private boolean conditionalDeleteSettingsIntercepted;

    // Getters and setters redirect to iPOJO if
    // the field interception is enabled
    CascadingLoggerInterface readLog() {
        // When the field is registered, the value is read from the instance manager instead of the
        // plain field, so the two can differ.
        if (!logIntercepted)
            return log;
        else
            return (CascadingLoggerInterface) instanceManager.onGet(this, "log");
    }

    void writeLog(CascadingLoggerInterface log) {
        // Writes follow the same flag as reads, keeping the plain field and the managed value from
        // being mixed for one field.
        if (!logIntercepted)
            this.log = log;
        else
            instanceManager.onSet(this, "log", log);
    }

    BundleContext readFBundleContext() {
        if (!fBundleContextIntercepted)
            return fBundleContext;
        else
            return (BundleContext) instanceManager.onGet(this, "fBundleContext");
    }

    void writeFBundleContext(BundleContext fBundleContext) {
        if (!fBundleContextIntercepted)
            this.fBundleContext = fBundleContext;
        else
            instanceManager.onSet(this, "fBundleContext", fBundleContext);
    }

    String readFBundleSymbolicName() {
        if (!fBundleSymbolicNameIntercepted)
            return fBundleSymbolicName;
        else
            return (String) instanceManager.onGet(this, "fBundleSymbolicName");
    }

    void writeFBundleSymbolicName(String fBundleSymbolicName) {
        if (!fBundleSymbolicNameIntercepted)
            this.fBundleSymbolicName = fBundleSymbolicName;
        else
            instanceManager.onSet(this, "fBundleSymbolicName", fBundleSymbolicName);
    }

    TCBundleConfig readFBundleConfig() {
        if (!fBundleConfigIntercepted)
            return fBundleConfig;
        else
            return (TCBundleConfig) instanceManager.onGet(this, "fBundleConfig");
    }

    void writeFBundleConfig(TCBundleConfig fBundleConfig) {
        if (!fBundleConfigIntercepted)
            this.fBundleConfig = fBundleConfig;
        else
            instanceManager.onSet(this, "fBundleConfig", fBundleConfig);
    }

    Properties readFProductProperties() {
        if (!fProductPropertiesIntercepted)
            return fProductProperties;
        else
            return (Properties) instanceManager.onGet(this, "fProductProperties");
    }

    void writeFProductProperties(Properties fProductProperties) {
        if (!fProductPropertiesIntercepted)
            this.fProductProperties = fProductProperties;
        else
            instanceManager.onSet(this, "fProductProperties", fProductProperties);
    }

    LogService readFLogService() {
        if (!fLogServiceIntercepted)
            return fLogService;
        else
            return (LogService) instanceManager.onGet(this, "fLogService");
    }

    void writeFLogService(LogService fLogService) {
        if (!fLogServiceIntercepted)
            this.fLogService = fLogService;
        else
            instanceManager.onSet(this, "fLogService", fLogService);
    }

    TCCoreLibraryServiceInterface readFCoreLibraryService() {
        if (!fCoreLibraryServiceIntercepted)
            return fCoreLibraryService;
        else
            return (TCCoreLibraryServiceInterface) instanceManager.onGet(this, "fCoreLibraryService");
    }

    void writeFCoreLibraryService(TCCoreLibraryServiceInterface fCoreLibraryService) {
        if (!fCoreLibraryServiceIntercepted)
            this.fCoreLibraryService = fCoreLibraryService;
        else
            instanceManager.onSet(this, "fCoreLibraryService", fCoreLibraryService);
    }

    SMainLibraryServiceInterface readFMainLibraryService() {
        if (!fMainLibraryServiceIntercepted)
            return fMainLibraryService;
        else
            return (SMainLibraryServiceInterface) instanceManager.onGet(this, "fMainLibraryService");
    }

    void writeFMainLibraryService(SMainLibraryServiceInterface fMainLibraryService) {
        if (!fMainLibraryServiceIntercepted)
            this.fMainLibraryService = fMainLibraryService;
        else
            instanceManager.onSet(this, "fMainLibraryService", fMainLibraryService);
    }

    SMediaLibraryServiceInterface readFMediaLibraryService() {
        if (!fMediaLibraryServiceIntercepted)
            return fMediaLibraryService;
        else
            return (SMediaLibraryServiceInterface) instanceManager.onGet(this, "fMediaLibraryService");
    }

    void writeFMediaLibraryService(SMediaLibraryServiceInterface fMediaLibraryService) {
        if (!fMediaLibraryServiceIntercepted)
            this.fMediaLibraryService = fMediaLibraryService;
        else
            instanceManager.onSet(this, "fMediaLibraryService", fMediaLibraryService);
    }

    // End of iPOJO readers and writers //

    // Method wrappers notify iPOJO on entry, exit and error when
    // the method interception is enabled
    public void start() throws BundleException {
        // Without interception the body runs directly; with it, onEntry precedes and onExit
        // follows the body.
        if (!startIntercepted) {
            doStart();
        } else {
            try {
                instanceManager.onEntry(this, "start", new Object[]{});
                doStart();
                instanceManager.onExit(this, "start", null);
            } catch (Throwable _e) {
                instanceManager.onError(this, "start", _e);
                // Java's precise rethrow lets this Throwable pass, since the try block can only
                // throw BundleException or unchecked exceptions.
                throw _e;
            }
        }
    }

    /**
     * Same wrapper pattern as start, with no checked exception to propagate.
     */
    public void stop() {
        if (!stopIntercepted) {
            doStop();
        } else {
            try {
                instanceManager.onEntry(this, "stop", new Object[]{});
                doStop();
                instanceManager.onExit(this, "stop", null);
            } catch (Throwable _e) {
                instanceManager.onError(this, "stop", _e);
                throw _e;
            }
        }
    }

    /**
     * Wrapper around doObtainProductProperties, reporting to the manager only when the method name
     * was registered.
     */
    private void obtainProductProperties() {
        if (!obtainProductPropertiesIntercepted) {
            doObtainProductProperties();
        } else {
            try {
                instanceManager.onEntry(this, "obtainProductProperties", new Object[]{});
                doObtainProductProperties();
                instanceManager.onExit(this, "obtainProductProperties", null);
            } catch (Throwable _e) {
                instanceManager.onError(this, "obtainProductProperties", _e);
                throw _e;
            }
        }
    }

    /**
     * Returns whatever doGetProductProperty returns, including null, and hands that value to
     * onExit when intercepted.
     */
    private String getProductProperty(String key) {
        if (!getProductPropertyIntercepted) {
            return doGetProductProperty(key);
        } else {
            try {
                // This method key must exactly match the string checked in setInstanceManager, or
                // the call is reported under a name the manager never registered.
                instanceManager.onEntry(this, "getProductProperty$java_lang_String", new Object[]{key});
                String _r = doGetProductProperty(key);
                instanceManager.onExit(this, "getProductProperty$java_lang_String", _r);
                return _r;
            } catch (Throwable _e) {
                instanceManager.onError(this, "getProductProperty$java_lang_String", _e);
                throw _e;
            }
        }
    }

    /**
     * Wrapper around the legacy cleanup; errors from it are reported and rethrown, which aborts
     * doStart before the watchdog entry.
     */
    private void conditionalDeleteSettings() {
        if (!conditionalDeleteSettingsIntercepted) {
            doConditionalDeleteSettings();
        } else {
            try {
                instanceManager.onEntry(this, "conditionalDeleteSettings", new Object[]{});
                doConditionalDeleteSettings();
                instanceManager.onExit(this, "conditionalDeleteSettings", null);
            } catch (Throwable _e) {
                instanceManager.onError(this, "conditionalDeleteSettings", _e);
                throw _e;
            }
        }
    }


    // iPOJO Handlers initialization //
    private void setInstanceManager(InstanceManager manager) {
        // A null manager leaves every flag false, so the object behaves as a plain class.
        if (manager == null) {
            return;
        }
        instanceManager = manager;
        // Each registered field name switches its reader and writer to the manager; names not in
        // the set stay direct.
        Set registredFields = instanceManager.getRegistredFields();
        if (registredFields != null) {
            if (registredFields.contains("log")) {
                logIntercepted = true;
            }
            if (registredFields.contains("fBundleContext")) {
                fBundleContextIntercepted = true;
            }
            if (registredFields.contains("fBundleSymbolicName")) {
                fBundleSymbolicNameIntercepted = true;
            }
            if (registredFields.contains("fBundleConfig")) {
                fBundleConfigIntercepted = true;
            }
            if (registredFields.contains("fProductProperties")) {
                fProductPropertiesIntercepted = true;
            }
            if (registredFields.contains("fLogService")) {
                fLogServiceIntercepted = true;
            }
            if (registredFields.contains("fCoreLibraryService")) {
                fCoreLibraryServiceIntercepted = true;
            }
            if (registredFields.contains("fMainLibraryService")) {
                fMainLibraryServiceIntercepted = true;
            }
            if (registredFields.contains("fMediaLibraryService")) {
                fMediaLibraryServiceIntercepted = true;
            }
        }
        // Registered method names switch the matching wrapper to entry, exit and error reporting.
        Set registredMethods = instanceManager.getRegistredMethods();
        if (registredMethods != null) {
            if (registredMethods.contains("start")) {
                startIntercepted = true;
            }
            if (registredMethods.contains("stop")) {
                stopIntercepted = true;
            }
            if (registredMethods.contains("obtainProductProperties")) {
                obtainProductPropertiesIntercepted = true;
            }
            if (registredMethods.contains("getProductProperty$java_lang_String")) {
                getProductPropertyIntercepted = true;
            }
            if (registredMethods.contains("conditionalDeleteSettings")) {
                conditionalDeleteSettingsIntercepted = true;
            }
        }
    }


    /**
     * Returns null when the instance was built through the public constructor without a manager.
     */
    public ComponentInstance getComponentInstance() {
        return instanceManager;
    }

}
