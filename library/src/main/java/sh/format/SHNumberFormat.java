package sh.format;

import core.utilities.RegexpMatchGroupInterface;
import core.utilities.RegexpUtilities;

import java.util.regex.Pattern;

import log.common.CascadingLoggerInterface;

public class SHNumberFormat {
	
	private CascadingLoggerInterface log;
	
	private static final String NUMBER_PATTERN = "([\\d\\.\\,]{2,})"; //two or more digits, dots or commas
	private static final String NUMBER_SINGLE_PATTERN = "([\\d])"; //single digit

	private Pattern fNumberPattern;
	private Pattern fNumberSinglePattern;
	
	public SHNumberFormat(CascadingLoggerInterface logger) {
		
		log = logger.clone(SHNumberFormat.class);
		
		fNumberPattern = Pattern.compile( NUMBER_PATTERN );
		fNumberSinglePattern = Pattern.compile ( NUMBER_SINGLE_PATTERN );
	}
	
	public String process(String string) {
		
		try {
			
			// Empty and one-character input cannot hold a two-character run, so it is returned
			// unchanged.
			if ( string.length() <= 1 ) {
				return string;
			}
			
			if ( !RegexpUtilities.contains(string, fNumberPattern) ) 
				return string;
			
			StringBuilder stringBuilder = new StringBuilder(string);
			
			RegexpMatchGroupInterface[] groups = RegexpUtilities.findGroupMatches(stringBuilder, fNumberPattern, 1);

			for (int n = groups.length-1; n >= 0; n--) { //reverse iterate because start end marks will shift position
				
				RegexpMatchGroupInterface group = groups[n];
				
				String groupString = group.getGroup();
				
				//strip last decimal point with no number following
				groupString  = groupString.replaceAll("\\.$", "");

				//if number does not contain any . or , and starts with zero
				if ( !groupString.contains(".") && !groupString.contains(",") && groupString.startsWith("0") ) {
					
					//expand single digits with trailing space
					groupString  = RegexpUtilities.replaceAll(groupString, fNumberSinglePattern, "$1 ");
					
					// Only zero-led runs without dots or commas are written back, e.g. "0123"
					// becomes "0 1 2 3 " with a trailing space. Other runs stay as found, so their
					// stripped trailing dot is kept.
					stringBuilder.replace(group.getGroupStart(), group.getGroupEnd(), groupString);
				}
			}
			
			return stringBuilder.toString();
		}
		catch (Exception ex) {
			
			log.error("Error in process method:\n" + ex);
			// Any failure, including null input, is logged and the input is returned unchanged.
			return string;
		}
	}
}
