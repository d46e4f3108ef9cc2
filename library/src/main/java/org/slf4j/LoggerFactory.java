/*
 * Creates loggers that wrap one shared cascading logger, passing along whichever one
 * connectCascadingLogger set before each getLogger call.
 */
package org.slf4j;

import log.common.CascadingLoggerInterface;

public class LoggerFactory {

    private static CascadingLoggerInterface log;

    public static void connectCascadingLogger(CascadingLoggerInterface logger){
        LoggerFactory.log=logger;
    }
    public static Logger getLogger(Class<?> clazz){
        return new SCascadingLogger(log,clazz);
    }
}
