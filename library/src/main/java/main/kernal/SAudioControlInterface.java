package main.kernal;

/**
 * Facade over one master and one local controller. Volume and balance prefer the local controller
 * and fall back to the master. Speed and ramped volume use the local controller only. The master
 * methods address the master controller directly. Setting either controller clears the state set
 * by disable().
 */
public interface SAudioControlInterface {
	/**
	 * Disable the currently active audio controller
	 */
	public void disable();

	/**
	 * Set the active master audio controller
	 * @param audioControl The master audio controller
	 */
	public void setMasterAudioControl(SAudioCommonControlInterface audioControl);	

	/**
	 * Set the active local audio controller
	 * @param audioControl The local audio controller
	 */
	public void setLocalAudioControl(SAudioCommonControlInterface audioControl);	
	
	/**
	 * A command is received from the system
	 * @param command contains the information about the command
	 * @return True if the command is processed; otherwise, false
	 */
	public boolean process(SCommand command);
	
	/**
	 * The facade itself reports false; process() asks the local controller's isSpeedSupported
	 * instead.
	 */
	public boolean isSpeedSupported();
	
	/**
	 * Change the local audio volume
	 * @param value The volume level for local audio control in the range 0.0 to 1.0
	 * @param percent Passed on to the audio controller
	 * @return True for success; otherwise, false
	 */
	public boolean changeVolume(float value, boolean percent);
	
	/**
	 * Change the master audio volume
	 * @param value The volume change for master audio control
	 * @param percent Passed on to the master audio controller
	 * @return True for success; otherwise, false
	 */
	public boolean changeMasterVolume(float value, boolean percent);
	
	/**
	 * Get the audio control volume message
	 * @return The audio volume message
	 */
	public String volumeMessage();	
	
	/**
	 * Get the message of the master audio control
	 * @return The audio master message
	 */
	public String masterVolumeMessage();	
	
	/**
	 * change the volume (i.e. v2) in the range -0.05 < v2 < 0.05 up or down
	 * @param volumeDirection true for louder; false for softer
	 * @return true for success; otherwise, false
	 */
	public boolean rampVolume(boolean volumeDirection);
	
	/**
	 * change the master volume (i.e. v2) in the range -0.05 < v2 < 0.05 up or down
	 * @param volumeDirection true for louder; false for softer
	 * @return true for success; otherwise, false
	 */
	public boolean rampMasterVolume(boolean volumeDirection);
	
	/**
	 * Change the audio speed
	 * @param value The speed level in the range 0.0 to 1.0
	 * @param percent true for absolute speed; false for relative speed
	 * @return True for success; otherwise, false
	 */
	public boolean changeSpeed(float value, boolean percent);
	
	/**
	 * Get the audio speed message
	 * @return The audio speed message
	 */
	public String speedMessage();
	
	/**
	 * Change the balance for local audio control
	 * @param value The balance level in the range -1.0 to 1.0
	 * @param relative true for absolute change in percent; false for incremental change
	 * @return True for success; otherwise, false
	 */
	public boolean changeBalance(float value, boolean relative);

	/**
	 * Change the balance for master audio control
	 * @param value The balance level in the range -1.0 to 1.0; may be ignored
	 * @param relative true for absolute change in percent; false for incremental change; may be ignored
	 * @return True for success; otherwise, false
	 */
	public boolean changeMasterBalance(float value, boolean relative);

	/**
	 * Get the local audio balance message
	 * @return The audio balance message
	 */
	public String balanceMessage();
	
	/**
	 * Get the audio master balance message
	 * @return The audio master balance message
	 */
	public String masterBalanceMessage();
	
	/**
	 * Provide a minimum volume for the PC
	 */
	public void ensureMinimumMasterVolume();
}
