package epubReader.book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements a book item. It stores all relevant
 * elements of a book, for instance authors, publisher, title, ... as well as the
 * contents of each section of the book (that is the HTML stuff).
 */
public class Book {

	/**
	 * List of the table of contents.
	 * List should look like follows:
	 * "\Aubr\f1...\tocpagef1.xhtml:::\Aubr\f2...\tocpagef2.xhtml"
	 * Each entry is separated by 3 colons and each sublevel by 2 colons.
	 */
	private List<String> fTableOfContentList = new ArrayList<String>();

	/**
	 * Contains all authors of the book
	 */
	private List<String> fAuthorList = new ArrayList<String>();

	/**
	 * Stores all compositeFileNames of the book (without metafiles like toc.ncx ...)
	 */
	private List<String> fContentCompositeNameList = new ArrayList<String>();

	/**
	 * Contains the file name -&gt; file data pairs of the book's content files
	 */
	private Map<String, String> fContentDataMap = new HashMap<String, String>();
	
	/**
	 * Contains the key -&gt; value (sequenceNo(integer), id) pair of the page break map, as defined in the
	 * toc.ncx file
	 */
	private Map<String, String> fPageMap;

	/**
	 * The book's publisher
	 */
	private String fPublisher = "";

	/**
	 * The book's rights
	 */
	private String fRights = "";

	/**
	 * The book's language
	 */
	private String fLanguage = "";

	/**
	 * The book's subjects
	 */
	private List<String> fSubjectList = new ArrayList<String>();

	/**
	 * Stores the paths of all css files
	 */
	private List<String> fCssFilePathList = new ArrayList<String>();

	/**
	 * Stores the data of all css files as a list... The data is in the same order
	 * as the paths are stored in the cssFilePathList --> index might be used to
	 * get the data of the corresponding path
	 */
	private List<String> fCssFileDataList = new ArrayList<String>();

	/**
	 * The book's original source
	 */
	private String fSource = "";

	/**
	 * The book title
	 */
	private String fTitle = "";

	/**
	 * Returns the table of content list, which should be returned as follows:
	 * \Aubr\f1...\tocpagef1.xhtml:::\Aubr\f2...\tocpagef2.xhtml
	 * Each entry is separated by 3 colons and each sublevel by 2 colons.
	 * @return The list of the table of contents.
	 */
	public List<String> getTableOfContentList() {
		// Returns the stored list itself, not a copy. The readers add to the lists they get from
		// these getters, so changes made through this list are visible in the book.
		return fTableOfContentList;
	}

	/**
	 * Sets the table of contents of the book
	 * @param tableOfContents Table of content list, should be returned as follows:
	 * \Aubr\f1...\tocpagef1.xhtml:::\Aubr\f2...\tocpagef2.xhtml
	 * Each entry is separated by 3 colons and each sublevel by 2 colons.
	 */
	public void setTableOfContentList(List<String> tableOfContents) {
		// Keeps the caller's list as given, with no null check. Later changes the caller makes to
		// that list show up here.
		this.fTableOfContentList = tableOfContents;
	}

	/**
	 * Returns all authors of the book as String list
	 * @return book authors
	 */
	public List<String> getAuthorList(){
		return fAuthorList;
	}

	/**
	 * Sets the authors of the book
	 * @param authors Authors of the book
	 */
	public void setAuthorList(List<String> authors) {
		this.fAuthorList = authors;
	}

	public List<String> getContentCompositeNameList() {
		return fContentCompositeNameList;
	}

	public void setContentCompositeNameList(List<String> contentCompositeNameList) {
		// The readers use these names to pick content entries from the archive. A name may end in
		// a "#fragment" part, which they strip before matching.
		fContentCompositeNameList = contentCompositeNameList;
	}

	/**
	 * Returns the content map
	 * @return Map of content file names to their data
	 */
	public Map<String, String> getContentDataMap() {
		// Starts empty. The readers replace it only when at least one content name matched an
		// archive entry, so an empty map means nothing matched.
		return fContentDataMap;
	}

