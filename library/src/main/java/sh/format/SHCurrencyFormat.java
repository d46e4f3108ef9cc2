/*
 * Rewrites currency amounts in English text as spoken words, for dollars, euros and pounds. The
 * public process returns its input unchanged unless the language code starts with "en". For each
 * currency whose symbol or code appears in the original text, it first turns the code into the
 * symbol. It then runs the private process, which finds every symbol-led amount and replaces it
 * with speech from getSpeechFormatCommonEnglish, or from getSpeechFormatUnmodifiedEnglish when
 * that yields null. The passes chain, each working on the previous one's output; a null from a
 * pass puts the untouched input back in its place.
 */
package sh.format;

import core.utilities.RegexpMatchGroupInterface;
import core.utilities.RegexpUtilities;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Pattern;

import log.common.CascadingLoggerInterface;

public class SHCurrencyFormat {
	
	private CascadingLoggerInterface log;
	
	/**
	 * Group 1 is the symbol followed by digits, dots and commas and ending in a digit, so
	 * "$1,234.5." matches as "$1,234.5".
	 */
	private static final String CURRANCY_USD_PATTERN = "(\\$[\\d\\.\\,]*[\\d])";
	private static final String CURRANCY_EUR_PATTERN = "(€[\\d\\.\\,]*[\\d])";
	private static final String CURRANCY_GBP_PATTERN = "(£[\\d\\.\\,]*[\\d])";

	private Pattern fCurrencyUSDPattern;
	private Pattern fCurrencyEURPattern;
	private Pattern fCurrencyGBPPattern;
	
	public SHCurrencyFormat(CascadingLoggerInterface logger) {
		
		log = logger.clone(SHCurrencyFormat.class);
		
		fCurrencyUSDPattern = Pattern.compile( CURRANCY_USD_PATTERN );
		fCurrencyEURPattern = Pattern.compile( CURRANCY_EUR_PATTERN );
		fCurrencyGBPPattern = Pattern.compile( CURRANCY_GBP_PATTERN );
	}
	
	public String process(String string, String languageCode) {
		
		try {
			
			if ( !languageCode.startsWith("en") ) {
				
				return string;
			}
			
			// Text of one character or less cannot hold a symbol plus a digit.
			if ( string.length() <= 1 ) {
				return string;
			}
			
			String stringFormatted = null;
			
			//USD
			if ( string.contains("$") || string.contains("USD") ) {
				// Turning "USD" into "$" lets "USD5" match the symbol pattern as "$5"; the check
				// above looks at the original string, not at any earlier pass's output.
				stringFormatted = string.replace("USD", "$");
				// Null here, from a failure inside the pass, is replaced by the original string
				// just below.
				stringFormatted = process(stringFormatted, fCurrencyUSDPattern, "$", "USD", "dollar",     "dollars", "cent",  "cents") ;
			}
			if ( stringFormatted == null )
				stringFormatted = string;
				
			//EUR
			if ( string.contains("€") || string.contains("EUR") ) {
				stringFormatted = stringFormatted.replaceAll("EUR", "€");
				stringFormatted = process(stringFormatted, fCurrencyEURPattern, "€", "EUR", "euro",     "euros",   "cent",  "cents") ;
			}
			if ( stringFormatted == null)
				stringFormatted = string;

			//GBP
			if ( string.contains("£") || string.contains("GBP") ) {
				stringFormatted = stringFormatted.replaceAll("GBP", "£");
				stringFormatted = process(stringFormatted, fCurrencyGBPPattern, "£", "GBP", "pound",    "pounds",  "pence", "pence") ;
			}
			if ( stringFormatted == null)
				stringFormatted = string;

			return stringFormatted;
		}
		catch (Exception ex) { 
			log.error("Error in process method:\n" + ex);
			return string;
		}
	}

	private String process(String string, Pattern pattern, String currencySymbol, String currencyCode, String majorSingle, String majorPlural, String minorSingle, String minorPlural) {
		
		try {
			
			if ( !RegexpUtilities.contains(string, pattern) ) 
				return string;
			
			StringBuilder stringBuilder = new StringBuilder(string);
			
			RegexpMatchGroupInterface[] groups = RegexpUtilities.findGroupMatches(stringBuilder, pattern, 1);

			// The match list is built once, before any replacement, so the positions it holds
			// refer to the unchanged text.
			for (int n = groups.length-1; n >= 0; n--) { //reverse iterate because start end marks will shift position
				
				RegexpMatchGroupInterface group = groups[n];
				
				String groupString = group.getGroup();
				
				String currencySpeech = getSpeechFormatCommonEnglish(groupString, currencySymbol, currencyCode, majorSingle, majorPlural, minorSingle, minorPlural);
				
				// The common format gives up on amounts such as "$1.2.3" or "$1.234", which become
				// "dollar 1.2.3" and "dollar 1.234".
				if ( currencySpeech == null )
					currencySpeech = getSpeechFormatUnmodifiedEnglish(groupString, currencySymbol, currencyCode, majorSingle);
				
				if ( currencySpeech != null )
					groupString = currencySpeech;
				
				// When neither formatter produces text, the matched amount is written back
				// unchanged.
				stringBuilder.replace(group.getGroupStart(), group.getGroupEnd(), groupString);
			}
			
			return stringBuilder.toString();
		}
		catch (Exception ex) {
			log.error("Error in process method:\n" + ex);
			// The public process turns this null into the original string.
			return null;
		}
	}
	
