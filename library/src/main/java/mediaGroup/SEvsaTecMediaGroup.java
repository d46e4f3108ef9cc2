package mediaGroup;

import core.TCOperationInterface;
import core.support.TCBundleConfig;
import core.utilities.DirFileUtilities;
import core.utilities.StackTrace;

import epub.common.SHTMLContentManipulator;

import extra.model.tree.STreeException;
import extra.model.tree.ui.STSaveFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import log.common.CascadingLoggerInterface;

import main.hub.SDelayedOperationHub;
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
import main.support.SInternetBrowser;

import media.connections.SCombinedCollectionInterface;
import media.connections.SCombinedCollectionItemInterface;
import media.connections.SGarneVikControlListenerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

import mediaGroup.common.SBaseMediaGroup;
import mediaGroup.evsaTec.SEvsaTecDirectories;

import selbeMex.hub.TCTTSHub;
import selbeMex.tts.TCTextProcessing;

public class SEvsaTecMediaGroup extends SBaseMediaGroup implements SMediaGroupInterface {
	private CascadingLoggerInterface log;
	private TCBundleConfig fBundleConfig;
	
	private static String fLastUsedSaveDirectory;
	static private final String MEDIA_CONTENT_FILE_NAME = "/MediaContent.html";
	
	private SEvsaTecDirectories fEvsaTecDirectories;
	
	private String fMediaContentDir;
	private SpeechEnableOperation fSpeechEnableOperation;
	
	public SEvsaTecMediaGroup(TCBundleConfig bundleConfig, STListenerInterface tListener, STFinderInterface tFinder, CascadingLoggerInterface logger){
		this.log = logger.clone(getClass());
		this.fBundleConfig = bundleConfig;
		this.ftListener = tListener;
		this.ftFinder = tFinder;
		
		this.fEvsaTecDirectories = 
		          new SEvsaTecDirectories(this.fBundleConfig, this.log);
		
		this.fSpeechEnableOperation = new SpeechEnableOperation();
	}

	public String getSourcePath() {
		try {
			String type = (String)this.fTreeNode.getAttribute("type");
			String sourcePath = null;
			
			if (!type.equals("file")) return null;
			
			// get the URN or local resource file path
			sourcePath = (String)this.fTreeNode.getAttribute("filePath");
			return sourcePath;
		} catch (STreeException ex) {
			this.log.error(ex);
		}
		return null;
	}

	public String[] getInfoMessage() {
		String[] message = new String[2];
		
		try {
			String caption = (String)this.fTreeNode.getAttribute("name");
			if (caption == null) {
				caption = "none";
			}
			else caption = caption.trim();
			message[1] = caption;
			
			String tag = (String)this.fTreeNode.getAttribute("type");
			if (tag == null) {
				message[0] = "none";
			} else {
				
				if (tag.equals("publication directory")) tag = "directory";
				
				caption = caption.toLowerCase();
	
				message[0] = tag;
			}
		} catch (STreeException ex) {
			this.log.error(ex);
			return null;
		}
		return message;
	}

	public String getBookmarksMode(String sourcePath)
	{
		String mode;
				
		if (sourcePath.toLowerCase().startsWith("http://")) {
			// No bookmarks for Web streams
			mode = "none";
		}
		else {
			// This is a local resource
			mode = "all";
		}
		return mode;
	}
	
