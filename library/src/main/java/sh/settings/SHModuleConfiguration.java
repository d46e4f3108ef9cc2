/*
 * Reads a properties file into a temporary list and merges it into a caller-supplied master list,
 * and pushes every entry of a list into a module through setProperty, in key insertion order.
 */
package sh.settings;

import java.io.IOException;

import sh.connections.SHModuleInterface;

public class SHModuleConfiguration
	{

	public SHModuleConfiguration()
		{
		}

	public void loadProperties(SHEnhancedPropertiesList enhancedPropertiesList, String filePath) throws IOException
		{
		// Read properties file
		SHEnhancedPropertiesList propertiesList = new SHEnhancedPropertiesList(filePath);
		String[] keysArray = propertiesList.toKeysArray();

		// Load properties into master list
		for (int n = 0; n < keysArray.length; n++)
			{
			String key = keysArray[n];
			String value = propertiesList.get(keysArray[n]);
			// A key already in the master list gets the new value but keeps its original position
			// in the key order.
			enhancedPropertiesList.put(key, value);
			}
		}

	public void transferPropertiesToModule(SHModuleInterface module, SHEnhancedPropertiesList propertiesList)
		{
		// Get keys
		String[] keysArray = propertiesList.toKeysArray();

		// Transfer to module
		for (int n = 0; n < keysArray.length; n++)
			{
			String key = keysArray[n];
			String value = propertiesList.get(key);
			module.setProperty(key, value);
			}
		}

	}
