package briveFen.plugin;

import core.support.TCBundleConfig;
import core.support.TCVersion;
import core.support.TCVersionException;
import core.utilities.DirFileUtilities;

import extra.model.tree.SBaseTreeModel;
import extra.model.tree.SStandardTreeNodeAdapter;
import extra.model.tree.SStandardTreeUtilities;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import main.sit.tasks.app.SApplicationIdentities;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.support.SIndirectProperty;
import main.support.SPropertiesWithVariables;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The tree structure model for the Library.
 */
public class SStandardLibraryTreeAdapter extends SBaseTreeModel implements STreeModelInterface
{
    private Log log = LogFactory.getLog( SStandardLibraryTreeAdapter.class);
    /**
     * Used without an extension; ".txt" names the user copy and ".template" the application
     * template.
     */
    private static final String LIBRARY_MEDIA_ORDER_FILE_NAME= "media_order";



    private String fAppSettingsBaseDirectory;
    private String fAppSettingsMediaDirectory;
    private String fSysAppSettingsBaseDirectory;
    private String fSysAppSettingsMediaDirectory;
    private String fUserSettingsBaseDirectory;
    private String fUserSettingsMediaDirectory;


    private SStandardTreeUtilities fUtilities;



    /**
     *
     * Constructor for a library tree model.
     *
     * @param rootDirectory
     *            Single media to load, or null or "allRoots" to load all media of the application task
     */
    public SStandardLibraryTreeAdapter( TCBundleConfig bundleConfig, String rootDirectory) throws STreeException
    {
        fAppSettingsBaseDirectory= (String)bundleConfig.getTempProperty( "appSettingsBaseDirectory");
        fSysAppSettingsBaseDirectory= (String)bundleConfig.getTempProperty( "sysAppSettingsBaseDirectory");
        fUserSettingsBaseDirectory= (String)bundleConfig.getTempProperty( "userSettingsBaseDirectory");

        // The user copy lives directly in _General. The application template and the system
        // version markers live in _General/config.
        fAppSettingsMediaDirectory= fAppSettingsBaseDirectory + "/_General/config";
        fSysAppSettingsMediaDirectory= fSysAppSettingsBaseDirectory + "/_General/config";
        fUserSettingsMediaDirectory= fUserSettingsBaseDirectory + "/_General";

        fUtilities= new SStandardTreeUtilities();

        fRoot= new SStandardTreeNodeAdapter( fUtilities.getUniqueID(), "name", "library", "root");

        // Null or "allRoots" loads every media named in the order file, while any other value
        // loads just that one media without upgrade handling.
        if ( (rootDirectory != null) && !rootDirectory.equals( "allRoots"))
            mediaToTree( rootDirectory, false);
        else
            applicationTaskMediaToTree();
    }