	public SMenuList getContextMenuList(SControl control, String sourceType) {
		this.fUniqueMode = SMenu.getContextMenuMode();
		
		STask task;
		
		if (control.equals("cpcPlayer") || control.equals("lstBookmarks")) {
			task = (STask)this.ftListener;
		} else {
			task = (STask)this.ftFinder;
		}
		
		SMenuList mnlContext = new SMenuList(task);
		
		SMenuList mnlFile = getFileMenuList(control, sourceType, task);
		if (mnlFile != null) {
			SMenuItem mniFile = new SMenuItem();
			mniFile.setCaption("File");
			mnlContext.add(mniFile);
			mniFile.setChildMenuList(mnlFile);
		}
		
		SMenuList mnlEdit = getEditMenuList(control, sourceType, task);
		if (mnlEdit != null) {
			SMenuItem mniEdit = new SMenuItem();
			mniEdit.setCaption("Edit");
			mnlContext.add(mniEdit);
			mniEdit.setChildMenuList(mnlEdit);
		}
		
		SMenuList mnlView = getViewMenuList(control, sourceType, task);
		if (mnlView != null) {
			SMenuItem mniView = new SMenuItem();
			mniView.setCaption("View");
			mnlContext.add(mniView);
			mniView.setChildMenuList(mnlView);
		}
		
		SMenuList mnlPlay = new SMenuList(task);
		
		SMenuList mnlTempPlay = getPlayMenuList(control, sourceType, task);
		if (mnlTempPlay != null) {
			mnlPlay.addAll(0, mnlTempPlay);
		}
		
		mnlTempPlay = getPlayPlusMenuList(control, sourceType, task);
		mnlPlay.addAll(mnlPlay.getSize(), mnlTempPlay);
		
		if (mnlPlay.getSize() > 0) {
			SMenuItem mniPlay = new SMenuItem();
			mniPlay.setCaption("Play");
			mnlContext.add(mniPlay);
			mniPlay.setChildMenuList(mnlPlay);
		}
		
		SMenuList mnlNavigation = getNavigationMenuList(control, sourceType, task);
		if (mnlNavigation != null) {
			SMenuItem mniNavigation = new SMenuItem();
			mniNavigation.setCaption("Navigation");
			mnlContext.add(mniNavigation);
			mniNavigation.setChildMenuList(mnlNavigation);
		}
		
		SMenuList mnlInformation = getInformationMenuList(control, sourceType, task);
		if (mnlInformation != null) {
			SMenuItem mniInformation = new SMenuItem();
			mniInformation.setCaption("Information");
			mnlContext.add(mniInformation);
			mniInformation.setChildMenuList(mnlInformation);
		}
		
		SMenuList mnlBookmark = getBookmarkMenuList(control, sourceType, task);
		if (mnlBookmark != null) {
			SMenuItem mniBookmark = new SMenuItem();
			mniBookmark.setCaption("Bookmark");
			mnlContext.add(mniBookmark);
			mniBookmark.setChildMenuList(mnlBookmark);
		}
		
		if (mnlContext.getSize() > 0) return mnlContext;
		
		return null;
	}
	
