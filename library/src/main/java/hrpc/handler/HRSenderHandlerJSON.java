/*
 * Sends JSON-RPC 2.0 requests to a remote side as text of the form "handler;json" through a
 * message handler, and collects the parsed responses in a map keyed by request id. A caller takes
 * an id from getNewRequestIdentifier, sends with dispatchRequest, then waits on the map returned
 * by getResponseHolder. Incoming text reaches processResponseMessage, which stores each response
 * under its id and wakes every thread waiting on that map. setMessageHandler must be called before
 * any dispatch, because dispatching goes straight to the stored message handler.
 */
package hrpc.handler;

import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import hrpc.common.HRMessageHandlerJSONInterface;
import hrpc.common.HRSenderHandlerJSONInterface;

import java.util.HashMap;
import java.util.Map;

import log.common.CascadingLoggerInterface;

/**
 * JSON-RPC 2.0 sender handler on client
 */

public class HRSenderHandlerJSON implements HRSenderHandlerJSONInterface {
    
    private CascadingLoggerInterface log; // Logger used to notify of errors and various operations' result
    /**
     * Set only through setMessageHandler, so it is null until then and any dispatch before that
     * call fails.
     */
    private HRMessageHandlerJSONInterface fMessageHandler;
    
    /**
     * Starts at 1, so the first ids handed out are "1", "2", "3".
     */
    private int fRequestIdentifierInt = 1;
    
    /**
     * The same map object is handed to every caller of getResponseHolder and also serves as the
     * monitor for put, notifyAll and wait.
     */
    private Map<String,JSONRPC2Response> fResponseHolder; // Maps request id with result
    
    public HRSenderHandlerJSON( CascadingLoggerInterface logger ) {
        log = logger.clone(HRSenderHandlerJSON.class);
        fResponseHolder = new HashMap<String, JSONRPC2Response>();        
    }
    
    @Override
    public Map<String,JSONRPC2Response> getResponseHolder() {
        return fResponseHolder;
    }
    
    @Override
    public void setMessageHandler( HRMessageHandlerJSONInterface messageHandler ) {
        fMessageHandler = messageHandler;
    }
    
    @Override
    public void close() {
        // Sends the text "quit;" with no JSON body and no request id, so nothing is stored in the
        // response map for it.
        dispatchRequestMessage( "quit", "" );
    }
    
    @Override
    public synchronized String getNewRequestIdentifier() {
        // Synchronized so that concurrent callers never get the same id; post-increment returns
        // the current value, so the first call returns "1" and leaves the counter at 2.
        return Integer.toString( fRequestIdentifierInt++ );
    }
    
    @Override
    public boolean processResponseMessage( String responseMessage ) {
        // Only text starting with "{" is parsed as a response; anything else is ignored, and true
        // is returned in both cases.
        if ( responseMessage.startsWith( "{" ) ) {
            postResponse( responseMessage );
        }
        return true;
    }
    
    private void postResponse( String jsonResponseString ) {
        JSONRPC2Response response = null;
        try {
            response = JSONRPC2Response.parse( jsonResponseString );
        
            // The cast matches requests sent by dispatchRequest, whose ids are Strings from
            // getNewRequestIdentifier.
            String requestIdentifier = (String) response.getID();
        
            synchronized ( fResponseHolder ) {
                fResponseHolder.put( requestIdentifier, response );
                // notifyAll rather than notify, because several threads may be waiting for
                // different ids and each rechecks the map for its own key.
                fResponseHolder.notifyAll();
            }
        }
        catch ( JSONRPC2ParseException ex ) {
            // A response that fails to parse is logged and dropped, so nothing is stored for it.
            log.error( "Error in postResponse method:\n" + ex );    
            return;
        }
    }
    
    public void dispatchRequestMessage( String handler , String jsonString ) {
        // For example, handler "primary" and body {"id":"3",...} give "primary;{"id":"3",...}".
        String requestMessage = handler + ";" + jsonString;
        dispatchRequestMessage( requestMessage );
    }
    
    @Override
    public void dispatchRequestMessage( String requestMessage ) {
        fMessageHandler.dispatchJSONRequestMessage( requestMessage );
    }
    
    @Override
    public void dispatchRequest( String handler , String method, String requestIdentifier ) {
        JSONRPC2Request request = new JSONRPC2Request( method, requestIdentifier );
        String jsonRequestString = request.toString();
        dispatchRequestMessage( handler , jsonRequestString );
    }
    
    @Override
    public void dispatchRequest( String handler , String method, Map<String, Object> params, String requestIdentifier ) {
        JSONRPC2Request request = new JSONRPC2Request( method, params, requestIdentifier );
        String jsonRequestString = request.toString();
        dispatchRequestMessage( handler , jsonRequestString );
    }

}
