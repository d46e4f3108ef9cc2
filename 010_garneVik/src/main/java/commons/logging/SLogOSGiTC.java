/*
 * Adapts the Commons Logging Log interface to a TCBundleLogger: each method prefixes the message
 * with this instance's name and forwards it to the same level on the logger, and the is*Enabled
 * checks ask that logger directly. The backing logger is one static field shared by all instances,
 * so installing it once through setLogger serves every instance, whenever it was created.
 * Throwables are appended as full stack trace text.
 */
package commons.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import log.tc.TCBundleLogger;

import org.apache.commons.logging.Log;

public class SLogOSGiTC implements Log {

    /**
     * Null until setLogger runs; every method below dereferences it, so setLogger must be called
     * before any instance logs or is asked whether a level is enabled.
     */
    private static TCBundleLogger fLogger = null;
    private String fLogName = null;

    public SLogOSGiTC(String aName) {
        fLogName = aName;
    }

    public static void setLogger(TCBundleLogger logger) {
        fLogger = logger;
    }

    private static String stackTrace(Throwable t) {
        if (t == null) return "";
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        // Starts with the line separator so the trace begins on its own line after the message; a
        // null throwable adds nothing.
        return System.getProperty("line.separator") + sw.toString();
    }

    public boolean isFatalEnabled() {
        return fLogger.isFatalEnabled();
    }

    public boolean isErrorEnabled() {
        return fLogger.isErrorEnabled();
    }

    public boolean isWarnEnabled() {
        return fLogger.isWarnEnabled();
    }

    public boolean isInfoEnabled() {
        return fLogger.isInfoEnabled();
    }

    public boolean isDebugEnabled() {
        return fLogger.isDebugEnabled();
    }

    public boolean isTraceEnabled() {
        return fLogger.isTraceEnabled();
    }

    public void trace(Object message) {
        // With name "svc" and message "x" this sends "svc TRACE: x"; only trace and fatal add a
        // level tag, and the message must be non-null because toString is called on it.
        fLogger.trace(fLogName + " " + "TRACE: " + message.toString());
    }

    public void trace(Object message, Throwable t) {
        fLogger.trace(fLogName + " " + "TRACE: " + message.toString() + stackTrace(t));
    }

    public void debug(Object message) {
        fLogger.debug(fLogName + " " + message.toString());
    }

    public void debug(Object message, Throwable t) {
        fLogger.debug(fLogName + " " + message.toString() + stackTrace(t));
    }

    public void fatal(Object message) {
        fLogger.fatal(fLogName + " " + "FATAL: " + message.toString());
    }

    public void fatal(Object message, Throwable t) {
        fLogger.fatal(fLogName + " " + "FATAL: " + message.toString() + stackTrace(t));
    }

    public void error(Object message) {
        // Unlike the other methods, a null message is written as "null" here instead of failing.
        fLogger.error(fLogName + " " + String.valueOf(message));
    }

    public void error(Object message, Throwable t) {
        fLogger.error(fLogName + " " + message.toString() + stackTrace(t));
    }

    public void warn(Object message) {
        fLogger.warn(fLogName + " " + message.toString());
    }

    public void warn(Object message, Throwable t) {
        fLogger.warn(fLogName + " " + message.toString() + stackTrace(t));
    }

    public void info(Object message) {
        fLogger.info(fLogName + " " + message.toString());
    }

    public void info(Object message, Throwable t) {
        fLogger.info(fLogName + " " + message.toString() + stackTrace(t));
    }
}
