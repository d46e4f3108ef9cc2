package main.kernal.internal;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.utilities.OS;

import main.hub.SDelayedMilaVia;
import main.kernal.SAudioCommonControlInterface;
import main.kernal.SAudioControlInterface;
import main.kernal.SCommand;

/**
 * The SAudioControl singleton communicates with a master or local audio controller
 * and encapsulates the differences in the implementation of audio control
 * between different hardware platforms and between the local and master audio control
 */
public class SAudioControl implements SAudioCommonControlInterface, SAudioControlInterface
{
	private static SAudioControlInterface fAudioControl;
	private SAudioCommonControlInterface fMasterAudioControl;
	private SAudioCommonControlInterface fLocalAudioControl;
	private boolean fDisabledFlag = false;
	
	private SAudioControl()
	{ 
	}

	/**
	 * Get the one and only instance of the SAudioControl
	 * @return The one and only instance of the SAudioControl
	 */
	public static synchronized SAudioControlInterface getInstance()
	{
		if(fAudioControl == null)
		{
			fAudioControl = new SAudioControl();
		}
		
		return fAudioControl;
	}

	/**
	 * Disable the currently active audio controller
	 */
	@Override
	public void disable()
	{
		fDisabledFlag = true;
	}
	
	/**
	 * Set the active master audio controller
	 * @param audioControl The master audio controller
	 */
	@Override
	public void setMasterAudioControl(SAudioCommonControlInterface audioControl)
	{
		fDisabledFlag = false;
		fMasterAudioControl = audioControl;
	}

	/**
	 * Set the active local audio controller
	 * @param audioControl The local audio controller
	 */
	@Override
	public void setLocalAudioControl(SAudioCommonControlInterface audioControl)
	{
		fDisabledFlag = false;
		fLocalAudioControl = audioControl;
	}

