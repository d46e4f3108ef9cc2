/*
 * Declares a controller that lists engine identifiers, selects a module by engine identifier and
 * returns the selected identifier and module.
 */
package sh.services;

import sh.connections.SHModuleInterface;

//##################################################################
//##################################################################

public interface SHTTSModulesControllerServiceInterface
	{
	public String[] getTTSEngineIdentifiers();
	
	public boolean selectTTSModule(String engineIdentifier);
	
	public String getSelectedTTSModuleEngineIdentifier();
	
	public SHModuleInterface getSelectedTTSModule();
	}
