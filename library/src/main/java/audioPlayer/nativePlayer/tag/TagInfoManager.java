/*
 * Reads audio tag metadata by trying parsers in a fixed order. A path string goes to the URL or
 * File overload, depending on whether it starts with a protocol. Each of those tries MpegInfo
 * first, then OggVorbisInfo, and returns null when neither loads. The map overload picks the
 * parser directly from a format name.
 */
package audioPlayer.nativePlayer.tag;

import garneVik.plugin.playlist.AudioConfig;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TagInfoManager
{
private static Log log = LogFactory.getLog(TagInfoManager.class);

//Singleton related...

private static TagInfoManager fTagInfoManager;

private TagInfoManager()
{
super();
}

/**
 * Synchronized so that concurrent first calls create only one shared instance.
 */
public static synchronized TagInfoManager getInstance()
{
if (fTagInfoManager == null)
{	
		fTagInfoManager = new TagInfoManager();
}

return fTagInfoManager;
}

//...Singleton related

public TagInfoInterface getTagInfo(String sourcePath)
{
if (AudioConfig.startsWithProtocol(sourcePath))
{
try
{
			return getTagInfo(new URL(sourcePath));
}
catch (MalformedURLException ex)
{
// A protocol-prefixed path that is not a valid URL yields null rather than falling back to a file
// lookup.
return null;
}
}
	else
	{
return getTagInfo(new File(sourcePath));
	}
}

public TagInfoInterface getTagInfo(File file)
{
if (file == null)
{
return null;
}

TagInfoInterface tagInfo = null;

try
{
	tagInfo = new MpegInfo();

	tagInfo.load(file);
}
catch (IOException ex)
{
// Still attempt to load other file types.

log.debug(ex);

tagInfo = null;
}
catch (UnsupportedAudioFileException ex)
{
tagInfo = null;
}

// A failed MPEG parse leaves tagInfo null, so the Ogg Vorbis attempt runs next; if that also
// fails, null is returned.
if (tagInfo != null)
	{
	return tagInfo;
}

try
{
	tagInfo = new OggVorbisInfo();

	tagInfo.load(file);
}
catch (IOException ex)
{
log.debug(ex);

tagInfo = null;
}
catch (UnsupportedAudioFileException ex)
{
tagInfo = null;
}

return tagInfo;
}

public TagInfoInterface getTagInfo(URL url)
{
if (url == null)
{
		return null;
}

TagInfoInterface tagInfo = null;

try
{
	tagInfo = new MpegInfo();
	
	tagInfo.load(url);
}
catch (IOException ex)
{
// Still attempt to load other file types.
		
log.debug(ex);

tagInfo = null;
}
catch (UnsupportedAudioFileException ex)
{
tagInfo = null;
}

if (tagInfo != null)
	{
	return tagInfo;
}

try
{
tagInfo = new OggVorbisInfo();

tagInfo.load(url);
}
catch (IOException ex)
{
log.debug(ex);

tagInfo = null;
}
catch (UnsupportedAudioFileException ex)
{
tagInfo = null;
}

return tagInfo;
}

public TagInfoInterface getTagInfo(Map<?, ?> props, String formatIdentifier)
{
TagInfoInterface tagInfo = null;

// Any identifier other than "mpeg" in any case, such as "ogg" or "wav", gets OggVorbisInfo; a null
// identifier throws NullPointerException.
if (formatIdentifier.toLowerCase().equals("mpeg"))
{
tagInfo = new MpegInfo();
	
tagInfo.load(props);
}
else
{
tagInfo = new OggVorbisInfo();
	
tagInfo.load(props);
}

return tagInfo;
}

}
