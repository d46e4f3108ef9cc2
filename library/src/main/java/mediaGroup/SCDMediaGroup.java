/*
 * A CD media group that reads a tree node's type, name and path attributes, builds context menus
 * for the player, the bookmark list and finder controls, and speaks media, timing and format
 * details through the speech hub. getContextMenuList builds the Play, Navigation, Information and
 * Bookmark submenus from helper methods and drops any that come back empty. It also stores the
 * context-menu mode in fUniqueMode, which getInformationMenuList reads, so it must run before that
 * helper. Both optimize actions visit each collection item and up to 50 clips per item, copy clip
 * audio into a buffer directory through SBuffer, then restore the selected item and clip.
 */
package mediaGroup;

import core.common.TCConfig;

import extra.model.tree.STreeException;

import log.common.CascadingLoggerInterface;

import main.hub.STTSControlHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import media.connections.SAudioPlayerInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import mediaGroup.cd.SBuffer;
import mediaGroup.common.SBaseMediaGroup;

import selbeMex.hub.TCTTSHub;

public class SCDMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface {
	
	private CascadingLoggerInterface log;

	/**
	 * Stores the listener and finder in inherited fields that the menu builders and info methods
	 * use later; the logger is cloned for this class.
	 */
	public SCDMediaGroup(STListenerInterface tListener, STFinderInterface tFinder, CascadingLoggerInterface logger) {
		log = logger.clone(getClass());
		ftListener = tListener;
		ftFinder = tFinder;
	}

	protected void logErrorWrapper(String message) {
		log.error(message);
	}
	
	/**
	 * The type attribute picks the path: "daisy book" reads bookPath, "files, or book" or an empty
	 * type reads cdPath, and any other type, including a missing one, gives null. A tree read
	 * failure is logged and also gives null.
	 */
	public String getSourcePath() {
		String type = null;
		try {
			type = (String) fTreeNode.getAttribute("type");

			String sourcePath = null;
			if ("daisy book".equals(type)) {
				sourcePath = (String) fTreeNode.getAttribute("bookPath");
			} else if ("files, or book".equals(type) || "".equals(type)) {
				sourcePath = (String) fTreeNode.getAttribute("cdPath");
			} else {
				return null;
			}

			return sourcePath;
			
		} catch (STreeException ex) {
			log.error(ex);
			return null;
		}
	}
	
	/**
	 * Slot 0 holds the type tag and slot 1 the caption. For example, name " cd " is trimmed to
	 * "cd" and becomes "CD, all formats", and type "cd directory" becomes "directory". If a tree
	 * read throws, the slots not yet filled stay null.
	 */
	public String[] getInfoMessage() {
		String[] message = new String[2];
		try {
			String caption = (String) fTreeNode.getAttribute("name");
			if (caption == null) {
				caption = "none";
			} else {
				caption = caption.trim();
			}

			if (caption.toLowerCase().equals("cd")) {
				caption = "CD, all formats";
			}

			message[1] = caption;

			String tag = (String) fTreeNode.getAttribute("type");
			message[0] = tag;
			if (tag == null) {
				message[0] = "none";
			} else if (tag.equals("cd directory")) {
				message[0] = "directory";
			}

		} catch (STreeException ex) {
			log.error(ex);
		}
		return message;
	}

	/**
	 * Every source path gets the same mode.
	 */
	public String getBookmarksMode(String sourcePath) {
		return "all";
	}
	
