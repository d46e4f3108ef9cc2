/*
 * Process-wide registry of installed TTS engines and their property files, reached through a
 * lazily created singleton. It scans the engine folders under the engines base directory into a
 * map from identifier to chosen version, builds folder names from that map, and filters engines by
 * the protocol fields in their engine.properties. Factory and voices properties are cached as one
 * reader per engine identifier, and common properties in a single lazily made reader. Disabling an
 * engine clears the engine map and factory cache, so the next lookup rescans without it.
 */
package sh.settings;

import core.utilities.StackTrace;
import core.utilities.VersionComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;

//##################################################################
//##################################################################

public class SHEngineParameters 
	{
	private static SHEngineParameters fEngineParameters = null;
	
	private CascadingLoggerInterface log;

	/**
	 * Empty means not yet loaded: each map-reading method calls loadEngineMap when it finds the
	 * map empty, so if no engine folders qualify the directory is rescanned on every such call.
	 */
	private Map<String, String> fEngineMap;						// {engine-identifier, version}
	private SHEngineCommonProperties fEngineCommonProperties;
	private Map<String, SHEngineFactoryProperties> fEngineFactoryPropertiesMap;
	private Map<String, SHEngineVoicesFactoryProperties> fEngineVoicesFactoryPropertiesMap;
	/**
	 * Identifiers that loadEngineMap skips; entries are only ever added, so a disabled engine
	 * stays excluded for the life of the singleton.
	 */
	private Set<String> fEngineDisabledSet;

	//******************************************************************
	// SHEngineParameters : constructor
	//******************************************************************
	
	private SHEngineParameters(CascadingLoggerInterface logger) 
		{
		log = logger.clone(SHEngineParameters.class);
		
		fEngineMap = new HashMap<String, String>();
		fEngineFactoryPropertiesMap = new HashMap<String, SHEngineFactoryProperties>();
		fEngineVoicesFactoryPropertiesMap = new HashMap<String, SHEngineVoicesFactoryProperties>();
		fEngineDisabledSet = new HashSet<String>();
		}

	//******************************************************************
	///. Singleton
	//******************************************************************
	
	public synchronized static SHEngineParameters getInstance(CascadingLoggerInterface logger)
		{
		// The method is synchronized, so concurrent first calls create a single instance; the
		// logger passed on later calls is ignored.
		if (fEngineParameters == null) 
			{
			fEngineParameters = new SHEngineParameters(logger);
			}
		
		return fEngineParameters;
		}
	
	//******************************************************************
	///. Engine map methods
	//******************************************************************

	public String getEngineDirectory(String engineIdentifier)
		{
		if (fEngineMap.isEmpty()) loadEngineMap();
		
		String engineVersion = fEngineMap.get(engineIdentifier);
		
		if (engineVersion == null) return null;
		
		// For identifier abc stored with version 1.2 this returns abc-1.2; unknown or disabled
		// identifiers give null.
		return engineIdentifier + "-" + engineVersion;
		}
	
	public String[] getAvailableEngineIdentifiers()
		{
		if (fEngineMap.isEmpty()) loadEngineMap();
		
		String[] engineArray = new String[fEngineMap.size()];
		
		int index = 0;
		
		// Follows HashMap iteration order, so the array is neither sorted nor in the order the
		// folders were found.
		for (Map.Entry<String, String> entry: fEngineMap.entrySet())
			{
			engineArray[index] = entry.getKey();
			index++;
			}
		
		return engineArray;
		}
	
	private void loadEngineMap()
		{
		try
			{
			String[] engineArray = getAvailableEngineIdentifiersDirectories();	// Directory names of the form identifier-version
			
			for (int n = 0; n < engineArray.length; n++)
				{
				// The identifier is the text before the first hyphen and the version the text up
				// to the second one, so abc-1.2-x yields abc and 1.2; every folder reaching here
				// contains at least one hyphen.
				String[] parts = engineArray[n].split("-");
				String engineIdentifier = parts[0];
				String engineVersion = parts[1];
				
				if (!fEngineDisabledSet.contains(engineIdentifier))
					{
					// When two folders share an identifier, the stored version is replaced only if
					// VersionComparator ranks the new one higher, so the map ends with the highest
					// version whatever the listing order.
					if (!fEngineMap.containsKey(engineIdentifier))
						{
						fEngineMap.put(engineIdentifier, engineVersion);
						}
					else
						{
						String mapEngineVersion = fEngineMap.get(engineIdentifier);
						
						if (mapEngineVersion == null)
							{
							fEngineMap.put(engineIdentifier, engineVersion);
							}
						else if (VersionComparator.isSecondVersionGreater(mapEngineVersion, engineVersion))
							{
							fEngineMap.put(engineIdentifier, engineVersion);
							}
						}
					}
				}
			}
		catch (Exception ex)
			{
			// An exception stops the scan partway and keeps the entries already added.
			log.error("Error in loadMap method:\n" + StackTrace.stackToString(ex));
			}
		}
	
	private String[] getAvailableEngineIdentifiersDirectories()
		{
		String enginesPath = SHConfig.getEnginesBaseDirectory() + "/engine";
		
		File enginesFile = new File(enginesPath);
		
		if (!enginesFile.exists())
			{
			log.error("Error in getEngineIdentifiers method:\n" + enginesFile.getAbsolutePath() + "\nEngines directory does not exist");
			return new String[0];
			}
		
		try
			{
			List<String> fileList = new ArrayList<String>();
			
			// If the path exists but is not a directory, list returns null and the resulting
			// exception is logged, giving an empty array.
			String[] files = enginesFile.list();
			
			for (int n = 0; n < files.length; n++)
				{
				String enginePath = enginesPath + "/" + files[n];
				
				if (new File(enginePath).isDirectory())
					{
					if (!files[n].startsWith("_") && files[n].contains("-")) fileList.add(files[n]);		// Skip directories starting with '_' or without a version
					}
				}
			
			return fileList.toArray(new String[0]);
			}
		catch (Exception ex)
			{
			log.error("Error in getAvailableEngineIdentifiers method:\n" + ex);
			return new String[0];
			}
		}
	
	//******************************************************************
	///. Public methods
	//******************************************************************
	
	public String[] getProtocolEngineIdentifiers(String requiredEngineProtocol, String requiredEngineProtocolVersion)
		{
		String enginesPath = SHConfig.getEnginesBaseDirectory() + "/engine";
		
		File enginesFile = new File(enginesPath);
		
		// A missing engines directory logs an error and returns an empty array before the engine
		// map is touched.
		if (!enginesFile.exists())
			{
			log.error("Error in getEngineIdentifiers method:\n" + enginesFile.getAbsolutePath() + "\nEngines directory does not exist");
			return new String[0];
			}
		
		try
			{
			List<String> fileList = new ArrayList<String>();
			
			String[] engineIdentifiers = getAvailableEngineIdentifiers();
			
			for (int n = 0; n < engineIdentifiers.length; n++)
				{
				String engineDirectory = getEngineDirectory(engineIdentifiers[n]);
				
				if (engineDirectory != null)
					{
					String engineProtocol = getEngineFactoryProperty(engineIdentifiers[n], "engine.protocol");
					String engineProtocolVersion = getEngineFactoryProperty(engineIdentifiers[n], "engine.protocol.version");
						
					// Protocol and version must both be present and equal the required strings
					// exactly, so null requirements match nothing.
					if (engineProtocol != null && engineProtocolVersion != null && engineProtocol.equals(requiredEngineProtocol) && engineProtocolVersion.equals(requiredEngineProtocolVersion)) 
						{
						fileList.add(engineIdentifiers[n]);
						}
					}
				}
			
			return fileList.toArray(new String[0]);
			}
		catch (Exception ex)
			{
			log.error("Error in getProtocolEngineIdentifiers method:\n" + ex);
			return new String[0];
			}
		}
	
	public boolean areEnginesSupportingProtocolAvailable(String requiredEngineProtocol, String requiredEngineProtocolVersion)
		{
		String[] availableEngineIdentifiers = getProtocolEngineIdentifiers(requiredEngineProtocol, requiredEngineProtocolVersion);
		
		if (availableEngineIdentifiers.length > 0) return true;

		return false;
		}
	
	public String getEngineCommonProperty(String key) 
		{
		// Created on first use and kept; clearParametersCache does not reset it.
		if (fEngineCommonProperties == null) fEngineCommonProperties = new SHEngineCommonProperties(log);

		return fEngineCommonProperties.getProperty(key);
		}
	
	public String getEngineFactoryProperty(String engineIdentifier, String key) 
		{
		try
			{
			// One reader per identifier, created on first request and kept until
			// clearParametersCache; any failure is logged and gives null.
			SHEngineFactoryProperties engineProperties = fEngineFactoryPropertiesMap.get(engineIdentifier);
			
			if (engineProperties == null)
				{
				engineProperties = new SHEngineFactoryProperties(log);
				fEngineFactoryPropertiesMap.put(engineIdentifier, engineProperties);
				}
				
			return engineProperties.getProperty(engineIdentifier, key);
			}
		catch (Exception ex)
			{
			log.error("Error in getEngineProperty method:\n" + StackTrace.stackToString(ex));
			return null;
			}
		}
	
	public String getEngineVoicesFactoryProperty(String engineIdentifier, String key) 
		{
		try
			{
			// Cached like the factory readers, but clearParametersCache leaves this map alone, so
			// voices files already read stay cached after an engine is disabled.
			SHEngineVoicesFactoryProperties voicesProperties = fEngineVoicesFactoryPropertiesMap.get(engineIdentifier);
				
			if (voicesProperties == null)
				{
				voicesProperties = new SHEngineVoicesFactoryProperties(log);
				fEngineVoicesFactoryPropertiesMap.put(engineIdentifier, voicesProperties);
				}
				
			return voicesProperties.getProperty(engineIdentifier, key);
			}
		catch (Exception ex)
			{
			log.error("Error in getEngineVoicesProperty method:\n" + StackTrace.stackToString(ex));
			return null;
			}
		}
	
	public boolean isEngineAvailable(String engineIdentifier)
		{
		if (fEngineMap.isEmpty()) loadEngineMap();
		
		// Disabled engines never enter the map, so this is false for them.
		return fEngineMap.containsKey(engineIdentifier);
		}
	
	public String getAvailableDefaultEngineIdentifier()
		{
		if (fEngineMap.isEmpty()) loadEngineMap();
		
		// Prefer the espeak engine as default when it is available
		
		if (fEngineMap.containsKey("espeak"))
			{
			return "espeak";
			}
		else
			{
			String[] engineIdentifiers = getAvailableEngineIdentifiers();
			
			return engineIdentifiers.length > 0 ? engineIdentifiers[0] : null;
			}
		}
	
	public String getAvailableDefaultVoiceIdentifier()
		{
		return "default";
		}
	
	public void disableEngine(String engineIdentifier)
		{
		fEngineDisabledSet.add(engineIdentifier);
		
		// Clearing forces the next lookup to rescan the folders, now skipping this identifier.
		clearParametersCache();
		}
	
	public void clearParametersCache()
		{
		// Only the engine map and the factory readers are dropped; the common and voices caches
		// are kept.
		fEngineMap.clear();
		fEngineFactoryPropertiesMap.clear();
		}

	//******************************************************************
	//******************************************************************
	}
