package sh.engine;

import core.utilities.StackTrace;

import java.util.Timer;
import java.util.TimerTask;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineConnectorInterface;
import sh.connections.SHEngineInterface;
import sh.connections.SHEventsListenerInterface;
import sh.settings.SHEngineParameters;

/**
 * The Engine Adaptor is the wrapper of the real engine interface
 * It filter out non necessary calls and trigger engine re-init.
 */

public class SHEngineFilterAdaptor implements SHEngineInterface
{
	private CascadingLoggerInterface log;

	/**
	 * The first run of a task only clears the in-use mark; a second run 60000 ms later closes the
	 * engine if the mark is still clear. An idle engine is therefore closed 60 to 120 s after its
	 * last use, unless engine.keep.alive says otherwise.
	 */
	private static final int ENGINE_CLOSING_DELAY = 60000;

	private SHEngineConnectorInterface fEngine;
	private int fUpdateIdentifier = 0;

	private String fSelectedEngineIdentifier = "default";
	private String fSelectedLanguageCode = "en";
	private String fSelectedVoiceIdentifier = "default";
	private String fSelectedVariantIdentifier = "default";
	private float fSetVolume = 100;
	private float fSetRate = 0;
	private float fSetPitch = 0;
	private String fSetPropPunctuationLevel = "none";
	private String fSetPropSSMLMode = "false";
	/**
	 * Each Required flag forces the next matching call through to the engine even when the value
	 * is unchanged. A cleared flag lets an equal value return true without any call. initialize()
	 * and a successful selectEngine() set all flags again.
	 */
	private boolean fSelectEngineRequired = true;
	private boolean fSetLanguageRequired = true;
	private boolean fSelectVoiceRequired = true;
	private boolean fSelectVariantRequired = true;
	private boolean fSetVolumeRequired = true;
	private boolean fSetRateRequired = true;
	private boolean fSetPitchRequired = true;
	private boolean fSetPropPunctuationLevelRequired = true;
	private boolean fSetPropSSMLModeRequired = true;
	private boolean fParametersInitialized = false;

	private SHEngineParameters fEngineParameters;

	private Timer fEngineTimer;
	private EngineClosingTask fEngineClosingTask;
	private boolean fEngineInUse = false;


	public SHEngineFilterAdaptor( SHEngineConnectorInterface engine,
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
		fEngineParameters = SHEngineParameters.getInstance( logger );
		fEngineTimer = new Timer();
	} //SHEngineFilterAdaptor


	/**
	 * Flags are reset only on success. Setting fParametersInitialized to false makes the next
	 * speak re-send every cached setting.
	 */
	@Override
	public synchronized boolean initialize()
      /**
       * This function initialize the Engine
       *
       * @return               true on successful completion
       */
	{
		boolean status;

		status = fEngine.initialize();
		if( status )
		{
			fSelectEngineRequired = true;
			fSetLanguageRequired = true;
			fSelectVoiceRequired = true;
			fSelectVariantRequired = true;
			fSetVolumeRequired = true;
			fSetRateRequired = true;
			fSetPitchRequired = true;
			fSetPropPunctuationLevelRequired = true;
			fSetPropSSMLModeRequired = true;
			fParametersInitialized = false;
		}
		return status;
	} //initialize

	/**
	 * The engine goes first because a successful selectEngine marks every other setting required
	 * again. fParametersInitialized becomes true even when some calls fail, and speak does not
	 * retry those.
	 */
	private void initializeParameters()
	{
		selectEngine( fSelectedEngineIdentifier );
		selectLanguage( fSelectedLanguageCode );
		selectVoice( fSelectedVoiceIdentifier );
		selectVariant( fSelectedVariantIdentifier );
		setProperty( "engine.punctuation.level", fSetPropPunctuationLevel );
		setProperty( "engine.ssml.mode", fSetPropSSMLMode );
		setVolume( fSetVolume );
		setRate( fSetRate );
		setPitch( fSetPitch );
		fParametersInitialized = true;
	} //initializeParameters


