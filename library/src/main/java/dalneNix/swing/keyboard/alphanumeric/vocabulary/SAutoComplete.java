package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import core.utilities.Beep;

import dalneNix.swing.keyboard.SKeyboardConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.hub.STTSControlHub;

import selbeMex.hub.TCTTSHub;

/**
 * Data object for autocomplete functionality.
 */
public class SAutoComplete {
	/** Autocomplete processor for obtaining autocomplete entities. */
	private SAutoCompleteProcessor fProcessor;
	/** Autocomplete list. */
	private List<String> fAutoCompleteList;
	/** Current autocomplete list index. */
	private int fAutoCompleteListIndex = -1;
	/** Current autocomplete filter type. */
	private SAutoCompleteProcessor.FilterTypes fFilterType = SAutoCompleteProcessor.FilterTypes.EQUAL_LESS;
	/** Current autocomplete filter entity character length. */
	private int fFilterEntityLength = 0;
	/** Current/previous autocomplete entity start. */
	private String fPreviousEntityStart = "";
	/** Autocomplete string entity in focus at previous filter entity length change. */
	private String fPreviousEntityInFocus;
	/** Current autocomplete vocabulary type. */
	private SKeyboardConstants.VocabularyTypes fVocabularyType = SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_WORD;
	/** True means dictionary user word facility is in use. False means predefined English dictionary is in use. */
	private boolean fDictionaryUserMode = false;
	/** Dictionary user contains words that start with the entity start. */
	private boolean fDictionaryUserContainsEntityStart = false;
	
	/**
	 * Default constructor.
	 */
	public SAutoComplete() {
		fProcessor = new SAutoCompleteProcessor();
		fAutoCompleteList = new ArrayList<String>();
	}

	/**
	 * Move autocomplete list index up.
	 */
	public void up() {
		// At the top of the list, or on an empty list, the current entry and position are repeated
		// and a beep marks that nothing moved.
		if (fAutoCompleteListIndex > 0) {
			fAutoCompleteListIndex--;
			infoEntity();
			infoPosition();
		} else {
			infoEntity();
			infoPosition();
			Beep.beep();
		}
	}
	
	/**
	 * Set autocomplete list index to start of list.
	 */
	public void home() {
		// Only a positive index is moved, so a -1 left by end() on an empty list stays -1.
		if (fAutoCompleteListIndex > 0) {
			fAutoCompleteListIndex = 0;
		}
		infoEntity();
		infoPosition();
	}
	
	/**
	 * Move autocomplete list index down.
	 */
	public void down() {
		// On an empty list size() - 1 is -1, so this always falls through to the beep branch.
		if (fAutoCompleteListIndex < fAutoCompleteList.size() - 1) {
			fAutoCompleteListIndex++;
			infoEntity();
			infoPosition();
		} else {
			infoEntity();
			infoPosition();
			Beep.beep();
		}
	}
	
	/**
	 * Move autocomplete list index to end of list.
	 */
	public void end() {
		// On an empty list the index becomes -1. infoEntity then says nothing and infoPosition
		// reports no options.
		fAutoCompleteListIndex = fAutoCompleteList.size() - 1;
		infoEntity();
		infoPosition();
	}
	
	/**
	 * Decrement filter entity length if minimum not met. If changed, filtered autocomplete list will be refreshed.
	 * 
	 * @throws IOException 
	 */
	public void left() throws IOException {
		// assume minimum is currently met, and a beep issued, if necessary
		boolean minimumReached = true;
		// The filter length never drops below the processor minimum. When no step is taken,
		// minimumReached stays true, which gives a beep and no refresh.
		if (fFilterEntityLength > fProcessor.getMinimumEntityLength()) {
			fFilterEntityLength--;
			minimumReached = false;
		}
		infoFilter();
		// add minimum reached info after filter info
		if (fFilterEntityLength <= fProcessor.getMinimumEntityLength()) {
			// This is also spoken on the step that lands exactly on the minimum, so the limit is
			// heard before the next attempt beeps.
			TCTTSHub.speakAlways("Minimum");
		}
		if (!minimumReached) {
			// Capture the focused entity before the list is replaced. findIndexInAutoCompleteList
			// can then put focus back on it, or on its nearest predecessor.
			fPreviousEntityInFocus = getEntityInFocus();
			// The refresh uses the stored entity start and the current vocabulary and dictionary
			// mode. Auto mode is off, so the length the user chose is kept.
			obtainFilteredAutoCompleteList(fPreviousEntityStart, fFilterEntityLength, false);
			findIndexInAutoCompleteList();
		} else {
			Beep.beep();
		}
		infoEntity();
		infoPosition();
	}
	
