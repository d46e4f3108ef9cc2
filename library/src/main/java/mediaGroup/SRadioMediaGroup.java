/*
 * Supplies the radio-specific behaviour of a media group: the source path and spoken caption for
 * the selected tree node, and context menus for the player, library tree and other controls. The
 * constructor stores the listener and finder and resolves the favourites directory; the menu
 * builders then read the inherited fTreeNode, ftListener, ftFinder and fUniqueMode.
 * getContextMenuList must run first, because it sets fUniqueMode before any sub-menu is built, and
 * the menu items later act through the same listener, finder and tree node. The infoFirst,
 * infoThird and infoFourth methods speak details that the listener's current GarneVik reports for
 * the playing stream.
 */
package mediaGroup;

import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;

import extra.model.tree.STreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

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
import main.support.SIndirectProperty;

import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import mediaGroup.common.SBaseMediaGroup;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SRadioMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface {

    /**
     * Per-class clone of the logger passed to the constructor; every error in this class,
     * including those from logErrorWrapper, goes through it.
     */
    private CascadingLoggerInterface log;

    private String fSysAppSettingsBaseDirectory;
    /**
     * Target folder for the .ils files written by the "Add to favourites" menu item; it is created
     * on demand when that item is activated.
     */
    private String fFavouritesDirectory;

    public SRadioMediaGroup(TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder,
            CascadingLoggerInterface logger) {
        // ftListener and ftFinder are inherited fields that the menu builders and info methods
        // dereference later, so they must be assigned here, before any menu is requested.
        log = logger.clone(this.getClass());

        ftListener = tListener;
        ftFinder = tFinder;

        fSysAppSettingsBaseDirectory = (String) bundleConfig
                .getTempProperty("sysAppSettingsBaseDirectory");

        // The directory is resolved from an indirect property specification, with the settings
        // base directory read from the bundle's temporary properties passed alongside it.
        fFavouritesDirectory = SIndirectProperty.getProperty(
                "***Radio/config/config.txt::favourites.directory", fSysAppSettingsBaseDirectory);

    }

    /**
     * Picks the node attribute by its "type": "file" yields "filePath", "leaf" yields "urlPath",
     * and any other type yields null. A tree exception is logged and also gives null, so callers
     * must handle null.
     */
    public String getSourcePath() {
        String type;
        String sourcePath;

        try {
            type = (String) fTreeNode.getAttribute("type");

            sourcePath = null;
            if (type.equals("file")) {
                sourcePath = (String) fTreeNode.getAttribute("filePath");
            } else if (type.equals("leaf")) {
                sourcePath = (String) fTreeNode.getAttribute("urlPath");
            } else {
                return null;
            }
        } catch (STreeException ex) {
            log.error(ex);
            return null;
        }

        return sourcePath;
    }

    /**
     * Returns a two-entry array holding the spoken kind in index 0 and the node name in index 1.
     * If reading the tree fails, the entries not yet filled stay null.
     */
    public String[] getInfoMessage() {
        String caption;
        String tag;
        String[] message = new String[2];

        try {
            caption = (String) fTreeNode.getAttribute("name");
            if (caption == null) {
                caption = "none";
            } else {
                caption = caption.trim();
            }
            // The caption is stored before it is lowercased below, so index 1 keeps its original
            // case and is only trimmed.
            message[1] = caption;

            tag = (String) fTreeNode.getAttribute("type");
            if (tag == null) {
                message[0] = "none";
            } else {
                // Type names are mapped to spoken words, and any other type passes through
                // unchanged. A name ending in ".ils" in any case overrides the mapping, so a
                // "file" node named "Jazz.ILS" is reported as "station". A null name became "none"
                // above, so it never matches.
                if (tag.equals("file directory")) {
                    tag = "directory";
                } else if (tag.equals("outline directory")) {
                    tag = "internet directory";
                } else if (tag.equals("leaf")) {
                    tag = "station";
                }
                caption = caption.toLowerCase();
                if (caption.endsWith(".ils")) {
                    tag = "station";
                }
                message[0] = tag;
            }
        } catch (STreeException ex) {
            log.error(ex);
        }

        return message;
    }

    /**
     * Radio sources have no bookmarks, so every path gets "none".
     */
    public String getBookmarksMode(String sourcePath) {
        return "none";
    }

    /**
     * Builds up to four top-level entries, in the order File, Play, Navigation and Information,
     * each added only when its sub-list exists. Returns null when none exist.
     */
    public SMenuList getContextMenuList(SControl control, String sourceType) {

        SMenuList mnlContext;
        SMenuList mnlFile;
        SMenuItem mniFile;
        SMenuList mnlPlay;
        SMenuItem mniPlay;
        SMenuList mnlTempPlay;
        SMenuList mnlNavigation;
        SMenuItem mniNavigation;
        SMenuList mnlInformation;
        SMenuItem mniInformation;
        STask task;

        // Must run before the sub-menu builders, because each of them returns null when
        // fUniqueMode is set.
        fUniqueMode = SMenu.getContextMenuMode();

        // Player and bookmark menus act on the listener's task, and all other controls act on the
        // finder's task.
        if (control.equals("cpcPlayer") || control.equals("lstBookmarks")) {
            task = (STask) ftListener;
        } else {
            task = (STask) ftFinder;
        }
        mnlContext = new SMenuList(task);

        mnlFile = getFileMenuList(control, sourceType, task);
        if (mnlFile != null) {
            mniFile = new SMenuItem();
            mniFile.setCaption("File");
            mnlContext.add(mniFile);
            mniFile.setChildMenuList(mnlFile);
        }

        // Play merges the base play items with the "plus" items into one list, so a single Play
        // entry appears even when only one source contributes.
        mnlPlay = new SMenuList(task);

        mnlTempPlay = getPlayMenuList(control, sourceType, task);
        if (mnlTempPlay != null) {
            mnlPlay.addAll(0, mnlTempPlay);
        }

        mnlTempPlay = getPlayPlusMenuList(control, sourceType, task);
        mnlPlay.addAll(mnlPlay.getSize(), mnlTempPlay);

        if (mnlPlay.getSize() > 0) {
            mniPlay = new SMenuItem();
            mniPlay.setCaption("Play");
            mnlContext.add(mniPlay);
            mniPlay.setChildMenuList(mnlPlay);
        }

        mnlNavigation = getNavigationMenuList(control, sourceType, task);
        if (mnlNavigation != null) {
            mniNavigation = new SMenuItem();
            mniNavigation.setCaption("Navigation");
            mnlContext.add(mniNavigation);
            mniNavigation.setChildMenuList(mnlNavigation);
        }

        mnlInformation = getInformationMenuList(control, sourceType, task);
        if (mnlInformation != null) {
            mniInformation = new SMenuItem();
            mniInformation.setCaption("Information");
            mnlContext.add(mniInformation);
            mniInformation.setChildMenuList(mnlInformation);
        }

        // An empty context menu is reported as null, not as an empty list.
        if (mnlContext.getSize() > 0) {
            return mnlContext;
        }

        return null;
    }

    /**
     * Builds the File sub-menu: "Add to favourites" for a playing leaf in the player, and "Delete
     * file" for a file node in the library tree. Guide options and bookmarks get no File menu.
     */
    private SMenuList getFileMenuList(SControl control, String sourceType, final STask task) {
        SMenuList mnlContext;
        String controlSourcePath;
        final String finalControlSourcePath;

        if (control.equals("optGuideOptions") || control.equals("lstBookmarks")) {
            return null;
        }

        // For the library tree, the node's own type replaces the sourceType argument, so later
        // checks test what is actually selected.
        if (control.equals("trcLibrary")) {
            try {
                sourceType = (String) fTreeNode.getAttribute("type");
            } catch (STreeException ex) {
                log.error(ex);
                return null;
            }
        }

        mnlContext = new SMenuList(task);

        // The path comes from the player for the player control and from the selected node for the
        // library tree. Any other control, or a null path, yields no menu.
        if (control.equals("cpcPlayer") || control.equals("lstBookmarks")) {
            controlSourcePath = ftListener.getSourcePath();
        } else if (control.equals("trcLibrary")) {
            controlSourcePath = getSourcePath();
        } else {
            return null;
        }

        if (controlSourcePath == null) {
            return null;
        }
        // The anonymous listeners below can capture only effectively final locals, and
        // controlSourcePath is assigned in several branches, so this final copy is the one they
        // use.
        finalControlSourcePath = controlSourcePath;

        if (control.equals("cpcPlayer") && sourceType.equals("leaf")) {
            SMenuItem mniAddToFavourites = new SMenuItem();
            mniAddToFavourites.setCaption("Add to favourites");
            mniAddToFavourites.addEventListener(new SEventListenerAdapter(mniAddToFavourites) {
                @Override
                public void activate(SKeyEvent sKeyEvent) {
                    String name = null;
                    if (control.equals("trcLibrary")) {
                        try {
                            name = (String) fTreeNode.getAttribute("name");
                        } catch (STreeException ex) {
                            log.error(ex);
                            return;
                        }
                    } else if (control.equals("cpcPlayer") || control.equals("lstBookmarks")) {
                        // For the player, the name saved as the favourite is the listener's
                        // player-control information string.
                        name = ftListener.getPlayerControlInformation();
                    }
                    if (name == null) {
                        return;
                    }
                    // mkdirs creates any missing parent folders; if that fails, nothing is
                    // written.
                    File favouritesDirectoryFile = new File(fFavouritesDirectory);
                    if (!favouritesDirectoryFile.exists()) {
                        if (!favouritesDirectoryFile.mkdirs()) {
                            log.error("Can't create favourites directory");
                            return;
                        }
                    }
                    // make the file
                    String fileName = name.trim();
                    // A blank name would otherwise produce a file called just ".ils". The user is
                    // told by speech that a temporary name was used.
                    if (fileName.equals("")) {
                        fileName = "Temporary Name";
                        log.error("Podcast feed name not defined resulting in Blank file name, a temporary file name applied");
                        TCTTSHub.speakAlways("The station name is missing, a temporary name applied, modify the name manually later if you wish");
                    }
                    // For example, " My Station: FM " becomes "My_Station:_FM" after trimming and
                    // space replacement, then "My_Station:_FM.ils", then "My_Station__FM.ils" once
                    // backslash, slash, colon and semicolon runs become "_", and finally
                    // "My_Station_FM.ils" when repeated underscores collapse.
                    fileName = fileName.replaceAll(" ", "_");
                    fileName += ".ils";
                    fileName = fileName.replaceAll("[\\\\\\/\\:\\;]+", "_");
                    fileName = fileName.replaceAll("[_]+", "_");
                    String favouritesPath = fFavouritesDirectory + "/" + fileName;

                    // The file content is the source path with a trailing "marker.feed" or
                    // "marker.leaf" removed, so "stream/marker.leaf" is saved as "stream/".
                    String content = finalControlSourcePath;
                    content = content.replaceAll("marker\\.feed$", "");
                    content = content.replaceAll("marker\\.leaf$", "");
                    try {
                        DirFileUtilities.stringToFile(favouritesPath, content);
                    } catch (FileNotFoundException ex) {
                        log.error(ex);
                        return;
                    } catch (IOException ex) {
                        log.error(ex);
                        return;
                    }
                    TCTTSHub.speak("Station " + name + " added Successfully to favourites directory");
                }
            });
            mnlContext.add(mniAddToFavourites);
        }

        if (control.equals("trcLibrary") && sourceType.equals("file")) {
            SMenuItem mniDeleteFile = new SMenuItem();
            mniDeleteFile.setCaption("Delete file");
            mniDeleteFile.addEventListener(new SEventListenerAdapter(mniDeleteFile) {
                @Override
                public void activate(SKeyEvent sKeyEvent) {
                    // The deletion runs as a modal task operation so that the confirmation dialog
                    // can be shown in the task's interface.
                    new STaskModalLauncher(new DeleteFileOperation(finalControlSourcePath, task));
                }

                class DeleteFileOperation extends STaskOperation {
                    private final String controlSourcePath;
                    private final STask task;

                    DeleteFileOperation(String controlSourcePath, STask task) {
                        this.controlSourcePath = controlSourcePath;
                        this.task = task;
                    }

                    @Override
                    public void handleTask() {
                        File controlFile = new File(controlSourcePath);
                        // A path that no longer exists skips the prompt and the deletion; only the
                        // leave-menu speech flag is reset.
                        if (controlFile.exists()) {
                            String playerSourcePath = ftListener.getSourcePath();
                            String fileName = TCTextProcessing.file(controlFile.getName());
                            String message = "Are you sure you want to delete " + fileName + " ?";
                            // Declining the prompt leaves the file untouched and suppresses the
                            // spoken leave-menu message.
                            boolean confirmed = task.getInterface().getTemplates().confirmMessage(task, message, false);
                            if (!confirmed) {
                                STasksInfo.setSpeakLeaveMenu(false);
                                return;
                            }

                            // If the player is using this very file, its GarneVik is closed before
                            // the delete call.
                            if (DirFileUtilities.isPathEqual(controlSourcePath, playerSourcePath)) {
                                ftListener.closeGarneVik();
                            }
                            // Speech is muted while the finder moves up one tree level, so only
                            // "File deleted" is heard, and it is turned back on before that
                            // message.
                            if (controlFile.delete()) {
                                TCTTSHub.setSpeak(false);
                                ftFinder.upTreeLevel();
                                TCTTSHub.setSpeak(true);
                                TCTTSHub.speak("File deleted");
                            } else {
                                TCTTSHub.speak("Can't delete file " + TCTextProcessing.file(fileName) + "!");
                            }
                        }
                        STasksInfo.setSpeakLeaveMenu(false);
                    }

                }
            });
            mnlContext.add(mniDeleteFile);
        }

        // Neither item applies in this case, so the caller adds no File entry.
        if (mnlContext.getSize() == 0) {
            return null;
        }
        return mnlContext;
    }


    @Override
    protected SMenuList getPlayerHomeEndNavigationMenuList(SControl control, String sourceType, STask task) {
        SMenuList mnlPlayerHomeEndNavigation;
        String key;
        String description;

        // In unique context-menu mode the radio group adds no Home/End items.
        if (fUniqueMode) {
            return null;
        }

        mnlPlayerHomeEndNavigation = new SMenuList(task);
        // Home and End are offered only in the player, and only when the combined collection holds
        // at least two entries, since with one entry there is nothing to move between.
        if (control.equals("cpcPlayer") && ftListener.getCombinedCollectionSize() > 1) {
            key = "Home";
            description = "Move to first radio channel or stream in collection";
            mnlPlayerHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, control));

            key = "End";
            description = "Move to last radio channel or stream in collection";
            mnlPlayerHomeEndNavigation.add(fCMI.getMainMenuItem(description, key, control));
        }
        if (mnlPlayerHomeEndNavigation.getSize() > 0) {
            return mnlPlayerHomeEndNavigation;
        }
        return null;
    }

    @Override
    protected SMenuList getPlayerNavigationMenuList(SControl control, String sourceType, STask task) {
        SMenuList mnlPlayerNavigation;
        SMenuList mnlPlayerHomeEndNavigation;
        String key;
        String description;

        if (fUniqueMode) {
            return null;
        }

        mnlPlayerNavigation = new SMenuList(task);

        // The Home/End items go in at index 0, so they come before Up and Down in the merged list.
        mnlPlayerHomeEndNavigation = getPlayerHomeEndNavigationMenuList(control, sourceType, task);
        if (mnlPlayerHomeEndNavigation != null) {
            mnlPlayerNavigation.addAll(0, mnlPlayerHomeEndNavigation);
        }

        // This uses the same rule as Home/End: player control and more than one entry in the
        // collection.
        if (control.equals("cpcPlayer")  && ftListener.getCombinedCollectionSize() > 1) {
            key = "Up";
            description = "Move to previous channel or stream";
            mnlPlayerNavigation.add(fCMI.getMainMenuItem(description, key, control));

            key = "Down";
            description = "Move to next channel or stream";
            mnlPlayerNavigation.add(fCMI.getMainMenuItem(description, key, control));
        }
        if (mnlPlayerNavigation.getSize() > 0) {
            return mnlPlayerNavigation;
        }
        return null;
    }

    /**
     * The player gets three information items whose keys Info, E_Info and EA_Info are captioned
     * Media, Timing and Format. Other controls, or unique mode, get null.
     */
    private SMenuList getInformationMenuList(SControl control, String sourceType, STask task) {
        SMenuList mnlInformation;
        String key;
        String description;

        if (fUniqueMode) {
            return null;
        }

        mnlInformation = new SMenuList(task);
        if (control.equals("cpcPlayer")) {
            key = "Info";
            description = "Media";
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
        }
        return null;
    }

    /**
     * Only "tcLoad" and "userMedia" are recognised. Any other key, including null, returns null.
     */
    public String getProperty(String key) {
        if (key == null) {
            return null;
        }
        if (key.equals("tcLoad")) {
            return "player";
        }
        if (key.equals("userMedia")) {
            return "/Radio/Favourites";
        }
        return null;
    }

    /**
     * Does nothing when no GarneVik is open. A null "media" answer means playback has not started,
     * which is announced instead. Otherwise the text is spoken and stored as the last message.
     */
    public void infoFirst() {
        SGarneVikInterface garneVik;
        String media;

        garneVik = ftListener.getGarneVik();
        if (garneVik == null) {
            return;
        }
        media = garneVik.getInfo("media");
        if (media == null) {
            TCTTSHub.speakAlways("This feature is only available after starting to play the media");
            return;
        }
        TCTTSHub.speakAlways(media);
        STTSControlHub.setLastMessage(media);
    }


    /**
     * Same flow as infoFirst, but reports the GarneVik's "timing" information.
     */
    public void infoThird() {
        SGarneVikInterface garneVik;
        String timing;

        garneVik = ftListener.getGarneVik();
        if (garneVik == null) {
            return;
        }
        timing = garneVik.getInfo("timing");
        if (timing == null) {
            TCTTSHub.speakAlways("This feature is only available after starting to play the media");
            return;
        }
        TCTTSHub.speakAlways(timing);
        STTSControlHub.setLastMessage(timing);
    }


    /**
     * Same flow as infoFirst, but reports the GarneVik's "format" information.
     */
    public void infoFourth() {
        SGarneVikInterface garneVik;
        String format;

        garneVik = ftListener.getGarneVik();
        if (garneVik == null) {
            return;
        }
        format = garneVik.getInfo("format");
        if (format == null) {
            TCTTSHub.speakAlways("This feature is only available after starting to play the media");
            return;
        }
        TCTTSHub.speakAlways(format);
        STTSControlHub.setLastMessage(format);
    }

    /**
     * Routes error messages from the base class through this class's own logger.
     */
    @Override
    protected void logErrorWrapper(String message) {
        log.error(message);
    }


}
