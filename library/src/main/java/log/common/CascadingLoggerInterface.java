/*
 * Logging contract with String and Exception overloads for each level, whose clone yields a logger
 * for another class.
 */
package log.common;

public interface CascadingLoggerInterface
{
	CascadingLoggerInterface clone(Class clazz);
	void notify(String message);
	void error(String message);
	void error(Exception ex);
	void warn(String message);
	void warn(Exception ex);
	void info(String message);
	void info(Exception ex);
	void debug(String message);
	void debug(Exception ex);
}