    /**
     * Writes all media properties to the tree in the order given by the media_order.txt of the configuration directory._media
     *
     * @throws STreeException
     * 	Any error from parsing the file name and mount point, or any error of the tree Adapter
     */
    public void applicationTaskMediaToTree() throws STreeException
    {
        File textMediaOrderFile= new File( fUserSettingsMediaDirectory + "/" + LIBRARY_MEDIA_ORDER_FILE_NAME + ".txt");

        boolean upgrade= false;

        TCVersion version= TCVersion.getInstance();
        if ( version != null)
        {
            try
            {
                // The version check and marker use this directory, so it must exist first.
                File sysAppSettingsMediaDirectoryFile= new File( fSysAppSettingsMediaDirectory);
                if ( !sysAppSettingsMediaDirectoryFile.exists())
                {
                    if ( !sysAppSettingsMediaDirectoryFile.mkdirs())
                    {
                        log.error( "Can not mkdirs: " + sysAppSettingsMediaDirectoryFile.toString());
                        // Leaves the tree holding only the root; no media are loaded.
                        return;
                    }
                }

                // re-write the library order text file from the template file
                if ( version.isUpgradeRequired( "3.2.16", fSysAppSettingsMediaDirectory))
                {
                    upgrade= true;

                    // The old file is deleted before the marker is written. A failed delete throws
                    // without marking, so the upgrade is tried again on the next load.
                    if ( textMediaOrderFile.exists())
                    {
                        if ( !textMediaOrderFile.delete())
                            throw new STreeException( "Can't delete old library order text file");

                        version.markUpgrade( fSysAppSettingsMediaDirectory);
                    }
                    else
                        version.markUpgrade( fSysAppSettingsMediaDirectory);
                }
            }
            catch ( TCVersionException e){throw new STreeException( e.toString());}
        }


        // create the text file from the template file (only done once for each user)
        try
        {
            // The template is copied only when the user file is absent, so user edits survive
            // until an upgrade deletes the file.
            if ( !textMediaOrderFile.exists())
            {
                File templateMediaOrderFile= new File( fAppSettingsMediaDirectory + "/" + LIBRARY_MEDIA_ORDER_FILE_NAME + ".template");

                if ( !DirFileUtilities.mkdirsParent( textMediaOrderFile))
                    throw new STreeException( "Can not mkdirs parent: " + textMediaOrderFile.toString());

                DirFileUtilities.copyFile( templateMediaOrderFile, textMediaOrderFile);
            }
        }
        catch ( Exception e){throw new STreeException( "Error copying media order template file!\n" + e);}


        // read the actual contents of the file
        String mediaOrderText= null;
        try { mediaOrderText= DirFileUtilities.fileToString( fUserSettingsMediaDirectory + "/" + LIBRARY_MEDIA_ORDER_FILE_NAME + ".txt");}
        catch ( IOException e){throw new STreeException( "Library media order file not found!");}
        // Null or whitespace-only content is rejected the same way.
        if ( mediaOrderText == null)
            throw new STreeException( "Library media order file does not contain data!");
        mediaOrderText= mediaOrderText.trim();
        if ( mediaOrderText.equals( ""))
            throw new STreeException( "Library media order file does not contain data!");

        // split into different media names
        String[] media= mediaOrderText.split( "\n[\n]*");

        String applicationTaskName;
        for ( int i= 0; i < media.length; i++)
        {
            applicationTaskName= SApplicationParametersTransfer.getApplicationTaskName();
            applicationTaskName= SApplicationIdentities.nameAddUnderline( applicationTaskName);
            // Substring match: a media is loaded only when its name appears inside the underlined
            // application task name.
            if ( !applicationTaskName.contains( media[i]))
                continue;

            mediaToTree( media[i], upgrade);
        }
    }

    /**
     * Reads a single file from the disk and writes this content to the tree.
     *
     * @params media
     * 	The name of the media configuration folder, i.e. the starting identity of the configuration file name and mount point
     *
     * @throws STreeException
     * 	Any error from parsing the file name and mount point, or any error of the tree Adapter
     */
    private void mediaToTree( String media, boolean upgrade) throws STreeException
    {
        media= media.trim();

        // Lines starting with "#" or "*" are skipped as disabled entries.
        if ( media.startsWith( "#"))
            return;

        if ( media.startsWith( "*"))
            return;


        Properties structureProperties= null;

        // assemble the name of the structured tree file
        String treePath= fAppSettingsBaseDirectory + "/" + media + "/config/tree.properties";
        File treeFile= new File( treePath);
        // One listed media without a tree.properties aborts the whole load.
        if ( !treeFile.exists())
            throw new STreeException( "Error in mediaToTree method: treePath not found: " + treePath);

        // try to read from disk
        FileInputStream inputStream= null;
        try
        {
            inputStream= new FileInputStream( treePath);
            structureProperties= new SPropertiesWithVariables().load( inputStream);
        }
        catch ( FileNotFoundException e){throw new STreeException( e.toString());}
        catch ( IOException e){throw new STreeException( e.toString());}
        finally
        {
            // A close failure is ignored because the properties are already read.
            try { if ( inputStream != null) inputStream.close();}
            catch ( IOException e){}
        }

        // Write the content to the tree.
        singleFileToTree( structureProperties, upgrade);
    }

