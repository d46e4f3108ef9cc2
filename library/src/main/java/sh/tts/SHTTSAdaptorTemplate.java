package sh.tts;

import core.utilities.StackTrace;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHModuleTimestampInterface;
import sh.connections.SHTTSInterface;
import sh.connections.SHUpdateParametersInterface;

/**
 * Template for creating Adaptors.
 * <br>
 * <br>Template class for SHTTS Adaptors.  It should be made clear
 * in your Adaptor which aspects, methods, and functionality has been
 * added to your Adaptor that changes from or is additional to the
 * part of whereever you Adaptor has been derived from, and therefore
 * this Template class.
 *
 */
public class SHTTSAdaptorTemplate
	implements SHTTSInterface, SHModuleInterface, SHEngineInterface
{
    //----------------------------------------------------------------------------------------
    //	Variables
    //----------------------------------------------------------------------------------------

	//	Logging
    private CascadingLoggerInterface log;

	//	Reference to the non-Adaptor client
	private SHTTSInterface fTTS;
    
    //----------------------------------------------------------------------------------------
    //	Constructor
    //----------------------------------------------------------------------------------------

	/*******************************************************************************************
	 * 	Constructor
	 * 
	 *	@param tts						Client which is being adapted to SHTTS
	 * 	@param logger					Logging to use
	 *******************************************************************************************/
	public SHTTSAdaptorTemplate(SHTTSInterface tts, CascadingLoggerInterface logger)
	{
		//	Start logging
		log = logger.clone(SHTTSAdaptorTemplate.class);

		//	Set the reference to the non-Adaptor client
		fTTS = tts;
	}

    //----------------------------------------------------------------------------------------
    //  Public methods of SHModuleInterface
    //----------------------------------------------------------------------------------------

	@Override
	public boolean configureTiming(SHModuleTimestampInterface moduleTimestamp, boolean masterCancel)
	{
		//	Not supported

		return false;
	}

    //----------------------------------------------------------------------------------------
    //  Public methods of SHTTSInterface, plus Adaptor functions
    //----------------------------------------------------------------------------------------

	@Override
	public boolean initialize()
	{
		// fTTS is the client given to the constructor and is never checked for null. Only
		// getEngineIdentifiers and selectEngine catch exceptions; all other calls let the client's
		// exceptions propagate.
		return fTTS.initialize();
	}

	@Override
	public boolean close()
	{
		return fTTS.close();
	}

	/**
	 * Priority is not forwarded. False tells the caller that neither priority nor self-cancel is
	 * applied by this Adaptor.
	 */
	@Override
	public boolean setPriority(int priorityLevel, boolean selfCancel)
	{
		//	Not supported

		return false;
	}

	@Override
	public String[] getEngineIdentifiers()
	{
    	try
    	{
    		// Failures are logged through the cloned logger and reported as null. This is one of
    		// only two places where the logger is used.
    		return fTTS.getEngineIdentifiers();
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
    	try
    	{
    		// An exception from the client is logged and turned into false, so callers cannot tell
    		// it apart from a refused engine.
    		return fTTS.selectEngine(engineIdentifier);
    	}
    	catch (Exception ex)
    	{
    		log.error("Error in selectEngine method:\n" + StackTrace.stackToString(ex));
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

	/**
	 * Only the identifier and string forms of speak reach the client. Envelopes are refused here
	 * and never forwarded.
	 */
	@Override
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope)
	{
		//	Not supported

		return false;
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
	 * 	Passes the blocking silence before each message on to the adapted client.<br>
	 *	@param silenceMilliseconds		Duration of silence in milliseconds.
	 *******************************************************************************************/
	@Override
	public boolean setSilenceBeforeMessage(int silenceMilliseconds)
	{
		return fTTS.setSilenceBeforeMessage(silenceMilliseconds);
	}

	/*******************************************************************************************
	 * 	Properties are not defined here.<br>
	 * 	Their behavior depends on what the underlying client does with the information passed to it.
	 *******************************************************************************************/
	@Override
	public boolean setProperty(String key, String value)
	{
		//	This goes straight through, no throwing away of data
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
		return fTTS.setEventsListener(eventsListener);
	}

	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler)
	{
		return fTTS.setAudioDataHandler(audioDataHandler);
	}

	/**
	 * Custom handlers stay with the caller and are not handed to the adapted client.
	 */
	@Override
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers)
	{
		//	Not supported

		return false;
	}

	/**
	 * Direct parameter updates are refused. Parameters only change through the individual setter
	 * methods.
	 */
	@Override
	public boolean updateParametersDirectly(SHUpdateParametersInterface updateParameters)
	{
		//	Not supported

		return false;
	}

	@Override
	public boolean setUpdateIdentifier(int updateIdentifier)
	{
		//	Not supported

		return false;
	}

	/**
	 * No update identifiers are tracked, so every identifier is reported as not accepted.
	 */
	@Override
	public boolean isUpdateAccepted(int updateIdentifier)
	{
		//	Not supported

		return false;
	}
}
