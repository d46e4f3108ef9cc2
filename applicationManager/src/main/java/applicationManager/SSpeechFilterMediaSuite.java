/*
 * Rewrites text before it is spoken so speech output reads spellings, version numbers and letter
 * abbreviations clearly.
 */
package applicationManager;

import selbeMex.tts.TCSpeechFilterInterface;

public class SSpeechFilterMediaSuite implements TCSpeechFilterInterface {

	public String filterSpeech(String string) {
		if (string == null) {
			// A null input yields the spoken word "null" instead of throwing.
			return "null";
		}
		String lowerCaseString = string.toLowerCase();
		if (lowerCaseString.contains("favourites")) {
			string = string.replaceAll("[Ff]avourites", "Favorites");
		}
		if (lowerCaseString.contains("version")) {
			// For example, "Version 2.10.3" becomes "Version 2 point 10 point 3".
			string = string.replaceAll("([Vv]ersion[ ]+)([0-9]+)\\.([0-9]+)\\.([0-9]+)", "$1$2 point $3 point $4");
		}
		if (lowerCaseString.contains(" fm ")) {
			string = string.replaceAll(" [fF][mM] ", " F M ");
		}
		// Applied unconditionally; for example, "128BR " becomes "128 B R ".
		string = string.replaceAll("([0-9])BR ", "$1 B R ");

		return string;
	}

}