    /**
     * Writes the content of a properties data structure to a single tree. The data structure is given by a set of three single attributes
     * that describe one single node.
     *
     * @params structure
     * 	The properties data structure that has to contain all node attributes
     *
     * @throws STreeException
     * 	Any error from parsing the file name and mount point, or any error of the tree Adapter
     */
    private void singleFileToTree( Properties structure, boolean upgrade) throws STreeException
    {
        /*
         * Assumes that the node attribute strings are in a continues sequence without
         * action. The browsing sequence stops when the first node line is not constructed
         * correctly.
         */
        for ( int i= 1; i <= 25; i++)
        {
            // process node path (required)
            String nodePath= structure.getProperty( "node.path." + String.valueOf( i));
            if ( nodePath == null) return;
            nodePath= nodePath.trim();
            if ( nodePath.equals( "")) return;


            // check for node type (required). Linked directory of the tool tag.
            String nodeType= structure.getProperty( "node.type." + String.valueOf( i));
            // A missing type skips only this index. A missing or empty path or directory, or an
            // empty type, ends the scan of the whole file.
            if ( nodeType == null) continue;
            nodeType= nodeType.trim();
            if ( nodeType.equals( "")) return;


            // process node identifier (optional). Code for conditional linked directory
            String nodeIdentifier= structure.getProperty( "node.identifier." + String.valueOf( i));
            if ( nodeIdentifier != null) nodeIdentifier= nodeIdentifier.trim();


            // process directory name (required). Node directory is usually one single directory or a directory path.
            String nodeDirectory= structure.getProperty( "node.directory." + String.valueOf( i));
            if ( nodeDirectory == null) return;
            nodeDirectory= nodeDirectory.trim();
            if ( nodeDirectory.equals( "")) return;


            // The " locations" suffix selects link-file expansion. It is removed again before the
            // nodes are typed.
            if ( nodeType.endsWith( " locations"))
                createConditionalMultiLocationNodes( nodePath, nodeType, nodeDirectory, nodeIdentifier, upgrade);
            else
                createSingleNode( nodePath, nodeType, nodeDirectory, upgrade);
        }
    }

    //==========================================================================
    // A single node is created with conditional initialization if necessary
    //==========================================================================

    private void createSingleNode( String nodePath, String nodeType, String nodeDirectory, boolean upgrade) throws STreeException
    {
        // create node for tree
        STreeNodeModelInterface node= fUtilities.createFindUniqueSectionNode( fRoot, nodePath);

        // write the type of the node to the node
        node.setAttribute( "type", nodeType);


        // Create the directory of the node path if necessary in order to display a status.
        if ( nodeDirectory.startsWith( "***"))
        {
            // Must run before the indirect lookup so the target file exists when it is resolved.
            conditionalInitializeConfiguration( nodeDirectory, fAppSettingsBaseDirectory, fSysAppSettingsBaseDirectory, upgrade);

            nodeDirectory= SIndirectProperty.getProperty( nodeDirectory, fSysAppSettingsBaseDirectory);
            // The node keeps only its type attribute and gets no E_directory.
            if ( nodeDirectory == null)
                return;


            // don't test or create directory if the file location is in a net
            if ( !nodeDirectory.toLowerCase().startsWith( "http://"))
            {
                File file= new File( nodeDirectory);
                File directory; // test for file path with a file extension
                // A trailing dot plus 2 to 4 letters or digits marks a file. For "data/list.txt"
                // only "data" is created.
                if ( nodeDirectory.matches( ".+\\.[a-zA-Z0-9]{2,4}$"))
                    directory= new File( file.getParent());
                else
                    directory= file;

                // assert that the relative or absolute module directory exists, if not create one
                if ( !directory.exists())
                {
                    if ( !directory.mkdirs()) // create all missing directories in path
                    {
                        log.error( "Can not mkdirs: " + directory.toString());
                        return;
                    }
                }
            }
        }


        // Example: "file:lib/x" becomes "<appBase>/lib/x", while "./lib/x" stays relative to the
        // working directory. URLs count as absolute and are left as they are.
        nodeDirectory= nodeDirectory.replaceAll( "^file:", "");
        if ( !isAbsolutePath( nodeDirectory) && !nodeDirectory.startsWith( "."))
            nodeDirectory= fAppSettingsBaseDirectory + "/" + nodeDirectory;

        // write the directory, or path to the directory to the node
        node.setAttribute( "E_directory", nodeDirectory);
    }

