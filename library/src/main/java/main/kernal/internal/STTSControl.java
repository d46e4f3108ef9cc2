package main.kernal.internal;

import main.kernal.SCommand;
import main.tts.SDelayedSpeechInterface;
import main.tts.STTSControlInterface;

import selbeMex.hub.TCTTSHub;

/**
 * The TTS control handles the speech keys: speech softer and louder, slower and faster 
 * through TCTTSHub, and text echo on and off. It also keeps the last spoken message.
 */
public class STTSControl implements STTSControlInterface
{
	private boolean fTextEchoMode = false;
	private String fLastMessage = null;
	private SDelayedSpeechInterface fDelayedSpeech = new SDelayedSpeech();

	/**
	 * A command is received from the system
	 * @param command The command information
	 * @return True if the command is a speech key and is processed; otherwise, false
	 */
	@Override
	public synchronized boolean process(SCommand command)
	{
		if(command.type != '\u0001')
		{
			return false;
		}
		
		if(command.function == '\u000b')
		{
			TCTTSHub.reduceVolume();
			fDelayedSpeech.speak(250, "Speech softer, volume " + Math.round(TCTTSHub.getVolume()) + " percent", '\u0001', '\u0002');
		}
		else if(command.function == '\f')
		{
			TCTTSHub.increaseVolume();
			fDelayedSpeech.speak(250, "Speech louder, volume " + Math.round(TCTTSHub.getVolume()) + " percent", '\u0001', '\u0002');
		}
		else if(command.function == '\r')
		{
			TCTTSHub.reduceRate();
			fDelayedSpeech.speak(250, "Speech slower, rate " + Math.round(TCTTSHub.getRate()), '\u0001', '\u0002');
		}
		else if(command.function == '\u000e')
		{
			TCTTSHub.increaseRate();
			fDelayedSpeech.speak(250, "Speech faster, rate " + Math.round(TCTTSHub.getRate()), '\u0001', '\u0002');
		}
		else if(command.function == '\u000f')
		{
			fTextEchoMode = !fTextEchoMode;
			fDelayedSpeech.speak(250, fTextEchoMode ? "Text echo, On" : "Text echo, Off", '\u0001', '\u0002');
		}
		else
		{
			return false;
		}
		
		return true;
	}

	@Override
	public synchronized boolean getTextEchoMode()
	{
		return fTextEchoMode;
	}

	@Override
	public synchronized void setTextEchoMode(boolean mode)
	{
		fTextEchoMode = mode;
	}

	@Override
	public synchronized String getLastMessage()
	{
		return fLastMessage;
	}

	@Override
	public synchronized void setLastMessage(String message)
	{
		fLastMessage = message;
	}
}