	public SMenuList getContextMenuList(SControl control, String sourceType) {
		fUniqueMode = SMenu.getContextMenuMode();
		STask task;
		// Player and bookmark-list controls act on the listener task and every other control acts
		// on the finder, so the listener-only menus below appear only for those two controls.
		if (control.equals("cpcPlayer") || control.equals("lstBookmarks")) {
			task = (STask) ftListener;
		} else {
			task = (STask) ftFinder;
		}
		SMenuList mnlContext = new SMenuList(task);

		SMenuList mnlPlay = new SMenuList(task);

		// Plain play entries come first, then the plus entries, then the optimize entry. The plus
		// result is appended without a null check, so that helper must return a list.
		SMenuList mnlTempPlay = getPlayMenuList(control, sourceType, task);
		if (mnlTempPlay != null) {
			mnlPlay.addAll(0, mnlTempPlay);
		}

		mnlTempPlay = getPlayPlusMenuList(control, sourceType, task);
		mnlPlay.addAll(mnlPlay.getSize(), mnlTempPlay);

		mnlTempPlay = getPlayOptimizeMenuList(control, sourceType, task);
		if (mnlTempPlay != null) {
			mnlPlay.addAll(mnlPlay.getSize(), mnlTempPlay);
		}

		// The Play parent item is added only if at least one of the three sources added an entry.
		if (mnlPlay.getSize() > 0) {
			SMenuItem mniPlay = new SMenuItem();
			mniPlay.setCaption("Play");
			mnlContext.add(mniPlay);
			mniPlay.setChildMenuList(mnlPlay);
		}

		SMenuList mnlNavigation = getNavigationMenuList(control, sourceType, task);
		if (mnlNavigation != null) {
			SMenuItem mniNavigation = new SMenuItem();
			mniNavigation.setCaption("Navigation");
			mnlContext.add(mniNavigation);
			mniNavigation.setChildMenuList(mnlNavigation);
		}

		// Information
		SMenuList mnlInformation = getInformationMenuList(control, sourceType,
				task);
		if (mnlInformation != null) {
			SMenuItem mniInformation = new SMenuItem();
			mniInformation.setCaption("Information");
			mnlContext.add(mniInformation);
			mniInformation.setChildMenuList(mnlInformation);
		}

		// Bookmark
		SMenuList mnlBookmark = getBookmarkMenuList(control, sourceType, task);
		if (mnlBookmark != null) {
			SMenuItem mniBookmark = new SMenuItem();
			mniBookmark.setCaption("Bookmark");
			mnlContext.add(mniBookmark);
			mniBookmark.setChildMenuList(mnlBookmark);
		}

		// Null tells the caller that no submenu had any entries.
		if (mnlContext.getSize() > 0) {
			return mnlContext;
		} else {
			return null;
		}
	}
	
	/**
	 * The entry is offered only when the task is the listener, the installation is standard, a
	 * collection exists, and the collection has no "isAudio" property.
	 */
	private SMenuList getPlayOptimizeMenuList(SControl control, String sourceType, STask task) {
		if (!(task instanceof STListenerInterface)) {
			return null;
		}
		if (!TCConfig.isStandardInstallation()) {
			return null;
		}
		final SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
		if (combinedCollection == null) {
			return null;
		}
		String isAudio = combinedCollection.getProperty("isAudio");
		if (isAudio != null) {
			return null;
		}
		
		SMenuList mnlPlayOptimize = new SMenuList(task);
		SMenuItem mniOptimize = new SMenuItem();
		mniOptimize.setCaption("Optimize CD media to eliminate delay and drive background noise");
		mniOptimize.addEventListener(new SEventListenerAdapter(mniOptimize) {
			public void activate(SKeyEvent sKeyEvent) {
				try {
				// fProgress is reset so this run's percentage announcements count up from zero.
				SBuffer buffer = SBuffer.getInstance(log);
				TCTTSHub.speakAsyncAlways("Please wait, this process make take a few minutes");				
				int initialCollectionIndex = combinedCollection.getSelectedIndex();
				fProgress = 0;

				boolean filesCopied = false;
				boolean status = false;
				
				int size = combinedCollection.getSize();
				// A null item is skipped, but a null buffer directory ends the loop over all
				// remaining items.
				for (int n = 0; n < size; n++) {
					combinedCollection.setSelectedIndex(n);
					SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();
					if (combinedCollectionItem == null) {
						continue;
					}
					String bufferDirectory = combinedCollectionItem.getBufferDirectory();
					if (bufferDirectory == null) {
						break;
					}
					int initialClipIndex = combinedCollectionItem.getClipIndex();
					
					// Buffering starts at the item's current clip, not its first, and stops after
					// 50 clips, when the clips run out, or when no path is available.
					for (int m = 0; m < 50; m++) {
						String sourcePath = combinedCollectionItem.getClipAudioSourcePath();
						if (sourcePath == null) {
							break;
						}
						sourcePath = getUnmarkedSourcePath(sourcePath);

						// The item's own buffer path is used if it has one; otherwise SBuffer
						// derives it from the buffer directory and the source path. Both paths
						// pass through getUnmarkedSourcePath before copying.
						String bufferSourcePath = combinedCollectionItem.getClipAudioBufferSourcePath();
						if (bufferSourcePath == null) {
							bufferSourcePath = buffer.getBufferSourcePath(bufferDirectory, sourcePath);
						}
						if (bufferSourcePath == null) {
							break;
						}
						bufferSourcePath = getUnmarkedSourcePath(bufferSourcePath);

						// status is overwritten for every clip, so only the last clip's result
						// decides filesCopied and whether the progress step is spoken.
						status = buffer.fileToBuffer(bufferDirectory, sourcePath, bufferSourcePath);

						boolean nextClipAvailable = combinedCollectionItem.nextClip();
						if (!nextClipAvailable) {
							break;
						}
					}
					
					combinedCollectionItem.setClipIndex(initialClipIndex);
					if (status) {
						filesCopied = true;
					}

					// The fraction is taken before item n is counted. With 4 items this gives 0,
					// 25, 50 and 75, which are announced as 20%, 50% and 70%, so 100% is never
					// spoken.
					progress(((float) n) / (float) size, status);
				}
				
				// Restores the selection the user had before the run. Clip indexes were already
				// restored item by item.
				combinedCollection.setSelectedIndex(initialCollectionIndex);
				if (filesCopied) {
					TCTTSHub.speakAlways("Optimization complete");
				} else {
					TCTTSHub.speakAsyncAlways("Media already optimized");
				}
				} catch (Exception ex) {
					log.error(ex.toString());
				}
			}
		});
		mnlPlayOptimize.add(mniOptimize);

		if (mnlPlayOptimize.getSize() > 0) {
			return mnlPlayOptimize;
		} else {
			return null;
		}
	}
	
