package media.services;

import core.support.TCBundleConfig;
import core.utilities.FileListFilter;

import extra.model.tree.STreeModelInterface;

import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

// Services we might offer to other bundles

public interface SInteractionServiceInterface {
	/**
	 * Get a media group
	 */
	public SMediaGroupInterface getMediaGroup(String mediaGroupIdentifier, TCBundleConfig bundleConfig, STListenerInterface listener, STFinderInterface finder);
	
	/**
	 * Get a library tree model
	 */
	public STreeModelInterface getLibraryTree(String libraryIdentifier, TCBundleConfig bundleConfig, String libraryPath, FileListFilter fileFilter) throws Exception;
}
