package main.kernal;

/**
 * The common audio control functions mask differences in the implementation of audio control
 * between different hardware platforms and between the local and master audio control
 */
public interface SAudioCommonControlInterface {
	/**
	 * Change the volume for local or master audio control
	 * @param value The volume level for local audio control in the range 0.0 to 1.0 or 
	 * the volume change for master audio control in the range -1.0 to 1.0
	 * @param percent true if the volume change for master audio is in percent; false if it is in dB
	 * @return True for success; otherwise, false
	 */
	public boolean changeVolume(float value, boolean percent);
	
	/**
	 * change the volume (i.e. v2) in the range -0.05 < v2 < 0.05 up or down
	 * @param volumeDirection true for louder; false for softer
	 * @return true for success; otherwise, false
	 */
	public boolean rampVolume(boolean volumeDirection);
	
	/**
	 * Checked before changeSpeed; when false, speedMessage supplies the text spoken to the user
	 * instead of a speed change.
	 */
	public boolean isSpeedSupported();
	
	/**
	 * Change the speed for local audio control
	 * @param value The speed change in the range -1.0 to 1.0
	 * @param percent true for absolute change in percent; false for incremental change
	 * @return True for success; otherwise, false
	 */
	public boolean changeSpeed(float value, boolean percent);
	
	/**
	 * Checked before a local balance change; when false the change is refused and a not-supported
	 * message is spoken.
	 */
	public boolean isBalanceSupported();
	
	/**
	 * Change the balance for local audio control
	 * @param value The balance level in the range -1.0 to 1.0
	 * @param relative true for relative balance; false for absolute balance
	 * @return True for success; otherwise, false
	 */
	public boolean changeBalance(float value, boolean relative);
	
	/**
	 * Get the local or master audio volume message
	 * @return The audio volume message
	 */
	public String volumeMessage();	
	
	/**
	 * Get the local audio speed message
	 * @return The audio speed message
	 */
	public String speedMessage();
	
	/**
	 * Get the local audio balance message
	 * @return The audio balance message
	 */
	public String balanceMessage();
		
	/**
	 * Provide a minimum volume for the PC
	 */
	public void ensureMinimumMasterVolume();
}
