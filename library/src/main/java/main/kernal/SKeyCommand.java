package main.kernal;

/** 
 * A command received from a key
 */
public class SKeyCommand extends SCommand
{
	/**
	 * SCommandGenerator.emulateExternalCommand creates these with type 1 and the marker in
	 * function.
	 */
	public char character;
}
