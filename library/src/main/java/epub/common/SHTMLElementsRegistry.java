package epub.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.common.CascadingLoggerInterface;

/**
 * This class maintains a registry of HTML element for the purpose of tracking
 * how many open nested elements there are for a particular HTML element tag,
 * like ul, li and blockquote.
 */
public class SHTMLElementsRegistry {

    /**
     * Logger cloned for this class; reports end tags that do not match the last opened tag.
     */
    private CascadingLoggerInterface log;

    /**
     * A debug log switcher.
     */
    private static final boolean DEBUG_MODE = false;

    /**
     * The property key, that is partnered with the nested level, holds the
     * child counter.
     */
    private static final String PROP_CHILD_COUNTER = "childCounter";

    /**
     * The property key, that is partnered with the nested level, holds the type
     * of list item for an ordered list.
     */
    private static final String PROP_LIST_SORTED_TYPE = "list.sorted.type";

    /**
     * A set of types of list items for an ordered list.
     */
    public static final String LIST_TYPE_NUMBER = "1";
    public static final String LIST_TYPE_ALPHABET_LOWER = "a";
    public static final String LIST_TYPE_ALPHABET_UPPER = "A";
    
    /**
     * A map of <li>, etc HTML tag registry keyed on the tag name.
     */
    private Map<String, ElementRecord> fElementRecordMap;

    /**
     * A list of the opened elements.
     */
    private List<String> fOpenedElementHistory;

    /**
     * @param logger
     */
    public SHTMLElementsRegistry(CascadingLoggerInterface logger) {
        log = logger.clone(getClass());
        fElementRecordMap = new HashMap<String, ElementRecord>();
        fOpenedElementHistory = new ArrayList<String>();
    }

    /**
     * Reset the registry for a new HTML document.
     */
    public void reset() {
        // Clearing both structures drops every nesting count and per-level property left from the
        // previous document.
        fElementRecordMap.clear();
        fOpenedElementHistory.clear();
    }

    /**
     * Increment the nested level for a new HTML tag.
     * 
     * @param tagName
     * @return
     */
    public int startElement(String tagName) {
        ElementRecord elementRecord;
        // The first start of a tag creates its record, so the first level returned is 1; each
        // nested start of the same tag adds one.
        if (fElementRecordMap.containsKey(tagName)) {
            elementRecord = fElementRecordMap.get(tagName);
            elementRecord.incrementNestedLevel();
        } else {
            elementRecord = new ElementRecord();
            elementRecord.incrementNestedLevel();
            fElementRecordMap.put(tagName, elementRecord);
        }

        // The history keeps every opened tag in order, repeats included, so the parent list search
        // finds the innermost open list.
        addOpenedElementToHistory(tagName);

        return elementRecord.getNestedLevel();
    }

    /**
     * Decrement the nested level for a HTML tag.
     * 
     * @param tagName
     * @return the nested level of the tag
     */
    public int endElement(String tagName) {
        // An end tag with no matching open start returns -1 and leaves the history untouched.
        if (!fElementRecordMap.containsKey(tagName)) {
            return -1;
        }
        ElementRecord elementRecord = fElementRecordMap.get(tagName);
        elementRecord.decrementNestedLevel();
        int nestedLevel = elementRecord.getNestedLevel();
        // While outer elements of the same tag remain open the record is kept, along with the
        // properties stored for their levels.
        if (nestedLevel > 0) {
            removeOpenedElementFromHistory(tagName);
            return nestedLevel;
        }
        // At level zero the record is dropped, so the next start of this tag begins a fresh record
        // at level 1 with no properties.
        fElementRecordMap.remove(tagName);
        removeOpenedElementFromHistory(tagName);

        return 0;
    }

    /**
     * @param tagName
     * @return the record of the HTML element. If there is no record found
     *         then return null.
     */
    public ElementRecord getElementRecord(String tagName) {
        return fElementRecordMap.get(tagName);
    }

    /**
     * On an end tag for the element this method provides access to the record
     * before the record has been removed on the ending element scenario.
     * 
     * @param tagName
     * @return
     */
    public int getElementNestedLevel(String tagName) {
        ElementRecord elementRecord = fElementRecordMap.get(tagName);
        int nestedLevel = elementRecord.getNestedLevel();
        return nestedLevel;
    }

