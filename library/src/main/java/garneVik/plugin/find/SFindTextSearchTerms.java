/*
 * Compiles a user query into regular expressions and tests text against it. The query is split on
 * "|" into alternative groups, and each group into whitespace-separated terms, with quoted phrases
 * kept whole and a leading "-" marking a term that must be absent. processSearchTerms builds this
 * structure and searchText evaluates it. Text matches when at least one group has all its required
 * terms present and none of its excluded ones. The compiled groups and the case and word options
 * are instance state, so each processSearchTerms call replaces what later searchText calls use.
 */
package garneVik.plugin.find;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SFindTextSearchTerms
{
	private Log log;
	
	/**
	 * One compiled term; fExclude inverts its role, so the group fails when the pattern is found.
	 */
	private class SearchTerm
	{
		private Pattern fPattern;
		private boolean fExclude;
		
		public SearchTerm(Pattern pattern, boolean exclude)
		{
			fPattern = pattern;
			fExclude = exclude;
		}
		
		public Pattern getPattern()
		{ return fPattern; }
		
		public boolean getExclude()
		{ return fExclude; }
	} // end private class SearchTerm
	
	/**
	 * The outer list is or-ed and each inner list and-ed; it is empty after a blank or failed
	 * processSearchTerms, in which case searchText finds nothing.
	 */
	private List<List<SearchTerm>> fAndGroupList;
	/**
	 * Treats \r\n as one break, so it becomes a single space.
	 */
	private Pattern fMultiToSingleLinePattern;
	private boolean fMatchCase = false;
	private boolean fMatchWholeWords = false;
	
	//------------------------------------------------------------------------------------------
	
	// Test main
	public static void main(String [] args)
	{
		SFindTextSearchTerms findTextSearchTerms = new SFindTextSearchTerms();
		String text = "Hello my name is Isaac\n and another line of";
		// The first group requires "Hello my" and excludes "isaac"; matching is case-insensitive
		// and "Isaac" is present, so that group fails, and the second group "line" makes the
		// result "found".
		String searchTerms = "\"Hello my\" -isaac \"line of\" | line ";
		boolean matchCase = false;
		boolean matchWholeWords = false;
		
		if (!findTextSearchTerms.processSearchTerms(searchTerms, matchCase, matchWholeWords)) {
			System.err.println("Can't process search terms");
			return;
		}
		if (findTextSearchTerms.searchText(text))
			System.err.println("found");
		else
			System.err.println("not found");
	} // end main test
	
	//-----------------------------------------------------------------------------------------

	public SFindTextSearchTerms()
	{
		log = LogFactory.getLog(SFindTextSearchTerms.class);
		fAndGroupList = new ArrayList<List<SearchTerm>>();

		fMultiToSingleLinePattern = Pattern.compile("\r\n|[\r\n]");
	} // end constructor SFindTextSearchTerms
	
	//-----------------------------------------------------------------------------------------
	
	public boolean searchText(String text)
	{
		if (text == null)
			return(false);
		Matcher m = fMultiToSingleLinePattern.matcher(text);
		// The patterns use "." without DOTALL and must match the whole string, so without this any
		// text containing a line break could never match.
		text = m.replaceAll(" "); // replace multiline with single line for pattern matching
		
		for (int n=0; n<fAndGroupList.size(); n++) {
			if (findAndGroup(text, fAndGroupList.get(n)))
				return(true);
		} // end for n
		return(false);
	} // end searchText()
	
	//..Pattern processing
	
	private Pattern processPattern(String searchString)
	{
		String patternString;
		// Pattern.quote makes the term literal. The ^.*? and .*$ wrappers let matches() accept the
		// term anywhere in the text, and in whole-word mode \b requires a word boundary on each
		// side.
		if (fMatchWholeWords) {
			patternString = "^.*?\\b" + Pattern.quote(searchString) + "\\b.*$";
		} else {
			patternString = "^.*?" + Pattern.quote(searchString) + ".*$";
		}
		
		if (!fMatchCase)
			patternString = "(?i)" + patternString;
		
		return(Pattern.compile(patternString));
	} // end processPattern()
	
	//------------------------------------------------------------------------------------------
	
	//..Search term and group processing in order to process "and groups" first,
	//..then "or" them together
	
	public boolean processSearchTerms(String searchTerms, boolean matchCase, boolean matchWholeWords)
	{
		// Cleared first, so a blank query leaves no groups behind.
		fAndGroupList.clear();

		if ((searchTerms == null) || (searchTerms.trim().length() == 0))
			return(false);
		
		// Stored before compiling because processPattern reads these fields.
		fMatchCase = matchCase;
		fMatchWholeWords = matchWholeWords;		
		boolean status = false;
		// Example: "a b | -c" gives the groups [a, b] and [-c]. Empty groups, as in "a||b", are
		// skipped, and true is returned once any group is added.
		String addGroupArray[] = searchTerms.split("\\|");
		for (int n=0; n<addGroupArray.length; n++) {
			String addSearchTerms = addGroupArray[n].trim();
			if (addSearchTerms.length() == 0)
				continue;

			List<SearchTerm> andSearchTermList;
			andSearchTermList = processAndGroupsPatterns(addSearchTerms);
			
			fAndGroupList.add(andSearchTermList);	
			status = true;
		} // end for n
		
		return(status);
	} // end processSearchTerms()
	
	private List<SearchTerm> processAndGroupsPatterns(String andSearchTerms)
	{
		List<SearchTerm> andSearchTermList = new ArrayList<SearchTerm>();

		//..Process "and"-terms first
		String andSearchTermArray[] = splitAndSearchTerms(andSearchTerms);
		for (int n=0; n<andSearchTermArray.length; n++) {
			boolean exclude = false;
			// Only the first "-" is removed, so "--x" excludes the literal "-x".
			if (andSearchTermArray[n].startsWith("-")) {
				andSearchTermArray[n] = andSearchTermArray[n].replaceFirst("\\-", "");
				exclude = true;
			}
			Pattern pattern = processPattern(andSearchTermArray[n]);
			SearchTerm searchTerm = new SearchTerm(pattern, exclude);
			andSearchTermList.add(searchTerm);
		}

		return(andSearchTermList);
	} // end processAndGroupsPatterns()
	
	//----------------------------------------------------------------------------------
	
	//..Search term and group splitting into separate terms between
	//..spaces and quotes.
	
	private String[] splitAndSearchTerms(String andSearchTerms)
	{
		String andSearchTermArray[];
		
		if (andSearchTerms.contains("\"")) {
			//..Process quotes together
			String tempArray[] = andSearchTerms.split("\"");
			StringBuilder stringBuilder = new StringBuilder();
			for (int n=0; n<tempArray.length; n++) {
				tempArray[n] = tempArray[n].trim();
				if ((n%2) != 0)
					tempArray[n] = tempArray[n].replaceAll("\\s", "~");
				if (tempArray[n].length() > 0)
					stringBuilder.append(tempArray[n]);
				//..Don't add space if search terms quotes are meant to be negated
				if (!tempArray[n].endsWith("-"))
					stringBuilder.append(" ");
			} // end for n
			
			// Example: "\"Hello my\" -isaac \"line of\"" yields "Hello my", "-isaac" and "line
			// of", while "-\"foo bar\"" yields "-foo bar", an excluded phrase.
			andSearchTermArray = stringBuilder.toString().trim().split("[\\s]+");
			for (int n=0; n<andSearchTermArray.length; n++) {
				andSearchTermArray[n] = andSearchTermArray[n].replaceAll("\\~", " ");
			}
			return(andSearchTermArray);
		}
		
		andSearchTermArray = andSearchTerms.split("[\\s]+");
		return(andSearchTermArray);
	} // end splitAndSearchTerms()
		
	//------------------------------------------------------------------------------------------
	
	//..Text searching with processed "and" and "or" group
	
	private boolean findAndGroup(String text, List<SearchTerm> andSearchTermList)
	{
		// Stops at the first required term that is missing or the first excluded term that is
		// present; a group passes only if every term passes.
		for (int n=0; n<andSearchTermList.size(); n++) {
			Pattern pattern = andSearchTermList.get(n).getPattern();
			if (contains(text, pattern)) {
				if (andSearchTermList.get(n).getExclude())
					return(false);
			} else {
				if (!andSearchTermList.get(n).getExclude())
					return(false);
			}

		} // end for n
		
		return(true);
	} // end findAndGroup()
	
	private boolean contains(String text, Pattern searchPattern)
	{		
		Matcher matcher = searchPattern.matcher(text);
		// matches() needs the whole text to fit the pattern, which the .* wrappers from
		// processPattern allow.
		return(matcher.matches());
	} // end contains()
	
} // end class
