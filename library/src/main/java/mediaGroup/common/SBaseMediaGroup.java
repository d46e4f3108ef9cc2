/*
 * Builds the spoken menus and default keystroke behaviour that a media group offers for the
 * player, the library tree and the bookmark list. Each menu builder checks which control the
 * primarySControl value equals and whether unique mode is on, then returns a filled SMenuList or
 * null when nothing applies. The navigation builders nest: the top navigation list embeds the
 * player or library list, and each of those places its Home/End list at the front. State comes
 * from fields that must be set before the builders run: the tree node from setReference, the
 * listener and the finder. The info, navigation, edit and convert defaults speak a "not available"
 * message or do nothing, and errors go through logError to logErrorWrapper.
 */
package mediaGroup.common;

import extra.model.tree.STreeException;
import extra.model.tree.STreeNodeModelInterface;

import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.SCommandMenuItem;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;
import main.support.SMessageListenerInterface;

import media.connections.SCGarneVikControlInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import selbeMex.hub.TCTTSHub;

public abstract class SBaseMediaGroup {
	/**
	 * Set only by setReference, and then only when the reference is a tree node; other references
	 * leave the previous value in place.
	 */
	protected STreeNodeModelInterface fTreeNode;
	/**
	 * Supplies the player, its control and the combined collection to the Play+ menu, the
	 * collection size to Home/End, and the application identifier to getErrorMessage.
	 */
	protected STListenerInterface ftListener;
	protected STFinderInterface ftFinder;
	/**
	 * Shared factory for every keyed menu item; each item pairs a spoken description with a key
	 * name and the control it acts on.
	 */
	protected SCommandMenuItem fCMI;
	/**
	 * When true, the Play, Player and Library navigation menus return null, and the "Navigation"
	 * entry for the user's own media is left out.
	 */
	protected boolean fUniqueMode;
	
	public SBaseMediaGroup(){
		super();
		fCMI = new SCommandMenuItem();
		fUniqueMode = false;
	}

	/**
	 * A reference of any other type, including null, is ignored without error.
	 */
	public void setReference(Object reference){
		if(reference instanceof STreeNodeModelInterface){
			fTreeNode = (STreeNodeModelInterface) reference;
		}
	}

	/**
	 * Returns null in this class, so the library branch of getPlayMenuList yields no menu unless a
	 * subclass overrides this.
	 */
	protected String getSourcePath(){
		return null;
	}

	protected SMenuList getPlayMenuList(SControl primarySControl, String action, STask task){
		if(fUniqueMode){
			return null;
		}else{
			SMenuList mnlPlay = new SMenuList(task);

			// Each branch compares the control with an identifier string; a control matching none
			// of them gets no Play menu.
			if(primarySControl.equals("cpcPlayer")){
				String key = "Select";
				String description = "Play / Pause";
				mnlPlay.add(fCMI.getMainMenuItem(description, key, primarySControl));
				key = "A_Select";
				description = "Reload and Play";
				mnlPlay.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				return mnlPlay;
			}else if(primarySControl.equals("trcLibrary")){
				String type;
				// The tree node must already be set through setReference; a lookup that throws
				// STreeException gives no menu at all.
				try{
					type = (String) fTreeNode.getAttribute("type");
				}catch(STreeException ex){
					return null;
				}

				// Directories of type "outline directory" and nodes with no type get no Play menu;
				// any other type qualifies once a source path exists.
				if(getSourcePath() != null && type != null && !type.equals("outline directory")){
					String key = "Select";
					String description = "Load the Player. Move the focus to the Player and start to play";
					// These items pass an empty control name rather than the library control,
					// unlike the player and bookmark items.
					mnlPlay.add(fCMI.getMainMenuItem(description, key, ""));
					key = "E_Select";
					description = "Load the Player.  Move the focus to the Player.  Do not start to play";
					mnlPlay.add(fCMI.getMainMenuItem(description, key, ""));

					return mnlPlay;
				}else{
					return null;
				}
			}else if(primarySControl.equals("lstBookmarks")){
				String key = "Select";
				String description = "Play from current bookmark / Pause  ";
				mnlPlay.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				return mnlPlay;
			}else{
				return null;
			}
		}
	}

