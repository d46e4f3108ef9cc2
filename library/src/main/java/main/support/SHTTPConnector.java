/*
 * Wraps one HttpURLConnection opened from a URL and forwards configuration calls to it, turning
 * IOException and ProtocolException into SHTTPConnectorException with a user message, the raw
 * exception text as log message, and a code. Callers set timeouts, request properties and the
 * method before connect or getInputStream, because the underlying connection accepts request
 * settings only before it connects. getInputStream adds a connectivity check through
 * SInternetCheck and maps HTTP error statuses to readable messages.
 */
package main.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Makes a HTTP connection and return InputStream
 */
public class SHTTPConnector {
	
    private HttpURLConnection fConnection;
    
    public SHTTPConnector( URL url ) throws SHTTPConnectorException {
        try {
            // The cast accepts http and https connections; a URL whose connection is not an
            // HttpURLConnection makes it throw ClassCastException, which is not wrapped here.
            fConnection = ( HttpURLConnection ) url.openConnection(  );
        } catch ( IOException ex ) {
            throw new SHTTPConnectorException( "Unspecified server error", ex.toString(  ), -2 );
        }
    }
    
    public HttpURLConnection getConnection(  ) {
        return fConnection;
    }
    
    public int getConnectTimeout(  ) {
        return fConnection.getConnectTimeout(  );
    }
    
    /**
     * Timeouts are in milliseconds and zero means wait indefinitely.
     */
    public void setConnectTimeout( int timeoutMillis ) {
        fConnection.setConnectTimeout( timeoutMillis );
    }
    
    public int getReadTimeout(  ) {
        return fConnection.getReadTimeout(  );
    }
    
    public void setReadTimeout( int timeoutMillis ) {
        fConnection.setReadTimeout( timeoutMillis );
    }
    
    public String getRequestProperty( String field ) {
        return fConnection.getRequestProperty( field );
    }
    
    public void setRequestProperty( String field, String newValue ) {
        fConnection.setRequestProperty( field, newValue );
    }
    
    public void setDoOutput( boolean doOutput ) {
        fConnection.setDoOutput( doOutput );
    }
    
    /**
     * Affects only this connection, unlike the static HttpURLConnection.setFollowRedirects.
     */
    public void setFollowRedirects( boolean followRedirects ) {
        fConnection.setInstanceFollowRedirects( followRedirects );
    }
    
    public void setRequestMethod( String method ) throws SHTTPConnectorException {
        try {
            fConnection.setRequestMethod( method );
        } catch ( ProtocolException ex ) {
            throw new SHTTPConnectorException( "Protocol Exception in set request method", ex.toString(  ), -2 );
        }
    }
    
    public OutputStream getOutputStream(  ) throws SHTTPConnectorException {
        try {
            return fConnection.getOutputStream(  );
        } catch ( IOException ex ) {
        throw new SHTTPConnectorException( ex.toString(  ), ex.toString(  ), -2 );
        }
    }
    
    public InputStream getInputStream(  ) throws SHTTPConnectorException {
        try {
            // If a probe already succeeded this session, no probe runs; otherwise isConnected
            // contacts its check servers with 5-second timeouts, resetting and then setting that
            // session flag.
            if ( !SInternetCheck.getInstance().isConnectedThisSession(  ) && !SInternetCheck.getInstance().isConnected(  ) ) {
                throw new SHTTPConnectorException( "You are not connected to the Internet", "", -2 );
            }
            fConnection.connect(  );
            int responseCode = fConnection.getResponseCode(  );
            // For example 206 passes because 206 / 100 == 2, and -1 (no valid HTTP status line)
            // also passes; 404 becomes "Source not found", while 403 falls through to the generic
            // message.
            if ( ( ( responseCode / 100 ) != 2 ) && ( responseCode != -1 ) ) {
                if ( responseCode == 404 ) {
                    throw new SHTTPConnectorException( "Source not found", "", responseCode );
                } else if ( responseCode == 401 ) {
                    throw new SHTTPConnectorException( "You have not been authorized to access this resource. Please check that your username and password are correct", "", responseCode );
                } else if ( responseCode == 500 ) {
                    throw new SHTTPConnectorException( "Internal server error", "", responseCode );
                } else {
                    throw new SHTTPConnectorException( "Unspecified server error", "", responseCode );
                }
            }
            return fConnection.getInputStream(  );
        } catch ( IOException ex ) {
            // Probing again after the failure lets an offline machine get the "not connected"
            // message instead of the raw error text.
            if ( !SInternetCheck.getInstance().isConnected(  ) ) {
                throw new SHTTPConnectorException( "You are not connected to the Internet", "", -2 );
            } else {
                String error = ex.toString(  ).trim(  );
                // An exception's toString starts with its class name, so this prefix identifies a
                // failed host name lookup.
                if ( error.startsWith( "java.net.UnknownHostException" ) ) {
                    throw new SHTTPConnectorException( "Server not found", error, -2 );
                } else {
                    throw new SHTTPConnectorException( "Unspecified server error", error, -2 );
                }
            }        
        }
    }
    
    /**
     * Any IOException becomes code -3; a second connect on an already connected HttpURLConnection
     * is ignored.
     */
    public void connect(  ) throws SHTTPConnectorException {
        try {
            if ( fConnection != null ) {
                fConnection.connect(  );
            }
        } catch ( IOException ex ) {
            throw new SHTTPConnectorException( "Connection error", ex.toString(  ), -3 );
        }
    }
    
    public void disconnect(  ) {
        if ( fConnection != null ) {
            fConnection.disconnect(  );
        }
    }
    
    /**
     * The underlying call connects first if the connection is not yet open.
     */
    public int getResponseCode(  ) throws SHTTPConnectorException {
        try {
            return fConnection.getResponseCode(  );
        } catch ( IOException ex ) {
            throw new SHTTPConnectorException( "Getting code error", ex.toString(  ), -3 );
        }
    }
    
    /**
     * Returns -1 when the length is unknown or larger than Integer.MAX_VALUE.
     */
    public int getContentLength(  ) {
        return fConnection.getContentLength(  );
    }
    
    public String getHeaderField(String fieldName) {
    	return fConnection.getHeaderField(fieldName);
    }
}
