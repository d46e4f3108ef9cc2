/*
 * Builds a navigable collection from an XML project. load selects every node element of type
 * segment and turns each into an item with its id, title, resolved source location and a section
 * path taken from the enclosing section nodes; if any item cannot be built, the whole load fails.
 * The index fIndex marks the current item. next and previous move it by segment, top-level section
 * or sub section, use fPreviousSection to detect a section change, and beep at either end instead
 * of wrapping. After each move determineStatus rebuilds the status text, and getStatus suppresses
 * repeats of it.
 */
package garneVik.plugin;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SCombinedCollectionItem;

import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.CombinePathsException;
import core.utilities.DirFileUtilities;
import core.utilities.ExceptionWrapper;
import core.utilities.XMLUtils;

import extra.model.tree.STreeException;
import extra.model.tree.STreeNodeModelInterface;
import extra.model.tree.SVirtualDOMTreeNodeAdapter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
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

import selbeMex.hub.TCTTSHub;

public class SUniversalCollection extends SBaseCollection implements SCombinedCollectionInterface {
    private Log log;
    private TCBundleConfig fBundleConfig;
    private List<SCombinedCollectionItem> fCollectionItemList = new ArrayList<>();
    private int fIndex = 0;
    private String fCollectionName = "";
    private String fSourcePath = "";

    /**
     * Holds the collection file's directory when its path is absolute, else null; relative item
     * sources that do not exist as given are resolved against it.
     */
    private String fParentPath;

    private String[] fUnitsArray = null;
    /**
     * Holds the section string of the item last reached by a move; next and previous compare
     * candidate sections with it, case-insensitively, to find where a new section starts.
     */
    private String fPreviousSection = "";
    private String fStatus;
    private String fPreviousStatus = "";
    /**
     * Each created item overwrites this with its node's segmentType attribute, so after load it
     * holds the last node's value. It names the segment unit in getUnits, next, previous and the
     * status text, and stays "segment" only when no nodes were loaded.
     */
    private String fSegmentType = "segment";

    public SUniversalCollection( String sourcePath, TCBundleConfig bundleConfig )
                throws SCombinedCollectionException {
        log = LogFactory.getLog( SUniversalCollection.class );
        this.fBundleConfig = bundleConfig;

        File sourceFile = new File( sourcePath );
        if( sourceFile.isAbsolute() ) {
            this.fParentPath = sourceFile.getParent();
        } else {
            this.fParentPath = null;
        }
        // load runs before fSourcePath is set, and setSelectedIndex(0) then builds the first
        // status through getSelectedItem. A project without segment nodes therefore makes
        // construction fail with an IndexOutOfBoundsException.
        load( sourcePath );
        this.fSourcePath = sourcePath;
        setSelectedIndex( 0 );
    }
        
