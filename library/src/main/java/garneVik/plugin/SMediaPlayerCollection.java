package garneVik.plugin;

import audioPlayer.windows.mediaPlayer.SWindowsMediaPlayerComWrapper;

import garneVik.plugin.common.SBaseCollection;
import garneVik.plugin.common.SCombinedCollectionItem;

import core.TCOperationInterface;
import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import main.hub.SCommandFilterHub;
import main.hub.SDelayedOperationHub;
import main.kernal.SCancelListenerInterface;
import main.sit.tasks.ui.SOptionsContent;
import main.support.SInternetCheck;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

/**
 * <p>A combined collection that wraps a media player object in SWindowsMediaPlayerComWrapper.</p>
 */
public class SMediaPlayerCollection 
extends SBaseCollection 
implements SCombinedCollectionInterface
{
	// The log
	private Log log;
	
	// The media player object
	private SWindowsMediaPlayerComWrapper fMediaPlayerComWrapper;

	// The bundle configuration containing the properties for this bundle
	private TCBundleConfig fBundleConfig;

	// Status of playlist or current media.
	private String fStatus;

	// The media type identifier
	private String fMediaTypeIdentifier;

	// The source path of the collection.
	// Either to a local playlist file or else a URL.
	private String fSourcePath = "";

	// The name of the collection.
	private String fCollectionName = "";

	// Operation to open the media, run as a delayed operation so that a hung up
	// open does not block the caller.
	private TCOperationInterface fOpenMediaOperation; 
	
	// The normalized source path.
	private String fNormalizedSourcePath;
	
	// The cancel operation - in case the open media stays hung up, call this to cancel it.
	private SCancelListenerInterface fCancelListener;
	/**
	 * Set only by the cancel listener and polled by load() while it waits for the open; load()
	 * resets it so a cancel from an earlier load cannot abort a new one.
	 */
	private boolean fCancelFlag = false;
	/**
	 * Destroys the shared player instance; scheduled both when the user cancels and when load()
	 * times out.
	 */
	private TCOperationInterface fCancelOperation;
	
	// Opened okay flag
	private boolean fOpenedFlag = false;

	/**
	 * <p>Creates a media player collection.</p> 
	 * 
	 * <p>Can throw an exception if the source path changes to a new source path for a 
	 * a removable media collection such as CD and DVD.</p>
	 * 
	 * @param mediaTypeIdentifier
	 * @param mediaIdentifier
	 * @param sourcePath
	 * @param bundleConfig
	 * @throws SCombinedCollectionException
	 */
	public SMediaPlayerCollection(
			String mediaTypeIdentifier,
			String mediaIdentifier,
			String sourcePath,
			TCBundleConfig bundleConfig
			)
	throws SCombinedCollectionException
	{
		// The configuration
		fBundleConfig = bundleConfig;
		
		// Media type identifier
		fMediaTypeIdentifier = mediaTypeIdentifier;

		// Save parameters
		fSourcePath = sourcePath;
		
		// Local
		log = LogFactory.getLog(SMediaPlayerCollection.class);
		
		// Create operations
		fOpenMediaOperation = new OpenMediaOperation();
		// Both operations must exist before load(), which schedules the open and may schedule the
		// cancel on timeout.
		fCancelOperation = new CancelOperation();
		
		// Do the load from either a locally stored playlist or a URL.
		load(sourcePath);
		
		// If passed in non null identifier, then we need to do extra freeing up.
		// If changed, then throw an exception.
		String identifier = getIdentifier();
		// The identifier is read only after load(), because for http and CD sources the name comes
		// from the player. A null expected identifier skips the check.
		if (mediaIdentifier != null && !mediaIdentifier.equals(identifier))
		{
			// Only CD media releases the player and tells the user; any other mismatch throws with
			// the player still held.
			if (mediaIdentifier.toLowerCase().contains("cd#"))
			{
				freeResources();
				
				// Send the message to the synthesizer
				TCTTSHub.setSpeak(true);
				TCTTSHub.speak("The media in the CD drive is different from the media you listened to last time you used the CD media task.  To listen to this media, find and select it in the usual way from the library.");
			}

			throw new SCombinedCollectionException("Aborted - identifier does not match");
		}
	}

	/**
	 * <p>Requests list of units.</p>
	 * 
	 * @return
	 * A list of units.
	 */
	public String[] getUnits()
	{
		String[] units = {"media"};
		return units;
	}
	
	/**
	 * <p>Request a set of default options for this issue type.</p>
	 * 
	 * @return
	 * Always null.
	 */
	public SOptionsContent getOptionsContent()
	{
		return null;
	}
	
	/**
	 * <p>Does nothing for this collection.</p>
	 */
	public void selectFromCollection()
	{
	}
	
	/**
	 * Circular search starts at the item after the current one and wraps round to the current one
	 * inclusive. Each candidate is selected in the player while it is tested, so a match stays
	 * selected. When nothing matches, the old selection is restored and a beep sounds. The
	 * lowercased name must match the whole regular expression. Non-circular mode always returns
	 * false.
	 */
	public boolean findItem(String regExp, boolean circularMode)
	{
		if (circularMode)
		{
			
			if (getSize()==0)
			{
				Beep.beep();
				return false; 
			}
			
			int currentIndex = getSelectedIndex(); 
			
			// Move from the one after current to the end.
			int index = currentIndex; 
			// From the last item the search starts at 0, so with 3 items and current 2 the first
			// loop tests 0, 1, 2 and the second loop tests them again.
			if (index < getSize()-1)
				index++;
			else
				index = 0;
			while (index<getSize())
			{
				setSelectedIndex(index); 
				
				String caption = getSelectedItem().getName();
				if (caption != null && caption.toLowerCase().matches(regExp))
					return true;
				
				index++;
			}
			
			// So not found, move from 0 to current (inclusive)
			index = 0;
			while (index<=currentIndex)
			{
				setSelectedIndex(index); 
				
				String caption = getSelectedItem().getName();
				if (caption != null && caption.toLowerCase().matches(regExp))
					return true;
				
				index++;
			}

			// Restore the original selection
			setSelectedIndex(currentIndex);
				
			// Not found
			Beep.beep();
			return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * <p>Loads a collection from the source path.</p>
	 * 
	 * @param sourcePath
	 * @throws SCombinedCollectionException
	 */
	public void load(String sourcePath) 
	throws SCombinedCollectionException
	{
		// Create and register the cancel listener.
		fCancelListener = new CancelListener();
		// Wait commands are ignored while loading; both branches turn this off again in a finally
		// block.
		SCommandFilterHub.setIgnoreWaitCommand(true);
		fCancelFlag = false; 
		SCommandFilterHub.setCancelListener(fCancelListener);
		
		// Only this exact type loads synchronously from the CD. Other "cd#" types take the URL
		// branch but are still named from the player below.
		if (fMediaTypeIdentifier != null && fMediaTypeIdentifier.toLowerCase().equals("cd#playlist#audio#"))
		{
			// Send the message to the synthesizer
			TCTTSHub.setSpeak(true);
			if (SInternetCheck.getInstance().isConnectedThisSession())
				TCTTSHub.speak("Loading CD information from the internet");
			else
				TCTTSHub.speak("Loading");
			
			try
			{
				fMediaPlayerComWrapper = SWindowsMediaPlayerComWrapper.getInstance(true,true);
				fMediaPlayerComWrapper.loadFromCD(sourcePath);
				
				// A cancel that arrives during loadFromCD is seen only after that call returns.
				if (fCancelFlag)
				{
					throw new SCombinedCollectionException("Connection cancelled by user");
				}
			}
			catch (Exception ex)
			{
				// The user-cancel exception is rethrown without logging; every failure reaches the
				// caller as an SCombinedCollectionException carrying the original toString().
				if (!(ex instanceof SCombinedCollectionException))
					log.error(
							"Error loading from CD" + 
							"\n" + 
							ex.toString());
				throw new SCombinedCollectionException(ex.toString());
			}
			finally
			{
				SCommandFilterHub.setIgnoreWaitCommand(false);
			}
		}
		else
		{			
			// Load from a playlist file or URL
			try
			{
				// Normalize the path if necessary.
				if (sourcePath.contains(".."))
				{
					// Makes the path absolute, then removes each backslash-separated "\name\.."
					// pair. Example: "C:\lists\old\..\a.wpl" becomes "C:\lists\a.wpl". Forward
					// slashes are left alone.
					sourcePath = new File(sourcePath).getAbsolutePath();
					sourcePath = sourcePath.replaceAll("\\\\[^\\\\]+\\\\\\.\\.", "");
				}
				
				// Save as member variable
				fNormalizedSourcePath = sourcePath;
				
				// Do the open media in a delayed operation so that the MS Windows Media Player 
				// does not hold up processing.
				SDelayedOperationHub.action(50,fOpenMediaOperation,(char)0,(char)0,"internal",true);
				
				// Polls once a second for up to 15 seconds while OpenMediaOperation runs
				// elsewhere. An interrupt is swallowed and the wait goes on.
				for (int n=0; n<15; n++)
				{
					// Wait up to 15 seconds, checking every second if
					// opened the media or a cancel occurred
					try { Thread.sleep(1000); } catch (InterruptedException ex) {}
					// The opened flag is checked before the cancel flag, so an open that completed
					// wins over a cancel seen in the same second.
					if (fOpenedFlag)
						break;
					if (fCancelFlag)
						throw new SCombinedCollectionException("Connection cancelled by user");
				}
				
				// On timeout the open operation may still be running; the scheduled cancel
				// destroys the player it is using.
				if (!fOpenedFlag)
				{
					// Timeout waiting for response
					
					// Send the message to the synthesizer
					TCTTSHub.setSpeak(true);
					TCTTSHub.speak("Time out, media not found");

					// Cancel the operation - signal the op to cancel its load. 
					// Do in a delayed operation so that the cancel does not hold up the
					// process
					SDelayedOperationHub.action(50,fCancelOperation,(char)0,(char)0,"internal",true);
					
					// Throw
					throw new SCombinedCollectionException("Timeout - Connection cancelled");
				}
			}
			finally
			{
				SCommandFilterHub.setIgnoreWaitCommand(false);
			}
		}

		/*
		 * Name based on source path.
		 * 
		 */
		try
		{
			// Local playlist files are named after their file name; http sources and any "cd#"
			// type take the name from the player. The test uses fSourcePath as the constructor set
			// it.
			if (!fSourcePath.startsWith("http://")
					&& !(fMediaTypeIdentifier != null && fMediaTypeIdentifier.toLowerCase().contains("cd#")))
			{
				File file = new File(fSourcePath);
				String name = file.getName();
				name = name.replaceAll("_", " ");
				// Example: "Road_Trip.wpl" becomes "Road Trip". Only a final 3 or 4 character
				// extension is removed.
				name = name.replaceAll("\\.[a-zA-z0-9]{3,4}$", "");
				fCollectionName = name.trim();
			}
			else
			{
				fCollectionName = fMediaPlayerComWrapper.getPlaylistName().trim();
			}
		}
		catch (Exception ex)
		{
			log.error("Error getting name or size from playlist" +
					"\n" +
					ex.toString());
			throw new SCombinedCollectionException(ex.toString());
		}
	}

	/**
	 * <p>Saves a collection to a locally created playlist file.</p>
	 * 
	 * <p>If the source is not a wpl, asx or wax playlist, the source path itself is written
	 * as the only entry of the target file.</p> 
	 * 
	 * @param targetPath
	 * @throws SCombinedCollectionException
	 */
	public void save(String targetPath) 
	throws SCombinedCollectionException
	{
		// If exists, delete target
		File targetFile = new File(targetPath);
		// Saving onto the source itself leaves its content as it is.
		if (targetFile.getAbsoluteFile().equals(new File(fSourcePath).getAbsoluteFile()))
			return;
		// The existing target is deleted before writing; if the delete fails, nothing is written.
		if (targetFile.exists())
		{
			if (!targetFile.delete())
			{
				throw new SCombinedCollectionException("Can not delete old target file: " + targetFile);
			}
		}

		// Write contents of source to target.
		String tempSourcePath = fSourcePath.toLowerCase();
		// These formats are copied as they are. The source is read as a URL when it parses as one,
		// otherwise as a local path.
		if (tempSourcePath.endsWith(".wpl") || tempSourcePath.endsWith(".asx") || tempSourcePath.endsWith(".wax"))
		{
			// Read the source file and write it to the target file.
			boolean remote = true;
			URL sourceURL = null;
			try { sourceURL = new URL(fSourcePath); }
			catch (MalformedURLException ex) { remote = false; }

			try
			{
				String content = null;
				if (remote)
					content = DirFileUtilities.fileToString(sourceURL);
				else
					content = DirFileUtilities.fileToString(fSourcePath);
				
				DirFileUtilities.stringToFile(targetPath,content);
			}
			catch (Exception ex)
			{
				throw new SCombinedCollectionException(ex.toString());
			}
		}
		else
		{
			// Write out a playlist file containing as only entry the URL that is
			// the source path.
			try
			{
				// For any other source, the target holds only the source path string.
				DirFileUtilities.stringToFile(targetPath, fSourcePath);
			}
			catch (IOException ex)
			{
				throw new SCombinedCollectionException(ex.toString());
			}
		}
	}

	/**
	 * <p>This gets the name of a collection.</p> 
	 * 
	 * @return
	 * The name of the collection.
	 */
	public String getName()
	{
		// For http and CD sources the name is read from the player again on every call.
		if (fSourcePath.startsWith("http://") || (fMediaTypeIdentifier != null && fMediaTypeIdentifier.toLowerCase().contains("cd#")))
			fCollectionName = fMediaPlayerComWrapper.getPlaylistName().trim();

		return fCollectionName;
	}

	/**
	 * <p>This gets a unique identifier for the collection.</p> 
	 * 
	 * <p>Note the identifier is based on the type of media such as 'cd', 'dvd' optionaly a drive
	 * letter and optionally a number, along with the name of the collection.  The combination 
	 * is the identifier of the collection.</p> 
	 * 
	 * <p>Some types of items will be just the name of the collection; other media such as CD will 
	 * include the media type along with the name.</p> 
	 * 
	 * <p>Because file paths can change and still point to the same file, then any directory paths 
	 * are removed from the identifier.</p>
	 * 
	 * @return
	 */
	public String getIdentifier()
	{
		// If the media identifier is null, then return the name
		if (fMediaTypeIdentifier == null)
			return getName();
		else
			return fMediaTypeIdentifier + "$#" + getName();
	}
	
	/**
	 * <p>This gets the source path used for the collection.</p> 
	 * 
	 * @return
	 * The source path.
	 */
	public String getSourcePath()
	{
		return fSourcePath;
	}
	
	/**
	 * <p>This returns the number of items in a media collection.</p> 
	 * 
	 * @return
	 * The number of items in the media collection.
	 */
	public int getSize()
	{
		try
		{
			// Any failure, including a missing player, reports 0 items instead of throwing.
			return fMediaPlayerComWrapper.getPlaylistSize();
		}
		catch (Exception ex)
		{
			log.error("Error returning size");
			return 0;
		}
	}

	/**
	 * <p>This returns a combined collection item that describes the current media.</p> 
	 * 
	 * @return
	 * A combined collection item that describes the current media.
	 */
	@Override
	public SCombinedCollectionItemInterface getSelectedItem() 
	{
		try
		{
			String sourceURL = fMediaPlayerComWrapper.getSourceURL();
			
			// Items are tagged with "wmp#" in front of the player's source URL.
			String identifiedSourceURL = "wmp#" + sourceURL;
			String name = null;
			if (sourceURL.toLowerCase().matches("^[a-z]{3,5}://.+$") 
				&& !sourceURL.toLowerCase().startsWith("wmpcd://"))
				name = "Stream";
			else
				name = fMediaPlayerComWrapper.getCurrentMediaName();
				
			String mediaTypeCode = "Audio";
			
			
			SCombinedCollectionItemInterface combinedCollectionItem = 
				new SCombinedCollectionItem(fBundleConfig,"",name,mediaTypeCode,identifiedSourceURL);
			
			combinedCollectionItem.setLoaded(true);
			
			return combinedCollectionItem;
		}
		catch (Exception ex)
		{
			log.error("Error in get selected item" + 
					"\n" +
					ex.toString());
			log.error(StackTrace.stackToString(ex));
			return null;
		}
	}
	
	/**
	 * <p>Gets the 0 based selected index.</p> 
	 * 
	 * <p>The function gets the selected media from the player wrapper object.</p>
	 * 
	 * @return
	 * The index.
	 */
	public int getSelectedIndex()
	{
		try
		{
			return fMediaPlayerComWrapper.getSelectedIndex();
		}
		catch (Exception ex)
		{
			log.error("Error in setSelectedIndex" + 
					"\n" +
					ex.toString());
			// On failure the index reads as 0.
			return 0;
		}
	}
	
	/**
	 * <p>Sets the 0 based selected index.</p>
	 *  
	 * <p>If specifies a lower or higher index (i.e. one that does not exist) then fix to 
	 * the first or last media.</p> 
	 * 
	 * @param index
	 * The index.
	 */
	public void setSelectedIndex(int index)
	{
		// With 0 or 1 items nothing is selected and the status is not recomputed.
		if (getSize()<=1)
			return;

		try
		{
			// Out-of-range indexes are clamped: with 5 items, 7 becomes 4 and -2 becomes 0.
			if (index < 0)
				index = 0;
			else if (index > getSize()-1)
				index = getSize() - 1;
		
			fMediaPlayerComWrapper.setSelectedIndex(index);
		}		
		catch (Exception ex)
		{
			log.error("Error in setSelectedIndex" + 
					"\n" +
					ex.toString());
			return;
		}
		
		determineStatus();
	}

	/**
	 * <p>Moves to the next media unit.</p>
	 * 
	 * @param unitName
	 * The name of the unit.
	 * @param playingRequiredFlag
	 * true If playing, which means continue to play.
	 */
	public void next(
			String unitName,
			boolean playingRequiredFlag
			)
	{
		// The unit name and the playing flag play no part here. At the last item a beep sounds,
		// but the status is still recomputed.
		if (getSelectedIndex() < getSize()-1) 
		{
			try
			{
				fMediaPlayerComWrapper.setSelectedIndex(getSelectedIndex()+1);
			}
			catch (Exception ex)
			{
				log.error("Error in Next" + 
						"\n" +
						ex.toString());
				return;
			}
		}
		else
			Beep.beep();
		
		determineStatus();
	}
	
	/**
	 * <p>Moves to the previous media unit.</p>
	 *
	 * @param unitName
	 * The name of the unit.
	 * @param playingRequiredFlag
	 * true If playing, which means continue to play.
	 */
	public void previous(
			String unitName,
			boolean playingRequiredFlag
			)
	{
		if (getSelectedIndex() > 0) 
		{
			try
			{
				fMediaPlayerComWrapper.setSelectedIndex(getSelectedIndex()-1);
			}
			catch (Exception ex)
			{
				log.error("Error in Previous" + 
						"\n" +
						ex.toString());
				return;
			}
		}
		else
			Beep.beep();
		
		determineStatus();
	}

	/**
	 * <p>Return the status.</p>
	 * 
	 * @return
	 * A string containing the status.
	 */
	public String getStatus()
	{
		return fStatus;
	}
	/**
	 * <p>Determine the status of the collection</p>
	 */
	private void determineStatus()
	{
		fStatus = "";
		// A single item takes precedence over first and last; items in the middle get an empty
		// status.
		if (getSize()==1)
			fStatus = "Only one media in this list";
		else if (getSelectedIndex()==0)
			fStatus = "First media";
		else if (getSelectedIndex()==getSize()-1)
			fStatus = "Last media";
	}
	
	/**
	 * <p>Determines whether the media uses auto start when the unit changes.</p>
	 * 
	 * @return
	 * Always false.
	 */
	public boolean isAutoStartOnMajorUnitChange()
	{
		return false;
	}

	/**
	 * <p>Gets the specified property.</p>
	 * 
	 * @param key
	 * @return
	 * The value of the property or null if no such property.
	 */
	public String getProperty(String key)
	{
		if (key == null)
			return null;
		
		if (key.equals("isAudio"))
		{
			// Reported as audio only for the exact CD audio type.
			if (fMediaTypeIdentifier != null && fMediaTypeIdentifier.toLowerCase().equals("cd#playlist#audio#"))
				return "true";
			else 
				return null;
		}
		else if (key.equals("saveSupported"))
		{
			return "true";
		}
		else if (key.equals("fileTypesDescription"))
		{
			String tempSourcePath = fSourcePath.toLowerCase();
			// The file type follows the source extension; any other source is saved as m3u.
			if (tempSourcePath.endsWith(".wpl"))
			{
				return "Play list File (*.wpl)";
			}
			else if (tempSourcePath.endsWith(".asx"))
			{
				return "Play list File (*.asx)";
			}
			else if (tempSourcePath.endsWith(".wax"))
			{
				return "Play list File (*.wax)";
			}
			else
			{
				return "Play list File (*.m3u)";
			}
		}
		else if (key.equals("fileTypesExtension"))
		{
			String tempSourcePath = fSourcePath.toLowerCase();
			if (tempSourcePath.endsWith(".wpl"))
			{
				return "wpl";
			}
			else if (tempSourcePath.endsWith(".asx"))
			{
				return "asx";
			}
			else if (tempSourcePath.endsWith(".wax"))
			{
				return "wax";
			}
			else
			{
				return "m3u";
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * <p>Sets the specified property. Not supported by this collection.</p>
	 * 
	 * @param key
	 * @param value
	 * @return
	 * Always false.
	 */
	public boolean setProperty(String key, String value)
	{
		return false;
	}
	
	/**
	 * Release resources.
	 */
	public void freeResources()
	{
		fMediaPlayerComWrapper = null;
		// destroyInstance is static and acts on the shared player instance, not only on this
		// collection's reference.
		SWindowsMediaPlayerComWrapper.destroyInstance();
	}
	
	/**
	 * The cancel listener object - flags the cancel and schedules the cancel operation.
	 */
	private class CancelListener
	implements SCancelListenerInterface
	{
		/**
		 * Only sets the flag and schedules the release, so the cancel returns at once even while
		 * the player is busy.
		 */
		public void cancel()
		{
			fCancelFlag = true;
			
			// Do the cancel in a delayed operation so that the MS Windows Media Player 
			// does not hold up processing of the cancel.
			SDelayedOperationHub.action(50,fCancelOperation,(char)0,(char)0,"internal",true);
		}
	}

	/**
	 * The cancel operation - releases the media player. Delayed operation so that WMP does not hold
	 * up the cancel.
	 */
	private class CancelOperation
	implements TCOperationInterface
	{
		public boolean action()
		{
			// Send the message to the synthesizer
			TCTTSHub.setSpeak(false);
			TCTTSHub.disableSetSpeakAndCancel(true, true);
			TCTTSHub.speak("Cancelling connection");
			TCTTSHub.disableSetSpeakAndCancel(false);
			
			try
			{
				fMediaPlayerComWrapper = null;
				SWindowsMediaPlayerComWrapper.destroyInstance();
			}
			catch (Exception ex)
			{
				log.error(ex.toString());
			}

			// Always reports success; a failure to destroy the player is only logged.
			return true;
		}
	}

	/**
	 * Runs as a delayed operation. fOpenedFlag becomes true only after loadFromURL returns; any
	 * failure leaves it false, so load() ends on its timeout or on a cancel.
	 */
	private class OpenMediaOperation
	implements TCOperationInterface
	{
		public boolean action()
		{
			// Reset flag that we opened.
			fOpenedFlag = false;
			
			try
			{
				fMediaPlayerComWrapper = SWindowsMediaPlayerComWrapper.getInstance(true,true);
			}
			catch (Exception ex)
			{
				log.error(
						"Error instanciatingSMediaPlayerComWrapper" + 
						"\n" +
						ex.toString());
				return true;
			}
			
			try
			{
				fMediaPlayerComWrapper.loadFromURL(fNormalizedSourcePath);
				
				// Set that we opened okay.
				fOpenedFlag = true;
			}
			catch (Exception ex)
			{
				log.error(ex.toString());
			}
			
			return true;
		}
	};
}
