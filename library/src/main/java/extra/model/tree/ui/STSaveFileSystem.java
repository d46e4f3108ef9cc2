/*
 * Runs a spoken, keyboard-driven file-save task where the user types a file name, picks a file
 * type and selects a folder in a file system tree. Unlike the open task, the exit menu is not
 * fixed. Whenever one of two key functions arrives in any control, getCustomMenuList rebuilds it
 * from the current name, folder and type, and installs it in fMenu. That rebuild applies the
 * selected type's extension to the name, writes the result back into the edit field, and warns
 * aloud if the target already exists. Save stores the resolved target path in Selection and closes
 * with true; Cancel closes with false.
 */
package extra.model.tree.ui;

import extra.model.tree.STreeException;

import java.io.File;
import java.util.List;

import log.common.BasicLogger;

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
import main.support.SMessageListenerInterface;

import selbeMex.hub.TCTTSHub;

public final class STSaveFileSystem extends STask {

  private String                 fRootDirectory;
  private Selection              fSelection;
  private List<FileTypesItem>    fFileTypes;
  private SCEdit                 fedFileName;
  private SCList                 flstFileTypes;
  private SCTreeFileSystem       ftrcFileSystem;
  private String                 fCaption;
  private String                 fInitialDirectory;
  private String                 fInitialFileName;
  private SMessageListenerInterface fMessage;

  private String fDirectoryTerminology       = "folder";
  private String fPluralDirectoryTerminology = "folders";

  public STSaveFileSystem(
        SInterface                     sInterface,
        String                         caption,
        String                         rootDirectory,
        String                         initialDirectory,
        String                         initialFileName,
        Selection                      selection,
        List<FileTypesItem>            fileTypes,
        SMessageListenerInterface      message)
    throws STreeException
  {
    super(sInterface);
    fRootDirectory    = rootDirectory;
    fCaption          = caption;
    fInitialDirectory = initialDirectory;
    fInitialFileName  = initialFileName;
    fFileTypes        = fileTypes;
    fSelection        = selection;
    fMessage          = message;
    // fMenu is not declared here, so it belongs to STask; it is created in the constructor because
    // the key handlers later replace its custom exit list.
    fMenu             = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
    ftrcFileSystem    = new SCTreeFileSystem(fRootDirectory, null, true, false, message);
    start();
  }

