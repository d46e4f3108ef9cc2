package mediaGroup;

import core.TCOperationInterface;
import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import extra.model.tree.STreeException;
import extra.model.tree.ui.STOpenFileSystem;
import extra.model.tree.ui.STSaveFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import log.common.CascadingLoggerInterface;

import main.hub.SDelayedOperationHub;
import main.hub.STTSControlHub;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.SCommandKeyConverter;
import main.sit.tasks.STasksInfo;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenu;
import main.sit.tasks.ui.SMenuItem;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STEdit;
import main.sit.tasks.ui.STask;
import main.sit.tasks.ui.STaskModalLauncher;
import main.sit.tasks.ui.STaskOperation;
import main.support.SDownloaderInterface;
import main.support.SIndirectProperty;
import main.support.SInternetBrowser;
import main.utilities.ClipboardUtilities;

import media.connections.SCGarneVikControlInterface;
import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;
import media.podcast.SPodcastProperties;

import mediaGroup.common.SBaseMediaGroup;
import mediaGroup.podcast.SITunesSearch;
import mediaGroup.podcast.SPodcastDirectories;
import mediaGroup.podcast.SPodcastImportExport;
import mediaGroup.podcast.SPodcastItem;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/*===============================================
SPodcastMediaGroup class
===============================================*/

