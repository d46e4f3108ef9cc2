/*
 * Adapter that maps each of the four methods onto LogService.log with the matching OSGi level
 * constant, adding no filtering or formatting.
 */
package log.tc;

import org.osgi.service.log.LogService;

public class TCOSGiBundleLogger implements TCLogInterface
{
	private LogService fLogService;

	public TCOSGiBundleLogger(LogService logService)
	{
		fLogService = logService;
	}

	public void error(String message)
	{
		fLogService.log(LogService.LOG_ERROR, message);
	}

	public void warning(String message)
	{
		fLogService.log(LogService.LOG_WARNING, message);
	}

	public void info(String message)
	{
		fLogService.log(LogService.LOG_INFO, message);
	}

	public void debug(String message)
	{
		fLogService.log(LogService.LOG_DEBUG, message);
	}
}
