package audioPlayer.nativePlayer.tag;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Tag and format information of an audio source, read from a file, a URL or the
 * properties map a player hands over when it opens a stream.
 */
public interface TagInfoInterface
{
    public void load(File file) throws IOException, UnsupportedAudioFileException;

    public void load(URL url) throws IOException, UnsupportedAudioFileException;

    public void load(Map<?, ?> properties);

    /**
     * The text getters give null when the source has no such tag.
     */
    public String getTitle();

    public String getArtist();

    public String getAlbum();

    public String getYear();

    /**
     * The numeric getters give 0 when the source supplies no value.
     */
    public int getChannels();

    // bits per second
    public int getBitRate();

    // samples per second
    public int getSamplingRate();

    // seconds
    public long getPlayTime();
}
