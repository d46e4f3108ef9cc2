/*
 * Serves audio books in the library. It turns the selected library tree node into a source path
 * and a spoken type label. It builds context menus for the player, the bookmark list and the
 * library tree. It also speaks media, timing and format details for what is playing. The
 * constructor stores the listener and finder, and later methods read `fTreeNode`, `fCMI` and
 * `fUniqueMode` from the base class. `getContextMenuList` refreshes `fUniqueMode` before
 * `getInformationMenuList` reads it. Each spoken information message is also stored as the last
 * message through `STTSControlHub`.
 */
package mediaGroup;

import core.utilities.DirFileUtilities;

import extra.model.tree.STreeException;

import java.io.File;

import log.common.CascadingLoggerInterface;

import main.hub.STTSControlHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import media.connections.SAudioPlayerInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import mediaGroup.common.SBaseMediaGroup;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SAudioBooksMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface
{
	/**
	 * Logger cloned for this class, so errors from the tree node and menu tasks are attributed to
	 * it.
	 */
	private CascadingLoggerInterface log;


	/**
	 * Clones the given logger and keeps the listener and finder, which the menu actions and info
	 * methods call later; `fTreeNode` is not assigned here, so tree-based calls rely on it being
	 * set elsewhere.
	 */
	public SAudioBooksMediaGroup(STListenerInterface tListener, STFinderInterface tFinder, CascadingLoggerInterface logger)
	{
		log = logger.clone(this.getClass());
		ftListener = tListener;
		ftFinder = tFinder;
	} 


	/**
	 * Maps the node's "type" attribute to the attribute holding its path: "file" reads "filePath",
	 * while "daisy book" and "audio" both read "bookPath". Any other type, or a tree read error
	 * (which is logged), gives null.
	 */
	public String getSourcePath()
	{
		String type = "", sourcePath = null;

		try
			{
			type = (String)fTreeNode.getAttribute("type");
			if(type.equals("file"))
				{
				sourcePath = (String)fTreeNode.getAttribute("filePath");
				return sourcePath;
				}
			if(type.equals("daisy book"))
				{
				sourcePath = (String)fTreeNode.getAttribute("bookPath");
				return sourcePath;
				}
			if(type.equals("audio"))
				{
				sourcePath = (String)fTreeNode.getAttribute("bookPath");
				return sourcePath;
				}
			return null;
			}
		catch(STreeException ex)
			{
			log.error(ex);
			return null;
			}
	}


	/**
	 * Returns a two-element array, with the spoken type label at index 0 and the trimmed node name
	 * at index 1; a tree read error is logged and gives null instead of an array.
	 */
	public String[] getInfoMessage()
	{
		String[] message = new String[2];
		String tag, caption;

		try
			{
			caption = (String)fTreeNode.getAttribute("name");
			// A missing name becomes "none" and is still checked against the playlist endings
			// below, so it never turns into "play list".
			if(caption == null)
				caption = "none";
			else
				caption = caption.trim();
			message[1] = caption;
			tag = (String)fTreeNode.getAttribute("type");
			// A missing type yields "none" at index 0, and the playlist check is skipped entirely.
			if(tag == null)
				message[0] = "none";
			else
				{
				if(tag.equals("book directory"))
					tag = "directory";
				// Lowercasing happens after the name is stored, so the name keeps its case while
				// the extension test ignores case. For example, " Mix.M3U " with type "file" gives
				// {"play list", "Mix.M3U"}.
				caption = caption.toLowerCase();
				if(caption.endsWith(".m3u") || caption.endsWith(".pls"))
					tag = "play list";
				message[0] = tag;
				}
			return message;
			}
		catch(STreeException ex)
			{
			log.error(ex);
			return null;
			}
	}


	/**
	 * Returns "all" whatever the path, so `getBookmarkMenuList` never stops at its "none" check
	 * for this group.
	 */
	public String getBookmarksMode(String sourcePath)
	{
		return "all";
	}


	/**
	 * Gathers the play, navigation, information and bookmark sublists and wraps each non-empty one
	 * in a parent item captioned for it. Returns null when none of them produced anything.
	 */
	public SMenuList getContextMenuList(SControl control, String sourceType)
	{
		SMenuList mnlContext, mnlPlay, mnlTempPlay, mnlNavigation, mnlInformation, mnlBookmark;
		STask task;
		SMenuItem mniPlay, mniNavigation, mniInformation, mniBookmark;

		// Must run before the sublists are built, because `getInformationMenuList` returns nothing
		// while unique mode is on.
		fUniqueMode = SMenu.getContextMenuMode();
		// The player and the bookmark list act through the listener's task; every other control
		// uses the finder's task.
		if(control.equals("cpcPlayer") || control.equals("lstBookmarks"))
			task = (STask)ftListener;
		else
			task = (STask)ftFinder;
		mnlContext = new SMenuList(task);
		mnlPlay = new SMenuList(task);
		// The regular play items go first and the play-plus items are appended after them, so both
		// appear under a single "Play" item.
		mnlTempPlay = getPlayMenuList(control, sourceType, task);
		if(mnlTempPlay != null)
			mnlPlay.addAll(0, mnlTempPlay);
		mnlTempPlay = getPlayPlusMenuList(control, sourceType, task);
		mnlPlay.addAll(mnlPlay.getSize(), mnlTempPlay);
		if(mnlPlay.getSize() > 0)
			{
			mniPlay = new SMenuItem();
			mniPlay.setCaption("Play");
			mnlContext.add(mniPlay);
			mniPlay.setChildMenuList(mnlPlay);
			}
		mnlNavigation = getNavigationMenuList(control, sourceType, task);
		if(mnlNavigation != null)
			{
			mniNavigation = new SMenuItem();
			mniNavigation.setCaption("Navigation");
			mnlContext.add(mniNavigation);
			mniNavigation.setChildMenuList(mnlNavigation);
			}
		mnlInformation = getInformationMenuList(control, sourceType, task);
		if(mnlInformation != null)
			{
			mniInformation = new SMenuItem();
			mniInformation.setCaption("Information");
			mnlContext.add(mniInformation);
			mniInformation.setChildMenuList(mnlInformation);
			}
		mnlBookmark = getBookmarkMenuList(control, sourceType, task);
		if(mnlBookmark != null)
			{
			mniBookmark = new SMenuItem();
			mniBookmark.setCaption("Bookmark");
			mnlContext.add(mniBookmark);
			mniBookmark.setChildMenuList(mnlBookmark);
			}
		if(mnlContext.getSize() > 0)
			return mnlContext;
		return null;
	}


	/**
	 * Offers a single "Delete file" item, only when the source is a file. For the library tree the
	 * node's own type replaces the `sourceType` argument, and the option guide and bookmark list
	 * get no menu.
	 */
	private SMenuList getFileMenuList(final SControl control, String sourceType, final STask task)
	{
		if(control.equals("optGuideOptions") || control.equals("lstBookmarks"))
			return null;
		if(control.equals("trcLibrary"))
			{
			try
				{
				sourceType = (String)fTreeNode.getAttribute("type");
				}
			catch(STreeException ex)
				{
				log.error(ex);
				return null;
				}
			}
		if(sourceType.equals("file"))
			{
			SMenuItem mniDeleteFile = new SMenuItem();
			mniDeleteFile.setCaption("Delete file");
			mniDeleteFile.addEventListener
				(new SEventListenerAdapter(mniDeleteFile)
				{
				public void activate(SKeyEvent event)
					{
					// The deletion runs as a modal task because it waits for a yes/no confirmation
					// before touching the file.
					new STaskModalLauncher(new TaskOperation(control, task));
					}

				class TaskOperation extends STaskOperation
					{
					private final SControl control;
					private final STask task;

					TaskOperation(SControl control, STask task)
						{
						this.control = control;
						this.task = task;
						}

					/**
					 * Resolves the path to delete from the listener's current source (player or
					 * bookmarks) or from the tree node's "filePath". It stops quietly if the
					 * control is unknown, the path is null or the file no longer exists.
					 */
					protected void handleTask()
						{
						String controlSourcePath, playerSourcePath, fileName;
						
						if(control.equals("cpcPlayer") || control.equals("lstBookmarks"))
							controlSourcePath = ftListener.getSourcePath();
						else if(control.equals("trcLibrary"))
							{
							try
								{
								controlSourcePath = (String)fTreeNode.getAttribute("filePath");
								}
							catch(STreeException ex)
								{
								log.error(ex);
								return;
								}
							}
						else
							return;
						if(controlSourcePath == null)
							return;
						File controlSourcePathFile = new File(controlSourcePath);
						if(!controlSourcePathFile.exists())
							return;
						playerSourcePath = ftListener.getSourcePath();
						fileName = TCTextProcessing.file(controlSourcePathFile.getName());
						STasksInfo.setSpeakLeaveMenu(false);
						String message = "Are you sure you want to delete " + fileName + " ?";
						if(!task.getInterface().getTemplates().confirmMessage(task, message, false))
							{
							STasksInfo.setSpeakLeaveMenu(false);
							return;
							}
						// When the file about to be deleted is the one the player has open, the
						// player is closed first.
						if(DirFileUtilities.isPathEqual(controlSourcePath, playerSourcePath))
							ftListener.closeGarneVik();
						// After a successful delete, speech is muted while the tree moves up a
						// level and that path's bookmarks are removed. Only the final "file
						// deleted" announcement is then heard; a failed delete just speaks an
						// error.
						if(controlSourcePathFile.delete())
							{
							TCTTSHub.setSpeak(false);
							ftFinder.upTreeLevel();
							ftListener.deleteAllFileBookmarks(controlSourcePath);
							TCTTSHub.setSpeak(true);
							TCTTSHub.speak(TCTextProcessing.file(fileName) + " file deleted");
							}
						else
							TCTTSHub.speak("Can't delete file " +  TCTextProcessing.file(fileName) + "!");
						}
					}
				});
			SMenuList mnlContext = new SMenuList(task);
			mnlContext.add(mniDeleteFile);
			return mnlContext;
			}
		return null;
	}


	/**
	 * Builds bookmark actions for the player and the bookmark list only. "Add bookmark" is always
	 * present, while deleting one bookmark or all bookmarks is offered only from the bookmark
	 * list.
	 */
	private SMenuList getBookmarkMenuList(SControl control, String sourceType, final STask task)
	{
		if(!control.equals("lstBookmarks") && !control.equals("cpcPlayer"))
			return null;
		SMenuList mnlBookmark;
		SMenuItem mniAddBookmark, mniDeleteBookmark, mniDeleteAllBookmarks;
		String controlSourcePath = "none";

		if(control.equals("cpcPlayer") || control.equals("lstBookmarks"))
			controlSourcePath = ftListener.getSourcePath();
		else if(control.equals("trcLibrary"))
			controlSourcePath = getSourcePath();
		if(getBookmarksMode(controlSourcePath).equals("none"))
			return null;
		mnlBookmark = new SMenuList(task);
		mniAddBookmark = new SMenuItem();
		mniAddBookmark.setCaption("Add bookmark");
		mniAddBookmark.addEventListener
			(new SEventListenerAdapter(mniAddBookmark)
			{
			public void activate(SKeyEvent event)
				{
				ftListener.addBookmark();
				}
			});
		mnlBookmark.add(mniAddBookmark);
		if(control.equals("lstBookmarks"))
			{
			mniDeleteBookmark = new SMenuItem();
			mniDeleteBookmark.setCaption("Delete bookmark");
			mniDeleteBookmark.addEventListener
			(new SEventListenerAdapter(mniDeleteBookmark)
				{
				public void activate(SKeyEvent event)
					{
					ftListener.deleteBookmark();
					}
				});
			mnlBookmark.add(mniDeleteBookmark);
			mniDeleteAllBookmarks = new SMenuItem();
			mniDeleteAllBookmarks.setCaption("Delete all bookmarks");
			mniDeleteAllBookmarks.addEventListener
			(new SEventListenerAdapter(mniDeleteAllBookmarks)
				{
				public void activate(SKeyEvent event)
					{
					// Deleting all bookmarks goes through a modal task so the user must confirm;
					// declining leaves the bookmarks untouched.
					new STaskModalLauncher(new TaskOperation(task));
					}

				class TaskOperation extends STaskOperation
					{
					private final STask task;

					TaskOperation(STask task)
						{
						this.task = task;
						}

					protected void handleTask()
						{
						String message = "Are you sure you want to delete all bookmarks ?";
						if(task.getInterface().getTemplates().confirmMessage(task, message, false))
							ftListener.deleteAllBookmarks();
						}
					}
				});
			mnlBookmark.add(mniDeleteAllBookmarks);
			}
		if(mnlBookmark.getSize() > 0)
			return mnlBookmark;
		return null;
	}


	/**
	 * Returns nothing in unique mode or for controls other than the player. The player always gets
	 * the "Media" item, and gets the second and third items only while `ftListener.getGarneVik()`
	 * returns an object.
	 */
	private SMenuList getInformationMenuList(SControl control, String sourceType, STask task)
	{
		if(fUniqueMode)
			return null;
		SMenuList mnlInformation;
		String key, description;

		mnlInformation = new SMenuList(task);
		if(control.equals("cpcPlayer"))
			{
			key = "Info";
			description = "Media";
			mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
			SGarneVikInterface garneVik = ftListener.getGarneVik();
			if(garneVik == null)
				return mnlInformation;
			// The second item is captioned "Timing" for audio media and "Position" otherwise; its
			// key "E_Info" is the same in both cases.
			if(garneVik.isAudio())
				description = "Timing";
			else
				description = "Position";
			key = "E_Info";
			mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
			key = "EA_Info";
			description = "Format";
			mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
			}
		if(mnlInformation.getSize() > 0)
			return mnlInformation;
		return null;
	}


	/**
	 * Answers fixed values for four keys; any other key, or null, gives null.
	 */
	public String getProperty(String key)
	{
		if(key == null)
			return null;
		if(key.equals("tcLoad"))
			return "player";
		if(key.equals("userMedia"))
			return "Books";
		if(key.equals("streamingNavigationAllowed"))
			return "true";
		if(key.equals("addDirectoriesLocation"))
			return "true";
		return null;
	}


	/**
	 * Speaks a description of the current media. For audio, the player must have started. A Daisy
	 * collection speaks the listener's information alone, while other audio collections append a
	 * 1-based position. For example, selected index 2 of 10 items gives ", item 3 of 10".
	 */
	public void infoFirst()
	{
		String daisyIdentifier;
		String caption;
		SGarneVikInterface garneVik;
		SAudioPlayerInterface audioPlayer;
		SCombinedCollectionInterface combinedCollection;
		SGarneVikControlListenerInterface garneVikListener;

		garneVik = ftListener.getGarneVik();
		if(garneVik == null)
			return;
		if(garneVik.isAudio())
			{
			audioPlayer = garneVik.getAudioPlayer();
			if(audioPlayer == null)
				{
				TCTTSHub.speakAlways("This feature is only available after starting to play the media");
				return;
				}
			combinedCollection = ftListener.getCombinedCollection();
			if(combinedCollection == null)
				return;
			daisyIdentifier = combinedCollection.getProperty("isDaisy");
			if(daisyIdentifier != null && daisyIdentifier.equals("true"))
				{
				garneVikListener = (SGarneVikControlListenerInterface)garneVik.getGarneVikListener();
				if(garneVikListener != null)
					{
					TCTTSHub.speakAlways(garneVikListener.getInformation());
					STTSControlHub.setLastMessage(garneVikListener.getInformation());
					}
				return;
				}
			garneVikListener = (SGarneVikControlListenerInterface)garneVik.getGarneVikListener();
			if(garneVikListener != null)
				{
				caption = garneVikListener.getInformation();
				caption += ", item " + String.valueOf(combinedCollection.getSelectedIndex() + 1)+ " of " + String.valueOf(combinedCollection.getSize());
				TCTTSHub.speakAlways(caption);
				STTSControlHub.setLastMessage(caption);
				return;
				}
			}
		// Reached for non-audio media, and also for audio outside Daisy when no listener was found
		// above.
		garneVikListener = (SGarneVikControlListenerInterface)garneVik.getGarneVikListener();
		if(garneVikListener != null)
			{
			caption = garneVikListener.getInformation();
			if(caption != null)
				{
				// Removes a trailing spoken extension. For example, "intro dot wav" becomes "intro
				// " with its space kept; an extension containing digits such as "mp3" does not
				// match and stays.
				caption = caption.replaceAll("dot [a-zA-Z]+$", "");
				TCTTSHub.speakAlways(caption);
				STTSControlHub.setLastMessage(caption);
				}
			}
	}


	/**
	 * Speaks timing information. Daisy audio reports position against the whole book, other audio
	 * reports the current item only, and non-audio speaks the "timing" info or asks the user to
	 * start playback.
	 */
	public void infoThird()
	{
		int size, i;
		String timingInfo, daisyIdentifier, segmentTiming;
		SGarneVikInterface garneVik;
		SAudioPlayerInterface audioPlayer;	
		SCombinedCollectionInterface combinedCollection;
		SCombinedCollectionItemInterface collectionItem;
		float elapsedItemsTotal, remainingItemsTotal, itemTotal, total, elapsed;
		long elapsedItem;
		int previousIndex;

		garneVik = ftListener.getGarneVik();
		if(garneVik == null)
			return;
		if(garneVik.isAudio())
			{
			audioPlayer = garneVik.getAudioPlayer();
			if(audioPlayer == null)
				{
				TCTTSHub.speakAlways("This feature is only available after starting to play the media");
				return;
				}
			combinedCollection = ftListener.getCombinedCollection();
			if(combinedCollection == null)
				return;
			daisyIdentifier = combinedCollection.getProperty("isDaisy");
			if(daisyIdentifier != null && daisyIdentifier.equals("true"))
				{
				// Sum the item lengths before and after the current one by temporarily moving the selection
				size = ftListener.getCombinedCollectionSize();
				if(size < 1)
					return;
				// The selection is restored at the end of the loops before the current item is
				// read, so the loops' temporary moves do not change which item counts as current.
				previousIndex = combinedCollection.getSelectedIndex();
				elapsedItemsTotal = 0;
				for(i = 0; i < previousIndex; ++i)
					{
					combinedCollection.setSelectedIndex(i);
					collectionItem = combinedCollection.getSelectedItem();
					elapsedItemsTotal += collectionItem.getLengthSecondsFromClipInfo();
					}
				remainingItemsTotal = 0;
				for(i = previousIndex + 1; i < size; ++i)
					{
					combinedCollection.setSelectedIndex(i);
					collectionItem = combinedCollection.getSelectedItem();
					remainingItemsTotal += collectionItem.getLengthSecondsFromClipInfo();
					}
				combinedCollection.setSelectedIndex(previousIndex);
				elapsedItem = audioPlayer.getCurrentMinorSegmentPositionSecondsWrapper();
				collectionItem = combinedCollection.getSelectedItem();
				itemTotal = collectionItem.getLengthSecondsFromClipInfo();
				// Example: item lengths 100, 200 and 300 seconds, current index 1, and 50 seconds
				// into it. That gives before=100, current=200, after=300, so total=600 and
				// elapsed=150; both are truncated to long when passed.
				total = elapsedItemsTotal + itemTotal + remainingItemsTotal;
				elapsed = elapsedItemsTotal + elapsedItem;
				TCTTSHub.speakAlways(audioPlayer.getTimingInfo((long)total, (long)elapsed));
				STTSControlHub.setLastMessage(audioPlayer.getTimingInfo((long)total, (long)elapsed));
				return;			
				}
			segmentTiming = garneVik.getInfo("timing");
			if(segmentTiming != null)
				{
				segmentTiming = "Timing for current item: " + segmentTiming;
				TCTTSHub.speakAlways(segmentTiming);
				STTSControlHub.setLastMessage(segmentTiming);
				}
			return;
			}
		timingInfo = garneVik.getInfo("timing");
		if(timingInfo == null)
			{
			TCTTSHub.speakAlways("This feature is only available after starting to play the media");
			return;
			}
		TCTTSHub.speakAlways(timingInfo);
		STTSControlHub.setLastMessage(timingInfo);
	}


	/**
	 * Speaks the media's "format" info. When it is null, the user is told to start playback first;
	 * when there is no media at all, nothing is spoken.
	 */
	public void infoFourth()
	{
		String formatInfo;
		SGarneVikInterface garneVik;

		garneVik = ftListener.getGarneVik();
		if(garneVik == null)
			return;
		formatInfo = garneVik.getInfo("format");
		if(formatInfo == null)
			{
			TCTTSHub.speakAlways("This feature is only available after starting to play the media");
			return;
			}
		TCTTSHub.speakAlways(formatInfo);
		STTSControlHub.setLastMessage(formatInfo);
	}


	/**
	 * Sends the message to this class's cloned logger at error level.
	 */
	protected void logErrorWrapper(String message)
	{
		log.error(message);
	}
}
