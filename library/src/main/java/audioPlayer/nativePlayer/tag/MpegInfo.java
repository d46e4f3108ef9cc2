/*
 * Fills eight tag and format fields from a javax.sound.sampled properties map and serves them
 * through the getters. A file or URL is read by the mp3spi reader. The result must be an
 * MpegAudioFileFormat, and its properties() map then goes through load(Map) into load(Map,
 * prefix). load(Map) is resolved on the runtime object, so a subclass changes only the reader, the
 * format check and the key prefix. A field keeps its earlier value whenever a later load does not
 * overwrite it.
 */
package audioPlayer.nativePlayer.tag;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.spi.mpeg.sampled.file.MpegAudioFileFormat;
import javazoom.spi.mpeg.sampled.file.MpegAudioFileReader;

/**
 * MPEG (MP3) tag and format information, read through the mp3spi file reader.
 */
public class MpegInfo implements TagInfoInterface
{
    /**
     * Tag texts come from the map values' toString(); each is null when its key is absent.
     */
    protected String fTitle;
    protected String fArtist;
    protected String fAlbum;
    protected String fYear;
    /**
     * Format numbers are 0 when neither the prefixed key nor the generic key holds a Number.
     */
    protected int fChannels;
    protected int fBitRate;
    protected int fSamplingRate;
    protected long fPlayTime;

    public void load(File file) throws IOException, UnsupportedAudioFileException
    {
        load(new MpegAudioFileReader().getAudioFileFormat(file));
    }

    public void load(URL url) throws IOException, UnsupportedAudioFileException
    {
        load(new MpegAudioFileReader().getAudioFileFormat(url));
    }

    private void load(AudioFileFormat format) throws UnsupportedAudioFileException
    {
        // Rejects any format that is not the MPEG subtype with the same exception type the readers
        // declare, so callers handle one exception for every unsupported source.
        if (!(format instanceof MpegAudioFileFormat))
        {
            throw new UnsupportedAudioFileException("Not an MPEG audio source");
        }
        load(((MpegAudioFileFormat) format).properties());
    }

    public void load(Map<?, ?> properties)
    {
        load(properties, "mp3");
    }

    // reads the common keys and the format's own "<prefix>." keys of an SPI properties map
    protected void load(Map<?, ?> properties, String prefix)
    {
        // A null map leaves every field as it was.
        if (properties == null)
        {
            return;
        }
        fTitle = getString(properties, "title");
        fArtist = getString(properties, "author");
        fAlbum = getString(properties, "album");
        fYear = getString(properties, "date");
        // Tries the prefixed key first, then the generic key, then 0: with "mp3.channels"=2 the
        // result is 2, and with only "audio.channels"=1 it is 1.
        fChannels = getInt(properties, prefix + ".channels", getInt(properties, "audio.channels", 0));
        fSamplingRate = getInt(properties, prefix + ".frequency.hz", getInt(properties, "audio.samplerate.hz", 0));
        fBitRate = getInt(properties, prefix + ".bitrate.nominal.bps", getInt(properties, "bitrate", 0));
        Object duration = properties.get("duration");
        if (duration instanceof Number)
        {
            // The value is treated as microseconds and cut to whole seconds by integer division,
            // so 215999999 gives 215. Without a numeric duration the previous play time stays.
            fPlayTime = ((Number) duration).longValue() / 1000000L;
        }
    }

    private static String getString(Map<?, ?> properties, String key)
    {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }

    private static int getInt(Map<?, ?> properties, String key, int defaultValue)
    {
        Object value = properties.get(key);
        // Only Number values count; a String such as "44100" yields the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public String getTitle()
    {
        return fTitle;
    }

    public String getArtist()
    {
        return fArtist;
    }

    public String getAlbum()
    {
        return fAlbum;
    }

    public String getYear()
    {
        return fYear;
    }

    public int getChannels()
    {
        return fChannels;
    }

    public int getBitRate()
    {
        return fBitRate;
    }

    public int getSamplingRate()
    {
        return fSamplingRate;
    }

    public long getPlayTime()
    {
        return fPlayTime;
    }
}
