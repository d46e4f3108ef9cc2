/*
 * Runs a spoken, keyboard-driven file-open task where the user picks a file-type filter, browses a
 * file system tree rooted at the given directory, and confirms a file name. Moving through the
 * tree copies the current node's file name into the edit field, and changing the file type
 * re-filters the tree. Activating the edit field, activating the tree, or choosing the Open menu
 * item all call openFile. That method resolves the name to an existing path, stores it in the
 * caller's Selection, and closes with return value true. Cancel closes with false and leaves
 * Selection untouched.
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

public final class STOpenFileSystem extends STask {

  private String                 fRootDirectory;
  /**
   * Caller-owned result holder; openFile writes the resolved path into it, and when it is null
   * openFile does nothing at all.
   */
  private Selection              fSelection;
  private List<FileTypesItem>    fFileTypes;
  private SCEdit                 fedFileName;
  private SCList                 flstFileTypes;
  private SCTreeFileSystem       ftrcFileSystem;
  private String                 fCaption;
  private String                 fInitialDirectory;
  private SMessageListenerInterface fMessage;

  /**
   * Word inserted into the spoken tips and errors; the plural form becomes the tree's caption.
   */
  private String fDirectoryTerminology       = "folder";
  private String fPluralDirectoryTerminology = "folders";

  public STOpenFileSystem(
        SInterface                     sInterface,
        String                         caption,
        String                         rootDirectory,
        String                         initialDirectory,
        Selection                      selection,
        List<FileTypesItem>            fileTypes,
        SMessageListenerInterface      message)
    throws STreeException
  {
    super(sInterface);
    fRootDirectory    = rootDirectory;
    fCaption          = caption;
    fInitialDirectory = initialDirectory;
    fFileTypes        = fileTypes;
    fSelection        = selection;
    fMessage          = message;
    // The tree is the only control built in the constructor; initialize then sets its filter,
    // caption, context and listener before adding it.
    ftrcFileSystem    = new SCTreeFileSystem(fRootDirectory, null, false, false, message);
    start();
  }

  protected void initialize() {

    setCaption(fCaption);
    setContext("tOpenFileSystem");

    fedFileName = new SCEdit();
    fedFileName.setCaption("File name");
    fedFileName.setContext("edFileName");
    fedFileName.addEventListener(new SEventListenerAdapter(fedFileName) {
      public void activate(SKeyEvent sKeyEvent) {
        openFile();
      }
    });
    addControl(fedFileName);

    flstFileTypes = new SCList();
    flstFileTypes.setCaption("File Types");
    flstFileTypes.setContext("lstFileTypes");
    // With no file types supplied, a single "All Files" entry with pattern "*.*" is added, so
    // index 0 always exists for the setIndex call below.
    if (fFileTypes == null || fFileTypes.size() == 0)
      flstFileTypes.add("All Files", "*.*");
    else {
      for (FileTypesItem fileTypesItem : fFileTypes)
        flstFileTypes.add(fileTypesItem.getCaption(), fileTypesItem.getTypes());
    }
    flstFileTypes.setIndex(0);
    // getItemObject returns the types string passed as the second argument to add, so the tree
    // starts filtered by the first entry's pattern.
    ftrcFileSystem.configureFilter((String)flstFileTypes.getItemObject(), "accept");
    flstFileTypes.addEventListener(new SEventListenerAdapter(flstFileTypes) {
      public void activate(SKeyEvent keyEvent) {
        // Tips are spoken unless the global tip level is exactly "none".
        if (!SGlobalInfo.getTipLevel().equals("none"))
          TCTTSHub.speak("Tip. Find the file you want to open in the "
                + fDirectoryTerminology
                + " Tree.  Then use the Main menu to open the file or cancel the operation.  ");
      }
      // Only two key functions re-apply the filter, both with the list's currently selected
      // pattern; a null event or any other key does nothing.
      public void keyAfter(SKeyEvent keyEvent) {
        // refilter the tree when the selected file type changes
        if (keyEvent == null)
          return;
        else if (keyEvent.function == '\u00c1')
          ftrcFileSystem.configureFilter((String)flstFileTypes.getItemObject(), "accept");
        else if (keyEvent.function == '\u00c0')
          ftrcFileSystem.configureFilter((String)flstFileTypes.getItemObject(), "accept");
      }
    });
    addControl(flstFileTypes);

    // A failure to locate the initial directory is logged rather than thrown, so the task still
    // opens with the tree at its default position.
    try { if (fInitialDirectory != null) ftrcFileSystem.locateNode(fInitialDirectory); }
    catch (STreeException ex) { logError(ex.toString()); }
    ftrcFileSystem.setCaption(fPluralDirectoryTerminology);
    ftrcFileSystem.setContext("trcFileSystem");
    ftrcFileSystem.addEventListener(new SEventListenerAdapter(ftrcFileSystem) {
      public void activate(SKeyEvent keyEvent) {
        openFile();
      }
      public void keyAfter(SKeyEvent keyEvent) {
        // after moving in the tree, show the current file's name in the edit field
        if (keyEvent == null)
          return;
        else if (   keyEvent.function == '\u00c0'
                 || keyEvent.function == '\u00c1'
                 || keyEvent.function == '\u00be'
                 || keyEvent.function == '\u00bf'
                 || keyEvent.function == 'V'
                 || keyEvent.function == 'Z'
                 || keyEvent.function == 'U') {
          // After any listed navigation key, the field gets only the bare file name when the
          // current node is a regular file; folders or a null path clear it, so openFile then
          // reports that no name was given.
          String sourcePath = ftrcFileSystem.getCurrentNodeSourcePath();
          if (sourcePath != null) {
            File sourceFile = new File(sourcePath);
            if (sourceFile.isFile()) {
              String fileName = sourceFile.getName();
              fedFileName.setText(fileName);
            }
            else
              fedFileName.setText("");
          }
          else
            fedFileName.setText("");
        }
      }
    });
    addControl(ftrcFileSystem);

    SMenuList mnlCustom = new SMenuList(this);
    SMenuItem mniOpen = new SMenuItem();
    mniOpen.setCaption("Open - end task");
    mniOpen.addEventListener(new SEventListenerAdapter(mniOpen) {
      public void activate(SKeyEvent sKeyEvent) {
        openFile();
      }
    });
    mnlCustom.add(mniOpen);

    SMenuItem mniCancel = new SMenuItem();
    mniCancel.setCaption("Cancel - end task");
    mniCancel.addEventListener(new SEventListenerAdapter(mniCancel) {
      public void activate(SKeyEvent sKeyEvent) {
        setReturnValue(false);
        close();
      }
    });
    mnlCustom.add(mniCancel);

    SMenu menu = new SMenu(fInterface, this, SMenu.ExitType.CUSTOM);
    menu.setCustomExitMenuList(mnlCustom);
    menu.setInitialIndexOffsetFromEnd(-1);
    setMenu(menu);

    // Registers the Cancel item as the default escape component, tying escape to the same item
    // that returns false.
    registerDefaultEscapeComponent(mniCancel);
  }

  /**
   * Turns the edit field text into a full path. An absolute name is used as typed but must exist.
   * A relative name is joined to the tree's current node, or to that node's parent when the node
   * is a file. For example, node "/home/u/docs/a.txt" plus "b.txt" gives "/home/u/docs/b.txt". On
   * every failure a message is spoken and the task stays open.
   */
  public void openFile() {

    if (fSelection == null)
      return;
    String fileName = fedFileName.getText();
    if (fileName == null)
      return;
    File fileNameFile = new File(fileName);
    String sourcePath = "";
    if (fileNameFile.isAbsolute()) {
      if (!fileNameFile.exists()) {
        TCTTSHub.speak("Error, File name does specified not exist.    Either correct the file name or cancel the operation");
        return;
      }
      sourcePath = fileNameFile.getPath();
    }
    else {
      String name = fedFileName.getText();
      if (name == null || name.equals("")) {
        TCTTSHub.speak("File name not specified.  Find the file to open in the "
              + fDirectoryTerminology
              + " Tree or cancel the operation");
        return;
      }
      String currentDirectory = ftrcFileSystem.getCurrentNodeSourcePath();
      if (currentDirectory == null) {
        TCTTSHub.speak("Invalid " + fDirectoryTerminology + ".  Select a sub " + fDirectoryTerminology + " in the " + fDirectoryTerminology+ " Tree");
        return;
      }
      File currentDirectoryFile = new File(currentDirectory);
      // The filtered tree can select files as well as folders, so a file node is replaced by its
      // parent directory before joining.
      if (currentDirectoryFile.isFile())
        currentDirectory = currentDirectoryFile.getParent();
      sourcePath = currentDirectory + "/" +name;
    }
    // Backslashes become forward slashes, so "C:\x\y.txt" becomes "C:/x/y.txt" before the final
    // existence check.
    sourcePath = sourcePath.replaceAll("\\\\", "/");
    File sourceFile = new File(sourcePath);
    if (!sourceFile.exists()) {
      TCTTSHub.speak("Error, File name specified does not exist.    Either correct the file name or cancel the operation");
      return;
    }
    // Only reached once the path exists; the caller reads it from Selection after the task closes
    // with true.
    fSelection.setSourcePath(sourcePath);

    setReturnValue(true);
    close();
  }


  /**
   * Errors go to the message listener, prefixed with this class's name, when one was given;
   * otherwise they go to BasicLogger.
   */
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
   * One entry in the file-type list; the caption is what is shown, and the types string is the
   * pattern handed to configureFilter, such as "*.*".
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
   * Output of the task; the source path stays at whatever the caller left in it until openFile
   * succeeds.
   */
  public static class Selection {

    private String fSourcePath;

    public void   setSourcePath(String sourcePath) { fSourcePath = sourcePath; }
    public String getSourcePath()                  { return fSourcePath; }
  }
}
