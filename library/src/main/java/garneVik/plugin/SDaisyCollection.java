package garneVik.plugin;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SBuffer;
import garneVik.plugin.common.SCombinedCollectionItem;

import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.DirFileUtilities;
import core.utilities.ExceptionWrapper;
import core.utilities.OS;
import core.utilities.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import main.sit.tasks.ui.SOptionsContent;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.tidy.Tidy;

import selbeMex.hub.TCTTSHub;

/**
 * A combined media collection for a DAISY 2.02 book, with one item per heading.
 */
public class SDaisyCollection
    extends SBaseCollection
    implements SCombinedCollectionInterface
{
	// *************************************************************************************
	// Data members
	// *************************************************************************************
	/**
	 * Object for writing information to a log file
	 */
	private Log log ;

	/**
	 * The configuration bundle to use
	 */
	private TCBundleConfig fBundleConfig ;

	/**
	 * A string that makes this collection unique to the shell that called this collection.
	 */
    private String fMediaTypeIdentifier ;

	/**
	 * The actual path to the media collection.
	 */
    private String fSourcePath = "" ;

	/**
	 * Array containing information about the collection items.
	 */
    private List<SCombinedCollectionItem> fCollectionItemList = new ArrayList<SCombinedCollectionItem>() ;
	/**
	 * The list of heading nodes in the book.
	 */
    private NodeList fNodeList = null ;
	/**
	 * The index of the selected item.
	 */
    private int fIndex = 0 ;

	/**
	 * The name of the publication being read.
	 */
    private String fPublicationName = "" ;

	/**
	 * The units available in this SIT control.
	 */
    private String[] fUnitsArray = null ;

	/**
	 * The status of the media collection.
	 */
    private String fStatus ;

	private String fBufferDirectory ;


	// *************************************************************************************
	// Constructors
	// *************************************************************************************
	/**
	 * Creates a SMIL book combined media collection item, containing all the book items and audio segments.
	 * @param sourcePath The path to the book.
	 * @param bundleConfig The bundle configuration to use.
	 * @throws SCombinedCollectionException
	 */
	public SDaisyCollection( String sourcePath, TCBundleConfig bundleConfig )
        throws SCombinedCollectionException
	{
		//Initialise the log 
		log = LogFactory.getLog( SDaisyCollection.class ) ;

		// This constructor leaves fMediaTypeIdentifier and fBufferDirectory null, so the
		// identifier is just the publication name and no buffer directory is set.
		fBundleConfig = bundleConfig ;

		//Load the SMIL book
        load( sourcePath ) ;

		//Select the first item
		setSelectedIndex( 0 ) ;
	}


	/**
	 * Creates a SMIL book combined media collection item, containing all the book items and audio segments.
	 * @param mediaTypeIdentifier The prefix used for the identifier of this collection.
	 * @param mediaIdentifier The identifier the loaded book must match, or null to accept any book.
	 * @param sourcePath The path to the book.
	 * @param bundleConfig The bundle configuration to use.
	 * @throws SCombinedCollectionException
	 */
    public SDaisyCollection(
            String mediaTypeIdentifier,
            String mediaIdentifier,
            String sourcePath,
            TCBundleConfig bundleConfig )
        throws SCombinedCollectionException
	{
		//Initialise the log 
		log = LogFactory.getLog( SDaisyCollection.class ) ;

		fBundleConfig = bundleConfig ;
        fMediaTypeIdentifier = mediaTypeIdentifier ;

		//Load the SMIL book
        load( sourcePath ) ;

		//Select the first item
		setSelectedIndex( 0 ) ;

		//Remove old buffers

		//Get the base directory
		String sysAppSettingsBaseDirectory = ( String ) fBundleConfig.getTempProperty( "sysAppSettingsBaseDirectory" ) ;

		String identifier = getIdentifier() ;
		// The check must follow load(), because the identifier is built from the title parsed
		// there. A null expected identifier accepts any book.
		if( mediaIdentifier != null && !mediaIdentifier.equals( identifier ) )
		{
			freeResources() ;
            // The spoken notice is only given when the expected identifier contains "cd#", in any
            // case. The exception is thrown either way.
            if( mediaIdentifier.toLowerCase().contains( "cd#" ) )
			{
			    TCTTSHub.setSpeak( true ) ;
                TCTTSHub.speak(
                        "The media in the CD drive is different from the media you listened to last time you used the CD media task.  " +
                        "To listen to this media, find and select it in the usual way from the library." ) ;
			}

			throw new SCombinedCollectionException( "Aborted - identifier does not match" ) ;
		}


		// fBufferDirectory stays null when either value is missing, and then getSelectedItem
		// leaves the item's buffer directory untouched.
		if( sysAppSettingsBaseDirectory != null && identifier != null )
		{
			// Only the part after the last path separator is kept, so a title containing "/" or
			// "\" loses everything before it.
			File fileHandle = new File( identifier ) ;
			String fileName = fileHandle.getName() ;

			if( fileName != null )
			{
                // Runs of slash, backslash, colon, dot or comma become one "-", then runs of
                // spaces become "_". For example, "CD$#My Book, Vol.2" becomes "CD$#My Book-
                // Vol-2" and then "CD$#My_Book-_Vol-2".
                String directoryIdentifier = fileName.replaceAll("[\\/\\\\\\:\\.\\,]+", "-" ) ;
				directoryIdentifier = directoryIdentifier.replaceAll( "[ ]+", "_" ) ;

				String bufferHomeDirectory = sysAppSettingsBaseDirectory + "/CD/buffer" ;
				fBufferDirectory = bufferHomeDirectory + "/" + directoryIdentifier ;

				// The book's own buffer directory is passed with the buffer home, and SBuffer
				// decides which buffers under the home to remove.
				SBuffer.getInstance().removeUnusedBuffers( bufferHomeDirectory, fBufferDirectory ) ;
			}
		}
	}

	/**
	 * Loads audio resource information from a DAISY book into the combined media collection object.
	 * @throws SCombinedCollectionException  Exception thrown if the book can't be loaded.
     * @param sourcePath The source path of the media collection item to create
	 */
    public void load( String sourcePath ) throws SCombinedCollectionException
	{
        fSourcePath = sourcePath ;

		loadBook( fSourcePath ) ;
	}



	/**
	 * Loads a complete SMIL book, including all audio files.
	 * @throws SCombinedCollectionException Throws an exception if the book being read is invalid.
     * @param sourcePath The source path of the media collection item to create
	 */
    private void loadBook( String sourcePath ) throws SCombinedCollectionException
	{
		Document bookDocument = null ;
		InputStream inputStream = null ;

		try
		{
			// Creates a new tidy object to read the book
			Tidy tidy = new Tidy() ;
			// These settings suppress Tidy's console messages and warnings while the book is
			// parsed.
			tidy.setQuiet( true ) ;
			tidy.setShowWarnings( false ) ;

			//Creates a new input stream from the XML document
            inputStream = new FileInputStream( sourcePath ) ;

			//Use the tidy tools to clean up the (X)HTML
			bookDocument = tidy.parseDOM( inputStream, null ) ;

			//Get the publication name from the DOM tree
			Node fPublicationNode = XMLUtils.extractNode( bookDocument, "//title" ) ;

			// The title is optional. Without one the name stays "".
			if( fPublicationNode != null )
			{
				String publicationName = XMLUtils.getNodeText( fPublicationNode ) ;
				if( publicationName != null )
				{
					fPublicationName = publicationName.trim() ;
				}
			}

			//Get all the book items
            fNodeList = XMLUtils.extractNodes( bookDocument, "//h1|//h2|//h3|//h4|//h5|//h6" ) ;

			// Creates a combined collection item for each heading
            for ( int i = 0; i < fNodeList.getLength(); i++ )
			{
				//Load the clips for the given item and create an SCombinedCollectionItem
				//Add the item to the SCombinedCollection (pass in a SCombinedCollectionItem)
                SCombinedCollectionItem collectionItem = createCombinedCollectionItem( i ) ;
                // One unreadable heading aborts the whole load. This keeps item i of
                // fCollectionItemList matched to heading i of fNodeList, which navigation and
                // getSize rely on.
                if( collectionItem == null )
                {
                    throw new SCombinedCollectionException( "Heading " + i + " could not be read" ) ;
                }
                fCollectionItemList.add( collectionItem ) ;
			}
		}
		catch ( Exception ex )
		{
			// Every failure, including the one thrown just above, is rewrapped with the old
			// exception's toString as the message. The text therefore begins with the original
			// exception's class name.
			throw new SCombinedCollectionException( ex.toString() ) ;
		}
		finally
		{
			if( inputStream != null )
			{
				try
				{
                    inputStream.close() ;
				}
				catch ( IOException exception )
				{
				    // A failure to close is ignored so it cannot mask the result of the load.
				    ;
                }
			}
		}

		//Update the on-screen status to be more helpful (e.g. first page, last page, etc.)
		determineStatus() ;
	}

	/**
	 * @param index The index of the heading in fNodeList to create an item for.
	 * @return An SCombinedCollectionItem representing the requested item, or null if there is a problem.
	 */
    private SCombinedCollectionItem createCombinedCollectionItem( int index )
	{
		//Get the directory path of the SMIL book.
        String parentDirectory = fSourcePath.replaceAll( "\\\\", "/" ) ;
		// Backslashes become slashes first so one pattern handles both separators. Only a final
		// component ending in ".html" is removed. For example, "C:\books\ncc.html" becomes
		// "C:/books".
		parentDirectory = parentDirectory.replaceAll( "/[^/]+\\.html$", "" ) ;

		SCombinedCollectionItem combinedCollectionItem = null ;

		//Get the node representing the given book item
		Node bookItemNode = fNodeList.item( index ) ;
		Node bookItemANode = null ;
		String itemName = null ;

		//Get the file name and page name of the file reference
		try
		{
			//Get the anchor of the heading node.
			bookItemANode = XMLUtils.extractNode( bookItemNode, "a" ) ;
		}
		catch ( ExceptionWrapper ex )
		{
			log.error( ex.toString() ) ;

			return null ;
		}

		//Make sure we got a valid a-tag node
		if( bookItemANode == null )
		{
			log.error( "Node " + index + " null" ) ;

			return null ;
		}

		String itemHRefString = XMLUtils.getAttributeValue( bookItemANode, "href" ) ;
		if ( itemHRefString == null )
		{
			log.error( "href " + index + " null" ) ;

			return null ;
		}

		itemName = XMLUtils.getNodeText( bookItemANode ) ;
		if( itemName == null )
		{
			log.error( "Item name " + index + "null" ) ;

			return null ;
		}

		itemName = itemName.trim() ;

		//Get the SMIL document for this text item
		Document smilDocument = getSmilDocument( parentDirectory, itemHRefString ) ;
		if( smilDocument == null )
		{
			log.error( "Smil document " + index + "null" ) ;

			return null ;
		}

		//Get the audio channel referenced by the currently active text item.
		NodeList audioNodes = null ;
		try
		{
			//Now get the audio node from the SMIL document
			audioNodes = XMLUtils.extractNodes( smilDocument, "//audio" ) ;
		}
		catch( ExceptionWrapper ex )
		{
			log.error( ex.toString() ) ;
			return null ;
		}

		//If we could not get the audio node for some reason, return null
		if( audioNodes == null || audioNodes.getLength() == 0 )
		{
			log.error( "Audio nodes in SMIL file number " + index + " null or 0" ) ;
			return null ;
		}

		//Get the (first) audio file source path
		String audioSourcePath = getAudioSourcePath( parentDirectory, audioNodes.item( 0 ) ) ;
		if( audioSourcePath == null )
		{
			log.error( "Can't get audio file name in item " + index + " clip 0" ) ;
			return null ;
		}

		//Now we have the audio node, we need to get the clip boundaries
		float audioBeginSeconds = getAudioBounderies( parentDirectory, audioNodes.item( 0 ), "clip-begin" ) ;
		if( audioBeginSeconds < 0 )
		{
			log.error( "Audio begin seconds problem in item " + index + " clip 0" ) ;
			return null ;
		}

		float audioEndSeconds = getAudioBounderies( parentDirectory, audioNodes.item( 0 ), "clip-end" ) ;
		if( audioEndSeconds < 0 )
		{
			log.error( "Audio end seconds problem in item " + index + " clip 0" ) ;
			return null ;
		}

        String id = getID( audioNodes.item(0) ) ;
        if( id == null )
        {
            log.error( "Can't get ID in item " + index + " clip 0" ) ;
            return null ;
        }

        if( OS.isWindows() )
		{
			//Prefix the source path with wmp# on Windows.
			audioSourcePath = "wmp#" + audioSourcePath ;
		}

		//Create a combined collection item object, with an empty string for the identifier
		combinedCollectionItem = new SCombinedCollectionItem( fBundleConfig, "", itemName, "Audio", audioSourcePath ) ;

		//Set the boundaries of the audio string
        combinedCollectionItem.setClipBounderies( audioBeginSeconds, audioEndSeconds ) ;

		//Set the clip identifier
		combinedCollectionItem.setClipID( id ) ;

        //If there are more audio nodes, add these to a combined collection item
        for( int i = 1; i < audioNodes.getLength(); i++ )
		{
            //Now get the audio file source path
            audioSourcePath = getAudioSourcePath( parentDirectory, audioNodes.item( i ) ) ;
            if( audioSourcePath == null )
            {
                log.error( "Can't get audio file name in item " + index + " clip " + i ) ;
                return null ;
            }

            //Now we have the audio node, we need to get the clip boundaries
            audioBeginSeconds = getAudioBounderies( parentDirectory, audioNodes.item( i ), "clip-begin" ) ;
            if( audioBeginSeconds < 0 )
            {
                log.error( "Audio begin seconds problem in item " + index + " clip " + i ) ;
                return null ;
            }

            audioEndSeconds = getAudioBounderies( parentDirectory, audioNodes.item( i ), "clip-end" ) ;
            if( audioEndSeconds < 0 )
            {
                log.error( "Audio end seconds problem in item " + index + " clip " + i ) ;
                return null ;
            }

            // Continuity is tested on the bare path, before any wmp# prefix is added. A merged
            // clip adds no new clip and needs no id. For example, a current clip of 10.0 to 12.5
            // in a.mp3 followed by 12.53 to 15.0 in the same file (gap 0.03) becomes one clip from
            // 10.0 to 15.0.
            if( isAudioContinuous( combinedCollectionItem, audioSourcePath, audioBeginSeconds, audioEndSeconds ) == false )
			{
                id = getID( audioNodes.item(i) ) ;
                if( id == null )
                {
                    log.error( "Can't get ID in item " + index + " clip " + i ) ;
                    return null ;
                }

                // The prefix is added only after the continuity test, because the test compares
                // bare paths.
                if( OS.isWindows() )
				{
					//Prefix the source path with wmp# on Windows.
					audioSourcePath = "wmp#" + audioSourcePath ;
				}

                combinedCollectionItem.addClip( audioSourcePath, audioBeginSeconds, audioEndSeconds, id ) ;
			}
		}

		//Start at the first clip
        combinedCollectionItem.setClipIndex( 0 ) ;

		return combinedCollectionItem ;

	}

	/**
	 * Reads the given SMIL document into an XML document object and returns the object.
	 * @param parentDirectory  The directory where the SMIL book is located.
	 * @param uri The path to the SMIL file relative to the directory where the SMIL book is located.
	 * @return An XML Document object representing the SMIL file, or null if there is a problem.
	 */
	private Document getSmilDocument( String parentDirectory, String uri )
	{
		//First, we need to split the string into two parts, the sNode[0] will be the SMIL file name
		//including the extension and path relative to the book and sNode[1] will be the link within
		//the SMIL file.  Obvious we don't actually need the link at this stage.
		String[] sNode = uri.split( "#" ) ;
		// Only the file part before "#" is used. For example, "chap1.smil#par_3" reads
		// "chap1.smil" from the book directory.
		String smilSourcePath = parentDirectory + "/" + sNode[ 0 ] ;

		//Initialise the XML document
		Document smilDocument = null ;
		String fileContentString = null ;

		//Read the linked SMIL file
		try
		{
			fileContentString = DirFileUtilities.fileToString( smilSourcePath ) ;
		}
		catch( IOException ex )
		{
			log.error( ex.toString() ) ;
			return null ;
		}

		//Remove any DOCTYPE tags, so the SMIL file is parsed without its DTD.
		fileContentString = fileContentString.replaceAll( "<\\![ ]*DOCTYPE[^>]+>", "" ) ;

		//Now create the XML document for the SMIL
		try
		{
			smilDocument = XMLUtils.parseXMLString( fileContentString ) ;
		}
		catch( ExceptionWrapper ex )
		{
			log.error( ex.toString() ) ;
			return null ;
		}

		return smilDocument ;
	}

	/**
	 * Determines whether the given clip continues the current clip of the item.  The clip is continuous if it is
	 * from the same audio file and begins no more than 0.05 seconds after the current clip ends.  In that case the
	 * current clip is extended to the end of the given clip.
	 * @param combinedCollectionItem The item whose current clip is compared.
	 * @param audioSourcePath The audio file of the new clip.
	 * @param audioBeginSeconds The begin time of the new clip.
	 * @param audioEndSeconds The end time of the new clip.
	 * @return True if the current clip was extended.
	 */
	private boolean isAudioContinuous( SCombinedCollectionItem combinedCollectionItem, String audioSourcePath, float audioBeginSeconds, float audioEndSeconds )
	{
		//Get the audio source path of the currently active audio clip
		String previousAudioSourcePath = combinedCollectionItem.getClipAudioSourcePath() ;

		//Replace the wmp# if the string starts with this.
		if( previousAudioSourcePath.startsWith( "wmp#" ) == true )
		{
			// New paths reach this method without the wmp# prefix, so the stored path is stripped
			// before comparing. Otherwise every clip on Windows would count as a different file
			// and none would merge.
			previousAudioSourcePath = previousAudioSourcePath.replaceAll( "^wmp#", "" ) ;
		}

		//If this audio file is different to the previous audio file, then return false
		if( audioSourcePath.equals( previousAudioSourcePath ) == false )
		{
			return false ;
		}

		//Get the begin and end seconds of the previous audio clip
		float previousAudioBeginSeconds = combinedCollectionItem.getClipBeginSeconds() ;
		float previousAudioEndSeconds = combinedCollectionItem.getClipEndSeconds() ;

		//Get the difference between the end of the last clip and the beginning of the current clip
		float bounderyDifferenceSeconds = audioBeginSeconds - previousAudioEndSeconds ;

		//Overlapping clips are not merged.
		if( bounderyDifferenceSeconds < 0 )
		{
			return false ;
		}

		//Allow a maximum of 0.05 seconds between clips
		if( bounderyDifferenceSeconds > 0.05 )
		{
			return false ;
		}

		//When we get to here, we have a continuous audio clip, so we extend the previous boundries (i.e. effectively deleting
		//link between the two).
		combinedCollectionItem.setClipBounderies( previousAudioBeginSeconds, audioEndSeconds ) ;

		return true ;
	}

	/**
	 * Gets the audio file referenced by the given SMIL audio node.
	 * @param parentDirectory The directory where the SMIL book is located
	 * @param audioNode The SMIL audio node associated with the active text item.
	 * @return The full path to the audio file.
	 */
	private String getAudioSourcePath( String parentDirectory, Node audioNode )
	{
		String audioFileName = null ;

		//Get the 'src' attribute from the source
		audioFileName = XMLUtils.getAttributeValue( audioNode, "src" ) ;

		//return the complete source path to the audio file node
		return parentDirectory + "/" + audioFileName ;
	}

	/**
	 * Reads a clip boundary attribute (e.g. npt=12.345s) from the SMIL audio node.
	 * @param parentDirectory The directory where the SMIL book is.
	 * @param audioNode The SMIL audio node associated with the active text file.
	 * @param attribute The name of the SMIL audio attribute to be read (clip-begin or clip-end).
	 * @return The boundary in seconds, or -1 if it can't be parsed.
	 */
	private float getAudioBounderies( String parentDirectory, Node audioNode, String attribute )
	{
		String audioBounderyString = null ;
		float audioBoundery ;

		//Get the requested attribute from the node
		audioBounderyString = XMLUtils.getAttributeValue( audioNode, attribute ) ;

		//Take off the leading and trailing npt= and s
		audioBounderyString = audioBounderyString.trim().replaceAll( "^npt=", "" ) ;
		audioBounderyString = audioBounderyString.replaceAll( "s$", "" ) ;

		//Convert this string into a float
		try
		{
			audioBoundery = Float.parseFloat( audioBounderyString ) ;
		}
		catch( NumberFormatException ex )
		{
			log.error( ex.toString() ) ;
			// -1 is the failure value, so callers treat any negative result as an error.
			return -1 ;
		}

		return audioBoundery ;
	}

    /**
     * Returns the identifier associated with the audio element.
     * @param audioNode The audio node
     * @return The 'id' attribute of the audio element.
     */
    private String getID( Node audioNode )
    {
        String id ;

        //Get the 'id' attribute from the source
        id = XMLUtils.getAttributeValue( audioNode, "id" ) ;

        return id ;
    }

	/**
	 * Gets the units available to SIT in this control
	 * @return The units available to SIT in this control.
	 */
	public String[] getUnits()
	{
		// Work out how many different levels are in this publication.
		if ( fUnitsArray == null )
		{
			Node headingNode = null ;
			String headingName = null ;
			int endLevel = 0 ;

			// Write the contents of the array
			for ( int i = 0; i < fNodeList.getLength(); i++ )
			{
				//Get the information for this node
				headingNode = fNodeList.item( i ) ;

				//Get the node level as a character value
				headingName = XMLUtils.getNodeName( headingNode ) ;

				//Convert the character value to a level in the book
				headingName = headingName.replaceAll( "h", "" ) ;

				//Convert the heading name to a number
				int endLevelTemp = Integer.parseInt( headingName ) ;

				//Compare the new end level with the current highest level
				if ( endLevelTemp > endLevel )
				{
					endLevel = endLevelTemp ;
				}
			}

			//Build the list of level units from the number of levels in the book
			StringBuffer tempStringBuffer = new StringBuffer() ;

			// Units run from level 1 to the deepest heading found, even if some levels are absent.
			// A book whose deepest heading is h3 gives "level 1", "level 2" and "level 3".
			for ( int i = 1; i < endLevel; i++ )
			{
				tempStringBuffer.append( "level " + String.valueOf( i ) + "," ) ;
			}

			//Append the last item
			tempStringBuffer.append( "level " + String.valueOf( endLevel ) ) ;
			fUnitsArray = tempStringBuffer.toString().split( "," ) ;
		}

		// A copy is returned so callers cannot alter the cached array.
		return ( String[] ) fUnitsArray.clone() ;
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
	//TEST not (fully) supported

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
		//Just in case we add these in later
		if( circularMode )
		{
			// A beep is given only in circular mode, and the result is false either way.
			Beep.beep() ;

			return false ;
		}

		return false ;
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
		return fPublicationName ;
	}

	/**
	 * @return The identifier of this collection
	 */
	public String getIdentifier()
	{
        //If the media type identifier string is null, return the publication name
        if( fMediaTypeIdentifier == null )
		{
			return fPublicationName ;
		}

        // "$#" separates the media type prefix from the title. With no title loaded, this ends in
        // "$#".
        return fMediaTypeIdentifier + "$#" + fPublicationName ;
	}
	/**
	 * @return The source path of this media collection.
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
		// This counts headings, which equals the item count only because loading aborts on any
		// heading that cannot be read.
		return fNodeList.getLength() ;
	}

	/**
	 * @return The selected item
	 */
    public SCombinedCollectionItemInterface getSelectedItem()
    {
        // The buffer directory is set on the item each time it is fetched, not once at load.
        SCombinedCollectionItemInterface combinedCollectionItem = fCollectionItemList.get( fIndex ) ;
		
		if( fBufferDirectory != null )
		{
			combinedCollectionItem.setBufferDirectory( fBufferDirectory ) ;
		}

        return combinedCollectionItem ;
	}
	/**
	 * @return The selected item's index (in the media collection)
	 */
	public int getSelectedIndex()
	{
		return fIndex ;
	}
	/**
	 * @param index The index of the item to set as active (in the media collection)
	 */
	public void setSelectedIndex( int index )
	{
		// There is no range check. The index must lie within 0 to getSize() - 1, because
		// determineStatus fetches the selected item.
		fIndex = index ;

		//Make sure the user knows what part of the publication they are in.
		determineStatus() ;
	}
	// ********************************************************************************************
	// Methods to perform navigation through the collection
	// ********************************************************************************************
	/**
	 * Advance an item, depending on the mode and unit selected.
	 * @param unitName The selected unit, which is a string in the format 
	 * "level x", where x is a number between 1 and 6.  If single
	 * is passed in, then a simple advance is performed.
	 * @param playingRequiredFlag Ignored in this implentation
	 */
	public void next( String unitName, boolean playingRequiredFlag )
	{
		//Get the final unit value
		String finalUnit = unitName.replaceAll( "level ", "" ) ;

		//Navigate by heading level unless a single step was requested
		if ( finalUnit.equalsIgnoreCase( "single" ) == false )
		{
			Node headingNode = null ;
			String nodeName = null ;
			boolean foundFlag = false ;

			//Find the next heading at or above the requested level
			for ( int i = fIndex + 1; i < fNodeList.getLength(); i++ )
			{
				//Get the information for this node
				headingNode = fNodeList.item( i ) ;

				//Get the node level as a character value
				nodeName = XMLUtils.getNodeName( headingNode ) ;

				//Convert the character value to a level in the publication
				nodeName = nodeName.replaceAll( "h", "" ) ;

				//Convert the nodeName name to a number and compare it with
				//the required curent level
				int convertedNodeLevel = Integer.parseInt( nodeName ) ;
				// The unit is parsed only once a later heading exists. A unit other than "single"
				// or "level n" throws here, but at the last item it only beeps.
				int convertedLevel = Integer.parseInt( finalUnit ) ;

				//Check if we are at the requested level yet
				if ( convertedLevel >= convertedNodeLevel )
				{
					//Found the next item at the correct navigation level
					fIndex = i ;
					foundFlag = true ;
					break ;
				}
			}

			//Beep if no heading was found at this level
			if ( foundFlag == false )
			{
				// When nothing matches, fIndex is left unchanged.
				Beep.beep() ;
			}

		}
		else
		{
			// A single step never moves past the last item.
			if ( fIndex < getSize() - 1 )
			{
				fIndex++ ;
			}
			else
			{
				Beep.beep() ;
			}
		}

		//Make sure the user knows what part of the publication they are in.
		determineStatus() ;
	}

    /**
     *
     * Go back to the previous item, relative to the specified unit.
     * @param unitName The unit to move by, as a string in the format level x,
     * where x is a number between 1 and 6.  If single is passed in,
     * a single item step is attempted
     * @param playingFlag Ignored in this implementation
     */
    public void previous( String unitName , boolean playingFlag )
	{

		// Get the final unit value
		String finalUnit = unitName.replaceAll( "level ", "" ) ;

		// Navigate by heading level unless a single step was requested
		if ( finalUnit.equalsIgnoreCase( "single" ) == false )
		{
			Node headingNode = null ;
			String nodeName = null ;
			boolean foundFlag = false ;

			// Find the previous heading at or above the requested level
			for ( int i = fIndex - 1; i >= 0; i-- )
			{
				// Get the information for this node
				headingNode = fNodeList.item( i ) ;

				// Get the node level as a character value
				nodeName = XMLUtils.getNodeName( headingNode ) ;

				// Convert the character value to a level in the publication
				nodeName = nodeName.replaceAll( "h", "" ) ;

				// Convert the nodeName name to a number and compare with the
				// required current level.
				int convertedNodeName = Integer.parseInt( nodeName ) ;
				int convertedLevel = Integer.parseInt( finalUnit ) ;

				//Check if we are at the requested level.
				if ( convertedLevel >= convertedNodeName )
				{
					//Found the previous item at the correct navigation level
					fIndex = i ;
					foundFlag = true ;
					break ;
				}
			}

			// Beep if no heading was found at this level
			if ( foundFlag == false )
			{
				Beep.beep() ;
			}

		}
		else
		{
			// A single step never moves before the first item.
			if ( fIndex > 0 )
			{
				fIndex-- ;
			}
			else
			{
				Beep.beep() ;
			}
		}

		//Make sure the user knows what part of the publication they are in.
		determineStatus() ;
	}
	/**
	 * @return Gets a textual message about the status of the collection (e.g. only one item, first item, last item)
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
		//Initialise the status message
		fStatus = "" ;

		//Determine the start, end and middle status
		if( getSize() == 1 )
		{
			fStatus = "Only one item in this publication" ;
		}
		else if( fIndex == 0 )
		{
			fStatus = "Beginning of publication" ;
		}
		else if( fIndex == getSize() - 1 )
		{
			// The last item gets the same empty prefix as a middle item.
			fStatus = "" ;
		}

		//Add the section of the selected item onto the end of the status.
		fStatus = fStatus + " " + getSelectedItem().getSection() ;
	}
	// ********************************************************************************************


	// ********************************************************************************************
	// General information methods
	// ********************************************************************************************
	/**
	 * @return True if we are in SIT mode (i.e. items are automatically played when moving between sections)
	 */
	public boolean isAutoStartOnMajorUnitChange()
	{
		String navigateAndPlay = fBundleConfig.getProperty( "navigateAndPlayMode" ) ;

		// Only a missing value or exactly "false" turns the mode off. Any other value, such as
		// "FALSE", turns it on.
		if( navigateAndPlay == null || navigateAndPlay.equals( "false" ) == true )
		{
			return false ;
		}

		return true ;
	}
	/**
	 * @param key The name of the property to get.  Valid names are:<ul>
	 * <li>isDaisy - returns "true".
	 * <li>format - returns "Daisy 2.02" as the version.
	 * <li>muteItemNumber - returns "true".
	 * </ul>
	 * @return The requested property.
	 */
	public String getProperty( String key )
	{
		if( key == null )
		{
			return null ;
		}

		if( key.equals( "isDaisy" ) )
		{
			return "true" ;
		}
		else if( key.equals( "format" ) )
		{
			return( "Daisy 2.02" ) ;
		}
		else if( key.equals( "muteItemNumber" ) )
		{
			return( "true" ) ;
		}

		return null;
	}

	/**
	 * @param key The name of the property to set.  No properties can be set.
	 * @param value The value of the property to set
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
