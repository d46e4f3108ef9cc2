/*
 * Holds the tags prefixed to request, response and JSON lines, and the error codes sent when a
 * called method returns false or null.
 */
package hrpc.common;

/**
* Contains the HRPC construction constants.
* 
*/
public class HRPCConstants {
	public static final String HPR_MESSAGE_SEP = ";";
	/**
	 * Tags may stack, as in Q;J; for a server request.
	 */
	public static final String HPR_REQUEST = "Q;";
	public static final String HPR_RESPONSE = "P;";
	public static final String HPR_JSON = "J;";

	public static final int METHOD_RETURNED_FALSE_CODE = 1;
	public static final String METHOD_RETURNED_FALSE_MESSAGE = "Method returned false";
	public static final int METHOD_RETURNED_NULL_CODE = 2;
	public static final String METHOD_RETURNED_NULL_MESSAGE = "Method returned null";
}
