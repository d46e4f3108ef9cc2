package hrpc.transport;

import hrpc.common.HRMessageHandlerInterface;
import hrpc.common.HRTransportInterface;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import log.common.CascadingLoggerInterface;

/**
 * HRServerSingleSocketInet makes use of 2 streams (stdin and stdout). Will accept only 1 client connection to a 1 client response communication.
 */
public class HRServerSingleSocketInet{
	private CascadingLoggerInterface log;
	
	HRMessageHandlerInterface fMessageHandler;
	private int fServerPort = 0;
	/**
	 * Fixed at 1, so the loop below accepts exactly one client and then the thread ends.
	 */
	private int fMaxConnections = 1;
	
	public HRServerSingleSocketInet(int serverPort, HRMessageHandlerInterface messageHandler, CascadingLoggerInterface logger){
		this.log = logger.clone(HRServerSingleSocketInet.class);
		this.fServerPort = serverPort;
		this.fMessageHandler = messageHandler;
		
		//start connection acceptor
		HandleConnections handleConnections = new HandleConnections();
		Thread connectionThread = new Thread(handleConnections);
		connectionThread.setName(HRServerSingleSocketInet.class.getName());
		connectionThread.start();
	}
	
	private class HandleConnections implements Runnable{
		@Override
		public void run() {
			ServerSocket serverSocket = null;
			HRTransportInterface transportSocketServerClient = null;
			int i = 0;
			try{
				serverSocket = new ServerSocket(fServerPort);
				//accept client connections
				while(i++ < fMaxConnections || fMaxConnections == 0){
					Socket clientSocket = serverSocket.accept();
					//just update the listening streams with respect to the handler
					transportSocketServerClient = new HRTransportSocketInetServer(clientSocket, "UTF-8");
					// One message handler is shared by every accepted connection, and each accept
					// replaces its transport. The handler is created by the caller, not by the
					// factory.
					fMessageHandler.setTransport(transportSocketServerClient);
					fMessageHandler.open();
				}
			}catch(IOException ex){
				log.error("IOException on server socket accept: " + ex);
			}
		}
	}
}
