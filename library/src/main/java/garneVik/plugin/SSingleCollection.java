/*
 * Presents one media source path as a collection that always holds exactly one item. The
 * constructor keeps the raw path and derives a display name from its last path segment.
 * getSelectedItem builds a fresh item from that path on every call, and navigation only beeps and
 * sets a fixed status. save either copies the source's content or writes the source path itself
 * into the target file. getProperty reports file-type choices from the path's suffix and, for
 * .ram, the local file size.
 */
package garneVik.plugin;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SCombinedCollectionItem;

import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import main.sit.tasks.ui.SOptionsContent;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSingleCollection extends SBaseCollection implements SCombinedCollectionInterface {
    private Log log;
    private TCBundleConfig fBundleConfig;
    private String fStatus;

    private String fSourcePath = "";
    private String fCollectionName = "";

    public SSingleCollection( String sourcePath, TCBundleConfig bundleConfig ) {
        log = LogFactory.getLog( SSingleCollection.class );
        this.fBundleConfig = bundleConfig;
        this.fSourcePath = sourcePath;
        this.fCollectionName = sourcePath.toLowerCase();
        // The name is the lowercased path with its extension kept; splitting on runs of slashes or
        // backslashes keeps the last segment, e.g. "C:\Media\Song.RAM" splits into c:, media,
        // song.ram and the name becomes "song.ram". A path with no separator keeps the whole
        // lowercased string.
        String parts[] = fCollectionName.split( "[\\\\/]+");
        if ( parts.length > 1 ) {
            this.fCollectionName = parts[parts.length - 1 ];
        }
    }
        
    @Override
    public String[] getUnits() {
        String[] units = { "media" };
        return units;
    }

    @Override
    public SOptionsContent getOptionsContent() {
        return null;
    }

    @Override
    public void selectFromCollection() {
    }

    @Override
    public boolean findItem( String regExp, boolean circularMode ) {
        if( circularMode ) {
            Beep.beep();
            return false;
        } else {
            return false;
        }
    }

    public void load( String sourcePath ) {
        // not needed
    }

    public void save( String targetPath ) throws SCombinedCollectionException {
        File targetFile = new File( targetPath );
        String tempSourcePath = fSourcePath.toLowerCase();
        // Content is copied only when both source and target end in .ram or the source ends in
        // .smil. Every other pairing takes the else branch, and the target receives the source
        // path as its only text, so an .m3u target then lists that one path.
        if( ( tempSourcePath.endsWith( ".ram" ) && targetPath.toLowerCase().endsWith( ".ram" ) ) ||
            tempSourcePath.endsWith( ".smil" ) ) {
            boolean remote = true;
            URL sourceURL = null;
            // A path that does not parse as a URL is read from disk instead of fetched.
            try{
                sourceURL = new URL( fSourcePath );
            } catch( MalformedURLException ex ) {
                remote = false;
            }
            try{
                String content = null;
                if( remote ) {
                    content = DirFileUtilities.fileToString( sourceURL );
                } else {
                    content = DirFileUtilities.fileToString( fSourcePath );
                }
                // The old target is removed only after the content has been read, so a failed read
                // leaves an existing target in place.
                deleteOldTarget( targetFile );
                DirFileUtilities.stringToFile( targetPath, content );
            } catch( SCombinedCollectionException ex ) {
                throw ex;
            } catch( Exception ex ) {
                throw new SCombinedCollectionException( ex.toString() );
            }
        } else {
            deleteOldTarget( targetFile );
            try{
                DirFileUtilities.stringToFile( targetPath, fSourcePath );
            } catch( IOException ex ) {
                throw new SCombinedCollectionException( ex.toString() );
            }
        }
    }

    /**
     * Throws only when an existing target cannot be deleted; a missing target is not an error.
     */
    private void deleteOldTarget( File targetFile ) throws SCombinedCollectionException {
        if( targetFile.exists() && !targetFile.delete() ) {
            throw new SCombinedCollectionException( "Can not delete old target file: " + targetFile );
        }
    }

    public String getName() {
        return fCollectionName;
    }

    public String getIdentifier() {
        return fSourcePath;
    }
    
    public String getSourcePath() {
        return fSourcePath;
    }

    public int getSize() {
        return 1;
    }

    /**
     * Builds a new item on each call with an empty segment type and the collection name as its
     * title. The suffix test runs on the lowercased path, so ".TXT" is also Text. Any construction
     * failure is logged and null is returned.
     */
    public SCombinedCollectionItemInterface getSelectedItem() {
        try {
            String itemName = this.fCollectionName;
            String mediaType;
            if( fSourcePath.toLowerCase().endsWith( ".txt" ) ) {
                mediaType = "Text";
            } else {
                mediaType = "Audio";
            }
            SCombinedCollectionItem multiCollectionItem = new SCombinedCollectionItem( fBundleConfig, "", itemName, mediaType, fSourcePath );
            return multiCollectionItem;
        } catch( Exception ex ) {
            log.error( StackTrace.stackToString( ex ) );
        }
        return null;
    }

    public int getSelectedIndex() {
        return 0;
    }

    public void setSelectedIndex( int index ) {
        // not used
    }

    @Override
    public void next( String unitName, boolean playingRequiredFlag ) {
        // No move is possible in either direction, so both only beep and set the fixed status;
        // getStatus returns null until next or previous has been called once.
        Beep.beep();
        determineStatus();
    }

    @Override
    public void previous( String unitName, boolean playingRequiredFlag ) {
        Beep.beep();
        determineStatus();
    }

    public String getStatus() {
        return fStatus;
    }

    private void determineStatus() {
        this.fStatus = "Only one media in this list";
    }
    
    @Override
    public boolean isAutoStartOnMajorUnitChange(){
        return false;
    }

    @Override
    public String getProperty( String key ) {
        // A null or unrecognised key yields null.
        if( key == null ) {
        } else {
            if( key.equals( "repeatSupported" ) ) {
                return "true";
            } else if( key.equals( "saveSupported" ) ) {
                return "true";
            } else if( key.equals( "fileTypesDescription" ) ) {
                // Suffix checks run in order: .smil first, then the .rm and .ra suffixes and the
                // rtsp and pnm schemes, then .ram. The extension branch below repeats the same
                // order and outcomes, and the two must stay in step.
                String tempSourcePath = fSourcePath.toLowerCase();
                if( tempSourcePath.endsWith( ".smil" ) ) {
                    return "Play list File (*.smil)";
                } else if( tempSourcePath.endsWith( ".rm" ) ||
                           tempSourcePath.endsWith( ".ra" ) ||
                           tempSourcePath.startsWith( "rtsp://" ) ||
                           tempSourcePath.startsWith( "pnm://" ) ) {
                    return "Play list File (*.m3u)";
                } else if( tempSourcePath.endsWith( ".ram" ) ) {
                    // File.length returns 0 for a missing file or a URL string, so such .ram paths
                    // count as small. A 3 KB local .ram offers "ram" and an 8 KB one offers "m3u";
                    // with an m3u target, save no longer sees .ram on both sides and writes the
                    // source path instead of copying.
                    long fileSize = new File( fSourcePath ).length();
                    if( fileSize < 5000 ) {
                        return "Audio file (*.ram)";
                    } else {
                        return "Play list File (*.m3u)";
                    }
                } else {
                    return "Play list File (*.m3u)";
                }
            } else if( key.equals( "fileTypesExtension" ) ) {
                String tempSourcePath = fSourcePath.toLowerCase();
                if( tempSourcePath.endsWith( ".smil" ) ) {
                    return "smil";
                } else if( tempSourcePath.endsWith( ".rm" ) ||
                           tempSourcePath.endsWith( ".ra" ) ||
                           tempSourcePath.startsWith( "rtsp://" ) ||
                           tempSourcePath.startsWith( "pnm://" ) ) {
                    return "m3u";
                } else if( tempSourcePath.endsWith( ".ram" ) ) {
                    long fileSize = new File( fSourcePath ).length();
                    if( fileSize < 5000 ) {
                        return "ram";
                    } else {
                        return "m3u";
                    }
                } else {
                    return "m3u";
                }
            }
        }
        return null;
    }
    
    @Override
    public boolean setProperty( String key, String value ) {
        return false;
    }
    
    @Override
    public void freeResources(){
    }
}
