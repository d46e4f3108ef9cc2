/*
 * Supplies the context menus and spoken information for a media group covering files in the
 * library tree and the combined player. getContextMenuList picks the task from the control name:
 * the player and the bookmark list use ftListener, and every other control uses ftFinder. It then
 * builds File, Play, Navigation, Information and Bookmark submenus and drops any that come back
 * null or empty. Actions that need a dialog run inside STaskModalLauncher operations, which open
 * file, save-library or save-file-system dialogs and call ftListener to load, save or bookmark.
 * Speech state is adjusted through TCTTSHub and STasksInfo, and the last open and save directories
 * are static, so every instance of this group shares them.
 */
package mediaGroup;

import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;

import extra.model.tree.STreeException;
import extra.model.tree.ui.STOpenFileSystem;
import extra.model.tree.ui.STSaveFileSystem;

import briveFen.common.STSaveLibrary;
import briveFen.playlist.SPlaylistName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import mediaGroup.common.SBaseMediaGroup;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * Media group for generic media: opens media files from the file system, saves play lists
 * to the library or the file system, deletes files and manages bookmarks.
 */
public class SOtherMediaMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface
{
  
  
  /**
   * Logger cloned from the one passed to the constructor for this class; every error path below
   * writes to it.
   */
  private CascadingLoggerInterface log;
  
  /**
   * Configuration data last loaded by library 
   */
  private TCBundleConfig fBundleConfig;

  /**
   * Path of the directory used to last time to open a file for loading
   */
  private static String fLastUsedOpenDirectory = null;

  /**
   * Path of the directory used the last time to save a file
   */
  private static String fLastUsedSaveDirectory = null;
  
  /**
   * Constructor
   * @param bundleConfig data last loaded by library
   * @param tListener service route
   * @param tFinder service route
   * @param logger base logger for this media group
   */
  public SOtherMediaMediaGroup(TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder, CascadingLoggerInterface logger)
  {
    super();
    
    /* Saves raw variables */
    log = logger.clone(this.getClass());
    // Kept only for the save-to-library dialog, which receives it when that dialog is built.
    fBundleConfig = bundleConfig;
    // ftListener is later cast to STask for dialogs and for player or bookmark menus, and ftFinder
    // is cast to STask for library menus, so both objects must be STask instances or those casts
    // throw ClassCastException.
    ftListener = tListener;
    ftFinder = tFinder;

  }

  /**
   * Return the source path of the node associated with this node group
   * @return the source path
   */
  public String getSourcePath()
  {
    String type;
    String sourcePath;
    
    // Only nodes whose type is "file" or "file directory" have a source path. Any tree error is
    // logged and reported as null.
    try
    {
      type = (String) fTreeNode.getAttribute("type");
      sourcePath = null;
      if(!type.equals("file") && !type.equals("file directory"))
        return null;

      // filePath wins over directory, so a node with both attributes returns its filePath. A file
      // directory node with only directory set returns that directory.
      sourcePath = (String) fTreeNode.getAttribute("filePath");
      if(sourcePath == null)
        sourcePath = (String) fTreeNode.getAttribute("directory");
    

      return sourcePath;
    }
    catch(STreeException ex) {log.error(ex); return null;}
  }

