/*
 * Decides from a file path's extension, the host OS and bundle properties whether an audio file
 * can be played.
 */
package audioPlayer.support;

import core.support.TCBundleConfig;
import core.utilities.OS;

public class SAudioSupport {
  TCBundleConfig fBundleConfig;

  public SAudioSupport(TCBundleConfig bundleConfig) {
    fBundleConfig = bundleConfig;
  }

  public boolean isAudioFormatSupported(String sourcePath) {
    if (sourcePath == null) {
      return false;
    }
    // Lowercasing lets upper-case extensions match, so "Song.MP3" is tested as "song.mp3".
    sourcePath = sourcePath.toLowerCase();

    // Supported extensions depend on the OS and on the bundle configuration
    if (sourcePath.endsWith(".mp3") ||
        (OS.isWindows() && sourcePath.endsWith(".wma")) ||
        sourcePath.endsWith(".ogg") ||
        (OS.isWindows7AndHigher() && sourcePath.endsWith(".m4a")) ||
        ((fBundleConfig.isProperty("audio.format.aac", "true")) && sourcePath.endsWith(".m4a")) ||
        ((fBundleConfig.isProperty("audio.format.flac", "true")) && sourcePath.endsWith(".flac"))) {
      // ".m4a" is accepted on Windows 7 and higher, or anywhere "audio.format.aac" is "true".
      // ".flac" is accepted only when "audio.format.flac" is "true", and ".wma" only on Windows.
      return true;
    } else {
      return false;
    }
  }
}
