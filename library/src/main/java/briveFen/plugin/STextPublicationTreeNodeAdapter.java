/*
 * Presents a directory as a tree of publications, where a directory node lists its subdirectories
 * plus its .txt and .epub files, sorted by name without regard to case. Each adapter is either
 * file-backed (built from a File and an optional FileListFilter) or a publication node that holds
 * a parent, id, name, type and path and never has children. getChild, getChildCount and
 * getIndexOfChild share a static two-level cache: the raw listing keyed by directory path, then
 * the sorted node array for that path. Repeated calls for one directory therefore reuse the same
 * array, which keeps indices consistent between calls. The Daisy helpers turn an ncc.html or
 * discinfo.html file into publication nodes named after the HTML title.
 */
package briveFen.plugin;

import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.ExceptionWrapper;
import core.utilities.FileListFilter;
import core.utilities.XMLUtils;

import extra.model.tree.STreeException;
import extra.model.tree.STreeNodeModelInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.tidy.Tidy;

import selbeMex.hub.TCTTSHub;

/**
 * Tree node adapter that lists the publication files found in a directory.
 */
public class STextPublicationTreeNodeAdapter implements STreeNodeModelInterface {

    /**
     * Directory or file this node wraps; it stays null for publication nodes made by the
     * five-argument constructor.
     */
    private File fFile;

    /**
     * Optional listing filter; when null, File.listFiles is used. Every child and parent node
     * built from this one receives the same filter.
     */
    private FileListFilter fFileListFilter;

    /**
     * Orders nodes by their upper-cased "name" attribute, so "alpha.txt" and "Beta" compare as
     * "ALPHA.TXT" before "BETA". A pair whose attribute lookup throws STreeException is treated as
     * equal.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_COMPARATOR_SHOULD_BE_SERIALIZABLE", justification = "serializable Not required")
    private static class PublicationsComparator implements Comparator<STreeNodeModelInterface> {

        @Override
        public int compare(final STreeNodeModelInterface node1, final STreeNodeModelInterface node2) {
            try {
                final String publicationName1 = ((String) node1.getAttribute("name")).toUpperCase();
                if (publicationName1 == null) {
                    return 0;
                }
                final String publicationName2 = ((String) node2.getAttribute("name")).toUpperCase();
                if (publicationName2 == null) {
                    return 0;
                }
                return publicationName1.compareTo(publicationName2);
            } catch (final STreeException ex) {
            }
            return 0;
        }
    }

    /**
     * Path of the last directory listed; static, so one cache is shared by all instances and only
     * one directory is remembered at a time.
     */
    private static String fCachePath = "";

    /**
     * Listing for fCachePath, which can be null when File.listFiles could not read the directory.
     */
    private static File[] fCacheChildren = null;

    /**
     * Directory path that fCacheNodeChildren was built for; getPublicationNodeChildren checks it
     * before looking at the file list it is given.
     */
    private static String fCacheNodePath = "";

    private static STreeNodeModelInterface[] fCacheNodeChildren;

    /**
     * Shared by all instances and set only through setBundleConfig.
     */
    private static TCBundleConfig fBundleConfig;

    /**
     * Non-null only for publication nodes; it switches getChild, getChildCount, getIndexOfChild,
     * getParent and getAttribute to their publication branch.
     */
    private STreeNodeModelInterface fParentNode;

    private String fPublicationId;

    private String fPublicationName;

    private String fPublicationType;

    private String fPublicationPath;

    /**
     * Filled only through setAttribute and returned by getAttribute for publication nodes.
     */
    private String fMediaTypeIdentifier;

    /**
     * Created on the first sort and reused after that.
     */
    private static Comparator<STreeNodeModelInterface> fPublicationsComparator = null;

    public STextPublicationTreeNodeAdapter(final File file, final FileListFilter fileListFilter) {
        fFile = file;
        fFileListFilter = fileListFilter;
    }

    /**
     * Builds a publication node; fFile stays null, so getBaseNode returns null for it.
     */
    public STextPublicationTreeNodeAdapter(final STreeNodeModelInterface parentNode, final String publicationId,
            final String publicationName, final String publicationType, final String publicationPath) {
        fParentNode = parentNode;
        fPublicationId = publicationId;
        fPublicationName = publicationName;
        fPublicationType = publicationType;
        fPublicationPath = publicationPath;
    }