	/**
	 * Holds the last announced percentage, rounded down to a multiple of ten. It is shared across
	 * runs and only the first optimize action uses it.
	 */
	private int fProgress = 0;
	// Announces progress in steps of 10 percent
	private void progress(float tempProgress, boolean speak) {
		// An announcement needs a rise of at least 10 over the last announced value. When speak is
		// false, fProgress still advances, so that step is consumed silently.
		tempProgress = tempProgress * 100.0f;
		if (tempProgress - fProgress >= 10.0f) {
			fProgress = (int) tempProgress;
			if (fProgress > 0) {
				fProgress = (fProgress / 10) * 10;
			}
			if (speak) {
				TCTTSHub.speakAsyncAlways(fProgress + "%");
			}
		}
	}

	/**
	 * Add bookmark is offered for both controls. Delete and delete-all are added only for the
	 * bookmark list.
	 */
	private SMenuList getBookmarkMenuList(SControl control, String sourceType,
			STask task) {
		// Only for lstBookmarks or cpcPlayer
		if (!control.equals("lstBookmarks") && !control.equals("cpcPlayer")) {
			return null;
		}

		SMenuList mnlBookmark = new SMenuList(task);

		SMenuItem mniAddBookmark = new SMenuItem();
		mniAddBookmark.setCaption("Add bookmark");
		mniAddBookmark.addEventListener(new SEventListenerAdapter(
				mniAddBookmark) {
			public void activate(SKeyEvent sKeyEvent) {
				ftListener.addBookmark();
			}
		});
		mnlBookmark.add(mniAddBookmark);

		if (control.equals("lstBookmarks")) {
			SMenuItem mniDeleteBookmark = new SMenuItem();
			mniDeleteBookmark.setCaption("Delete bookmark");
			mniDeleteBookmark.addEventListener(new SEventListenerAdapter(
					mniDeleteBookmark) {
				public void activate(SKeyEvent sKeyEvent) {
					ftListener.deleteBookmark();
				}
			});
			mnlBookmark.add(mniDeleteBookmark);

			SMenuItem mniDeleteAllBookmarks = new SMenuItem();
			mniDeleteAllBookmarks.setCaption("Delete all bookmarks");
			mniDeleteAllBookmarks
					.addEventListener(new SEventListenerAdapter(
							mniDeleteAllBookmarks) {
						public void activate(SKeyEvent sKeyEvent) {
							ftListener.deleteAllBookmarks();
						}
					});
			mnlBookmark.add(mniDeleteAllBookmarks);
		}

		if (mnlBookmark.getSize() > 0) {
			return mnlBookmark;
		} else {
			return null;
		}
	}
	
