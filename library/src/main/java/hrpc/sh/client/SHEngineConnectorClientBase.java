/*
 * Carries out each engine connector operation as a blocking JSON-RPC 2.0 call to a remote side.
 * Every call takes a fresh id from the sender handler and builds an HRSenderMethodHandlerJSON
 * bound to a handler name and a method name. It then sends any arguments as named parameters and
 * waits until the response with that id appears in the sender handler's shared response map. The
 * reply is turned into a boolean, a String or a String array, and errors or exceptions are logged
 * and become false or null. A subclass must set fMessageHandler and fSenderHandler first;
 * initialize opens the message handler before its request, and close shuts it after its own
 * request.
 */
package hrpc.sh.client;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import core.utilities.StackTrace;

import hrpc.common.HRMessageHandlerJSONInterface;
import hrpc.common.HRSenderHandlerJSONInterface;
import hrpc.handler.HRSenderMethodHandlerJSON;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineConnectorInterface;
import sh.connections.SHEventsListenerInterface;

/**
 * Client that talks with server for the implementation of the engine connector
 */

public abstract class SHEngineConnectorClientBase implements SHEngineConnectorInterface {
    
    /**
     * Passed to each per-call HRSenderMethodHandlerJSON, which clones it for its own error
     * messages.
     */
    protected CascadingLoggerInterface log; // Logger used to notify of errors and various operations' result
    
    /**
     * Opened by initialize and closed by close; both fields must be set by the subclass before any
     * method here runs.
     */
    protected HRMessageHandlerJSONInterface fMessageHandler;
    protected HRSenderHandlerJSONInterface fSenderHandler;
    
    @Override
    public boolean initialize() {
        // The handler name becomes the prefix of the sent text, giving "primary;" followed by the
        // JSON request.
        String handlerName = "primary";
        String methodName = "initialize";
        
        // Any exception, including one from opening the message handler, is caught below and
        // turned into false.
        try {
            
            // Open message handler
            
            fMessageHandler.open();
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            // A new helper is built for every call; it holds no state of its own beyond these
            // names and reuses the sender handler's response map.
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // The calling thread blocks here until processResponseMessage has stored a response
            // under this id; the helper then removes that entry from the map.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            // true only when the response indicates success; otherwise the helper logs the error
            // code, message and data, and false is returned.
            return status;
        }
        catch ( Exception ex ) {
            // Logs the full stack trace, where most other methods here log only the exception's
            // string form.
            log.error( "Error in " + methodName + " method:\n" + StackTrace.stackToString( ex ) );
            return false;
        }    
    }
    