public class SPodcastMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface
{
/*===============================================
private
===============================================*/
private CascadingLoggerInterface log;

private static final String DIRECTORY_TEMPORARY = "Temporary";
private static final String RECENTLY_OPENED_FROM_URL_FILE = "Recently_opened_from_URL.rls";

private TCBundleConfig fBundleConfig;
private String fSysAppSettingsBaseDirectory;

private String fFavouritesDir;
private String fTemporaryDir;

// these variables hold the last path where the user used the 'import' or 'export' option of the library control
// they are defined as static so that the value is common to all instances of this class
private static String fLastUsedOpenDirectory = null;
private static String fLastUsedSaveDirectory = null;

private SpeechEnableOperation fSpeechEnableOperation;

public SPodcastMediaGroup(TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder, CascadingLoggerInterface logger)
{
log = logger.clone(this.getClass());

fBundleConfig = bundleConfig;
ftListener = tListener;
ftFinder = tFinder;

fSpeechEnableOperation = new SpeechEnableOperation();

fSysAppSettingsBaseDirectory = (String)bundleConfig.getTempProperty("sysAppSettingsBaseDirectory");

fFavouritesDir = SIndirectProperty.getProperty("***Podcast/config/config.txt::" + "favourites" + ".directory", fSysAppSettingsBaseDirectory);

File fFavouritesDirFile = new File(fFavouritesDir);
if (!fFavouritesDirFile.exists())
{
if (!fFavouritesDirFile.mkdirs())
{
log.error("Error in constructor, can't create directory:\n" + fFavouritesDir);
}
}

fTemporaryDir = SIndirectProperty.getProperty("***Podcast/config/config.txt::" + DIRECTORY_TEMPORARY.toLowerCase() + ".directory", fSysAppSettingsBaseDirectory);

File fTemporaryDirFile = new File(fTemporaryDir);
if (!fTemporaryDirFile.exists())
{
if (!fTemporaryDirFile.mkdirs())
{
log.error("Error in constructor, can't create directory:\n" + fTemporaryDir);
}
}
}

public String getSourcePath()
{
try
{
String type = (String)fTreeNode.getAttribute("type");
String sourcePath = null;
if (type.equals("file"))
{
sourcePath = (String)fTreeNode.getAttribute("filePath");

return sourcePath;
}
if (type.equals("feed") || type.equals("leaf"))
{
sourcePath = (String)fTreeNode.getAttribute("urlPath");

return sourcePath;
}

return null;
}
catch (STreeException ex)
{
log.error("Error in getSourcePath method:\n" + ex);
return null;
}
}

public String[] getInfoMessage()
{
String[] message = new String[2];

try
{
String caption = (String)fTreeNode.getAttribute("name");
if (caption == null) caption = "none";
else caption = caption.trim();

message[1] = caption; 

String tag = (String)fTreeNode.getAttribute("type");
if (tag == null) message[0] = "none"; 
else
{
if (tag.equals("file directory")) tag = "directory";
else if (tag.equals("outline directory")) tag = "internet directory";
else if (tag.equals("leaf")) tag = "feed";  

caption = caption.toLowerCase();

if (caption.endsWith(".rls")) tag = "feed";  // the file contains information and not magic

message[0] = tag;
}
}
catch (STreeException ex) 
{
log.error("Error in getInfoMessage method:\n" + ex);
}

return message;
}

public String getBookmarksMode(String sourcePath)
{
if (sourcePath.toLowerCase().endsWith(".rls")) return "none";  // the file contains information and not magic
if (sourcePath.toLowerCase().startsWith("http://")) return "none";  // the file doesn't exist, can't have magic inside

return "all";
}

// overrides base class getContextMenuList method
public SMenuList getContextMenuList(SControl control, String sourceType)
{
fUniqueMode = SMenu.getContextMenuMode();

STask task;
if (control.equals("cpcPlayer") || control.equals("lstBookmarks")) task = (STask)ftListener;
else task = (STask)ftFinder;

SMenuList mnlContext = new SMenuList(task);

// get the sub lists first
SMenuList mnlFile = getFileMenuList(control, sourceType, task);
if (mnlFile != null) // if this parent menu list exists, add it to the context menu list
{
SMenuItem mniFile = new SMenuItem(); 
mniFile.setCaption("File");
mnlContext.add(mniFile);
mniFile.setChildMenuList(mnlFile);
}

SMenuList mnlEdit = getEditMenuList(control, sourceType, task); 
if (mnlEdit != null)
{
SMenuItem mniEdit = new SMenuItem(); 
mniEdit.setCaption("Edit");
mnlContext.add(mniEdit);
mniEdit.setChildMenuList(mnlEdit);
}

SMenuList mnlPlay = getPlayMenuList(control, sourceType, task);
if (mnlPlay != null) 
{
SMenuItem mniPlay = new SMenuItem(); 
mniPlay.setCaption("Play");
mnlContext.add(mniPlay);
mniPlay.setChildMenuList(mnlPlay);
}

SMenuList mnlNavigation = getNavigationMenuList(control, sourceType, task); 
if (mnlNavigation != null) 
{
SMenuItem mniNavigation = new SMenuItem(); 
mniNavigation.setCaption("Navigation");
mnlContext.add(mniNavigation);
mniNavigation.setChildMenuList(mnlNavigation);
}

SMenuList mnlInformation = getInformationMenuList(control, sourceType, task); 
if (mnlInformation != null) 
{
SMenuItem mniInformation = new SMenuItem(); 
mniInformation.setCaption("Information");
mnlContext.add(mniInformation);
mniInformation.setChildMenuList(mnlInformation);
}

SMenuList mnlBookmark = getBookmarkMenuList(control, sourceType, task); 
if (mnlBookmark != null) 
{
SMenuItem mniBookmark = new SMenuItem(); 
mniBookmark.setCaption("Bookmark");
mnlContext.add(mniBookmark);
mniBookmark.setChildMenuList(mnlBookmark);
}

SMenuList mnlDownload = getDownloadMenuList(control, sourceType, task); 
if (mnlDownload != null) 
{
SMenuItem mniDownload = new SMenuItem(); 
mniDownload.setCaption("Download");
mnlContext.add(mniDownload);
mniDownload.setChildMenuList(mnlDownload);
}

SMenuList mnlWebsite = getWebsiteMenuList(control, sourceType, task); 
if (mnlWebsite != null)  
{
SMenuItem mniWebsite = new SMenuItem(); 
mniWebsite.setCaption("Web site");
mnlContext.add(mniWebsite);
mniWebsite.setChildMenuList(mnlWebsite);
}

if (mnlContext.getSize() > 0) return mnlContext;

return null;
}

private SMenuList getFileMenuList(SControl control, String sourceType, STask task)
{
if (control.equals("optGuideOptions") || control.equals("lstBookmarks")) return null;

SMenuList mnlFile = new SMenuList(task);

// delete all files in a directory buffer
if (control.equals("trcLibrary"))
{
int directoryLevel = ftFinder.getLevel();
String directoryName = ftFinder.getLibraryControl().getLevelNodeItemName(directoryLevel);
if (directoryName == null) return null;  // error
directoryName = directoryName.toLowerCase();

if (directoryName.contains(DIRECTORY_TEMPORARY.toLowerCase()) && (directoryLevel == 1))  // only allow at the parent directory level
{
SMenuItem mniDeleteAllFilesInDirectory = getDeleteAllFilesInTemporaryDirectoryMenuItem(control, task); 
if (mniDeleteAllFilesInDirectory != null) mnlFile.add(mniDeleteAllFilesInDirectory);
}
}

// add delete file option
String controlSourcePath;
if (control.equals("cpcPlayer")) controlSourcePath = ftListener.getSourcePath();
else if (control.equals("trcLibrary")) controlSourcePath = getSourcePath(); 
else controlSourcePath = null;

if (controlSourcePath != null)
{
if (control.equals("trcLibrary"))
{
try
{
sourceType = (String)fTreeNode.getAttribute("type");
}
catch (STreeException ex)
{
log.error("Error in getFileMenuList method:\n" + ex);
return null;
}
}

if ((control.equals("trcLibrary") && sourceType.equals("file")) || 
    (control.equals("cpcPlayer") && !(controlSourcePath.endsWith("rls") || controlSourcePath.startsWith("http"))))
{
SMenuItem mniDeleteFile = getDeleteFileMenuItem(control, task, controlSourcePath); 
if (mniDeleteFile != null) mnlFile.add(mniDeleteFile);
}
}

// add to favourites option
if (control.equals("cpcPlayer"))
{
if (sourceType.equals("feed") || sourceType.equals("leaf") || (sourceType.equals("file") && controlSourcePath.endsWith("rls")))
{
SMenuItem mniAddToFavourites = getAddToFavouritesMenuItem(control, task, controlSourcePath, sourceType); 
if (mniAddToFavourites != null) mnlFile.add(mniAddToFavourites);
}
}

// add open feed from URL option
if (control.equals("trcLibrary"))
{
SMenuItem mniOpenURL = getOpenURLMenuItem(control); 
if (mniOpenURL != null) mnlFile.add(mniOpenURL);
}

// add import from OPML file option
if (control.equals("trcLibrary"))
{
SMenuItem mniImportOPML = getImportOPMLMenuItem(); 
if (mniImportOPML != null) mnlFile.add(mniImportOPML);
}

// add export to OPML file option
if (control.equals("trcLibrary"))
{
SMenuItem mniExportOPML = getExportOPMLMenuItem(); 
if (mniExportOPML != null) mnlFile.add(mniExportOPML);
}

if (mnlFile.getSize() > 0) return mnlFile;

return null;
}

private SMenuItem getOpenURLMenuItem(SControl control)
{
SMenuItem mniOpenURL = new SMenuItem();
mniOpenURL.setCaption("Open feed from URL");

mniOpenURL.addEventListener
(
new SEventListenerAdapter(mniOpenURL)
{
public void activate(SKeyEvent sKeyEvent)
{
new STaskModalLauncher(new TaskOperation()); // will wait for operation to terminate before returning control to the specified task/control for modal tasks
}

class TaskOperation extends STaskOperation
{
protected void handleTask()
{
try
{
STURLCredentials.Selection selection = new STURLCredentials.Selection();

STURLCredentials openURL = new STURLCredentials(((STask)ftListener).getInterface(), "Open feed from URL", "Open", "Type a feed's URL to open", selection, log);
if (openURL.showModal((STask)ftListener))
{
String rss = selection.getURLPath().trim();
if (rss.length() > 0)
{
// delete all bookmarks of the file previously opened from a URL
String filePath = fTemporaryDir + "/" + RECENTLY_OPENED_FROM_URL_FILE;
ftListener.deleteAllFileBookmarks(filePath);

// create and save a properties file
SPodcastProperties podcastProps = new SPodcastProperties();
podcastProps.putRSS(rss);

String username = selection.getUsername().trim();
String password = selection.getPassword().trim();
if (username.length() > 0 && password.length() > 0)
{
podcastProps.putUsername(username);
podcastProps.putPassword(password);
}
podcastProps.save(filePath);

String mediaGroupIdentifier = "Podcast";
String sourceType = "file";
String name = "New Podcast feed";
boolean transfer = true;
String speak = "playerAndItem";
boolean justConstructed = true;
ftListener.loadPlayer(mediaGroupIdentifier, null, sourceType, filePath, name, transfer, true, speak, null, "none", justConstructed, true);
}
else 
{
TCTTSHub.speakAlways("No feed URL entered"); 
}
}

TCTTSHub.setSpeak(false);
}
catch (Exception ex)
{
log.error("Error in handleTask method:\n" + StackTrace.stackToString(ex));
}
}
}
}
);

return mniOpenURL;
}

private SMenuItem getImportOPMLMenuItem()
{
SMenuItem mniImportOPML = new SMenuItem();
mniImportOPML.setCaption("Import OPML file to " + DIRECTORY_TEMPORARY);

mniImportOPML.addEventListener
(
new SEventListenerAdapter(mniImportOPML)
{
public void activate(SKeyEvent sKeyEvent)
{
new STaskModalLauncher(new TaskOperation()); // will wait for operation to terminate before returning control to the specified task/control for modal tasks
}

class TaskOperation extends STaskOperation
{
protected void handleTask()
{
try
{
STOpenFileSystem.Selection selection = new STOpenFileSystem.Selection();

List<STOpenFileSystem.FileTypesItem> fileTypesList = new ArrayList<STOpenFileSystem.FileTypesItem>();
fileTypesList.add(new STOpenFileSystem.FileTypesItem("OPML file", "opml"));

STOpenFileSystem openFileSystem = new STOpenFileSystem(((STask)ftListener).getInterface(), "Import OPML file from file system to " + DIRECTORY_TEMPORARY + " directory", "allRoots", fLastUsedOpenDirectory, selection, fileTypesList, new SBaseMediaGroup.Message());
if (openFileSystem.showModal((STask)ftFinder))	
{
String sourcePath = selection.getSourcePath();
TCTTSHub.speakAsyncAlways("Please wait");

boolean deleteState = deleteAllFilesInDirectory(fTemporaryDir);

// read the list in the opml file
SPodcastImportExport pie = new SPodcastImportExport(log);
List<SPodcastItem> podcastList = pie.getPodcastListFromOPMLFile(sourcePath);
if (podcastList == null)  
{
TCTTSHub.speakAlways("Error in importing OPML file to " + DIRECTORY_TEMPORARY + " directory");
return;
}

// save each item of the list to a file in the temp directory
boolean listState = podcastListToTemporaryDir(podcastList, fTemporaryDir);
if (!listState)  
{
TCTTSHub.speakAlways("Error in importing OPML file to " + DIRECTORY_TEMPORARY + " directory");
return;
}

TCTTSHub.speakAlways("Importing OPML file to " + DIRECTORY_TEMPORARY + " directory successful");
if (!deleteState) TCTTSHub.speakAlways("Note that not all previous files could be  deleted from the " + DIRECTORY_TEMPORARY + " directory");

// select and read all nodes at the temporary directory level
String nodePath = "/Podcast/" + DIRECTORY_TEMPORARY;
ftFinder.getLibraryControl().locateNode(nodePath);
TCTTSHub.speakAlways(DIRECTORY_TEMPORARY + " directory");

// save the last opened directory
File sourceFile = new File(sourcePath);
fLastUsedOpenDirectory = sourceFile.getParent();
}

TCTTSHub.setSpeak(false);
STasksInfo.setSpeakLeaveMenu(false);
}
catch (STreeException ex)
{
log.error("Error in getImportOPMLMenuItem method:\n" + StackTrace.stackToString(ex));
}
}
}
}
);

return mniImportOPML;
}

private SMenuItem getExportOPMLMenuItem()
{
SMenuItem mniExportOPML = new SMenuItem();
mniExportOPML.setCaption("Export Favourites to OPML file");

mniExportOPML.addEventListener
(
new SEventListenerAdapter(mniExportOPML)
{
public void activate(SKeyEvent sKeyEvent)
{
new STaskModalLauncher(new TaskOperation()); // will wait for operation to terminate before returning control to the specified task/control for modal tasks
}

class TaskOperation extends STaskOperation
{
protected void handleTask()
{
try
{
STSaveFileSystem.Selection selection = new STSaveFileSystem.Selection();

List<STSaveFileSystem.FileTypesItem> fileTypesList = new ArrayList<STSaveFileSystem.FileTypesItem>();

String fileTypesDescription = "OPML file (*.opml)";
String fileTypesExtension = "opml";
fileTypesList.add(new STSaveFileSystem.FileTypesItem(fileTypesDescription, fileTypesExtension));

String fileName = "";
STSaveFileSystem saveFileSystem = new STSaveFileSystem(((STask)ftListener).getInterface(), "Export Favourites directory to OPML file on the file system", "allRoots", fLastUsedSaveDirectory, fileName, selection, fileTypesList, new SBaseMediaGroup.Message());
if (saveFileSystem.showModal((STask)ftListener))	
{
String destinationPath = selection.getTargetPath();
if (destinationPath != null)
{
// read the podcast list from the favourites directory
SPodcastImportExport pie = new SPodcastImportExport(log);
List<SPodcastItem> podcastList = pie.directoryToPodcastList(fFavouritesDir);
if (podcastList == null)  
{
TCTTSHub.speakAlways("Error in exporting Favourites directory to OPML file");
return;
}

// write to destinationPath file
boolean opmlState = pie.podcastListToOPMLFile(destinationPath, podcastList);
if (!opmlState)  
{
TCTTSHub.speakAlways("Error in exporting Favourites directory to OPML file");
return;
}

TCTTSHub.speakAlways("Exporting Favourites directory to OPML file successful");

// save the last opened directory
File destinationFile = new File(destinationPath);
fLastUsedSaveDirectory = destinationFile.getParent();

TCTTSHub.setSpeak(false);
}
}
STasksInfo.setSpeakLeaveMenu(false);
}
catch (Exception ex)
{
log.error("Error in getExportOPMLMenuItem method:\n" + StackTrace.stackToString(ex));
}
}
}
}
);

return mniExportOPML;
}

private SMenuItem getAddToFavouritesMenuItem(SControl control, STask task, String controlSourcePath, String sourceType)  
{
SMenuItem mniAddToFavourites = new SMenuItem();
mniAddToFavourites.setCaption("Add to favourites - subscribe for streaming");

mniAddToFavourites.addEventListener
(
new SEventListenerAdapter(mniAddToFavourites)
{
public void activate(SKeyEvent sKeyEvent)  
{
String name = null;

if (control.equals("trcLibrary"))
{
try 
{ 
name = (String)fTreeNode.getAttribute("name"); 
} 
catch (STreeException ex) 
{ 
log.error("Error in activate method:\n" + StackTrace.stackToString(ex));
return;
}
}

else if (control.equals("cpcPlayer") || control.equals("lstBookmarks"))
{
name = ftListener.getPlayerControlInformation();
}

if (name == null) return;

// make sure the favourites directory exists
File favouritesDirectoryFile = new File(fFavouritesDir);
if (!favouritesDirectoryFile.exists())
{
if (!favouritesDirectoryFile.mkdirs()) 
{
log.error("Error in activate method within getAddToFavouritesMenuItem method:\n Can't create favourites directory");
return;
}
}  

//-----------------------
// check if it is a file
//-----------------------
if (sourceType != null && sourceType.equals("file"))  
{
// change all the \ in the input urlPath with / to avoid conflict with using the \ in replacement strings
String normalizedSourcePath = controlSourcePath.replaceAll("\\\\", "/"); 

if (normalizedSourcePath.contains("/Favourites"))  
{
TCTTSHub.speakAlways("Feed already in Favourites directory");
}
else if (normalizedSourcePath.contains("/" + DIRECTORY_TEMPORARY)) 
{
String favouritesDestinationPath = normalizedSourcePath.replaceAll("\\/" + DIRECTORY_TEMPORARY, "/Favourites");  // this might look confusing, but is correct

if (favouritesDestinationPath.contains(RECENTLY_OPENED_FROM_URL_FILE))
{
String fileName = getFileNameFromFeedName(name);
favouritesDestinationPath = favouritesDestinationPath.replaceAll(RECENTLY_OPENED_FROM_URL_FILE, fileName);
}

// copy the file to the favouritesDirectory
try
{
DirFileUtilities.copyFile(new File(normalizedSourcePath), new File(favouritesDestinationPath));
}
catch (Exception ex)
{
log.error("Error in activate method:\n" + StackTrace.stackToString(ex));
TCTTSHub.speakAlways("Error, could not copy file from " + DIRECTORY_TEMPORARY + " to Favourites directories");
return;
}

TCTTSHub.speak("Feed " + name + " added Successfully to favourites directory");
}
return;
}

//------------------------
// it must be a stream
//------------------------
String fileName = getFileNameFromFeedName(name);
String favouritesPath = fFavouritesDir + "/" + fileName;

String content = controlSourcePath;

// remove the section marker if any
content = content.replaceAll("marker\\.feed$", "");
content = content.replaceAll("marker\\.leaf$", "");

try
{
// create the property file with these properties and save it
SPodcastProperties podcastProps = new SPodcastProperties();
podcastProps.putRSS(content);
podcastProps.save(favouritesPath);
}
catch (FileNotFoundException ex)
{
log.error("Error in activate method:\n" + StackTrace.stackToString(ex));
return;
}
catch (IOException ex)
{
log.error("Error in activate method:\n" + StackTrace.stackToString(ex));
return;
}

TCTTSHub.speak("Feed " + name + " added Successfully to favourites directory");
}
});

return mniAddToFavourites;
}

private String getFileNameFromFeedName(String name)  
{
String fileName = name.trim();
if (fileName.equals("")) 
{
fileName = "Temporary Name";
log.error("Error in activate method within getAddToFavouritesMenuItem method:\n Podcast feed name not defined resulting in Blank file name, a temporary file name applied");
TCTTSHub.speakAlways("The podcast feed name is missing, a temporary name applied, modify the name manually later if you wish");
}

fileName = DirFileUtilities.cleanFormatStringForFileName(fileName, true);
fileName += ".rls";

return fileName;
}

private SMenuItem getDeleteFileMenuItem(SControl control, STask task, String controlSourcePath)  
{
SMenuItem mniDeleteFile = new SMenuItem();
mniDeleteFile.setCaption("Delete file");

mniDeleteFile.addEventListener
(
new SEventListenerAdapter(mniDeleteFile)
{
public void activate(SKeyEvent sKeyEvent)
{
new STaskModalLauncher(new TaskOperation(controlSourcePath, task)); // will wait for operation to terminate before returning control to the specified task/control for modal tasks
}

class TaskOperation extends STaskOperation
{
private final String controlSourcePath;
private final STask task;

TaskOperation(String controlSourcePath, STask task)
{
this.controlSourcePath = controlSourcePath;
this.task = task;
}

protected void handleTask()
{
File controlSourcePathFile = new File(controlSourcePath);
if (controlSourcePathFile.exists())
{
String playerSourcePath = ftListener.getSourcePath();
String fileName = TCTextProcessing.file(controlSourcePathFile.getName());
String message = "Are you sure you want to delete " + fileName + " ?";
if (!task.getInterface().getTemplates().confirmMessage(task, message, false))
{
STasksInfo.setSpeakLeaveMenu(false);
return;
}

if (DirFileUtilities.isPathEqual(controlSourcePath, playerSourcePath))
{
ftListener.closeGarneVik();
}

if (controlSourcePathFile.delete()) 
{
TCTTSHub.waitForSpeech();
TCTTSHub.setSpeak(false);

ftFinder.upTreeLevel();

// delete all bookmarks related to this file
ftListener.deleteAllFileBookmarks(controlSourcePath);

TCTTSHub.setSpeak(true);

TCTTSHub.speak("File deleted");
}
else TCTTSHub.speak("Can't delete file " + TCTextProcessing.file(fileName) + "!");
} 
STasksInfo.setSpeakLeaveMenu(false);
}
}
}
);

return mniDeleteFile;
}

private SMenuItem getDeleteAllFilesInTemporaryDirectoryMenuItem(SControl control, STask task)
{
SMenuItem mniDeleteAllFilesInDirectory = new SMenuItem();
mniDeleteAllFilesInDirectory.setCaption("Delete all files in directory");

mniDeleteAllFilesInDirectory.addEventListener
(
new SEventListenerAdapter(mniDeleteAllFilesInDirectory)
{
public void activate(SKeyEvent sKeyEvent)
{
new STaskModalLauncher(new TaskOperation(task)); // will wait for operation to terminate before returning control to the specified task/control for modal tasks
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
try
{
File temporaryDirFile = new File(fTemporaryDir);
File[] files = temporaryDirFile.listFiles();
if (files.length == 0)
{
TCTTSHub.speakAlways("Directory already empty");
STasksInfo.setSpeakLeaveMenu(false);
return;
}

String message = "Are you sure you want to delete all files in the " + DIRECTORY_TEMPORARY + " directory?";
if (!task.getInterface().getTemplates().confirmMessage(task, message, false))
{
STasksInfo.setSpeakLeaveMenu(false);
return;
}

TCTTSHub.speakAlways("Please wait");

// make sure not to delete the file that is playing
String playerSourcePath = ftListener.getSourcePath();

// wait for the speaker to finish speaking any queued messages before performing the operation
TCTTSHub.waitForSpeech();
TCTTSHub.setSpeak(false);

boolean notAllFilesDeleted = false;
for (int n = 0; n < files.length; n++)
{
String sourcePath = files[n].getPath();
if (DirFileUtilities.isPathEqual(sourcePath, playerSourcePath))
{
ftListener.closeGarneVik();
}

if (!files[n].delete())
{
log.error("Error in mniDeleteAllFilesInDirectory activate method, can't delete: " + sourcePath);
notAllFilesDeleted = true;
}
else
{
// delete all bookmarks related to this file
ftListener.deleteAllFileBookmarks(sourcePath);
}
}
TCTTSHub.setSpeak(true);

if (notAllFilesDeleted) TCTTSHub.speak("Not all files deleted in " + DIRECTORY_TEMPORARY + " directory");
else TCTTSHub.speak("All files deleted in " + DIRECTORY_TEMPORARY + " directory");

STasksInfo.setSpeakLeaveMenu(false);
}
catch (Exception ex)
{
log.error("Error in handleTask method:\n" + StackTrace.stackToString(ex));
}
}
}
}
);

return mniDeleteAllFilesInDirectory;
}

