package sh.connector.sapi5;

import core.utilities.StackTrace;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;
import sh.settings.SHEngineParameters;
import sh.settings.SHEnhancedPropertiesList;
import sh.settings.SHModuleConfiguration;

/**
 * Engine Language Factory Properties. This class loads the properties files
 * from the 'predefined' locations. It is used to get the properties.
 */
public class SHEngineLanguageFactoryProperties {
	private CascadingLoggerInterface log;

	private SHEngineParameters fEngineParameters;

	// identifier for the engine
	private String fEngineIdentifier;

	// encapsulate the properties list for language codes
	private SHEnhancedPropertiesList fLanguageCodesPropertiesList;

	// encapsulate the properties list for language-country codes
	private SHEnhancedPropertiesList fLanguageCountryCodesPropertiesList;

	public SHEngineLanguageFactoryProperties(String engineIdentifier, CascadingLoggerInterface logger) {
		this.log = logger.clone(SHEngineLanguageFactoryProperties.class);
		
		fEngineIdentifier = engineIdentifier;
		// Must be set before the two loads below, which use it and fEngineIdentifier to build the
		// file paths.
		fEngineParameters = SHEngineParameters.getInstance(logger);

		// Each load catches and logs its own exceptions, so construction still completes when a
		// file is missing or unreadable.
		loadEngineLanguageCodesProperties();
		loadEngineLanguageCountryCodesProperties();
	}

	/**
	 * We load the 'language-codes' file once.
	 */
	private void loadEngineLanguageCodesProperties() {
		try {
			// get the full path for the 'language-codes.properties' file:
			String languageCodesPropertiesFilePath = SHConfig.getEnginesBaseDirectory()
					+ "/engine/"
					+ fEngineParameters.getEngineDirectory(fEngineIdentifier)
					+ "/sh/language-codes.properties";

			SHModuleConfiguration configuration = new SHModuleConfiguration();

			// The list is created before reading, so a read failure leaves it non-null; a failure
			// while building the path leaves it null and later lookups through it throw.
			fLanguageCodesPropertiesList = new SHEnhancedPropertiesList();
			configuration.loadProperties(fLanguageCodesPropertiesList,
					languageCodesPropertiesFilePath);

		} catch (Exception ex) {
			log.error("Error in loadEngineLanguageCodesProperties method:\n"
					+ StackTrace.stackToString(ex));
		}
	}

	/**
	 * Returns the property from the languageCodesPropertiesList for the
	 * corresponding key
	 * 
	 * @param key
	 *            The property key for which we need the value
	 * 
	 * @return The property value of the given key
	 */
	public String getLanguageCodeProperty(String key)
			throws IOException {
		return fLanguageCodesPropertiesList.get(key);
	}

	/**
	 * We load the 'language-country-codes' file once.
	 */
	private void loadEngineLanguageCountryCodesProperties() {
		try {
			// get the full path for the 'language-country-codes.properties'
			// file:
			String languageCountryCodesPropertiesFilePath = SHConfig.getEnginesBaseDirectory()
					+ "/engine/"
					+ fEngineParameters.getEngineDirectory(fEngineIdentifier)
					+ "/sh/language-country-codes.properties";

			SHModuleConfiguration configuration = new SHModuleConfiguration();

			// Same order as the language-codes load: an exception before this line leaves the list
			// null.
			fLanguageCountryCodesPropertiesList = new SHEnhancedPropertiesList();
			configuration.loadProperties(fLanguageCountryCodesPropertiesList,
					languageCountryCodesPropertiesFilePath);

		} catch (Exception ex) {
			log.error("Error in loadEngineLanguageCountryCodesProperties method:\n"
					+ StackTrace.stackToString(ex));
		}
	}

	/**
	 * Returns the property from the languageCountryCodesPropertiesList for the
	 * corresponding key
	 * 
	 * @param key
	 *            The property key for which we need the value
	 * 
	 * @return The property value of the given key
	 */
	public String getLanguageCountryCodeProperty(String key)
			throws IOException {
		return fLanguageCountryCodesPropertiesList.get(key);
	}
}