  /**
   * Generate a menu list for file items.
   * @param control originating control
   * @param sourceType associated with originating control, separated by forward slashes, e.g. SMenuList/SMenuItem
   * @param task task on which menu is activated
   * @return a menu list, return null if there are no options to be listed
   */
  private SMenuList getFileMenuList(SControl control, final String sourceType, final STask task)
  {
    SMenuList mnlFile;
    SMenuItem mniOpenFileSystem;
    SMenuItem mniSaveLibrary;
    SMenuItem mniSaveFileSystem;
    SMenuItem mniDeleteFile;
    
    // Speech is switched on while the menu is built, and the actions below switch it off again
    // once their dialog has finished.
    TCTTSHub.setSpeak(true);
    mnlFile = new SMenuList(task);
    
    // The open action is offered only when the control equals "trcLibrary"; the same test later
    // adds the delete action, so library menus list open first, then delete.
    if(control.equals("trcLibrary"))
    {
      mniOpenFileSystem = new SMenuItem();
      mniOpenFileSystem.setCaption("Open media file from file system");
      mniOpenFileSystem.addEventListener(new SEventListenerAdapter(mniOpenFileSystem)
        {
          public void activate(SKeyEvent sKeyEvent) {new STaskModalLauncher(new TaskOperation(sourceType));}
    
          class TaskOperation extends STaskOperation
          {
            private final String sourceType;
            
            TaskOperation(String sourceType) {super(); this.sourceType = sourceType;}
            
            protected void handleTask()
            {
              String sourcePath;
              String mediaGroupIdentifier;
              String name;
              boolean transfer;
              String speak;
              boolean justConstructed;
              File sourceFile;
              STOpenFileSystem.Selection selection;
              List<STOpenFileSystem.FileTypesItem> fileTypesList;
              STOpenFileSystem openFileSystem;
              
              try
              {
                // The dialog fills in the selection object. The first filter covers all media and
                // play list extensions, and the other two split audio files from play list files.
                selection = new STOpenFileSystem.Selection();
                fileTypesList = new ArrayList<STOpenFileSystem.FileTypesItem>();
                fileTypesList.add(new STOpenFileSystem.FileTypesItem("Media Files (all types)", "mp3,wma,ogg,m4a,flac,ram,m3u,pls,wpl"));
                fileTypesList.add(new STOpenFileSystem.FileTypesItem("Audio Files (*.mp3;*.wma;*.ogg;*.aac;*.flac;)", "mp3,wma,ogg,m4a,flac,ram"));
                fileTypesList.add(new STOpenFileSystem.FileTypesItem("Play list Files (*.m3u;*.pls;*.wpl)", "m3u,pls,wpl"));
                /* Opens the file */
                openFileSystem = new STOpenFileSystem(((STask)ftListener).getInterface(), "Open media file  from file system", "allRoots",
                                                                       fLastUsedOpenDirectory, selection, fileTypesList, new Message());
                
                // On a false return nothing is loaded and the remembered open directory is left as
                // it was.
                if(openFileSystem.showModal((STask)ftFinder))
                {
                  sourcePath = selection.getSourcePath();
                  // Every opened file goes to the player under the "Music" identifier and is named
                  // by its bare file name; for example, a path ending in /songs/a.mp3 is named
                  // a.mp3.
                  mediaGroupIdentifier = "Music";
                  name = new File(sourcePath).getName();
                  transfer= true;
                  speak = "playerAndItem";
                  justConstructed = false;
                  ftListener.loadPlayer(mediaGroupIdentifier, null, sourceType, sourcePath, name, transfer, true, speak, null, "none", justConstructed, true);
                  sourceFile = new File(sourcePath);
                  // The parent directory becomes the starting directory of the next open dialog
                  // for every instance, because the field is static.
                  fLastUsedOpenDirectory = sourceFile.getParent();
                }
                
                // Runs whether or not a file was chosen. A tree error returns before this line,
                // which leaves speech in the state set when the menu was built.
                TCTTSHub.setSpeak(false);
                STasksInfo.setSpeakLeaveMenu(false);
              }
              catch(STreeException ex) {log.error(ex.toString()); return;}
          
            }
          }
        }
      );

      
      mnlFile.add(mniOpenFileSystem);
    }
    
    // Saving is offered from the player only when a combined collection exists and its
    // saveSupported property is exactly "true". A null value or any other value hides both save
    // items.
    if(control.equals("cpcPlayer"))
    {
      SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
      
      if(combinedCollection != null)
      {
        String saveSupported = combinedCollection.getProperty("saveSupported");
        
        if(saveSupported != null && saveSupported.equals("true"))
        {
          mniSaveLibrary = new SMenuItem();
          mniSaveLibrary.setCaption("Save play list to library");
          mniSaveLibrary.addEventListener(new SEventListenerAdapter(mniSaveLibrary)
            {
              public void activate(SKeyEvent sKeyEvent) {new STaskModalLauncher(new TaskOperation(combinedCollection, control));}
      
              class TaskOperation extends STaskOperation
              {
                private final SCombinedCollectionInterface combinedCollection;
                private final SControl control;
                
                TaskOperation(SCombinedCollectionInterface combinedCollection, SControl control)
                {
                  super(); this.combinedCollection = combinedCollection; this.control = control;
                }
                
                protected void handleTask()
                {
                  String fileTypesDescription;
                  String fileTypesExtension;
                  STSaveLibrary.Selection selection;
                  List<STSaveLibrary.FileTypesItem> fileTypesList;
                  String fileName;
                  String targetPath;
                  STSaveLibrary saveLibrary;
                    
                  try
                  {
                    // Both file type properties are needed to build the dialog filter and the
                    // default file name. If either one is missing, the user hears an error and
                    // nothing is saved.
                    fileTypesDescription = combinedCollection.getProperty("fileTypesDescription");
                    fileTypesExtension = combinedCollection.getProperty("fileTypesExtension");
                    if(fileTypesDescription == null || fileTypesExtension == null)
                    {
                      log.error("File types properties null");
                      TCTTSHub.speakAlways("Error saving playlist, file types not defined");
                      return;
                    }
                    
                    selection = new STSaveLibrary.Selection();
                    fileTypesList = new ArrayList<STSaveLibrary.FileTypesItem>();
                    fileTypesList.add(new STSaveLibrary.FileTypesItem(fileTypesDescription, fileTypesExtension));
                    fileName = combinedCollection.getName();
                    // The collection name, with the extension appended by
                    // SPlaylistName.addExtension, is offered as the default file name.
                    fileName = SPlaylistName.addExtension(fileName, fileTypesExtension);
                    // The library dialog targets the "Other_Media" area and does not use
                    // fLastUsedSaveDirectory. A library save therefore never changes the
                    // remembered file system directory.
                    saveLibrary = new STSaveLibrary(fBundleConfig, ((STask)ftListener).getInterface(), "Save play list to library", "Other_Media", null, fileName, selection, fileTypesList);
                    if(saveLibrary.showModal((STask)ftListener))
                    {
                      targetPath = selection.getTargetPath();
                      // A confirmed dialog can still yield no target path, in which case nothing
                      // is saved.
                      if(targetPath != null)
                      {
                        try
                        {
                          combinedCollection.save(targetPath);
                          // After a successful save the originating control is passed to
                          // STasksInfo.controlShort and speech is muted. A failed save is logged
                          // and an error is spoken instead.
                          STasksInfo.controlShort(control);
                          TCTTSHub.setSpeak(false);
                        }
                        catch(SCombinedCollectionException ex) {log.error(ex.toString()); TCTTSHub.speak("Error, can not save playlist");}
                      }
                    }
                    
                    // Reached after a saved, failed or cancelled dialog, but not after a
                    // missing-properties return or a tree error.
                    STasksInfo.setSpeakLeaveMenu(false);
                  }
                  catch(STreeException ex) {log.error(ex.toString()); return;}
                  }
              }
            }
          );
                
          mnlFile.add(mniSaveLibrary);
                      
          mniSaveFileSystem = new SMenuItem();
          mniSaveFileSystem.setCaption("Save play list to file system");
          mniSaveFileSystem.addEventListener(new SEventListenerAdapter(mniSaveFileSystem)
            {
              public void activate(SKeyEvent sKeyEvent) {new STaskModalLauncher(new TaskOperation(combinedCollection));}
      
              class TaskOperation extends STaskOperation
              {
                private final SCombinedCollectionInterface combinedCollection;
                
                TaskOperation(SCombinedCollectionInterface combinedCollection)
                {
                  super(); this.combinedCollection = combinedCollection;
                }
                
                protected void handleTask()
                {
                  String fileTypesDescription;
                  String fileTypesExtension;
                  STSaveFileSystem.Selection selection;
                  List<STSaveFileSystem.FileTypesItem> fileTypesList;
                  String fileName;
                  STSaveFileSystem saveFileSystem;
                  String targetPath;
                  File targetFile;

                  try
                  {
                    fileTypesDescription = combinedCollection.getProperty("fileTypesDescription");
                    fileTypesExtension = combinedCollection.getProperty("fileTypesExtension");
                    if(fileTypesDescription == null || fileTypesExtension == null)
                    {
                      log.error("File types properties null");
                      TCTTSHub.speakAlways("Error saving playlist, file types not defined");
                      return;
                    }
                    
                    selection = new STSaveFileSystem.Selection();
                    fileTypesList = new ArrayList<STSaveFileSystem.FileTypesItem>();
                    fileTypesList.add(new STSaveFileSystem.FileTypesItem(fileTypesDescription, fileTypesExtension));
                    fileName = combinedCollection.getName();
                    fileName = SPlaylistName.addExtension(fileName, fileTypesExtension);
                    // Opens at the directory remembered from the last successful file system save,
                    // which is null until the first such save in this process.
                    saveFileSystem = new STSaveFileSystem(((STask)ftListener).getInterface(), "Save play list to file system", "allRoots",
                                                                       fLastUsedSaveDirectory, fileName, selection, fileTypesList, new Message());
                    if(saveFileSystem.showModal((STask)ftListener))
                    {
                      targetPath = selection.getTargetPath();
                      if(targetPath != null)
                      {
                        try
                        {
                          combinedCollection.save(targetPath);
                          targetFile = new File(targetPath);
                          // The remembered directory changes only after save returns without an
                          // exception, so a failed save keeps the previous starting directory.
                          fLastUsedSaveDirectory = targetFile.getParent();
                          TCTTSHub.setSpeak(false);
                        }
                        catch(SCombinedCollectionException ex) {log.error(ex.toString()); TCTTSHub.speak("Error, can not save playlist");}
                      }
                    }
                    
                    STasksInfo.setSpeakLeaveMenu(false);
                  }
                  catch(STreeException ex) {log.error(ex.toString()); return;}
                  }
              }
            }
          );
          mnlFile.add(mniSaveFileSystem);
        }
      }
    }
    // Only the library tree gets the delete action, and it is added after the open action.
    if(control.equals("trcLibrary"))
    {    
      mniDeleteFile = new SMenuItem();
      mniDeleteFile.setCaption("Delete file");
      mniDeleteFile.addEventListener(new SEventListenerAdapter(mniDeleteFile)
      {
        public void activate(SKeyEvent sKeyEvent) {new STaskModalLauncher(new TaskOperation(task));}

        class TaskOperation extends STaskOperation
        {
          private final STask task;
          
          TaskOperation(STask task) {super(); this.task = task;}
          
          protected void handleTask()
          {
            String sourcePath;
            String playerSourcePath;
            File controlSourcePathFile;
            String fileName;
            String message;
            
            // The path is read from fTreeNode when the action runs, not when the menu was built. A
            // tree error or a missing filePath ends the action without touching speech settings.
            try{sourcePath = (String) fTreeNode.getAttribute("filePath");}
            catch(STreeException ex) {log.error(ex); return;}
            if(sourcePath == null) return;
            controlSourcePathFile = new File(sourcePath);

            // A path that no longer exists on disk skips confirmation and deletion and only resets
            // the leave-menu announcement.
            if(controlSourcePathFile.exists())
            {
              playerSourcePath = ftListener.getSourcePath();
              fileName = TCTextProcessing.file(controlSourcePathFile.getName());
              message = "Are you sure you want to delete "+fileName+" ?";
              // Declining the confirmation leaves the file in place and turns off the leave-menu
              // announcement before returning.
              if(!task.getInterface().getTemplates().confirmMessage(task, message, false))
              {
                STasksInfo.setSpeakLeaveMenu(false);
                return;
              }
              // The player is closed before the delete is attempted whenever
              // DirFileUtilities.isPathEqual finds the player's source path equal to this file's
              // path.
              if(DirFileUtilities.isPathEqual(sourcePath, playerSourcePath)) ftListener.closeGarneVik();
              if(controlSourcePathFile.delete())
              {
                // Pending speech is allowed to finish first. Speech is then muted while the tree
                // moves up a level and the file's bookmarks are removed, so only "File deleted" is
                // heard afterwards.
                TCTTSHub.waitForSpeech();
                TCTTSHub.setSpeak(false);
                ftFinder.upTreeLevel();
                ftListener.deleteAllFileBookmarks(sourcePath);
                TCTTSHub.setSpeak(true);
                TCTTSHub.speak("File deleted");
              }
              else TCTTSHub.speak("Can't delete file "+TCTextProcessing.file(fileName)+"!");
            }
            
            STasksInfo.setSpeakLeaveMenu(false);
          }
        }
      }
    );
    
    mnlFile.add(mniDeleteFile);
    }
    
    // Returning null instead of an empty list lets getContextMenuList leave out the File entry;
    // for example, a player whose collection cannot be saved yields null.
    if(mnlFile.getSize() > 0) return mnlFile;
    return null;
  }
  
