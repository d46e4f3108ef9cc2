package audioPlayer.detector;

import audioPlayer.javaFXPlayer.SJavaFXPlayerWrapper;
import audioPlayer.nativePlayer.SNativePlayerWrapper;
import audioPlayer.windows.mediaPlayer.SWindowsMediaPlayerWrapper;
import audioPlayer.windows.realPlayer.SRealPlayerWrapper;

import garneVik.bundle.SConfig;
import garneVik.plugin.playlist.Playlist;
import garneVik.plugin.playlist.PlaylistInterface;
import garneVik.plugin.playlist.PlaylistItem;

import core.utilities.OS;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import log.common.BasicLogger;

import main.support.SHTTPConnector;
import main.support.SHTTPConnectorException;

import media.connections.SAudioPlayerDetectorException;
import media.connections.SAudioPlayerDetectorInterface;
import media.connections.SPlayerConstants;

/**
 The SAudioPlayerDetector class is used to determine which audio player is best suited for the audio source (MP3, AAC, WAV, etc.) and to get the format info (MP3, WAV, etc).
 <p>
 The preferred player (relevant for MP3) and the streamingNavigationAllowed property determine the final result.
 */
public class SAudioPlayerDetector implements SAudioPlayerDetectorInterface {

  /**
   Singleton interface.
   */
  private static SAudioPlayerDetectorInterface fAudioPlayerDetector = null;
  /**
   The default preferred player for MP3.
   */
  private SPlayerConstants.Players fDefaultPreferredPlayer = SPlayerConstants.Players.NATIVE;
  /**
   The preferred player for MP3.
   */
  private SPlayerConstants.Players fPreferredPlayer = SPlayerConstants.Players.NATIVE;
  /**
   Flag that determines if MP3 streaming navigation is allowed.
   */
  private boolean fStreamingNavigationAllowed = false;
  /**
   The format info detected.
   */
  private String fDetectedFormatInfo = "";
  /**
   The format info indicated.
   */
  private String fIndicatedFormatInfo = "";
  /**
   If fDebugMode is set to true debug messages will be logged to a file using the BasicLogger.
   */
  private boolean fDebugMode = false;


  /**
   The class constructor.
   */
  private SAudioPlayerDetector() {
    // Debug logging is on only when the "debugMode" property equals "true", ignoring case; a
    // missing or other value leaves it off.
    String debugModeString = SConfig.getProperty("debugMode");

    if (debugModeString != null && debugModeString.toLowerCase().equals("true")) {
      this.fDebugMode = true;
    }

    String preferredPlayerString = SConfig.getProperty("preferredPlayer");

    // Only "wmp", ignoring case, changes the default preferred player to WINDOWS. fPreferredPlayer
    // is not touched here and stays NATIVE until setPreferredPlayer is called.
    if (preferredPlayerString != null && preferredPlayerString.toLowerCase().equals("wmp")) {
      this.fDefaultPreferredPlayer = SPlayerConstants.Players.WINDOWS;
    }
  }

  /**
   Creates a SAudioPlayerDetector instance if one does not exist
   or
   returns the existing one.
   */
  public static synchronized SAudioPlayerDetectorInterface getInstance() {
    // Lazy creation under the class lock, so concurrent first calls share one instance and one
    // configuration read.
    if (SAudioPlayerDetector.fAudioPlayerDetector == null) {
      SAudioPlayerDetector.fAudioPlayerDetector = new SAudioPlayerDetector();
    }

    return SAudioPlayerDetector.fAudioPlayerDetector;
  }//getInstance()

  /**
   @param streamingNavigationAllowed determines if MP3 streaming navigation is allowed.
   */
  public void setStreamingNavigationAllowed(boolean streamingNavigationAllowed) {
    this.fStreamingNavigationAllowed = streamingNavigationAllowed;
  }//setStreamingNavigationAllowed(boolean)

  /**
   @return the default preferred player.
   */
  public SPlayerConstants.Players getDefaultPreferredPlayer() {
    return this.fDefaultPreferredPlayer;
  }//getDefaultPreferredPlayer()

  /**
   Sets the default preferred player.

   @param preferredPlayer the player preferred.
   */
  public void setDefaultPreferredPlayer(SPlayerConstants.Players preferredPlayer) {
    this.fDefaultPreferredPlayer = preferredPlayer;
  }//setDefaultPreferredPlayer(Players)

  /**
   @return the preferred player.
   */
  public SPlayerConstants.Players getPreferredPlayer() {
    return this.fPreferredPlayer;
  }//getPreferredPlayer()

  /**
   Sets the preferred player.

   @param preferredPlayer the player preferred.
   */
  public void setPreferredPlayer(SPlayerConstants.Players preferredPlayer) {
    this.fPreferredPlayer = preferredPlayer;
  }//setPreferredPlayer(Players)

