/*
 * Merges replacement properties files into a master list, compiles each key of that list as a
 * regular expression paired with its value, and applies the pairs to a message in key order. The
 * master list's insertion order therefore decides which rule runs first.
 */
package sh.settings;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sh.connections.SHItemReplacementInterface;

public class SHReplacement
	{

	public SHReplacement()
		{
		// Empty default constructor
		}

	public void loadProperties(SHEnhancedPropertiesList masterPropertiesList, String filePath) throws IOException
		{
		// Read properties file
		SHEnhancedPropertiesList propertiesList = new SHEnhancedPropertiesList(filePath);
		String[] keysArray = propertiesList.toKeysArray();

		// Load properties into master list
		for (int n = 0; n < keysArray.length; n++)
			{
			String key = keysArray[n];
			String value = propertiesList.get(keysArray[n]);
			masterPropertiesList.put(key, value);
			}
		}

	/**
	 * An invalid regular expression in any key makes Pattern.compile throw PatternSyntaxException,
	 * so no array is returned.
	 */
	public SHItemReplacementInterface[] makeReplacementArray(SHEnhancedPropertiesList masterPropertiesList)
		{
		String[] keysArray = masterPropertiesList.toKeysArray();
		SHItemReplacementInterface[] replacementArray = new Replacement[keysArray.length];

		// Compile each key as a pattern with its replacement value
		for (int n = 0; n < keysArray.length; n++)
			{
			String patternString = keysArray[n];
			String replacement = masterPropertiesList.get(patternString);
			Pattern pattern = Pattern.compile(patternString);
			replacementArray[n] = new Replacement(patternString, pattern, replacement);
			}
		return replacementArray;
		}

	/**
	 * Rules run one after another on the running result, so a later pattern sees text already
	 * changed by earlier ones; the value is a Matcher replacement string, so $1 inserts group 1
	 * and a literal $ or backslash must be escaped.
	 */
	public String replaceAll(SHItemReplacementInterface[] replacementArray, String message)
		{
		for (int n = 0; n < replacementArray.length; n++)
			{
			Matcher matcher = replacementArray[n].getPattern().matcher(message);
			message = matcher.replaceAll(replacementArray[n].getReplacement());
			}
		return message;
		}

	private class Replacement implements SHItemReplacementInterface
		{

		private String	fPatternString;
		private Pattern	fPattern;
		private String	fReplacement;

		public Replacement(String patternString, Pattern pattern, String replacement)
			{
			this.fPatternString = patternString;
			this.fPattern = pattern;
			this.fReplacement = replacement;
			}

		@Override
		public String getPatternString()
			{
			return this.fPatternString;
			}

		@Override
		public Pattern getPattern()
			{
			return this.fPattern;
			}

		@Override
		public String getReplacement()
			{
			return this.fReplacement;
			}

		}

	}
