package dalneNix.swing.keyboard.alphanumeric.segmentBbraille.ueb;

/**
 * Mutable entry with public fields; String fields default to "", never null.
 */
public class SUEBContractionItem {
	public String identifier = "";
	public String word = "";
	public String fragment = "";
	public String fragmentStart = "";
	public String fragmentMiddle = "";
	public boolean wordSuffixPunctuationAllowed = true;
	// It has the word extensions that are allowed with the word. 
	public String wordExtensionsPermitted = "";
}
