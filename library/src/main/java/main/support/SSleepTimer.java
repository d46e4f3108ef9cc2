package main.support;

import java.util.Timer;
import java.util.TimerTask;

import log.tc.TCBasicLogger;

import main.kernal.SApplicationListInterface;
import main.kernal.internal.SApplicationList;
import main.sit.tasks.app.SApplication;

import selbeMex.hub.TCTTSHub;

/**
 * Single sleep timer driven by repeated calls to applySequence. Calls less than 5 seconds apart
 * step through 30 minutes, 30 minutes with sleep, 60 minutes, 60 minutes with sleep, then off. A
 * call after a longer pause only reports the remaining minutes. Three Timers do the work: a
 * one-minute countdown, the 5-second set window and a 10-second window for the spoken prefix.
 */
public class SSleepTimer {
	/** Timeout selection - 30 minutes **/
	private static final int MIN_30 = 30;
	
	/** Timeout selection - 60 minutes **/
	private static final int MIN_60 = 60;
	
	/** Sequence (setting) state - the order is important **/
	private enum SequenceState {MIN_NONE, MIN_30, MIN_30_SLEEP, MIN_60, MIN_60_SLEEP};
	
	/** Sleep timer - one instance **/
	private static SSleepTimer fSleepTimer = null;
	
	/** Duration of one minute for the delay **/
	private static final int MINUTE_DELAY_MILLISEC = 60 * 1000;
	
	/** Duration that elapses before SetTask is called **/
	private static final int SET_DELAY_MILLISEC = 5 * 1000;
	
	/** Duration that elapses before MessageTask is called **/
	private static final int MESSAGE_DELAY_MILLISEC = 10 * 1000;

	/** Function of sleep timer on Minute Timer - minute timer **/
	private Timer fMinuteTimer;
	
	/** Function of sleep timer on Minute Timer - total minutes to go before timeout **/
	private int fTotalMinutes = 0;
	
	/** Function of sleep timer on Set Timer - timer started when a setting is done **/
	private Timer fSetTimer;
	
	/** Function of sleep timer on Message Timer - message timer **/
	private Timer fMessageTimer;
	
	/** Function of sleep timer on Message Timer - whether or not required to start before a spoken message **/
	private boolean fMessagePrefixEnabled = true;
	
	/** Function of sleep timer on Sequence State - where the setting is in the sequence **/
	private SequenceState fSequenceState = SequenceState.MIN_NONE;
	
	/** Function of sleep timer on Set Sequence - if should do a sequence because of a "Set..." command **/
	private boolean fSetSequence = true;
	
	/** Function of sleep timer on Sleep Timer Enabled - if timer is enabled or not **/
	private boolean fSleepTimerEnabled = false;
	
	/** Function of sleep timer on Sleep Required - if sleep required at execution time **/
	private boolean fSleepRequired = false;

	   
	/**
	* Constructor
    * <p>
    */
	private SSleepTimer() {}
	
	
	/**
	* Method to return the unique instance of this object
	*  
	**/
	public static synchronized SSleepTimer getInstance() {
		// Synchronized so that concurrent first calls cannot create two instances.
		if(fSleepTimer == null) {
			fSleepTimer = new SSleepTimer();
		}
		
		return fSleepTimer;
	}
	
	/**
     * Method to start the sleep timer Minute Timer
     */
	private void startMinuteTimer() {
		try {
			// Resets the minute timer if an entry exits
			if(fMinuteTimer != null) fMinuteTimer.cancel();
			
			// The TimedMinute constructor stores its Timer in fMinuteTimer, so the created object
			// need not be kept. Each call makes a new Timer and so a new thread.
			new TimedMinute(MINUTE_DELAY_MILLISEC);		// Creates sleep timer
			
		} catch(Exception ex) {TCBasicLogger.error(new StringBuilder("From SSleepTimer startMinuteTimer method:").toString(), ex.toString());}
	}
	
	/**
     * Method to cancel the sleep timer Minute Timer
     */
	private void cancelMinuteTimer() {
		try {
			if(fMinuteTimer == null) return;		// Exits if no minute timer exists
			
			fMinuteTimer.cancel();
			
		} catch(Exception ex) {TCBasicLogger.error(new StringBuilder("From SSleepTimer cancelMinuteTimer method:").toString(), ex.toString());}
	}
	
	/**
     * Method to start the sleep timer Set Timer
     */
	private void startSetTimer() {
		try {
			// Resets the set timer if an entry exits
			if(fSetTimer != null) fSetTimer.cancel();
			
			new TimedSet(SET_DELAY_MILLISEC);		// Creates set timer
			
		} catch(Exception ex) {TCBasicLogger.error(new StringBuilder("From SSleepTimer startSetTimer method:").toString(), ex.toString());}
	}
	