  /**
   * Return an informative message about the media group to describe the fTreeNode param
   * @return message string array in position [0] = type (e.g. radio stream), position [1] = name of item
   */
  public String[] getInfoMessage()
  {
    String[] message;
    String caption;
    String tag;
    
    try
    {
      message = new String[2];
  
      // A missing name becomes "none"; otherwise it is trimmed and stored as message[1] before any
      // later lowercasing.
      caption = (String) fTreeNode.getAttribute("name");
      if(caption == null) caption = "none"; else caption = caption.trim();
      message[1] = caption;
      
      tag = (String) fTreeNode.getAttribute("type");
      // With no type, message[0] is "none" and the play list check below is skipped.
      if(tag == null) message[0] = "none";
      else 
      {
        if(tag.equals("file directory"))
        {
          // A file directory is called "playable directory" only when getSourcePath finds a path
          // for it, and plain "directory" otherwise.
          if(getSourcePath() == null) tag = "directory";
          else tag = "playable directory";
        }
        
        // The extension test uses the lowercased name and overrides any type. For example, name
        // "Mix.M3U" with type "file" gives {"play list", "Mix.M3U"}.
        caption = caption.toLowerCase();
        if(caption.endsWith(".m3u") || caption.endsWith(".pls")) tag = "play list";
        message[0] = tag;
      }
      return message;
    }
    catch(STreeException ex) {log.error(ex); return null;}
  }

