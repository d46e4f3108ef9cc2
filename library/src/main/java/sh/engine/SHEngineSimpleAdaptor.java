package sh.engine;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineConnectorInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHEventsListenerInterface;

/**
 * The Engine Adaptor is the wrapper of the real engine interface
 * It forwards every call and keeps the last values set.
 */

public class SHEngineSimpleAdaptor implements SHEngineInterface
{
	private CascadingLoggerInterface log;

	/**
	 * Every engine operation goes through fEngine. This adaptor only adds the cached selections
	 * and the update-identifier filter.
	 */
	private SHEngineConnectorInterface fEngine;
	private int fUpdateIdentifier = 0;

	/**
	 * These caches hold the last value the engine accepted. Until a select or set call succeeds,
	 * the getters return "undefined" or -997. They never read the value back from the engine.
	 */
	private String fSelectedEngineIdentifier = "undefined";
	private String fSetLanguageCode = "undefined";
	private String fSelectedVoiceIdentifier = "undefined";
	private String fSelectedVariantIdentifier = "undefined";
	private float fSetVolume = -997;
	private float fSetRate = -997;
	private float fSetPitch = -997;


	public SHEngineSimpleAdaptor( SHEngineConnectorInterface engine,
	                              CascadingLoggerInterface logger )
      /**
       * Class constructor
       *
       * @param  engine   the module connected to the engine
       * @param  logger  the object used to log information
       */
	{
		log = logger.clone( SHEngineFilterAdaptor.class );

		fEngine = engine;
	} //SHEngineSimpleAdaptor


	@Override
	public boolean initialize()
      /**
       * This function initialize the Engine
       *
       * @return               true on successful completion
       */
	{
		return fEngine.initialize();
	} //initialize

	@Override
	public boolean close()
      /**
       * This function close the Engine
       *
       * @return               true on successful completion
       */
	{
		return fEngine.close();
	} //close

	@Override
	public String[] getEngineIdentifiers()
      /**
       * This function retrieve the list of engine identifier available to the system
       *
       * @return               String array with the list of engine identifiers
       */
	{
		return fEngine.getEngineIdentifiers();
	} //getEngineIdentifiers

	/**
	 * The cache is updated only when the engine reports success. After a rejected identifier,
	 * getSelectedEngineIdentifier still returns the previously accepted one.
	 */
	@Override
	public boolean selectEngine( String engineIdentifier )
      /**
       * This function select the engine
       *
       * @param  engineIdentifier the engine identifier to use
       * @return               true on successful completion
       */
	{
		boolean status;

		status = fEngine.selectEngine( engineIdentifier );
		if( status )
		{
			fSelectedEngineIdentifier = engineIdentifier;
		} //if
		return status;
	} //selectEngine

	@Override
	public String getSelectedEngineIdentifier()
      /**
       * This function return the currently selected engine identifier
       *
       * @return               the engine identifier
       */
	{
		return fSelectedEngineIdentifier;
	} //getSelectedEngineIdentifier

	@Override
	public String[] getVoiceIdentifiers()
      /**
       * This function get the list of available voices identifiers
       *
       * @return               String array with the list of available voices identifiers
       */
	{
		return fEngine.getVoiceIdentifiers();
	} //getVoiceIdentifiers

	/**
	 * Same rule as selectEngine: a rejected voice leaves the cached identifier unchanged.
	 */
	@Override
	public boolean selectVoice( String voiceIdentifier )
      /**
       * This function select the voice
       *
       * @param  voiceIdentifier the voice identifier to use
       * @return               true on successful completion
       */
	{
		boolean status;

		status = fEngine.selectVoice( voiceIdentifier );
		if( status )
		{
			fSelectedVoiceIdentifier = voiceIdentifier;
		} //if
		return status;
	} //selectVoice

	@Override
	public String getSelectedVoiceIdentifier()
      /**
       * This function return the currently selected voice identifier
       *
       * @return               the voice identifier
       */
	{
		return fSelectedVoiceIdentifier;
	} //getSelectedVoiceIdentifier

