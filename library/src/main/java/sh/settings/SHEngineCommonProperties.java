/*
 * Holds the properties shared by all engines, reading the engine-common property files the first
 * time any key is requested and answering from memory afterwards.
 */
package sh.settings;

import core.utilities.StackTrace;

import log.common.CascadingLoggerInterface;

//##################################################################
//##################################################################

public class SHEngineCommonProperties 
	{
	private CascadingLoggerInterface log;
	
	/**
	 * Stays null until the first getProperty; once created it is never rebuilt, so later edits to
	 * the files are not seen by this instance.
	 */
	private SHEnhancedPropertiesList fPropertiesList;

	//******************************************************************
	// SHEngineCommonProperties : constructor
	//******************************************************************
	
	public SHEngineCommonProperties(CascadingLoggerInterface logger) 
		{
		log = logger.clone(SHEngineCommonProperties.class);
		}

	//******************************************************************
	///. Private methods
	//******************************************************************

	private void loadEngineProperties()
		{
		try
			{
			SHModuleConfiguration configuration = new SHModuleConfiguration();
			
			SHPropertiesFileLocations propertiesFileLocations = new SHPropertiesFileLocations(log);
			fPropertiesList = new SHEnhancedPropertiesList();				// Used to store properties
			
			// Every path returned is loaded into the same list in the order the array gives.
			String[] propertiesFilePathArray = propertiesFileLocations.getConfigurationEngineCommonPropertiesFilesPath();
			
			for (int n = 0; n < propertiesFilePathArray.length; n++)
				{
				configuration.loadProperties(fPropertiesList, propertiesFilePathArray[n]);
				};
			}
		catch (Exception ex)
			{
			log.error("Error in loadEngineProperties method:\n" + StackTrace.stackToString(ex));
			}
		}

	//******************************************************************
	///. Public methods
	//******************************************************************
	
	public String getProperty(String key) 
		{
		// Loading happens here on first use rather than in the constructor.
		if (fPropertiesList == null) loadEngineProperties();
		
		return fPropertiesList.get(key);
		}

//******************************************************************
//******************************************************************
	}