  /**
   * Return the bookmarks mode of the source path of the given control
   * @param sourcePath to process
   * @return the mode
   */
  public String getBookmarksMode(String sourcePath)
  {
    if(sourcePath.toLowerCase().startsWith("http://")) return "none";
    
    return "all";
  }

  
  /**
   * Generate a menu list for all elements of the media group.
   * @param control originating control
   * @param sourceType associated with originating control, separated by forward slashes, e.g. SMenuList/SMenuItem
   * @return a menu list, return null if there are no options to be listed
   */
  public SMenuList getContextMenuList(SControl control, String sourceType)
  {
    STask task;
    SMenuList mnlContext;
    
    SMenuItem mniFile;
    SMenuList mnlFile;
    SMenuItem mniPlay;
    SMenuList mnlPlay;
    SMenuItem mniNavigation;
    SMenuList mnlNavigation;
    SMenuItem mniInformation;
    SMenuList mnlInformation;
    SMenuItem mniBookmark;
    SMenuList mnlBookmark;
    SMenuList mnlTempPlay;
  
    // Must be set before the submenus are built, because getInformationMenuList reads fUniqueMode
    // and returns no items in unique mode.
    fUniqueMode = SMenu.getContextMenuMode();
    
    /* Detects on which task menu is activated */
    if(control.equals("cpcPlayer") || control.equals("lstBookmarks")) task = (STask)ftListener; else task = (STask)ftFinder;
    
    /* Compose menu */
    mnlContext = new SMenuList(task);

    // Uses the same task as the rest of the menu, so the file actions run on the finder or the
    // listener task accordingly.
    mnlFile = getFileMenuList(control, sourceType, task);  /* File */
    
    if(mnlFile != null)
    {
      mniFile = new SMenuItem();
      mniFile.setCaption("File");
      mnlContext.add(mniFile);
      mniFile.setChildMenuList(mnlFile);
    }
    
    // Items from getPlayMenuList come first and are skipped when that call returns null. Items
    // from getPlayPlusMenuList are appended after them.
    mnlPlay = new SMenuList(task);
    mnlTempPlay = getPlayMenuList(control, sourceType, task);   /* Play */
    if(mnlTempPlay != null) mnlPlay.addAll(0, mnlTempPlay);
    mnlTempPlay = getPlayPlusMenuList(control, sourceType, task);
    mnlPlay.addAll(mnlPlay.getSize(), mnlTempPlay);
    if(mnlPlay.getSize() > 0)
    {
      mniPlay = new SMenuItem();
      mniPlay.setCaption("Play");
      mnlContext.add(mniPlay);
      mniPlay.setChildMenuList(mnlPlay);
    }
    
    mnlNavigation = getNavigationMenuList(control, sourceType, task);   /* Navigation */
    if(mnlNavigation != null)
    {
      mniNavigation = new SMenuItem();
      mniNavigation.setCaption("Navigation");
      mnlContext.add(mniNavigation);
      mniNavigation.setChildMenuList(mnlNavigation);
    }
    
    mnlInformation = getInformationMenuList(control, sourceType, task);   /* Information */
    if(mnlInformation != null)
    {
      mniInformation = new SMenuItem();
      mniInformation.setCaption("Information");
      mnlContext.add(mniInformation);
      mniInformation.setChildMenuList(mnlInformation);
    }
    
    mnlBookmark = getBookmarkMenuList(control, sourceType, task);   /* Bookmarks */
    if(mnlBookmark != null)
    {
      mniBookmark = new SMenuItem();
      mniBookmark.setCaption("Bookmark");
      mnlContext.add(mniBookmark);
      mniBookmark.setChildMenuList(mnlBookmark);
    }

    // If every submenu came back null or empty, the whole context menu is null.
    if(mnlContext.getSize() > 0) return mnlContext;
    return null;
  }

