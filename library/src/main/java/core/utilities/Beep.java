package core.utilities;

import java.awt.Toolkit;
import java.util.Timer;
import java.util.TimerTask;

//Plays a system beep on a timer thread after a short delay. On Windows the exclamation sound is used,
//on other systems the default toolkit beep.


public class Beep 
{
	//class instance variables
	private static Timer fBeepTimer;
	/**
	 * Set while a beep plays; beep() drops new requests until it clears.
	 */
	private static boolean fBusyFlag = false;
	
	public Beep()
	{
	}
		
	private static class TimedBeep
	{
		public TimedBeep()
		{
			fBeepTimer = new Timer();
			// Delay is 50 ms; the task runs on this timer's own thread, not the caller's.
			fBeepTimer.schedule(new BeepTask(), 50);
		}
	}
	
	private static class BeepTask extends TimerTask
	{
		//runs the beep task on another thread.
		public void run()
		{
			fBusyFlag = true;
			
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			
			// Exceptions are swallowed so the busy flag is always cleared below.
			try
			{
				if (OS.isWindows() == true)
					beepExclamation();
				else
					beepDefault();
			}
			catch (Exception ex)
			{
			}
			
			fBusyFlag = false;
		}
	}
	
	public static void beepDefault()
	{
		java.awt.Toolkit.getDefaultToolkit().beep();
	}
	
	public static void beepExclamation()
	{
		// If the desktop property is absent, nothing plays.
		Runnable runnable = (Runnable)java.awt.Toolkit.getDefaultToolkit().getDesktopProperty("win.sound.exclamation");
		if (runnable != null)
			runnable.run();
	}
	
	public static void beep()
	{
		// Cancelling the pending timer before rescheduling means several calls within the 50 ms
		// delay play one beep.
		if (fBeepTimer != null)
			fBeepTimer.cancel();
		
		if (fBusyFlag == true)
			return;
		
		// play beep on another thread
		TimedBeep timedBeep = new TimedBeep();
	}

}