	private SMenuList getInformationMenuList(SControl control, String sourceType, STask task) {
		// In unique context-menu mode the Information submenu is left out entirely.
		if (fUniqueMode) {
			return null;
		}
		
		SMenuList mnlInformation = new SMenuList(task);
		
		// Optimize
		if (control.equals("cpcPlayer")) {
			SMenuItem mniOptimize = new SMenuItem();
			mniOptimize.setCaption("Optimize book to reduce delay and background noise");
			mniOptimize.addEventListener(new SEventListenerAdapter(mniOptimize) {
				public void activate(SKeyEvent sKeyEvent) {
					// This variant skips the installation and isAudio checks, announces no
					// progress, has no exception handler, speaks the wait notice synchronously,
					// and always reports completion. It re-reads the collection size on every
					// pass.
					SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
					if (combinedCollection == null) {
						return;
					}
					SBuffer buffer = SBuffer.getInstance(log);
					TCTTSHub.speakAlways("Please wait, this process make take a few minutes");
					int initialCollectionIndex = combinedCollection.getSelectedIndex();
					for (int n = 0; n < combinedCollection.getSize(); n++) {
						combinedCollection.setSelectedIndex(n);
						SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();
						if (combinedCollectionItem == null) {
							continue;
						}
						String bufferDirectory = combinedCollectionItem.getBufferDirectory();
						if (bufferDirectory == null) {
							break;
						}
						int initialClipIndex = combinedCollectionItem.getClipIndex();
						for (int m = 0; m < 50; m++) {
							String sourcePath = combinedCollectionItem.getClipAudioSourcePath();
							if (sourcePath == null) {
								break;
							}
							sourcePath = getUnmarkedSourcePath(sourcePath);
							
							String bufferSourcePath = combinedCollectionItem.getClipAudioBufferSourcePath();
							if (bufferSourcePath == null) {
								bufferSourcePath = buffer.getBufferSourcePath(bufferDirectory, sourcePath);
							}
							if (bufferSourcePath == null) {
								break;
							}
							bufferSourcePath = getUnmarkedSourcePath(bufferSourcePath);
							
							buffer.fileToBuffer(bufferDirectory, sourcePath, bufferSourcePath);
							
							boolean nextClipAvailable = combinedCollectionItem.nextClip();
							if (!nextClipAvailable) {
								break;
							}
						}
						combinedCollectionItem.setClipIndex(initialClipIndex);
					}
					combinedCollection.setSelectedIndex(initialCollectionIndex);
					TCTTSHub.speakAlways("Optimization complete");
				}
			});
			mnlInformation.add(mniOptimize);			
			
			// Each key is paired with the caption that fCMI shows for its main menu item.
			String key = "Info";
			String description = "Media"; 
			mnlInformation.add(fCMI.getMainMenuItem(description, key, control));

			key = "E_Info";
			description = "Timing";
			mnlInformation.add(fCMI.getMainMenuItem(description, key, control));

			key = "EA_Info";
			description = "Format";
			mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
		}
		
		if (mnlInformation.getSize() > 0) {
			return mnlInformation;
		} else {
			return null;
		}
	}
	
	/**
	 * Only "tcLoad" and "userMedia" have values here. Every other key, including null, returns
	 * null.
	 */
	public String getProperty(String key) {
		if (key == null) {
			return null;
		}

		if (key.equals("tcLoad")) {
			return "player";
		} else if (key.equals("userMedia")) {
			return "CD";
		} else {
			return null;
		}
	}

	
	/**
	 * Works only once the GarneVik player has an audio player, meaning playback has started. Daisy
	 * collections speak the control listener's information instead of the media caption.
	 */
	public void infoFirst() {
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) {
			return;
		}
		SAudioPlayerInterface audioPlayer = garneVik.getAudioPlayer();
		if (audioPlayer == null) {
			TCTTSHub.speakAlways("This feature is only available after starting to play the media");
			return;
		}

		SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
		if (combinedCollection == null) {
			return;
		}

