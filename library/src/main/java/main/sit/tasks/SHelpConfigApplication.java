/*
 * Sets up help configuration for one OSGi bundle and forwards help queries to three helpers. The
 * constructor trims and checks the bundle data directory, the TC data directory and the bundle's
 * symbolic name, throwing SHelpConfigException if any is null. It then joins the data directory
 * and the symbolic name into the application data directory that it passes to the helpers. After
 * construction, every public method only delegates: the collection path, key help, unused-key
 * checks and tips.
 */
package main.sit.tasks;

import core.common.TCConfig;

import main.kernal.SCommand;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.STask;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class SHelpConfigApplication {

	private SHelpConfigControlKeys fHelpConfigControlKeys;
	private SHelpConfigCollection fHelpConfigCollection;
	private SHelpConfigTip fHelpConfigTip;

	private String fBundleSymbolicName;
	/**
	 * This runs at field initialisation, before the constructor body, so the null check below sees
	 * the configured value.
	 */
	private String fRootBundleDataDirectory = TCConfig.getBundleDataDirectory();
	private String fRootTCDataDirectory;
	private String fRootApplicationDataDirectory;

	public SHelpConfigApplication(BundleContext bundleContext) throws SHelpConfigException {

		if (fRootBundleDataDirectory != null) {
			fRootBundleDataDirectory = fRootBundleDataDirectory.trim();
		} else {
			throw new SHelpConfigException("RootBundleDataDirectory null");
		}
		
		fRootTCDataDirectory = TCConfig.getTCDataDirectory();
		if (fRootTCDataDirectory != null) {
			fRootTCDataDirectory = fRootTCDataDirectory.trim();
		} else {
			throw new SHelpConfigException("rootTCDataDirectory null");
		}

		Bundle bundle = bundleContext.getBundle();			
		fBundleSymbolicName = bundle.getSymbolicName();
		if (fBundleSymbolicName != null) {
			fBundleSymbolicName = fBundleSymbolicName.trim();
		} else {
			throw new SHelpConfigException("Not TC Bundle - bundle code not supported!");
		}

		// For example, data directory "/data" and symbolic name "app" give "/data/app".
		fRootApplicationDataDirectory = fRootBundleDataDirectory + "/" + fBundleSymbolicName;
		
		fHelpConfigControlKeys = new SHelpConfigControlKeys(bundleContext, fRootTCDataDirectory, fRootApplicationDataDirectory);
		fHelpConfigCollection = new SHelpConfigCollection(bundleContext, fRootApplicationDataDirectory);
		fHelpConfigTip = new SHelpConfigTip(bundleContext, fRootTCDataDirectory, fRootApplicationDataDirectory);
	}
	
	public String getHelpCollectionSourcePath() {
		return fHelpConfigCollection.getHelpCollectionSourcePath();
	}
	
	public void handleApplicationControlHelpKey(SCommand command, STask task, SControl control) {
		fHelpConfigControlKeys.handleApplicationControlHelpKey(command, task, control);
	}

	public boolean isKeyUnused(SCommand command, STask task, SControl control) throws SHelpConfigException {
		return fHelpConfigControlKeys.isKeyUnused(command, task, control);
	}
	
	public String getHelpTip(STask task, SControl control, String commandSource) {
		
		return fHelpConfigTip.getHelpTip(task, control, commandSource);
		
	}
	

}
