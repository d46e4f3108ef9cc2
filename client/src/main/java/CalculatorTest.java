/*
 * Starts the XML-RPC server in this process, then runs the calculator client test, pausing five
 * seconds before and after.
 */
import client.CalculatorClient;

import server.Server;

public class CalculatorTest {

  public CalculatorTest() {
  }

  public static void main(String[] args) {
    try {
      Server.start();
      Thread.sleep(5000);
      CalculatorClient.test();
      Thread.sleep(5000);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