  protected void initialize() {

    setCaption(fCaption);
    setContext("tSaveFileSystem");

    fedFileName = new SCEdit();
    fedFileName.setCaption("File name");
    fedFileName.setContext("edFileName");
    // A caller-supplied name is pre-filled, so the user may only need to choose a folder.
    if (fInitialFileName != null)
      fedFileName.setText(fInitialFileName);
    fedFileName.addEventListener(new SEventListenerAdapter(fedFileName) {
      public void activate(SKeyEvent sKeyEvent) {
        if (!SGlobalInfo.getTipLevel().equals("none"))
          TCTTSHub.speak("Tip.  Use the Main menu to save this file in the "
                                + fDirectoryTerminology
                                + " selected");
      }
      // Before the exit menu opens on either of these key functions, the menu is rebuilt so the
      // Save item reflects the current name, folder and type; the list and tree handlers do the
      // same.
      public void keyAfter(SKeyEvent keyEvent)
      {
        // rebuild the exit menu before it is opened
        if (keyEvent == null)
          return;
        else if (   keyEvent.function == 'K'
                 || keyEvent.function == 'L') {
          fMenu.setCustomExitMenuList(getCustomMenuList());
          fMenu.setInitialIndexOffsetFromEnd(-1);
        }
      }
    });
    addControl(fedFileName);

    flstFileTypes = new SCList();
    flstFileTypes.setCaption("File Types");
    flstFileTypes.setContext("lstFileTypes");
    if (fFileTypes == null || fFileTypes.size() == 0)
      flstFileTypes.add("All Files", "*.*");
    else {
      for (FileTypesItem fileTypesItem : fFileTypes)
        flstFileTypes.add(fileTypesItem.getCaption(), fileTypesItem.getTypes());
    }
    flstFileTypes.setIndex(0);
    ftrcFileSystem.configureFilter((String)flstFileTypes.getItemObject(), "accept");
    flstFileTypes.addEventListener(new SEventListenerAdapter(flstFileTypes) {
      public void activate(SKeyEvent keyEvent) {
        if (!SGlobalInfo.getTipLevel().equals("none"))
          TCTTSHub.speak("Tip.  Use the Main menu to save the file you specified in the "
                + fDirectoryTerminology
                + " selected");
      }
      // Two key functions re-filter the tree with the selected pattern, and two others rebuild the
      // exit menu, as in the edit field's handler.
      public void keyAfter(SKeyEvent keyEvent) {
        if (keyEvent == null)
          return;
        else if (keyEvent.function == '\u00c1')
          ftrcFileSystem.configureFilter((String)flstFileTypes.getItemObject(), "accept");
        else if (keyEvent.function == '\u00c0')
          ftrcFileSystem.configureFilter((String)flstFileTypes.getItemObject(), "accept");
        else if (   keyEvent.function == 'K'
                 || keyEvent.function == 'L') {
          fMenu.setCustomExitMenuList(getCustomMenuList());
          fMenu.setInitialIndexOffsetFromEnd(-1);
        }
      }
    });
    addControl(flstFileTypes);

    // A failure to locate the initial directory is logged and the task carries on.
    try { if (fInitialDirectory != null) ftrcFileSystem.locateNode(fInitialDirectory); }
    catch (STreeException ex) { logError(ex.toString()); }
    ftrcFileSystem.setCaption(fPluralDirectoryTerminology);
    ftrcFileSystem.setContext("trcFileSystem");
    ftrcFileSystem.addEventListener(new SEventListenerAdapter(ftrcFileSystem) {
      public void activate(SKeyEvent keyEvent) {
        if (!SGlobalInfo.getTipLevel().equals("none"))
          TCTTSHub.speak("Tip.  Use the Main menu to save the file you specified in this "
                 + fDirectoryTerminology);
      }
      public void keyAfter(SKeyEvent keyEvent) {
        if (keyEvent == null)
          return;
        else if (   keyEvent.function == 'K'
                 || keyEvent.function == 'L') {
          fMenu.setCustomExitMenuList(getCustomMenuList());
          fMenu.setInitialIndexOffsetFromEnd(-1);
        }
      }
    });
    addControl(ftrcFileSystem);

    // initialize sets no custom exit list; fMenu gets one only from the key handlers above, while
    // this item handles escape.
    SMenuItem mniEscapeCancel = new SMenuItem();
    mniEscapeCancel.setCaption("Cancel - end task");
    mniEscapeCancel.addEventListener(new SEventListenerAdapter(mniEscapeCancel) {
      public void activate(SKeyEvent sKeyEvent) {
        setReturnValue(false);
        close();
      }
    });
    registerDefaultEscapeComponent(mniEscapeCancel);
  }


