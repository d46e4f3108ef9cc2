/*
 * Builds a speech module around a TTS engine by stacking adaptors chosen from properties the
 * engine reports, then configures the outermost one. The constructor calls wrap first, which sets
 * fModule to the outer entry adaptor, and only then initializeSettings, which loads common module
 * properties and installs custom handlers on fModule; reversing the order would leave fModule
 * unset. The public speak and property methods forward to fModule and turn any exception into a
 * logged error and a false or null result.
 */
package sh.module.tts;

import log.common.CascadingLoggerInterface;

import sh.common.SHCustomeHandlersGlobal;
import sh.common.SHCustomeHandlersTTS;
import sh.connections.SHClientEngineVoiceSelectorHandlerInterface;
import sh.connections.SHClientParametersInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.module.SHModuleAudioSpeechPlayerAdaptor;
import sh.module.SHModuleBase;
import sh.module.SHModuleEngineAdaptor;
import sh.module.SHModuleEntryAdaptor;
import sh.module.SHModuleEventsAdaptor;
import sh.module.SHModuleIsolationRestartAdaptor;
import sh.module.SHModuleSpeakSyncAdaptor;
import sh.module.SHModuleTextProcessingAdaptor;
import sh.settings.SHEngineParameters;
import sh.settings.SHEnhancedPropertiesList;
import sh.settings.SHModuleConfiguration;
import sh.settings.SHPropertiesFileLocations;

//##################################################################
//##################################################################