    private void createConditionalMultiLocationNodes( String nodePath, String nodeType, String nodeDirectory, String nodeIdentifier, boolean upgrade)
        throws STreeException
    {
        // Without an identifier no link files can be matched, so the entry adds no node.
        if ( nodeIdentifier == null) return;

        // The greedy pattern keeps everything before the last slash of a path that starts with
        // "/", so "/Tools/My Links" gives "/Tools", then "/Tools" becomes the user folder
        // "<userBase>/Tools". A path without a leading slash or a second segment is kept whole. No
        // separator is added because the kept part already starts with "/".
        String mediaDirectoryName= nodePath.replaceAll( "^(/.+)/.+$", "$1");
        mediaDirectoryName= mediaDirectoryName.replaceAll( " ", "_");
        String userSettingsMediaDirectory= fUserSettingsBaseDirectory + mediaDirectoryName;
        File userSettingsMediaDirectoryFile= new File( userSettingsMediaDirectory);

        if ( !userSettingsMediaDirectoryFile.exists())
        {
            if ( !userSettingsMediaDirectoryFile.mkdirs())
            {
                log.error( "Can't create folder:\n" + userSettingsMediaDirectory);
                return;
            }
        }

        File[] fileArray= userSettingsMediaDirectoryFile.listFiles();

        int validLinkFileCount= getValidLinkFileCount( fileArray, nodeIdentifier);

        // Child nodes and a single linked node get the base type without the suffix.
        nodeType= nodeType.replaceAll( " locations$", "");

        // With no link files the configured directory is used. With one link file its content
        // replaces that directory. With several, a "directory" parent is created plus one child
        // per link file.
        if ( validLinkFileCount == 0)
            createSingleNode( nodePath, nodeType, nodeDirectory, upgrade);
        else if ( validLinkFileCount == 1)
        {
            String fileName;
            int n;
            for ( n= 0; n < fileArray.length; n++)
            {
                fileName= fileArray[n].getName();
                if ( fileName.startsWith( nodeIdentifier)) break;
            }
            // Guard for the case where no listed entry carries the identifier; no node is created
            // then.
            if ( n >= fileArray.length) return;

            nodeDirectory= getLinkedDirectory( fileArray[n]);
            if ( nodeDirectory == null) return;

            createSingleNode( nodePath, nodeType, nodeDirectory, upgrade);
        }
        else
        {
            String fileName;
            // The parent node points at the configured default directory, and the linked entries
            // hang below it.
            createSingleNode( nodePath, "directory", nodeDirectory, upgrade);

            File directoryFile;
            String childNodePath;
            for ( int n= 0; n < fileArray.length; n++)
            {
                fileName= fileArray[n].getName();
                if ( !fileName.startsWith( nodeIdentifier)) continue;

                nodeDirectory= getLinkedDirectory( fileArray[n]);
                if ( nodeDirectory == null) continue;

                directoryFile= new File( nodeDirectory);
                // Child links whose target does not exist are skipped. The single-link case above
                // adds its target without this check.
                if ( !directoryFile.exists()) continue;

                childNodePath= fileArray[n].getName();
                // The identifier and its following underscore are stripped before underscores
                // become spaces, so with identifier "ID" the file "ID_Foo_Bar.txt" becomes the
                // child "<nodePath>/Foo Bar".
                childNodePath= nodePath + "/" + childNodePath.replaceAll( "^" + nodeIdentifier + "_", "");
                childNodePath= childNodePath.replaceAll( "\\.txt$", "");
                childNodePath= childNodePath.replaceAll( "_", " ");

                createSingleNode( childNodePath, nodeType, nodeDirectory, upgrade);
            }
        }
    }

    private int getValidLinkFileCount( File[] listFiles, String identifier)
    {
        int validLinkFileCount= 0;
        String fileName;

        for ( int n= 0; n < listFiles.length; n++)
        {
            // Directories are not counted as link files.
            if ( listFiles[n].isDirectory()) continue;

            fileName= listFiles[n].getName();
            if ( fileName.startsWith( identifier)) validLinkFileCount++;
        }

        return validLinkFileCount;
    }

    private String getLinkedDirectory( File directoryLinkFile)
    {
        String directory;

        try { directory= DirFileUtilities.fileToString( directoryLinkFile.toString());}
        catch ( IOException e)
        {
            log.error( e.toString());
            return null;
        }
        // A link file without content yields no directory, and the caller skips it.
        if ( directory == null) return null;

        return directory.trim();
    }

