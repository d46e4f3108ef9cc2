/*
 * Supplies the music-specific behaviour of a media group: it answers fixed property queries,
 * describes the focused library tree node, and builds the spoken context menu for the library
 * tree, the player and the bookmarks list. getContextMenuList is the entry point; it first records
 * the context menu mode in fUniqueMode and then calls one helper per submenu. Each helper shown
 * here returns null when it has nothing to offer, so that empty submenus are dropped. Menu actions
 * that need a dialog or a confirmation wrap their work in a TaskOperation run by
 * STaskModalLauncher; they act on the player through ftListener and on the library tree through
 * ftFinder and fTreeNode. The two static last-used directories are shared by every instance and
 * carry the open and save dialog locations from one use to the next.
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
import main.sit.tasks.ui.STEdit;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;

import media.connections.SCombinedCollectionException;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import mediaGroup.common.SBaseMediaGroup;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * A class which represents a group of related operations on a particular audio media. It is meant to contain all of the particular operations which pertain to audio media group.
 */


public class SMusicMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface
{

  /**
   * Logger cloned in the constructor; every error path in this class, including logErrorWrapper,
   * reports through it.
   */
  private CascadingLoggerInterface log;
  /**
   * Bundle configuration kept only to be handed to the library save dialog; no other code here
   * reads it.
   */
  private TCBundleConfig fBundleConfig;
  /**
   * Parent directory of the last file opened through the file system dialog, shared by all
   * instances because it is static. It stays null until the first confirmed open and is passed to
   * each later open dialog.
   */
  private static String fLastUsedOpenDirectory=null;
  /**
   * Parent directory of the last play list saved to the file system, shared by all instances. Only
   * the file system save updates it; saving to the library leaves it unchanged.
   */
  private static String fLastUsedSaveDirectory=null;
  

  /** Constructs the object.
   * @param bundleConfig - the config bundle for the particular combined collection.
   * @param tListener - the tListener implementation
   * @param tFinder - the finder implementation
   * @param logger - the CascadingLoggable logger.
   */

  public SMusicMediaGroup(TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder, CascadingLoggerInterface logger)
  {
    // Keeps a copy of the given logger keyed by the runtime class instead of the caller's
    // instance.
    log=logger.clone(getClass());
    fBundleConfig=bundleConfig;
    // Every menu action below goes through these two: ftListener for the player and its
    // collection, ftFinder for the library tree. Both must be set before getContextMenuList is
    // called.
    ftListener=tListener;
    ftFinder=tFinder;
  }

  /** Gets an absolute source path.
   * @return the source path or null on error
   */

  public String getSourcePath()
  {

    try
    {
      // The type attribute decides whether a path exists at all: only 'file' and 'file directory'
      // nodes have one, and every other type returns null.
      String type=(String)fTreeNode.getAttribute("type");
      String sourcePath=null;
      
/* playable files and file directories */      

      if(type.equals("file") || type.equals("file directory"))
      {
        // A node stores its path under 'filePath'; when that is absent the 'directory' attribute
        // is tried, so a node with neither still returns null. getInfoMessage and getEditMenuList
        // rely on this null to tell a plain directory from one with a source.
        sourcePath=(String)fTreeNode.getAttribute("filePath");
        if(sourcePath==null)
        {
          sourcePath=(String)fTreeNode.getAttribute("directory");
        }
      }
      else
      {
        return null;
      }

      return sourcePath;
    }
    catch(STreeException ex)
    {
      // A tree read failure is logged and turned into a null path, the same answer as for a
      // non-playable node, so callers cannot tell the two apart.
      log.error(ex);
      return null;
    }

  }


  /** Gets a property for a particular key.
   * @param key - the key
   * @return the property or null if a key is not recognized
   */

  public String getProperty(String key)
  {
    // A null key is answered with null, like any unrecognised key, instead of failing on equals.
    if(key==null)
    {
      return null;
    }

    // The value matches the speak mode the open-file action passes to loadPlayer.
    if(key.equals("tcLoad"))
    {
      return "playerAndItem";
    }

    if(key.equals("scrobbleSupported"))
    {
      return "true";
    }

    if(key.equals("userMedia"))
    {
      return "Music";
    }

    if(key.equals("addDirectoriesLocation"))
    {
      return "true";
    }

    // Every other key yields null.
    return null;
  }


  /** Gets a descriptor information of the tree node object which has the focus.
   * @return a two element array holding the type tag and the caption
   */