	private SMenuList getFileMenuList(final SControl control, 
			                          String sourceType, final STask task)
	{
		// No file menu for guide options
		if (control.equals("optGuideOptions")) return null;
		
		// No file menu when request from bookmark list
		if(control.equals("lstBookmarks")) return null;
		
		// Specific case of menu call from library tree, get source type from node attributes
		if(control.equals("trcLibrary")) {
			try {
				sourceType = (String)this.fTreeNode.getAttribute("type");
			} catch (STreeException ex) {
				this.log.error(ex);
				return null;
			}
		}
		
		if (sourceType.equals("file")) {
			SMenuItem mniDeleteFile = new SMenuItem();
	        mniDeleteFile.setCaption("Delete file");
	        
	        mniDeleteFile.addEventListener(new SEventListenerAdapter(mniDeleteFile) {
				@Override
				public void activate(SKeyEvent sKeyEvent) {
					new STaskModalLauncher(new TaskOperation(control, task));
				}
				class TaskOperation extends STaskOperation{
					private final SControl control;
					private final STask task;
					TaskOperation(SControl control, STask task){
						this.control = control;
						this.task = task;
					}
					@Override
					protected void handleTask() {
						String controlSourcePath;
						if(control.equals("cpcPlayer") || control.equals("lstBookmarks")) {
							controlSourcePath = ftListener.getSourcePath();
						} else if(control.equals("trcLibrary")) {
							try {
								controlSourcePath= (String)fTreeNode.getAttribute("filePath");
							} catch (STreeException ex) {
								log.error(ex);
								return;
							}
						} else {	
							return; // Control not allowed
						}
						
						if(controlSourcePath == null)  {
							return;
						}
							
						File controlSourcePathFile = new File(controlSourcePath);
						if(controlSourcePathFile.exists()) {
							// Get source path of media attached to listener
							String playerSourcePath = ftListener.getSourcePath();
														
							// Extract file name for message
							String fileName = TCTextProcessing.file(controlSourcePathFile.getName());
							
							// Need to check confirmation
		                    STasksInfo.setSpeakLeaveMenu(false);
		                    
		                    String message = "Are you sure you want to delete " + fileName + " ?";
		                    if (!task.getInterface().getTemplates().confirmMessage(task, message, false)) {
		                    	STasksInfo.setSpeakLeaveMenu(false);
		                        return;
		                    }
		                    
		                    // If controlSourcePath and playerSourcePath are same files
		                    // close the player
		                    if (DirFileUtilities.isPathEqual(controlSourcePath, playerSourcePath)) {
		                    	ftListener.closeGarneVik();
		                    }
			
		                    if(controlSourcePathFile.delete()) {
		                    	TCTTSHub.setSpeak(false);
		                    	ftFinder.upTreeLevel();
		                    	ftListener.deleteAllFileBookmarks(controlSourcePath);
		                    	TCTTSHub.setSpeak(true);
		                    	TCTTSHub.speak(TCTextProcessing.file(fileName) + " file deleted");
		                    } else {
		                    	TCTTSHub.speak("Can't delete file " + TCTextProcessing.file(fileName) + "!");
		                    }
						}
					}
				}
			});
			
			SMenuList mnlContext = new SMenuList(task);
			mnlContext.add(mniDeleteFile);
			if(control.equals("cpcPlayer")) {
				// Save to file text of current segment
				SMenuItem mniSaveSegment = new SMenuItem();
		        mniSaveSegment.setCaption("Save publication segment");
		        
		        mniSaveSegment.addEventListener(new SEventListenerAdapter(mniSaveSegment){
					public void activate(SKeyEvent sKeyEvent){
						new STaskModalLauncher(new TaskOperation());
					}
					class TaskOperation extends STaskOperation{
						@Override
						protected void handleTask() {
							try {
								SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
								if (combinedCollection == null) return;
								
								SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();
								
								String segmentName = combinedCollectionItem.getName();
								String segmentText = combinedCollectionItem.getText();
								segmentText = segmentName + "\n\n" + segmentText;
								segmentText = segmentText.replaceAll("\n", System.getProperty("line.separator"));
								
								// Save publication segment
								STSaveFileSystem.Selection selection = new STSaveFileSystem.Selection();
								List<STSaveFileSystem.FileTypesItem> fileTypesList = 
									      new ArrayList<STSaveFileSystem.FileTypesItem>();
								String fileTypesDescription = "Text file (*.txt)";
								String fileTypesExtension = "txt";
								fileTypesList.add(new STSaveFileSystem.FileTypesItem(fileTypesDescription, fileTypesExtension));
																
								String fileName = "";
								
								STSaveFileSystem saveFileSystem = new STSaveFileSystem(
										((STask)ftListener).getInterface(),
										"Save publication segment to file system",
										"allRoots",
										fLastUsedSaveDirectory,
										fileName,
										selection,
										fileTypesList,
										new Message()
										);
								
								if (saveFileSystem.showModal((STask)ftListener)) {
									String targetPath = selection.getTargetPath();
									if (targetPath != null) {
										try {
											DirFileUtilities.stringToFile(targetPath, segmentText);
											TCTTSHub.speakAlways("Publication segment saved successfully");
											File targetFile = new File(targetPath);
											fLastUsedSaveDirectory = targetFile.getParent();
											
											// Disable speech because the message was already spoken above
											TCTTSHub.setSpeak(false);
										} catch (IOException ex) {
											log.error(ex);
											TCTTSHub.speak("Error, cannot save publication segment");
										}
									}
								}
								// Flag to prevent preemption of message above
					        	STasksInfo.setSpeakLeaveMenu(false);
							}
							catch (Exception ex) {
								log.error(ex);
							}
						}
					}
				});
				mnlContext.add(mniSaveSegment);
			}
			return mnlContext;
		}
		
		return null;
	}
	
