/*
 * Answers one spell-check dictionary lookup by getting a router from
 * SVocabularyRouter.getInstance, asking it, and closing it again before returning the result.
 */
package dalneNix.common;

import dalneNix.swing.keyboard.alphanumeric.vocabulary.SVocabularyRouter;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

public class SVocabularyQuick {

	public static boolean isWordAlreadyInSpellCheckDictionary(String word, CascadingLoggerInterface log) throws IOException{
		SVocabularyRouter vocabularyRouter = SVocabularyRouter.getInstance(log);
		boolean status = vocabularyRouter.isWordAlreadyInSpellCheckDictionary(word);
		vocabularyRouter.close();
		return status;
	}

}