    //==========================================================================
    // auxiliary methods
    //==========================================================================

    /**
     * Returns true if the given path is an absolute path including a drive letter
     *
     * @params path
     * 	A root or path that might be absolute
     */
    private boolean isAbsolutePath( String path)
    {
        // is absolute, DOS drive
        if ( path.matches( "^[a-zA-Z]:[/\\\\].*")) return true;

        // is absolute, Linux like
        if ( path.matches( "^[/\\\\].+")) return true;

        // is absolute, not a shema
        if ( path.matches( "^[a-zA-Z]+:[/\\\\].+")) return true;

        return false;
    }

    @Override
    public boolean isRoot( Object node) throws STreeException
    {
        // Nodes are compared by their "id" attribute, which the root received from getUniqueID at
        // construction.
        if ( getAttribute( node, "id").equals( getAttribute( fRoot, "id"))) return true;
        else return false;
    }

    /**
     * Used to conditionally copy a template file with user selection definitions
     * to the user selections file from a user file.
     *
     * @param code
     * 	text code followed by the template file path (template selections) and
     * 	the user text file path (user selections)
     *
     * @param upgrade
     *      force update of existing text configuration file or not
     */
    private void conditionalInitializeConfiguration( String code, String templateBaseDirectory, String textBaseDirectory, boolean upgrade)  throws STreeException
    {
        code= code.replaceAll( "^\\*\\*\\*", "");

        // if no source directory name used no initialization will be done
        if ( code.matches( ".+::.+") == false) return;

        // separate source directory, if not source directory not initialization will be used
        String[] parts= code.split( "::");
        // Reached for codes such as "::a::b", which pass the pattern but leave the source part
        // empty.
        if ( parts[0].equals( "")) return;


         // process and construct paths
        String configSourcePath= parts[0].trim();

        // strip the protocoll part off
        configSourcePath= configSourcePath.replaceAll( "^file:", "");

        String templateConfigSourcePath= "";
        String textConfigSourcePath= "";

        // relative path or full path?
        if ( !isAbsolutePath( configSourcePath))
        {
            // relative path */
            if ( !configSourcePath.startsWith( "."))
            {
                // Example: "***media/cfg/sel.txt::x" reads the template
                // "<templateBase>/media/cfg/sel.template" and writes
                // "<textBase>/media/cfg/sel.txt". For absolute or "."-relative paths the template
                // must sit beside the text file.
                templateConfigSourcePath= templateBaseDirectory + "/" + configSourcePath;
                textConfigSourcePath= textBaseDirectory + "/" + configSourcePath;
            }
            else // relative to project directory path
            {
                templateConfigSourcePath= configSourcePath;
                textConfigSourcePath= configSourcePath;
            }
        }
        else
        {
            templateConfigSourcePath= configSourcePath;
            textConfigSourcePath= configSourcePath;
        }

        // Only a ".txt" path gets a distinct template path. Otherwise both paths are the same, so
        // the missing text file also means a missing template, and nothing is copied.
        templateConfigSourcePath= templateConfigSourcePath.replaceAll( "\\.txt$", "\\.template");


        File textConfigFile= new File( textConfigSourcePath);

        // create the text file from the template file (only done very first time for a user)
        try
        {
            // An upgrade forces a fresh copy. If the delete fails, the old user file is kept.
            if ( upgrade)
            {
                if ( textConfigFile.exists())
                {
                    if ( !textConfigFile.delete())
                    {
                        log.error( "Can not delete: " + textConfigFile.toString());
                        return;
                    }
                }

            }

            if ( textConfigFile.exists()) return;

            File templateConfigFile= new File( templateConfigSourcePath);
            // A missing template is not an error; the text file simply stays absent.
            if ( !templateConfigFile.exists())  return;

            if ( DirFileUtilities.mkdirsParent( textConfigFile))
                DirFileUtilities.copyFile( templateConfigFile, textConfigFile);
            else
                log.error( "Can not mkdirs parent of: " + textConfigFile.toString());
        }
        catch ( Exception e){throw new STreeException( "Error copying media template config file! " + templateConfigSourcePath + "\n" + e);}
    }
}