	protected SMenuList getPlayPlusMenuList(SControl primarySControl, String action, STask task){
		// Unique mode is not checked here, so the Play+ menu is built for the player even when the
		// other menus are suppressed.
		if(primarySControl.equals("cpcPlayer")){
			SMenuList mnlPlayPlus = new SMenuList(task);

			// The player, its control and the collection are all needed by the item listeners; if
			// any one is missing, the whole menu is dropped.
			final SGarneVikInterface garneVik = ftListener.getGarneVik();
			if(garneVik == null){
				return null;
			}

			final SCGarneVikControlInterface cpcPlayer = ftListener.getGarneVikControl();
			if(cpcPlayer == null){
				return null;
			}

			final SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
			if(combinedCollection == null){
				return null;
			}
			
			// Each option appears only when the collection reports the matching "...Supported"
			// property as exactly "true"; a missing or other value hides it, so the returned list
			// can be empty but is never null.
			String shuffleSupported = combinedCollection.getProperty("shuffleSupported");
			if(shuffleSupported != null && shuffleSupported.equals("true")){
				final SMenuItem mniShuffle = new SMenuItem();
				// The caption reflects the mode at build time; the listener announces the new
				// state itself rather than updating this caption.
				if(cpcPlayer.getShuffleMode()){
					mniShuffle.setCaption("Shuffle mode, checked");
				}else{
					mniShuffle.setCaption("Shuffle mode, unchecked");
				}
				mniShuffle.addEventListener(new SEventListenerAdapter (mniShuffle){
						public void activate(SKeyEvent keyEvent){
							TCTTSHub.setSpeak(true);

							// The current item is unloaded before the collection is reordered;
							// only when the collection accepts the new property are the selection
							// reset to index 0, the bookmarks set to 0,0 and the player flag
							// changed.
							if(cpcPlayer.getShuffleMode()){
								garneVik.unloadItem();
								if(combinedCollection.setProperty("shuffle", "false")){
									garneVik.setSelectedCombinedCollectionIndex(0);
									garneVik.setBookmarks(0, 0);
									cpcPlayer.setShuffleMode(false);
									// Shuffle and sort are kept exclusive: switching shuffle
									// either way always clears sort mode.
									cpcPlayer.setSortMode(false);
									TCTTSHub.speak("Shuffle mode, unchecked");
								}else{
									logError("Can't change shuffle mode");
									TCTTSHub.speak("Can not change shuffle mode");
								}
							}else{
								garneVik.unloadItem();
								if(combinedCollection.setProperty("shuffle", "true")){
									garneVik.setSelectedCombinedCollectionIndex(0);
									garneVik.setBookmarks(0, 0);
									cpcPlayer.setShuffleMode(true);
									cpcPlayer.setSortMode(false);
									TCTTSHub.speak("Shuffle mode, checked");
								}else{
									logError("Can't change shuffle mode");
									TCTTSHub.speak("Can not change shuffle mode");
								}
							}
						}
					});
				mnlPlayPlus.add(mniShuffle);
			}

			String sortSupported = combinedCollection.getProperty("sortSupported");
			if(sortSupported != null && sortSupported.equals("true")){
				final SMenuItem mniSort = new SMenuItem();
				if(cpcPlayer.getSortMode()){
					mniSort.setCaption("Sort by name mode, checked");
				}else{
					mniSort.setCaption("Sort by name mode, unchecked");
				}
				mniSort.addEventListener(new SEventListenerAdapter (mniSort){
						public void activate(SKeyEvent keyEvent){
							TCTTSHub.setSpeak(true);

							if(cpcPlayer.getSortMode()){
								garneVik.unloadItem();
								if(combinedCollection.setProperty("sort", "false")){
									garneVik.setSelectedCombinedCollectionIndex(0);
									garneVik.setBookmarks(0, 0);
									cpcPlayer.setSortMode(false);
									// Mirrors the shuffle case: any change to sort mode clears
									// shuffle, so at most one of the two flags is set.
									cpcPlayer.setShuffleMode(false);
									TCTTSHub.speak("Sort by name mode, unchecked");
								}else{
									logError("Can't change Sort by name mode");
									TCTTSHub.speak("Can not change Sort by name mode");
								}
							}else{
								garneVik.unloadItem();
								// Enabling sort sets the collection's "sort" property to "name",
								// while disabling it sets "false".
								if(combinedCollection.setProperty("sort", "name")){
									garneVik.setSelectedCombinedCollectionIndex(0);
									garneVik.setBookmarks(0, 0);
									cpcPlayer.setSortMode(true);
									cpcPlayer.setShuffleMode(false);
									TCTTSHub.speak("Sort by name mode, checked");
								}else{
									logError("Can't change Sort by name mode");
									TCTTSHub.speak("Can not change Sort by name mode");
								}
							}
						}
					});
				mnlPlayPlus.add(mniSort);
			}

			String repeatSupported = combinedCollection.getProperty("repeatSupported");
			if(repeatSupported != null && repeatSupported.equals("true")){
				final SMenuItem mniRepeat = new SMenuItem();
				if(cpcPlayer.getRepeatMode()){
					mniRepeat.setCaption("Repeat mode, checked");
				}else{
					mniRepeat.setCaption("Repeat mode, unchecked");
				}
				mniRepeat.addEventListener(new SEventListenerAdapter (mniRepeat){
						public void activate(SKeyEvent keyEvent){
							TCTTSHub.setSpeak(true);
							// Repeat only flips the player flag; it leaves the collection,
							// selection and bookmarks untouched, and the spoken text reads the
							// flag after the flip.
							cpcPlayer.setRepeatMode(!cpcPlayer.getRepeatMode());
							if(cpcPlayer.getRepeatMode()){
								TCTTSHub.speak("Repeat mode, checked");
							}else{
								TCTTSHub.speak("Repeat mode, unchecked");
							}
						}
					});
				mnlPlayPlus.add(mniRepeat);
			}

			return mnlPlayPlus;
		}else{
			return null;
		}
	}