    /**
     * Add an opening tag to the history of opened tags.
     * 
     * @param tagName
     */
    private void addOpenedElementToHistory(String tagName) {
        fOpenedElementHistory.add(tagName);
    }

    /**
     * Remove a tag from the history of opened tags.
     * 
     * @param tagName
     */
    private void removeOpenedElementFromHistory(String tagName) {
        // Only the last entry is removed, and only when it matches the tag; otherwise an error is
        // logged and the history stays as is.
        int lastElementIndex = fOpenedElementHistory.size() - 1;
        if (lastElementIndex < 0) {
            log.error("Error in removeOpenedElementFromHistory method of tag: " + tagName);
            return;
        }
        String lastOpenedTag = fOpenedElementHistory.get(lastElementIndex);
        if (!tagName.equals(lastOpenedTag)) {
            log.error("Error in removeOpenedElementFromHistory method of tag:\n" + tagName);
        } else {
            fOpenedElementHistory.remove(lastElementIndex);
        }
    }

    /**
     * @return
     */
    public String getParentListTagName() {
        // Searches from the newest entry, so for a ul inside an ol the ul is returned; null when
        // no list is open.
        for (int n = fOpenedElementHistory.size() - 1; n >= 0; n--) {
            String tagName = fOpenedElementHistory.get(n);
            if (tagName.equals("ul") || tagName.equals("ol")) {
                return tagName;
            }
        }
        return null;
    }

    /**
     * This class holds the nested level for a specified HTML tag.
     * 
     */
    public static class ElementRecord {

        /**
         * The current nested level for the HTML tag.
         */
        private int fNestedLevel = 0;

        /**
         * A set of properties keyed on a string partnering with the nested
         * level. This is really a particular purpose list but with the ability
         * to set and get by order.
         */
        private Map<String, String> fPropertyMap;

        public ElementRecord() {
            fPropertyMap = new HashMap<String, String>();
        }

        public int getNestedLevel() {
            return fNestedLevel;
        }

        public void incrementNestedLevel() {
            fNestedLevel++;
        }

        public void decrementNestedLevel() {
            fNestedLevel--;
        }

        /**
         * @param key -
         *            note that this may need resetting on an update to the
         *            nested level.
         * @param value
         */
        public void setProperty(String key, String value) {
            if (key == null) {
                return;
            }
            fPropertyMap.put(key, value);
        }

        /**
         * @param key
         * @return
         */
        public String getProperty(String key) {
            if (key == null) {
                return null;
            }
            return fPropertyMap.get(key);
        }
        
        /**
         * @param key
         * @param value
         */
        public void setNestedLevelProperty(String key, String value) {
            if (key == null) {
                return;
            }
            // Prefixing with the current level keeps "1.childCounter" and "2.childCounter" apart
            // for nested lists of the same tag.
            key = Integer.toString(fNestedLevel) + "." + key;
            setProperty(key, value);
        }
        
        /**
         * @param key
         * @return
         */
        public String getNestedLevelProperty(String key) {
            if (key == null) {
                return null;
            }
            key = Integer.toString(fNestedLevel) + "." + key;
            return getProperty(key);
        }
        
        /**
         * @param counter
         */
        public void setChildCounter(int counter){
            setNestedLevelProperty(PROP_CHILD_COUNTER, Integer.toString(counter));
        }
        
        /**
         * @return
         */
        public int getChildCounter(){
            String childCounterString = getNestedLevelProperty(PROP_CHILD_COUNTER);
            // A level with no counter set yet counts from 0.
            if(childCounterString == null){
                return 0;
            }
            return Integer.parseInt(childCounterString);
        }
        
        /**
         * @param value
         */
        public void setSortedListType(String value){
            setNestedLevelProperty(PROP_LIST_SORTED_TYPE, value);
        }
        
        /**
         * @return
         */
        public String getSortedListType(){
            return getNestedLevelProperty(PROP_LIST_SORTED_TYPE);
        }
    }
}