    @Override
    public String[] getUnits() {
        // The units are computed once, from the position current at the first call, and then
        // cached; the clone keeps callers from altering the cached array.
        if( fUnitsArray == null ) {
            boolean sectionFlag = false;
            boolean subSectionFlag = false;
            //check for only 1 level of hierarchy from the current position
            for( int n = fIndex; n < getSize(); n++ ) {
                String section = fCollectionItemList.get( n ).getSection();
                if( !section.equals( "" ) ) {
                    // Sections are stored with a trailing ": ", so one level, "Intro: ", splits
                    // into one part and two levels, "Part: Ch: ", into two; items with an empty
                    // section are ignored here.
                    if( section.split( ": " ).length == 1 ) {
                        sectionFlag = true;
                        break;
                    }
                }
            }
            //check for more than 1 level of hierarchy from the current position
            for( int n = fIndex; n < getSize(); n++ ) {
                String section = fCollectionItemList.get( n ).getSection();
                if( !section.equals( "" ) ) {
                    if( section.split( ": " ).length > 1 ) {
                        subSectionFlag = true;
                        break;
                    }
                }
            }               
            if( subSectionFlag ) {
                String[] unitsArray = { "section", "sub section", fSegmentType };
                this.fUnitsArray = unitsArray;
            } else if( sectionFlag ) {
               String[] unitsArray = { "section", fSegmentType };
               this.fUnitsArray = unitsArray;
            } else {
                String[] unitsArray = { fSegmentType };
                this.fUnitsArray = unitsArray;
            }
        }
        return ( String[] ) fUnitsArray.clone();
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
            if( getSize() == 0 ) {
                Beep.beep();
                return false;
            } else {
                //circular
                int currentIndex = getSelectedIndex();

                //first half
                int index = currentIndex;
                // The search starts after the current item, wrapping from the last item to 0, and
                // ends on the current item itself. With 5 items and current 2 it tests 3, 4, then
                // 0, 1, 2.
                if( index < getSize() - 1 ) {
                    index++;
                } else {
                    index = 0;
                }
                for( ; index < getSize(); index++ ) {
                    // Each probe moves the selection and recomputes the status; on a miss the
                    // original index is restored before the beep. Names are lowercased and must
                    // match regExp as a whole.
                    setSelectedIndex( index );
                    String caption = getSelectedItem().getName();
                    if( caption != null ) {
                        if( caption.toLowerCase().matches( regExp ) ) {
                            return true;
                        }
                    }
                }
                //second half
                for( index = 0; index <= currentIndex; index++ ) {
                    setSelectedIndex( index );
                    String caption = getSelectedItem().getName();
                    if( caption != null ) {
                        if( caption.toLowerCase().matches( regExp ) ) {
                            return true;
                        }
                    }
                }
                //inform not found by beep
                setSelectedIndex( currentIndex );
                Beep.beep();
                return false;
            }
        } else {
            //not circular
            if( regExp == null ) {
                return false;
            }
            if( regExp.equals( "" ) ) {
                return false;
            }
            // Non-circular search compares IDs case-sensitively from the first item and sets
            // fIndex directly, so the status text is not recomputed.
            for( int n = 0; n < fCollectionItemList.size(); n++ ) {
                String id = fCollectionItemList.get( n ).getID();
                if( id.matches( regExp ) ) {
                    fIndex = n;
                    return true;
                }
            }
            return false;
        }
    }

    public void load( String sourcePath ) throws SCombinedCollectionException {
        // проинициировать список объектов узлами из xml-проекта (узлы segment)
        URL url;
        NodeList domNodeList = null;
        try {
            url = DirFileUtilities.locationToURL(
                            ( String ) fBundleConfig.getProperty( "urlContext" ),
                    ( String ) fBundleConfig.getTempProperty( "appSettingsBaseDirectory" ),
                                                                            sourcePath );
        } catch( MalformedURLException ex ) {
            TCTTSHub.speak( "Can't load file!, Malformed address" );
            throw new SCombinedCollectionException( ex.toString() );
        }

        try {
            Document document = XMLUtils.parseXmlFile( url );
            // The XPath selects segment nodes at any depth, in document order, and that order
            // becomes the item order.
            domNodeList = XMLUtils.extractNodes( document, "//node[@type='segment']" );
        } catch( ExceptionWrapper ex ) {
            TCTTSHub.speak( "Can't load file!, XML processing error" );
            throw new SCombinedCollectionException( ex.toString() );
        }

        for( int n = 0; n < domNodeList.getLength(); n++ ) {
            SCombinedCollectionItem collectionItem = createCombinedCollectionItem( domNodeList.item( n ) );
            // A single unusable segment aborts the load with an exception. Items are appended to
            // the existing list, which is not cleared first.
            if( collectionItem == null ) {
                throw new SCombinedCollectionException( "Can't create Combined collection item !" );
            } else {
                this.fCollectionItemList.add( collectionItem );
            }
        }
        // задать заголовок
        this.fCollectionName = sourcePath.toLowerCase().replaceAll( "\\.[a-z0-9]+$", "" );
        String parts[] = fCollectionName.split( "[\\\\/]+" );
        if( parts.length > 1 ) {
            this.fCollectionName = parts[parts.length - 1 ];
        }
    }

    private SCombinedCollectionItem createCombinedCollectionItem( Node domNode )
            throws SCombinedCollectionException {
        String mediaType = null;
        STreeNodeModelInterface treeNode = new SVirtualDOMTreeNodeAdapter( domNode );
        String section = getSectionFromDom( treeNode );
        String id = null;
        String title = null;
        String location = null;
        SCombinedCollectionItem item;
        try {
            id = ( String ) treeNode.getAttribute( "id" );
            this.fSegmentType = ( String ) treeNode.getAttribute( "segmentType" );
            title = ( String ) treeNode.getAttribute( "title" );
            location = ( String ) treeNode.getAttribute( "source" );
            location = location.trim();
        } catch( STreeException ex ) {
            log.error( ex.toString() );
            return null;
        }
        // Sources with a protocol are accepted only as file: or http:, compared case-sensitively;
        // any other scheme returns null and so fails the load.
        if( DirFileUtilities.startsWithProtocol( location ) ) {
            if( location.startsWith( "file:" ) ||
                location.startsWith( "http:" ) ) {
            } else {
                return null;
            }
        } else {
            File locationFile = new File( location );
            // A local source that does not exist as given, relative to the working directory, is
            // joined to the collection's parent directory, and the joined path is not checked for
            // existence. With a relative collection path there is no parent, and the item is
            // rejected.
            if( !locationFile.exists() ) {
                if( this.fParentPath == null ) {
                    return null;
                } else {
                    try {
                        location = DirFileUtilities.combinePaths( fParentPath, location );
                    } catch( CombinePathsException ex ) {
                        log.error( ex );
                        return null;
                    }
                }
            }
        }
        // This suffix test is case-sensitive, so "NOTE.TXT" is treated as Audio.
        if( location.endsWith( ".txt" )) {
            mediaType = "Text";
        } else {
            mediaType = "Audio";
        }
        item = new SCombinedCollectionItem( this.fBundleConfig, fSegmentType, title, mediaType, location );
        item.setID( id );
        item.setSection( section );
        return item;
    }

    private String getSectionFromDom( STreeNodeModelInterface treeNode )
                throws SCombinedCollectionException {
        String section = "";
        STreeNodeModelInterface parentNode;
        // Walks upward at most 25 levels, prepending each name and stopping at the first ancestor
        // that is not a named section node. A segment inside section "Ch" inside section "Part"
        // yields "Part: Ch: ".
        for( int n = 0 ; n < 25; n++ ) {
            parentNode = treeNode.getParent();
            if( parentNode == null ) {
                break;
            } else {
                treeNode = parentNode;
                try {
                    String nodeType = ( String ) treeNode.getAttribute( "type" );
                    if( nodeType.equals( "section" ) ) {
                        String nodeName = ( String ) treeNode.getAttribute( "name" );
                        if( nodeName != null ) {
                            section = nodeName + ": " + section;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } catch( STreeException ex ) {
                    // Attribute read failures here are wrapped and propagate straight out of load.
                    throw new SCombinedCollectionException( ex.toString() );
                }
            }
        }
        return section;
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

    public SCombinedCollectionItemInterface getSelectedItem() {
        return fCollectionItemList.get( fIndex );
    }

    public int getSize() {
        return fCollectionItemList.size();
    }

    public int getSelectedIndex() {
        return fIndex;
    }

    public void setSelectedIndex( int index ) {
        fIndex = index;
        determineStatus();
    }

    @Override
    public void next( String unitName, boolean playingRequiredFlag ) {
        // Forward segment steps accept the segment type or "single" in any case, and stop at the
        // last item with a beep rather than wrapping.
        if( unitName.equalsIgnoreCase( fSegmentType ) ||
            unitName.equalsIgnoreCase( "single" ) ) {
            if( fIndex < getSize() - 1 ) { // do not cycle !
                fIndex ++;
            } else {
                Beep.beep();
            }
            this.fPreviousSection = fCollectionItemList.get( fIndex ).getSection();
        } else if( unitName.equalsIgnoreCase( "section" ) ) {
            boolean newSectionFlag = false;
            // The scan starts at the current item and takes the first item whose section has one
            // level and differs from fPreviousSection; multi-level sections are skipped. With
            // sections A, A, B at index 0 and fPreviousSection empty, the first call stays on
            // index 0 and records A, and the second moves to index 2.
            for( int n = fIndex; n < getSize(); n++ ) {
                String section = fCollectionItemList.get( n ).getSection();
                if( section.split( ": " ).length == 1 ) {
                    if( !section.equalsIgnoreCase( fPreviousSection ) ) {
                        this.fPreviousSection = section;
                        newSectionFlag = true;
                        fIndex = n;
                        break;
                    }
                }
            }
            if( !newSectionFlag ) {
                Beep.beep();
            }
        } else if( unitName.equalsIgnoreCase( "sub section" ) ) {
            boolean newSubSectionFlag = false;
            // Sub section steps take the first item, from the current one on, whose full section
            // string differs from fPreviousSection, whatever its depth.
            for( int n = fIndex; n < getSize(); n++ ) {
                String section = fCollectionItemList.get( n ).getSection();
                if( ! section.equalsIgnoreCase( fPreviousSection ) ) {
                    this.fPreviousSection = section;
                    newSubSectionFlag = true;
                    fIndex = n;
                    break;
                }
            }
            if( !newSubSectionFlag ) {
                Beep.beep();
            }
        }
        // An unrecognised unit name moves nothing but still refreshes the status.
        determineStatus();
    }

    @Override
    public void previous( String unitName, boolean playingRequiredFlag ) {
        // Backward segment steps accept only the segment type, not "single", and stop at index 0.
        if( unitName.equalsIgnoreCase( fSegmentType ) ) {
            if( fIndex > 0 ) { // do not cycle !
                fIndex --;
            } else {
                Beep.beep();
            }
            this.fPreviousSection = fCollectionItemList.get( fIndex ).getSection();
        } else if( unitName.equalsIgnoreCase( "section" ) ) {
            boolean newSectionFlag = false;
            // Scanning backward lands on the last item of the preceding section, not its first:
            // with sections A, A, B at index 2 and fPreviousSection B, index 1 is chosen.
            for( int n = fIndex; n >= 0; n-- ) {
                String section = fCollectionItemList.get( n ).getSection();
                if( section.split( ": " ).length == 1 ) {
                    if( ! section.equalsIgnoreCase( fPreviousSection ) ) {
                        this.fPreviousSection = section;
                        newSectionFlag = true;
                        fIndex = n;
                        break;
                    }
                }
            }
            if( !newSectionFlag ) {
                Beep.beep();
            }
        } else if( unitName.equalsIgnoreCase( "sub section" ) ) {
            boolean newSubSectionFlag = false;
            for( int n = fIndex; n >= 0; n-- ) {
                String section = fCollectionItemList.get( n ).getSection();
                if( ! section.equalsIgnoreCase( fPreviousSection ) ) {
                    this.fPreviousSection = section;
                    newSubSectionFlag = true;
                    fIndex = n;
                    break;
                }
            }
            if( !newSubSectionFlag ) {
                Beep.beep();
            }
        }
        determineStatus();
    }

    public String getStatus() {
        // At index 0 the status is always returned. Elsewhere, a status equal to the one last
        // returned comes back as "", so stepping between middle items of one section repeats
        // nothing.
        if( fIndex == 0 ) {
            this.fPreviousStatus = fStatus;
            return fStatus;
        }
        if( this.fPreviousStatus.equals( fStatus ) ) {
            return "";
        } else {
            this.fPreviousStatus = fStatus;
            return fStatus;
        }
    }

    private void determineStatus() {
        // The prefix is chosen in order: a one-item list, then the first index, then the last
        // index, otherwise empty. The current section is appended after a space, so index 4 of 5
        // with segment type "page" in section "Ch: " gives "Last page Ch: ".
        this.fStatus = "";
        if( getSize() == 1 ) {
            this.fStatus = "Only one " + fSegmentType + " in this publication";
        } else if( fIndex == 0 ) {
            this.fStatus = "First " + fSegmentType;
        } else if( fIndex == getSize() - 1 ) {
            this.fStatus = "Last " + fSegmentType;
        }
        this.fStatus = this.fStatus + " " + getSelectedItem().getSection();
    }
    
    @Override
    public boolean isAutoStartOnMajorUnitChange(){
        return false;
    }

    @Override
    public String getProperty( String key ) {
        // No properties are supported: every key yields null, and setProperty refuses every value.
        return null;
    }
    
    @Override
    public boolean setProperty( String key, String value ) {
        return false;
    }

    @Override
    public void freeResources() {
    }
}
