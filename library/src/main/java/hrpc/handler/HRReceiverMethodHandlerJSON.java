package hrpc.handler;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.util.NamedParamsRetriever;

import hrpc.common.HRPCConstants;
import hrpc.common.HRReceiverHandlerJSONInterface;

import java.util.Arrays;
import java.util.Map;

import log.common.CascadingLoggerInterface;

/**
 * Class to manage response messages.
 * 
 *
 */
public class HRReceiverMethodHandlerJSON {

	private CascadingLoggerInterface log;

	/** ReceiverHandler */
	private HRReceiverHandlerJSONInterface fReceiverHandler;

	/**
	 * Creates a new method handler.
	 * 
	 * @param receiverHandler
	 * @param logger
	 */
	public HRReceiverMethodHandlerJSON(HRReceiverHandlerJSONInterface receiverHandler, CascadingLoggerInterface logger) {

		this.fReceiverHandler = receiverHandler;

		log = logger.clone(HRReceiverMethodHandlerJSON.class);
	}

	/**
	 * Returns the NamedParamsRetriever instance from this JSONRPC2Request instance
	 * parameter.
	 */
	public NamedParamsRetriever getNamedParamsRetriever(JSONRPC2Request request) {

		// Only named parameters (a JSON object) are handled; a request with positional parameters
		// fails this cast with a ClassCastException.
		@SuppressWarnings("unchecked")
		Map<String, Object> params = (Map<String, Object>) request.getParams();
		NamedParamsRetriever npr = new NamedParamsRetriever(params);

		return npr;
	}

	/**
	 * Dispatches a response with a result object back to the client.
	 * 
	 * @param result
	 * @param requestIdentifier
	 */
	public void dispatchResponseResult(Object result, String requestIdentifier) {

		// The request identifier is passed as a String, so the response id is always a string.
		JSONRPC2Response response = new JSONRPC2Response(result, requestIdentifier);

		// Send the JSON string to the output
		String jsonResponseString = response.toString();
		// The bare JSON text is passed on; the message handler below adds the protocol prefix.
		fReceiverHandler.dispatchResponseMessage(jsonResponseString);

	}

	/**
	 * Dispatches a response with a error object back to the client.
	 * 
	 * @param code
	 * @param message
	 * @param data
	 * @param requestIdentifier
	 */
	public void dispatchResponseError(int code, String message, String data, String requestIdentifier) {

		JSONRPC2Error error = new JSONRPC2Error(code, message, data);
		dispatchResponseError(error, requestIdentifier);
	}

	/**
	 * Dispatches a response with a error object back to the client.
	 * 
	 * @param error
	 * @param requestIdentifier
	 */
	public void dispatchResponseError(JSONRPC2Error error, String requestIdentifier) {

		// Form the response
		JSONRPC2Response response = new JSONRPC2Response(error, requestIdentifier);

		// Send the JSON string to the output
		String jsonResponseString = response.toString();
		fReceiverHandler.dispatchResponseMessage(jsonResponseString);

	}

	/**
	 * Dispatches acknowledgment response back to the client.
	 * 
	 * @param requestIdentifier
	 */
	public void dispatchResponseVoid(String requestIdentifier) {
		// An acknowledgment is sent as the result true, the same shape as a successful boolean.
		dispatchResponseResult(true, requestIdentifier);
	}

	/**
	 * Dispatches a response with a boolean object as result back to the client.
	 * 
	 * @param status
	 * @param requestIdentifier
	 */
	public void dispatchResponseBoolean(boolean status, String requestIdentifier) {

		// The client never sees false as a result: false becomes error code 1 with data "none".
		if (status)
			dispatchResponseResult(true, requestIdentifier);
		else
			// If its false: create an error
			dispatchResponseError(HRPCConstants.METHOD_RETURNED_FALSE_CODE, HRPCConstants.METHOD_RETURNED_FALSE_MESSAGE, "none",
					requestIdentifier);
	}

	/**
	 * Dispatches a response with a boolean object as result back to the client.
	 * 
	 * @param status
	 * @param data
	 * @param requestIdentifier
	 */
	public void dispatchResponseBoolean(boolean status, String data, String requestIdentifier) {

		// Same as above, but the caller's data goes into the error in place of "none".
		if (status)
			dispatchResponseResult(true, requestIdentifier);
		else
			// If its false: create an error
			dispatchResponseError(HRPCConstants.METHOD_RETURNED_FALSE_CODE, HRPCConstants.METHOD_RETURNED_FALSE_MESSAGE, data,
					requestIdentifier);
	}

	/**
	 * Dispatches response containing an object parameter
	 * 
	 * @param result
	 * @param requestIdentifier
	 */
	public void dispatchResponseObject(Object result, String requestIdentifier) {

		// A null result becomes error code 2 with data "none", never a null result.
		if (result != null)
			dispatchResponseResult(result, requestIdentifier);
		else
			// If its null, create an error
			dispatchResponseError(HRPCConstants.METHOD_RETURNED_NULL_CODE, HRPCConstants.METHOD_RETURNED_NULL_MESSAGE, "none",
					requestIdentifier);
	}
	

	/**
	 * Dispatches response containing a String array parameter, sent as a list.
	 * 
	 * @param result
	 * @param requestIdentifier
	 */
	public void dispatchResponseStringArray(String[] result, String requestIdentifier) {
		
		// Sent as a list so it is written as a JSON array. The array must not be null, since
		// Arrays.asList throws on a null array before the null check below is reached.
		dispatchResponseObject(Arrays.asList(result), requestIdentifier);
	}
	

	/**
	 * Dispatches response containing a String parameter.
	 * A null result is dispatched as an error.
	 * 
	 * @param result
	 * @param requestIdentifier
	 */
	public void dispatchResponseString(String result, String requestIdentifier) {
		
		// A null string is dispatched as error code 2.
		dispatchResponseObject(result, requestIdentifier);
	}	


}
