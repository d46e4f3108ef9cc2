/*
 * Queues JSON-RPC 2.0 request strings and processes them one at a time, in arrival order, on a
 * worker thread that the constructor starts. For each request, the worker parses it, picks a
 * handler by method name, calls the matching engine connector operation and sends the result back
 * through the method handler. Parse failures, unknown method names and parameter errors are
 * answered with error responses. The shared idOf helper is static and package-visible, and the
 * secondary handler in the same package imports it.
 */
package hrpc.sh.server;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.util.NamedParamsRetriever;

import hrpc.common.HRReceiverHandlerJSONInterface;
import hrpc.handler.HRReceiverMethodHandlerJSON;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import log.common.CascadingLoggerInterface;

import sh.connections.SHEngineConnectorInterface;

public class SHPrimaryServerHandler implements Runnable {
	private CascadingLoggerInterface log;
	/**
	 * Unbounded queue shared between the callers of handleMethods and the single worker thread;
	 * put does not wait for free space, and only the worker takes from it.
	 */
	private BlockingQueue<String> fJSONRequestStringList = new LinkedBlockingQueue<String>();
	private HRReceiverMethodHandlerJSON fRMH;
	private SHEngineConnectorInterface fEngine;
	
	/**
	 * SHPrimaryServerHandler Constructor
	 * Creates a Method Handler and starts the thread
	 * that handles the methods
	 * @param receiverHandler The Receiver Handler
	 * @param engine The engine connection
	 * @param logger the logger class
	 */
	public SHPrimaryServerHandler(HRReceiverHandlerJSONInterface receiverHandler, SHEngineConnectorInterface engine,
			CascadingLoggerInterface logger)
	{
		fEngine = engine;
		// Logger cloned for this class, and the same instance is handed to the method handler
		// below.
		log = logger.clone(SHPrimaryServerHandler.class);
		fRMH = new HRReceiverMethodHandlerJSON(receiverHandler, log);
		
        // Starting the worker here means the queue is drained from the moment the object exists,
        // so handleMethods can be called right after construction.
        Thread methodsThread = new Thread(this);
        methodsThread.setName(SHPrimaryServerHandler.class.getName());
        methodsThread.start();
	}
	
	/**
	 * handleMethods
	 * Adds a JSON string to the method list
	 * to be executed by this class
	 * @param jsonRequestString A valid JSON string
	 */
	public void handleMethods(String jsonRequestString)
	{
		try {
			// With no capacity bound, put returns immediately, and InterruptedException arises
			// only if the calling thread is interrupted.
			fJSONRequestStringList.put(jsonRequestString);
		}
		catch (InterruptedException ex) {
			log.error("Error in handleMethods method:\n" +
					ex);
		}
	}
	
	/**
	 * handleMethodsFromQueue
	 * Gets the JSON strings in the method list
	 * and extracts the method and calls the final
	 * method
	 */
	private void handleMethodsFromQueue()
	{
		
		String jsonRequestString = null;
		
		try {
			// Blocks until a request is queued; if interrupted, jsonRequestString is still null
			// when it reaches the parse call below.
			jsonRequestString = fJSONRequestStringList.take();
		} 
		catch (InterruptedException ex) {
			log.error("Error in handleMethodsFromQueue method:\n" +
					ex);
		}

		// Declared outside the try so the catch blocks can read its id; it stays null only when
		// parsing itself fails.
		JSONRPC2Request request = null;
		
		try {
			request = JSONRPC2Request.parse(jsonRequestString);
			String methodName = request.getMethod();
			
			// Names are matched exactly and case-sensitively; each handler sends its own response,
			// so no branch sends one here.
			if (methodName.equals("speak"))
			{
				handleSpeak(request);
			}
			else if (methodName.equals("selectLanguage"))
			{
				handleSelectLanguage(request);
			}
			else if (methodName.equals("getEngineIdentifiers"))
			{
				handleGetEngineIdentifiers(request);
			}
			else if (methodName.equals("selectEngine"))
			{
				handleSelectEngine(request);
			}
			else if (methodName.equals("getVoiceIdentifiers"))
			{
				handleGetVoiceIdentifiers(request);
			}
			else if (methodName.equals("selectVoice"))
			{
				handleSelectVoice(request);
			}
			else if (methodName.equals("getVariantIdentifiers"))
			{
				handleGetVariantIdentifiers(request);
			}
			else if (methodName.equals("selectVariant"))
			{
				handleSelectVariant(request);
			}
			else if (methodName.equals("setVolume"))
			{
				handleSetVolume(request);
			}
			else if (methodName.equals("setRate"))
			{
				handleSetRate(request);
			}
			else if (methodName.equals("setPitch"))
			{
				handleSetPitch(request);
			}
			else if (methodName.equals("getProperty"))
			{
				handleGetProperty(request);
			}
			else if (methodName.equals("setProperty"))
			{
				handleSetProperty(request);
			}
			else if (methodName.equals("initialize"))
			{
				handleInitialize(request);
			}
			else if (methodName.equals("close"))
			{
				handleClose(request);
			}
			else
			{
				log.error("Error in routeMethod method:\n Method " +
						methodName + " not found");
				
		        // Echoes the request id so the caller can match the error to its request.
		        fRMH.dispatchResponseError(JSONRPC2Error.METHOD_NOT_FOUND, 
		        		idOf(request));
			}
		}
		catch (JSONRPC2ParseException ex) {
			log.error("Error in routeMethod method:\n" +
					ex);
	        // A request that fails to parse has no usable id, so the fixed id "0" is sent instead.
	        fRMH.dispatchResponseError(JSONRPC2Error.PARSE_ERROR, "0");
		} 
		catch (JSONRPC2Error ex) {
			log.error("Error in routeMethod method:\n" +
					ex);
	        // Reached only after a successful parse, since JSONRPC2ParseException is caught above,
	        // so request is non-null; typical sources are missing or mistyped named parameters in
	        // the handlers.
	        fRMH.dispatchResponseError(ex, 
	        		idOf(request));
		}	
	}
	
