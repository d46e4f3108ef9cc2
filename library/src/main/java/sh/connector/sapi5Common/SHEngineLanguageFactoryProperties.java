/*
 * Loads two per-engine property lists, language codes and language-country codes, eagerly in the
 * constructor and serves lookups from them. Both files are found under the engines base directory
 * at engine/<engine directory>/sh/, where the directory comes from the shared SHEngineParameters
 * instance for the given engine identifier. Load failures are logged with a stack trace and not
 * rethrown, so construction itself still completes.
 */
package sh.connector.sapi5Common;

import core.utilities.StackTrace;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;
import sh.settings.SHEngineParameters;
import sh.settings.SHEnhancedPropertiesList;
import sh.settings.SHModuleConfiguration;

public class SHEngineLanguageFactoryProperties {

	private CascadingLoggerInterface log;

	// dependencies
	private SHEngineParameters fEngineParameters;

	// variables
	private String fEngineIdentifier;
	private SHEnhancedPropertiesList fLanguageCodesPropertiesList;
	private SHEnhancedPropertiesList fLanguageCountryCodesPropertiesList;

	public SHEngineLanguageFactoryProperties(String engineIdentifier, CascadingLoggerInterface logger) {
		log = logger.clone(SHEngineLanguageFactoryProperties.class);

		fEngineIdentifier = engineIdentifier;

		fEngineParameters = SHEngineParameters.getInstance(logger);

		loadEngineLanguageCodesProperties();
		loadEngineLanguageCountryCodesProperties();

	}

	private void loadEngineLanguageCodesProperties() {
		try {
			// For an engine directory X this gives <base>/engine/X/sh/language-codes.properties;
			// the country-codes file sits beside it.
			String languageCodesPropertiesFilePath = SHConfig.getEnginesBaseDirectory() + "/engine/" + fEngineParameters.getEngineDirectory(fEngineIdentifier) + "/sh/language-codes.properties";

			SHModuleConfiguration configuration = new SHModuleConfiguration();
			// The list is created before loading, so a failure inside loadProperties still leaves
			// a list for lookups; a failure while building the path leaves the field null.
			fLanguageCodesPropertiesList = new SHEnhancedPropertiesList();

			configuration.loadProperties(fLanguageCodesPropertiesList, languageCodesPropertiesFilePath);
		} catch (Exception ex) {
			log.error("Error in loadEngineLanguageCodesProperties method:\n" + StackTrace.stackToString(ex));
		}
	}

	/**
	 * Looks the key up in the list read at construction; the file is not read again.
	 */
	public String getLanguageCodeProperty(String key) throws IOException {
		return fLanguageCodesPropertiesList.get(key);
	}

	private void loadEngineLanguageCountryCodesProperties() {
		try {
			String languageCountryCodesPropertiesFilePath = SHConfig.getEnginesBaseDirectory() + "/engine/" + fEngineParameters.getEngineDirectory(fEngineIdentifier) + "/sh/language-country-codes.properties";

			SHModuleConfiguration configuration = new SHModuleConfiguration();
			fLanguageCountryCodesPropertiesList = new SHEnhancedPropertiesList();

			configuration.loadProperties(fLanguageCountryCodesPropertiesList, languageCountryCodesPropertiesFilePath);
		} catch (Exception ex) {
			log.error("Error in loadEngineLanguageCountryCodesProperties method:\n" + StackTrace.stackToString(ex));
		}
	}

	public String getLanguageCountryCodeProperty(String key) throws IOException {
		return fLanguageCountryCodesPropertiesList.get(key);
	}

}