  /**
   * Generate a menu list for bookmark items
   * @param control originating control
   * @param sourceType associated with originating control, separated by forward slashes, e.g. SMenuList/SMenuItem
   * @param task task on which menu is activated
   * @return a menu list, return null if there are no options to be listed
   */
  private SMenuList getBookmarkMenuList(SControl control, String sourceType, final STask task)
  {
    String controlSourcePath;
    SMenuList mnlBookmark;
    SMenuItem mniAddBookmark;
    SMenuItem mniDeleteBookmark;
    SMenuItem mniDeleteAllBookmarks;
    
    // Only the bookmark list and the player get bookmark items, and both take the path from
    // ftListener.getSourcePath().
    if(!control.equals("lstBookmarks") && !control.equals("cpcPlayer")) return null;
    
    controlSourcePath = "none";
    if(control.equals("cpcPlayer") || control.equals("lstBookmarks")) controlSourcePath = ftListener.getSourcePath();
    else if(control.equals("trcLibrary")) controlSourcePath = getSourcePath();
    if(controlSourcePath == null || getBookmarksMode(controlSourcePath).equals("none")) return null;
    
    mnlBookmark = new SMenuList(task);
    
    /* Add bookmark */
    mniAddBookmark = new SMenuItem();
    mniAddBookmark.setCaption("Add bookmark");
    mniAddBookmark.addEventListener(new SEventListenerAdapter(mniAddBookmark)
    {
      // Adding a bookmark and deleting a single bookmark call ftListener directly, without a modal
      // task or confirmation.
      public void activate(SKeyEvent sKeyEvent) {ftListener.addBookmark();}
    }
  );
    
    mnlBookmark.add(mniAddBookmark);

    // The delete items appear only in the bookmark list; the player gets just "Add bookmark".
    if(control.equals("lstBookmarks"))
    {
      /* Delete bookmark */
      mniDeleteBookmark = new SMenuItem();
      mniDeleteBookmark.setCaption("Delete bookmark");
      mniDeleteBookmark.addEventListener(new SEventListenerAdapter(mniDeleteBookmark)
      {
        public void activate(SKeyEvent sKeyEvent) {ftListener.deleteBookmark();}
      }
    );
      
      mnlBookmark.add(mniDeleteBookmark);
      
      /* Delete all bookmarks */
      mniDeleteAllBookmarks = new SMenuItem();
      mniDeleteAllBookmarks.setCaption("Delete all bookmarks");
      mniDeleteAllBookmarks.addEventListener(new SEventListenerAdapter(mniDeleteAllBookmarks)
      {
        public void activate(SKeyEvent sKeyEvent) {new STaskModalLauncher(new TaskOperation(task));}

        class TaskOperation extends STaskOperation
        {
          private final STask task;
          
          TaskOperation(STask task) {super(); this.task = task;}
          
          protected void handleTask()
          {
            String message;
            
            message = "Are you sure you want to delete all bookmarks ?";
            // Only deleting all bookmarks asks for confirmation, and declining does nothing.
            if(task.getInterface().getTemplates().confirmMessage(task, message, false)) ftListener.deleteAllBookmarks();
          }
        }
      }
    );
                  
      mnlBookmark.add(mniDeleteAllBookmarks);
    }
    
    if(mnlBookmark.getSize() > 0) return mnlBookmark;
    return null;
  }
  
