/*
 * Drives a remote media player through SRealPlayerClient. It loads a file URL, lets it play ten
 * seconds, pauses for five, resumes for five, then unloads the media and the player.
 */
import client.SRealPlayerClient;

public class RealTestClient {

  private static SRealPlayerClient client;

  public static void main(String[] args) {

    try {
      client = new SRealPlayerClient();
      String sourcePathURL = "file:c:/bla/test.mp3";
      client.loadMedia(sourcePathURL);
      Thread.sleep(10000);
      client.pause();
      Thread.sleep(5000);
      client.play();
      Thread.sleep(5000);
      client.unloadMedia();
      client.unloadPlayer();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