	@Override
	public synchronized boolean close()
      /**
       * This function close the Engine
       *
       * @return               true on successful completion
       */
	{
		// Forces reselection on the next checkEngine, which in turn resets every other flag.
		fSelectEngineRequired = true;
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

		// A null identifier throws here; the same holds for voice, variant and language.
		if( !fSelectEngineRequired && engineIdentifier.equals( fSelectedEngineIdentifier ) )
		{
			return true;	// Already set do not set again
		} //if
		// Only marks the engine in use, because checkEngine would call back into selectEngine
		// while the flag is set.
		notifyEngineInUse();

		status = fEngine.selectEngine( engineIdentifier );
		if( status )
		{
			fSelectedEngineIdentifier = engineIdentifier;
			fSelectEngineRequired = false;
			fSetLanguageRequired = true;
			fSelectVoiceRequired = true;
			fSelectVariantRequired = true;
			fSetVolumeRequired = true;
			fSetRateRequired = true;
			fSetPitchRequired = true;
			fSetPropPunctuationLevelRequired = true;
			fSetPropSSMLModeRequired = true;
			fParametersInitialized = false;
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
		checkEngine();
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
		checkEngine();
		return fEngine.getVoiceIdentifiers();
	} //getVoiceIdentifiers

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

		if( !fSelectVoiceRequired && voiceIdentifier.equals( fSelectedVoiceIdentifier ) )
		{
			return true;	// Already set do not set again
		} //if

		checkEngine();
		status = fEngine.selectVoice( voiceIdentifier );
		if( status )
		{
			fSelectedVoiceIdentifier = voiceIdentifier;
			fSelectVoiceRequired = false;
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
		checkEngine();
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
		checkEngine();
		return fEngine.getVariantIdentifiers();
	} //getVariantIdentifiers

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

		if( !fSelectVariantRequired &&
			variantIdentifier.equals( fSelectedVariantIdentifier ) )
		{
			return true;	// Already set do not set again
		} //if

		checkEngine();
		status = fEngine.selectVariant( variantIdentifier );
		if( status )
		{
			fSelectedVariantIdentifier = variantIdentifier;
			fSelectVariantRequired = false;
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
		checkEngine();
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
		checkEngine();
		// Cached settings are applied lazily, just before the first speak after initialize or an
		// engine change.
		if( !fParametersInitialized )
		{
			initializeParameters();
		} //if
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
		checkEngine();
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
		checkEngine();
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
		checkEngine();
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
		return fSelectedLanguageCode;
	} //getSelectedLanguageCode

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

		if( !fSetLanguageRequired &&
			languageCode.equals( fSelectedLanguageCode ) )
		{
			return true;	// Already set do not set again
		} //if
		checkEngine();
		status = fEngine.selectLanguage( languageCode );
		if( status )
		{
			fSelectedLanguageCode = languageCode;
			fSetLanguageRequired = false;
		} //if
		return status;
	} //selectLanguage

