/*
 * Reuses all of MpegInfo's fields, parsing and getters for Ogg Vorbis sources, swapping in the
 * vorbisspi reader, a VorbisAudioFileFormat check and the "ogg" key prefix.
 */
package audioPlayer.nativePlayer.tag;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.spi.vorbis.sampled.file.VorbisAudioFileFormat;
import javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader;

/**
 * Ogg Vorbis tag and format information, read through the vorbisspi file reader.
 */
public class OggVorbisInfo extends MpegInfo
{
    public void load(File file) throws IOException, UnsupportedAudioFileException
    {
        load(new VorbisAudioFileReader().getAudioFileFormat(file));
    }

    public void load(URL url) throws IOException, UnsupportedAudioFileException
    {
        load(new VorbisAudioFileReader().getAudioFileFormat(url));
    }

    /**
     * This is a separate private method, not an override of MpegInfo's, so the Vorbis type check
     * is the one both loaders here use.
     */
    private void load(AudioFileFormat format) throws UnsupportedAudioFileException
    {
        if (!(format instanceof VorbisAudioFileFormat))
        {
            throw new UnsupportedAudioFileException("Not an Ogg Vorbis audio source");
        }
        load(((VorbisAudioFileFormat) format).properties());
    }

    public void load(Map<?, ?> properties)
    {
        // Looks up "ogg.channels", "ogg.frequency.hz" and "ogg.bitrate.nominal.bps" before the
        // generic keys.
        load(properties, "ogg");
    }
}