	/**
	 * Increment filter entity length if maximum not met. If changed, filtered autocomplete list will be refreshed.
	 * 
	 * @throws IOException 
	 */
	public void right() throws IOException {
		// assume maximum is currently met
		boolean maximumReached = true;
		if (fFilterEntityLength < fProcessor.getMaximumEntityLength()) {
			fFilterEntityLength++;
			maximumReached = false;
		}
		infoFilter();
		if (fFilterEntityLength >= fProcessor.getMaximumEntityLength()) {
			// This is also spoken on the step that lands exactly on the maximum, not only when no
			// step was possible.
			TCTTSHub.speakAlways("Maximum");
		}
		if (!maximumReached) {
			fPreviousEntityInFocus = getEntityInFocus();
			obtainFilteredAutoCompleteList(fPreviousEntityStart, fFilterEntityLength, false);
			findIndexInAutoCompleteList();
		} else {
			Beep.beep();
		}
		infoEntity();
		infoPosition();
	}

	/**
	 * Update autocomplete list with filtered list of words based on supplied entity start string, filter entity length,
	 * and vocabulary type.
	 * <p>
	 * The first attempt is made to find suitable autocomplete words in the user dictionary.
	 * </p>
	 * If suitable autocomplete words are not found in the user dictionary, they must be found in the predefined English dictionary.
	 * <p>
	 * If the entity start supplied does not match the previous entity start supplied, 
	 * the predefined dictionary word full lists are released.
	 * </p>
	 * <p>
	 * The filter type starts as {@link SAutoCompleteProcessor.FilterTypes#EQUAL_LESS} (equal to or less than the filter entity length).
	 * </p>
	 * @param entityStart - start of entity to autocomplete.
	 * @param filterEntityLength - filter entity length to start with.
	 * @param autoMode - true means the filter entity length may be increased until English dictionary words are found.
	 * @param vocabularyType - vocabulary type required.
	 * @return autocomplete list index size > 0 determines if autocomplete words found.
	 * @throws IOException 
	 */
	public boolean obtainPreferredFilteredWordAutoCompleteList(String entityStart, int filterEntityLength, boolean autoMode, 
			SKeyboardConstants.VocabularyTypes vocabularyType) throws IOException {
		// The type and both dictionary flags are reset before the blank check. Even a rejected
		// call leaves English mode selected, and switching to the personal dictionary stays
		// blocked until a later call finds user words.
		fVocabularyType = vocabularyType;
		fDictionaryUserMode = false;
		fDictionaryUserContainsEntityStart = false;
		// do not create autocomplete if entity start is empty or blank
		if (entityStart.trim().length() == 0) {
			return false;
		}
		// if a new entity start, release all predefined and dictionary user lists
		if (!entityStart.equals(fPreviousEntityStart)) {
			fPreviousEntityStart = entityStart;
			// A repeated call with the same entity start keeps the processor's full lists and only
			// filters again.
			fProcessor.releaseFullListsForEntityStart();
		}
		// update processor with filter type; filter entity length is set in processor by autocomplete
		fProcessor.setFilterType(fFilterType);
		fAutoCompleteListIndex = 0;
		// attempt autocomplete find and filter of dictionary user words, setting the filter entity length to
		// the longest word that starts with the entity start, indicating the dictionary user contains words that start
		// with the entity start
		if (configureAndObtainFilteredDictionaryUserWordAutoCompleteList(entityStart, true)) {
			// A user dictionary hit takes priority over the English dictionary. The filter length
			// becomes the longest user match, so the filterEntityLength argument is not used on
			// this path.
			fDictionaryUserMode = true;
			fDictionaryUserContainsEntityStart = true;
			return true;
		} else {
			// attempt autocomplete find and filter of predefined English dictionary words using the specified filter entity length
			// and filter type; if autoMode is true, filter entity length may be adjusted to find autocomplete words
			return configureAndObtainFilteredDictionaryEnglishWordAutoCompleteList(entityStart, filterEntityLength, autoMode);
		}
	}
	
