/*
 * Thin wrappers over java.util.regex; findGroupMatches collects one group of every match as
 * immutable MatchGroup records.
 */
package core.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexpUtilities
{
	public static boolean contains(String string, Pattern pattern)
	{
		// Uses find(), so a match anywhere in the string is enough.
		return pattern.matcher(string).find();
	}

	/** every match of the given group of pattern in text, in text order */
	public static RegexpMatchGroupInterface[] findGroupMatches(StringBuilder text, Pattern pattern, int group)
	{
		List<RegexpMatchGroupInterface> groups = new ArrayList<RegexpMatchGroupInterface>();
		Matcher matcher = pattern.matcher(text);
		while (matcher.find())
		{
			// A group that took no part in a match is skipped: "(a)|(b)" with group 1 over "ab"
			// yields only "a", at 0 to 1.
			if (matcher.group(group) != null)
			{
				groups.add(new MatchGroup(matcher.group(group), matcher.start(group), matcher.end(group)));
			}
		}
		return groups.toArray(new RegexpMatchGroupInterface[groups.size()]);
	}

	public static String replaceAll(String string, Pattern pattern, String replacement)
	{
		// A $ or backslash in the replacement is read as a group reference or an escape.
		return pattern.matcher(string).replaceAll(replacement);
	}

	private static class MatchGroup implements RegexpMatchGroupInterface
	{
		private final String	fGroup;
		private final int		fStart;
		private final int		fEnd;

		MatchGroup(String group, int start, int end)
		{
			fGroup = group;
			fStart = start;
			fEnd = end;
		}

		public String getGroup()
		{
			return fGroup;
		}

		public int getGroupStart()
		{
			return fStart;
		}

		public int getGroupEnd()
		{
			return fEnd;
		}
	}
}
