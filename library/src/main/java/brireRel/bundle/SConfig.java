/*
 * Holds one static TCBundleConfig and forwards every read, write, removal and save to it, with
 * TC-specific calls kept apart from plain ones. setConfiguration must run first, or every other
 * call throws NullPointerException.
 */
package brireRel.bundle;

import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import java.util.Properties;

/**
 * Bundle configuration parameters like properties <br>
 * 
 */
public class SConfig {
    /**
     * Static, so one configuration is shared by all callers, and replacing it redirects every
     * later call.
     */
    private static TCBundleConfig fBundleConfig;

    public static TCBundleConfig getConfiguration() {
        return fBundleConfig;
    }

    public static void setConfiguration(TCBundleConfig bundleConfig) {
        fBundleConfig = bundleConfig;
    }

    /**
     * Saves the TC configuration data
     * 
     * @throws TCBundleConfigException
     *             Error occurred while saving
     */
    public static void saveTC() throws TCBundleConfigException {
	// Writes only the TC data, so changes made through setProperty need a separate save call.
	fBundleConfig.saveTC();
    }

    /**
     * Saves the configuration data
     * 
     * @throws TCBundleConfigException
     *             Error occurred while saving
     */
    public static void save() throws TCBundleConfigException {
	fBundleConfig.save();
    }
    
    /**
     * No TC-specific getter exists here; the lookup result comes straight from the held
     * configuration.
     */
    public static String getProperty(String key) {
	return fBundleConfig.getProperty(key);
    }
    
    public static void setTCProperty(String key, String value) {
	fBundleConfig.setTCProperty(key, value);
    }
    
    public static void setProperty(String key, String value) {
	fBundleConfig.setProperty(key, value);
    }
    
    public static void removeTCProperty(String key) {
	fBundleConfig.removeTCProperty(key);
    }
    
    public static void removeProperty(String key) {
	fBundleConfig.removeProperty(key);
    }

    public static Properties getProperties() {
	return fBundleConfig.getProperties();
    }
}
