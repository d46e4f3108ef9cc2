package extra.model.tree.ui;

import core.utilities.Beep;
import core.utilities.FileListFilter;
import core.utilities.OS;

import extra.model.tree.SBaseTreeModel;
import extra.model.tree.SFileTreeAdapter;
import extra.model.tree.SStandardTreeNodeAdapter;
import extra.model.tree.SStandardTreeUtilities;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import log.common.BasicLogger;

import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.sit.tasks.ui.SControl;
import main.support.SMessageListenerInterface;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

/**
 * Spoken tree navigator over the file system. Descending into a directory swaps in a new tree
 * model and pushes the enclosing one on fStackTreeModel, so fLevel counts levels across all
 * stacked models.
 */
public class SCTreeFileSystem extends SControl {

	private SMessageListenerInterface fSMessageListenerInterface;
	private STreeModelInterface fTreeModel;
	private STreeModelInterface fTempTreeModel;
	private FileListFilter fFileListFilter;
	/**
	 * Enclosing tree models, innermost last. upLevel pops one when it leaves the top of a
	 * sub-tree.
	 */
	private List<STreeModelInterface> fStackTreeModel = new ArrayList<STreeModelInterface>();

	private String fRootDirectory;
	private boolean fRootFlag = true;
	private int fLevel = 0;
	private int fPreviousLevel = -1;
	private String fPreviousTag = "";
	/**
	 * Current jump size for nextNode and previousNode. It is always an element of stepArray, or 1
	 * after getStepArray runs.
	 */
	private int step = 1;
	private int[] stepArray = { 1 };
	private int stepIndex = 0;
	/**
	 * Only locateNode sets this, so step sizes are computed from the sibling count at the first
	 * step change after a locate, not on every move.
	 */
	private boolean fChangeFlag = true;
	private String fDirectoryTerminology = "Folder";
	
	/**
	 * Create a tree with structure based on the file system.
	 * 
	 * @param parentDirectory The file system as tree root.
	 * @param value Path into the tree at which you wish to start, e.g. "User/Documents/". 
	 * Null for top of tree.
	 * @param directoryOnly Whether only show directories or can also select files.
	 * @param rootFlag If true start at the root of the tree. If false descend
	 * along the given tree path.
	 * @param sMessageListenerInterface Listener receiving error messages, or null.
	 * @throws STreeException
	 */
	public SCTreeFileSystem(String parentDirectory, String value, boolean directoryOnly, boolean rootFlag, 
			SMessageListenerInterface sMessageListenerInterface) throws STreeException {
		fRootDirectory = parentDirectory;
		this.fSMessageListenerInterface = sMessageListenerInterface;
		fRootFlag = rootFlag;
		setType("Tree");
		fFileListFilter = new FileListFilter();
		fFileListFilter.setDirectoryOnly(directoryOnly);
		locateNode(value);
	}

	/**
	 * Locate a selected node in the tree.
	 * @param nodeInPath
	 * @throws STreeException
	 */
	public void locateNode(String nodeInPath) throws STreeException {
		// Reset the announcement memory so the first node spoken after locating states both level
		// and tag.
		fTempTreeModel = null;
		fChangeFlag = true;
		fLevel = 0;
		fPreviousLevel = -1;
		fPreviousTag = "";

		// Create a tree.
		fTreeModel = new DirectoryStructureTreeAdapter();
		((DirectoryStructureTreeAdapter) fTreeModel).loadTree(fRootDirectory);
		fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getRoot());
		// Models stacked from the previous tree must not survive, or upLevel would pop into them.
		fStackTreeModel.clear();