  /**
   * Builds the Save and Cancel items from the current state. A null field text returns null and no
   * list. The processed name is written back to the field. The Save caption changes when the
   * target already exists. For an absolute name, Save uses the File captured here. For a relative
   * name, Save re-reads the field and the tree's current node at activation time.
   */
  private SMenuList getCustomMenuList() {

    SMenuList mnlCustom = new SMenuList(this);
    SMenuItem mniSave = new SMenuItem();
    mniSave.setCaption("Save - end task");
    String fileName = fedFileName.getText();
    if (fileName == null)
      return null;
    fileName = processFileExtension(fileName);
    // Writing the name back lets the user hear the applied extension, and makes the relative
    // branch below and the Save handler read the extended name.
    fedFileName.setText(fileName);
    final File fileNameFile = new File(fileName);

    if (fileNameFile.isAbsolute()) {
      String name = fileNameFile.getName();
      String parent = fileNameFile.getParent();
      // An existence warning needs a non-empty name and parent; for example, "/" has an empty name
      // and is never reported as existing.
      if (   name != null && !name.equals("")
          && parent != null && !parent.equals("")
          && fileNameFile.exists()) {
        TCTTSHub.speak("File already exists");
        mniSave.setCaption("Save    after deleting the existing file,  then end task");
      }
    }
    else {
      String name = fedFileName.getText();
      if (name != null && !name.equals("")) {
        String currentDirectory = ftrcFileSystem.getCurrentNodeSourcePath();
        if (currentDirectory != null) {
          // Here the current node path is joined as is, without stepping up to a parent directory.
          String targetPath = currentDirectory + "/" +name;
          File targetFile = new File(targetPath);
          if (targetFile.exists()) {
            TCTTSHub.speak("File already exists");
            mniSave.setCaption("Save    after deleting the existing file,  then end task");
          }
        }
      }
    }

    mniSave.addEventListener(new SEventListenerAdapter(mniSave) {
      public void activate(SKeyEvent sKeyEvent) {

        if (fSelection == null)
          return;
        String targetPath = "";
        // The absolute case rejects names with no file part or no parent directory, such as "/",
        // and speaks an error instead of closing.
        if (fileNameFile.isAbsolute()) {
          String name = fileNameFile.getName();
          String parent = fileNameFile.getParent();
          if (   name == null || name.equals("")
              || parent == null || parent.equals("")) {
            TCTTSHub.speak("File name error.  Either correct the file name or cancel the operation");
            return;
          }
          targetPath = fileNameFile.getPath();
        }
        else {
          String name = fedFileName.getText();
          if (name == null || name.equals("")) {
            TCTTSHub.speak("File name not specified.  Either specify the file name or cancel the operation");
            return;
          }
          String currentDirectory = ftrcFileSystem.getCurrentNodeSourcePath();
          if (currentDirectory == null) {
            TCTTSHub.speak("Invalid " + fDirectoryTerminology + ".  Select a sub " + fDirectoryTerminology + " in the " + fDirectoryTerminology+ " Tree");
            return;
          }
          targetPath = currentDirectory + "/" +name;
        }
        // The extension is applied again. With type "txt", "a.txt" is first stripped to "a" and
        // gets ".txt" back, so already-processed names are unchanged.
        fSelection.setTargetPath(processFileExtension(targetPath));
        setReturnValue(true);
        close();
      }
    });
    mnlCustom.add(mniSave);

    SMenuItem mniCancel = new SMenuItem();
    mniCancel.setCaption("Cancel - end task");
    mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
      public void activate(SKeyEvent sKeyEvent) {
        setReturnValue(false);
        close();
      }
    });
    mnlCustom.add(mniCancel);

    return mnlCustom;
  }

  /**
   * Returns "" for null and leaves "" as is. When the selected type contains no '*' or '?', a
   * trailing dot followed by 1 to 4 letters or digits is removed, then "." plus the type is
   * appended. With type "txt", "notes.md" becomes "notes.txt" and "report" becomes "report.txt",
   * but "a.backup" becomes "a.backup.txt". Wildcard types such as "*.*" leave the name unchanged.
   * Backslashes always become forward slashes.
   */
  private String processFileExtension(String path) {
    if (path == null)
      return "";
    if (path.equals(""))
      return path;
    // Reads the list's current selection, so the same name can give different results after the
    // file type changes.
    String fileExtension = (String)flstFileTypes.getItemObject();
    if (fileExtension.indexOf('*') < 0 && fileExtension.indexOf('?') < 0) {
      path = path.replaceAll("\\.[a-zA-Z0-9]{1,4}$", "");
      path = path + "." + fileExtension;
    }
    path = path.replaceAll("\\\\", "/");
    return path;
  }

  private void logError(String message) {
    if (fMessage != null)
      fMessage.message("Error from "
                  + getClass().getName()
                  + ":\n"
                  + message);
    else
      BasicLogger.errorPrintln(message);
  }

  /**
   * One entry in the file-type list: the caption is shown, and the types string is both the tree
   * filter pattern and, when it has no wildcards, the extension that processFileExtension appends.
   */
  public static class FileTypesItem {

    private String fCaption;
    private String fTypes;

    public
    FileTypesItem(
      String caption,
      String types)
    {
      fCaption = caption;
      fTypes   = types;
    }

    public String getCaption() { return fCaption; }
    public String getTypes()   { return fTypes; }
  }

  /**
   * Output of the task; the target path is set only when Save succeeds and is already
   * extension-processed.
   */
  public static class Selection {

    private String fTargetPath;

    public void   setTargetPath(String sourcePath) { fTargetPath = sourcePath; }
    public String getTargetPath()                  { return fTargetPath; }
  }
}
