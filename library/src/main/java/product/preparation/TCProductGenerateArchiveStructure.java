/*
 * Command-line entry point that builds the install and archive base paths from the shared
 * constants, hands them with the tool directory to TCClusterGenerateArchiveStructure, runs it for
 * the profile and logs whether it returned true.
 */
package product.preparation;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.installation.cluster.TCClusterGenerateArchiveStructure;

public class TCProductGenerateArchiveStructure {

	public static void main(String[] args) {
	
		CascadingLoggerInterface lOGGER = new SimpleLogger(TCProductGenerateArchiveStructure.class, 2);
		
		String PROFILE 							= TCProductGenerateConstants.PROFILE; 

		String TCF_DIR							= TCProductGenerateConstants.TCF_DIR; 
		
		// Per-profile input directory: with PROFILE MediaSuite this is the installer base plus
		// /MediaSuite/tcf_cluster_release.
		String TC_INSTALL_DIR					= TCProductGenerateConstants.TC_INSTALL_DIR + "/" + 
												  PROFILE + "/tcf_cluster_release"; 
		
		String CLUSTER_ARCHIVE_PROFILE_BASE_DIR	= TCProductGenerateConstants.CLUSTER_ARCHIVE_PROFILE_BASE_DIR + "/" + 
												  PROFILE + "/cluster"; 
		
		boolean isDebug							= false; 

		//Generate Archive Structure ...
		TCClusterGenerateArchiveStructure cAS 	=  new TCClusterGenerateArchiveStructure(
				TCF_DIR, 
				TC_INSTALL_DIR, 
				CLUSTER_ARCHIVE_PROFILE_BASE_DIR, 
				isDebug,
				lOGGER);
		
		lOGGER.notify("Starting...\n");
		
		boolean gOOD = cAS.generateClusterArchiveStructure(
			PROFILE 
		);
		
		// Success is judged only by the returned flag.
		if (gOOD) lOGGER.notify("Complete success");
		else      lOGGER.notify("Failed");
	}
}
