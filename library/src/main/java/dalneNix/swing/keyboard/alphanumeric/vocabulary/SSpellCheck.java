/*
 * Checks a word against combined English and user dictionaries through the Jazzy spell checker,
 * and lets the user step through suggestions by speech. The checker is built lazily on first use.
 * It registers this object as its listener, so checkSpelling fills the suggestion list through
 * spellingError. The up, down, home and end methods move an index over that list and speak the
 * suggestion and its one-based position. close drops the checker so that the dictionaries are
 * loaded again on next use.
 */
package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckEvent;
import com.swabunga.spell.event.SpellCheckListener;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.StringWordTokenizer;

import core.utilities.Beep;

import dalneNix.common.SVocabularyDirFileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import main.hub.STTSControlHub;

import selbeMex.hub.TCTTSHub;

public class SSpellCheck implements SpellCheckListener {
    // Constants
    private static final String DICTIONARY_ENGLISH_FILE_NAME = "english.0";
    private static final String PHONET_FILE_NAME = "phonet.en";

    // Objects
    private SpellDictionary fDictionaryUser; /* Note: Used in main combined spell check dictionary */
    /**
     * Null means not yet initialized, or released by close.
     */
    private SpellChecker fSpellChecker;

    // Elements
    private List<String> fSuggestionWordList;
    /**
     * Zero-based index of the suggestion in focus, which the navigation methods move.
     */
    private int fSuggestionWordListIndex = 0;
    /**
     * Kept so that infoPosition can tell whether a word with no suggestions is in fact spelled
     * correctly.
     */
    private String fMispelledWord = "";

    //---------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------

    public SSpellCheck() {
        fSuggestionWordList = new ArrayList<String>();
    }

	//---------------------------------------------------------------
	// Initialization
	//---------------------------------------------------------------

    private void initializeAsRequired() throws FileNotFoundException, IOException {
        // Once the checker exists, later calls return at once, and the dictionaries load only
        // after construction or close.
        if (fSpellChecker != null) {
            return;
        }
        // Load english dictionary
        String tcfDictionaryDir = SVocabularyDirFileUtilities.getTCFDictionaryDir();
        File phonetFile = new File(tcfDictionaryDir + "/" + PHONET_FILE_NAME);
        // Both dictionaries share the phonet file, which the English and user dictionaries use for
        // sound-alike suggestions.
        SpellDictionary dictionaryEnglish = new SpellDictionaryHashMap(new File(tcfDictionaryDir + "/" + DICTIONARY_ENGLISH_FILE_NAME), phonetFile);

        // Load user dictionary
        File dictionaryUserFile = new File(SVocabularyDirFileUtilities.getSpellCheckDictionaryUserPath());
        fDictionaryUser = new SpellDictionaryHashMap(dictionaryUserFile, phonetFile);

        // Create spell checker
        fSpellChecker = new SpellChecker(dictionaryEnglish);
        fSpellChecker.setUserDictionary(fDictionaryUser);
        // Registering this object routes each misspelling found by checkSpelling to spellingError
        // below.
        fSpellChecker.addSpellCheckListener(this);
    }

	//---------------------------------------------------------------
	// Diagnostics (swabunga specific)
	//---------------------------------------------------------------

    @Override
    public void spellingError(SpellCheckEvent event) {
    	List<Word> suggestionWordItemList = event.getSuggestions();
        if (suggestionWordItemList.size() == 0) {
            return;	// No suggestions available
        }
        // Suggestions are appended, not replacing, so the caller clears the list before each
        // check.
        Iterator<Word> suggestedWord = suggestionWordItemList.iterator();
        while (suggestedWord.hasNext()) {
            fSuggestionWordList.add(suggestedWord.next().toString());
        }
    }

	//---------------------------------------------------------------
	// General methods
	//---------------------------------------------------------------

    public boolean obtainSpellSuggestionList(String mispelledWord) throws FileNotFoundException, IOException {
        initializeAsRequired();
        // Clearing first stops the previous word's suggestions from being mixed into this result.
        clearSuggestionList();
        fMispelledWord = mispelledWord;
        // The list is read right after this call, so it relies on spellingError having been called
        // during checkSpelling.
        fSpellChecker.checkSpelling(new StringWordTokenizer(fMispelledWord));
        if (fSuggestionWordList.size() == 0) {
        	return false; // No suggestions
        }
        fSuggestionWordListIndex = 0; // Reset (just in case)
        return true; // Have suggestion(s)
    }