	/**
	 * Update autocomplete list with filtered list of words based on supplied entity start string, filter entity length,
	 * auto filter entity length, and current vocabulary type.
	 * <p>
	 * If the vocabulary type is AUTO_COMPLETE_WORD, and fDictionaryUserMode has been set true, autocomplete is performed 
	 * from the user dictionary.
	 * </p>
	 * 
	 * @param entityStart - start of entity to autocomplete.
	 * @param filterEntityLength - filter entity length to start with.
	 * @param autoMode - true means the filter entity length may be increased until English dictionary words are found.
	 * @return autocomplete list index size > 0 determines if autocomplete words found.
	 * @throws IOException 
	 */
	private boolean obtainFilteredAutoCompleteList(String entityStart, int filterEntityLength, boolean autoMode) 
			throws IOException {
		// do not create autocomplete if entity start is empty or blank
		if (entityStart.trim().length() == 0) {
			return false;
		}
		// update processor with filter type; filter entity length is set in processor by autocomplete
		fProcessor.setFilterType(fFilterType);
		fAutoCompleteListIndex = 0;
		if (fVocabularyType.equals(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD)) {
			return configureAndObtainFilteredContractionWordAutoCompleteList(entityStart, false);
		} else if (fVocabularyType.equals(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT)) {
			return configureAndObtainFilteredContractionFragmentAutoCompleteList(entityStart, false);
		} else if (fDictionaryUserMode) {
			return configureAndObtainFilteredDictionaryUserWordAutoCompleteList(entityStart, false);
		} else {
			return configureAndObtainFilteredDictionaryEnglishWordAutoCompleteList(entityStart, filterEntityLength, autoMode);
		}
	}
	
	/**
	 * Find English word autocomplete list using the specified filter entity length and current filter type.
	 * In auto mode the filter entity length is increased until words are found or the maximum is passed.
	 * 
	 * @param entityStart - start of entity to autocomplete.
	 * @param filterEntityLength - filter entity length to start with.
	 * @param autoMode - true means the filter entity length may be increased.
	 * @return true if autocomplete words found.
	 * @throws IOException
	 */
	private boolean configureAndObtainFilteredDictionaryEnglishWordAutoCompleteList(String entityStart, int filterEntityLength, 
			boolean autoMode) throws IOException {
		// The caller's length replaces the current one even when no words are found.
		fFilterEntityLength = filterEntityLength;
		// update processor with filter entity length
		fProcessor.setFilterEntityLength(fFilterEntityLength);
		obtainFilteredDictionaryEnglishWordAutoCompleteList(entityStart);
		if (fAutoCompleteList.size() > 0) {
			return true;
		}
		// no autocomplete words found in filtered entity, so if auto mode is on, increase the filter entity length
		// one by one up to the max limit until an autocomplete word list greater than zero is found
		// or not found at all
		if (!autoMode) {
			return false;
		} else {
			// In auto mode, if a start length of 3 finds nothing, lengths 4, 5 and so on are tried
			// until a list is non-empty or the processor maximum is passed. On success,
			// fFilterEntityLength holds the length that produced the list.
			fFilterEntityLength += 1;
			while (fFilterEntityLength <= fProcessor.getMaximumEntityLength()) {
				fProcessor.setFilterEntityLength(fFilterEntityLength);
				obtainFilteredDictionaryEnglishWordAutoCompleteList(entityStart);
				if (fAutoCompleteList.size() > 0) {
					return true;
				}
				fFilterEntityLength++;
			}
		}
		return false;
	}
	
