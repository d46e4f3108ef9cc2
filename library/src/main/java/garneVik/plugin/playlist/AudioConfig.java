/*
 * Lazily created singleton that holds a fixed comma-separated list of audio file extensions and a
 * tag-info policy that can be changed and starts at ON_DEMAND.
 */
package garneVik.plugin.playlist;

public class AudioConfig
{
	public static final int TAG_INFO_POLICY_NONE = 0;
	public static final int TAG_INFO_POLICY_ON_DEMAND = 1;
	public static final int TAG_INFO_POLICY_BASIC_AVAILABLE_ALREADY = 2;
	public static final int TAG_INFO_POLICY_FILE = 3;
	public static final int TAG_INFO_POLICY_ALL = 4;

	private static AudioConfig fAudioConfig = null;

	private static final String Audio_EXTENSIONS = "aifc,aif,wav,au,mp1,mp2,mp3,ogg,spx,cda";

	private int fTagInfoPolicy = TAG_INFO_POLICY_ON_DEMAND;

	private AudioConfig()
	{
	}
	
	/**
	 * Synchronized so that threads calling this at the same time still share one instance.
	 */
	public static synchronized AudioConfig getInstance()
	{
		if (fAudioConfig == null)
			fAudioConfig = new AudioConfig();
		return fAudioConfig;
	}
	
	public String getAudioExtensions()
	{
		return Audio_EXTENSIONS;
	}

	public static boolean startsWithProtocol(String sSource)
	{
		return sSource.toLowerCase().matches("^[a-z]{3,5}:.+");
	}
	
	public int getTagInfoPolicy()
	{
		return fTagInfoPolicy;
	}

	public void setTagInfoPolicy(int tagInfoPolicy)
	{
		// No range check is made, so values outside the five policy constants are stored as given.
		fTagInfoPolicy = tagInfoPolicy;
	}
}