	protected SMenuList getNavigationMenuList(SControl primarySControl, String action, STask task){
		// The list always exists, but it is returned only if something was added. For example, in
		// unique mode on the player, the "Navigation" entry is skipped and
		// getPlayerNavigationMenuList returns null, so the method returns null.
		SMenuList mnlNavigation = new SMenuList(task);

		if(!fUniqueMode){
			String key = "Navigation";
			String description = "Move to my own media in the library";
			mnlNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		}

		if(primarySControl.equals("cpcPlayer")){
			// The sub-list becomes a child of a single "Player Navigation" item instead of being
			// merged into this list.
			SMenuList mnlPlayerNavigation = getPlayerNavigationMenuList(primarySControl, action, task);
			if(mnlPlayerNavigation != null){
				SMenuItem mniPlayerNavigation = new SMenuItem();
				mniPlayerNavigation.setCaption("Player Navigation");
				mnlNavigation.add(mniPlayerNavigation);
				mniPlayerNavigation.setChildMenuList(mnlPlayerNavigation);
			}
		}else if(primarySControl.equals("trcLibrary")){
			SMenuList mnlLibraryNavigation = getLibraryNavigationMenuList(primarySControl, action, task);
			if(mnlLibraryNavigation != null){
				SMenuItem mniLibraryNavigation = new SMenuItem();
				mniLibraryNavigation.setCaption("Library Navigation");
				mnlNavigation.add(mniLibraryNavigation);
				mniLibraryNavigation.setChildMenuList(mnlLibraryNavigation);
			}
		}

		if(mnlNavigation.getSize() > 0){
			return mnlNavigation;
		}else{
			return null;
		}
	}

	protected SMenuList getPlayerHomeEndNavigationMenuList(SControl primarySControl, String action, STask task){
		if(fUniqueMode){
			return null;
		}else{
			SMenuList mnlPlayerHomeEndNavigation = new SMenuList(task);

			// Home and End appear only when the collection has more than one item; with exactly
			// one there is nothing to jump between, so the method returns null.
			if(primarySControl.equals("cpcPlayer") && ftListener.getCombinedCollectionSize() > 1){
				String key = "Home";
				String description = "Move to beginning of first media in collection";
				mnlPlayerHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
				key = "End";
				description = "Move to beginning of last media in collection";
				mnlPlayerHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
			}
			
			if(mnlPlayerHomeEndNavigation.getSize() > 0){
				return mnlPlayerHomeEndNavigation;
			}else{
				return null;
			}
		}
	}

