package main.kernal;

/** 
 * A command generated internally
 */
public class SInternalCommand extends SCommand
{
	/**
	 * SCommandGenerator.makeInternalCommand creates these with type 2 and the marker in function.
	 */
	public char command;
}