	//---------------------------------------------------------------
	// Navigation methods
	//---------------------------------------------------------------

 	public void up() throws IOException {
		// At the first suggestion the index stays put, and the same suggestion is spoken again
		// followed by a beep.
		if (fSuggestionWordListIndex > 0) {
			fSuggestionWordListIndex --;
			infoSuggestion();
			infoPosition();
		} else {
			infoSuggestion();
			infoPosition();
			Beep.beep();
		}
	}

	public void home() throws IOException {
		if (fSuggestionWordListIndex > 0) {
			fSuggestionWordListIndex = 0;
		}
		infoSuggestion();
		infoPosition();
	}

	public void down() throws IOException {
		// At the last suggestion the index stays put and a beep follows the repeat.
		if (fSuggestionWordListIndex < fSuggestionWordList.size() - 1) {
			fSuggestionWordListIndex ++;
			infoSuggestion();
			infoPosition();
		} else {
			infoSuggestion();
			infoPosition();
			Beep.beep();
		}
	}

	public void end() throws IOException {
		// With an empty list this sets the index to -1. infoSuggestion then returns early and
		// getSuggestionInFocus returns null.
		fSuggestionWordListIndex = fSuggestionWordList.size() - 1;
		infoSuggestion();
		infoPosition();
	}

	//---------------------------------------------------------------
	// Getters and setters
	//---------------------------------------------------------------

	public String getSuggestionInFocus() {
		// An index out of range, such as -1 or an index past a cleared list, ends in the catch and
		// yields null.
		try {
			return fSuggestionWordList.get(fSuggestionWordListIndex);
		} catch (Exception e) {
			return null;
		}
	}

	//---------------------------------------------------------------
	// Cleanup
	//---------------------------------------------------------------

	public void clearSuggestionList() {
		fSuggestionWordList.clear();
	}

	public void close() {
		clearSuggestionList();
	    // fDictionaryUser is kept, but initializeAsRequired replaces it when it rebuilds the
	    // checker.
	    fSpellChecker = null; // Frees large memory component and will reload english and user dictionaries
	}

    //---------------------------------------------------------------
    // Operation
    //---------------------------------------------------------------

    public void addWordToDictionaryUser(String word) throws IOException {
        initializeAsRequired();
        // Adding to the user dictionary object changes what the active checker accepts.
        fDictionaryUser.addWord(word);
    }

    //---------------------------------------------------------------
	// Operation Info
	//---------------------------------------------------------------

    public boolean isCorrect(String word  /* or single words with punctuation characters */, boolean allowMixedCase) throws FileNotFoundException, IOException {
        initializeAsRequired();
        return fSpellChecker.isCorrect(word); // jazzy-core 0.5.2 accepts any case of a dictionary word
    }

	public void infoOperation() {
		TCTTSHub.speakAsyncAlways("Spell check");
	}

    public void infoDictionary(boolean speakFunction) {
        String message = "Combined general English and Personal dictionaries";
        if (speakFunction) {
            TCTTSHub.speakAsyncAlways("Function " + message);
        } else {
            TCTTSHub.speakAsyncAlways(message);
        }
    }

	public void infoSuggestion() {
		// With no suggestions nothing is spoken here, and infoPosition says why.
		if (fSuggestionWordList.size() < 1) {
			return;
		}
		String suggestion = fSuggestionWordList.get(fSuggestionWordListIndex);
		STTSControlHub.setLastMessage(suggestion); // Self-suppress
		TCTTSHub.speakAsyncAlways(suggestion);
	}

    public void infoPosition() throws IOException {
    	int listSize = fSuggestionWordList.size();
    	if (listSize == 0) {
    		// An empty list means either the word was correct or the checker offered no
    		// suggestions, and isCorrect tells these apart.
    		if (isCorrect(fMispelledWord, true)) {
    			TCTTSHub.speakAsyncAlways(fMispelledWord + " is spelled correctly");
    		} else {
    			TCTTSHub.speakAsyncAlways("No spell check suggestions available");
    		}
    	} else {
    		// For index 2 of a five-item list this speaks "3 of 5".
    		TCTTSHub.speakAsyncAlways(Integer.toString(fSuggestionWordListIndex + 1 /*Spoken position is one based*/) + " of " + Integer.toString(listSize));
    	}
    }
}
