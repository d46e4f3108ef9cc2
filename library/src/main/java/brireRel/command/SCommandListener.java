package brireRel.command;

import main.kernal.SCommand;
import main.kernal.SCommandListenerInterface;

/**
 * Interface between speak on controller and LeoOs kernal
 *
 */
public class SCommandListener implements SCommandListenerInterface {

    SCommandProcessor fCommandProcessor = new SCommandProcessor();

    /**
     * Synchronized, so commands reach the single processor one at a time.
     */
    @Override
    synchronized public void process(SCommand command){
	fCommandProcessor.process(command);
    }
}
