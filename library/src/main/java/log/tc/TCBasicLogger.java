/*
 * Static loggers keyed by a caller-given identifier that print "identifier: Type:\nmessage" to
 * BasicLogger's error stream. On every call they reread tc.log.level from TCConfig, and for debug
 * and info also the tc.log.filter.normal regex. Any exception while reading or parsing these
 * settings is printed in place of the message rather than thrown.
 */
package log.tc;

import core.common.TCConfig;

import log.common.BasicLogger;

public class TCBasicLogger
{
	public static void debug(String identifier, String message)
	{
		try
		{
			String regexp = TCConfig.getConfigurationProperty("tc.log.filter.normal");

			// Only debug and info are gated by this filter, which must match the whole identifier;
			// warn and error depend on the level alone.
			if (identifier.matches(regexp))
			{
				int logLevel = Integer.parseInt(TCConfig.getConfigurationProperty("tc.log.level"));

				// Here debug prints at any level of 4 or more, not only at exactly 4.
				if (logLevel >= 4)
				{
					BasicLogger.errorPrintln(identifier + ": Debug:\n" + message);
				}
			}
		}

		catch (Exception ex)
		{
			BasicLogger.errorPrintln("Basic logger error:\n" + ex.toString());
		}
	}

	public static void info(String identifier, String message)
	{
		try
		{
			String regexp = TCConfig.getConfigurationProperty("tc.log.filter.normal");

			if (identifier.matches(regexp))
			{
				int logLevel = Integer.parseInt(TCConfig.getConfigurationProperty("tc.log.level"));

				if (logLevel >= 3)
				{
					BasicLogger.errorPrintln(identifier + ": Info:\n" + message);
				}
			}
		}

		catch (Exception ex)
		{
			BasicLogger.errorPrintln("Basic logger error:\n" + ex.toString());
		}
	}

	public static void warn(String identifier, String message)
	{
		try
		{
			int logLevel = Integer.parseInt(TCConfig.getConfigurationProperty("tc.log.level"));

			if (logLevel >= 2)
			{
				BasicLogger.errorPrintln(identifier + ": Warn:\n" + message);
			}
		}

		catch (Exception ex)
		{
			BasicLogger.errorPrintln("Basic logger error:\n" + ex.toString());
		}
	}

	public static void error(String identifier, String message)
	{
		try
		{
			int logLevel = Integer.parseInt(TCConfig.getConfigurationProperty("tc.log.level"));

			if (logLevel >= 1)
        	{
				BasicLogger.errorPrintln(identifier + ": Error:\n" + message);
			}
		}

		catch (Exception ex)
		{
			BasicLogger.errorPrintln("Basic logger error:\n" + ex.toString());
		}
	}

	public static void notify(String message)
	{
		BasicLogger.notifyPrintln(message);
	}
}
