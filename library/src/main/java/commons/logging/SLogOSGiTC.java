/*
 * Adapts the commons-logging Log interface onto one shared TCBundleLogger. Each instance holds
 * only a log name and forwards every call to the static logger, with that name and a space put in
 * front of the message. setLogger must run before any instance is used, because every method reads
 * the static field, which starts out null. The overloads that take a Throwable add its stack trace
 * on a new line.
 */
package commons.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import log.tc.TCBundleLogger;

import org.apache.commons.logging.Log;

public class SLogOSGiTC implements Log
{
  /**
   * Static, so the single logger set through setLogger is used by every instance, whatever its log
   * name.
   */
  private static TCBundleLogger fLogger = null;
  private String fLogName = null;

  public SLogOSGiTC(String logName)
  {
    fLogName = logName;
  }//SLogOSGiTC

  public static void setLogger(TCBundleLogger tcBundleLogger)
  {
    fLogger = tcBundleLogger;
  }//setLogger

  private static String stackTrace(Throwable t)
  {
    // A null Throwable adds nothing, so the two-argument overloads then log just the message.
    if (t == null) return "";
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    // The line separator puts the trace on its own line, so name "db" with message "Boom" logs "db
    // Boom" followed by the trace on the next line.
    return System.getProperty("line.separator") + sw.toString();
  }//stackTrace

  public boolean isFatalEnabled()
  {
	    return fLogger.isFatalEnabled();
  }//isFatalEnabled
  
  public boolean isErrorEnabled()
  {
    return fLogger.isErrorEnabled();
  }//isErrorEnabled

  public boolean isWarnEnabled()
  {
    return fLogger.isWarnEnabled();
  }//isWarnEnabled

  public boolean isInfoEnabled()
  {
    return fLogger.isInfoEnabled();
  }//isInfoEnabled

  public boolean isDebugEnabled()
  {
    return fLogger.isDebugEnabled();
  }//isDebugEnabled

  public boolean isTraceEnabled()
  {
    return fLogger.isTraceEnabled();
  }//isTraceEnabled

  public void trace(Object message)
  {
    // Only trace and fatal add a level tag, so name "db" with message "x" gives "db TRACE: x".
    fLogger.trace(fLogName + " " + "TRACE: " + message.toString());
  }//trace

  public void trace(Object message, Throwable t)
  {
    fLogger.trace(fLogName + " " +"TRACE: " + message.toString() + stackTrace(t));
  }//trace

  public void debug(Object message)
  {
    fLogger.debug(fLogName + " " + message.toString());
  }//debug

  public void debug(Object message, Throwable t)
  {
    fLogger.debug(fLogName + " " + message.toString() + stackTrace(t));
  }//debug

  public void fatal(Object message)
  {
    fLogger.fatal(fLogName + " " + "FATAL: " + message.toString());
  }//fatal

  public void fatal(Object message, Throwable t)
  {
    fLogger.fatal(fLogName + " " + "FATAL: " + message.toString() + stackTrace(t));
  }//fatal

  public void error(Object message)
  {
    // String.valueOf turns a null message into "db null" here, while the other methods call
    // toString and so need a non-null message.
    fLogger.error(fLogName + " " + String.valueOf(message));
  }//error

  public void error(Object message, Throwable t)
  {
    fLogger.error(fLogName + " " + message.toString() + stackTrace(t));
  }//error

  public void warn(Object message)
  {
    fLogger.warn(fLogName + " " + message.toString());
  }//warn

  public void warn(Object message, Throwable t)
  {
    fLogger.warn(fLogName + " " + message.toString() + stackTrace(t));
  }//warn

  public void info(Object message)
  {
    fLogger.info(fLogName + " " + message.toString());
  }//info

  public void info(Object message, Throwable t)
  {
    fLogger.info(fLogName + " " + message.toString() + stackTrace(t));
  }//info

}//SLogOSGiTC class
