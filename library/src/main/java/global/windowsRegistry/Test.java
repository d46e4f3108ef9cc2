/*
 * Entry point that does nothing but log "Done." through BasicLogger's error output.
 */
package global.windowsRegistry;

import log.common.BasicLogger;

public class Test {
	
	
    public static void main(String[] args) throws Exception {
    	BasicLogger.errorPrintln("Done.");
    }
}