	/**
     * Method to cancel the sleep timer Set Timer
     */
	private void cancelSetTimer() {
		try {
			if(fSetTimer == null) return;		// Exits if no set timer exists
			
			fSetTimer.cancel();
			
		} catch(Exception ex) {TCBasicLogger.error(new StringBuilder("From SSleepTimer cancelSetTimer method:").toString(), ex.toString());}
	}
	
	/**
     * Method to start the sleep timer Message Timer
     */
	private void startMessageTimer() {
		try {
			// Resets the message timer if an entry exits
			if(fMessageTimer != null) fMessageTimer.cancel();
			
			new TimedMessage(MESSAGE_DELAY_MILLISEC);		// Creates message timer
			
		} catch(Exception ex) {TCBasicLogger.error(new StringBuilder("From SSleepTimer startMessageTimer method:").toString(), ex.toString());}
	}

	/**
	* Method to apply next sleep timer sequence
	**/
	public void applySequence() {
		// fSetSequence is false only after SetTask has run, 5 seconds after the last step. This
		// call then reports status instead of advancing the state.
		if(!fSetSequence) {		// If no "Set..." command given
			// Zero minutes here means no countdown is running, so "Off" is spoken with the prefix
			// forced. No set timer is started, so the next call starts the cycle at 30 minutes.
			if(fTotalMinutes == 0) {	// If minutes value is 0, switch to MIN_NONE, disable, speak, cancel timer
				fTotalMinutes = 0;
				fSequenceState = SequenceState.MIN_NONE;
				fSleepTimerEnabled = false;
				speakMessage("Off", true);
				cancelMinuteTimer();
				cancelSetTimer();
				fSetSequence = true;
				fSleepRequired = false;
				
				return;
			}
			
			if(fSleepRequired) {
				speakMessage(new StringBuilder(String.valueOf(fTotalMinutes)).append(" minutes remaining - stop play and device sleep").toString(), false);	// Speaks time
			}
			else {
				speakMessage(new StringBuilder(String.valueOf(fTotalMinutes)).append(" minutes remaining - stop play only").toString(), false);			// Speaks time
			}
			
			// SetTask has already reset the state to MIN_NONE, so a call within this new 5-second
			// window selects 30 minutes afresh.
			fSetSequence = true;
			startSetTimer();
				
			return;
		}
		
		// If no previous sequence (MIN_NONE), switch to MIN_30, enable, speak, start timer
		if(fSequenceState.equals(SequenceState.MIN_NONE)) {
			// Restarting the minute timer drops any countdown in progress, so each step starts its
			// full duration anew.
			fTotalMinutes = MIN_30;
			fSequenceState = SequenceState.MIN_30;
			fSleepTimerEnabled = true;
			speakMessage("30 minutes set - stop play only", false);
			startMinuteTimer();
			fSetSequence = true;
			startSetTimer();
			fSleepRequired = false;
			
			return;
		}
		
		// If previous sequence was MIN_30, switch to MIN_30_SLEEP, enable, speak, start timer
		if(fSequenceState.equals(SequenceState.MIN_30)) {
			fTotalMinutes = MIN_30;
			fSequenceState = SequenceState.MIN_30_SLEEP;
			fSleepTimerEnabled = true;
			speakMessage("30 minutes set - stop play and device sleep", false);
			startMinuteTimer();
			fSetSequence = true;
			startSetTimer();
			fSleepRequired = true;
			
			return;
		}
		
		// If previous sequence was MIN_30_SLEEP, switch to MIN_60, enable, speak, start timer
		if(fSequenceState.equals(SequenceState.MIN_30_SLEEP)) {
			fTotalMinutes = MIN_60;
			fSequenceState = SequenceState.MIN_60;
			fSleepTimerEnabled = true;
			speakMessage("60 minutes set - stop play only", false);
			startMinuteTimer();
			fSetSequence = true;
			startSetTimer();
			fSleepRequired = false;
			
			return;
		}
		
		// If previous sequence was MIN_60, switch to MIN_60_SLEEP, enable, speak, start timer
		if(fSequenceState.equals(SequenceState.MIN_60)) {
			fTotalMinutes = MIN_60;
			fSequenceState = SequenceState.MIN_60_SLEEP;
			fSleepTimerEnabled = true;
			speakMessage("60 minutes set - stop play and device sleep", false);
			startMinuteTimer();
			fSetSequence = true;
			startSetTimer();
			fSleepRequired = true;
			
			return;
		}
		
		// If previous sequence was MIN_60_SLEEP, switch to MIN_NONE, disable, speak, cancel timer
		if(fSequenceState.equals(SequenceState.MIN_60_SLEEP)) {
			// Wraps the cycle back to off. "Off" is always spoken with the prefix.
			fTotalMinutes = 0;
			fSequenceState = SequenceState.MIN_NONE;
			fSleepTimerEnabled = false;
			speakMessage("Off", true);
			cancelMinuteTimer();
			cancelSetTimer();
			fSetSequence = true;
			fSleepRequired = false;
			
			return;
		}
	}
	
