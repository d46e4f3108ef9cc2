/*
 * Command-line check of English-dictionary completion. It sets an EQUAL_LESS filter of length 5,
 * asks for completions of "mou", and prints the list size, the minimum and maximum match lengths,
 * and each word to standard error.
 */
package dalneNix.swing.keyboard.alphanumeric.vocabulary;

import java.io.IOException;
import java.util.List;

import log.common.SimpleLogger;

public class SAutoCompleteTest {

    //---------------------------------------------------------------
    // Main
    //---------------------------------------------------------------

    public static void main(String[] args) {
        new SimpleLogger(SAutoCompleteTest.class, 2);

        try {
            SAutoCompleteTest simulator = new SAutoCompleteTest();
            // EQUAL_LESS with 5 keeps only completions of at most five characters, such as
            // "mouse".
            SAutoCompleteProcessor.FilterTypes filterType  = SAutoCompleteProcessor.FilterTypes.EQUAL_LESS;
            String entityStart         = "mou";
            String entity         = "mouse";
            int filterEntityLength = 5;
            simulator.simulateEntity(filterType, entity, entityStart, filterEntityLength);
        } catch (Exception e) {
            System.err.println(e);
        }
    }


    private SAutoCompleteProcessor fProcessor;

    public SAutoCompleteTest() {
        fProcessor = new SAutoCompleteProcessor();
    }

    public void simulateEntity(SAutoCompleteProcessor.FilterTypes filterType, String entity, String entityStart, int filterEntityLength) throws IOException {
        fProcessor.setFilterType(filterType);
        fProcessor.setFilterEntityLength(filterEntityLength);
        // This is the first call on a new processor, so the full list is built here for
        // entityStart.
        List<String> autoCompleteList = fProcessor.getFilteredDictionaryEnglishWordAutoCompleteList(entityStart);
        System.err.println("Audo complete list size: " + autoCompleteList.size());
        // These report the length range of the full list before filtering, not of the filtered
        // list that is printed.
        System.err.println("Minimum entity length: " + fProcessor.getMinimumEntityLength());
        System.err.println("Maximum entity length: " + fProcessor.getMaximumEntityLength());
        for (int n = 0; n < autoCompleteList.size(); n ++) {
            System.err.println(autoCompleteList.get(n));
        }
    }

}
