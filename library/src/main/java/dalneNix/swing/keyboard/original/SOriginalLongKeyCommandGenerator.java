package dalneNix.swing.keyboard.original;

import dalneNix.bundle.SGUIInteractionService;

import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.TimerTask;

import main.kernal.SCommand;

/**
 * Fires the long press command for a Numpad key held for the `long` period.
 *
 * @see SOriginalKeyCommandGenerator SKeyCommandGenerator
 */
public class SOriginalLongKeyCommandGenerator
	{
	/**
	 * NumPadKeys.
	 */
	private SOriginalNumpadKeys fNumpadKeys;
	
	/**
	 * KeyEvent.
	 */
	private KeyEvent fKeyEvent;
	
	/**
	 * Timer used to generate commands for long keys.
	 */
	private Timer commandTimer;
	
	/**
	 * Flag to indicate that a timer is running.
	 */
	private boolean fTimerOnFlag = false;
	
	/**
	 * Flag to indicate that the long command has been fired.
	 */
	private boolean fCommandFiredFlag = false;

	
	
	/**
	 * Constructs the long key command generator.
	 * 
	 * @param numpadKeys	the Numpad keys
	 */
	public SOriginalLongKeyCommandGenerator(
			SOriginalNumpadKeys	numpadKeys)
		{
		fNumpadKeys = numpadKeys;
		}

	
	
	/**
	 * Starts the timer for generating a command for a long key.
	 * 
	 * @param milisec		time in mSec
	 * @param keyEvent	key event
	 */
	public void startTimer(
			int			milisec, 
			KeyEvent	keyEvent)
		{
		// Do not start the timer if it is already running
		if (fTimerOnFlag) return;
		
		// Stored before scheduling, because the task reads this event later on the timer thread.
		fKeyEvent = keyEvent;
		new TimedCommand(milisec);
		
		// Set a flag to indicate that a timer is running
		fTimerOnFlag = true;
		}
	

	
	
	/**
	 * Cancels the timer for generating a command for a long key.
	 */
	public void cancel() 
		{
		// Timer.cancel drops a task that has not run yet and ends the timer thread; a task already
		// running is not stopped.
		if (commandTimer != null) commandTimer.cancel();
		
		fTimerOnFlag = false;
		// Cleared so the next key press is not reported as already fired.
		fCommandFiredFlag = false;
		
		}
	
	
	
	/**
	 * Returns true if the command was fired and has not been cancelled for a long key.
	 *
	 * @return true if the command was fired and has not been cancelled
	 */
	public boolean isCommandFired()
		{
		return fCommandFiredFlag;
		}



	/**
	 * Class that creates a Timer Task which times the execution
	 * of a command.
	 * 
	 * @see java.util.Timer
	 */
	private class TimedCommand
		{

		public TimedCommand(
				int milisec)
			{
			// A new Timer is needed for each start, since a cancelled Timer cannot schedule
			// further tasks.
			commandTimer = new Timer();
			commandTimer.schedule(new CommandTask(), milisec);
			}
		
		}

	
	/**
	 * Task to execute the long command.
	 * 
	 * @see java.util.TimerTask
	 */
	private class CommandTask extends TimerTask
		{
		public CommandTask()
			{
			}
		
		
		public void run()
			{
			// Set the thread priority to the highest
			int priority = Thread.MAX_PRIORITY;
			Thread currentThread = Thread.currentThread();
			// This is the Timer's own thread, so only the long command handling runs at raised
			// priority.
			currentThread.setPriority(priority);
			
			// Set that the long command has been fired
			fCommandFiredFlag = true;
			
			// Handle the long peripheral keys
			SCommand command = fNumpadKeys.longPeripheralKeys(fKeyEvent);
			
			// Test to see if the key is processed
			if (command != null)
				{	// Process the command
				SGUIInteractionService.getInstance().process(command);
				
				// Peripheral keys take precedence; the numbers block is only tried when they
				// return null.
				return;
				}
			
			// Handle the long Numbers block key pressed events
			command = fNumpadKeys.longNumbersBlockKeys(fKeyEvent);
			
			// Test to see if the key is processed
			if (command != null)
				{	// Process the command
				SGUIInteractionService.getInstance().process(command);
				}
			}
		}
	}