  /**
   * Generate a menu list for information items
   * @param control originating control
   * @param sourceType associated with originating control, separated by forward slashes, e.g. SMenuList/SMenuItem
   * @param task task on which menu is activated
   * @return a menu list, return null if there are no options to be listed
   */
  private SMenuList getInformationMenuList(SControl control, String sourceType, STask task)
  {
    SMenuList mnlInformation;
    String description;
    String key;
    SGarneVikInterface garneVik;
    
    // In unique context menu mode, Information is never shown.
    if(fUniqueMode) return null;
    
    /* Information */
    mnlInformation = new SMenuList(task);
    // Only the player control gets information items; any other control ends with an empty list
    // and a null return.
    if(control.equals("cpcPlayer"))
    {
      key = "Info";
      description = "Media";
      // Media is offered whenever the menu comes from the player. The other two entries need the
      // object returned by getGarneVik, so without it the list holds just Media.
      mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
      
      garneVik = ftListener.getGarneVik();
      if(garneVik == null) return mnlInformation;
      // The second entry is labelled Timing when isAudio is true and Position otherwise, and both
      // use the E_Info key.
      if(garneVik.isAudio()) description = "Timing"; else description = "Position";
      key = "E_Info";
      mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
      key = "EA_Info";
      description = "Format";
      mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
    }
    
    if(mnlInformation.getSize() > 0) return mnlInformation;
    return null;
  }

