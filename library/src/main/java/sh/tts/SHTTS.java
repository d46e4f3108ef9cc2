package sh.tts;

import core.utilities.StackTrace;

import log.common.CascadingLoggerInterface;

import sh.common.SHConfig;
import sh.common.SHCustomeHandlersGlobal;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHClientEngineVoiceSelectorHandlerInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHTTSInterface;
import sh.services.SHTTSModulesControllerServiceInterface;

/**
 * Client SHTTS.
 * <br>
 * Global singleton.<br>
 * <br>
 * Forwards the SHTTSInterface calls to the TTS module selected through the
 * TTS modules controller service.  A module is only available after an engine
 * has been selected with selectEngine.<br>
 *
 */
public class SHTTS
	implements SHTTSInterface, SHClientEngineVoiceSelectorHandlerInterface
{
    //----------------------------------------------------------------------------------------
    //	Variables
    //----------------------------------------------------------------------------------------
	
	//	For Singleton implementation
	private static SHTTS fTTSClient = null;
	
	//	Logging
    private CascadingLoggerInterface log;

	//	External references
	private SHTTSModulesControllerServiceInterface fModulesController;
	
	//	TTS module currently selected through fModulesController
	private SHTTSInterface fTTS;
    
    //----------------------------------------------------------------------------------------
    //	Constructor
    //----------------------------------------------------------------------------------------

	/*******************************************************************************************
	 * 	Constructor for singleton instance.<br>
	 * 
	 * 	@param clientIdentifier					Reference by which the client is known.
	 * 	@param logger							Logging to use
	 *******************************************************************************************/
	private SHTTS(String clientIdentifier, CascadingLoggerInterface logger)
	{
		//	Start logging
		log = logger.clone(SHTTS.class);

		//	Retrieve the modules controller
		fModulesController = SHConfig.getTTSModulesControllerService();
		
		//	Register as the engine voice selector
		SHCustomeHandlersGlobal.getInstance().setClientEngineVoiceSelectorHandler(this);
	}

    /*******************************************************************************************
     * 	Static method to retrieve the singleton instance for the client.<br>
     * 
     *  @param clientIdentifier					Reference by which the client is known.
     * 	@param logger							Logging to use
     *******************************************************************************************/
    public static synchronized SHTTS getInstance(String clientIdentifier, CascadingLoggerInterface logger)
    {	
		//	Create client instance if still null
		if (fTTSClient == null)
			fTTSClient = new SHTTS(clientIdentifier, logger);
		
		// The identifier and logger only matter on the first call. Later callers get the existing
		// instance with its original logger, and the constructor never stores the identifier.
		return fTTSClient;
    }

    //----------------------------------------------------------------------------------------
    //  Public methods of SHTTSInterface
    //----------------------------------------------------------------------------------------

	@Override
	public boolean initialize()
	{
		// fTTS is null until selectEngine has retrieved a module. Until then, this and every other
		// plain forwarding method throws NullPointerException instead of returning false.
		return fTTS.initialize();
	}

	@Override
	public boolean close()
	{
		return fTTS.close();
	}

	@Override
	public String[] getEngineIdentifiers()
	{
    	try
    	{
    		// The engine list comes from the modules controller, not from a module, so it is
    		// available before any engine is selected. A failure is logged and reported as null,
    		// not as an empty array.
    		return fModulesController.getTTSEngineIdentifiers();
    	}
    	catch (Exception ex)
    	{
    		log.error("Error in getEngineIdentifiers method:\n" + StackTrace.stackToString(ex));
    		return null;
    	}
	}

	@Override
	public boolean selectEngine(String engineIdentifier)
	{
    	// Three steps in order: the controller selects the module that owns the engine, the module
    	// is fetched, and then that module selects the same engine identifier.
    	try
    	{
    		//	Select the engine
			if (!fModulesController.selectTTSModule(engineIdentifier))
				return false;
			
			//	Retrieve client for the engine
			fTTS = (SHTTSInterface)fModulesController.getSelectedTTSModule();
			// fTTS is assigned before this check. A null module therefore replaces the previously
			// selected one, and later forwarding calls throw until a selection succeeds.
			if (fTTS == null)
				return false;

			//	Activate the engine
    		return fTTS.selectEngine(engineIdentifier);
    	}
    	catch (Exception ex)
    	{
    		log.error("Error in selectEngine method:\n" + StackTrace.stackToString(ex));
    		// Any exception, including one from the module's own selectEngine, is reported as
    		// false. fTTS may already point at the new module when that happens.
    		return false;
    	}
	}

	@Override
	public String getSelectedEngineIdentifier()
	{
		return fTTS.getSelectedEngineIdentifier();
	}

	@Override
	public boolean selectLanguage(String languageCode)
	{
		return fTTS.selectLanguage(languageCode);
	}

	@Override
	public String getSelectedLanguageCode()
	{
		return fTTS.getSelectedLanguageCode();
	}

	@Override
	public String[] getVoiceIdentifiers()
	{
		return fTTS.getVoiceIdentifiers();
	}

	@Override
	public boolean selectVoice(String voiceIdentifier)
	{
		return fTTS.selectVoice(voiceIdentifier);
	}

	@Override
	public String getSelectedVoiceIdentifier()
	{
		return fTTS.getSelectedVoiceIdentifier();
	}

	@Override
	public String[] getVariantIdentifiers()
	{
		return fTTS.getVariantIdentifiers();
	}

	@Override
	public boolean selectVariant(String variantIdentifier)
	{
		return fTTS.selectVariant(variantIdentifier);
	}

	@Override
	public String getSelectedVariantIdentifier()
	{
		return fTTS.getSelectedVariantIdentifier();
	}

	@Override
	public boolean speak(int messageIdentifier, String message, boolean speakSync)
	{
		return fTTS.speak(messageIdentifier, message, speakSync);
	}

	@Override
	public boolean speakChar(int messageIdentifier, String message, boolean speakSync)
	{
		return fTTS.speakChar(messageIdentifier, message, speakSync);
	}

	@Override
	public boolean speakKey(int messageIdentifier, String message, boolean speakSync)
	{
		return fTTS.speakKey(messageIdentifier, message, speakSync);
	}

	@Override
	public boolean speakSpell(int messageIdentifier, String message, boolean speakSync)
	{
		return fTTS.speakSpell(messageIdentifier, message, speakSync);
	}

	@Override
	public boolean pause()
	{
		return fTTS.pause();
	}

	@Override
	public boolean resume()
	{
		return fTTS.resume();
	}

	@Override
	public boolean stop()
	{
		return fTTS.stop();
	}

	@Override
	public boolean cancel()
	{
		return fTTS.cancel();
	}

	@Override
	public boolean setVolume(float volume)
	{
		return fTTS.setVolume(volume);
	}

	@Override
	public float getVolume()
	{
		return fTTS.getVolume();
	}

	@Override
	public boolean setRate(float rate)
	{
		return fTTS.setRate(rate);
	}

	@Override
	public float getRate()
	{
		return fTTS.getRate();
	}

	@Override
	public boolean setRateBoostMode(boolean mode)
	{
		return fTTS.setRateBoostMode(mode);
	}

	@Override
	public boolean setPitch(float pitch)
	{
		return fTTS.setPitch(pitch);
	}

	@Override
	public float getPitch()
	{
		return fTTS.getPitch();
	}

	@Override
	public boolean setPunctuationLevel(String level)
	{
		return fTTS.setPunctuationLevel(level);
	}

	@Override
	public boolean setCharCapitalIndicator(String charCapitalIndicator, String arg)
	{
		return fTTS.setCharCapitalIndicator(charCapitalIndicator, arg);
	}

	/*******************************************************************************************
	 * 	Passes the silence to play before each message on to the selected module.
	 *	@param silenceMilliseconds		Duration of silence in milliseconds.
	 *******************************************************************************************/
	@Override
	public boolean setSilenceBeforeMessage(int silenceMilliseconds)
	{
		return fTTS.setSilenceBeforeMessage(silenceMilliseconds);
	}

	@Override
	public boolean setProperty(String key, String value)
	{
		return fTTS.setProperty(key, value);
	}

	@Override
	public String getProperty(String key)
	{
		return fTTS.getProperty(key);
	}

	@Override
	public boolean setEventsListener(SHEventsListenerInterface eventsListener)
	{
		// The listener is given to the module that is current now. Each successful selectEngine
		// replaces fTTS, so it has to be set again after switching engines.
		return fTTS.setEventsListener(eventsListener);
	}

	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler)
	{
		// Same as the events listener: the handler belongs to the module that is current at the
		// time of the call.
		return fTTS.setAudioDataHandler(audioDataHandler);
	}

    /*******************************************************************************************
     * 	Selects the engine and then the voice on it.<br>
     * 
     * 	@param clientIdentifier       client identifier, not used
     * 	@param engineIdentifier       engine identifier
     * 	@param voiceIdentifier        voice identifier
     * 	@return                       true if both the engine and the voice were selected
     *******************************************************************************************/
	@Override
	public boolean selectClientEngineVoice(String clientIdentifier, String engineIdentifier, String voiceIdentifier)
	{
		//	Select the engine
		if (selectEngine(engineIdentifier))
			return selectVoice(voiceIdentifier);

		//	Engine selection failed
		return false;
	}
}
