/*
 * Entry point that asks TCClusterGenerateInstallReleaseDirectory to build the install release
 * directory for the profile from the tool directory, passing the installer base without any
 * profile suffix, and logs success or failure from its boolean result.
 */
package product.preparation;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.installation.cluster.TCClusterCopy;
import main.installation.cluster.TCClusterGenerateInstallReleaseDirectory;

public class TCProductGenerateInstallReleaseDirectory {

	public static void main(String[] args) {

		CascadingLoggerInterface lOGGER = new SimpleLogger(TCClusterCopy.class, 2);

		String PROFILE 								= TCProductGenerateConstants.PROFILE;
		String TCF_DIR								= TCProductGenerateConstants.TCF_DIR;
		String TC_INSTALL_DIR 						= TCProductGenerateConstants.TC_INSTALL_DIR;
		
		// Both copy flags are passed as false, switching off the copy of profile main data and
		// app-library data.
		boolean copyProfileMainData					= false;
		boolean copyProfileAppLibData				= false;
		
		TCClusterGenerateInstallReleaseDirectory releaseDirectory 
									=  new TCClusterGenerateInstallReleaseDirectory(
											TCF_DIR, 
											lOGGER);
		
		lOGGER.notify("Starting...\n");
		
		boolean gOOD = releaseDirectory.generateInstallReleaseDirectory(
				TCF_DIR, 
				TC_INSTALL_DIR, 
				PROFILE, 
				copyProfileMainData, 
				copyProfileAppLibData);
		
		if (gOOD) lOGGER.notify("Complete success");
		else      lOGGER.notify("Failed");
	}
}
