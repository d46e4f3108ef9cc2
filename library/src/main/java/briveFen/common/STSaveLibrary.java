/*
 * Runs a save dialog task in which the user types a file name, picks a file type and chooses a
 * folder in a media library tree, then writes the chosen target path into a caller-supplied
 * Selection. The constructor records its arguments and builds the tree control before start().
 * initialize adds the three controls and an escape item that cancels. When any control sees key
 * function 0x4b or 0x4c, the exit menu is rebuilt by getCustomMenuList, which normalizes the typed
 * name through processFileExtension and checks for an existing file. Save sets the return value to
 * true and Cancel sets it to false; both close the task.
 */
package briveFen.common;

import core.support.TCBundleConfig;

import extra.model.tree.STreeException;

import java.io.File;
import java.util.List;

import main.common.SGlobalInfo;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCEdit;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public final class STSaveLibrary extends STask {
  private Log log;
  private TCBundleConfig fBundleConfig;

  private String fRootDirectory;
  /**
   * Result holder owned by the caller; the Save item writes the final path into it, and does
   * nothing at all when it is null.
   */
  private Selection fSelection;
  /**
   * Caption and type-string pairs for the type list; null or empty falls back to a single All
   * Files entry with the type *.*.
   */
  private List<FileTypesItem> fFileTypes;

  private SCEdit fedFileName;
  private SCList flstFileTypes;
  /**
   * The current node of this tree gives the directory for relative names, and its filter follows
   * the selected file type.
   */
  private SCTreeLibraryMediaControl ftrcLibraryMedia;

  private String fCaption;
  private String fInitialDirectory;
  private String fInitialFileName;
  /**
   * Word used for a tree folder in spoken tips and error messages.
   */
  private String fDirectoryTerminology = "directory";

  public STSaveLibrary(TCBundleConfig bundleConfig, SInterface sInterface, String caption, String rootDirectory, final String initialDirectory, String initialFileName, Selection selection, List<FileTypesItem> fileTypesList) throws STreeException {
    super(sInterface);
    fBundleConfig = bundleConfig;
    fRootDirectory = rootDirectory;
    fCaption = caption;
    fInitialDirectory = initialDirectory;
    fInitialFileName = initialFileName;
    fFileTypes = fileTypesList;
    fSelection = selection;
    log = LogFactory.getLog(STSaveLibrary.class);
    
    fMenu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
    
    // Built here, before start(), because initialize dereferences it when it sets its filter and
    // initial location.
    ftrcLibraryMedia = new SCTreeLibraryMediaControl(fBundleConfig, fRootDirectory, true, false);
    start();
  }

  protected void initialize() {
    setCaption(fCaption);
    setContext("tSaveLibrary");

    //---------------------------------------------
    fedFileName = new SCEdit();
    fedFileName.setCaption("File name");
    fedFileName.setContext("edFileName");
    if(fInitialFileName != null) {
      fedFileName.setText(fInitialFileName);
    }
    fedFileName.addEventListener(new SEventListenerAdapter(fedFileName) {
      public void activate(SKeyEvent sKeyEvent) {
        // Spoken tips are skipped only when the global tip level is exactly "none".
        if(!SGlobalInfo.getTipLevel().equals("none")) {
          TCTTSHub.speak(new StringBuilder("Tip.  Use the Main menu to save this file in the ").append(fDirectoryTerminology).append(" selected").toString());
        }
      }
      public void keyAfter(SKeyEvent keyEvent) {
        if(keyEvent == null) return;
        //Rebuild the exit menu from the current entries
        if(keyEvent.function == 0x4b || keyEvent.function == 0x4c) {
          fMenu.setCustomExitMenuList(STSaveLibrary.this.getCustomMenuList());
          fMenu.setInitialIndexOffsetFromEnd(-1);
        }
      }
    });
    addControl(fedFileName);

    //---------------------------------------------
    flstFileTypes = new SCList();
    flstFileTypes.setCaption("File Types");
    flstFileTypes.setContext("lstFileTypes");
    // With no types supplied, the list holds one entry whose item object is *.*, and
    // processFileExtension then leaves the name's extension alone.
    if(fFileTypes == null || fFileTypes.size() == 0) {
      flstFileTypes.add("All Files", "*.*");
    }
    else {
      for(FileTypesItem fileTypesItem : fFileTypes) {
        flstFileTypes.add(fileTypesItem.getCaption(), fileTypesItem.getTypes());
      }
    }
    // Selecting the first entry and filtering the tree with its type string keeps the tree view
    // and processFileExtension in agreement from the start.
    flstFileTypes.setIndex(0);
    ftrcLibraryMedia.configureFilter((String) flstFileTypes.getItemObject(), "accept");
    flstFileTypes.addEventListener(new SEventListenerAdapter(flstFileTypes) {
      public void activate(SKeyEvent keyEvent) {
        if(!SGlobalInfo.getTipLevel().equals("none")) {
          TCTTSHub.speak(new StringBuilder("Tip.  Use the Main menu to save the file you specified in the ").append(fDirectoryTerminology).append(" selected").toString());
        }
      }
      public void keyAfter(SKeyEvent keyEvent) {
        if(keyEvent == null) return;
        // Key functions 0xc1 and 0xc0 re-apply the tree filter from the type now selected.
        if(keyEvent.function == 0xc1) {
          ftrcLibraryMedia.configureFilter((String) flstFileTypes.getItemObject(), "accept");
        }
        else if(keyEvent.function == 0xc0) {
          ftrcLibraryMedia.configureFilter((String) flstFileTypes.getItemObject(), "accept");
        }
        //Rebuild the exit menu from the current entries
        else if(keyEvent.function == 0x4b || keyEvent.function == 0x4c) {
          fMenu.setCustomExitMenuList(STSaveLibrary.this.getCustomMenuList());
          fMenu.setInitialIndexOffsetFromEnd(-1);
        }
      }     
    });
    addControl(flstFileTypes);
    
    try {
      // With no initial directory the tree stays at its default node; a lookup failure is only
      // logged, so the dialog still opens.
      if(fInitialDirectory != null) {
        ftrcLibraryMedia.locateNode(fInitialDirectory);
      }
    }
    catch(STreeException ex) {
      log.error(ex.toString());
    }
    ftrcLibraryMedia.setCaption("Library - Media");
    ftrcLibraryMedia.setContext("trcLibraryMedia");
    ftrcLibraryMedia.addEventListener(new SEventListenerAdapter(ftrcLibraryMedia) {
      public void activate(SKeyEvent keyEvent) {
        if(!SGlobalInfo.getTipLevel().equals("none")) {
          TCTTSHub.speak(new StringBuilder("Tip.  Use the Main menu to save the file you specified in this ").append(fDirectoryTerminology).toString());
        }
      }
      public void keyAfter(SKeyEvent keyEvent) {
        if(keyEvent == null) return;
        //Rebuild the exit menu from the current entries
        if(keyEvent.function == 0x4b || keyEvent.function == 0x4c) {
          fMenu.setCustomExitMenuList(STSaveLibrary.this.getCustomMenuList());
          fMenu.setInitialIndexOffsetFromEnd(-1);
        }
      }
    });
    addControl(ftrcLibraryMedia);
    
    //---------------------------------------------
    final SMenuItem mniEscapeCancel = new SMenuItem();
    mniEscapeCancel.setCaption("Cancel - end task");
    mniEscapeCancel.addEventListener(new SEventListenerAdapter(mniEscapeCancel) {
      public void activate(SKeyEvent sKeyEvent) {
        STSaveLibrary.this.setReturnValue(false);
        close();
      }
      
    });
    // Registered as the default escape component, so that route also sets the return value to
    // false before closing.
    registerDefaultEscapeComponent(mniEscapeCancel);   
  }
 
  /**
   * Builds the Save and Cancel menu at the moment of the key press, and returns null when the edit
   * box text is null. The typed name is normalized and written back into the edit box, so the user
   * sees the extension the save will use. The Save handler checks absolute paths through the File
   * captured here, but re-reads relative names from the edit box when it is activated.
   */
  private SMenuList getCustomMenuList() {
    final SMenuList mnlCustom = new SMenuList(this);
    
    SMenuItem mniSave = new SMenuItem();
    mniSave.setCaption("Save - end task");
    final String fileName = fedFileName.getText();
    if(fileName == null) return null;
    
    final String fileNameAfter = processFileExtension(fileName);
    fedFileName.setText(fileNameAfter);
    final File fileNameFile = new File(fileNameAfter);
    // For an absolute name, the existence check needs both a name and a parent: /music/a.m3u
    // qualifies, but a bare root has no name. When the file exists, only the caption and a spoken
    // notice change; the save action is the same either way.
    if(fileNameFile.isAbsolute()) {
      String name = fileNameFile.getName();
      String parent = fileNameFile.getParent();     
      if(name != null && !name.equals("") && parent != null && !parent.equals("")) {
        if(fileNameFile.exists()) {
          TCTTSHub.speak("File already exists");
          mniSave.setCaption("Save    after deleting the existing file,  then end task");
        }
      }
    }
    else {
      // A relative name is joined to the tree's current node source path with a forward slash,
      // e.g. node path /lib/lists and name a.m3u give /lib/lists/a.m3u.
      String name = fedFileName.getText();
      if(name != null && !name.equals("")) {
        String currentDirectory = ftrcLibraryMedia.getCurrentNodeSourcePath();
        if(currentDirectory != null) {
          String targetPath = new StringBuilder(currentDirectory).append("/").append(name).toString();
          File targetFile = new File(targetPath);
          if(targetFile.exists()) {
            TCTTSHub.speak("File already exists");
            mniSave.setCaption("Save    after deleting the existing file,  then end task");
          }
        }
      }
    }

    mniSave.addEventListener(new SEventListenerAdapter(mniSave) {
      public void activate(SKeyEvent sKeyEvent) {
        // With no Selection to receive the path, activation is ignored and the task stays open.
        if(fSelection == null) return;
        
        String targetPath = "";
        if(fileNameFile.isAbsolute()) {
          String name = fileNameFile.getName();
          String parent = fileNameFile.getParent();     
          // An invalid absolute name keeps the task open so the user can correct the name or
          // cancel.
          if(name == null || name.equals("") || parent == null || parent.equals("")) {
            TCTTSHub.speak("File name error.  Either correct the file name or cancel the operation");
            return;      
          }
          targetPath = fileNameFile.getPath();
        }
        else {
          String name = fedFileName.getText();
          if(name == null || name.equals("")) {
            TCTTSHub.speak("File name not specified.  Either specify the file name or cancel the operation");
            return;
          }
          
          String currentDirectory = ftrcLibraryMedia.getCurrentNodeSourcePath();
          // A null source path is treated as a node that cannot be saved into; the user is told to
          // pick a sub folder and the task stays open.
          if(currentDirectory == null) {
            TCTTSHub.speak(new StringBuilder("You can not save in this ").append(fDirectoryTerminology).append(".  Choose a sub ").append(fDirectoryTerminology).append(" in the tree").toString());
            return;
          }
          targetPath = new StringBuilder(currentDirectory).append("/").append(name).toString();
        }
        
        // Running an already normalized name through processFileExtension again leaves it the
        // same: with type m3u, a.m3u loses .m3u and gets it back. This pass also converts
        // backslashes that come from the tree directory.
        fSelection.setTargetPath(processFileExtension(targetPath));
        TCTTSHub.speak("Saving play list");
        STSaveLibrary.this.setReturnValue(true);
        close();       
      }
    });
    mnlCustom.add(mniSave);

    SMenuItem mniCancel = new SMenuItem();
    mniCancel.setCaption("Cancel - end task");
    mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
      public void activate(SKeyEvent sKeyEvent) {
        STSaveLibrary.this.setReturnValue(false);
        close();
      }
    });
    mnlCustom.add(mniCancel);

    return mnlCustom;
  }
  
  /**
   * Forces the selected type's extension onto a path and turns backslashes into forward slashes;
   * null becomes an empty string, and an empty path is returned as is. Unless the type is *.*, a
   * trailing dot with one to four letters or digits is removed and a dot plus the type string is
   * appended. With type m3u, C:\lists\song.mp3 becomes C:/lists/song.m3u, notes becomes notes.m3u,
   * and a.tar.gz becomes a.tar.m3u.
   */
  private String processFileExtension(String path) {
    if(path == null) return "";
    if(path.equals("")) return path;
    
    String fileExtension = (String) flstFileTypes.getItemObject();
    if(!"*.*".equals(fileExtension)) {
      path = path.replaceAll("\\.[a-zA-Z0-9]{1,4}$", "");
      path = new StringBuilder(path).append(".").append(fileExtension).toString();
    }
    path = path.replaceAll("\\\\", "/");
    return path;
  }
  
  /**
   * Mutable holder through which the task hands the chosen target path back to its creator; the
   * path stays null unless Save gets as far as setting it.
   */
  public static class Selection {
    private String fTargetPath;
    
    public void setTargetPath(String sourcePath) {
      fTargetPath = sourcePath;
    }
    
    public String getTargetPath() {
      return fTargetPath;
    }
  }

  /**
   * Pairs a caption shown in the type list with a type string; that string serves as the tree
   * filter and as the extension that gets appended.
   */
  public static class FileTypesItem {
    private String fCaption;
    private String fTypes;
    
    public FileTypesItem(String caption, String types) {
      fCaption = caption;
      fTypes = types;
    }
    
    public String getCaption() {
      return fCaption;
    }
    
    public String getTypes() {
      return fTypes;
    }
  }
}
