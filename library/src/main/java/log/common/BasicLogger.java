/*
 * Static print helpers that send notification and error text to two replaceable PrintStreams. Both
 * start as standard error until a setter swaps one, and the other loggers in this document write
 * through here.
 */
package log.common;

import java.io.PrintStream;

public class BasicLogger
{
	/**
	 * Static, so a setter call redirects output for every caller of this class, not just one
	 * logger.
	 */
	private static PrintStream fNotifyPrintStream = System.err;
	private static PrintStream fErrorPrintStream = System.err;

	public static void notifyPrintln(String message)
	{
		fNotifyPrintStream.println(message);
	}

	public static void notifyPrintf(String format, Object[] args)
	{
		fNotifyPrintStream.printf(format, args);
	}
	
	public static void setNotifyPrintStream(PrintStream notifyPrintStream)
	{
		fNotifyPrintStream = notifyPrintStream;
	}

	public static void errorPrintln(String message)
	{
		fErrorPrintStream.println(message);
	}

	public static void errorPrintf(String format, Object[] args)
	{
		fErrorPrintStream.printf(format, args);
	}
	
	public static void setErrorPrintStream(PrintStream errorPrintStream)
	{
		fErrorPrintStream = errorPrintStream;
	}
}