  /**
   @param sourcePath the source path to be used as the source for a player.
   @return the optimal player for the format determined from the source path to be used as the source for a player.
   @throws SAudioPlayerDetectorException if problems related to sourcePath prevent detecting player.
   */
  public SPlayerConstants.Players detectPlayer(String sourcePath) throws SAudioPlayerDetectorException {
    // Cleared first so format info from an earlier call does not survive when this call detects no
    // format.
    this.fDetectedFormatInfo = "";

    SPlayerConstants.Players player = this.detectPlayerFromProtocolExtension(sourcePath);

    this.print("Player detected from protocol: " + player);

    if (player == null) {
      // Only URLs can be asked for a Content-Type. A path that is neither matched by extension nor
      // a URL gives NONE without any network access.
      try {
        new URL(sourcePath);
      } catch (MalformedURLException ex) {
        return SPlayerConstants.Players.NONE;
      }

      String contentType = this.getConnectionContentType(sourcePath);

      // With no Content-Type header the preferred player is returned and the detected format info
      // stays empty.
      if (contentType == null) {
        this.print("Content type not found prefered player used: " + this.fPreferredPlayer);

        player = this.fPreferredPlayer;
        return player;
      }

      player = this.detectPlayerFromContentType(sourcePath, contentType);

      this.print("Player detected from content type: " + player);

      if (player == null) {
        this.print("Player could not be detected from content type, prefered player used: " + this.fPreferredPlayer);

        player = this.fPreferredPlayer;
      }
    }//if player == null; selecting player from Content-Type

    return player;
  }//detectPlayer(String)

  /**
   @param sourcePath The source path to be used as the source for a player.
   @return true if the correct player choice is dependent of the content type of the source path.
   */
  public boolean isCommonSupportRequired(String sourcePath) {
    // Lower-casing makes the extension checks case-insensitive, so ".MP3" matches. A null
    // sourcePath throws here.
    sourcePath = sourcePath.toLowerCase();

    // A prefix of two or three letters or digits followed by '#' overrides the extension. For
    // example "ab#song.mp3" returns false and sets no format info.
    if (sourcePath.matches("^[a-zA-Z0-9]{2,3}#.+")) {//has a special protocol prefix
      return false;
    }

    // Besides the result, this records the format info as a side effect.
    if (sourcePath.endsWith(".mp3")) {
      this.fDetectedFormatInfo = "MP3";
      return true;
    }

    if (sourcePath.endsWith(".wav")) {
      this.fDetectedFormatInfo = "WAV";
      return true;
    }

    return false;
  }//isCommonSupportRequired(String)

  /**
   @param sourcePath The source path to be used as the source for a player.
   @return the player choice based in the protocol sourcePath extension . If the choice can't be determined by the sourcePath extension RETURN NULL.
   */
  public SPlayerConstants.Players detectPlayerFromProtocolExtension(String sourcePath) {
    // The order of checks decides the player, because the first match wins. MP3 and WAV are
    // handled before any wrapper is asked. Real is tried before WMP, then native, then JavaFX.
    if (this.isCommonSupportRequired(sourcePath)) {
      // With streaming navigation on Windows, WINDOWS overrides the preferred player for MP3 and
      // WAV.
      if (this.fStreamingNavigationAllowed && OS.isWindows()) {
        return SPlayerConstants.Players.WINDOWS;
      }

      return this.fPreferredPlayer;
    } else if (OS.isWindows() && SRealPlayerWrapper.isMediaSupported(sourcePath)) {//Real Formats
      this.fDetectedFormatInfo = SRealPlayerWrapper.formatInfo(sourcePath);
      return SPlayerConstants.Players.REAL;
    } else if (OS.isWindows() && SWindowsMediaPlayerWrapper.isMediaSupported(sourcePath)) {//WMP Formats
      this.fDetectedFormatInfo = SWindowsMediaPlayerWrapper.formatInfo(sourcePath);
      return SPlayerConstants.Players.WINDOWS;
    } else if (SNativePlayerWrapper.isMediaSupported(sourcePath)) {//Cross-Platform Formats
      this.fDetectedFormatInfo = SNativePlayerWrapper.formatInfo(sourcePath);
      return SPlayerConstants.Players.NATIVE;
    } else if (SJavaFXPlayerWrapper.isMediaSupported(sourcePath)) {//Cross-Platform Formats
      this.fDetectedFormatInfo = SJavaFXPlayerWrapper.formatInfo(sourcePath);
      return SPlayerConstants.Players.JFX;
    }

    return null;
  }//detectPlayerFromProtocolExtension(String)

  /**
   @param sourcePath The source path to get the content type from.
   @return the content type of the connection defined by sourcePath.
   @throws SAudioPlayerDetectorException if there are problems related to sourcePath.
   */
  public String getConnectionContentType(String sourcePath) throws SAudioPlayerDetectorException {
    SHTTPConnector connector = null;

    try {
      URL sourceURL = new URL(sourcePath);
      connector = new SHTTPConnector(sourceURL);

      // The connector is disconnected in the finally block on every path, including a missing
      // header and exceptions.
      String contentType = connector.getConnection().getHeaderField("Content-Type");

      if (contentType == null) {
        return null;
      }

      return contentType.trim();
    } catch (MalformedURLException ex) {
      throw new SAudioPlayerDetectorException(ex.toString());
    } catch (SHTTPConnectorException ex) {
      throw new SAudioPlayerDetectorException(ex.toString());
    } finally {
      if (connector != null) {
        connector.disconnect();
      }
    }
  }//getConnectionContentType(String)