		String daisyIdentifier = combinedCollection.getProperty("isDaisy");
		if (daisyIdentifier != null && daisyIdentifier.equals("true")) {
			SGarneVikControlListenerInterface garneVikListener = 
				(SGarneVikControlListenerInterface) garneVik.getGarneVikListener();
			if (garneVikListener != null) {
				TCTTSHub.speakAlways(garneVikListener.getInformation());
				STTSControlHub.setLastMessage(garneVikListener.getInformation());
			}
			return;
		}
		
		String segmentCaption = garneVik.getInfo("media");
		// The position is shown 1-based. For example, selected index 2 in a collection of 5 items
		// is spoken as "... 3 of 5".
		segmentCaption = segmentCaption + " " + (combinedCollection.getSelectedIndex() + 1) + " of " + combinedCollection.getSize();
		TCTTSHub.speakAlways(segmentCaption);
		STTSControlHub.setLastMessage(segmentCaption);
	}
	
	/**
	 * Needs a started audio player. Daisy collections get timing for the whole book, while other
	 * collections get timing for the current item only.
	 */
	public void infoThird() {
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) {
			return;
		}
		SAudioPlayerInterface audioPlayer = garneVik.getAudioPlayer();
		if (audioPlayer == null) {
			TCTTSHub.speakAlways("This feature is only available after starting to play the media");
			return;
		}

		SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
		if (combinedCollection == null) {
			return;
		}

		String daisyIdentifier = combinedCollection.getProperty("isDaisy");
		if (daisyIdentifier != null && daisyIdentifier.equals("true")) {

			int size = ftListener.getCombinedCollectionSize();
			if (size < 1) {
				return;
			}
			
			// The selection is moved temporarily to sum clip-info lengths before and after the
			// current item, then restored before the current item is read. The loops expect every
			// item to be non-null.
			int previousIndex = combinedCollection.getSelectedIndex();

			float elapsedItemsTotal = 0.0f;
			for (int n = 0; n < previousIndex; n++) {
				combinedCollection.setSelectedIndex(n);
				SCombinedCollectionItemInterface collectionItem = combinedCollection.getSelectedItem();
				elapsedItemsTotal = elapsedItemsTotal + collectionItem.getLengthSecondsFromClipInfo();
			}

			float remainingItemsTotal = 0;
			for (int n = previousIndex + 1; n < size; n++) {
				combinedCollection.setSelectedIndex(n);
				SCombinedCollectionItemInterface collectionItem = combinedCollection.getSelectedItem();
				remainingItemsTotal = remainingItemsTotal + collectionItem.getLengthSecondsFromClipInfo();
			}
			
			combinedCollection.setSelectedIndex(previousIndex);
			long elapsedItem = audioPlayer.getCurrentMinorSegmentPositionSecondsWrapper();
			SCombinedCollectionItemInterface collectionItem = combinedCollection.getSelectedItem();
			float itemTotal = collectionItem.getLengthSecondsFromClipInfo();

			// For item lengths of 100, 200 and 300 seconds, with item 1 selected and playing at 50
			// seconds, total is 600 and elapsed is 150.
			long total = (long) (elapsedItemsTotal + itemTotal + remainingItemsTotal);
			long elapsed = (long) (elapsedItemsTotal + elapsedItem);
			
			TCTTSHub.speakAlways(audioPlayer.getTimingInfo(total, elapsed));
			STTSControlHub.setLastMessage(audioPlayer.getTimingInfo(total, elapsed));
			
			return;
		}
		
		// A null timing string means nothing is spoken and the last message is left unchanged.
		String segmentTiming = garneVik.getInfo("timing");
		if (segmentTiming != null) {
			segmentTiming = "Timing for current item: " + segmentTiming;
			TCTTSHub.speakAlways(segmentTiming);
			STTSControlHub.setLastMessage(segmentTiming);
		}
	}
	
	public void infoFourth() {
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) {
			return;
		}
		// A null format is taken to mean playback has not started. There is no separate audio
		// player check here.
		String format = garneVik.getInfo("format");
		if (format == null) {
			TCTTSHub
					.speakAlways("This feature is only available after starting to play the media");
			return;
		}
		TCTTSHub.speakAlways(format);
		STTSControlHub.setLastMessage(format);
	}
}
