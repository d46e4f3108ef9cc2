/*
 * RootLoggerInterface over the OSGi LogService. With a bundle context, every message goes to the
 * service through TCOSGiBundleLogger with no level check here. Only without a context are messages
 * filtered by level and printed to BasicLogger's error stream. Fatal and trace are folded into
 * error and debug with a text prefix.
 */
package log.tc;

import log.common.BasicLogger;
import log.common.RootLoggerInterface;

import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

public class TCBundleLogger implements RootLoggerInterface
{
	private TCLogInterface fLog = null;
	private BundleContext fBundleContext;
	private static final int LOG_ERROR = 1;
	private static final int LOG_WARNING = 2;
	private static final int LOG_INFO = 3;
	private static final int LOG_DEBUG = 4;
	/**
	 * Used only when there is no bundle context. Nothing changes it after construction, so that
	 * path keeps error, warn and info and drops debug and trace.
	 */
	private int fLogLevel = 3;

	public TCBundleLogger(BundleContext bundleContext, LogService logService)
	{
		fBundleContext = bundleContext;
		fLog = new TCOSGiBundleLogger(logService);
	}
	
	private int getLogLevel()
	{
		if (fBundleContext == null)
		{
			return fLogLevel;
		}

		// A missing property and a value parseInt rejects both fall back to 3 (info). Any parsed
		// integer is returned as it is, even outside 1 to 4.
		String levelString = fBundleContext.getProperty("tc.log.level");
		
		if (levelString == null)
		{
			return LOG_INFO;
		}
		
		levelString = levelString.trim();
		int level = 0;

		try
		{
			level = Integer.parseInt(levelString);

			return level;
		}
		
		catch (NumberFormatException ex)
		{
			return LOG_INFO;
		}
	}

	public boolean isFatalEnabled()
	{
		return (getLogLevel() >= LOG_ERROR);
	}

	public boolean isErrorEnabled()
	{
		return (getLogLevel() >= LOG_ERROR);
	}

	public boolean isWarnEnabled()
	{
		return (getLogLevel() >= LOG_WARNING);
	}

	public boolean isInfoEnabled()
	{
		return (getLogLevel() >= LOG_INFO);
	}

	public boolean isDebugEnabled()
	{
		return (getLogLevel() >= LOG_DEBUG);
	}

	public boolean isTraceEnabled()
	{
		return (getLogLevel() >= LOG_DEBUG);
	}

	public void fatal(String message)
	{
		// Fatal has no level of its own, so it is sent as an error marked with this prefix.
		message = "FATAL: " + message;
		
		if (fBundleContext != null)
		{
			fLog.error(message);
		}

		else if (isFatalEnabled())
        {
			BasicLogger.errorPrintln("Error:\n" + message);
		}
	}

	public void error(String message)
	{
		if (fBundleContext != null)
		{
			fLog.error(message);
		}

		else if (isErrorEnabled())
        {
			BasicLogger.errorPrintln("Error:\n" + message);
		}
	}

	public void warn(String message)
	{
		if (fBundleContext != null)
		{
			fLog.warning(message);
		}

		else if (isWarnEnabled())
		{
			BasicLogger.errorPrintln("Warn\n" + message);
		}
	}

	public void info(String message)
	{
		if (fBundleContext != null)
		{
			fLog.info(message);
		}

		else if (isInfoEnabled())
        {
			BasicLogger.errorPrintln("Info:\n" + message);
		}
	}

	public void debug(String message)
	{
		if (fBundleContext != null)
		{
			fLog.debug(message);
		}

		else if (isDebugEnabled())
        {
			BasicLogger.errorPrintln("Debug:\n" + message);
		}
	}

	public void trace(String message)
	{
		message = "TRACE: " + message;
		
		if (fBundleContext != null)
		{
			fLog.debug(message);
		}

		else if (isDebugEnabled())
        {
			BasicLogger.errorPrintln("Debug:\n" + message);
		}
	}

	/**
	 * Ignores both the context and the level and prints the bare message.
	 */
	public void notify(String message)
	{
		BasicLogger.errorPrintln(message);
	}
}
