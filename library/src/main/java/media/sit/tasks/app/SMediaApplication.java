package media.sit.tasks.app;

import main.hub.SAudioControlHub;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.ui.STask;

import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import org.osgi.framework.BundleContext;

import selbeMex.hub.TCTTSHub;

/**
 * The MediaApplication class is the base for media applications.
 * It pauses or fades the current player around clock, misc and
 * notification actions and stops it on a sleep timer action.
 */
public class SMediaApplication extends SApplication {
	
	protected STListenerInterface ftListener = null;
	protected STFinderInterface ftFinder = null;
	protected STListenerInterface ftHelp = null;

	/**
	 * Set only while sleepTimerAction runs, and clockSecond does nothing while it is true. The
	 * finally block there clears it, so an early return or an exception cannot leave it set.
	 */
	protected boolean fSleepTimerActionInProgress = false;
	
	/**
	 * Constructor
	 */
	public SMediaApplication(SApplicationControlInterface applicationControlInterface, BundleContext bundleContext) {
		super(applicationControlInterface, bundleContext);
	}
	
	/**
	 * Get corresponding media group
	 */
	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier) {
		// There are no media groups at this level, so this always returns null.
		return( null );
	}
	
	/**
	 * Navigation third
	 */
	public void navigationThird() {
		// If on a listener or finder task then close the application, otherwise tell the user to use the Main menu
		STask task = fInterface.getCurrentTask();
		// Only a listener or finder task closes the application. Any other task just hears the
		// spoken hint and stays open.
		if ( ( task instanceof STListenerInterface ) || ( task instanceof STFinderInterface ) ) {
			// Close the application
			STasksInfo.closeApplication(this);
			close();
		}
		else {
			// Attempting to navigate out from the main task backwards
			TCTTSHub.speakAlways("This feature is only available from the Main task.  Select the operation required from the Main menu instead");
		}
	}
	
	/**
	 * Handle misc first command
	 */
	@Override
	public void miscFirst() {
		// The player is faded or paused only when a listener task is in front and has a player.
		// Otherwise only the base behaviour runs. The same pattern repeats in the clock and
		// notification handlers below.
		if ( !( fInterface.getCurrentTask() instanceof STListenerInterface ) ) {
			super.miscFirst();
			return;
		}
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if ( garneVik == null ) {
			super.miscFirst();
			return;
		}
		
		// Read before playerBefore, which stops a playing video, so that playerAfter knows whether
		// to restart it.
		boolean isPlaying = garneVik.isPlaying();
		playerBefore( garneVik );
		super.miscFirst();
		playerAfter( garneVik, isPlaying ) ;
	}	
	
	/**
	 * Handle clock first command
	 */
	@Override
	public void clockFirst() {
		if ( !( fInterface.getCurrentTask() instanceof STListenerInterface ) ) {
			super.clockFirst();
			return;
		}
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if ( garneVik == null ) {
			super.clockFirst();
			return;
		}
		
		boolean isPlaying = garneVik.isPlaying();
		playerBefore( garneVik );
		super.clockFirst();
		playerAfter( garneVik, isPlaying ) ;
	}
	
	/**
	 * Handle clock second command, ignored while a sleep timer action is in progress
	 */
	@Override
	public void clockSecond() {
		if ( fSleepTimerActionInProgress ) return;
		if ( !( fInterface.getCurrentTask() instanceof STListenerInterface ) ) {
			super.clockSecond();
			return;
		}
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if ( garneVik == null ) {
			super.clockSecond();
			return;
		}

		boolean isPlaying = garneVik.isPlaying();
		playerBefore( garneVik );
		super.clockSecond();
		playerAfter( garneVik, isPlaying ) ;
	}
		
	/**
	 * Handle clock third command
	 */
	@Override
	public void clockThird() {
		if ( !( fInterface.getCurrentTask() instanceof STListenerInterface ) ) {
			super.clockThird();
			return;
		}
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if ( garneVik == null ) {
			super.clockThird();
			return;
		}
				
		boolean isPlaying = garneVik.isPlaying();
		playerBefore( garneVik );
		super.clockThird();
		playerAfter( garneVik, isPlaying ) ;
	}	
	
	/**
	 * Handle a notification message
	 */
	@Override
	public void notification(String channelZeroCommand) {
		if ( !( fInterface.getCurrentTask() instanceof STListenerInterface ) ) {
			super.notification(channelZeroCommand);
			return;
		}
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if ( garneVik == null ) {
			super.notification(channelZeroCommand);
			return;
		}

		boolean isPlaying = garneVik.isPlaying();
		playerBefore( garneVik );
		super.notification(channelZeroCommand);
		playerAfter( garneVik, isPlaying ) ;
	}
	
	/**
	 * Before the player action of interest
	 */
	protected void playerBefore(SGarneVikInterface garneVik) {
		// Let audio player fade out if on Audio
		if ( garneVik.isAudio() ) {
			// Audio is never stopped here, only ramped down.
			SAudioControlHub.rampVolume( false );
		}
		// Stop Video if on Video if playing
		else if ( garneVik.isPlaying() )
			garneVik.stop();
	}

	/**
	 * After the player action of interest
	 */
	protected void playerAfter(SGarneVikInterface garneVik, boolean isPlaying) {
		// Audio volume is always ramped back up. Video is restarted only if it was playing before
		// playerBefore ran.
		if ( garneVik.isAudio() ) {
			SAudioControlHub.rampVolume( true );
		}
		// Start Video if on Video if was playing
		else if ( isPlaying ) {
			garneVik.start();
		}
	}
	
	/**
	 * Sleep timer action
	 */
	@Override
	public void sleepTimerAction(boolean isNotification) {
		try {
			// Set before any branch, so clockSecond is ignored on every path through this method,
			// including the base-class fallbacks.
			fSleepTimerActionInProgress = true;
			if ( !( fInterface.getCurrentTask() instanceof STListenerInterface ) ) {
				super.sleepTimerAction(isNotification);
				return;
			}
			SGarneVikInterface garneVik = ftListener.getGarneVik();
			if ( garneVik == null ) {
				super.sleepTimerAction(isNotification);
				return;
			}

			// Stop on non-foreground player from affecting subsequent processing
			garneVik.setPlayingRequired( false );
			if ( garneVik.isPlaying() ) 
				garneVik.stop();

			// Save parameters to database
			ftListener.saveParametersToDatabaseAndLastPlayed();
			// The player is already stopped and its parameters saved before the base action runs.
			super.sleepTimerAction(isNotification);
		}
		finally {
			fSleepTimerActionInProgress = false;
		}
	}
}
