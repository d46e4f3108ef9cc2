/*
 * Reads the engine.properties file of one engine from that engine's identifier-version folder
 * under the engines base directory and answers key lookups from it. The folder name comes from the
 * SHEngineParameters singleton. The file is read again only when getProperty receives an
 * identifier different from the one last loaded.
 */
package sh.settings;

import core.utilities.StackTrace;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;

//##################################################################
//##################################################################

public class SHEngineFactoryProperties 
	{
	private CascadingLoggerInterface log;

	private SHEngineParameters fEngineParameters;
	private SHEnhancedPropertiesList fPropertiesList;
	/**
	 * Identifier whose file fPropertiesList currently holds; SHEngineParameters keeps one instance
	 * per identifier, so in that use each file is read once.
	 */
	private String fPreviousPropertiesEngineIdentifier = "";

	//******************************************************************
	// SHEngineFactoryProperties : constructor
	//******************************************************************
	
	public SHEngineFactoryProperties(CascadingLoggerInterface logger) 
		{
		log = logger.clone(SHEngineFactoryProperties.class);
		
		fEngineParameters = SHEngineParameters.getInstance(logger);
		}

	//******************************************************************
	///. Private methods
	//******************************************************************

	private void loadEngineProperties(String engineIdentifier)
		{
		try
			{
			// For identifier abc mapped to version 1.2 this gives the base directory followed by
			// /engine/abc-1.2/sh/engine.properties.
			String enginePropertiesFilePath = SHConfig.getEnginesBaseDirectory() + "/engine/" + fEngineParameters.getEngineDirectory(engineIdentifier) + "/sh/engine.properties";
			
			SHModuleConfiguration configuration = new SHModuleConfiguration();
			fPropertiesList = new SHEnhancedPropertiesList();			// Used to store properties
			configuration.loadProperties(fPropertiesList, enginePropertiesFilePath);
			}
		catch (Exception ex)
			{
			log.error("Error in loadEngineProperties method:\n" + StackTrace.stackToString(ex));
			}
		}

	//******************************************************************
	///. Public methods
	//******************************************************************
	
	public String getProperty(String engineIdentifier, String key) throws IOException 
		{
		if (!fPreviousPropertiesEngineIdentifier.equals(engineIdentifier))
			{
			loadEngineProperties(engineIdentifier);
			// Recorded even when the load logged an error, so a failed read is not retried for the
			// same identifier.
			fPreviousPropertiesEngineIdentifier = engineIdentifier;
			}
		
		return fPropertiesList.get(key);
		}

//******************************************************************
//******************************************************************
	}
