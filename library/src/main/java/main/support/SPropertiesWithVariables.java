package main.support;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads properties whose values may hold variables ${name}: the value of the property name
 * of the same file, else of the Java system property name. Unknown variables stay as written.
 */
public class SPropertiesWithVariables {

	/**
	 * The name may hold no $, { or }, so in ${a${b}} only the inner ${b} matches.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^${}]+)\\}");

	/**
	 * @param inputStream - properties in the format of java.util.Properties
	 * @return the properties with the variables substituted
	 */
	public Properties load(InputStream inputStream) throws IOException {
		Properties properties = new Properties();
		properties.load(inputStream);

		for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// Each value is resolved against the whole file. Values replaced earlier in this loop
			// resolve to the same text.
			properties.setProperty(name, substitute(properties, properties.getProperty(name), 0));
		}
		return properties;
	}

	private String substitute(Properties properties, String value, int depth) {
		Matcher matcher = VARIABLE.matcher(value);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			// A property of the file takes precedence over a system property of the same name.
			String replacement = properties.getProperty(name);
			if (replacement == null) {
				replacement = System.getProperty(name);
			}
			// Unknown names and references nested deeper than 10 levels stay as the literal
			// ${name}. This also ends cycles such as a=${b}, b=${a}.
			if (replacement == null || depth > 10) {
				replacement = matcher.group();
			} else {
				replacement = substitute(properties, replacement, depth + 1);
			}
			// quoteReplacement stops $ and \ in values from being read as group references.
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
