/*
 * Passes the given logger on to LoggerFactory.connectCascadingLogger and keeps no state itself.
 */
package epublib;

import log.common.CascadingLoggerInterface;

import org.slf4j.LoggerFactory;

public class SEpubLibSlf4jLoggerConnector {

	public static void connectCascadingLogger(final CascadingLoggerInterface logger) {
		LoggerFactory.connectCascadingLogger(logger);
	}
}