	@Override
	public String[] getVariantIdentifiers()
      /**
       * This function get the list of available variant identifiers
       *
       * @return               String array with the list of available variant identifiers
       */
	{
		return fEngine.getVariantIdentifiers();
	} //getVariantIdentifiers

	/**
	 * Same rule as selectEngine: a rejected variant leaves the cached identifier unchanged.
	 */
	@Override
	public boolean selectVariant( String variantIdentifier )
      /**
       * This function select the variant to use
       *
       * @param  variantIdentifier the variant identifier
       * @return               true on successeful completion
       */
	{
		boolean status;

		status = fEngine.selectVariant( variantIdentifier );
		if( status )
		{
			fSelectedVariantIdentifier = variantIdentifier;
		} //if
		return status;
	} //selectVariant

	@Override
	public String getSelectedVariantIdentifier()
      /**
       * This function return the currently selected variant identifier
       *
       * @return               the variant identifier
       */
	{
		return fSelectedVariantIdentifier;
	} //getSelectedVariantIdentifier

	@Override
	public boolean speak( int messageIdentifier, String message,
	                      boolean speakSync )
      /**
       * This function speak the message
       *
       * @param  messageIdentifier the message identifier number in the software or a session identifier
       * @param  message       the message
       * @param  speakSync     if true means speak synchronous-ly if does not matter false.
       * @return               true on successful completion
       */
	{
		return fEngine.speak( messageIdentifier, message, speakSync );
	} //speak

	@Override
	public boolean pause()
      /**
       * This function pause the voice output
       *
       * @return               true on successful completion
       */
	{
		return fEngine.pause();
	} //pause

	@Override
	public boolean resume()
      /**
       * This function resume the voice output
       *
       * @return               true on successful completion
       */
	{
		return fEngine.resume();
	} //resume

	@Override
	public boolean cancel()
      /**
       * This function cancel the speak
       *
       * @return               true on successful completion
       */
	{
		return fEngine.cancel();
	} //cancel

	@Override
	public String getSelectedLanguageCode()
      /**
       * This function return the selected language code
       *
       * @return                  the language code
       */
	{
		return fSetLanguageCode;
	} //getSelectedLanguageCode

	/**
	 * Same rule as selectEngine: a rejected code leaves the cached language unchanged.
	 */
	@Override
	public boolean selectLanguage( String languageCode )
      /**
       * This function set the language code
       *
       * @param  languageCode the language code
       * @return               true on successeful completion
       */
	{
		boolean status;

		status = fEngine.selectLanguage( languageCode );
		if( status )
		{
			fSetLanguageCode = languageCode;
		} //if
		return status;
	} //selectLanguage

	/**
	 * The engine's return value decides whether the volume is cached. A rejected value keeps the
	 * previous one, or -997 if none was accepted.
	 */
	@Override
	public boolean setVolume( float volume )
      /**
       * This function set the volume

       * @param  volume        the volume to set
		* @return true on suceesful completion
       */
	{
		boolean status;

		status = fEngine.setVolume( volume );
		if( status )
		{
			fSetVolume = volume;
		} //if
		return status;
	} //setVolume

	@Override
	public float getVolume()
      /**
       * This function return the configured volume
       *
       * @return               the configured volume
       */
	{
		return fSetVolume;
	} //getVolume

	/**
	 * The documented range is not enforced here. The engine receives the value as given, and it is
	 * cached only if accepted.
	 */
	@Override
	public boolean setRate( float rate )
      /**
       * This function set voice output rate
       *
       * @param  rate          a number in the range [-100,+100]
		* @return true on suceesful completion
       */
	{
		boolean status;

		status = fEngine.setRate( rate );
		if( status )
		{
			fSetRate = rate;
		} //if
		return status;
	} //setRate

	@Override
	public float getRate()
      /**
       * This function return the configured rate
       *
       * @return               the configured rate
       */
	{
		return fSetRate;
	} //getRate

