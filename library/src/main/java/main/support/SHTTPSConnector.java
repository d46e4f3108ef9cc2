/*
 * Wraps one HttpsURLConnection with the same forwarding and error translation as SHTTPConnector,
 * and adds static setters for the JVM-wide default hostname verifier and socket factory, plus a
 * per-connection SSL socket factory setter. Settings must be applied before connect or
 * getInputStream, because the connection accepts request settings only before it connects.
 * Failures become SHTTPConnectorException with a user message, the technical text as log message,
 * and an HTTP status or the codes -2 and -3.
 */
package main.support;

import core.utilities.StackTrace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import log.tc.TCBasicLogger;

/**
 * Makes a HTTPS connection and return InputStream
 */
public class SHTTPSConnector {
    
    private HttpsURLConnection fConnection;
    
    public SHTTPSConnector( URL url ) throws SHTTPConnectorException {
        try {
            // An http URL yields a plain HttpURLConnection, so the cast throws ClassCastException,
            // which is not wrapped; only https URLs fit.
            fConnection = ( HttpsURLConnection ) url.openConnection(  );
        } catch ( IOException ex ) {
            throw new SHTTPConnectorException( "Unspecified server error", ex.toString(  ), -2 );
        }
    }
    
    public HttpsURLConnection getConnection(  ) {
        return fConnection;
    }
    
    public int getConnectTimeout(  ) {
        return fConnection.getConnectTimeout(  );
    }
    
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
     * Affects only this connection, unlike the static default on HttpURLConnection.
     */
    public void setFollowRedirects( boolean followRedirects ) {
        fConnection.setInstanceFollowRedirects( followRedirects );
    }
    
    /**
     * Returns -1 when the length is unknown or larger than Integer.MAX_VALUE.
     */
    public int getContentLength(  ) {
        return fConnection.getContentLength(  );
    }
    
    public int getResponseCode(  ) throws SHTTPConnectorException {
        try {
            return fConnection.getResponseCode(  );
        } catch ( IOException ex ) {
            throw new SHTTPConnectorException( "Getting code error", ex.toString(  ), -3 );
        }
    }
    
    public String getHeaderField(String fieldName) {
    	return fConnection.getHeaderField(fieldName);
    }
    
    public void setRequestMethod( String method ) throws SHTTPConnectorException {
        try {
            fConnection.setRequestMethod( method );
        } catch ( ProtocolException ex ) {
            throw new SHTTPConnectorException( "Protocol Exception in set request method", ex.toString(  ), -2 );
        }
    }
    
    /**
     * Static: the verifier becomes the default for every HttpsURLConnection created afterwards in
     * the JVM, not just this instance; connections that already exist keep theirs.
     */
    public static void setDefaultHostnameVerifier( HostnameVerifier hv ) {
    	HttpsURLConnection.setDefaultHostnameVerifier( hv );
    }
    
    /**
     * Static like the verifier setter: only HttpsURLConnection instances created after this call
     * inherit the factory.
     */
    public static void setDefaultSSLSocketFactory( SSLSocketFactory sf ) {
    	HttpsURLConnection.setDefaultSSLSocketFactory( sf );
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
            	// if there is no internet connection then dont try establish connection
                throw new SHTTPConnectorException( "You are not connected to the Internet", "", -2 );
            }
            // attempt establish connection
            fConnection.connect(  );
            int responseCode = fConnection.getResponseCode(  );
            // if no exception is raised in the line above and response code is in the 200 range then get inputStream 
            if ( ( ( responseCode / 100 ) != 2 ) && ( responseCode != -1 ) ) {
            	// deal with response code that is not in the 200 range
                if ( responseCode == 404 ) {
                    // For example 206 passes because 206 / 100 == 2, and -1 (no valid HTTP status
                    // line) also passes; 403 reaches the generic message below.
                    throw new SHTTPConnectorException( "Source not found", "", responseCode );
                } else if ( responseCode == 401 ) {
                    throw new SHTTPConnectorException( "You have not been authorized to access this resource. Please check that your username and password are correct", "", responseCode );
                } else if ( responseCode == 500 ) {
                    throw new SHTTPConnectorException( "Internal server error", "", responseCode );
                } else {
                    throw new SHTTPConnectorException( "Unspecified server error", "", responseCode );
                }
            }
            // true when everything expected has gone well
            return fConnection.getInputStream(  );
        } catch ( IOException ex ) {
            // The log text keeps the exception class and detail behind an "IOException: " prefix,
            // while the user text is chosen below.
            String error = "IOException: " + ex.toString(  );
            // Probing again after the failure reports a lost connection as "not connected" rather
            // than as a server problem, and it also updates SInternetCheck's session flag.
            if ( !SInternetCheck.getInstance().isConnected(  ) ) {
                throw new SHTTPConnectorException( "You are not connected to the Internet", error, -2 );
            } else {
                // An exception's toString starts with its class name, so this prefix identifies a
                // failed host name lookup.
                if ( ex.toString(  ).startsWith( "java.net.UnknownHostException" ) ) {
                    throw new SHTTPConnectorException( "Server not found", error, -2 );
                } else {
                    throw new SHTTPConnectorException( "Communication error", error, -2 );
                }
            }        
        }
    }
    
    public void connect(  ) throws SHTTPConnectorException {
        try {
            if ( fConnection != null ) {
                fConnection.connect(  );
            }
        } catch ( IOException ex ) {
        	// The full stack trace goes to the log here, before only the short exception text is
        	// wrapped for the caller.
        	TCBasicLogger.error( "From SHTTPSConnector:\n", StackTrace.stackToString( ex ) );
            throw new SHTTPConnectorException( "Connection error", ex.toString(  ), -3 );
        }
    }
    
    public void disconnect(  ) {
        if ( fConnection != null ) {
            fConnection.disconnect(  );
        }
    }
    
    public void setIgnoreCertificate() throws KeyManagementException, NoSuchAlgorithmException {
		// Replaces this connection's socket factory with one from a fresh "SSL" context seeded by
		// a new SecureRandom; it has to run before connect for the factory to be used, and
		// NoSuchAlgorithmException or KeyManagementException reach the caller unwrapped.
		SSLContext sc = SSLContext.getInstance( "SSL" );
		// use the platform's default trust managers; host names are checked by the connection's verifier
		sc.init( null, null, new SecureRandom() );
		SSLSocketFactory factory = sc.getSocketFactory();
		fConnection.setSSLSocketFactory( factory );
	}		
	
}