	protected SMenuList getPlayerNavigationMenuList(SControl primarySControl, String action, STask task){
		if(fUniqueMode){
			return null;
		}else{
			SMenuList mnlPlayerNavigation = new SMenuList(task);

			// Home/End are inserted at index 0, ahead of the arrow keys. With a collection of 3,
			// the list holds Home, End, Up, Down, Left, Right; with 1, only the four arrow items.
			SMenuList mnlPlayerHomeEndNavigation = getPlayerHomeEndNavigationMenuList(primarySControl, action, task);
			if(mnlPlayerHomeEndNavigation != null){
				mnlPlayerNavigation.addAll(0, mnlPlayerHomeEndNavigation);
			}
			
			if(primarySControl.equals("cpcPlayer")){
				String key = "Up";
				String description = "Move backwards by the navigation unit selected";
				mnlPlayerNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "Down";
				description = "Move forwards by the navigation unit selected";
				mnlPlayerNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "Left";
				description = "Select previous navigation unit";
				mnlPlayerNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "Right";
				description = "Select next navigation unit";
				mnlPlayerNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
			}
	
			// Unlike the Home/End builders, this returns an empty list rather than null when the
			// control is not the player.
			return mnlPlayerNavigation;
		}
	}

	protected SMenuList getLibraryHomeEndNavigationMenuList(SControl primarySControl, String action, STask task){
		if(fUniqueMode){
			return null;
		}else{
			SMenuList mnlLibraryHomeEndNavigation = new SMenuList(task);

			// Unlike the player version, Home and End do not depend on any collection size.
			if(primarySControl.equals("trcLibrary")){
				String key = "Home";
				String description = "Move to the first directory or file within the same directory level";
				mnlLibraryHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "End";
				description = "Move to the last directory or file within the same directory level";
				mnlLibraryHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
			}
			
			if(mnlLibraryHomeEndNavigation.getSize() > 0){
				return mnlLibraryHomeEndNavigation;
			}else{
				return null;
			}
		}
	}

	protected SMenuList getLibraryNavigationMenuList(SControl primarySControl, String action, STask task){
		if(fUniqueMode){
			return null;
		}else{
			SMenuList mnlLibraryNavigation = new SMenuList(task);

			// Same assembly as the player list: Home/End first, then six library keys, eight items
			// in all for the library control.
			SMenuList mnlLibraryHomeEndNavigation = getLibraryHomeEndNavigationMenuList(primarySControl, action, task);
			if(mnlLibraryHomeEndNavigation != null){
				mnlLibraryNavigation.addAll(0, mnlLibraryHomeEndNavigation);
			}

			if(primarySControl.equals("trcLibrary")){
				String key = "Up";
				String description = "Move up within a directory level by the selected navigation unit";
				mnlLibraryNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "Down";
				description = "Move down within a directory level by the selected navigation unit";
				mnlLibraryNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "Left";
				description = "Move one level towards the root.  The cursor is positioned on the parent directory";
				mnlLibraryNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "Right";
				description = "Move one level away from the root.  The cursor is positioned on the first child directory or file";
				mnlLibraryNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				// The E_ variants step between navigation units, while plain Left/Right move
				// between tree levels.
				key = "E_Left";
				description = "Select the previous navigation unit available";
				mnlLibraryNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
		
				key = "E_Right";
				description = "Select the next navigation unit available";
				mnlLibraryNavigation.add(fCMI.getMainMenuItem(description, key, primarySControl));
			}
		
			return mnlLibraryNavigation;
		}
	}
	
	/**
	 * Returns null for every identifier in this class; navigationFirst passes the "userMedia"
	 * value straight on to locateNode.
	 */
	public String getProperty(String identifier){
		return null;
	}
	
	// initiates information command to be executed by the current media object.
	// description depends on the type of media object
	public void infoFirst(){
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}

	/**
	 * Same default reply as infoFirst, for the second info keystroke.
	 */
	public void infoSecond(){
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}

	public void infoThird(){
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}

	public void infoFourth(){
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}

	/**
	 * The finder must be set; the result is whatever locateNode reports, and an STreeException is
	 * logged and reported as false.
	 */
	public boolean navigationFirst(){
		String requiredPath = getProperty("userMedia");
		try{
			return ftFinder.getLibraryControl().locateNode(requiredPath);
		}catch(STreeException ex){
			logError(ex.toString());
			return false;
		}
	}

	/**
	 * Default for the second and third navigation keys and for findInLibrary: speak the same
	 * message and report failure.
	 */
	public boolean navigationSecond(){
		TCTTSHub.speakAlways("Keystroke not available for this media");
		return false;
	}

	public boolean navigationThird(){
		TCTTSHub.speakAlways("Keystroke not available for this media");
		return false;
	}

	public boolean findInLibrary(){
		TCTTSHub.speakAlways("Keystroke not available for this media");
		return false;
	}

