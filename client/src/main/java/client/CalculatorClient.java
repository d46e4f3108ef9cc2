/*
 * Calls Calculator.add with 2 and 3 over an XML-RPC client set for a local endpoint, with
 * extensions and one-minute timeouts. It prints the Integer reply, then asks the server to run
 * Control.shutdown.
 */
package client;

import java.net.URL;
import java.util.ArrayList;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class CalculatorClient {
  public static void test() throws Exception {
    XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
    config.setServerURL(new URL("http://127.0.0.1:51515/xmlrpc"));
    config.setEnabledForExtensions(true);
    config.setConnectionTimeout(60 * 1000);
    config.setReplyTimeout(60 * 1000);

    XmlRpcClient client = new XmlRpcClient();
    client.setConfig(config);

    Object[] params = new Object[] {new Integer(2), new Integer(3)};
    // The cast expects an Integer reply; any other type throws ClassCastException out of test().
    Integer result = (Integer) client.execute("Calculator.add", params);
    System.out.println("2 + 3 = " + result);
    client.execute("Control.shutdown", new ArrayList());
  }
}
