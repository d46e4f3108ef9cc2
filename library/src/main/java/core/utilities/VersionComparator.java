package core.utilities;

/** Compares versions made of groups separated by dots, such as "1.2.10"; groups compare as numbers */
public class VersionComparator
{
	/** true if second is a later version than first; a missing first version is older than any version */
	public static boolean isSecondVersionGreater(String first, String second)
	{
		// A missing second version is never greater, even when first is missing too.
		if (second == null)
		{
			return false;
		}
		if (first == null)
		{
			return true;
		}
		return compare(first, second) < 0;
	}

	/** the 1-based number of the first group in which the versions differ, 0 if they are equal */
	public static int getFirstGroupVersionDifference(String first, String second)
	{
		// Neither version may be null; trim() throws NullPointerException on null.
		String[] firstGroups = first.trim().split("\\.");
		String[] secondGroups = second.trim().split("\\.");
		// The shorter version is padded with "0" groups, so "1.2" and "1.2.0" are equal and give
		// 0.
		for (int n = 0; n < Math.max(firstGroups.length, secondGroups.length); n++)
		{
			if (compareGroup(group(firstGroups, n), group(secondGroups, n)) != 0)
			{
				return n + 1;
			}
		}
		return 0;
	}

	/** negative, zero or positive as first is older than, equal to or later than second */
	public static int compare(String first, String second)
	{
		int group = getFirstGroupVersionDifference(first, second);
		if (group == 0)
		{
			return 0;
		}
		// For "1.2.10" against "1.2.9", group 3 differs, and 10 > 9 gives a positive result.
		return compareGroup(group(first.trim().split("\\."), group - 1), group(second.trim().split("\\."), group - 1));
	}

	private static String group(String[] groups, int index)
	{
		return index < groups.length ? groups[index].trim() : "0";
	}

	private static int compareGroup(String first, String second)
	{
		try
		{
			return Long.compare(Long.parseLong(first), Long.parseLong(second));
		}
		catch (NumberFormatException ex)
		{
			// A group that is not a number compares as text, so "a" against "10" compares by
			// characters.
			return first.compareTo(second);
		}
	}
}
