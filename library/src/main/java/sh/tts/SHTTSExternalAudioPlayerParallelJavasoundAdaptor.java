package sh.tts;

import core.utilities.OS;
import core.utilities.StackTrace;

import log.common.CascadingLoggerInterface;

import sh.audio.SHAudioDeliveryParallelInterface;
import sh.audio.javasound.SHWindowsTrimThreadAudioDeliveryParallelJavasound;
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
 * Adaptor class for SHTTS which plays the audio of the adapted client
 * through its own parallel Javasound audio delivery.
 * <br>
 * <br>Thread State:<br>
 * <br>
 * This class tracks if the audio delivery is currently in "catch up" mode,
 * and if so, whether the notification message has been delivered.  Once
 * catch up mode ends, the notification can be delivered again when
 * catch up mode returns. 
 *
 */
public class SHTTSExternalAudioPlayerParallelJavasoundAdaptor
	implements SHTTSInterface, SHModuleInterface, SHEngineInterface
{
    //----------------------------------------------------------------------------------------
    //	Variables
    //----------------------------------------------------------------------------------------

	//	Logging
    private CascadingLoggerInterface log;

	//	Reference to the adapted client
	private SHTTSInterface fTTS;

	//	Audio player
	private SHAudioDeliveryParallelInterface fAudioDelivery;
	
	//	The receiver of audio data from the adapted client
	private SHAudioDataHandlerInterface fAudioDataHandler;

	//	Message identifier generator
	private int fMessageIdentifierCounter = 0;
	
	/** 	true if catch up mode message has been sent */
	private boolean fCatchupModeMessageDelivered = false;
    
    //----------------------------------------------------------------------------------------
    //	Constructor
    //----------------------------------------------------------------------------------------

	/*******************************************************************************************
	 * 	Constructor
	 * 
	 *	@param tts						Client which is being adapted to SHTTS
	 * 	@param logger					Logging to use
	 *******************************************************************************************/
	public SHTTSExternalAudioPlayerParallelJavasoundAdaptor(SHTTSInterface tts, CascadingLoggerInterface logger)
	{
		//	Start logging
		log = logger.clone(SHTTSExternalAudioPlayerParallelJavasoundAdaptor.class);

		//	Set the reference to the adapted client
		fTTS = tts;

		//	Am going to internally handle the audio
		//	Must do this even before the initial selectEngine happens
		loadAudioDelivery();
		
		//	Set the AudioDataHandler, which is receiving the audio from the client
		fAudioDataHandler = new AudioDataHandler();
		// The delivery is loaded first because the handler forwards every envelope to
		// fAudioDelivery. From here on, all audio of the adapted client passes through this
		// Adaptor. The client's return value is ignored.
		fTTS.setAudioDataHandler(fAudioDataHandler);
	}

	//	Load the parallel audio delivery
	private void loadAudioDelivery()
	{
    	// If creating the delivery throws, the error is logged and fAudioDelivery keeps its old
    	// value: null on the first load, otherwise the instance that was just closed.
    	try
    	{
    		//	Close any previous audio delivery
    		if (fAudioDelivery != null)
    			fAudioDelivery.close();

    		if (OS.isWindows())
    			fAudioDelivery = new SHWindowsTrimThreadAudioDeliveryParallelJavasound(log);
    		else
    			fAudioDelivery = new SHWindowsTrimThreadAudioDeliveryParallelJavasound(log);
    	}
    	catch (Exception ex)
    	{
    	    log.error("Error in loadAudioLine method:\n" + StackTrace.stackToString(ex));
    	}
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
		return fTTS.initialize();
	}

	@Override
	public boolean close()
	{
		return fTTS.close();
	}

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
    		return fTTS.getEngineIdentifiers();
    	}
    	catch (Exception ex)
    	{
    		log.error("Error in getEngineIdentifiers method:\n" + StackTrace.stackToString(ex));
    		return null;
    	}
	}

	/*******************************************************************************************
	 * 	Leaves catchup mode before selecting the engine.
	 * 	{@inheritDoc}
	 *******************************************************************************************/
	@Override
	public boolean selectEngine(String engineIdentifier)
	{
    	// Catchup mode is left before the engine changes. Inside the try, a missing delivery or a
    	// client exception is logged and reported as false.
    	try
    	{
    		//	Leave catchup mode
    		fAudioDelivery.disableCatchupMode();
    		
    		//	Set the engine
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

	/*******************************************************************************************
	 * 	Leaves catchup mode before selecting the voice.
	 * 	{@inheritDoc}
	 *******************************************************************************************/
	@Override
	public boolean selectVoice(String voiceIdentifier)
	{
		//	Leave catchup mode
		fAudioDelivery.disableCatchupMode();
		
		// There is no try here, so an exception from disableCatchupMode or the client reaches the
		// caller.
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
	public boolean speak(SHMessageEnvelopeInterface messageEnvelope)
	{
		//	Not supported

		return false;
	}

	/*******************************************************************************************
	 * 	If catchup mode is active, the first message of more than one character spoken in it
	 * 	is replaced by the catchup notification.
	 *******************************************************************************************/
	private String conditionallyNotifyCatchupMode(String message)
	{
		//	No audio delivery loaded
		if (fAudioDelivery == null)
			return message;
		
		// The flag is only reset by a speak call made outside catchup mode. If catchup mode ends
		// and returns with no speak in between, the notification is not given again.
		if (fAudioDelivery.getCatchupMode())
		{
			//	The audio delivery is in catchup mode
			
			//	Single characters are spoken without the notification
			if (message.length() == 1)
				return message;

			//	Deliver the catchup notification only once per catchup period
			if (!fCatchupModeMessageDelivered)
			{
				// The text is replaced, not prefixed, so the message that triggers the
				// notification is not spoken. Example, in catchup mode: "a", "hello", "world" are
				// spoken as "a", the notification, "world". An empty message (length 0) is also
				// replaced, and a null message throws on length().
				message = "MilaVia message: Slow synthesizer response detected.  ";
				fCatchupModeMessageDelivered = true;
			}
		}
		else
		{
			//	Not in catchup mode, so the notification can be delivered again next time
			fCatchupModeMessageDelivered = false;
		}
		
		return message;
	}

	/**
	 * Only speak goes through the catchup check. speakChar, speakKey and speakSpell pass their
	 * text unchanged.
	 */
	@Override
	public boolean speak(int messageIdentifier, String message, boolean speakSync)
	{
		//	Say the catchup message if needed
		message = conditionallyNotifyCatchupMode(message);
			
		//	Generate an identifier when none was given
		if (messageIdentifier == 0)
			messageIdentifier = fMessageIdentifierCounter++;
		
		//	Pass the message on to underlying TTS
		return fTTS.speak(messageIdentifier, message, speakSync);
	}

	@Override
	public boolean speakChar(int messageIdentifier, String message, boolean speakSync)
	{
		//	Generate an identifier when none was given
		if (messageIdentifier == 0)
			messageIdentifier = fMessageIdentifierCounter++;
		
		return fTTS.speakChar(messageIdentifier, message, speakSync);
	}

	@Override
	public boolean speakKey(int messageIdentifier, String message, boolean speakSync)
	{
		//	Generate an identifier when none was given
		if (messageIdentifier == 0)
			messageIdentifier = fMessageIdentifierCounter++;
		
		return fTTS.speakKey(messageIdentifier, message, speakSync);
	}

	@Override
	public boolean speakSpell(int messageIdentifier, String message, boolean speakSync)
	{
		//	Generate an identifier when none was given
		if (messageIdentifier == 0)
			messageIdentifier = fMessageIdentifierCounter++;
		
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
    	// The engine is cancelled before the player, so the engine stops handing over envelopes
    	// before the delivery is cancelled. The result reflects the engine only; the delivery's
    	// outcome is not checked.
    	try
    	{
    		//	Forward the call onwards for engine
    		boolean status = fTTS.cancel();
    		
    		//	Forward call onwards for player.
    		fAudioDelivery.cancel(); 
    		
    		return status;
    	}
    	catch (Exception ex)
    	{
    		// Only the exception text is logged here, without the stack trace that the other
    		// methods include.
    		log.error("Error in cancel method:\n" + ex);
    		return false;
    	}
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

	/*******************************************************************************************
	 * 	Leaves catchup mode before changing the rate.
	 *	@param rate						Speech rate
	 *******************************************************************************************/
	@Override
	public boolean setRate(float rate)
	{
		//	Leave catchup mode
		fAudioDelivery.disableCatchupMode();
		
		// Only rate changes, voice selection and engine selection leave catchup mode. Volume and
		// pitch changes do not.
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

	/*******************************************************************************************
	 * 	The internal audio data handler is always used, so other handlers are refused.
	 * 	{@inheritDoc}
	 *******************************************************************************************/
	@Override
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler)
	{
		// The handler registered in the constructor stays in place. Accepting another one would
		// bypass fAudioDelivery, so any handler passed in is refused.
		return false;
	}

	@Override
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers)
	{
		//	Not supported

		return false;
	}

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

	@Override
	public boolean isUpdateAccepted(int updateIdentifier)
	{
		//	Not supported

		return false;
	}

    //----------------------------------------------------------------------------------------
    //	SHAudioDataHandlerInterface (Internal Class)
    //----------------------------------------------------------------------------------------

	/*******************************************************************************************
	 * 	Receives the audio of the adapted client and passes it to the audio delivery
	 * 	of this Adaptor.
	 *******************************************************************************************/
	private class AudioDataHandler implements SHAudioDataHandlerInterface
	{
		/**
		 * False tells the client that raw samples are not played. Only envelopes reach the audio
		 * delivery.
		 */
		@Override
		public boolean processAudio(byte[] samples)
		{
			//	Audio is only accepted as message envelopes
			return false;
		}

		/**
		 * There is no audio line of its own to update; playback is owned by fAudioDelivery.
		 */
		@Override
		public boolean updateAudioLine()
		{
			//	Audio is only accepted as message envelopes
			return false;
		}
		
		/*******************************************************************************************
		 * 	Hand off to the underlying audio delivery
		 * 	{@inheritDoc}
		 *******************************************************************************************/
		@Override
		public boolean processAudio(SHMessageEnvelopeInterface messageEnvelope)
		{
			//	Send the message envelope to the player
			return fAudioDelivery.playAudioData(messageEnvelope);
		}
		
	}
}
