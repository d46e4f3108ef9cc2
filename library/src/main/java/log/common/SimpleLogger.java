/*
 * Root and cascading logger in one. Each level method checks its own threshold and writes "Type:
 * ClassName:\nmessage" to BasicLogger's error stream, while notify goes to the notify stream
 * unfiltered.
 */
package log.common;

public class SimpleLogger implements RootLoggerInterface, CascadingLoggerInterface
{
	private String fClassName = "";
	/**
	 * Error prints at 1 or more, warn at 2, info at 3, and debug only at exactly 4. For example,
	 * level 3 prints info and below, and level 5 prints everything but debug.
	 */
	private int fLogLevel = 0;

	public SimpleLogger(Class clazz, int logLevel)
	{
		fClassName = clazz.getName() + ":\n";
		fLogLevel = logLevel;
	}
		
	@Override
	public CascadingLoggerInterface clone(Class clazz)
	{
		// The clone keeps this logger's level but takes the new class for its prefix.
		return new SimpleLogger(clazz, fLogLevel);
	}

	@Override
	public void notify(String message)
	{
		BasicLogger.notifyPrintln(message);
	}

	@Override
	public void error(String message)
	{
		if (fLogLevel >= 1)
        	{
            		println("Error", fClassName + message);
        	}
	}

	@Override
	public void error(Exception ex)
	{
		if (fLogLevel >= 1)
        	{
            		println("Error", fClassName + ex.toString());
        	}
	}

	@Override
	public void warn(String message)
	{
		if (fLogLevel >= 2)
        	{
            		println("Warn", fClassName + message);
        	}
	}

	@Override
	public void warn(Exception ex)
	{
		if (fLogLevel >= 2)
        	{
            		println("Warn", fClassName + ex.toString());
        	}
	}

	@Override
	public void info(String message)
	{
		if (fLogLevel >= 3)
        	{
            		println("Info", fClassName + message);
        	}
	}

	@Override
	public void info(Exception ex)
	{
		if (fLogLevel >= 3)
        	{
            		println("Info", fClassName + ex.toString());
        	}
	}

	@Override
	public void debug(String message)
	{
		if (fLogLevel == 4)
        	{
            		println("Debug", fClassName + message);
        	}
	}

	@Override
	public void debug(Exception ex)
	{
		if (fLogLevel == 4)
        	{
            		println("Debug", fClassName + ex.toString());
        	}
	}

	/**
	 * Puts the type label before the prefixed text; for example, warn("x") from class a.B at level
	 * 2 prints "Warn: a.B:\nx".
	 */
	private void println(String type, String message)
	{
		BasicLogger.errorPrintln(type + ": " + message);
	}
}
