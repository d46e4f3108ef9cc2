/*
 * Declares one method that turns a given string into a filtered string.
 */
package selbeMex.tts;

public interface TCSpeechFilterInterface {
  /**
   * Implementations return the text to use in place of theText.
   */
  public String filterSpeech(String theText);
}