	/**
	 * Update autocomplete list with filtered list of predefined English dictionary words based on supplied entity start string 
	 * for vocabulary type auto complete word.
	 * 
	 * @param entityStart - start of entity to autocomplete.
	 * @throws IOException 
	 */
	private void obtainFilteredDictionaryEnglishWordAutoCompleteList(String entityStart) throws IOException {
		// clear() empties the list object held until now, and the field then takes the list the
		// processor returns.
		fAutoCompleteList.clear();
		fAutoCompleteList = fProcessor.getFilteredDictionaryEnglishWordAutoCompleteList(entityStart);
	}
	
	/**
	 * Find dictionary user word autocomplete list, using the current filter entity length and filter type.
	 * <p>
	 * If setting for the first time as the dictionary may contain words longer that the current filter entity length, the filter entity
	 * length must be adjusted to the max size of the autocomplete words found in order to return true to display any matching words.
	 * However, if false is returned after setting for the first time, the filter entity length is unchanged.
	 * </p>
	 * 
	 * @param entityStart - start of entity to autocomplete.
	 * @param setEntityLength - means allow change of the filter entity length.
	 * @return autocomplete list index size > 0 determines if autocomplete words found.
	 * @throws IOException 
	 */
	private boolean configureAndObtainFilteredDictionaryUserWordAutoCompleteList(String entityStart, boolean setEntityLength) 
			throws IOException {
		if (!setEntityLength) {
			fProcessor.setFilterEntityLength(fFilterEntityLength);
			obtainFilteredDictionaryUserWordAutoCompleteList(entityStart);
			// Only the current filter length is applied here and it is never widened, so an empty
			// result stays empty.
			return fAutoCompleteList.size() == 0 ? false : true;
		} else {
			// The first pass uses a fixed length of 20 rather than the current filter length, so
			// user words longer than the current filter are still found.
			int maximumEntityLength = 20;
			fProcessor.setFilterEntityLength(maximumEntityLength);
			obtainFilteredDictionaryUserWordAutoCompleteList(entityStart);
			if (fAutoCompleteList.size() == 0) {
				return false;
			} else {
				// find maximum length of suggested words and reset the filter entity length to that,
				// so that all words that contain the entity start can be shown
				fFilterEntityLength = 0;
				// Example: matches "cat" and "catalog" set fFilterEntityLength to 7. Null entries
				// are skipped and do not count toward the length.
				for (int n = 0; n < fAutoCompleteList.size(); n++) {
					String entity = fAutoCompleteList.get(n);
					if (entity == null) {
						continue;
					}
					int entityLength = entity.length();
					if (entityLength > fFilterEntityLength) {
						fFilterEntityLength = entityLength;
					}
				}
				return true;
			}
		}
	}
	
	/**
	 * Update autocomplete list with filtered list of dictionary user words based on supplied entity start string,
	 * using the mixed case form of each word where it exists.
	 * 
	 * @param entityStart - start of entity to autocomplete.
	 * @throws IOException 
	 */
	private void obtainFilteredDictionaryUserWordAutoCompleteList(String entityStart) throws IOException {
		fAutoCompleteList.clear();
		fAutoCompleteList = fProcessor.getFilteredDictionaryUserWordAutoCompleteList(entityStart);
		for (int n = 0; n < fAutoCompleteList.size(); n++) {
			// Entries are replaced in place, so the list the processor returns must support set().
			fAutoCompleteList.set(n, fProcessor.getDictionaryUserWordMixedCaseIfExists(fAutoCompleteList.get(n)));
		}
	}