  public String[] getInfoMessage()
  {
    
    // Slot 0 receives the type tag and slot 1 the caption. If the tree throws, the slots not yet
    // filled stay null, so a caller can get a partly null array rather than an exception.
    String[] message=new String[2];
    
    try
    {
      // A missing name becomes 'none'; a real name is trimmed, so ' Song.MP3 ' becomes 'Song.MP3'.
      String caption=(String)fTreeNode.getAttribute("name");
      
      if(caption==null)
      {
        caption="none";
      }
      else
      {
        caption=caption.trim();
      }
      
      // The caption is stored before it is lowercased below, so slot 1 keeps its original case
      // while the extension test is case-insensitive.
      message[1]=caption;
      String tag=(String)fTreeNode.getAttribute("type");

      if(tag==null)
      {
        tag="none";
      }
      else
      {
        // A 'file directory' node is split by getSourcePath: without a path it is reported as
        // 'directory', with one as 'playable directory'. Other types keep their raw attribute
        // value as the tag.
        if(tag.equals("file directory"))
        {
          if(getSourcePath()==null)
          {
            tag="directory";
          }
          else
          {
            tag="playable directory";
          }
        }
        
        caption=caption.toLowerCase();
        
        // This test runs after the directory check and overrides it. Example: caption 'Mix.M3U'
        // with type 'file' gives tag 'play list' and slot 1 'Mix.M3U'. When the type attribute is
        // null this branch is skipped, so the tag stays 'none' whatever the caption.
        if(caption.endsWith(".m3u") || caption.endsWith(".pls"))
        {
          tag="play list";
        }        
      }
      
      message[0]=tag;
    }
    catch(STreeException ex)
    {
      // On failure the error is logged and the partly filled array is still returned.
      log.error(ex);
    }
    
    return message;
  }


  /** Gets a bookmarks mode. Bookmarks are not supported for audio media.
   * @param sourcePath - a source
   * @return none
   */

  public String getBookmarksMode(String sourcePath)
  {
    // The answer does not depend on sourcePath; getBookmarkMenuList checks this value and builds
    // no bookmark items while it is 'none'.
    return "none";
  }

  
/** Gets a context menu list.
   * @param control which has the focus
   * @param sourceType - a source type
   * @return context menu list.
   */

  public SMenuList getContextMenuList(SControl control, String sourceType)
  {
    // The mode is read before any helper runs because the edit, information and Home/End builders
    // consult fUniqueMode to drop items; building them first would use the mode left by the
    // previous call.
    fUniqueMode=SMenu.getContextMenuMode();
    STask task=null;

    // Menus for the player and the bookmarks list belong to the listener task; any other control,
    // such as the library tree, uses the finder task. That task owns every submenu and is the one
    // whose interface shows the delete confirmations.
    if(control.equals("cpcPlayer") || control.equals("lstBookmarks"))
    {
      task=(STask)ftListener;
    }
    else
    {
      task=(STask)ftFinder;
    }

    // Top-level items are added in a fixed order, File, Edit, Play, Navigation, Information,
    // Bookmark, and each appears only when its helper returns a list.
    SMenuList mnlContext=new SMenuList(task);
    
/* file */   

    SMenuList mnlFile=getFileMenuList(control, sourceType, task);

    if(mnlFile!=null)
    {
      SMenuItem mniFile=new SMenuItem();
      mniFile.setCaption("File");
      mnlContext.add(mniFile);
      mniFile.setChildMenuList(mnlFile);
    }

/* edit */   

    SMenuList mnlEdit=getEditMenuList(control, sourceType, task);

    if(mnlEdit!=null)
    {
      SMenuItem mniEdit=new SMenuItem();
      mniEdit.setCaption("Edit");
      mnlContext.add(mniEdit);
      mniEdit.setChildMenuList(mnlEdit);
    }

/* play and play plus */

    SMenuList mnlPlay=new SMenuList(task);
    // Play and play-plus entries are merged into one Play submenu: the first list is inserted at
    // position 0 and the second appended after it, so play items come before play-plus items.
    SMenuList mnlTempPlay=getPlayMenuList(control, sourceType, task);
    
    if(mnlTempPlay!=null)
    {
      mnlPlay.addAll(0, mnlTempPlay);
    }

    mnlTempPlay=getPlayPlusMenuList(control, sourceType, task);
    mnlPlay.addAll(mnlPlay.getSize(), mnlTempPlay);

    // The merged list can still be empty, in which case no Play item is shown.
    if(mnlPlay.getSize()>0)
    {
      SMenuItem mniPlay=new SMenuItem();
      mniPlay.setCaption("Play");
      mnlContext.add(mniPlay);
      mniPlay.setChildMenuList(mnlPlay);
    }

/* navigation */

    SMenuList mnlNavigation=getNavigationMenuList(control, sourceType, task);

    if(mnlNavigation!=null)
    {
      SMenuItem mniNavigation=new SMenuItem();
      mniNavigation.setCaption("Navigation");
      mnlContext.add(mniNavigation);
      mniNavigation.setChildMenuList(mnlNavigation);
    }

/* information */

    SMenuList mnlInformation=getInformationMenuList(control, sourceType, task);

    if(mnlInformation!=null)
    {
      SMenuItem mniInformation=new SMenuItem();
      mniInformation.setCaption("Information");
      mnlContext.add(mniInformation);
      mniInformation.setChildMenuList(mnlInformation);
    }

/* bookmark */

    SMenuList mnlBookmark=getBookmarkMenuList(control, sourceType, task);

    if(mnlBookmark!=null)
    {
      SMenuItem mniBookmark=new SMenuItem();
      mniBookmark.setCaption("Bookmark");
      mnlContext.add(mniBookmark);
      mniBookmark.setChildMenuList(mnlBookmark);
    }

    // With no submenu at all the caller receives null rather than an empty menu.
    if(mnlContext.getSize()>0)
    {
      return mnlContext;
    }

    return null;
  }

/** Gets a context menu list for a File menu.
   * @param control which has the focus
   * @param sourceType - a source type
   * @return a file menu list.
   */