	/**
	 * A command is received from the system
	 * @param command The command information
	 * @return True if the command is processed; otherwise, false
	 */
	@Override
	public synchronized boolean process(SCommand command)
	{
		//commands based on the current state.
		if(command.function == '\u0003')
		{			
			if(fDisabledFlag)
			{
				SDelayedMilaVia.speak(250, "Can not change volume until you start to play audio", '\u0001', '\u0002');
				return true;
			}		

			//volume down
			if(changeVolume(-0.05f, false) == false)
			{
				SDelayedMilaVia.speak(250, "Audio error", '\u0001', '\u0002');
				return true;
			}
			
			SDelayedMilaVia.speak(250, "Audio softer, " + volumeMessage(), '\u0001', '\u0002');
		}
		else if(command.function == '\u0004')
		{
			if(fDisabledFlag)
			{
				SDelayedMilaVia.speak(250, "Can not change volume until you start to play audio", '\u0001', '\u0002');
				return true;
			}		

			//volume up
			if(changeVolume(0.05f, false) == false)
			{
				SDelayedMilaVia.speak(250, "Audio error", '\u0001', '\u0002');
				return true;
			}

			SDelayedMilaVia.speak(250, "Audio louder, " + volumeMessage(), '\u0001', '\u0002');
		}
		else if(command.function == '\b')
		{
			if(TCConfig.isAudioSupportedByAnyApplication() == false)
			{
				SDelayedMilaVia.speak(250, "Changing audio speed is not supported in this application", '\u0001', '\u0002');
				return true;
			}		
			
			if(fDisabledFlag)
			{
				SDelayedMilaVia.speak(250, "Can not change speed until you start to play audio", '\u0001', '\u0002');
				return true;
			}		

			if(fLocalAudioControl == null)
			{
				SDelayedMilaVia.speak(250, "Changing audio speed is supported for relevant formats when playing media", '\u0001', '\u0002');
				return true;
			}
			
			if(fLocalAudioControl.isSpeedSupported() == false)
			{
				SDelayedMilaVia.speak(250, fLocalAudioControl.speedMessage(), '\u0001', '\u0002');
				return true;
			}
			
			//slower
			if(changeSpeed(-0.1f, false) == false)
			{
				SDelayedMilaVia.speak(250, "Audio error", '\u0001', '\u0002');
				return true;
			}
			
			SDelayedMilaVia.speak(250, "Audio slower, " + speedMessage(), '\u0001', '\u0002');
		}
		else if(command.function == '\t')
		{
			if(TCConfig.isAudioSupportedByAnyApplication() == false)
			{
				SDelayedMilaVia.speak(250, "Changing audio speed is not supported in this application", '\u0001', '\u0002');
				return true;
			}
			
			if(fDisabledFlag)
			{
				SDelayedMilaVia.speak(250, "Can not change speed until you start to play audio", '\u0001', '\u0002');
				return true;
			}	

			if(fLocalAudioControl == null)
			{
				SDelayedMilaVia.speak(250, "Changing audio speed is supported for relevant formats when playing media", '\u0001', '\u0002');
				return true;
			}

			if(fLocalAudioControl.isSpeedSupported() == false)
			{
				SDelayedMilaVia.speak(250, fLocalAudioControl.speedMessage(), '\u0001', '\u0002');
				return true;
			}

			//faster
			if(changeSpeed(0.1f, false) == false)
			{
				SDelayedMilaVia.speak(250, "Audio error", '\u0001', '\u0002');
				return true;
			}			

			SDelayedMilaVia.speak(250, "Audio faster, " + speedMessage(), '\u0001', '\u0002');
		}
		else if(command.function == '\n')
		{
			if(TCConfig.isAudioSupportedByAnyApplication() == false)
			{
				SDelayedMilaVia.speak(250, "Changing audio speed is not supported in this application", '\u0001', '\u0002');
				return true;
			}
			
			if(fDisabledFlag)
			{
				SDelayedMilaVia.speak(250, "Can not change speed until you start to play audio", '\u0001', '\u0002');
				return true;
			}		

			if(fLocalAudioControl == null)
			{
				SDelayedMilaVia.speak(250, "Changing audio speed is supported for relevant formats when playing media", '\u0001', '\u0002');
				return true;
			}
			
			if(fLocalAudioControl.isSpeedSupported() == false)
			{
				SDelayedMilaVia.speak(250, fLocalAudioControl.speedMessage(), '\u0001', '\u0002');
				return true;
			}
			
			//normal speed
			if(changeSpeed(1.0f, true) == false)
			{
				SDelayedMilaVia.speak(250, "Audio error", '\u0001', '\u0002');
				return true;
			}			

			SDelayedMilaVia.speak(250, "Audio speed, " + speedMessage(), '\u0001', '\u0002');
		}
		else if(command.function == '\u0005')
		{
			if(fDisabledFlag)
			{
				SDelayedMilaVia.speak(250, "Can not change balance until you start to play audio", '\u0001', '\u0002');
				return true;
			}		

			//balance to the left
			boolean balanceFlag = changeBalance(-0.1f, false);

			if(balanceFlag == false)
			{
				return true;
			}

			String message = balanceMessage();
			if(message != null)
			{
				SDelayedMilaVia.speak(250, "Audio left, " + message, '\u0001', '\u0002');
			}
		}
		else if(command.function == '\u0006')
		{
			if(fDisabledFlag)
			{
				SDelayedMilaVia.speak(250, "Can not change balance until you start to play audio", '\u0001', '\u0002');
				return true;
			}		

			//balance to the right
			boolean balanceFlag = changeBalance(0.1f, false);

			if(balanceFlag == false)
			{
				return true;
			}

			String message = balanceMessage();
			if(message != null)
			{
				SDelayedMilaVia.speak(250, "Audio right, " + message, '\u0001', '\u0002');
			}
		}
		else
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Get if the audio control supports audio speed
	 * @return True if the audio control supports audio speed; otherwise, false
	 */
	@Override
	public boolean isSpeedSupported()
	{
		return false;
	}
	
	/**
	 * Get if the audio control supports audio balance
	 * @return True if the audio control supports audio balance; otherwise, false
	 */
	@Override
	public boolean isBalanceSupported()
	{
		return false;
	}
	
	/**
	 * Change the local audio volume, or the master audio volume if there is no local audio control
	 * @param value The volume level for local audio control in the range 0.0 to 1.0
	 * @param percent Passed on to the audio controller
	 * @return True for success; otherwise, false
	 */
	@Override
	public boolean changeVolume(float value, boolean percent)
	{
		if(fLocalAudioControl != null)
		{
			return fLocalAudioControl.changeVolume(value, percent);
		}
		
		if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.changeVolume(value, percent);
		}
		
		return false;
	}

	/**
	 * Change the master audio volume
	 * @param value The volume level for master audio control in the range -1.0 to 1.0
	 * @param percent if true the volume value is in percent; otherwise, in dB
	 * @return True for success; otherwise, false
	 */
	@Override
	public boolean changeMasterVolume(float value, boolean percent)
	{
		if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.changeVolume(value, percent);
		}

