/*
 * Passes the slf4j logger calls of the outside libraries to a cascading logger cloned for the
 * calling class; with a null log every message is dropped.
 */
package org.slf4j;

import log.common.CascadingLoggerInterface;

/**
 * Logger handing the messages of the outside libraries to the cascading logger connected in LoggerFactory.
 */
public class SCascadingLogger implements Logger {

    private CascadingLoggerInterface fLog;

    public SCascadingLogger(CascadingLoggerInterface log, Class<?> clazz) {
        if (log != null) {
            fLog = log.clone(clazz);
        }
    }

    public void debug(String message) {
        if (fLog != null) {
            fLog.debug(message);
        }
    }

    public void info(String message) {
        if (fLog != null) {
            fLog.info(message);
        }
    }

    /**
     * The throwable is joined to the text through its toString, so no stack trace is passed on.
     */
    public void info(String message, Throwable t) {
        info(message + ": " + t);
    }

    public void error(String message) {
        if (fLog != null) {
            fLog.error(message);
        }
    }

    public void error(String message, Throwable t) {
        error(message + ": " + t);
    }
}
