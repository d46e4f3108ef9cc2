package hrpc.common;

/**
* Interface used to get a new handler instance for an accepted connection.
* 
*/
public interface HRHandlerFactoryInterface {

	/**
	* Returns a new handler instance.
	* 
	* @return the new instance
	*/
	public HRHandlerInterface getNewInstance();
}
