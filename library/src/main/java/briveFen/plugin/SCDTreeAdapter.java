package briveFen.plugin;

import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.ExceptionWrapper;
import core.utilities.OS;
import core.utilities.XMLUtils;

import extra.model.tree.SBaseTreeModel;
import extra.model.tree.SStandardTreeNodeAdapter;
import extra.model.tree.SStandardTreeUtilities;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import briveFen.plugin.cd.SFindFormat;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import selbeMex.hub.TCTTSHub;

/**
 * Builds a tree for a CD. Formats are tried in a fixed order: audio CD tracks, then a Daisy book,
 * then any audio files. Only the first match is added, and an unrecognised CD leaves the root
 * without children.
 */
public class SCDTreeAdapter
extends SBaseTreeModel
implements STreeModelInterface {
	
	//-------------------------------------------------------------------------
	//
	//   MEMBER ATTRIBUTES
	//
	//-------------------------------------------------------------------------

	private TCBundleConfig fBundleConfig;
	private SStandardTreeUtilities fUtilities = new SStandardTreeUtilities();

	//-------------------------------------------------------------------------
	//
	//   CONSTRUCTOR
	//
	//-------------------------------------------------------------------------

	/**
	 * Create a new SCDTreeAdapter based on the CD directory.
	 * @param directory CD directory 
	 * @throws STreeException
	 */
	public SCDTreeAdapter(TCBundleConfig bundleConfig, String directory)
	throws STreeException {
		// Keep the bundle config and create the root node
		fBundleConfig = bundleConfig;
		// The root gets an id from fUtilities like every other node; isRoot relies on these ids
		// being distinct.
		fRoot = new SStandardTreeNodeAdapter(fUtilities.getUniqueID(), "name", "publications", "root");
		
		// Try to detect the format and load it in the tree. Announce the detection
		TCTTSHub.speakAsync("Detecting CD format, please wait");
	
		// Check if there is an audio CD
		String directoryPath;
		// Audio CD tracks are checked first, so a disc with cda entries is never listed as plain
		// audio files.
		directoryPath = SFindFormat.getAudioFileDirectoryPath(
				fBundleConfig, directory, "cda");
		if (directoryPath != null) {
			// Audio CD only supported on Windows
			if (!OS.isWindows()) {
				// The constructor returns normally here, leaving an empty root instead of
				// throwing.
				TCTTSHub.speak("Audio format not supported on " + OS.getOS());
				return;
			}
				
			STreeNodeModelInterface cdAudio = new SStandardTreeNodeAdapter(
					fUtilities.getUniqueID(),
					"name",
					"Audio",
					"");
			// Stores the directory found by SFindFormat, which may differ from the directory
			// passed in.
			cdAudio.setAttribute("cdPath", directoryPath);
			cdAudio.setAttribute(
					"mediaTypeIdentifier",
					"cd#playlist#Audio#");
			fRoot.addChild(cdAudio);
			return;
		}
		
		// Check if there is a Daisy book or extract it from discinfo.html
		String bookPath;
		bookPath = SFindFormat.getDaisyBookPath(fBundleConfig, directory);
		if (bookPath != null) {			
			// Add the book to the tree or the books (if discinfo.html has a reference)
			if (bookPath.toLowerCase().endsWith("discinfo.html")) {
				addDaisyMultiBookNodes(bookPath);
			} else {
				addDaisyBookNode(bookPath);
			}
			return;
		}
		
		// Check if there is an audio file
		directoryPath = SFindFormat.getAudioFileDirectoryPath(
				fBundleConfig, directory, "any");
		// Reached only when no cda tracks and no Daisy book were found, so a Daisy disc that also
		// holds audio files shows as a book.
		if (directoryPath != null) {
			STreeNodeModelInterface cdFiles = new SStandardTreeNodeAdapter(
					fUtilities.getUniqueID(),
					"name",
					"Audio",
					"files, or book");
			cdFiles.setAttribute("cdPath", directoryPath);
			cdFiles.setAttribute(
					"mediaTypeIdentifier",
					"cd#playlist#files#");
			fRoot.addChild(cdFiles);
			return;
		}
		
		// Unrecognized format
		TCTTSHub.speak("CD drive not available or format not supported");
	}
	
	//-------------------------------------------------------------------------
	//
	//   INTERFACE IMPLEMENTATION
	//
	//-------------------------------------------------------------------------

	/**
	 * Returns true if the id attribute of the supplied node corresponds to the root node.
	 */
	public boolean isRoot(Object node) throws STreeException {
		// Root identity is the id attribute, not object identity.
		if (getAttribute(node, "id").equals(getAttribute(fRoot, "id"))) {
			return true;
		} else {
			return false;		
		}
	}
	    
	//-------------------------------------------------------------------------
	//
	//   PRIVATE METHODS
	//
	//-------------------------------------------------------------------------
	
	/**
	 * Add daisy book tree node.
	 * @param bookPath source path of the ncc.html
	 * @throws STreeException
	 */
	private void addDaisyBookNode(String bookPath)
	throws STreeException {
		// A missing file throws. The multi-book path checks existence first, so only existing
		// links reach this check from there.
		if (!new File(bookPath).exists() ){
			throw new STreeException("Book " + bookPath + " not found!");
		}
		
		// Get the book name if it exists
		String bookName = getBookName(bookPath);

		// Create the book node and add a bookPath metadata to it
		STreeNodeModelInterface book = new SStandardTreeNodeAdapter(
				fUtilities.getUniqueID(),
				"name",
				bookName,
				"daisy book");
		book.setAttribute("bookPath", bookPath);
		book.setAttribute("mediaTypeIdentifier", "cd#book#Daisy#");
		fRoot.addChild(book);
	}
	
	/**
	 * Gets daisy book name from ncc.html header []
	 * @param bookPath
	 * @return bookName
	 * @throws STreeException
	 */ 
	private String getBookName(String bookPath)
	throws STreeException {
		// 1: Create a XML document
		Document document = null;
		
		// 2: Load the file into and string
		String fileContent = null;
		try {
			fileContent = 
				DirFileUtilities.fileToString(bookPath);
		} catch (IOException ex) {
			throw new STreeException(ex.toString());
		}

		// 3: Remove the doctype
		fileContent = fileContent.replaceAll("<\\![ ]*DOCTYPE[^>]+>", "");
		
		// 4: Convert to a XML document
		try {
			// The DOCTYPE declaration was removed just before parsing, so the parser never sees it
			// and needs no referenced DTD.
			document = XMLUtils.parseXMLString(fileContent);
		} catch (ExceptionWrapper ex) {
			throw new STreeException(ex.toString());
		}
		
		// 5: Extract the title element
		try {
			Node title = XMLUtils.extractNode(document, "//title");
			if (title == null) {
				// A book without a title element gets a null name, which is still used as the node
				// name.
				return null;
			}
			String bookName = XMLUtils.getNodeText(title);
			if (bookName != null) {
				// Only outer whitespace is removed; line breaks inside the title stay.
				bookName = bookName.trim();
			}
			
			return bookName;
		} catch (ExceptionWrapper ex) {
			throw new STreeException(ex.toString());
		}
	}
	
	/**
	 * Add daisy book nodes from a discInfo.html source.
	 * @param infoSourcePath
	 * @throws STreeException
	 */
	private String addDaisyMultiBookNodes(String infoSourcePath)
	throws STreeException {
		// 1: Create a XML document
		Document document = null;
		
		// 2: Load the file into and string
		String fileContent = null;
		try {
			// Verify file existence
			if (!(new File(infoSourcePath).exists())) {
				// This is not an IOException, so it passes the catch below and reaches the caller
				// unchanged.
				throw new STreeException("Book directory not found!");
			}
			
			// Retrieve the book
			fileContent = 
				DirFileUtilities.fileToString(infoSourcePath);
		} catch (IOException ex) {
			throw new STreeException(ex.toString());
		}

		// 3: Remove the doctype
		fileContent = fileContent.replaceAll("<\\![ ]*DOCTYPE[^>]+>", "");
		
		// 4: Convert to a XML document
		try {
			document = XMLUtils.parseXMLString(fileContent);
		} catch (ExceptionWrapper ex) {
			throw new STreeException(ex.toString());
		}
		
		// 5: Keep all the books
		String bookPath;
		NodeList nodeList;
		String parentDirectory;
		try {
			// 5.1: Extract the links
			nodeList = XMLUtils.extractNodes(document, "//a");
			
			// 5.2: Extract the books (add the relation with the parent node)
			for (int n = 0; n < nodeList.getLength(); n++) {					
				// Verify the book path
				bookPath = XMLUtils.getAttributeValue(nodeList.item(n), "href");
				parentDirectory = new File(infoSourcePath).getParent();
				// Only relative hrefs are followed. Absolute links, and relative ones whose target
				// is missing, are skipped without an error.
				if (!(new File(bookPath)).isAbsolute()) {
					// A leading "./" is dropped before resolving, e.g. "./book1/ncc.html" becomes
					// "book1/ncc.html" inside the discinfo.html directory.
					bookPath = bookPath.replaceAll("^\\.\\/", "");
					bookPath = new File(parentDirectory, bookPath).getPath();
					
					if (new File(bookPath).exists()) {
						addDaisyBookNode(bookPath);
					}
				}
			} 
		} catch (ExceptionWrapper ex) {
			throw new STreeException(ex.toString());
		}
		
		// Always null; the constructor ignores the result.
		return null;
	}
	
}
