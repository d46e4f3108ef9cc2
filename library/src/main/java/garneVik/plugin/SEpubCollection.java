package garneVik.plugin;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.epubLib.SBookParserEpubLib;

import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.StackTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.common.CascadingLoggerInterface;

import main.sit.tasks.ui.SOptionsContent;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;

import selbeMex.hub.TCTTSHub;

/********************************************************************************************
 * Manages an epub publication as a media collection.
 *******************************************************************************************/

public class SEpubCollection extends SBaseCollection implements
        SCombinedCollectionInterface {

    // deferred instantiation
    private CascadingLoggerInterface log;

    // constants
    private static final String ITEM_NAV_UNIT = "all levels";
    private static final String ITEM_TYPE = "segment";
    private static final boolean STATUS_LEVEL_INCLUDE = true;
    private static final boolean STATUS_LEVEL_CHANGE = true;
    /**
     * When true, previous lands on the first item of the earlier section; when false, on the
     * nearest earlier item that differs.
     */
    private static final boolean PREVIOUS_FIND_FIRST_SECTION_ITEM = true;

    //regular variables
    private TCBundleConfig fBundleConfig;
    private String fPublicationName;

    /**
     * Stays empty until a load succeeds.
     */
    private String fSourcePath = "";

    private List<SCombinedCollectionItemInterface> fCollectionItemListComplete;
    private List<SCombinedCollectionItemInterface> fCollectionItemList = new ArrayList<SCombinedCollectionItemInterface>();
    private int fIndex = -1;   // the constructor's setSelectedIndex(0) then takes the first section

    private String[] fUnitArray;
    private Map<String, Integer> fUnitIndexMap;

    /**
     * Empty rather than null, so length checks work before the first selection.
     */
    private String[] fSelectedSectionArray = new String[0];
    private String[] fPreviousSectionArray = new String[0];

    // caches determined status line
    private String fStatus = "";
    private String fCurrentUnitName = "";

    // more expensive status calculation flag
    private boolean fDetermineStatusRequired = true;
    private boolean fDetermineStatusReset = false;

    /**
     * Result of a per-level section comparison; IRRELEVANT means the candidate is too shallow for
     * that level.
     */
    private enum DifferenceStatus {
        IRRELEVANT, YES, NO
    }

    /**************************************************************************
     * Construct media collection from media collection file.
     * 
     * @param sourcePath
     *            Source file path.
     *************************************************************************/

    public SEpubCollection(String sourcePath, TCBundleConfig bundleConfig,
            CascadingLoggerInterface logger) throws SCombinedCollectionException {
        super();
        // The logger must be set before load, because loadPublication logs parse failures.
        log = logger.clone(getClass());
        fBundleConfig = bundleConfig;
        load(sourcePath);
        // Must follow load, because setSelectedIndex reads the loaded list.
        setSelectedIndex(0);
    }

    /**************************************************************************
     * Gets collection file item units.
     * 
     * @return Array of collection unit Strings.
     *************************************************************************/

    public String[] getUnits() {

        // Built once, from the list current at the first call, and cached. Later list changes do
        // not alter the unit names.
        if (fUnitArray == null) {
            // determine maximum section levels
            int maxSectionLevels = 0;

            // find maximum level in case inconsistent collection entry levels
            for (int n = 0; n < getSize(); n++) {
                String sectionPath = fCollectionItemList.get(n).getSection().trim();

                if (0 == sectionPath.length()) {
                    continue;
                }

                // split with limit 0 drops trailing empty parts, so "A::B::" yields [A, B]; a
                // leading empty part is kept.
                String[] sections = sectionPath.split("::", 0);
                int sectionLevels = sections.length;
                if (sectionLevels > maxSectionLevels) {
                    maxSectionLevels = sectionLevels;
                }
            }

            // One name per depth plus a final ITEM_NAV_UNIT entry. For example, a deepest path of
            // 3 parts gives "level 1", "level 2", "level 3", "all levels", with "level 2" mapped
            // to index 1. next and previous use that index as the section depth to compare.
            fUnitArray = new String[maxSectionLevels + 1];
            fUnitIndexMap = new HashMap<String, Integer>();

            for (int n = 0; n < maxSectionLevels; n++) {
                fUnitArray[n] = "level " + Integer.toString(n + 1);
                fUnitIndexMap.put(fUnitArray[n], Integer.valueOf(n));
            }
            fUnitArray[fUnitArray.length - 1] = ITEM_NAV_UNIT;

        }
        // A copy is returned so callers cannot alter the cached names.
        return (fUnitArray.clone());
    }

    /**************************************************************************
     * Selects from collection. Top entry can be used to inform user of status.
     *************************************************************************/

    public void selectFromCollection() {
    }

    /**************************************************************************
     * Find is not supported by this collection; beeps in circular mode.
     * 
     * @param regExp
     *            Regular expression to be used in find.
     * @param circularMode
     *            Set to true if find is done in circular mode.
     * 
     * @return Always false.
     *************************************************************************/

    public boolean findItem(String regExp, boolean circularMode) {
        // Find is not done here; the result is false in both modes, and only circular mode beeps.
        if (circularMode) {

            Beep.beep();
            return false;
        }
        return false;
    }

    /**************************************************************************
     * Load complete media collection.
     * 
     * @param sourcePath
     *            Absolute path to collection source.
     * 
     * @throws SCombinedCollectionException
     *             if errors are encountered during loading or parsing.
     *************************************************************************/

    public void load(String sourcePath) throws SCombinedCollectionException {

        loadPublication(sourcePath);
        // Set only after a successful load, so a failed load leaves the earlier path in place.
        fSourcePath = sourcePath;
    }

    public void loadPublication(String sourcePath)
            throws SCombinedCollectionException {

        SBookParserEpubLib bookParser;

        try {
            // Only the exact property value "true" enables loadAutomatic.
            boolean loadAutomatic = fBundleConfig.isProperty(
                    "publication.loadAuto", "true");

            bookParser = new SBookParserEpubLib(fBundleConfig, sourcePath,
                    loadAutomatic, log);

            fCollectionItemList = bookParser.getBookCollection();
            fPublicationName = bookParser.getBookName();

        } catch (Exception ex) {
            // Failure clears the status, speaks a message and rethrows wrapped, so callers see
            // only SCombinedCollectionException.
            fStatus = "";
            TCTTSHub.speak("Cannot load file!");
            log.error(StackTrace.stackToString(ex));
            throw new SCombinedCollectionException(ex.toString());
        }

        // if problems loading collection
        if (fCollectionItemList == null || fCollectionItemList.size() == 0) {
            fStatus = "";
            TCTTSHub.speak("No content found in publication, cannot load file!");
            throw new SCombinedCollectionException("No content found in "
                    + fPublicationName + " publication, can't load file!");
        }
    }

    /**************************************************************************
     * Returns collection name, for instance, title of publication.
     * 
     * @return Collection name.
     *************************************************************************/

    public String getName() {
        return fPublicationName;
    }

    /**************************************************************************
     * Get file identifier, in this case the source-path.
     * 
     * @return collection file path.
     *************************************************************************/

    public String getIdentifier() {
        return fSourcePath;
    }

    /**************************************************************************
     * Gets absolute input file path from which the collection was created e.g.
     * Epub epub file path.
     * 
     * @return Absolute input file path from which the collection was created.
     *************************************************************************/

    public String getSourcePath() {
        return fSourcePath;
    }

    /**************************************************************************
     * Gets currently selected item.
     * 
     * @return Items collection item.
     *************************************************************************/

    public SCombinedCollectionItemInterface getSelectedItem() {
        return (fCollectionItemList.get(fIndex));

    }

    /**************************************************************************
     * Gets collection item list size.
     * 
     * @return Collection item list size.
     *************************************************************************/

    public int getSize() {
        return (fCollectionItemList.size());
    }

    /**************************************************************************
     * Gets index of currently selected item.
     * 
     * @return Index of currently selected item.
     *************************************************************************/

    public int getSelectedIndex() {
        return (fIndex);
    }

    /**************************************************************************
     * Sets current selected index.
     * 
     * @param index
     *            Index of selected item.
     *************************************************************************/

    public void setSelectedIndex(int index) {
        int previousIndex = fIndex;
        // An index past the end selects the last item; for example, 10 in a 4-item list selects
        // index 3.
        if (index < getSize()) {
            fIndex = index;
        } else {
            fIndex = getSize() - 1;
        }

        // if index changed
        if (fIndex != previousIndex) {
            // The section arrays are updated only on a real change, so fPreviousSectionArray keeps
            // the section from before the last actual move. The status is recalculated either way.
            fPreviousSectionArray = fSelectedSectionArray;
            String sectionPath = fCollectionItemList.get(fIndex).getSection()
                    .trim();

            if (0 == sectionPath.length()) {
                fSelectedSectionArray = new String[0];
            } else {
                fSelectedSectionArray = sectionPath.split("::", 0);
            }
        }

        fDetermineStatusRequired = true;

    }

    /**************************************************************************
     * If the top down section can be applied correctly, calculate if the two sections are different.
     * 
     * @param selectedSectionArray
     *            selected section array for which to apply test.
     * @param candidateSectionArray
     *            candidate section array for which to apply test.
     * @param sectionIndex
     *            top to bottom section index.
     * 
     * @return DifferenceStatus.IRRELEVANT if top down test can't be applied
     *         correctly, otherwise DifferenceStatus.NO/YES depending on if the
     *         sections are the same or different respectively.
     *************************************************************************/

    private DifferenceStatus isSectionDifferent(String[] selectedSectionArray,
            String[] candidateSectionArray, int sectionIndex) {

        // Only levels 0 to sectionIndex are compared, after trimming. For example, with selected
        // [A, B] and candidate [A, C], index 1 gives YES and index 0 gives NO. A candidate too
        // shallow for the level is IRRELEVANT; a selected section that is too shallow counts as
        // different.
        int selectedSize = selectedSectionArray.length;
        int candidateSize = candidateSectionArray.length;

        if (sectionIndex >= candidateSize) {
            return (DifferenceStatus.IRRELEVANT);
        }

        if (sectionIndex >= selectedSize) {
            return (DifferenceStatus.YES);
        }

        for (int m = 0; m <= sectionIndex; m++) {
            if (!selectedSectionArray[m].trim().equals(
                    candidateSectionArray[m].trim())) {
                return (DifferenceStatus.YES);
            }
        }

        return (DifferenceStatus.NO);
    }

    /**************************************************************************
     * Goto next collection item.
     * 
     * @param unitName
     *            Next units name
     * @param playingRequiredFlag
     *            Used if playlists are supported by collection definition.
     *************************************************************************/

    public void next(String unitName, boolean playingRequiredFlag) {

        fCurrentUnitName = unitName;

        boolean newMedia = false;

        // if search entire collection
        if (unitName.equalsIgnoreCase(ITEM_NAV_UNIT)
                || unitName.equalsIgnoreCase("single")) {

            // At the last item there is no move, and the beep below signals the end.
            if (fIndex < getSize() - 1) {
                fIndex++;
                newMedia = true;
            }

        } else {
            // else if search specific sub unit
            for (int n = fIndex; n < getSize(); n++) {
                String candidateSectionPath = fCollectionItemList.get(n)
                        .getSection().trim();

                // if section empty
                if (0 == candidateSectionPath.length()) {
                    continue;
                }

                String[] candidateSectionArray = candidateSectionPath.split("::", 0);
                // fUnitIndexMap is filled only by getUnits. A name it does not hold logs an error
                // and returns without moving or beeping.
                Integer sectionIndex = fUnitIndexMap.get(unitName);

                if (sectionIndex == null) {
                    log.error("Error in next method:\n"
                            + "sectionIndex can't be null, method aborted");
                    return;
                }

                DifferenceStatus df = isSectionDifferent(fSelectedSectionArray,
                        candidateSectionArray, sectionIndex);

                if (df.equals(DifferenceStatus.IRRELEVANT)) {
                    continue;
                } else if (df.equals(DifferenceStatus.NO)) {
                    continue;
                } else {
                    fIndex = n;
                    newMedia = true;
                    break;
                }
            }
        }

        if (newMedia) {
            fPreviousSectionArray = fSelectedSectionArray;
            String sectionPath = getSelectedItem().getSection().trim();

            if (0 == sectionPath.length()) {
                fSelectedSectionArray = new String[0];
            } else {
                fSelectedSectionArray = sectionPath.split("::", 0);
            }
        } else {
            // Beep only if goes off of the end of the collection
            Beep.beep();
        }

        fDetermineStatusRequired = true;

    }

    /**************************************************************************
     * Goto previous collection item.
     * 
     * @param unitName
     *            Previous units name.
     * @param playingRequiredFlag
     *            Used if playlists are supported by collection definition.
     *************************************************************************/

    public void previous(String unitName, boolean playingRequiredFlag) {

        fCurrentUnitName = unitName;
        boolean newMedia = false;
        String[] newCandidateSectionArray = null;

        // if search entire collection
        if (unitName.equalsIgnoreCase(ITEM_NAV_UNIT)
                || unitName.equalsIgnoreCase("single")) {
            if (fIndex > 0) {
                fIndex--;
                newMedia = true;
            }

        } else {

            // else if search specific sub unit
            int lastNewSectionRelevantIndex = fIndex;
            // With PREVIOUS_FIND_FIRST_SECTION_ITEM set, this walk goes back in two phases. First
            // it finds the nearest earlier item whose section differs at the chosen level. Then it
            // keeps walking while items share that new section, so it lands on the section's first
            // item. For example, with items Ch1::S1, Ch1::S2, Ch2::S1, Ch2::S2, current index 3
            // and "level 1", the walk records index 1 and then settles on 0.
            for (int n = fIndex; n >= 0; n--) {
                String candidateSectionPath = fCollectionItemList.get(n)
                        .getSection().trim();

                // if section empty
                if (0 == candidateSectionPath.length()) {
                    continue;
                }

                String[] candidateSectionArray = candidateSectionPath.split("::", 0);
                Integer sectionIndex = fUnitIndexMap.get(unitName);

                if (sectionIndex == null) {
                    log.error("Error in previous method:\n"
                            + "sectionIndex can't be null, method aborted");
                    return;
                }

                // if found first section item, determine last item that matches
                // at unit level
                if (newCandidateSectionArray != null) {

                    DifferenceStatus df = isSectionDifferent(
                            newCandidateSectionArray, candidateSectionArray,
                            sectionIndex);

                    if (df.equals(DifferenceStatus.NO)) {
                        lastNewSectionRelevantIndex = n;
                        // At index 0 there is nothing further to scan, so a match falls through
                        // and selects item 0.
                        if (n > 0) {
                            continue;
                        }
                    }

                    fIndex = lastNewSectionRelevantIndex;
                    newMedia = true;
                    break;

                }

                DifferenceStatus df = isSectionDifferent(fSelectedSectionArray,
                        candidateSectionArray, sectionIndex);

                if (df.equals(DifferenceStatus.IRRELEVANT)) {
                    continue;
                } else if (df.equals(DifferenceStatus.NO)) {
                    continue;
                } else if (!PREVIOUS_FIND_FIRST_SECTION_ITEM) {
                    fIndex = n;
                    newMedia = true;
                    break;
                } else {
                    // record first relevant section item
                    newCandidateSectionArray = candidateSectionPath.split("::", 0);
                    lastNewSectionRelevantIndex = n;

                    if (0 >= n) {
                        // if at the top then don't look further
                        fIndex = n;
                        newMedia = true;
                        break;
                    }

                    // use outer loop to still decrement
                    continue;
                }
            }

            // if first section item found but only empty sections followed
            if (!newMedia && newCandidateSectionArray != null) {
                fIndex = lastNewSectionRelevantIndex;
                newMedia = true;
            }
        }

        if (newMedia) {
            fPreviousSectionArray = fSelectedSectionArray;
            String sectionPath = getSelectedItem().getSection().trim();

            if (0 == sectionPath.length()) {
                fSelectedSectionArray = new String[0];
            } else {
                fSelectedSectionArray = sectionPath.split("::", 0);
            }
        } else {
            // Beep only if go off of the end of collection
            Beep.beep();
        }

        fDetermineStatusRequired = true;

    }

    /**************************************************************************
     * Calculates status message based on current media collection item state.
     * 
     * @return Determined status String based on current media collection item
     *         state.
     *************************************************************************/

    public String getStatus() {
        determineStatus();

        return (fStatus);
    }

    /**************************************************************************
     * Determine and cache status for current state. Also caches value in
     * regular variable fStatus. More expensive calculation than getStatus thus
     * caching.
     *************************************************************************/

    private void determineStatus() {

        // getStatus calls this on every read; the work is redone only after a move, a selection or
        // a statusReset.
        if (!fDetermineStatusRequired) {
            return;
        }

        fStatus = "";

        String item = ITEM_TYPE;

        if (getSize() == 1) {
            fStatus = "Only one " + item + " found in this publication";
        } else if (fIndex == 0) {
            fStatus = "First " + item;
        } else if (fIndex == getSize() - 1) {
            fStatus = "Last " + item;
        }

        String sectionMessage = "";
        int previousLevel = fPreviousSectionArray.length;
        // After a statusReset the full parent path and the level are always announced once. The
        // flag is cleared at the end of this method.
        if (fDetermineStatusReset == true) {
            previousLevel = -1;
        }

        if (fDetermineStatusReset == false) {

            // Padding with empty strings lets a deeper selection be compared part by part against
            // a shallower previous one without an index overflow.
            String[] paddedPreviousSectionArray = getPaddedPreviousSectionArray();

            // The last part of a section path is the item's own name, so only the parent parts are
            // compared. At the first parent that changed, the parents are announced from that
            // level down, and the level is forced into the message.
            for (int n = 0; n < fSelectedSectionArray.length - 1; n++) {

                if (fSelectedSectionArray[n].equals(paddedPreviousSectionArray[n])) {
                    // same section at this level, check the next level
                    continue;
                }

                sectionMessage = generateSectionMessage(n);
                previousLevel = -1;
                break;
            }
        } else {
            
            sectionMessage = generateSectionMessage(0);

            
        }

        int level = fSelectedSectionArray.length;
        String levelMessage = "";

        // The level is spoken only when the depth changed, when a parent section changed, or after
        // a reset. For example, moving from [Ch1, S2] to [Ch2, S1] in mid-collection gives "Ch2:
        // level 2".
        if (STATUS_LEVEL_INCLUDE && level != previousLevel) {
            levelMessage = "level " + Integer.toString(level);
        }

        fStatus += " " + sectionMessage;
        fStatus = fStatus.trim();

        // conditional pauses
        if (fStatus.length() > 0) {
            // A status ending in ':' or '.' already carries a pause, so no comma is added.
            if (fStatus.endsWith(":") || fStatus.endsWith(".")) {
                fStatus += " " + levelMessage;
            } else {
                fStatus += ", " + levelMessage;
            }
        } else {
            fStatus = levelMessage;
        }

        fDetermineStatusRequired = false;
        fDetermineStatusReset = false;

    }

    /**************************************************************************
     * If current selected section array is larger than previous selected
     * section array, expand previous section array so that they are of the same
     * size with intervening places populated with empty String.
     * 
     * @return Padded previous selected section array..
     *************************************************************************/

    private String[] getPaddedPreviousSectionArray() {
        int selectedSize = fSelectedSectionArray.length;
        int previousSize = fPreviousSectionArray.length;

        // if not bigger than just return unexpanded
        if (previousSize >= selectedSize) {
            return (fPreviousSectionArray);
        }

        String[] previousSectionArray = new String[selectedSize];

        for (int n = 0; n < selectedSize; n++) {
            previousSectionArray[n] = "";
        }

        for (int n = 0; n < previousSize; n++) {
            previousSectionArray[n] = fPreviousSectionArray[n];
        }

        return (previousSectionArray);
    }

    /******************************************************
     * Generate String representing message in the form: section1: section2:
     * section3: Note: generates one less section than selected size.
     * 
     * @param startLevel
     *            level at which to start message.
     * @return Generated message.
     ******************************************************/

    private String generateSectionMessage(int startLevel) {
        StringBuilder sb = new StringBuilder();
        // The last part of the path is left out. For example, [A, B, C] with startLevel 1 gives
        // "B: ".
        for (int n = startLevel; n < fSelectedSectionArray.length - 1; n++) {
            sb.append(fSelectedSectionArray[n]);
            sb.append(": ");
        }
        return (sb.toString());

    }

    /**************************************************************************
     * Gets whether to start of current item is auto started on major unit
     * change.
     * 
     * @return True if start auto started, otherwise false.
     *************************************************************************/

    public boolean isAutoStartOnMajorUnitChange() {
        return (false);
    }

    /**************************************************************************
     * Gets collection item list.
     * 
     * @param findSubset
     *            Item flag enabling find subset to be recognized.
     * 
     * @return collection item list.
     *************************************************************************/

    public List<SCombinedCollectionItemInterface> getCollectionItemList(
            boolean findSubset) {

        // The complete list is whichever list is current at the first call here. Later
        // setCollectionItemList calls change only what findSubset true returns.
        if (fCollectionItemListComplete == null) {
            fCollectionItemListComplete = fCollectionItemList;
        }

        if (findSubset) {
            return (fCollectionItemList);
        } else {
            return (fCollectionItemListComplete);
        }
    }

    /**************************************************************************
     * Sets collection item list.
     * 
     * @param collectionItemList
     *            collection item list.
     *************************************************************************/

    public void setCollectionItemList(
            List<SCombinedCollectionItemInterface> collectionItemList) {
        fCollectionItemList = collectionItemList;
    }

    /**************************************************************************
     * Gets collection entry usage property value associated with key. Note:
     * properties are ad-hoc and best definition is often in terms of code usage.
     * 
     * @param key
     *            Property key.
     * 
     * @return Property value as a String.
     *************************************************************************/

    public String getProperty(String key) {

        // default to all properties not supported
        if (key == null) {
            return ("false");

            // if mute master item number
        }
        else  if (key.equals("muteItemNumber")) {

            // True only while the last navigation unit was the whole collection or single items.
            if (fCurrentUnitName.equals("all levels")
                    || fCurrentUnitName.equals("single")) {
                return ("true");
            }
            return ("false");

            // if edit of entries supported
        } else if (key.equals("editSupported")) {
            return ("true");
            
            // if find matching items supported
        } else if (key.equals("findSupported")) {
            return ("true");
            
            // type of find supported
        } else if (key.equals("findType")) {
            return ("subset");

            // for what item types it is done for
        } else if (key.equals("findItemScope")) {
            return ("all");

            // if skip first entry needed for find
        } else if (key.equals("findSkipFirstItem")) {
            return ("true");

            // type of collection (e.g. playlist)
        } else if (key.equals("collectionType")) {
            return ("publication");

            // type of item
        } else if (key.equals("itemType")) {
            return (ITEM_TYPE);

        } else if (key.equals("format")) {
            return ("epub format");

        } else if (key.equals("splitIntoSegments")) {
            return ("true");

        }

        return ("false");

    }

    /**************************************************************************
     * Sets collection entry property.
     * 
     * @param key
     *            Property key.
     * @param value
     *            Property value.
     * @return True if property set successful, otherwise false.
     *************************************************************************/

    public boolean setProperty(String key, String value) {

        // default to all properties not being settable
        if (key == null) {
            return (false);
        } else if (key.equals("statusReset")) {
            fDetermineStatusRequired = true; 
            fDetermineStatusReset = true;
            return (true);

        }

        return (false);

    }

    /**************************************************************************
     * Gets collection entry playlist properties for edit save dialog.
     * 
     * @return associated properties, null if none.
     *************************************************************************/

    public SOptionsContent getOptionsContent() {
        return (null);
    }
    
    /**************************************************************************
     * Free all resources extending classes hold.
     *************************************************************************/
    
    public void freeResources() {
        
    }

}