		// Parse the value into the tree, if so required.
		if (!fRootFlag) {
			// Ensure this doesn't speak to user.
			boolean oldSpeakFlag = TCTTSHub.getSpeak();
			// Descending along the path would otherwise announce every intermediate node.
			TCTTSHub.setSpeak(false);

			// Leave the synthetic root for its first child, since path segments are searched among
			// that level's nodes.
			downLevel();
			
			// May have been set to different level if selecting the parent
			// of a leaf or a search order tree.
			fLevel = 0;

			// Parse the value separating the path into array of strings.
			if (nodeInPath != null) {
				// Example: " /User/Documents/ " becomes "User/Documents" and then splits into
				// "User" and "Documents". Runs of slashes or backslashes count as one separator.
				nodeInPath = nodeInPath.trim();
				
				// Remove any trailing separator.
				nodeInPath = nodeInPath.replaceAll("[/\\\\]+$", "");
				
				// Remove any leading separator.
				nodeInPath = nodeInPath.replaceAll("^[/\\\\]+", "");
				
				String[] path = nodeInPath.split("[/\\\\]+");
				// Only the outcome of the last matched segment decides the final upLevel. A
				// segment that is not found changes nothing.
				boolean movedDown = false;
				for (int n = 0; n < path.length; n++) {
					if (fTreeModel.findNode(path[n], true, false)) {
						// Found.
						// Leaf must not be top level to gain path to parent. 
						if (!fTreeModel.getCurrentNode().isLeaf() || fLevel == 0) {
							// Parent, go down a level.
							downLevel();
							// After descending, the current node is the first child of the found
							// node, so a final upLevel is needed to land back on it.
							movedDown = true;
						} else {
							// A non-top-level leaf stays current, and no step back is wanted.
							movedDown = false;
						}
					}
				}
				
				// Step back up to the last node found.
				if (movedDown) {
					upLevel();
				}
			}
			
			// Restore speak state.
			TCTTSHub.setSpeak(oldSpeakFlag);
		}
	}

	/**
	 * STTS control signal: Tree command received.
	 */
	@Override
	public boolean processMain (SCommand command) {

		if (super.processMain(command)) return true;
		
		// Only type 1 commands are handled here. The function numbers are command codes handled by
		// the branches below.
		if (command.type == 1) {
			// Tree type command.
			if (command.function == 190) {
				// Go down a level.
				downLevel();
			} else if (command.function == 191) {
				// Go up a level.
				upLevel();
			} else if (command.function == 192) {
				// Step forward.
				nextNode();
			} else if (command.function == 193) {
				// Step back.
				previousNode();
			} else if (command.function == 69) {
				// Step increase. 
				nextStep();
			} else if (command.function == 70) {
				// Step decrease.
				previousStep();
			} else if (command.function == 86) {
				// First node. 
				firstNode();
			} else if (command.function == 90) {
				// Last node. 
				lastNode();
			} else if (command.function == 85) {
				// The character entered.
				if (command instanceof SKeyCommand) {
					try {
						// The typed character is searched among the current nodes and the match is
						// announced. A miss only beeps and leaves the position unchanged.
						String locate = String.valueOf(((SKeyCommand) command).character);
						if (fTreeModel.findNode( locate, false, false)) {
							// Found.
							infoNode(fTreeModel.getCurrentNode());
						} else {
							// Not found.
							Beep.beep();
						}
					} catch (STreeException e) {
						logError(e.toString());
					}
				}
			} else {
				return false;
			}
		} else {
			return false; 
		}		

		// Handled commands also return false.
		return false;
	}

	/*
	 * Move down a level: to the first child of the current node, or into the
	 * directory of a leaf node.
	 */
	public void downLevel() {
		String directory;
		String type;
		
		try {
			// Kept so it can be pushed on the stack if a directory sub-tree replaces the current
			// model.
			STreeModelInterface currentTreeModel = fTreeModel;
			
			// Is current node a parent?
			if (!fTreeModel.isLeaf(fTreeModel.getCurrentNode())) {
				// Entering a parent always starts at its first child.
				fTreeModel.setNodeIndex(0);
				fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(fTreeModel.getCurrentNode(),
						fTreeModel.getNodeIndex()));
				fLevel = fLevel + 1;
			} else {
				// Current node is leaf so descend into the
				// directory, if there is one.
				directory = (String) fTreeModel.getCurrentNode().getAttribute("directory");
				if (directory != null) {
					
					// Remove leading white space.
					directory = directory.trim();
										
					// Only "file directory" nodes build a new model here. Any other type falls
					// through to the existing fTempTreeModel.
					type = (String) fTreeModel.getCurrentNode().getAttribute("type");
					if (type == null) {
						logError("Type not defined in node!");
						return;
					}
					if (type.equals("file directory")) {
						try {
							fTempTreeModel = new SFileTreeAdapter(directory, fFileListFilter);
						} catch (STreeException exception1) {
							// Enter catch if a directory not found.
							TCTTSHub.speak("Can't find " + fDirectoryTerminology + " in file system");
							logError(exception1.toString());
							return;
						}
					}
					
					if (fTempTreeModel == null) { 
						return;
					}
					
					// Crude check, assumes one branch.
					if (!fTempTreeModel.isLeaf(fTempTreeModel.getRoot())) {
						// Push the enclosing model before the recursive call. The call then moves
						// to the first child of the new root and adds one to fLevel.
						fTreeModel = fTempTreeModel;
						fStackTreeModel.add(currentTreeModel);
						fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getRoot());
						downLevel();
						return;
					} else {
						// An empty directory leaves the position unchanged. The current node is
						// still announced below.
						Beep.beep();
						TCTTSHub.speak(fDirectoryTerminology + " empty");
					}
				} else {
					Beep.beep();
					TCTTSHub.speak("No more levels");
				}
			}
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException exception) {
			// Report error.
			logError(exception.toString());
		}
	}
	
	/*
	 * Make the parent of the current node current, returning to the
	 * enclosing tree model at the top of a sub-tree.
	 */
	public void upLevel() {
		try {
			if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
				Object tempNode;
				tempNode = fTreeModel.getParent(fTreeModel.getCurrentNode());
				if (fTreeModel.isRoot(tempNode)) {
					
					// The last node in subbranch. 
					if (fStackTreeModel.size() > 0) {
						
						// Still subbranches, so return higher level.
						fTreeModel = fStackTreeModel.remove(fStackTreeModel.size() - 1);
						// The restored model still has the directory leaf that was entered as its
						// current node, so the user lands back on it.
						fLevel = fLevel - 1;
					} else {
						// Reached top at the the top level held.
						if (fRootFlag) {
							// The root is shown, so move to it.
							fTreeModel.setCurrentNode((STreeNodeModelInterface) tempNode);
							fTreeModel.setNodeIndex(0);
							// Only reachable when the synthetic root is meant to be shown, as set
							// by the constructor's rootFlag.
							fLevel = 0;
						} else {
							// Reached top, so give warning beep.
							Beep.beep();
							TCTTSHub.speak("Top level");
						}
					}
				} else {
					// Move to parent.
					fTreeModel.setCurrentNode((STreeNodeModelInterface) tempNode);
					// Re-derive the sibling index so later steps count from the parent's own
					// position among its siblings.
					fTreeModel.setNodeIndex(fTreeModel.getIndexOfChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
							fTreeModel.getCurrentNode()));
					fLevel = fLevel - 1;
				}
			} else {
				Beep.beep();
			}
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException exception) {
			// Report error.
			logError(exception.toString());
		}
	}

	/**
	 * Move forward among the sibling nodes by the step size.
	 */
	public void nextNode() {
		int nodeCount;
		try {
			// If at the root, only beep and announce it.
			if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
				
				nodeCount = fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode()));
				// Clamped at the last sibling. Example: 12 siblings, index 8, step 5 gives 13,
				// which becomes 11 and beeps.
				fTreeModel.setNodeIndex(fTreeModel.getNodeIndex() + step);
				if (fTreeModel.getNodeIndex() > nodeCount - 1) {
					// End of the sibling nodes so stop at end and warning
					// beep.
					fTreeModel.setNodeIndex(nodeCount - 1);
					Beep.beep();
				}
				fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
						fTreeModel.getNodeIndex()));
				infoNode(fTreeModel.getCurrentNode());
			} else {
				Beep.beep();
				// Information on the current node.
				infoNode(fTreeModel.getCurrentNode());
			}
		} catch (STreeException exception) {
			// Report error.
			logError(exception.toString());
		}
	}

	/**
	 * Move back among the sibling nodes by the step size.
	 */
	public void previousNode() {
		try {
			// If at the root, only beep and announce it.
			if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
				// Clamped at the first sibling. Example: index 3 with step 5 gives -2, which
				// becomes 0 and beeps.
				fTreeModel.setNodeIndex(fTreeModel.getNodeIndex() - step);
				if (fTreeModel.getNodeIndex() < 0) {
					// Beginning of the sibling nodes so stop at beginning and warning
					// beep.
					fTreeModel.setNodeIndex(0);
					Beep.beep();
				}
				fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
						fTreeModel.getNodeIndex()));
				infoNode(fTreeModel.getCurrentNode());
			} else {
				Beep.beep();
				// Information on the current node.
				infoNode(fTreeModel.getCurrentNode());
			}
		} catch (STreeException exception) {
			// Report error.
			logError(exception.toString());
		}
	}

	/**
	 * Next step jump in menu.
	 * Increase the step size.
	 */
	private void nextStep() {
		if (fChangeFlag) {
			stepArray = getStepArray();
			fChangeFlag = false;
		}
		stepIndex++;
		// stepIndex stays within stepArray. Going past the largest size only beeps.
		if (stepIndex > stepArray.length - 1) {
			stepIndex = stepArray.length - 1;
			// Warning beep.
			Beep.beep();
		}
		step = stepArray[stepIndex];
		infoStep();
	}
	/**
	 * Previous step jump in menu.
	 * Decrease the step size.
	 */
	private void previousStep() {
		if (fChangeFlag) {
			stepArray = getStepArray();
			fChangeFlag = false;
		}
		stepIndex--;
		if (stepIndex < 0) {
			stepIndex = 0;
			// Warning beep.
			Beep.beep();
		}
		step = stepArray[stepIndex];
		infoStep();
	}
	/**
	 * Calculate appropriate jump step sizes.
	 * @return The available step sizes.
	 */
	public int[] getStepArray() {
		// Side effect: the step falls back to 1 until nextStep or previousStep picks an element.
		step = 1;
		int size = 0;
		// Read node data or build node data.
		try {
			size = fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode()));
		} catch (STreeException exception1) {
			// Back to default.
			logError("Node list size problem! " + exception1.toString());
			int[] stArray = { 1 };
			return stArray;
		}
		if (size < 1) {
			int[] stArray = { 1 };
			return stArray;
		}
		// Examples by sibling count: 51 or more gives 1, 5, 10, 50; 11 to 50 gives 1, 5, 10; 6 to
		// 10 gives 1, 5; fewer gives only 1.
		if (size > 50) {
			int[] stArray = { 1, 5, 10, 50 };
			return stArray;
		} else if (size > 10) {
			int[] stArray = { 1, 5, 10 };
			return stArray;
		} else if (size > 5) {
			int[] stArray = { 1, 5 };
			return stArray;
		} else {
			int[] stArray = { 1 };
			return stArray;
		}
	}

	/*
	 * Move to the first sibling node.
	 */
	public void firstNode() {
		try {
			fTreeModel.setNodeIndex(0);
			fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
					fTreeModel.getNodeIndex()));
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException exception) {
			// Report error.
			logError(exception.toString());
		}
	}

	/*
	 * Move to the last sibling node.
	 */
	public void lastNode() {
		try {
			fTreeModel.setNodeIndex(fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode())) - 1);
			fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
					fTreeModel.getNodeIndex()));
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException exception) {
			// Report error.
			logError(exception.toString());
		}
	}

	/**
	 * External method to get the current node.
	 * 
	 * @return The current (selected) node if there is one.
	 */
	public STreeNodeModelInterface getCurrentNode() {
		return fTreeModel.getCurrentNode();
	}
	/**
	 * Get the file path of the current node.
	 * @return The file path, or null on error.
	 */
	public String getCurrentNodeSourcePath() {
		try {
			return (String) getCurrentNode().getAttribute("filePath");
		} catch (STreeException exception1) {
			logError(exception1.toString());
			return null;
		}
	}

	/**
	 * Get the current level of the search in the directory structure. I.e. number of
	 * directories down from top level.
	 * @return Current level.
	 */
	public int getLevel() {
		return fLevel;
	}
	
	/*
	 * Control information.
	 */
	@Override
	public void info() {
		super.info();
		// Information on the current node.
		infoNode(fTreeModel.getCurrentNode());
	}
	/*
	 * Node information.
	 */
	public void infoNode(Object passedNode) {
		try {
			if (passedNode == null) {
				return;
			}
			STreeNodeModelInterface node = (STreeNodeModelInterface) passedNode;
			String name = (String) node.getAttribute("name");
			if (name == null) {
				return;
			}
			name = name.trim();

			// Transform the file name for speaking.
			name = TCTextProcessing.file(name);
			// Records the transformed name, without level, tag or position.
			STTSControlHub.setLastMessage(name);

			// Default to "none" if no tag.
			String tag = (String) node.getAttribute("type");
			if (tag == null) {
				tag = "none";
			} else {
				tag = tag.toLowerCase().trim();
				if (tag.equals("file directory")) {
					tag = fDirectoryTerminology;
				}
			}
			// Spoken form is "name, tag, 3 of 7", or "name, , 3 of 7" when the tag is unchanged.
			// The level is spoken first and separately, and only when it differs from the last
			// announcement.
			String message = name + ", ";

			String position;

			// Level will be spoken if changed.
			if (fLevel != fPreviousLevel) {
				TCTTSHub.speak("level " + String.valueOf(fLevel));
				fPreviousLevel = fLevel;
			}

			// Only speak tag if changed, i.e. when moving within a group.
			String tag1 = ", ";
			if (!tag.equals(fPreviousTag)) {
				tag1 = tag + ", ";
				fPreviousTag = tag;
			}

			// Node position in array.
			int nodeCount = 0;
			int nodeId = 0;
			STreeNodeModelInterface parent = node.getParent();
			// A node with no parent is reported as 1 of 1.
			if (parent == null) {
				nodeCount = 1;
				nodeId = 1;
			} else {
				nodeCount = parent.getChildCount();
				nodeId = parent.getIndexOfChild(node) + 1;
			}
			position = " " + String.valueOf(nodeId) + " of " + String.valueOf(nodeCount);

			TCTTSHub.speak(message + tag1 + position);
		} catch (STreeException exception) {
			logError(exception.toString());
		}
	}
	/*
	 * Step information.
	 */
	private void infoStep() {
		String message = "Step size " + String.valueOf(step);
		TCTTSHub.speak(message);
	}

	/*
	 * Only accept or reject certain file type extensions or clear current filter.
	 */
	public void configureFilter(String fileTypes, String mode) {
		if (mode == null) {
			// No instructions.
			return;
		} 
				
		// Any non-null mode drops the previous extensions first, so each call replaces the filter
		// rather than adding to it.
		fFileListFilter.clearAcceptExtensionList();
		fFileListFilter.clearRejectExtensionList();
		
		if (mode.equals("clear")) {
			// Going up and down again reloads the current level with the new filter.
			if (fLevel > 0) {
				// Speech is switched on afterwards whatever its earlier state.
				TCTTSHub.setSpeak(false);
				// Filter is applied to downLevel event.
				upLevel();
				downLevel();
				TCTTSHub.setSpeak(true);
			}
			return;
		}
		
		// Must have file types to add.
		if (fileTypes == null) {
			// No instructions.
			return;
		} 
				
		// "*.*" returns with both lists empty.
		if (fileTypes.equals("*.*")) {
			// Dummy file type.
			return;
		}
		
		// Example: "txt,doc" gives "txt" and "doc". Surrounding spaces are not trimmed, so "txt,
		// doc" adds " doc".
		String[] fileType = fileTypes.split("\\,");
		
		// An unknown mode keeps the cleared lists and still reloads below.
		if (mode.equals("accept")) {
			for (String type : fileType) {
				fFileListFilter.addAcceptExtension(type);
			}
			
		} else if (mode.equals("reject")) {
			for (String type : fileType) {
				fFileListFilter.addRejectExtension(type);
			}
			
		} 
		
		// Going up and down again reloads the current level with the new filter.
		if (fLevel > 0) {
			TCTTSHub.setSpeak(false);
			// Filter is applied to downLevel event.
			upLevel();
			downLevel();
			TCTTSHub.setSpeak(true);
		}
	}

	/**
	 * Log an error to the message listener or to standard error.
	 * @param error
	 */
	private void logError(String error) {
		if (fSMessageListenerInterface != null) {
			fSMessageListenerInterface.message("Error from " + getClass().getName() + ":\n" + error);
		} else {
			BasicLogger.errorPrintln(error);
		}
	}

	// Inner class building the top level of the directory structure tree.
	private class DirectoryStructureTreeAdapter extends SBaseTreeModel implements STreeModelInterface {

		SStandardTreeUtilities fUtilities;

		public boolean loadTree (String parentDirectory) throws STreeException {

			fUtilities = new SStandardTreeUtilities();
			fRoot = new SStandardTreeNodeAdapter(fUtilities.getUniqueID(), "name", "directory structure", "root");

			// "allRoots" is a reserved value: it lists every readable file system root plus the
			// platform's default directory. Any other value is taken as a single directory path.
			if (parentDirectory.equals("allRoots")) {
				// Top of file system:read in from root file system.
				File[] rootsFile = File.listRoots();
				File myDocumentsFile = FileSystemView.getFileSystemView().getDefaultDirectory();
				String nodePath;
				String nodeName;
				for (File rootFile : rootsFile) { 
					if (rootFile.canRead()) {
						// Unreadable roots are skipped.
						nodePath = rootFile.getPath();
						
						nodeName = nodePath;
						// Under Windows must remove the trailing slash.
						if (OS.isWindows()) {
							// Example: root path "C:\" is named "C:", while the stored directory
							// keeps "C:\".
							nodeName = nodeName.replaceAll("\\\\$", "");
						}
						createSingleNode(nodeName, "file directory", nodePath);
					}
				}
				
				// Add the default display directory, e.g. My Documents.
				nodePath = myDocumentsFile.getPath();

				// Display "My Documents" correctly, not "Documents".
				nodeName = FileSystemView.getFileSystemView().getSystemDisplayName(myDocumentsFile);
				
				createSingleNode(nodeName, "file directory", nodePath);
			} else {
				// Add the given directory.
				File parentFile = new File(parentDirectory);
				// The name uses File's normalized path form. The directory attribute keeps the
				// string exactly as given.
				createSingleNode(parentFile.getPath(), "file directory", parentDirectory);
			}
			return true;
		}
		private void createSingleNode(String nodeName, String nodeType, String nodeDirectory) throws STreeException {
			// Move to required or unique node if nonexistant.
			STreeNodeModelInterface node = fUtilities.createFindUniqueSectionNode(fRoot, nodeName);
			node.setAttribute("type", nodeType);
			// Remove any "file:" prefix.
			nodeDirectory = nodeDirectory.replaceAll("^file:", "");
			node.setAttribute("E_directory", nodeDirectory);
		}
		@Override
		public boolean isRoot(Object node) throws STreeException {
			// Nodes are compared by their "id" attribute, not by object identity.
			if (getAttribute(node, "id").equals(getAttribute(fRoot, "id"))) {
				return true;
			} else {
				return false;
			}
		}
	}

}