	/**
	 * Update autocomplete list with filtered list of contraction words based on supplied entity start string.
	 * <p>
	 * If the entity start supplied does not match the previous entity start supplied, 
	 * the predefined full lists are released.
	 * </p>
	 * @param entityStart - start of entity to autocomplete.
	 * @param vocabularyType - vocabulary type required.
	 * @return autocomplete list index size > 0 determines if contraction words found.
	 * @throws IOException 
	 */
	public boolean obtainFilteredContractionWordAutoCompleteList(String entityStart, SKeyboardConstants.VocabularyTypes vocabularyType) throws IOException {
		// The type is stored before the blank check, so infoDictionary and toggleDictionary follow
		// it even when no list is built.
		fVocabularyType = vocabularyType;
		// do not create autocomplete if entity start is empty or blank
		if (entityStart.trim().length() == 0) {
			return false;
		}
		// if a new entity start, release all predefined and dictionary user lists
		if (!entityStart.equals(fPreviousEntityStart)) {
			fPreviousEntityStart = entityStart;
			fProcessor.releaseFullListsForEntityStart();
		}
		// update processor with filter type; filter entity length is set in processor by autocomplete
		fProcessor.setFilterType(fFilterType);
		fAutoCompleteListIndex = 0;
		// attempt autocomplete find and filter of contraction words, setting the filter entity length to
		// the longest contraction word that starts with the entity start
		return configureAndObtainFilteredContractionWordAutoCompleteList(entityStart, true);
	}

	/**
	 * Find contraction word autocomplete list, using the current filter entity length and filter type.
	 * 
	 * @param entityStart - start of entity to autocomplete.
	 * @param setEntityLength - means allow change of the filter entity length.
	 * @return true if contraction words found.
	 * @throws IOException
	 */
	private boolean configureAndObtainFilteredContractionWordAutoCompleteList(String entityStart, boolean setEntityLength) 
			throws IOException {
		// This is the refresh path used by left, right and toggle. It keeps the filter length the
		// user has set.
		if (!setEntityLength) {
			fProcessor.setFilterEntityLength(fFilterEntityLength);
			fAutoCompleteList.clear();
			fAutoCompleteList = fProcessor.getFilteredContractionWordAutoCompleteList(entityStart);
			return fAutoCompleteList.size() == 0 ? false : true;
		} else {
			// The first pass uses the same fixed width of 20 as the user dictionary, and is then
			// narrowed to the longest contraction word found.
			int maximumEntityLength = 20;
			fProcessor.setFilterEntityLength(maximumEntityLength);
			fAutoCompleteList.clear();
			fAutoCompleteList = fProcessor.getFilteredContractionWordAutoCompleteList(entityStart);
			if (fAutoCompleteList.size() == 0) {
				return false;
			} else {
				// find maximum length of suggested words and reset the filter entity length to that,
				// so that all words that contain the entity start can be shown
				fFilterEntityLength = 0;
				for (int n = 0; n < fAutoCompleteList.size(); n++) {
					String entity = fAutoCompleteList.get(n);
					if (entity == null) {
						continue;
					}
					int entityLength = entity.length();
					if (entityLength > fFilterEntityLength) {
						fFilterEntityLength = entityLength;
					}
				}
				return true;
			}
		}
	}

	/**
	 * Update autocomplete list with filtered list of contraction fragments based on supplied entity start string.
	 * <p>
	 * If the entity start supplied does not match the previous entity start supplied, 
	 * the predefined full lists are released.
	 * </p>
	 * @param entityStart - start of entity to autocomplete.
	 * @param vocabularyType - vocabulary type required.
	 * @return autocomplete list index size > 0 determines if contraction fragments found.
	 * @throws IOException 
	 */
	public boolean obtainFilteredContractionFragmentAutoCompleteList(String entityStart, SKeyboardConstants.VocabularyTypes vocabularyType) 
			throws IOException {
		// The type is stored before the blank check, as for contraction words.
		fVocabularyType = vocabularyType;
		// do not create autocomplete if entity start is empty or blank
		if (entityStart.trim().length() == 0) {
			return false;
		}
		// if a new entity start, release all predefined and dictionary user lists
		if (!entityStart.equals(fPreviousEntityStart)) {
			fPreviousEntityStart = entityStart;
			fProcessor.releaseFullListsForEntityStart();
		}
		// update processor with filter type; filter entity length is set in processor by autocomplete
		fProcessor.setFilterType(fFilterType);
		fAutoCompleteListIndex = 0;
		// attempt autocomplete find and filter of contraction fragments, setting the filter entity length to
		// the longest contraction fragment that starts with the entity start
		return configureAndObtainFilteredContractionFragmentAutoCompleteList(entityStart, true);
	}
	
