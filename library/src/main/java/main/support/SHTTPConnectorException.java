/*
 * Carries a user-facing message, a log message with technical detail, and a code that is an HTTP
 * status, or -2 or -3 where the connectors had no status to report.
 */
package main.support;

/**
 * Exception for Class SHTTPConnector.java
 */
public class SHTTPConnectorException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    private String fMessage;
    private String fLogMessage;
    private int    fResponseCode;
    
    public SHTTPConnectorException( String message, String logMessage, int responseCode ) {
        fMessage                   = message;
        fLogMessage             = logMessage;
        fResponseCode  = responseCode;
    }
    
    @Override
    public String toString(  ) {
        // Only the user message is returned here; getMessage is not overridden and the superclass
        // gets no detail message, so it returns null.
        return fMessage;
    }
    
    public String getLogMessage(  ) {
        return fLogMessage;
    }
    
    public String getResponseCodeString(  ) {
        try {
            return Integer.toString( fResponseCode );
        } catch ( Exception ex ) {
            return "2";
        }
    }
}
