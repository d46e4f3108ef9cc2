package media.connections;

/*
 *
 * Music info interface (an object with music related information).
 *
 */

public interface SMusicInfoInterface {
    
    // Gets track artist.
    public String getTrackArtist();

    // Gets track title.
    public String getTrackTitle();

    // Gets track album.
    public String getTrackAlbum();

    // Gets track duration.
    public int getTrackDuration();

}
