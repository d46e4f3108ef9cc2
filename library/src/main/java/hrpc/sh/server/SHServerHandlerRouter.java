package hrpc.sh.server;

import hrpc.common.HRReceiverHandlerJSONInterface;
import hrpc.common.HRReceiverRouterHandlerJSONInterface;

import log.common.CascadingLoggerInterface;

import sh.connections.SHEngineConnectorInterface;

public class SHServerHandlerRouter implements HRReceiverRouterHandlerJSONInterface {
	private CascadingLoggerInterface log;
	
	private HRReceiverHandlerJSONInterface fReceiverHandler;
	private SHPrimaryServerHandler fPrimaryHandler;
	private SHSecondaryServerHandler fSecondaryHandler;
	private SHEngineConnectorInterface fEngine;
	
	/**
	 * SHServerHandlerRouter Constructor
	 * Sets the engine and logging value
	 * @param engine The engine connection
	 * @param logger The logger to use
	 */
	public SHServerHandlerRouter(SHEngineConnectorInterface engine, CascadingLoggerInterface logger)
	{
		log = logger.clone(SHServerHandlerRouter.class);
		fEngine = engine;
	}
	
	/**
	 * setReceiverHandler
	 * Receives the Receiver Handler from the
	 * generic Receiver Connection
	 * It creates the Primary and Secondary handlers
	 * @param receiverHandler The Receiver Handler
	 */
	@Override
	public void setReceiverHandler(HRReceiverHandlerJSONInterface receiverHandler) 
	{
		fReceiverHandler = receiverHandler;
		// Each call replaces both handlers with new ones built on the same engine and logger.
		fPrimaryHandler = new SHPrimaryServerHandler(fReceiverHandler, fEngine, log);
		fSecondaryHandler = new SHSecondaryServerHandler(fReceiverHandler, fEngine, log);
	}

	/**
	 * routeHandlers
	 * Sends a request to the Primary or Secondary Handler
	 * @param handlerName the handler name (primary, secondary or quit)
	 * @param jsonRequestString A valid JSON string
	 * @return false on quit, true otherwise
	 */
	@Override
	public boolean routeHandlers(String handlerName, String jsonRequestString) 
	{
		// Names match exactly and are case-sensitive, and a null name throws here. Both handlers
		// are null until setReceiverHandler runs, so routing "primary" or "secondary" before then
		// throws NullPointerException.
		if (handlerName.equals("primary"))
		{
			fPrimaryHandler.handleMethods(jsonRequestString);
		}
		else if (handlerName.equals("secondary"))
		{
			fSecondaryHandler.handleMethods(jsonRequestString);
		}
		else if (handlerName.equals("quit"))
		{
			return false;
		}
		else {
			// An unknown name is only logged and still returns true, so the receiver keeps
			// running; only "quit" stops it.
			log.error("Error in routeHandlers methods:\n Handler "
					+ handlerName + " not found");
		}
		return true;
	}

}