    /**
     * Clears only the cache keys and keeps the arrays, so the next lookup lists the directory and
     * rebuilds its nodes.
     */
    public static void resetCachePath() {
        fCachePath = "";
        fCacheNodePath = "";
    }

    /**
     * Also drops the cached arrays.
     */
    public static void resetCacheChildren() {
        fCachePath = "";
        fCacheNodePath = "";
        fCacheChildren = null;
        fCacheNodeChildren = null;
    }

    public static void setBundleConfig(final TCBundleConfig bundleConfig) {
        fBundleConfig = bundleConfig;
    }

    @Override
    public Object getBaseNode() {
        return fFile;
    }

    public STreeNodeModelInterface getParent() {
        if (fParentNode != null) {
            return fParentNode;
        }
        // A new adapter is built on every call, wrapping the parent directory with the same
        // filter.
        final File parentFile = fFile.getParentFile();
        return new STextPublicationTreeNodeAdapter(parentFile, fFileListFilter);
    }

    @Override
    public STreeNodeModelInterface addChild(final STreeNodeModelInterface child) {
        // Children come only from the file system, so nothing is added and null is returned.
        return null;
    }

    /**
     * Publication nodes, and directories whose listing is null or empty, return the node itself
     * instead of a child.
     */
    public Object getChild(final int index) {
        if (fParentNode != null) {
            return this;
        }
        File fileChildren[];
        // Reuses the listing when this directory was the last one listed, which avoids scanning
        // the disk on every tree call.
        if (fFile.getPath().equals(fCachePath)) {
            fileChildren = fCacheChildren;
        } else {
            if (fFileListFilter == null) {
                fileChildren = fFile.listFiles(); // get file childs
            } else {
                fileChildren = fFileListFilter.getFilteredChildren(fFile, true); // get
                                                                                 // filtered
                                                                                 // file
                                                                                 // childs
            }

            fCachePath = fFile.getPath();
            fCacheChildren = fileChildren;
        }
        if (fileChildren == null) {
            return this;
        }
        if (fileChildren.length == 0) {
            return this;
        }
        // The index refers to the sorted node array and not to the raw listing, because files that
        // are not publications are dropped. An index past its end throws
        // ArrayIndexOutOfBoundsException.
        return getPublicationNodeChildren(fileChildren, fFile.getPath())[index];
    }

    public int getChildCount() {
        if (fParentNode != null) {
            return 0;
        }
        File fileChildren[];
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
        if (fileChildren == null) {
            return 0;
        }
        // Counts after filtering; a listing of a.txt, b.pdf and one folder gives 2. An empty
        // listing still reaches getPublicationNodeChildren, which speaks "No publication
        // detected".
        return getPublicationNodeChildren(fileChildren, fFile.getPath()).length;
    }

    /**
     * Calls getChildCount, so even a leaf check lists the directory and fills both caches.
     */
    public boolean isLeaf() {
        if (getChildCount() == 0) {
            return true;
        }
        return false;
    }