	/**
	 * Returns the page map, which contains the key -&gt; value (sequenceNo, id) pair, as defined in the toc.ncx file
	 * @return Page map
	 */
	public Map<String, String> getPageMap() {
		// Unlike the other collections, this field has no initial value. It returns null until
		// setPageMap is called, so callers must handle null.
		return fPageMap;
	}
	
	/**
	 * Returns the publisher of the book
	 * @return the book's publisher
	 */
	public String getPublisher() {
		return fPublisher;
	}

	/**
	 * Returns the rights of the book
	 * @return the book's rights
	 */
	public String getRights() {
		return fRights;
	}

	/**
	 * Returns the language of the book
	 * @return the book's language
	 */
	public String getLanguage() {
		return fLanguage;
	}
	
	/**
	 * Returns the subjects of the book
	 * @return the book's subjects
	 */
	public List<String> getSubjectList() {
		return fSubjectList;
	}

	/**
	 * Returns the source of the book
	 * @return the book's source
	 */
	public String getSource() {
		return fSource;
	}

	/**
	 * Sets the content map of the book
	 * @param contentDataMap Content map of the book
	 */
	public void setContentDataMap(Map<String, String> contentDataMap) {
		this.fContentDataMap = contentDataMap;
	}

	/**
	 * Sets the page map of the book
	 * @param pageMap Page map of the book
	 */
	public void setPageMap(Map<String, String> pageMap) {
		this.fPageMap = pageMap;
	}

	/**
	 * Sets the publisher of the book
	 * @param publisher Publisher of the book
	 */
	public void setPublisher(String publisher) {
		// The string fields start as "" rather than null. These setters accept null, and then the
		// getters return null.
		this.fPublisher = publisher;
	}

	/**
	 * Sets the rights of the book
	 * @param rights Rights of the book
	 */
	public void setRights(String rights) {
		this.fRights = rights;
	}

	/**
	 * Sets the language of the book
	 * @param language Language of the book
	 */
	public void setLanguage(String language) {
		this.fLanguage = language;
	}

	/**
	 * Sets the subjects of the book
	 * @param subjects Subjects of the book
	 */
	public void setSubjectList(List<String> subjects) {
		this.fSubjectList = subjects;
	}

	/**
	 * Sets the source of the book
	 * @param source Source of the book
	 */
	public void setSource(String source) {
		this.fSource = source;
	}

	/**
	 * Gets the title of the book
	 * @return the title of the book
	 */
	public String getTitle() {
		return fTitle;
	}

	/**
	 * Sets the title of the book
	 * @param title the title of the book
	 */
	public void setTitle(String title) {
		this.fTitle = title;
	}

	/**
	 * Gets the paths of all css files in this book
	 * @return List of all css file paths (absolute within the book archive)
	 */
	public List<String> getCssFilePathList() {
		// Paired by index with getCssFileDataList(): the path at index i belongs to the data at
		// index i. The readers add a path and its data in the same step.
		return fCssFilePathList;
	}

	/**
	 * Returns a list of the stylesheet files within the book. The order of the
	 * list is the same as the order of the path list. This way, the css file
	 * path could be found, by searching the path list and then using the
	 * same index on the data list to get the corresponding css file data
	 * @return List of css file data
	 */
	public List<String> getCssFileDataList() {
		return fCssFileDataList;
	}

	/**
	 * Sets the list of css file paths
	 * @param cssFilePath List of all css file paths of the book
	 */
	public void setCssFilePathList(List<String> cssFilePath) {
		// Replacing only one of the two css lists breaks the index pairing. Set both together,
		// with equal length and the same order.
		this.fCssFilePathList = cssFilePath;
	}

	/**
	 * Sets the css file data
	 * @param cssFileData List of all css file data of the book
	 */
	public void setCssFileDataList(List<String> cssFileData) {
		this.fCssFileDataList = cssFileData;
	}
}