	/**
	 * Parses the text as a US dollar amount with the platform currency format and logs the parsed
	 * number, or the parse error.
	 */
	private void parse(String currencyFormat) {
		
		Locale locale = Locale.US;
		NumberFormat  numberFormat = NumberFormat.getCurrencyInstance(locale);
		Currency newCurrency = Currency.getInstance("USD");		
		numberFormat.setCurrency(newCurrency);

		try {
			Number number = numberFormat.parse(currencyFormat);
			if ( number instanceof Long) {
				log.notify(number.toString());
			} 
			else {
				log.notify(number.toString());
			}
		}  
		catch (ParseException ex) {
			log.notify(ex.toString());
		}
	}

	private String getSpeechFormatUnmodifiedEnglish(String currencyFormat, String currencySymbol, String currencyCode, String majorSingle) {
		
		try {
			String currencySpeech = currencyFormat;
			
			//strip out currency symbol and code
			currencySpeech = currencySpeech.replaceAll("\\"+currencySymbol, "");
			// The code is stripped as well as the symbol, so amounts still holding it lose it
			// here.
			currencySpeech = currencySpeech.replaceAll(currencyCode, "");
			
			//strip out grouping/thousands delimiter
			currencySpeech = currencySpeech.replaceAll("\\,", "");
			
			//strip trailing decimal points with no number following
			currencySpeech = currencySpeech.replaceAll("[\\.]+$", "");
			
			//prepend major text to number
			currencySpeech = majorSingle + " " + currencySpeech;
			
			return currencySpeech;
		}
		catch (Exception ex) {
			
			log.notify("Error in getSpeechFormatUnmodifiedEnglish method:\n" + ex);
			return null;
		}
	}
	
	private String getSpeechFormatCommonEnglish(String currencyFormat, String currencySymbol, String currencyCode, String majorSingle, String majorPlural, String minorSingle, String minorPlural) {
		
		String major;
		String minor;
		
		try {
			
			String currencySpeech = currencyFormat;
			
			//strip out currency symbol
			currencySpeech = currencySpeech.replaceAll("\\"+currencySymbol, "");
			
			//strip out grouping delimiter
			currencySpeech = currencySpeech.replaceAll("\\,", "");
			
			//if we have decimal point then we probably contain major minor
			if ( currencySpeech.contains(".") ) {
				
				//find major minor
				String[] parts = currencySpeech.split("\\.");//escape decimal point as is a regex delimiter char
				
				// More than one dot, as in "1.2.3", gives null so the caller falls back to the
				// unmodified format.
				if ( parts.length > 2 ) {
					
					return null;
				}
				
				//reject more than two minor digits
				if ( parts[1].length() > 2 ) {
					
					return null;
				}
				
				//pad a single minor digit with a trailing zero ie 50 not 5
				if ( parts[1].length() == 1 ) {
					
					parts[1] = parts[1] + "0";
				}
				
				//strip a leading zero from major and minor
				major = majorPlural;
				minor = minorPlural;
				// The lookahead leaves a lone "0" intact, so "$0.25" gives "0 dollars 25 cents"
				// and "$05.10" gives "5 dollars 10 cents".
				parts[0] = parts[0].replaceFirst("^0(?=\\d)", "");
				if ( parts[0].equals("1") ) {
					major = majorSingle;
				}
				// Trace for "$1.05": the major part "1" takes "dollar", and the minor "05" becomes
				// "5", giving "1 dollar 5 cents"; "$0.01" gives "0 dollars 1 cent".
				parts[1] = parts[1].replaceFirst("^0", "");
				if ( parts[1].equals("1") || parts[1].equals("0") ) {
					minor = minorSingle;
				}
				
				currencySpeech = parts[0] + " " + major + " " + parts[1] + " " +  minor; //always have a minor for clarity
				
				return currencySpeech;
			}
			
			//only major
			major = majorPlural;
			
			//strip a leading zero
			currencySpeech = currencySpeech.replaceFirst("^0(?=\\d)", "");
			
			//make single if single value ie just 1
			if ( currencySpeech.equals("1") ) {
				// For amounts with no dot, "$1" gives "1 dollar" and "$1,500" gives "1500
				// dollars".
				major = majorSingle;
			}
			
			//append number followed by spoken major
			currencySpeech = currencySpeech + " " + major;
			
			return currencySpeech;
		}
		catch (Exception ex) {
			
			log.error("Error in getSpeechFormatCommonEnglish method:\n" + ex);
			return null;
		}
	}
}
