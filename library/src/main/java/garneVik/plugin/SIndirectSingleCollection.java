package garneVik.plugin;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SCombinedCollectionItem;

import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import java.io.IOException;

import main.sit.tasks.ui.SOptionsContent;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A collection of a single item whose source path is read from the given file.
 */
public class SIndirectSingleCollection extends SBaseCollection implements SCombinedCollectionInterface
{
	/**
	 * Object for writing information to a log file.
	 */
	private Log log ;

	/**
	 * The configuration bundle to use.
	 */
	private TCBundleConfig fBundleConfig ;

	/**
	 * The status of the media collection.
	 */
    private String fStatus ;
	/**
	 * The path to the file that holds the item source path.
	 */
    private String fSourcePath = "" ;

	/**
	 * The source path of the single item, read from the file.
	 */
    private String fItemSourcePath = "" ;

	/**
	 * The name of the collection (the lower-case file name).
	 */
    private String fCollectionName = "" ;


	/**
	 * Creates a single item collection from a file containing the item source path.
	 * @param sourcePath The path to the file containing the item source path.
	 * @param bundleConfig The bundle configuration to use.
	 * @throws SCombinedCollectionException
	 */
	public SIndirectSingleCollection( String sourcePath, TCBundleConfig bundleConfig )
        throws SCombinedCollectionException
	{
		//Initialise the log 
		log = LogFactory.getLog( SIndirectSingleCollection.class ) ;

		// The bundle config and source path are kept before load runs, because getSelectedItem
		// passes them on later.
		fBundleConfig = bundleConfig ;

		//Save the source path
        fSourcePath = sourcePath ;

		//Use the lower-case file name as the media collection name.
		fCollectionName = sourcePath.toLowerCase() ;

		// Split on any run of slashes or backslashes and keep the last segment, so
		// "C:\Books//Set.TXT" gives "set.txt". A trailing separator adds no empty segment, so
		// "a/b/" gives "b"; a path with no separator keeps the whole lower-cased path.
		String[] sNode = fCollectionName.split( "[\\\\/]+" ) ;

		if( sNode.length > 1 )
		{
			fCollectionName = sNode[ sNode.length - 1 ] ;
		}


		//Read the item source path from the file
        load( fSourcePath ) ;
	}

    /**
     * @return The indirect source path of the media collection.
     */
    public String getIndirectSourcePath()
    {
        // This is the first word read from the file by load, not the path given to the
        // constructor.
        return fItemSourcePath ;
    }


	/**
	 * @return {"media"}
	 */
	public String[] getUnits()
	{
        String units[] = { "media" } ;
        return units ;
	}


	/**
	 * @return Not supported.
	 */
	//TEST not supported
	public SOptionsContent getOptionsContent()
	{
		return null ;
	}

	// ********************************************************************************************
	/**
	 * Selects an item from a lookup table (e.g. for a directory).  This enables users to select items in a quick way.
	 */
	public void selectFromCollection()
	{
		//For the moment, just do nothing.
	}

	/**
	 * Searching is not supported.
	 * @param regExp The expression to search for.
	 * @param circularMode If true, a beep is given.
	 * @return Always false.
	 */
	public boolean findItem( String regExp, boolean circularMode )
	{
		// Both branches return false; circular mode only adds the beep.
		if( circularMode )
		{
			Beep.beep() ;

			return false ;
		}

		return false ;
	}
	// ********************************************************************************************


	// ********************************************************************************************
	// Methods to do with loading the data
	// ********************************************************************************************
	/**
	 * Reads the item source path, the first word in the given file.
	 * @throws SCombinedCollectionException  Exception thrown if the file can't be read.
     * @param sourcePath The path to the file containing the item source path.
	 */
    public void load( String sourcePath ) throws SCombinedCollectionException
	{
		//Read the file
		String fileContentString = null ;
		try
		{
            fileContentString = DirFileUtilities.fileToString( sourcePath ) ;
		}
		catch ( IOException ex )
		{
			// The I/O failure is passed on only as its message text, so the constructor fails too
			// when the file can't be read.
			throw new SCombinedCollectionException( ex.toString() ) ;
		}

		//Make sure we have a valid string
		if( fileContentString == null )
		{
			throw new SCombinedCollectionException( "File returned null" ) ;
		}

		// Get rid of trailing spaces and new line characters
		fileContentString = fileContentString.trim() ;

		// Split the string on new lines and spaces.
		String[] sNode = fileContentString.split( "[\n ]+" ) ;

		// Make sure we got a source path
		if( sNode[ 0 ] == "" )
		{
			throw new SCombinedCollectionException( "File does not contain source path" ) ;
		}

		// Keep the first word as the item source path
		fItemSourcePath = sNode[ 0 ].trim() ;
	}
	// ********************************************************************************************


