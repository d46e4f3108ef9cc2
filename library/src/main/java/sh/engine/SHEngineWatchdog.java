/*
 * Recovers from engine failures reported through start, using a one-shot timer task that works
 * through the listener module. For the first three failures of the same engine, the task closes
 * and re-initializes the module, selects that engine again and restarts the thread. On the next
 * failure it disables the engine in the shared parameters and asks the client's selector for the
 * default available engine and voice. start records the failure details and schedules the task
 * only when none is running, so the task reads these shared fields when it runs. The fail counter
 * persists across calls.
 */
package sh.engine;

import core.utilities.StackTrace;

import java.util.Timer;
import java.util.TimerTask;

import log.common.CascadingLoggerInterface;

import sh.connections.SHClientEngineVoiceSelectorHandlerInterface;
import sh.connections.SHWatchdogListenerInterface;
import sh.settings.SHEngineParameters;

/**
 * This class handles engine crashes by restarting the engine
 * or selecting another one.
 */

public class SHEngineWatchdog
{
	private CascadingLoggerInterface log;

	/**
	 * Milliseconds, as Timer.schedule expects, so the task runs almost at once.
	 */
	private static final int DELAY = 10;

	private SHWatchdogListenerInterface fModule;

	private Timer fWatchdogTimer;
	private MonitoringTask fMonitoringTask;
	/**
	 * Set while run executes so start does not schedule a second task; every exit path of run
	 * clears it, including the exception handler.
	 */
	private boolean fMonitoringTaskRunning = false;
	private int fEngineFailCounter = 0;
	private Thread fDispatchThread;

	private String fCurrentEngineIdentifier;
	private String fCurrentVoiceIdentifier;
	/**
	 * Engine that fEngineFailCounter belongs to; a null current identifier becomes empty, which
	 * matches this initial value.
	 */
	private String fSelectedEngineIdentifier = "";
	private String fErrorMessage = "";

	public SHEngineWatchdog( SHWatchdogListenerInterface module,
	                         CascadingLoggerInterface logger )
      /**
       * Class constructor.
       *
	    * @param  module  the module notified of the watchdog actions
       * @param  logger  the object used to log information
       */
	{
		log = logger.clone( SHEngineWatchdog.class );

		fModule = module;
		fWatchdogTimer = new Timer();
	} //SHEngineWatchdog


	public void resetEngineFailCounter()
      /**
       * This function reset counter for engine failure
       *
       */
	{
		fEngineFailCounter = 0;
	} //resetEngineFailCounter


	public void start( String engineIdentifier, 
		                String voiceIdentifier,
		                String errorMessage,
	                      Thread dispatchThread )
      /**
		 * Starts the timer that handles the crashed engine
		 *
       */
	{
		fCurrentEngineIdentifier = engineIdentifier;
		fCurrentVoiceIdentifier = voiceIdentifier;
		fErrorMessage = errorMessage;
		fDispatchThread = dispatchThread;

		// The failure details above are still stored before returning, so a running task may read
		// the newer values.
		if( fMonitoringTaskRunning )
		{
			return;
		} //if

		// Cancels an earlier task that is still pending, so only one task is scheduled at a time.
		if( fMonitoringTask != null )
		{
			fMonitoringTask.cancel();
		} //if
		fMonitoringTask = new MonitoringTask();
		fWatchdogTimer.schedule( fMonitoringTask, DELAY );
	}//start

	private class MonitoringTask extends TimerTask
	{

		//------------------------------------------------------------
		// Main public methods
		//------------------------------------------------------------

		public void run()
		{
			String clientIdentifier;
			SHClientEngineVoiceSelectorHandlerInterface selector;
			SHEngineParameters engineParameters;
			String engineIdentifier;
			String voiceIdentifier;
			boolean returnBoolean;

			try
			{
				fMonitoringTaskRunning = true;

				if( fCurrentEngineIdentifier == null )
				{
					fCurrentEngineIdentifier = "";
				} //if
				// A different failing engine starts a fresh count: engine A at count 2, then
				// engine B fails, resets to 0 and is restarted with count 1.
				if( !fCurrentEngineIdentifier.equals( fSelectedEngineIdentifier ) )
				{
					fEngineFailCounter = 0;
					fSelectedEngineIdentifier = fCurrentEngineIdentifier;
				} //if

				// The same engine failing four times takes the count through 1, 2 and 3 with
				// restarts; the fourth run finds 3 and switches engines.
				if( fEngineFailCounter < 3 )
				{
					fEngineFailCounter++;
					log.error( "Watchdog detected engine: " + 
					            fSelectedEngineIdentifier +
					            " voice: " +
					            fCurrentVoiceIdentifier +
					            " crash, due to " +
										 fErrorMessage + "\n" +
										 "Restarting engine" );

					fModule.interruptThread();
					fModule.close();
					// The thread is stopped and the module closed before the pause and
					// re-initialization, and the engine is selected again before the thread
					// restarts.
					Thread.sleep( 50 );

					fModule.initialize();
					fModule.selectEngineDirectly( fCurrentEngineIdentifier );

					fModule.startThread();

					fMonitoringTaskRunning = false;
					return;
				} //if

				log.error( "Watchdog detected engine: " +
				           fSelectedEngineIdentifier +
				           " voice: " +
							  fCurrentVoiceIdentifier + 
				           " more than 3 crashes, trying to select another engine" );

				clientIdentifier = fModule.getClientIdentifier();
				if( clientIdentifier == null )
				{
					log.error( "Error in run method, clientIdentifier null" );
					fMonitoringTaskRunning = false;
					return;
				} //if

				selector = fModule.getClientEngineVoiceSelectorHandler();
				if( selector == null )
				{
					log.error( "Error in run method: selector null for clientIdentifier " +
					           clientIdentifier );
					fMonitoringTaskRunning = false;
					return;
				} //if

				engineParameters = SHEngineParameters.getInstance( log );
				// The failing engine is disabled before the default engine and voice are looked
				// up.
				engineParameters.disableEngine( fSelectedEngineIdentifier );
				engineIdentifier = engineParameters.getAvailableDefaultEngineIdentifier();
				voiceIdentifier = engineParameters.getAvailableDefaultVoiceIdentifier();

				log.notify( "Selecting engine: " +
				            engineIdentifier + " voice: " + voiceIdentifier );

				returnBoolean = selector.selectClientEngineVoice( clientIdentifier, 
						engineIdentifier, voiceIdentifier );

				// On failure the count stays at 3, so the next failure of this engine tries
				// switching again.
				if( !returnBoolean )
				{
					fMonitoringTaskRunning = false;
					return;
				} //if

				fModule.interruptThread();
				fModule.startThread();

				fEngineFailCounter = 0;
				fMonitoringTaskRunning = false;
			} //try
			catch( Exception ex )
			{
				log.error( "Error in run method:\n" +
				           StackTrace.stackToString( ex ) );
				fMonitoringTaskRunning = false;
			} //catch
		} //run


	} //MonitoringTask

} //SHEngineWatchdog
