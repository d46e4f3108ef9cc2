package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import dalneNix.swing.keyboard.SKeyboardConstants.VocabularyTypes;
import dalneNix.swing.keyboard.SKeyboardState;
import dalneNix.swing.keyboard.alphanumeric.SWordEditHandler;

import java.io.FileNotFoundException;
import java.io.IOException;

import log.common.CascadingLoggerInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Central repository for operations with Word vocabularies, including Spell check.<br>
 * Auto complete and Auto completion - Contraction fragment / Contraction word (Braille contractions).<br>
 * Combines various main Word vocabulary classes in forming a single Vocabulary store.<br>
 */
public class SVocabularyRouter {
   /**
    * Allow reference to logger functionality.
    */
   private CascadingLoggerInterface log;

   /**
    * singleton; singleton accessed through {@link #getInstance(CascadingLoggerInterface)}.
    */
   private static SVocabularyRouter fVocabularyRouter = null;

   /**
    * Member reference specifying the currently load Vocabulary. - enumeration class.
    */
   private VocabularyTypes fVocabularyType = VocabularyTypes.NONE;

   /**
    * Class for Word entry edit text.
    */
   private SWordEditHandler fWordEditHandler = null;
   /**
    * Class for Auto-complete operation.
    */
   private SAutoComplete fAutoComplete = null;
   /**
    * Class for Spell check operation.
    */
   private SSpellCheck fSpellCheck = null;


   /**
    * This class is a singleton; constructor accessed through {@link #getInstance(CascadingLoggerInterface)}.
    * @param pLog -   System parent Logger to which tool scoped Logger is attached.
    */
   private SVocabularyRouter(CascadingLoggerInterface pLog) {
      super();
      // Each router logs through its own class-scoped child of the supplied logger, so its
      // messages can be told apart from the parent's.
      log = pLog.clone(getClass());
      fWordEditHandler = SWordEditHandler.getInstance(log);
      fAutoComplete = new SAutoComplete();
      fSpellCheck = new SSpellCheck();
   }

   /**
    * Return the singleton instance.
    * @param log -   System parent Logger to which tool scoped Logger is attached.
    * @return -   base shared instance of this class.
    */
   public synchronized static SVocabularyRouter getInstance(CascadingLoggerInterface log) {
      // The logger is used only on the first call, when the instance is built; later calls return
      // the existing router and ignore the argument.
      if (fVocabularyRouter == null) {
         fVocabularyRouter = new SVocabularyRouter(log);
      }
      return fVocabularyRouter;
   }

   /**
    * Disable any Vocabulary keys either Auto complete or Spell check.
    */
   public void disableVocabulary() {
      // The field is read back from the shared keyboard state so both hold NONE after this call.
      SKeyboardState.setVocabularyType(VocabularyTypes.NONE);
      fVocabularyType = SKeyboardState.getVocabularyType();
   }

   /**
    * Load chosen vocabulary type.
    * <p>
    * Unavailable if in Braille contraction mode.
    * @param pVocabularyType -   chosen Vocabulary.
    * @return -   true if Vocabulary can be loaded.
    * @throws IOException
    */
   public boolean load(VocabularyTypes pVocabularyType) throws IOException {
      SKeyboardState.setVocabularyType(pVocabularyType);
      // The field is read back from the shared keyboard state rather than copied from the
      // argument, so both always hold the same value.
      fVocabularyType = SKeyboardState.getVocabularyType();

      // Starts false so that NONE, or any type without a branch below, counts as a failed load and
      // goes through the reset to NONE.
      boolean state = false;
      if (fVocabularyType.equals(VocabularyTypes.AUTO_COMPLETE_WORD)) {
         state = loadAutoCompleteWord();
      } else if (fVocabularyType.equals(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_WORD)) {
         state = loadAutoCompleteContractionWord();
      } else if (fVocabularyType.equals(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT)) {
         state = loadAutoCompleteContractionFragment();
      } else if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         state = loadSpellCheck();
      }

