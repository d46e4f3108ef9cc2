package main.kernal.internal;

import main.tts.SDelayedSpeechInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Speaks a message after a delay; a new message cancels the pending one.
 * <p>
 * Before the message an internal command with the start identifier is put into the command FIFO buffer,
 * after it one with the end identifier ('\u0001' and '\0' mean no command), 
 * e.g. to interrupt and resume playing audio.
 */
public class SDelayedSpeech implements SDelayedSpeechInterface
{
	private Thread fTimer = null;
	private boolean fSpeaking = false;

	@Override
	public synchronized void speak(final int milisec, final String speakString, final char startInternalCommandIdentifier,
			final char endInternalCommandIdentifier)
	{
		cancelPending();
		
		fTimer = new Thread("SDelayedSpeech")
		{
			@Override
			public void run()
			{
				try
				{
					sleep(milisec);
				}
				catch (InterruptedException e)
				{
					return;
				}
				
				if(!takeTimer(this))
				{
					return;
				}
				
				try
				{
					if(SDelayedOperation.isCommand(startInternalCommandIdentifier))
					{
						SDelayedOperation.putCommand(SCommandGenerator.makeInternalCommand(startInternalCommandIdentifier));
					}
					
					// heard also where the player has turned speech off (as it does around playing), then speech is off
					// again without cutting the message (setSpeak(false) would cancel it)
					boolean speakFlag = TCTTSHub.getSpeak();
					TCTTSHub.setSpeak(true);
					TCTTSHub.speak(speakString);
					if(!speakFlag)
					{
						TCTTSHub.muteFutureSpeak();
					}
					
					if(SDelayedOperation.isCommand(endInternalCommandIdentifier))
					{
						SDelayedOperation.putCommand(SCommandGenerator.makeInternalCommand(endInternalCommandIdentifier));
					}
				}
				finally
				{
					speakingDone();
				}
			}
		};
		fTimer.setDaemon(true);
		fTimer.start();
	}

	@Override
	public void speak(int milisec, String speakString)
	{
		speak(milisec, speakString, '\u0001', '\u0001');
	}

	@Override
	public synchronized void conditionalCancelAndWait()
	{
		cancelPending();
		
		while(fSpeaking)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
	
	private synchronized void cancelPending()
	{
		if(fTimer != null)
		{
			fTimer.interrupt();
			fTimer = null;
		}
	}
	
	private synchronized boolean takeTimer(Thread timer)
	{
		if(fTimer != timer)
		{
			return false;
		}
		
		fTimer = null;
		fSpeaking = true;
		return true;
	}
	
	private synchronized void speakingDone()
	{
		fSpeaking = false;
		notifyAll();
	}
}
