package epub.common;

import selbeMex.tts.TCSpeechFilterInterface;

/**
 * This filter makes the speech controller more user friendly by
 * pre-processing problematic speech text.
 * <p>
 * For the SHTML parser case, where documents may contain html ending tags
 * preceded by numbers, the greater than sign is read out as the word
 * "greater".
 */
public class SHTMLSpeechFilter implements TCSpeechFilterInterface {

    /*
     *  (non-Javadoc)
     * @see selbeMex.tts.TCSpeechFilterInterface#filterSpeech(java.lang.String)
     */
    @Override
    public String filterSpeech(String string) {
        // Each ">" becomes the word with spaces around it, so "3>" is spoken as "3 greater"
        // instead of being run together.
        if(string.contains(">")){
            string = string.replaceAll(">", " greater ");            
        }
        return string;
    }
}
