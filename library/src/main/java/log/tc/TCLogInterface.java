/*
 * Four-level sink through which TCBundleLogger hands messages to the OSGi log.
 */
package log.tc;

public interface TCLogInterface
{
	void error(String message);
	void warning(String message);
	void info(String message);
	void debug(String message);
}