		return false;
	}
	
	/**
	 * Get the audio control volume message
	 * @return The audio volume message
	 */
	@Override
	public String volumeMessage()
	{
		if(fLocalAudioControl != null)
		{
			return fLocalAudioControl.volumeMessage();
		}
		
		if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.volumeMessage();
		}
		
		return null;
	}
	
	/**
	 * Get the message of the master audio control
	 * @return The master audio control message
	 */
	@Override
	public String masterVolumeMessage()
	{
		if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.volumeMessage();
		}
		
		return null;
	}
	
	/**
	 * change the volume (i.e. v2) in the range -0.05 < v2 < 0.05 up or down
	 * @param volumeDirection true for louder; false for softer
	 * @return true for success; otherwise, false
	 */
	@Override
	public boolean rampVolume(boolean volumeDirection)
	{
		if(fLocalAudioControl != null)
		{
			return fLocalAudioControl.rampVolume(volumeDirection);
		}
		
		return false;
	}
	
	/**
	 * Change the master audio volume (i.e. v2) in the range -0.05 < v2 < 0.05 up or down
	 * @param volumeDirection true for louder; false for softer
	 * @return true for success; otherwise, false
	 */
	@Override
	public boolean rampMasterVolume(boolean volumeDirection)
	{
		if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.rampVolume(volumeDirection);
		}
		
		return false;
	}

	/**
	 * Change the audio speed
	 * @param value The speed level in the range 0.0 to 1.0
	 * @param percent true for absolute speed; false for relative speed
	 * @return True for success; otherwise, false
	 */
	@Override
	public boolean changeSpeed(float value, boolean percent)
	{
		if(fLocalAudioControl != null)
		{
			return fLocalAudioControl.changeSpeed(value, percent);
		}

		return false;
	}

	/**
	 * Get the audio speed message
	 * @return The audio speed message
	 */
	@Override
	public String speedMessage()
	{
		if(fLocalAudioControl != null)
		{
			return fLocalAudioControl.speedMessage();
		}

		return null;
	}

	/** 
	 * Change the audio balance
	 * @param value The balance level in the range -1.0 to 1.0
	 * @param relative true for relative change; false for absolute balance
	 * @return True for success; otherwise, false
	 */
	@Override
	public boolean changeBalance(float value, boolean relative)
	{
		if(fLocalAudioControl != null)
		{
			if(fLocalAudioControl.isBalanceSupported() == false)
			{
				SDelayedMilaVia.speak(250, "Audio balance adjustment  is not supported for this format's player", '\u0001', '\u0002');
				return false;
			}
			else if(fLocalAudioControl.changeBalance(value, relative) == true)
			{
				return true;
			}
		}
		else if(fMasterAudioControl != null)
		{
			if(OS.isWindowsVistaAndHigher())
			{
				SDelayedMilaVia.speak(250, "Audio balance adjustment  is not supported in " + TCConfigProduct.getTCBrand() +
						" for this operating system.  Use your computer or sound system to adjust audio balance", 
						'\u0001', 
						'\u0002');
				return false;
			}
			
			if(fMasterAudioControl.changeBalance(value, relative) == true)
			{
				return true;
			}
		}

		SDelayedMilaVia.speak(250, "Audio error", '\u0001', '\u0002');
		return false;
	}

	/**
	 * Change the master audio balance
	 * @param value The balance level in the range -1.0 to 1.0
	 * @param relative Passed on to the master audio controller
	 * @return True for success; otherwise, false
	 */
	@Override
	public boolean changeMasterBalance(float value, boolean relative)
	{
		if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.changeBalance(value, relative);
		}
		
		return false;
	}

	/**
	 * Get the audio balance message
	 * @return The audio balance message
	 */
	@Override
	public String balanceMessage()
	{
		if(fLocalAudioControl != null)
		{
			return fLocalAudioControl.balanceMessage();
		}
		else if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.balanceMessage();
		}

		return null;
	}

	/**
	 * Get the audio master balance message
	 * @return The audio master balance message
	 */
	@Override
	public String masterBalanceMessage()
	{
		if(fMasterAudioControl != null)
		{
			return fMasterAudioControl.balanceMessage();
		}

		return null;
	}
	
	@Override
	public void ensureMinimumMasterVolume()
	{
		if(fMasterAudioControl != null)
		{
			fMasterAudioControl.ensureMinimumMasterVolume();
		}
	}
}
