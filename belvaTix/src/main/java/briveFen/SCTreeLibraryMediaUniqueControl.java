package briveFen;

import core.support.TCBundleConfig;
import core.utilities.Beep;

import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import briveFen.plugin.SRadioTimeOutlineTreeAdapter;
import briveFen.plugin.SStandardLibraryTreeAdapter;

import java.util.ArrayList;
import java.util.List;

import main.hub.STTSControlHub;
import main.kernal.SCommand;
import main.kernal.SKeyCommand;
import main.sit.tasks.ui.SControl;
import main.support.SDelayedSearch;
import main.support.SDelayedSearchOperationInterface;
import main.support.SHTTPConnectorException;

import media.connections.SMediaGroupInterface;

import mediaGroup.SMediaGroupPlugInManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

// Primary controller for the tree structured library

public class SCTreeLibraryMediaUniqueControl 
extends SControl {

	// Constants
	private static final String MEDIA_GROUP_IDENTIFIER = "TuneIn Radio";

	// logger
	private Log log;
	// Primary properties
	private TCBundleConfig fBundleConfig;

	// Tree variables
	private STreeModelInterface fTreeModel;
	private STreeModelInterface fTempTreeModel;

	private List<STreeModelInterface> fStackTreeModel = new ArrayList<STreeModelInterface>();
	private boolean fRootFlag = true;
	private int fLevel = 0;
	private int fPreviousLevel = -1;
	private String fPreviousTag = "";

	private SMediaGroupInterface fMediaGroup;
	// Navigation step size
	private int fNavigationUnit = 1;
	private int[] fNavigationUnitArray = new int[] { 1 };
	private int fNavigationUnitIndex = 0;
	private boolean fChangeFlag = true;

	// Search
	private SDelayedSearchOperationInterface fSearchOperation;

	// controls whether node info is spoken
	private boolean fNodeSpeakFlag = true;

	// Constructor
	public SCTreeLibraryMediaUniqueControl(TCBundleConfig bundleConfig, boolean rootFlag) {
		super();
		fBundleConfig = bundleConfig;
		fRootFlag = rootFlag;
		log = LogFactory.getLog(SCTreeLibraryMediaUniqueControl.class);
		setType("Tree");
		fSearchOperation = new SearchOperation();
		initialize();
	}

	// Methods
	public void initialize() {
		STreeModelInterface treeModel = null;
		try {
			treeModel = new SStandardLibraryTreeAdapter(fBundleConfig, "index", null, null, null, null);
			setTree(treeModel, (STreeNodeModelInterface) treeModel.getRoot());
		} catch (STreeException ex) {
			log.error(ex);
		}
	}

	public void setTree(final STreeModelInterface treeModel, final STreeNodeModelInterface treeNode) {
		fStackTreeModel.clear();
		fTreeModel = treeModel;
		fChangeFlag = true;
		fTreeModel.setCurrentNode(treeNode);
		if (!fRootFlag) {
			// Select first branch
			// Move down one level conditionally
			boolean speakFlag = TCTTSHub.getSpeak();
			TCTTSHub.setSpeak(false);
			downLevel();
			fLevel = 0;
			TCTTSHub.setSpeak(speakFlag);
		}
	}

	public boolean locateNode(String requiredPath)
	throws STreeException {
		boolean speakFlag = TCTTSHub.getSpeak();
		try {
			if (requiredPath == null) {
				return false;
			}
			initialize();
			TCTTSHub.setSpeak(false);
			fNodeSpeakFlag  = false;
			requiredPath = requiredPath.trim();
			
			// strip leading and trailing '/' and/or '\'
			
			String  [] parts;
			requiredPath = requiredPath.replaceAll("[/\\\\]+$","");
			requiredPath = requiredPath.replaceAll("^[/\\\\]+","");
			parts = requiredPath.split("[/\\\\]+");
			boolean status = false;
			boolean movedDown = false;
			for (int n = 0; n < parts.length; n++) {
				status = false;
				if (fTreeModel.findNode(parts[n], false, false)) {
					status = true;
					if (n < parts.length - 1) {
						downLevel();
						movedDown = true;
					} else {
						movedDown = false;
					}
				} else {
					break;
				}
			}
			if (movedDown) {
				upLevel();
			}
			return status;
		} finally { 
			fNodeSpeakFlag = true;
			TCTTSHub.setSpeak(speakFlag);
		}
	}

	// SCommand handling methods

	@Override
	public boolean processMain(SCommand command) {
		if (super.processMain(command)) {
			return true;
		}
		if (command.type == '\u0001') {
			if (command.function == '\u00be') {
				downLevel();
			} else if (command.function == '\u00bf') {
				upLevel();
			} else if (command.function == '\u00c0') {
				nextNode();
			} else if (command.function == '\u00c1') {
				previousNode();
			} else if (command.function == 'E') {
				nextNavigationnUnit();
			} else if (command.function == 'F') {
				previousNavigationUnit();
			} else if (command.function == 'V') {
				firstNode();
			} else if (command.function == 'Z') {
				lastNode();
			} else if (command.function == '\u0013') {
				infoNode(fTreeModel.getCurrentNode());
			} else if (command.function == 'U') {
				if (command instanceof SKeyCommand) {
					String nextCharacter = String.valueOf(((SKeyCommand) command).character);
					SDelayedSearch.action(fSearchOperation, nextCharacter);
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return false;
	}

	// Root navigation methods

	public void downLevel() {
		try {
			STreeModelInterface currentTreeModel = fTreeModel;
			if (!fTreeModel.isLeaf(fTreeModel.getCurrentNode())) {
				fTreeModel.setNodeIndex(0);
				fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(fTreeModel.getCurrentNode(),
				fTreeModel.getNodeIndex()));
				fLevel++;
				fChangeFlag = true;
			} else {
				// At the leaf, must be a directory to navigate down
				// the "directory" attribute is required for this to work
				String directory = (String) fTreeModel.getCurrentNode().getAttribute("directory");
				if (directory != null) {
					directory = directory.trim();
					fTempTreeModel = null;
					String type = (String) fTreeModel.getCurrentNode().getAttribute("type");
					if (type == null) {
						log.error("Type not defined in node!");
						return;
					} else if (type.equals("RadioTime outline directory")) {
						try {
							fTempTreeModel = new SRadioTimeOutlineTreeAdapter(fBundleConfig, MEDIA_GROUP_IDENTIFIER,
							directory);
						} catch (SHTTPConnectorException ex) {
							TCTTSHub.speak(ex.toString());
							TCTTSHub.speak("Can't get directory.");
							log.warn("SHTTPException:\n" + ex.toString() + "\n" + ex.getLogMessage() + "\n"
							+ ex.getResponseCodeString());
							return;
						} catch (Exception ex) {
							TCTTSHub.speak("Error, can't get directory from the internet");
							log.warn(ex.toString());
							return;
						}
					}
					if (fTempTreeModel == null) {
						return;
					}
					if (fTempTreeModel.isLeaf(fTempTreeModel.getRoot())) {
						Beep.beep();
						TCTTSHub.speak("Directory empty");
					} else {
						fTreeModel = fTempTreeModel;
						fStackTreeModel.add(currentTreeModel);
						fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getRoot());
						downLevel();
						return;
					}
				} else {
					Beep.beep();
					TCTTSHub.speak("No more levels");
				}
			}
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException ex) {
			log.error(ex);
		}
	}

	public void upLevel() {
		try {
			if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
				// Check if the parent is the root
				Object tempNode = fTreeModel.getParent(fTreeModel.getCurrentNode());
				if (fTreeModel.isRoot(tempNode)) {
					if (fStackTreeModel.size() > 0) {
						// handle the case where currently viewing a non-root
						// level of a virtual root
						fTreeModel = fStackTreeModel.remove(fStackTreeModel.size() - 1);
						fLevel--;
						fChangeFlag = true;
					} else if (fRootFlag) {
						// handle when we had a real root
						fTreeModel.setCurrentNode((STreeNodeModelInterface) tempNode);
						fTreeModel.setNodeIndex(0);
						fLevel = 0;
						fChangeFlag = true;
					} else {
						Beep.beep();
						TCTTSHub.speak("Top level");
					}

				} else {
					// Not under root
					fTreeModel.setCurrentNode((STreeNodeModelInterface) tempNode);
					fTreeModel.setNodeIndex(fTreeModel.getIndexOfChild(fTreeModel.getParent(fTreeModel.getCurrentNode()),
					fTreeModel.getCurrentNode()));
					fLevel--;
					fChangeFlag = true;
				}
			} else {
				Beep.beep();
			}
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException ex) {
			log.error(ex);
		}
	}

	public void nextNode() {
		try {
			if (!fTreeModel.isRoot(fTreeModel.getCurrentNode())) {
				int size = fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode()));
				fTreeModel.setNodeIndex(fTreeModel.getNodeIndex() + fNavigationUnit);
				if (fTreeModel.getNodeIndex() > size - 1) {
					fTreeModel.setNodeIndex(size - 1);
					Beep.beep();
				}
				fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(
				fTreeModel.getParent(fTreeModel.getCurrentNode()), fTreeModel.getNodeIndex()));
				infoNode(fTreeModel.getCurrentNode());
			} else {
				Beep.beep();
				infoNode(fTreeModel.getCurrentNode());
			}
		} catch (STreeException ex) {
			log.error(ex);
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
				fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(
				fTreeModel.getParent(fTreeModel.getCurrentNode()), fTreeModel.getNodeIndex()));
				infoNode(fTreeModel.getCurrentNode());
			} else {
				Beep.beep();
				infoNode(fTreeModel.getCurrentNode());
			}
		} catch (STreeException ex) {
			log.error(ex);
		}
	}

	private void nextNavigationnUnit() {
		if (fChangeFlag) {
			fNavigationUnitArray = getNavigationUnitArray();
			fChangeFlag = false;
		}
		fNavigationUnitIndex++;
		if (fNavigationUnitIndex > fNavigationUnitArray.length - 1) {
			fNavigationUnitIndex = fNavigationUnitArray.length - 1;
			Beep.beep();
		}
		fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
		infoNavigationUnit();
	}

	private void previousNavigationUnit() {
		if (fChangeFlag) {
			fNavigationUnitArray = getNavigationUnitArray();
			fChangeFlag = false;
		}
		fNavigationUnitIndex--;
		if (fNavigationUnitIndex > fNavigationUnitArray.length - 1) {
			fNavigationUnitIndex = fNavigationUnitArray.length - 1;
		}
		if (fNavigationUnitIndex < 0) {
			fNavigationUnitIndex = 0;
			Beep.beep();
		}
		fNavigationUnit = fNavigationUnitArray[fNavigationUnitIndex];
		infoNavigationUnit();
	}

	public int[] getNavigationUnitArray() {
		fNavigationUnit = 1;
		int size = 0;
		try {
			size = fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode()));
		} catch (STreeException ex) {
			log.error("Node list size problem! " + ex.toString());
			return new int[] { 1 };
		}
		if (size < 1) {
			return new int[] { 1 };
		}
		if (size > 50) {
			return new int[] { 1, 5, 10, 50 };
		}
		if (size > 10) {
			return new int[] { 1, 5, 10 };
		}
		if (size > 5) {
			return new int[] { 1, 5 };
		}
		return new int[] { 1 };
	}

	public void firstNode() {
		try {
			fTreeModel.setNodeIndex(0);
			fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(
			fTreeModel.getParent(fTreeModel.getCurrentNode()), fTreeModel.getNodeIndex()));
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException ex) {
			log.error(ex);
		}
	}

	public void lastNode() {
		try {
			fTreeModel.setNodeIndex(fTreeModel.getChildCount(fTreeModel.getParent(fTreeModel.getCurrentNode())) - 1);
			fTreeModel.setCurrentNode((STreeNodeModelInterface) fTreeModel.getChild(
			fTreeModel.getParent(fTreeModel.getCurrentNode()), fTreeModel.getNodeIndex()));
			infoNode(fTreeModel.getCurrentNode());
		} catch (STreeException ex) {
			log.error(ex);
		}
	}

	public STreeNodeModelInterface getCurrentNode() {
		return fTreeModel.getCurrentNode();
	}

	public SMediaGroupInterface getMediaGroup() {
		return fMediaGroup;
	}

	public String getMediaGroupIdentifier() {
		return MEDIA_GROUP_IDENTIFIER;
	}

	public int getLevel() {
		return fLevel;
	}

	// Presentation methods and classes

	@Override
	public void info() {
		super.info();
		infoNode(fTreeModel.getCurrentNode());
		conditionalInfoTip();
	}

	public void infoNode() {
		fPreviousLevel = -1;
		infoNode(fTreeModel.getCurrentNode());
	}

	public void infoNode(Object node) {
		try {
			if (node == null) {
				return;
			}
			STreeNodeModelInterface treeNode = (STreeNodeModelInterface) node;
			if (fMediaGroup == null) {
				SMediaGroupPlugInManager mediaGroupPlugInManager = SMediaGroupPlugInManager.getInstance();
				if (mediaGroupPlugInManager == null) {
					return;
				}
				fMediaGroup = mediaGroupPlugInManager.getMediaGroup(MEDIA_GROUP_IDENTIFIER);
				if (fMediaGroup == null) {
					log.error("mediaGroup null");
					return;
				}
			}
			fMediaGroup.setReference(treeNode);
			String[] message = fMediaGroup.getInfoMessage();
			if (message == null) {
				return;
			}
			// message holds tag, caption and stream type
			String tag = message[0];
			String caption = message[1];
			String streamType = message[2];

			if (caption == null) {
				return;
			}
			caption = TCTextProcessing.file(caption) + ", ";

			STTSControlHub.setLastMessage(caption);
			// Speak level
			if (fLevel != fPreviousLevel) {
				if (fNodeSpeakFlag) {
					TCTTSHub.speak("level " + String.valueOf(fLevel));
				}
				fPreviousLevel = fLevel;
			}
			// Speak type
			String speakTag = ", ";
			if (!tag.equals(fPreviousTag) || tag.toLowerCase().matches(".*directory.*")) {
				speakTag = tag + ", ";
				fPreviousTag = tag;
			}

			// Speak list position
			STreeNodeModelInterface parentNode = treeNode.getParent();
			// the root has no parent: it is the only node at its level
			int nodeCount = (parentNode == null) ? 1 : parentNode.getChildCount();
			int nodeIndex = (parentNode == null) ? 1 : parentNode.getIndexOfChild(treeNode) + 1;
			String position = " " + String.valueOf(nodeIndex) + " of " + String.valueOf(nodeCount);

			String speakStreamType = "";
			if (streamType != null) {
				speakStreamType += streamType + ", ";
			}

			if (fNodeSpeakFlag) {
				TCTTSHub.speak(caption + speakTag + speakStreamType + position);
			}
		} catch (STreeException ex) {
			log.error(ex);
		}
	}

	private void infoNavigationUnit() {
		String string = "Navigation " + String.valueOf(fNavigationUnit);
		TCTTSHub.speak(string);
	}

	private class SearchOperation
	implements SDelayedSearchOperationInterface {
		public void search(String searchString) {
			try {
				if (fTreeModel.findNode(searchString, false, false)) {
					infoNode(fTreeModel.getCurrentNode());
				} else {
					Beep.beep();
				}
			} catch (STreeException ex) {
				log.error(ex.toString());
			}
		}
	}
}
