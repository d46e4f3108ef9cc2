package hrpc.sh.server;

import static hrpc.sh.server.SHPrimaryServerHandler.idOf;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import hrpc.common.HRReceiverHandlerJSONInterface;
import hrpc.handler.HRReceiverMethodHandlerJSON;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import log.common.CascadingLoggerInterface;

import sh.connections.SHEngineConnectorInterface;

/**
 * Handles cancel, pause and resume on a queue and thread separate from SHPrimaryServerHandler.
 * These calls are therefore dispatched even while the primary worker is still inside an engine
 * call such as a synchronous speak.
 */
public class SHSecondaryServerHandler implements Runnable {
	private CascadingLoggerInterface log;
	/**
	 * Unbounded, so handleMethods never waits for space. The requests are processed strictly in
	 * order by the single worker.
	 */
	private BlockingQueue<String> fJSONRequestStringList = new LinkedBlockingQueue<String>();
	private HRReceiverMethodHandlerJSON fRMH;
	private SHEngineConnectorInterface fEngine;
	
	/**
	 * SHSecondaryServerHandler Constructor
	 * Creates a Method Handler and starts the thread
	 * that handles the methods
	 * @param receiverHandler The Receiver Handler
	 * @param engine The engine connection
	 * @param logger the logger class
	 */
	public SHSecondaryServerHandler(HRReceiverHandlerJSONInterface receiverHandler, SHEngineConnectorInterface engine,
			CascadingLoggerInterface logger)
	{
		fEngine = engine;
		log = logger.clone(SHSecondaryServerHandler.class);
		fRMH = new HRReceiverMethodHandlerJSON(receiverHandler,log);
		
        Thread methodsThread = new Thread(this);
        methodsThread.setName(SHSecondaryServerHandler.class.getName());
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
			jsonRequestString = fJSONRequestStringList.take();
		} 
		catch (InterruptedException ex) {
			log.error("Error in handleMethodsFromQueue method:\n" +
					ex);
		}

		JSONRPC2Request request = null;
		
		try {
			request = JSONRPC2Request.parse(jsonRequestString);
			String methodName = request.getMethod();
			
			// Only these three names are accepted here. Any other name, including methods that
			// SHPrimaryServerHandler serves, gets a method-not-found error from this handler.
			if (methodName.equals("cancel"))
			{
				handleCancel(request);
			}
			else if (methodName.equals("pause"))
			{
				handlePause(request);
			}
			else if (methodName.equals("resume"))
			{
				handleResume(request);
			}
			else
			{
				log.error("Error in routeMethod method:\n Method " +
						methodName + " not found");
				
		        fRMH.dispatchResponseError(JSONRPC2Error.METHOD_NOT_FOUND, 
		        		idOf(request));
			}
		}
		catch (JSONRPC2ParseException ex) {
			log.error("Error in routeMethod method:\n" +
					ex);
	        // When parsing fails the request id is unknown, so the fixed id "0" is used, the same
	        // as in the primary handler.
	        fRMH.dispatchResponseError(JSONRPC2Error.PARSE_ERROR, "0");
		} 
		catch (JSONRPC2Error ex) {
			log.error("Error in routeMethod method:\n" +
					ex);
	        fRMH.dispatchResponseError(ex, 
	        		idOf(request));
		}	
	}
	
	/**
	 * handleCancel
	 * Handles a cancel method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	private void handleCancel(JSONRPC2Request request)
			throws JSONRPC2Error
	{
        // The response is sent only after the engine call returns, and it carries whatever status
        // the engine reports.
        boolean status = fEngine.cancel();
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	/**
	 * handlePause
	 * Handles a pause method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	private void handlePause(JSONRPC2Request request)
			throws JSONRPC2Error
	{
        boolean status = fEngine.pause();
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}
	
	/**
	 * handleResume
	 * Handles a resume method call
	 * @param request The request to process
	 * @throws JSONRPC2Error
	 */
	private void handleResume(JSONRPC2Request request)
			throws JSONRPC2Error
	{
        boolean status = fEngine.resume();
        fRMH.dispatchResponseBoolean(status, 
        		idOf(request));
	}

	/**
	 * run
	 * Constantly executes handleMethodsFromQueue
	 */
	@Override
	public void run() 
	{		
		// Never exits; each pass waits in take() until a request arrives.
		while (true) {	
			
			handleMethodsFromQueue();
		}		
	}	
	
}