private SMenuList getBookmarkMenuList(SControl control, String sourceType, STask task)
{
if (!(control.equals("lstBookmarks") || control.equals("cpcPlayer"))) return null;

String controlSourcePath = "none";
if (control.equals("cpcPlayer") || control.equals("lstBookmarks")) controlSourcePath = ftListener.getSourcePath();
else if (control.equals("trcLibrary")) controlSourcePath = getSourcePath();

if (controlSourcePath == null || getBookmarksMode(controlSourcePath).equals("none")) return null;

SMenuList mnlBookmark = new SMenuList(task);

SMenuItem mniAddBookmark = new SMenuItem();
mniAddBookmark.setCaption("Add bookmark");

mniAddBookmark.addEventListener
(
new SEventListenerAdapter(mniAddBookmark)
{
public void activate(SKeyEvent sKeyEvent)
{
ftListener.addBookmark();
}
}
);
mnlBookmark.add(mniAddBookmark);

if (control.equals("lstBookmarks"))  // if we are on the bookmarks control add delete options
{
SMenuItem mniDeleteBookmark = new SMenuItem();
mniDeleteBookmark.setCaption("Delete bookmark");

mniDeleteBookmark.addEventListener
(
new SEventListenerAdapter(mniDeleteBookmark)
{
public void activate(SKeyEvent sKeyEvent)
{
ftListener.deleteBookmark();
}
}
);
mnlBookmark.add(mniDeleteBookmark);

SMenuItem mniDeleteAllBookmarks = new SMenuItem();
mniDeleteAllBookmarks.setCaption("Delete all bookmarks");

mniDeleteAllBookmarks.addEventListener
(
new SEventListenerAdapter(mniDeleteAllBookmarks)
{
public void activate(SKeyEvent sKeyEvent)
{
new STaskModalLauncher(new TaskOperation(task)); // will wait for operation to terminate before returning control to the specified task/control for modal tasks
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
if (task.getInterface().getTemplates().confirmMessage(task, message, false)) ftListener.deleteAllBookmarks();
}
}
}
);
mnlBookmark.add(mniDeleteAllBookmarks);
}

