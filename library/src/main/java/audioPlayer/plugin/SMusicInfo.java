/*
 * Holds the artist, title, album and duration of one track, fixed at construction and exposed
 * through SMusicInfoInterface getters.
 */
package audioPlayer.plugin;

import media.connections.SMusicInfoInterface;

public class SMusicInfo implements SMusicInfoInterface {
  private String fTrackArtist;
  private String fTrackTitle;
  private String fTrackAlbum;
  private int    fTrackDuration;

  /**
   * Values are stored as given, with no null or range checks.
   */
  public SMusicInfo(String trackArtist, String trackTitle, String trackAlbum, int trackDuration) {
    fTrackArtist   = trackArtist;
    fTrackTitle    = trackTitle;
    fTrackAlbum    = trackAlbum;
    fTrackDuration = trackDuration;
  }

  @Override
  public String getTrackArtist() {
    return fTrackArtist;
  }

  @Override
  public String getTrackTitle() {
    return fTrackTitle;
  }

  @Override
  public String getTrackAlbum() {
    return fTrackAlbum;
  }

  @Override
  public int getTrackDuration() {
    return fTrackDuration;
  }
}