    @Override
    public boolean close() {
        String handlerName = "primary";
        String methodName = "close";
        
        try {
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // The message handler is still open here, so the reply to this request can arrive
            // before it is closed.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            
            // Close message handler
            
            fMessageHandler.close();
            
            // The message handler is closed even when the remote side answered with an error,
            // because the status is read first and close follows regardless of its value; only an
            // exception skips it.
            return status;
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + StackTrace.stackToString( ex ) );
            return false;
        }
    }
    
    @Override
    public String[] getEngineIdentifiers() {
        String handlerName = "primary";
        String methodName = "getEngineIdentifiers";
        
        try {
            
            // Request - no request parameters
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            // No parameters are sent; the result is expected to be a JSON array of strings.
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            return smh.getResponseStringArray( response , methodName );
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            // An exception, for example a ClassCastException when the result is not a list, also
            // yields null.
            return null;
        }
    }
    
    @Override
    public boolean selectEngine( String engineIdentifier ) {
        String handlerName = "primary";
        String methodName = "selectEngine";
        
        try {
            
            // Request
           
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // The parameter name "engineIdentifier" is the key the remote side receives in the
            // params object.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "engineIdentifier" , engineIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean selectLanguage( String languageCode ) {
        String handlerName = "primary";
        String methodName = "selectLanguage";
        
        try {
            
            // Request
           
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Sent as the single named parameter "languageCode".
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "languageCode" , languageCode );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public String[] getVoiceIdentifiers() {
        String handlerName = "primary";
        String methodName = "getVoiceIdentifiers";
        
        try {
            
            // Request - no parameters
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Same pattern as getEngineIdentifiers: no parameters, and a string array or null
            // comes back.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            return smh.getResponseStringArray( response , methodName );
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return null;
        }
    }
    
    @Override
    public boolean selectVoice( String voiceIdentifier ) {
        String handlerName = "primary";
        String methodName = "selectVoice";
        
        try {
            
            // Request
           
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Sent as the single named parameter "voiceIdentifier".
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "voiceIdentifier" , voiceIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public String[] getVariantIdentifiers() {
        String handlerName = "primary";
        String methodName = "getVariantIdentifiers";
        
        try {
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // No parameters are sent; the reply is read as a string array, or null on an error
            // response.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            return smh.getResponseStringArray( response , methodName );
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return null;
        }
    }
    
    @Override
    public boolean selectVariant( String variantIdentifier ) {
        String handlerName = "primary";
        String methodName = "selectVariant";
        
        try {
            
            // Request
           
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Sent as the single named parameter "variantIdentifier".
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "variantIdentifier" , variantIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
            
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean speak( int messageIdentifier , String message , boolean speakSync ) {
        String handlerName = "primary";
        String methodName = "speak";
                
        try {
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Three named parameters; for example speak(7, "hi", true) sends params holding
            // messageIdentifier 7 (boxed as Integer), message "hi" and speakSync true.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "messageIdentifier" , messageIdentifier , "message" , message , "speakSync" , speakSync );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            // true only when the response indicates success.
            return status;
            
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
        
    }
    
    @Override
    public boolean pause() {
        // pause, resume and cancel are sent to the "secondary" handler, while every other remote
        // call in this class goes to "primary".
        String handlerName = "secondary";
        String methodName = "pause";
        
        try {
            
            // Request - no parameters
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
            
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean resume() {
        String handlerName = "secondary";
        String methodName = "resume";
        
        try {
            
            // Request - no parameters
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // No parameters; the remote handler name and method name alone identify the action.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
            
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean cancel() {
        String handlerName = "secondary";
        String methodName = "cancel";
        
        try {
            
            // Request - no parameters
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Like pause and resume, only the id, handler and method name are sent.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
            
        }
        catch ( Exception ex ) {
            // Logs the full stack trace, as initialize and close do.
            log.error( "Error in " + methodName + " method:\n" + StackTrace.stackToString( ex ) );
            return false;
        }
    }
    
    @Override
    public boolean setVolume( float volume ) {
        String handlerName = "primary";
        String methodName = "setVolume";
        
        try {
           
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // The float is boxed to Float and sent as the named parameter "volume".
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "volume" , volume );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    
    }
    
    @Override
    public boolean setRate( float rate ) {
        String handlerName = "primary";
        String methodName = "setRate";
        
        try {
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Sent as the named parameter "rate", boxed to Float.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "rate" , rate );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
            
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean setPitch( float pitch ) {
        String handlerName = "primary";
        String methodName = "setPitch";
        
        try {
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Sent as the named parameter "pitch", boxed to Float.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "pitch" , pitch );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
            
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public String getProperty( String key ) {
        // A null key returns null at once, without using a request id or contacting the remote
        // side.
        if ( key == null )
            return null;
        
        String handlerName = "primary";
        String methodName = "getProperty";
        
        try {
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "key" , key );
            
            // Return
            
            return smh.getResponseString( response , methodName );
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            // An exception during the call also gives null, the same value as an error response.
            return null;
        }
    }
     
    @Override
    public boolean setProperty( String key, String value ) {
        // A null key or value returns false without sending anything.
        if ( key == null || value == null )
            return false;
        
        String handlerName = "primary";
        String methodName = "setProperty";
        
        try {
            
            // Request
            
            String requestIdentifier = fSenderHandler.getNewRequestIdentifier();
            HRSenderMethodHandlerJSON smh = new HRSenderMethodHandlerJSON( fSenderHandler , handlerName , methodName , log );
            // Two named parameters, "key" and "value", are sent in one request.
            JSONRPC2Response response = smh.dispatchRequestWaitResponse( requestIdentifier , "key" , key , "value" , value );
            
            // Return
            
            boolean status = smh.getResponseBoolean( response , methodName );
            return status;
        }
        catch ( Exception ex ) {
            log.error( "Error in " + methodName + " method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean setEventsListener( SHEventsListenerInterface eventsListener ) {
        try {
            // Logs at error level and returns true without contacting the remote side.
            log.error( "setEventListener method not implemented" );
            return true;
        }
        catch ( Exception ex ) {
            log.error( "Error in setEventsListener method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean setAudioDataHandler( SHAudioDataHandlerInterface audioDataHandler ) {
        try {
            // Logs at error level and returns true; no request is sent.
            log.error( "setAudioDataListener method not implemented" );
            return true;
        }
        catch ( Exception ex ) {
            log.error( "Error in setAudioDataListener method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public boolean setCustomeHandlers( SHCustomeHandlersInterface customeHandlers ) {
        try {
            // Logs at error level and returns true; nothing is sent.
            log.error( "setCustomeHandlers method not implemented" );
            return true;
        }
        catch ( Exception ex ) {
            log.error( "Error in setCustomeHandlers method:\n" + ex );
            return false;
        }
    }
    
    @Override
    public void checkEngine() {
        
    }
    
}
