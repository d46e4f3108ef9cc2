/*
 * Offers prefix-based word and contraction completion with an optional length filter. Each public
 * getter first builds and caches a full list of entries that start with the given text, from the
 * predefined loader or the user handler, then returns a new list filtered by the current filter
 * type and length. Building a full list also records the shortest and longest match length. A
 * cached full list is reused for later calls until releaseFullListsForEntityStart clears it, and
 * close saves and releases everything.
 */
package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SAutoCompleteProcessor {
    private SAutoCompletePredefinedLoader fPredefinedLoader;
    private SAutoCompleteUserHandler fUserHandler;

    /**
     * Each of the four caches holds the full match list for the start text given when it was
     * built. Null means it has not been built yet.
     */
    private List<String> fFullContractionFragmentListForFragmentStart;
	private List<String> fFullContractionWordListForWordStart;
	private List<String> fFullDictionaryEnglishWordListForWordStart;
    private List<String> fFullDictionaryUserWordListForWordStart;

	// Allow filter on length
	public enum FilterTypes{EQUAL_LESS, EQUAL, EQUAL_GREATER}
	/**
	 * With EQUAL_GREATER and length 0, every entry passes the filter, so a new processor returns
	 * full lists unfiltered.
	 */
	private FilterTypes fFilterType = FilterTypes.EQUAL_GREATER;
	private int fFilterEntityLength = 0;

	// Length range of the last full match list
	private int fMinimumEntityLength = 0;
	/**
	 * These are set only while a full list is being built, so after cache hits they still describe
	 * the most recently built list, whichever getter it came from.
	 */
	private int fMaximumEntityLength = 0;

	//---------------------------------------------------------------
	// Constructors
	//---------------------------------------------------------------

	public SAutoCompleteProcessor() {
		fPredefinedLoader = new SAutoCompletePredefinedLoader();
		fUserHandler = new SAutoCompleteUserHandler();
	}

	//---------------------------------------------------------------
	// Filter setters and getters
	//---------------------------------------------------------------

	public void setFilterEntityLength(int filterEntityLength) {
		fFilterEntityLength = filterEntityLength;
	}

	public void setFilterType(FilterTypes filterType) {
		fFilterType = filterType;
	}

	public int getMinimumEntityLength() {
		return fMinimumEntityLength;
	}

	public int getMaximumEntityLength() {
		return fMaximumEntityLength;
	}

	//---------------------------------------------------------------
	// Contraction
	//---------------------------------------------------------------

	public List<String> getFilteredContractionFragmentAutoCompleteList(String fragmentStart) {
		// The full list is built only on the first call. Later calls reuse it even if
		// fragmentStart differs, until releaseFullListsForEntityStart is called.
		obtainFullContractionFragmentAutoCompleteList(fragmentStart);
		return getFilteredAutoCompleteList(fFullContractionFragmentListForFragmentStart);
	}

	private void obtainFullContractionFragmentAutoCompleteList(String fragmentStart) {
		if (fFullContractionFragmentListForFragmentStart == null) {
			// Full not cached yet
			List<String> contractionFragmentList = fPredefinedLoader.loadContractionFragments(fragmentStart);
			fFullContractionFragmentListForFragmentStart = getFullAutoCompleteList(fragmentStart, contractionFragmentList);
		}
	}

	public List<String> getFilteredContractionWordAutoCompleteList(String wordStart) {
		// As with fragments, a different wordStart on a later call gets the cached list until the
		// caches are released.
		obtainFullContractionWordAutoCompleteList(wordStart);
		return getFilteredAutoCompleteList(fFullContractionWordListForWordStart);
	}

	private void obtainFullContractionWordAutoCompleteList(String wordStart) {
		if (fFullContractionWordListForWordStart == null) {
			// Full not cached yet
			List<String> contractionWordList = fPredefinedLoader.loadContractionWords(wordStart);
			fFullContractionWordListForWordStart = getFullAutoCompleteList(wordStart, contractionWordList);
		}
	}

	//---------------------------------------------------------------
	// General methods
	//---------------------------------------------------------------

    public List<String> getFilteredDictionaryEnglishWordAutoCompleteList(String wordStart) throws IOException {
        obtainFullDictionaryEnglishWordAutoCompleteList(wordStart);
        return getFilteredAutoCompleteList(fFullDictionaryEnglishWordListForWordStart);
    }

    private void obtainFullDictionaryEnglishWordAutoCompleteList(String wordStart) throws IOException {
        if (fFullDictionaryEnglishWordListForWordStart == null) {
			// Full not cached yet
            List<String> dictionaryWordList = fPredefinedLoader.getDictionaryWords();
            fFullDictionaryEnglishWordListForWordStart = getFullAutoCompleteList(wordStart, dictionaryWordList);
		}
	}

    public List<String> getFilteredDictionaryUserWordAutoCompleteList(String wordStart) throws IOException {
        obtainFullDictionaryUserWordAutoCompleteList(wordStart);
        return getFilteredAutoCompleteList(fFullDictionaryUserWordListForWordStart);
    }

    private void obtainFullDictionaryUserWordAutoCompleteList(String wordStart) throws IOException {
        if (fFullDictionaryUserWordListForWordStart == null) {
            // Full not cached yet
            List<String> dictionaryWordList = fUserHandler.getDictionaryWords();
            fFullDictionaryUserWordListForWordStart = getFullAutoCompleteList(wordStart, dictionaryWordList);
        }
    }

    public String getDictionaryUserWordMixedCaseIfExists(String wordLowerCase) throws IOException {
        // Returns the stored mixed-case spelling when the user added the word with capitals, and
        // otherwise returns the argument unchanged.
        return fUserHandler.getDictionaryWordMixedCaseIfExists(wordLowerCase);
    }

	private List<String> getFullAutoCompleteList(String entityStart, List<String> entityList) {
		// Resetting first makes a null list, or one with no matches, report lengths 0 and 0.
		fMinimumEntityLength = 0;
		fMaximumEntityLength = 0;
		if (entityList == null) {
			// Nothing loaded for this start
			return new ArrayList<String>();
		}
		// Find the position of entityStart (or its insert position when it does not exist)
		int findIndex = Collections.binarySearch(entityList, entityStart);
		if (findIndex < 0) {
			// Non direct match
			findIndex = (-findIndex) - 1; // First item after entityStart
		} else {
			// Exact match: start after it
			findIndex ++;
		}
		// Now do the content match starting from findIndex (item could partially match at start, without being identical)
		List<String> autoCompleteList = new ArrayList<String>();
		// The scan runs to the end of the list with no early stop, and only entries beginning with
		// entityStart are kept.
		for (int n = findIndex; n < entityList.size(); n ++) {
			String possibleMatch = entityList.get(n);
			if (possibleMatch.startsWith(entityStart)) {
				autoCompleteList.add(possibleMatch);
				// Determine length details (if first)
				int matchLength = possibleMatch.length();
				// The first index scanned seeds the minimum and maximum, and later matches widen
				// the range. For "mouse" then "mousy", both stay 5.
				if (n == findIndex) {
					fMinimumEntityLength = matchLength;
					fMaximumEntityLength = matchLength;
				} else {
					if (matchLength < fMinimumEntityLength) {
						fMinimumEntityLength = matchLength;
					}
					if (matchLength > fMaximumEntityLength) {
						fMaximumEntityLength = matchLength;
					}
				}
			}
		}
		return autoCompleteList;
	}

	private List<String> getFilteredAutoCompleteList(List<String> fullEntityList) {
		List<String> filteredEntityList = new ArrayList<String>();
		// A new list is built each call and the full list is left as it is. For example,
		// EQUAL_LESS with length 5 keeps "mouse" and drops "mouses".
		for (int n = 0; n < fullEntityList.size(); n ++) {
			String entity = fullEntityList.get(n);
			// Process depending on filter type
			if (  (fFilterType.equals(FilterTypes.EQUAL)         && entity.length() == fFilterEntityLength)
					||(fFilterType.equals(FilterTypes.EQUAL_GREATER) && entity.length() >= fFilterEntityLength)
					||(fFilterType.equals(FilterTypes.EQUAL_LESS)    && entity.length() <= fFilterEntityLength) ) {
				filteredEntityList.add(entity);
			}
		}
		return filteredEntityList;
	}

    //---------------------------------------------------------------
    // Extras
    //---------------------------------------------------------------

    // Add a new user word (at mixed case)
    public boolean addWordToDictionaryUser(String word) throws IOException {
        return fUserHandler.addWordToDictionaryUser(word);
    }

    //---------------------------------------------------------------
	// Cleanup
	//---------------------------------------------------------------

	public void releaseFullListsForEntityStart() {
		// Call this when the start text changes, so the next getter rebuilds its list for the new
		// prefix.
		fFullContractionFragmentListForFragmentStart = null;
		fFullContractionWordListForWordStart = null;
        fFullDictionaryEnglishWordListForWordStart = null;
        fFullDictionaryUserWordListForWordStart = null;
	}

	public void close() throws IOException {
		// Closing the user handler writes its words back to its file, keeping at most the last
		// 500, and then releases its lists.
		fPredefinedLoader.close();
        fUserHandler.close();
		releaseFullListsForEntityStart();
	}
	
}