	/**
	 * The documented range is not enforced here. The engine receives the value as given, and it is
	 * cached only if accepted.
	 */
	@Override
	public boolean setPitch( float pitch )
      /**
       * This function set the pitch
       *
       * @param  pitch         a number in the range [-100,+100]
		* @return true on suceesful completion
       */
	{
		boolean status;

		status = fEngine.setPitch( pitch );
		if( status )
		{
			fSetPitch = pitch;
		} //if
		return status;
	} //setPitch

	@Override
	public float getPitch()
      /**
       * This function return the configured pitch
       *
       * @return               the configured pitch
       */
	{
		return fSetPitch;
	} //getPitch

	@Override
	public String getProperty( String key )
      /**
       * This function get a property
       *
       * @param  key           the property key
       * @return               the property value
       */
	{
		return fEngine.getProperty( key );
	} //getProperty

	@Override
	public boolean setProperty( String key, String value )
      /**
       * This function set a property
       *
       * @param  key           the property key
       * @param  value         the property value
       * @return               true on successful completion
       */
	{
		return fEngine.setProperty( key, value );
	} //setProperty

	@Override
	public boolean setEventsListener( SHEventsListenerInterface eventsListener )
      /**
	    * This function set the listener for important events
		 * (e.g. audio on / end).
       *
       * @param  eventsListener the listener of the events
       * @return               true on successful completion
       */
	{
		return fEngine.setEventsListener( eventsListener );
	} //setEventsListener

	@Override
	public boolean setAudioDataHandler( SHAudioDataHandlerInterface audioDataHandler )
      /**
	    * This function set the audio data handler
		 * (e.g. audio string).
       *
       * @param  audioDataHandler the audio data handler
       * @return               true on successful completion
       */
	{
		return fEngine.setAudioDataHandler( audioDataHandler );
	} //setAudioDataHandler

	@Override
	public boolean setCustomeHandlers( SHCustomeHandlersInterface customeHandlers )
      /**
	    * This function set the custome handlers
		 * (e.g. bookmars with / end).
       *
       * @param  customeHandlers the handlers for custome messages
       * @return               true on successful completion
       */
	{
		return fEngine.setCustomeHandlers( customeHandlers );
	} //setCustomeHandlers

	/**
	 * The engine is not called, and the result is always true. The stored value becomes the
	 * threshold that isUpdateAccepted compares against.
	 */
	@Override
	public boolean setUpdateIdentifier( int updateIdentifier )
      /**
       * This function set a number counter for eventual cancel
       * to drop older messages
       *
       * @param  updateIdentifier the update identifier
       * @return               true on successful completion
       */
	{
		fUpdateIdentifier = updateIdentifier;
		return true;
	} //setUpdateIdentifier


	/**
	 * 0 is always accepted and leaves the threshold alone. -1 is accepted and resets the threshold
	 * to 0. Any other value passes only when it is strictly greater than the threshold. Accepting
	 * a value never raises the threshold; only setUpdateIdentifier or -1 change it.
	 */
	@Override
	public boolean isUpdateAccepted( int updateIdentifier )
      /**
       * Check if the update identifier is accepted
       *
       * @param  updateIdentifier  the update identifier received
       * @return               true if accepted
       */
	{
		if( updateIdentifier == 0 )
		{
		   return true;
		} //if
      else if( updateIdentifier == -1 )
		{
		   // After this reset, every positive identifier passes until setUpdateIdentifier is
		   // called again.
		   fUpdateIdentifier = 0;
		   return true;
      }

		// Equal counts as older. With a threshold of 5, 5 is rejected and 6 accepted. While the
		// threshold is 0 or more, negative values other than -1 are rejected.
		if( updateIdentifier > fUpdateIdentifier )
		{
			return true;
		} //if
		else
		{
			return false;
		} //else

	} //isUpdateAccepted


} //SHEngineSimpleAdaptor
