package selbeMex.bundle;

import core.support.TCBundleConfig;
import core.support.TCBundleConfigException;

import java.util.Properties;

/**
 * Speech controller configuration.
 */
public class SConfig {

	/** Speech controller bundle configuration. */
	private static TCBundleConfig fBundleConfig = null;

	/**
	 * A method for getting from the service the configuration file.
	 * 
	 * @return The configuration file.
	 */
	public static TCBundleConfig getConfiguration() {

		// Returns null until setConfiguration has been called, because no default configuration is
		// created here.
		return fBundleConfig;
	}

	/**
	 * A method for setting in the service the configuration file.
	 * 
	 * @param aBundleConfig
	 *            The configuration file.
	 */
	public static void setConfiguration(TCBundleConfig aBundleConfig) {

		// Replaces the one static configuration shared by every caller of this class. Passing null
		// makes every other method below throw NullPointerException.
		fBundleConfig = aBundleConfig;
	}

	/**
	 * Saves dynamically loaded configuration to the configuration file.
	 * 
	 * @throws TCBundleConfigException
	 *             Error during Configuration File set or save.
	 */
	public static void saveTC() throws TCBundleConfigException {
		
		// Like every method below, this dereferences the shared configuration without a null
		// check, so setConfiguration must run first.
		fBundleConfig.saveTC();
	}

	/**
	 * Saves user preference configuration to the configuration file.
	 * 
	 * @throws TCBundleConfigException
	 *             Error during Configuration File set or save.
	 */
	public static void save() throws TCBundleConfigException {
		
		fBundleConfig.save();
	}

	/**
	 * Returns the value of the property identified by the specified key. If the
	 * specified key is not found, the default properties are searched. If the
	 * property is not found in the default properties, then null is returned.
	 * 
	 * @param aKey
	 *            Key of the property.
	 *            
	 * @return The requested property.
	 */
	public static String getProperty(String aKey) {
		
		return fBundleConfig.getProperty(aKey);
	}

	/**
	 * Sets the specified key in the default properties table to the specified
	 * value.
	 * 
	 * @param aKey
	 *            Key of the new property.
	 * @param aValue
	 *            Value of the new property.
	 */
	public static void setTCProperty(String aKey, String aValue) {
		
		fBundleConfig.setTCProperty(aKey, aValue);
	}
	
	/**
	 * Sets the specified key in the default properties table to the specified
	 * value.
	 * 
	 * @param aKey
	 *            Key of the new property.
	 * @param aValue
	 *            Value of the new property.
	 */
	public static void setProperty(String aKey, String aValue) {
		
		fBundleConfig.setProperty(aKey, aValue);
	}
	
	/**
	 * Removes the property with the specified name from the set of properties. If
	 * the property is not found, then the properties passed as parameter are
	 * left unchanged.
	 * 
	 * @param aKey
	 *            Key of the property.
	 */
	public static void removeTCProperty(String aKey) {
		
		fBundleConfig.removeTCProperty(aKey);
	}

	/**
	 * Removes the property with the specified name from the set of properties. If
	 * the property is not found, then the properties passed as parameter are
	 * left unchanged.
	 * 
	 * @param aKey
	 *            Key of the property.
	 */
	public static void removeProperty(String aKey) {
		
		fBundleConfig.removeProperty(aKey);
	}

	/**
	 * Returns the current set of properties.
	 * 
	 * @return The current set of properties.
	 */
	public static Properties getProperties() {
		
		// Returns whatever the configuration hands back. This class does not copy it, so any
		// copying is up to the configuration.
		return fBundleConfig.getProperties();
	}
}
