/*
 * Entry point that runs TCClusterGenerateVersionProperties over the tool directory for the
 * configured profile, with debug and forced update both off.
 */
package product.preparation;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.installation.cluster.TCClusterGenerateVersionProperties;

public class TCProductGenerateVersionProperties {

	public static void main(String[] args) {
	
		CascadingLoggerInterface lOGGER = new SimpleLogger(TCProductGenerateVersionProperties.class, 2);
		
		String PROFILE 					= TCProductGenerateConstants.PROFILE; 
		
		String TCF_DIR					= TCProductGenerateConstants.TCF_DIR; 
		
		// Passed as false, so the version step is not told to force an update.
		boolean forceVersionUpdate	    = false;
		boolean isDebug				    = false;
		
		TCClusterGenerateVersionProperties cVP 
									=  new TCClusterGenerateVersionProperties(
											TCF_DIR, 
											forceVersionUpdate,
											isDebug,
											lOGGER);
		
		lOGGER.notify("Starting...\n");
		
		cVP.GenerateClusterVersionProperties(PROFILE);
		
		// Printed whenever the call returns normally, with no result checked.
		lOGGER.notify("\nComplete");
		    
	}

}