	/**
	 * Only the "supported" query gets an answer, a spoken explanation; any other identifier gives
	 * null, and a null identifier throws NullPointerException.
	 */
	public String getDownloadParameter(String identifier, STask task){
		if(identifier.equals("supported")){
			return "Downloading is not relevant or not supported for this media type ";
		}else{
			return null;
		}
	}

	/**
	 * Does nothing in this class.
	 */
	public void convert(String description1, String description2){
	}

	// return the path string without any file class mark
	protected String getUnmarkedSourcePath(String requiredPath){
		// remove a prefix such as "ab#" or "abc#"; the suffix is left in place
		requiredPath = requiredPath.replaceAll("^[a-z0-9]{2,3}\\#", "");
		// Only lowercase letters and digits match. For example "mp3#songs/a.mp3" becomes
		// "songs/a.mp3", while "MP3#a" or "abcd#a" stay unchanged, and a null path throws
		// NullPointerException.
		return requiredPath;
	}

	/**
	 * Does nothing in this class.
	 */
	public void edit(char functionCharacter){
	}

	public String getErrorMessage(String identifier){
		// A null identifier short-circuits before the listener is touched; otherwise the listener
		// must also be an STask for the cast that follows.
		if(identifier == null){
			return "Error";
		}
		String applicationIdentifier = ((STask) ftListener).getInterface().getApplication().getIdentifier();
		// The application identifier is compared case-insensitively, so "Music" and "MUSIC" both
		// select the detailed music texts.
		if(applicationIdentifier != null && (applicationIdentifier.equalsIgnoreCase("music") || applicationIdentifier.equalsIgnoreCase("otherMedia"))){
			if(identifier.equals("directoryPlay")){
				return "You can not play this directory.";
			}else if(identifier.equals("directoryTipPlay")){
				return "Tip.  Playable directories are indicated in the Music and Other Media directories.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to play.";
			}else if(identifier.equals("directoryLoad")){
				return "You can not load the player with this directory.";
			}else if (identifier.equals("directoryTipLoad")){
				return "Tip.  You can only load playable directories.  These are indicated in the Music and Other Media directories.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to load.";
			}else if(identifier.equals("directoryAddNoMusic")){
				return "Edit feature not supported for this media.  You can only add media in the Music directory";
			}else if(identifier.equals("directoryAdd")){
				return "You can not add this directory to the player play list.";
			}else if (identifier.equals("directoryTipAdd")){
				return "Tip.  You can only add playable directories.  These are indicated in the Music directory.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to play.";
			}else if(identifier.equals("directoryPlayable")){
				return "Can not create play list from directory.";
			}else if(identifier.equals("directoryTipPlayable")){
				return "Tip.  Make sure that the directory contains supported audio file formats.  Text and play list files are not supported in a playable directory although they can be played on their own";
			}
		}else{
			if(identifier.equals("directoryPlay")){
				return "You can not play a directory in this task.";
			}else if(identifier.equals("directoryTipPlay")){
				// An empty tip means there is no hint for this case outside music and other media.
				return "";
			}else if(identifier.equals("directoryLoad")){
				return "You can not load the player with a directory in this task.";
			}else if (identifier.equals("directoryTipLoad")){
				return "";
			}else if(identifier.equals("directoryAddNoMusic")){
				return "Edit feature not applicable in this task";
			}else if(identifier.equals("directoryAdd")){
				return "Edit feature not applicable in this task";
			}else if (identifier.equals("directoryTipAdd")){
				return "";
			}
		}
		if(identifier.equals("directoryDownload")){
			return "You can not down load a directory.";
		}else if (identifier.equals("directoryTipDownload")){
			return "Tip.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to down load.";
		}else{
			return "Unidentified error";
		}
	}

	/**
	 * Prefixes the class name on its own line so the origin of each message is visible in the log.
	 */
	private void logError(String message){
		logErrorWrapper("Error in SBaseMediaGroup:\n" + message);
	}

	/**
	 * Empty here, so logged errors are discarded unless a subclass overrides this to record them.
	 */
	protected void logErrorWrapper(String message){
	}

	// forwards received messages to the error log
	public class Message implements SMessageListenerInterface{
		/**
		 * As a non-static inner class, each listener belongs to one media group and passes its
		 * messages through that group's logError, prefix included.
		 */
		public void message(final String message){
			logError(message);
		}
	}
}