	private SMenuList getEditMenuList(final SControl control, String sourceType, final STask task)
	{
		SMenuList mnlEdit = new SMenuList(task);
		
		if (control.equals("cpcPlayer")) {
			SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
			if (combinedCollection == null) return null;
			
			String editSupported = combinedCollection.getProperty("editSupported");
			
			if (editSupported != null && editSupported.equals("true")) {
				// Editing supported in player
				
				if (!this.fUniqueMode) {
					String key = "Mark_Begin";
					String description = "Mark the beginning of the text selection to copy to the clipboard";
					mnlEdit.add(this.fCMI.getMainMenuItem(description, key, control));
					
					key = "Mark_End";
					description = "Mark the end of the text selection to copy to the clipboard";
					mnlEdit.add(this.fCMI.getMainMenuItem(description, key, control));
					
					key = "Mark_All";
					description = "Select the complete publication segment text to copy to the clipboard";
					mnlEdit.add(this.fCMI.getMainMenuItem(description, key, control));
					
					key = "Copy";
					description = "Copy selected text to the clipboard";
					mnlEdit.add(this.fCMI.getMainMenuItem(description, key, control));
				}
				
				SMenuItem mniCopyName = new SMenuItem();
		        mniCopyName.setCaption("Copy current publication segment name");
		        
		        mniCopyName.addEventListener(new SEventListenerAdapter(mniCopyName) {
					@Override
					public void activate(SKeyEvent sKeyEvent) {
						SGarneVikInterface garneVik = ftListener.getGarneVik();
						if (garneVik == null) return;
						
						garneVik.edit('f');
						
	        			STasksInfo.controlShort(control);
	        			TCTTSHub.setSpeak(false);
					}
				});
		        mnlEdit.add(mniCopyName);
			}
			
			if (!this.fUniqueMode) {
				String findSupported = combinedCollection.getProperty("findSupported");
				if (findSupported != null && findSupported.equals("true")) {
					// Finding text supported in player => Add applicable item
					String key = "E_Find";
					String description = "Find segments in publication and construct a new publication on the fly";
					mnlEdit.add(this.fCMI.getMainMenuItem(description, key, ""));
					
					key = "A_Find";
					description = "Find again segment in publication and construct a new publication on the fly";
					mnlEdit.add(this.fCMI.getMainMenuItem(description, key, ""));
				}
			}
		}
		
		if (mnlEdit.getSize() > 0) return mnlEdit;
		
		return null;
	}
	
	private SMenuList getViewMenuList(final SControl control, String sourceType, final STask task)
	{
		SMenuList mnlView = new SMenuList(task);
		
		if (control.equals("cpcPlayer")) {
			SMenuItem mniViewSegmentContent = new SMenuItem();
			mniViewSegmentContent.setCaption("View publication segment in default internet browser");
	        
	        mniViewSegmentContent.addEventListener(new SEventListenerAdapter(mniViewSegmentContent) {
				@Override
				public void activate(SKeyEvent keyEvent) {
				    try {
				    	SCombinedCollectionInterface combinedCollection = ftListener.getCombinedCollection();
						if (combinedCollection == null) {
							TCTTSHub.speakAlways("Player not loaded operration aborted");
							return;
						}
				        SCombinedCollectionItemInterface combinedCollectionItem = combinedCollection.getSelectedItem();
				        
				        // get content file name
				        String contentCompositeName = combinedCollectionItem.getID();
				        String sourcePath = ftListener.getSourcePath();
				        
				        // get temp content folder
				        fMediaContentDir = fEvsaTecDirectories.getTempFolder();
				        
					    SHTMLContentManipulator htmlContentManipulator = 
					                      new SHTMLContentManipulator(null, log);
					    
					    // make a temporary folder as filesystem cache
					    File mediaContentDirFile = new File(fMediaContentDir);
					    if (!mediaContentDirFile.exists() && !mediaContentDirFile.mkdirs()) {
					    	log.error("Error in mniViewMediaContent method cannot mkdir " + fMediaContentDir);
					    	return;
					    }
					    
					    if (!htmlContentManipulator.extractSaveFragmentDocument(
					    		                  sourcePath, contentCompositeName, fMediaContentDir + MEDIA_CONTENT_FILE_NAME)) {
					    	TCTTSHub.speakAlways("Error detected, operation aborted");
					    	return;
					    }
				    } catch (Exception ex) {
				    	log.error(StackTrace.stackToString(ex));
				    	TCTTSHub.speakAlways("Error detected, operation aborted");
				    	return;
				    }
				    
		        	if (!SInternetBrowser.startBrowser("file:///" + fMediaContentDir + MEDIA_CONTENT_FILE_NAME)) {
		        		log.error(SInternetBrowser.getErrorMessage());
		        		TCTTSHub.speakAlways("Error, can not start internet browser");
		        	}
		        	
		        	// Re-enable speech after a delay
		        	SDelayedOperationHub.action(500, fSpeechEnableOperation, 
		        			                    '\u0001', '\u0001', "external", true);
				}
			});
	        mnlView.add(mniViewSegmentContent);
		}
			
		if (mnlView.getSize() == 0) return null;
		
		return mnlView;
	}
	
