package audioPlayer.nativePlayer.tag;

import java.io.File;
import java.util.Map;

/**
 * Tag and format information of the native player's current media, from its file or URL,
 * or from the properties of an opened stream; empty values when the source has none.
 */
public class AudioInfo
{
    /**
     * When null, every getter below returns null for text and 0 for numbers instead of throwing.
     */
    private TagInfoInterface fTagInfo;

    /**
     * localFile selects the File lookup; otherwise the path is passed on as a plain string, such
     * as a URL.
     */
    public AudioInfo(String sourcePath, boolean localFile)
    {
        if (localFile)
        {
            fTagInfo = TagInfoManager.getInstance().getTagInfo(new File(sourcePath));
        }
        else
        {
            fTagInfo = TagInfoManager.getInstance().getTagInfo(sourcePath);
        }
    }

    public AudioInfo(Map<?, ?> properties, String formatIdentifier, boolean localFile)
    {
        // The format identifier goes to the manager with the map and names the format whose keys
        // the map holds.
        fTagInfo = TagInfoManager.getInstance().getTagInfo(properties, formatIdentifier);
    }

    public String getArtist()
    {
        return fTagInfo == null ? null : fTagInfo.getArtist();
    }

    public String getAlbum()
    {
        return fTagInfo == null ? null : fTagInfo.getAlbum();
    }

    public String getYear()
    {
        return fTagInfo == null ? null : fTagInfo.getYear();
    }

    public String getTitle()
    {
        return fTagInfo == null ? null : fTagInfo.getTitle();
    }

    public int getChannels()
    {
        return fTagInfo == null ? 0 : fTagInfo.getChannels();
    }

    public int getBitrate()
    {
        return fTagInfo == null ? 0 : fTagInfo.getBitRate();
    }

    public int getSampleRate()
    {
        return fTagInfo == null ? 0 : fTagInfo.getSamplingRate();
    }

    // seconds
    public long getDuration()
    {
        return fTagInfo == null ? 0 : fTagInfo.getPlayTime();
    }
}
