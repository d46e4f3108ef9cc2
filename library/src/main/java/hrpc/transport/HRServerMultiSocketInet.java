/*
 * Accepts TCP connections on a fixed port in a background thread and gives each accepted socket
 * its own message handler. The constructor only stores settings and starts the acceptor thread, so
 * it returns before any bind or accept happens. For every client, the acceptor wraps the socket in
 * a UTF-8 server transport, gets a handler from the factory, builds a server message handler
 * around it and opens it, then goes back to accept. A bind or accept failure is only logged and
 * ends the acceptor thread.
 */
package hrpc.transport;

import hrpc.common.HRHandlerFactoryInterface;
import hrpc.common.HRHandlerInterface;
import hrpc.common.HRMessageHandlerInterface;
import hrpc.common.HRTransportInterface;
import hrpc.handler.HRMessageHandlerServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import log.common.CascadingLoggerInterface;

/**
 * HRServerMultiSocketInet makes use of 2 streams (stdin and stdout). Will continuously listen for client connections and respond using a new handler for each connection.
 */
public class HRServerMultiSocketInet{
	private CascadingLoggerInterface log;
	
	private HRHandlerFactoryInterface fHandlerFactory;
	private int fServerPort = 0;
	private int fMaxConnections = 0;
	private boolean fDebugMode = false;
	
	/**
	 * A maxConnections of 0 means accept without limit, and a negative value means no client is
	 * ever accepted.
	 */
	public HRServerMultiSocketInet(int serverPort, int maxConnections, HRHandlerFactoryInterface handlerFactory, boolean debugMode, CascadingLoggerInterface logger){
		this.log = logger.clone(HRServerMultiSocketInet.class);
		this.fServerPort = serverPort;
		this.fMaxConnections = maxConnections;
		this.fHandlerFactory = handlerFactory;
		this.fDebugMode = debugMode;
		
		//start connection acceptor
		HandleConnections handleConnections = new HandleConnections();
		Thread connectionThread = new Thread(handleConnections);
		connectionThread.setName(HRServerMultiSocketInet.class.getName());
		connectionThread.start();
	}
	
	private class HandleConnections implements Runnable{
		@Override
		public void run() {
			ServerSocket serverSocket = null;
			HRTransportInterface transportSocketServerClient = null;
			HRHandlerInterface handler = null;
			int i = 0;
			try{
				serverSocket = new ServerSocket(fServerPort);
				//accept client connections
				while(i++ < fMaxConnections || fMaxConnections == 0){
					Socket clientSocket = serverSocket.accept();
					//start a new handler for each client socket
					transportSocketServerClient = new HRTransportSocketInetServer(clientSocket, "UTF-8");
					handler = fHandlerFactory.getNewInstance();
					HRMessageHandlerInterface messageHandler = new HRMessageHandlerServer(handler, false, fDebugMode, log);
					messageHandler.setTransport(transportSocketServerClient);
					messageHandler.open();
				}
			}catch(IOException ex){
				log.error("IOException on server socket accept: " + ex);
			}
		}
	}
}