	/**
     * Method to speak message, prefixed by "Sleep timer" when enabled or required
	 */
	private void speakMessage(String message, boolean required) {
		// The prefix is spoken only for the first message of a run, unless required forces it. It
		// stays suppressed until 10 seconds pass with no further message.
		if (fMessagePrefixEnabled || required) {
			TCTTSHub.speakAlways("Sleep timer"); 
		}
		
		fMessagePrefixEnabled = false;
		
		TCTTSHub.speakAlways(message);
		
		// Every message restarts the 10-second window, pushing back when the prefix is enabled
		// again.
		startMessageTimer();
	}
		
	/**
	* Class for execution time of minute timer
	**/
	private class TimedMinute {
		/**
	     * Constructor
	     * <p>
	     * @param milisec - duration
	     */
		public TimedMinute(int milisec) { 
			fMinuteTimer = new Timer();
			fMinuteTimer.schedule(new MinuteTask(), milisec);
		}
	}
	   
	/**
	* Timer Task
	**/
	private class MinuteTask extends TimerTask {
	     
	    @Override
	    public void run() {
	      try {
			  	// Each restart creates a new Timer thread, so the priority is raised again on
			  	// every tick.
			  	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			  	
			  	// The action runs on the tick that finds zero. A 30-minute setting therefore acts
			  	// about 31 minutes after it was made: 30 ticks bring the count to 0, and the 31st
			  	// acts.
			  	if(fTotalMinutes > 0) {						// If minutes to sleep remaining
			  		fTotalMinutes -= 1;						// Decrement total minutes
			  		// Cancelling the Timer from inside its own task is allowed. This run
			  		// completes, and the next tick comes from a new Timer.
			  		startMinuteTimer();						// Restart minute timer
			  	}
			  	else {										// No minutes remaining
			  		fTotalMinutes = 0;						// Zero minutes remaining
			  		fSequenceState = SequenceState.MIN_NONE;	// Set back to none
			  		cancelSetTimer();							// Cancel timer (in case time passed before double "Sleep" entry
			  		fSetSequence = true;						// New set sequence
			  		
			  		// Run if timer enabled, else escape
			  		if(!fSleepTimerEnabled) return;
			  		
			  		// Reached only while enabled. fSleepRequired is true only after one of the
			  		// "with sleep" steps.
			  		SApplicationListInterface applicationList = SApplicationList.getInstance();
			  		SApplication application = (SApplication)applicationList.getApplication();
		            if(application == null) {
		            	TCBasicLogger.error(new StringBuilder("From SSleepTimer run method:").toString(),
		            			new StringBuilder("Application retrieved from applicationList null, operation aborted").toString());
		            	return;
		            }
		            
		            application.sleepTimerAction(fSleepRequired);						// Call sleep action
		            
		            // Cleared so a later countdown does not inherit the sleep choice. It is left
		            // set when the application is null.
		            fSleepRequired = false;						// Reset sleep required
			  	}
			  				  	
	      } catch(Exception ex) {TCBasicLogger.error(new StringBuilder("From SSleepTimer MinuteTask run method:").toString(), ex.toString());}
	    }
	}
	
	/**
	* Class for execution time of set timer
	**/
	private class TimedSet {
		
		/**
	     * Constructor
	     * <p>
	     * @param milisec - duration
	     */
		public TimedSet(int milisec) { 
			fSetTimer = new Timer();
			fSetTimer.schedule(new SetTask(), milisec);
		}
	}
	   
	/**
	* Timer Task
	**/
	private class SetTask extends TimerTask {
	     
	    @Override
	    public void run() {
	    	// Closes the 5-second window. The next applySequence call reports the remaining time
	    	// instead of stepping.
	    	fSetSequence = false;						// Old set sequence
  			fSequenceState = SequenceState.MIN_NONE;	// Start new sequence
	    }
	}
	
	/**
	* Class for execution time of message timer
	**/
	private class TimedMessage {
		
		/**
	     * Constructor
	     * <p>
	     * @param milisec - duration
	     */
		public TimedMessage(int milisec) { 
			fMessageTimer = new Timer();
			fMessageTimer.schedule(new MessageTask(), milisec);
		}
	}
	   
	/**
	* Timer Task
	**/
	private class MessageTask extends TimerTask {
	     
	    @Override
	    public void run() {
	    	// Ten seconds have passed without a message, so the next message is prefixed again.
	    	fMessagePrefixEnabled = true;
	    }
	}
}
