/*
 * Drives the JavaFX player by hand with no wrapper, so errors go to BasicLogger. It loads one
 * source and plays it for about ten seconds, seeking to 20 seconds halfway when seek is available.
 * It then stops and prints the duration, the position and the metadata.
 */
package audioPlayer.javaFXPlayer;

import java.nio.file.Paths;

import log.common.BasicLogger;

public class SJavaFXPlayerTest {

  private static String sourcePath = "D:\\audioSamples\\Mamma Mia.mp3";

  public static void main(String[] args) {
    try {
      if (!isInternetSource(sourcePath)) {//Local source
        // Media takes a URI string, so a local path is turned into a file: URI.
        sourcePath = Paths.get(sourcePath).toUri().toString();
      }

      BasicLogger.notifyPrintln(sourcePath);

      SJavaFXPlayer player = new SJavaFXPlayer(null);
      player.resetErrorDetection();

      // load polls up to 60 times at 250 ms, so false here means the player was not ready after 15
      // seconds.
      boolean playerReady = player.load(sourcePath);

      if (player.isErrorDetected()) {
        return;
      }

      if (!playerReady) {
        BasicLogger.notifyPrintln("Player not ready after 15 seconds, operation aborted");

        return;
      }

      player.play();

      BasicLogger.notifyPrintln(Integer.toString(player.getDuration()));

      Thread.sleep(5000);

      BasicLogger.notifyPrintln(Integer.toString(player.getCurrentTime()));

      if (player.isSeekAvailable()) {
        player.seek(20);
      }

      Thread.sleep(5000);

      player.stop();

      BasicLogger.notifyPrintln(player.getArtist());
      BasicLogger.notifyPrintln(player.getAlbum());
      BasicLogger.notifyPrintln(player.getYear());
      BasicLogger.notifyPrintln(player.getTitle());
    } catch (Exception ex) {
      BasicLogger.notifyPrintln(ex.toString());
    }//catch
  }//main(String[])

  public static boolean isInternetSource(String sourcePath) {
    if (sourcePath.toLowerCase().startsWith("http://")) {
      return true;
    }

    return false;
  }//isInternetSource(String)
}//class SJavaFXPlayerTest
