/*
 * Declares a TTS module service that reports its connector identifier and availability, exposes
 * and closes its engine, stores and returns modules by engine identifier, and answers property
 * lookups with or without an engine identifier.
 */
package sh.services;

import sh.connections.SHEngineInterface;
import sh.connections.SHModuleInterface;

//##################################################################
//##################################################################

public interface SHTTSModuleServiceInterface
	{
	public String getTTSEngineConnectorIdentifier();
	
	public boolean isAvailable();
	
	// Engine interface
	
	public SHEngineInterface getTTSEngine();
	
	public void closeTTS();

	// Module interface
	
	public void setTTSModule(String engineIdentifier, SHModuleInterface moduleInterface);
	
	public SHModuleInterface getTTSModule(String engineIdentifier);

	public String getProperty(String key, String engineIdentifier);
	
	public String getProperty(String key);
	}