if (mnlBookmark.getSize() > 0) return mnlBookmark;

return null;
}

private SMenuList getDownloadMenuList(SControl control, String sourceType, STask task)
{
SMenuList mnlDownload = new SMenuList(task);

if (control.equals("cpcPlayer") && (!fUniqueMode))
{
String remoteURLPath = getDownloadParameter("remoteURLPath", task);
if ((remoteURLPath != null) && (remoteURLPath.toLowerCase().startsWith("http://")))
{
SMenuItem mniDownloadEpisode = new SMenuItem();
String keyFunction = "EA_Select";
String physicalKey = SCommandKeyConverter.getInteractionKeyGesture(keyFunction);
mniDownloadEpisode.setCaption("Download episode in focus.  " + physicalKey);

mniDownloadEpisode.addEventListener
(
new SEventListenerAdapter(mniDownloadEpisode)
{
public void activate(SKeyEvent sKeyEvent)
{
// get the context parameters from the player
String collectionName = getDownloadParameter("collectionName", task);
String itemName = getDownloadParameter("itemName", task);
String localDirectory = getDownloadParameter("localDirectory", task);
String localFileName = getDownloadParameter("localFileName", task);

SDownloaderInterface downloader = task.getInterface().getApplication().getDownloader(task);
if (downloader == null) return;

// may require username and password to download some files
String username = getDownloadParameter("username", task);
String password = getDownloadParameter("password", task);
if (username != null && password != null)
{
// if there are some values available but they are error messages and not real values then don't add the download
if (username.toLowerCase().equals("myusername") || password.toLowerCase().equals("mypassword"))
{
log.error("You must specify a username and password to download this media");
TCTTSHub.speakAlways("You must specify a username and password to download this media");
return;
}
else if (username.toLowerCase().equals("error") || password.toLowerCase().equals("error"))
{
TCTTSHub.speakAlways("Download error, operation aborted");
return;
}
}

downloader.addAndStartDownload(collectionName, itemName, remoteURLPath, localDirectory, localFileName, username, password);
}
}
);
mnlDownload.add(mniDownloadEpisode);
}
}

SMenuItem mniDownloadManager = new SMenuItem();
mniDownloadManager.setCaption("Download Manager");

mniDownloadManager.addEventListener
(
new SEventListenerAdapter(mniDownloadManager)
{
public void activate(SKeyEvent sKeyEvent)
{
new STaskModalLauncher(new TaskOperation(task)); // will wait for operation to terminate before returning control to the specified task/control for modal tasks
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
SInterface sInterface = task.getInterface();
if (sInterface == null) return;

SDownloaderInterface downloader = sInterface.getApplication().getDownloader(task);
if (downloader == null) return;

STask downloadManager = downloader.getDownloadManager(sInterface);
downloadManager.showModal(task);
}
}
}
);
mnlDownload.add(mniDownloadManager);

