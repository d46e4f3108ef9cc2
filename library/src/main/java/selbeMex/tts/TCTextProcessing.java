package selbeMex.tts;

public class TCTextProcessing {

    /**
     * One filter shared by every caller; while null, text passes through unchanged.
     */
    private static TCSpeechFilterInterface fSpeechFilter = null;

    /**
     * Passing null removes the filter.
     */
    public static void setSpeechFilter (TCSpeechFilterInterface theSpeechFilter)
    {
        fSpeechFilter = theSpeechFilter;
    }

    public static String filterSpeech (String theText) {
        if (fSpeechFilter == null) {
            return theText;
        } else {
            return fSpeechFilter.filterSpeech(theText);
        }

    }


    // Makes a file name speakable: underscores become spaces, dots are read as "dot".
    public static String file(String text)
    {
        if (text == null) {
            return null;
        }

        text = text.replaceAll("_", " ");
        // The dot is escaped because an unescaped regex dot would replace every character; "a.txt"
        // becomes "a dot txt".
        text = text.replaceAll("\\.", " dot ");
        return text;
    }

    // Makes a version string speakable: dots are read as "point".
    public static String version(String text)
    {
        if (text == null) {
            return null;
        }

        // "2.1" becomes "2 point 1".
        text = text.replaceAll("\\.", " point ");
        return text;
    }

    public static String removeUnderlines(String text)
    {
        if (text == null) {
            return null;
        }
        return text.replaceAll("_", " ");
    }

}