  /**
   * Provide access to specific properties of the media group.
   * @param key of the property, available keys: "addDirectoriesLocation", "tcLoad", "userMedia", "streamingNavigationAllowed"
   * @return the property, return null if the key is not recognized. 
   */
  public String getProperty(String key)
  {
    // Fixed answers for four keys. Matching is exact and case sensitive, so "TcLoad" or any
    // unknown key returns null.
    if(key == null) return null;

    if(key.equals("tcLoad")) return "player";
    if(key.equals("userMedia")) return "Other Media";
    if(key.equals("streamingNavigationAllowed")) return "true";
    if(key.equals("addDirectoriesLocation")) return "true";

    return null;
  }

  /**
   * Speaks information specific to the first level of media specific information, if approached through a combined player.
   */
  public void infoFirst()
  {
    String media;
    SGarneVikInterface garneVik;
    
    // Nothing is spoken when getGarneVik returns null.
    garneVik = ftListener.getGarneVik();
    if(garneVik == null) return;
    media = garneVik.getInfo("media");
    // A null "media" answer means playback has not started, so a hint is spoken instead.
    if(media == null) {TCTTSHub.speakAlways("This feature is only available after starting to play the media"); return;}
    TCTTSHub.speakAlways(media);
    // Only a real answer is stored as the last message; the hint is not stored.
    STTSControlHub.setLastMessage(media);
  }
  
  /**
   * Speaks information specific to the third level of media specific information, if approached through a combined player.
   */
  public void infoThird()
  {
    String timing;
    SGarneVikInterface garneVik;

    garneVik = ftListener.getGarneVik();
    if(garneVik == null) return;
    // Works like infoFirst, but asks getInfo for "timing", the answer behind the Timing or
    // Position entry.
    timing = garneVik.getInfo("timing");
    if(timing == null) {TCTTSHub.speakAlways("This feature is only available after starting to play the media"); return;}
    TCTTSHub.speakAlways(timing);
    STTSControlHub.setLastMessage(timing);
  }

  /**
   * Speaks specific information specific to the fourth level of media specific information, if approached through a combined player.
   */
  public void infoFourth()
  {
    String format;
    SGarneVikInterface garneVik;

    garneVik = ftListener.getGarneVik();
    if(garneVik == null) return;
    // Works like infoFirst, but asks getInfo for "format", the answer behind the Format entry.
    format = garneVik.getInfo("format");
    if(format == null) {TCTTSHub.speakAlways("This feature is only available after starting to play the media"); return;}
    TCTTSHub.speakAlways(format);
    STTSControlHub.setLastMessage(format);
  }

  
  
  
  

  /**
   * Logs an error.
   * @param message to log
   */
  protected void logErrorWrapper(String message) {log.error(message);}

  
}