  private SMenuList getFileMenuList(SControl control, String sourceType, STask task)
  {
    // Speech is switched on before the file menu is built; several of the actions below switch it
    // off again when they finish.
    TCTTSHub.setSpeak(true);
    SMenuList mnlFile=new SMenuList(task);

    // Opening from the file system is offered only while the library tree has the focus.
    if(control.equals("trcLibrary"))
    {
/* open a media file from a file system*/       
      
      SMenuItem mniOpenFileSystem=new SMenuItem();
      mniOpenFileSystem.setCaption("Open media file from file system");
      mniOpenFileSystem.addEventListener(new SEventListenerAdapter(mniOpenFileSystem)
      {

        @Override
        public void activate(SKeyEvent sKeyEvent)
        {
          // The dialog work runs as a TaskOperation through STaskModalLauncher rather than inside
          // the key handler; the operation keeps the source type it was built with.
          new STaskModalLauncher(new TaskOperation(sourceType));
        }

        class TaskOperation extends STaskOperation
        {

          private final String sourceType;

          TaskOperation(String sourceType)
          {
            this.sourceType=sourceType;
          }

          @Override
          protected void handleTask()
          {

            try
            {
              // The selection object is filled in by the dialog and read back only when showModal
              // returns true.
              STOpenFileSystem.Selection selection=new STOpenFileSystem.Selection();
              List<STOpenFileSystem.FileTypesItem> fileTypesList=new ArrayList<STOpenFileSystem.FileTypesItem>();
              // Three filters: every supported media and play list extension, audio only, and play
              // lists only. The first is exactly the union of the other two.
              fileTypesList.add(
                new STOpenFileSystem.FileTypesItem("Media Files (all types)",
                                                   "mp3,wma,ogg,m4a,flac,ram,m3u,pls,wpl"));
              fileTypesList.add(
                new STOpenFileSystem.FileTypesItem("Audio Files (*.mp3;*.wma;*.ogg;*.aac;*.flac;)",
                                                   "mp3,wma,ogg,m4a,flac,ram"));
              fileTypesList.add(
                new STOpenFileSystem.FileTypesItem("Play list Files (*.m3u;*.pls;*.wpl)",
                                                   "m3u,pls,wpl"));
              // The dialog is created with the listener task's interface and given
              // fLastUsedOpenDirectory, which is null before any file has been opened.
              STOpenFileSystem openFileSystem=new STOpenFileSystem(((STask)ftListener).getInterface(),
                                                                   "Open media file  from file system",
                                                                   "allRoots",
                                                                   fLastUsedOpenDirectory,
                                                                   selection,
                                                                   fileTypesList,
                                                                   new SBaseMediaGroup.Message());

              // The dialog is shown modally over the finder task; only a confirmed choice loads
              // anything.
              if(openFileSystem.showModal((STask)ftFinder))
              {
                String sourcePath=selection.getSourcePath();
                String mediaGroupIdentifier="Music";
                // The display name is the last path element, e.g. '/music/a/song.mp3' gives
                // 'song.mp3'.
                String name=new File(sourcePath).getName();
                boolean transfer=true;
                String speak="playerAndItem";
                boolean justConstructed=false;
                // Loads the chosen file into the player under the 'Music' group with the same
                // 'playerAndItem' speak mode that getProperty returns for 'tcLoad'.
                ftListener.loadPlayer(mediaGroupIdentifier, null, sourceType, sourcePath, name, transfer, true, speak, null, "none", justConstructed, true);
                File sourceFile=new File(sourcePath);
                // The shared open directory is updated only after a confirmed selection, so a
                // cancelled dialog leaves it unchanged. Example: '/music/a/song.mp3' stores
                // '/music/a'.
                fLastUsedOpenDirectory=sourceFile.getParent();
              }

              // Reached after both confirm and cancel, so speech and the leave-menu announcement
              // are turned off either way.
              TCTTSHub.setSpeak(false);
              STasksInfo.setSpeakLeaveMenu(false);
            }
            catch(STreeException ex)
            {
              // A tree failure skips the speech reset above and is only logged.
              log.error(ex.toString());
            }
          }

        }
      });

      mnlFile.add(mniOpenFileSystem);

    }

/* save collection */


    if(control.equals("cpcPlayer"))
    {
      // The save entries depend on the collection now loaded in the player; with no collection, or
      // when it does not report 'saveSupported' as 'true', neither save item is added.
      SCombinedCollectionInterface combinedCollection=ftListener.getCombinedCollection();

      if(combinedCollection!=null)
      {
        String saveSupported=combinedCollection.getProperty("saveSupported");
        
        if(saveSupported!=null && saveSupported.equals("true"))
        {
          SMenuItem mniSaveLibrary=new SMenuItem();
          mniSaveLibrary.setCaption("Save play list to library");
          mniSaveLibrary.addEventListener(new SEventListenerAdapter(mniSaveLibrary)
          {

            @Override
            public void activate(SKeyEvent sKeyEvent)
            {
              // The collection and control are captured when the menu is built, so the save acts
              // on the collection that was loaded when the menu opened.
              new STaskModalLauncher(new TaskOperation(combinedCollection, control));
            }

            class TaskOperation extends STaskOperation
            {

              private final SCombinedCollectionInterface combinedCollection;
              private final SControl control;
              TaskOperation(SCombinedCollectionInterface combinedCollection, SControl control)
              {
                this.combinedCollection=combinedCollection;
                this.control=control;
              }

              @Override
              protected void handleTask()
              {
                try
                {
                  String fileTypesDescription=combinedCollection.getProperty("fileTypesDescription");
                  String fileTypesExtension=combinedCollection.getProperty("fileTypesExtension");
                  // Both file type properties are needed, for the dialog filter and for the file
                  // name extension; if either is missing the user hears an error and nothing is
                  // saved.
                  if(fileTypesDescription==null || fileTypesExtension==null)
                  {
                    log.error("File types properties null");
                    TCTTSHub.speakAlways("Error saving playlist, file types not defined");
                    return;
                  }

                  STSaveLibrary.Selection selection=new STSaveLibrary.Selection();
                  List<STSaveLibrary.FileTypesItem> fileTypesList=new ArrayList<STSaveLibrary.FileTypesItem>();
                  fileTypesList.add(
                    new STSaveLibrary.FileTypesItem(fileTypesDescription,
                                                    fileTypesExtension));
                  String fileName=combinedCollection.getName();
                  // The collection's name gets the configured extension added before it is offered
                  // as the default file name.
                  fileName=SPlaylistName.addExtension(fileName,
                                                              fileTypesExtension);
                  // Unlike the file system save, this dialog receives the bundle configuration and
                  // the 'Music' group, and no last-used directory.
                  STSaveLibrary saveLibrary=new STSaveLibrary(fBundleConfig,
                                                              ((STask)ftListener).getInterface(),
                                                              "Save play list to library",
                                                              "Music",
                                                              null,
                                                              fileName,
                                                              selection,
                                                              fileTypesList);

                  if(saveLibrary.showModal((STask)ftListener))
                  {
                    String targetPath=selection.getTargetPath();
                    // A confirmed dialog can still return no target, in which case nothing is
                    // saved.
                    if(targetPath!=null)
                    {
                      try
                      {

                        // Only after a successful save is the player control passed to
                        // STasksInfo.controlShort and speech muted; a failed save is reported
                        // aloud and leaves speech on.
                        combinedCollection.save(targetPath);
                        STasksInfo.controlShort(control);
                        TCTTSHub.setSpeak(false);
                      }
                      catch(SCombinedCollectionException ex)
                      {
                        log.error(ex.toString());
                        TCTTSHub.speak("Error, can not save playlist");
                      }
                    }
                  }
                  // Runs whether the dialog was confirmed, cancelled or the save failed.
                  STasksInfo.setSpeakLeaveMenu(false);
                }
                catch(STreeException ex)
                {
                  log.error(ex.toString());
                }
              }

            }
          });

          mnlFile.add(mniSaveLibrary);

          SMenuItem mniSaveFileSystem=new SMenuItem();
          mniSaveFileSystem.setCaption("Save play list to file system");
          mniSaveFileSystem.addEventListener(new SEventListenerAdapter(mniSaveFileSystem)
          {

            @Override
            public void activate(SKeyEvent sKeyEvent)
            {
              // Same flow as the library save, but through the file system dialog, which also
              // reads and updates the shared save directory.
              new STaskModalLauncher(new TaskOperation(combinedCollection));
            }

            class TaskOperation extends STaskOperation
            {

              private final SCombinedCollectionInterface combinedCollection;

              TaskOperation(SCombinedCollectionInterface combinedCollection)
              {
                this.combinedCollection=combinedCollection;
              }

              @Override
              protected void handleTask()
              {
                try
                {
                  String fileTypesDescription=combinedCollection.getProperty("fileTypesDescription");
                  String fileTypesExtension=combinedCollection.getProperty("fileTypesExtension");
                  // Same guard as the library save: without both properties there is no filter and
                  // no extension to add.
                  if(fileTypesDescription==null || fileTypesExtension==null)
                  {
                    log.error("File types properties null");
                    TCTTSHub.speakAlways("Error saving playlist, file types not defined");
                    return;
                  }

                  STSaveFileSystem.Selection selection=new STSaveFileSystem.Selection();
                  List<STSaveFileSystem.FileTypesItem> fileTypesList=new ArrayList<STSaveFileSystem.FileTypesItem>();
                  fileTypesList.add(
                    new STSaveFileSystem.FileTypesItem(fileTypesDescription,
                                                       fileTypesExtension));
                  String fileName=combinedCollection.getName();
                  fileName=SPlaylistName.addExtension(fileName,
                                                              fileTypesExtension);
                  // The dialog receives fLastUsedSaveDirectory and the default file name and is
                  // shown over the listener task.
                  STSaveFileSystem saveFileSystem=new STSaveFileSystem(((STask)ftListener).getInterface(),
                                                                       "Save play list to file system",
                                                                       "allRoots",
                                                                       fLastUsedSaveDirectory,
                                                                       fileName,
                                                                       selection,
                                                                       fileTypesList,
                                                                       new SBaseMediaGroup.Message());

                  if(saveFileSystem.showModal((STask)ftListener))
                  {
                    String targetPath=selection.getTargetPath();
                    if(targetPath!=null)
                    {
                      try
                      {
                        combinedCollection.save(targetPath);
                        // The success message is spoken with speakAlways before speech is muted,
                        // and only a successful save moves the shared save directory to the
                        // target's parent.
                        TCTTSHub.speakAlways("Play list saved successfully");
                        File targetFile=new File(targetPath);
                        fLastUsedSaveDirectory=targetFile.getParent();
                        TCTTSHub.setSpeak(false);
                      }
                      catch(SCombinedCollectionException ex)
                      {
                        log.error(ex.toString());
                        TCTTSHub.speak("Error, can not save playlist");
                      }
                    }
                  }
                  STasksInfo.setSpeakLeaveMenu(false);
                }  catch(STreeException ex)
                {
                  log.error(ex.toString());
                }
              }

            }
          });

          mnlFile.add(mniSaveFileSystem);

        }
      }
    }

/* delete a file */

    if(control.equals("trcLibrary"))
    {
      // Deleting a file is offered only in the library tree and acts on the focused node's
      // 'filePath'.
      SMenuItem mniDeleteFile=new SMenuItem();
      mniDeleteFile.setCaption("Delete file");

      mniDeleteFile.addEventListener(new SEventListenerAdapter(mniDeleteFile)
      {

        @Override
        public void activate(SKeyEvent sKeyEvent)
        {
          // The confirmation is asked through the task that owns the menu, captured here.
          new STaskModalLauncher(new TaskOperation(task));
        }

        class TaskOperation extends STaskOperation
        {

          private final STask task;

          TaskOperation(STask task)
          {
            this.task=task;
          }

          @Override
          protected void handleTask()
          {

            // A node without a file path makes the operation return silently, and a read failure
            // is logged; both returns skip the leave-menu reset at the end.
            String sourcePath=null;

            try
            {
              sourcePath=(String)fTreeNode.getAttribute("filePath");
            }
            catch(STreeException ex)
            {
              log.error(ex);
              return;
            }


            if(sourcePath==null)
            {
              return;
            }

            File controlSourcePathFile=new File(sourcePath);

            // If the path no longer exists on disk nothing is asked or deleted; only the
            // leave-menu flag is cleared.
            if(controlSourcePathFile.exists())
            {
              String playerSourcePath=ftListener.getSourcePath();//just not to close combined player if the file is not the player source
              // The name is passed through TCTextProcessing.file before it is put into the spoken
              // question.
              String fileName=TCTextProcessing.file(controlSourcePathFile.getName());
              String message="Are you sure you want to delete "+fileName+" ?";
              // A declined confirmation ends the operation after clearing the leave-menu flag,
              // before anything is closed or deleted.
              boolean confirm=(boolean)task.getInterface().getTemplates().confirmMessage(task, message, false);

              if(!confirm)
              {
                STasksInfo.setSpeakLeaveMenu(false);
                return;
              }

              // Paths are compared with isPathEqual rather than string equality; the player is
              // closed before the delete only when its source is this same file.
              if(DirFileUtilities.isPathEqual(sourcePath, playerSourcePath))
              {
                ftListener.closeGarneVik();
              }

              // File.delete reports failure by returning false instead of throwing, which leads to
              // the spoken error below.
              if(controlSourcePathFile.delete())
              {

                // Pending speech is finished and speech muted while the tree moves up a level;
                // speech is turned back on only to say 'File deleted'.
                TCTTSHub.waitForSpeech();
                TCTTSHub.setSpeak(false);
                ftFinder.upTreeLevel();
                // Bookmarks stored for the deleted path are removed as well, so none remain for a
                // file that no longer exists.
                ftListener.deleteAllFileBookmarks(sourcePath);
                TCTTSHub.setSpeak(true);
                TCTTSHub.speak("File deleted");
              }

              else
              {
                TCTTSHub.speak("Can't delete file "+TCTextProcessing.file(fileName)+"!");
              }
            }

            STasksInfo.setSpeakLeaveMenu(false);
          }

        }
      });

      mnlFile.add(mniDeleteFile);
    }

    // Returns null when no item applied to this control, so getContextMenuList omits the File
    // entry.
    if(mnlFile.getSize()>0)
    {
      return mnlFile;
    }

    return null;
  }