	private SMenuList getBookmarkMenuList(final SControl control, String sourceType, final STask task)
	{
		// Add bookmarks item menu excepted when in pure navigation 
		if (!control.equals("lstBookmarks") && !control.equals("cpcPlayer")) return null;
		
		String controlSourcePath = "none";
		if(control.equals("cpcPlayer") || control.equals("lstBookmarks")) {
			controlSourcePath = ftListener.getSourcePath();
		} else if(control.equals("trcLibrary")) {
			controlSourcePath= getSourcePath();
		}
		
		if (controlSourcePath == null || getBookmarksMode(controlSourcePath).equals("none")) return null;
		
		SMenuList mnlBookmark = new SMenuList(task);
		
		SMenuItem mniAddBookmark = new SMenuItem();
		mniAddBookmark.setCaption("Add bookmark");
        
		mniAddBookmark.addEventListener(new SEventListenerAdapter(mniAddBookmark) {
			public void activate(SKeyEvent sKeyEvent) {
				ftListener.addBookmark();
			}
		});
		mnlBookmark.add(mniAddBookmark);
		
		if (control.equals("lstBookmarks")) {
			SMenuItem mniDeleteBookmark = new SMenuItem();
			mniDeleteBookmark.setCaption("Delete bookmark");
	        
			mniDeleteBookmark.addEventListener(new SEventListenerAdapter(mniDeleteBookmark) {
				public void activate(SKeyEvent sKeyEvent) {
			        ftListener.deleteBookmark();
				}
			});
			mnlBookmark.add(mniDeleteBookmark);
			
			SMenuItem mniDeleteAllBookmarks = new SMenuItem();
			mniDeleteAllBookmarks.setCaption("Delete all bookmarks");
	        
			mniDeleteAllBookmarks.addEventListener(new SEventListenerAdapter(mniDeleteAllBookmarks) {
				public void activate(SKeyEvent sKeyEvent) {
					new STaskModalLauncher(new TaskOperation(task));
				}
				class TaskOperation extends STaskOperation{
					private final STask task;
					TaskOperation(STask task){
						this.task = task;
					}
					@Override
					protected void handleTask() {
						String message = "Are you sure you want to delete all bookmarks ?";
                    	if (task.getInterface().getTemplates().confirmMessage(task, message, false)) {
                    		ftListener.deleteAllBookmarks();
                    	}
					}
				}
			});
			mnlBookmark.add(mniDeleteAllBookmarks);
		}
		
		if (mnlBookmark.getSize() > 0) return mnlBookmark;
		return null;
	}
	
	protected SMenuList getPlayerHomeEndNavigationMenuList(SControl control, String sourceType, STask task)
	{
		if (this.fUniqueMode) return null;
		
		SMenuList mnlPlayerHomeEndNavigation = new SMenuList(task);
		
		if (control.equals("cpcPlayer")) {
			if (this.ftListener.getCombinedCollectionSize() > 1) {
				String key = "Home";
				String description = "Move to the beginning of publication";
				mnlPlayerHomeEndNavigation.add(this.fCMI.getMainMenuItem(description, key, control));
			
				key = "End";
				description = "Move to the beginning of the last segment in publication";
				mnlPlayerHomeEndNavigation.add(this.fCMI.getMainMenuItem(description, key, control));
			}
		}
		if (mnlPlayerHomeEndNavigation.getSize() > 0) return mnlPlayerHomeEndNavigation;
		
		return null;
	}
	
	private SMenuList getInformationMenuList(SControl control, String sourceType, STask task)
	{
		if(this.fUniqueMode) return null;
		
		SMenuList mnlInformation = new SMenuList(task);
		if (control.equals("cpcPlayer")) {
			// Add general information on the current publication opened in the player
			String key = "Info";
			String description = "Publication title";
			mnlInformation.add(this.fCMI.getMainMenuItem(description, key, control));
			
			SGarneVikInterface garneVik = ftListener.getGarneVik();
			if (garneVik == null) return mnlInformation;
			
			// Add level hierarchy and page number
			description = "Level hierarchy and page number of the current segment if available";
			key = "A_Info";
			mnlInformation.add(this.fCMI.getMainMenuItem(description, key, control));
			
			// Add publication relative position and length
			description = "publication relative position and length";
			key = "E_Info";
			mnlInformation.add(this.fCMI.getMainMenuItem(description, key, control));
			
			// Add publication format
			key = "EA_Info";
			description = "Publication format";
			mnlInformation.add(this.fCMI.getMainMenuItem(description, key, control));
		}
		if (mnlInformation.getSize() > 0) return mnlInformation;
		
		return null;
	}

	public String getProperty(String key) {
		if(key == null) return null;
		
		if(key.equals("tcLoad")) {
			// We work on publications
			return "player";
		}
		if(key.equals("userMedia")) {
			return "Publications";
		}
		
		if(key.equals("streamingNavigationAllowed")) {
			return "true";
		}
		
		if (key.equals("addDirectoriesLocation")) return "true";
		
		return null;
	}
	
