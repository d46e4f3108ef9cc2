package main.kernal;

/** 
 * A command received from a key or generated internally
 */
public class SCommand {
	public char type;
	public char function;
	public String source;
	/**
	 * Sequence number from SCommandID; SCommandSingleBuffer compares it with the latest id.
	 */
	public long id;
}