  /** Gets a context menu list for a bookmark menu.
   * @param control which has the focus
   * @param sourceType - a source type
   * @return a bookmark menu list.
   */

  private SMenuList getBookmarkMenuList(SControl control, String sourceType, STask task)
  {

    // Bookmark items are offered only for the bookmarks list and the player.
    if(!(control.equals("lstBookmarks") || control.equals("cpcPlayer")))
    {
      return null;
    }

    // Because getBookmarksMode here answers 'none', this returns null before any item is built.
    if(getBookmarksMode(null).equals("none"))
    {
      return null;
    }

    SMenuList mnlBookmark=new SMenuList(task);

/* add bookmark */

    SMenuItem mniAddBookmark=new SMenuItem();
    mniAddBookmark.setCaption("Add bookmark");
    mniAddBookmark.addEventListener(new SEventListenerAdapter(mniAddBookmark)
    {

      @Override
      public void activate(SKeyEvent sKeyEvent)
      {
        // Adding a bookmark needs no confirmation and runs directly in the key handler.
        ftListener.addBookmark();
      }

    });
    mnlBookmark.add(mniAddBookmark);

    // Deleting one or all bookmarks is offered only from the bookmarks list; the player gets just
    // 'Add bookmark'.
    if(control.equals("lstBookmarks"))
    {

/* delete bookmark */

      SMenuItem mniDeleteBookmark=new SMenuItem();
      mniDeleteBookmark.setCaption("Delete bookmark");

      mniDeleteBookmark.addEventListener(new SEventListenerAdapter(mniDeleteBookmark)
      {

        @Override
        public void activate(SKeyEvent sKeyEvent)
        {
          ftListener.deleteBookmark();

        }
      });

      mnlBookmark.add(mniDeleteBookmark);

/* delete all bookmarks */

      SMenuItem mniDeleteAllBookmarks=new SMenuItem();
      mniDeleteAllBookmarks.setCaption("Delete all bookmarks");
      mniDeleteAllBookmarks.addEventListener(new SEventListenerAdapter(mniDeleteAllBookmarks)
      {

        @Override
        public void activate(SKeyEvent sKeyEvent)
        {
          new STaskModalLauncher(new TaskOperation(task));
        }

        class TaskOperation extends STaskOperation
        {

          private final STask task;

          TaskOperation(STask task)
          {
            this.task=task;
          }

          @Override
          protected void handleTask()
          {
            String message="Are you sure you want to delete all bookmarks ?";
            boolean confirm=(boolean)task.getInterface().getTemplates().confirmMessage(task, message, false);
            

            // Only a confirmed answer deletes; a declined one ends the operation with no further
            // action.
            if(confirm)
            {
              ftListener.deleteAllBookmarks();
            }
          }
        }
      });

      mnlBookmark.add(mniDeleteAllBookmarks);
    }

    if(mnlBookmark.getSize()>0)
    {
      return mnlBookmark;
    }

    return null;
  }

