package textPlayer.textReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text into words, lines, sentences or paragraphs. Each map keys a token by its start
 * offset in the input and holds the trimmed token joined to its trimmed trailing gap. The lists
 * keep those offsets in text order, which the hash maps do not.
 */
public class TextTokenizer {

	private static final String DIVIDER = "qQq";
	
	private Pattern fDividerPattern;
	
	/***
	 * WORDS
	 */
	// Pre-compiled pattern and matcher to locate divisions between words in a string
	private static final String fWordGapRegex = "([\\s\\.\\,\\;\\:\\?\\!]+)";
	private Pattern fWordGapPattern;
	private Matcher fWordGapMatcher;
	
	public Map<Integer, String> fWordMap = new HashMap<Integer, String>();
	///////////////
	
	
	/***
	 * LINES
	 */
	// Pre-compiled pattern and matcher to locate line breaks in a string
	private static final String LINE_GAP_Regex = "([ \\t]*\\n)";
	private Pattern fLineGapPattern;
	private Matcher fLineGapMatcher;
	
	public Map<Integer, String> fLineMap = new HashMap<Integer, String>();
	public List<Integer> fLineList = new ArrayList<Integer>();
	///////////////
	
	
	/***
	 * SENTENCES
	 */
	// Pre-compiled pattern and matcher to locate divisions between sentences in a string
	private static final String SENTENCE_GAP_REGEX = "(([\\.\\?\\!]+[ \\t]+)|([\\.\\?\\!]+[ \\t]*\\n)" + 
													 "|([\\.\\?\\!]*[ \\t]*\\n[ \\t]*[\\n]+)|(\\:[ \\t]*\\n))";
	private Pattern fSentenceGapPattern;
	private Matcher fSentenceGapMatcher;
	
	public Map<Integer, String> fSentenceMap = new HashMap<Integer, String>();
	public List<Integer> fSentenceList = new ArrayList<Integer>();
	///////////////
	
	
	/***
	 * PARAGRAPHS
	 */
	// Pre-compiled pattern and matcher to locate divisions between paragraphs in a string
	private static final String PARAGRAPH_GAP_REGEX = "([ \\t]*\\n[ \\t]*[\\n]+)";
	private Pattern fParagraphGapPattern;
	private Matcher fParagraphGapMatcher;

	public Map<Integer, String> fParagraphMap = new HashMap<Integer, String>();
	public List<Integer> fParagraphList = new ArrayList<Integer>();
	///////////////
	
	private static final String ELLIPSIS_INDICATOR = "qQf";

	
	public TextTokenizer() {
	
		// Compile pattern divisions
		fDividerPattern = Pattern.compile(DIVIDER);
		
		// Compile word-dividing regex
		fWordGapPattern = Pattern.compile(fWordGapRegex);
		fWordGapMatcher = fWordGapPattern.matcher("");

		// Compile line-dividing regex
		fLineGapPattern = Pattern.compile(LINE_GAP_Regex);
		fLineGapMatcher = fLineGapPattern.matcher("");
		
		// Compile sentence-dividing regex
		fSentenceGapPattern = Pattern.compile(SENTENCE_GAP_REGEX);
		fSentenceGapMatcher = fSentenceGapPattern.matcher("");
		
		// Compile paragraph-dividing regex
		fParagraphGapPattern = Pattern.compile(PARAGRAPH_GAP_REGEX);
		fParagraphGapMatcher = fParagraphGapPattern.matcher("");
	}
	
	public void tokenizeWords(String inputString) {
		
		tokenizeString(fWordGapMatcher, inputString, fWordMap, null);
	}
	
	public void tokenizeLines(String inputString) {
		
		tokenizeString(fLineGapMatcher, inputString, fLineMap, fLineList);
	}
	
	public void tokenizeSentences(String inputString) {
		
		boolean ellipsisFound = false;
		
		// Temporarily replace ellipses so they are not taken as sentence ends
		if (inputString.contains("...")) { 
			ellipsisFound = true;
			// The indicator is three characters long like "...", so sentence offsets still match
			// the caller's text.
			inputString = inputString.replaceAll("\\.\\.\\.", ELLIPSIS_INDICATOR);
		}
		
		tokenizeString(fSentenceGapMatcher, inputString, fSentenceMap, fSentenceList);
		
		// If there are ellipses, put them back
		if (ellipsisFound) {
			Iterator<Entry<Integer, String>> entryItr = fSentenceMap.entrySet().iterator();
			while(entryItr.hasNext()) {
				Entry<Integer, String> nextEntry = entryItr.next();
				String sentence = nextEntry.getValue();
				if (sentence.contains(ELLIPSIS_INDICATOR)) {
					sentence = sentence.replaceAll(ELLIPSIS_INDICATOR, "...");
					nextEntry.setValue(sentence);
				}
			}
		}
		
	}
	
	public void tokenizeParagraphs(String inputString) {
		
		tokenizeString(fParagraphGapMatcher, inputString, fParagraphMap, fParagraphList);
	}
	
	
	private void tokenizeString(Matcher tokenGapMatcher, String inputString, 
							    Map<Integer, String> tokenMap, List<Integer> tokenList) {
		int tokenStartOffset;
	
		String segmentString, segmentGapString;
		
		//Clear the maps
		tokenMap.clear();
		if (tokenList != null) {
			tokenList.clear();
		}
		
		// Mark out divisions in string
		tokenGapMatcher.reset(inputString);
		// Every gap regex wraps its whole match in group 1, so "$1" puts the gap back between two
		// dividers with its length unchanged.
		String tempString = tokenGapMatcher.replaceAll(DIVIDER + "$1" + DIVIDER);
		
		// Get rid of trailing divider
		if (tempString.endsWith(DIVIDER)) {
			tempString = tempString.substring(0, tempString.length() - DIVIDER.length());
		}
		
		// Check for leading divider and get rid of it if present
		int start = 0;
		if (tempString.startsWith(DIVIDER)) {
			tempString = tempString.substring(DIVIDER.length());
			start = 1;
		}
		
		// Iterate over segments (segments are separated by a gap divider) 
		String[] stringArray = fDividerPattern.split(tempString, -1);
		tokenStartOffset = 0;
		
		if (start == 1) {
			// Raw, untrimmed lengths are summed so offsets match the input. For "Hello, world" as
			// words, "Hello" and ", " give 5 + 2, so "world" gets key 7 and "Hello," gets key 0.
			tokenStartOffset += stringArray[0].length();	// This is for a gap if segments start with a gap
		}
	
		for(int i=start; i<stringArray.length; i+=2) {
			int thisTokenStartOffset = tokenStartOffset;
			segmentString = stringArray[i].trim();
			segmentGapString = "";
			// The last segment has no gap after it.
			if (i < (stringArray.length - 1)) {
				segmentGapString = stringArray[i + 1].trim();
				tokenStartOffset += stringArray[i + 1].length();
			}
			tokenStartOffset += stringArray[i].length();
			
			tokenMap.put(thisTokenStartOffset, segmentString + segmentGapString);
			if (tokenList != null) {
				tokenList.add(thisTokenStartOffset);
			}
		}
		
	}
	
}
