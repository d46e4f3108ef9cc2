/*
 * Supplies default behaviour for a media group that subclasses override piece by piece. Most
 * keystroke handlers only speak "Keystroke not available for this media" through the speech hub,
 * and the boolean ones return false. getPlayMenuList builds play menus for the player or library
 * control, and offers library entries only when getSourcePath returns a value. navigationFirst
 * reads the "userMedia" property and asks the finder's library control to locate it. Because log
 * and ftFinder are not assigned here, a subclass must set them before navigationFirst runs.
 */
package mediaGroup;

import extra.model.tree.STreeException;
import extra.model.tree.STreeNodeModelInterface;

import briveFen.connections.STFinderUniqueInterface;

import main.sit.tasks.SCommandMenuItem;
import main.sit.tasks.ui.SControl;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import media.connections.STListenerInterface;

import org.apache.commons.logging.Log;

import selbeMex.hub.TCTTSHub;

public abstract class SBaseMediaGroup {
		    					
	protected Log log;
	protected STreeNodeModelInterface fTreeNode;
	protected STListenerInterface ftListener;
	protected STFinderUniqueInterface ftFinder;
	protected SCommandMenuItem fCMI = new SCommandMenuItem();
	
	//=========================================================================================
	//Subclasses supply their own source path and may override getPlayMenuList()
		
	//When true, getPlayMenuList() offers no play menu
	protected boolean fUniqueMode = false;   

	//=========================================================================================
	public void setReference(Object objRef) {
		// Null or any other type fails the instanceof test, so fTreeNode keeps its previous value.
		if (objRef instanceof STreeNodeModelInterface) {
			fTreeNode = (STreeNodeModelInterface) objRef;
		}
	}
	
	/**
	 * Returns null in unique mode and for any control other than the player or library. The path
	 * argument is not read here.
	 */
	protected SMenuList getPlayMenuList(SControl tgtControl, String path, STask tgtTask) {   
				
		if (fUniqueMode) {
			return null;
		}

		// The menu belongs to the target task. Player items are aimed at tgtControl, while library
		// items are given an empty control name.
		SMenuList mnlPlay = new SMenuList(tgtTask);
		String cmd;
		String desc;
		if (tgtControl.equals("cpcPlayer")) {
			cmd = "Select";
			desc = "Play / Pause";
			mnlPlay.add(fCMI.getMainMenuItem(desc, cmd, tgtControl)); 

			cmd = "A_Select";
			desc = "Reload and Play";
			mnlPlay.add(fCMI.getMainMenuItem(desc, cmd, tgtControl)); 

			return mnlPlay;
		}				
		else if (tgtControl.equals("trcLibrary")) {
			// With the base getSourcePath this is always null, so only a subclass that supplies a
			// source path gets library entries.
			if (getSourcePath() == null) {
				return null;
			}
			
			cmd = "Select";
			desc = "Load player.  Move focus  to player and start to play";
			mnlPlay.add(fCMI.getMainMenuItem(desc, cmd, "")); 

			cmd = "E_Select";
			desc = "Load player.  Move focus to Player. Do not start to play";
			mnlPlay.add(fCMI.getMainMenuItem(desc, cmd, "")); 

			return mnlPlay;
		}
		else {
			return null;
		}
		
	}
	
	//----------------------------------------------------------------------
	protected String getSourcePath() {

		// The base group has no source, which suppresses the library play menu.
		return null;
	}
		 
	//----------------------------------------------------------------------
	public String getProperty(String propertyName) {
		// Every property is null here, so an unoverridden navigationFirst passes null to
		// locateNode.
		return null;
	}
	
	//----------------------------------------------------------------------
	public void infoFirst() {
   			
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}
	
	//----------------------------------------------------------------------
	public void infoSecond() {
			   
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}
	
	//----------------------------------------------------------------------
	public void infoThird() {
				 
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}
	
	//----------------------------------------------------------------------
	public void infoFourth() {
			
		TCTTSHub.speakAlways("Keystroke not available for this media");
	}
	
	//----------------------------------------------------------------------
	public boolean navigationFirst() {
		
		//Locate the node given by the "userMedia" property in the library
		String userMediaPath = getProperty("userMedia");

		try {			
			// The finder's last schedule guide id is cleared before the lookup. The method's
			// result is whatever locateNode reports.
			ftFinder.resetLastScheduleGuideId();
			return ftFinder.getLibraryControl().locateNode(userMediaPath);
		} catch (STreeException ex) {
			// A tree lookup failure is logged and reported as not found rather than propagated.
			log.error(ex.toString());
			return false;
		}
	}
	
	//----------------------------------------------------------------------
	public boolean navigationSecond() {
		
		TCTTSHub.speakAlways("Keystroke not available for this media");

		return false;
	}
	
	
	//----------------------------------------------------------------------
	public boolean navigationThird() {  
		
		TCTTSHub.speakAlways("Keystroke not available for this media");
		return false;
	}
	
	//----------------------------------------------------------------------
	public boolean findInLibrary() {  
		
		TCTTSHub.speakAlways("Keystroke not available for this media");
		return false;
	}
	
	//===================================================
	//Parameter Value          Returned Value
	//supported                "false"
	//anything else            null
	//===================================================
	public String getDownloadParameter(String command, STask tgtTask) {
		
		// The command must be non-null, or equals throws NullPointerException. The string "false"
		// tells callers that this group cannot download.
		if (command.equals("supported")) {
			return "false";
		}
		
		return null;  
	}
	
	//-----------------------------------------------------------
	public void convert(String controlName, String windowOption) {
	}

	//-----------------------------------------------------------
	public void edit(char selectedChar) {
	}
	
	//------------------------------------------------------------
	public String getErrorMessage(String code) {

		// Both a null code and any unrecognised code give the generic "Error". Most codes come in
		// pairs, a refusal message plus a matching "Tip" code with the navigation hint.
		if (code == null) {
			return "Error";
		}
		else if (code.equals("directoryPlay")) {
			return "You can not play a directory in this task.";
		}
		else if (code.equals("directoryTipPlay")) {
			return "Tip.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to play.";
		}
		else if (code.equals("messagePlay")) {
			return "You can not play a message.";
		}
		else if (code.equals("messageTipPlay")) {
			return "Tip.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to play.";
		}
		else if (code.equals("directoryLoad")) {
			return "You can not load the player with a directory in this application.";
		}
		else if (code.equals("directoryTipLoad")) {
			return "Tip.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to load.";
		}
		else if (code.equals("directoryDownload")) {
			return "You can not down load a directory.";
		}
		else if (code.equals("directoryTipDownload")) {
			return "Tip.  Use the Right, Left, Up and Down keys to navigate the tree until you find media to down load.";
		}
		//--------------------
		else if (code.equals("libraryMediaDownload")) {
			return "You can not down load media from the library.";
		}
		else if (code.equals("libraryMediaTipDownload")) {
			return "Tip.  If the media is marked for downloading, load the player and then down load the media from the player.";
		}
		else {
			return "Error";
		}	
	}
	
}
