package core.utilities;

import java.io.IOException;

import sh.settings.SHEnhancedPropertiesList;

/** An insertion-ordered list of key=value properties: SHEnhancedPropertiesList with loading from text, removal and saving */
public class PropertiesList extends SHEnhancedPropertiesList
{
	/** adds the key=value lines of content; blank lines and # comments are skipped */
	public void load(String content)
	{
		// Accepts both \n and \r\n line ends.
		for (String line : content.split("\r?\n"))
		{
			line = line.trim();
			int equal = line.indexOf('=');
			// equal > 0 skips lines without '=' or with an empty key. Only the first '=' splits,
			// so "a=b=c" gives key "a" and value "b=c".
			if (line.length() > 0 && !line.startsWith("#") && equal > 0)
			{
				put(line.substring(0, equal).trim(), line.substring(equal + 1).trim());
			}
		}
	}

	public void remove(String key)
	{
		// All values are read before clear() empties the list. Rebuilding keeps the remaining
		// entries in their original order.
		String[] keys = toKeysArray();
		String[] values = new String[keys.length];
		for (int n = 0; n < keys.length; n++)
		{
			values[n] = get(keys[n]);
		}
		clear();
		for (int n = 0; n < keys.length; n++)
		{
			if (!keys[n].equals(key))
			{
				put(keys[n], values[n]);
			}
		}
	}

	public void save(String filePath) throws IOException
	{
		StringBuilder content = new StringBuilder();
		for (String key : toKeysArray())
		{
			// Written without escaping, in the same key=value form that load reads.
			content.append(key).append('=').append(get(key)).append('\n');
		}
		DirFileUtilities.stringToFile(filePath, content.toString(), "UTF-8");
	}
}
