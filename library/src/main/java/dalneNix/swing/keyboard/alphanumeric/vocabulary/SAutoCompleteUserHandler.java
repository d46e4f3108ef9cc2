package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import dalneNix.common.SVocabularyDirFileUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user word file in memory: a mixed case list in file order (oldest first), a sorted
 * lower case list for searching, and a map back to mixed case.
 */
public class SAutoCompleteUserHandler {
    // Constants
    private static final int MAX_DICTIONARY_SIZE = 500;
    // Original words
    private String fDictionaryUserPath;
    // List patterns
    private List<String> fDictionaryWordMixedCaseList;
    private List<String> fDictionaryWordLowerCaseList;
    /**
     * Holds only words that contain upper case letters; an all lower case word is its own mixed
     * case form.
     */
    private Map<String, String> fDictionaryWordMixedCaseMap; // HashMap<word.lower, word.mixed_case>


    //---------------------------------------------------------------
    // General methods (CTF)
    //---------------------------------------------------------------

    // Dictionary caching (entity word)
    private void loadDictionaryWordsAsRequired() throws IOException {
        // All three structures are null before the first call and again after close, so the next
        // call reloads the file.
        if (fDictionaryWordMixedCaseList != null) {
            return;
        }
        // Load user word file into words list
        fDictionaryUserPath = SVocabularyDirFileUtilities.getAutoCompleteDictionaryUserPath();
        fDictionaryWordMixedCaseList = SVocabularyDirFileUtilities.fileToList(fDictionaryUserPath);
        // Process user words into parallel all lower case and lower-mixed map
        fDictionaryWordLowerCaseList = new ArrayList<String>();
        fDictionaryWordMixedCaseMap = new HashMap<String, String>();
        for (int n = 0; n < fDictionaryWordMixedCaseList.size(); n ++) {
            String word = fDictionaryWordMixedCaseList.get(n);
            String wordLowerCase = word.toLowerCase();
            if (!word.equals(wordLowerCase)) {
                // One or more mixed case letters present, hence add it
                fDictionaryWordMixedCaseMap.put(wordLowerCase, word);
            }
            fDictionaryWordLowerCaseList.add(wordLowerCase);
        }
        // Sorted so that SAutoCompleteProcessor can binary search it. The mixed case list keeps
        // file order so close can trim the oldest entries.
        Collections.sort(fDictionaryWordLowerCaseList); // Ensure fully sorted
    }

    // Returns words in all lower case only
    public List<String> getDictionaryWords() throws IOException {
        loadDictionaryWordsAsRequired();
        return fDictionaryWordLowerCaseList;
    }

    // Return entity word lower case to its mixed case version if previously added word, otherwise: simply return current
    public String getDictionaryWordMixedCaseIfExists(String wordLowerCase) throws IOException {
        loadDictionaryWordsAsRequired();
        if (fDictionaryWordMixedCaseMap.containsKey(wordLowerCase)) {
            return fDictionaryWordMixedCaseMap.get(wordLowerCase);
        } else {
            return wordLowerCase;
        }
    }

    // Add a new user word (at mixed case)
    // Can be called at mixed case (this method handles the conversion to lower)
    public boolean addWordToDictionaryUser(String word) throws IOException {
        loadDictionaryWordsAsRequired();
        // Remove from mixed case and add to end
        for (int n = fDictionaryWordMixedCaseList.size() - 1; n >= 0; n --) {
            // Walking backwards stops remove(n) from skipping the element that shifts into n.
            // Every case variant of the word is removed.
            if (fDictionaryWordMixedCaseList.get(n).toLowerCase().equals(word.toLowerCase())) {
                fDictionaryWordMixedCaseList.remove(n);
            }
        }
        String wordLowerCase = word.toLowerCase();
        while (fDictionaryWordLowerCaseList.contains(wordLowerCase)) {
            fDictionaryWordLowerCaseList.remove(wordLowerCase);
        }
        if (fDictionaryWordMixedCaseMap.containsKey(wordLowerCase)) {
            fDictionaryWordMixedCaseMap.remove(wordLowerCase);
        }
        // Appended last as the most recent word, so close keeps it when trimming.
        fDictionaryWordMixedCaseList.add(word);
        if (!word.equals(wordLowerCase)) {
            // One or more mixed case letters present, hence add it
            fDictionaryWordMixedCaseMap.put(wordLowerCase, word);
        }
        fDictionaryWordLowerCaseList.add(wordLowerCase);
        // Sorted again after each add to keep the order that binary search needs.
        Collections.sort(fDictionaryWordLowerCaseList);
        return true;
    }

    //---------------------------------------------------------------
    // General methods (CTF)
    //---------------------------------------------------------------

    public void close() throws IOException {
        if (fDictionaryWordMixedCaseList == null) {
            return;
        }
        int startIndex = 0;
        // Only the last 500 words, which are the most recently added, are written. For example,
        // with 520 words startIndex is 20.
        if (fDictionaryWordMixedCaseList.size() > MAX_DICTIONARY_SIZE) {
            // Just keep the most recent
            startIndex = fDictionaryWordMixedCaseList.size() - MAX_DICTIONARY_SIZE;
        }
        SVocabularyDirFileUtilities.listToFile(fDictionaryUserPath, fDictionaryWordMixedCaseList, startIndex);
        // Release lists
        fDictionaryWordMixedCaseList = null;
        fDictionaryWordLowerCaseList = null;
        fDictionaryWordMixedCaseMap = null;
    }

}
