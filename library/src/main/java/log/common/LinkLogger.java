/*
 * Per-class front end that prefixes each message with "ClassName:\n" and forwards it to one shared
 * RootLoggerInterface, which does any level filtering. Clone builds a sibling for another class
 * that shares the same root.
 */
package log.common;

public class LinkLogger implements CascadingLoggerInterface
{
	private RootLoggerInterface fRootLogger;
	private String fClassName = "";

	public LinkLogger(RootLoggerInterface rootLogger, Class clazz)
	{
		fRootLogger = rootLogger;
		fClassName = clazz.getName() + ":\n";
	}

	@Override
	public CascadingLoggerInterface clone(Class clazz)
	{
		return new LinkLogger(fRootLogger, clazz);
	}

	@Override
	public void notify(String message)
	{
		// Notify passes the message on without the class prefix.
		fRootLogger.notify(message);
	}

	@Override
	public void error(String message)
	{
		fRootLogger.error(fClassName + message);
	}

	@Override
	public void error(Exception ex)
	{
		// Concatenation turns the exception into its toString text, so no stack trace reaches the
		// root.
		fRootLogger.error(fClassName + ex);
	}

	@Override
	public void warn(String message)
	{
		fRootLogger.warn(fClassName + message);
	}

	@Override
	public void warn(Exception ex)
	{
		fRootLogger.warn(fClassName + ex);
	}

	@Override
	public void info(String message)
	{
		fRootLogger.info(fClassName + message);
	}

	@Override
	public void info(Exception ex)
	{
		fRootLogger.info(fClassName + ex);
	}

	@Override
	public void debug(String message)
	{
		fRootLogger.debug(fClassName + message);
	}

	@Override
	public void debug(Exception ex)
	{
		fRootLogger.debug(fClassName + ex);
	}
}
