/*
 * Hosts an Apache XML-RPC web server that exposes SRealPlayer under the RealPlayer prefix. main
 * reads the port from the first argument before calling start. start builds the server with a
 * custom type factory and with extensions enabled. shutdown stops the server and clears the shared
 * static reference.
 */
package server;

import handlers.SRealPlayer;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.SerializableSerializer;
import org.apache.xmlrpc.serializer.XmlRpcWriter;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

public class Server {
  /**
   * Stays -1 unless main assigns it before start runs.
   */
  private static int fPort = -1;
  private static WebServer fWebServer = null;

  public static void main(String[] args) throws Exception {
    fPort = Integer.parseInt(args[0]);

    start();

    System.out.println("XML-RPC server started on port " + args[0]);
  }

  public static void start() throws Exception {

    fWebServer = new WebServer(fPort);

    XmlRpcServer xmlRpcServer = fWebServer.getXmlRpcServer();

    PropertyHandlerMapping phm = new PropertyHandlerMapping();
    phm.addHandler("RealPlayer", SRealPlayer.class);

    xmlRpcServer.setHandlerMapping(phm);
    xmlRpcServer.setTypeFactory(new TypeFactoryImpl(xmlRpcServer) {
      public TypeParser getParser(XmlRpcStreamConfig pConfig,
          NamespaceContextImpl pContext, String pURI, String pLocalName) {
        // Returning null leaves the serializable extension tag with no parser, so requests that
        // carry serialized Java objects are not decoded. Every other type falls through to the
        // default parser.
        if (XmlRpcWriter.EXTENSIONS_URI.equals(pURI)
            && SerializableSerializer.SERIALIZABLE_TAG.equals(pLocalName)) {
          return null;
        }
        return super.getParser(pConfig, pContext, pURI, pLocalName);
      }
    });

    XmlRpcServerConfigImpl serverConfig = (XmlRpcServerConfigImpl) xmlRpcServer
        .getConfig();
    serverConfig.setEnabledForExtensions(true);
    // With the length not optional, responses carry a Content-Length header.
    serverConfig.setContentLengthOptional(false);

    fWebServer.start();
  }

  public static void shutdown() throws Exception {
    // The null check lets shutdown be called before start, or twice, without error.
    if (fWebServer != null)
      fWebServer.shutdown();
    fWebServer = null;
  }

}
