/*
 * Entry point that runs TCClusterGenerateInventoryProperties over the tool directory for the
 * configured profile with debug off.
 */
package product.preparation;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.installation.cluster.TCClusterGenerateInventoryProperties;

public class TCProductGenerateInventoryProperties {

	public static void main(String[] args) {
	
		CascadingLoggerInterface lOGGER = new SimpleLogger(TCProductGenerateInventoryProperties.class, 2);
		
		String PROFILE 					= TCProductGenerateConstants.PROFILE;
		String TCF_DIR					= TCProductGenerateConstants.TCF_DIR;
		boolean isDebug				    = false;
		
		TCClusterGenerateInventoryProperties cVP 
									=  new TCClusterGenerateInventoryProperties(
											TCF_DIR, 
											isDebug,
											lOGGER);
		
		lOGGER.notify("Starting...\n");
		
		cVP.generateClusterInventoryProperties(PROFILE);
		
		// Logged once the call returns; no result is checked, so only an exception keeps this line
		// from running.
		lOGGER.notify("\nComplete");
		    
	}

}