      // After a failed load the type is NONE, so later navigation calls take the Auto complete
      // branch, because only SPELL_CHECK is routed elsewhere.
      if (state == false) {
         // not loaded, reset to NONE
         SKeyboardState.setVocabularyType(VocabularyTypes.NONE);
         fVocabularyType = SKeyboardState.getVocabularyType();
      }
      return state;
   }

   /**
    * Load Auto complete Word list.
    * @return -   true if successfully loaded.
    * @throws IOException
    */
   private boolean loadAutoCompleteWord() throws IOException {
      // The previous list is cleared before the checks below, so an early return never leaves
      // stale entries to navigate or select.
      fAutoComplete.clearAutoCompleteList();
      String entityStart = fWordEditHandler.getText();
      if (entityStart.length() == 0) {
         TCTTSHub.speakAsyncAlways("No text to Auto complete");
         return false;
      }
      // Text containing "{" is rejected before any lookup, and the user is told to expand the
      // contraction first.
      if (entityStart.contains("{")) {
         TCTTSHub.speakAsyncAlways("Auto complete is not available with some Braille contractions, try to expand first");
         return false;
      }
      // Lookups are done on the lower-cased text; this uses the default locale.
      entityStart = entityStart.toLowerCase();
      // The second argument is derived from the prefix length: for example, a 3-letter prefix
      // "cat" passes 3 * 2 - 1 = 5.
      if (fAutoComplete.obtainPreferredFilteredWordAutoCompleteList(entityStart, entityStart.length() * 2 - 1, true,
               fVocabularyType)) {
         infoLocation();
         return true;
      }
      fAutoComplete.infoPosition();
      return false;
   }

   /**
    * Load Auto complete Contraction word list.
    * @return -   true if successfully loaded.
    * @throws IOException
    */
   private boolean loadAutoCompleteContractionWord() throws IOException {
      fAutoComplete.clearAutoCompleteList();

      String entityStart = fWordEditHandler.getText();
      if (entityStart.length() == 0) {
         TCTTSHub.speakAsyncAlways("No text to Auto complete");
         return false;
      }
      if (entityStart.contains("{")) {
         TCTTSHub.speakAsyncAlways("Auto complete is not available with some Braille contractions, try to expand first");
         return false;
      }

      entityStart = entityStart.toLowerCase();
      if (fAutoComplete.obtainFilteredContractionWordAutoCompleteList(entityStart, fVocabularyType)) {
         infoLocation();
         return true;
      }
      fAutoComplete.infoPosition();
      return false;
   }

   /**
    * Load Auto complete Contraction fragment list.
    * @return -   true if successfully loaded.
    * @throws IOException
    */
   private boolean loadAutoCompleteContractionFragment() throws IOException {
      fAutoComplete.clearAutoCompleteList();

      String entityStart = fWordEditHandler.getText();
      if (entityStart.length() == 0) {
         TCTTSHub.speakAsyncAlways("No text to Auto complete");
         return false;
      }
      if (entityStart.contains("{")) {
         TCTTSHub.speakAsyncAlways("Auto complete is not available with some Braille contractions, try to expand first");
         return false;
      }

      entityStart = entityStart.toLowerCase();
      // Only the last character is looked up, for example "th" becomes "h". The empty check above
      // guarantees at least one character, so this substring never fails.
      entityStart = entityStart.substring(entityStart.length() - 1);
      if (fAutoComplete.obtainFilteredContractionFragmentAutoCompleteList(entityStart, fVocabularyType)) {
         infoLocation();
         return true;
      }
      fAutoComplete.infoPosition();
      return false;
   }

   /**
    * Load Spell check suggestion list..
    * @return -   true if successfully loaded.
    * @throws IOException
    */
   private boolean loadSpellCheck() throws IOException {
      // Unlike the Auto complete loaders, the word is not lower-cased and no earlier list is
      // cleared before these checks.
      String word = fWordEditHandler.getText();
      if (word.length() == 0) {
         TCTTSHub.speakAsyncAlways("No text to Spell check");
         return false;
      }
      if (word.contains("{")) {
         TCTTSHub.speakAsyncAlways("Spell check is not available with some Braille contractions");
         return false;
      }
      if (fSpellCheck.obtainSpellSuggestionList(word)) {
         infoLocation();
         return true;
      }
      fSpellCheck.infoPosition();
      return false;
   }

   /**
    * Toggle the Auto completion dictionary, or speak the Spell check dictionary details.
    * @throws IOException
    */
   public void toggleDictionary() throws IOException {
      // In Spell check the dictionary is only announced, with false here against true in
      // infoLocation; every other type, including NONE, toggles the Auto complete dictionary.
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         fSpellCheck.infoDictionary(false);
      } else {
         fAutoComplete.toggleDictionary();
      }
   }

   /**
    * Move back to the previous Entity for either Auto completion or Spell check.
    * @throws IOException
    */
   public void up() throws IOException {
      // Only SPELL_CHECK goes to the spell checker; every other type, including NONE, goes to Auto
      // complete.
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         upSpellCheck();
      } else {
         upAutoComplete();
      }
   }

   /**
    * Move back to the previous Spell check Suggestion.
    * @throws IOException
    */
   private void upSpellCheck() throws IOException {
      fSpellCheck.up();
   }

   /**
    * Move back to the previous Auto complete Entity.
    */
   private void upAutoComplete() {
      fAutoComplete.up();
   }

   /**
    * Move to the first Entity for either Auto completion or Spell check.
    * @throws IOException
    */
   public void home() throws IOException {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         fSpellCheck.home();
      } else {
         fAutoComplete.home();
      }
   }

   /**
    * Move to the next Entity for either Auto completion or Spell check.
    * @throws IOException
    */
   public void down() throws IOException {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         downSpellCheck();
      } else {
         downAutoComplete();
      }
   }

   /**
    * Move to the next Spell check Suggestion.
    * @throws IOException
    */
   private void downSpellCheck() throws IOException {
      fSpellCheck.down();
   }

   /**
    * Move to the next Auto complete Entity.
    */
   private void downAutoComplete() {
      fAutoComplete.down();
   }

   /**
    * Move to the last Entity for either Auto completion or Spell check.
    * @throws IOException
    */
   public void end() throws IOException {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         fSpellCheck.end();
      } else {
         fAutoComplete.end();
      }
   }

   /**
    * Move left within the context of either Auto completion or Spell check.
    * @throws IOException
    */
   public void left() throws IOException {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         // Left and right have no meaning in Spell check, so the user is only told how to leave.
         leftSpellCheck();
      } else {
         leftAutoComplete();
      }
   }

   /**
    * Speak that left is unused in Spell check
    */
   private void leftSpellCheck() {
      infoUnused();
   }

   /**
    * Move left in Auto completion.
    * @throws IOException
    */
   private void leftAutoComplete() throws IOException {
      fAutoComplete.left();
   }

   /**
    * Move right within the context of either Auto completion or Spell check.
    * @throws IOException
    */
   public void right() throws IOException {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         rightSpellCheck();
      } else {
         rightAutoComplete();
      }
   }

   /**
    * Speak that right is unused in Spell check
    */
   private void rightSpellCheck() {
      infoUnused();
   }

   /**
    * Move right in Auto completion.
    * @throws IOException
    */
   private void rightAutoComplete() throws IOException {
      fAutoComplete.right();
   }

   /**
    * Select current Auto completion or spell check entity and place into Word entry edit field.
    */
   public void select() {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         selectSpellCheck();
      } else {
         selectAutoComplete();
      }
   }

   /**
    * Select the current Spell check suggestion and place into Word entry edit field.
    */
   private void selectSpellCheck() {
      TCTTSHub.speakAsyncAlways("Word entry edit");
      String suggestion = fSpellCheck.getSuggestionInFocus();
      if (suggestion != null) {
         fWordEditHandler.deleteAll();
         fWordEditHandler.keyAction(suggestion);
      } else {
         TCTTSHub.speakAsyncAlways("No spell check suggestions found, operation aborted");
      }
      // The suggestions are cleared whether or not one was in focus, so a further select needs a
      // fresh load.
      fSpellCheck.clearSuggestionList();
   }

   /**
    * Select the current Auto complete entity and place into Word entry edit field.
    */
   private void selectAutoComplete() {
      TCTTSHub.speakAsyncAlways("Word entry edit");
      String entity = fAutoComplete.getEntityInFocus();
      if (entity != null) {
         // protect preceding word before contraction fragment, when selecting AC variety
         if (fVocabularyType.equals(VocabularyTypes.AUTO_COMPLETE_CONTRACTION_FRAGMENT)) {
            String text = fWordEditHandler.getText();
            // The fragment list was built from the last character only, so that character alone is
            // dropped and the earlier text is kept. For example, the text "th" with a selected
            // entity E becomes "t" + E.
            text = text.substring(0, text.length() - 1);
            entity = text + entity;
         }
         // The whole field is replaced, not appended to, so the selected entry becomes the entire
         // word entry text.
         fWordEditHandler.deleteAll();
         fWordEditHandler.keyAction(entity);
      } else {
         TCTTSHub.speakAsyncAlways("No auto completion options found, operation aborted");
      }
      // The list is cleared whether or not an entity was in focus, so a further select needs a
      // fresh load.
      fAutoComplete.clearAutoCompleteList();
   }

   /**
    * Close vocabulary resources for both Auto completion and Spell check.
    */
   public void close() throws IOException {
      // Both components are closed whatever vocabulary type is active.
      fAutoComplete.close();
      fSpellCheck.close();
   }

   /**
    * PUBLIC API - Add the current word in word entry edit to the User supplemental Spell check dictionary.
    */
   public boolean addWordToSpellCheckDictionaryUser() throws IOException {
      try {
         String word = fWordEditHandler.getText();
         // Here the contraction check runs before the empty check. The word must have at least two
         // characters and not already be known to the English or personal dictionary, so a word is
         // never added twice.
         if (word.contains("{")) {
            TCTTSHub.speakAsyncAlways("adding a word to personal dictionary is not available with some Braille contractions, try to expand word first");
            return false;
         }
         if (word.length() == 0) {
            TCTTSHub.speakAsyncAlways("No text to add to personal dictionary");
            return false;
         }
         if (word.length() == 1) {
            TCTTSHub.speakAsyncAlways("A single character cannot be added to personal dictionary");
            return false;
         }
         if (fSpellCheck.isCorrect(word, false)) {
            TCTTSHub.speakAsyncAlways("Cannot add to personal dictionary, word already contained in English or personal dictionary");
            return false;
         }
         fSpellCheck.addWordToDictionaryUser(word);
         TCTTSHub.speakAsyncAlways("Word added to personal dictionary");
         return true;
      } catch (Exception ex) {
         log.error("Error in adding a word to spell check user dictionary:\n" + ex);
         TCTTSHub.speakAsyncAlways("Error in adding a word to personal dictionary");
         return false;
      }
   }

   /**
    * Add supplied word to User supplemental Auto completion dictionary if word recognised by Spell Check dictionary
    * @param pWord -   word to be added
    * @return -   true if added.
    */
   public boolean addWordToAutoCompleteDictionaryUser(String pWord) {
      try {
         if (pWord == null) {
            return false;
         }
         // Words shorter than 3 characters, and words the spell check dictionaries don't
         // recognise, are rejected without any speech.
         if (pWord.length() < 3) {
            return false;
         }
         if (!fSpellCheck.isCorrect(pWord, false)) {
            return false;
         }
         return fAutoComplete.addWordToDictionaryUser(pWord);
      } catch (Exception ex) {
         log.error("Error in adding a word to Auto complete user dictionary:\n" + ex);
         return false;
      }
   }

   /**
    * Query method to determine if supplied word already in Spell check dictionaries.
    * @param pWord -   supplied word to query
    * @return -   true if present  - punctuation should be stripped before querying this method
    * @throws FileNotFoundException
    * @throws IOException
    */
   public boolean isWordAlreadyInSpellCheckDictionary(String pWord) throws FileNotFoundException, IOException {
      // The word is passed as given, so the caller must strip punctuation first, or the lookup can
      // fail for a known word.
      return fSpellCheck.isCorrect(pWord, false);
   }

   /**
    * Get the current entity in focus for either Auto completion or Spell check.
    * @return -   current entity in focus or suggestion
    */
   public String getEntityInFocus() {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         return fSpellCheck.getSuggestionInFocus();
      } else {
         return fAutoComplete.getEntityInFocus();
      }
   }

   /**
    * Speak details of the current state for either Auto completion or Spell check.
    * @throws IOException
    */
   public void infoLocation() throws IOException {
      // The speech order is operation, dictionary, then the current item and its position; Auto
      // complete also announces its filter before the entity.
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         fSpellCheck.infoOperation();
         fSpellCheck.infoDictionary(true);
         fSpellCheck.infoSuggestion();
         fSpellCheck.infoPosition();
      } else {
         fAutoComplete.infoOperation();
         fAutoComplete.infoDictionary(true);
         fAutoComplete.infoFilter();
         fAutoComplete.infoEntity();
         fAutoComplete.infoPosition();
      }
   }

   /**
    * Speak that the current key or gesture is unused.
    */
   public void infoUnused() {
      if (fVocabularyType.equals(VocabularyTypes.SPELL_CHECK)) {
         // Only the exact source "numpad" gets key wording; any other source is spoken as a
         // gesture.
         if (SKeyboardState.getCommandSource().equals("numpad")) {
            TCTTSHub.speakAsyncAlways("Key unused in Spell check. Use the Escape (0 long) key to cancel and return to Word entry edit");
         } else {
            TCTTSHub.speakAsyncAlways("Gesture unused in Spell check. Use the Back gesture - Right then Up or the Escape  gesture  Left then Right to cancel and return to Word entry edit");
         }
      } else {
         // Auto complete operation
         if (SKeyboardState.getCommandSource().equals("numpad")) {
            TCTTSHub.speakAsyncAlways("Key unused in Auto complete. Use the Escape (0 long) key to cancel and return to Word entry edit");
         } else {
            TCTTSHub.speakAsyncAlways("Gesture unused in Auto complete. Use the Back gesture - Right then Up or the Escape  gesture  Left then Right to cancel and return to Word entry edit");
         }
      }
   }
}