public class SHModuleTTSWrapper extends SHModuleBase implements SHModuleInterface
	{
	private SHEngineInterface fEngine;						// TTS engine
	private String fEngineIdentifier;
	private SHClientParametersInterface fClientParameters;
	private SHCustomeHandlersInterface fCustomeHandlers;
	
	/**
	 * Each of speak, speakChar and speakKey post-increments this one counter, so across all three
	 * together the first call sends identifier 0, the second 1, and so on.
	 */
	private int fMessageIdentifierCounter = 0;				// Used with speak... calls to provide a message identifier

	//******************************************************************
	// SHModuleTTSWrapper : constructor
	//******************************************************************

	public SHModuleTTSWrapper(SHEngineInterface engine, SHClientParametersInterface clientParameters, CascadingLoggerInterface logger)
		{
		log = logger.clone(SHModuleTTSWrapper.class);
		
		fEngine = engine;
		fClientParameters = clientParameters;
		
		wrap();									// Hook up user playback, scheduling and engine control classes
		initializeSettings();
		}

	//******************************************************************
	///. Private methods
	//******************************************************************

	private void initializeSettings()
		{
		try
			{
			setProperty("components.configuration", "tts");			// Set flag so that SHModuleConfiguration::transferPropertiesToModule can select appropriate properties
			
			configureTiming(fClientParameters.getModuleTimestamp(), true);
			
			// A null identifier is logged but not fatal: it is still stored as
			// module.engine.identifier and loading continues.
			fEngineIdentifier = fEngine.getProperty("engine.identifier.default");
			
			if (fEngineIdentifier == null)
				{
				log.error("Error in initializeSettings method:\n engineIdentifier property null: engine.identifier.default\nThis property must be defined for the engine to access its configuration properties\n");
				};
			
			setProperty("module.engine.identifier", fEngineIdentifier);
			
			SHModuleConfiguration configuration = new SHModuleConfiguration();
			
			SHPropertiesFileLocations propertiesFileLocations = new SHPropertiesFileLocations(log);
			SHEnhancedPropertiesList propertiesList = new SHEnhancedPropertiesList();    // Used to store properties
			
			// Common properties
			
			String[] propertiesFilePathArray = propertiesFileLocations.getConfigurationModuleCommonPropertiesFilesPath();
			
			// Every common module properties file is loaded into the same list in array order
			// before the whole list is transferred to this module in one step.
			for (int n = 0; n < propertiesFilePathArray.length; n++)
				{
				configuration.loadProperties(propertiesList, propertiesFilePathArray[n]);
				};
			
			configuration.transferPropertiesToModule(this, propertiesList);

			//--------------------------------------------------
			// Set custome handlers
			//--------------------------------------------------
			
			fCustomeHandlers = new SHCustomeHandlersTTS();		// Create a specific instance of handlers
			
			// The voice selector is taken from SHCustomeHandlersGlobal and copied into this
			// wrapper's own handler set.
			SHClientEngineVoiceSelectorHandlerInterface selectorHandler = SHCustomeHandlersGlobal.getInstance().getClientEngineVoiceSelectorHandler();
			
			fCustomeHandlers.setClientEngineVoiceSelectorHandler(selectorHandler);
					
			// fModule here is the entry adaptor that wrap created, which is why wrap must run
			// before this method.
			fModule.setCustomeHandlers(fCustomeHandlers);										// Pass custome handlers to module/wrapper
			}
		catch (Exception ex)
			{
			// Any failure above is logged and skips the remaining steps; the constructor still
			// returns normally.
			log.error("Error in initializeSettings method:\n" + ex);
			}
		}

	// Builds the chain of adaptors around the engine
	
	private void wrap()
		{
		// Innermost layer; each later assignment wraps the previous one, so calls from fModule
		// pass through the adaptors in the reverse of the order they are added here.
		SHModuleInterface moduleAdaptor = new SHModuleEngineAdaptor(fEngine, log);		// Interface between sh tts framework and engine
		
		//--------------------------------------------------
		// Engine audio data
		//--------------------------------------------------
		
		String property = moduleAdaptor.getProperty("engine.supports.audio.data");

		// Only the exact string true adds the audio player, and the property lookups after this go
		// through the new outer layer.
		if ((property != null) && (property.equals("true")))
			{
			moduleAdaptor = new SHModuleAudioSpeechPlayerAdaptor(moduleAdaptor, log);	// Use audio data output by engine
			}
		
		//--------------------------------------------------
		// Engine ASYNC/SYNC call
		//--------------------------------------------------
		
		property = moduleAdaptor.getProperty("engine.supports.speak.sync");

		// Sync handling is needed when the property is missing or exactly false; any other value
		// leaves it off.
		boolean speakSyncRequired = ((property == null) || property.equals("false"));	// Get argument to create the SpeakSync adaptor with
		
		//--------------------------------------------------
		// Engine isolation restart
		//--------------------------------------------------
		
		property = moduleAdaptor.getProperty("engine.requires.isolation.restart");

		boolean isolationRestartRequired = ((property != null) && (property.equals("true")));
		
		// Without isolation restart a separate sync adaptor is added only when needed; with it,
		// the isolation adaptor receives the sync flag and no sync adaptor is added.
		if (!isolationRestartRequired)
			{
			if (speakSyncRequired) moduleAdaptor = new SHModuleSpeakSyncAdaptor(moduleAdaptor, log);				// Add Speak sync async handling
			}
		else
			{
			moduleAdaptor = new SHModuleIsolationRestartAdaptor(moduleAdaptor, speakSyncRequired, log);	// Add isolation restart handling
			}
		
		//--------------------------------------------------
		// Add remaining adaptors
		//--------------------------------------------------
		
		moduleAdaptor = new SHModuleEventsAdaptor(moduleAdaptor, log);											// Event handling
		// Constructing this adaptor starts its dispatch thread, so each wrapper built here owns
		// one such thread.
		moduleAdaptor = new SHModulePauseResumeQueueAdaptor(moduleAdaptor, log);								// Pause/Resume and queue handling
		moduleAdaptor = new SHModuleTextProcessingAdaptor(moduleAdaptor, log);
		
		// With audio data true and the other two properties missing, the finished chain from
		// outside in is Entry, TextProcessing, PauseResumeQueue, Events, SpeakSync,
		// AudioSpeechPlayer, EngineAdaptor.
		fModule = new SHModuleEntryAdaptor(moduleAdaptor, fClientParameters, log);								// Entry adaptor
		}

	//******************************************************************
	// Module interface
	//******************************************************************

	public boolean speak(SHMessageEnvelopeInterface messageEnvelope)
		{
		try
			{
			// Exceptions from the adaptor chain are logged and reported as false rather than
			// thrown.
			return fModule.speak(messageEnvelope);
			}
		catch (Exception ex)
			{
			log.error("Error in speak method:\n" + ex);
			return false;
			}
		}

	public boolean speak(int messageIdentifier, String message, boolean speakSync)
		{
		try
			{
			return fModule.speak(fMessageIdentifierCounter++, message, speakSync);
			}
		catch (Exception ex)
			{
			log.error("Error in speak method:\n" + ex);
			return false;
			}
		}
	
	public boolean speakChar(int messageIdentifier, String message, boolean speakSync)
		{
		try
			{
			return fModule.speakChar(fMessageIdentifierCounter++, message, speakSync);
			}
		catch (Exception ex)
			{
			log.error("Error in speakChar method:\n" + ex);
			return false;
			}
		}
	
	public boolean speakKey(int messageIdentifier, String message, boolean speakSync)
		{
		try
			{
			return fModule.speakKey(fMessageIdentifierCounter++, message, speakSync);
			}
		catch (Exception ex)
			{
			log.error("Error in speakKey method:\n" + ex);
			return false;
			}
		}
	
	public String getProperty(String key)
		{
		try
			{
			if (key == null) return null;
			
			if (key.startsWith("engine.factory::"))
				{
				// A key such as engine.factory::abc::engine.protocol splits into three parts and
				// is answered from engine abc's factory properties through the SHEngineParameters
				// singleton, bypassing the module chain; a key with fewer than three parts throws
				// inside the try and yields null.
				String[] parts = key.split("::");								// "engine.factory::engine-identifier::propertykey"
				
				return SHEngineParameters.getInstance(log).getEngineFactoryProperty(parts[1], parts[2]);
				}
			else
				{
				return fModule.getProperty(key);
				}
			}
		catch (Exception ex)
			{
			log.error("Error in getProperty method:\n" + ex);
			return null;
			}
		}

	//******************************************************************
	//******************************************************************
	}
