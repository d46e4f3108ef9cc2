package media.services;

import core.support.TCBundleConfig;

import media.connections.SAudioPlayerInterface;
import media.connections.SBookmarkItemInterface;
import media.connections.SBookmarksInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SGarneVikPlugInManagerInterface;

// Services we might offer to other bundles

public interface SGarneVikServiceInterface {
	/**
	 * Indicates whether audio format is supported
	 */
	public boolean isAudioFormatSupported(TCBundleConfig bundleConfig, String findString);
	
	/**
	 * Get a new audio player instance
	 */
	public SAudioPlayerInterface getNewAudioPlayerInstance(SGarneVikInterface garneVik, TCBundleConfig bundleConfig);
	
	/**
	 * Get correct combined player
	 */
	public SGarneVikInterface getGarneVik(SCombinedCollectionInterface combinedCollection, SGarneVikControlListenerInterface listener, TCBundleConfig bundleConfig, SBookmarksInterface bookmarks, boolean isPlayingRequired);

	/**
	 * Get combined media player plug-in manager
	 */
	public SGarneVikPlugInManagerInterface getGarneVikPlugInManager(TCBundleConfig bundleConfig);

	/**
	 * Get correct bookmarks
	 */
	public SBookmarksInterface getBookmarks(TCBundleConfig bundleConfig);
	
	/**
	 * Get new bookmark item
	 */
	public SBookmarkItemInterface getNewBookmarkItem(int combinedContentIndex, long startTime);
	
	/**
	 * Get flag indicating whether named playlist is fully supported
	 */
	public boolean isPlaylistFullySupported(TCBundleConfig bundleConfig, String media);

	/**
	 * Make named directory playlist
	 */
	public String makeDirectoryPlaylist(TCBundleConfig bundleConfig, String filePath, String playlistName, String playlistType, boolean displayProgressGauge);
	
	/**
	 * Make named song playlist
	 */
	public String makeFilePlaylist(TCBundleConfig bundleConfig, String filePath, String album, String track);
	
	/**
	 * Destroy media device player
	 */
	public void destroyPlayer() throws Exception;
}