	// ********************************************************************************************
	// Methods to do with handling information about the item
	// ********************************************************************************************
	/**
	 * @return The name of the item
	 */
	public String getName()
	{
		return fCollectionName ;
	}

	/**
	 * @return The identifier
	 */
	public String getIdentifier()
	{
		// The identifier is the path of the file that names the item, not the item path itself, so
		// it matches getSourcePath.
		return fSourcePath ;
	}

	/**
	 * @return The source path
	 */
	public String getSourcePath()
	{
		return fSourcePath ;
	}

	/**
	 * @return The number of items in this media collection
	 */
	public int getSize()
	{
		return 1 ;
	}

	/**
	 * @return A new item for the item source path, or null if it can't be created
	 */
    public SCombinedCollectionItemInterface getSelectedItem()
    {
		try
		{
		    String itemName = fCollectionName ;

			String mediaType ;
	
            // The ".txt" test ignores case, so "NOTES.TXT" is Text. Any other ending, including no
            // extension, is treated as Audio.
            if( fItemSourcePath.toLowerCase().endsWith( ".txt" ) == true )
			{
	            mediaType = "Text" ;
	        }
	        else
			{
	            mediaType = "Audio" ;
	        }

			// Create a Multi Collection Item Object
			SCombinedCollectionItem multiCollectionItem = new SCombinedCollectionItem( fBundleConfig, "", itemName, mediaType, fItemSourcePath ) ;	
			return multiCollectionItem ;
		}
		catch( Exception ex )
		{
			// Any failure while building the item is logged and the method returns null, so
			// callers must handle a null item.
			log.error( StackTrace.stackToString( ex ) ) ;
		}

		return null ;
	}

	/**
	 * @return The selected item's index (in the media collection)
	 */
	public int getSelectedIndex()
	{
		// There is only one item, so the index is always 0 and setSelectedIndex ignores its
		// argument.
		return 0 ;
	}

	/**
	 * @param index The index of the item to set as active (in the media collection)
	 */
	public void setSelectedIndex( int index )
	{
		;
	}

	// ********************************************************************************************


	// ********************************************************************************************
	// Methods to do with moving though the collection
	// ********************************************************************************************
	/**
	 * There is only one item, so this just beeps.
	 * @param unitName Ignored in this implementation.
	 * @param playingRequiredFlag Ignored in this implentation.
	 */
	public void next( String unitName, boolean playingRequiredFlag )
	{
		//There is no next item
		Beep.beep() ;

		// The status is set only by next and previous, so getStatus returns null until one of them
		// has been called.
		determineStatus() ;
	}

    /**
     *
     * There is only one item, so this just beeps.
     * @param unitName Ignored in this implementation.
     * @param playingRequiredFlag The setting for whether playing is required or not.  Ignored in this implementation.
     */
    public void previous( String unitName , boolean playingRequiredFlag )
	{
		Beep.beep() ;
        determineStatus() ;
	}

	/**
	 * @return Gets a textual message about the status of the collection (e.g. only one item, first item, last item).
	 */
	public String getStatus()
	{
		return fStatus ;
	}

	/**
	 * Finds out what part of the publication the user is in and updates the status message.
	 */
	private void determineStatus()
	{
		//Determine the start, end and middle status
		fStatus = "Only one media in this list" ;
	}

	/**
	 * @return True if we are in SIT mode (i.e. items are automatically played when moving between sections)
	 */
	public boolean isAutoStartOnMajorUnitChange()
	{
		return false ;
	}

	/**
	 * @param key The name of the property to get.  No properties are supported.
	 * @return Always null.
	 */
	public String getProperty( String key )
	{
		return null ;
	}

	/**
	 * @param key The name of the property to set.
	 * @param value The value of the property to set.
	 * @return True if the property could be set.
	 */
	public boolean setProperty( String key, String value )
	{
		return false ;
	}

	// ********************************************************************************************
	/**
	 *Destructor to clean up resources.  Overrides methods from SBaseCollection.
	 */
	public void freeResources()
	{
		//At this point, nothing to do.
	}
}
