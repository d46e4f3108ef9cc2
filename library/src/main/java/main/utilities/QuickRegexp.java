package main.utilities;

import java.util.regex.Pattern;

/**
 * Regular expression shortcuts.
 */
public class QuickRegexp
{
	/**
	 * @return True if the regular expression matches anywhere in the text
	 */
	public static boolean contains(String text, String regex)
	{
		// Uses find, not matches, so "b" is found in "abc". The pattern is compiled on every call.
		return Pattern.compile(regex).matcher(text).find();
	}
}
