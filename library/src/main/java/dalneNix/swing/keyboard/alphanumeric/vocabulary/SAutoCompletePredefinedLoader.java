package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import dalneNix.common.SVocabularyDirFileUtilities;
import dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb.SUEBContractionTableInputConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Predefined English dictionary words, Braille contraction words, and Braille contraction fragments are stored in 
 * Java code and/or resource files.  
 * 
 * <p>
 * The loader is responsible for fetching String entity lists.
 * </p>
 */
public class SAutoCompletePredefinedLoader {
	/** Predefined dictionary file used for filtered dictionary word autocomplete. */
	private static final String DICTIONARY_ENGLISH_FILE_NAME = "EnglishDictionary.txt";
	/** List of dictionary words. */
	private List<String> fDictionaryWordList;
	
	/**
	 * Default constructor.
	 */
	public SAutoCompletePredefinedLoader() {

	}
	
	/**
	 * Load contraction fragments for entity start.
	 * 
	 * @param fragmentStart - entity start to find appropriate contraction fragment for.
	 * @return fragments of the table row for the first letter of fragment start, or null if there is none.
	 */
	public List<String> loadContractionFragments(String fragmentStart) {
		List<String> contractionFragmentList = new ArrayList<String>();
		String[][] fragmentArray = SUEBContractionTableInputConstants.CONTRACTION_FRAGMENT_ARRAY;
		// fragmentStart must hold at least one character. Matching uses only its first letter,
		// lowercased.
		String firstLetter = fragmentStart.substring(0, 1).toLowerCase();
		String[] letterArray = null;
		// Every row is scanned, so when several rows start with that letter the last one wins.
		for (int n = 0; n < fragmentArray.length; n++) {
			if (fragmentArray[n][0].toLowerCase().startsWith(firstLetter)) {
				letterArray = fragmentArray[n];
			}
		}
		// Callers get null, not an empty list, when no row matches.
		if (letterArray == null) {
			return null;
		}
		// The row's first element, the letter key, is included in the returned list.
		for (int n = 0; n < letterArray.length; n++) {
			contractionFragmentList.add(letterArray[n]);
		}
		return contractionFragmentList;
	}
	
	/**
	 * Load contraction words for entity start.
	 * 
	 * @param wordStart - entity start to find appropriate contraction word for.
	 * @return words of the table row for the first letter of word start, or null if there is none.
	 */
	public List<String> loadContractionWords(String wordStart) {
		List<String> contractionWordList = new ArrayList<String>();
		String[][] fragmentArray = SUEBContractionTableInputConstants.CONTRACTION_WORD_ARRAY;
		// The same first-letter rule as for fragments applies, here to the word table.
		String firstLetter = wordStart.substring(0, 1).toLowerCase();
		String[] letterArray = null;
		for (int n = 0; n < fragmentArray.length; n++) {
			if (fragmentArray[n][0].toLowerCase().startsWith(firstLetter)) {
				letterArray = fragmentArray[n];
			}
		}
		if (letterArray == null) {
			return null;
		}
		for (int n = 0; n < letterArray.length; n++) {
			contractionWordList.add(letterArray[n]);
		}
		return contractionWordList;
	}

	/**
	 * Load dictionary word list as required.
	 * 
	 * @throws IOException 
	 */
	private void loadDictionaryWordsAsRequired() throws IOException {
		// The file is read once. Later calls return the same list object until close().
		if (fDictionaryWordList == null) {
			String tcfDictionaryDir = SVocabularyDirFileUtilities.getTCFDictionaryDir();
			fDictionaryWordList = 
					SVocabularyDirFileUtilities.fileToList(tcfDictionaryDir + "/" + DICTIONARY_ENGLISH_FILE_NAME);
		}
	}
	
	/**
	 * Obtain dictionary words.
	 * 
	 * @return list of predefined English dictionary words.
	 * @throws IOException
	 */
	public List<String> getDictionaryWords() throws IOException {
		loadDictionaryWordsAsRequired();
		return fDictionaryWordList;
	}

	/**
	 * Release predefined word lists for GC.
	 */
	public void close() {
		// After this, the next getDictionaryWords call reads the file again.
		fDictionaryWordList = null;
	}

}
