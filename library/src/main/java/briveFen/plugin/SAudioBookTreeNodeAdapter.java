package briveFen.plugin;

import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.ExceptionWrapper;
import core.utilities.FileListFilter;
import core.utilities.XMLUtils;

import extra.model.tree.STreeException;
import extra.model.tree.STreeNodeModelInterface;

import valnoZa.bundle.SValnoZaService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import media.services.SGarneVikServiceInterface;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.tidy.Tidy;

import selbeMex.hub.TCTTSHub;

/**
 * Each instance is one of two kinds. A directory node has fFile set and fParentNode null. A book
 * node has fParentNode set and fFile null. Most methods branch on fParentNode to tell them apart.
 */
public class SAudioBookTreeNodeAdapter
implements STreeNodeModelInterface {
	
	//-------------------------------------------------------------------------
	//
	//   INNER CLASS: BOOKS COMPARATOR
	//
	//-------------------------------------------------------------------------
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="SE_COMPARATOR_SHOULD_BE_SERIALIZABLE", justification="serializable Not required")
	private static class BooksComparator
	implements Comparator<STreeNodeModelInterface> {

		//---------------------------------------------------------------------
		//
		//   COMPARATOR IMPLEMENTATION
		//
		//---------------------------------------------------------------------
		/**
		 * Compares node1 with node2 for order.  Returns a 
		 * negative integer, zero, or a positive integer as
		 * node1 is less than, equal to, or greater than
		 * node2.
	  	 *
		 * @param node1  node1 to be compared against node2
		 * @param node2 node2 to be compared against node1
		 * return int
		 */
		@Override
		public int compare(
				STreeNodeModelInterface node1,
				STreeNodeModelInterface node2) {
			// 1: Extract the first string
			try {
				// A missing name, or a failure reading it, counts as equal. Collections.sort is
				// stable, so such nodes keep their listing order. Names are otherwise compared
				// case-insensitively.
				String bookName1 = (String) node1.getAttribute("name");
				if (bookName1 == null) {
					return 0;
				}
				// Extract the second string
				String bookName2 = (String) node2.getAttribute("name");
				if (bookName2 == null) {
					return 0;
				}
				return bookName1.toUpperCase().compareTo(bookName2.toUpperCase());
			} catch (STreeException ex) {
				return 0;
			}
		}
	}
	
	//-------------------------------------------------------------------------
	//
	//   MEMBER ATTRIBUTES
	//
	//-------------------------------------------------------------------------
	// File Node
	private File fFile;
	// File filter
	private FileListFilter fFileListFilter;
	
	// Static cache and bundleConfig
	private static String fCachePath = "";
	/**
	 * These caches are static and hold one entry each, so they are shared by every instance. A
	 * lookup for another path overwrites them. Listings stay cached until the reset methods are
	 * called.
	 */
	private static File[] fCacheChildren = null;
	private static String fCacheNodePath = "";
	private static STreeNodeModelInterface[] fCacheNodeChildren;
	private static TCBundleConfig fBundleConfig;
	
	// Book Node
	private STreeNodeModelInterface fParentNode;
	private String fBookId;
	private String fBookName;
	private String fBookType;
	private String fBookPath;
	private String fMediaTypeIdentifier;

	// Comparator
	private static Comparator<STreeNodeModelInterface> fBooksComparator = null;
	
	//-------------------------------------------------------------------------
	//
	//   CONSTRUCTOR
	//
	//-------------------------------------------------------------------------

	/**
	 * Create a new SAudioBookTreeNodeAdapter based on the supplied java IO file.
	 * @param file file attribute to adapt
	 * @param fileListFilter filter applied to the directory contents
	 */
	public SAudioBookTreeNodeAdapter(File file, FileListFilter fileListFilter) {
		fFile = file;
		fFileListFilter = fileListFilter;
	}
	
	/**
	 * Create a new book node from the supplied book information.
	 */
	public SAudioBookTreeNodeAdapter(
			STreeNodeModelInterface parentNode,
			String bookId,
			String bookName,
			String bookType,
			String bookPath) {
		fParentNode = parentNode;
		fBookId = bookId;
		fBookName = bookName;
		fBookType = bookType;
		fBookPath = bookPath;
	}
	
	//-------------------------------------------------------------------------
	//
	//   CACHE METHODS
	//
	//-------------------------------------------------------------------------
	
	/**
	 * Reset static cache path.
	 */
	public static void resetCachePath() {
		fCachePath = "";
		fCacheNodePath = "";
	}
	
	/**
	 * Reset static cache children.
	 */
	public static void resetCacheChildren() {
		// Only the arrays are cleared, not the cached paths. Call resetCachePath as well to force
		// a fresh listing.
		fCacheChildren = null;
		fCacheNodeChildren = null;
	}
	
	//-------------------------------------------------------------------------
	//
	//   BUNDLE CONFIG METHODS
	//
	//-------------------------------------------------------------------------

	/**
	 * Set bundle config.
	 * @param bundleConfig bundle config.
	 */
	public static void setBundleConfig(TCBundleConfig bundleConfig) {
		fBundleConfig = bundleConfig;
	}
	
	//-------------------------------------------------------------------------
	//
	//   MODEL INTERFACE IMPLEMENTATION
	//
	//-------------------------------------------------------------------------

	/**
	 * Returns first parameter of the constructor
	 */
	@Override
	public Object getBaseNode() {
		return fFile;
	}
	
	/**
	 * Return the parent node.
	 * @return parent node.
	 */
	public STreeNodeModelInterface getParent() {
		if (fParentNode != null) {
			return fParentNode;
		}
		
		// A new adapter is created on each call, so repeated calls never return the same parent
		// object.
		File parentFile = fFile.getParentFile();
		
		return new SAudioBookTreeNodeAdapter(parentFile, fFileListFilter);
	}

	/**
	 * Add a child.
	 * @param child child to add.
	 * @return childnode.
	 */
	@Override
	public STreeNodeModelInterface addChild(STreeNodeModelInterface child) {
		return null;
	}
	
	/**
	 * Returns the child of the receiver at the index supplied.
	 * @param index child index.
	 */
	public Object getChild(int index) {
		// 0: Check for book node
		if (fParentNode != null) {
			return this;
		}
		
		// 1: Get the directory contents (must be filtered)
		File[] fileChildren;
		// A path match returns the stored listing without touching the disk. Files added or
		// removed later are not seen until resetCachePath is called.
		if (fFile.getPath().equals(fCachePath)) {
			fileChildren = fCacheChildren;
		} else {
			if (fFileListFilter == null) {
				fileChildren = fFile.listFiles();
			} else {
				fileChildren = fFileListFilter.getFilteredChildren(fFile, true);
			}
			fCachePath = fFile.getPath();
			fCacheChildren = fileChildren;
		}
		
		// 2: Verify the contents detected
		if (fileChildren == null) {
			// An unreadable or empty directory returns the node itself rather than null.
			return this;
		}
		if (fileChildren.length == 0) {
			return this;
		}
			
		// 3: Get the book node children
		return getBookNodeChildren(fileChildren, fFile.getPath())[index];
	}

	/**
	 * Returns the number of child nodes.
	 * @return number of child nodes.
	 */
	public int getChildCount() {
		// 0: Check for book node
		if (fParentNode != null) {
			return 0;
		}
		
		// 1: Get children
		File[] fileChildren;
		if (fFile.getPath().equals(fCachePath)) {
			fileChildren = fCacheChildren;
		} else {
			if (fFileListFilter == null) {
				fileChildren = fFile.listFiles();
			} else {
				fileChildren = fFileListFilter.getFilteredChildren(fFile, true);
			}
			fCachePath = fFile.getPath();
			fCacheChildren = fileChildren;
		}
		
		// 2: Verify the contents detected
		if (fileChildren == null) {
			return 0;
		}
		
		// 3: Get the book children nodes
		return getBookNodeChildren(fileChildren, fFile.getPath()).length;
	}

	/**
	 * Returns true if receiver is the last node
	 * @return isLast
	 */
	public boolean isLeaf() {
		// This triggers a full listing and probe of the subdirectories unless the caches already
		// hold this path.
		if (getChildCount() == 0) {
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the index of the child specified.
	 * @return index
	 * @param child
	 * @thows STreeException
	 */
	public int getIndexOfChild(Object child) throws STreeException {
		// 0: Check for book node
		if (fParentNode != null) {
			return -1;
		}
		
		// 1: Get the directory contents
		File[] fileChildren;
		if (fFile.getPath().equals(fCachePath)) {
			fileChildren = fCacheChildren;
		} else {
			if (fFileListFilter == null) {
				fileChildren = fFile.listFiles();
			} else {
				fileChildren = fFileListFilter.getFilteredChildren(fFile, true);
			}
			fCachePath = fFile.getPath();
			fCacheChildren = fileChildren;
		}
		
		// 2: Verify the contents detected
		if (fileChildren == null) {
			return -1;
		}
		
		// 3: Get the book children nodes
		STreeNodeModelInterface[] bookNodeChildren = getBookNodeChildren(fileChildren, fFile.getPath());
		STreeNodeModelInterface treeNode = (STreeNodeModelInterface)child;
		int order = -1;
		for (int i = 0; i < bookNodeChildren.length; i++) {
			// Directory nodes use their full path as id, and book nodes use their title.
			if (treeNode.getAttribute("id").equals(bookNodeChildren[i].getAttribute("id"))) {
				order = i;
				break;
			}
		}

		// 4: Returns the order
		return order;
	}

	/**
	 * Returns the value of the named attribute.  
	 * @param attribute name of the named attribute
	 */
	@Override
	public Object getAttribute(String attribute) {
		// 0: Check for book node
		if (fParentNode != null) {
			// Return the corresponding book information
			if (attribute.equals("id")) {
				// Book nodes answer only id, bookPath, name, type and mediaTypeIdentifier from
				// their own fields.
				return fBookId;
			} else if (attribute.equals("bookPath")) {
				return fBookPath;
			} else if (attribute.equals("name")) {
				return fBookName;
			} else if (attribute.equals("type")) {
				return fBookType;
			} else if (attribute.equals("mediaTypeIdentifier")) {
				return fMediaTypeIdentifier;
			}
		}
		
		// 1: File info
		if (attribute.equals("id")) {
			return fFile.toString();
		} else if (attribute.equals("filePath")) {
			return fFile.toString();
		} else if (attribute.equals("name")) {
			return fFile.getName();
		} else if (attribute.equals("type")) {
			if (fFile.isFile()) {
				return "file";
			} else {
				return "file directory";
			}
		}
		
		return null;
	}
	
	public void setParent(STreeNodeModelInterface parent) {
		return;
	}
	
	/**
	 * Sets the named parameter.
	 * @param key named parameter
	 * @param value new value of the parameters
	 */		
	@Override
	public void setAttribute(String key, Object value) {
		if (key.equals("mediaTypeIdentifier")) {
			// Only mediaTypeIdentifier is stored, and other keys are ignored. The value must be a
			// String or the cast fails.
			fMediaTypeIdentifier = (String) value;
		}
	}

	//-------------------------------------------------------------------------
	//
	//   PRIVATE METHODS
	//
	//-------------------------------------------------------------------------

	/**
	 * Gets the book nodes (or plain directory nodes) found in the sub-directories 
	 * @param fileChildren children to examine
	 * @param parentPath path of the parent
	 * @return STreeNodeModelInterface[]
	 */
	private STreeNodeModelInterface[] getBookNodeChildren(
			File[] fileChildren,
			String parentPath) {
		// 0: Check the cache
		if (parentPath.equals(fCacheNodePath)) {
			// A hit is decided by parentPath alone, and the fileChildren argument is then ignored.
			// The cached array must therefore always belong to the same path.
			return fCacheNodeChildren;
		}
		// 1: Iterate thru file system to find sub-directories
		List<STreeNodeModelInterface> bookChildrenArrayList = 
						new ArrayList<STreeNodeModelInterface>();
		List<STreeNodeModelInterface> treeNodeList;
		for (int n = 0; n < fileChildren.length; n++) {
			// Only directories become children. Plain files directly under this directory are not
			// listed.
			if (fileChildren[n].isDirectory()) {
				// Get the book nodes associated with the current directory
	            treeNodeList = probBookNodeChildren(fileChildren[n]);
	            if (treeNodeList != null) {
	            	bookChildrenArrayList.addAll(treeNodeList);
	            } else {
					bookChildrenArrayList.add(
							new SAudioBookTreeNodeAdapter(
									fileChildren[n],
									fFileListFilter));
	            }
			}
			
		}
		
		// 2: Sort the array
		if (fBooksComparator == null) {
			fBooksComparator = new BooksComparator();
		} 
		Collections.sort(bookChildrenArrayList, fBooksComparator);
		
		// 3: Convert the array list to an array
		STreeNodeModelInterface[] bookNodeChildren = 
			new SAudioBookTreeNodeAdapter[bookChildrenArrayList.size()];
		for (int n = 0; n < bookChildrenArrayList.size(); n++) {
			bookNodeChildren[n] = bookChildrenArrayList.get(n);
		}
		
		if (bookNodeChildren.length == 0) {
			// This is spoken each time the listing is rebuilt and comes out empty. The node cache
			// keeps it from repeating until it is reset.
			TCTTSHub.speakAlways("No book detected");
		}
		
		// 4: Keep the cache
		fCacheNodePath = parentPath;
		fCacheNodeChildren = bookNodeChildren;
		
		return bookNodeChildren;
	}
	
	/**
	 * Probe a directory for Daisy books or an audio book.
	 * @param parentFile the parent file
	 * @return list of book nodes, or null if none was found or an error occurred
	 */
	private List<STreeNodeModelInterface> probBookNodeChildren(File parentFile) {
		// 1: Get all the children of the file
		File[] fileChildren = parentFile.listFiles();
		if (fileChildren == null) {
			return null;
		}
		
		// 2: Iterate thru the file children until a book is found
		List<STreeNodeModelInterface> bookChildrenArrayList = 
			new ArrayList<STreeNodeModelInterface>();
		for (int n = 0; n < fileChildren.length; n++) {
			// Check for a Multibook
			if (fileChildren[n].getName().toLowerCase().matches("discinfo.html")) {
				try {
					String infoSourcePath = fileChildren[n].getPath();
					addDaisyMultiBookNodes(bookChildrenArrayList, infoSourcePath);
				} catch (Exception ex) {
					TCTTSHub.speakAlways("Daisy book in " + parentFile.getName() +
							" folder contains error and therefore not included in the library");
					// Any failure drops the whole directory. The null result makes the caller list
					// it as a plain directory node instead.
					return null;
				}
			} else if (fileChildren[n].getName().toLowerCase().matches("ncc.html")) {
				try {
					String bookPath = fileChildren[n].getPath();
					addDaisyBookNode(bookChildrenArrayList, bookPath);
				} catch (Exception ex) {
					TCTTSHub.speakAlways("Daisy book in " + parentFile.getName() +
							" folder contains error and therefore not included in the library");
					return null;
				}
			}
			// Probing stops at the first file that yields a book. If a directory holds both
			// discinfo.html and ncc.html, whichever listFiles returns first wins, and that order
			// is not fixed.
			if (bookChildrenArrayList.size() > 0) {
				break;
			}
		}
		
		// 3: Books not found, check for an audioBook
		if (bookChildrenArrayList.size() == 0) {
			// The audio book check runs only when no Daisy book was found, so a directory never
			// yields both kinds.
			try {
				addAudioBookNode(bookChildrenArrayList, parentFile.getPath());
			} catch (Exception ex) {
				TCTTSHub.speakAlways("Audio book in " + parentFile.getName() +
						" folder contains error and therefore not included in the library");
				return null;
			}
		}
		
		// 4: Check that any node was added
		if (bookChildrenArrayList.size() == 0) {
			// A null result tells getBookNodeChildren to add a plain directory node for this
			// folder.
			return null;
		}
		
		return bookChildrenArrayList;
	}
	
	/**
	 * Add book node.
	 * @param bookChildrenArrayList the book node list to feed
	 * @param bookPath path of the ncc.html
	 * @throws STreeException
	 */
	private void addDaisyBookNode(
			List<STreeNodeModelInterface> bookChildrenArrayList,
			String bookPath
			)
	throws STreeException {
		// Get the book name if it exists
		String bookName = getBookName(bookPath);

		// The title serves as both id and name. getIndexOfChild matches on id, so two books with
		// the same title resolve to the first one. A missing title gives a null id and name.
		bookChildrenArrayList.add(
				new SAudioBookTreeNodeAdapter(
						this,
						bookName,
						bookName,
						"daisy book",
						bookPath));
	}
	
	/**
	 * Add daisy book nodes from a discInfo.html source.
	 * @param bookChildrenArrayList the book node list to feed
	 * @param infoSourcePath
	 * @throws STreeException
	 */
	private String addDaisyMultiBookNodes(
			List<STreeNodeModelInterface> bookChildrenArrayList,
			String infoSourcePath
			)
	throws STreeException {
		// 1: Create a XML document
		Document document = null;
		
		// 2: Load the file into and string
		String fileContent = null;
		try {
			// Verify file existence
			if (!(new File(infoSourcePath).exists())) {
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
				// Absolute hrefs are skipped. A relative href loses a leading "./" and is resolved
				// against the folder of discinfo.html, so "./b1/ncc.html" under /lib/disc becomes
				// /lib/disc/b1/ncc.html. Links to missing files are skipped without error.
				if (!(new File(bookPath)).isAbsolute()) {
					bookPath = bookPath.replaceAll("^\\.\\/", "");
					bookPath = new File(parentDirectory, bookPath).getPath();
					
					if (new File(bookPath).exists()) {
						addDaisyBookNode(bookChildrenArrayList, bookPath);
					}
				}
			} 
		} catch (ExceptionWrapper ex) {
			throw new STreeException(ex.toString());
		}
		
		return null;
	}
	
	/**
	 * Add Audio book node.
	 * @param bookChildrenArrayList the book node list to feed
	 * @param directoryPath directory path of the audio book.
	 */
	private void addAudioBookNode(
			List<STreeNodeModelInterface> bookChildrenArrayList,
			String directoryPath) {

		// Verify that music files are supported
		if (!isAudioFilesSupported(directoryPath)) {
			return;
		}
		
		// Create the book node
		String bookIdentifier = new File(directoryPath).getName();
		STreeNodeModelInterface bookNode = new SAudioBookTreeNodeAdapter(
				this,
				bookIdentifier,
				bookIdentifier,
				"audio",
				directoryPath + "marker.audioBook");
				
		// Add metadata to the book
		bookNode.setAttribute("mediaTypeIdentifier", "books#playlist#files#");
		bookChildrenArrayList.add(bookNode);
	}
	
	/**
	 * Verify that at least one of the supported audio files exists in the directory.
	 * @param directoryPath directory to verify.
	 * @return true if there is an audio file otherwise false.
	 */
	private boolean isAudioFilesSupported(String directoryPath) {
		if (directoryPath == null) {
			return false;
		}
		
		// Verify directory
		File directoryFile = new File(directoryPath);
		if (!directoryFile.isDirectory()) {
			return false;
		}
		
		// Get combined player service
		SGarneVikServiceInterface garneVikService =
			SValnoZaService.getInstance().getGarneVikService();
		
		// Verify the content 
		File[] childrenFile = directoryFile.listFiles();
		// Returns on the first regular file the service accepts. Subdirectories are not searched.
		// The static fBundleConfig from setBundleConfig is passed through unchanged.
		for (int i = 0; i < childrenFile.length; i++) {
			if (childrenFile[i].isFile()) {
				String trackPath = childrenFile[i].getPath();
				if (garneVikService.isAudioFormatSupported(fBundleConfig, trackPath)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Gets daisy book name from ncc.html header []
	 * @param bookPath book path
	 * @return book name
	 * @throws STreeException
	 */ 
	private String getBookName(String bookPath)
	throws STreeException {
		// 1: Extract the title element
		try (InputStream inputStream = new FileInputStream(bookPath)) {
			// Tidy parses HTML that need not be well-formed XML. Quiet mode and hidden warnings
			// keep its diagnostics out of the output.
			Tidy tidy = new Tidy();
			tidy.setQuiet(true);
		    tidy.setShowWarnings(false);
		    Document document = tidy.parseDOM(inputStream, null);
	
			Node title = XMLUtils.extractNode(document, "//title");
			if (title == null) {
				return null;
			}
			String bookName = XMLUtils.getNodeText(title);
			if (bookName != null) {
				bookName = bookName.trim();
			}
			
			return bookName;
		} catch (Exception ex) {
			// Every parse or I/O failure becomes an STreeException. The probing code then treats
			// the whole folder as having no book.
			throw new STreeException(ex.toString());
		}
	}
}