if (mnlDownload.getSize() > 0) return mnlDownload;

return null;
}

private SMenuList getWebsiteMenuList(SControl control, String sourceType, STask task)
{
if (!(control.equals("cpcPlayer") || control.equals("lstBookmarks"))) return null;

SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
if (combinedCollection == null) return null;
if (combinedCollection.getSize() == 0) return null;

// the web site of the podcast, as given by the collection
String websiteURLPath = combinedCollection.getProperty("website"); 
if (websiteURLPath == null) return null;

SMenuList mnlWebsite = new SMenuList(task);

SMenuItem mniPodcastWebsite = new SMenuItem();
mniPodcastWebsite.setCaption("Podcast website page");

mniPodcastWebsite.addEventListener
(
new SEventListenerAdapter(mniPodcastWebsite)
{
public void activate(SKeyEvent keyEvent)
{
if (!SInternetBrowser.startBrowser(websiteURLPath))
{
log.error(SInternetBrowser.getErrorMessage());
TCTTSHub.speakAlways("Error, can not start internet browser");
}

SDelayedOperationHub.action(500, fSpeechEnableOperation, '\u0001', '\u0001', "external", true);
}
}
);
mnlWebsite.add(mniPodcastWebsite);

return mnlWebsite;
}

private SMenuList getInformationMenuList(SControl control, String sourceType, STask task)
{
if (fUniqueMode) return null;

SMenuList mnlInformation = new SMenuList(task);

if (control.equals("cpcPlayer"))
{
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

if (mnlInformation.getSize() > 0) return mnlInformation;

return null;
}

public void infoFirst()
{
try
{
SInterface sInterface = ((STask)ftFinder).getInterface();
SControl control = sInterface.getCurrentControl();
if (control.equals("cpcPlayer") || control.equals("lstBookmarks"))
{
SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
if (combinedCollection == null) return;
if (combinedCollection.getSize() == 0) return;

String metadataMessage = combinedCollection.getProperty("metadataMessage");
TCTTSHub.speakAlways(metadataMessage);
STTSControlHub.setLastMessage(metadataMessage);
}
else if (control.equals("trcLibrary"))
{
String controlSourcePath =  getSourcePath();
if (controlSourcePath == null || !controlSourcePath.endsWith(".rls"))
{
TCTTSHub.speakAlways("Podcast additional information is only available for files in the Favourites and " + DIRECTORY_TEMPORARY + " directories");
return;
}

SPodcastProperties podcastProps = new SPodcastProperties(controlSourcePath);
TCTTSHub.speakAlways(podcastProps.getMetadataMessage());
}
else
{
log.error("Error in infoFirst method: Focus must be on either the library, the player or bookmarks controls");
}
}
catch (Exception ex)
{
log.error("Error in infoFirst method:\n" + ex);
}
}

public void infoSecond()
{
try
{
SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
if (combinedCollection == null) return;

SCombinedCollectionItemInterface collectionItem= combinedCollection.getSelectedItem();   
if (collectionItem == null) return;

String episodeDescriptionMessage = collectionItem.getText();

if (episodeDescriptionMessage != null)
{
TCTTSHub.speakAlways(episodeDescriptionMessage);
STTSControlHub.setLastMessage(episodeDescriptionMessage);
}
else  /* only if there is no caption, get the other media information */ 
{
SGarneVikInterface garneVik = ftListener.getGarneVik(); 
if (garneVik == null) return;

String media = garneVik.getInfo("media");
if (media == null)
{
TCTTSHub.speakAlways("This feature is only available after starting to play the media");
return;
}

TCTTSHub.speakAlways(media);
STTSControlHub.setLastMessage(media);
}
}
catch (Exception ex)
{
log.error("Error in infoSecond method:\n" + ex);
}
}

public void infoThird()
{
SGarneVikInterface garneVik = ftListener.getGarneVik(); 
if (garneVik == null) return;

String timing = garneVik.getInfo("timing");
if (timing == null)
{
TCTTSHub.speakAlways("This feature is only available after starting to play the media");
return;
}

TCTTSHub.speakAlways(timing);
STTSControlHub.setLastMessage(timing);
}

public void infoFourth()
{
SGarneVikInterface garneVik = ftListener.getGarneVik(); 
if (garneVik == null) return;

String format = garneVik.getInfo("format");
if (format == null)
{
TCTTSHub.speakAlways("This feature is only available after starting to play the media");
return;
}

TCTTSHub.speakAlways(format);
STTSControlHub.setLastMessage(format);
}

private boolean deleteAllFilesInDirectory(String requiredDir)
{
try
{
File requiredDirFile = new File(requiredDir);
File[] files = requiredDirFile.listFiles();
if (files.length == 0) return true;

// make sure not to delete the file that is playing
String playerSourcePath = ftListener.getSourcePath();

boolean state = true;
for (int n = 0; n < files.length; n++)
{
String sourcePath = files[n].getPath();
if (DirFileUtilities.isPathEqual(sourcePath, playerSourcePath))
{
ftListener.closeGarneVik();
}

if (!files[n].delete())
{
log.error("Error in mniDeleteAllFilesInDirectory activate method, can't delete: " + sourcePath);
state = false;

}
else 
{ 
// delete all bookmarks related to this file
ftListener.deleteAllFileBookmarks(sourcePath);
}
}
return state;
}
catch (Exception ex)
{ 
log.error("Error in deleteAllFilesInDirectory method:\n" + ex);
return false;
}
}

private boolean podcastListToTemporaryDir(List<SPodcastItem> podcastList, String temporaryDir)
{
boolean state = false;

for (int n = 0; n < podcastList.size(); n++)
{
String fileName = null;
try
{
SPodcastItem psi = podcastList.get(n);

fileName = psi.name;
fileName = DirFileUtilities.cleanFormatStringForFileName(fileName, true);
fileName += ".rls";

// video feeds are skipped
if (fileName.toLowerCase().contains("video")) continue;

String filePath = temporaryDir + "/" + fileName;

// create the property file with these properties and save it
SPodcastProperties podcastProps = new SPodcastProperties();
podcastProps.putRSS(psi.rss);
podcastProps.putAuthor(psi.author);
podcastProps.putGenre(psi.genre);
podcastProps.putRating(psi.rating);
podcastProps.save(filePath);

state = true;
}
catch (Exception ex)
{
log.error("Cannot save podcast llink file:\n" + fileName);
}
}

return state;
}

public boolean findInLibrary()
{
try
{
boolean deleteState = false;

STEdit.Selection selection = new STEdit.Selection();

STEdit searchForPodcasts = new STEdit(((STask)ftListener).getInterface(), "Find podcasts", "Search for:", "", "Search", selection, new SBaseMediaGroup.Message());
if (searchForPodcasts.showModal((STask)ftListener))
{
String searchTerm = selection.getText();
if (searchTerm == null || searchTerm.trim().length() == 0)
{
TCTTSHub.speakAlways("No search term entered");
}
else
{
TCTTSHub.speakAsyncAlways("Please wait");

deleteState = deleteAllFilesInDirectory(fTemporaryDir);

// get the feeds' URLs from the iTunes search
SITunesSearch its = new SITunesSearch(log);
List<SPodcastItem> podcastList = its.getSearchList(searchTerm.trim());
if (podcastList == null)  
{
TCTTSHub.speakAlways("Search error, operation aborted");
return false;
}

// save each item of the list to a file in the temp directory
boolean listState = podcastListToTemporaryDir(podcastList, fTemporaryDir);
if (!listState)  
{
TCTTSHub.speakAlways("Search failed, no match found");
return false;
}

TCTTSHub.speakAlways("Search successfull, results in the " + DIRECTORY_TEMPORARY + " directory");
if (!deleteState) TCTTSHub.speakAlways("Note that not all previous files could be  deleted from the " + DIRECTORY_TEMPORARY + " directory");

// select and read all nodes at the temporary directory level
String nodePath = "/Podcast/" + DIRECTORY_TEMPORARY;
ftFinder.getLibraryControl().locateNode(nodePath);
TCTTSHub.speakAlways(DIRECTORY_TEMPORARY + " directory");
}
}

TCTTSHub.setSpeak(false);
return true;
}
catch (Exception ex)
{
log.error("Error in findInLibrary method:\n" + ex);
}

return false;
}

private SMenuList getEditMenuList(SControl control, String sourceType, STask task)
{
SMenuList mnlEdit = new SMenuList(task);

if (!fUniqueMode)
{
if (control.equals("trcLibrary"))
{
String sourcePath = getSourcePath();  // read the content of the node rather than the file itself
if (sourcePath != null)
{
sourcePath = sourcePath.trim().replaceAll("marker\\.feed$", "");
sourcePath = sourcePath.replaceAll("marker\\.leaf$", "");

String tempSourcePath = sourcePath.toLowerCase();
if (tempSourcePath.startsWith("http://") || tempSourcePath.endsWith(".rls"))  // make it applicable to all network podcasts or local favourites
{
String key = "Copy";
String description = "Copy feed's URL to clipboard";
mnlEdit.add(fCMI.getMainMenuItem(description, key, control));
}
}

String key = "E_Find";
String description = "Find podcasts";
mnlEdit.add(fCMI.getMainMenuItem(description, key, ""));
}

if (control.equals("cpcPlayer"))
{
// get the collection object from the player
SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
if (combinedCollection == null) return null;
if (combinedCollection.getSize() == 0) return null;

String key = "E_Find";
String description = "Find episode in feed";
mnlEdit.add(fCMI.getMainMenuItem(description, key, ""));

// add also the find again option as it is more convenient to use on the options menu
key = "A_Find";
description = "Find again episode in feed";
mnlEdit.add(fCMI.getMainMenuItem(description, key, ""));
}
}

if (mnlEdit.getSize() > 0) return mnlEdit;

return null;
}

public String getDownloadParameter(String identifier, STask task)
{
if (task instanceof STListenerInterface)
{
if (identifier.equals("supported")) return "true"; 
if (identifier.equals("localDirectory"))
{
SPodcastDirectories podcastDirectories = new SPodcastDirectories(fBundleConfig, log); 
return podcastDirectories.getLocalDownloadFolder(); 
}

SGarneVikInterface garneVik = ftListener.getGarneVik();
if (garneVik != null)
{
if (identifier.equals("collectionName"))
{
// get the collection object from the player
SCGarneVikControlInterface garneVikControl = ftListener.getGarneVikControl();
if (garneVikControl != null) return garneVikControl.getInformation();
}

SCombinedCollectionInterface combinedCollection = garneVik.getCombinedCollection();  
if (combinedCollection != null)
{
if (identifier.equals("username")) return combinedCollection.getProperty("username");
if (identifier.equals("password")) return combinedCollection.getProperty("password");

// get the collection item object from the collection of items
SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();  
if (combinedCollectionItem != null)
{
if (identifier.equals("remoteURLPath"))
{
// get the source path of the playing file and unmark it first
String remoteURLPath = combinedCollectionItem.getClipAudioSourcePath();  
if (remoteURLPath == null) return null;

remoteURLPath = getUnmarkedSourcePath(remoteURLPath);

return remoteURLPath;
}
if (identifier.equals("itemName")) return combinedCollectionItem.getName();
if (identifier.equals("localFileName")) 
{
String remoteURLPath = getDownloadParameter("remoteURLPath", task);
String fileName = null;
try
{
URL url = new URL(remoteURLPath);
fileName = url.getFile();
}
catch (MalformedURLException mue)
{
// this might just be a file name, check also
}
if (isFileNameWithExtension(fileName)) return null;  // allow auto download

String itemName = combinedCollectionItem.getName();
itemName = DirFileUtilities.cleanFormatStringForFileName(itemName, true);
itemName = itemName + ".mp3";

return itemName;
}
}
}
}
}
else if (task instanceof STFinderInterface)
{
if (identifier.equals("supported")) return "true"; 
if (identifier.equals("collectionDownloadSupported")) return "You can only download  individual podcast episode from the player";
}

return null;
}

private boolean isFileNameWithExtension(String fileName)
{
if (fileName == null) return false;

// a dot within the last five characters is taken as an extension
int matchIndex = fileName.indexOf(".", fileName.length() - 5);
if (matchIndex < 0) return false;

return true;
}

public void edit(char commandFunction)
{
if (commandFunction != 'e')
{
Beep.beep();
return;
}

String sourcePath = getSourcePath();  // required to read the actual files rather than the nodes themselves
if (sourcePath == null)  
{
Beep.beep();
return;
}

// remove the section marker if any
sourcePath = sourcePath.trim().replaceAll("marker\\.feed$", "");
sourcePath = sourcePath.replaceAll("marker\\.leaf$", "");

String tempSourcePath = sourcePath.toLowerCase();
if (!(tempSourcePath.startsWith("http://") || tempSourcePath.endsWith(".rls")))
{
Beep.beep();
return;
}

if (!sourcePath.equals("") && tempSourcePath.endsWith(".rls"))  // local favourites or temporary podcast files
{
// find the feed URL from the .rls file
try
{
SPodcastProperties podcastProps = new SPodcastProperties(sourcePath);
String rss = podcastProps.getRSS();
if (!podcastProps.isValueValid(rss))
{
log.error("Feed URL not found in Podcast '.rls' file");
TCTTSHub.speak("Feed URL not found in Podcast '.rls' file");
return;
}

// change all the \ in the input urlPath with / to avoid conflict with using the \ in replacement strings
rss = rss.replaceAll("\\\\", "/");

sourcePath = rss.trim();
}
catch (Exception ex)
{
log.error("Error in edit method:\n" + ex);
TCTTSHub.speak("Can not extract feed's URL from '.rls' file");
}
}

if (sourcePath.equals("")) 
{
TCTTSHub.speak("No selection to copy to clipboard");
}
else
{
// copy the text to the clipboard
new ClipboardUtilities().setContent(sourcePath);
TCTTSHub.speak("Feed's URL copied to clipboard");
}
}

public String getProperty(String key)
{
if (key == null) return null;
if (key.equals("editSupported")) return "true";

if (key.equals("userMedia")) return "/Podcast/Favourites";
if (key.equals("tcLoad")) return "player";
if (key.equals("streamingNavigationAllowed")) return "true";

if (key.equals("addDirectoriesLocation")) return "true";  // let user create directories inside library control

return null;
}

protected void logErrorWrapper(String message)
{
log.error(message);
}

private static class SpeechEnableOperation implements TCOperationInterface
{
public boolean action()
{
TCTTSHub.setSpeak(true); 
return true;
}
}
}