	public void infoFirst() {
		// Get combined player
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) return;
		
		// Get collection
		SCombinedCollectionInterface combinedCollection = 
			ftListener.getCombinedCollection();
		if (combinedCollection == null) return;
		
		if (combinedCollection.getSize() > 1) {
			SGarneVikControlListenerInterface garneVikListener = 
		  		(SGarneVikControlListenerInterface)garneVik.getGarneVikListener();
		  	if (garneVikListener != null){
		  		// get segment caption from Combined Player Listener ...
  				String segmentCaption = garneVikListener.getInformation();
  				
  				TCTTSHub.speakAlways(segmentCaption);
  				STTSControlHub.setLastMessage(segmentCaption);
  				
  				return;
		  	}
		}
		
		// Single segment publication: speak the caption without its extension
  		SGarneVikControlListenerInterface garneVikListener = 
  			(SGarneVikControlListenerInterface)garneVik.getGarneVikListener();
  		if (garneVikListener != null){
  			String caption = garneVikListener.getInformation();
  			if (caption != null){
  				// Remove dot ...
  				caption = caption.replaceAll("dot [a-zA-Z]+$", "");
  				
  				TCTTSHub.speakAlways(caption);
  				STTSControlHub.setLastMessage(caption);
  			}
  		}
	}
	
	public void infoSecond() {
		// Get combined player
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) return;
		
		// Get collection
		SCombinedCollectionInterface combinedCollection = 
			ftListener.getCombinedCollection();
		if (combinedCollection == null) return;
		
		// Media player status
		combinedCollection.setProperty("statusReset", "true");
		
		String status = combinedCollection.getStatus();
		if (status != null){
			TCTTSHub.speakAlways(status);
		}
		
		String name = combinedCollection.getSelectedItem().getName();
		if (name != null) {
			TCTTSHub.speakAlways(name);
		}
		
		// Get page number if available
  		String pageMessage = "No page information available in this publication";
  		
  		if (combinedCollection.getSize() > 1){
  			// Multi segment publication
  			
  			SCombinedCollectionItemInterface collectionItem = 
  				combinedCollection.getSelectedItem();
  			
  			String pageLabel = collectionItem.getPageLabel();
  			if (pageLabel != null){
  			    pageMessage = "Page " + pageLabel;
  			}
  		}
  		
  		// Short silence before speaking the page
		TCTTSHub.setSilenceBeforeMessage(250);
  		TCTTSHub.speakAlways(pageMessage);
  		
  		// for repeating last message
  		STTSControlHub.setLastMessage(pageMessage);
	}
	
	public void infoThird() {
		// Get combined player
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) return;
		
		// Get collection
		SCombinedCollectionInterface combinedCollection = 
			ftListener.getCombinedCollection();
		if (combinedCollection == null) return;
		
		String segmentCaption;
		
		if (combinedCollection.getSize() > 1) {
			segmentCaption = "Segment " + 
              	String.valueOf(combinedCollection.getSelectedIndex() + 1) + 
              	" of " + 
              	String.valueOf(combinedCollection.getSize());
		
			TCTTSHub.speakAlways(segmentCaption);
			
			// for repeating last message
			STTSControlHub.setLastMessage(segmentCaption);
			
			return;
		}
		
		// otherwise speak the player timing
		String timing = garneVik.getInfo("timing");
		if (timing == null) {
			TCTTSHub.speakAlways("This feature is only available after starting to play the media");
			return;
		}
		
		TCTTSHub.speakAlways(timing);
		
		// for repeating last message
		STTSControlHub.setLastMessage(timing);
	}
	
	public void infoFourth() {
		// Get combined player
		SGarneVikInterface garneVik = ftListener.getGarneVik();
		if (garneVik == null) return;
		
		String format = garneVik.getInfo("format");
		if (format == null) {
			TCTTSHub.speakAlways("This feature is only available after starting to play the media");
			return;
		}
		
		TCTTSHub.speakAlways(format);
		// for repeating last message
		STTSControlHub.setLastMessage(format);
	}
	
	protected void logErrorWrapper(String message){
		this.log.error(message);
	}
	
	public static class SpeechEnableOperation implements TCOperationInterface{
		public boolean action() {
			TCTTSHub.setSpeak(true);
			return true;
		}
	}
}
