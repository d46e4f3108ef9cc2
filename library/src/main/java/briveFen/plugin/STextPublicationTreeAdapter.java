package briveFen.plugin;

import core.support.TCBundleConfig;
import core.utilities.FileListFilter;

import extra.model.tree.SBaseTreeModel;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import java.io.File;

/**
 * The text publication tree model, based on the file system.
 */
public class STextPublicationTreeAdapter
extends SBaseTreeModel
implements STreeModelInterface {
	
	//-------------------------------------------------------------------------
	//
	//   MEMBER ATTRIBUTES
	//
	//-------------------------------------------------------------------------
	
	private FileListFilter fFileListFilter;
	
	//-------------------------------------------------------------------------
	//
	//   CONSTRUCTOR
	//
	//-------------------------------------------------------------------------
	
	/**
	 * Create a new STextPublicationTreeAdapter based on the directory.
	 * @param rootDirectory base directory (root of the tree).
	 * @throws STreeException
	 */
	public STextPublicationTreeAdapter(
			TCBundleConfig bundleConfig,
			String rootDirectory,
			FileListFilter fileListFilter)
	throws STreeException {
		// Attribute(s)
		fFileListFilter = fileListFilter;
		// 1: Check if the directory exists
		File directoryFile = new File(rootDirectory);
		// Throws before the static bundle config is replaced, so a bad path leaves the config of
		// the last successful adapter in place.
		if (!directoryFile.exists() ){
			throw new STreeException(
					"Directory does not exists on file system:\n" +
					rootDirectory);
		}
		// 2. Set bundleConfig on the static adapter
		STextPublicationTreeNodeAdapter.setBundleConfig(bundleConfig);
		// 3. Create the root node
		fRoot = new STextPublicationTreeNodeAdapter(directoryFile, fFileListFilter);
	}
	
	//-------------------------------------------------------------------------
	//
	//   MODEL INTERFACE IMPLEMENTATION
	//
	//-------------------------------------------------------------------------
	
	/**
	 * Return true if the node is a root otherwise false.
	 */
	public boolean isRoot(Object node) {
		// Assumes every node is a STreeNodeModelInterface whose base node is a File; a node with
		// no File is never root.
		File nodeFile = (File)((STreeNodeModelInterface) node).getBaseNode();
		if (nodeFile == null) {
			return false;
		}
		
		File rootFile = (File) fRoot.getBaseNode();
		// Paths are compared as strings, so a relative and an absolute path to the same directory
		// do not match.
		String nodeFileString = nodeFile.toString();
		String rootFileString = rootFile.toString();
		if (nodeFileString.equals(rootFileString)) {
			return true;
		} else {
			return false;
		}
	    
	}
	    
	/**
	 * Reset cache.
	 */
	public void resetCache() {
		// These caches are static, so this clears them for every tree built on
		// STextPublicationTreeNodeAdapter.
		STextPublicationTreeNodeAdapter.resetCachePath();
		STextPublicationTreeNodeAdapter.resetCacheChildren();
	}
	
}
