package garneVik.plugin.common;

import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import log.common.BasicLogger;

import media.connections.SCombinedCollectionItemInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * An item made of one or more clips in fClipArray. fClipIndex selects the current clip, and every
 * clip getter and setter acts on that clip.
 */
public class SCombinedCollectionItem implements SCombinedCollectionItemInterface {

	private Log log;

	private TCBundleConfig fBundleConfig;

	private String fType;
	private String fName;
	private String fID;
	private String fSection = "";
	private String fPageLabel;
	private Object fObject = null;
	private String fMediaType;

	private boolean fLoaded = false;

	private String fBufferDirectory;

	private List <ClipItem> fClipArray;
	private int fClipIndex = -1;

	private float fLengthSeconds = -1f;

	public SCombinedCollectionItem(TCBundleConfig bundleConfig, String type, String name, String mediaType, String audioSourcePath) {

		log = LogFactory.getLog(SCombinedCollectionItem.class);

		//used in TEXT type to get external files
		fBundleConfig = bundleConfig;

		fType = type;
		fName = name;

		fMediaType = mediaType;

		//for keeping clip details
		fClipArray = new ArrayList <ClipItem> ();
		// The array holds at least one clip from the start and no method removes clips, so clip
		// accessors work right after construction.
		fClipArray.add(new ClipItem());
		fClipIndex = 0;
		fClipArray.get(fClipIndex).setAudioSourcePath(audioSourcePath);
	}


