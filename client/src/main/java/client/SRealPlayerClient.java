/*
 * Acts as the client side of a remote media player. The constructor runs an external batch script,
 * then sets up an XML-RPC client for a local endpoint. Each control method calls the matching
 * RealPlayer.* remote method, prints any exception and returns false.
 */
package client;

import java.net.URL;
import java.util.ArrayList;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class SRealPlayerClient {

  // instance variables
  private XmlRpcClient client;

  public SRealPlayerClient() throws Exception {
    String execute = "c:/oscar/xmlRPCServer.bat";
    // exec starts the script and returns at once without waiting for it, so a remote call made
    // right after can fail if nothing is listening yet.
    Runtime.getRuntime().exec(execute);
    XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
    config.setServerURL(new URL("http://127.0.0.1:8080/xmlrpc"));
    config.setEnabledForExtensions(true);
    config.setConnectionTimeout(60 * 1000);
    config.setReplyTimeout(60 * 1000);
    client = new XmlRpcClient();
    client.setConfig(config);

  }

  public boolean loadPlayer() {
    try {
      Boolean status = (Boolean) client.execute("RealPlayer.loadPlayer",
                                                new ArrayList());
      // A null reply throws NullPointerException here, which the catch turns into false.
      return status.booleanValue();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public boolean loadMedia(String sourcePathURL) {
    try {
      Object[] params = new Object[] {sourcePathURL};
      // The remote result is discarded, so true means only that the call finished without an
      // exception.
      client.execute("RealPlayer.loadMedia", params);
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public boolean unloadMedia() {
    try {
      // An empty list sends the call with no parameters.
      client.execute("RealPlayer.unloadMedia", new ArrayList());
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public boolean unloadPlayer() {
    // No remote call is made, so this always reports success.
    return true;
  }

  public boolean play() {
    try {
      client.execute("RealPlayer.play", new ArrayList());
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public boolean stop() {
    try {
      client.execute("RealPlayer.stop", new ArrayList());
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public boolean pause() {
    try {
      client.execute("RealPlayer.pause", new ArrayList());
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

}
