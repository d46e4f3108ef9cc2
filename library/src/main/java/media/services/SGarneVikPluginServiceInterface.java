package media.services;

import core.support.TCBundleConfig;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;

// Services we might offer to other bundles

public interface SGarneVikPluginServiceInterface {
	/**
	 * Get correct combined collection
	 */
	public SCombinedCollectionInterface getCombinedCollection(String playlistType, TCBundleConfig bundleConfig, String mediaDirectoryPath, String artist, String album, String title, String track, boolean isRestriction) throws SCombinedCollectionException;
}
