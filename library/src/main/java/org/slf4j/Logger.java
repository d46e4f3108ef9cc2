package org.slf4j;

/**
 * The slf4j logger interface as the served epublib and basicplayer call it (only the members they call).
 * Together with LoggerFactory this package stands in for slf4j-api, which is excluded from the build.
 */
public interface Logger {

    /**
     * Only plain-string calls exist here. There is no placeholder formatting, so callers build the
     * whole message text themselves.
     */
    public void debug(String message);

    public void info(String message);

    public void info(String message, Throwable t);

    public void error(String message);

    public void error(String message, Throwable t);
}
