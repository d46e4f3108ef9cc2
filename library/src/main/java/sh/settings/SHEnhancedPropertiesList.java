package sh.settings;

import core.utilities.DirFileUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Key/value list read from a properties-style file. Keys keep the order in which they were first
 * inserted.
 */
public class SHEnhancedPropertiesList
	{

	private static final String			TEMP_ESCAPE_BACKSLASH	= "qQbackslashQq";
	private static final String			TEMP_ESCAPE_EQUAL		= "qQequalQq";
	private static final String			TEMP_ESCAPE_QUOTES		= "qQquotesQq";
	private List<String>				keyList					= new ArrayList<String>();
	private Map<String, String>			propertiesMap			= new HashMap<String, String>();

	public SHEnhancedPropertiesList()
		{
		// Default constructor for new empty property lists.
		}

	/**
	 * Blank lines, lines starting with # and lines without non-blank text on both sides of an
	 * unescaped equal sign are skipped. Escape sequences are kept as written, so a\=b stays a\=b
	 * in the stored key or value.
	 */
	public SHEnhancedPropertiesList(String filePath) throws IOException
		{
		String string = DirFileUtilities.fileToString(filePath, "UTF-8");

		// Split string by line
		String[] lines = string.split("[\n]+");

		// Process the lines individually
		for (int n = 0; n < lines.length; n++)
			{
			// Trim the line
			lines[n] = lines[n].trim();

			// Ignore empty lines and comments
			if (lines[n].equals("") || lines[n].startsWith("#"))
				{
				// Do nothing
				}
			else // Process the line further
				{
				// Protect escaped chars to increase precision for
				// later identifying of non-escaped equal sign
				// and to support quotes on left side
				lines[n] = lines[n].replaceAll("\\\\\\\\", TEMP_ESCAPE_BACKSLASH); // escaped back slash
				// Double backslashes are hidden first. In a\\=b the equal sign therefore counts as
				// unescaped and splits the line into a\\ and b.
				lines[n] = lines[n].replaceAll("\\\\=", TEMP_ESCAPE_EQUAL); // escaped equal sign
				lines[n] = lines[n].replaceAll("\\\\\"", TEMP_ESCAPE_QUOTES); // escaped quotes sign

				// Test for existing left side non empty key value and right side value after equal sign
				if (lines[n].matches(".+=.+"))
					{
					// Split line
					String[] parts = lines[n].split("=");

					// Trim
					parts[0] = parts[0].trim();
					if (parts[0].equals(""))
						{
						continue;
						}
					parts[1] = parts[1].trim();
					if (parts[1].equals(""))
						{
						continue;
						}

					// Remove starting and ending quotes
					parts[0] = parts[0].replaceAll("^\"", "");
					// Only one leading and one trailing quote are stripped. Escaped quotes were
					// hidden above, so a value ending in \" keeps it.
					parts[0] = parts[0].replaceAll("\"$", "");

					parts[1] = parts[1].replaceAll("^\"", "");
					parts[1] = parts[1].replaceAll("\"$", "");

					// Restore escaped chars	
					if (parts[0].contains("qQ")) // shortcut
						{
						parts[0] = parts[0].replaceAll(TEMP_ESCAPE_EQUAL, "\\\\=");
						parts[0] = parts[0].replaceAll(TEMP_ESCAPE_QUOTES, "\\\\\"");
						parts[0] = parts[0].replaceAll(TEMP_ESCAPE_BACKSLASH, "\\\\\\\\");
						}
					if (parts[1].contains("qQ")) // shortcut
						{
						parts[1] = parts[1].replaceAll(TEMP_ESCAPE_EQUAL, "\\\\=");
						parts[1] = parts[1].replaceAll(TEMP_ESCAPE_QUOTES, "\\\\\"");
						parts[1] = parts[1].replaceAll(TEMP_ESCAPE_BACKSLASH, "\\\\\\\\");
						}

					put(parts[0], parts[1]);
					}
				}
			}
		}

	public void clear()
		{
		propertiesMap.clear();
		keyList.clear();
		}

	/**
	 * A repeated key gets the new value but keeps its first position in the key order.
	 */
	public void put(String key, String value)
		{
		propertiesMap.put(key, value);
		if (!keyList.contains(key))
			{
			keyList.add(key);
			}
		}

	public String get(String key)
		{
		return propertiesMap.get(key);
		}

	public boolean containsKey(String key)
		{
		return propertiesMap.containsKey(key);
		}

	public String[] toKeysArray()
		{
		String[] keyArray = new String[0];
		return keyList.toArray(keyArray); // Note: not sorted!
		}

	}