  /**
   @param sourcePath  The source path to be used as the source for a player.
   @param contentType The content type of sourcePath.
   @return the optimal player for the format determined from the contentType to be used as the source for a player, or null if it can't be determined.
   */
  public SPlayerConstants.Players detectPlayerFromContentType(String sourcePath, String contentType) {
    // Matching uses contains on the lower-cased value, so parameters such as "audio/mpeg;
    // charset=..." or upper-case types still match.
    contentType = contentType.toLowerCase().trim();

    if (contentType.contains("audio/mpeg")) {
      this.print("MP3 detected");
      this.fDetectedFormatInfo = "MP3";

      if (this.fStreamingNavigationAllowed && OS.isWindows()) {
        return SPlayerConstants.Players.WINDOWS;
      }

      return this.fPreferredPlayer;
    } else if (contentType.contains("video/x-ms-asf")) {
      this.print("WMP detected");
      this.fDetectedFormatInfo = "WMA";

      if (OS.isWindows()) {
        return SPlayerConstants.Players.WINDOWS;
      }
    } else if (contentType.contains("audio/vnd.rn-realaudio")) {
      this.print("Real detected");
      this.fDetectedFormatInfo = "Real";

      if (OS.isWindows()) {
        return SPlayerConstants.Players.REAL;
      }
    } else if (contentType.contains("audio/aac") || contentType.contains("audio/x-aac") || contentType.contains("audio/x-m4a")) {
      this.print("AAC detected");
      this.fDetectedFormatInfo = "AAC";

      // AAC goes to WINDOWS only on Windows 7 and higher.
      if (OS.isWindows() && OS.isWindows7AndHigher()) {
        return SPlayerConstants.Players.WINDOWS;
      };

    } else if (contentType.contains("application/vnd.apple.mpegurl")) {//application/vnd.apple.mpegurl prefered for JFX
      this.print("hls detected");
      this.fDetectedFormatInfo = "HLS";

      return SPlayerConstants.Players.JFX;
    } else {
      this.print("Content-Type not identified, details below:");
      this.print("Lower case Content-Type: " + contentType);
      this.print("sourcePath: " + sourcePath);
    }

    return null;
  }//detectPlayerFromContentType(String, String)

  /**
   @param playlistType the type of playlist m3u or pls.
   @param sourcePath   The source path to a playlist.
   @return the source path of the first item in the remote playlist, or null if there is no selected item.
   @throws SAudioPlayerDetectorException if there are problems related to sourcePath.
   */
  public String getFirstMediaFromRemotePlaylist(String playlistType, String sourcePath) throws SAudioPlayerDetectorException {
    PlaylistInterface playlist = new Playlist();

    try {
      URL url = new URL(sourcePath);
      SHTTPConnector connector = new SHTTPConnector(url);
      InputStream inputStream = connector.getInputStream();

      // The playlist type is compared case-sensitively. Only "m3u" and "pls" are accepted.
      if (playlistType.equals("m3u")) {
        playlist.loadM3U(inputStream);
      } else if (playlistType.equals("pls")) {
        playlist.loadPLS(inputStream);
      } else {
        throw new SAudioPlayerDetectorException("Playlist Type not recognized");
      }

      // An empty playlist throws rather than returning null. Null is returned only if no item is
      // selected after index 0 is chosen.
      if (playlist.getSize() == 0) {
        throw new SAudioPlayerDetectorException(playlistType + " Playlist empty");
      }

      // The first item is read through the selection, so index 0 must be selected first.
      playlist.setSelectedIndex(0);
      PlaylistItem playlistItem = playlist.getSelectedItem();

      if (playlistItem == null) {
        return null;
      }

      return playlistItem.getSourcePath();
    } catch (MalformedURLException ex) {
      throw new SAudioPlayerDetectorException(ex.toString());
    } catch (SHTTPConnectorException ex) {
      throw new SAudioPlayerDetectorException(ex.toString());
    }
  }//getFirstMediaFromRemotePlaylist(String, String)


  //Getters and setters

  /**
   @return the formatInfo determined in detectPlayer(String)
   */
  public String getDetectedFormatInfo() {
    return this.fDetectedFormatInfo;
  }//getDetectedFormatInfo()

  /**
   @return the formatInfo indicated
   */
  public String getIndicatedFormatInfo() {
    return this.fIndicatedFormatInfo;
  }//getIndicatedFormatInfo()

  /**
   @param formatInfo set the formatInfo indicated
   */
  public void setIndicatedFormatInfo(String formatInfo) {
    this.fIndicatedFormatInfo = formatInfo;
  }//setIndicatedFormatInfo(String)

  /**
   Prints string using the BasicLogger is debug mode is activated.

   @param string message to print
   */
  private void print(String string) {
    // Messages are dropped unless debug mode was enabled from the configuration.
    if (this.fDebugMode) {
      BasicLogger.notifyPrintln(string);
    }
  }//print(String)
}//class SAudioPlayerDetector
