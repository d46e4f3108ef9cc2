package main.tts;

/**
 * Formats a text before it is spoken.
 */
public interface STTSFormatInterface
{
    /**
     * Returns the text in the form in which it is to be spoken.
     */
    public String formatTextForSpeech(String text);
}