	public String getType() {
		return fType;
	}

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}

	public String getID() {
		return fID;
	}

	public void setID(String ID) {
		fID = ID;
	}

	public boolean getDisabled() {
		return false;
	}

	public String getSection() {
		return fSection;
	}

	public void setSection(String section) {
		fSection = section;
	}

	public String getPageLabel() {
		return fPageLabel;
	}

	public void setPageLabel(String pageLabel) {
		fPageLabel = pageLabel;
	}

	public void setObject(Object object) {
		fObject = object;
	}

	public Object getInfoObject() {
		return null;
	}

	public void setInfoObject(Object infoObject) {}

	public String getMediaType() {
		return fMediaType;
	}

	/**
	 * A .txt source is resolved against the bundle's urlContext and libraryDirectory and its
	 * content returned. Otherwise the object given to setObject is returned as a String. Any
	 * failure returns null.
	 */
	public String getText() {

		if (fClipArray.get(fClipIndex).getAudioSourcePath() == null)
			;
		else if (fClipArray.get(fClipIndex).getAudioSourcePath().toLowerCase().endsWith(".txt")) {
			String fileName = fClipArray.get(fClipIndex).getAudioSourcePath();

			TCTTSHub.setSpeak(true);

			URL url;
			try {
				url = DirFileUtilities.locationToURL(fBundleConfig.getProperty("urlContext"), fBundleConfig.getProperty("libraryDirectory"), fileName);
			}
			catch (MalformedURLException mue) {
				log.error(mue.toString());
				TCTTSHub.speak("URL error");
				return null;
			}

			String string = "";
			try {

				String protocol = url.getProtocol();

				// Non-file URLs may be slow to fetch, so the user is told to wait before the
				// blocking read.
				if (! protocol.toLowerCase().equals("file")) {
					TCTTSHub.speak("Looking for source on the internet please wait");
				}

				string = DirFileUtilities.fileToString(url);

				return string;		
			}
			catch (IOException ioe) {
				log.error(ioe.toString());
				TCTTSHub.speak("Can't load file from the internet, the server may expirience difficulties or you are not connected to the internet");
				return null;
			}
		}

		if (fObject != null) {
			try {
				// A non-String object makes this cast throw ClassCastException, which is caught
				// and turned into null.
				return (String)fObject;
			} catch (Exception e) {
				log.error("Object not of type String!");
				return null;
			}
		}

		log.error("Text object not defined !");

		return null;
	}

	public boolean getLoaded() {
		return fLoaded;
	}

	public void setLoaded(boolean status) {
		fLoaded = status;
	}

	public String getBufferDirectory() {
		return fBufferDirectory;
	}

	public void setBufferDirectory(String bufferDirectory) {
		fBufferDirectory = bufferDirectory;
	}

	//returns effective length in seconds from clip array, calculated once and then cached
	public float getLengthSecondsFromClipInfo() {

		// Besides the total length, this gives each clip its buffer path. When consecutive clips
		// share a source, the previous buffer path is reused, so the buffer is asked once per run
		// of equal sources.
		try {

			SBuffer buffer = SBuffer.getInstance();

			String previousSourcePath = "";
			String previousBufferSourcePath = "";

			//not calculated previously
			if (fLengthSeconds < 0) 
			{			
				//for each clip in array
				for (int n = 0; n < fClipArray.size(); n++) {

					// The first clip has no predecessor, so its running total is its own length.
					if (n == 0) {
						//initialize first clip accumulatedClipsLengthSeconds
						fClipArray.get(n).setAccumulatedClipsLengthSeconds(fClipArray.get(n).getLengthSeconds());
					}

					//get current source path
					String sourcePath = fClipArray.get(n).getAudioSourcePath();

					// A null source is only logged. That clip keeps whatever buffer path it had,
					// and the loop goes on.
					if (sourcePath == null) {
						log.error("Source path null in clip " + n);
					}

					else {
						//if current source path is not the same as the previous source path
						if (!sourcePath.equals(previousSourcePath)) {

							//get new buffer corresponding source path
							String bufferSourcePath = buffer.getBufferSourcePath(fBufferDirectory, sourcePath);

							//save
							fClipArray.get(n).setAudioBufferSourcePath(bufferSourcePath);

							previousSourcePath = sourcePath;
							previousBufferSourcePath = bufferSourcePath;

						}
						//current source path is the same as the previous source path
						else {
							//use previous buffer path again
							fClipArray.get(n).setAudioBufferSourcePath(previousBufferSourcePath);
						}
					}
				}

				//accumulated clip effective length
				fLengthSeconds = fClipArray.get(fClipArray.size() - 1).getAccumulatedClipsLengthSeconds();
			}

			return fLengthSeconds;
		}
		catch (Exception e) {
			// On error this returns 0 and leaves fLengthSeconds negative, so the next call tries
			// again.
			log.error(StackTrace.stackToString(e));
			return 0f;
		}
	}

	public int getClipIndex() {
		return fClipIndex;
	}

	public void setClipIndex(int clipIndex) {
		fClipIndex = clipIndex;
	}

	//returns: relative offset at found clip index
	//sets: fClipIndex to found clip index
	public float findClipFromItemOffset(float itemRequiredOffsetSeconds) {

		//start of item
		if (itemRequiredOffsetSeconds == 0) {
			fClipIndex = 0;
			return 0;
		}

		else {

			//accumulate clip length until find the place in the continues timeline

			for (int n = 0; n < fClipArray.size(); n++) {

				float accumulatedInCurrentClipSeconds = fClipArray.get(n).getAccumulatedClipsLengthSeconds();

				// Picks the first clip whose running total reaches the offset, so an offset
				// exactly at a clip's end stays in that clip. Example: lengths 10 and 5 give
				// totals 10 and 15. Offset 12 selects clip 1 at relative 2, and offset 10 selects
				// clip 0 at 10.
				if (accumulatedInCurrentClipSeconds >= itemRequiredOffsetSeconds) {
					setClipIndex(n);

					//first clip, offset is already relative
					if (n == 0)
						return itemRequiredOffsetSeconds;

					//return relative offset
					return itemRequiredOffsetSeconds - fClipArray.get(n - 1).getAccumulatedClipsLengthSeconds();
				}
			}
		}

		// An offset past the last total returns -1 and leaves fClipIndex unchanged.
		return -1f;
	}

	/**
	 * Start of the current clip on the item timeline, or 0 for the first clip.
	 */
	public float getPreviousAccumulatedClipsLengthSeconds() {

		if (fClipIndex == 0)
			return 0;

		return fClipArray.get(fClipIndex - 1).getAccumulatedClipsLengthSeconds();
	}

	public String getClipAudioSourcePath() {

		if (fClipArray.get(fClipIndex).getAudioSourcePath() == null) {
			log.error("Audio location null!");
			return null;
		}

		// .txt sources are text read by getText, so they are refused as audio.
		if (fClipArray.get(fClipIndex).getAudioSourcePath().toLowerCase().endsWith(".txt")) {
			log.error("Wrong file " + fClipArray.get(fClipIndex).getAudioSourcePath() + " for audio type!");
			return null;
		}

		return fClipArray.get(fClipIndex).getAudioSourcePath();
	}

	public String getClipAudioBufferSourcePath() {

		return fClipArray.get(fClipIndex).getAudioBufferSourcePath();
	}

	public void setClipAudioSourcePath(String sourcePath) {
		fClipArray.get(fClipIndex).setAudioSourcePath(sourcePath);
	}

	public void setClipAudioBufferSourcePath(String sourcePath) {
		fClipArray.get(fClipIndex).setAudioBufferSourcePath(sourcePath);
	}

	public float getClipBeginSeconds() {
		return fClipArray.get(fClipIndex).getBeginSeconds();
	}

	public float getClipEndSeconds() {
		return fClipArray.get(fClipIndex).getEndSeconds();
	}

	/**
	 * Clips must be bounded in order, because the running total reads the previous clip's total.
	 * Example: previous total 10 and bounds 3 to 8 give length 5 and total 15.
	 */
	public void setClipBounderies(float audioBeginSeconds, float audioEndSeconds) {
		fClipArray.get(fClipIndex).setBeginSeconds(audioBeginSeconds);
		fClipArray.get(fClipIndex).setEndSeconds(audioEndSeconds);

		//length of current clip
		fClipArray.get(fClipIndex).setLengthSeconds(audioEndSeconds - audioBeginSeconds);
		float accumulatedClipsLengthSeconds = fClipArray.get(fClipIndex).getLengthSeconds();

		//not first clip
		if (fClipIndex > 0) {
			//length of current clip + length of all previous clips
			accumulatedClipsLengthSeconds += fClipArray.get(fClipIndex - 1).getAccumulatedClipsLengthSeconds();
		}

		//save length of clips until now (including this clip)
		fClipArray.get(fClipIndex).setAccumulatedClipsLengthSeconds(accumulatedClipsLengthSeconds);
	}

	public void setClipID(String clipID) {
		fClipArray.get(fClipIndex).setID(clipID);
	}

	//adds another source at end of existing array
	//fClipIndex is advanced to point on this new clip
	public void addClip(String audioSourcePath, float audioBeginSeconds, float audioEndSeconds, String clipID) {

		//add
		fClipArray.add(new ClipItem());
		// Assumes fClipIndex is on the last clip, so the increment lands on the new one. Otherwise
		// the ID and bounds below go to another clip.
		fClipIndex++;
		fClipArray.get(fClipIndex).setAudioSourcePath(audioSourcePath);
		this.setClipID(clipID);
		// Bounds go last, once the index is on the new clip, so the running total chains from the
		// clip before it.
		this.setClipBounderies(audioBeginSeconds, audioEndSeconds);
	}

	//advance fClipIndex to next clip in item array
	//return false if at last clip
	public boolean nextClip() {

		if (fClipIndex >= fClipArray.size() - 1)
			return false;

		fClipIndex++;

		return true;
	}

	//move fClipIndex back to previous clip in item array
	//return false if at first clip
	public boolean previousClip() {

		if (fClipIndex <= 0)
			return false;

		fClipIndex--;

		return true;
	}

	//return length for current clip only 
	private float getClipLengthSeconds() {
		return fClipArray.get(fClipIndex).getLengthSeconds();
	}

	public boolean checkClipIntegrity() {
		if (!fClipArray.get(fClipIndex).checkIntegrity()) {
			log.error("At clip index " + fClipIndex);
			return false;
		}
		else
			return true;
	}

	public void printClipsDetails() {

		//for each clip in array
		for (int n = 0; n < fClipArray.size(); n++) {

			String audioSourcePath = fClipArray.get(n).getAudioSourcePath();
			float audioBeginSeconds = fClipArray.get(n).getBeginSeconds();
			float audioEndSeconds = fClipArray.get(n).getEndSeconds();
			String id = fClipArray.get(n).getID();

			BasicLogger.errorPrintln(audioSourcePath + " - " + audioBeginSeconds + " - " + audioEndSeconds + " - " + id);
		}

		BasicLogger.errorPrintln("");
	}

	private class ClipItem {

		private String fClipAudioSourcePath;
		private String fClipAudioBufferSourcePath;
		private float fClipBeginSeconds = 0;
		private float fClipEndSeconds = 0;
		private String fClipID;
		private float fClipLengthSeconds = 0;
		private float fAccumulatedClipsLengthSeconds = 0;

		public String getAudioSourcePath() {
			return fClipAudioSourcePath;
		}

		public void setAudioSourcePath(String sourcePath) {
			fClipAudioSourcePath = sourcePath;
		}

		public String getAudioBufferSourcePath() {
			return fClipAudioBufferSourcePath;
		}

		public void setAudioBufferSourcePath(String bufferSourcePath) {
			fClipAudioBufferSourcePath = bufferSourcePath;
		}

		public float getBeginSeconds() {
			return fClipBeginSeconds;
		}

		public void setBeginSeconds(float beginSeconds) {
			fClipBeginSeconds = beginSeconds;
		}

		public float getEndSeconds() {
			// An end of 0 means play to the end of the media. It is replaced by a computed end and
			// stored, so later calls return that value.
			if (fClipEndSeconds == 0) //end of media
				//recalculate
				fClipEndSeconds = fClipBeginSeconds + getClipLengthSeconds();

			return fClipEndSeconds;
		}

		public void setEndSeconds(float endSeconds) {
			fClipEndSeconds = endSeconds;
		}

		public String getID() {
			return fClipID;
		}

		public void setID(String ID) {
			fClipID = ID;
		}

		//return length for current clip only 
		private float getLengthSeconds() {
			return fClipLengthSeconds;
		}

		//length of current clip
		public void setLengthSeconds(float lengthSeconds) {
			fClipLengthSeconds = lengthSeconds;
		}

		//length of current clip + length of all previous clips
		public float getAccumulatedClipsLengthSeconds() {
			return fAccumulatedClipsLengthSeconds;
		}

		//length of current clip + length of all previous clips
		public void setAccumulatedClipsLengthSeconds(float accumulatedClipsLengthSeconds) {
			fAccumulatedClipsLengthSeconds = accumulatedClipsLengthSeconds;
		}

		//returns: true if ok, false if clip definition wrong
		public boolean checkIntegrity() {

			// getEndSeconds may fill in an end of 0 before these comparisons run.
			if (getBeginSeconds() > getEndSeconds()) {
				log.error("Clip marked Start seconds greater than End seconds");
				return false;
			}

			if (getBeginSeconds() == getEndSeconds()) {
				log.error("Clip marked Start seconds equals End seconds");
				return false;
			}

			// Length stays 0 when setClipBounderies never ran for this clip, for example the clip
			// made by the constructor.
			if (getLengthSeconds() == 0) {
				log.error("Clip length seconds 0");
				return false;
			}

			return true;
		}
	}
}
