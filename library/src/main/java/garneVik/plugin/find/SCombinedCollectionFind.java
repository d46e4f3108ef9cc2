/*
 * Runs find-in-collection for the player's combined collection. It can step the selection to the
 * next or previous matching item, or it can narrow the collection to a filtered list of matches.
 * initializeParameters reads the find settings from the collection's properties, and
 * searchCollection picks the mode from them. Both modes test each item through searchItem, which
 * hands the chosen item fields to a shared SFindTextSearchTerms holding the compiled query. The
 * instance is a lazily created singleton whose options, last query and scope persist between
 * calls, so initializeParameters must run before the first search to set fFindType; results are
 * reported by speech through TCTTSHub.
 */
package garneVik.plugin.find;

import core.utilities.StackTrace;

import java.util.ArrayList;
import java.util.List;

import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class SCombinedCollectionFind
{
	/**
	 * Single shared instance, null until getInstance first runs and again after destroyInstance.
	 */
	private static SCombinedCollectionFind fCombinedCollectionFind = null;
	private Log log;
	/**
	 * Holds the compiled form of the latest query; each processSearchTerms call on it replaces the
	 * previous terms, so every search path compiles the query again before scanning.
	 */
	private SFindTextSearchTerms fFindTextSearchTerms;

	/**
	 * Last query a search accepted; searchCollectionAgain reuses it, and an empty query resets it
	 * to an empty string.
	 */
	private String fSearchTerms = "";
	/**
	 * fFindType stays null until initializeParameters runs; the other two keep these defaults
	 * unless the collection supplies its own values.
	 */
	private String fFindType, fCollectionType = "collection", fItemType = "items";
	private boolean fMatchCase = false;
	private boolean fMatchWholeWords = false;
	private boolean fSearchForward = true;
	/**
	 * When set, the subset search keeps the collection's first item at the head of the filtered
	 * list and starts browsing at the second entry.
	 */
	private boolean fFindSkipFirstItem = false;
	/**
	 * fFindItemScope is the scope searchItem actually uses: the user's choice when one is set,
	 * otherwise the collection's findItemScope property.
	 */
	private String fFindItemScope;
	private String fCollectionFindItemScope;
	private String fUserFindItemScope;
	
	/**
	 * Class name of the collection last read by initializeParameters, used to skip rereading the
	 * properties for the same kind of collection.
	 */
	private String fCombinedCollectionClassName = "";
	
	private SCombinedCollectionFind()
	{
		log = LogFactory.getLog(SCombinedCollectionFind.class);
		fFindTextSearchTerms = new SFindTextSearchTerms();
	} // end constructor SCombinedCollectionFind()
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized SCombinedCollectionFind getInstance()
	{
		if (fCombinedCollectionFind == null) {
	        fCombinedCollectionFind = new SCombinedCollectionFind();
	    }
	    return fCombinedCollectionFind;
	} // end getInstance
	
	/**
	 * Drops the shared reference so the next getInstance starts over with default options; it is
	 * not synchronized with getInstance.
	 */
	public static void destroyInstance()
	{
		fCombinedCollectionFind = null;
	} // end destroyInstance()
	
	//----------------------------------------------------------------------------------------
	
	public String getFindType()
	{ return fFindType; }
	
	public String getCollectionType()
	{
		return fCollectionType;
	} // end getCollectionType()
 	
	public String getItemType()
	{
		return fItemType;
	} // end getItemType()
	
	/**
	 * A null value means the collection's own scope applies; the change takes effect at the next
	 * search or initializeParameters call.
	 */
	public void setUserFindItemScope(String userFindItemScope)
	{ fUserFindItemScope = userFindItemScope; }
	
	public String getUserFindItemScope()
	{ return fUserFindItemScope; }
	
	public void setMatchCase(boolean matchCase)
	{ fMatchCase = matchCase; }
	
	public boolean getMatchCase()
	{ return fMatchCase; }
	
	public void setMatchWholeWords(boolean matchWholeWords)
	{ fMatchWholeWords = matchWholeWords; }
	
	public boolean getMatchWholeWords()
	{ return fMatchWholeWords; }
	
	public void setSearchForward(boolean searchForward)
	{ fSearchForward = searchForward; }
	
	public boolean getSearchForward()
	{ return fSearchForward; }
	
	/**
	 * Overwritten by initializeParameters whenever it reads a new collection's properties.
	 */
	public void setFindSkipFirstItem(boolean findSkipFirstItem)
	{ fFindSkipFirstItem = findSkipFirstItem; }
	
	public String getSearchTerms()
	{ return fSearchTerms; }
	
	//----------------------------------------------------------------------------------------

	public void initializeParameters(SGarneVikInterface garneVik)
	{
		// Don't do anything here if the combinedCollection
		// classname hasn't changed, since it requires reading
		// the properties of the connection.
		SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
		// The cache key is only the class name, so a different collection object of the same class
		// keeps the earlier settings.
		String combinedCollectionClassName = combinedCollection.getClass().getName();
		if (combinedCollectionClassName.equals(fCombinedCollectionClassName))
			return;
		
		// Throughout this method a missing property or the literal "false" counts as no value;
		// here that falls back to "single", the stepping mode.
		fFindType = combinedCollection.getProperty("findType");
		if ((fFindType == null) || fFindType.equals("false"))
			fFindType = "single";
		
		//..Get collectionType from the collection,
		//..and use the default "collection" if none is found.
		String collectionType = combinedCollection.getProperty("collectionType");
		if ((collectionType != null) && (!collectionType.equals("false")))		
			fCollectionType = collectionType;
		
		String itemType = combinedCollection.getProperty("itemType");
		if ((itemType != null) && (!itemType.equals("false")))
			fItemType = itemType;

		fCollectionFindItemScope = combinedCollection.getProperty("findItemScope");
		
		// The user scope wins over the collection's scope; a missing or "false" scope becomes
		// empty, so searchItem appends no item field.
		fFindItemScope = fCollectionFindItemScope;
		if (fUserFindItemScope != null)
			fFindItemScope = fUserFindItemScope;
		if ((fFindItemScope == null) || fFindItemScope.equals("false"))
			fFindItemScope = "";
		
		String findSkipFirstItem = combinedCollection.getProperty("findSkipFirstItem");
		// Only the exact string "true" enables skipping; any other value, including a missing one,
		// clears the flag.
		fFindSkipFirstItem = ((findSkipFirstItem != null) &&
	        						   findSkipFirstItem.equals("true")) ? true : false;

		// Recorded last, so an exception above leaves the old name in place and the properties are
		// read again next time.
		fCombinedCollectionClassName = combinedCollectionClassName;
	} // end initializeParameters()
	
	//--------------------------------------------------------------------------------------
	
	public void searchCollection(SGarneVikInterface garneVik,
								 String searchTerms, boolean skipCurrentItem)
	{
		try {
			// The scope is resolved on every search so that a setUserFindItemScope call made since
			// initializeParameters takes effect.
			fFindItemScope = fCollectionFindItemScope;
			if (fUserFindItemScope != null)
				fFindItemScope = fUserFindItemScope;
			if ((fFindItemScope == null) || fFindItemScope.equals("false"))
				fFindItemScope = "";

			// Any value other than "single" selects subset filtering. A null fFindType throws here
			// and lands in the catch below, as do other failures in either search.
			if (fFindType.equals("single"))			
				searchCollectionSingle(garneVik, searchTerms, skipCurrentItem);
			else
				searchCollectionSubset(garneVik, searchTerms);
			
		} catch (Exception ex) {
			log.error("Error in SearchCollection method:\n" +
					  "Using search terms:\n" + searchTerms + "\n" +
					  StackTrace.stackToString(ex));
		}
	} // end searchCollection()
	
	public void searchCollectionAgain(SGarneVikInterface garneVik)
	{
		if ((fSearchTerms == null) || (fSearchTerms.trim().length() == 0)) {
			TCTTSHub.speakAlways("Cannot search, no search query found");
			return;
		}

		// Passing true skips the currently selected item, so repeated calls move on to the next
		// match instead of finding the same one again.
		searchCollection(garneVik, fSearchTerms, true);
	} // end searchCollectionAgain()
		
	//-------------------------------------------------------------------------------------
	
	public boolean searchCollectionSingle(SGarneVikInterface garneVik,
								          String searchTerms, boolean skipCurrentItem)
	{
		if ((searchTerms == null) || (searchTerms.length() == 0)) {
			fSearchTerms = "";
			TCTTSHub.speakAlways("Nothing to search for, complete media available");
			return(false);
		}

		// Stored before compiling, so a query that fails to compile still becomes the one that
		// searchCollectionAgain repeats.
		fSearchTerms = searchTerms;
		// Compiled with the user's case and whole-word options; in page scope, searchItem
		// recompiles the same terms with its own options.
		if (!fFindTextSearchTerms.processSearchTerms(searchTerms, fMatchCase, fMatchWholeWords)) {
			TCTTSHub.speakAlways("Cannot process search query");
			log.error("Error in searchCollectionSingle method:\n" +
					  "Can't process search terms: " + searchTerms);
			return(false);
		}

		SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
		// initialIndex is kept so the selection can be restored on failure, because the scan moves
		// the selection to every item it tests.
		int initialIndex = combinedCollection.getSelectedIndex();
		int initialSearchIndex = initialIndex;
		// Example: with selected index 3 of 10, a forward search with skip tests indices 4 to 9,
		// and a match at 6 is spoken as "name, 7 of 10". Without skip, the scan starts at the
		// current item itself.
		if (fSearchForward) {
			if (skipCurrentItem)
				initialSearchIndex = initialSearchIndex + 1;
			for (int n=initialSearchIndex; n<combinedCollection.getSize(); n++) {
				combinedCollection.setSelectedIndex(n);
				SCombinedCollectionItemInterface item = combinedCollection.getSelectedItem();
				if (searchItem(item)) {
					// The selection already points at the match; the current item is unloaded
					// before setBookmarks is given the matched index n and 0.
					garneVik.unloadItem();
					garneVik.setBookmarks(n, 0);
					TCTTSHub.speakAlways("Search successful");
					TCTTSHub.speakAlways(item.getName() + ", " + (n+1) + " of " + combinedCollection.getSize());
					return(true);	
				} // end if searchItem
			} // end for n
		} else {
			// Backward mirror of the loop above. With skip at index 0 the start is -1, so the loop
			// runs no iterations and the search fails.
			if (skipCurrentItem)
				initialSearchIndex = initialSearchIndex - 1;
			for (int n=initialSearchIndex; n>=0; n--) {
				combinedCollection.setSelectedIndex(n);
				SCombinedCollectionItemInterface item = combinedCollection.getSelectedItem();
				if (searchItem(item)) {
					garneVik.unloadItem();
					garneVik.setBookmarks(n, 0);
					TCTTSHub.speakAlways("Search successful");
					TCTTSHub.speakAlways(item.getName() + ", " + (n+1) + " of " + combinedCollection.getSize());
					return(true);	
				} // end if searchItem
			} // end for n
		} // end else forward search

		combinedCollection.setSelectedIndex(initialIndex);
		TCTTSHub.speakAlways("Search failed, no match found");
		return(false);
	} // end searchCollectionSingle()
	
	public boolean searchCollectionSubset(SGarneVikInterface garneVik,
			                              String searchTerms)
	{
		SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();
		// The list read here is handed back unchanged when the query is empty, and it is the
		// source the filter runs over.
		List<SCombinedCollectionItemInterface> collectionItemList = combinedCollection.getCollectionItemList(false);

		if ((searchTerms == null) || (searchTerms.length() == 0)) {
			fSearchTerms = "";
			// An empty query restores the list read above and selects its first item.
			combinedCollection.setCollectionItemList(collectionItemList);
			combinedCollection.setSelectedIndex(0);
			TCTTSHub.speakAlways("Nothing to search for, complete media available");
			return(false);
		}

		List<SCombinedCollectionItemInterface> filteredCollectionItemList;
		filteredCollectionItemList = searchSubsetItems(collectionItemList, searchTerms);
		// null means the scope was null or the query could not be compiled.
		if (filteredCollectionItemList == null) {
			TCTTSHub.speakAlways("cannot search, no media loaded in the player");
			log.error("Error in searchCollectionSubset method: collectionItemList null");
			return(false);		
		}
	
		// With skip-first the first item is always kept, so a single entry means nothing else
		// matched.
		if ((filteredCollectionItemList.size() == 1) && fFindSkipFirstItem) {
			TCTTSHub.speakAlways("Search failed, no matche found");
			return(false);
		}
		if (filteredCollectionItemList.size() == 0) {
			TCTTSHub.speakAlways("Search failed, no matches found");
			return(false);
		}

		// The filtered list replaces the collection's visible items until another subset search
		// sets a list again.
		combinedCollection.setCollectionItemList(filteredCollectionItemList);

		int index = 0;
		int size = combinedCollection.getSize();
		// Example: 5 items with skip-first on, where items 2 and 4 match, give a list of three (0,
		// 2, 4); index 1 is selected and announced as "name, 2 of 3".
		if (fFindSkipFirstItem && (size > 1))
			index = 1;
		combinedCollection.setSelectedIndex(index);
		garneVik.unloadItem();
		garneVik.setBookmarks(index, 0);

		TCTTSHub.speakAlways("Search successfull, browse for matches");
		TCTTSHub.speakAlways(combinedCollection.getSelectedItem().getName() +
		                     ", " + (index + 1) + " of " + size);
		return(true);		
	} // end searchCollectionSubset()
	
	//-----------------------------------------------------------------------------------------	

	private List<SCombinedCollectionItemInterface> searchSubsetItems(List<SCombinedCollectionItemInterface> collectionItemList,
										  					  		  String searchTerms)
	{
		if (fFindItemScope == null) {
			log.error("Error in searchCollectionSubsetItems method: findItemScope null");
			return(null);
		}

		fSearchTerms = searchTerms;
		if (!fFindTextSearchTerms.processSearchTerms(searchTerms, fMatchCase, fMatchWholeWords)) {
			log.error("Error in searchCollectionSubsetItems method:\n" +
					  "Can't process search terms: " + searchTerms);
			return(null);
		}

		List<SCombinedCollectionItemInterface> filteredCollectionItemList = new ArrayList<SCombinedCollectionItemInterface>();
		for (int n=0; n<collectionItemList.size(); n++) {
			SCombinedCollectionItemInterface item = collectionItemList.get(n);
			// Item 0 is copied without testing when skip-first is on.
			if ((n == 0) && fFindSkipFirstItem) {
				filteredCollectionItemList.add(item);
				continue;
			}

			if (searchItem(item))
				filteredCollectionItemList.add(item);
		} // end for n

		return(filteredCollectionItemList);
	} // end searchSubsetItems()
	
	//--------------------------------------------------------------------------------------
	
	private boolean searchItem(SCombinedCollectionItemInterface item)
	{
		// Page scope matches only the page label, compiled case-insensitively and for whole words
		// regardless of the user's options. This also replaces the compiled query the caller set
		// up.
		if (fFindItemScope.equals("page")) {	
			if (!fFindTextSearchTerms.processSearchTerms(fSearchTerms, false, true)) {
				TCTTSHub.speakAlways("Cannot process search query");
				log.error("Error in searchItem method:\n" +
					      "Can't process search terms: " + fSearchTerms);
				return(false);
			}
			String pageLabel = item.getPageLabel();
			return(fFindTextSearchTerms.searchText(pageLabel));			
		}
		
		// Otherwise the scope is a comma list naming section, name and text, or "all" for each of
		// them; split with limit 0 drops trailing empty entries.
		String scopeArray[] = fFindItemScope.split("\\,", 0);
		StringBuilder combinedStringBuilder = new StringBuilder();

		// Chosen fields are joined in a fixed order (section, name, then text), with a space after
		// section and name, and null fields are left out. For example, scope "name,text" gives the
		// item's name, a space, then its text.
		if (fFindItemScope.equals("all") || isScopeFound("section", scopeArray)) {
			String section = item.getSection();
			if (section != null)
				combinedStringBuilder.append(section + " ");
		}
		
		if (fFindItemScope.equals("all") || isScopeFound("name", scopeArray)) {
			String name = item.getName();
			if (name != null)
				combinedStringBuilder.append(name + " ");
		}

		if (fFindItemScope.equals("all") || isScopeFound("text", scopeArray)) {
			String text = item.getText();
			if (text != null)
				combinedStringBuilder.append(text);
		}
		
		return(fFindTextSearchTerms.searchText(combinedStringBuilder.toString()));
	} // end searchItem()
	
	/**
	 * The comparison is exact and case-sensitive against the split entries, which are not trimmed.
	 */
	private boolean isScopeFound(String requiredScope, String scopeArray[])
	{
		for (int n=0; n<scopeArray.length; n++) {
			 if (scopeArray[n].equals(requiredScope))
				 return(true);
		} // end for n
		return(false);
	} // end isScopeFound()
	
} // end class
