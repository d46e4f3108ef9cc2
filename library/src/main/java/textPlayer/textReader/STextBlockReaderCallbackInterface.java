/*
 * Callback that the block reader fires on a timer after its continuous reading loop ends.
 */
package textPlayer.textReader;

public interface STextBlockReaderCallbackInterface  {
	
	public void endOfBlock();
	
}
