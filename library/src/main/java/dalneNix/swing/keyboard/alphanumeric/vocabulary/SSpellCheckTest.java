/*
 * Builds a Jazzy spell checker from fixed dictionary and phonet file paths, checks one word, and
 * prints each misspelling with its suggestions to standard output. It shows the wiring SSpellCheck
 * uses: an English dictionary, a user dictionary, and a listener registered before checkSpelling
 * is called.
 */
package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckEvent;
import com.swabunga.spell.event.SpellCheckListener;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.StringWordTokenizer;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import log.common.SimpleLogger;

//------------------------------------------- Comments -------------------------------------------
// This serves as both a test class, and effectively a guide on how to use the spell check system
//------------------------------------------------------------------------------------------------
public class SSpellCheckTest implements SpellCheckListener {
  private SpellChecker fSpellChecker;

  /**
   * These paths are absolute, so the constructor fails unless the files exist there, and the catch
   * then prints the stack trace.
   */
  private static final String DICTIONARY_ENGLISH_FILE_PATH = "C:/Scratchpad/dictionary/english.0";
  private static final String DICTIONARY_USER_FILE_PATH = "C:/Scratchpad/dictionary/user_sp.txt";
  private static final String PHONET_FILE_PATH = "C:/Scratchpad/dictionary/phonet.en";

  public SSpellCheckTest() {
    try {
      // Load the main dictionary
      SpellDictionary dictionaryEnglish = new SpellDictionaryHashMap(
                                                             new File(DICTIONARY_ENGLISH_FILE_PATH),
                                                             new File(PHONET_FILE_PATH));

      // Load the user dictionary
      SpellDictionary dictionaryUser = new SpellDictionaryHashMap(
                                                             new File(DICTIONARY_USER_FILE_PATH),
                                                             new File(PHONET_FILE_PATH));

      // Both dictionaries take the same phonet file, which drives sound-alike suggestions.
      fSpellChecker = new SpellChecker(dictionaryEnglish);
      fSpellChecker.setUserDictionary(dictionaryUser);
      // The listener has to be registered before checkSpelling, or the errors it finds are not
      // reported.
      fSpellChecker.addSpellCheckListener(this);

      String word = "Nvd";
      // Each misspelled word from the tokenizer triggers one call to spellingError during this
      // call.
      fSpellChecker.checkSpelling(new StringWordTokenizer(word));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void spellingError(SpellCheckEvent event) {
    List<Word> suggestions = event.getSuggestions();
    // The misspelt word is printed in both branches, and only the lines after it differ.
    if (suggestions.size() > 0) {
      System.out.println("MISSPELT WORD: " + event.getInvalidWord());
      Iterator<Word> suggestedWord = suggestions.iterator();
      while (suggestedWord.hasNext()) {
        System.out.println("\tSuggested Word: " + suggestedWord.next());
      }
    }
    else {
      System.out.println("MISSPELT WORD: " + event.getInvalidWord());
      System.out.println("\tNo suggestions");
    }
  }

  public static void main(String args[]) {
    new SimpleLogger(SSpellCheckTest.class, 2);
    // All the work runs in the constructor, so creating the object runs the check.
    new SSpellCheckTest();
  }
}