  /** Gets a player Home and End navigation menu list.
   * @param control which has the focus
   * @param sourceType - a source type
   * @return a player Home and End navigation menu list
   */
  
  protected SMenuList getPlayerHomeEndNavigationMenuList(SControl control, String sourceType, STask task)
  {

    // In the unique context menu mode no Home/End items are offered.
    if(fUniqueMode)
    {
      return null;
    }
    SMenuList mnlPlayerHomeEndNavigation=new SMenuList(task);

/* Home End  */

    if(control.equals("cpcPlayer") && ftListener.getCombinedCollectionSize()>1)
    {
      // Home and End are offered only on the player and only when the collection has more than one
      // item; with a single track, size 1, the list stays empty and null is returned. Each item is
      // built by fCMI from its description, key and control.
      String key, description;
      
      key="Home";
      description="Move to beginning of first track in play list";
      mnlPlayerHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, control));

      key="End";
      description="Move to  beginning of last track in play list";
      mnlPlayerHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, control));

    }

    if(mnlPlayerHomeEndNavigation.getSize()>0)
    {
      return mnlPlayerHomeEndNavigation;
    }

    return null;
  }

  /* Edit menu list */

  private SMenuList getEditMenuList(SControl control, String sourceType, STask task)
  {
    String key, description;
    SMenuList mnlEdit=new SMenuList(task);

    // From the library tree the user can always load an empty play list, and can add media only
    // when the focused node has a source path and the unique mode is off.
    if(control.equals("trcLibrary"))
    {
      SMenuItem mniEmptyCollection=new SMenuItem();
      mniEmptyCollection.setCaption("Load player with empty play list");
      mniEmptyCollection.addEventListener(new SEventListenerAdapter(mniEmptyCollection)
      {

        @Override
        public void activate(SKeyEvent sKeyEvent)
        {
          // The player is closed, the user is told it now holds an empty play list, and speech is
          // muted again after the control is passed to controlShort.
          ftListener.closeGarneVik();
          TCTTSHub.setSpeak(true);
          TCTTSHub.speak("Player loaded with empty play list");
          TCTTSHub.speak("Leaving menu");
          STasksInfo.controlShort(control);
          TCTTSHub.setSpeak(false);

        }
      });

      mnlEdit.add(mniEmptyCollection);

      String tSourcePath=getSourcePath();

      // getSourcePath is non-null only for file and file directory nodes with a path, so 'Add
      // media to play list' appears only for those.
      if(tSourcePath!=null && fUniqueMode==false)
      {
        key="A_Select";
        description="Add media to play list";
        mnlEdit.add(fCMI.getMainMenuItem(description, key, control));

      }

    }

    if(control.equals("cpcPlayer"))
    {
      // Player edit items require a loaded collection that reports 'editSupported' as 'true'.
      SCombinedCollectionInterface combinedCollection=ftListener.getCombinedCollection();

      if(combinedCollection!=null)
      {
        String editSupported=combinedCollection.getProperty("editSupported");
        
        if(editSupported!=null && editSupported.equals("true"))
        {

          // Clipboard keys are left out in the unique mode; rename and delete still appear.
          if(fUniqueMode==false)
          {
            key="Cut";
            description="Cut current track to the clipboard";
            mnlEdit.add(fCMI.getMainMenuItem(description, key, control));

            key="Copy";
            description="Copy current track to the clipboard";
            mnlEdit.add(fCMI.getMainMenuItem(description, key, control));

            key="Paste";
            description="Paste track in the clipboard before the current track";
            mnlEdit.add(fCMI.getMainMenuItem(description, key, control));
          }

/* rename current track in the player */

          SMenuItem mniRename=new SMenuItem();
          mniRename.setCaption("Rename current track");
          mniRename.addEventListener(new SEventListenerAdapter(mniRename)
          {

            @Override

            public void activate(SKeyEvent sKeyEvent)
            {

              // The collection and control are captured when the menu is built, so the rename
              // targets that collection.
              new STaskModalLauncher(new TaskOperation(combinedCollection, control));
            }

            class TaskOperation extends STaskOperation
            {

              private final SCombinedCollectionInterface combinedCollection;
              private final SControl control;

              TaskOperation(SCombinedCollectionInterface combinedCollection, SControl control)
              {
                this.combinedCollection=combinedCollection;
                this.control=control;
              }

              @Override
              protected void handleTask()
              {
                STEdit.Selection selection=new STEdit.Selection();
                // The track to rename is the collection's selected item; if there is none the
                // error is logged and spoken and no dialog opens.
                SCombinedCollectionItemInterface collectionItem=combinedCollection.getSelectedItem();
                if(collectionItem==null)
                {
                  log.error("collectionItem null in openning STEdit for track name change");
                  TCTTSHub.speak("Error encountered in openning task");
                  return;
                }

                // The edit box is prefilled with the current track name and shown over the
                // listener task.
                STEdit editTrackName=new STEdit(((STask)ftListener).getInterface(),
                                                "Rename Track", "Type a new track name",
                                                collectionItem.getName(), "Rename", selection, new SBaseMediaGroup.Message());

                if(editTrackName.showModal((STask)ftListener))
                {
                  String trackName=selection.getText();
                  // The name changes only when the dialog is confirmed and returns text; an empty
                  // string is still applied because only null is checked.
                  if(trackName!=null)
                  {
                    collectionItem.setName(trackName);
                  }
                }
                // These calls run whether or not the rename happened, before speech is muted.
                STasksInfo.controlShort(control);
                ftListener.getGarneVikControl().infoItem(true);
                TCTTSHub.setSpeak(false);
              }

            }
          });
          mnlEdit.add(mniRename);

/* remove current track from the player - just from the playlist- the file is not deleted*/

          SMenuItem mniDeleteTrack=new SMenuItem();
          mniDeleteTrack.setCaption("Delete current track - the actual audio file is not deleted");
          mniDeleteTrack.addEventListener(new SEventListenerAdapter(mniDeleteTrack)
          {

            @Override
            public void activate(SKeyEvent sKeyEvent)
            {

              // A play list must keep at least one track: with size 1 or 0 the user is told and
              // nothing is removed.
              if(combinedCollection.getSize()<2)
              {
                TCTTSHub.speak("Can not delete the last item in a play list");
                return;
              }

              // Without a player object the action does nothing and says nothing.
              SGarneVikInterface garneVik=ftListener.getGarneVik();
              if(garneVik==null)
              {
                return;
              }

              // Removal goes through the player's edit call, after which the control and current
              // item are passed on exactly as after a rename.
              garneVik.edit('_');
              STasksInfo.controlShort(control);
              ftListener.getGarneVikControl().infoItem(true);
              TCTTSHub.setSpeak(false);

            }
          });

          mnlEdit.add(mniDeleteTrack);

        }
      }
    }

    if(mnlEdit.getSize()>0)
    {
      return mnlEdit;
    }

    return null;
  }

  /** Gets an Information menu list.
   * @param control which has the focus
   * @param sourceType - a source type
   * @return Information menu list.
   */

  private SMenuList getInformationMenuList(SControl control, String sourceType, STask task)
  {

    // The information submenu is dropped entirely in the unique mode.
    if(fUniqueMode)
    {
      return null;
    }

    SMenuList mnlInformation=new SMenuList(task);

    // Only the player control gets information entries; each is a main menu item built by fCMI
    // from its caption and key.
    if(control.equals("cpcPlayer"))
    {
      String key, description;
      key="Info";
      description="Media";
      mnlInformation.add(fCMI.getMainMenuItem(description, key, control));

      key="E_Info";
      description="Timing";
      mnlInformation.add(fCMI.getMainMenuItem(description, key, control));

      key="EA_Info";
      description="Format";
      mnlInformation.add(fCMI.getMainMenuItem(description, key, control));
    }

    if(mnlInformation.getSize()>0)
    {
      return mnlInformation;
    }
    return null;
  }

  /** Speaks a media information.
   */

  public void infoFirst()
  {
    // With no player object nothing is spoken.
    SGarneVikInterface garneVik=ftListener.getGarneVik();

    if(garneVik==null)
    {
      return;
    }

    // A null answer is reported with the 'only available after starting to play' notice; a real
    // answer is spoken and also stored with STTSControlHub.setLastMessage.
    String media=garneVik.getInfo("media");

    if(media==null)
    {
      TCTTSHub.speakAlways("This feature is only available after starting to play the media");
    }
    else
    {
      TCTTSHub.speakAlways(media);
      STTSControlHub.setLastMessage(media);
    }
  }


  /** Speaks a timing information.
   */

  public void infoThird()
  {
    SGarneVikInterface garneVik=ftListener.getGarneVik();

    if(garneVik==null)
    {
      return;
    }

    // Same pattern as infoFirst, asking the player for 'timing'.
    String timing=garneVik.getInfo("timing");

    if(timing==null)
    {
      TCTTSHub.speakAlways("This feature is only available after starting to play the media");
    }
    else
    {
      TCTTSHub.speakAlways(timing);
      STTSControlHub.setLastMessage(timing);
    }
  }


  /** Speaks a format information.
   */

  public void infoFourth()
  {
    SGarneVikInterface garneVik=ftListener.getGarneVik();

    if(garneVik==null)
    {
      return;
    }

    // Same pattern as infoFirst, asking the player for 'format'.
    String format=garneVik.getInfo("format");

    if(format==null)
    {
      TCTTSHub.speakAlways("This feature is only available after starting to play the media");
    }
    else
    {
      TCTTSHub.speakAlways(format);
      STTSControlHub.setLastMessage(format);
    }
  }


  /**
   * Gives subclasses and same-package code a way to write an error through this group's private
   * logger.
   */
  protected void logErrorWrapper(String message)
  {
    log.error(message);
  }


}
