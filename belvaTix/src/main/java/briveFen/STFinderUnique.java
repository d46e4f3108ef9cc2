/*
 * Hosts one library tree control and routes its events. Activating a node, or pressing 'I', sends
 * the selected node's details to the listener to load a player; the node is loaded with playback
 * for activate and without for 'I'. When the selected media group has no source path, the user
 * hears spoken messages instead. Keys 'K' and 'L' build a context menu. The station methods swap
 * in a new tree built by the adapter for one mode (search, index, on-demand shows, guide or
 * recommendation). They also track the guide id and station of the last schedule-style view.
 */
package briveFen;

import core.support.TCBundleConfig;
import core.utilities.Beep;

import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import briveFen.connections.STFinderUniqueInterface;
import briveFen.plugin.SStandardLibraryTreeAdapter;

import main.common.SGlobalInfo;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import media.connections.SMediaGroupInterface;
import media.connections.STListenerInterface;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class STFinderUnique extends STask implements STFinderUniqueInterface {
	private Log log;
	private TCBundleConfig fBundleConfig;
	private STListenerInterface ftListener;
	private SCTreeLibraryMediaUniqueControl ftrcLibrary;
	/**
	 * Set by stationOnDemandShows and stationSchedule. Cleared by search, index, recommendation
	 * and resetLastScheduleGuideId.
	 */
	private String fLastScheduleGuideId;
	/**
	 * Only stationSchedule writes this and nothing clears it, so it can still hold a station after
	 * the guide id has been cleared.
	 */
	private String fLastScheduleStation;

	public STFinderUnique(SInterface sInterface, TCBundleConfig bundleConfig, STListenerInterface tListener) {
		super(sInterface);
		fBundleConfig = bundleConfig;
		ftListener = tListener;
		// Both fields are assigned before start() runs, so anything start() triggers already sees
		// the config and listener.
		start();
	}

	@Override
	protected void initialize() {
		log = LogFactory.getLog(STFinderUnique.class);
		setCaption("Finder");
		setContext("tFinder");
		setVirtualCaption("Main");
		setVirtualContext("tMain");

		ftrcLibrary = new SCTreeLibraryMediaUniqueControl(fBundleConfig, false);
		ftrcLibrary.setCaption("Library - Radio");
		ftrcLibrary.setContext("trcLibrary");

		ftrcLibrary.addEventListener(new SEventListenerAdapter(ftrcLibrary) {
			// Activation loads the current node and starts playback at once.
			public void activate(SKeyEvent sKeyEvent) {
				loadPlayer(true);
			}

			public void keyAfter(SKeyEvent keyEvent) {
				if (keyEvent == null)
					return;
				if (keyEvent.function == 'I') { // Load without starting playback
					loadPlayer(false);
					return;
				}
				if (keyEvent.function == 'J') { // Download
					String sourcePath = null;
					SMediaGroupInterface mediaGroup = ftrcLibrary.getMediaGroup();
					if (mediaGroup == null)
						return;
					sourcePath = mediaGroup.getSourcePath();
					// A group without a source path gets the directory messages, and a group with
					// one gets the library-media messages. Each tip message is spoken only when
					// the tip level is not "none".
					if (sourcePath == null) {
						Beep.beep();
						TCTTSHub.speak(mediaGroup.getErrorMessage("directoryDownload"));
						if (!SGlobalInfo.getTipLevel().equals("none"))
							TCTTSHub.speak(mediaGroup.getErrorMessage("directoryTipDownload"));
						return;
					}
					Beep.beep();
					TCTTSHub.speak(mediaGroup.getErrorMessage("libraryMediaDownload"));
					if (!SGlobalInfo.getTipLevel().equals("none"))
						TCTTSHub.speak(mediaGroup.getErrorMessage("libraryMediaTipDownload"));
				}
				else if (keyEvent.function == 'K' || keyEvent.function == 'L') { // Build context menu list options
					SMediaGroupInterface mediaGroup = ftrcLibrary.getMediaGroup();
					// With no group the menu is set to null explicitly, so a previous node's
					// options are not left in place.
					if (mediaGroup == null) {
						thisTask().setContextMenuList(null);
						return;
					}
					SMenuList mnsContext = mediaGroup.getContextMenuList(ftrcLibrary, null);
					thisTask().setContextMenuList(mnsContext);
				}
			}
		});
		addControl(ftrcLibrary);
	}

	/**
	 * Returns silently when no media group is selected. If the group has no source path, it beeps
	 * and picks message keys from getInfoMessage()[0]: "message" selects the message* keys and any
	 * other tag selects directory*. start selects Play over Load and speakAlways over speakAsync,
	 * while tips always use speakAlways. Example: start=false with tag "folder" speaks
	 * "directoryLoad" asynchronously, then "directoryTipLoad" if tips are on.
	 */
	public void loadPlayer(boolean start) {
		// Never set to true here, so the listener always receives false for it.
		boolean justConstructed = false;
		STreeNodeModelInterface treeNode = ftrcLibrary.getCurrentNode();
		String sourcePath = null;
		SMediaGroupInterface mediaGroup = ftrcLibrary.getMediaGroup();
		if (mediaGroup == null)
			return;
		sourcePath = mediaGroup.getSourcePath();
		if (sourcePath == null) {
			Beep.beep();
			String[] message = mediaGroup.getInfoMessage();
			String tag = message[0];
			if (tag == null)
				return;
			if (start) {
				if (tag.equals("message"))
					TCTTSHub.speakAlways(mediaGroup.getErrorMessage("messagePlay"));
				else
					TCTTSHub.speakAlways(mediaGroup.getErrorMessage("directoryPlay"));
			}
			else {
				if (tag.equals("message"))
					TCTTSHub.speakAsync(mediaGroup.getErrorMessage("messageLoad"));
				else
					TCTTSHub.speakAsync(mediaGroup.getErrorMessage("directoryLoad"));
			}
			if (!SGlobalInfo.getTipLevel().equals("none")) {
				if (start) {
					if (tag.equals("message"))
						TCTTSHub.speakAlways(mediaGroup.getErrorMessage("messageTipPlay"));
					else
						TCTTSHub.speakAlways(mediaGroup.getErrorMessage("directoryTipPlay"));
				}
				else {
					if (tag.equals("message"))
						TCTTSHub.speakAlways(mediaGroup.getErrorMessage("messageTipLoad"));
					else
						TCTTSHub.speakAlways(mediaGroup.getErrorMessage("directoryTipLoad"));
				}
			}
			return;
		}
		String sourceType = null;
		String name = null;
		String mediaTypeIdentifier = null;
		// With no current node, type, name and media type stay null but the load still goes ahead.
		if (treeNode != null) {
			try {
				sourceType = (String)treeNode.getAttribute("type");
				name = (String)treeNode.getAttribute("name");
				if (name != null)
					name = name.replaceAll("\\([0-9hm]+\\)", "");
				mediaTypeIdentifier = (String)treeNode.getAttribute("mediaTypeIdentifier");
			}
			catch (STreeException ex) {
				// A failed attribute read logs the error and abandons the load.
				log.error(ex);
				return;
			}
		}
		String mediaGroupIdentifier = ftrcLibrary.getMediaGroupIdentifier();
		String speakMode = "player";
		String bookmarksMode = mediaGroup.getBookmarksMode(sourcePath);
		ftListener.loadPlayer(mediaGroupIdentifier, mediaTypeIdentifier, sourceType, sourcePath, name, true, start, speakMode, null, bookmarksMode, justConstructed, true);
	}

	public void upTreeLevel() {
		// At level 0 the call does nothing, so the tree never goes above its root.
		if (ftrcLibrary.getLevel() > 0)
			ftrcLibrary.upLevel();
	}

	public SCTreeLibraryMediaUniqueControl getLibraryControl() {
		return ftrcLibrary;
	}

	public String getMediaGroupIdentifier() {
		return ftrcLibrary.getMediaGroupIdentifier();
	}

	public void infoNode() {
		ftrcLibrary.infoNode();
	}

	public void stationShowSearch(String search) {
		STreeModelInterface treeModel = null;
		try {
			// The adapter's mode string picks the tree contents. On STreeException the error is
			// logged and the old tree and last guide id are left unchanged.
			treeModel = new SStandardLibraryTreeAdapter(fBundleConfig, "search", search, null, null, null);
			ftrcLibrary.setTree(treeModel, (STreeNodeModelInterface)treeModel.getRoot());
			fLastScheduleGuideId = null;
		}
		catch (STreeException ex) {
			log.error(ex.toString());
		}
	}

	public void stationIndex() {
		STreeModelInterface treeModel = null;
		try {
			treeModel = new SStandardLibraryTreeAdapter(fBundleConfig, "index", null, null, null, null);
			ftrcLibrary.setTree(treeModel, (STreeNodeModelInterface)treeModel.getRoot());
			fLastScheduleGuideId = null;
		}
		catch (STreeException ex) {
			log.error(ex.toString());
		}
	}

	public void stationOnDemandShows(String guideId, String station) {
		STreeModelInterface treeModel = null;
		try {
			// Records the guide id but not the station.
			treeModel = new SStandardLibraryTreeAdapter(fBundleConfig, "onDemandShows", guideId, station, null, null);
			ftrcLibrary.setTree(treeModel, (STreeNodeModelInterface)treeModel.getRoot());
			fLastScheduleGuideId = guideId;
		}
		catch (STreeException ex) {
			log.error(ex.toString());
		}
	}

	public void stationSchedule(String guideId, String station, String dateFormat, String relativeDay) {
		STreeModelInterface treeModel = null;
		try {
			// dateFormat and relativeDay are passed only in this mode. It is also the only mode
			// that records the station.
			treeModel = new SStandardLibraryTreeAdapter(fBundleConfig, "guide", guideId, station, dateFormat, relativeDay);
			ftrcLibrary.setTree(treeModel, (STreeNodeModelInterface)treeModel.getRoot());
			fLastScheduleGuideId = guideId;
			fLastScheduleStation = station;
		}
		catch (STreeException ex) {
			log.error(ex.toString());
		}
	}

	public String getLastScheduleGuideId() {
		return fLastScheduleGuideId;
	}

	public void resetLastScheduleGuideId() {
		fLastScheduleGuideId = null;
	}

	public String getLastScheduleStation() {
		return fLastScheduleStation;
	}

	public void stationRecommendation(String guideId, String station) {
		STreeModelInterface treeModel = null;
		try {
			treeModel = new SStandardLibraryTreeAdapter(fBundleConfig, "recommendation", guideId, station, null, null);
			ftrcLibrary.setTree(treeModel, (STreeNodeModelInterface)treeModel.getRoot());
			fLastScheduleGuideId = null;
		}
		catch (STreeException ex) {
			log.error(ex.toString());
		}
	}
}
