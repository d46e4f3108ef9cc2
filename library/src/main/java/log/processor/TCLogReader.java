/*
 * OSGi log listener that reads its filters and level from framework properties, registers itself
 * with the LogReaderService, and prints chosen entries to BasicLogger's error stream. Errors and
 * warnings are always printed. Other entries print only when the bundle's symbolic name fully
 * matches the debug regex (any level) or the normal regex (up to the configured level).
 * Event-shaped messages are dropped unless tc.log.event is true.
 */
package log.processor;

import log.common.BasicLogger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogReaderService;

public class TCLogReader implements LogListener
{
	private BundleContext fBundleContext;
	private LogReaderService fLogReaderService;
	private String fLogFilterNormal = "";
	private String fLogFilterDebug = "";
	private int fLogLevel = 3;
	private boolean fLogEvent = false;
	/**
	 * Indexed by the OSGi log level, from 1 for error to 4 for debug, so an entry's level must lie
	 * in 0 to 4.
	 */
	private final String[] fLevelMessage =
	{
		"",
		"Error:",
		"Warn:",
		"Info:",
		"Debug:"
	};

	public TCLogReader(BundleContext bundleContext, LogReaderService logReaderService)
	{
		fBundleContext = bundleContext;
		fLogReaderService = logReaderService;

		initialize();
	}

	public void initialize()
	{
		// A missing property makes trim throw, and a non-numeric level makes parseInt throw.
		// Either one lands in the catch, which returns before registering, so this listener then
		// receives no entries.
		try
		{
			fLogFilterNormal = fBundleContext.getProperty("tc.log.filter.normal").trim();
			fLogFilterDebug = fBundleContext.getProperty("tc.log.filter.debug").trim();
			fLogLevel = Integer.parseInt(fBundleContext.getProperty("tc.log.level").trim());

			String logEventTmp = fBundleContext.getProperty("tc.log.event");

			if (logEventTmp != null && logEventTmp.trim().equalsIgnoreCase("true"))
			{
				fLogEvent = true;
			}
		}

		catch (Exception ex)
		{
            BasicLogger.errorPrintln("Log processor error! " + ex);
            return;
		}

		fLogReaderService.addLogListener(this);
	}

	public void logged(LogEntry entry)
	{
		Bundle bundle = entry.getBundle();
		String bundleSymbolicName = bundle.getSymbolicName();
		int level = entry.getLevel();

		// Levels 1 and 2 bypass both name filters and the event check.
		if (level <= 2)
		{
			logErrorWarnning(entry, bundleSymbolicName);
		}

		else if (bundleSymbolicName == null)
		{
		}

		else if (bundleSymbolicName.trim().matches(fLogFilterDebug))
		{
			logDebug(entry, bundleSymbolicName.trim());
		}

		else if (bundleSymbolicName.trim().matches(fLogFilterNormal))
		{
			logNormal(entry, bundleSymbolicName.trim());
		}
	}

	private void logErrorWarnning(LogEntry entry, String bundleSymbolicName)
	{
		String message = entry.getMessage();
		int level = entry.getLevel();

		if (bundleSymbolicName != null)
		{
			BasicLogger.errorPrintln(fLevelMessage[level] + " " + bundleSymbolicName + ":\n" + message);
		}

		else
		{
			BasicLogger.errorPrintln(fLevelMessage[level] + "\n" + message);
		}
	}

	private void logNormal(LogEntry entry, String bundleSymbolicName)
	{
		String message = entry.getMessage();
		int level = entry.getLevel();

		// matches must cover the whole message, so the leading ^ changes nothing. "ServiceEvent
		// REGISTERED" matches, while "Event x" does not because at least one letter must precede
		// "Event".
		if (message.matches("^[a-zA-Z]+Event.+$") && !fLogEvent)
		{
		}

		else if (level <= fLogLevel)
		{
			BasicLogger.errorPrintln(fLevelMessage[level] + " " + bundleSymbolicName + ":\n" + message);
		}
	}

	private void logDebug(LogEntry entry, String bundleSymbolicName)
	{
		String message = entry.getMessage();
		int level = entry.getLevel();

		if (message.matches("[a-zA-Z]+Event.+$") && !fLogEvent)
		{
		}

		else
		{
			BasicLogger.errorPrintln(fLevelMessage[level] + " " + bundleSymbolicName + ":\n" + message);
		}
	}
}
