package media.podcast;

import core.utilities.DirFileUtilities;
import core.utilities.PropertiesList;

import java.io.File;
import java.io.IOException;

/**
 * Holds the parameters of a single podcast as "key=value" properties,
 * converting files in the older line based format when they are loaded.
 */

public class SPodcastProperties {

	/**
	 * These are the key names stored on disk, so renaming one loses saved values; "rss=" at the
	 * start also marks the new format.
	 */
	private static final String PROP_RSS = "rss";
	private static final String PROP_USERNAME = "u";
	private static final String PROP_PASSWORD = "p";
	private static final String PROP_AUTHOR = "author";
	private static final String PROP_GENRE = "genre";
	private static final String	PROP_RATING = "rating";

	// The path of the podcast parameter file
	private String fFilePath = null;
	
	// The properties held here
	private PropertiesList fPropertiesList = null;
	
	/**
	 * Default constructor
	 */
	public SPodcastProperties() {
		fPropertiesList = new PropertiesList();
	}
	
	/**
	 * Construct with an existing actual file, or a blank one designated in the file path
	 */
	public SPodcastProperties(String filePath) throws IOException {
		fFilePath = filePath;
		fPropertiesList = new PropertiesList();
		// Loading may rewrite the file on disk when it is in the old line format.
		load( fFilePath );
	}
	
	/**
	 * Load the named file, getting the content, and creating the property
	 */
	private void load(String filePath) throws IOException {
		String fileContent = getFileContent( filePath );
		fPropertiesList.load( fileContent );
	}
	
	/**
	 * Get the raw podcast parameter file content
	 */
	private String getFileContent(String filePath) throws IOException {
		String fileContent = DirFileUtilities.fileToString( filePath );
		String updatedContent = conditionallyUpdateFileContentFormat( fileContent );
		// Unchanged content means the file is already key=value; only converted content is written
		// back.
		if ( fileContent.equals( updatedContent ) )
			return( fileContent );
		// File format has been updated so save it so that we don't get this processing overhead again
		DirFileUtilities.stringToFile( filePath, updatedContent );
		return( updatedContent );
	}
	
	/**
	 * Conditionally update old file format
	 */
	private String conditionallyUpdateFileContentFormat(String fileContent) {
		// Is it in the correct format already
		if ( fileContent.startsWith( PROP_RSS + "=" ) )
			return( fileContent );
		// Old files hold the feed on line one, then username and password when at least three
		// lines exist. Extra lines, or a second line alone, are dropped. "feed\nme\nsecret"
		// becomes "rss=feed\nu=me\np=secret".
		StringBuilder builder = new StringBuilder();
		// Split the lines
		String[] lines = fileContent.split( "\n" );
		int lineCount = lines.length;
		if ( lineCount >= 1 )
			builder.append( PROP_RSS + "=" + lines[0] );
		if ( lineCount >= 3 ) {
			builder.append( "\n" );
			builder.append( PROP_USERNAME + "=" + lines[1] );
			builder.append( "\n" );
			builder.append( PROP_PASSWORD + "=" + lines[2] );
		}
		return( builder.toString() );
	}
	
	/**
	 * Save the cached property list
	 */	
	public void save() throws IOException {
		// The path is null after the default constructor, so use save(String) there.
		save( fFilePath );
	}
	
	/**
	 * Save the cached property list to the specified file
	 */	
	public void save(String filePath) throws IOException {
		fPropertiesList.save( filePath );
	}
	
	/**
	 * Get the casual podcast name
	 */
	public String getName() {
		// Needs a path, so this fails after the default constructor. "Tech_Talk.rls" gives "Tech
		// Talk".
		File file = new File( fFilePath );
		String newName = file.getName();
		newName = newName.replaceAll( ".rls$", "" );
		newName = newName.replaceAll( "_", " " );
		return( newName );
	}
	
	/**
	 * Put
	 */
	private void put(String key, String value) {
		// Blank keys and values are ignored, so a put never clears an existing value.
		if ( key == null ) return;
		key = key.trim();
		if ( key.length() == 0 ) return;
		if ( value == null ) return;
		value = value.trim();
		if ( value.length() == 0 ) return;
		fPropertiesList.put( key, value );
	}
	
	/**
	 * Get
	 */
	private String get(String key) {
		// Values are trimmed on read too, since loaded files may carry spaces.
		String value = fPropertiesList.get( key );
		if ( value != null )
			return( value.trim() );
		return( null );
	}
	
	/**
	 * Is value valid
	 */
	public boolean isValueValid(String value) {
		// Only null and empty fail; a value of spaces passes.
		if ( value == null || value.length() <= 0 )
			return( false );
		return( true );
	}

	/**
	 * Put RSS
	 */
	public void putRSS(String value) {
		put( PROP_RSS, value );
	}

	/**
	 * Get RSS
	 */
	public String getRSS() {
		return( get( PROP_RSS ) );
	}

	/**
	 * Put username
	 */
	public void putUsername(String value) {
		put( PROP_USERNAME, value );
	}

	/**
	 * Get username
	 */
	public String getUsername() {
		return( get( PROP_USERNAME ) );
	}

	/**
	 * Put password
	 */
	public void putPassword(String value) {
		put( PROP_PASSWORD, value );
	}

	/**
	 * Get password
	 */
	public String getPassword() {
		return( get( PROP_PASSWORD ) );
	}
		
	/**
	 * Put author
	 */
	public void putAuthor(String value) {
		put( PROP_AUTHOR, value );
	}

	/**
	 * Get author
	 */
	public String getAuthor() {
		return( get( PROP_AUTHOR ) );
	}

	/**
	 * Put genre
	 */
	public void putGenre(String value) {
		put( PROP_GENRE, value );
	}

	/**
	 * Get genre
	 */
	public String getGenre() {
		return( get( PROP_GENRE ) );
	}
	
	/**
	 * Put rating
	 */
	public void putRating(String value) {
		put( PROP_RATING, value );
	}

	/**
	 * Get rating
	 */
	public String getRating() {
		return( get( PROP_RATING ) );
	}
	
	/**
	 * Get metadata message
	 */
	public String getMetadataMessage() {
		// Name "Tech Talk" with genre "News" gives "Tech Talk. Genre: News. ".
		StringBuilder builder = new StringBuilder( getName() + ". " );
		// Track whether or not any metadata is at all available
		boolean isMetadata = false;
		String value = getAuthor();
		if ( value != null ) {
			builder.append( "By: " + value + ". " );
			isMetadata = true;
		}
		value = getGenre();
		if ( value != null ) {
			builder.append( "Genre: " + value + ". " );
			isMetadata = true;
		}
		value = getRating();
		if ( value != null ) {
			// These two ratings are left out of the message.
			if ( ( value.equalsIgnoreCase( "cleaned" ) ) ||
				 ( value.equalsIgnoreCase( "notExplicit" ) ) ) {
				// We won't say anything about these as they are really informative only and should not attract attention
			}
			else {
				builder.append( value + ". " );
			}
			isMetadata = true;
		}
		return( builder.toString() );
	}
}