	/**
	 * Find contraction fragment autocomplete list, using the current filter entity length and filter type.
	 * 
	 * @param entityStart - start of entity to autocomplete.
	 * @param setEntityLength - means allow change of the filter entity length.
	 * @return true if contraction fragments found.
	 * @throws IOException
	 */
	private boolean configureAndObtainFilteredContractionFragmentAutoCompleteList(String entityStart, boolean setEntityLength) 
			throws IOException {
		if (!setEntityLength) {
			fProcessor.setFilterEntityLength(fFilterEntityLength);
			fAutoCompleteList.clear();
			fAutoCompleteList = fProcessor.getFilteredContractionFragmentAutoCompleteList(entityStart);
			return fAutoCompleteList.size() == 0 ? false : true;
		} else {
			// The first pass uses the fixed width of 20, and is then narrowed to the longest
			// fragment found.
			int maximumEntityLength = 20;
			fProcessor.setFilterEntityLength(maximumEntityLength);
			fAutoCompleteList.clear();
			fAutoCompleteList = fProcessor.getFilteredContractionFragmentAutoCompleteList(entityStart);
			if (fAutoCompleteList.size() == 0) {
				return false;
			} else {
				// find maximum length of suggested fragments and reset the filter entity length to that,
				// so that all fragments that contain the entity start can be shown
				fFilterEntityLength = 0;
				for (int n = 0; n < fAutoCompleteList.size(); n++) {
					String entity = fAutoCompleteList.get(n);
					if (entity == null) {
						continue;
					}
					int entityLength = entity.length();
					if (entityLength > fFilterEntityLength) {
						fFilterEntityLength = entityLength;
					}
				}
				return true;
			}
		}
	}
	