    public int getIndexOfChild(final Object child) throws STreeException {
        if (fParentNode != null) {
            return -1;
        }
        File fileChildren[] = null;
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
        if (fileChildren == null) {
            return -1;
        }
        final STreeNodeModelInterface publicationNodeChildren[] = getPublicationNodeChildren(fileChildren,
                fFile.getPath());
        // The child must implement STreeNodeModelInterface. Nodes match by "id", which for file
        // nodes is the full path string.
        final STreeNodeModelInterface treeNode = (STreeNodeModelInterface) child;
        int result = -1;
        for (int i = 0; i < publicationNodeChildren.length; i++) {
            if (treeNode.getAttribute("id")
                    .equals(publicationNodeChildren[i].getAttribute("id"))) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Publication nodes answer id, publicationPath, name, type and mediaTypeIdentifier from their
     * fields.
     */
    @Override
    public Object getAttribute(final String attribute) {
        if (fParentNode != null) {
            if (attribute.equals("id")) {
                return fPublicationId;
            }
            if (attribute.equals("publicationPath")) {
                return fPublicationPath;
            }
            if (attribute.equals("name")) {
                return fPublicationName;
            }
            if (attribute.equals("type")) {
                return fPublicationType;
            }
            if (attribute.equals("mediaTypeIdentifier")) {
                return fMediaTypeIdentifier;
            }
        }
        // For file-backed nodes, "id" and "filePath" both return the full path, while "name"
        // returns only the last path element.
        if (attribute.equals("id")) {
            return fFile.toString();
        }
        if (attribute.equals("filePath")) {
            return fFile.toString();
        }
        if (attribute.equals("name")) {
            return fFile.getName();
        }
        if (attribute.equals("type")) {
            // Any path that is not a regular file reports "file directory", and this includes a
            // path that does not exist.
            if (fFile.isFile()) {
                return "file";
            }
            return "file directory";
        }
        return null;
    }

    /**
     * Parents are never stored this way: file nodes derive their parent from the path, and
     * publication nodes receive it in the constructor.
     */
    public void setParent(final STreeNodeModelInterface parent) {
    }

    @Override
    public void setAttribute(final String key, final Object value) {
        // Only mediaTypeIdentifier is stored; other keys are ignored.
        if (key.equals("mediaTypeIdentifier")) {
            fMediaTypeIdentifier = (String) value;
        }
    }

    /**
     * Builds the sorted node array for a directory listing and caches it under parentPath.
     */
    private STreeNodeModelInterface[] getPublicationNodeChildren(final File fileChildren[], final String parentPath) {
        // On a cache hit the stored array is returned and fileChildren is ignored.
        if (parentPath.equals(fCacheNodePath)) {
            return fCacheNodeChildren;
        }
        final List<STreeNodeModelInterface> publicationChildrenArrayList = new ArrayList<>();
        for (int n = 0; n < fileChildren.length; n++) {
            if (fileChildren[n].isDirectory()) {
                // probPublicationNodeChildren returns null, so each subdirectory becomes a plain
                // directory node.
                final List<STreeNodeModelInterface> treeNodeList = probPublicationNodeChildren(fileChildren[n]);
                if (treeNodeList != null) {
                    publicationChildrenArrayList.addAll(treeNodeList);
                } else {
                    publicationChildrenArrayList
                            .add(new STextPublicationTreeNodeAdapter(fileChildren[n], fFileListFilter));
                }
            } else {
                try {
                    // The extension check is case-insensitive, so "Notes.TXT" is kept. Files with
                    // any other extension are skipped.
                    if (fileChildren[n].getName().toLowerCase().endsWith(".txt")) {
                        publicationChildrenArrayList
                                .add(new STextPublicationTreeNodeAdapter(fileChildren[n], fFileListFilter));
                    }
                    else if (fileChildren[n].getName().toLowerCase().endsWith(".epub")) {
                        publicationChildrenArrayList
                                .add(new STextPublicationTreeNodeAdapter(fileChildren[n], fFileListFilter));
                    }
                } catch (final Exception e) {
                }
            }
        }

        if (fPublicationsComparator == null) {
            fPublicationsComparator = new PublicationsComparator();
        }
        Collections.sort(publicationChildrenArrayList, fPublicationsComparator);
        // The array has the concrete adapter type, which every element added above satisfies.
        final STreeNodeModelInterface publicationNodeChildren[] = new STextPublicationTreeNodeAdapter[publicationChildrenArrayList
                .size()];
        for (int n = 0; n < publicationChildrenArrayList.size(); n++) {
            publicationNodeChildren[n] = publicationChildrenArrayList.get(n);
        }
        if (publicationNodeChildren.length == 0) {
            // Spoken each time an empty result is rebuilt, and not when it comes from the cache.
            TCTTSHub.speakAlways("No publication detected");
        }
        fCacheNodePath = parentPath;
        fCacheNodeChildren = publicationNodeChildren;
        return publicationNodeChildren;
    }

    // Always null, so every directory is listed as a plain directory node.
    private List<STreeNodeModelInterface> probPublicationNodeChildren(final File parentFile) {
        return null;
    }

    /**
     * Looks in one directory for discinfo.html, which describes several books, or ncc.html, which
     * describes one book. It returns the nodes built from the first such file, or null if none is
     * found or parsing fails.
     */
    private List<STreeNodeModelInterface> originalProbPublicationNodeChildren(final File parentFile) {
        final File fileChildren[] = parentFile.listFiles();
        final List<STreeNodeModelInterface> publicationChildrenArrayList = new ArrayList<>();
        for (int n = 0; n < fileChildren.length; n++) {
            if (fileChildren[n].getName().toLowerCase().matches("discinfo.html")) {
                try {
                    final String infoSourcePath = fileChildren[n].getPath();
                    addDaisyMultiBookNodes(publicationChildrenArrayList, infoSourcePath);
                } catch (final Exception ex) {
                    // A broken book is announced aloud, and the null result makes the caller fall
                    // back to a plain directory node.
                    TCTTSHub.speakAlways("Daisy book in " + parentFile.getName()
                            + " folder contains error and therefore not included in the library");
                    return null;
                }
            }
            else
                if (fileChildren[n].getName().toLowerCase().matches("ncc.html")) {
                    try {
                        final String bookPath = fileChildren[n].getPath();
                        addDaisyBookNode(publicationChildrenArrayList, bookPath);
                    } catch (final Exception ex) {
                        TCTTSHub.speakAlways("Daisy book in " + parentFile.getName()
                                + " folder contains error and therefore not included in the library");
                        return null;
                    }
                }
            // Stops scanning once one file has produced nodes.
            if (publicationChildrenArrayList.size() > 0) {
                break;
            }
        }
        if (publicationChildrenArrayList.size() == 0) {
            return null;
        }
        return publicationChildrenArrayList;
    }

    /**
     * The HTML title becomes both the id and the name; the type is "daisy book" and the path is
     * the ncc file.
     */
    private void addDaisyBookNode(final List<STreeNodeModelInterface> bookChildrenArrayList, final String bookPath)
            throws STreeException {
        final String bookName = getPublicationName(bookPath);
        bookChildrenArrayList.add(new STextPublicationTreeNodeAdapter(this, bookName, bookName, "daisy book", bookPath));
    }

    private String addDaisyMultiBookNodes(final List<STreeNodeModelInterface> bookChildrenArrayList,
            final String infoSourcePath) throws STreeException {
        Document document = null;
        String string = null;
        try {
            if (!new File(infoSourcePath).exists()) {
                throw new STreeException("Book directory not found!");
            }
            string = DirFileUtilities.fileToString(infoSourcePath);
        } catch (final IOException ex) {
            throw new STreeException(ex.toString());
        }
        // Removes DOCTYPE declarations before the text is parsed as XML.
        string = string.replaceAll("<\\![ ]*DOCTYPE[^>]+>", "");
        try {
            document = XMLUtils.parseXMLString(string); // put the string into
                                                        // XML document
        } catch (final ExceptionWrapper ex) {
            throw new STreeException(ex.toString());
        }
        try {
            // Each <a> element's href names a book file.
            final NodeList nodeList = XMLUtils.extractNodes(document, "//a");
            for (int n = 0; n < nodeList.getLength(); n++) {
                String bookPath = XMLUtils.getAttributeValue(nodeList.item(n), "href");
                final String parentDirectory = new File(infoSourcePath).getParent();
                // Absolute hrefs are skipped. A relative href such as "./b1/ncc.html" under
                // /lib/d/discinfo.html resolves to /lib/d/b1/ncc.html and is added only if that
                // file exists.
                if (!new File(bookPath).isAbsolute()) {
                    bookPath = bookPath.replaceAll("^\\.\\/", "");
                    bookPath = new File(parentDirectory, bookPath).getPath();
                    if (new File(bookPath).exists()) {
                        addDaisyBookNode(bookChildrenArrayList, bookPath);
                    }
                }
            }
        } catch (final ExceptionWrapper ex) {
            throw new STreeException(ex.toString());
        }
        // Results are returned through bookChildrenArrayList; the return value is always null.
        return null;
    }

    /**
     * Parses the book file with JTidy, which accepts HTML that is not well-formed XML, and returns
     * the trimmed text of the first title element.
     */
    private String getPublicationName(final String bookPath) throws STreeException {
        try {
            final Tidy tidy = new Tidy();
            tidy.setQuiet(true);
            tidy.setShowWarnings(false);
            final Document document;
            try (InputStream inputStream = new FileInputStream(bookPath)) {
                document = tidy.parseDOM(inputStream, null);
            }
            final Node title = XMLUtils.extractNode(document, "//title");
            if (title != null) {
                String bookName = XMLUtils.getNodeText(title);
                if (bookName != null) {
                    bookName = bookName.trim();
                }
                return bookName;
            }
        } catch (final Exception ex) {
            // Any failure, whether reading the file or parsing it, is rethrown as STreeException.
            throw new STreeException(ex.toString());
        }
        // Null when the document has no title element.
        return null;
    }
}
