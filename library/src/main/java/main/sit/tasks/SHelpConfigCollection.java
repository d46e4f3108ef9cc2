/*
 * Finds the path of a bundle's help collection file from its manifest and the application data
 * directory, then caches it.
 */
package main.sit.tasks;

import java.io.File;
import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class SHelpConfigCollection {

	private BundleContext fBundleContext;
	private String fRootApplicationDataDirectory;
	private String fApplicationHelpCollectionDirectory;
	private String fApplicationCollectionHelpSourcePath;

	public SHelpConfigCollection(BundleContext bundleContext, String rootApplicationDataDirectory) {
		fBundleContext = bundleContext;
		fRootApplicationDataDirectory = rootApplicationDataDirectory;
	}
	
	public String getHelpCollectionSourcePath() {
		try {
			determineApplicationCollectionHelpSourcePath();
		} catch (SHelpConfigException ex) {
			return null;
		}
		return fApplicationCollectionHelpSourcePath;
	}

	private void determineApplicationCollectionHelpSourcePath() throws SHelpConfigException {

		// Only a found path is cached. A missing file leaves null, so the next call repeats the
		// lookup.
		if (fApplicationCollectionHelpSourcePath != null) return;
		
		Bundle bundle = fBundleContext.getBundle();			
		Dictionary<?, ?> manifestEntries = bundle.getHeaders();
		// The Bundle-HelpFile header names the file. If it is missing, the exception is thrown,
		// and getHelpCollectionSourcePath turns it into null.
		String bundleCollectionHelpFile = (String) manifestEntries.get("Bundle-HelpFile");
		if (bundleCollectionHelpFile == null) {
			throw new SHelpConfigException("Help file not specified!"); 
		}
		bundleCollectionHelpFile = bundleCollectionHelpFile.trim();
			
		fApplicationHelpCollectionDirectory =  fRootApplicationDataDirectory + "/" + "help/collection";
		// For example, "/data/app" and header "index.xml" give
		// "/data/app/help/collection/index.xml".
		fApplicationCollectionHelpSourcePath = fApplicationHelpCollectionDirectory + "/" + bundleCollectionHelpFile;

		File bundleHelpSourcePathFile = new File(fApplicationCollectionHelpSourcePath);
		// A path to a file that does not exist is dropped, so callers get null.
		if (!bundleHelpSourcePathFile.exists()) {
			fApplicationCollectionHelpSourcePath = null;
		}
	}
}