	/**
	 * Get the entity in focus.
	 * 
	 * @return autocomplete entity at the current index in the autocomplete list, or null if there is none.
	 */
	public String getEntityInFocus() {
		// The catch covers index -1, which end() leaves on an empty list, and an index past the
		// end of the list. Both give null.
		try {
			return fAutoCompleteList.get(fAutoCompleteListIndex);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Clear autocomplete list of all entries.
	 */
	public void clearAutoCompleteList() {
		fAutoCompleteList.clear();
	}
	
	/**
	 * Release processor predefined word lists and clear working autocomplete list.
	 * 
	 * @throws IOException 
	 */
	public void close() throws IOException {
		// The working list is emptied first, so getEntityInFocus finds no entries once the
		// processor is closed.
		clearAutoCompleteList();
		fProcessor.close();
	}
	
	/**
	 * After refresh of autocomplete list, make attempt to select index of previously-selected autocomplete
	 * entity, or the nearest entry before it. 
	 */
	private void findIndexInAutoCompleteList() {
		// Without a previous focus, for example when the list was empty before the shift, the
		// index stays at the 0 that the refresh set.
		if (fPreviousEntityInFocus == null) {
			return;
		}
		if (fAutoCompleteList.size() == 0) {
			return;
		}
		// Binary search needs the list in natural String order. For a list in any other order the
		// returned index is unspecified.
		int findIndex = Collections.binarySearch(fAutoCompleteList, fPreviousEntityInFocus);
		if (findIndex < 0) {
			// Collections.binarySearch returns -(insertion point) - 1 when the entity is no longer
			// in the list, so -findIndex - 2 gives insertion point - 1, the nearest entry before
			// it. Example: list [ab, ac, ae] and previous entity "ad" give -3, so the index
			// becomes 1 and focus lands on "ac".
			findIndex = -findIndex - 2;
		}
		// An entity that sorts before the first entry gives -1 here, so it is moved to the first
		// entry.
		if (findIndex < 0) {
			findIndex = 0;
		} else if (findIndex > fAutoCompleteList.size() - 1) {
			findIndex = fAutoCompleteList.size() - 1;
		}
		fAutoCompleteListIndex = findIndex;
	}
	
	/**
	 * Toggle dictionary mode, unless vocabulary type is not AUTO_COMPLETE_WORD.
	 * <p>
	 * Reobtain autocomplete list in mode that has been changed to and provide details.
	 * </p>
	 * @throws IOException 
	 */
	public void toggleDictionary() throws IOException {
		// dictionary toggle is only available if vocabulary is auto complete word
		if (!fVocabularyType.equals(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_WORD)) {
			// Other vocabularies only announce themselves, and the mode is left unchanged.
			infoDictionary(false);
			return;
		}
		// Switching to the personal dictionary is allowed only after
		// obtainPreferredFilteredWordAutoCompleteList has found user words for this entity start.
		if (fDictionaryUserMode) {
			fDictionaryUserMode = false;
		} else {
			// cannot switch to user dictionary if it does not contain entity start
			if (!fDictionaryUserContainsEntityStart) {
				TCTTSHub.speakAsyncAlways("Cannot switch to personal dictionary as it does not contain the letters specified");
				return;
			}
			fDictionaryUserMode = true;
		}
		// The list is rebuilt with the current filter length. After a user dictionary hit this is
		// the longest user match, not the length the English search started from.
		obtainFilteredAutoCompleteList(fPreviousEntityStart, fFilterEntityLength, false);
		infoDictionary(false);
		infoEntity();
		infoPosition();
	}
	
	/**
	 * Add word to dictionary user.
	 * 
	 * @param word - word to add.
	 * @return result reported by the processor.
	 * @throws IOException 
	 */
	public boolean addWordToDictionaryUser(String word) throws IOException {
		return fProcessor.addWordToDictionaryUser(word);
	}
	
	/**
	 * Provide TTS information for current operation.
	 */
	public void infoOperation() {
		TCTTSHub.speakAsyncAlways("Auto complete");
	}
	
	/**
	 * Provide TTS information for current dictionary.
	 * 
	 * @param speakFunction - true if the message is to be prefixed with "Function".
	 */
	public void infoDictionary(boolean speakFunction) {
		String functionMessage = "";
		if (speakFunction) {
			functionMessage = "Function ";
		}
		if (fVocabularyType.equals(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD)) {
			TCTTSHub.speakAsyncAlways(functionMessage + "Braille contraction words");
		} else if (fVocabularyType.equals(SKeyboardConstants.VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT)) {
			TCTTSHub.speakAsyncAlways(functionMessage + "Braille contraction fragments");
		} else {
			if (fDictionaryUserMode) {
				TCTTSHub.speakAsyncAlways(functionMessage + "Personal dictionary");
			} else {
				TCTTSHub.speakAsyncAlways(functionMessage + "General English dictionary");
			}
		}
	}
	
	/**
	 * Provide TTS information for current filter entity length.
	 */
	public void infoFilter() {
		// The wording matches EQUAL_LESS, which is the only filter type this class ever sets.
		TCTTSHub.speakAsyncAlways(fFilterEntityLength + " letters or less");
	}

	/**
	 * Provide TTS information for current entity in focus.
	 */
	public void infoEntity() {
		if (fAutoCompleteList.size() > 0) {
			// This relies on every list build resetting the index to 0, so a non-empty list has a
			// valid index.
			String entity = fAutoCompleteList.get(fAutoCompleteListIndex);
			STTSControlHub.setLastMessage(entity);
			TCTTSHub.speakAsyncAlways(entity);
		}
	}
	
	/**
	 * Provide TTS information for current autocomplete list position.
	 */
	public void infoPosition() {
		int listSize = fAutoCompleteList.size();
		if (listSize == 0) {
			TCTTSHub.speakAsyncAlways("No auto complete options available");
		} else {
			// The position is spoken one-based, so index 0 of a 5-entry list is heard as "1 of 5".
			TCTTSHub.speakAsyncAlways((fAutoCompleteListIndex + 1) + " of " + listSize);
		}
	}

}
