/*
 * Minimal sink for String messages at notify and four severity levels.
 */
package log.common;

public interface RootLoggerInterface
{
	void notify(String message);
	void error(String message);
	void warn(String message);
	void info(String message);
	void debug(String message);
}
