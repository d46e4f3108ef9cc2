package hrpc.handler;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import hrpc.common.HRSenderHandlerJSONInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.common.CascadingLoggerInterface;

/**
 * JSON-RPC 2.0 method handler on client
 */

public class HRSenderMethodHandlerJSON {
    
    private CascadingLoggerInterface log; // Logger used to notify of errors and various operations' result
    private HRSenderHandlerJSONInterface fSenderHandler;
    private String fHandlerName;
    private String fMethodName;
    /**
     * This is the sender handler's own map, not a copy. waitResponse here pairs with the
     * put/notifyAll in HRSenderHandlerJSON.postResponse.
     */
    private Map<String,JSONRPC2Response> fResponseHolder; // Maps request id with result
    
    public HRSenderMethodHandlerJSON( HRSenderHandlerJSONInterface senderHandler , String handlerName , String methodName , CascadingLoggerInterface logger ) {
        
        fSenderHandler = senderHandler;
        fHandlerName = handlerName;
        fMethodName = methodName;
        
        log = logger.clone(HRSenderMethodHandlerJSON.class);
        
        fResponseHolder = fSenderHandler.getResponseHolder();      
        
    }
    
    private void dispatchRequest( String requestIdentifier ) {
        fSenderHandler.dispatchRequest( fHandlerName , fMethodName , requestIdentifier );
    }
    
    private void dispatchRequest( String requestIdentifier , Map<String, Object> params ) {
        fSenderHandler.dispatchRequest( fHandlerName , fMethodName , params , requestIdentifier );
    }
    
    /**
     * Method handler for no parameters
     * @param requestIdentifier
     * @return 
     */
    
    public JSONRPC2Response dispatchRequestWaitResponse( String requestIdentifier ) {
        // Dispatch happens before waiting. A response that arrives first is not lost, because
        // waitResponse checks the map before it calls wait().
        dispatchRequest( requestIdentifier );
        return waitResponse( requestIdentifier );
    }
    
    /**
     * Method handler for 1 parameter
     * @param requestIdentifier
     * @param param1Key
     * @param param1Value
     * @return 
     */
    
    public JSONRPC2Response dispatchRequestWaitResponse( String requestIdentifier, String param1Key, Object param1Value ) {
        // A HashMap does not keep order, so the order of params in the JSON is not guaranteed.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put( param1Key, param1Value );
        dispatchRequest( requestIdentifier , params );
        return waitResponse( requestIdentifier );
    }
    
    /**
     * Method handler for 2 parameters
     * @param requestIdentifier
     * @param param1Key
     * @param param1Value
     * @param param2Key
     * @param param2Value
     * @return 
     */
    
    public JSONRPC2Response dispatchRequestWaitResponse( String requestIdentifier, String param1Key, Object param1Value , String param2Key, Object param2Value ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put( param1Key, param1Value );
        // If param2Key equals param1Key, the second value replaces the first.
        params.put( param2Key, param2Value );
        dispatchRequest( requestIdentifier , params );
        return waitResponse( requestIdentifier );
    }
    
    /**
     * Method handler for 3 parameters
     * @param requestIdentifier
     * @param param1Key
     * @param param1Value
     * @param param2Key
     * @param param2Value
     * @param param3Key
     * @param param3Value
     * @return 
     */
    
    public JSONRPC2Response dispatchRequestWaitResponse( String requestIdentifier, String param1Key, Object param1Value , String param2Key, Object param2Value , String param3Key, Object param3Value ) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put( param1Key, param1Value );
        // Duplicate keys collapse, the later put winning, so fewer than three params may be sent.
        params.put( param2Key, param2Value );
        params.put( param3Key, param3Value );
        dispatchRequest( requestIdentifier , params );
        return waitResponse( requestIdentifier );
    }
    
    /**
     * Helper method - blocks until the response for the given request arrives
     * @param requestIdentifier
     * @return 
     */
    
    private JSONRPC2Response waitResponse( String requestIdentifier ) {
        JSONRPC2Response response = null;
        
        // There is no timeout. The caller blocks until a response with this exact id is stored.
        synchronized ( fResponseHolder ) {
            // The loop guards against spurious wakeups and against wakeups meant for other ids,
            // since postResponse uses notifyAll.
            while (!fResponseHolder.containsKey( requestIdentifier )) {
                try {
                    fResponseHolder.wait();
                }
                catch (InterruptedException ex) {
                    // After an interrupt the thread logs it and goes back to waiting. The
                    // interrupt flag is not restored, so an interrupt cannot end the wait.
                    log.error( "Error in " + fMethodName + " method:\n" + ex );
                }
            }
            response = fResponseHolder.get( requestIdentifier );
            // Removing the entry keeps the map from growing and means each response is handed out
            // only once.
            fResponseHolder.remove( requestIdentifier );
            return response;
        }
    }
    
    /**
     * Helper method
     * getResponseBoolean
     * @param response - JSON response
     * @param callingMethod -- calling method - used to print out error message
     * @return - true if the response indicates success, false otherwise
     */
    
    public boolean getResponseBoolean( JSONRPC2Response response , String callingMethod ) {
        // An error response is logged and mapped to false. The result value of a successful
        // response is not examined.
        if (response.indicatesSuccess()) {
            return true;
        } else {
            JSONRPC2Error error = response.getError();
            log.error( "Error in getResponseBoolean method:\n" +
                       "Calling method: " + callingMethod + "\n" + 
                       "Error code: " + error.getCode() + "\n" +
                       "Error message: " + error.getMessage() + "\n" +
                       "Error data: " + error.getData() );
        }
        
        return false;
        
    }
    
    /**
     * Helper method
     * getResponseObject
     * @param response - JSON response
     * @param callingMethod -- calling method - used to print out error message
     * @return - the value of "result" field as an object, or null if the response is an error
     */
    
    public synchronized Object getResponseObject( JSONRPC2Response response , String callingMethod ) {
        // A null return covers both an error response and a successful response whose result is
        // null, so callers cannot tell them apart.
        if (response.indicatesSuccess()) {
            return response.getResult();
        } else {
            JSONRPC2Error error = response.getError();
            log.error( "Error in getResponseBoolean method:\n" +
                       "Calling method: " + callingMethod + "\n" + 
                       "Error code: " + error.getCode() + "\n" +
                       "Error message: " + error.getMessage() + "\n" +
                       "Error data: " + error.getData() );
        }
        return null;
    }
    
    /**
     * Helper method
     * getResponseString
     * @param response - JSON response
     * @param callingMethod -- calling method - used to print out error message
     * @return - the value of "result" field as String, or null if there is no result
     */
    
    public String getResponseString( JSONRPC2Response response , String callingMethod ) {
        // A result that is not a String throws ClassCastException, which goes up to the caller.
        Object responseObject = getResponseObject( response , callingMethod );
        if ( responseObject == null )
            return null;
        else
            return (String) responseObject;
    }
    
     /**
     * Helper method
     * getResponseStringArray
     * @param response - JSON response
     * @param callingMethod -- calling method - used to print out error message
     * @return - the value of "result" field as String array, or null if there is no result
     */
    
    @SuppressWarnings( "unchecked" ) // Casting list of objects to list of strings is OK
    public String[] getResponseStringArray( JSONRPC2Response response , String callingMethod ) {
        Object responseObject = getResponseObject( response , callingMethod );
        if ( responseObject == null )
            return null;
        else {
            // The cast is unchecked. A result that is not a List throws ClassCastException, and a
            // list with non-String elements throws ArrayStoreException in toArray.
            List<String> resultList = (List<String>) responseObject;
            return resultList.toArray( new String[0] );
        }
    }
    
}