	private void handleInitialize(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{
        // The engine's boolean is returned as the result as it is; this layer adds no meaning to
        // true or false.
        boolean status = fEngine.initialize();
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	private void handleClose(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{
        boolean status = fEngine.close();
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	private void handleSelectLanguage(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        // A missing "languageCode" parameter, or one of the wrong type, makes the retriever throw
        // JSONRPC2Error, which the dispatcher turns into an error response.
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        String languageCode = npr.getString("languageCode");
        boolean status = fEngine.selectLanguage(languageCode);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	private void handleGetEngineIdentifiers(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        // The array goes back as the result exactly as the engine returns it; this layer does no
        // filtering or sorting.
        String[] engineIdentifiers = fEngine.getEngineIdentifiers();
        fRMH.dispatchResponseStringArray(engineIdentifiers,
        		idOf(request));
	}
	
	private void handleSelectEngine(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        String engineIdentifier = npr.getString("engineIdentifier");
        boolean status = fEngine.selectEngine(engineIdentifier);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	private void handleGetVoiceIdentifiers(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        String[] voiceIdentifiers = fEngine.getVoiceIdentifiers();
        fRMH.dispatchResponseStringArray(voiceIdentifiers,
        		idOf(request));
	}
	
	private void handleSelectVoice(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        String voiceIdentifier = npr.getString("voiceIdentifier");
        boolean status = fEngine.selectVoice(voiceIdentifier);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	private void handleGetVariantIdentifiers(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        String[] variantIdentifiers = fEngine.getVariantIdentifiers();
        fRMH.dispatchResponseStringArray(variantIdentifiers,
        		idOf(request));
	}
	
	private void handleSelectVariant(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        String variantIdentifier = npr.getString("variantIdentifier");
        boolean status = fEngine.selectVariant(variantIdentifier);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	private void handleSpeak(JSONRPC2Request request) 
			throws JSONRPC2Error 
	{		
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        // All three named parameters must be present, and each must have the expected JSON type,
        // or JSONRPC2Error is thrown before the engine is called.
        int messageIdentifier = npr.getInt("messageIdentifier");
        String message = npr.getString("message");
        boolean speakSync = npr.getBoolean("speakSync");
        // messageIdentifier is passed through unchanged, so the caller's number travels with the
        // message to the engine.
        boolean status = fEngine.speak(messageIdentifier, message, speakSync);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
        
	}
	

	
	/**
	 * handleSetVolume
	 * Handles a setVolume method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	public void handleSetVolume(JSONRPC2Request request)
			throws JSONRPC2Error
	{
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        // A JSON number such as {"volume": 0.5} becomes 0.5f; no range is checked here, so the
        // engine alone decides what values are valid.
        float volume = npr.getFloat("volume");
        boolean status = fEngine.setVolume(volume);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	/**
	 * handleSetRate
	 * Handles a setRate method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	public void handleSetRate(JSONRPC2Request request)
			throws JSONRPC2Error
	{
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        // Same pattern as setVolume, so any numeric value is passed on to the engine unchecked.
        float rate = npr.getFloat("rate");
        boolean status = fEngine.setRate(rate);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	/**
	 * handleSetPitch
	 * Handles a setPitch method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	public void handleSetPitch(JSONRPC2Request request)
			throws JSONRPC2Error
	{
        NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        float pitch = npr.getFloat("pitch");
        boolean status = fEngine.setPitch(pitch);
        
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	/**
	 * handleGetProperty
	 * Handles a getProperty method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	public void handleGetProperty(JSONRPC2Request request)
			throws JSONRPC2Error
	{
		NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        String key = npr.getString("key");
        // The engine's string is sent as the result as it is, with no conversion.
        String value = fEngine.getProperty(key);
        
        fRMH.dispatchResponseString(value, 
        		idOf(request));
	}
	
	/**
	 * handleSetProperty
	 * Handles a setProperty method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	public void handleSetProperty(JSONRPC2Request request)
			throws JSONRPC2Error
	{
		NamedParamsRetriever npr = fRMH.getNamedParamsRetriever(request);
        String key = npr.getString("key");
        String value = npr.getString("value");
        boolean status = fEngine.setProperty(key, value);
            
        // For key "k" and value "v" this gives "key: k, value: v", which is sent together with the
        // status, unlike the other handlers' two-argument responses.
        String data = "key: " + key +", value: " + value;
        
        fRMH.dispatchResponseBoolean(status, 
        		data, idOf(request));
	}
	
	/**
	 * JSON-RPC ids may be strings or numbers, so toString normalises them, e.g. numeric 7 becomes
	 * "7"; a request without an id keeps a null id rather than the string "null".
	 */
	static String idOf(JSONRPC2Request request)
	{
		Object id = request.getID();
		return id == null ? null : id.toString();
	}


	/**
	 * run
	 * Constantly executes handleMethodsFromQueue
	 */
	@Override
	public void run() 
	{		
		// The loop has no exit condition, and each pass handles exactly one queued request,
		// blocking in take while the queue is empty.
		while (true) {	
			
			handleMethodsFromQueue();
		}		
	}	
	
}