	@Override
	public boolean setVolume( float volume )
      /**
       * This function set the volume

       * @param  volume        a number in the range [0,+100]
		* @return true when success.
       */
	{
		boolean status;

		// The comparison uses the unclamped argument. After 150 is stored as 100, a second 150 is
		// not equal, so it is sent again as 100.
		if( !fSetVolumeRequired && volume == fSetVolume )
		{
			return true;	// Already set do not set again
		} //if

		// Volume is clamped to [0, 100]; rate and pitch below are clamped to [-100, 100].
		if( volume > 100 )
		{
			volume = 100;
		} //if
		else if( volume < 0 )
		{
			volume = 0;
		} //if

		checkEngine();
		status = fEngine.setVolume( volume );
		if( status )
		{
			fSetVolume = volume;
			fSetVolumeRequired = false;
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
		// Returns the last value the engine accepted, or 100 if none has been accepted yet.
		return fSetVolume;
	} //getVolume

	@Override
	public boolean setRate( float rate )
      /**
       * This function set voice output rate
       *
       * @param  rate          a number in the range [-100,+100]
		* @return true when success.
       */
	{
		boolean status;

		if( !fSetRateRequired && rate == fSetRate )
		{
			return true;	// Already set do not set again
		} //if

		if( rate > 100 )
		{
			rate = 100;
		} //if
		else if( rate < -100 )
		{
			rate = -100;
		} //if

		checkEngine();
		status = fEngine.setRate( rate );
		if( status )
		{
			fSetRate = rate;
			fSetRateRequired = false;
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

	@Override
	public boolean setPitch( float pitch )
      /**
       * This function set the pitch
       *
       * @param  pitch         a number in the range [-100,+100]
		* @return true when success.
       */
	{
		boolean status;

		if( !fSetPitchRequired && pitch == fSetPitch )
		{
			return true;	// Already set do not set again
		} //if

		if( pitch > 100 )
		{
			pitch = 100;
		} //if
		else if( pitch < -100 )
		{
			pitch = -100;
		} //if

		checkEngine();
		status = fEngine.setPitch( pitch );
		if( status )
		{
			fSetPitch = pitch;
			fSetPitchRequired = false;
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
	public boolean setProperty( String key, String value )
      /**
       * This function set a property
       *
       * @param  key           the property key
       * @param  value         the property value
       * @return               true on successful completion
       */
	{
		boolean status;

		if( ( key == null ) || ( value == null ) )
		{
			return false;
		} //if
		checkEngine();
		// If the engine rejects either tracked key, control falls through to the last line, which
		// sends the same key and value once more without recording them.
		if( key.equals( "engine.punctuation.level" ) )
		{
			if( !fSetPropPunctuationLevelRequired &&
				value.equals( fSetPropPunctuationLevel ) )
			{
				return true;	// Already set do not set again
			} //if
			status = fEngine.setProperty( key, value );
			if( status )
			{
				fSetPropPunctuationLevel = value;
				fSetPropPunctuationLevelRequired = false;
				return status;
			} //if
		} //if

		if( key.equals( "engine.ssml.mode" ) )
		{
			if( !fSetPropSSMLModeRequired &&
				value.equals( fSetPropSSMLMode ) )
			{
				return true;	// Already set do not set again
			} //if
			status = fEngine.setProperty( key, value );
			if( status )
			{
				fSetPropSSMLMode = value;
				fSetPropSSMLModeRequired = false;
				return status;
			} //if
		} //if

		// Other keys are never cached, so they always reach the engine.
		return fEngine.setProperty( key, value );
	} //setProperty


	@Override
	public String getProperty( String key )
      /**
       * This function get a property
       *
       * @param  key           the property key
       * @return               the property value
       */
	{
		// Marks the engine in use but, unlike checkEngine, does not reselect a closed engine.
		notifyEngineInUse();
		return fEngine.getProperty( key );
	} //getProperty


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


	@Override
	public boolean isUpdateAccepted( int updateIdentifier )
      /**
       * Check if the update identifier is accepted
       *
       * @param  updateIdentifier  the update identifier received
       * @return               true if accepted
       */
	{
		// With a stored identifier of 5: 0 is always accepted; -1 is accepted and resets the
		// stored value to 0; 6 is accepted; 5 and 4 are not. Acceptance never raises the stored
		// value.
		if( updateIdentifier == 0 )
		{
			return true;
		} //if
		else if( updateIdentifier == -1 )
		{
			fUpdateIdentifier = 0;
			return true;
		}

		if( updateIdentifier > fUpdateIdentifier )
		{
			return true;
		} //if
		else
		{
			return false;
		} //else

	} //isUpdateAccepted


	private void checkEngine()
      /**
	    * This function set and output operation in progress on the engine
       *
       */
	{
		notifyEngineInUse();
		// While reselection keeps failing, the flag stays set, so every call retries it and
		// fEngine.checkEngine is skipped.
		if( fSelectEngineRequired )
		{
			selectEngine( fSelectedEngineIdentifier );
			return;
		} //if
		fEngine.checkEngine();
	} //checkEngine

	private void notifyEngineInUse()
      /**
	    * This function set an output operation in progress on the engine
       *
       */
	{
		// Schedules only when no task is pending; otherwise it just sets the mark that the pending
		// task will clear.
		if( fEngineClosingTask == null )
		{
			fEngineClosingTask = new EngineClosingTask();
			fEngineTimer.schedule( fEngineClosingTask, ENGINE_CLOSING_DELAY );
		} //if
		fEngineInUse = true;
	} //notifyEngineInUse

	private class EngineClosingTask extends TimerTask
	{

		public void run()
		{
			String engineIdentifier;
			String engineKeepAlive;

			try
			{
				if( fEngineInUse )
				{
					if( fEngineClosingTask != null )
					{
						fEngineClosingTask.cancel();
					} //if
					// A TimerTask cannot be scheduled twice, so each period needs a new instance.
					fEngineClosingTask = new EngineClosingTask();
					fEngineTimer.schedule( fEngineClosingTask,
					                       ENGINE_CLOSING_DELAY );
					fEngineInUse = false;
					return;
				} //if

				engineIdentifier = fSelectedEngineIdentifier;
				if( engineIdentifier.equals( "default" ) )
				{
					// getProperty also marks the engine in use. The mark does no harm here,
					// because the task is dropped below and notifyEngineInUse then schedules a new
					// one.
					engineIdentifier = getProperty( "engine.identifier.default" );
				} //if
				engineKeepAlive = fEngineParameters.getEngineFactoryProperty(
					engineIdentifier, "engine.keep.alive" );
				if( ( engineKeepAlive == null ) ||
				    engineKeepAlive.equals( "false" ) )
				{
					// Closing sets fSelectEngineRequired, so the next use reselects the engine and
					// re-applies all settings.
					close();
				} //if
				if( fEngineClosingTask != null )
				{
					fEngineClosingTask.cancel();
				} //if
				// Null lets the next notifyEngineInUse schedule a new task.
				fEngineClosingTask = null;
			} //try
			catch( Exception ex )
			{
				log.error( "Error in run method:\n" +
				           StackTrace.stackToString( ex ) );
				if( fEngineClosingTask != null )
				{
					fEngineClosingTask.cancel();
				} //if
				// The same reset on failure, so an exception does not stop future scheduling.
				fEngineClosingTask = null;
			} //catch
		} //run
	} //EngineClosingTask


} //SHEngineFilterAdaptor
