package briveFen.common;

import core.support.TCBundleConfig;
import core.utilities.Beep;
import core.utilities.FileListFilter;
import core.utilities.StackTrace;

import extra.model.tree.SFileTreeAdapter;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import briveFen.bundle.SBriveFenService;
import briveFen.plugin.SOutlineTreeAdapter;
import briveFen.plugin.SStandardLibraryTreeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.sit.tasks.ui.SControl;
import main.support.SDelayedSearch;
import main.support.SDelayedSearchOperationInterface;
import main.support.SHTTPConnectorException;
import main.support.SLoginException;

import media.connections.SCTreeLibraryMediaControlInterface;
import media.connections.SMediaGroupInterface;

import mediaGroup.manager.SMediaGroupPlugInManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SCTreeLibraryMediaControl extends SControl implements SCTreeLibraryMediaControlInterface {

    private Log log;

    private TCBundleConfig fBundleConfig;
    private STreeModelInterface fTreeModel;
    private String fRootDirectory;
    private boolean fRootFlag = true;
    private STreeModelInterface  fTempTreeModel;
    // Limit search to certain file types
    private FileListFilter fFileListFilter;
    // Tree models left behind when moving down into a sub tree
    private List<STreeModelInterface> fStackTreeModel = new ArrayList<STreeModelInterface>();
    // Map the level (int) with a node name to speak.  This is recorded
    // whenever a node is announced.  The names can be read back with the
    // getLevelNodeItemName() method to give each level a contextual name.
    private Map<Integer, String> fNodeNameMap = new HashMap<Integer, String>();
    private int fLevel = 0;
    private int fPreviousLevel = -1;
    private String fPreviousTag = "";
    private SMediaGroupInterface fMediaGroup;
    private String fMediaGroupIdentifier;
    // Navigate through branches
    private int fNavigationUnit = 1;
    private int[] fNavigationUnitArray = { 1 };
    private int fNavigationUnitIndex = 0 ;
    private boolean fChangeFlag = true;
    private SDelayedSearchOperationInterface fSearchOperation;
    

    public SCTreeLibraryMediaControl(TCBundleConfig bundleConfig, String rootDirectory, boolean directoryOnly, boolean rootFlag) throws STreeException {
        fBundleConfig = bundleConfig;
        fRootDirectory = rootDirectory;
        fRootFlag =  rootFlag;
        log = LogFactory.getLog(SCTreeLibraryMediaControl.class);
        setType("Tree");
        fSearchOperation = new SearchOperation();
        fFileListFilter = new FileListFilter();
        fFileListFilter.setDirectoryOnly(directoryOnly);
        initialize();
    }


    public void initialize() throws STreeException {
        fMediaGroupIdentifier = null;
        fNavigationUnit = 1;
        fNavigationUnitIndex = 0;
        fTempTreeModel = null;
        fChangeFlag = true;
        fLevel = 0;
        fPreviousLevel = -1;
        fPreviousTag = "";
        fTreeModel = new SStandardLibraryTreeAdapter(fBundleConfig, fRootDirectory);
        fTreeModel.setCurrentNode((STreeNodeModelInterface)fTreeModel.getRoot());
        fStackTreeModel.clear();
        if(fRootFlag) return;
        // Without a visible root node, silently start one level down
        // and count that level as the top level.
        boolean speakFlag = TCTTSHub.getSpeak();
        TCTTSHub.setSpeak(false);
        downLevel();
        fLevel = 0;
        TCTTSHub.setSpeak(speakFlag);
    }


    // Maintain a map of level and node names at the level.  These names
    // can be used by the getLevelNodeItemName method in navigation
    // procedures.
    private void updateNodeNameMap(STreeNodeModelInterface node) {
        try {
            fNodeNameMap.put(new Integer(fLevel),  (String) node.getAttribute("name"));
        } catch (Exception ex) {
            log.error("Error in updateNodeNameMap method:\n" +  ex);
            return;
        }
    }


    public boolean locateNode(String requiredPath) throws STreeException {
        boolean speakFlag = TCTTSHub.getSpeak();
        try {
            if(requiredPath == null) return false;
            initialize();
            TCTTSHub.setSpeak(false);
            // Remove white space
            requiredPath = requiredPath.trim();
            // Remove leading and trailing forward and backward slashes
            requiredPath = requiredPath.replaceAll("[/\\\\]+$", "");
            requiredPath = requiredPath.replaceAll("^[/\\\\]+", "");
            // Split path for traverse
            String[] tokens = requiredPath.split("[/\\\\]+");
            boolean status = false;
            boolean movedDown = false;
            for(int n = 0; n < tokens.length; n++) {
                status = false;
                if(fTreeModel.findNode(tokens[n], true, false)) {
                        status = true;
                        // Conditionally load a media group object for the
                        // given tree node if a media group level.
                        conditionalMediaGroupFromNode();
                        if ((!fTreeModel.getCurrentNode().isLeaf()) && (n < tokens.length-1)) {
                            downLevel();
                            movedDown = true;
                        }  else {
                            movedDown = false;
                        }
                } else {
                    break;
                }
            }
            if(movedDown) upLevel();                        
            TCTTSHub.setSpeak(speakFlag);
            return status;
        } catch (Exception ex) {
            log.error("Error in locateNode method:\n" +  ex);
            TCTTSHub.setSpeak(speakFlag);
            return false;
        }
    }

    
    //  Process menu key commands
    @Override
    public boolean processMain(SCommand command) {
        if (super.processMain(command)) return true;
        if (command.type != '\u0001') return false;
        if (command.function == '\u00be') {
            downLevel();
            return false;
        } else if (command.function == '\u00bf') {
            upLevel();
            return false;
        } else if (command.function == '\u00c0') {
            nextNode();
            return false;
        } else if (command.function == '\u00c1') {
            previousNode();
            return false;
        } else if (command.function == 'E') {
            nextNavigationUnit();
            return false;
        } else if (command.function == 'F') {
            previousNavigationUnit();
            return false;
        } else if (command.function == 'V') {
            firstNode();
            return false;
        } else if (command.function == 'Z') {
            lastNode();
            return false;
        } else if (command.function == '\u0013') {
            infoNode(fTreeModel.getCurrentNode());
            return false;
        } else if (command.function == 'e') {
            return false;
        } else if (command.function == 'U') {
            if (command instanceof SKeyCommand) {
                    String nextCharacter = String.valueOf(((SKeyCommand)command).character);
                    SDelayedSearch.action(fSearchOperation, nextCharacter);
            }
            return false;
        } else  {
            return false;
        }
    }
 

    public void downLevel() {
        try {
            STreeModelInterface currentTreeModel = fTreeModel;

        if (!fTreeModel.isLeaf(fTreeModel.getCurrentNode())) {
            // Move down normally
            fTreeModel.setNodeIndex(0);
            fTreeModel.setCurrentNode((STreeNodeModelInterface)fTreeModel.getChild(fTreeModel.getCurrentNode(),
                                                            fTreeModel.getNodeIndex()));
            fLevel++;
            fChangeFlag = true;
        }  else {
            // Down to a next tree
            String directory = (String)fTreeModel.getCurrentNode().getAttribute("directory");
            if (directory != null) {
                directory = directory.trim();
                fTempTreeModel = null;
                String type = (String) fTreeModel.getCurrentNode().getAttribute("type");
                if (type == null) {
                    log.error("Error in downLevel method: Type not defined in node!");
                    return;
                }

                // File directory
                if(type .equals("file directory")) {
                    try {
                        fTempTreeModel = new SFileTreeAdapter(directory, fFileListFilter);
                        fTempTreeModel.resetCache();
                    } catch (STreeException ex) {
                        TCTTSHub.speak("Can't find directory in file system");
                        log.warn("Warning in downLevel file directory method:\n" + ex);
                        return;
                    } catch (Exception ex) {
                        TCTTSHub.speak("Can't find directory in file system");
                        log.warn("Warning in downLevel file directory method:\n" + StackTrace.stackToString(ex));
                        return;
                    }
                // Book directory
                } else if(type .equals("book directory")) {
                    try {
                        fTempTreeModel = SBriveFenService.getInstance().getLibraryTree("Audio Books", fBundleConfig, directory, fFileListFilter);
                    } catch (Exception ex) {
                        TCTTSHub.speak("Can't find directory in file system");
                        log.warn("Warning in downLevel method in book directory:\n" +  ex);
                        return;
                    }
                // Publication directory
                } else if(type.equals("publication directory")) {
                    try {
                        fTempTreeModel = SBriveFenService.getInstance().getLibraryTree("Text Publications", fBundleConfig, directory, fFileListFilter);
                    } catch (Exception ex) {
                        TCTTSHub.speak("Can't find directory in file system");
                        log.warn("Warning in downLevel method in publication directory:\n" +  ex);
                        return;
                    }
                // Outline directory
                } else if(type.equals("outline directory")) {
                    try {
                        fTempTreeModel = new SOutlineTreeAdapter(fBundleConfig,  fMediaGroupIdentifier, directory);
                    } catch (SHTTPConnectorException ex) {
                        TCTTSHub.speak(ex.toString());
                        TCTTSHub.speak("Can't get directory.");
                        log.warn( "Warning in downLevel method outline directory:" + "\n" +
                                                "SHTTPException:" + "\n" +
                                                ex.toString() + "\n" +
                                                ex.getLogMessage() + "\n" +
                                                ex.getResponseCodeString());
                        return;
                    } catch (SLoginException ex) {
                        TCTTSHub.speak("You must specify " + fMediaGroupIdentifier + " username and password to use this directory");
                        log.warn( "Warning in downLevel method outline directory:" + "\n" + 
                                      fMediaGroupIdentifier + " username and password must be specified to use this directory");
                        return;
                    } catch (Exception ex) {
                        TCTTSHub.speak("Error, can't get directory from the internet");
                        log.warn( "Warning in downLevelMethod outline directory:" + "\n" +
                                                StackTrace.stackToString(ex));
                        return;
                    }
                // TNAUK service directory
                } else if(type.equals("TNAUK directory")) {
                    try {
                            fTempTreeModel= SBriveFenService.getInstance().getLibraryTree("TNAUK eText", fBundleConfig, null, null);                
                    } catch (SHTTPConnectorException ex) {
                        TCTTSHub.speak(ex.toString());
                        TCTTSHub.speak("Can't get directory.");
                        log.warn( "Warning in downLevel method TNAUK directory:" + "\n" +
                                                "SHTTPException:" + "\n" +
                                                ex.toString() + "\n" +
                                                ex.getLogMessage() + "\n" +
                                                ex.getResponseCodeString());
                        return;
                    } catch (SLoginException ex) {
                        TCTTSHub.speak("You must specify " + fMediaGroupIdentifier + " username and password to use this directory");
                        log.warn( "Warning in downLevel method TNAUK directory:" + "\n" + 
                                      fMediaGroupIdentifier + " username and password must be specified to use this directory");
                        return;
                    } catch (Exception ex) {
                        TCTTSHub.speak("Error, can't find directory on the internet");
                        log.warn( "Warning in downLevel method TNAUK directory::" + "\n" +
                                                StackTrace.stackToString(ex));
                        return;
                    }
                } else if(type.equals("cd directory")) {
                    try {
                        fTempTreeModel = SBriveFenService.getInstance().getLibraryTree("CD", fBundleConfig, directory, null);
                    } catch (Exception ex) {
                        log.error("Error in downLevel method CD directory\n" + StackTrace.stackToString(ex));
                        return;
                    }
                }
                // If no tree was loaded return
                if(fTempTreeModel == null) return;
                // If directory is empty say so
                if(fTempTreeModel.isLeaf(fTempTreeModel.getRoot())) {
                    Beep.beep();
                    TCTTSHub.speak("Directory empty");
                    if (fLevel == 0) {
                            String property = fMediaGroup.getProperty("addDirectoriesLocation");
                            if ((property != null) && (property.equals("true"))) {
                                TCTTSHub.speak("Tip.  Use the settings in the menu to add to the library the folder " +
                                              "locations on your computer where your " + fMediaGroupIdentifier + " files " +
                                              "are stored");
                            }
                    }
                } else {
                // If directory is not empty switch trees, recording current tree on stack
                    fTreeModel = fTempTreeModel;
                    fStackTreeModel.add(currentTreeModel);
                    fTreeModel.setCurrentNode((STreeNodeModelInterface)fTreeModel.getRoot());
                    downLevel();
                    return;
                }
            } else {
                Beep.beep();
                TCTTSHub.speak("No more levels");
            }
        }
        infoNode(fTreeModel.getCurrentNode());

        } catch (Exception ex) {
            log.error("Error in downLevel method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    public void upLevel() {
        try {
            fTreeModel.resetCache();
            if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
                    Object tempNode =fTreeModel.getParent(fTreeModel.getCurrentNode());
                    if (fTreeModel.isRoot(tempNode)) {
                        // Move back up to the previous tree
                        if(fStackTreeModel.size() > 0) {
                            int index = fStackTreeModel.size() - 1;
                            fTreeModel = fStackTreeModel.remove(index);
                            fLevel--;
                            fChangeFlag = true;
                        // Moving up from the root
                        } else  {
                            if (fRootFlag) {
                                // Root node is shown, so move up to it
                                fTreeModel.setCurrentNode((STreeNodeModelInterface)tempNode);
                                fTreeModel.setNodeIndex(0);
                                fLevel = 0;
                                fChangeFlag = true;
                            } else  {
                                // Root node is hidden, so just beep
                                Beep.beep();
                                TCTTSHub.speak("Top level");
                            }
                        }
                    // Move up within normal tree
                    } else  {
                        // Move up within a tree
                        fTreeModel.setCurrentNode((STreeNodeModelInterface)tempNode);
                        fTreeModel.setNodeIndex(fTreeModel.getIndexOfChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),fTreeModel.getCurrentNode()));
                        fLevel--;
                        fChangeFlag = true;
                    }
            } else {
            // Already at the root
                Beep.beep();
            }
            infoNode(fTreeModel.getCurrentNode());

        } catch (Exception ex) {
            log.error("Error in upLevel method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    public void nextNode() {
        try {
            if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
                    int size = fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode()));
                    fTreeModel.setNodeIndex(fTreeModel.getNodeIndex() + fNavigationUnit);
                    if (fTreeModel.getNodeIndex() > size-1) {
                            fTreeModel.setNodeIndex(size-1);
                            Beep.beep();
                    }
                    fTreeModel.setCurrentNode((STreeNodeModelInterface)fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
                                                        fTreeModel.getNodeIndex()));
                    infoNode(fTreeModel.getCurrentNode());
            } else {
                    Beep.beep();
                    infoNode(fTreeModel.getCurrentNode());
            }

        } catch (Exception ex) {
            log.error("Error in nextNode method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    public void previousNode() {
        try {
            if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
                    fTreeModel.setNodeIndex(fTreeModel.getNodeIndex() - fNavigationUnit);
                    if (fTreeModel.getNodeIndex() < 0) {
                        fTreeModel.setNodeIndex(0);
                        Beep.beep();
                    }
                    fTreeModel.setCurrentNode((STreeNodeModelInterface)fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
                                    fTreeModel.getNodeIndex()));
                    infoNode(fTreeModel.getCurrentNode());
            } else {
                    Beep.beep();
                    infoNode(fTreeModel.getCurrentNode());
            }

        } catch (Exception ex) {
            log.error("Error in previousNode method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    // Next and previous navigation unit.  Select from a list if possible.
    private void nextNavigationUnit() {
        try {
            if (fChangeFlag) {
                    fNavigationUnitArray = getNavigationUnitArray();
                    fChangeFlag = false;
            }
            fNavigationUnitIndex++;
            if (fNavigationUnitIndex > fNavigationUnitArray.length-1) {
                    fNavigationUnitIndex = fNavigationUnitArray.length-1;
                    Beep.beep();
            }
            fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
            infoNavigationUnit();

        } catch (Exception ex) {
            log.error("Error in nextNavigationUnit method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    private void previousNavigationUnit() {
        try {
            if (fChangeFlag) {
                    fNavigationUnitArray = getNavigationUnitArray();
                    fChangeFlag = false;
            }
            fNavigationUnitIndex--;
            if (fNavigationUnitIndex > fNavigationUnitArray.length-1) {
                    fNavigationUnitIndex = fNavigationUnitArray.length-1;
            }
            if (fNavigationUnitIndex < 0) {
                    fNavigationUnitIndex = 0;
                    Beep.beep();
            }
            fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
            infoNavigationUnit();

        } catch (Exception ex) {
            log.error("Error in previousNavigationUnit method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    // This method returns an int array of allowed
    // navigation units based on the number of items
    // currently available in the current context.
    public int[] getNavigationUnitArray() {
        fNavigationUnit = 1;
        int size = 0;
        try {
            size = fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode()));

        } catch (Exception ex) {
            log.error("Error in getNavigationUnitArray method: " + "Node list size problem! " + ex);
            int[] array = { 1 };
            return array;
        }
        if (size < 1) {
            int[] array = { 1 };
            return array;
        }
        if (size > 50) {
            int[] array = { 1, 5, 10, 50 };
            return array;
        }
        if (size > 10) {
                    int[] array = { 1, 5, 10 };
                    return array;
            }
        if (size > 5) {
                    int[] array = { 1, 5 };
                    return array;
            }
        int[] array = { 1 };
            return array;
    }


    public void firstNode() {
        try {
            fTreeModel.setNodeIndex(0);
            fTreeModel.setCurrentNode((STreeNodeModelInterface)fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
                                                fTreeModel.getNodeIndex()));
            infoNode(fTreeModel.getCurrentNode());

        } catch (Exception ex) {
            log.error("Error in firstNode method:\n" + ex);
            return;
        }
    }


    public void lastNode() {
        try {
            fTreeModel.setNodeIndex(fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode())) -1);
            fTreeModel.setCurrentNode((STreeNodeModelInterface)fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
                                                fTreeModel.getNodeIndex()));
            infoNode(fTreeModel.getCurrentNode());

        } catch (Exception ex) {
            log.error("Error in lastNode method:\n" + ex);
            return;
        }
    }


    public STreeNodeModelInterface getCurrentNode() {
            return fTreeModel.getCurrentNode();
    }


    public String getCurrentNodeSourcePath() {
        try {
            String sourcePath = (String)getCurrentNode().getAttribute("filePath");
            if((sourcePath == null) && getCurrentNode().isLeaf()) {
                sourcePath = (String)getCurrentNode().getAttribute("directory");
            }
            return sourcePath;
        } catch (Exception ex) {
            log.error("Error in getCurrentNodeSourcePath method:\n" + ex);
            return null;
        }
    }


    public String getLevelNodeItemName(int level) {
        try {
            // Clear NodeNameMap of entries greater than current level
            fNodeNameMap.keySet().removeIf(key -> key > fLevel);
            return  (String) fNodeNameMap.get(new Integer(level));
        } catch (Exception ex) {
            log.error("Error in getLevelNodeItemName method:\n" + StackTrace.stackToString(ex));
            return null;
        }
    }


    public SMediaGroupInterface getMediaGroup() {
        return fMediaGroup;
    }


    public String getMediaGroupIdentifier() {
        return fMediaGroupIdentifier;
    }


    public int getLevel() {
        return fLevel;
    }


    // Conditionally load a media group object from the name of a node
    public void conditionalMediaGroupFromNode() {
        try {
            // If node is null return
            STreeNodeModelInterface node = fTreeModel.getCurrentNode();
            if (node == null) return;
            STreeNodeModelInterface treeNode = (STreeNodeModelInterface)node;
            String name  = (String)treeNode.getAttribute("name");
            if(name == null) return;
            name = name.trim();
            // Only attempt to load at top level
            if(fLevel == 0) {
                SMediaGroupPlugInManager mediaGroupPluginManager = SMediaGroupPlugInManager.getInstance();
                if(mediaGroupPluginManager == null) return;
                fMediaGroup = mediaGroupPluginManager.getMediaGroup(name);
                if(fMediaGroup != null) {
                       fMediaGroupIdentifier = name;
                } else {
                       fMediaGroupIdentifier = null;
                }
            }
            return;
        } catch (Exception ex) {
            log.error("Error in conditionalMediaGroupFromNode method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    @Override
    public void info() {
        super.info();
        infoNode(fTreeModel.getCurrentNode());
        // Add helpful information for a first level node items.
        conditionalInfoTip();
    }


    public void infoNode() {
        fPreviousLevel = -1;
        infoNode(fTreeModel.getCurrentNode());
    }


    public void infoNode(Object node) {
        try {
            if (node == null) return;
            // Conditionally load a media group object for the given tree node
            // if a media group level.
            conditionalMediaGroupFromNode();
            STreeNodeModelInterface treeNode = (STreeNodeModelInterface)node;
            if(fMediaGroup == null) return;
            fMediaGroup.setReference(treeNode);
            // Record the node name for the current level
            updateNodeNameMap((STreeNodeModelInterface)node);
            String[] message = fMediaGroup.getInfoMessage();
            if(message == null) return;
            String tag = message[0];
            String caption = message[1];
            // If caption is null then just return
            if(caption == null) return;
            caption = TCTextProcessing.file(caption) + ", ";
            STTSControlHub.setLastMessage(caption);
            String levelMessage = "";
            if (fLevel != fPreviousLevel) {
               levelMessage = "level " + String.valueOf(fLevel) + ", ";
               fPreviousLevel = fLevel;
            }
            String speakTag = " ";
            if(!tag.equals(fPreviousTag) || tag.toLowerCase().matches(".*directory.*")) {
                speakTag = tag + ", ";
                fPreviousTag = tag;
            }
            STreeNodeModelInterface parentNode = treeNode.getParent();
            int nodeCount = parentNode.getChildCount();
            int nodeIndex = parentNode.getIndexOfChild(treeNode) + 1;
            String position = " " + String.valueOf(nodeIndex) + " of " + String.valueOf(nodeCount);                                    
            TCTTSHub.speak(levelMessage + caption + speakTag + position);

        } catch (Exception ex) {
            log.error("Error in infoNode method:\n" + StackTrace.stackToString(ex));
            return;
        }
    }


    private void infoNavigationUnit() {
        String string = "Navigation " + String.valueOf(fNavigationUnit);
        TCTTSHub.speak(string);
    }

    
    // Modes: "accept", "reject", "clear".  File types "*.*" leave the
    // filter empty.
    public void configureFilter(String fileTypes, String mode) {
        try {
            if (mode == null) return;
            fFileListFilter.clearAcceptExtensionList();
            fFileListFilter.clearRejectExtensionList();            
            if(mode.equals("clear")) {
                // Reload the current directory with the new filter
                if(fLevel > 0) {
                    TCTTSHub.setSpeak(false);
                    upLevel();
                    downLevel();
                    TCTTSHub.setSpeak(true);
                }
                return;
            }
            if (fileTypes == null) return;
            if (fileTypes.equals("*.*")) return;
            String [] extensions = fileTypes.split("\\,");
            if(mode.equals("accept")) {
                for(String extension : extensions) {
                    fFileListFilter.addAcceptExtension(extension);
                }
            } else if(mode.equals("reject")) {
                for(String extension : extensions) {
                    fFileListFilter.addRejectExtension(extension);
                }
            }
            // Reload the current directory with the new filter
            if(fLevel > 0) {
                TCTTSHub.setSpeak(false);
                upLevel();
                downLevel();
                TCTTSHub.setSpeak(true);
            }
        } catch (Exception ex) {
            log.error("Error in configureFilter method:\n" + StackTrace.stackToString(ex));
        }
    }


    ///////////
    // Support classes

    // Delayed search class
    private class SearchOperation implements SDelayedSearchOperationInterface {

        public void search(String searchString) {
            try {
                if(fTreeModel.findNode(searchString, false, false)) {
                    infoNode(fTreeModel.getCurrentNode());
                } else {
                    Beep.beep();
                }
            } catch (Exception ex) {
                log.error("Error in search method:\n" + StackTrace.stackToString(ex));
            }
        }

    }

}
