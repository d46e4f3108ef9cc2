/*
 * Renders a throwable's full printed stack trace, including its causes, as one string.
 */
package core.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTrace
{
	public static String stackToString(Throwable throwable)
	{
		StringWriter stringWriter = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}
}
