/*
 * Collects log lines in memory instead of printing them. Each level method appends "Type:
 * ClassName:\nmessage" when the level allows it, notify appends the raw message, and getMessages
 * hands back and clears the text.
 */
package log.common;

public class BufferLogger implements RootLoggerInterface
{
	private String fClassName = "";
	private StringBuilder fMessageBuilder;
	/**
	 * 1 keeps errors, 2 adds warnings and 3 adds info. Debug needs exactly 4, so 5 or more drops
	 * debug but keeps the rest, and 0 or less keeps only notify.
	 */
	private int fLogLevel = 0;

	public BufferLogger(Class clazz, int logLevel)
	{
		fClassName = clazz.getName() + ":\n";
		fLogLevel = logLevel;
		fMessageBuilder = new StringBuilder();
	}

	@Override
	public void notify(String message)
	{
		fMessageBuilder.append(message);
		fMessageBuilder.append("\n");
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
	public void warn(String message)
	{
		if (fLogLevel >= 2)
		{
			println("Warn", fClassName + message);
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
	public void debug(String message)
	{
		if (fLogLevel == 4)
		{
			println("Debug", fClassName + message);
		}
	}

	private void println(String type, String message)
	{
		fMessageBuilder.append(type + ": " + message);
		fMessageBuilder.append("\n");
	}
		
	/**
	 * Resetting the length after reading means each call returns only what was logged since the
	 * previous call.
	 */
	public String getMessages()
	{
		String ret = fMessageBuilder.toString();
		fMessageBuilder.setLength(0);
		return ret;
	}
}
