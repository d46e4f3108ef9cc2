/*
 * Reads the voices.properties file of one engine from that engine's identifier-version folder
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

public class SHEngineVoicesFactoryProperties 
	{
	private CascadingLoggerInterface log;

	private SHEngineParameters fEngineParameters;
	private SHEnhancedPropertiesList fPropertiesList;
	/**
	 * Identifier whose voices file fPropertiesList currently holds; SHEngineParameters creates one
	 * instance per identifier, so in that use each file is read once.
	 */
	private String fPreviousPropertiesEngineIdentifier = "";

	//******************************************************************
	// SHEngineVoicesFactoryProperties : constructor
	//******************************************************************
	
	public SHEngineVoicesFactoryProperties(CascadingLoggerInterface logger) 
		{
		log = logger.clone(SHEngineVoicesFactoryProperties.class);
		
		fEngineParameters = SHEngineParameters.getInstance(logger);
		}

	//******************************************************************
	///. Private methods
	//******************************************************************

	private void loadEngineVoicesProperties(String engineIdentifier)
		{
		try
			{
			// For identifier abc at version 1.2 this resolves to the base directory followed by
			// /engine/abc-1.2/sh/voices.properties.
			String voicesPropertiesFilePath = SHConfig.getEnginesBaseDirectory() + "/engine/" + fEngineParameters.getEngineDirectory(engineIdentifier) + "/sh/voices.properties";
			
			SHModuleConfiguration configuration = new SHModuleConfiguration();
			fPropertiesList = new SHEnhancedPropertiesList();			// Used to store properties
			configuration.loadProperties(fPropertiesList, voicesPropertiesFilePath);
			}
		catch (Exception ex)
			{
			log.error("Error in loadEngineVoicesProperties method:\n" + StackTrace.stackToString(ex));
			}
		}

	//******************************************************************
	///. Public methods
	//******************************************************************
	
	public String getProperty(String engineIdentifier, String key) throws IOException 
		{
		if (!fPreviousPropertiesEngineIdentifier.equals(engineIdentifier))
			{
			loadEngineVoicesProperties(engineIdentifier);
			// Set even when loading logged an error, so the same identifier does not retry the
			// read.
			fPreviousPropertiesEngineIdentifier = engineIdentifier;
			}
		
		return fPropertiesList.get(key);
		}

	//******************************************************************
	//******************************************************************
	}
