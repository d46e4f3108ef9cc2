/*
 * Abstract base whose methods are all empty defaults: add, save and edit do nothing and both
 * getters return null, so a subclass overrides only what it supports, and callers must allow for
 * null.
 */
package garneVik.plugin.common;

import java.util.List;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionItemInterface;

public abstract class SBaseCollection {
	
	public void add(String tempPlaylistDirectoryPath, String addPlaylistSourcePath, boolean justConstructed) throws SCombinedCollectionException {}
	
	public void save(String targetPath) throws SCombinedCollectionException {}

	public void edit(char commandFunction) {}

	public String getIndirectSourcePath() {
		return null;
	}

	/**
	 * Returns null, not an empty list, so callers must check before iterating; findSubset is
	 * ignored here.
	 */
	public List<SCombinedCollectionItemInterface> getCollectionItemList(boolean findSubset) {return null;}

	public void setCollectionItemList(List<SCombinedCollectionItemInterface> collectionItemList) {}
	
}
